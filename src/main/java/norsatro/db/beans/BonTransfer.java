/*
 * Represents a transfer note that moves articles between two gestiuni, the predator and the
 * primitor, and serves both the saving and the printing of that note. save takes the next number
 * from the transaction's series, stores it on the transaction and on the note, writes each article
 * in the save list, records the stock movements, and only then advances the series counter.
 * loadBonTransfer rebuilds a saved note from the database, filling only the print list.
 * getDataForPrint and getDataForPrintAlb turn the print list into rows that match columnNames for
 * the report templates.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.jasper.FType;

/**
 * A transfer note moving articles from the predator gestiune to the primitor gestiune. The list
 * written by save and the list printed are kept separately.
 */
public class BonTransfer implements DocumentStoc {
	/**
	 * Each row built by getDataForPrint and getDataForPrintAlb has exactly these seven cells in
	 * this order, so adding or moving a column means changing both arrays there as well.
	 */
	String[] columnNames = new String[] { "NR_CRT", "ARTICOL", "UM",
			"CANTITATE", "PRET", "VALOARE", "COD_PRODUS" };
	String reportTitle;
	Tranzactie tranzactie;
	ArrayList<Articol> articoleForSave;
	ArrayList<Articol> articoleForPrint;
	String serie;
	String numar;
	Gestiune predator;
	Gestiune primitor;
	Angajat angajat;
	Furnizor furnizor;
	int printId;
	FType template = FType.BON_TRANSFER;
	/**
	 * Nothing in this class assigns total after this, so getTotal returns zero unless code
	 * elsewhere in the package sets the field.
	 */
	BigDecimal total = BigDecimal.ZERO;
	FType mainTemplate = FType.DOCUMENT_STOC_MAIN;

	/**
	 * These are the values the getters report; getDataForPrint does not use precizie here but
	 * rounds with the transaction's own precision instead.
	 */
	int cotaTva = 19;
	int precizie = 2;
	
	public BonTransfer(Tranzactie tranzactie, 
			ArrayList<Articol> articoleForSave,
			ArrayList<Articol> articoleForPrint, 
			String serie, String numar,
			Gestiune predator, Gestiune primitor,
			Angajat angajat, Furnizor furnizor, 
			int printId) {
		
		super();
		this.tranzactie = tranzactie;
		this.articoleForSave = articoleForSave;
		this.articoleForPrint = articoleForPrint;
		this.reportTitle = "Bon Transfer";
		this.serie = serie;
		this.numar = numar;
		this.predator = predator;
		this.primitor = primitor;
		this.printId = printId;
		this.angajat = angajat;
		this.furnizor = furnizor;
	}

	@Override
	public String getReportTitle() {
		return reportTitle;
	}

	@Override
	public void save(Tranzactie modelTranz) throws StocException, SQLException {
		// The number comes from the series of modelTranz, not from this note's serie or tranzactie
		// fields, and is written into both the transaction and numar before any row is stored.
		modelTranz.setNrDoc(Common.getNrFactura(modelTranz.getSerieId()));
		setNumar(modelTranz.getNrDoc());
		for(Articol a : getArticoleForSave()) {
			// Every article is written with an empty string argument before
			// Tranzactie.recordStockMovement runs over the same list, so the list must be non-null
			// here.
			a.save("");
		}
		Tranzactie.recordStockMovement(getArticoleForSave(), modelTranz);
		// The series counter goes up only after the articles and stock movements are written. An
		// exception before this point leaves it unchanged. It uses the series the number was
		// taken from, that of modelTranz.
		String query = "UPDATE serii SET increment = increment + 1 WHERE serie_id = ?";
		int serieId = modelTranz.getSerieId();
		DBAccess.selectUidWithParams(query, new Object[]{serieId});
	}
	
