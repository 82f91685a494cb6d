/*
 * Maps rows of the tranzactii table to Tranzactie objects and keeps stock_articole in step with
 * documents. recordStockMovement and recordStornoMovement group a document's articles by gestiune
 * name into one header row each, then write tranzactii_detalii and tranzactii_detalii_reale rows
 * and move quantities between stock positions. removeStockMovements and cancelStockMovements
 * reverse those two. applyPriceChanges records price changes. Each insert is followed at once by
 * DBAccess.lastInsertId to learn the new id, and every method that changes rows returns without
 * doing anything unless Common.isStocMode() is true.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.ResultSetHandler;
import norsatro.frames.JDialogAlegeStocArticol;

public class Tranzactie {

	/**
	 * id intern in baza de date
	 */
	int tranzactieId;
	/**
	 * id-ul seriei documentului, din tabela "serii"
	 */
	int serieId;
	/**
	 * numarul documentului
	 */
	String nrDoc;
	/**
	 * tipul documentului
	 */
	String tipDoc;
	/**
	 * tipul operatiunii
	 */
	String tipOperatie;
	/**
	 * Document date; insertTranzactie writes it as its yyyy-mm-dd text and the readers parse it
	 * back with Date.valueOf, so it must not be null when a row is inserted.
	 */
	Date data;
	int clientId;
	int furnizorId;
	/**
	 * id-ul gestiunii predatoare
	 */
	int predatorGestiuneId;
	/**
	 * id-ul gestiunii primitoare
	 */
	int primitorGestiuneId;
	String serieFactura;
	String numarFactura;
	/**
	 * numarul de zecimale folosit la rotunjirea cantitatilor si preturilor
	 */
	int precizie;
	/**
	 * id-ul din baza de date al angajatului care a generat tranzactia
	 */
	int angajatId;
	/**
	 * id-ul tranzactiei care a fost stornata
	 */
	int tranzactieStornataId;
	/**
	 * The free-text fields from here down are copied unchanged from the model transaction into
	 * every header row built from it.
	 */
	String delegat;
	String auto;
	String comisieReceptie;
	String mentiuni;
	String gestionar;

	/**
	 * Leaves every int at 0 and every String and the date at null; set the date before calling
	 * insertTranzactie, which calls toString on it.
	 */
	public Tranzactie() {

	}

	/**
	 * Arguments are stored in the order given, and comisie_receptie goes to comisieReceptie. The
	 * record methods pass -1 or 0 as id and replace it after the row is inserted.
	 */
	public Tranzactie(int id, int serieId, String nrDoc, String tipDoc, String tipOperatie, Date data, int clientId,
			int furnizorId, int predatorGestiuneId, int primitorGestiuneId, String serieFactura, String numarFactura,
			int precizie, int angajatId, int tranzactieStornataId, String delegat, String auto,
			String comisie_receptie, String mentiuni, String gestionar) {
		tranzactieId = id;
		this.serieId = serieId;
		this.nrDoc = nrDoc;
		this.tipDoc = tipDoc;
		this.tipOperatie = tipOperatie;
		this.data = data;
		this.clientId = clientId;
		this.furnizorId = furnizorId;
		this.predatorGestiuneId = predatorGestiuneId;
		this.primitorGestiuneId = primitorGestiuneId;
		this.serieFactura = serieFactura;
		this.numarFactura = numarFactura;
		this.precizie = precizie;
		this.angajatId = angajatId;
		this.tranzactieStornataId = tranzactieStornataId;
		this.delegat = delegat;
		this.auto = auto;
		this.comisieReceptie = comisie_receptie;
		this.mentiuni = mentiuni;
		this.gestionar = gestionar;
	}

	/**
	 * Holds -1 or 0 for a transaction built in memory until setId stores the id read back after
	 * the insert.
	 */
	public int getId() {
		return tranzactieId;
	}

	public void setId(int id) {
		this.tranzactieId = id;
	}

	public String getNrDoc() {
		return nrDoc;
	}

	public void setNrDoc(String nrDoc) {
		this.nrDoc = nrDoc;
	}

	public String getTipDoc() {
		return tipDoc;
	}

	public void setTipDoc(String tipDoc) {
		this.tipDoc = tipDoc;
	}

	public String getTipOperatie() {
		return tipOperatie;
	}

	public void setTipOperatie(String tipOperatie) {
		this.tipOperatie = tipOperatie;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getFurnizorId() {
		return furnizorId;
	}

	public void setFurnizorId(int furnizorId) {
		this.furnizorId = furnizorId;
	}

	public int getPredatorGestiuneId() {
		return predatorGestiuneId;
	}

	public void setPredatorGestiuneId(int predatorGestiuneId) {
		this.predatorGestiuneId = predatorGestiuneId;
	}
	
	public int getPrimitorGestiuneId() {
		return primitorGestiuneId;
	}

	public void setPrimitorGestiuneId(int primitorGestiuneId) {
		this.primitorGestiuneId = primitorGestiuneId;
	}

	public int getSerieId() {
		return serieId;
	}

	public void setSerieId(int serieId) {
		this.serieId = serieId;
	}

	public String getSerieFactura() {
		return serieFactura;
	}

	public void setSerieFactura(String serieFactura) {
		this.serieFactura = serieFactura;
	}

	public String getNumarFactura() {
		return numarFactura;
	}

	public void setNumarFactura(String numarFactura) {
		this.numarFactura = numarFactura;
	}

	public int getPrecizie() {
		return precizie;
	}

	public void setPrecizie(int precizie) {
		this.precizie = precizie;
	}

	public int getAngajatId() {
		return angajatId;
	}

	public void setAngajatId(int angajatId) {
		this.angajatId = angajatId;
	}

	public int getTranzactieStornataId() {
		return tranzactieStornataId;
	}

	public void setTranzactieStornataId(int tranzactieStornataId) {
		this.tranzactieStornataId = tranzactieStornataId;
	}

	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getComisie_receptie() {
		return comisieReceptie;
	}

	public void setComisie_receptie(String comisie_receptie) {
		this.comisieReceptie = comisie_receptie;
	}

	public String getDelegat() {
		return delegat;
	}

	public void setDelegat(String delegat) {
		this.delegat = delegat;
	}

	public String getMentiuni() {
		return mentiuni;
	}

	public void setMentiuni(String mentiuni) {
		this.mentiuni = mentiuni;
	}

	public String getGestionar() {
		return gestionar;
	}

	public void setGestionar(String gestionar) {
		this.gestionar = gestionar;
	}

	/**
	 * The nineteen placeholders are bound in the order of the column list, so a new column has to
	 * go at the same position in both lists.
	 */
	public static void insertTranzactie(Tranzactie t) throws SQLException {
		if (!Common.isStocMode())
			return;
		// The date goes in as its yyyy-mm-dd text and the id is not written, so callers read
		// DBAccess.lastInsertId right after.
		DBAccess.selectUidWithParams(
				"INSERT INTO tranzactii(serie_id, nr_doc, tip_doc, tip_operatie, data, client_id,"
						+ "furnizor_id, predator_gestiune_id, primitor_gestiune_id, serie_factura, numar_factura, "
						+ "precizie, angajat_id, tranzactie_stornata_id,"
						+ "delegat,auto,comisie_receptie,mentiuni,gestionar) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
						+ "?, ?, ?, ?,?)",
				new Object[] { t.getSerieId(), t.getNrDoc(), t.getTipDoc(), t.getTipOperatie(), t.getData().toString(),
						t.getClientId(), t.getFurnizorId(), t.getPredatorGestiuneId(), t.getPrimitorGestiuneId(), t.getSerieFactura(),
						t.getNumarFactura(), t.getPrecizie(), t.getAngajatId(), t.getTranzactieStornataId(), t.getDelegat(),
						t.getAuto(), t.getComisie_receptie(), t.getMentiuni(), t.getGestionar() });
	}

	/**
	 * Returneaza tranzactiile pentru un document, lista fiind sortata descrescator
	 * dupa id.
	 * 
	 * @param serieNumar serie-numar
	 * @param tipDoc     tipul documentului
	 * @return lista de tranzactii
	 * @throws SQLException
	 */
	public static List<Tranzactie> getBySerieNumar(String serieNumar, String tipDoc) throws SQLException {
		// Returns an empty list when no row matches; a row that fromResultSet cannot map is added
		// as null.
		List<Tranzactie> results = new ArrayList<Tranzactie>();
		// The series text and the document number are joined and compared as one string, so series
		// "FV" with number "102" matches "FV102". A transaction whose serie_id has no row in serii
		// gets a null join and never matches.
		String query = "SELECT t.* FROM tranzactii t LEFT JOIN serii s ON s.serie_id=t.serie_id "
				+ "WHERE s.serie||t.nr_doc = ? AND t.tip_doc = ? "
				+ " order by t.tranzactie_id desc";
		// The two parameters fill the two placeholders in order: the joined series-number first,
		// then the document type.
		ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] { serieNumar, tipDoc });
		while (rs.next()) {
			Tranzactie t = fromResultSet(rs);
			results.add(t);
		}
		// The result set is closed only after the loop, so an exception from next() leaves it
		// open.
		rs.close();
		return results;
	}

	/**
	 * Returneaza tranzactiile pentru un document, lista fiind sortata descrescator dupa id.
	 * @param serieId id-ul din tabela "serii"
	 * @param nrDoc numarul documentului
	 * @param tipDoc tipul documentului
	 * @return lista de tranzactii
	 * @throws SQLException
	 */
	public static List<Tranzactie> getByDocument(int serieId, String nrDoc, String tipDoc) throws SQLException {
		// recordStockMovement and recordStornoMovement call this to refuse a document that is
		// already saved. removeStockMovements and cancelStockMovements call it to find what to
		// reverse.
		List<Tranzactie> results = new ArrayList<Tranzactie>();
		// Newest first, because undoStockMovements accepts only the transaction whose id equals
		// Common.getLastTranzactieId, so a document's transactions must be undone from the highest
		// id down.
		String query = "SELECT * FROM tranzactii WHERE serie_id = ? AND nr_doc = ? AND tip_doc = ? " +
				" order by tranzactie_id desc";
		ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] { serieId, nrDoc, tipDoc });
		while (rs.next()) {
			Tranzactie t = fromResultSet(rs);
			results.add(t);
		}
		rs.close();
		return results;
	}

	/**
	 * Reads the current row only and does not move the cursor; callers must have called next()
	 * first.
	 */
	public static Tranzactie fromResultSet(ResultSet rs) {
		try {
			// Date.valueOf needs the data column as yyyy-mm-dd text; any other form, or a null,
			// throws and is caught below.
			Tranzactie t = new Tranzactie(rs.getInt("tranzactie_id"), rs.getInt("serie_id"), rs.getString("nr_doc"),
					rs.getString("tip_doc"), rs.getString("tip_operatie"), Date.valueOf(rs.getString("data")),
					rs.getInt("client_id"), rs.getInt("furnizor_id"), rs.getInt("predator_gestiune_id"), rs.getInt("primitor_gestiune_id"),
					rs.getString("serie_factura"), rs.getString("numar_factura"), rs.getInt("precizie"),
					rs.getInt("angajat_id"), rs.getInt("tranzactie_stornata_id"), rs.getString("delegat"),
					rs.getString("auto"), rs.getString("comisie_receptie"), rs.getString("mentiuni"), rs.getString("gestionar"));

			return t;
		} catch (Exception e) {
			// Every exception, SQLException included, is only printed, so a bad row reaches the
			// caller as a null element instead of an error.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null when no row has this id. Unlike fromResultSet it lets SQLException and
	 * date-parsing errors reach the caller.
	 */
	public static Tranzactie get(int id) throws SQLException {

		Tranzactie t = null;
		String query = "SELECT * FROM tranzactii WHERE tranzactie_id = ?";
		ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] { id });

		if (rs.next()) {
			t = new Tranzactie(rs.getInt("tranzactie_id"), rs.getInt("serie_id"), rs.getString("nr_doc"), rs.getString("tip_doc"),
					rs.getString("tip_operatie"), Date.valueOf(rs.getString("data")), rs.getInt("client_id"),
					rs.getInt("furnizor_id"), rs.getInt("predator_gestiune_id"), rs.getInt("primitor_gestiune_id"),
					rs.getString("serie_factura"), rs.getString("numar_factura"), rs.getInt("precizie"),
					rs.getInt("angajat_id"), rs.getInt("tranzactie_stornata_id"), rs.getString("delegat"),
					rs.getString("auto"), rs.getString("comisie_receptie"), rs.getString("mentiuni"), rs.getString("gestionar"));
		}
		rs.close();
		return t;
	}

	/**
	 * Removes only the header row; undoStockMovements and cancelStockTransaction delete the detail
	 * and real-detail rows first.
	 */
	public static void deleteTranzactie(int id) throws SQLException {
		if (!Common.isStocMode())
			return;
		String query = "DELETE FROM tranzactii WHERE tranzactie_id = ?";
		DBAccess.selectUidWithParams(query, new Object[] { id });
	}

	/**
	 * Returns true as soon as the first row is found and reads no further.
	 */
	public static boolean existsForFurnizor(int furnizorId) throws SQLException {
		boolean found = false;
		String query = "SELECT * FROM tranzactii WHERE furnizor_id = ? ";
		ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] { furnizorId });
		if (rs.next()) {
			found = true;
		}
		rs.close();
		return found;
	}

	public static java.sql.Date getMaxDate() throws SQLException {
		GregorianCalendar gc = new GregorianCalendar();
		// Calendar months start at 0, so month 1 here is February; this fallback is returned only
		// if the query gives back no row at all.
		gc.set(1900, 1, 1);
		java.sql.Date d = new java.sql.Date(gc.getTimeInMillis());
		// An aggregate without GROUP BY always returns one row, so on an empty table the result is
		// 1970-01-01 from IFNULL rather than the calendar fallback.
		String query = "SELECT IFNULL(MAX(data), '1970-01-01') AS max_data FROM tranzactii ";
		ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {});
		// max_data must be yyyy-mm-dd text for Date.valueOf to parse it.
		if (rs.next()) {
			d = java.sql.Date.valueOf(rs.getString("max_data"));
		}
		rs.close();
		return d;
	}

	/**
	 * Creaza tranzactiile corespunzatoare documentului si calculeaza cantitatea implicata de catre fiecare tranzactie.
	 * Mai apoi inregistreaza tranzactia in baza de date si actualizeaza tabela "stoc_articole".
	 *
	 * @param articole   Lista de articole pentru care trebuie calculate tranzactiile
	 * @param modelTranz Tranzactia dupa care se modeleaza celelalte
	 * @throws SQLException pentru eroare SQL
	 * @throws            StocException pentru eroare pe stoc (de ex. stoc insuficient)
	 */
	public static void recordStockMovement(List<Articol> articole, Tranzactie modelTranz)
			throws SQLException, StocException {
		// Outside stock mode nothing is grouped, checked or written, and the document's stock is
		// left as it is.
		if (!Common.isStocMode())
			return;
		// imparte articolele in liste pe gestiuni
		HashMap<String, Tranzactie> gestiuniTranzactii = new HashMap<>();
		// Keyed by Tranzactie instances, which do not override equals or hashCode, so each header
		// is its own key. The order of keySet is not defined, so headers are inserted in no fixed
		// order.
		HashMap<Tranzactie, List<Articol>> tranzactiiArticole = new HashMap<>();
		int gestiunePredId, gestiunePrimId;
		Tranzactie t;
		// Declared outside the loop and set from whichever name was read last. When an article has
		// both a giving and a receiving gestiune, the receiving name wins and becomes the grouping
		// key.
		String denGest = "";
		for (Articol articol : articole) {
			// -1 marks a missing giving gestiune and 0 a missing receiving one; a name that
			// findByDenumire cannot resolve gives 0 on either side.
			gestiunePredId = -1;
			gestiunePrimId = 0;
			if (articol.getGestiunePredatoare() != null && !articol.getGestiunePredatoare().isEmpty()) {
				denGest = articol.getGestiunePredatoare();
				Gestiune gestiunePredatoare = Gestiune.findByDenumire(denGest);
				gestiunePredId = gestiunePredatoare != null ? gestiunePredatoare.getId() : 0;
			}
			if (articol.getGestiunePrimitoare() != null && !articol.getGestiunePrimitoare().isEmpty()) {
				denGest = articol.getGestiunePrimitoare();
				Gestiune gestiunePrimitoare = Gestiune.findByDenumire(denGest);
				gestiunePrimId = gestiunePrimitoare != null ? gestiunePrimitoare.getId() : 0;
			}
			// Articles with neither gestiune name are skipped here, so they get no detail rows and
			// change no stock.
			if ((articol.getGestiunePredatoare() != null && !articol.getGestiunePredatoare().isEmpty()) ||
					(articol.getGestiunePrimitoare() != null && !articol.getGestiunePrimitoare().isEmpty())) {
				// The first article with a given key fixes the header's giving and receiving ids.
				// Example: A (giving D1, receiving M1) then B (giving D2, receiving M1) share the
				// M1 header, and that header keeps D1 as giver.
				t = gestiuniTranzactii.get(denGest);
				if (t == null) {
					t = new Tranzactie(-1, modelTranz.getSerieId(), modelTranz.getNrDoc(), modelTranz.getTipDoc(),
							modelTranz.getTipOperatie(), modelTranz.getData(), modelTranz.getClientId(),
							modelTranz.getFurnizorId(), gestiunePredId, gestiunePrimId, modelTranz.getSerieFactura(),
							modelTranz.getNumarFactura(), modelTranz.getPrecizie(), modelTranz.getAngajatId(),
							modelTranz.getTranzactieStornataId(), modelTranz.getDelegat(), modelTranz.getAuto(),
							modelTranz.getComisie_receptie(), modelTranz.getMentiuni(), modelTranz.getGestionar());
					gestiuniTranzactii.put(denGest, t);
					tranzactiiArticole.put(t, new ArrayList<>(Arrays.asList(articol)));
				} else {
					// Later articles with the same key join the existing list and never change the
					// header's ids.
					tranzactiiArticole.get(t).add(articol);
				}
			}
		}
		Tranzactie tranzactie;
		int precizie = modelTranz.getPrecizie();
		// Runs after grouping but before any insert, so a document that is already saved aborts
		// with nothing written.
		if (Tranzactie.getByDocument(modelTranz.getSerieId(), modelTranz.getNrDoc(), modelTranz.getTipDoc()).size() > 0) {
			throw new StocException("Documentul exista!\nIncercati o noua salvare!");
		}
		// se merge pe fiecare lista
		boolean doFifo = true;
		// The dialog is only used when doFifo is false; doFifo then takes whatever the dialog
		// reports after each showing.
		JDialogAlegeStocArticol dlg = null;
		for (Tranzactie key : tranzactiiArticole.keySet()) {
			tranzactie = key;
			// modelTranz ends up with the id of the last header inserted, and the loop order
			// decides which header that is.
			Tranzactie.insertTranzactie(tranzactie);
			// Must follow the insert directly, with no other insert in between, or it would return
			// the id of another row; 0 is treated as a failed insert.
			int tranzactieId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
			if (tranzactieId == 0) {
				throw new StocException("Eroare la introducerea documentului!");
			} else {
				tranzactie.setId(tranzactieId);
				modelTranz.setId(tranzactieId);
			}
			// verifica daca luna documentului a fost inchisa
			Date ldata = tranzactie.getData();
			SimpleDateFormat lunaFormat = new SimpleDateFormat("MM");
			SimpleDateFormat anFormat = new SimpleDateFormat("yyyy");
			// The closed-month check runs after the header row is inserted. The message shows the
			// two-digit month and the four-digit year of the document date.
			if (!Common.isDateAllowedForStock(ldata)) {
				throw new StocException("Luna " + lunaFormat.format(ldata) + " a anului " + anFormat.format(ldata) +
						" a fost inchisa!\nSchimbati data documentului!");
			}
			// acum se merge pe fiecare articol al aceleasi gestiuni pentru formarea
			// tranzactiilor
			for (Articol articol : tranzactiiArticole.get(tranzactie)) {
				// Discount lines are skipped before any validation, so even a zero or negative
				// quantity on them raises no error.
				if (articol.isDiscount())
					continue; // discounts are not kept in tranzactii_detalii and
				// tranzactii_detalii_reale
				BigDecimal cantitate = articol.getCantitate();
				// Rounded HALF_UP to precizie before the zero check, so 0.004 at precizie 2
				// becomes 0.00 and is rejected below.
				cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);
				BigDecimal pretUnitar;
				// For prices entered with VAT, the net price is pretFaraTva * 100 / (100 +
				// procent). Example: 119.00 at 19 percent gives 100.00. The division uses 20
				// significant digits and the result goes back to the input's own scale.
				if (articol.getCuTva() == 'y') {
					BigDecimal procent = Common.getProcentCota(articol.getTva_id());
					int scale = articol.getPretFaraTva().scale();
					pretUnitar = articol.getPretFaraTva()
							.multiply(BigDecimal.valueOf(100)
									.divide(procent.add(BigDecimal.valueOf(100)), new MathContext(20, RoundingMode.HALF_UP)));
					pretUnitar = pretUnitar.setScale(scale, RoundingMode.HALF_UP);
				} else
					pretUnitar = articol.getPretFaraTva();
				BigDecimal pretVanzareFaraTva = pretUnitar;
				// The net sale price stored on the real-detail rows is rounded to precizie, no
				// longer to the input's scale.
				pretVanzareFaraTva = pretVanzareFaraTva.setScale(precizie, RoundingMode.HALF_UP);
				BigDecimal pretVanzareCuTva = articol.getPretCuAdaos();
				BigDecimal adaosProcent = articol.getAdaosProcent();
				// Stock-out and receipt lines need a strictly positive quantity; negative
				// quantities belong to recordStornoMovement.
				if (cantitate.compareTo(BigDecimal.ZERO) <= 0)
					throw new StocException("Nu puteti introduce o cantitate negativa sau egala cu zero pentru produsul "
							+ articol.getDenumire() + "!");
				int articolId = articol.getId();
				int tvaId = articol.getTva_id();
				// One detail row per article, tied to the header just inserted; its id links the
				// real-detail rows written next.
				TranzactieDetaliu td = new TranzactieDetaliu(-1, tranzactieId, articolId, cantitate, BigDecimal.ZERO,
						tvaId, articol.getAvizArticolId(), articol.getFaId(), 0);
				TranzactieDetaliu.insert(td);
				// Read straight after TranzactieDetaliu.insert for the same reason as the header
				// id; 0 aborts the save.
				int tranzactieDetaliuId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
				if (tranzactieDetaliuId == 0)
					throw new StocException("Eroare la introducerea articolului " + articol.getDenumire() + "!");
				td.setId(tranzactieDetaliuId);
				// Taken from the header, so every article in a group uses the ids of the group's
				// first article.
				gestiunePredId = tranzactie.getPredatorGestiuneId();
				gestiunePrimId = tranzactie.getPrimitorGestiuneId();
				// When manual mode is on, the dialog is shown again for every article. Exiting it
				// aborts the save, and choosing FIFO there sends this article and the later ones
				// down the FIFO path.
				if (!doFifo) {
					dlg.setVisible(true);
					if (dlg.isExit())
						throw new StocException("Salvarea a fost intrerupta de utilizator!");
					doFifo = dlg.isFifo();
				}

				// Manual allocation: only positions with a positive selected quantity are used,
				// and each one is reloaded from the database before its quantity is checked.
				if (!doFifo) {
					Vector<JDialogAlegeStocArticol.ArticoleStoc> stoc = dlg.getArticole();
					BigDecimal cantitateRamasa = cantitate;
					for (Iterator<JDialogAlegeStocArticol.ArticoleStoc> it = stoc.iterator(); it.hasNext()
							&& cantitateRamasa.compareTo(BigDecimal.ZERO) > 0;) {
						JDialogAlegeStocArticol.ArticoleStoc articoleStocSelectate = it.next();
						BigDecimal cantitateSelectata = articoleStocSelectate.getCantitateSelectata();
						if (cantitateSelectata.compareTo(BigDecimal.ZERO) <= 0)
							continue;
						// A position that can no longer be loaded is reported as insufficient
						// stock, the same as a position holding too little.
						StocArticol stocArticol = StocArticol.get(articoleStocSelectate.getStocArticol().getId());
						if (stocArticol == null)
							throw new StocException("Cantitatea de pe stoc a produsului " + articol.getDenumire()
									+ " nu este suficienta!");
						BigDecimal cantitateStoc = stocArticol.getCantitate();
						cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
						BigDecimal pretStoc = stocArticol.getPret();
						pretStoc = pretStoc.setScale(precizie, RoundingMode.HALF_UP);
						// The selected quantity may not exceed what the reloaded position holds,
						// after both are rounded to precizie.
						if (cantitateStoc.compareTo(cantitateSelectata) < 0)
							throw new StocException("Cantitatea de pe stoc a produsului " + articol.getDenumire()
									+ " nu este suficienta!");
						TranzactieDetaliuReala tdr = new TranzactieDetaliuReala(-1, tranzactieDetaliuId, cantitateSelectata,
								pretStoc, pretVanzareFaraTva, stocArticol.getDataIntrarii(), BigDecimal.ZERO, BigDecimal.ZERO,
								adaosProcent, pretVanzareCuTva);
						TranzactieDetaliuReala.insert(tdr);
						// The taken quantity leaves the source position and is added below to the
						// receiving position that has the same entry date and price.
						BigDecimal cantTmp = cantitateStoc.subtract(cantitateSelectata);
						cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);
						StocArticol.updateCantitate(cantTmp, stocArticol.getId());
						// insereaza sau modifica pozitia pe stocul magazinului, tinand cont de pret!
						assert gestiunePrimId == 0;
						// The receiving position is matched on gestiune, article, entry date and
						// rounded price; when none matches, a new position is made with a zero
						// sale price.
						StocArticol sa = StocArticol.findByGestiuneArticolDatePrice(gestiunePrimId, articolId,
								stocArticol.getDataIntrarii(), pretStoc);
						if (sa == null) {
							StocArticol saNew = new StocArticol(-1, gestiunePrimId, articolId, stocArticol.getDataIntrarii(),
									cantitateSelectata, pretStoc, BigDecimal.ZERO);
							StocArticol.insert(saNew);
						} else {
							BigDecimal cant = sa.getCantitate().add(cantitateSelectata);
							cant = cant.setScale(precizie, RoundingMode.HALF_UP);
							StocArticol.updateCantitate(cant, sa.getId());
						}
						// The loop stops once the remainder reaches zero, so the user may select
						// more in total than the document needs without error.
						cantitateRamasa = cantitateRamasa.subtract(cantitateSelectata);
						cantitateRamasa = cantitateRamasa.setScale(precizie, RoundingMode.HALF_UP);
					}
					// When the selections total less than the document quantity, the remainder is
					// nonzero and the save fails.
					if (cantitateRamasa.compareTo(BigDecimal.ZERO) != 0)
						throw new StocException(
								"Cantitatea de pe stoc a produsului " + articol.getDenumire() + " nu este suficienta!");
					// Skips the FIFO allocation and the receipt handling below for this article.
					continue;
				}

				// FIFO source list for the giving gestiune, limited by the document date;
				// positions are used in the order this call returns them.
				Vector<StocArticol> stoc = StocArticol.listStockUpToDate(gestiunePredId, articolId, ldata, true);

				// Gestiune.get runs only when the giving id is positive. When that gestiune has
				// tip 2, an article with a positive sale price is rejected.
				if (gestiunePredId > 0 && articol.getPretCuAdaos().compareTo(BigDecimal.ZERO) > 0
						&& Gestiune.get(gestiunePredId).getTip() == 2)
					throw new StocException("Articolul de depozit nu poate avea un pret de magazin.\n"
							+ "Va rugam refaceti documentul!");

				// cauta in stoc articolul
				BigDecimal cantitateRamasa = cantitate;
				// Worked example: 10 needed from positions of 4 and 8. The first position is
				// emptied, leaving 6 needed; the second gives 6 and keeps 2, and the loop ends at
				// zero.
				for (Iterator<StocArticol> it = stoc.iterator(); it.hasNext() &&
						cantitateRamasa.compareTo(BigDecimal.ZERO) > 0;) {
					StocArticol stocArticol = it.next();
					BigDecimal cantitateStoc = stocArticol.getCantitate();
					cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
					BigDecimal pretStoc = stocArticol.getPret();
					pretStoc = pretStoc.setScale(precizie, RoundingMode.HALF_UP);
					if (articol.getPretCuAdaos() != null && articol.getPretCuAdaos().compareTo(BigDecimal.ZERO) != 0)
						;
					// The position holds less than still needed, so all of it is taken and its
					// quantity set to zero.
					if (cantitateStoc.compareTo(cantitateRamasa) < 0) {
						TranzactieDetaliuReala tdr = new TranzactieDetaliuReala(-1, tranzactieDetaliuId, cantitateStoc,
								pretStoc, pretVanzareFaraTva, stocArticol.getDataIntrarii(), BigDecimal.ZERO, BigDecimal.ZERO,
								adaosProcent, pretVanzareCuTva);
						TranzactieDetaliuReala.insert(tdr);
						StocArticol.updateCantitate(BigDecimal.ZERO, stocArticol.getId());
						// Taken quantities are added to the position of gestiune id 0 with the
						// same article, entry date and price, or a new one is created there.
						StocArticol sa = StocArticol.findByGestiuneArticolDatePrice(0, articolId, stocArticol.getDataIntrarii(),
								pretStoc);
						if (sa == null) {
							StocArticol saNew = new StocArticol(-1, 0, articolId, stocArticol.getDataIntrarii(), cantitateStoc,
									pretStoc, BigDecimal.ZERO);
							StocArticol.insert(saNew);
						} else {
							BigDecimal cant = sa.getCantitate().add(cantitateStoc);
							cant = cant.setScale(precizie, RoundingMode.HALF_UP);
							StocArticol.updateCantitate(cant, sa.getId());
						}
						cantitateRamasa = cantitateRamasa.subtract(cantitateStoc);
						cantitateRamasa = cantitateRamasa.setScale(precizie, RoundingMode.HALF_UP);
					} else { // cantitateStoc >= cantitateRamasa
						// This position covers the rest; only this branch records
						// getCantitateConfDoc, the full-take branch above stores zero there.
						TranzactieDetaliuReala tdr = new TranzactieDetaliuReala(-1, tranzactieDetaliuId, cantitateRamasa,
								pretStoc, pretVanzareFaraTva, stocArticol.getDataIntrarii(), BigDecimal.ZERO,
								articol.getCantitateConfDoc(), adaosProcent, pretVanzareCuTva);
						TranzactieDetaliuReala.insert(tdr);
						// The position keeps its surplus, rounded to precizie; the 8 minus 6 of
						// the example leaves 2.
						BigDecimal cantTmp = cantitateStoc.subtract(cantitateRamasa);
						cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);
						StocArticol.updateCantitate(cantTmp, stocArticol.getId());
						StocArticol sa = StocArticol.findByGestiuneArticolDatePrice(0, articolId, stocArticol.getDataIntrarii(),
								pretStoc);
						if (sa == null) {
							StocArticol saNew = new StocArticol(-1, 0, articolId, stocArticol.getDataIntrarii(),
									cantitateRamasa, pretStoc, BigDecimal.ZERO);
							StocArticol.insert(saNew);
						} else {
							BigDecimal cant = sa.getCantitate().add(cantitateRamasa);
							cant = cant.setScale(precizie, RoundingMode.HALF_UP);
							StocArticol.updateCantitate(cant, sa.getId());
						}
						// Marks the article as fully covered, and the iterator condition then ends
						// the loop.
						cantitateRamasa = BigDecimal.ZERO;
					}
				}
				// Shortage is an error here only for a real giving gestiune; with giver -1 or an
				// unresolved name the full quantity is still open for the receipt step.
				if ((cantitateRamasa.compareTo(BigDecimal.ZERO) != 0 && gestiunePredId > 0))
					throw new StocException(
							"Cantitatea de pe stoc a produsului " + articol.getDenumire() + " nu este suficienta!");
				// A receipt makes a new stock position with the full document quantity, whatever
				// the FIFO step above took.
				if (gestiunePrimId > 0) {
					// A positive sale price is refused for a receiving gestiune of tip 2, and
					// otherwise must equal any pret_cu_adaos already stored for that gestiune and
					// article.
					if (articol.getPretCuAdaos().compareTo(BigDecimal.ZERO) > 0) {
						if (Gestiune.get(gestiunePrimId).getTip() == 2)
							throw new StocException("Pretul de depozit nu poate avea un pret de magazin.\n"
									+ "Va rugam refaceti documentul!");
						// The handler reads only the first matching row and returns null when
						// there is none, which lets the price check pass.
						BigDecimal pretExistent = (BigDecimal) (DBAccess.queryWithHandler(
								"select pret_cu_adaos from stoc_articole where gestiune_id=? and articol_id=?",
								new Object[] { gestiunePrimId, articolId }, new ResultSetHandler() {

									@Override
									public Object handle(ResultSet rs) throws SQLException {
										if (rs.next())
											return rs.getBigDecimal(1);
										return null;
									}
								}));
						// compareTo ignores scale, so a stored 10.0 and a new 10.00 count as
						// equal.
						if (pretExistent != null && articol.getPretCuAdaos().compareTo(pretExistent) != 0)
							throw new StocException(
									"Pe stoc exista deja un articol " + articol + " cu alt pret de vanzare.\n"
											+ "Documentul trebuie refacut!");
					}
					// Inserted with a null entry date and reloaded by its new id so that the
					// real-detail row below can use the entry date the stored row ended up with.
					StocArticol saNew = new StocArticol(-1, gestiunePrimId, articolId, null, cantitate,
							articol.getPretFaraTva(), articol.getPretCuAdaos());
					StocArticol.insert(saNew);
					saNew = StocArticol.get(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
					// Records the open remainder: the full quantity for a plain receipt, but zero
					// after a transfer whose FIFO step already covered everything.
					TranzactieDetaliuReala tdr = new TranzactieDetaliuReala(-1, tranzactieDetaliuId, cantitateRamasa,
							articol.getPretFaraTva(), pretVanzareFaraTva, saNew.getDataIntrarii(), BigDecimal.ZERO,
							articol.getCantitateConfDoc(), adaosProcent, pretVanzareCuTva);
					TranzactieDetaliuReala.insert(tdr);
					cantitateRamasa = BigDecimal.ZERO;
				}

				// Catches quantities that no branch placed, such as an article with giver -1 and
				// an unresolved receiving name.
				if (cantitateRamasa.compareTo(BigDecimal.ZERO) != 0)
					throw new StocException(
							"Cantitatea de pe stoc a produsului " + articol.getDenumire() + " nu este suficienta!");
			}
		}
	} // end recordStockMovement()

	/**
	 * Imparte articolele in liste pe gestiune si apoi se merge pe fiecare lista pentru formarea tranzactiilor.
	 * Se calculeaza cantitatea implicata de catre fiecare tranzactie. Mai apoi se inregistreaza tranzactia in baza de date
	 * si se actualizeaza tabela "stoc_articole".
	 * @param articole Lista de articole pentru care trebuie calculate tranzactiile
	 * @param modelTranz Tranzactia dupa care se modeleaza celelalte
	 * @throws SQLException pentru eroare SQL
	 * @throws StocException pentru eroare pe stoc (de ex. stoc insuficient)
	 */
	public static void recordStornoMovement(List<Articol> articole, Tranzactie modelTranz)
			throws SQLException, StocException {
		// Outside stock mode the reversal is skipped entirely, exactly as for recordStockMovement.
		if (!Common.isStocMode())
			return;
		// imparte articolele in liste pe gestiuni
		HashMap<String, Tranzactie> gestiuniTranzactii = new HashMap<>();
		HashMap<Tranzactie, List<Articol>> tranzactiiArticole = new HashMap<>();
		int gestiunePredId, gestiunePrimId;
		Tranzactie t;
		String denGestPred = "", denGestPrim = "";
		// One precision, taken from the model, is used for every rounding in the reversal.
		int precizie = modelTranz.getPrecizie();
		int tid = -1;
		// Keyed by identity, so two equal articles in the list keep their own original-transaction
		// ids; the Z branch below looks details up by these ids.
		IdentityHashMap<Articol, Integer> articoleTid = new IdentityHashMap<>();
		for (Articol articol : articole) {
			t = null;
			gestiunePredId = -1;
			gestiunePrimId = 0;
			// Only operation types S and Z are handled: S groups by giving gestiune and Z by
			// receiving gestiune, and articles of any other type are skipped.
			if (modelTranz.getTipOperatie().equals("S")) {
				// Articles without the name their operation needs are skipped, without error and
				// without stock changes.
				if (articol.getGestiunePredatoare() == null || articol.getGestiunePredatoare().isEmpty())
					continue;

				denGestPred = articol.getGestiunePredatoare();
				t = gestiuniTranzactii.get(denGestPred);
				Gestiune gestiunePredatoare = Gestiune.findByDenumire(denGestPred);
				// The name must resolve, because getId is called on the lookup result with no null
				// check.
				gestiunePredId = gestiunePredatoare.getId();

				// A positive tranzactieStornataId on the model is used for every article;
				// otherwise each article looks up the transaction it reverses.
				tid = modelTranz.getTranzactieStornataId();
				if (tid <= 0) // look up for the storned tranzaction id

					if (articol.getFaStornataId() > 0 && articol.getAvizArticolId() < 1) {
						// Joins invoice to transaction on the concatenated series id and number,
						// so serie_id 3 with number "15" matches "315"; with no row the handler
						// gives 0.
						tid = (int) DBAccess.queryWithHandler(
								"select t.tranzactie_id from facturi_articole fa "
										+ "left join facturi f on fa.factura_id=f.factura_id "
										+ "left join tranzactii t on f.serie_id||f.numar=t.serie_id||t.nr_doc "
										+ "where fa.fa_id=?",
								new Object[] { articol.getFaStornataId() }, new ResultSetHandler() {
									@Override
									public Object handle(ResultSet rs) throws SQLException {
										if (rs.next())
											return rs.getInt(1);
										else
											return 0;
									}
								});
					} else if (articol.getAvizArticolId() > 0) {
						// Used when the article comes from an aviz. Only transactions with a
						// positive giving gestiune are considered.
						tid = (int) DBAccess.queryWithHandler(
								"select t.tranzactie_id from avize_articole aa "
										+ "left join tranzactii_detalii td on td.aa_id=aa.aa_id "
										+ "left join tranzactii t on td.tranzactie_id=t.tranzactie_id "
										+ "where t.predator_gestiune_id>0 and aa.aa_id=?",
								new Object[] { articol.getAvizArticolId() }, new OneIntegerResultSetHandler());
					}
			} else if (modelTranz.getTipOperatie().equals("Z")) {
				if (articol.getGestiunePrimitoare() == null || articol.getGestiunePrimitoare().isEmpty())
					continue;
				denGestPrim = articol.getGestiunePrimitoare();
				t = gestiuniTranzactii.get(denGestPrim);
				Gestiune gestiunePrimitoare = Gestiune.findByDenumire(denGestPrim);
				gestiunePrimId = gestiunePrimitoare.getId();

				tid = modelTranz.getTranzactieStornataId();
				if (tid <= 0) // look up for the storned tranzaction id

					if (articol.getFaStornataId() > 0 && articol.getAvizArticolId() < 1) {
						tid = (int) DBAccess.queryWithHandler(
								"select t.tranzactie_id from facturi_articole fa "
										+ "left join facturi f on fa.factura_id=f.factura_id "
										+ "left join tranzactii t on f.serie_id||f.numar=t.serie_id||t.nr_doc "
										+ "where fa.fa_id=?",
								new Object[] { articol.getFaStornataId() }, new ResultSetHandler() {
									@Override
									public Object handle(ResultSet rs) throws SQLException {
										if (rs.next())
											return rs.getInt(1);
										else
											return 0;
									}
								});
					} else if (articol.getAvizArticolId() > 0) {
						tid = (int) DBAccess.queryWithHandler(
								"select t.tranzactie_id from avize_articole aa "
										+ "left join tranzactii_detalii td on td.aa_id=aa.aa_id "
										+ "left join tranzactii t on td.tranzactie_id=t.tranzactie_id "
										+ "where t.predator_gestiune_id>0 and aa.aa_id=?",
								new Object[] { articol.getAvizArticolId() }, new OneIntegerResultSetHandler());
					}
			} else
				continue;
			// Stored before grouping because the shared header keeps only the first article's id
			// as tranzactieStornataId.
			articoleTid.put(articol, tid);
			if (t == null) {
				// id 0 until insert. The header keeps the pre-swap gestiune ids here; they are
				// swapped just before insert.
				t = new Tranzactie(0, modelTranz.getSerieId(), modelTranz.getNrDoc(), modelTranz.getTipDoc(),
						modelTranz.getTipOperatie(), modelTranz.getData(), modelTranz.getClientId(),
						modelTranz.getFurnizorId(), gestiunePredId, gestiunePrimId, modelTranz.getSerieFactura(),
						modelTranz.getNumarFactura(), modelTranz.getPrecizie(), modelTranz.getAngajatId(), tid,
						modelTranz.getDelegat(), modelTranz.getAuto(), modelTranz.getComisie_receptie(),
						modelTranz.getMentiuni(), modelTranz.getGestionar());
				// The map key follows the operation, so S headers are found by giving name and Z
				// headers by receiving name.
				if (modelTranz.getTipOperatie().equals("S"))
					gestiuniTranzactii.put(denGestPred, t);
				else
					gestiuniTranzactii.put(denGestPrim, t);
				tranzactiiArticole.put(t, new ArrayList<>(Arrays.asList(articol)));
			} else
				tranzactiiArticole.get(t).add(articol);
		}

		Tranzactie tranzactie;

		// As in recordStockMovement, an existing document aborts before any header is inserted.
		if (Tranzactie.getByDocument(modelTranz.getSerieId(), modelTranz.getNrDoc(), modelTranz.getTipDoc()).size() > 0)
			throw new StocException("Documentul exista!\nIncercati o noua salvare!");

		// se merge pe fiecare lista
		for (Tranzactie key : tranzactiiArticole.keySet()) {
			tranzactie = key;
			// swap gestiune primitor si predator
			gestiunePrimId = tranzactie.getPrimitorGestiuneId();
			gestiunePredId = tranzactie.getPredatorGestiuneId();
			tranzactie.setPredatorGestiuneId(gestiunePrimId);
			tranzactie.setPrimitorGestiuneId(gestiunePredId);

			// insert tranzaction in the database
			Tranzactie.insertTranzactie(tranzactie);
			// Read straight after the insert; modelTranz gets the id before the check, so it is
			// set even when the insert failed.
			tranzactie.setId(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
			int tranzactieId = tranzactie.getId();
			modelTranz.setId(tranzactieId);
			if (tranzactieId <= 0)
				throw new StocException("Eroare la introducerea documentului!");
			tranzactie.setId(tranzactieId);

			// verifica daca luna documentului a fost inchisa
			Date ldata = tranzactie.getData();
			SimpleDateFormat lunaFormat = new SimpleDateFormat("MM");
			SimpleDateFormat anFormat = new SimpleDateFormat("yyyy");
			if (!Common.isDateAllowedForStock(ldata)) {
				throw new StocException("Luna " + lunaFormat.format(ldata) + " a anului " +
						anFormat.format(ldata) + " a fost inchisa!\nSchimbati data documentului!");
			}
			// acum se merge pe fiecare articol al aceleasi gestiuni pentru formarea
			// tranzactiilor
			for (Articol articol : tranzactiiArticole.get(tranzactie)) {
				if (articol.isDiscount())
					continue; // discounts are not kept in tranzactii_detalii and
				// tranzactii_detalii_reale
				BigDecimal cantitate = articol.getCantitate();
				// NIR quantities are negated, so a NIR storno entered as 5 becomes -5 and then
				// passes the negative-quantity rule for S.
				if (tranzactie.getTipDoc().equals("NIR"))
					cantitate = cantitate.negate();
				cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);

				BigDecimal pretUnitar;
				// Same net-price conversion as in recordStockMovement: 119.00 at 19 percent gives
				// 100.00 at the input's scale.
				if (articol.getCuTva() == 'y') {
					BigDecimal procent = Common.getProcentCota(articol.getTva_id());
					int scale = articol.getPretFaraTva().scale();
					pretUnitar = articol.getPretFaraTva()
							.multiply(BigDecimal.valueOf(100)
									.divide(procent.add(BigDecimal.valueOf(100)), new MathContext(20, RoundingMode.HALF_UP)));
					pretUnitar = pretUnitar.setScale(scale, RoundingMode.HALF_UP);
				} else
					pretUnitar = articol.getPretFaraTva();

				// Declared per article, so the AV override further down affects the rest of this
				// article's real details but not the next article.
				BigDecimal pretVanzare = pretUnitar;
				pretVanzare = pretVanzare.setScale(precizie, RoundingMode.HALF_UP);

				// S reversals need a quantity below zero after rounding; a zero or positive value
				// aborts.
				if (tranzactie.getTipOperatie().equals("S")) {
					if (cantitate.compareTo(BigDecimal.ZERO) >= 0)
						throw new StocException(
								"Cantitatea trebuie sa fie negativa pentru produsul " + articol.getDenumire() + "!");
				}
				int articolId = articol.getId();
				TranzactieDetaliu td = new TranzactieDetaliu(-1, tranzactieId, articolId, cantitate, BigDecimal.ZERO,
						articol.getTva_id(), articol.getAvizArticolId(), articol.getFaId(), 0);
				TranzactieDetaliu.insert(td);
				int tranzactieDetaliuId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
				if (tranzactieDetaliuId == 0)
					throw new StocException("Eroare la introducerea articolului " + articol.getDenumire() + "!");
				td.setId(tranzactieDetaliuId);

				// The amount to place is handled as a positive number whatever the sign of the
				// document quantity.
				BigDecimal cantitateRamasa = cantitate.compareTo(BigDecimal.ZERO) < 0 ? cantitate.negate() : cantitate;
				// For S, the original real details come from the reversed invoice article; for Z,
				// from the original transaction and article id.
				Vector<TranzactieDetaliuReala> tdrs = tranzactie.getTipOperatie().equals("S")
						? TranzactieDetaliuReala.getTranzactiiByFaId(articol.getFaStornataId())
						: TranzactieDetaliuReala.findByTransactionAndArticle(articoleTid.get(articol), articol.getArticol_id());
				// daca nu s-au gasit detalii dupa factura, se cauta dupa articolul de aviz
				if (tdrs.size() == 0 && tranzactie.getTipOperatie().equals("S")
						&& articol.getAvizArticolId() > 0)
					tdrs = TranzactieDetaliuReala.getTranzactiiByAaId(articol.getAvizArticolId());

				// Original details are used in the order returned until the amount to reverse is
				// covered.
				Iterator<TranzactieDetaliuReala> itr = tdrs.iterator();
				while (itr.hasNext() && cantitateRamasa.compareTo(BigDecimal.ZERO) > 0) {
					TranzactieDetaliuReala tdr = itr.next();
					// What can still be reversed on a detail is its quantity minus what was
					// reversed before. Example: 10 entered, 4 reversed, leaves 6.
					BigDecimal cantitateTr = tdr.getCantitate();
					cantitateTr = cantitateTr.subtract(tdr.getCantitateStornata());
					cantitateTr = cantitateTr.setScale(precizie, RoundingMode.HALF_UP);
					// Details already fully reversed are skipped.
					if (cantitateTr.compareTo(BigDecimal.ZERO) <= 0)
						continue;

					// Takes the smaller of what is still needed and what is available: with 8
					// needed and 6 available, 6 is taken and 2 remain.
					BigDecimal cantitateTrDeStornat = cantitateTr;
					if (cantitateRamasa.compareTo(cantitateTr) <= 0)
						cantitateTrDeStornat = cantitateRamasa;
					cantitateTrDeStornat = cantitateTrDeStornat.setScale(precizie, RoundingMode.HALF_UP);
					BigDecimal pretIntrare = tdr.getPretIntrare();
					// The price is rounded to precizie so that the stock-position lookup matches
					// positions stored at that scale.
					pretIntrare = pretIntrare.setScale(precizie, RoundingMode.HALF_UP);
					java.util.Date dataIntrarii = tdr.getDataIntrarii();

					// POZITIA PRIMITORULUI
					StocArticol stocArticolPrimitor = StocArticol.findByGestiuneArticolDatePrice(gestiunePrimId,
							td.getArticolId(), dataIntrarii, pretIntrare);
					// When the pre-swap receiver is a real gestiune of tip 2 and the article has a
					// positive sale price, the reversal is refused.
					if (gestiunePrimId > 0 && articol.getPretCuAdaos().compareTo(BigDecimal.ZERO) > 0) {
						if (Gestiune.get(gestiunePrimId).getTip() == 2)
							throw new StocException("Pretul de depozit nu poate avea un pret de magazin.\n"
									+ "Va rugam refaceti documentul!");

						BigDecimal pretExistent = (BigDecimal) (DBAccess.queryWithHandler(
								"select pret_cu_adaos from stoc_articole where gestiune_id=? and articol_id=?",
								new Object[] { gestiunePrimId, articolId }, new ResultSetHandler() {
									@Override
									public Object handle(ResultSet rs) throws SQLException {
										if (rs.next())
											return rs.getBigDecimal(1);
										return null;
									}
								}));
					}
					BigDecimal cantitateStoc = null;
					BigDecimal cantTmp = null;
					// With no matching position on the pre-swap receiving side nothing is
					// subtracted there; a matching position may not drop below zero.
					if (stocArticolPrimitor != null) {
						cantitateStoc = stocArticolPrimitor.getCantitate();
						cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
						cantTmp = cantitateStoc.subtract(cantitateTrDeStornat);
						cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);
						if (cantTmp.compareTo(BigDecimal.ZERO) < 0)
							throw new StocException(
									"Cantitatea produsului " + articol.getDenumire() + " nu poate fi restaurata!");
						StocArticol.updateCantitate(cantTmp, stocArticolPrimitor.getId());
					}

					// POZITIA PREDATORULUI
					StocArticol stocArticolPredator = StocArticol.findByGestiuneArticolDatePrice(gestiunePredId,
							td.getArticolId(), dataIntrarii, pretIntrare);
					// S reversals need an existing position on the side the goods return to; Z
					// reversals without one only update the receiving side.
					if (stocArticolPredator == null && tranzactie.getTipOperatie().equals("S"))
						throw new StocException("Predatorul nu are pozitie pe stoc pentru produsul " +
								articol.getDenumire() + "!");

					// Returned goods are added to the matched position; no new position is created
					// when none matches.
					if (stocArticolPredator != null) {
						cantitateStoc = stocArticolPredator.getCantitate();
						cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
						cantTmp = cantitateStoc.add(cantitateTrDeStornat);
						cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);
						if (cantTmp.compareTo(BigDecimal.ZERO) < 0)
							throw new StocException("Primitorul nu poate avea cantitate negativa pentru produsul " +
									articol.getDenumire() + "!");
						StocArticol.updateCantitate(cantTmp, stocArticolPredator.getId());
					}

					// With no stored margin percent, the margin is recomputed from the prices.
					// The result is rounded to precizie decimals. Example:
					// entry 100 and price 133.33 at precizie 2 give 33.33. A
					// zero entry price throws ArithmeticException here.
					BigDecimal adaos = tdr.getAdaosProcent() == null ?
							tdr.getPretCuAdaos().subtract(tdr.getPretIntrare())
							.divide(tdr.getPretIntrare(), MathContext.DECIMAL64)
							.multiply(BigDecimal.valueOf(100)).setScale(precizie, RoundingMode.HALF_UP) :
							tdr.getAdaosProcent();
					BigDecimal pretCuAdaos = tdr.getPretCuAdaos();

					// For Z reversals of AV documents the sale price becomes the entry price and
					// the price with margin is the entry price plus unit VAT. Example: VAT 19 on
					// 10 units gives 1.90, so 10.00 becomes 11.90.
					if (tranzactie.getTipOperatie().equals("Z") && "AV".equals(tranzactie.getTipDoc())) {
						pretVanzare = pretIntrare;
						// Unit VAT is divided by the article's full document quantity, not by the
						// part taken from this detail.
						BigDecimal tvaUnitar = articol.getValoareTva().divide(articol.getCantitate(), MathContext.DECIMAL64);
						tvaUnitar = tvaUnitar.setScale(precizie, RoundingMode.HALF_UP);
						pretCuAdaos = pretIntrare.add(tvaUnitar);
						adaos = BigDecimal.ZERO;
					}
					// The new real detail stores the reversed amount with the original entry price
					// and date, so cancelStockTransaction can find the original detail again by
					// them.
					TranzactieDetaliuReala newTdr = new TranzactieDetaliuReala(-1, tranzactieDetaliuId, cantitateTrDeStornat,
							pretIntrare, pretVanzare, dataIntrarii, BigDecimal.ZERO, articol.getCantitateConfDoc(),
							adaos, pretCuAdaos);
					TranzactieDetaliuReala.insert(newTdr);
					// Still needed drops by what was taken here: 8 minus 6 leaves 2 for the next
					// detail.
					cantitateRamasa = cantitateRamasa.subtract(cantitateTrDeStornat);
					cantitateRamasa = cantitateRamasa.setScale(precizie, RoundingMode.HALF_UP);
					// Reused to hold the original's new reversed total: 6 taken plus 4 reversed
					// before gives 10, stored on the original detail.
					cantitateTrDeStornat = cantitateTrDeStornat.add(tdr.getCantitateStornata());
					cantitateTrDeStornat = cantitateTrDeStornat.setScale(precizie, RoundingMode.HALF_UP);
					TranzactieDetaliuReala.updateReversedQuantity(cantitateTrDeStornat, tdr.getId());
				}
				// When the originals cannot cover the whole quantity, the reversal fails.
				if (cantitateRamasa.compareTo(BigDecimal.ZERO) != 0)
					throw new StocException("Stocul nu poate fi incarcat cu cantitatea introdusa a produsului "
							+ articol.getDenumire() + "!");
			}
		}
	} // end recordStornoMovement

	/**
	 * Sterge tranzactiile corespunzatoare documentului (incepand cu ultima). Modifica articolele de pe stoc.
	 * @param modelTranz tranzactia dupa care se editeaza celelalte
	 * @throws SQLException
	 * @throws StocException
	 */
	public static void removeStockMovements(Tranzactie modelTranz) throws SQLException, StocException {
		// Outside stock mode the document's stock rows are left in place.
		if (!Common.isStocMode())
			return;
		// Newest first, so each transaction can pass the last-transaction check in
		// undoStockMovements as the ones after it are removed.
		List<Tranzactie> tr = Tranzactie.getByDocument(modelTranz.getSerieId(), modelTranz.getNrDoc(), modelTranz.getTipDoc());
		// A null element means fromResultSet failed on that row; the loop stops there, and the
		// transactions already undone stay undone.
		for (Tranzactie t : tr) {
			if (t == null)
				throw new StocException("Documentul pentru stoc nu a fost gasit!");
			// undoStockMovements refuses headers that reverse another transaction; those go
			// through cancelStockMovements.
			undoStockMovements(t);
		}
	}

	// <editor-fold defaultstate="collapsed" desc=" Main Transactions ">
	/**
	 * For each merchandise in the transaction, re-add the movement's quantity to the stock. Then,
	 * delete all details and realdetails and finally delete the transaction itself.
	 * @param t model transaction/movement
	 * @throws SQLException
	 * @throws StocException
	 */
	private static void undoStockMovements(Tranzactie t) throws SQLException, StocException {
		// Reverses the movement and then deletes real details, details and the header, in that
		// order, so no child row outlives its parent.
		if (!Common.isStocMode())
			return;

		Date data = t.getData();
		SimpleDateFormat lunaFormat = new SimpleDateFormat("MM");
		SimpleDateFormat anFormat = new SimpleDateFormat("yyyy");
		// A document dated in a closed month cannot be removed.
		if (!Common.isDateAllowedForStock(data))
			throw new StocException("Luna " + lunaFormat.format(data) + " a anului " +
					anFormat.format(data) + " a fost inchisa!\nNu puteti sterge acest document!");

		// Only the most recent stock transaction may be undone, which keeps later FIFO allocations
		// valid.
		if (t.getId() != Common.getLastTranzactieId())
			throw new StocException("Nu puteti sterge decat ultima tranzactie efectuata pe stoc!");

		int gestiunePredId = t.getPredatorGestiuneId();
		int gestiunePrimId = t.getPrimitorGestiuneId();
		// Storno headers are refused here because undoing them must also restore the reversed
		// quantity on the original details.
		if (t.getTranzactieStornataId() > 0)
			throw new StocException("Operatie interzisa");
		int precizie = t.getPrecizie();
		// Every detail of the header and every real detail under it are walked, and each real
		// detail is reversed on its own.
		Vector<TranzactieDetaliu> tds = TranzactieDetaliu.getTranzactii(t.getId());
		for (Iterator<TranzactieDetaliu> it = tds.iterator(); it.hasNext();) {
			TranzactieDetaliu td = it.next();
			Vector<TranzactieDetaliuReala> tdrs = TranzactieDetaliuReala.get(td.getId());
			for (Iterator<TranzactieDetaliuReala> itr = tdrs.iterator(); itr.hasNext();) {
				TranzactieDetaliuReala tdr = itr.next();
				BigDecimal cantitate = tdr.getCantitate();
				// Quantity and price are rounded to the header's precision so that the lookup
				// matches the position on entry date and price.
				cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);
				BigDecimal pretIntrare = tdr.getPretIntrare();
				pretIntrare = pretIntrare.setScale(precizie, RoundingMode.HALF_UP);
				java.util.Date dataIntrarii = tdr.getDataIntrarii();
				String denumireArticol = "";
				BigDecimal cantitateStoc = BigDecimal.ZERO;
				BigDecimal cantTmp = BigDecimal.ZERO;

				// POZITIA PRIMITORULUI
				StocArticol stocArticolPrimitor = StocArticol.findByGestiuneArticolDatePrice(gestiunePrimId,
						td.getArticolId(), dataIntrarii, pretIntrare);
				// Received goods leave the receiving position, and no check stops that quantity
				// from going below zero.
				if (stocArticolPrimitor != null) {
					cantitateStoc = stocArticolPrimitor.getCantitate();
					cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
					cantTmp = cantitateStoc.subtract(cantitate);
					cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);

					// The article name is read only when a receiving position exists, so the
					// giving-side messages below may show an empty name.
					String queryArticol = "SELECT denumire FROM articole WHERE articol_id = ?";
					ResultSet rsArt = DBAccess.selectRowsWithParams(queryArticol, new Object[] { td.getArticolId() });
					if (rsArt.next()) {
						denumireArticol = rsArt.getString("denumire");
					}
					rsArt.close();
					StocArticol.updateCantitate(cantTmp, stocArticolPrimitor.getId());
				}
				// POZITIA PREDATORULUI
				StocArticol stocArticolPredator = StocArticol.findByGestiuneArticolDatePrice(gestiunePredId,
						td.getArticolId(), dataIntrarii, pretIntrare);

				// Only type O requires the giving position to exist; other types skip the return
				// when it is missing.
				if (stocArticolPredator == null
						&& t.getTipOperatie().equals("O"))
					throw new StocException("Predatorul nu are pozitie pe stoc pentru produsul " + denumireArticol + "!");
				if (stocArticolPredator != null) {
					cantitateStoc = stocArticolPredator.getCantitate();
					cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
					// Goods go back to the giving position: 2 left plus 6 taken restores 8.
					cantTmp = cantitateStoc.add(cantitate);
					cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);
					if (cantTmp.compareTo(BigDecimal.ZERO) < 0)
						throw new StocException(
								"Predatorul nu poate avea cantitate negativa pentru produsul " + denumireArticol + "!");
					StocArticol.updateCantitate(cantTmp, stocArticolPredator.getId());
				}
				// Each real-detail row is deleted right after its quantities are moved back.
				TranzactieDetaliuReala.deleteById(tdr.getId());
			}
			TranzactieDetaliu.deleteById(td.getId());
		}
		// The header goes last, after all its details are deleted.
		Tranzactie.deleteTranzactie(t.getId());
	} // end undoStockMovements method
		// </editor-fold>

	/**
	 * Sterge tranzactiile corespunzatoare documentului (incepand cu ultima).
	 * @param modelTranz tranzactia dupa care se editeaza celelalte
	 * @throws SQLException
	 * @throws StocException
	 */
	public static void cancelStockMovements(Tranzactie modelTranz) throws SQLException, StocException {
		// Outside stock mode nothing is cancelled and the stock stays as it is.
		if (!Common.isStocMode())
			return;
		// Newest first, like removeStockMovements, though cancelStockTransaction does not check
		// for the last transaction id.
		List<Tranzactie> tr = Tranzactie.getByDocument(modelTranz.getSerieId(), modelTranz.getNrDoc(), modelTranz.getTipDoc());
		for (Tranzactie t : tr) {
			if (t == null)
				throw new StocException("Documentul pentru stoc nu a fost gasit!");
			// Each storno header is cancelled in turn; a failure stops the loop after the headers
			// already cancelled.
			cancelStockTransaction(t);
		}
	}

