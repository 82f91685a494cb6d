/*
 * Holds one customer record and moves it between memory and the clienti table. Instances are
 * filled through the constructors and setters. saveClient then looks for an existing row by fiscal
 * code, or by name and address when there is no code, inserts or updates it, and stores the row's
 * id back in clientId. The static finders go the other way, building a Client from the first
 * matching row of clienti or, as a last resort, of facturi. getMostUsedTipIncasare reads recent
 * incasari rows to suggest a payment type, and most of the SQL is built by concatenation with
 * Common.quoteSql.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;

/**
 * Extends SBBase, which supplies the dontSave flag read by saveClient and the deleted field used
 * by getDeleted and setDeleted.
 */
public class Client extends SBBase {

    /**
     * Database key: 0 on a bare Client(), -1 after either field constructor, and the real id once
     * saveClient, loadClientId or a finder sets it.
     */
    private int clientId;
    private int serieId;
    /**
     * Precision saved with the client; both field constructors and saveClient raise any value
     * below 2 to 2.
     */
    private int precizie;
    private String denumire;
    private String cif;
    private String regCom;
    private String codClient;
    private String adresa;
    private String localitate;
    private String judet;
    private String tara;
    private String banca;
    private String iban;
    private String codLimba;
    private String moneda;
    private String email;
    private String persContact;
    private String telefon;
    private char tipOperatiune;
    /**
     * Read by saveClient: a value of 1 forces a save even when dontSave is set.
     */
    private int clientNou;
    /**
     * The char default '\0' means unset; saveClient then inserts the result of Common.isCifRo(cif)
     * in its place.
     */
    private char platitorTva;
    private String codPostal;
    private String stareSocietate;
    private String cifraAfaceriNeta;
    private String tipActivitate;
    private int nrAngajati;
    /**
     * Starts as an empty string, while the other text fields start as null until set.
     */
    private String provider = "";

    public Client() {
    }

    /**
     * Builds an unsaved client from the identity fields only; clientId becomes -1 because no row
     * is linked yet. Example: precizie 0 is stored as 2, while 4 is kept.
     */
    public Client(String _denumire, String _adresa, String _localitate, String _judet, String _cif, int precizie, String reg_com) {
        this.setDenumire(_denumire);
        this.setAdresa(_adresa);
        this.setLocalitate(_localitate);
        this.setJudet(_judet);
        this.setCif(_cif);
        precizie = precizie < 2 ? 2: precizie;
        this.setPrecizie(precizie);
        this.setReg_com(reg_com);
        this.clientId = -1;
    }

    /**
     * Field-by-field constructor that every finder uses to turn a result row into a Client.
     * deleted is passed through setDeleted, and clientId stays -1 until the caller copies in the
     * stored id.
     */
    public Client(String _denumire, String _cif, String _reg_com,
            String _cod_client, String _adresa, String _localitate, String _judet,
            String _tara, String _banca, String _IBAN,
            String _cod_limba, String _moneda, int _serie_id, char _tip_operatiune, char _deleted,int precizie,
            String email, String _pers_contact,String _telefon) {
        this.setDenumire(_denumire);
        this.setCif(_cif);
        this.setReg_com(_reg_com);
        this.setCod_client(_cod_client);
        this.setAdresa(_adresa);
        this.setLocalitate(_localitate);
        this.setJudet(_judet);
        this.setTara(_tara);
        this.setBanca(_banca);
        this.setIBAN(_IBAN);
        this.setCod_limba(_cod_limba);
        this.setMoneda(_moneda);
        this.setSerie_id(_serie_id);
        this.setTip_operatiune(_tip_operatiune);
        this.setDeleted(_deleted);
        precizie = precizie < 2 ? 2: precizie;
        this.setPrecizie(precizie);
        this.clientId = -1;
        this.setEmail(email);
        this.setPers_contact(_pers_contact);
        this.setTelefon(_telefon);
    }

