/*
 * Maps one row of the incasari table, a payment with an optional printed receipt, to a mutable
 * Java object and writes it back with SQL text run through DBAccess. Objects come either from the
 * constructors, where the full ones mark the record as unsaved with id -1, or from the static
 * loaders. The loaders read columns by name, round the amount to the client's precision and
 * rebuild a Client from the client columns stored on the payment row. save() picks INSERT or
 * UPDATE from the id, and for receipts flagged 'y' it also raises the increment of the series row
 * in serii. The static aggregate methods sum non-cancelled collected amounts over a date range,
 * and another returns what is left of a payment after the amounts linked to invoices in
 * incasari_facturi.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.frames.JDialogIncasariPaginare;

/**
 * The fields mirror the incasari columns. The client is held as a Client object, while email,
 * contact person and phone also have their own fields, which save() writes directly.
 */
public class Incasare extends SBBase {

    /**
     * Database key; zero or below means the row has not been inserted yet, which is the test
     * save() uses to choose INSERT over UPDATE.
     */
    private int incasareId;
    /**
     * Key of the serii row; save() passes it to Common.getNrFactura and uses it to raise that
     * series' increment.
     */
    private int serieId;
    private int flagId;
    private int configuratieId;
    /**
     * Written to the iban_id column; the nine-argument constructor fills it from its _fact_id
     * parameter.
     */
    private int ibanId;
    /**
     * Kept as plain text and never parsed here; the loaders copy the raw data_incasare column into
     * it.
     */
    private String dataIncasare;
    private String serie;
    /**
     * Numarul chitantei
     */
    private String numar;
    private String moneda;
    private String codLimba;
    private String text;
    private String textTradus;
    private String serieNumarFactura;
    private String regComClient;
    private String clientEmail;
    private String clientPersContact, clientTelefon;
    /**
     * Determina daca se printeaza chitanta sau nu.
     */
    private char chitanta;
    /**
     * Determina daca incasarea a fost anulata sau nu.
     */
    private char anulata = 'n';
    private int printId;
    /**
     * Determina valoarea totala a chitantei.
     */
    private double valoare;
    /**
     * This is the amount that sumIncasari and getIncasariPerLuna add up, unlike valoare, which the
     * loaders round and getValoareNefacturataIncasare reduces by the invoice amounts.
     */
    private double vValoareIncasata;
    private double curs;
    /**
     * Clientul pentru care este incasarea
     */
    private Client client;
    /**
     * Written to the tip_incasare column on both insert and update.
     */
    private String tipIncasare;
    /**
     * From here to saveIncasare the fields are in-memory state only: save() neither reads nor
     * writes them, and the loaders leave them at their defaults.
     */
    private boolean incasareMultipla;
    private boolean emisaRapoarte = false;
    private ArrayList<JDialogIncasariPaginare.IncasarePerFactura> incFact;
    private IncasareMultiplaValue incasareMultiplaValue;
    private boolean saveIncasare = true;

    /**
     * Leaves client null, and save() dereferences client, so set a Client before saving an object
     * built this way.
     */
    public Incasare() {
    }

    /**
     * Constructor cu toate datele incasarii, fara factura de referinta
     * @param _serie_id
     * @param _data_incasare
     * @param _serie
     * @param _numar
     * @param _moneda
     * @param _cod_limba
     * @param _chitanta
     * @param _anulata
     * @param _valoare
     * @param _v_valoare_incasata
     * @param _curs
     * @param _configuratie_id
     * @param _flag_id
     * @param _iban_id1
     * @param _client
     * @param _text
     * @param _text_tradus
     * @param print_id
     * @param tipIncasare
     */
    public Incasare(int _serie_id, String _data_incasare, String _serie, String _numar,
            String _moneda, String _cod_limba, char _chitanta, char _anulata, double _valoare,
            double _v_valoare_incasata, double _curs, int _configuratie_id, int _flag_id, int _iban_id1,
            Client _client, String _text, String _text_tradus, int print_id, String tipIncasare, String _client_email, String _client_pers_contact, String _client_telefon) {
        // Used by both loaders; serieNumarFactura and regComClient stay null here, so callers set
        // them afterwards, as the loaders do.
        setSerie_id(_serie_id);
        setData_incasare(_data_incasare);
        setSerie(_serie);
        setNumar(_numar);
        setMoneda(_moneda);
        setCod_limba(_cod_limba);
        setChitanta(_chitanta);
        setAnulata(_anulata);
        setValoare(_valoare);
        setV_valoare_incasata(_v_valoare_incasata);
        setCurs(_curs);

        // Id -1 marks the object as unsaved so save() takes the INSERT branch; the loaders
        // overwrite it afterwards with the real key.
        setIncasare_id(-1);
        setConfiguratie_id(_configuratie_id);
        setFlag_id(_flag_id);
        setIban_id1(_iban_id1);
        setClient(_client);
        setText(_text);
        setText_tradus(_text_tradus);

        setPrint_id(print_id);

        setClient_email(_client_email);
        setClient_pers_contact(_client_pers_contact);
        setClient_telefon(_client_telefon);
        setTipIncasare(tipIncasare);
    }

