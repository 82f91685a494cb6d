-- Company database (./firme/<firma>/dbfile/facturi.db, default ./dbfile/facturi.db).
-- Run by norsatro.Updates: createDatabase runs every statement; apply() creates the missing tables
-- (with their INSERT rows below) and adds missing columns. Flags are 'y'/'n', dates ISO text,
-- -1 means "no reference", so no FOREIGN KEY constraints. The cloud triggers are not here:
-- Tabele.createTriggers adds them when the cloud is activated.

CREATE TABLE monede (id INTEGER PRIMARY KEY AUTOINCREMENT, simbol VARCHAR(10) NOT NULL, denumire VARCHAR(50) NOT NULL,
    folosit CHAR(1) NOT NULL DEFAULT 'y');
CREATE UNIQUE INDEX IF NOT EXISTS idx_monede_ids ON monede (simbol);

CREATE TABLE limbi (id INTEGER PRIMARY KEY AUTOINCREMENT, denumire TEXT, cod_limba TEXT);

CREATE TABLE cote_tva (tva_id INTEGER PRIMARY KEY AUTOINCREMENT, denumire TEXT, procent NUMERIC, implicit CHAR(1) DEFAULT 'n',
    deleted CHAR(1) DEFAULT 'n', grupa_tva_casa INTEGER DEFAULT NULL);

CREATE TABLE date_firma (configuratie_id INTEGER PRIMARY KEY AUTOINCREMENT, denumire TEXT, reg_com TEXT, cif TEXT, adresa TEXT,
    oras TEXT, judet TEXT, telefon TEXT, fax TEXT, email TEXT, website TEXT, capital_social TEXT, logo TEXT, background TEXT,
    stamp TEXT, platitor_tva CHAR(1) DEFAULT 'n', tva_la_incasare CHAR(1) DEFAULT 'n', extra_tva_incasare BOOLEAN DEFAULT 0);

CREATE TABLE flags (flag_id INTEGER PRIMARY KEY AUTOINCREMENT, f_logo CHAR(1) DEFAULT 'n', f_background CHAR(1) DEFAULT 'n',
    f_stamp CHAR(1) DEFAULT 'n', f_capital_social CHAR(1) DEFAULT 'n', f_telefon CHAR(1) DEFAULT 'n', f_fax CHAR(1) DEFAULT 'n',
    f_email CHAR(1) DEFAULT 'n', f_website CHAR(1) DEFAULT 'n', f_termen_plata CHAR(1) DEFAULT 'n', termen_plata INTEGER DEFAULT 15,
    f_cod_client CHAR(1) DEFAULT 'n', f_data_ora CHAR(1) DEFAULT 'n', f_date_aditionale CHAR(1) DEFAULT 'n',
    date_aditionale TEXT DEFAULT '', f_ora_emitere CHAR(1) DEFAULT 'n', f_mentiuni CHAR(1) DEFAULT 'n',
    f_curs_online CHAR(1) DEFAULT 'n', curs_azi CHAR(1) DEFAULT 'n', f_copie CHAR(1) DEFAULT 'n', adaos_curs REAL DEFAULT 0,
    rez_pagina INTEGER DEFAULT 10, insert_articole CHAR(1) DEFAULT 'y', f_un_user_no_login CHAR(1) DEFAULT 'y',
    f_precizie CHAR(1) DEFAULT 'n', f_suggester_mentiuni CHAR(1) NOT NULL DEFAULT 'y');

CREATE TABLE traduceri (id INTEGER PRIMARY KEY AUTOINCREMENT, text_romana TEXT, text_tradus TEXT, cod_limba VARCHAR(10));

CREATE TABLE users (user_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, nume TEXT, prenume TEXT, cnp TEXT, parola TEXT,
    admin CHAR(1) DEFAULT 'n', drept_emitere CHAR(1) DEFAULT 'n', drept_editare CHAR(1) DEFAULT 'n', deleted CHAR(1) DEFAULT 'n',
    remember CHAR(1) DEFAULT 'n');

CREATE TABLE tipuri_incasari (id INTEGER PRIMARY KEY AUTOINCREMENT, nume VARCHAR(100) NOT NULL, tip VARCHAR(100) NOT NULL,
    ordine INTEGER NOT NULL DEFAULT 0, default_visible CHAR(1) NOT NULL DEFAULT 'y');

CREATE TABLE tipuri_operatiuni (id INTEGER PRIMARY KEY AUTOINCREMENT, nume VARCHAR(100) NOT NULL, tip VARCHAR(100) NOT NULL);

CREATE TABLE config (id INTEGER PRIMARY KEY AUTOINCREMENT, config_id INTEGER, [key] VARCHAR(50), value VARCHAR(50));
CREATE UNIQUE INDEX IF NOT EXISTS idx_config ON config ([key], config_id);

CREATE TABLE config_company (id INTEGER PRIMARY KEY AUTOINCREMENT, [key] VARCHAR(50), value TEXT);

CREATE TABLE tipuri_plati_incasari (tip_plata_incasare_id INTEGER PRIMARY KEY AUTOINCREMENT, nume TEXT);

CREATE TABLE valori_generale (id INTEGER PRIMARY KEY AUTOINCREMENT, [key] TEXT, value TEXT);

CREATE TABLE info_decl394 (info_decl394_id INTEGER PRIMARY KEY AUTOINCREMENT, [key] TEXT, value TEXT);

CREATE TABLE culori (id INTEGER PRIMARY KEY AUTOINCREMENT, cod_culoare TEXT, ordine INTEGER);

