/*
 * Represents one row of the operatiuni_casa table and holds the static SQL routines that read and
 * change that table through DBAccess. insertOperatiune, updateOperatiune and deleteOperatiune each
 * issue their statement first and then call validateSold with the affected operation id.
 * validateSold replays the signed running balance for the operation's currency and throws
 * OperatiuneException at the first negative value. Reads go through queryOperatiuni or small
 * ResultSetHandler callbacks, and dates are stored as strings formatted and parsed with
 * Common.isoDateFormat. getSoldLaData and the monthly receipt methods reuse the same sign rules to
 * report balances and totals.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.ResultSetHandler;

public class Operatiune extends SBBase {

    public static final int ONE = 1;
    /**
     * Operation name of an initial-balance row. Together with tipOperatiune "-" it is matched by
     * isSoldInitial and getSoldInitial, and the balance queries use the same literal to count such
     * rows as +1.
     */
    public static final String SOLD_INITIAL_NAME = "Sold initial";
	/**
	 * Value of nr_anexa on the initial-balance row that isAnexaActiva treats as true.
	 */
	public static final String ACTIVE_MARK = "activ";

    int operatiuneId;

    int angajatId;
    String numeAngajat;
    String functieAngajat;
    String cnpAngajat;

    String tipOperatiune;
    String numeOperatiune;
    String numarDocument;
    String descriere;

    String moneda;
    BigDecimal valoare;

    /**
     * This is the amount every balance and receipt query sums, not valoare; the sign comes from
     * the operation name and type.
     */
    BigDecimal vValoare;

    BigDecimal curs;

    Date data;
    /**
     * Stored in fk_id. deleteChitanta finds receipts by it, and the monthly receipt totals count
     * only rows where it is 0.
     */
    int fkId;
	/**
	 * Starts empty so that objects built with the shorter constructor still write a non-null
	 * nr_anexa.
	 */
	private String nrAnexa = "";

    /**
     * Leaves nrAnexa at its empty default; otherwise it sets the same fields as the constructor
     * below.
     */
    public Operatiune(int operatiune_id, int angajat_id, String nume_angajat,
	    String functie_angajat, String cnp_angajat, String tip_operatiune,
	    String nume_operatiune, String numar_document, String descriere,
	    String moneda, BigDecimal valoare, BigDecimal v_valoare,
	    BigDecimal curs, Date data, int fkId) {
	super();
	operatiuneId = operatiune_id;
	this.angajatId = angajat_id;
	this.numeAngajat = nume_angajat;
	this.functieAngajat = functie_angajat;
	this.cnpAngajat = cnp_angajat;
	this.tipOperatiune = tip_operatiune;
	this.numeOperatiune = nume_operatiune;
	this.numarDocument = numar_document;
	this.descriere = descriere;
	this.moneda = moneda;
	this.valoare = valoare;
	this.vValoare = v_valoare;
	this.curs = curs;
	this.data = data;
	this.fkId = fkId;
    }

    /**
     * queryOperatiuni uses this constructor so that the stored nr_anexa is carried into the
     * object.
     */
    public Operatiune(int operatiune_id, int angajat_id, String nume_angajat,
	    String functie_angajat, String cnp_angajat, String tip_operatiune,
	    String nume_operatiune, String numar_document, String descriere,
	    String moneda, BigDecimal valoare, BigDecimal v_valoare,
	    BigDecimal curs, Date data, int fkId, String nrAnexa) {
	super();
	operatiuneId = operatiune_id;
	this.angajatId = angajat_id;
	this.numeAngajat = nume_angajat;
	this.functieAngajat = functie_angajat;
	this.cnpAngajat = cnp_angajat;
	this.tipOperatiune = tip_operatiune;
	this.numeOperatiune = nume_operatiune;
	this.numarDocument = numar_document;
	this.descriere = descriere;
	this.moneda = moneda;
	this.valoare = valoare;
	this.vValoare = v_valoare;
	this.curs = curs;
	this.data = data;
	this.fkId = fkId;
	this.nrAnexa = nrAnexa;
    }

    public int getAngajat_id() {
	return angajatId;
    }

    public void setAngajat_id(int angajat_id) {
	this.angajatId = angajat_id;
    }

    public String getCnp_angajat() {
	return cnpAngajat;
    }

    public void setCnp_angajat(String cnp_angajat) {
	this.cnpAngajat = cnp_angajat;
    }

    public Date getData() {
	return data;
    }

    public void setData(Date data) {
	this.data = data;
    }

    public String getFunctie_angajat() {
	return functieAngajat;
    }

    public void setFunctie_angajat(String functie_angajat) {
	this.functieAngajat = functie_angajat;
    }

    public String getMoneda() {
	return moneda;
    }

    public void setMoneda(String moneda) {
	this.moneda = moneda;
    }

    public String getNume_angajat() {
	return numeAngajat;
    }

    public void setNume_angajat(String nume_angajat) {
	this.numeAngajat = nume_angajat;
    }

    public String getNume_operatiune() {
	return numeOperatiune;
    }

    public void setNume_operatiune(String nume_operatiune) {
	this.numeOperatiune = nume_operatiune;
    }

    public int getOperatiune_id() {
	return operatiuneId;
    }

    public void setOperatiune_id(int operatiune_id) {
	this.operatiuneId = operatiune_id;
    }

    public String getTip_operatiune() {
	return tipOperatiune;
    }

    public void setTip_operatiune(String tip_operatiune) {
	this.tipOperatiune = tip_operatiune;
    }

    public BigDecimal getV_valoare() {
	return vValoare;
    }

    public void setV_valoare(BigDecimal v_valoare) {
	this.vValoare = v_valoare;
    }

    public BigDecimal getValoare() {
	return valoare;
    }

    public void setValoare(BigDecimal valoare) {
	this.valoare = valoare;
    }

    public BigDecimal getCurs() {
	return curs;
    }

    public void setCurs(BigDecimal curs) {
	this.curs = curs;
    }

    public String getDescriere() {
	return descriere;
    }

    public void setDescriere(String descriere) {
	this.descriere = descriere;
    }

    /**
     * Adds or removes the "partial " prefix of the description depending on
     * whether the cashed amount covers the total.
     */
    public void markPartial(double val_incasat, Double val_total) {
	// Equal amounts strip every "partial " occurrence, a smaller cashed amount prepends one, and a
	// larger amount leaves the text unchanged. For example, 50 of 100 turns "chitanta" into
	// "partial chitanta". val_total must be non-null, because it is unboxed here.
	if (Double.compare(val_incasat, val_total.doubleValue()) == 0) {
	    descriere = descriere.replace("partial ", "");
	} else if (Double.compare(val_incasat, val_total) < 0) {
	    descriere = "partial " + descriere;
	}

    }

    public String getNumar_document() {
	return numarDocument;
    }

    public void setNumar_document(String numar_document) {
	this.numarDocument = numar_document;
    }

    /**
     * @return the fkId
     */
    public int getFkId() {
	return fkId;
    }

    /**
     * @param fkId
     *            the fkId to set
     */
    public void setFkId(int fkId) {
	this.fkId = fkId;
    }

    public String getNr_anexa() {
	return nrAnexa;
    }

    public void setNr_anexa(String nr_anexa) {
	this.nrAnexa = nr_anexa;
    }

    /**
     * Inserts o into the default cash register, then validates the balance using the id the
     * database assigned. A missing default register or any SQLException surfaces as
     * OperatiuneException carrying only the message text.
     */
    public static void insertOperatiune(Operatiune o)
	    throws OperatiuneException {
	try {
		Integer registruId = (Integer) DBAccess
				.queryWithHandler(
						"SELECT registru_id FROM registre_casa WHERE is_default = 1",
						new Object[] {}, new OneIntegerResultSetHandler());

		// A null id and a non-positive id are both treated as no default register.
		if (registruId != null && registruId > 0) {
			DBAccess
			.selectUidWithParams(
					"insert into operatiuni_casa(angajat_id,nume_angajat,functie_angajat,cnp_angajat,"
							+ "nume_operatiune,tip_operatiune,numar_document,descriere,moneda,valoare,"
							+ "v_valoare,curs,data,fk_id,nr_anexa, id_registru_casa) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)",
					new Object[] { o.angajatId, o.numeAngajat,
							o.functieAngajat, o.cnpAngajat, o.numeOperatiune,
							o.tipOperatiune, o.numarDocument, o.descriere,
							o.moneda, o.valoare, o.vValoare, o.curs,
							Common.isoDateFormat.format(o.data), o.fkId, o.getNr_anexa(), registruId });

			// The new id is needed because validateSold orders same-day operations by id, so the
			// new row counts after every earlier row of its date.
			int operatiuneId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
			
			// This runs after the insert has been issued, so a thrown exception describes a
			// balance that already includes o.
			validateSold(o, operatiuneId);
		} else {
			throw new OperatiuneException(
					"Registru de casa implicit nu a fost gasit");
		}

	} catch (SQLException ex) {
	    throw new OperatiuneException(ex.getMessage());
	}

    }

    /**
     * Writes every field except fk_id and the register id, keyed by operatiuneId, then revalidates
     * from that operation's date onward.
     */
    public static void updateOperatiune(Operatiune o)
	    throws OperatiuneException {
	try {
	    DBAccess
		    .selectUidWithParams(
			    "update operatiuni_casa set angajat_id=?,nume_angajat=?,functie_angajat=?,cnp_angajat=?,nume_operatiune=?,"
				    + "tip_operatiune=?,numar_document=?,descriere=?,moneda=?,valoare=?,"
				    + "v_valoare=?,curs=?,data=?,nr_anexa=?  where operatiune_id=?",
			    new Object[] { o.angajatId, o.numeAngajat,
				    o.functieAngajat, o.cnpAngajat, o.numeOperatiune,
				    o.tipOperatiune, o.numarDocument, o.descriere,
				    o.moneda, o.valoare, o.vValoare, o.curs,
				    Common.isoDateFormat.format(o.data), o.getNr_anexa(), o.operatiuneId });

	    // Validation uses o's current currency and date, so only the position the operation now
	    // holds is checked.
	    validateSold(o, o.getOperatiune_id());
	} catch (SQLException ex) {
	    throw new OperatiuneException(ex.getMessage());
	}
    }

    /**
     * Deletes first and journals only if the delete and its balance check succeed, because any
     * OperatiuneException stops before the journal insert. The entry records the operation type,
     * document number, operation name, the current time and the logged user's name.
     */
    public static void deleteAndLog(Operatiune op) throws OperatiuneException {
	Operatiune.deleteOperatiune(op);

	OperatiuneJurnal opj = new OperatiuneJurnal("Stergere operatiune casa ("
		+ op.getTip_operatiune() + ") ", op.getNumar_document(),
		op.getNume_operatiune(), new Date(), Common.getLoggedUser()
			.getUserName(), DBAccess.getCurrentLock(DBAccess
			.getFirmakey()));
	OperatiuneJurnal.insertJurnal(opj);
    }

    /**
     * Removes the row outright rather than setting deleted. It then validates with the removed id,
     * so same-date rows with larger ids are checked as the operations that follow it.
     */
    public static void deleteOperatiune(Operatiune o)
	    throws OperatiuneException {
	try {
	    DBAccess.selectUidWithParams(
		    "delete from operatiuni_casa where operatiune_id=?",
		    new Object[] { o.operatiuneId });
	    validateSold(o, o.getOperatiune_id());
	} catch (SQLException ex) {
	    throw new OperatiuneException(ex.getMessage());
	}
    }

    /**
     * Deletes only the first row whose fk_id equals id and whose name starts with chitanta; with
     * no match, nothing happens.
     */
    public static void deleteChitanta(int id) throws OperatiuneException {
	ArrayList<Operatiune> opl = queryOperatiuni(
		"select * from operatiuni_casa "
			+ "where fk_id=? and "
			+ "nume_operatiune like 'chitanta%'",
		new Object[] { id });
	if (opl.size() > 0) {
	    Operatiune.deleteOperatiune(opl.get(0));
	}
    }

    /**
     * Runs a caller-supplied query that must return every operatiuni_casa column, nr_anexa
     * included, and maps each row to an Operatiune. No rows give an empty list.
     */
    public static ArrayList<Operatiune> queryOperatiuni(String query,
	    Object[] params) {

	return (ArrayList<Operatiune>) DBAccess.queryWithHandler(query, params,
		new ResultSetHandler() {

		    @SuppressWarnings("unchecked")
		    @Override
			public Object handle(ResultSet rs)
				throws SQLException {
			ArrayList<Operatiune> rl = null;
			try {
			    rl = (ArrayList<Operatiune>) new ArrayList<Operatiune>();
			} catch (Exception ig) {
			}
			while (rs.next()) {
			    Date date = null;
			    try {
				// An unparseable date is printed, and that operation gets a null date instead of
				// failing the whole query.
				date = Common.isoDateFormat.parse(rs.getString("data"));
			    } catch (java.text.ParseException ex) {
				ex.printStackTrace();
			    }
			    rl.add(new Operatiune(rs.getInt("operatiune_id"),
				    rs.getInt("angajat_id"), rs
					    .getString("nume_angajat"), rs
					    .getString("functie_angajat"), rs
					    .getString("cnp_angajat"), rs
					    .getString("tip_operatiune"), rs
					    .getString("nume_operatiune"), rs
					    .getString("numar_document"), rs
					    .getString("descriere"), rs
					    .getString("moneda"), rs
					    .getBigDecimal("valoare"), rs
					    .getBigDecimal("v_valoare"), rs
					    .getBigDecimal("curs"), date, rs
					    .getInt("fk_id"), rs
					    .getString("nr_anexa")));
			}
			return rl;
		    }
		});
    }

    /**
     * Returns the descriere of the given operation, or an empty string when no row has that id.
     */
    public static String getExplicatie(int id) {
	return (String) DBAccess.queryWithHandler(
		"select descriere from operatiuni_casa where operatiune_id=?",
		new Object[] {id},
		new ResultSetHandler() {
		    @Override
			public Object handle(ResultSet rs)
				throws SQLException {
			String explicatie = "";
			if (rs.next()) {
			    explicatie = rs.getString("descriere");
			}
			return explicatie;
		    }
		});
    }

    /**
     * Returns the greatest data over all currencies with no deleted filter. It returns null when
     * the table is empty or the stored value cannot be parsed.
     */
    public static Date getDateLastOper() {
	return (Date) DBAccess.queryWithHandler(
		"select data from operatiuni_casa "
			+ "order by data desc limit 1",
		null,
		new ResultSetHandler() {
		    @Override
			public Object handle(ResultSet rs)
				throws SQLException {
			Date d = null;
			if (rs.next()) {
			    try {
				d = Common.isoDateFormat.parse(rs.getString(1));
			    } catch (java.text.ParseException ex) {
				ex.printStackTrace();
			    }
			    return d;
			}
			return null;
		    }
		});
    }

    /**
     * Checks that the cash register balance stays non-negative up to the
     * operation and for every later operation in the same currency.
     */
    public static void validateSold(Operatiune o
	    , int operatiuneId) throws OperatiuneException,
	    SQLException {
	// Gives the balance just after o: the signed sum of v_valoare for o's currency up to o's date,
	// leaving out same-date rows with a larger id. Initial-balance and incasare rows count +1,
	// plata rows -1 and anything else 0, and the sum is rounded to 6 decimals. With no GROUP BY
	// the query yields one row, whose val is null when nothing matches.
	String query = "SELECT operatiune_id, nume_operatiune, tip_operatiune, numar_document, data, "
		+ "ROUND(SUM( CASE  WHEN nume_operatiune='Sold initial' THEN 1 "
		+ "WHEN tip_operatiune='incasare' THEN 1 "
		+ "WHEN tip_operatiune='plata' THEN -1 ELSE 0 END * "
		+ "v_valoare ) , 6) AS val FROM operatiuni_casa "
		+ "WHERE moneda = ? AND date(data) <= date(?) "
		+ "AND operatiune_id NOT IN (SELECT o.operatiune_id "
		+ "FROM operatiuni_casa AS o WHERE date(o.data) = date(?) "
		+ "AND o.operatiune_id > ?) AND deleted='n' ";

	ResultSet rs = DBAccess.selectRowsWithParams(query,
		new Object[] {o.getMoneda(),
		    Common.isoDateFormat.format(o.getData()), Common.isoDateFormat.format(o.getData()), operatiuneId 
	    });
	// If no rows match, the balance stays at zero.
	BigDecimal sold = BigDecimal.ZERO;
	if (rs.next()) {
	    if (rs.getBigDecimal("val") != null) {
		sold = rs.getBigDecimal("val");
	    }
	}
	rs.close();

	if (sold.compareTo(BigDecimal.ZERO) < 0) {
	    throw new OperatiuneException(
		    "In urma efectuarii acestei operatii soldul pe "
			    + "Registrul de casa va fi negativ " + " ("
			    + sold.doubleValue() + ")! \n"
			    + " \nOperatia nu poate fi efectuata.");
	}
	// Second pass: each later operation is read on its own. It starts at o's date, skips same-date
	// rows with an id up to operatiuneId, groups per operation and orders by date then id, so
	// adding each val replays the register in order.
	query = "SELECT operatiune_id, nume_operatiune, tip_operatiune, "
		+ "numar_document, data, "
		+ "ROUND(SUM( CASE  WHEN nume_operatiune='Sold initial' THEN 1 "
		+ "WHEN tip_operatiune='incasare' THEN 1 "
		+ "WHEN tip_operatiune='plata' THEN -1 ELSE 0 END * "
		+ "v_valoare ) , 6) AS val "
		+ "FROM operatiuni_casa "
		+ "WHERE moneda = ? AND date(data) >= date(?) AND operatiune_id NOT IN "
		+ "(SELECT o.operatiune_id FROM operatiuni_casa AS o "
		+ "WHERE date(o.data) = date(?) AND o.operatiune_id <= ?) "
		+ "AND deleted='n' GROUP BY operatiune_id ORDER BY date(data), operatiune_id";

	ResultSet rs1 = DBAccess.selectRowsWithParams(query,
		new Object[] {o.getMoneda(),
		    Common.isoDateFormat.format(o.getData()), Common.isoDateFormat.format(o.getData()), operatiuneId 
	    });

	try {
	while (rs1.next()) {
	    BigDecimal soldPartial = rs1.getBigDecimal("val");

	    if (soldPartial == null) {
		continue;
	    }

	    String documentCurent = "";
	    String numarCurent = "";

	    // For example, a balance of 20 after o followed by a later plata of 30 gives -10 here, and
	    // the message names that later document.
	    sold = sold.add(soldPartial);

	    if (sold.compareTo(BigDecimal.ZERO) < 0) {
		documentCurent = rs1.getString("nume_operatiune") + " ("
			+ rs1.getString("tip_operatiune") + ")";

		if (rs1.getString("numar_document").length() != 0) {
		    numarCurent = " cu numarul "
			    + rs1.getString("numar_document");
		}

		// If the stored date cannot be reformatted with slashDateFormat, the message keeps the raw
		// value.
		String rdate = rs1.getString("data");
		try {
		    rdate = Common.slashDateFormat.format(Common.isoDateFormat.parse(rs1
			    .getString("data")));
		} catch (ParseException e) {
		    e.printStackTrace();
		}

		throw new OperatiuneException(
			"In urma efectuarii acestei operatii soldul pe "
				+ "Registrul de casa va fi negativ "
				+ " (" + sold.doubleValue() + ") \n"
				+ "pentru documentul " + documentCurent
				+ numarCurent + " din data " + rdate
				+ "! \nOperatia nu poate fi efectuata.");
	    }

	}
	} finally {
	    rs1.close();
	}
    }

    /**
     * Returns the balance of currency mon at the end of the given date, using the same sign rules
     * as validateSold, or 0 when nothing matches. It closes the statement as well as the result
     * set.
     */
    public static BigDecimal getSoldLaData(Date data, String mon)
	    throws SQLException {

	BigDecimal sold = BigDecimal.ZERO;
	String query = "SELECT operatiune_id, nume_operatiune, tip_operatiune, numar_document, data, "
		+ "ROUND(SUM( CASE  WHEN nume_operatiune='Sold initial' THEN 1 "
		+ "WHEN tip_operatiune='incasare' THEN 1 "
		+ "WHEN tip_operatiune='plata' THEN -1 ELSE 0 END * "
		+ "v_valoare ) , 6) AS val FROM operatiuni_casa "
		+ "WHERE moneda = ? AND date(data) <= date(?) AND deleted='n' ";

	ResultSet rs = DBAccess.selectRowsWithParams(query,
		new Object[] {mon, Common.isoDateFormat.format(data) });

	try {
	    if (rs.next()) {
		if (rs.getBigDecimal("val") != null) {
		    sold = rs.getBigDecimal("val");
		}
	    }
	} finally {
	    Statement st = rs.getStatement();
	    rs.close();
	    if (st != null)
		st.close();
	}
	return sold;
    }

    /**
     * Sums incasare v_valoare between data and now inclusive, skipping ATM rows and rows with
     * non-zero fk_id, grouped per month. Only the first group row read is returned, so a range
     * inside one month gives that month's total; no rows give 0.
     */
    public static BigDecimal getTotalIncasariLunare(Date data, Date now, String mon)
	    throws SQLException {
	BigDecimal sold = BigDecimal.ZERO;
	String query = "SELECT "
		+ "ROUND(SUM(v_valoare), 6) AS val, strftime('%Y-%m-01', data) AS data "
		+ "FROM operatiuni_casa " + "WHERE moneda = ? "
		+ "AND date(data) BETWEEN date(?) AND date(?) "
		+ "AND nume_operatiune != 'ATM' "
		+ "AND fk_id = 0 "
		+ "AND deleted='n' "
		+ "AND tip_operatiune = 'incasare' "
		+ "GROUP BY strftime('%Y-%m', data)";

	ResultSet rs = DBAccess.selectRowsWithParams(query,
			new Object[] { mon, Common.isoDateFormat.format(data),
				Common.isoDateFormat.format(now) });

	try {
	    if (rs.next()) {
		if (rs.getBigDecimal("val") != null) {
		    sold = rs.getBigDecimal("val");
		}
	    }
	} finally {
	    rs.close();
	}
	return sold;
    }

    /**
     * Runs the same query as getTotalIncasariLunare, but every month becomes an entry keyed by its
     * parsed first-of-month date, in the order the rows arrive. Each value passes through a
     * double, and a date that fails to parse aborts the call with ParseException.
     */
    public static LinkedHashMap<Date, BigDecimal> getIncasariLunareMap(
	    Date data, Date now, String mon) throws SQLException, ParseException {
	LinkedHashMap<Date, BigDecimal> list = new LinkedHashMap<Date, BigDecimal>();
	String query = "SELECT "
		+ "ROUND(SUM(v_valoare), 6) AS val, strftime('%Y-%m-01', data) AS data "
		+ "FROM operatiuni_casa " + "WHERE moneda = ? "
		+ "AND date(data) BETWEEN date(?) AND date(?) "
		+ "AND nume_operatiune != 'ATM' "
		+ "AND fk_id = 0 "
		+ "AND deleted='n' "
		+ "AND tip_operatiune = 'incasare' "
		+ "GROUP BY strftime('%Y-%m', data)";

	ResultSet rs = DBAccess.selectRowsWithParams(query,
			new Object[] { mon, Common.isoDateFormat.format(data),
				Common.isoDateFormat.format(now) });

	try {
	    while (rs.next()) {
		list.put(Common.isoDateFormat.parse(rs.getString("data")),
			BigDecimal.valueOf(rs.getDouble("val")));
	    }
	} finally {
	    rs.close();
	}
	return list;
    }
    
    /**
     * True only for the initial-balance marker, that is name SOLD_INITIAL_NAME and type "-". Both
     * fields must be non-null.
     */
    public boolean isSoldInitial() {
    	if (numeOperatiune.equals(SOLD_INITIAL_NAME) 
    			&& tipOperatiune.equals("-")) return true;
    	return false;
    }

	/**
	 * Looks up the initial-balance row whose id_registru_casa equals the argument. It returns the
	 * first match, or null when there is none or any exception occurs.
	 */
	public static Operatiune getSoldInitial(int idPunctLucru) {
		try {
			ArrayList<Operatiune> opl = Operatiune
					.queryOperatiuni(
							"SELECT * FROM operatiuni_casa "
									+ "WHERE nume_operatiune=? AND tip_operatiune='-' AND id_registru_casa=?",
							new Object[] { Operatiune.SOLD_INITIAL_NAME, idPunctLucru });
			return opl.get(0);
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * True only when the register's initial-balance row has nr_anexa equal to ACTIVE_MARK. With
	 * several such rows the last one read decides; no row or any exception gives false.
	 */
	public static Boolean isAnexaActiva(int idRCasa) {
		try {
			String query = "SELECT nr_anexa FROM operatiuni_casa "
					+ "WHERE nume_operatiune=? AND tip_operatiune='-' AND id_registru_casa=?";
			return (Boolean) DBAccess.queryWithHandler(query,
					new Object[] {Operatiune.SOLD_INITIAL_NAME, idRCasa},
					new ResultSetHandler() {
						@Override
						public Object handle(ResultSet rs)
								throws SQLException {
							String nrAnexa = null;
							while (rs.next()) {
								nrAnexa = rs.getString("nr_anexa");
							}
							return nrAnexa == null ? false : nrAnexa
									.equals(ACTIVE_MARK);
						}
					});
		} catch (Exception ex) {
		}
		return false;
	}
	
	/**
	 * Returns the default register id, or -1 when none exists or the lookup fails; unlike
	 * insertOperatiune, it never throws.
	 */
	public static int getRegistruIdImplicit() {
		Integer registruId = -1;
		try {
			registruId = (Integer) DBAccess
			.queryWithHandler(
					"SELECT registru_id FROM registre_casa WHERE is_default = 1",
					new Object[] {}, new OneIntegerResultSetHandler());

			if (registruId == null || registruId <= 0) {
				throw new SQLException(
						"Registru de casa implicit nu a fost gasit");
			}
		} catch (SQLException ignore) {
			registruId = -1;
		}
		
		return registruId;
	}
}