    /**
     * Constructor ce ia parametrii factura de referita pentru incasare
     *
     * @param _serie_id
     * @param _data_incasare
     * @param _serie
     * @param _numar
     * @param _moneda
     * @param _cod_limba
     * @param _chitanta
     * @param _anulata
     * @param _valoare
     * @param _v_valoare_incasata
     * @param _curs
     * @param _configuratie_id
     * @param _flag_id
     * @param _iban_id1
     * @param _client
     * @param _text
     * @param _text_tradus
     * @param _serie_numar_factura
     * @param print_id
     */
    public Incasare(int _serie_id, String _data_incasare, String _serie, String _numar,
            String _moneda, String _cod_limba, char _chitanta, char _anulata, double _valoare,
            double _v_valoare_incasata, double _curs, int _configuratie_id, int _flag_id, int _iban_id1,
            Client _client, String _text, String _text_tradus, String _serie_numar_factura, int print_id, String tipIncasare, String _client_email, String _client_pers_contact, String _client_telefon) {
        // Same as the other full constructor plus the invoice reference; note that
        // _serie_numar_factura comes before print_id in the argument order.
        setSerie_id(_serie_id);
        setData_incasare(_data_incasare);
        setSerie(_serie);
        setNumar(_numar);
        setMoneda(_moneda);
        setCod_limba(_cod_limba);
        setChitanta(_chitanta);
        setAnulata(_anulata);
        setValoare(_valoare);
        setV_valoare_incasata(_v_valoare_incasata);
        setCurs(_curs);
        setIncasare_id(-1);
        setConfiguratie_id(_configuratie_id);
        setFlag_id(_flag_id);
        setIban_id1(_iban_id1);
        setClient(_client);
        setText(_text);
        setText_tradus(_text_tradus);
        setSerie_numar_factura(_serie_numar_factura);
        setPrint_id(print_id);
        setTipIncasare(tipIncasare);
        setClient_email(_client_email);
        setClient_pers_contact(_client_pers_contact);
        setClient_telefon(_client_telefon);
    }

    /**
     * Constructor pentru chitanta
     *
     * @param id
     * @param serie
     * @param limba
     * @param moneda
     * @param numar
     * @param valoare
     * @param data_incasare
     */
    public Incasare(int id, String serie, String limba, String moneda, String numar, double valoare, String data_incasare) {
        // Fills only the fields that getChitanta(int) reads. client stays null, so save() cannot
        // be used on such an object until a Client is set.
        setIncasare_id(id);
        setSerie(serie);
        setCod_limba(limba);
        setMoneda(moneda);
        setNumar(numar);
        setValoare(valoare);
        setData_incasare(data_incasare);
    }

    /**
     * Like the receipt constructor, plus the chitanta flag; the _fact_id argument is stored in the
     * iban field and comes back from getIban_id1().
     */
    public Incasare(int id, String serie, String limba, String moneda, String numar, double valoare, String data_incasare, int _fact_id, char _chitanta) {
        setIncasare_id(id);
        setSerie(serie);
        setCod_limba(limba);
        setMoneda(moneda);
        setNumar(numar);
        setValoare(valoare);
        setData_incasare(data_incasare);
        setIban_id1(_fact_id);
        setChitanta(_chitanta);
    }

