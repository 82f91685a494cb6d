/*
 * Shows a dialog that lists a client's non-cancelled proformas, filtered by currency, language,
 * date range, series, number and the series the user may access. The user ticks rows and the
 * ticked proformas' articles are then loaded. When the company pays VAT, tvaColumnOffset is 1 and
 * a VAT column is inserted after "Valoare", which shifts the checkbox column from 6 to 7 and the
 * id column from 7 to 8. The table's renderer and editor, the model's getData, setValueAt and
 * getId, and createRecords all rely on that same offset. Once createRecords has run, getArticole
 * returns the collected articles.
 */
package norsatro.frames;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBSwingUtils;

public class JDialogCreareBazaProforme extends JDialogCreareBaza {

	/**
	 * Client whose proformas are listed. Only the parameterless constructor keeps this demo client;
	 * the other constructor replaces it with the given client.
	 */
	Client client = new Client("Firma Demo", "", "", "",
			"RO00000000", 2, "");
	/**
	 * Filled by createRecords. Discount lines look up the articles they apply to in this list, so
	 * they can only link to articles added before them.
	 */
	ArrayList<Articol> articoleList = new ArrayList();
	// tratam separat cazul platitor TVA
	boolean platitorTva = (Common.getPlatitorTva() == 'y');
	/**
	 * Example: for a VAT payer the checkbox sits at 6 + 1 = 7; otherwise it sits at 6.
	 */
	int tvaColumnOffset = (platitorTva ? 1 : 0);

	public JDialogCreareBazaProforme(Frame parent, boolean modal) {
		super(null, modal);
		setLocationRelativeTo(parent);

		this.resultsTable = new BazaProformeTable(this.resultsPanel);
		filterButton.setText("Filtreaza");
		filterPanel.setBorder(BorderFactory.createTitledBorder("Proforme"));
		setTitle("Creeaza pe baza de proforme");
		actionPanel
				.setBorder(BorderFactory
						.createTitledBorder("Selectati proformele pe baza carora doriti sa emiteti factura."));
		this.noResultsPanel
				.setLabel("Nu exista nicio proforma care sa corespunda criteriilor de cautare!");
		// The result of configureFilters is ignored here, and the dialog is not shown; the caller
		// makes it visible, as main does.
		configureFilters(null, null, new BazaProformeTableModel(),
				'p');
		SBSwingUtils.setupDialog(this);
	}

	public JDialogCreareBazaProforme(Window parent, boolean modal,
			ComboBoxModel moneda, ComboBoxModel limba, Client client) {
		super(parent, modal);
		setLocationRelativeTo(parent);

		// Only this client's CIF is matched in getData's query.
		this.client = client;
		this.resultsTable = new BazaProformeTable(this.resultsPanel);
		this.filterButton.setText("Cauta proforme");
		this.filterPanel.setBorder(BorderFactory
				.createTitledBorder("Cautare proforme"));
		this.setTitle("Creeaza pe baza de proforme");
		this.actionPanel
				.setBorder(BorderFactory
						.createTitledBorder("Selectati proformele pe baza carora doriti sa emiteti factura."));
		this.noResultsPanel
				.setLabel("Nu exista nici proforma care sa corespunda criteriilor de cautare!");
		SBSwingUtils.setupDialog(this);
		// If configureFilters returns false, the dialog is disposed without being shown. Otherwise
		// it is shown from inside the constructor, and with modal true the constructor does not
		// return until the dialog closes.
		if (this.configureFilters(moneda, limba, new BazaProformeTableModel(),
				'p'))
			this.setVisible(true);
		else
			this.dispose();
	}

