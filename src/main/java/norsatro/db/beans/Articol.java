/*
 * Models one line of an invoice or receipt (an article, a discount or a reversal), with its
 * prices, quantity, VAT values and links to other documents, and moves it to and from the database
 * through DBAccess. save() branches on the position type string. For article rows flagged for
 * insert it creates or updates the entry in articole and its translation. For discount and
 * reversal types it flags the invoice in facturi and, for reversals, records a stornari row. The
 * static loaders build instances from facturi_articole rows, mark them so save() skips them, fill
 * a missing price with VAT, and link each discount row to the earlier rows it applies to. The
 * remaining static and instance helpers sum reversed quantities, look up catalogue ids, and
 * re-derive or round prices at a given precision.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

public class Articol implements  Cloneable{

    /* Tipurile de pozitii: articol, discount, storno_total, storno_avans, storno_partial.
     */
    public static final int TIP_ARTICOL = 0;
    /**
     * These int codes sit beside the tip_pozitie strings; save() and the loaders compare
     * tipPozitie against the strings "articol", "discount", "storno_total", "storno_avans" and
     * "storno_partial", not against these constants.
     */
    public static final int TIP_DISCOUNT = 1;
    public static final int TIP_STORNO_TOTAL = 2;
    public static final int TIP_STORNO_AVANS = 3;
    public static final int TIP_STORNO_PARTIAL = 4;

    private String denumire;
    private String um;
    private String moneda;
    /**
     * Translated name and unit, written to traduceri_articole by save() when codLimba is not
     * Romanian.
     */
    private String articolTradus;
    private String umTradus;
    /**
     * Language code; save() writes a translation row only when this value, trimmed and lowercased,
     * is not "ro", so it must be non-null for article rows flagged for insert.
     */
    private String codLimba;

    /**
     * When this is 'n', save() writes pretReferintaFaraTva as the catalogue price; any other value
     * writes pretReferintaCuTva instead. Every loader in this class sets it to 'n'.
     */
    private char cuTva;
    /**
     * Only 'y' lets save() create or update the articole catalogue entry for an "articol" row; any
     * other value makes save() do nothing for that row.
     */
    private char insert;
    private int tvaId;
    private int articolId;
    private int stornoId;
    private int stornoPtFacturaId;
    /**
     * VAT percentage loaded from cote_tva.procent by the facturi_articole loaders; the discount
     * constructor sets it to -1 together with tvaId.
     */
    BigDecimal cotaTva;
    private BigDecimal pretFaraTva;
    private BigDecimal cantitate;
    private BigDecimal valoare;
    private BigDecimal valoareTva;
    private BigDecimal pretCuTva;

    /**
     * Reference prices used only as the catalogue price in save(). When an existing article is
     * updated, pretReferintaFaraTva must be non-null because it is compared with zero, and a zero
     * value keeps the stored price unchanged.
     */
    private BigDecimal pretReferintaFaraTva;
    private BigDecimal pretReferintaCuTva;

    /**
     * Position type string that save() dispatches on; it must be set before save() runs because
     * save() calls equals on it.
     */
    private String tipPozitie;
    private int facturaId;
    /**
     * Written as factura_storno_id into the stornari row that save() inserts for reversal types.
     */
    private int facturaStornoId;

    //--- if true - it won't be written in db
    boolean dontSave = false;

    private int avizArticolId = 0;
    private ArrayList avizeArticoleId = new ArrayList();

    /**
     * Read from fa_stornata_id by queryArticole; it is -1 until loaded.
     */
    private int faStornataId = -1;

    private int proformaArticolId = 0;

    /**
     * The fa_id of the loaded facturi_articole row, or -1 until loaded. Discount linking matches
     * discount_articole.pt_xa_id against this value.
     */
    private int faId = -1;
    /**
     * True when the row's isDiscount column holds "d".
     */
    private boolean isDiscount = false;
    /**
     * Set by queryArticole on each row that a later discount row in the same list links to.
     */
    private boolean hasDiscount = false;
    int bonId = 0;

    String cod = "";
    int codSpecialId = -1;
    String codSpecial = "";

    BigDecimal cantitateConfDoc = BigDecimal.ZERO;

    BigDecimal adaosProcent = BigDecimal.ZERO;
    BigDecimal pretCuAdaos = BigDecimal.ZERO;

    /**
     * Stored as 1 or 0 by setIsServiciu and written unchanged to articole.is_serviciu.
     */
    int serviciu = 0;

    String gestiunePredatoare = null;
    String gestiunePrimitoare = null;
    int tranzactieId = -1;

    ModificarePret modificarePret = null;
    /* Pt discount*/
    BigDecimal procent = BigDecimal.ZERO;

    /**
     * Filled only for discount rows. It holds the rows of the same loaded list whose fa_id appears
     * in discount_articole.pt_xa_id for this row's fa_id. The list is stored by reference, not
     * copied.
     */
    ArrayList<Articol> articoleDiscount;

    /* modul de calcul al tva */
    int calcMode = 0;
    
    private int facturaStornataId = 0;
    private int facturaArticolStornatId = 0;

    /**
     * Only denumire gets a value; BigDecimal fields without an initializer, such as cantitate,
     * valoare and pretCuTva, stay null until set.
     */
    public Articol() {
        denumire = "";
    }

    public Articol(String _denumire, String _um, String _articol_tradus,
                   String _um_tradus, String _cod_limba, String _moneda,
                   char _cu_tva, int _tva_id, int _storno_id, BigDecimal _pret,
                   BigDecimal _pret_cu_tva, BigDecimal _cantitate,
                   BigDecimal _valoare, BigDecimal _valoare_tva, char _insert,
                   String _tip_pozitie, int _factura_id) {

        // Leaves stornoPtFacturaId and facturaStornoId at their defaults; callers that need them
        // set them afterwards.
        denumire = _denumire;
        um = _um;
        setArticol_tradus(_articol_tradus);
        setUm_tradus(_um_tradus);
        setCod_limba(_cod_limba);
        moneda = _moneda;
        cuTva = _cu_tva;
        setTva_id(_tva_id);
        setStorno_id(_storno_id);
        pretFaraTva = _pret;
        pretCuTva = _pret_cu_tva;
        cantitate = _cantitate;
        valoare = _valoare;
        valoareTva = _valoare_tva;
        setInsert(_insert);
        tipPozitie = _tip_pozitie;
        facturaId = _factura_id;
    }

    public Articol(String _denumire, String _um, String _articol_tradus,
                   String _um_tradus, String _cod_limba, String _moneda,
                   char _cu_tva, int _tva_id, int _storno_id, BigDecimal _pret,
                   BigDecimal _pret_cu_tva, BigDecimal _cantitate,
                   BigDecimal _valoare, BigDecimal _valoare_tva, char _insert,
                   String _tip_pozitie, int _factura_id,
                   ArrayList articoleDiscount, BigDecimal procent) {
        // Same as the constructor above, but also keeps the given discount list (by reference) and
        // discount percentage.
        denumire = _denumire;
        um = _um;
        setArticol_tradus(_articol_tradus);
        setUm_tradus(_um_tradus);
        setCod_limba(_cod_limba);
        moneda = _moneda;
        cuTva = _cu_tva;
        setTva_id(_tva_id);
        setStorno_id(_storno_id);
        pretFaraTva = _pret;
        pretCuTva = _pret_cu_tva;
        cantitate = _cantitate;
        valoare = _valoare;
        valoareTva = _valoare_tva;
        setInsert(_insert);
        tipPozitie = _tip_pozitie;
        facturaId = _factura_id;
        this.articoleDiscount = articoleDiscount;
        this.procent = procent;

    }

    public Articol(String _denumire, String _um, String _articol_tradus,
                   String _um_tradus, String _cod_limba, String _moneda,
                   char _cu_tva, int _tva_id, int _storno_id, BigDecimal _pret,
                    BigDecimal _cantitate,
                   BigDecimal _valoare, BigDecimal _valoare_tva, char _insert,
                   String _tip_pozitie, int _factura_id, int _factura_storno_id) {

        // Variant without a price with VAT, so pretCuTva stays null until set. getArticole and
        // getArticoleFactura use it and then set pretCuTva from the pret_cu_tva column.
        denumire = _denumire;
        um = _um;
        setArticol_tradus(_articol_tradus);
        setUm_tradus(_um_tradus);
        setCod_limba(_cod_limba);
        moneda = _moneda;
        cuTva = _cu_tva;
        setTva_id(_tva_id);
        setStorno_id(_storno_id);
        pretFaraTva = _pret;
        cantitate = _cantitate;
        valoare = _valoare;
        valoareTva = _valoare_tva;
        setInsert(_insert);
        tipPozitie = _tip_pozitie;
        facturaId = _factura_id;
        facturaStornoId = _factura_storno_id;
    }

    //-----------
    //---discount
    //-----------
    public Articol(String _denumire, String _um, String _moneda,
                   BigDecimal _pret, BigDecimal _cantitate, BigDecimal _valoare,
                   char _insert) {
        // Discount lines carry no VAT: the VAT value is zero, tvaId and cotaTva are -1 and cuTva
        // is 'n'. tipPozitie, cod and codLimba are left as they were, so callers must set
        // tipPozitie before calling save().
        denumire = _denumire;
        um = _um;
        moneda = _moneda;
        pretFaraTva = _pret;
        cantitate = _cantitate;
        valoare = _valoare;
        valoareTva = BigDecimal.valueOf(0);
        setTva_id(-1);
        cotaTva = BigDecimal.valueOf(-1);
        cuTva = 'n';
        setInsert(_insert);
    }

    /**
     * Saves the side effects of this line, not the line itself. "articol" rows flagged 'y' upsert
     * the catalogue entry and translation and store the resulting articolId. Discount and reversal
     * rows only act when tableName is "facturi", where they flag the invoice; reversals also
     * insert a stornari row and store its storno_id. Any other type string does nothing.
     */
    public void save(String tableName) throws SQLException {
        
        if ( dontSave ) {
            return;
        }

        // seteaza articol id daca exista articolul
        if (getTip_pozitie().equals("articol")) {

            if ( insert == 'y' ) {
                
                //--- nu face diferenta pe moneda
                String cautare_articol = "SELECT articol_id,denumire,moneda FROM articole WHERE denumire like "
                        + Common.quoteSql(denumire) + " AND cod like " + Common.quoteSql(cod) + " AND deleted = 'n'";

                boolean articol_existent = false;
                String mon = "";
                int id_articol = -1;
                // The lookup uses LIKE on both name and code, so % or _ in either value act as
                // wildcards. Only the first matching row is used. Currency is read from that row
                // but is not part of the filter.
                ResultSet rs = DBAccess.selectRows(cautare_articol);

                if ( rs.next() ) {
                    id_articol = rs.getInt("articol_id");
                    mon = rs.getString("moneda");
                    articol_existent = true;
                }
                rs.close();

                String query = "";

                // New catalogue entry. Its price is the reference price chosen by cuTva; for
                // example, cuTva 'n' with pretReferintaFaraTva 10.00 stores 10.00 in the pret
                // column.
                if ( !articol_existent )  {
                    query = "INSERT INTO articole(denumire,um,moneda,pret,tva_id,cu_tva,deleted,cod,is_serviciu) VALUES (" + Common.quoteSql(denumire)
                            + ", " + Common.quoteSql(um) + ", " + Common.quoteSql(moneda) + ", "
                            + ((cuTva == 'n') ? pretReferintaFaraTva : pretReferintaCuTva) + ", " + getTva_id() + ", '"
                            + cuTva + "', 'n'," + Common.quoteSql(cod) + "," + serviciu + ")";
                } else {

                    //--- nu actualizeaza daca sunt in alta moneda
                    if ( !mon.equals(moneda) ) {
                        // An existing article in another currency is left untouched. Returning
                        // here also skips setting articolId and the translation step, so articolId
                        // keeps whatever value it had before.
                        return;
                    }

                    // When pretReferintaFaraTva equals zero (for example 0.00), the price clause
                    // is left out of the update entirely, even if cuTva selects the with-VAT
                    // price. All other columns, including deleted = 'n', are rewritten.
                    query = "UPDATE articole SET denumire = " + Common.quoteSql(denumire)
                            + ", um = " + Common.quoteSql(um) + ", moneda = " + Common.quoteSql(moneda)
                            + ((pretReferintaFaraTva.compareTo(BigDecimal.ZERO)==0) ? (" ") : (", pret = " + ((cuTva == 'n') ? pretReferintaFaraTva : pretReferintaCuTva)))
                            + ", tva_id = " + getTva_id() + ", cu_tva = '" + cuTva + "', deleted = 'n',cod="
                            + Common.quoteSql(cod)+",is_serviciu="+serviciu+" WHERE articol_id = " + id_articol;
                }
                System.err.println("before-------------articol_id = " + getArticol_id());

                DBAccess.selectUid(query);
                if ( !articol_existent )  {
                    // The new id is taken as the highest articol_id in the table right after the
                    // insert. This relies on no other insert landing between the two statements.
                    String articol_id_query = "SELECT articol_id FROM articole ORDER BY articol_id DESC LIMIT 1";
                    rs = DBAccess.selectRows(articol_id_query);

                    if (rs.next()) {
                        setArticol_id(rs.getInt("articol_id"));
                    }
                    rs.close();
                } else {
                    // An existing match keeps its id, so the translation step below targets the
                    // updated row.
                    setArticol_id(id_articol);
                }

                System.out.println("query = " + query);
                System.err.println("articol_id = " + getArticol_id());

                // se insereaza in traduceri_articole
                boolean traducere_existenta = false;

                // The translation is keyed by articol_id and the lowercased language code. The
                // existence check and the update compare lowercased codes, while the insert stores
                // codLimba exactly as given.
                if (!codLimba.trim().toLowerCase().equals("ro")) {
                    query = "SELECT articol_id FROM traduceri_articole WHERE articol_id = " +
                            getArticol_id() + " AND lower(cod_limba) = " + Common.quoteSql(codLimba.trim().toLowerCase());

                    rs = DBAccess.selectRows(query);

                    if (rs.next()) {
                        traducere_existenta = true;
                    }
                    rs.close();
                    if (!traducere_existenta) {

                        query = "INSERT INTO traduceri_articole(articol_id,cod_limba,denumire,um) VALUES (" +
                                getArticol_id() + ", " + Common.quoteSql(codLimba) + ", "
                                + Common.quoteSql(articolTradus) + ", " + Common.quoteSql(umTradus) + ")";
                    } else {
                        query = "UPDATE traduceri_articole SET denumire = " + Common.quoteSql(articolTradus) + ", um = "
                                + Common.quoteSql(umTradus) +
                                " WHERE articol_id = " + getArticol_id() + " AND lower(cod_limba) = " +
                                Common.quoteSql(codLimba.trim().toLowerCase());
                    }
                    DBAccess.selectUid(query);

                }
            }
        } else if (getTip_pozitie().equals("discount")) {
            // For a discount line, only the facturi table is touched: the invoice is flagged
            // discount = 'y'. For any other table name nothing happens.
            if (tableName.equals("facturi")) {
                String query = "UPDATE facturi SET discount = 'y' WHERE factura_id = '" + getFactura_id() + "'";
                DBAccess.selectUid(query);
            }
        } else if (getTip_pozitie().equals("storno_total") || getTip_pozitie().equals("storno_avans")) {
            // A full or advance reversal flags the invoice stornata = 'y' and records a stornari
            // row with the value and VAT negated. For example, a valoare of -50.00 is stored as
            // 50.00. The newest storno_id is then read back into this object, which relies on no
            // other stornari insert happening in between.
            if (tableName.equals("facturi")) {
                String query = "UPDATE facturi SET stornata = 'y' WHERE factura_id = '" + getFactura_id() + "'";
                DBAccess.selectUid(query);

                query = "INSERT INTO stornari(factura_id,valoare_stornata,tva_stornat,factura_storno_id) VALUES (" +
                        getFactura_id() + "," + getValoare().negate() + "," + getValoareTva().negate() + "," + getFactura_storno_id() + ")";
                DBAccess.selectUid(query);

                query = "SELECT storno_id FROM stornari ORDER by storno_id DESC LIMIT 1";
                ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {
                    setStorno_id(rs.getInt("storno_id"));
                }
                rs.close();
            }
        } else if (getTip_pozitie().equals("storno_partial")) {
            // A partial reversal follows the same steps as the full one, except that the invoice
            // flag is 'p' instead of 'y'.
            if (tableName.equals("facturi")) {
                String query = "UPDATE facturi SET stornata = 'p' WHERE factura_id = '" + getFactura_id() + "'";
                DBAccess.selectUid(query);

                query = "INSERT INTO stornari(factura_id,valoare_stornata,tva_stornat,factura_storno_id) VALUES (" +
                        getFactura_id() + "," + getValoare().negate() + "," + getValoareTva().negate() + "," + getFactura_storno_id() + ")";
                DBAccess.selectUid(query);

                query = "SELECT storno_id FROM stornari ORDER by storno_id DESC LIMIT 1";
                ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {
                    setStorno_id(rs.getInt("storno_id"));
                }
                rs.close();
            }
        }

    }

    public String getDenumire() {
        return denumire;
    }

    public void setDenumire(String denumire) {
        this.denumire = denumire;
    }

    public String getUM() {
        return um;
    }

    public void setUM(String um) {
        this.um = um;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getMoneda() {
        return moneda;
    }

    public char getCuTva() {
        return cuTva;
    }

    public BigDecimal getPretFaraTva() {
        return pretFaraTva;
    }

    public BigDecimal getPretReferintaFaraTva() {
        return pretReferintaFaraTva;
    }

    public void setPretReferintaFaraTva(BigDecimal pretReferintaFaraTva) {
        this.pretReferintaFaraTva = pretReferintaFaraTva;
    }

    public BigDecimal getPretReferintaCuTva() {
        return pretReferintaCuTva;
    }

    public void setPretReferintaCuTva(BigDecimal pretReferintaCuTva) {
        this.pretReferintaCuTva = pretReferintaCuTva;
    }

    public BigDecimal getCantitate() {

        return cantitate;
    }

    public void setCantitate(BigDecimal cantitate) {

        this.cantitate = cantitate;
    }

    public BigDecimal getValoare() {
        return valoare;
    }

    public void setValoare(BigDecimal valoare) {
        this.valoare = valoare;
    }

    public BigDecimal getValoareTva() {
        return valoareTva;
    }

    public void setValoareTva(BigDecimal valoare_tva) {
        this.valoareTva = valoare_tva;
    }

    /**
     * Alias for getArticol_id.
     */
    public int getId() {
        return getArticol_id();
    }

    public char getInsert() {
        return insert;
    }

    public void setInsert(char insert) {
        this.insert = insert;
    }

    public String getArticol_tradus() {
        return articolTradus;
    }

    public void setArticol_tradus(String articol_tradus) {
        this.articolTradus = articol_tradus;
    }

    public String getUm_tradus() {
        return umTradus;
    }

    public void setUm_tradus(String um_tradus) {
        this.umTradus = um_tradus;
    }

    public String getCod_limba() {
        return codLimba;
    }

    public void setCod_limba(String cod_limba) {
        this.codLimba = cod_limba;
    }

    public int getArticol_id() {
        return articolId;
    }

    public void setArticol_id(int articol_id) {
        this.articolId = articol_id;
    }

    public BigDecimal getProcent() {
        return procent;
    }

    public void setProcent(BigDecimal procent) {
        this.procent = procent;
    }

    public int getTva_id() {
        return tvaId;
    }

    public void setTva_id(int tva_id) {
        this.tvaId = tva_id;
    }

    public int getStorno_id() {
        return stornoId;
    }

    public void setStorno_id(int storno_id) {
        this.stornoId = storno_id;
    }

    public String getTip_pozitie() {
        return tipPozitie;
    }

    public void setTip_pozitie(String tip_pozitie) {
        this.tipPozitie = tip_pozitie;
    }

    public int getFactura_id() {
        return facturaId;
    }

    public void setFactura_id(int factura_id) {
        this.facturaId = factura_id;
    }

    public int getFactura_storno_id() {
        return facturaStornoId;
    }

    public void setFactura_storno_id(int factura_storno_id) {
        this.facturaStornoId = factura_storno_id;
    }

    public int getProformaArticolId() {
        return proformaArticolId;
    }

    public void setProformaArticolId(int proformaArticolId) {
        this.proformaArticolId = proformaArticolId;
    }

    public void setPretFaraTva(BigDecimal pret) {
        this.pretFaraTva = pret;
    }

    
    public boolean getDontSave() {
        return dontSave;
    }

    public void setDontSave(boolean dontSave) {
        this.dontSave = dontSave;
    }

    public BigDecimal getCotaTva() {
        return cotaTva;
    }

    public void setCotaTva(BigDecimal cotaTva) {
        this.cotaTva = cotaTva;
    }

    /**
     * Reads the same field as getCuTva.
     */
    public char getCu_tva() {
        return cuTva;
    }

    public void setCu_tva(char cu_tva) {
        this.cuTva = cu_tva;
    }

    /**
     * Reads the same field as getUM; setUm and setUM both write it.
     */
    public String getUm() {
        return um;
    }

    public void setUm(String um) {
        this.um = um;
    }

    /**
     * Same field as getValoareTva.
     */
    public BigDecimal getValoare_tva() {
        return valoareTva;
    }

    public void setValoare_tva(BigDecimal valoare_tva) {
        this.valoareTva = valoare_tva;
    }

    public int getStorno_pt_factura_id() {
        return stornoPtFacturaId;
    }

    public void setStorno_pt_factura_id(int storno_pt_factura_id) {
        this.stornoPtFacturaId = storno_pt_factura_id;
    }

    public BigDecimal getPretCuTva() {
        return pretCuTva;
    }

    public void setPretCuTva(BigDecimal pret_cu_tva) {
        this.pretCuTva = pret_cu_tva;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public int getCodSpecialId() {
        return codSpecialId;
    }

    public void setCodSpecialId(int codSpecial) {
        this.codSpecialId = codSpecial;
    }

    public String getCodSpecial() {
        return codSpecial;
    }

    public void setCodSpecial(String codSpecial) {
        this.codSpecial = codSpecial;
    }

    public BigDecimal getAdaosProcent() {
        return adaosProcent;
    }

    public void setAdaosProcent(BigDecimal adaosProcent) {
        this.adaosProcent = adaosProcent;
    }

    public BigDecimal getCantitateConfDoc() {
        return cantitateConfDoc;
    }

    public void setCantitateConfDoc(BigDecimal cantitateConfDoc) {
        this.cantitateConfDoc = cantitateConfDoc;
    }

    /**
     * Returns the price with VAT, not the pretCuAdaos field. The value stored by setPretCuAdaos is
     * only touched again by setPrecizie.
     */
    @Deprecated
    public BigDecimal getPretCuAdaos() {
        return pretCuTva;
    }

    @Deprecated
    public void setPretCuAdaos(BigDecimal pretCuAdaos) {
        this.pretCuAdaos = pretCuAdaos;
    }

    /**
     * Any positive serviciu value counts as a service; setIsServiciu only ever stores 1 or 0.
     */
    public boolean isServiciu() {
        return serviciu>0;
    }

    public void setIsServiciu(boolean isServiciu) {
        this.serviciu = isServiciu?1:0;
    }

    public String getGestiunePredatoare(){
       return gestiunePredatoare;
    }

    public void setGestiunePredatoare(String gestiunePredatoare){
        this.gestiunePredatoare=gestiunePredatoare;
    }

    public String getGestiunePrimitoare(){
       return gestiunePrimitoare;
    }

    public void setGestiunePrimitoare(String gestiunePrimitoare){
        this.gestiunePrimitoare=gestiunePrimitoare;
    }

    /**
     * Runs the caller's query with the given parameters through DBAccess.queryWithHandler and
     * turns each row into an Articol. The result must supply every column read below, plus
     * procent_discount for discount rows. Any exception, including a null isDiscount value, is
     * printed and produces an empty list.
     */
    public static ArrayList<Articol> queryArticole(String query, Object[] params) {

        try {
            Object result = DBAccess.queryWithHandler(query, params, new ResultSetHandler() {

                @Override
                public Object handle(ResultSet rs) throws SQLException {

                    ArrayList<Articol> articole = new ArrayList();

                    while (rs.next()) {
                        int _articol_id = rs.getInt("articol_id");
                        int _factura_id = rs.getInt("factura_id");
                        String _denumire = rs.getString("denumire");
                        String _um = rs.getString("um");
                        String _articol_tradus = rs.getString("articol_tradus");
                        String _um_tradus = rs.getString("um_tradus");
                        // cu_tva is not read from the result; every loaded row gets 'n'.
                        char _cu_tva = 'n';
                        int _tva_id = rs.getInt("tva_id");
                        int _storno_id = rs.getInt("storno_id");
                        // Numbers are read as doubles and wrapped with BigDecimal.valueOf, so SQL
                        // NULL becomes 0.0 and 0.1 becomes 0.1, not the binary double expansion.
                        BigDecimal _pret = BigDecimal.valueOf(rs.getDouble("pret"));
                        BigDecimal _pret_cu_tva = BigDecimal.valueOf(rs.getDouble("pret_cu_tva"));

                        BigDecimal _cantitate = BigDecimal.valueOf(rs.getDouble("cantitate"));
                        BigDecimal _valoare_articol_TVA = BigDecimal.valueOf(rs.getDouble("tva"));
                        BigDecimal _valoare_articol = BigDecimal.valueOf(rs.getDouble("valoare"));

                        int _storno_pentru_factura = rs.getInt("storno_pt_factura_id");
                        int _fa_stornata_id = rs.getInt("fa_stornata_id");
                        String _isDiscount = rs.getString("isDiscount");
                        int _fa_id = rs.getInt("fa_id");
                        int bonId = rs.getInt("bon_id");
                        String lcod = rs.getString("cod");
                        int calcMode = rs.getInt("calc_mode");

                        String _tip_pozitie = "articol";

                        Articol art = new Articol();
                        art.setArticol_id(_articol_id);
                        art.setDenumire(_denumire);
                        art.setUM(_um);
                        art.setArticol_tradus(_articol_tradus);
                        art.setUm_tradus(_um_tradus);
                        art.setTva_id(_tva_id);
                        art.setStorno_id(_storno_id);
                        art.setPretFaraTva(_pret);
                        art.setPretCuTva(_pret_cu_tva);
                        art.setCantitate(_cantitate);
                        art.setValoare(_valoare_articol);
                        art.setValoareTva(_valoare_articol_TVA);
                        art.setCu_tva(_cu_tva);
                        // Loaded rows are marked so that save() returns at once for them.
                        art.setDontSave(true);
                        art.setFactura_id(_factura_id);
                        art.setTip_pozitie(_tip_pozitie);
                        art.setStorno_pt_factura_id(_storno_pentru_factura);
                        art.setFaStornataId(_fa_stornata_id);
                        art.setDiscount(_isDiscount.compareTo("d") == 0);
                        art.setFaId(_fa_id);
                        art.setBon_id(bonId);
                        art.setCod(lcod);
                        art.setCalcMode(calcMode);


                        art.setDiscount(_isDiscount.equals("d"));

                        // A discount row can only link to rows already added to the list, that is,
                        // rows that came earlier in the result set. Rows after it are never
                        // matched. Each matched row is also flagged hasDiscount.
                        if (art.isDiscount()) {
                            art.setProcent(rs.getBigDecimal("procent_discount"));
                            ResultSet rs1 = DBAccess.selectRowsWithParams("SELECT pt_xa_id FROM discount_articole WHERE xa_id_discount = ? and tip_doc='n'", new Object[]{
                                        art.getFaId(),});
                            ArrayList list = new ArrayList();
                            while (rs1.next()) {
                                for (Articol other : articole) {
                                    if (other.getFaId() == rs1.getInt("pt_xa_id")) {
                                        list.add(other);
                                        other.setHasDiscount(true);
                                    }
                                }
                            }
                            rs1.close();
                            art.setArticoleDiscount(list);
                        }
                        try {
                            // When the net price is positive but the stored price with VAT is
                            // zero, the latter is rebuilt as net price plus per-unit VAT rounded
                            // to two decimals. For example, pret 10, tva 5.70 and cantitate 3 give
                            // 5.70 / 3 = 1.90, so 11.90. A zero quantity throws, which is printed
                            // and leaves the price with VAT at 0.
                            if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                                art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        articole.add(art);
                    }
                    return articole;
                }
            });
            // The handler above always returns an ArrayList, so this cast holds for any successful
            // query.
            return (ArrayList<Articol>) result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<Articol>();
        }

    }

    public int getAvizArticolId() {
        return this.avizArticolId;
    }

    public void setAvizArticolId(int avizArticolId) {
        this.avizArticolId = avizArticolId;
    }

    public ArrayList getAvizeArticoleId() {
        return this.avizeArticoleId;
    }

    public void setAvizeArticoleId(ArrayList avizeArticoleId) {
        this.avizeArticoleId = avizeArticoleId;
    }

    public boolean isDiscount() {
        return isDiscount;
    }

    public void setDiscount(boolean isDiscount) {
        this.isDiscount = isDiscount;
    }

    public boolean getHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public int getFaStornataId() {
        return faStornataId;
    }

    public void setFaStornataId(int faStornataId) {
        this.faStornataId = faStornataId;
    }

    public int getFaId() {
        return faId;
    }

    public void setFaId(int faId) {
        this.faId = faId;
    }

    public int getBon_id() {
        return bonId;
    }

    public void setBon_id(int bon_id) {
        this.bonId = bon_id;
    }

    public int getCalcMode() {
        return calcMode;
    }

    public void setCalcMode(int c) {
        calcMode = c;
    }

    /**
     * Sums the quantities on rows that reverse invoice storno_pt_factura_id for one article at one
     * exact price. The WHERE tests on both joined invoices drop rows where either invoice is
     * annulled, and also drop rows with no matching invoice, because comparing NULL yields no
     * match. SQLite's total() yields 0 rather than NULL when nothing matches.
     */
    public static BigDecimal sumCantitateStornata(int articol_id, BigDecimal pret, int storno_pt_factura_id) {

        return (BigDecimal) DBAccess.queryWithHandler("select total(fa.cantitate) " +
                "from facturi_articole  fa left join facturi f on f.factura_id = fa.storno_pt_factura_id  left join facturi f2 on fa.factura_id = f2.factura_id  where f.anulata!='y' and f2.anulata!='y' and fa.articol_id=? and "
                + "fa.storno_pt_factura_id =? and fa.pret=?",
                new Object[]{articol_id, storno_pt_factura_id, pret}, new ResultSetHandler() {

            @Override
            public Object handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getBigDecimal(1);
                }
                return BigDecimal.ZERO;
            }
        });
    }

    /**
     * Same filter as sumCantitateStornata, but sums the tva column of the reversing rows.
     */
    public static BigDecimal sumTvaStornat(int articol_id, BigDecimal pret, int storno_pt_factura_id) {

        return (BigDecimal) DBAccess.queryWithHandler("select total(fa.tva) " +
                "from facturi_articole  fa left join facturi f on f.factura_id = fa.storno_pt_factura_id  left join facturi f2 on fa.factura_id = f2.factura_id  where f.anulata!='y' and f2.anulata!='y' and fa.articol_id=? and "
                + "fa.storno_pt_factura_id =? and fa.pret=?",
                new Object[]{articol_id, storno_pt_factura_id, pret}, new ResultSetHandler() {

            @Override
            public Object handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getBigDecimal(1);
                }
                return BigDecimal.ZERO;
            }
        });
    }

    public static BigDecimal getCantitateRamasa(int articol_id, BigDecimal pret, int storno_pt_factura) {
        BigDecimal cantStornata = sumCantitateStornata(articol_id, pret, storno_pt_factura);
        // Quantity invoiced on the original, non-annulled invoice for the same article and price.
        // Adding the reversal sum gives what remains; for example, 10 invoiced and reversal rows
        // summing to -4 leave 6 when reversals are stored as negative quantities.
        BigDecimal cantDeStornat = (BigDecimal) DBAccess.queryWithHandler("select total(fa.cantitate) from facturi_articole  fa left join facturi f on f.factura_id = fa.factura_id"
                + " where f.factura_id=? and f.anulata!='y' and fa.articol_id=? and fa.pret=?", new Object[]{storno_pt_factura, articol_id, pret}, new ResultSetHandler() {

            @Override
            public Object handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getBigDecimal(1);
                }
                return BigDecimal.ZERO;
            }
        });

        return cantDeStornat.add(cantStornata);
    }
    /**
     * Only the quantity on the original invoice; unlike getCantitateRamasa, it does not add the
     * reversal sum.
     */
    public static BigDecimal getCantitateDeStornat(int articol_id, BigDecimal pret, int storno_pt_factura) {
        BigDecimal cantDeStornat = (BigDecimal) DBAccess.queryWithHandler("select total(fa.cantitate) from facturi_articole  fa left join facturi f on f.factura_id = fa.factura_id"
                + " where f.factura_id=? and f.anulata!='y' and fa.articol_id=? and fa.pret=?", new Object[]{storno_pt_factura, articol_id, pret}, new ResultSetHandler() {

            @Override
            public Object handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getBigDecimal(1);
                }
                return BigDecimal.ZERO;
            }
        });
        return cantDeStornat;
    }

     /**
      * Loads every facturi_articole row of receipt bonId together with its VAT percentage.
      * Language is fixed to "RO" and currency to "RON", the factura id is 0, and storno_id fills
      * both the reversal id and the factura storno id. Returns null on SQLException.
      */
     public static ArrayList<Articol> getArticole(int bonId) {

        String table = "facturi";
        ArrayList<Articol> articole = new ArrayList<Articol>();
        try {
            ResultSet articleRows = DBAccess.selectRowsWithParams("select fa.*,c.procent as procent from facturi_articole fa left join cote_tva c on c.tva_id=fa.tva_id where bon_id =? ",
                       new Object[]{bonId});
            while (articleRows.next()) {
                String _denumire = articleRows.getString("denumire");
                String _um = articleRows.getString("um");
                String _articol_tradus = articleRows.getString("articol_tradus");
                String _um_tradus = articleRows.getString("um_tradus");
                char _cu_tva = 'n';
                int _tva_id = articleRows.getInt("tva_id");
                int _storno_id = articleRows.getInt("storno_id");
                BigDecimal _pret = BigDecimal.valueOf(articleRows.getDouble("pret"));

                BigDecimal _cantitate = BigDecimal.valueOf(articleRows.getDouble("cantitate"));
                BigDecimal _valoare_articol_TVA = BigDecimal.valueOf(articleRows.getDouble("tva"));
                BigDecimal _valoare_articol = BigDecimal.valueOf(articleRows.getDouble("valoare"));
                char _insert = 'n';
                String _tip_pozitie = "articol";
                int _factura_storno_id = articleRows.getInt("storno_id");
                int _storno_pt_factura_id = 0;
                _storno_pt_factura_id = articleRows.getInt("storno_pt_factura_id");

                String _cod_limba = "RO";
                String _moneda = "RON";

                Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, _cod_limba, _moneda, _cu_tva, _tva_id,
                                            _storno_id, _pret, _cantitate, _valoare_articol, _valoare_articol_TVA, _insert, _tip_pozitie, 0, _factura_storno_id);
                art.setStorno_pt_factura_id(_storno_pt_factura_id);
                art.setArticol_id(articleRows.getInt("articol_id"));
                art.setCod(articleRows.getString("cod"));
                // la salvare nu se scrie in DB
                art.setDontSave(true);

                art.setFaId(articleRows.getInt("fa_id"));

                art.setCotaTva(articleRows.getBigDecimal("procent"));
                    // The isDiscount column must be non-null here; a NullPointerException is not
                    // caught by the SQLException handler and propagates to the caller.
                    art.setDiscount(articleRows.getString("isDiscount").equals("d")?true:false);

                art.setCalcMode(articleRows.getInt("calc_mode"));

                    try {
                    // The price with VAT is read as stored, so a null column makes the compareTo
                    // throw. That exception is printed and the value stays null. A zero value is
                    // rebuilt from the net price plus per-unit VAT, as in queryArticole.
                    art.setPretCuTva(articleRows.getBigDecimal("pret_cu_tva"));
                    if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                        art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Links this discount row to earlier rows of the same receipt through
                // discount_articole. Unlike queryArticole, this loader does not flag the linked
                // rows with hasDiscount.
                if (art.isDiscount()) {
                    art.setProcent(articleRows.getBigDecimal("procent_discount"));
                    ResultSet rs = DBAccess.selectRowsWithParams("SELECT pt_xa_id FROM discount_articole WHERE xa_id_discount = ? and tip_doc='n'", new Object[]{
                                art.getFaId(),});
                    ArrayList list = new ArrayList();
                    while (rs.next()) {
                        for (Articol other : articole) {
                            if (other.getFaId() == rs.getInt("pt_xa_id")) {
                                list.add(other);
                            }
                        }
                    }
                    rs.close();
                    art.setArticoleDiscount(list);
                }
                articole.add(art);
            }

            articleRows.close();
            return articole;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    
    /**
     * Same as getArticole but selects by factura_id. It also fills the issuing stock location,
     * with null turned into an empty string, and it does not read calc_mode, so calcMode stays 0.
     */
    public static ArrayList<Articol> getArticoleFactura(int facturaId) {

        String table = "facturi";
        ArrayList<Articol> articole = new ArrayList<Articol>();
        try {
            ResultSet articleRows = DBAccess.selectRowsWithParams("select fa.*,c.procent as procent from facturi_articole fa left join cote_tva c on c.tva_id=fa.tva_id where factura_id =? ",
                       new Object[]{facturaId});
            while (articleRows.next()) {
                String _denumire = articleRows.getString("denumire");
                String _um = articleRows.getString("um");
                String _articol_tradus = articleRows.getString("articol_tradus");
                String _um_tradus = articleRows.getString("um_tradus");
                char _cu_tva = 'n';
                int _tva_id = articleRows.getInt("tva_id");
                int _storno_id = articleRows.getInt("storno_id");
                BigDecimal _pret = BigDecimal.valueOf(articleRows.getDouble("pret"));

                BigDecimal _cantitate = BigDecimal.valueOf(articleRows.getDouble("cantitate"));
                BigDecimal _valoare_articol_TVA = BigDecimal.valueOf(articleRows.getDouble("tva"));
                BigDecimal _valoare_articol = BigDecimal.valueOf(articleRows.getDouble("valoare"));
                char _insert = 'n';
                String _tip_pozitie = "articol";
                int _factura_storno_id = articleRows.getInt("storno_id");
                int _storno_pt_factura_id = 0;
                _storno_pt_factura_id = articleRows.getInt("storno_pt_factura_id");

                String _cod_limba = "RO";
                String _moneda = "RON";

                Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, _cod_limba, _moneda, _cu_tva, _tva_id,
                                            _storno_id, _pret, _cantitate, _valoare_articol, _valoare_articol_TVA, _insert, _tip_pozitie, 0, _factura_storno_id);
                art.setStorno_pt_factura_id(_storno_pt_factura_id);
                art.setArticol_id(articleRows.getInt("articol_id"));
                art.setCod(articleRows.getString("cod"));
                // la salvare nu se scrie in DB
                art.setDontSave(true);

                art.setFaId(articleRows.getInt("fa_id"));

                art.setCotaTva(articleRows.getBigDecimal("procent"));
                art.setDiscount(articleRows.getString("isDiscount").equals("d")?true:false);
                art.setGestiunePredatoare(articleRows.getString("gestiune_predatoare")==null?"":articleRows.getString("gestiune_predatoare"));
                try {
                    art.setPretCuTva(articleRows.getBigDecimal("pret_cu_tva"));
                    if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                        art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (art.isDiscount()) {
                    art.setProcent(articleRows.getBigDecimal("procent_discount"));
                    ResultSet rs = DBAccess.selectRowsWithParams("SELECT pt_xa_id FROM discount_articole WHERE xa_id_discount = ? and tip_doc='n'", new Object[]{
                                art.getFaId(),});
                    ArrayList list = new ArrayList();
                    while (rs.next()) {
                        for (Articol other : articole) {
                            if (other.getFaId() == rs.getInt("pt_xa_id")) {
                                list.add(other);
                            }
                        }
                    }
                    rs.close();
                    art.setArticoleDiscount(list);
                }
                articole.add(art);
            }

            articleRows.close();
            return articole;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public int getTranzactieId() {
        return tranzactieId;
    }

    public void setTranzactieId(int tranzactieId) {
        this.tranzactieId = tranzactieId;
    }

    public ModificarePret getModificarePret() {
        return modificarePret;
    }

    public void setModificarePret(ModificarePret modificarePret) {
        this.modificarePret = modificarePret;
    }

    public ArrayList<Articol> getArticoleDiscount() {
        return articoleDiscount;
    }

   /**
    * Checks the discount flag of the argument, not of this object, and returns this object's
    * linked list, or null when the argument is not a discount.
    */
   public  ArrayList<Articol> getDiscountArticole(Articol articol) {
        if (articol.isDiscount) {
            return articoleDiscount;
        }
        return null;
    }

    public void setArticoleDiscount(ArrayList<Articol> articoleDiscount) {
        this.articoleDiscount = articoleDiscount;
    }

    /**
     * Returns the id of the first non-deleted catalogue article matching the name and code with
     * LIKE, or -1 when there is no match or an SQLException occurs. Only the name is trimmed, and
     * a null name throws.
     */
    public static int findArticolId(String den, String cod) {
        den = den.trim();
        int articolId = -1;

        try {
            ResultSet rs = DBAccess.selectRowsWithParams("select articol_id from articole WHERE denumire like ? AND cod like ? AND deleted != 'y'",
                     new Object[]{den, cod});

            if (rs.next()) {
                articolId = rs.getInt("articol_id");
            }
            rs.close();

            return articolId;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return -1;
    }

 /**
  * Re-derives the net unit price from the line's total with VAT; this is only done when the
  * invoice in the given table is marked as a VAT payer. For example, valoare 100, tva 19,
  * cantitate 2, precizie 2 and a 19% rate give 119.00 / 2 = 59.50, then 59.50 × 100 / 119 = 50.00.
  * Returns true only when the price changed. Any exception, such as a zero quantity, returns
  * false.
  */
 public boolean recalculatePret(int precizie, String tabela) {
       try {
            //--- va lua in considerare TVA
                boolean verific = Common.getPlatitorTvaForFactura(facturaId, tabela) == 'y';
            if(!verific) return false;
            // Lines without a VAT rate (tvaId -1) use 0%, so the net price is simply total /
            // quantity. Otherwise the first element returned for the rate must parse as a number.
            String procent_ = tvaId==-1? "0" : Common.getDenumireProcentCotaTva(tvaId)[0];

            BigDecimal procentul = new BigDecimal(procent_);
            BigDecimal _valor = getValoare().add(getValoareTva());
            _valor = _valor.setScale(precizie, RoundingMode.HALF_UP);

            BigDecimal _pret = _valor.divide(getCantitate(), precizie, RoundingMode.HALF_UP);
            _pret = _pret.setScale(precizie, RoundingMode.HALF_UP);

            if ( procentul.compareTo(BigDecimal.ZERO)!=0) {
                // Strips VAT by multiplying by 100 / (100 + rate), computed to 20 significant
                // digits before rounding to precizie.
                _pret = _pret.multiply(BigDecimal.valueOf(100).divide(procentul.add(BigDecimal.valueOf(100)), new MathContext(20, RoundingMode.HALF_UP)));
                _pret = _pret.setScale(precizie, RoundingMode.HALF_UP);
            }
        // compareTo ignores scale, so 50.00 and 50.0 count as equal and the price is not
        // rewritten.
        if (_pret.compareTo(pretFaraTva)==0) {
            return false;
        }
            System.err.println("1 -  pretul din tabela pt articol "+denumire+": " + this.pretFaraTva);
            System.out.println("1 -  pretul corectat: " + _pret);
            setPretFaraTva(_pret);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    
    }

 /**
  * True when at least one line uses calc mode 1; an empty list gives false.
  */
 public static boolean hasCalcModeOne(List<Articol> articole){
     for (Articol articol : articole) {
         if (articol.getCalcMode()==1) {
             return true;
         }
     }
     return  false;
 }
  /**
     * Detects the calculation mode (2 or 3) from the price with VAT.
     */
    public static int detectCuTvaMode(Articol art, int precizie, BigDecimal cota ) {
        // Mode 2 means the stored value and VAT match the net price × quantity, with VAT computed
        // as that value × rate / 100. Mode 3 means the stored value matches the gross total minus
        // the VAT extracted from it. For example, with pretCuTva 0.99, quantity 7 and rate 19:
        // gross 6.93, VAT 6.93 × 19 / 119 = 1.11, net 5.82. A net price of 0.83 gives only 5.81,
        // so a stored 5.82 yields mode 3. No match, or an exception, falls back to 2.
        try{
         BigDecimal valCuTva = art.getPretCuTva().multiply(art.getCantitate());
         valCuTva=valCuTva.setScale(precizie, RoundingMode.HALF_UP);
         BigDecimal valTva = valCuTva.multiply(cota).divide(BigDecimal.valueOf(100).add(cota), new MathContext(20, RoundingMode.HALF_UP));
          valTva=   valTva.setScale(precizie, RoundingMode.HALF_UP);
          BigDecimal valFaraTva =  valCuTva.subtract(valTva);
         if(art.getValoare().compareTo(art.getPretFaraTva().multiply(art.getCantitate()).setScale(precizie, RoundingMode.HALF_UP))==0
                 && art.getValoareTva().compareTo(art.getPretFaraTva().multiply(art.getCantitate()).setScale(precizie, RoundingMode.HALF_UP).multiply(cota).divide(BigDecimal.valueOf(100),new MathContext(20, RoundingMode.HALF_UP)).setScale(precizie, RoundingMode.HALF_UP))==0) {
             return 2;
         }
         else if(art.getValoare().compareTo(valFaraTva)==0) {
           return 3;
         }
         System.err.println("couldn't detect mode");
        }catch(Exception e){
            System.err.println("detecting cu-tva"+e.getMessage());
        }
       return 2;
    }

    public void setPrecizie(int _precizie) {
        // Rounds half-up in field order; for example, 2.345 at precision 2 becomes 2.35. The first
        // field that throws, such as one that is null, stops the rounding silently, leaving that
        // field and every later one at its old scale.
        try {
            cantitate = cantitate.setScale(_precizie, RoundingMode.HALF_UP);
            valoare = valoare.setScale(_precizie, RoundingMode.HALF_UP);
            valoareTva = valoareTva.setScale(_precizie, RoundingMode.HALF_UP);
            pretFaraTva = pretFaraTva.setScale(_precizie, RoundingMode.HALF_UP);
            pretCuTva = pretCuTva.setScale(_precizie, RoundingMode.HALF_UP);
            pretCuAdaos = pretCuAdaos.setScale(_precizie, RoundingMode.HALF_UP);
            
        } catch (Exception e) {            
        }
    }

    /**
     * Object.clone makes a shallow copy: strings and BigDecimals are immutable, but
     * articoleDiscount, avizeArticoleId and modificarePret are shared between the copy and the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
       return super.clone();
    }

    public int getFacturaStornataId() {
        return facturaStornataId;
    }

    public void setFacturaStornataId(int facturaStornataId) {
        this.facturaStornataId = facturaStornataId;
    }

    public int getFacturaArticolStornatId() {
        return facturaArticolStornatId;
    }

    public void setFacturaArticolStornatId(int facturaArticolStornatId) {
        this.facturaArticolStornatId = facturaArticolStornatId;
    }

   
}