CREATE TABLE intrebari (id_intrebare INTEGER PRIMARY KEY AUTOINCREMENT, text_intrebare TEXT, text_raspuns TEXT, raspuns INTEGER,
    citita CHAR(1) NOT NULL DEFAULT 'n');

CREATE TABLE chestionare (id_chestionar INTEGER PRIMARY KEY AUTOINCREMENT, numar INTEGER);

CREATE TABLE leg_chest_intreb (id INTEGER PRIMARY KEY AUTOINCREMENT, id_chestionar INTEGER NOT NULL DEFAULT -1,
    id_intrebare INTEGER NOT NULL DEFAULT -1);

CREATE TABLE serii (serie_id INTEGER PRIMARY KEY AUTOINCREMENT, serie TEXT, denumire TEXT, tip_serie CHAR(1), nr_initial INTEGER,
    increment INTEGER DEFAULT 0, implicit CHAR(1) DEFAULT 'n', layout_id INTEGER DEFAULT 1, sablon TEXT, color TEXT);

CREATE TABLE clienti (client_id INTEGER PRIMARY KEY AUTOINCREMENT, denumire TEXT, cif TEXT, reg_com TEXT, cod_client TEXT,
    adresa TEXT, localitate TEXT, judet TEXT, cod_postal TEXT, tara TEXT, banca TEXT, iban TEXT, email TEXT, pers_contact TEXT,
    telefon TEXT, cod_limba TEXT DEFAULT 'RO', moneda TEXT DEFAULT 'RON', serie_id INTEGER DEFAULT -1,
    tip_operatiune CHAR(1) DEFAULT 'i', platitor_tva CHAR(1) DEFAULT 'n', precizie INTEGER DEFAULT 2, deleted CHAR(1) DEFAULT 'n',
    stare_societate TEXT, cifra_afaceri_neta TEXT, tip_activitate TEXT, nr_angajati INTEGER);

CREATE TABLE articole (articol_id INTEGER PRIMARY KEY AUTOINCREMENT, cod TEXT, denumire TEXT, um TEXT, pret REAL, moneda TEXT DEFAULT 'RON',
    tva_id INTEGER DEFAULT -1, cu_tva CHAR(1) DEFAULT 'n', deleted CHAR(1) DEFAULT 'n', is_serviciu INTEGER DEFAULT 0,
    nomenclator_cereale_id INTEGER DEFAULT -1);

CREATE TABLE ibans (iban_id INTEGER PRIMARY KEY AUTOINCREMENT, iban TEXT, banca TEXT, swift TEXT, moneda TEXT DEFAULT 'RON',
    folosit CHAR(1) DEFAULT 'y', deleted CHAR(1) DEFAULT 'n');

CREATE TABLE delegati (delegat_id INTEGER PRIMARY KEY AUTOINCREMENT, client_id INTEGER DEFAULT -1, nume TEXT, buletin TEXT, auto TEXT,
    deleted CHAR(1) DEFAULT 'n');

CREATE TABLE intocmitori (intocmitor_id INTEGER PRIMARY KEY AUTOINCREMENT, nume TEXT, cnp TEXT, deleted CHAR(1) DEFAULT 'n');

CREATE TABLE traduceri_articole (id INTEGER PRIMARY KEY AUTOINCREMENT, articol_id INT NOT NULL, cod_limba VARCHAR(10) NOT NULL,
    denumire TEXT, um VARCHAR(50) DEFAULT '');

CREATE TABLE angajati (angajat_id INTEGER PRIMARY KEY AUTOINCREMENT, nume TEXT, functie TEXT, cnp TEXT, deleted CHAR(1) DEFAULT 'n');

CREATE TABLE jurnal (operatiune_jurnal_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, user TEXT, adresa_ip TEXT DEFAULT '',
    descriere TEXT, tip_document TEXT, document TEXT, operatie TEXT, obj_local TEXT, obj_server TEXT, tabele_id INTEGER DEFAULT -1);

CREATE TABLE mentiuni (mentiune_id INTEGER PRIMARY KEY AUTOINCREMENT, mentiune TEXT, tip_document CHAR(1), deleted CHAR(1) DEFAULT 'n');

CREATE TABLE tips (tip_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, priority INTEGER DEFAULT 1, version INTEGER DEFAULT 1,
    count INTEGER DEFAULT 0, type CHAR(1) DEFAULT 'n');

CREATE TABLE erori (eroare_id INTEGER PRIMARY KEY AUTOINCREMENT, cod TEXT, nume TEXT, eroare_java TEXT, versiune TEXT, mesaj TEXT,
    activ CHAR(1) DEFAULT 'n', frecvenza INTEGER DEFAULT 0, data TEXT);

CREATE TABLE alias_email (alias_email_id INTEGER PRIMARY KEY AUTOINCREMENT, client_id INTEGER, alias TEXT, email TEXT);

CREATE TABLE salvare (id_salvare INTEGER PRIMARY KEY AUTOINCREMENT, data INTEGER);

CREATE TABLE versiune (id INTEGER PRIMARY KEY AUTOINCREMENT, versiune VARCHAR(50) NOT NULL DEFAULT '3.1.0', an VARCHAR(4) NOT NULL DEFAULT '');

CREATE TABLE banci (id_banca INTEGER PRIMARY KEY AUTOINCREMENT, cod TEXT, denumire TEXT, swift TEXT);

