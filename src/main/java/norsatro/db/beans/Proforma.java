/*
 * Holds one proforma document and moves it to and from the proforme, proforme_articole and
 * discount_articole tables. The document has header values, a snapshot of client, delegate and
 * issuer data, and a list of Articol lines. loadByQuery reads one header row and its lines, then
 * rebuilds the object through the full constructor, which also derives cotaTva from the lines' tax
 * ids. To store a proforma, callers run save() first: it inserts or updates the header and, on
 * insert, takes the generated id and advances the series counter in serii. saveArticles() then
 * uses that id to replace all lines and their discount links. proformaId is the state shared
 * between these steps: a value of zero or less means the proforma is not stored yet.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.Common;
import norsatro.db.DBAccess;

/**
 * Extends SBBase; all persistence goes through static DBAccess calls and Common helpers.
 */
public class Proforma extends SBBase {
	private int proformaId;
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
	/**
	 * Document number kept as text; save() overwrites it from the series on insert, and on update
	 * compares it as a string with serii.increment.
	 */
	private String numar;
	private String serie;
	private String moneda;
	private String codLimba;
	private String oraEmitere;
	private String mentiuni;
	private String aviz;
	private double valoareTotala;
	private double valoare;
	private double valoareTva;
	private double vValoareTotala;
	private double vValoare;
	private double vValoareTva;
	private double cursSchimb;
	/**
	 * Holds a tva_id copied from the lines, not a percentage: the shared id when every adjacent
	 * pair of lines has the same id, otherwise -1. save() writes it to cota_TVA, but loadByQuery
	 * does not read that column back and lets the constructor recompute it.
	 */
	private double cotaTva;
	/**
	 * These four single-character flags are written by save() inside single quotes and read back
	 * by loadByQuery as the first character of their columns.
	 */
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
	/**
	 * Must be non-null before the full constructor finishes and before saveArticles runs, since
	 * both call size() on it; its order also matters for discount links in saveArticles.
	 */
	private ArrayList<Articol> listaArticole;
	boolean manualTotalEdit = false; // if manual editing of totals happened
	/**
	 * Default value for color; color and paymentUrl are the only values bound as statement
	 * parameters in the two header statements of save(), while everything else is concatenated.
	 */
	String color = "36A7EB";
	/**
	 * Starts empty and is bound as the last parameter of both header statements in save().
	 */
	String paymentUrl = "";

	/**
	 * Leaves every field at its default, including proformaId 0 and a null article list. A bean
	 * built this way needs its list, client, delegat and intocmitor set before save or
	 * saveArticles can run.
	 */
	public Proforma() {
		
	}

	/**
	 * Copies every argument except oraEmitere, color and paymentUrl, which this constructor does
	 * not take. It sets proformaId to -1 so that a later save() inserts, then derives cotaTva from
	 * the lines' tva ids. The article list must not be null. Examples: ids [3,3,3] give 3, [3,5]
	 * gives -1, an empty list gives -1, and a single line gives its own id even when that id is
	 * -1.
	 */
	public Proforma(int _configuratie_id, int _serie_id, int _flag_id, int _layout_id, int _print_id, int _user_id, int _iban_id1, int _iban_id2, int _iban_id3, int _iban_id4, String _numar, 
			String _serie, String _moneda, String _cod_limba, String _mentiuni, String _aviz, double _valoare, double _valoare_TVA, double _valoare_totala, double _v_valoare,
			double _v_valoare_TVA, double _v_valoare_totala, double _curs_schimb, 
			int _termen_plata, char _discount, char _incasata, char _tip_operatiune, char _anulata, String _data_emiterii, String _data_scadentei,
			Client _client, Delegat _delegat, Intocmitor _intocmitor, ArrayList<Articol> _lista_articole, String _data_expedierii,
			String _client_pers_contact, String _client_telefon) { 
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
		this.aviz = _aviz;
		this.valoare = _valoare;
		this.valoareTva = _valoare_TVA;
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
		// -1 marks the object as unsaved; loadByQuery replaces it with the row's id after
		// construction.
		this.setProforma_id(-1);
		boolean cote_diferite = false;
		// Set before the single-article branch returns early, so dataExpedierii is kept in that
		// case too.
		this.dataExpedierii = _data_expedierii;	
		
		// Compares each line with the one before it, so a change anywhere in the list is found;
		// the loop stops at the first differing pair.
		if (listaArticole.size() != 1) {	
			// daca nu exista articole, cota tva va fi -1
			for (int i = 1; i < listaArticole.size(); i++) {	
											// not the same tax_id - more tax rates (unless both of tax_id are -1)
				if (getLista_articole().get(i).getTva_id() != getLista_articole().get(i - 1).getTva_id() && 
						!(getLista_articole().get(i).getTva_id() == -1 && getLista_articole().get(i - 1).getTva_id() == -1)) {
					cote_diferite = true;	// there are more than one tax rates
					// Logs the first line's tva id to standard error, not the id of the line that
					// differed.
					System.err.println("cota_TVA - id = " + getLista_articole().get(0).getTva_id());
						// if more tax rates found, break from for loop
					break;
				}
			}
		} else {	// only one article
			// With exactly one line, its id is taken as it is and the method returns, skipping the
			// checks below.
			cotaTva = getLista_articole().get(0).getTva_id();
			return;
		}
		// The size() > 0 test sends an empty list to -1 even though no differing pair was found.
		if (!cote_diferite && getLista_articole().size() > 0) {
			cotaTva = getLista_articole().get(0).getTva_id();
		} else {
			cotaTva = -1;
		}
	}
	