    /**
     * Inserts or updates this client's row, choosing by a lookup on the normalised fiscal code,
     * then sets clientId to that row's id. cif must be non-null because it is copied and trimmed
     * before any check. regCom must be non-null because it is uppercased for both the insert and
     * the update. Any SQLException from the queries propagates to the caller.
     */
    public void saveClient() throws SQLException {

        //check if the client needs saving or if it already was saved
        if (dontSave && clientNou != 1) {
            return;
        }

        // Normalises the code for the lookup: trim, drop a leading "ro" in any letter case, trim
        // again. Example: " ro 123 " becomes "ro 123", then " 123", then "123", and roTmpCif
        // becomes "RO123".
        String tempCif = new String(cif);
        tempCif = tempCif.trim();
        if (tempCif.toLowerCase().startsWith("ro")) {
            tempCif = tempCif.substring(2);
        }
        tempCif = tempCif.trim();
        String roTmpCif = "RO" + tempCif;

        //check if client already exists in db
        boolean client_existent = false;
        int id_client = 0;
        // With a usable code (neither empty nor "-"), the lookup matches the bare or the
        // RO-prefixed form among rows with deleted = 'n'. Otherwise it falls back to LIKE matches
        // on name and address, which ignore the deleted flag.
        String search_client = !tempCif.trim().isEmpty() && !tempCif.trim().equals("-")
                ? "SELECT client_id FROM clienti WHERE (cif LIKE " + Common.quoteSql(tempCif) + " OR cif LIKE "+Common.quoteSql(roTmpCif)+") "
                + " AND deleted = 'n' LIMIT 1"
                : "select client_id from clienti where denumire like " + Common.quoteSql(denumire) + " and adresa like " + Common.quoteSql(adresa);
        // Only the first returned row counts; id_client stays 0 and client_existent stays false
        // when nothing matches.
        ResultSet rs = DBAccess.selectRows(search_client);
        if (rs.next()) {
            id_client = rs.getInt("client_id");
            client_existent = true;
        }
        rs.close();

        //Insert the client if it doesn't exist, else update it
        String query;
        if (!client_existent) {
            // Any flag value other than exactly "false" takes the else branch, which also writes
            // the company state, net turnover, activity type and employee count.
            if (new Config().getFlagValue("save_extra_info_clienti").equals("false")) {
                // New rows always get deleted 'n'. reg_com and cif are stored uppercased with
                // spaces removed, so a code of "ro 123" is stored as "RO123".
                query = "INSERT INTO clienti(judet,banca,adresa,denumire,IBAN,reg_com,serie_id,cif,localitate,tara,email,cod_client,"
                        + "cod_limba,moneda,tip_operatiune,deleted,precizie,pers_contact,telefon, platitor_TVA, cod_postal) VALUES ("
                        + Common.quoteSql(judet) + "," + Common.quoteSql(banca) + "," + Common.quoteSql(adresa) + "," + Common.quoteSql(denumire) + "," + Common.quoteSql(iban) + ","
                        + Common.quoteSql(regCom.toUpperCase().replace(" ", "")) + "," + serieId + "," + Common.quoteSql(cif.toUpperCase().replace(" ", "")) + ","
                        + Common.quoteSql(localitate) + "," + Common.quoteSql(tara) + "," + Common.quoteSql(email) + "," 
                        + Common.quoteSql(codClient) + "," + Common.quoteSql(codLimba) + "," + Common.quoteSql(moneda) + ","
                        + "'" + tipOperatiune + "'," + "'n'" + "," + (precizie < 2 ? 2: precizie) + "," +  Common.quoteSql(persContact) + "," 
                        + Common.quoteSql(telefon) + "," + "'" + (platitorTva == '\0' ? Common.isCifRo(cif) : platitorTva) + "',"
                        + Common.quoteSql(codPostal) + ")";
            } else {
                // Same columns and values as the branch above plus four more; nrAngajati goes in
                // as a bare number, 0 if never set.
                query = "INSERT INTO clienti(judet,banca,adresa,denumire,IBAN,reg_com,serie_id,cif,localitate,tara,email,cod_client,"
                        + "cod_limba,moneda,tip_operatiune,deleted,precizie,pers_contact,telefon, platitor_TVA, cod_postal, stare_societate, "
                        + "cifra_afaceri_neta, tip_activitate, nr_angajati) VALUES ("
                        + Common.quoteSql(judet) + "," + Common.quoteSql(banca) + "," + Common.quoteSql(adresa) + "," + Common.quoteSql(denumire) + "," + Common.quoteSql(iban) + ","
                        + Common.quoteSql(regCom.toUpperCase().replace(" ", "")) + "," + serieId + "," + Common.quoteSql(cif.toUpperCase().replace(" ", "")) + ","
                        + Common.quoteSql(localitate) + "," + Common.quoteSql(tara) + "," + Common.quoteSql(email) + "," 
                        + Common.quoteSql(codClient) + "," + Common.quoteSql(codLimba) + "," + Common.quoteSql(moneda) + ","
                        + "'" + tipOperatiune + "'," + "'n'" + "," + (precizie < 2 ? 2: precizie) + "," +  Common.quoteSql(persContact) + "," 
                        + Common.quoteSql(telefon) + "," + "'" + (platitorTva == '\0' ? Common.isCifRo(cif) : platitorTva) + "',"
                        + Common.quoteSql(codPostal) + "," + Common.quoteSql(stareSocietate) + "," + Common.quoteSql(cifraAfaceriNeta) + ","
                        + Common.quoteSql(tipActivitate) + "," + nrAngajati + ")";
            }
        } else {
            // The update rewrites only the base columns and sets deleted to 'n', so saving revives
            // a matching row found by name and address. platitor_TVA, cod_postal and the extra
            // columns keep their stored values.
            query = "UPDATE clienti SET judet = " + Common.quoteSql(judet) + ", banca = " + Common.quoteSql(banca) + ", adresa = " + Common.quoteSql(adresa) + ","
                    + "denumire = " + Common.quoteSql(denumire) + ", IBAN = " + Common.quoteSql(iban) + ", reg_com = " + Common.quoteSql(regCom.toUpperCase().replaceAll(" ", "")) + ", "
                    + "serie_id = " + serieId + ", cif = " + Common.quoteSql(cif.toUpperCase().replace(" ", "")) + ", localitate = " + Common.quoteSql(localitate) + ", "
                    + "tara = " + Common.quoteSql(tara) + ", email = " + Common.quoteSql(email) + ", cod_client = " + Common.quoteSql(codClient) + ", "
                    + "cod_limba = " + Common.quoteSql(codLimba) + ", moneda = " + Common.quoteSql(moneda) + ", "
                    + "tip_operatiune = '" + tipOperatiune + "', deleted = 'n', precizie=" + (precizie < 2 ? 2: precizie) + ", "
                    + "pers_contact = " + Common.quoteSql(persContact) + ", telefon = " + Common.quoteSql(telefon) + " WHERE client_id = " + id_client;
        }

        // Runs whichever insert or update was built above through DBAccess.selectUid.
        DBAccess.selectUid(query);

        //set the client_id field according to the database
        if (!client_existent) {
            // Takes the new row's id to be the highest client_id in the table; if this query
            // returns no row, clientId keeps its earlier value.
            String client_id_query = "SELECT client_id FROM clienti ORDER BY client_id DESC LIMIT 1";
            rs = DBAccess.selectRows(client_id_query);
            if (rs.next()) {
                this.clientId = rs.getInt("client_id");
            }
            rs.close();
        } else {
            this.clientId = id_client;
        }
    }