	/** Basic form layout setup; not called by the constructors. */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		getContentPane().setLayout(null);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
	}

	private class BazaProformeTable extends SBJTable {

		public BazaProformeTable(JPanel resultsPanel) {
			super(resultsPanel);
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// Column 0 holds the client name and gets a multi-line renderer; the shifted checkbox
			// column gets checkbox rendering.
			if (column == 0) {
				return new MultiLineCellRenderer(this);
			} else if (column == 6 + tvaColumnOffset) {
				return new CheckBoxCellRenderer();
			} else {
				return new CellLabel();
			}
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if (column == 6 + tvaColumnOffset) {
				return new CheckBoxCellEditor();
			} else {
				return super.getCellEditor(row, column);
			}
		}
	}

	public class BazaProformeTableModel extends SBAbstractTableModel {

		/**
		 * Takes the same value as the dialog's field of the same name, so the model and the table
		 * agree on column positions.
		 */
		int tvaColumnOffset = (platitorTva ? 1 : 0);

		@Override
		public boolean isCellEditable(int row, int col) {
			if ((col == 6 + tvaColumnOffset)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			BazaProformeTableModel tm = (BazaProformeTableModel) resultsTable
					.getModel();
			// The proforma id is read from the row's id column before any value changes.
			int proformaId = tm.getId(row);

			if (col == 6 + tvaColumnOffset) {
				// Only the checkbox column is written to data; writes to other columns are not
				// stored.
				data.get(row)[col] = value;
			}

			// The checks run only when a row is ticked; unticking goes straight to the update
			// event.
			if ((Boolean) value == true) {
				// verificam ca doc sa fia de acelasi tip cu cel pe care
				// il avem
				if (Common.getPlatitorTva() != Common.getPlatitorTvaForFactura(
						proformaId, "proforme")) {
					Messages.showError(
							JDialogCreareBazaProforme.this,
							"Nu puteti factura acest document fiindca a fost emis ca "
									+ ((Common.getPlatitorTva() == 'y') ? "neplatitor"
											: "platitor") + " TVA!", "Eroare");
					// Calling back with FALSE stores the untick and fires the update. Because the
					// value is false, the checks are skipped on that call.
					tm.setValueAt(Boolean.FALSE, row, 6 + tvaColumnOffset);
					return;
				}

				// A positive rowid from incasari_proforme is taken as a sign that a payment is
				// already recorded for this proforma.
				int incas = (Integer) DBAccess
						.queryWithHandler(
								"select rowid from incasari_proforme where proforma_id=?",
								new Object[] { proformaId },
								new OneIntegerResultSetHandler());
				// Any answer other than OK, including closing the prompt, unticks the row.
				if (incas > 0 && Messages
						.showConfirm(JDialogCreareBazaProforme.this,
								"Aceasta proforma a fost incasata deja.\nDoriti sa continuati?",
								"Atentie") != JOptionPane.OK_OPTION) {
					tm.setValueAt(Boolean.FALSE, row, 6 + tvaColumnOffset);
					return;
				}
			}

			fireTableCellUpdated(row, col);
		}

		@Override
		public ArrayList<Object[]> getData() {
			// If no currency is selected, "RON" is used.
			String simbolMoneda = (currencyCombo.getSelectedItem() != null ? ((Moneda) currencyCombo
					.getSelectedItem()).getSimbol() : "RON");
			ArrayList<Object[]> results = new ArrayList();
			String dataInceput = null;
			String dataSfarsit = null;
			// If formatting the picked start or end date throws, that bound is left out of the
			// query rather than failing the search.
			try {
				dataInceput = Common.isoDateFormat.format(startDatePicker
						.getDate());
			} catch (Exception e) {
				dataInceput = null;
			}
			try {
				dataSfarsit = Common.isoDateFormat.format(endDatePicker
						.getDate());
			} catch (Exception e) {
				dataSfarsit = null;

			}
			// The CIF is compared with "RO" removed and spaces trimmed on both sides, so a client
			// CIF "RO12345" matches a stored "12345".
			String query = "SELECT client_denumire,serie,numar,strftime('%d/%m/%Y',data_emiterii) as data,moneda,"
					+ "valoare,valoare_tva,proforma_id"
					+ " FROM proforme"
					+ " WHERE trim(replace(upper(client_cif),'RO','')) like "
					+ Common.quoteSql(client.getCif().toUpperCase()
							.replace("RO", "").trim())
					+ " AND anulata != 'y' AND moneda = '"
					+ simbolMoneda
					+ "'" + " AND cod_limba = '" + languageCode + "'"
					+ (dataInceput != null ? " AND date(data_emiterii) >= date("
							+ Common.quoteSql(dataInceput) + ") " : " ")
					+ (dataSfarsit != null ? " AND date(data_emiterii) <=date("
							+ Common.quoteSql(dataSfarsit) + ")" : " ");
			// Index 0 and index -1 add no series filter; only another selected series narrows the
			// results.
			if (seriesCombo.getSelectedIndex() != 0
					&& seriesCombo.getSelectedIndex() != -1) {
				int serie_id = ((Serie) seriesCombo.getItemAt(seriesCombo
						.getSelectedIndex())).getSerieId();
				query += " AND serie_id = " + serie_id;
			}

			// An empty string from the rights check adds no series restriction.
			String seriiProforme = UserRightsCheck.getSeriesIds('p');
			query += (seriiProforme.isEmpty() ? ""
					: " AND serie_id IN (" + seriiProforme + ") ");

			if (!numberField.getText().equals("")) {
				query += " AND numar LIKE "
						+ Common.containsPattern(numberField.getText());
			}

			System.err.println("query_proforme = " + query);

			try {
				ResultSet rs = DBAccess.selectRows(query);
				while (rs.next()) {
					Object[] row;

					int proformaId = rs.getInt("proforma_id");

					BigDecimal incasat = BigDecimal.ZERO;
					BigDecimal tva = BigDecimal.ZERO;

					// total() sums the recorded payments, net value and VAT separately, for this
					// proforma.
					ResultSet rsincasat = DBAccess
							.selectRows("select total(valoare_fara_tva) valoare, total(valoare_tva) tva from incasari_proforme where proforma_id ="
									+ proformaId + " limit 1");
					if (rsincasat.next()) {
						incasat = BigDecimal.valueOf(rsincasat
								.getDouble("valoare"));
						tva = BigDecimal
								.valueOf(rsincasat.getDouble("tva"));
					}
					rsincasat.close();

					// daca este platitor TVA totalul este compus din valoare +
					// TVA
					if (platitorTva)
						incasat = incasat.add(tva);

					// VAT payers get 9 entries per row and others get 8. The checkbox starts
					// unticked and the last entry is the id that getId reads.
					if (platitorTva) {
						row = new Object[] { rs.getString("client_denumire"),
								rs.getString("serie"), rs.getString("numar"),
								rs.getString("data"),
								BigDecimal.valueOf(rs.getDouble("valoare")),
								BigDecimal.valueOf(rs.getDouble("valoare_tva")),
								incasat, false, rs.getInt("proforma_id") };
					} else {
						row = new Object[] { rs.getString("client_denumire"),
								rs.getString("serie"), rs.getString("numar"),
								rs.getString("data"),
								BigDecimal.valueOf(rs.getDouble("valoare")),
								incasat, false, rs.getInt("proforma_id") };
					}

					results.add(row);
				}
				rs.close();
			} catch (SQLException sqlexc) {
				// On an SQL error the rows collected so far are returned.
				sqlexc.printStackTrace();
			}

			return results;
		}

		@Override
		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}

		@Override
		public void refreshColumns() {
			// Language and currency fall back to "RO" and "RON" when nothing is selected; getData
			// and createRecords use these codes.
			languageCode = (languageCombo.getSelectedItem() != null ? ((Limba) languageCombo
					.getSelectedItem()).getCodLimba() : "RO");
			currencyCode = (currencyCombo.getSelectedItem() != null ? ((Moneda) currencyCombo
					.getSelectedItem()).getSimbol() : "RON");
			columnNames = (platitorTva ? new String[] { "Client", "Serie", "Numar",
					"Data emiterii", "Valoare", "Valoare TVA", "Incasat total",
					" " } : new String[] { "Client", "Serie", "Numar",
					"Data emiterii", "Valoare", "Incasat total", " " });
			preferredColumnWidths = (platitorTva ? new int[] { 120, 70, 70, 80, 60, 70, 80, 50 }
					: new int[] { 120, 70, 70, 80, 60, 80, 50 });

			// The structure change rebuilds the columns before the widths are applied to them.
			fireTableStructureChanged();
			resultsTable.applyColumnWidths();

			super.refreshColumns();
		}

		@Override
		public int getId(int row) {
			// The id sits after the checkbox: index 8 for VAT payers and 7 otherwise.
			return (Integer) data.get(row)[7 + tvaColumnOffset];
		}
	}

	@Override
	void createRecords() {
		int proformaId;
		int articolId;
		BazaProformeTableModel tm = (BazaProformeTableModel) resultsTable
				.getModel();

		// Each pass appends to articoleList, totalValue and returnIds; a failed read clears them.
		for (int i = 0; i < tm.getRowCount(); i++) {
			// Only ticked rows are processed.
			if ((Boolean) tm.getValueAt(i, 6 + tvaColumnOffset) == true) {
				proformaId = tm.getId(i);
				// The id is recorded before the articles are read and is cleared again if reading
				// fails.
				returnIds.add(proformaId);
				try {
					ResultSet rs = DBAccess
							.selectRows("select * from proforme_articole where proforma_id ="
									+ proformaId);
					while (rs.next()) {
						articolId = rs.getInt("articol_id");

						int precizie = 2; // Precizia implicita
						try {
							ResultSet rsprecizie = DBAccess
									.selectRows("select client_precizie from PROFORME where proforma_id ="
											+ proformaId);
							if (rsprecizie.next())
								precizie = rsprecizie
										.getInt("client_precizie");
							rsprecizie.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// If the article is not found in articole, cuTva stays 'n'.
						char cuTva = 'n';
						ResultSet rsarticol = DBAccess
								.selectRows("select cu_tva from articole where articol_id ="
										+ articolId);
						if (rsarticol.next())
							cuTva = rsarticol.getString("cu_tva").charAt(0);
						rsarticol.close();

						Articol art = new Articol(rs.getString("denumire"),
								rs.getString("um"),
								rs.getString("articol_tradus"),
								rs.getString("um_tradus"), languageCode,
								this.currencyCode, cuTva, rs.getInt("tva_id"),
								-1, BigDecimal.valueOf(rs.getDouble("pret")),
								BigDecimal.valueOf(rs.getDouble("cantitate")),
								BigDecimal.valueOf(rs.getDouble("valoare")),
								BigDecimal.valueOf(rs.getDouble("tva")), 'y',
								"proforma", -1, proformaId);
						art.setCod(rs.getString("cod"));
						art.setProformaArticolId(rs.getInt("pa_id"));
						art.setGestiunePredatoare(rs
								.getString("gestiune_predatoare"));
						art.setArticol_id(articolId);
						art.setCalcMode(rs.getInt("calc_mode"));
						
						try {
							art.setPretCuTva(BigDecimal.valueOf(rs
									.getDouble("pret_cu_tva")));
							// When the stored price with VAT is zero but the net price is
							// positive, it is rebuilt as net price plus VAT per unit, rounded to 2
							// places. Example: net 10, VAT 19 on quantity 10 gives 10 + 1.90 =
							// 11.90. A zero quantity makes divide throw; the catch below handles
							// it and the stored value is kept.
							if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0
									&& art.getPretCuTva().compareTo(
											BigDecimal.ZERO) == 0) {
								art.setPretCuTva(art.getPretFaraTva()
										.add(art.getValoareTva()
												.divide(art.getCantitate(),
														MathContext.DECIMAL64)
												.setScale(2,
														RoundingMode.HALF_UP)));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A null flag means the line is not a discount. Only "d" (in any case)
						// marks a discount line, and any other value leaves the discount state as
						// the constructor set it.
						if (rs.getString("isDiscount") == null) {
							art.setDiscount(false);
						} else {
							if (rs.getString("isDiscount").equalsIgnoreCase(
									"d")) {
								art.setProcent(rs
										.getBigDecimal("procent_discount"));

								// Discounted articles are matched by comparing pt_xa_id to the
								// proforma article id of entries already in articoleList,
								// including entries from earlier ticked proformas.
								ArrayList<Articol> list = new ArrayList<>();
								ResultSet resultSet = DBAccess
										.selectRows("SELECT * FROM discount_articole WHERE tip_doc='p' and xa_id_discount = "
												+ rs.getInt("pa_id"));
								while (resultSet.next()) {
									int idArticolAlDiscountului = resultSet
											.getInt("pt_xa_id");
									for (Articol a : this.articoleList) {
										if (a.getProformaArticolId() == idArticolAlDiscountului) {
											list.add(a);
										}
									}
								}
								resultSet.close();

								art.setDiscount(true);
								art.setArticoleDiscount(list);
							}
						}

						this.articoleList.add(art);
						// totalValue adds the stored line value of every article, discount lines
						// included.
						this.totalValue = this.totalValue.add(BigDecimal
								.valueOf(rs.getDouble("valoare")));
					}
					rs.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
					// Any SQL error clears all three accumulators and returns without setting
					// confirmed, so nothing partial is kept.
					Messages.showError(this,
							"Eroare la citirea articolelor proformei!", "Eroare");
					articoleList.clear();
					returnIds.clear();
					totalValue = BigDecimal.ZERO;
					return;
				}
			}
		}
		// confirmed is set only after every ticked row has been read without an SQL error.
		confirmed = true;
	}

	public ArrayList<Articol> getArticole() {
		// Returns the dialog's own list, which createRecords fills.
		return articoleList;
	}

	public static void main(String[] args) {
		// Builds the demo dialog on the event dispatch thread with the parameterless constructor,
		// which does not show the dialog itself.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new JDialogCreareBazaProforme(new JFrame(), true)
						.setVisible(true);
			}
		});
	}

}