	/**
	 * Returns null when no "BT" transaction matches the series and number; when several match,
	 * only the first one is used.
	 */
	public static BonTransfer loadBonTransfer(int serieId,
			String nrDoc, String serie) throws SQLException {
		// obtinere tranzactie
		List<Tranzactie> lt = Tranzactie.getByDocument(serieId, nrDoc, "BT");
		if(lt.size() == 0)
			return null;
		Tranzactie tranzactie = lt.get(0);

		if(tranzactie == null)
			return null;
		// The transaction's precision, not the field default of 2, sets the scale of quantity,
		// price and value below.
		int precizie = tranzactie.getPrecizie();
		
		// obtinere predator/primitor
		Gestiune predator = Gestiune.get(tranzactie.getPredatorGestiuneId());
		Gestiune primitor = Gestiune.get(tranzactie.getPrimitorGestiuneId());

		ArrayList<Articol> articole = new ArrayList<Articol>();
		
		// obtinere articole
		String query = "" +
				"SELECT " +
					"a.denumire AS denArticol, " +
					"a.um AS um, " +
					"a.cod AS cod_produs, " +
					"SUM(tdr.cantitate) AS cantitate, " +
					"tdr.pret_iesire AS pret, " +
					"SUM(tdr.cantitate * tdr.pret_iesire) AS valoare " +
				"FROM tranzactii AS t " +
				"INNER JOIN tranzactii_detalii AS td " +
				"ON(td.tranzactie_id = t.tranzactie_id) " +
				"INNER JOIN tranzactii_detalii_reale AS tdr " +
				"ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) " +
				"LEFT JOIN articole AS a ON(a.articol_id = td.articol_id) "+
				"WHERE t.serie_id = ? AND t.nr_doc = ? " +
				"GROUP BY td.articol_id, tdr.pret_iesire";
		// Rows are grouped by article and exit price, so one article that left at two prices
		// yields two rows; 3 units and 2 units at 10.00 become one row with quantity 5 and value
		// 50.00. The LEFT JOIN keeps a detail row whose article is missing, with null name, unit
		// and code.
		ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{serieId, nrDoc});
		while(rs.next()) {
			String den = rs.getString("denArticol");
			String um = rs.getString("um");
			// Each number goes from double to BigDecimal through its shortest decimal text and is
			// then rounded HALF_UP, so with precision 2 a value of 12.345 becomes 12.35. A SQL
			// NULL reads as 0.
			BigDecimal cantitate = BigDecimal.valueOf(rs.getDouble("cantitate"));
			cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);
			BigDecimal  pret = BigDecimal.valueOf(rs.getDouble("pret"));
			pret = pret.setScale(precizie, RoundingMode.HALF_UP);
			BigDecimal valoare = BigDecimal.valueOf(rs.getDouble("valoare"));
			valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
			String codProdus = rs.getString("cod_produs");
			// A null product code becomes an empty string so the printed cell is never null.
			codProdus = codProdus == null ? "" : codProdus;
			Articol art = new Articol();
			art.setDenumire(den);
			art.setUm(um);
			art.setCantitate(cantitate);
			art.setPretFaraTva(pret);
			art.setValoare(valoare);
			art.setCod(codProdus);
			articole.add(art);
		}
		
		// The loaded note gets an employee with id 0 and a supplier with id -1, all text fields
		// empty, and print id 4; articoleForSave is passed as null, so only the print list has
		// data.
		Angajat angajat = new Angajat(0, "", "", "");
		Furnizor furnizor = new Furnizor(-1, "", "", "", "", "", "", "", "", "", "", "", "y");
		return new BonTransfer(tranzactie, null, articole, serie, nrDoc,
				predator, primitor, angajat, furnizor, 4);	
	}
	
	@Override
	public Tranzactie getTranzactie() {
		return tranzactie;
	}

	public void setTranzactie(Tranzactie tranzactie) {
		this.tranzactie = tranzactie;
	}

	public ArrayList<Articol> getArticoleForSave() {
		return articoleForSave;
	}

	public void setArticoleForSave(ArrayList<Articol> articoleForSave) {
		this.articoleForSave = articoleForSave;
	}

	public ArrayList<Articol> getArticoleForPrint() {
		return articoleForPrint;
	}

	public void setArticoleForPrint(ArrayList<Articol> articoleForPrint) {
		this.articoleForPrint = articoleForPrint;
	}


	public void setSerie(String serie) {
		this.serie = serie;
	}
	
	@Override
	public String getSerie() {
		return serie;
	}

	public void setNumar(String numar) {
		this.numar = numar;
	}

	@Override
	public String getNumar() {
		return numar;
	}

	/**
	 * getId and setId go through tranzactie, so they need a non-null transaction.
	 */
	@Override
	public int getId() {
		return tranzactie.getId();
	}

	public void setId(int id) {
		tranzactie.setId(id);
	}

	@Override
	public Gestiune getPrimitor() {
		return primitor;
	}

	@Override
	public Gestiune getPredator() {
		return predator;
	}

	public void setPrimitor(Gestiune primitor) {
		this.primitor = primitor;
	}

	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	public void setPredator(Gestiune predator) {
		this.predator = predator;
	}

	@Override
	public int getPrintId() {
		return printId;
	}

	@Override
	public void setPrintId(int printId) {
		this.printId = printId;
	}

	@Override
	public String[] getColumnsNames() {
		return columnNames;
	}

	@Override
	public Object[][] getDataForPrint() {
		// Only the quantity is rescaled, to the transaction's precision; price and value are
		// printed as stored on the article. The row number is a 1-based string.
		int lprecizie = tranzactie.getPrecizie();
		// Seven columns, in the same order as columnNames.
		Object[][] data = new Object[articoleForPrint.size()][7];
		int i = 0;
		for(Articol a : articoleForPrint){
			data[i][0] = String.valueOf(i + 1);
			data[i][1] = a.getDenumire();
			data[i][2] = a.getUm();
			data[i][3] = a.getCantitate().setScale(lprecizie, RoundingMode.HALF_UP);        
			data[i][4] = a.getPretFaraTva();
			data[i][5] = a.getValoare();
			data[i][6] = a.getCod();
			i++;
		}
		return data;
	}

	@Override
	public Object[][] getDataForPrintAlb() {
		// Has the same number of rows and width as getDataForPrint. The code cell is empty, the
		// unit cell is a space, the article cell is a long run of newlines, and the three numeric
		// cells are null.
		Object[][] data = new Object[articoleForPrint.size()][7];
		int i = 0;
		for(Articol a : articoleForPrint){
			data[i][0] = "";
			data[i][1] = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
			data[i][2] = " ";
			data[i][3] = null;
			data[i][4] = null;
			data[i][5] = null;
			data[i][6] = "";
			i++;
		}
		return data;
	}


	@Override
	public FType getTemplate() {
		return template;
	}

	@Override
	public Angajat getAngajat() {
		return angajat;
	}

	@Override
	public Furnizor getFurnizor() {
		return furnizor;
	}

	@Override
	public BigDecimal getTotal() {
		return total;
	}

	@Override
	public FType getMainTemplate() {
		return mainTemplate;
	}

	/**
	 * No alternate template exists for this note.
	 */
	@Override
	public FType getAltTemplate() {
		return null;
	}

	@Override
	public int getCotaTva() {
		return cotaTva;
	}

	@Override
	public int getPrecizie() {
		return precizie;
	}
}