    /**
     * @return the client_id
     */
    public int getClient_id() {
        return clientId;
    }

    /**
     * @return the serie_id
     */
    public int getSerie_id() {
        return serieId;
    }

    /**
     * @param serie_id the serie_id to set
     */
    public void setSerie_id(int serie_id) {
        this.serieId = serie_id;
    }

    /**
     * @return the denumire
     */
    public String getDenumire() {
        return denumire;
    }

    /**
     * @param denumire the denumire to set
     */
    public void setDenumire(String denumire) {
        this.denumire = denumire;
    }

    /**
     * @return the cif
     */
    public String getCif() {
        return cif;
    }

    /**
     * @param cif the cif to set
     */
    public void setCif(String cif) {
        this.cif = cif;
    }

    /**
     * @return the reg_com
     */
    public String getReg_com() {
        return regCom;
    }

    /**
     * @param reg_com the reg_com to set
     */
    public void setReg_com(String reg_com) {
        this.regCom = reg_com;
    }

    /**
     * @return the cod_client
     */
    public String getCod_client() {
        return codClient;
    }

    /**
     * @param cod_client the cod_client to set
     */
    public void setCod_client(String cod_client) {
        this.codClient = cod_client;
    }

    /**
     * @return the adresa
     */
    public String getAdresa() {
        return adresa;
    }

    /**
     * @param adresa the adresa to set
     */
    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    /**
     * @return the localitate
     */
    public String getLocalitate() {
        return localitate;
    }

    /**
     * @param localitate the localitate to set
     */
    public void setLocalitate(String localitate) {
        this.localitate = localitate;
    }

    /**
     * @return the judet
     */
    public String getJudet() {
        return judet;
    }

    /**
     * @param judet the judet to set
     */
    public void setJudet(String judet) {
        this.judet = judet;
    }

    /**
     * @return the tara
     */
    public String getTara() {
        return tara;
    }

    /**
     * @param tara the tara to set
     */
    public void setTara(String tara) {
        this.tara = tara;
    }

    /**
     * @return the banca
     */
    public String getBanca() {
        return banca;
    }

    /**
     * @param banca the banca to set
     */
    public void setBanca(String banca) {
        this.banca = banca;
    }