    /**
     * Salvare incasarii in baza de date
     * @throws SQLException 
     */
    public void save() throws SQLException {
        // A non-positive id means a new row. The number is taken from Common.getNrFactura for the
        // series right here, replacing whatever numar held before.
        if (getIncasare_id() <= 0) {
            setNumar(Common.getNrFactura(getSerie_id()));
            // Strings are passed through Common.quoteSql, while numbers go in as written and the
            // two flag characters are wrapped in single quotes. The client columns come from the
            // Client object, so a null client throws NullPointerException before any SQL runs.
            String query = "INSERT INTO incasari(data_incasare,serie_id,serie,numar,chitanta,v_valoare_incasata,valoare,moneda,curs,"
                    + "cod_limba,anulata,iban_id,configuratie_id,flag_id,denumire_client,adresa_client,"
                    + "localitate_client,judet_client,cif_client,precizie_client,"
                    + "text,text_tr,serie_numar_factura,print_id,tip_incasare,reg_com_client,client_email,client_pers_contact,client_telefon) VALUES ("
                    + Common.quoteSql(dataIncasare) + ", " + getSerie_id() + ", " + Common.quoteSql(getSerie()) + ", "
                    + Common.quoteSql(getNumar()) + ", '" + getChitanta() + "', " + getV_valoare_incasata() + ", " + getValoare() + ", "
                    + Common.quoteSql(getMoneda()) + ", " + getCurs() + ", " + Common.quoteSql(getCod_limba()) + ", '" + getAnulata() + "'," + getIban_id1() + ", "
                    + getConfiguratie_id() + ", " + getFlag_id() + ", " + Common.quoteSql(getClient().getDenumire()) + ", "
                    + Common.quoteSql(client.getAdresa()) + ", " + Common.quoteSql(client.getLocalitate()) + ", "
                    + Common.quoteSql(client.getJudet()) + ", " + Common.quoteSql(client.getCif()) + "," +
                    +client.getPrecizie() + "," + Common.quoteSql(getText()) + ", " + Common.quoteSql(getText_tradus()) + ", "
                    + Common.quoteSql(getSerie_numar_factura()) + "," + printId + "," + Common.quoteSql(getTipIncasare()) + "," + Common.quoteSql(client.getReg_com()) + ", "
                    + Common.quoteSql(getClient_email()) + ", " + Common.quoteSql(getClient_pers_contact()) + ", " + Common.quoteSql(getClient_telefon()) + ")";
            // DBAccess.selectUid runs the statement; its return value is not used.
            DBAccess.selectUid(query);
            // Takes the highest incasare_id in the table as the key of the row just inserted.
            query = "SELECT incasare_id FROM incasari ORDER BY incasare_id DESC LIMIT 1";
            ResultSet rs = DBAccess.selectRows(query);

            // With no row returned, the id keeps its previous non-positive value.
            if (rs.next()) {
                setIncasare_id(rs.getInt("incasare_id"));
            }
            rs.close();

            /**
             * crestem increment pentru incasare
             */
            if (chitanta == 'y') {
                query = "UPDATE serii SET increment = increment + 1 WHERE serie_id = " + serieId;
                DBAccess.selectUid(query);
            }
        } else {
            // The UPDATE text is built now from the current field values but runs only after the
            // series check below. The contact fields are read here directly rather than through
            // their getters, which gives the same values.
            String query = "update incasari set data_incasare="
                    + Common.quoteSql(dataIncasare) + ",serie_id=" + getSerie_id()
                    + ",serie=" + Common.quoteSql(getSerie()) + ",numar=" + Common.quoteSql(getNumar())
                    + ",chitanta=" + Common.quoteSql(getChitanta() + "") + ",v_valoare_incasata=" + getV_valoare_incasata() + ",valoare="
                    + getValoare() + ",moneda=" + Common.quoteSql(getMoneda())
                    + ",curs=" + getCurs() + ",cod_limba="
                    + Common.quoteSql(getCod_limba()) + ",anulata=" + "'" + getAnulata() + "'" + ",iban_id=" + getIban_id1()
                    + ",configuratie_id=" + getConfiguratie_id() + ",flag_id=" + getFlag_id() + ",denumire_client="
                    + Common.quoteSql(getClient().getDenumire()) + ",adresa_client=" + Common.quoteSql(client.getAdresa()) + ","
                    + "localitate_client=" + Common.quoteSql(client.getLocalitate()) + ",judet_client=" + Common.quoteSql(client.getJudet())
                    + ",cif_client=" + Common.quoteSql(client.getCif()) + ",precizie_client=" + client.getPrecizie()
                    + ",text=" + Common.quoteSql(getText()) + ",text_tr=" + Common.quoteSql(getText_tradus())
                    + ",serie_numar_factura=" + Common.quoteSql(getSerie_numar_factura()) + ",print_id=" + printId + ",reg_com_client=" + Common.quoteSql(client.getReg_com()) + ", "
                    + "client_email=" + Common.quoteSql(clientEmail) + ", client_pers_contact=" + Common.quoteSql(clientPersContact) + ", "
                    + "client_telefon=" + Common.quoteSql(clientTelefon) + ", tip_incasare=" + Common.quoteSql(getTipIncasare())
                    + " where incasare_id ="
                    + getIncasare_id();
            int increment = 0;
            // Nothing is incremented when no serii row exists for serieId.
            ResultSet rs = DBAccess.selectRows("select increment from serii where serie_id=" + serieId);
            if (rs.next()) {
                // The increment happens only while the stored numar still equals what
                // Common.getNrFactura returns for the series, so repeated saves of the same
                // receipt do not keep advancing it. When chitanta is 'y', numar must be non-null
                // because equals is called on it.
                if (chitanta == 'y' && numar.equals(Common.getNrFactura(serieId))) {
                    /**
                     * Crestem increment doar daca valoarea din campul numar e
                     * corecta, i.e. este inca acolo
                     */
                    DBAccess.selectUid("UPDATE serii SET increment = increment + 1 WHERE serie_id = " + serieId);
                }
            }
            rs.close();

            // The record update runs after the counter step, so an exception here comes after any
            // increment has already been applied.
            DBAccess.selectUid(query);

            String s = "UPDATE incasri_facturi !!!! ";

        }

    }

