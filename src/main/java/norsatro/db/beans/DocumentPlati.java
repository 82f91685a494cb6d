/*
 * Holds one payment document and maps it to the documente_plati table. Its amounts are kept in the
 * document currency alongside their converted values, together with its dates, VAT rate and a
 * snapshot of the supplier. The full constructor derives the v_ amounts through convertToRon. save
 * inserts or updates the row, registers the supplier through Furnizor.saveIfNew and, after an
 * insert, reads back the new id so a later save updates the same row. The static getters each
 * build a query and share loadDocument, which fills a fresh instance from the first matching row
 * and looks up the VAT percent separately.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class DocumentPlati {

    /**
     * Row key in documente_plati; 0 or less means the document has not been stored yet, which
     * makes save insert instead of update.
     */
    private int documente_id;
    private String serieNumar;
    private String moneda;
    private String cod_limba;
    private String explicatie;
    private String operatiune;
    private String tipPlati;
    /**
     * valoare, valoare_TVA and valoare_totala are in the currency named by moneda; the v_
     * counterparts below hold the same amounts after convertToRon.
     */
    private BigDecimal valoare_totala;
    private BigDecimal valoare;
    private BigDecimal valoare_TVA;
    private BigDecimal v_valoare_totala;
    private BigDecimal v_valoare;
    private BigDecimal v_valoare_TVA;
    /**
     * Multiplier from moneda to RON; convertToRon ignores it when moneda is "RON".
     */
    private BigDecimal curs_schimb;
    /**
     * cota_TVA is the percent that loadDocument reads from cote_tva.procent, while cota_TVA_id is
     * the key that save writes as tva_id.
     */
    private int cota_TVA;
    private int cota_TVA_id;
    /**
     * Written to the precizie column on every insert and update.
     */
    private int precizie=2;    
    
    private char anulata;
    private char platita;
    private int termen_plata;
    private String data_emiterii;
    private String data_scadentei;
    private Furnizor furnizor;

    public DocumentPlati(){
    }
    
    /**
     * Sets the id and the payment term to 0, so a later save inserts. curs and mon are stored
     * before the three convertToRon calls because the conversion reads both fields, and mon must
     * not be null. Example: valoare 100 plus VAT 19 gives a total of 119 EUR; at curs 4.9 that
     * yields v_valoare_totala 583.1.
     */
    public DocumentPlati(String numar, BigDecimal val_totala, BigDecimal val, BigDecimal val_TVA, int cota, int cota_id, String mon, Furnizor f, char anulat, String data,String data_scadent,String mentiuni, String nume_operatiune, String tip_plati, BigDecimal curs) {
        documente_id=0;
        termen_plata=0;
        curs_schimb=curs;
        serieNumar = numar;
        moneda = mon;        
        valoare_totala = val_totala;
        valoare = val;
        valoare_TVA = val_TVA;
        v_valoare_totala=convertToRon(valoare_totala);
        v_valoare = convertToRon(valoare);
        v_valoare_TVA = convertToRon(valoare_TVA);
        cota_TVA = cota;
        cota_TVA_id = cota_id;
        anulata = anulat;
        data_emiterii = data;
        data_scadentei = data_scadent;
        furnizor = f;
        this.explicatie = mentiuni;
        this.operatiune =nume_operatiune;
        this.tipPlati = tip_plati;
    }

    /**
     * Returns val unchanged when moneda is exactly "RON" (case-sensitive). Otherwise it returns
     * val times curs_schimb with no rounding, so the result's scale is the sum of both scales:
     * 10.50 EUR at 4.9750 yields 52.237500. Throws NullPointerException if moneda is null, or if
     * val or curs_schimb is null outside RON.
     */
    public BigDecimal convertToRon(BigDecimal val) {
        return moneda.equals("RON") ? val : val.multiply(curs_schimb);
    }

    /**
     * Requires furnizor to be set, because both statements read its getters. The document row is
     * written before Furnizor.saveIfNew runs, and the id lookup comes after both.
     */
    public void save() throws SQLException{
        String query = "";        

        int mode = 1; // insert/update
        if (mode == 1) {
            if (documente_id <= 0) {// insert
                // Lists 29 columns, and the parameter array supplies 29 values in the same order,
                // with furnizor_telefon and furnizor_contact bound to empty strings. Reordering
                // either list without the other shifts values into the wrong columns.
                query = "INSERT INTO documente_plati (data, data_scadenta, serie_numar, explicatie,  precizie, tva_id,"
                        + " nume_operatiune, tip_plati,  "
                        + "furnizor_denumire, furnizor_cif, furnizor_reg_com, furnizor_cod, furnizor_adresa, furnizor_localitate, furnizor_judet, furnizor_tara, furnizor_banca, furnizor_iban, furnizor_email, furnizor_telefon, furnizor_contact, "
                        + "valoare, v_valoare, valoare_tva, v_valoare_tva, valoare_totala, v_valoare_totala, moneda, curs)  "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                DBAccess.selectUidWithParams(query, new Object[]{data_emiterii, data_scadentei, serieNumar, explicatie, precizie, cota_TVA_id, operatiune, tipPlati, furnizor.getDenumire(), furnizor.getCif(), furnizor.getRegCom(), furnizor.getCodFunizor(), furnizor.getAdresa(),
                    furnizor.getLocalitate(), furnizor.getJudet(), furnizor.getTara(), furnizor.getBanca(), furnizor.getIban(), furnizor.getEmail(), "", "", valoare,
                    v_valoare, valoare_TVA, v_valoare_TVA, valoare_totala, v_valoare_totala, moneda, curs_schimb});
            } else {
                // Uses the same column order as the insert, with documente_plati_id added as the
                // 30th parameter, so documente_id must stay last in the array.
                query = "UPDATE documente_plati SET data=?, data_scadenta=?, serie_numar=?, explicatie=?,  precizie=?, tva_id=?, nume_operatiune=?, tip_plati=?, "
                        + " furnizor_denumire=?, furnizor_cif=?, furnizor_reg_com=?, furnizor_cod=?, furnizor_adresa=?, furnizor_localitate=?, furnizor_judet=?, furnizor_tara=?, furnizor_banca=?, furnizor_iban=?, furnizor_email=?, furnizor_telefon=?, "
                        + "furnizor_contact=?, valoare=?, v_valoare=?, valoare_tva=?, v_valoare_tva=?, valoare_totala=?, v_valoare_totala=?, moneda=?, curs=? "
                        + " WHERE documente_plati_id=?";
                DBAccess.selectUidWithParams(query, new Object[]{data_emiterii, data_scadentei, serieNumar, explicatie, precizie, cota_TVA_id, operatiune, tipPlati, furnizor.getDenumire(), furnizor.getCif(), furnizor.getRegCom(), furnizor.getCodFunizor(), furnizor.getAdresa(),
                    furnizor.getLocalitate(), furnizor.getJudet(), furnizor.getTara(), furnizor.getBanca(), furnizor.getIban(), furnizor.getEmail(), "", "", valoare,
                    v_valoare, valoare_TVA, v_valoare_TVA, valoare_totala, v_valoare_totala, moneda, curs_schimb, documente_id});
            }
        }

        // Adds the supplier to furnizori only when no non-deleted supplier with the same CIF
        // exists. Its SQL errors are printed, not thrown, so the document row stays saved.
        Furnizor.saveIfNew(furnizor);

        if (documente_id <= 0) // get last document that was inserted
        {
            // Takes the highest documente_plati_id as the id of the row just inserted and stores
            // it, so the next save on this object runs the UPDATE branch. If no row comes back,
            // the id stays unchanged.
            ResultSet rs = DBAccess.selectRows("SELECT documente_plati_id FROM documente_plati ORDER BY documente_plati_id DESC LIMIT 1");
            if (rs.next()) {
                documente_id = rs.getInt("documente_plati_id");
            }
            rs.close();
        }

    }

    /**
     * Resolves a payment id to its document through the documente_platite link table. If several
     * documents are linked, only the first row the database returns is loaded.
     */
    public static DocumentPlati getDocumentPlatite(int id_plati) throws SQLException{        
        String query = "SELECT * FROM documente_plati WHERE documente_plati_id IN (SELECT documente_id FROM documente_platite WHERE plati_id=?)";

        return loadDocument(query, new Object[]{id_plati});
    }

    /**
     * Exact match on serie_numar; with duplicates only the first returned row is used, and null is
     * returned when none matches.
     */
    public static DocumentPlati getDocumentBySerieNumar(String serie_num) throws SQLException{
        String query = "SELECT * FROM documente_plati WHERE serie_numar=?";

        return loadDocument(query, new Object[]{serie_num});
    }

    /**
     * Same lookup by key as the other getters, but with no throws clause; this works because
     * loadDocument handles SQLException itself.
     */
    public static DocumentPlati getDocument(int id){
        String query = "SELECT * FROM documente_plati WHERE documente_plati_id=?";
        return loadDocument(query, new Object[]{id});
    }

    /**
     * Returns null when the query yields no row or the row cannot be read. SQL errors are printed,
     * not thrown.
     * cod_limba, anulata, platita, termen_plata and precizie are not read and keep their field
     * defaults.
     */
    public static DocumentPlati loadDocument(String query, Object[] params){
        DocumentPlati doc = new DocumentPlati();
        try {
            ResultSet result = DBAccess.selectRowsWithParams(query, params);
            try {
            if (result.next()) {
                // Copies the columns through the setters. The instance is returned only after the
                // finally block below has closed the result set.
                doc.setDocumente_id(result.getInt("documente_plati_id"));
                doc.setSerieNumar(result.getString("serie_numar"));
                doc.setData_emiterii(result.getString("data"));
                doc.setData_scadentei(result.getString("data_scadenta"));
                doc.setCota_TVA_id(result.getInt("tva_id"));
                try{
                    // se incearca obtinerea cotei efective
                ResultSet rs=DBAccess.selectRowsWithParams("SELECT tva_id,denumire,procent,implicit FROM cote_tva WHERE tva_id = ?", new Object[]{result.getInt("tva_id")});
                if(rs.next()) doc.setCota_TVA(rs.getInt("procent"));
                rs.close();
                }catch (SQLException e) {
                e.printStackTrace();
                }
                doc.setCurs_schimb(result.getBigDecimal("curs"));
                doc.setOperatiune(result.getString("nume_operatiune"));
                doc.setExplicatie(result.getString("explicatie"));
                doc.setTipPlati(result.getString("tip_plati"));
                doc.setValoare(result.getBigDecimal("valoare"));
                doc.setV_valoare(result.getBigDecimal("v_valoare"));
                doc.setValoare_TVA(result.getBigDecimal("valoare_tva"));
                doc.setV_valoare_TVA(result.getBigDecimal("v_valoare_tva"));
                doc.setValoare_totala(result.getBigDecimal("valoare_totala"));
                doc.setV_valoare_totala(result.getBigDecimal("v_valoare_totala"));
                doc.setMoneda(result.getString("moneda"));
                doc.setCurs_schimb(result.getBigDecimal("curs"));                
                // Rebuilds the supplier from the snapshot columns stored on the document, not from
                // furnizori, using id -1 and an empty deleted value, so it is not tied to any
                // furnizori row.
                doc.setFurnizor(new Furnizor(-1,result.getString("furnizor_denumire"),result.getString("furnizor_cif"),
                        result.getString("furnizor_reg_com"),result.getString("furnizor_cod"),result.getString("furnizor_adresa"),
                        result.getString("furnizor_localitate"),result.getString("furnizor_judet"),result.getString("furnizor_tara"),
                        result.getString("furnizor_banca"),result.getString("furnizor_iban"),result.getString("furnizor_email"),
                        ""));
                
            } else {
                // Returning inside the try still runs the finally block, so the result set is also
                // closed on the no-row path.
                return null;
            }
            } finally {
                result.close();
            }
            
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }
        return doc;
    }

    public int getDocumente_id() {
        return documente_id;
    }

    public void setDocumente_id(int documente_plati_id) {
        this.documente_id = documente_plati_id;
    }

    public String getSerieNumar() {
        return serieNumar;
    }

    public void setSerieNumar(String numar) {
        this.serieNumar = numar;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getCod_limba() {
        return cod_limba;
    }

    public void setCod_limba(String cod_limba) {
        this.cod_limba = cod_limba;
    }

    public String getExplicatie() {
        return explicatie;
    }

    public void setExplicatie(String mentiuni) {
        this.explicatie = mentiuni;
    }

    public String getOperatiune() {
        return operatiune;
    }

    public void setOperatiune(String operatiune) {
        this.operatiune = operatiune;
    }

    public String getTipPlati() {
        return tipPlati;
    }

    public void setTipPlati(String tipPlati) {
        this.tipPlati = tipPlati;
    }

    public BigDecimal getValoare_totala() {
        return valoare_totala;
    }

    public void setValoare_totala(BigDecimal valoare_totala) {
        this.valoare_totala = valoare_totala;
    }

    public BigDecimal getValoare() {
        return valoare;
    }

    public void setValoare(BigDecimal valoare) {
        this.valoare = valoare;
    }

    public BigDecimal getValoare_TVA() {
        return valoare_TVA;
    }

    public void setValoare_TVA(BigDecimal valoare_TVA) {
        this.valoare_TVA = valoare_TVA;
    }

    public BigDecimal getV_valoare_totala() {
        return v_valoare_totala;
    }

    public void setV_valoare_totala(BigDecimal v_valoare_totala) {
        this.v_valoare_totala = v_valoare_totala;
    }

    public BigDecimal getV_valoare() {
        return v_valoare;
    }

    public void setV_valoare(BigDecimal v_valoare) {
        this.v_valoare = v_valoare;
    }

    public BigDecimal getV_valoare_TVA() {
        return v_valoare_TVA;
    }

    public void setV_valoare_TVA(BigDecimal v_valoare_TVA) {
        this.v_valoare_TVA = v_valoare_TVA;
    }

    public BigDecimal getCurs_schimb() {
        return curs_schimb;
    }

    public void setCurs_schimb(BigDecimal curs_schimb) {
        this.curs_schimb = curs_schimb;
    }

    public int getCota_TVA() {
        return cota_TVA;
    }

    public void setCota_TVA(int cota_TVA) {
        this.cota_TVA = cota_TVA;
    }

    public int getCota_TVA_id() {
        return cota_TVA_id;
    }

    public void setCota_TVA_id(int cota_TVA) {
        this.cota_TVA_id = cota_TVA;
    }

    public int getTermen_plata() {
        return termen_plata;
    }

    public void setTermen_plata(int termen_plata) {
        this.termen_plata = termen_plata;
    }

    public char getPlatita() {
        return platita;
    }

    public void setPlatita(char platita) {
        this.platita = platita;
    }

    public char getAnulata() {
        return anulata;
    }

    public void setAnulata(char anulata) {
        this.anulata = anulata;
    }

    public String getData_emiterii() {
        return data_emiterii;
    }

    public void setData_emiterii(String data_emiterii) {
        this.data_emiterii = data_emiterii;
    }

    public String getData_scadentei() {
        return data_scadentei;
    }

    public void setData_scadentei(String data_scadentei) {
        this.data_scadentei = data_scadentei;
    }

    public Furnizor getFurnizor() {
        return furnizor;
    }

    public void setFurnizor(Furnizor fur) {
        this.furnizor = fur;
    }
}