    /**
     * @return the IBAN
     */
    public String getIBAN() {
        return iban;
    }

    /**
     * @param IBAN the IBAN to set
     */
    public void setIBAN(String IBAN) {
        this.iban = IBAN;
    }

    /**
     * @return the cod_limba
     */
    public String getCod_limba() {
        return codLimba;
    }

    /**
     * @param cod_limba the cod_limba to set
     */
    public void setCod_limba(String cod_limba) {
        this.codLimba = cod_limba;
    }

    /**
     * @return the moneda
     */
    public String getMoneda() {
        return moneda;
    }

    /**
     * @param moneda the moneda to set
     */
    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    /**
     * @return the tip_operatiune
     */
    public char getTip_operatiune() {
        return tipOperatiune;
    }

    /**
     * @param tip_operatiune the tip_operatiune to set
     */
    public void setTip_operatiune(char tip_operatiune) {
        this.tipOperatiune = tip_operatiune;
    }

    /**
     * @return the deleted
     */
    @Override
    public char getDeleted() {
        return deleted;
    }

    /**
     * @param deleted the deleted to set
     */
    @Override
    public void setDeleted(char deleted) {
        this.deleted = deleted;
    }

    public int getPrecizie() {
        return precizie;
    }

    public void setPrecizie(int precizie) {
        this.precizie = precizie;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the pers_contact
     */
    public String getPers_contact() {
        return this.persContact;
    }

    /**
     * @param pers_contact the pers_contact to set
     */
    public void setPers_contact(String pers_contact) {
        this.persContact = pers_contact;
    }

    /**
     * @return the telefon
     */
    public String getTelefon() {
        return this.telefon;
    }

    /**
     * @param telefon the telefon to set
     */
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    /**
     * @return the clientNou
     */
    public int getClientNou() {
        return clientNou;
    }

    /**
     * @param clientNou the clientNou to set
     */
    public void setClientNou(int clientNou) {
        this.clientNou = clientNou;
    }

    /**
     * @return the codPostal
     */
    public String getCodPostal() {
        return codPostal;
    }

    /**
     * @param codPostal the codPostal to set
     */
    public void setCodPostal(String codPostal) {
        this.codPostal = codPostal;
    }

    /**
     * @return the platitorTVA
     */
    public char getPlatitorTVA() {
        return platitorTva;
    }

    /**
     * @param platitorTVA the platitorTVA to set
     */
    public void setPlatitorTVA(char platitorTVA) {
        this.platitorTva = platitorTVA;
    }

    /**
     * @return the stareSocietate
     */
    public String getStareSocietate() {
        return stareSocietate;
    }

    /**
     * @param stareSocietate the stareSocietate to set
     */
    public void setStareSocietate(String stareSocietate) {
        this.stareSocietate = stareSocietate;
    }

    /**
     * @return the cifraAfaceriNeta
     */
    public String getCifraAfaceriNeta() {
        return cifraAfaceriNeta;
    }

    /**
     * @param cifraAfaceriNeta the cifraAfaceriNeta to set
     */
    public void setCifraAfaceriNeta(String cifraAfaceriNeta) {
        this.cifraAfaceriNeta = cifraAfaceriNeta;
    }

    /**
     * @return the nrAngajati
     */
    public int getNrAngajati() {
        return nrAngajati;
    }

    /**
     * @param nrAngajati the nrAngajati to set
     */
    public void setNrAngajati(int nrAngajati) {
        this.nrAngajati = nrAngajati;
    }

    /**
     * @return the tipActivitate
     */
    public String getTipActivitate() {
        return tipActivitate;
    }

    /**
     * @param tipActivitate the tipActivitate to set
     */
    public void setTipActivitate(String tipActivitate) {
        this.tipActivitate = tipActivitate;
    }
    
    /**
     * Find a client by its cif and check if this client is "Platitor TVA"
     * @param cif The cif of searched client
     * @return true unless the stored "Platitor TVA" flag is 'n' or no client is found
     */
    public static boolean isPlatitorTva(String cif) {
        // Starts as 'n', so both a missing row and a failed query give false.
        char platitorTVA = 'n';
        // Only spaces are removed, and the query compares the stored cif exactly, without the RO
        // variants other finders try. Example: "RO 123" is searched as "RO123".
        cif = cif.replaceAll(" ", "");
        try {
            // Parameterised query that skips rows marked 'y'; only the first character of the
            // first row's value is used.
            ResultSet rs = DBAccess.selectRowsWithParams("select platitor_TVA from clienti where cif = ? and deleted != 'y'", new Object[]{cif});
            if (rs.next()) {
                platitorTVA = rs.getString("platitor_TVA").charAt(0);
                rs.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return platitorTVA != 'n';
    }

    /**
     * Returns the first non-deleted client whose cif matches the given code. When the code is
     * null, empty or "-", it matches name and address with LIKE instead. It returns null when
     * nothing matches or when the query fails, after printing the stack trace.
     */
    public static Client findByCifOrName(String cif, String denumire, String adresa) {
        Client client = null;

        //sanitize cif
        cif = (cif == null ? "" : cif);
        String cleanCif = "";
        if (cif.startsWith("RO")) {
            cleanCif = cif.substring(2, cif.length());
        }
        cleanCif = cif.replace(" ", "");
        String roCif = "RO" + cleanCif;

        try {
            ResultSet rs;
            // A code other than "" or "-" searches the cif column; anything else searches name and
            // address.
            if (cif != null && !cif.isEmpty() && !"-".equals(cif)) {
                rs = DBAccess.selectRows("select * from clienti where (cif=" + Common.quoteSql(cif) + " or cif=" + Common.quoteSql(cleanCif) + " or cif=" + Common.quoteSql(roCif) + ") "
                        + "and deleted!='y'"
                );
            } else {
                rs = DBAccess.selectRows("select * from clienti where (denumire like " + Common.quoteSql(denumire) + " and adresa like " + Common.quoteSql(adresa) + ") "
                        + "and deleted!='y'"
                );
            }
            // Only the first row is mapped. An empty or null tip_operatiune or deleted becomes a
            // space, and a NULL precizie reads as 0, which the constructor raises to 2.
            if (rs.next()) {
                client = new Client(
                        rs.getString("denumire"), rs.getString("cif"), rs.getString("reg_com"),
                        rs.getString("cod_client"), rs.getString("adresa"), rs.getString("localitate"),
                        rs.getString("judet"), rs.getString("tara"), rs.getString("banca"),
                        rs.getString("IBAN"), rs.getString("cod_limba"), rs.getString("moneda"), rs.getInt("serie_id"),
                        rs.getString("tip_operatiune") != null && !rs.getString("tip_operatiune").isEmpty() ? rs.getString("tip_operatiune").charAt(0) : ' ',
                        rs.getString("deleted") != null && !rs.getString("deleted").isEmpty() ? rs.getString("deleted").charAt(0) : ' ',
                        rs.getInt("precizie"),
                        rs.getString("email"), rs.getString("pers_contact"), rs.getString("telefon")
                );
                // Replaces the -1 set by the constructor with the stored id.
                client.setClient_id(rs.getInt("client_id"));
                rs.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return client;
    }

    /**
     * Loads one client by id through a parameterised query, returning deleted rows too with their
     * flag. An empty id returns null without a query, and the id must be non-null because equals
     * is called on it. A failed query is printed and also gives null.
     */
    public static Client findById(String clientId) {
        Client cli = null;
        if (!clientId.equals("")) {
            String query = "SELECT * FROM clienti WHERE client_id=? ";
            try {
                ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{clientId});
                if (rs.next()) {
                    cli = new Client(
                            rs.getString("denumire"), rs.getString("cif"), rs.getString("reg_com"),
                            rs.getString("cod_client"), rs.getString("adresa"), rs.getString("localitate"),
                            rs.getString("judet"), rs.getString("tara"), rs.getString("banca"),
                            rs.getString("IBAN"), rs.getString("cod_limba"), rs.getString("moneda"), rs.getInt("serie_id"),
                            rs.getString("tip_operatiune") != null && !rs.getString("tip_operatiune").isEmpty() ? rs.getString("tip_operatiune").charAt(0) : ' ',
                            rs.getString("deleted") != null && !rs.getString("deleted").isEmpty() ? rs.getString("deleted").charAt(0) : ' ',
                            rs.getInt("precizie"),
                            rs.getString("email"), rs.getString("pers_contact"), rs.getString("telefon")
                    );
                    cli.setClient_id(rs.getInt("client_id"));
                    rs.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return cli;
    }

    /**
     * Finds a client by fiscal code only, optionally limited to rows with deleted = 'n'. It
     * returns null when the code is missing, nothing matches or the query fails.
     */
    public static Client findByCifFiltered(String cif, boolean isNotDeleted) {
        Client cli = null;

        cif = (cif == null ? "" : cif);
        String cleanCif = cif.replace(" ", "");
        if (cif.startsWith("RO")) {
            cleanCif = cif.substring(2, cif.length());
        }

        String whereIsNotDeleted = "";
        // With isNotDeleted false, every row is searched, including rows marked deleted.
        if (isNotDeleted) {
            whereIsNotDeleted = " AND deleted='n' ";
        }

        // Example: "RO123" gives cleanCif "123" and roCif "RO123", so the query tries "RO123",
        // "123" and "RO123". A code of "123" tries "123" and "RO123".
        String roCif = "RO" + cleanCif;
        // An empty cleanCif, for example from a null code or from "RO" alone, skips the query and
        // returns null.
        if (!cleanCif.equals("")) {
            try {
                ResultSet rs = DBAccess.selectRows("select * from clienti where (cif=" + Common.quoteSql(cif) + " or cif=" + Common.quoteSql(cleanCif) + " or cif=" + Common.quoteSql(roCif) + ") " + whereIsNotDeleted);
                if (rs.next()) {
                    cli = new Client(
                            rs.getString("denumire"), rs.getString("cif"), rs.getString("reg_com"),
                            rs.getString("cod_client"), rs.getString("adresa"), rs.getString("localitate"),
                            rs.getString("judet"), rs.getString("tara"), rs.getString("banca"),
                            rs.getString("IBAN"), rs.getString("cod_limba"), rs.getString("moneda"), rs.getInt("serie_id"),
                            rs.getString("tip_operatiune") != null && !rs.getString("tip_operatiune").isEmpty() ? rs.getString("tip_operatiune").charAt(0) : ' ',
                            rs.getString("deleted") != null && !rs.getString("deleted").isEmpty() ? rs.getString("deleted").charAt(0) : ' ',
                            rs.getInt("precizie"),
                            rs.getString("email"), rs.getString("pers_contact"), rs.getString("telefon")
                    );
                    cli.setClient_id(rs.getInt("client_id"));
                    rs.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return cli;
    }

    /**
     *
     * Load a client by name or cif, including deleted
     */
    public static Client findByCifOrNameIncludingDeleted(String cif, String denumire, String adresa) {
        Client client = null;

        //sanitize cif
        cif = (cif == null ? "" : cif);
        String cleanCif = "";
        if (cif.startsWith("RO")) {
            cleanCif = cif.substring(2, cif.length());
        }
        cleanCif = cif.replace(" ", "");
        String roCif = "RO" + cleanCif;

        try {
            ResultSet rs;
            // There is no deleted filter here, so the returned Client carries the row's own
            // deleted flag, which may be 'y'. The branch choice and row mapping match
            // findByCifOrName.
            if (cif != null && !cif.isEmpty() && !"-".equals(cif)) {
                rs = DBAccess.selectRows("select * from clienti where (cif=" + Common.quoteSql(cif) + " or cif=" + Common.quoteSql(cleanCif) + " or cif=" + Common.quoteSql(roCif) + ") "
                );
            } else {
                rs = DBAccess.selectRows("select * from clienti where (denumire like " + Common.quoteSql(denumire) + " and adresa like " + Common.quoteSql(adresa) + ") "
                );
            }
            if (rs.next()) {
                client = new Client(
                        rs.getString("denumire"), rs.getString("cif"), rs.getString("reg_com"),
                        rs.getString("cod_client"), rs.getString("adresa"), rs.getString("localitate"),
                        rs.getString("judet"), rs.getString("tara"), rs.getString("banca"),
                        rs.getString("IBAN"), rs.getString("cod_limba"), rs.getString("moneda"), rs.getInt("serie_id"),
                        rs.getString("tip_operatiune") != null && !rs.getString("tip_operatiune").isEmpty() ? rs.getString("tip_operatiune").charAt(0) : ' ',
                        rs.getString("deleted") != null && !rs.getString("deleted").isEmpty() ? rs.getString("deleted").charAt(0) : ' ',
                        rs.getInt("precizie"),
                        rs.getString("email"), rs.getString("pers_contact"), rs.getString("telefon")
                );
                client.setClient_id(rs.getInt("client_id"));
                rs.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return client;
    }

    /**
     * Find a client among present and deleted clients, then in invoices
     */
    public static Client findByCifOrNameInInvoices(String cif, String denumire, String adresa) {
        Client client = null;

        // first try present clients, then deleted clients
        //sanitize cif
        cif = (cif == null ? "" : cif);
        String cleanCif = "";

        // Tries active clients first, then all clients, and only then invoices, so a clienti row
        // is preferred over invoice data.
        client = findByCifOrName(cif, denumire, adresa);
        if (client == null) {
            client = findByCifOrNameIncludingDeleted(cif, denumire, adresa);
        }
        if (client == null) {

            // Example: "RO123" gives cleanCif "123" and roCif "RO123" for the invoice search on
            // client_cif.
            if (cif.startsWith("RO")) {
                cleanCif = cif.substring(2, cif.length());
            }
            cleanCif = cleanCif.replace(" ", "");
            String roCif = "RO" + cleanCif;

            try {
                ResultSet rs;
                // A code other than "" or "-" searches client_cif; otherwise client_denumire and
                // client_adresa are matched with LIKE.
                if (cif != null && !cif.isEmpty() && !"-".equals(cif)) {
                    rs = DBAccess.selectRows("select * from facturi where (client_cif=" + Common.quoteSql(cif) + " or "
                            + "client_cif=" + Common.quoteSql(cleanCif) + " or "
                            + "client_cif=" + Common.quoteSql(roCif) + ") "
                    );
                } else {
                    rs = DBAccess.selectRows("select * from facturi where (client_denumire like " + Common.quoteSql(denumire) + " and client_adresa like " + Common.quoteSql(adresa) + ") "
                    );
                }
                // Builds the client from the first invoice's client columns, with deleted fixed at
                // 'n' and the id taken from the invoice's client_id column.
                if (rs.next()) {
                    String contact = "";
                    String telefon = "";
                    // Contact and phone are read in their own try, so a SQLException there leaves
                    // them empty instead of aborting the lookup. If reading the contact fails, the
                    // phone is not read either.
                    try {
                        contact = rs.getString("client_pers_contact");
                        telefon = rs.getString("client_telefon");
                    } catch (SQLException e) {
                        // keep the empty defaults when these columns cannot be read
                    }

                    client = new Client(
                            rs.getString("client_denumire"), rs.getString("client_cif"), rs.getString("client_reg_com"),
                            rs.getString("cod_client"), rs.getString("client_adresa"), rs.getString("client_localitate"),
                            rs.getString("client_judet"), rs.getString("client_tara"), rs.getString("client_banca"),
                            rs.getString("client_IBAN"), rs.getString("cod_limba"), rs.getString("moneda"), rs.getInt("serie_id"),
                            rs.getString("tip_operatiune") != null && !rs.getString("tip_operatiune").isEmpty() ? rs.getString("tip_operatiune").charAt(0) : ' ',
                            'n',
                            rs.getInt("client_precizie"),
                            rs.getString("client_email"), contact, telefon
                    );
                    client.setClient_id(rs.getInt("client_id"));
                    rs.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        return client;
    }

    /**
     * Searches active clients, then all clients, passing an empty name. As a final step it
     * searches all clients whose code matches and whose address matches with LIKE. The result is
     * null when every step fails, and the last step is skipped when the code is empty or "-".
     */
    public static Client findByCifAndAddress(String cif, String adresa) {
        Client client = null;

        //sanitize cif
        cif = (cif == null ? "" : cif);
        String cleanCif = "";

        client = findByCifOrName(cif, "", adresa);
        if (client == null) {
            client = findByCifOrNameIncludingDeleted(cif, "", adresa);
        }
        if (client == null) {

            // Example: "RO123" gives cleanCif "123" and roCif "RO123" for the final query.
            if (cif.startsWith("RO")) {
                cleanCif = cif.substring(2, cif.length());
            }
            cleanCif = cleanCif.replace(" ", "");
            String roCif = "RO" + cleanCif;

            try {
                ResultSet rs = null;
                // This step ignores the deleted flag of the row and builds the client with deleted
                // 'n'.
                if (cif != null && !cif.isEmpty() && !"-".equals(cif)) {
                    rs = DBAccess.selectRows("select * from clienti where (cif=" + Common.quoteSql(cif) + " "
                            + "or "
                            + "cif=" + Common.quoteSql(cleanCif) + " "
                            + "or "
                            + "cif=" + Common.quoteSql(roCif) + ") "
                            + " and "
                            + "adresa like " + Common.quoteSql(adresa) + "");
                    if (rs.next()) {
                        client = new Client(
                                rs.getString("denumire"), rs.getString("cif"), rs.getString("reg_com"),
                                rs.getString("cod_client"), rs.getString("adresa"), rs.getString("localitate"),
                                rs.getString("judet"), rs.getString("tara"), rs.getString("banca"),
                                rs.getString("IBAN"), rs.getString("cod_limba"), rs.getString("moneda"), rs.getInt("serie_id"),
                                rs.getString("tip_operatiune") != null && !rs.getString("tip_operatiune").isEmpty() ? rs.getString("tip_operatiune").charAt(0) : ' ',
                                'n',
                                rs.getInt("precizie"),
                                rs.getString("email"), rs.getString("pers_contact"), rs.getString("telefon")
                        );
                        client.setClient_id(rs.getInt("client_id"));
                        rs.close();
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                return client;
            }
        }

        return client;
    }

    /**
     * Used by the finders to replace the constructor's -1 with the stored id.
     */
    public void setClient_id(int id) {
        this.clientId = id;
    }

    /**
     * Sets clientId from the first row matched by cif LIKE among non-deleted rows. When the
     * trimmed cif is empty or "-", it matches name and address with LIKE instead. clientId is left
     * unchanged when no row matches, cif must be non-null, and any SQLException propagates.
     */
    public void loadClientId() throws SQLException {

        String temp_cif = new String(cif);
        temp_cif.toLowerCase().replace("r", "");
        temp_cif.toLowerCase().replace("o", "");
        temp_cif.trim();

        //check if client already exists in db
        int id_client = 0;
        String search_client = !temp_cif.trim().isEmpty() && !temp_cif.trim().equals("-") ? "SELECT client_id FROM clienti WHERE cif LIKE " + Common.quoteSql(temp_cif) + " AND deleted = 'n' LIMIT 1"
                : "select client_id from clienti where denumire like " + Common.quoteSql(denumire) + " and adresa like " + Common.quoteSql(adresa);
        ResultSet rs = DBAccess.selectRows(search_client);
        if (rs.next()) {
            this.clientId = rs.getInt("client_id");
        }
        rs.close();
    }

    /**
     * Suggests a payment type from the three newest incasari rows, ordered by rowid. whereIncasare
     * is an SQL condition pasted into the query as is and must be non-null; an empty one becomes "
     * 1=1 ". With a client, rows must have its exact name and a cif_client ending in its cif, so
     * "123" also matches "RO123".
     */
    public static String getMostUsedTipIncasare(Client client, String whereIncasare) {
        String whereClient = " 1=1 ";
        whereIncasare = (whereIncasare.isEmpty() ? " 1=1 " : whereIncasare);

        Object[] params = null;
        if (client != null) {
            whereClient = "denumire_client = ? AND cif_client LIKE ?";
            params = new Object[]{client.getDenumire(), "%" + client.getCif()};
        } else {
            params = new Object[0];
        }

        String incasare = "";
        LinkedList<String> list = new LinkedList<>();

        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT tip_incasare"
                    + " FROM incasari WHERE " + whereClient + " AND " + whereIncasare
                    + " ORDER BY rowid DESC LIMIT 3", params);
            while (rs.next()) {
                list.add(rs.getString("tip_incasare"));
            }
            rs.close();
        } catch (Exception ex) {
            // A failed query is printed and leaves the list empty, so it is handled like finding
            // no rows.
            ex.printStackTrace();
        }

        // With no rows for a client, the search runs once more without the client filter; with no
        // client at all, the result is "".
        if (list.size() < 1) {
            if (client == null) {
                return "";
            } else {
                return getMostUsedTipIncasare((Client)null, whereIncasare);
            }
        } else {
            // With one or two rows, the newest one wins.
            if (list.size() < 3) {
                return list.getFirst();
            } else {
                // With three rows, a value seen at least twice wins, and three different values
                // give the newest. Matching ignores letter case. Example, newest first: [card,
                // cash, cash] returns cash, [cash, card, cash] returns cash, [a, b, c] returns a.
                if (list.getFirst().equalsIgnoreCase(list.get(1))
                        && list.getFirst().equalsIgnoreCase(list.getLast())
                        && list.get(1).equalsIgnoreCase(list.getLast())) {
                    //first three are the same
                    return list.getFirst();
                } else if (!list.getFirst().equalsIgnoreCase(list.get(1))
                        && !list.getFirst().equalsIgnoreCase(list.getLast())
                        && !list.get(1).equalsIgnoreCase(list.getLast())) {

                    //all three are different
                    return list.getFirst();
                } else if (list.getFirst().equalsIgnoreCase(list.get(1))) {

                    //first two are the same
                    return list.getFirst();
                } else if (list.getFirst().equalsIgnoreCase(list.getLast())) {

                    //first one is similar with third one
                    return list.getFirst();
                } else if (list.get(1).equalsIgnoreCase(list.getLast())) {

                    //second and third are the same
                    return list.getLast();
                }

            }
        }
        return incasare;
    }

    /**
     * @return the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * @param getType the provider to set
     */
    public void setProvider(String getType) {
        this.provider = getType;
    }
}
