/*
 * Reads the first sheet of a legacy .xls workbook and turns each data row into an Object[] laid
 * out like the target nomenclator's getColumns(), checking and converting each cell by column
 * name. Rows with bad cells become ImportError entries and are skipped. Valid rows are looked up
 * by name and then inserted, updated or, in cloud mode, only collected. Clients with an invalid
 * CIF are set aside. All work happens in the constructor, so the counts, error list, skipped
 * clients and cloud rows are ready to read as soon as it returns.
 */
package norsatro.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Client;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Moneda;
import norsatro.frames.JDialogNomenclator;
import norsatro.frames.JDialogNomenclatorAngajati;
import norsatro.frames.JDialogNomenclatorClienti;
import norsatro.frames.JDialogNomenclatorProduse;

/**
 * Clasa pentru importul din fisier de Excel in nomenclator.
 */
public class Import {

	// rows added
	private int countRowsAdded = 0;
	// rows updated
	private int countRowsUpdated = 0;

	// lista de erori ale importului
	private ArrayList<ImportError> importErrors = new ArrayList<>();
	// lista de clienti neimportati
	private LinkedHashMap<Integer, Client> clientsNotImported = new LinkedHashMap<>();

	// sheet-ul cu import
	HSSFSheet sheet = null;
	// flag pentru eroare cod produs
	private boolean errorCodProdus = false;

	/**
	 * Each array is a finished row (values plus the looked-up id in the last slot) that cloud mode
	 * collects instead of writing through the nomenclator; the getter returns this same list.
	 */
	private ArrayList<Object[]> cloudObjects = new ArrayList<>();

	/**
	 * Throws Exception with a user-facing message when the file cannot be opened as an .xls
	 * workbook or when no data row is found.
	 */
	public Import(File file, JDialogNomenclator nomenclator, boolean cloudMode) throws Exception {

		errorCodProdus = false;
		HSSFWorkbook wb = null;
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			wb = new HSSFWorkbook(fs);
		} catch (IOException ex) {
			throw new Exception("Va rugam sa alegeti un fisier excel valid!");
		}

		sheet = wb.getSheetAt(0);
		int rowStart = -1;
		short colStart = -1;
		// cautam primul rand si col
		for (int i = 0; i < 10; i++) {
			// The scan covers only rows 0–9 and columns 0–9, so data starting further right or
			// lower is reported as an empty file.
			HSSFRow row = sheet.getRow(i);
			if (row != null) {
				for (short j = 0; j < 10; j++) {
					if (row.getCell(j) != null && !row.getCell(j).toString().equals("")) {
						rowStart = i;
						colStart = j;
						break;
					}
				}
				if (rowStart != -1) {
					break;
				}
			}
		}

		if (rowStart == -1) {
			throw new Exception("Fisierul este posibil gol!");
		}

		// When the cod_produs flag is off, the "cod" column is not read from the file and is not
		// used to match existing products.
		boolean codProdus = new Config().getFlagValue("cod_produs").equals("true");
		int row = rowStart;
		// A first cell containing "Denumire" or "Nume" marks a header row, so reading starts one
		// row lower.
		if (sheet.getRow(row).getCell(colStart).toString().indexOf("Denumire") > -1 || sheet.getRow(row).getCell(colStart).toString().indexOf("Nume") > -1) {
			row++;
		}

		if (sheet.getRow(row) == null || sheet.getRow(row).getCell(colStart) == null || sheet.getRow(row).getCell(colStart).toString().equals("")) {
			throw new Exception("Fisierul este posibil gol!");
		}

		// cif valid
		boolean cifValid = true;

