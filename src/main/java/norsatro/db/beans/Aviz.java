/*
 * Holds one aviz document: its header values, copies of the client, delegate and issuer details,
 * and its article lines. It reads them from and writes them to the avize, avize_articole and
 * discount_articole tables through DBAccess, and records the stock movement through Tranzactie.
 * save() must run before saveArticole(). It also comes before createTranzactii(), because a new
 * aviz gets its number from its series inside save(). load() rebuilds an instance from one
 * selected row plus its article rows and returns null when nothing is found. Numbers are
 * concatenated into the SQL, while text values are bound as ? parameters.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;

/**
 * Header fields mirror the avize columns one to one. The client, delegate and issuer objects
 * supply both their ids and the text copies stored on the aviz row.
 */
public class Aviz extends SBBase {
    private int avizId;
    private int configuratieId;
    private int serieId;
    private int flagId;
    private int layoutId;
    private int printId;
    private int userId;
    private int ibanId1;
    private int ibanId2;
    private int ibanId3;
    private int ibanId4;
    private int termenPlata;
    private String numar;
    private String serie;
    private String moneda;
    private String codLimba;
    private String oraEmitere;
    private String mentiuni;
    private double valoareTotala;
    private double valoare;
    private double valoareTVA;
    private double vValoareTotala;
    private double vValoare;
    private double vValoareTVA;
    private double cursSchimb;
    private double cotaTVA;
    private char discount;
    private char incasata;
    private char tipOperatiune;
    private char anulata;
    private String dataEmiterii;
    private String dataScadentei;
    private String dataExpedierii;
    private String clientPersContact;
    private String clientTelefon;
    private Client client;
    private Delegat delegat;
    private Intocmitor intocmitor;
    private ArrayList<Articol> listaArticole;

    /**
     * Leaves every field at its Java default, so avizId is 0 and save() would take its insert
     * branch; client, delegat, intocmitor and listaArticole stay null until set.
     */
    public Aviz() {

    }

    /**
     * When set, createTranzactii() writes a reversal movement tied to this NIR's transaction
     * instead of a plain stock movement.
     */
    private NIR nirBaza = null;

    /**
     * Only stored and exposed through its getter and setter here; nothing in this class reads it.
     */
    boolean manualTotalEdit = false;

	boolean hidePret = false;
	/**
	 * Read once per instance from the Config flag; only the exact string "true" turns it on, so a
	 * missing flag, which equals() treats as not equal, leaves it false.
	 */
	private boolean hideTva = "true".equals(new Config().getFlagValue("ascunde_TVA_aviz"));

    /**
     * Default written to the color column on save unless setColor() or load() replaces it.
     */
    String color =  "36A7EB";
    /**
     * Stored as-is in payment_url; an empty string is saved when nothing else was set.
     */
    String paymentUrl = "";

    /**
     * The article list must hold at least one element. With zero elements the get(0) below throws
     * IndexOutOfBoundsException. userId is taken from the _user_id argument.
     */
    public Aviz(int _configuratie_id, int _serie_id, int _flag_id, int _layout_id, int _print_id, int _user_id,
                int _iban_id1, int _iban_id2, int _iban_id3, int _iban_id4, String _numar, String _serie,
                String _moneda, String _cod_limba, String _mentiuni, double _valoare,
                double _valoare_TVA, double _valoare_totala, double _v_valoare, double _v_valoare_TVA, double _v_valoare_totala,
                double _curs_schimb, int _termen_plata, char _discount, char _incasata, char _tip_operatiune, char _anulata,
                String _data_emiterii, String _data_scadentei, Client _client, Delegat _delegat, Intocmitor _intocmitor,
                ArrayList<Articol> _lista_articole, String _data_expedierii, String _client_pers_contact, String _client_telefon) {
        this.configuratieId = _configuratie_id;
        this.serieId = _serie_id;
        this.flagId = _flag_id;
        this.layoutId = _layout_id;
        this.printId = _print_id;
        this.userId = _user_id;
        this.numar = _numar;
        this.serie = _serie;
        this.moneda = _moneda;
        this.codLimba = _cod_limba;
        this.mentiuni = _mentiuni;
        this.valoare = _valoare;
        this.valoareTVA = _valoare_TVA;
        this.valoareTotala = _valoare_totala;
        this.setV_valoare(_v_valoare);
        this.setV_valoare_TVA(_v_valoare_TVA);
        this.setV_valoare_totala(_v_valoare_totala);
        this.cursSchimb = _curs_schimb;
        this.termenPlata = _termen_plata;
        this.discount = _discount;
        this.incasata = _incasata;
        this.tipOperatiune = _tip_operatiune;
        this.anulata = _anulata;
        this.dataEmiterii = _data_emiterii;
        this.dataScadentei = _data_scadentei;
        this.client = _client;
        this.clientPersContact = _client_pers_contact;
        this.clientTelefon = _client_telefon;
        this.delegat = _delegat;
        this.intocmitor = _intocmitor;
        this.setIban_id1(_iban_id1);
        this.setIban_id2(_iban_id2);
        this.setIban_id3(_iban_id3);
        this.setIban_id4(_iban_id4);
        this.setLista_articole(_lista_articole);
        // An id of -1 marks the object as not yet stored, which sends save() down its insert
        // branch and makes saveArticole() skip the deletion of old lines.
        setaviz_id(-1);

        // Becomes true as soon as two neighbouring articles carry different TVA ids; cotaTVA then
        // holds the shared TVA id, or -1 when the lines mix rates.
        boolean cote_diferite = false;
       // data expedierii avizului
        dataExpedierii = _data_expedierii;

        // Compares each article with the one before it. For TVA ids [3, 3, 3] no pair differs and
        // cotaTVA becomes 3; for [3, 5] the first pair differs and cotaTVA becomes -1.
        if (listaArticole.size() != 1)
            for (int i = 1; i < listaArticole.size(); i++)
            {
                if (listaArticole.get(i).getTva_id() != listaArticole.get(i - 1).getTva_id() &&
                        (listaArticole.get(i).getTva_id() != -1 || listaArticole.get(i - 1).getTva_id() != -1))
                {
                    cote_diferite = true;
                    // daca sunt mai multe articole cu cote TVA diferite
                    System.err.println("cota_TVA - id = " + listaArticole.get(0).getTva_id());
                    break;
                }
            }

        // Stores a TVA id in a double field, and this value goes unchanged into the cota_TVA
        // column on save. A later setLista_articole() does not recompute it.
        if (!cote_diferite)
            cotaTVA = listaArticole.get(0).getTva_id();
        else
            cotaTVA = -1;
    }