CREATE TABLE date_cont_premium (id INTEGER PRIMARY KEY AUTOINCREMENT, utilizator TEXT, parola TEXT, companie TEXT, statie_lucru TEXT,
    data_expirarii TEXT, deleted CHAR(1) DEFAULT 'n');

CREATE TABLE nomenclator_cereale (nomenclator_cereale_id INTEGER PRIMARY KEY AUTOINCREMENT, cod TEXT, denumire TEXT);

CREATE TABLE facturi (factura_id INTEGER PRIMARY KEY AUTOINCREMENT, serie TEXT, numar TEXT, serie_id INTEGER, tip_factura CHAR(1) DEFAULT 'n',
    data_emiterii TEXT, ora_emitere TEXT DEFAULT '', data_scadentei TEXT, termen_plata INTEGER, data_expedierii TEXT, data_livrarii TEXT,
    data_incasarii_avans TEXT, client_id INTEGER, client_denumire TEXT, client_cif TEXT, client_reg_com TEXT, client_adresa TEXT,
    client_localitate TEXT, client_judet TEXT, client_tara TEXT, client_banca TEXT, client_iban TEXT, client_email TEXT,
    client_pers_contact TEXT, client_telefon TEXT, client_precizie INTEGER DEFAULT 2, client_nou INTEGER DEFAULT 0, cod_client TEXT,
    cod_limba TEXT DEFAULT 'RO', moneda TEXT DEFAULT 'RON', curs_schimb REAL DEFAULT 1, cota_tva NUMERIC, discount CHAR(1) DEFAULT 'n',
    valoare REAL, valoare_tva REAL, valoare_totala REAL, v_valoare REAL, v_valoare_tva REAL, v_valoare_totala REAL,
    valoare_baza_colectata REAL DEFAULT 0, valoare_tva_colectata REAL DEFAULT 0, v_valoare_baza_colectata REAL DEFAULT 0,
    v_valoare_tva_colectata REAL DEFAULT 0, tva_la_incasare CHAR(1) DEFAULT 'n', anulata CHAR(1) DEFAULT 'n', incasata CHAR(1) DEFAULT 'n',
    stornata CHAR(1) DEFAULT 'n', tip_operatiune CHAR(1) DEFAULT 'i', aviz TEXT, mentiuni TEXT, observatii TEXT DEFAULT '',
    delegat_id INTEGER, delegat_nume TEXT, delegat_buletin TEXT, delegat_auto TEXT, intocmitor_id INTEGER, intocmitor_nume TEXT,
    intocmitor_cnp TEXT, user_id INTEGER DEFAULT 0, iban_id1 INTEGER DEFAULT 0, iban_id2 INTEGER DEFAULT 0, iban_id3 INTEGER DEFAULT 0,
    iban_id4 INTEGER DEFAULT 0, configuratie_id INTEGER, flag_id INTEGER, layout_id INTEGER, print_id INTEGER, color TEXT,
    payment_url TEXT);

CREATE TABLE facturi_articole (fa_id INTEGER PRIMARY KEY AUTOINCREMENT, factura_id INTEGER, articol_id INTEGER, cod TEXT, denumire TEXT,
    articol_tradus TEXT, um TEXT, um_tradus TEXT, cantitate REAL, pret REAL, pret_cu_tva REAL, valoare REAL, tva REAL, tva_id INTEGER,
    cota_tva REAL, isdiscount CHAR(1) DEFAULT 'n', procent_discount REAL DEFAULT 0, calc_mode INTEGER DEFAULT 0, storno_id INTEGER DEFAULT -1,
    fa_stornata_id INTEGER DEFAULT -1, storno_pt_factura_id INTEGER DEFAULT -1, bon_id INTEGER DEFAULT -1, gestiune_predatoare TEXT);

CREATE TABLE stornari (storno_id INTEGER PRIMARY KEY AUTOINCREMENT, factura_id INTEGER, factura_storno_id INTEGER, valoare_stornata REAL,
    tva_stornat REAL);

CREATE TABLE facturi_stornate (factura_storno_id INTEGER PRIMARY KEY AUTOINCREMENT, factura_id INTEGER, data_stornarii TEXT,
    valoare REAL, valoare1 REAL, valoare2 REAL);

CREATE TABLE avize (aviz_id INTEGER PRIMARY KEY AUTOINCREMENT, serie TEXT, numar TEXT, serie_id INTEGER, tip_factura CHAR(1) DEFAULT 'n',
    data_emiterii TEXT, ora_emitere TEXT DEFAULT '', data_scadentei TEXT, termen_plata INTEGER, data_expedierii TEXT, client_id INTEGER,
    client_denumire TEXT, client_cif TEXT, client_reg_com TEXT, client_adresa TEXT, client_localitate TEXT, client_judet TEXT,
    client_tara TEXT, client_banca TEXT, client_iban TEXT, client_email TEXT, client_pers_contact TEXT, client_telefon TEXT,
    client_precizie INTEGER DEFAULT 2, client_nou INTEGER DEFAULT 0, cod_client TEXT, cod_limba TEXT DEFAULT 'RO',
    moneda TEXT DEFAULT 'RON', curs_schimb REAL DEFAULT 1, cota_tva NUMERIC, discount CHAR(1) DEFAULT 'n', valoare REAL,
    valoare_tva REAL, valoare_totala REAL, v_valoare REAL, v_valoare_tva REAL, v_valoare_totala REAL, anulata CHAR(1) DEFAULT 'n',
    incasata CHAR(1) DEFAULT 'n', stornata CHAR(1) DEFAULT 'n', tip_operatiune CHAR(1) DEFAULT 'i', mentiuni TEXT,
    observatii TEXT DEFAULT '', delegat_id INTEGER, delegat_nume TEXT, delegat_buletin TEXT, delegat_auto TEXT, intocmitor_id INTEGER,
    intocmitor_nume TEXT, intocmitor_cnp TEXT, user_id INTEGER DEFAULT 0, iban_id1 INTEGER DEFAULT 0, iban_id2 INTEGER DEFAULT 0,
    iban_id3 INTEGER DEFAULT 0, iban_id4 INTEGER DEFAULT 0, configuratie_id INTEGER, flag_id INTEGER, layout_id INTEGER,
    print_id INTEGER, color TEXT, payment_url TEXT, data_livrarii TEXT DEFAULT '', data_incasarii_avans TEXT DEFAULT '',
    tva_la_incasare CHAR(1) DEFAULT 'n', valoare_baza_colectata REAL DEFAULT 0, valoare_tva_colectata REAL DEFAULT 0);