		// Import stops at the first row whose first cell is missing or empty, so a blank row in
		// the middle ends the import.
		while (sheet.getRow(row) != null && sheet.getRow(row).getCell(colStart) != null && !sheet.getRow(row).getCell(colStart).toString().equals("")) {
			HSSFRow hr = sheet.getRow(row);
			ArrayList<String> numeColoane = new ArrayList<>();
			ArrayList<Integer> nrColoane = new ArrayList<>();
			cifValid = true;

			// prelucrare coloane
			String[] columns = nomenclator.getColumns();
			// The extra last slot holds the database id found for the row, or -1 when the name
			// does not exist yet.
			Object[] robj = new Object[columns.length + 1];

			int skippedColumns = 0;
			short j = 0;
			for (short i = 0; i < columns.length; i++) {
				// j advances only for columns that are read from the file; the branches that
				// "continue" leave j unchanged, so those columns take no cell in the sheet. For
				// example, with colStart 2, a column skipped by "continue" keeps the next column
				// at the same sheet column.
				int currentCol = colStart + j - skippedColumns;

				String value = hr.getCell((short) currentCol) != null ? hr.getCell((short) currentCol).toString() : "";

				if (columns[i].equals("tva_id")) {
					CotaTva cota = null;
					if (Common.getPlatitorTva() == 'y'){
						if(hr.getCell((short)currentCol) != null && hr.getCell((short)currentCol).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
							// cota data ca valoare numerica
							double pd = hr.getCell((short)currentCol).getNumericCellValue();
							// A numeric rate between 0 and 1 is taken as a fraction, so 0.19
							// becomes 19. A value of 19 is used as it is.
							BigDecimal pi = pd > 0 && pd < 1 ? BigDecimal.valueOf(pd).movePointRight(2) : BigDecimal.valueOf(pd);
							cota = nomenclator.findTvaRateByPercent(pi);
						} else {
							cota = nomenclator.findTvaRateByName(value);
						}
					} else {
						// cota fictiva pentru neplatitorii de TVA
						cota = new CotaTva(-1, "", BigDecimal.ZERO, 'n');
					}

					if (cota == null) {
						numeColoane.add("Cota TVA");
						nrColoane.add(currentCol);
					}

					robj[i] = cota;
				} else if (columns[i].contains(".")) {
					// Columns whose name contains a dot are not filled from the sheet and do not
					// use up a sheet column.
					continue;
				} else if (columns[i].equals("moneda")) {
					Moneda moneda = nomenclator.findCurrency(value);
					if (moneda == null) {
						numeColoane.add("Moneda");
						nrColoane.add(currentCol);
					} else {
						robj[i] = moneda.getSimbol();
					}
				} else if (columns[i].equals("pret")) {
					try {
						if (!value.trim().equals("")) {
							robj[i] = new BigDecimal(value);
						} else {
							numeColoane.add("Pret");
							nrColoane.add(currentCol);
							robj[i] = "";
						}
					} catch (NumberFormatException nfe) {
						numeColoane.add("Pret");
						nrColoane.add(currentCol);
					}
				} else if (columns[i].equals("cu_tva")) {
					// pentru firmele neplatitoare de TVA coloana cu TVA nu se citeste din fisier
					if (Common.getPlatitorTva() != 'y') {
						robj[i] = "Nu";
						// For a company not registered for VAT this column is forced to "Nu" and
						// uses no sheet column.
						continue;
					}
					if (value.trim().compareToIgnoreCase("da") != 0 && value.trim().compareToIgnoreCase("nu") != 0) {
						numeColoane.add("Cu TVA");
						nrColoane.add(currentCol);
					} 
					robj[i] = value;
				} else if (columns[i].equals("cod")) {
					if (!codProdus) {
						robj[i] = "";
						continue; 
					}
					// verificam ca acest cod sa nu apartina altui produs
					String denumire = Common.quoteSql((String) robj[0]);
					denumire = denumire.substring(1, denumire.length() - 1);
					if (Common.existsArticolWithOtherName(denumire, value)) {
						numeColoane.add("Cod");
						nrColoane.add(currentCol);
					}
					robj[i] = value;
				} else if(columns[i].equals("nomenclator_cereale_id")) {
					// Hardcodam valoarea -1 pe coloana nomenclator_cereale_id
					robj[i] = "-1";
				} else if(columns[i].equals("cnp") || columns[i].equals("cif") || columns[i].equals("telefon") || columns[i].equals("cod_client")) {
					if (columns[i].equals("cif")) {
						value = value.toString().replaceAll(" ","");
					}

					// A numeric cell reads back as text like "1234567.0" or "1.2345674E7".
					// Formatting it with "#" gives the digits. Only a dot after the first character
					// counts.
					if(value.indexOf(".") > 0) {
						DecimalFormat df = new DecimalFormat("#");
						try {
							value = df.format(Double.valueOf(value));
						} catch (NumberFormatException nfe) {
							// text such as "0722.123.456" is not a number and is kept as typed
						}
					}
					if (columns[i].equals("cif")) {
						cifValid = Common.isValidCif(value);
					}
					if (columns[i].equals("telefon")) {
						value = value.replaceAll("[^\\d]", "");	//daca in numarul de telefon exista caractere in afara de [0-9] le eliminam
					}
					robj[i] = value;
				} else {
					robj[i] = value;
				}

				j++;
			}
			
			String denumire = (String) robj[0];
			// Any failed column rejects the whole row. The error keeps the 0-based sheet row, the
			// failing column labels and their sheet column indexes.
			if (!numeColoane.isEmpty()) {
				importErrors.add(new ImportError(row, numeColoane, nrColoane, denumire));
				row++;
				continue;
			}

			// verificam daca exista
			String whereClause = "";
			if (codProdus && nomenclator instanceof JDialogNomenclatorProduse) {
				// For products with codes on, the match also requires the same code, which is
				// taken from robj[1], so the code must be the second column. Otherwise " and 1=1 "
				// adds no filter.
				whereClause = " and cod = " + Common.quoteSql(String.valueOf(robj[1])) + " ";
			} else {
				whereClause = " and 1=1 ";
			}

			// Employees are matched by name only and take no extra where clause.
			int id = nomenclator instanceof JDialogNomenclatorAngajati ? ((JDialogNomenclatorAngajati) nomenclator).findIdByName(denumire)
					: nomenclator.findIdByName(denumire, whereClause);
			robj[columns.length] = id;

			// daca nu exista, il adaugam
			if (id == -1) {
				// exceptie de la import pt CIF invalid
				if (nomenclator instanceof JDialogNomenclatorClienti) {
					if (!cifValid) {
						// A client with an invalid CIF is stored under its sheet row and not
						// written. The decrement cancels the increment below, so the added count
						// stays the same.
						clientsNotImported.put(row, nomenclator.toClient(robj));
						countRowsAdded--;
					} else {
						if (cloudMode) {
							cloudObjects.add(robj);
						} else {
							nomenclator.insertClientRecord(robj);
						}
					}
				} else {
					if (cloudMode) {
						cloudObjects.add(robj);
					} else {
						nomenclator.insertRecord(robj);
					}
				}

				// This is counted in cloud mode too, although nothing has been written yet.
				countRowsAdded++;
			} else { // daca il am, modificam
				// exceptie de la import pt CIF invalid
				if (nomenclator instanceof JDialogNomenclatorClienti) {
					if (!cifValid) {
						clientsNotImported.put(row, nomenclator.toClient(robj));
						// This cancels the increment below, so an invalid-CIF client does not
						// count as updated.
						countRowsUpdated--;
					} else {
						if (cloudMode) {
							cloudObjects.add(robj);
						} else {
							nomenclator.updateRecord(robj, nomenclator.getIndex(id));
						}
					}
				} else {
					if (cloudMode) {
						cloudObjects.add(robj);
					} else {
						nomenclator.updateRecord(robj, nomenclator.getIndex(id));
					}
				}

				countRowsUpdated++;
			}

			row++;
		}
	}

	public int getCountRowsAdded() {
		return countRowsAdded;
	}

	public int getCountRowsUpdated() {
		return countRowsUpdated;
	}

	public boolean getErrorCodProdus() {
		return errorCodProdus;
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up here.
	 */
	public ArrayList<Object[]> getCloudObjects() {
		return cloudObjects;
	}

	/**
	 * Clasa care descrie o eroare de import
	 */
	public class ImportError {

		public int lineNumber;
		public String productName;
		public ArrayList<String> errorColumns = new ArrayList<>();
		public ArrayList<Integer> columnNumbers = new ArrayList<>();
		public boolean completed;

		/**
		 * Keeps the lists it is given by reference. The constructor makes new lists for each row,
		 * so no two errors share a list. completed starts false until setCompletat is called.
		 */
		public ImportError(int nrLinie, ArrayList<String> numeColoana, ArrayList<Integer> nrColoana, final String denumireProdus) {
			this.lineNumber = nrLinie;
			this.errorColumns = numeColoana;
			this.columnNumbers = nrColoana;
			this.productName = denumireProdus;
		}

		public ArrayList<String> getColoanaEroare() {
			return errorColumns;
		}

		public void setColoanaEroare(ArrayList<String> coloanaEroare) {
			this.errorColumns = coloanaEroare;
		}

		public boolean isCompletat() {
			return completed;
		}

		public void setCompletat(boolean completat) {
			this.completed = completat;
		}

		public String getDenumireProdus() {
			return productName;
		}

		public void setDenumireProdus(String denumireProdus) {
			this.productName = denumireProdus;
		}

		public int getNrLinie() {
			return lineNumber;
		}

		public void setNrLinie(int nrLinie) {
			this.lineNumber = nrLinie;
		}

		public ArrayList<Integer> getNrColoana() {
			return columnNumbers;
		}

		public void setNrColoana(ArrayList<Integer> nrColoana) {
			this.columnNumbers = nrColoana;
		}
	}

	/**
	 * Holds errors in sheet-row order. The list is empty when every row passed validation.
	 */
	public ArrayList<ImportError> getListaErori() {
		return importErrors;
	}

	/**
	 * Keys are 0-based sheet rows in the order they were met. The values come from
	 * nomenclator.toClient.
	 */
	public LinkedHashMap<Integer, Client> getListaClientiNeimportati() {
		return clientsNotImported;
	}
}