//<editor-fold defaultstate="collapsed" desc=" Main Transactions ">
	/**
	 * For each merchandise in the transaction, re-add the movement's quantity to
	 * the stock and restore the reversed quantity of the original transaction.
	 *
	 * @param t     model transaction/movement
	 * @throws SQLException
	 * @throws StocException
	 */
	private static void cancelStockTransaction(Tranzactie t)
			throws SQLException, StocException {
		// Undoes a header written by recordStornoMovement: the stock moves back and the reversed
		// quantity on the original details is lowered again.
		if (!Common.isStocMode())
			return;
		// Guards direct calls; cancelStockMovements already throws on null elements itself.
		if (t == null)
			throw new StocException("Documentul pentru stoc nu a fost gasit!");
		Date data = t.getData();
		SimpleDateFormat lunaFormat = new SimpleDateFormat("MM");
		SimpleDateFormat anFormat = new SimpleDateFormat("yyyy");
		if (!Common.isDateAllowedForStock(data))
			throw new StocException("Luna " + lunaFormat.format(data) + " a anului " +
					anFormat.format(data) + " a fost inchisa!\nNu puteti sterge acest document!");

		// gestiunile au fost inversate la inregistrarea stornoului
		int gestiunePrimId, gestiunePredId;
		// Reads the swapped ids back, so gestiunePrimId is the side stock was taken from during
		// the storno and gets it back below.
		gestiunePrimId = t.getPredatorGestiuneId();
		gestiunePredId = t.getPrimitorGestiuneId();

		int precizie = t.getPrecizie();
		Vector<TranzactieDetaliu> tds = TranzactieDetaliu.getTranzactii(t.getId());
		for (Iterator<TranzactieDetaliu> it = tds.iterator(); it.hasNext();) {
			TranzactieDetaliu td = it.next();

			String queryArticol = "SELECT denumire FROM articole WHERE articol_id = ?";
			ResultSet rsArt = DBAccess.selectRowsWithParams(queryArticol, new Object[] { td.getArticolId() });
			String denumireArticol = "";
			if (rsArt.next()) {
				denumireArticol = rsArt.getString("denumire");
			}
			rsArt.close();

			// Stays -1 when the detail has no invoice article; the fallback query further down
			// then fills it.
			int trDetaliuStornataId = -1;
			// Locates the invoice article this detail came from in order to find the invoice
			// article it reversed.
			String query = "SELECT fa_stornata_id FROM facturi_articole WHERE fa_id = ?";
			ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] { td.getFaId() });
			if (rs.next()) {
				int faStornataId = rs.getInt("fa_stornata_id");
				// The original detail is first looked up directly by the reversed invoice article
				// id.
				String queryTd = "SELECT tranzactie_detaliu_id FROM tranzactii_detalii WHERE fa_id = ?";
				ResultSet rsTd = DBAccess.selectRowsWithParams(queryTd, new Object[] { faStornataId });
				// When no detail has that invoice article, the original is looked for through the
				// avize billed on that invoice. The newest detail with a positive quantity for the
				// same article is used.
				if (rsTd.next()) {
					trDetaliuStornataId = rsTd.getInt("tranzactie_detaliu_id");
				} else {
					// cauta detaliul pe avizele facturate
					trDetaliuStornataId = (int) DBAccess
							.queryWithHandler("select td.tranzactie_detaliu_id from facturi_articole fa "
											+ "left join facturi f on fa.factura_id=f.factura_id  "
											+ "left join avize_facturate af on af.factura_id=f.factura_id "
											+ "left join avize_articole aa on af.aviz_id = aa.aviz_id "
											+ "left join tranzactii_detalii td on td.aa_id=aa.aa_id  "
											+ "where fa.fa_id=? and aa.articol_id=fa.articol_id and td.cantitate>0 "
											+ "order by td.rowid desc",
									new Object[] { faStornataId }, new OneIntegerResultSetHandler());
					rsTd.close();
					// Finding no original detail either way aborts.
					if (trDetaliuStornataId < 1) {
						rs.close();
						throw new StocException("Produsul " + denumireArticol + " nu a fost gasit in factura!");
					}
				}
				rsTd.close();
			} else {
				// Only Z headers may have details without an invoice article; others abort.
				if (!t.getTipOperatie().equals("Z")) {
					rs.close();
					throw new StocException("Produsul " + denumireArticol + " nu a fost gasit in factura!");
				}
			}
			rs.close();
			// Each real detail of this storno detail is reversed in turn.
			Vector<TranzactieDetaliuReala> tdrs = TranzactieDetaliuReala.get(td.getId());
			for (Iterator<TranzactieDetaliuReala> itr = tdrs.iterator(); itr.hasNext();) {
				TranzactieDetaliuReala tdr = itr.next();
				BigDecimal cantitate = tdr.getCantitate();
				cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);
				BigDecimal pretIntrare = tdr.getPretIntrare();
				pretIntrare = pretIntrare.setScale(precizie, RoundingMode.HALF_UP);
				java.util.Date dataIntrarii = tdr.getDataIntrarii();
				// Position matching uses the entry date and the entry price rounded to precizie,
				// the same key recordStornoMovement used.
				StocArticol stocArticolPrimitor = StocArticol.findByGestiuneArticolDatePrice(gestiunePrimId,
						td.getArticolId(), dataIntrarii, pretIntrare);
				BigDecimal cantitateStoc = null;
				BigDecimal cantTmp = null;
				// Adds back what the storno subtracted from this side; a result below zero aborts.
				if (stocArticolPrimitor != null) {
					cantitateStoc = stocArticolPrimitor.getCantitate();
					cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
					cantTmp = cantitateStoc.add(cantitate);
					cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);
					// The sum cannot fall below zero for a non-negative stored quantity; it only
					// does if a stored quantity is itself negative.
					if (cantTmp.compareTo(BigDecimal.ZERO) < 0)
						throw new StocException(
								"Cantitatea produsului " + denumireArticol + " nu poate fi restaurata!");
					StocArticol.updateCantitate(cantTmp, stocArticolPrimitor.getId());
				}
				// POZITIA PREDATORULUI
				StocArticol stocArticolPredator = StocArticol.findByGestiuneArticolDatePrice(gestiunePredId,
						td.getArticolId(), dataIntrarii, pretIntrare);
				// Only Z headers may lack a position on the side the goods returned to.
				if (stocArticolPredator == null
						&& (!t.getTipOperatie().equals("Z")))
					throw new StocException("Predatorul nu are pozitie pe stoc pentru produsul " +
							denumireArticol + "!");
				if (stocArticolPredator != null) {
					cantitateStoc = stocArticolPredator.getCantitate();
					cantitateStoc = cantitateStoc.setScale(precizie, RoundingMode.HALF_UP);
					// Takes back what the storno returned here; the position must still hold at
					// least that much.
					cantTmp = cantitateStoc.subtract(cantitate);
					cantTmp = cantTmp.setScale(precizie, RoundingMode.HALF_UP);
					if (cantTmp.compareTo(BigDecimal.ZERO) < 0)
						throw new StocException("Predatorul nu poate avea cantitate negativa pentru produsul " +
								denumireArticol + "!");
					StocArticol.updateCantitate(cantTmp, stocArticolPredator.getId());
				}
				// Deleted before the original detail is updated, so a failure below leaves this
				// row gone.
				TranzactieDetaliuReala.deleteById(tdr.getId());
				BigDecimal pretIesire = tdr.getPretIesire();
				pretIesire = pretIesire.setScale(precizie, RoundingMode.HALF_UP);
				// Fallback for Z headers: takes the rowid of a detail of the reversed transaction
				// with the same article.
				if (trDetaliuStornataId < 1)
					trDetaliuStornataId = (int) DBAccess.queryWithHandler(
							"select td.rowid from tranzactii_detalii td "
									+ "left join tranzactii_detalii_reale tdr on tdr.tranzactie_detaliu_id=td.tranzactie_detaliu_id "
									+ "where td.tranzactie_id=? and td.articol_id=?",
							new Object[] { t.getTranzactieStornataId(), td.getArticolId() }, new OneIntegerResultSetHandler());
				// For Z the original is matched with exit price zero.
				if (t.getTipOperatie().equals("Z"))
					pretIesire = BigDecimal.ZERO;
				// The original must match on detail id, entry price, exit price and entry date.
				TranzactieDetaliuReala trStornata = TranzactieDetaliuReala.findByDetailPriceAndDate(trDetaliuStornataId,
						pretIntrare, pretIesire, dataIntrarii);
				if (trStornata == null) {
					throw new StocException("Tranzactia stornata nu a fost gasita!");
				}
				// The reversed total drops by the cancelled amount: 10 reversed minus 4 cancelled
				// leaves 6, and a result below zero aborts.
				BigDecimal cantStornata = trStornata.getCantitateStornata();

				cantStornata = cantStornata.subtract(cantitate);
				cantStornata = cantStornata.setScale(precizie, RoundingMode.HALF_UP);
				if (cantStornata.compareTo(BigDecimal.ZERO) < 0)
					throw new StocException("Cantitatea stornata nu este suficienta!");
				TranzactieDetaliuReala.updateReversedQuantity(cantStornata, trStornata.getId());
			}
			TranzactieDetaliu.deleteById(td.getId());
		}
		// The storno header is deleted only after all its details are gone and their originals
		// updated.
		Tranzactie.deleteTranzactie(t.getId());
	} // end cancelStockTransaction method
	// </editor-fold>

	public static BigDecimal getMaxCantitateStornabila(int tid) {
		// returns 0, if no TDR was found
		String query = "select total(total_intrat) - total(total_stornat) from "
				+ "(select total(tdr.cantitate) total_intrat,0 total_stornat from tranzactii_detalii_reale tdr "
				+ "left join tranzactii_detalii td  on tdr.tranzactie_detaliu_id=td.tranzactie_detaliu_id "
				+ "left join tranzactii t on t.tranzactie_id=td.tranzactie_id "
				+ "where  t.tranzactie_id=?  union "
				+ " select 0 total_intrat,total(tdr.cantitate) total_stornat from tranzactii_detalii_reale tdr "
				+ "left join tranzactii_detalii td  on tdr.tranzactie_detaliu_id=td.tranzactie_detaliu_id "
				+ "left join tranzactii t on t.tranzactie_id=td.tranzactie_id "
				+ "where  t.tranzactie_stornata_id=?  )";
		// total() gives 0 instead of null when no rows match, so the result is entered minus
		// reversed, e.g. 10 - 4 = 6, and 0 for an unknown id.
		return (BigDecimal) DBAccess.queryWithHandler(query, new Object[] { tid, tid }, new ResultSetHandler() {
			@Override
			public Object handle(ResultSet rs) throws SQLException {
				if (rs.next())
					return rs.getBigDecimal(1);
				else
					return BigDecimal.ZERO;
			}
		});
	}

	public static BigDecimal getCantitateRamasa(int tid, int aid) {
		// returns 0, if no TDR was found
		String query = "select total(total_intrat) - total(total_stornat) from "
				+ "(select total(tdr.cantitate) total_intrat,0 total_stornat from tranzactii_detalii_reale tdr "
				+ "left join tranzactii_detalii td  on tdr.tranzactie_detaliu_id=td.tranzactie_detaliu_id "
				+ "left join tranzactii t on t.tranzactie_id=td.tranzactie_id "
				+ "where  t.tranzactie_id=? and td.articol_id=? "
				+ " union "
				+ " select 0 total_intrat,total(tdr.cantitate) total_stornat from tranzactii_detalii_reale tdr "
				+ "left join tranzactii_detalii td  on tdr.tranzactie_detaliu_id=td.tranzactie_detaliu_id "
				+ "left join tranzactii t on t.tranzactie_id=td.tranzactie_id "
				+ "where  t.tranzactie_stornata_id=? and td.articol_id=? )";
		// Same calculation restricted to one article: parameters fill the four placeholders as
		// transaction, article, transaction, article.
		return (BigDecimal) DBAccess.queryWithHandler(query, new Object[] { tid, aid, tid, aid }, new ResultSetHandler() {
			@Override
			public Object handle(ResultSet rs) throws SQLException {
				if (rs.next())
					return rs.getBigDecimal(1);
				else
					return BigDecimal.ZERO;
			}
		});
	}

	/**
	 * Builds one price-change header per gestiune and writes a detail and a real detail for each
	 * article with a ModificarePret. It then updates the sale price on the available positions.
	 */
	public static void applyPriceChanges(List<Articol> articole) throws SQLException, StocException {
		if (!Common.isStocMode())
			return;
		// imparte articolele in liste pe gestiuni
		HashMap<String, Tranzactie> gestiuniTranzactii = new HashMap<>();
		HashMap<Tranzactie, List<Articol>> tranzactiiArticole = new HashMap<>();
		int gestiunePredId, gestiuneId;
		Tranzactie t;
		String denGest = "";

		java.util.Date dt = new java.util.Date();
		// Model header: type PVMP, operation M, the current date and precizie 2; all ids are 0.
		Tranzactie modelTranz = new Tranzactie(0, 0, Common.nrDocFormat.format(dt),
				"PVMP",
				"M",
				new java.sql.Date(dt.getTime()), 0, 0, 0, 0, "", "", 2, 0, 0, "", "", "", "", "");
		for (Articol articol : articole) {
			gestiunePredId = -1;
			gestiuneId = 0;

			// Articles without a price change are skipped before grouping.
			if (articol.getModificarePret() == null) {
				continue;
			}

			if (articol.getGestiunePredatoare() != null && !articol.getGestiunePredatoare().isEmpty()) {
				denGest = articol.getGestiunePredatoare();
				Gestiune gestiunePredatoare = Gestiune.findByDenumire(denGest);
				gestiunePredId = gestiunePredatoare != null ? gestiunePredatoare.getId() : 0;
			}
			if (articol.getGestiunePrimitoare() != null && !articol.getGestiunePrimitoare().isEmpty()) {
				denGest = articol.getGestiunePrimitoare();
				Gestiune gestiunePrimitoare = Gestiune.findByDenumire(denGest);
				gestiuneId = gestiunePrimitoare != null ? gestiunePrimitoare.getId() : 0;
			}
			if ((articol.getGestiunePredatoare() != null && !articol.getGestiunePredatoare().isEmpty()) ||
					(articol.getGestiunePrimitoare() != null && !articol.getGestiunePrimitoare().isEmpty())) {
				t = gestiuniTranzactii.get(denGest);
				if (t == null) {
					// Computed only for a new header: the giving id when positive, otherwise the
					// receiving id, and always stored as the receiving side.
					gestiuneId = gestiunePredId > 0 ? gestiunePredId : gestiuneId;
					t = new Tranzactie(-1, modelTranz.getSerieId(), modelTranz.getNrDoc(), modelTranz.getTipDoc(),
							modelTranz.getTipOperatie(), modelTranz.getData(), modelTranz.getClientId(),
							modelTranz.getFurnizorId(), 0, gestiuneId, modelTranz.getSerieFactura(),
							modelTranz.getNumarFactura(), modelTranz.getPrecizie(), modelTranz.getAngajatId(),
							modelTranz.getTranzactieStornataId(), modelTranz.getDelegat(), modelTranz.getAuto(),
							modelTranz.getComisie_receptie(), modelTranz.getMentiuni(), modelTranz.getGestionar());
					gestiuniTranzactii.put(denGest, t);
					tranzactiiArticole.put(t, new ArrayList<>(Arrays.asList(articol)));
				} else
					tranzactiiArticole.get(t).add(articol);
			}
		}
		Tranzactie tranzactie;
		// Always 2 here, because the model header is built with precizie 2.
		int precizie = modelTranz.getPrecizie();
		for (Tranzactie key : tranzactiiArticole.keySet()) {
			// Only SQLException is caught, per header: it is printed and the next header is tried,
			// so earlier headers stay written. StocException still propagates.
			try {
				tranzactie = key;
				Tranzactie.insertTranzactie(tranzactie);
				// Read straight after the insert; 0 raises a StocException, which is not caught
				// below.
				int tranzactieId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
				if (tranzactieId == 0) {
					throw new StocException("Eroare la introducerea documentului!");
				} else
					tranzactie.setId(tranzactieId);
				// acum se merge pe fiecare articol al aceleasi gestiuni pentru formarea
				// tranzactiilor
				for (Articol articol : tranzactiiArticole.get(tranzactie)) {
					// Price-change details carry article id 0 and quantity 1; the value of the
					// change goes on the real detail.
					TranzactieDetaliu td = new TranzactieDetaliu(-1, tranzactieId, 0/* articolId */,
							BigDecimal.valueOf(1), BigDecimal.ZERO, 0, 0, 0, 0);
					TranzactieDetaliu.insert(td);
					int tranzactieDetaliuId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
					if (tranzactieDetaliuId == 0)
						throw new StocException("Eroare la introducerea articolului " + articol.getDenumire() + "!");
					td.setId(tranzactieDetaliuId);
					gestiunePredId = tranzactie.getPredatorGestiuneId();
					gestiuneId = tranzactie.getPrimitorGestiuneId();
					ModificarePret mP = articol.getModificarePret();
					// The header's giver is always 0 here, so the gestiune used is the stored
					// receiving id.
					gestiuneId = gestiunePredId > 0 ? gestiunePredId : gestiuneId;
					// pentru pozitiile de storno cantitatea vine din modificarea de pret, altfel din stoc
					BigDecimal cantInStoc = articol.getTip_pozitie().startsWith("storno") ?
							articol.getModificarePret().getCantitate() :
							StocArticol.getTotalQuantity(gestiuneId, articol.getArticol_id());
					// Value of the change is (new - old) * quantity, rounded to 2 decimals.
					// Example: old 10, new 12 with 5 in stock gives 10.00.
					BigDecimal valModPret = mP.getPretNou().subtract(mP.getPretVechi())
							.multiply(cantInStoc, MathContext.DECIMAL64);
					valModPret = valModPret.setScale(precizie, RoundingMode.HALF_UP);
					// The change value is stored in the pretCuAdaos slot of a real detail with
					// quantity 1.
					TranzactieDetaliuReala tdr = new TranzactieDetaliuReala(0, tranzactieDetaliuId, BigDecimal.ONE,
							BigDecimal.ZERO, BigDecimal.ZERO, tranzactie.getData(),
							BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ZERO, valModPret);
					TranzactieDetaliuReala.insert(tdr);
					// Raised after the detail rows are already inserted, when neither gestiune
					// resolved.
					if (gestiunePredId == 0 && gestiuneId == 0)
						throw new StocException("Eroare modificare pret");
					// Only positions returned by listAvailableStock get the new sale price; the
					// price change is saved with the header id afterwards.
					if (gestiuneId > 0) {
						Vector<StocArticol> stocArtVector = StocArticol.listAvailableStock(gestiuneId,
								articol.getArticol_id());
						for (StocArticol sa : stocArtVector)
							StocArticol.updatePretCuAdaos(mP.getPretNou(), sa.getId());
						// insert modificare pret in modificari_pret
						mP.setTranzactieId(tranzactieId);
						// The ModificarePret is inserted only after every available position has
						// been updated.
						mP.insert();
					}
				}
			} catch (SQLException ex) {
				// An SQLException ends this header's work only; the rows written before it stay.
				ex.printStackTrace();
			}
		}
	}
}