CREATE TABLE avize_articole (aa_id INTEGER PRIMARY KEY AUTOINCREMENT, aviz_id INTEGER, articol_id INTEGER, cod TEXT, denumire TEXT,
    articol_tradus TEXT, um TEXT, um_tradus TEXT, cantitate REAL, pret REAL, pret_cu_tva REAL, valoare REAL, tva REAL, tva_id INTEGER,
    cota_tva REAL, isdiscount CHAR(1) DEFAULT 'n', procent_discount REAL DEFAULT 0, calc_mode INTEGER DEFAULT 0, storno_id INTEGER DEFAULT -1);

CREATE TABLE avize_facturate (id INTEGER PRIMARY KEY AUTOINCREMENT, aviz_id INTEGER, factura_id INTEGER);

CREATE TABLE proforme (proforma_id INTEGER PRIMARY KEY AUTOINCREMENT, serie TEXT, numar TEXT, serie_id INTEGER, data_emiterii TEXT,
    ora_emitere TEXT DEFAULT '', data_scadentei TEXT, termen_plata INTEGER, data_expedierii TEXT, client_id INTEGER,
    client_denumire TEXT, client_cif TEXT, client_reg_com TEXT, client_adresa TEXT, client_localitate TEXT, client_judet TEXT,
    client_tara TEXT, client_banca TEXT, client_iban TEXT, client_email TEXT, client_pers_contact TEXT, client_telefon TEXT,
    client_precizie INTEGER DEFAULT 2, client_nou INTEGER DEFAULT 0, cod_client TEXT, cod_limba TEXT DEFAULT 'RO',
    moneda TEXT DEFAULT 'RON', curs_schimb REAL DEFAULT 1, cota_tva NUMERIC, discount CHAR(1) DEFAULT 'n', valoare REAL,
    valoare_tva REAL, valoare_totala REAL, v_valoare REAL, v_valoare_tva REAL, v_valoare_totala REAL, anulata CHAR(1) DEFAULT 'n',
    incasata CHAR(1) DEFAULT 'n', stornata CHAR(1) DEFAULT 'n', tip_operatiune CHAR(1) DEFAULT 'i', aviz TEXT, mentiuni TEXT,
    observatii TEXT DEFAULT '', delegat_id INTEGER, delegat_nume TEXT, delegat_buletin TEXT, delegat_auto TEXT, intocmitor_id INTEGER,
    intocmitor_nume TEXT, intocmitor_cnp TEXT, user_id INTEGER DEFAULT 0, iban_id1 INTEGER DEFAULT 0, iban_id2 INTEGER DEFAULT 0,
    iban_id3 INTEGER DEFAULT 0, iban_id4 INTEGER DEFAULT 0, configuratie_id INTEGER, flag_id INTEGER, layout_id INTEGER,
    print_id INTEGER, color TEXT, payment_url TEXT, data_livrarii TEXT DEFAULT '', data_incasarii_avans TEXT DEFAULT '',
    tva_la_incasare CHAR(1) DEFAULT 'n', valoare_baza_colectata REAL DEFAULT 0, valoare_tva_colectata REAL DEFAULT 0);

CREATE TABLE proforme_articole (pa_id INTEGER PRIMARY KEY AUTOINCREMENT, proforma_id INTEGER, articol_id INTEGER, cod TEXT, denumire TEXT,
    articol_tradus TEXT, um TEXT, um_tradus TEXT, cantitate REAL, pret REAL, pret_cu_tva REAL, valoare REAL, tva REAL, tva_id INTEGER,
    cota_tva REAL, isdiscount CHAR(1) DEFAULT 'n', procent_discount REAL DEFAULT 0, calc_mode INTEGER DEFAULT 0,
    storno_id INTEGER DEFAULT -1, gestiune_predatoare TEXT);

CREATE TABLE incasari_proforme (incasari_proforme_id INTEGER PRIMARY KEY AUTOINCREMENT, proforma_id INTEGER, factura_id INTEGER,
    tip_doc CHAR(1) DEFAULT 'F', data_incasarii TEXT, valoare_fara_tva REAL, valoare_tva REAL);

CREATE TABLE discount_articole (id_disc_art INTEGER PRIMARY KEY AUTOINCREMENT, xa_id_discount INTEGER, pt_xa_id INTEGER, tip_doc CHAR(1));