    /**
     * Sterge relatia de incasare-factura
     */
    public void deleteFacturi() {
        // Removes every incasari_facturi link of this payment through a bound parameter. An
        // SQLException is printed and swallowed, so callers get no sign of failure.
        try {
            String query = "delete from incasari_facturi where incasare_id =?";
            DBAccess.selectUidWithParams(query, new Object[]{getIncasare_id()});
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return the incasare_id
     */
    public int getIncasare_id() {
        return incasareId;
    }

    /**
     * @param incasare_id the incasare_id to set
     */
    public void setIncasare_id(int incasare_id) {
        this.incasareId = incasare_id;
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
     * @return the data_incasare
     */
    public String getData_incasare() {
        return dataIncasare;
    }

    /**
     * @param data_incasare the data_incasare to set
     */
    public void setData_incasare(String data_incasare) {
        this.dataIncasare = data_incasare;
    }

    /**
     * @return the serie
     */
    public String getSerie() {
        return serie;
    }

    /**
     * @param serie the serie to set
     */
    public void setSerie(String serie) {
        this.serie = serie;
    }

    /**
     * @return the numar
     */
    public String getNumar() {
        return numar;
    }

    /**
     * @param numar the numar to set
     */
    public void setNumar(String numar) {
        this.numar = numar;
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
     * @return the chitanta
     */
    public char getChitanta() {
        return chitanta;
    }

    /**
     * @param chitanta the chitanta to set
     */
    public void setChitanta(char chitanta) {
        this.chitanta = chitanta;
    }

    /**
     * @return the anulata
     */
    public char getAnulata() {
        return anulata;
    }

    /**
     * @param anulata the anulata to set
     */
    public void setAnulata(char anulata) {
        this.anulata = anulata;
    }

    /**
     * @return the valoare
     */
    public double getValoare() {
        return valoare;
    }

    /**
     * @param valoare the valoare to set
     */
    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public double getV_valoare_incasata() {
        return vValoareIncasata;
    }

    public void setV_valoare_incasata(double v_valoare_incasata) {
        this.vValoareIncasata = v_valoare_incasata;
    }

    /**
     * @return the curs
     */
    public double getCurs() {
        return curs;
    }

    /**
     * @param curs the curs to set
     */
    public void setCurs(double curs) {
        this.curs = curs;
    }

    /**
     * @return the flag_id
     */
    public int getFlag_id() {
        return flagId;
    }

    /**
     * @param flag_id the flag_id to set
     */
    public void setFlag_id(int flag_id) {
        this.flagId = flag_id;
    }

    /**
     * @return the configuratie_id
     */
    public int getConfiguratie_id() {
        return configuratieId;
    }

    /**
     * @param configuratie_id the configuratie_id to set
     */
    public void setConfiguratie_id(int configuratie_id) {
        this.configuratieId = configuratie_id;
    }

    /**
     * @return the iban_id1
     */
    public int getIban_id1() {
        return ibanId;
    }

    /**
     * @param iban_id1 the iban_id1 to set
     */
    public void setIban_id1(int iban_id1) {
        this.ibanId = iban_id1;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the text_tradus
     */
    public String getText_tradus() {
        return textTradus;
    }

    /**
     * @param text_tradus the text_tradus to set
     */
    public void setText_tradus(String text_tradus) {
        this.textTradus = text_tradus;
    }

    /**
     * @return the client
     */
    public Client getClient() {
        return client;
    }

    /**
     * @param client the client to set
     */
    public void setClient(Client client) {
        // Stores the reference; save() reads name, address, locality, county, tax code, precision
        // and registration number from it when it runs.
        this.client = client;
    }

    /**
     * @return the reg_com_client
     */
    public String getReg_com_client() {
        return regComClient;
    }

    /**
     * @param reg_com_client the reg_com_client to set
     */
    public void setReg_com_client(String reg_com_client) {
        // Filled by the loaders, but save() writes reg_com_client from the Client object, not from
        // this field.
        this.regComClient = reg_com_client;
    }

    /**
     * Loads only the receipt fields, with data_incasare formatted by SQLite strftime as
     * day/month/four-digit year. Returns null when no row matches or the query fails.
     */
    public static Incasare getChitanta(int id) {

        try {
            ResultSet rs = DBAccess.selectRows("select serie,cod_limba,moneda,numar,valoare,strftime('%d/%m/%Y',data_incasare) as data from incasari where incasare_id=" + id);
            if (!rs.next()) {
                rs.close();
                return null;
            }

            // The result has no client, chitanta flag or series key.
            Incasare c = new Incasare(id, rs.getString("serie"), rs.getString("cod_limba"), rs.getString("moneda"), rs.getString("numar"), rs.getDouble("valoare"), rs.getString("data"));

            rs.close();

            return c;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * @return the serie_numar_factura
     */
    public String getSerie_numar_factura() {
        return serieNumarFactura;
    }

    /**
     * @param serie_numar_factura the serie_numar_factura to set
     */
    public void setSerie_numar_factura(String serie_numar_factura) {
        this.serieNumarFactura = serie_numar_factura;
    }

    /**
     * @return the print_id
     */
    public int getPrint_id() {
        return printId;
    }

    /**
     * @param print_id the print_id to set
     */
    public void setPrint_id(int print_id) {
        this.printId = print_id;
    }

    /**
     * @return the client_email
     */
    public String getClient_email() {
        return clientEmail;
    }

    /**
     * @param client_email the client_email to set
     */
    public void setClient_email(String client_email) {
        this.clientEmail = client_email;
    }

    /**
     * @return the client_pers_contact
     */
    public String getClient_pers_contact() {
        return clientPersContact;
    }

    /**
     * @param client_pers_contact the client_pers_contact to set
     */
    public void setClient_pers_contact(String client_pers_contact) {
        this.clientPersContact = client_pers_contact;
    }

    /**
     * @return the client_telefon
     */
    public String getClient_telefon() {
        return clientTelefon;
    }

    /**
     * @param client_telefon the client_telefon to set
     */
    public void setClient_telefon(String client_telefon) {
        this.clientTelefon = client_telefon;
    }

    public String getTipIncasare() {
        return tipIncasare;
    }

    public void setTipIncasare(String tipIncasare) {
        this.tipIncasare = tipIncasare;
    }

    public boolean isIncasareMultipla() {
        return incasareMultipla;
    }

    public void setIncasareMultipla(boolean incasareMultipla) {
        this.incasareMultipla = incasareMultipla;
    }

    public boolean isEmisaRapoarte() {
        return emisaRapoarte;
    }

    public void setEmisaRapoarte(boolean emisaRapoarte) {
        this.emisaRapoarte = emisaRapoarte;
    }

    /**
     * Metoda statica pentru a intoarce o incasare (o chitanta/un ordin de plata)
     * @param id incasare_id
     * @return obiectul Incasare sau null
     */
    public static Incasare get(final int id) {
        // The id goes in as a bound parameter to the full-column loader, so the result carries the
        // client data and every stored flag.
        return loadIncasare("select * from incasari where incasare_id=?", new Object[]{id});
    }

    /**
     * Incarca prima incasare intoarsa de interogare
     *
     * @param query
     * @param params
     * @return obiectul Incasare sau null
     */
    public static Incasare loadIncasare(String query, Object[] params) {
        // Only the first row is used; any further rows are ignored and the result set is closed.
        try {
            ResultSet rezSet = DBAccess.selectRowsWithParams(query, params);
            if (!rezSet.next()) {
                rezSet.close();
                return null;
            }
            // Precision is raised to at least two decimals: a stored 0 or 1 becomes 2, while 3
            // stays 3.
            int precizie = rezSet.getInt("precizie_client");
            precizie = precizie < 2 ? 2 : precizie;
            // BigDecimal.valueOf uses the double's shortest decimal form before HALF_UP rounding:
            // 10.005 at precision 2 becomes 10.01, and 7.125 at precision 3 stays 7.125.
            BigDecimal initVal = BigDecimal.valueOf(rezSet.getDouble("valoare"));
            initVal = initVal.setScale(precizie, RoundingMode.HALF_UP);
            BigDecimal fechivalent = BigDecimal.valueOf(rezSet.getDouble("v_valoare_incasata"));
            fechivalent = fechivalent.setScale(precizie, RoundingMode.HALF_UP);
            String client = rezSet.getString("denumire_client");
            String serie = rezSet.getString("serie");
            String numar = rezSet.getString("numar");
            String dataincasare = "";
            double fcurs = rezSet.getDouble("curs");
            // A failure reading the date is printed and the date stays an empty string, so the
            // rest of the row still loads.
            try {
                dataincasare = rezSet.getString("data_incasare");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String moneda = rezSet.getString("moneda");

            // The Client is rebuilt from the copied client columns on the payment row, using the
            // raised precision.
            Client cl = new Client(client, rezSet.getString("adresa_client"), rezSet.getString("localitate_client"),
                    rezSet.getString("judet_client"), rezSet.getString("cif_client"), precizie,
                    rezSet.getString("reg_com_client"));
            // Email is set on the Client here as well as on the payment's own field.
            cl.setEmail(rezSet.getString("client_email"));

            // chitanta and anulata take the first character of their columns, so those columns
            // must be non-null and non-empty. valoare is passed rounded, while v_valoare_incasata
            // is passed as read.
            Incasare c = new Incasare(rezSet.getInt("serie_id"), dataincasare, serie, numar,
                    moneda, rezSet.getString("cod_limba"), rezSet.getString("chitanta").charAt(0),
                    rezSet.getString("anulata").charAt(0), initVal.doubleValue(), rezSet.getDouble("v_valoare_incasata"),
                    fcurs, rezSet.getInt("configuratie_id"), rezSet.getInt("flag_id"),
                    rezSet.getInt("iban_id"), cl, rezSet.getString("text"),
                    rezSet.getString("text_tr"), rezSet.getInt("print_id"), rezSet.getString("tip_incasare"),
                    rezSet.getString("client_email"), rezSet.getString("client_pers_contact"),
                    rezSet.getString("client_telefon"));
            // The constructor sets the id to -1, so the real key must be written afterwards;
            // without it a later save() would insert a new row.
            c.setIncasare_id(rezSet.getInt("incasare_id"));
            c.setSerie_numar_factura(rezSet.getString("serie_numar_factura"));
            c.setReg_com_client(rezSet.getString("reg_com_client"));

            rezSet.close();
            return c;

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Incarca toate incasarile intoarse de interogare
     *
     * @param query
     * @param params
     * @return lista de incasari
     */
    public static ArrayList<Incasare> loadIncasari(String query, Object[] params) {
        // Maps every row the same way loadIncasare maps the first. On an SQLException the rows
        // built so far are returned, so an empty list means either no match or an early failure.
        ArrayList<Incasare> rezList = new ArrayList<>();
        try {
            ResultSet rezSet = DBAccess.selectRowsWithParams(query, params);
            while (rezSet.next()) {
                int precizie = rezSet.getInt("precizie_client");
                precizie = precizie < 2 ? 2 : precizie;
                BigDecimal initVal = BigDecimal.valueOf(rezSet.getDouble("valoare"));
                initVal = initVal.setScale(precizie, RoundingMode.HALF_UP);
                BigDecimal fechivalent = BigDecimal.valueOf(rezSet.getDouble("v_valoare_incasata"));
                fechivalent = fechivalent.setScale(precizie, RoundingMode.HALF_UP);
                String client = rezSet.getString("denumire_client");
                String serie = rezSet.getString("serie");
                String numar = rezSet.getString("numar");
                String dataincasare = "";
                double fcurs = rezSet.getDouble("curs");
                try {
                    dataincasare = rezSet.getString("data_incasare");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String moneda = rezSet.getString("moneda");

                // Unlike the single-row loader, no email is set on this Client; it is kept only on
                // the payment's own field.
                Client cl = new Client(client, rezSet.getString("adresa_client"), rezSet.getString("localitate_client"),
                        rezSet.getString("judet_client"), rezSet.getString("cif_client"), precizie,
                        rezSet.getString("reg_com_client"));

                Incasare c = new Incasare(rezSet.getInt("serie_id"), dataincasare, serie, numar,
                        moneda, rezSet.getString("cod_limba"), rezSet.getString("chitanta").charAt(0),
                        rezSet.getString("anulata").charAt(0), initVal.doubleValue(), rezSet.getDouble("v_valoare_incasata"),
                        fcurs, rezSet.getInt("configuratie_id"), rezSet.getInt("flag_id"),
                        rezSet.getInt("iban_id"), cl, rezSet.getString("text"),
                        rezSet.getString("text_tr"), rezSet.getInt("print_id"), rezSet.getString("tip_incasare"),
                        rezSet.getString("client_email"), rezSet.getString("client_pers_contact"),
                        rezSet.getString("client_telefon"));
                c.setIncasare_id(rezSet.getInt("incasare_id"));
                c.setSerie_numar_factura(rezSet.getString("serie_numar_factura"));
                c.setReg_com_client(rezSet.getString("reg_com_client"));

                rezList.add(c);
            }
            rezSet.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return rezList;
    }

    /**
     * Functie ce intoarce intr-un obiect BigDecimal incasarile dintr-un interval
     *
     * @param start
     * @param end
     * @return
     * @throws SQLException
     */
    public static BigDecimal sumIncasari(Date start, Date end) throws SQLException {

        // Counts only rows with anulata 'n' and sums v_valoare_incasata. BETWEEN includes both
        // ends, and both bounds pass through Common.isoDateFormat and SQLite date().
        ResultSet rs = DBAccess.selectRowsWithParams(
                "SELECT SUM(i.v_valoare_incasata) AS val FROM incasari AS i "
                + "WHERE i.anulata = 'n' AND i.data_incasare BETWEEN date(?) AND date(?) ",
                new Object[]{Common.isoDateFormat.format(start), Common.isoDateFormat.format(end)});

        // An aggregate without GROUP BY returns one row even when nothing matches. SUM is then
        // NULL, getDouble reads it as 0, and the method returns 0.0; the ZERO fallback below
        // applies only if no row comes back. SQLExceptions propagate to the caller.
        if (rs.next()) {
            BigDecimal val = BigDecimal.valueOf(rs.getDouble("val"));
            rs.close();
            return val;
        }
        rs.close();

        return BigDecimal.ZERO;
    }

    /**
     * Incasarile neanulate dintr-un interval, insumate pe fiecare luna
     */
    public static LinkedHashMap<Date, BigDecimal> getIncasariPerLuna(Date start, Date end) throws SQLException, ParseException {

        // LinkedHashMap keeps the rows in the order the query returns them; the query has no ORDER
        // BY.
        LinkedHashMap<Date, BigDecimal> list = new LinkedHashMap<>();
        // Groups by year and month and labels each group with the first day of its month. For
        // example, non-cancelled payments of 40 and 60 in one month give a single entry keyed by
        // that first day with the value 100. Months without payments get no entry.
        ResultSet rs = DBAccess.selectRowsWithParams(
                "SELECT SUM(i.v_valoare_incasata) AS val, strftime('%Y-%m-01', i.data_incasare) AS data "
                + "FROM incasari AS i "
                + "WHERE i.anulata = 'n' AND i.data_incasare BETWEEN date(?) AND date(?) "
                + "GROUP BY strftime('%Y-%m', i.data_incasare)",
                new Object[]{Common.isoDateFormat.format(start), Common.isoDateFormat.format(end)});

        while (rs.next()) {
            // The month label is parsed with Common.isoDateFormat; a ParseException propagates to
            // the caller.
            list.put(Common.isoDateFormat.parse(rs.getString("data")), BigDecimal.valueOf(rs.getDouble("val")));
        }

        rs.close();
        return list;
    }

    /**
     * Functie ce intoarce valoarea nefacturata a unei incasari (valoare integrala - valoare de pe facturi)
     *
     * @param incasareId ID-ul incasarii
     * @return returneaza valoarea de pe incasare la care a fost scazuta valoarea
     * trecuta pe facturi
     */
    public static BigDecimal getValoareNefacturataIncasare(final int incasareId) {

        // These defaults give 0.00 when the payment does not exist or the query fails.
        BigDecimal valoare = BigDecimal.ZERO;
        int precizie = 2;

        try {
            // The id is bound twice, once for the subquery and once for the outer row. ifnull
            // turns a payment with no invoice links into its full valoare.
            ResultSet rs = DBAccess.selectRowsWithParams(
                    "SELECT (valoare - ifnull((SELECT sum(val_factura) FROM incasari_facturi WHERE incasare_id=?), 0)) as valoareRamasa, "
                    + "precizie_client FROM incasari WHERE incasare_id=?",
                    new Object[]{incasareId, incasareId});
            if (rs.next()) {
                // Example: valoare 100 with linked amounts of 30 and 45.5 gives 24.5, which is
                // returned as 24.50 at precision 2.
                valoare = rs.getBigDecimal("valoareRamasa");
                precizie = rs.getInt("precizie_client");
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // The stored precision is used as is, without the minimum of two the loaders apply; a
        // precision of 0 would round 24.5 up to 25.
        valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
        return valoare;
    }

    /**
     * @return the incFact
     */
    public ArrayList<JDialogIncasariPaginare.IncasarePerFactura> getIncFact() {
        return incFact;
    }

    /**
     * @param incFact the incFact to set
     */
    public void setIncFact(ArrayList<JDialogIncasariPaginare.IncasarePerFactura> incFact) {
        // Stores the caller's list reference, so later changes to that list are seen through
        // getIncFact.
        this.incFact = incFact;
    }

    /**
     * @return the incasareMultiplaValue
     */
    public IncasareMultiplaValue getIncasareMultiplaValue() {
        return incasareMultiplaValue;
    }

    /**
     * @param incasareMultiplaValue the incasareMultiplaValue to set
     */
    public void setIncasareMultiplaValue(IncasareMultiplaValue incasareMultiplaValue) {
        this.incasareMultiplaValue = incasareMultiplaValue;
    }

    /**
     * Valoarea unei incasari, impreuna cu tipul ei
     */
    public static class IncasareMultiplaValue {

        /**
         * Named codes for the type field. The constructor and setType accept any int, and these
         * two are the only ones named.
         */
        public static final int TYPE_VALUE = 1;
        public static final int TYPE_INVOICE = 2;
        private int incasareId;
        private BigDecimal valoare;
        private int type;

        public IncasareMultiplaValue() {
        }

        public IncasareMultiplaValue(int inacasareId, BigDecimal valoare, int type) {
            this.incasareId = inacasareId;
            this.valoare = valoare;
            this.type = type;
        }

        /**
         * @return the incasareId
         */
        public int getInacasareId() {
            return incasareId;
        }

        /**
         * @param inacasareId the incasareId to set
         */
        public void setInacasareId(int inacasareId) {
            this.incasareId = inacasareId;
        }

        /**
         * @return the valoare
         */
        public BigDecimal getValoare() {
            return valoare;
        }

        /**
         * @param valoare the valoare to set
         */
        public void setValoare(BigDecimal valoare) {
            this.valoare = valoare;
        }

        /**
         * @return the type
         */
        public int getType() {
            return type;
        }

        /**
         * @param type the type to set
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Defaults to true and is not read by save() or any other method here.
     */
    public boolean isSaveIncasare() {
        return saveIncasare;
    }

    public void setSaveIncasare(boolean saveIncasare) {
        this.saveIncasare = saveIncasare;
    }
}