	/**
	 * Inserts when proformaId is zero or less, otherwise updates the row with that id. client,
	 * delegat and intocmitor must be non-null because their getters feed the statement. Any
	 * SQLException from the statements is thrown to the caller. Call this before saveArticles so
	 * that a new proforma has its id.
	 */
	public void save() throws SQLException {
		String query;
		if (this.proformaId <= 0) {
			// On insert the number is always replaced with the value Common.getNrFactura returns
			// for the current series, so a number set by the caller is not kept.
			this.setNumar(Common.getNrFactura(getSerie_id()));
			query = "INSERT INTO proforme(configuratie_id,serie_id,flag_id,layout_id,print_id,user_id," +
						"iban_id1,iban_id2,iban_id3,iban_id4,numar,serie,moneda,cod_limba,mentiuni,aviz,valoare," +
						"valoare_totala,valoare_TVA,v_valoare,v_valoare_totala,v_valoare_TVA," +
						"curs_schimb,termen_plata,discount,incasata,tip_operatiune,anulata,data_emiterii," + 
						"data_scadentei,client_id,client_denumire,client_cif,client_reg_com,cod_client,client_adresa," + 
						"client_localitate,client_judet,client_tara,client_banca,client_IBAN,client_precizie," +
						"delegat_id,delegat_nume,delegat_buletin,delegat_auto," + 
						"intocmitor_id,intocmitor_nume,intocmitor_cnp,cota_TVA,data_expedierii,client_email," + 
						" client_pers_contact,client_telefon, color, payment_url) VALUES (" +
						configuratieId + ", " + serieId + ", " + flagId + ", " + layoutId + ", " + printId + ", " + 
						userId + ", " + ibanId1 + ", " + ibanId2 + ", " + ibanId3 + ", " + ibanId4 + ", " + Common.quoteSql(numar) + ", " + 
						Common.quoteSql(serie) + ", " + Common.quoteSql(moneda) + ", " +
						Common.quoteSql(codLimba) + ", " + Common.quoteSql(mentiuni) + ", " + Common.quoteSql(aviz) + ", " + 
						valoare + ", " + valoareTotala + ", " + valoareTva + ", " + 
						getV_valoare() + ", " + getV_valoare_totala() + ", " + getV_valoare_TVA() + ", " + 
						cursSchimb + 
						", " + termenPlata +", '" + discount + "', '" + incasata + "', '" +
						tipOperatiune + "', '" + anulata + "', " + Common.quoteSql(dataEmiterii) + ", " + Common.quoteSql(dataScadentei) + ", " +
						client.getClient_id() + ", " + Common.quoteSql(client.getDenumire()) + ", " + Common.quoteSql(client.getCif()) + ", " +
						Common.quoteSql(client.getReg_com()) + ", "	+ Common.quoteSql(client.getCod_client()) + ", " + Common.quoteSql(client.getAdresa()) + ", " + 
						Common.quoteSql(client.getLocalitate()) + ", " + Common.quoteSql(client.getJudet()) + ", " + Common.quoteSql(client.getTara()) + ", " + 
						Common.quoteSql(client.getBanca()) + ", " + Common.quoteSql(client.getIBAN())	+ ", " + client.getPrecizie() + "," + 
						delegat.getDelegat_id() + ", " + Common.quoteSql(delegat.getNume()) + ", " + 
						Common.quoteSql(delegat.getBuletin()) + ", " + Common.quoteSql(delegat.getAuto()) + ", " +
						intocmitor.getIntocmitor_id() + ", " + Common.quoteSql(intocmitor.getNume()) + ", " + Common.quoteSql(intocmitor.getCnp()) + "," + 
						cotaTva + "," + Common.quoteSql(dataExpedierii) + "," + Common.quoteSql(client.getEmail()) + "," + Common.quoteSql(clientPersContact) + "," + 
						Common.quoteSql(clientTelefon) + ", ?, ?)";
			// Prints the full insert statement to standard output on every insert.
			System.out.println("query = " + query);
			// The counter update is only built here; it runs after the insert has succeeded and
			// its id has been read.
			String increment_numar_proforma = "UPDATE serii SET increment = increment + 1 WHERE serie_id = " + serieId;
			
			// color and paymentUrl fill the two ? placeholders in that order, matching the order
			// of the color and payment_url columns.
			DBAccess.selectUidWithParams(query, new Object[] {color, paymentUrl});


			// The new id is read back as the id generated by this insert.
			setProforma_id(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
			// Runs after the id has been read, so neither this counter update nor the mentiuni
			// insert below comes between the proforma insert and that read.
			DBAccess.selectUid(increment_numar_proforma);
			// Stores the note as a 'p' entry with deleted 'n' only when it is non-blank and
			// Common.hasMentiune(mentiuni, 'p') returns false; a null or whitespace-only note is
			// skipped.
			if (mentiuni != null && mentiuni.trim().length() > 0 && !Common.hasMentiune(this.mentiuni, 'p')) {
				DBAccess.selectUidWithParams("INSERT INTO mentiuni (mentiune, tip_document, deleted) VALUES (?, ?, ?)",
						new Object[] {mentiuni, "p", "n"});
			}
		} else {	// update proforma
			// Writes every header column back, including numar as held in the object; unlike an
			// insert, an update does not regenerate the number.
			query = "update proforme set " + "configuratie_id=" + this.configuratieId + ", serie_id="
					+ this.serieId + ", flag_id=" + this.flagId + ", layout_id=" + this.layoutId + ", print_id="
					+ this.printId + ", user_id=" + this.userId + ", iban_id1=" + ibanId1 
					+ ", iban_id2=" + ibanId2 + ", iban_id3=" + ibanId3 + ", iban_id4=" + ibanId4 +
					", numar= " + Common.quoteSql(numar)
					+ ", serie=" + Common.quoteSql(serie) + ", moneda=" + Common.quoteSql(moneda)
					+ ", cod_limba=" + Common.quoteSql(codLimba) + ", mentiuni=" + Common.quoteSql(mentiuni)
					+ ", aviz=" + Common.quoteSql(aviz) + ", valoare=" + this.valoare + ", valoare_totala=" + this.valoareTotala + 
					", valoare_TVA=" + this.valoareTva + ", v_valoare=" + getV_valoare() + ", v_valoare_totala=" + 
					getV_valoare_totala() + ", v_valoare_TVA=" + getV_valoare_TVA() + ", curs_schimb=" + cursSchimb + ", termen_plata=" 
					+ termenPlata + ",discount='" + discount + "'" + ", incasata='" + incasata + "'"
					+ ", tip_operatiune='" + tipOperatiune + "'" + ", anulata='" + anulata + "'"
					+ ", data_emiterii=" + Common.quoteSql(dataEmiterii) + ", data_scadentei=" + Common.quoteSql(dataScadentei)
					+ ", client_id=" + client.getClient_id() + ", client_denumire=" + Common.quoteSql(client.getDenumire()) + ", client_cif=" + Common.quoteSql(client.getCif())
					+ ", client_reg_com=" + Common.quoteSql(client.getReg_com()) + ", cod_client=" + Common.quoteSql(client.getCod_client()) + ", client_adresa=" + Common.quoteSql(client.getAdresa()) 
					+ ", client_localitate=" + Common.quoteSql(client.getLocalitate()) + ", client_judet=" + Common.quoteSql(client.getJudet()) + ", client_tara=" + Common.quoteSql(client.getTara())
					+ ", client_banca=" + Common.quoteSql(client.getBanca()) + ", client_IBAN=" + Common.quoteSql(client.getIBAN()) + ", client_precizie=" + client.getPrecizie()
					+ ", delegat_id=" + delegat.getDelegat_id() + ", delegat_nume=" + Common.quoteSql(delegat.getNume()) + ", delegat_buletin=" + Common.quoteSql(delegat.getBuletin()) + ", " 
					+ "delegat_auto=" + Common.quoteSql(delegat.getAuto()) + ", intocmitor_id=" + intocmitor.getIntocmitor_id() + ", intocmitor_nume=" + Common.quoteSql(intocmitor.getNume()) + ", "
					+ "intocmitor_cnp=" + Common.quoteSql(intocmitor.getCnp()) + ", cota_TVA=" + cotaTva + ", data_expedierii=" + Common.quoteSql(dataExpedierii) + ",client_email=" + 
					Common.quoteSql(client.getEmail()) + ", client_pers_contact=" + Common.quoteSql(clientPersContact)
					+ ", client_telefon=" + Common.quoteSql(clientTelefon) + ", color = ?, payment_url = ? "
					+ " where proforma_id =" + this.proformaId;
			
			// Binds color and paymentUrl in the same order as the insert does.
			DBAccess.selectUidWithParams(query, new Object[] {color, paymentUrl});

			int increment = 0;
			// Reads the series counter and advances it only when this proforma's number equals it.
			// For example, numar "15" with increment 15 moves the counter to 16, while numar "14"
			// leaves it unchanged. The comparison is between strings, so numar must be non-null
			// and must match the column's text form exactly.
			ResultSet rs = DBAccess.selectRows("select increment from serii where serie_id=" + serieId);
			
			if (rs.next()) {
				if (numar.equals(rs.getString("increment"))) {
					DBAccess.selectUid("UPDATE serii SET increment = increment + 1 WHERE serie_id = " + this.serieId);
				}
			}
			rs.close();
		}		
	}	
	
	/**
	 * Replaces all stored lines of this proforma with the current list. When proformaId is
	 * positive, the existing lines and their discount links are deleted first. Each line is then
	 * inserted, and its new row id is stored in the Articol through setFaId. This relies on save()
	 * having set proformaId; with a value of zero or less nothing is deleted and the lines are
	 * inserted with that value as proforma_id.
	 */
	public void saveArticles() throws SQLException {
		String query = "";
		String query_articole;

		boolean cote_diferite = false;		
		
		/* daca exista articlole in proforma stim ca s-a facut un update
		 * facem mai intai delete apoi insert.
		 */
		if(this.getProforma_id() > 0){
			// delete the links of this proforma's discount lines to the discounted articles
			DBAccess.selectUidWithParams(
					"DELETE FROM discount_articole WHERE xa_id_discount IN (SELECT pa_id FROM proforme_articole AS fa WHERE proforma_id = ? AND fa.isDiscount = 'd' ) AND tip_doc = ?",
					new Object[] {this.getProforma_id(), "p"});
			
			// Lines are deleted after the link delete above, because that delete finds its rows
			// through this proforma's discount lines in proforme_articole.
			DBAccess.selectUid("delete from proforme_articole where proforma_id="
							+ this.getProforma_id());
		}
			
		// Lines are written in list order, and that order decides which faId values are already
		// new when discount links are inserted.
		for (int i = 0; i < this.getLista_articole().size(); i++) {
				// 'd' marks a discount line and 'n' any other line; loadByQuery turns 'd' back
				// into isDiscount true.
				String isDiscount = "n";
				if (this.getLista_articole().get(i).isDiscount()) {
					isDiscount = "d";
				}
				
				query_articole = "INSERT INTO proforme_articole(articol_id,proforma_id,pret,um,cantitate,"
						+ "denumire,tva,valoare,TVA_id,storno_id,articol_tradus,um_tradus,cod,"
						+ "gestiune_predatoare, isDiscount, procent_discount, pret_cu_tva, calc_mode) VALUES ("
						+ this.getLista_articole().get(i).getArticol_id() + ", " + this.getProforma_id()
						+ ", " + this.getLista_articole().get(i).getPretFaraTva() + ", "
						+ Common.quoteSql(this.getLista_articole().get(i).getUM()) + ", "
						+ this.getLista_articole().get(i).getCantitate() + ", "
						+ Common.quoteSql(this.getLista_articole().get(i).getDenumire()) + ", "
						+ this.getLista_articole().get(i).getValoareTva() + ", "
						+ this.getLista_articole().get(i).getValoare() + ", "
						+ this.getLista_articole().get(i).getTva_id() + ", "
						+ this.getLista_articole().get(i).getStorno_id() + ", "
						+ Common.quoteSql(this.getLista_articole().get(i).getArticol_tradus()) + ", "
						+ Common.quoteSql(this.getLista_articole().get(i).getUm_tradus()) + "," + 
						Common.quoteSql(this.getLista_articole().get(i).getCod()) + ", "
						+ Common.quoteSql(this.getLista_articole().get(i).getGestiunePredatoare()) + ","
						+ "'" + isDiscount + "'," + this.getLista_articole().get(i).getProcent() + ","
						+ this.getLista_articole().get(i).getPretCuTva() + ","
						+ this.getLista_articole().get(i).getCalcMode() + ")";

					DBAccess.selectUid(query_articole);
					// The new pa_id is kept in the Articol so that discount lines inserted later
					// in this loop can link to it.
					this.getLista_articole().get(i).setFaId(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
					
					// insert also the discounts associated with the current article
					if (this.getLista_articole().get(i).isDiscount()) {
						// Each link joins this discount line's new pa_id to the faId a discounted
						// Articol holds at this moment. That faId has been refreshed by this call
						// only if the same object was inserted earlier in the list, so discounted
						// articles must come before their discount line.
						Articol ldisc = getLista_articole().get(i);
						int faIdDiscount = ldisc.getFaId();
						ArrayList<Articol> articoleDiscount = ldisc.getArticoleDiscount();
						// The discounted-article list must be non-null for this loop; an empty
						// list inserts no links.
						for (Articol discountArticol : articoleDiscount) {
							query = "INSERT INTO discount_articole (xa_id_discount, pt_xa_id, tip_doc) VALUES (?,?,?)";
							DBAccess.selectUidWithParams(query, new Object[] {faIdDiscount, discountArticol.getFaId(), "p"});
						}
					}
				
		}
	}

	/**
	 * @return the proforma_id
	 */
	public int getProforma_id() {
		return proformaId;
	}

	/**
	 * @return the configuratie_id
	 */
	public int getConfiguratie_id() {
		return configuratieId;
	}

	/**
	 * @param configuratie_id
	 *            the configuratie_id to set
	 */
	public void setConfiguratie_id(int configuratie_id) {
		this.configuratieId = configuratie_id;
	}

	/**
	 * @return the serie_id
	 */
	public int getSerie_id() {
		return serieId;
	}

	/**
	 * @param serie_id
	 *            the serie_id to set
	 */
	public void setSerie_id(int serie_id) {
		this.serieId = serie_id;
	}

	/**
	 * @return the flag_id
	 */
	public int getFlag_id() {
		return flagId;
	}

	/**
	 * @param flag_id
	 *            the flag_id to set
	 */
	public void setFlag_id(int flag_id) {
		this.flagId = flag_id;
	}

	/**
	 * @return the layout_id
	 */
	public int getLayout_id() {
		return layoutId;
	}

	/**
	 * @param layout_id
	 *            the layout_id to set
	 */
	public void setLayout_id(int layout_id) {
		this.layoutId = layout_id;
	}

	/**
	 * @return the print_id
	 */
	public int getPrint_id() {
		return printId;
	}

	/**
	 * @param print_id
	 *            the print_id to set
	 */
	public void setPrint_id(int print_id) {
		this.printId = print_id;
	}

	/**
	 * @return the user_id
	 */
	public int getUser_id() {
		return userId;
	}

	/**
	 * @param user_id
	 *            the user_id to set
	 */
	public void setUser_id(int user_id) {
		this.userId = user_id;
	}

	/**
	 * @return the numar
	 */
	public String getNumar() {
		return numar;
	}

	/**
	 * @param numar
	 *            the numar to set
	 */
	public void setNumar(String numar) {
		this.numar = numar;
	}

	/**
	 * @return the serie
	 */
	public String getSerie() {
		return serie;
	}

	/**
	 * @param serie
	 *            the serie to set
	 */
	public void setSerie(String serie) {
		this.serie = serie;
	}

	/**
	 * @return the moneda
	 */
	public String getMoneda() {
		return moneda;
	}

	/**
	 * @param moneda
	 *            the moneda to set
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
	 * @param cod_limba
	 *            the cod_limba to set
	 */
	public void setCod_limba(String cod_limba) {
		this.codLimba = cod_limba;
	}

	/**
	 * @return the ora_emitere
	 */
	public String getOra_emitere() {
		return oraEmitere;
	}

	/**
	 * @param ora_emitere
	 *            the ora_emitere to set
	 */
	public void setOra_emitere(String ora_emitere) {
		this.oraEmitere = ora_emitere;
	}

	/**
	 * @return the mentiuni
	 */
	public String getMentiuni() {
		return mentiuni;
	}

	/**
	 * @param mentiuni
	 *            the mentiuni to set
	 */
	public void setMentiuni(String mentiuni) {
		this.mentiuni = mentiuni;
	}
	
	/**
	 * @return the aviz
	 */
	public String getAviz() {
		return aviz;
	}

	/**
	 * @param aviz
	 *            the aviz to set
	 */
	public void setAviz(String aviz) {
		this.aviz = aviz;
	}

	/**
	 * @return the valoare_totala
	 */
	public double getValoare_totala() {
		return valoareTotala;
	}

	/**
	 * @param valoare_totala
	 *            the valoare_totala to set
	 */
	public void setValoare_totala(double valoare_totala) {
		this.valoareTotala = valoare_totala;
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

	/**
	 * @return the valoare_TVA
	 */
	public double getValoare_TVA() {
		return valoareTva;
	}

	/**
	 * @param valoare_TVA
	 *            the valoare_TVA to set
	 */
	public void setValoare_TVA(double valoare_TVA) {
		this.valoareTva = valoare_TVA;
	}
	
	/**
	 * @return the v_valoare_totala
	 */
	public double getV_valoare_totala() {
		return vValoareTotala;
	}

	/**
	 * @param v_valoare_totala
	 *            the v_valoare_totala to set
	 */
	public void setV_valoare_totala(double v_valoare_totala) {
		this.vValoareTotala = v_valoare_totala;
	}
	
	/**
	 * @return the v_valoare
	 */
	public double getV_valoare() {
		return vValoare;
	}

	/**
	 * @param v_valoare the v_valoare to set
	 */
	public void setV_valoare(double v_valoare) {
		this.vValoare = v_valoare;
	}	

	/**
	 * @return the v_valoare_TVA
	 */
	public double getV_valoare_TVA() {
		return vValoareTva;
	}

	/**
	 * @param v_valoare_TVA
	 *            the v_valoare_TVA to set
	 */
	public void setV_valoare_TVA(double v_valoare_TVA) {
		this.vValoareTva = v_valoare_TVA;
	}

	/**
	 * @return the curs_schimb
	 */
	public double getCurs_schimb() {
		return cursSchimb;
	}

	/**
	 * @param curs_schimb
	 *            the curs_schimb to set
	 */
	public void setCurs_schimb(double curs_schimb) {
		this.cursSchimb = curs_schimb;
	}

	public double getCota_TVA() {
		return cotaTva;
	}

	public void setCota_TVA(double cota_TVA) {
		// A value set here lasts until the next full-constructor call; save() writes whatever
		// value is held.
		this.cotaTva = cota_TVA;
	}

	public int getTermen_plata() {
		return termenPlata;
	}


	public void setTermen_plata(int termen_plata) {
		this.termenPlata = termen_plata;
	}

	/**
	 * @return the discount
	 */
	public char getDiscount() {
		return discount;
	}

	/**
	 * @param discount
	 *            the discount to set
	 */
	public void setDiscount(char discount) {
		this.discount = discount;
	}

	/**
	 * @return the incasata
	 */
	public char getIncasata() {
		return incasata;
	}

	/**
	 * @param incasata
	 *            the incasata to set
	 */
	public void setIncasata(char incasata) {
		this.incasata = incasata;
	}

	/**
	 * @return the tip_operatiune
	 */
	public char getTip_operatiune() {
		return tipOperatiune;
	}

	/**
	 * @param tip_operatiune
	 *            the tip_operatiune to set
	 */
	public void setTip_operatiune(char tip_operatiune) {
		this.tipOperatiune = tip_operatiune;
	}

	/**
	 * @return the anulata
	 */
	public char getAnulata() {
		return anulata;
	}

	/**
	 * @param anulata
	 *            the anulata to set
	 */
	public void setAnulata(char anulata) {
		this.anulata = anulata;
	}

	

	public String getData_emiterii() {
		return dataEmiterii;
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

	/**
	 * @return the client
	 */
	public Client getClient() {
		return client;
	}

	/**
	 * @param client
	 *            the client to set
	 */
	public void setClient(Client client) {
		this.client = client;
	}	

	/**
	 * @return the delegat
	 */
	public Delegat getDelegat() {
		return delegat;
	}

	/**
	 * @param delegat
	 *            the delegat to set
	 */
	public void setDelegat(Delegat delegat) {
		this.delegat = delegat;
	}

	/**
	 * @return the intocmitor
	 */
	public Intocmitor getIntocmitor() {
		return intocmitor;
	}

	/**
	 * @param intocmitor
	 *            the intocmitor to set
	 */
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

	/**
	 * @return the lista_articole
	 */
	public ArrayList<Articol> getLista_articole() {
		// Returns the list itself, so changes the caller makes to it affect what saveArticles
		// writes.
		return listaArticole;
	}

	/**
	 * @param lista_articole
	 *            the lista_articole to set
	 */
	public void setLista_articole(ArrayList<Articol> lista_articole) {
		// Keeps the given reference without copying it; cotaTva is not recomputed when the list is
		// replaced.
		this.listaArticole = lista_articole;
	}

	/**
	 * A positive id makes save() update and makes saveArticles delete existing lines first; zero
	 * or less makes save() insert.
	 */
	public void setProforma_id(int proforma_id) {
		this.proformaId = proforma_id;
	}

	public String getData_expedierii() {
		return dataExpedierii;
	}

	public void setData_expedierii(String data_expedierii) {
		this.dataExpedierii = data_expedierii;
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

	public boolean isManualTotalEdit() {
		return manualTotalEdit;
	}

	public void setManualTotalEdit(boolean manualTotalEdit) {
		this.manualTotalEdit = manualTotalEdit;
	}

	/**
	 * Runs the caller's query with params and takes its first row as the header. It then loads
	 * that proforma's lines with a second query and builds the result through the full
	 * constructor. The query must return the proforme columns read here, including proforma_id.
	 * Returns null when no row matches or when any SQLException occurs. Other runtime errors are
	 * not caught, such as a null or empty discount, incasata, tip_operatiune or anulata value
	 * reaching charAt(0).
	 */
	public static Proforma loadByQuery(String query, Object[] params) {
		int proforma_id = 0;
		int configuratie_id = 0;
		int serie_id = 0;
		int flag_id = 0;
		int layout_id = 0;
		Integer print_id = 0;
		int user_id = 0;
		int iban_id1 = 0;
		int iban_id2 = 0;
		int iban_id3 = 0;
		int iban_id4 = 0;
		String numar = "";
		String serie = "";
		String moneda = "";
		String cod_limba = "";
		String mentiuni = "";
		String aviz = "";
		double valoare = 0;
		double valoare_TVA = 0;
		double valoare_totala = 0;
		double v_valoare = 0;
		double v_valoare_TVA = 0;
		double v_valoare_totala = 0;
		double curs_schimb = 0;
		double cota_tva = 0;
		int termen_plata = 0;
		char tip_factura = 6;
		char stornata = 6;
		char discount = 6;
		char incasata = 6;
		char tip_operatiune = 6;
		char anulata = 6;
		String data_emiterii = "";
		String data_scadentei = "";
		char deleted = 6;

		Client client = null;
		Delegat delegat = null;
		Intocmitor intocmitor = null;
		ArrayList<Articol> lista_articole = new ArrayList<Articol>();
		ArrayList<Articol> lista_articole_resedintei = new ArrayList<Articol>();
		String data_expedierii = null;
		String color = "36A7EB";
		String paymentUrl = "";
					
		try {
			ResultSet result = DBAccess.selectRowsWithParams(query, params);
			// Only the first row is used; any further rows are ignored.
			if (result.next()) {
				configuratie_id = result.getInt("configuratie_id");
				serie_id = result.getInt("serie_id");
				flag_id = result.getInt("flag_id");
				layout_id = result.getInt("layout_id");
				print_id = result.getInt("print_id");
				user_id = result.getInt("user_id");
				iban_id1 = result.getInt("iban_id1");
				iban_id2 = result.getInt("iban_id2");
				iban_id3 = result.getInt("iban_id3");
				iban_id4 = result.getInt("iban_id4");
				numar = result.getString("numar");
				serie = result.getString("serie");
				moneda = result.getString("moneda");
				cod_limba = result.getString("cod_limba");
				mentiuni = result.getString("mentiuni");
				aviz = result.getString("aviz");
				valoare = result.getDouble("valoare");
				valoare_TVA = result.getDouble("valoare_TVA");
				valoare_totala = result.getDouble("valoare_totala");
				v_valoare = result.getDouble("v_valoare");
				v_valoare_TVA = result.getDouble("v_valoare_TVA");
				v_valoare_totala = result.getDouble("v_valoare_totala");
				curs_schimb = result.getDouble("curs_schimb");
				termen_plata = result.getInt("termen_plata");
				discount = result.getString("discount").charAt(0);
				incasata = result.getString("incasata").charAt(0);
				tip_operatiune = result.getString("tip_operatiune").charAt(0);
				anulata = result.getString("anulata").charAt(0);
				data_emiterii = result.getString("data_emiterii");
				data_scadentei = result.getString("data_scadentei");
				color = result.getString("color");
				paymentUrl = result.getString("payment_url");

				int client_id = result.getInt("client_id");
				String client_denumire = result.getString("client_denumire");
				String client_cif = result.getString("client_cif");
				String client_reg_com = result.getString("client_reg_com");
				String cod_client = result.getString("cod_client");
				String client_adresa = result.getString("client_adresa");
				String client_localitate = result.getString("client_localitate");
				String client_judet = result.getString("client_judet");
				String client_tara = result.getString("client_tara");
				String client_banca = result.getString("client_banca");
				String client_IBAN = result.getString("client_IBAN");
				// The contact person and phone go into the Client, and the constructor call below
				// reads them back from the Client rather than from these locals.
				String client_pers_contact = result.getString("client_pers_contact");
				String client_telefon = result.getString("client_telefon");
				cod_limba = result.getString("cod_limba");
				moneda = result.getString("moneda");
				serie_id = result.getInt("serie_id");
				tip_operatiune = result.getString("tip_operatiune").charAt(0);
				deleted = result.getString("tip_operatiune").charAt(0);
				int client_precizie = result.getInt("client_precizie");
				String client_email = result.getString("client_email");
				client = new Client(client_denumire, client_cif, client_reg_com, cod_client, 
					client_adresa, client_localitate, client_judet, client_tara, client_banca, client_IBAN, 
					cod_limba, moneda, serie_id, tip_operatiune, deleted, client_precizie, client_email,
					client_pers_contact, client_telefon);
				
				// The id is set separately because the Client constructor does not take it.
				client.setClient_id(client_id);

				String delegat_nume = result.getString("delegat_nume");
				String delegat_buletin = result.getString("delegat_buletin");
				String delegat_auto = result.getString("delegat_auto");
				// Delegat is built from the Client and three stored values; the row's delegat_id
				// and intocmitor_id columns are not read here.
				delegat = new Delegat(client, delegat_auto, delegat_buletin, delegat_nume);
				// intocmitor
				String intocmitor_nume = result.getString("intocmitor_nume");
				String intocmitor_cnp = result.getString("intocmitor_cnp");
				intocmitor = new Intocmitor(intocmitor_nume, intocmitor_cnp);
				data_expedierii = result.getString("data_expedierii");
				
				// proforma articles
				proforma_id = result.getInt("proforma_id");
				// An error while reading lines is passed on to the outer handler, so no proforma
				// with a partial line list is returned.
				try {
					// Lines are looked up by the header row's proforma_id, not through the
					// caller's query, so the header query can select by any column.
					String query2 = "select * from proforme_articole where proforma_id=?";
					ResultSet result2 = DBAccess.selectRowsWithParams(query2, new Object[] {proforma_id});
					while (result2.next()) {
						String _denumire = result2.getString("denumire");
						String _um = result2.getString("um");
						String _articol_tradus = result2.getString("articol_tradus");
						String _um_tradus = result2.getString("um_tradus");
						// Every loaded line gets a fixed cu_tva of 'n', an insert flag of 'n' and
						// the position type "articol", whatever these were when the line was
						// saved.
						char _cu_tva = 'n';
						int _tva_id = result2.getInt("tva_id");
						int _storno_id = result2.getInt("storno_id");
						double _pret = result2.getDouble("pret");
						BigDecimal _pret_cu_tva = result2.getBigDecimal("pret_cu_tva");
						double _cantitate = result2.getDouble("cantitate");
						double _valoare_articol = _pret * _cantitate;
						double _valoare_articol_TVA = result2.getDouble("tva");
						_valoare_articol = result2.getDouble("valoare");
						char _insert = 'n';
						String _tip_pozitie = "articol";
						int _factura_id = proforma_id;
						int _factura_storno_id = result2.getInt("storno_id"); 
						String cod = result2.getString("cod");
						// calc_mode is applied to the article after construction through
						// setCalcMode below.
						int manualEdit = result2.getInt("calc_mode");
				
						Articol art = new Articol(_denumire, _um, _articol_tradus, _um_tradus, cod_limba,
							moneda, _cu_tva, _tva_id, _storno_id, BigDecimal.valueOf(_pret), 
							BigDecimal.valueOf(_cantitate), BigDecimal.valueOf(_valoare_articol), 
							BigDecimal.valueOf(_valoare_articol_TVA), _insert, _tip_pozitie, _factura_id, _factura_storno_id);
				
						
						art.setCod(cod);
						// Any exception in this block is printed, and the line is still added with
						// the price set so far; for example, a zero cantitate makes
						// BigDecimal.divide throw ArithmeticException.
						try {
							
							art.setPretCuTva(_pret_cu_tva);

                            // derive the price with VAT when only the price without VAT was stored
                            if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 &&
                                    art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                                // Example: pret 10.00, stored tva 5.70 and cantitate 3 give 5.70/3
                                // = 1.9, scaled to 1.90 with HALF_UP, so the price with VAT is
                                // 11.90. Rounding is applied to the per-unit VAT before the price
                                // is added.
                                art.setPretCuTva(art.getPretFaraTva().add(
                                        art.getValoareTva().divide(
                                                art.getCantitate(),MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
                            }	
						} catch (Exception exc) {
							exc.printStackTrace();
						}
						art.setCalcMode(manualEdit);
						art.setArticol_id(result2.getInt("articol_id"));
						// Only the exact text "d" marks a discount line; null or any other value
						// gives false.
						art.setDiscount("d".equals(result2.getString("isDiscount")));
						art.setProcent(result2.getBigDecimal("procent_discount"));
						// faId keeps the stored pa_id; saveArticles replaces it with the new row
						// id when the line is written again.
						art.setFaId(result2.getInt("pa_id"));

						lista_articole.add(art);
					}
					result2.close();
				} catch (SQLException exc) {
					throw exc;
				}
				
				result.close();
			} else {
				// With no matching header row the method returns null, and no lines are queried.
				result.close();
				return null;
			}
		} catch (SQLException exc) {
			// Errors from either query end here: the stack trace is printed and null is returned
			// instead of an exception being thrown.
			exc.printStackTrace();
			return null;
		}
		
	
		// The constructor recomputes cotaTva from the loaded lines and sets proformaId to -1, so
		// the stored cota_TVA column is never used and the real id is restored just below.
		Proforma proforma = new Proforma(configuratie_id, serie_id, flag_id, layout_id, print_id, user_id, iban_id1, iban_id2, iban_id3, iban_id4, numar, 
			serie, moneda, cod_limba, mentiuni, aviz, valoare, valoare_TVA, valoare_totala, v_valoare, v_valoare_TVA, v_valoare_totala, curs_schimb, 
			termen_plata, discount, incasata, tip_operatiune, anulata, data_emiterii, data_scadentei,
			client, delegat, intocmitor, lista_articole, data_expedierii, client.getPers_contact(), client.getTelefon());
		proforma.setProforma_id(proforma_id);
		// color and payment_url come from the row and overwrite the field defaults; a SQL NULL in
		// either column sets the field to null.
		proforma.setColor(color);
		proforma.setPaymentUrl(paymentUrl);

		return proforma;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}
}