CREATE TABLE incasari (incasare_id INTEGER PRIMARY KEY AUTOINCREMENT, serie TEXT, numar TEXT, serie_id INTEGER, data_incasare TEXT,
    chitanta CHAR(1) DEFAULT 'n', anulata CHAR(1) DEFAULT 'n', tip_incasare TEXT, valoare REAL, v_valoare_incasata REAL,
    moneda TEXT DEFAULT 'RON', curs REAL DEFAULT 1, denumire_client TEXT, cif_client TEXT, reg_com_client TEXT, adresa_client TEXT,
    localitate_client TEXT, judet_client TEXT, client_email TEXT, client_pers_contact TEXT, client_telefon TEXT,
    precizie_client INTEGER DEFAULT 2, cod_limba TEXT DEFAULT 'RO', serie_numar_factura TEXT, text TEXT, text_tr TEXT,
    iban_id INTEGER DEFAULT 0, configuratie_id INTEGER, flag_id INTEGER, print_id INTEGER, nr_doc_obs TEXT DEFAULT '',
    observatii TEXT DEFAULT '');

CREATE TABLE incasari_facturi (incasari_facturi_id INTEGER PRIMARY KEY AUTOINCREMENT, incasare_id INTEGER, factura_id INTEGER,
    val_factura REAL DEFAULT 0);

CREATE TABLE bonuri (bon_id INTEGER PRIMARY KEY AUTOINCREMENT, numar INTEGER, incasare_id INTEGER, config_id INTEGER, data_emitere TEXT,
    anulata CHAR(1) DEFAULT 'n', tip_plata_incasare_id INTEGER DEFAULT 1, cif_client TEXT);

CREATE TABLE bonuri_articole (ba_id INTEGER PRIMARY KEY AUTOINCREMENT, bon_id INTEGER, articol_id INTEGER, cod TEXT, denumire TEXT, um TEXT,
    cantitate REAL, pret REAL, pret_cu_tva REAL, valoare REAL, tva REAL, tva_id INTEGER, cota_tva REAL, isdiscount CHAR(1) DEFAULT 'n',
    procent_discount REAL DEFAULT 0, calc_mode INTEGER DEFAULT 0);

CREATE TABLE registre_casa (registru_id INTEGER PRIMARY KEY AUTOINCREMENT, denumire TEXT, descriere TEXT, deleted CHAR(1) DEFAULT 'n',
    is_default INTEGER DEFAULT 0);

CREATE TABLE operatiuni_casa (operatiune_id INTEGER PRIMARY KEY AUTOINCREMENT, angajat_id INTEGER, nume_angajat TEXT, functie_angajat TEXT,
    cnp_angajat TEXT, nume_operatiune TEXT, tip_operatiune TEXT, numar_document TEXT, descriere TEXT, moneda TEXT DEFAULT 'RON',
    valoare REAL, v_valoare REAL, curs REAL DEFAULT 1, data TEXT, fk_id INTEGER DEFAULT 0, nr_anexa TEXT,
    id_registru_casa INTEGER, deleted CHAR(1) DEFAULT 'n');

CREATE TABLE documente_plati (documente_plati_id INTEGER PRIMARY KEY AUTOINCREMENT, serie_numar TEXT, data TEXT, data_scadenta TEXT,
    tip_plati TEXT, nume_operatiune TEXT, explicatie TEXT, furnizor_denumire TEXT, furnizor_cif TEXT, furnizor_reg_com TEXT,
    furnizor_cod TEXT, furnizor_adresa TEXT, furnizor_localitate TEXT, furnizor_judet TEXT, furnizor_tara TEXT, furnizor_banca TEXT,
    furnizor_iban TEXT, furnizor_email TEXT, furnizor_contact TEXT, furnizor_telefon TEXT, moneda TEXT DEFAULT 'RON',
    curs REAL DEFAULT 1, precizie INTEGER DEFAULT 2, tva_id INTEGER, valoare REAL, valoare_tva REAL, valoare_totala REAL,
    v_valoare REAL, v_valoare_tva REAL, v_valoare_totala REAL);

CREATE TABLE documente_platite (documente_id INTEGER, plati_id INTEGER);

CREATE TABLE gestiuni (gestiune_id INTEGER PRIMARY KEY AUTOINCREMENT, denumire TEXT, descriere TEXT, tip INTEGER, deleted CHAR(1) DEFAULT 'n');

CREATE TABLE furnizori (furnizor_id INTEGER PRIMARY KEY AUTOINCREMENT, denumire TEXT, cif TEXT, reg_com TEXT, cod_furnizor TEXT,
    adresa TEXT, localitate TEXT, judet TEXT, tara TEXT, banca TEXT, iban TEXT, email TEXT, deleted CHAR(1) DEFAULT 'n');

CREATE TABLE tranzactii (tranzactie_id INTEGER PRIMARY KEY AUTOINCREMENT, tip_doc TEXT, tip_operatie TEXT, serie_id INTEGER, nr_doc TEXT,
    data TEXT, furnizor_id INTEGER DEFAULT -1, client_id INTEGER DEFAULT -1, predator_gestiune_id INTEGER DEFAULT -1,
    primitor_gestiune_id INTEGER DEFAULT -1, angajat_id INTEGER DEFAULT -1, serie_factura TEXT, numar_factura TEXT, gestionar TEXT,
    comisie_receptie TEXT, delegat TEXT, auto TEXT, mentiuni TEXT, precizie INTEGER DEFAULT 2, tranzactie_stornata_id INTEGER DEFAULT -1);

CREATE TABLE tranzactii_detalii (tranzactie_detaliu_id INTEGER PRIMARY KEY AUTOINCREMENT, tranzactie_id INTEGER, articol_id INTEGER,
    cantitate REAL, pret REAL, tva_id INTEGER, fa_id INTEGER DEFAULT -1, aa_id INTEGER DEFAULT -1, td_id INTEGER DEFAULT -1);