    /**
     * Inserts a new row when avizId is 0 or less, otherwise updates the row with this avizId. In
     * both cases numbers are written into the SQL text and strings and chars are bound in the
     * order of the ? marks. client, delegat and intocmitor must be non-null, since their ids are
     * read while building the statement.
     */
    public void save() throws SQLException {
        if (this.getaviz_id() <= 0)
        {
            // Replaces whatever number the object held with the next number for its series, so a
            // new aviz always takes the number that Common.getNrFactura gives for serieId.
            this.setNumar(Common.getNrFactura(this.getSerie_id()));

            String query = "INSERT INTO avize(configuratie_id,serie_id,flag_id,layout_id,print_id,user_id,"
                    + "iban_id1,iban_id2,iban_id3,iban_id4,numar,serie,moneda,cod_limba,mentiuni,valoare,valoare_totala,"
                    + "valoare_TVA,v_valoare,v_valoare_totala,v_valoare_TVA,curs_schimb,termen_plata,discount,incasata,"
                    + "tip_operatiune,anulata,data_emiterii,data_scadentei,client_id,client_denumire,client_cif,client_reg_com,"
                    + "cod_client,client_adresa,client_localitate,client_judet,client_tara,client_banca,client_IBAN,"
                    + "client_precizie,delegat_id,delegat_nume,delegat_buletin,delegat_auto,intocmitor_id,intocmitor_nume,intocmitor_cnp,"
                    + "cota_TVA,data_expedierii,client_email,client_nou,client_pers_contact,client_telefon, color, payment_url) VALUES ("
                    + this.configuratieId + ", "
                    + this.serieId + ", " + this.flagId + ", " + this.layoutId + ", "
                    + this.printId + ", " + this.userId + ", " + this.ibanId1 + ", "
                    + this.ibanId2 + ", " + this.ibanId3 + ", " + this.ibanId4 + ", "
                    + "?, ?, ?, "
                    + "?, ?, " + this.valoare + ", "
                    + this.valoareTotala + ", " + this.valoareTVA + ", " + this.getV_valoare() + ", "
                    + this.getV_valoare_totala() + ", " + this.getV_valoare_TVA() + ", " + this.cursSchimb + ", "
                    + this.termenPlata + ", ?, ?, ?"
                    + ", ?, ?, ?, " + this.client.getClient_id() + ", "
                    + "?, ?, ?, ?"
                    + ", ?, ?, ?, ?, "
                    + "?, ?, " + this.client.getPrecizie() + ","
                    + this.delegat.getDelegat_id() + ", ?, ?, ?, "
                    + this.intocmitor.getIntocmitor_id() + ", ?, ?,"
                    + this.cotaTVA + ", ?, ?," + this.client.getClientNou() + ", ?"
                    + ", ?, ?, ?)";

            System.out.println("query = " + query);
            // Built here but run only after the insert and the id lookup, so the series counter
            // moves only once the aviz row exists; if the insert throws, the counter is left
            // unchanged.
            String increment_numar_aviz = "UPDATE serii SET increment = increment + 1 WHERE serie_id = " + this.serieId;

            // These 32 values must follow the order of the ? marks in the query above.
            Object[] params = new Object[] {
                    this.numar, this.serie, this.moneda, this.codLimba, this.mentiuni,
                    String.valueOf(this.discount), String.valueOf(this.incasata), String.valueOf(this.tipOperatiune),
                    String.valueOf(this.anulata), this.dataEmiterii, this.dataScadentei,
                    this.client.getDenumire(), this.client.getCif(), this.client.getReg_com(), this.client.getCod_client(),
                    this.client.getAdresa(), this.client.getLocalitate(), this.client.getJudet(), this.client.getTara(),
                    this.client.getBanca(), this.client.getIBAN(),
                    this.delegat.getNume(), this.delegat.getBuletin(), this.delegat.getAuto(),
                    this.intocmitor.getNume(), this.intocmitor.getCnp(),
                    this.dataExpedierii, this.client.getEmail(), this.clientPersContact,
                    this.clientTelefon, this.color, paymentUrl};
            // Sends the insert with the bound values; char flags were turned into one-character
            // strings above because they are bound as text.
            DBAccess.selectUidWithParams(query, params);
            // The new id is read back as the id generated by this insert. saveArticole() needs it
            // set before it runs.
            setaviz_id(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));

            // Advances the series counter by one, so the next call to getNrFactura for this series
            // works from the new value.
            DBAccess.selectUid(increment_numar_aviz);

            // daca e o mentiune noua se adauga la lista
            if (mentiuni != null && mentiuni.trim().length() > 0 && !Common.hasMentiune(mentiuni, 'z')) {
                // Adds the note text to the shared mentiuni list with document type "z" and
                // deleted "n", but only when it is non-blank and Common.hasMentiune does not
                // already report it for type "z".
                DBAccess.selectUidWithParams("INSERT INTO mentiuni (mentiune, tip_document, deleted) VALUES (?, ?, ?)",
                        new Object[] { mentiuni, "z", "n" });
            }
        }
        else
        {
            // The same columns as the insert, assigned by name and limited to the row whose
            // aviz_id equals avizId. The number is not reassigned in this branch, so the stored
            // number stays the one the object carries.
            String query = "update avize set configuratie_id=" + this.configuratieId + ", serie_id="
                    + this.serieId + ", flag_id=" + this.flagId + ", layout_id=" + this.layoutId + ", print_id=" + this.printId
                    + ", user_id=" + this.userId + ", iban_id1=" + this.ibanId1 + ", iban_id2=" + this.ibanId2
                    + ", iban_id3=" + this.ibanId3 + ", iban_id4=" + this.ibanId4 + ", numar= "
                    + "?, " + "serie="
                    + "?, moneda=?, cod_limba=?"
                    + ", mentiuni=?, valoare=" + this.valoare + ", valoare_totala=" + this.valoareTotala + ", valoare_TVA=" + this.valoareTVA
                    + ", v_valoare=" + this.getV_valoare() + ", v_valoare_totala=" + this.getV_valoare_totala() + ", v_valoare_TVA=" + this.getV_valoare_TVA()
                    + ", curs_schimb=" + this.cursSchimb + ", termen_plata=" + this.termenPlata
                    + ", discount=?, incasata=?"
                    + ", tip_operatiune=?, anulata=?, data_emiterii=?"
                    + ", data_scadentei=?, client_id=" + this.client.getClient_id() + ", client_denumire=?"
                    + ", client_cif=?, client_reg_com=?, cod_client=?"
                    + ", client_adresa=?, client_localitate=?, client_judet=?"
                    + ", client_tara=?, client_banca=?, client_IBAN=?"
                    + ", client_precizie=" + this.client.getPrecizie() + ", delegat_id=" + this.delegat.getDelegat_id() + ", delegat_nume=?"
                    + ", delegat_buletin=?, delegat_auto=?"
                    + ", intocmitor_id=" + this.intocmitor.getIntocmitor_id() + ", intocmitor_nume=?"
                    + ", intocmitor_cnp=?"
                    + ", cota_TVA=" + this.cotaTVA
                    + ", data_expedierii=?,"
                    + "client_email=?, client_pers_contact=?"
                    + ", client_telefon=?, color = ?, payment_url = ? "
                    + " where aviz_id =" + this.avizId;

            // The same 32 values in the same order as the insert.
            Object[] params = new Object[] {
                    this.numar, this.serie, this.moneda, this.codLimba, this.mentiuni,
                    String.valueOf(this.discount), String.valueOf(this.incasata),
                    String.valueOf(this.tipOperatiune), String.valueOf(this.anulata), this.dataEmiterii,
                    this.dataScadentei, this.client.getDenumire(),
                    this.client.getCif(), this.client.getReg_com(), this.client.getCod_client(),
                    this.client.getAdresa(), this.client.getLocalitate(), this.client.getJudet(),
                    this.client.getTara(), this.client.getBanca(), this.client.getIBAN(),
                    this.delegat.getNume(),
                    this.delegat.getBuletin(), this.delegat.getAuto(),
                    this.intocmitor.getNume(),
                    this.intocmitor.getCnp(),
                    this.dataExpedierii,
                    this.client.getEmail(), this.clientPersContact,
                    this.clientTelefon, this.color, paymentUrl};
            // Runs the update with the 32 bound values; the numeric columns are already fixed in
            // the SQL text.
            DBAccess.selectUidWithParams(query, params);

            // Reads the current counter of this aviz's series. When no series row matches,
            // rs.next() is false and nothing is changed.
            ResultSet rs = DBAccess.selectRows("select increment from serii where serie_id=" + this.serieId);
            
            // Bumps the counter only when the aviz number, compared as text, equals the counter's
            // value. For example, numar "15" with increment 15 moves the counter to 16, while
            // "0015" would not match and leaves it alone.
            if (rs.next() && this.numar.equals(rs.getString("increment")))
                 DBAccess.selectUid("UPDATE serii SET increment = increment + 1 WHERE serie_id = " + this.serieId);
            
            rs.close();
        }
    }

    /**
     * Rewrites all article lines of this aviz. Old lines of a stored aviz are deleted first, then
     * every article in the list is inserted with this aviz's id. Discount lines also get one link
     * row for each article they apply to.
     */
    public void saveArticole() throws SQLException {

        // Only an already stored aviz can have old lines; a new one with id -1 has nothing to
        // delete.
        if (this.getaviz_id() > 0) {
            // stergem asocierea din tabela discount_articole
            DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE tip_doc = 'z' AND xa_id_discount IN (SELECT aa_id FROM avize_articole AS fa WHERE aviz_id = ? AND fa.isDiscount = 'd' )", new Object[] { this.getaviz_id() });

            // Runs after the discount_articole delete because that delete finds its rows through
            // the aa_id values of these avize_articole rows, which would be gone if this ran
            // first.
            DBAccess.selectUid("delete from avize_articole where aviz_id=" + this.getaviz_id());
        }

        // inseram articolele
        for (int i = 0; i < this.getLista_articole().size(); i++) {
        	// Discount lines are stored with isDiscount "d" and all other lines with "n", the same
        	// values load() reads back through setDiscount.
        	String isDiscount = "n";
        	if (listaArticole.get(i).isDiscount()) {
        		isDiscount = "d";
        	}
            // Prices, quantities, values, TVA id, storno id, percentage, VAT-inclusive price and
            // calc mode are concatenated as numbers; unit, name, translations, code and discount
            // flag are bound.
            String query_articole = "INSERT INTO avize_articole(articol_id,aviz_id,pret,um,cantitate,denumire,tva,valoare,"
                    + "TVA_id,storno_id,articol_tradus,um_tradus,cod,isDiscount,procent_discount, pret_cu_tva, calc_mode) VALUES ("
                    + this.getLista_articole().get(i).getArticol_id() + ", "
                    + this.getaviz_id() + ", " + this.getLista_articole().get(i).getPretFaraTva() + ", "
                    + "?, " + this.getLista_articole().get(i).getCantitate() + ", "
                    + "?, " + this.getLista_articole().get(i).getValoareTva() + ", "
                    + this.getLista_articole().get(i).getValoare() + ", " + this.getLista_articole().get(i).getTva_id() + ", "
                    + this.getLista_articole().get(i).getStorno_id() + ", "
                    + "?, "
                    + "?"
                    + ",?,?"
                    + "," + this.getLista_articole().get(i).getProcent() + "," + this.getLista_articole().get(i).getPretCuTva() + "," + this.getLista_articole().get(i).getCalcMode() + ")";

            DBAccess.selectUidWithParams(query_articole, new Object[] {
                    this.getLista_articole().get(i).getUM(),
                    this.getLista_articole().get(i).getDenumire(),
                    this.getLista_articole().get(i).getArticol_tradus(),
                    this.getLista_articole().get(i).getUm_tradus(),
                    this.getLista_articole().get(i).getCod(),
                    isDiscount });

            // Stores the new row id on the article before any link insert runs. The discount links
            // read this value, and a later insert would change what lastInsertId returns.
            this.getLista_articole().get(i).setAvizArticolId(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));

            // salvam legatura in tabela discount_articole
            if (this.getLista_articole().get(i).isDiscount()) {
            	// For a discount line, the stored link pairs this line's new row id with the row
            	// id of each article it covers, under document type "z".
            	Articol ldisc = this.getLista_articole().get(i);
            	int faIdDiscount = ldisc.getAvizArticolId();
            	
            	ArrayList<Articol> articoleDiscount = ldisc.getArticoleDiscount();
            	for (Articol a : articoleDiscount) {
            		String query_discount = "INSERT INTO discount_articole (xa_id_discount, pt_xa_id, tip_doc) VALUES (?,?,?)";
            		// Uses the avizArticolId the covered article holds at this moment. An article
            		// inserted earlier in this same loop already carries the id of its new row.
            		DBAccess.selectUidWithParams(query_discount, new Object[] {faIdDiscount, a.getAvizArticolId(), "z"});
            	}
            	
            }
        }
    }

    /**
     * Records the stock movement for this aviz's lines as a Tranzactie of document type "AV",
     * carrying the aviz's series, number, issue date, client and client precision. The date and
     * number must already be final, so this runs after save().
     */
    public void  createTranzactii() throws SQLException, StocException {
	    // Default operation type for a normal aviz. It becomes "Z" when the aviz is based on a
	    // NIR, and the NIR's transaction id is then passed as the linked transaction.
	    String tipOper = "O";

	    // vezi dc are cumva overriden preturile.
        Tranzactie.applyPriceChanges(getLista_articole());

	    // -1 means no linked transaction; it stays -1 unless nirBaza is set.
	    int tid = -1;

        if (nirBaza != null) {
            tipOper = "Z";
            tid = nirBaza.getTranzactie().getId();
        }

        // nir baza aici.
        Tranzactie modelTranz = new Tranzactie(
                -1,
                this.getSerie_id(),
                this.getNumar(),
                "AV",
                tipOper,
                Date.valueOf(dataEmiterii),
                client.getClient_id(),
                0,
                0,
                0,
                "", "",
                this.client.getPrecizie(),
                0,
                tid, "", "", "", "", ""
        );


        // With a base NIR the lines are recorded as a reversal against it; otherwise they are
        // recorded as an ordinary stock movement.
        if (nirBaza != null) {
            Tranzactie.recordStornoMovement(this.getLista_articole(), modelTranz);
        } else {
            Tranzactie.recordStockMovement(this.getLista_articole(), modelTranz);
        }
    }

	public int getaviz_id() {
		return avizId;
	}

	public int getConfiguratie_id() {
		return configuratieId;
	}

	public void setConfiguratie_id(int configuratie_id) {
		this.configuratieId = configuratie_id;
	}

	public int getSerie_id() {
		return serieId;
	}

	public void setSerie_id(int serie_id) {
		this.serieId = serie_id;
	}

	public int getFlag_id() {
		return flagId;
	}

	public void setFlag_id(int flag_id) {
		this.flagId = flag_id;
	}

	public int getLayout_id() {
		return layoutId;
	}

	public void setLayout_id(int layout_id) {
		this.layoutId = layout_id;
	}

	public int getPrint_id() {
		return printId;
	}

	public void setPrint_id(int print_id) {
		this.printId = print_id;
	}

	public int getUser_id() {
		return userId;
	}

	public void setUser_id(int user_id) {
		this.userId = user_id;
	}

	public String getNumar() {
		return numar;
	}

	public void setNumar(String numar) {
		this.numar = numar;
	}
	
	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getCod_limba() {
		return codLimba;
	}

	public void setCod_limba(String cod_limba) {
		this.codLimba = cod_limba;
	}

	public String getOra_emitere() {
		return oraEmitere;
	}

	public void setOra_emitere(String ora_emitere) {
		this.oraEmitere = ora_emitere;
	}

	public String getMentiuni() {
		return mentiuni;
	}

	public void setMentiuni(String mentiuni) {
		this.mentiuni = mentiuni;
	}

	public double getValoare_totala() {
		return valoareTotala;
	}

	public void setValoare_totala(double valoare_totala) {
		this.valoareTotala = valoare_totala;
	}

	public double getValoare() {
		return valoare;
	}

	public void setValoare(double valoare) {
		this.valoare = valoare;
	}

	public double getValoare_TVA() {
		return valoareTVA;
	}

	public void setValoare_TVA(double valoare_TVA) {
		this.valoareTVA = valoare_TVA;
	}

	public double getV_valoare_totala() {
		return vValoareTotala;
	}

	public void setV_valoare_totala(double v_valoare_totala) {
		this.vValoareTotala = v_valoare_totala;
	}

	public double getV_valoare() {
		return vValoare;
	}

	public void setV_valoare(double v_valoare) {
		this.vValoare = v_valoare;
	}

	public double getV_valoare_TVA() {
		return vValoareTVA;
	}

	public void setV_valoare_TVA(double v_valoare_TVA) {
		this.vValoareTVA = v_valoare_TVA;
	}

	public double getCurs_schimb() {
		return cursSchimb;
	}

	public void setCurs_schimb(double curs_schimb) {
		this.cursSchimb = curs_schimb;
	}

	public double getCota_TVA() {
		return cotaTVA;
	}

	/**
	 * Replaces the value the constructor derived from the article TVA ids; save() writes whatever
	 * is held here.
	 */
	public void setCota_TVA(double cota_TVA) {
		this.cotaTVA = cota_TVA;
	}

	public int getTermen_plata() {
		return termenPlata;
	}

	public void setTermen_plata(int termen_plata) {
		this.termenPlata = termen_plata;
	}

	public char getDiscount() {
		return discount;
	}

	public void setDiscount(char discount) {
		this.discount = discount;
	}

	public char getIncasata() {
		return incasata;
	}

	public void setIncasata(char incasata) {
		this.incasata = incasata;
	}

	public char getTip_operatiune() {
		return tipOperatiune;
	}

	public void setTip_operatiune(char tip_operatiune) {
		this.tipOperatiune = tip_operatiune;
	}

	public char getAnulata() {
		return anulata;
	}

	public void setAnulata(char anulata) {
		this.anulata = anulata;
	}

	public String getData_emiterii() {
		String data = dataEmiterii;

		return data;
	}

	public void setData_emiterii(String data_emiterii) {
		this.dataEmiterii = data_emiterii;
	}

	public String getData_scadentei() {
		return dataScadentei;
	}

	public void setData_scadentei(String data_scadentei) {
		this.dataScadentei = data_scadentei;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public String getClient_pers_contact() {
		return clientPersContact;
	}

	public void setClient_pers_contact(String client_pers_contact) {
		this.clientPersContact = client_pers_contact;
	}

	public String getClient_telefon() {
		return clientTelefon;
	}

	public void setClient_telefon(String client_telefon) {
		this.clientTelefon = client_telefon;
	}

	public Delegat getDelegat() {
		return delegat;
	}

	public void setDelegat(Delegat delegat) {
		this.delegat = delegat;
	}

	public Intocmitor getIntocmitor() {
		return intocmitor;
	}

	public void setIntocmitor(Intocmitor intocmitor) {
		this.intocmitor = intocmitor;
	}

	public int getIban_id1() {
		return ibanId1;
	}

	public void setIban_id1(int iban_id1) {
		this.ibanId1 = iban_id1;
	}

	public int getIban_id2() {
		return ibanId2;
	}

	public void setIban_id2(int iban_id2) {
		this.ibanId2 = iban_id2;
	}

	public int getIban_id3() {
		return ibanId3;
	}

	public void setIban_id3(int iban_id3) {
		this.ibanId3 = iban_id3;
	}

	public int getIban_id4() {
		return ibanId4;
	}

	public void setIban_id4(int iban_id4) {
		this.ibanId4 = iban_id4;
	}

	public ArrayList<Articol> getLista_articole() {
		return listaArticole;
	}

	/**
	 * Swaps the list without recomputing cotaTVA, which keeps the value derived from the list
	 * given to the constructor.
	 */
	public void setLista_articole(ArrayList<Articol> lista_articole) {
		this.listaArticole = lista_articole;
	}

	/**
	 * The value decides whether save() inserts or updates and whether saveArticole() deletes
	 * existing lines first.
	 */
	public void setaviz_id(int aviz_id) {
		this.avizId = aviz_id;
	}

	public String getData_expedierii() {
		return dataExpedierii;
	}

	public void setData_expedierii(String data_expedierii) {
		this.dataExpedierii = data_expedierii;
	}

	public boolean isManualTotalEdit() {
		return manualTotalEdit;
	}

	public void setManualTotalEdit(boolean manualTotalEdit) {
		this.manualTotalEdit = manualTotalEdit;
	}

	/**
	 * Only stored and exposed through its getter and setter; none of the save or load paths use
	 * it.
	 */
	private Gestiune gestiunePredatoare;

    /**
     * Runs the given query with its bound parameters and builds an Aviz from the first row only,
     * along with its avize_articole lines. It returns null when the query yields no row or throws
     * SQLException. A failure while reading article lines is only printed, and the aviz is still
     * returned with the lines read so far.
     */
    public static Aviz load(String query, Object[] params) {
		int _configuratie_id = 0;
		int _serie_id = 0;
		int _flag_id = 0;
		int _layout_id = 0;
		// Declared as Integer but filled from getInt and unboxed when passed to the constructor,
		// so it is never null there.
		Integer _print_id = 0;
		int _user_id = 0;
		int _iban_id1 = 0;
		int _iban_id2 = 0;
		int _iban_id3 = 0;
		int _iban_id4 = 0;

		String _numar = "";
		String _serie = "";
		String _moneda = "";
		String _cod_limba = "";
		String _mentiuni = "";
		String _aviz = "";
		double _valoare = 0;
		double _valoare_TVA = 0;
		double _valoare_totala = 0;
		double _v_valoare = 0;
		double _v_valoare_TVA = 0;
		double _v_valoare_totala = 0;
		double _curs_schimb = 0;
		double _cota_TVA = 0;
		int _termen_plata = 0;
		char _tip_factura = 6;
		char _stornata = 6;
		char _discount = 6;
		char _incasata = 6;
		char _tip_operatiune = 6;
		char _anulata = 6;
		String _data_emiterii = "";
		String _data_scadentei = "";
		char _deleted = 6;

		Client _client = null;
		Delegat _delegat = null;
		Intocmitor _intocmitor = null;
		ArrayList<Articol> _lista_articole = new ArrayList<Articol>();
		new ArrayList<>();
		String _data_expedierii = null;

		int id = 0;

        String color =  "36A7EB";
        String paymentUrl = "";

		try
		{
			ResultSet result = DBAccess.selectRowsWithParams(query, params);

			// No matching row means no aviz, so the result set is closed and null is returned
			// before any field is read.
			if (!result.next())
			{
				result.close();
				return null;
			}


			_configuratie_id = result.getInt("configuratie_id");
			_serie_id = result.getInt("serie_id");
			_flag_id = result.getInt("flag_id");
			_layout_id = result.getInt("layout_id");
			_print_id = result.getInt("print_id");
			_user_id = result.getInt("user_id");
			_iban_id1 = result.getInt("iban_id1");
			_iban_id2 = result.getInt("iban_id2");
			_iban_id3 = result.getInt("iban_id3");
			_iban_id4 = result.getInt("iban_id4");
			_numar = result.getString("numar");
			_serie = result.getString("serie");
			_moneda = result.getString("moneda");
			_cod_limba = result.getString("cod_limba");
			_mentiuni = result.getString("mentiuni");
			_valoare = result.getDouble("valoare");
			_valoare_TVA = result.getDouble("valoare_TVA");
			_valoare_totala = result.getDouble("valoare_totala");
			_v_valoare = result.getDouble("v_valoare");
			_v_valoare_TVA = result.getDouble("v_valoare_TVA");
			_v_valoare_totala = result.getDouble("v_valoare_totala");
			_curs_schimb = result.getDouble("curs_schimb");
			_cota_TVA = result.getDouble("cota_TVA");
			_termen_plata = result.getInt("termen_plata");
			// Each single-character flag is taken from the first character of its column. A null
			// column throws NullPointerException, which the SQLException handler below does not
			// catch, and an empty one throws StringIndexOutOfBoundsException.
			_discount = result.getString("discount").charAt(0);
			_incasata = result.getString("incasata").charAt(0);
			_tip_operatiune = result.getString("tip_operatiune").charAt(0);
			_anulata = result.getString("anulata").charAt(0);
			_data_emiterii = result.getString("data_emiterii");
			_data_scadentei = result.getString("data_scadentei");

            // Read before construction but applied afterwards through the setters, because the
            // constructor takes neither value.
            color = result.getString("color");
            paymentUrl = result.getString("payment_url");

			int _client_id = result.getInt("client_id");
			String _client_denumire = result.getString("client_denumire");
			String _client_cif = result.getString("client_cif");
			String _client_reg_com = result.getString("client_reg_com");
			String _cod_client = result.getString("cod_client");
			String _client_adresa = result.getString("client_adresa");
			String _client_localitate = result.getString("client_localitate");
			String _client_judet = result.getString("client_judet");
			String _client_tara = result.getString("client_tara");
			String _client_banca = result.getString("client_banca");
			String _client_IBAN = result.getString("client_IBAN");
			String _client_pers_contact = result.getString("client_pers_contact");
			String _client_telefon = result.getString("client_telefon");

			_cod_limba = result.getString("cod_limba");
			_moneda = result.getString("moneda");
			_serie_id = result.getInt("serie_id");
			_tip_operatiune = result.getString("tip_operatiune").charAt(0);
			_deleted = result.getString("tip_operatiune").charAt(0);


			int _precizie = result.getInt("client_precizie");
			String _email = result.getString("client_email");
			// The client is rebuilt from the text copies stored on the aviz row rather than loaded
			// from a client table; only its id is set afterwards from client_id.
			_client = new Client(_client_denumire, _client_cif, _client_reg_com, _cod_client, _client_adresa,
					_client_localitate, _client_judet, _client_tara, _client_banca, _client_IBAN,
					_cod_limba, _moneda, _serie_id, _tip_operatiune, _deleted, _precizie,
					_email, _client_pers_contact, _client_telefon);

			_client.setClient_id(_client_id);

			String _delegat_nume = result.getString("delegat_nume");
			String _delegat_buletin = result.getString("delegat_buletin");
			String _delegat_auto = result.getString("delegat_auto");
			// The delegate and issuer are likewise rebuilt from the stored name fields; delegat_id
			// and intocmitor_id are not read back here.
			_delegat = new Delegat(_client, _delegat_auto, _delegat_buletin, _delegat_nume);

			String _intocmitor_nume = result.getString("intocmitor_nume");
			String _intocmitor_cnp = result.getString("intocmitor_cnp");
			_intocmitor = new Intocmitor(_intocmitor_nume, _intocmitor_cnp);

			_data_expedierii = result.getString("data_expedierii");
			id = result.getInt("aviz_id");

			try
			{
				// Has no ORDER BY, so the lines come back in whatever order the database returns
				// them.
				String query2 = "select * from avize_articole where aviz_id=?";
				ResultSet result2 = DBAccess.selectRowsWithParams(query2, new Object[] { id });

				while (result2.next())
				{
					String _denumire = result2.getString("denumire");
					String _um = result2.getString("um");

					String _articol_tradus = result2.getString("articol_tradus");
					String _um_tradus = result2.getString("um_tradus");
					char _cu_tva = 'n';

					int _tva_id = result2.getInt("tva_id");
					int _storno_id = result2.getInt("storno_id");

					double _pret = result2.getDouble("pret");
                    BigDecimal _pret_cu_tva = result2.getBigDecimal("pret_cu_tva");

					double _cantitate = result2.getDouble("cantitate");
					double _valoare_articol = result2.getDouble("valoare");

					String query3 = "select procent from cote_tva where tva_id=?";
					ResultSet result3 = DBAccess.selectRowsWithParams(query3, new Object[] { _tva_id });

					double _valoare_articol_TVA = 0;

					if (result3.next())
						_valoare_articol_TVA = result3.getDouble("procent") / 100 * _valoare_articol;

					result3.close();

					_valoare_articol_TVA = result2.getDouble("tva");

					char _insert = 'n';
					String _tip_pozitie = "articol";
					int _factura_id = id;
					int _factura_storno_id = result2.getInt("storno_id");
					String cod = result2.getString("cod");
					int calcMode = result2.getInt("calc_mode");

					// Quantities and amounts read as doubles are wrapped with BigDecimal.valueOf,
					// so a stored 2.5 becomes exactly 2.5 in the Articol.
					Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, _cod_limba, _moneda,
                            _cu_tva, _tva_id, _storno_id, BigDecimal.valueOf(_pret), BigDecimal.valueOf(_cantitate),
							BigDecimal.valueOf(_valoare_articol), BigDecimal.valueOf(_valoare_articol_TVA), _insert, _tip_pozitie,
							_factura_id, _factura_storno_id);

                    art.setCod(cod);
                    art.setCalcMode(calcMode);
                    try {
                        // The stored VAT-inclusive price is applied first. A null column makes the
                        // comparison below throw, and the catch then only prints the error.
                        art.setPretCuTva(_pret_cu_tva);
                        // Fills in a missing VAT-inclusive price when the net price is positive
                        // but the stored one is zero. For a net price of 10.00, line VAT of 5.70
                        // and quantity 3, the VAT per unit is 5.70 / 3 = 1.90, giving 11.90. A
                        // zero quantity makes the division throw, and that is caught and printed
                        // too.
                        if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                            art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    art.setArticol_id(result2.getInt("articol_id"));

					// Restores the line flags written by saveArticole(): "d" marks a discount
					// line, and aa_id becomes the line's own row id.
					art.setDiscount("d".equals(result2.getString("isDiscount")));
					art.setProcent(result2.getBigDecimal("procent_discount"));
					art.setFaId(result2.getInt("aa_id"));

					_lista_articole.add(art);
				}

				result2.close();
			}
			catch (SQLException exc)
			{
				exc.printStackTrace();
			}

			result.close();
		}
		catch (SQLException exc)
		{
			exc.printStackTrace();
			return null;
		}

		// The contact person and telephone passed here come from the rebuilt client, which took
		// them from the aviz row's own columns.
		Aviz aviz = new Aviz(_configuratie_id, _serie_id, _flag_id, _layout_id, _print_id, _user_id,
				_iban_id1, _iban_id2, _iban_id3, _iban_id4, _numar, _serie, _moneda, _cod_limba,
				_mentiuni, _valoare, _valoare_TVA, _valoare_totala, _v_valoare, _v_valoare_TVA, _v_valoare_totala,
				_curs_schimb, _termen_plata, _discount, _incasata, _tip_operatiune, _anulata,
				_data_emiterii, _data_scadentei, _client, _delegat, _intocmitor, _lista_articole,
				_data_expedierii, _client.getPers_contact(), _client.getTelefon());

		// The constructor sets the id to -1, so the row's real id must be restored here, or a
		// later save() would insert a duplicate aviz instead of updating this one.
		aviz.setaviz_id(id);
        aviz.setColor(color);
        aviz.setPaymentUrl(paymentUrl);

        return aviz;
	}

    public Gestiune getGestiunePredatoare() {
        return gestiunePredatoare;
    }

    public void setGestiunePredatoare(Gestiune gestiunePredatoare) {
        this.gestiunePredatoare = gestiunePredatoare;
    }

    public NIR getNirBaza() {
        return nirBaza;
    }

    public void setNirBaza(NIR nirBaza) {
        this.nirBaza = nirBaza;
    }

	public boolean isHidePret() {
		return hidePret;
	}

	public void setHidePret(boolean hidePret) {
		this.hidePret = hidePret;
	}

	public boolean isHideTva() {
		return hideTva;
	}

	/**
	 * Overrides the value read from the configuration flag when the instance was created.
	 */
	public void setHideTva(boolean hideTva) {
		this.hideTva = hideTva;
	}

    public String getColor() {
        return color;
    }

    /**
     * Whatever is set here is what save() writes to the color column.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    /**
     * Whatever is set here is what save() writes to the payment_url column.
     */
    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }
}