CREATE TABLE tranzactii_detalii_reale (tranzactie_detaliu_r_id INTEGER PRIMARY KEY AUTOINCREMENT, tranzactie_detaliu_id INTEGER,
    cantitate REAL, cantitate_conform_doc REAL, cantitate_stornata REAL DEFAULT 0, pret_intrare REAL, pret_iesire REAL,
    pret_cu_adaos REAL, adaos_procent REAL, data_intrarii TEXT);

CREATE TABLE tranzactii_stornate (id INTEGER PRIMARY KEY AUTOINCREMENT, tranzactie_id INTEGER, tranzactie_stornata_id INTEGER);

CREATE TABLE stoc_articole (stoc_id INTEGER PRIMARY KEY AUTOINCREMENT, articol_id INTEGER, gestiune_id INTEGER, cantitate REAL, pret REAL,
    pret_cu_adaos REAL, data_intrarii TEXT);

CREATE TABLE stoc_articole_salvate (data TEXT, gestiune_id INTEGER, articol_id INTEGER, cantitate REAL, valoare REAL);

CREATE TABLE modificari_pret (tranzactie_id INTEGER, articol_id INTEGER, cantitate REAL, pret_vechi REAL, pret_nou REAL, procent REAL);

CREATE TABLE avize_nir (id INTEGER PRIMARY KEY AUTOINCREMENT, aviz_id INTEGER, tranzactie_id INTEGER);

CREATE TABLE istoric_curs (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, moneda TEXT, curs REAL);

CREATE TABLE tabele (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, operatie CHAR(1) NOT NULL, tabela VARCHAR(50) NOT NULL,
    tabela_id INTEGER NOT NULL, tabela_id_confirmat INTEGER NOT NULL, [conflict] BOOLEAN NOT NULL DEFAULT 0,
    data DATETIME NOT NULL DEFAULT (datetime('now', 'localtime')), server_table_clients_id INTEGER NOT NULL DEFAULT -1,
    log VARCHAR DEFAULT '');

CREATE TABLE tabele_enable_triggers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, enable_trigger BOOLEAN NOT NULL DEFAULT 1);

CREATE TABLE tabele_entities (id INTEGER PRIMARY KEY AUTOINCREMENT, tabele_id INTEGER NOT NULL, entity TEXT NOT NULL);

CREATE TABLE tabele_ids (id INTEGER PRIMARY KEY AUTOINCREMENT, tabela VARCHAR(50) NOT NULL, tabela_id INTEGER NOT NULL,
    tabela_id_confirmat INTEGER NOT NULL, data DATETIME NOT NULL DEFAULT (datetime('now', 'localtime')));
CREATE INDEX IF NOT EXISTS idx_tabele_ids1 ON tabele_ids (tabela_id);
CREATE UNIQUE INDEX IF NOT EXISTS idx_tabele_ids ON tabele_ids (tabela_id, tabela);
CREATE UNIQUE INDEX IF NOT EXISTS idx_tabele_ids2 ON tabele_ids (tabela, tabela_id_confirmat);

CREATE TABLE date_sbc (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, u VARCHAR(25) NOT NULL, p VARCHAR(25) NOT NULL,
    k VARCHAR(50) NOT NULL DEFAULT '', activated BOOLEAN NOT NULL DEFAULT '0', remember BOOLEAN NOT NULL DEFAULT '0',
    cn VARCHAR(25) NOT NULL DEFAULT '', trial BOOLEAN DEFAULT '0', exp_date TEXT, package INTEGER, done_first_sync BOOLEAN DEFAULT '0',
    r_days INTEGER DEFAULT 0, uk TEXT DEFAULT '', sync_c INTEGER DEFAULT 0, package_name TEXT DEFAULT '', last_lc INTEGER DEFAULT 0);

-- Rows a new company needs.
INSERT INTO versiune (versiune, an) VALUES ('3.1.0', strftime('%Y', 'now'));

INSERT INTO monede (simbol, denumire, folosit) VALUES ('RON', 'Leu romanesc', 'y'), ('EUR', 'Euro', 'y'), ('USD', 'Dolar american', 'y'),
    ('GBP', 'Lira sterlina', 'n'), ('CHF', 'Franc elvetian', 'n'), ('MDL', 'Leu moldovenesc', 'n'), ('HUF', 'Forint maghiar', 'n'),
    ('BGN', 'Leva bulgareasca', 'n'), ('PLN', 'Zlot polonez', 'n'), ('CZK', 'Coroana ceha', 'n'), ('DKK', 'Coroana daneza', 'n'),
    ('SEK', 'Coroana suedeza', 'n'), ('NOK', 'Coroana norvegiana', 'n'), ('TRY', 'Lira turceasca', 'n'), ('RUB', 'Rubla ruseasca', 'n'),
    ('UAH', 'Hryvna ucraineana', 'n'), ('RSD', 'Dinar sarbesc', 'n'), ('JPY', 'Yen japonez', 'n'), ('CNY', 'Yuan chinezesc', 'n'),
    ('CAD', 'Dolar canadian', 'n'), ('AUD', 'Dolar australian', 'n');

INSERT INTO limbi (denumire, cod_limba) VALUES ('Romana', 'RO');

-- tva_id 3, 4 and 5 are the zero rates the D394 export singles out (5 = taxare inversa).
INSERT INTO cote_tva (tva_id, denumire, procent, implicit, deleted) VALUES (1, 'Cota standard', 24, 'n', 'n'),
    (2, 'Cota redusa', 9, 'n', 'n'), (3, 'Scutit cu drept de deducere', 0, 'n', 'n'),
    (4, 'Scutit fara drept de deducere', 0, 'n', 'n'), (5, 'Taxare inversa', 0, 'n', 'n'), (6, 'Cota redusa', 5, 'n', 'n'),
    (7, 'Cota standard', 20, 'n', 'n'), (8, 'Cota standard', 19, 'y', 'n');

INSERT INTO tipuri_plati_incasari (tip_plata_incasare_id, nume) VALUES (1, 'Numerar'), (2, 'Card');

INSERT INTO tipuri_incasari (nume, tip, ordine, default_visible) VALUES ('Chitanta', 'CH', 1, 'y'), ('Bon', 'BF', 2, 'y'),
    ('Ordin plata', 'OP', 3, 'y'), ('Alta incasare', 'AI', 4, 'y');

INSERT INTO tipuri_operatiuni (nume, tip) VALUES ('Chitanta', 'incasare'), ('Bon fiscal', 'incasare'),
    ('Dispozitie de incasare', 'incasare'), ('ATM', 'incasare'), ('Dispozitie de plata', 'plata'),
    ('Foaie de depunere', 'plata'), ('Ramburs', 'plata'), ('Alta plata', 'plata');

-- id 1 is the built-in warehouse of the inventory objects, which the settings window never deletes.
INSERT INTO gestiuni (gestiune_id, denumire, tip) VALUES (1, 'Obiecte inventar', 2);

INSERT INTO registre_casa (registru_id, denumire, descriere, deleted, is_default) VALUES (1, 'Casa', 'Registru de casa', 'n', 1);

INSERT INTO operatiuni_casa (angajat_id, nume_angajat, functie_angajat, cnp_angajat, nume_operatiune, tip_operatiune, numar_document,
    descriere, moneda, valoare, v_valoare, curs, data, fk_id, nr_anexa, id_registru_casa, deleted)
    VALUES (0, '', '', '', 'Sold initial', '-', '', '', 'RON', 0, 0, 1, date('now', 'start of year'), 0, 'activ', 1, 'n');

-- parola: the empty password as Common's DesEncrypter stores it (User.loginUser compares the encrypted form).
INSERT INTO users (username, nume, prenume, cnp, parola, admin, drept_emitere, drept_editare, deleted, remember)
    VALUES ('admin', 'Administrator', '', '', 'JY60YPJ9ZAY=', 'y', 'y', 'y', 'n', 'n');

INSERT INTO flags DEFAULT VALUES;

INSERT INTO info_decl394 ([key], value) VALUES ('tip_platitor', ''), ('decl_nume', ''), ('decl_prenume', ''), ('decl_functie', ''),
    ('repr_denumire', ''), ('repr_domiciliu', ''), ('repr_cif', ''), ('repr_telefon', ''), ('repr_fax', ''), ('repr_email', '');

INSERT INTO culori (cod_culoare, ordine) VALUES ('36A7EB', 1), ('1F4E79', 2), ('2E8B57', 3), ('C0392B', 4), ('E67E22', 5),
    ('8E44AD', 6), ('7F8C8D', 7), ('000000', 8);

INSERT INTO nomenclator_cereale (cod, denumire) VALUES ('1001', 'Grau si meslin'), ('1002', 'Secara'), ('1003', 'Orz'),
    ('1004', 'Ovaz'), ('1005', 'Porumb'), ('1201', 'Boabe de soia'), ('1205', 'Seminte de rapita'),
    ('1206', 'Seminte de floarea-soarelui'), ('1212 91', 'Sfecla de zahar');

INSERT INTO banci (cod, denumire, swift) VALUES ('BTRL', 'Banca Transilvania', 'BTRLRO22'), ('BRDE', 'BRD - Groupe Societe Generale', 'BRDEROBU'),
    ('RNCB', 'Banca Comerciala Romana', 'RNCBROBU'), ('RZBR', 'Raiffeisen Bank', 'RZBRROBU'), ('INGB', 'ING Bank', 'INGBROBU'),
    ('BACX', 'UniCredit Bank', 'BACXROBU'), ('CECE', 'CEC Bank', 'CECEROBU'), ('OTPV', 'OTP Bank', 'OTPVROBU'),
    ('LIBR', 'Libra Internet Bank', 'LIBRROBU'), ('EXIM', 'EximBank', 'EXIMROBU'), ('TREZ', 'Trezoreria Statului', 'TREZROBU');

INSERT INTO erori (cod, nume, eroare_java, versiune, mesaj, activ, frecvenza)
    VALUES ('1', 'implicit', '', '', 'A aparut o eroare neasteptata. Reporniti programul; daca eroarea se repeta, trimiteti-ne detaliile ei.', 'y', 0);

-- tip_id 1 and 2 are not picked by Tip.getTip (tip_id > 2).
INSERT INTO tips (tip_id, text, priority, version, count, type) VALUES
    (1, 'Bine ati venit!', 1, 1, 0, 'n'),
    (2, 'Bine ati venit!', 1, 1, 0, 'c'),
    (3, 'Puteti emite facturi in alta limba: definiti limba si traducerile din Configurare.', 1, 1, 0, 'n'),
    (4, 'Din registrul de casa puteti urmari incasarile si platile in numerar pe fiecare zi.', 1, 1, 0, 'n'),
    (5, 'Datele firmei se sincronizeaza automat in cloud cat timp programul este pornit.', 1, 1, 0, 'c'),
    (6, 'Documentele emise pot fi trimise direct pe email din fereastra de previzualizare.', 1, 1, 0, 'c');

INSERT INTO tabele_enable_triggers (enable_trigger) VALUES (1);

-- Document labels translated by Common.translate; the 'RO' list is copied for each new language.
INSERT INTO traduceri (text_romana, text_tradus, cod_limba) VALUES ('Factura', 'Factura', 'RO'), ('Proforma', 'Proforma', 'RO'),
    ('aviz', 'aviz', 'RO'), ('Chitanta', 'Chitanta', 'RO'), (' Judet', ' Judet', 'RO'), ('A N U L A T A', 'A N U L A T A', 'RO'),
    ('Adresa', 'Adresa', 'RO'), ('Adresa web', 'Adresa web', 'RO'), ('Adresa:', 'Adresa:', 'RO'),
    ('Am primit de la', 'Am primit de la', 'RO'), ('Am primit de la: ', 'Am primit de la: ', 'RO'), ('B.I/C.I', 'B.I/C.I', 'RO'),
    ('Banca', 'Banca', 'RO'), ('Buc', 'Buc', 'RO'), ('CIF', 'CIF', 'RO'), ('CNP', 'CNP', 'RO'), ('Cantitate', 'Cantitate', 'RO'),
    ('Capital social', 'Capital social', 'RO'), ('Casier', 'Casier', 'RO'), ('Client', 'Client', 'RO'),
    ('Cod client', 'Cod client', 'RO'), ('Cont', 'Cont', 'RO'), ('Cota TVA', 'Cota TVA', 'RO'), ('Cota TVA:    ', 'Cota TVA:    ', 'RO'),
    ('Curs', 'Curs', 'RO'), ('Data (zi/luna/an)', 'Data (zi/luna/an)', 'RO'), ('Data emiterii', 'Data emiterii', 'RO'),
    ('Data incasarii', 'Data incasarii', 'RO'), ('Data incasarii:', 'Data incasarii:', 'RO'), ('Data livrarii', 'Data livrarii', 'RO'),
    ('Data livrarii:', 'Data livrarii:', 'RO'),
    ('Data primirii in gestiune si semnatura', 'Data primirii in gestiune si semnatura', 'RO'), ('Data:', 'Data:', 'RO'),
    ('Data:                                             ', 'Data:                                             ', 'RO'),
    ('Date expeditie', 'Date expeditie', 'RO'), ('Denumirea produselor sau a serviciilor', 'Denumirea produselor sau a serviciilor', 'RO'),
    ('Discount', 'Discount', 'RO'), ('Email', 'Email', 'RO'), ('Expediere la data de ', 'Expediere la data de ', 'RO'),
    ('Expedierea s-a efectuat in prezenta noastra la data de', 'Expedierea s-a efectuat in prezenta noastra la data de', 'RO'),
    ('Fax', 'Fax', 'RO'), ('Furnizor', 'Furnizor', 'RO'), ('IBAN', 'IBAN', 'RO'), ('Intocmit de', 'Intocmit de', 'RO'),
    ('Judet', 'Judet', 'RO'), ('Mijloc transport', 'Mijloc transport', 'RO'), ('Nr aviz', 'Nr aviz', 'RO'),
    ('Nr aviz:   ', 'Nr aviz:   ', 'RO'), ('Nr pozitii fact.', 'Nr pozitii fact.', 'RO'), ('Nr pozitii prof.', 'Nr pozitii prof.', 'RO'),
    ('Nr pozitii aviz', 'Nr pozitii aviz', 'RO'), ('Nr.', 'Nr.', 'RO'), ('Numele delegatului', 'Numele delegatului', 'RO'),
    ('Pret unitar', 'Pret unitar', 'RO'), ('Pret unitar (fara TVA)', 'Pret unitar (fara TVA)', 'RO'), ('Reg. com.', 'Reg. com.', 'RO'),
    ('Semnatura de primire', 'Semnatura de primire', 'RO'),
    ('Semnatura si stampila furnizorului', 'Semnatura si stampila furnizorului', 'RO'), ('Semnaturile', 'Semnaturile', 'RO'),
    ('Seria', 'Seria', 'RO'), ('Seria si nr.', 'Seria si nr.', 'RO'), ('Storno factura nr', 'Storno factura nr', 'RO'),
    ('Storno partial factura nr', 'Storno partial factura nr', 'RO'), ('Suma de', 'Suma de', 'RO'), ('TOTAL PLATA', 'TOTAL PLATA', 'RO'),
    ('TVA la incasare', 'TVA la incasare', 'RO'), ('Tara', 'Tara', 'RO'), ('Tel.', 'Tel.', 'RO'), ('Termen plata', 'Termen plata', 'RO'),
    ('Total', 'Total', 'RO'), ('Total plata', 'Total plata', 'RO'), ('U.M.', 'U.M.', 'RO'), ('Valoarea', 'Valoarea', 'RO'),
    ('Valoarea TVA', 'Valoarea TVA', 'RO'), ('adica', 'adica', 'RO'), ('nr.', 'nr.', 'RO'), ('ora', 'ora', 'RO'),
    ('reprezentand', 'reprezentand', 'RO'), ('zile', 'zile', 'RO'), ('contravaloarea facturii nr ', 'contravaloarea facturii nr ', 'RO'),
    ('contravaloarea partiala a facturii nr ', 'contravaloarea partiala a facturii nr ', 'RO');
