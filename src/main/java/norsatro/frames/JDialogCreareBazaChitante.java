/*
 * A dialog where the user picks one client's receipts that still have an unused amount, so that an
 * invoice can be built on them. The base dialog's filter inputs (currency, language, series,
 * number, date range) feed getData, which queries the incasari table and builds one row per
 * receipt, ending with a checkbox column and the receipt id. For any language other than RO an
 * extra column is inserted, so refreshColumns sets an offset that the table, the model and
 * createRecords all use to find those last two columns. Ticking a box may show a VAT warning. On
 * confirmation, createRecords loads each ticked receipt into selectedReceipts and adds its
 * remaining value to totalValue, and getChitante hands that list to the caller.
 */
package norsatro.frames;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.db.beans.Incasare;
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

public class JDialogCreareBazaChitante  extends JDialogCreareBaza {
	/**
	 * Client used by the parent-less constructor; getData matches receipts against its CIF.
	 */
	Client client = new Client("Example Company", "", "", "", "RO10000001", 2, "reg com");
	/**
	 * createRecords appends to this list and getChitante returns it.
	 */
	ArrayList<Incasare> selectedReceipts = new ArrayList<Incasare>();
	/**
	 * Set only by the second constructor; setValueAt compares receipt dates against it.
	 */
	Date invoiceDate;
	/**
	 * Shown by setValueAt when a ticked receipt is dated on or before the invoice date and the
	 * company applies VAT on collection.
	 */
	String vatWarningMessage = "<html><div style=\"font-size:11;margin:5px;\">Data incasarii este anterioara datei facturii pe care o emiteti, iar valoarea " +
                "<b>TVA colectat</b> ar putea sa nu mai corespunda.<br>Va rugam sa verificati valorile TVA colectat inainte de finalizare.</div></html>";
	/**
	 * The dialog is shown only if configureFilters succeeds, and is disposed otherwise; with modal
	 * true, the constructor returns only after the dialog closes.
	 */
	public JDialogCreareBazaChitante(Frame parent, boolean modal) {
		super((JFrame)null, modal);
		this.setLocationRelativeTo(parent);
		// The results table must be replaced before configureFilters runs, because the model's
		// refreshColumns calls resultsTable.applyColumnWidths.
		resultsTable = new BazaChitanteTable(resultsPanel);
		filterButton.setText("Filtreaza");
		filterPanel.setBorder(BorderFactory.createTitledBorder("Chitante"));
		this.setTitle("Creeaza pe baza de chitante");
		actionPanel.setBorder(BorderFactory.createTitledBorder("Selectati chitantele pe baza carora doriti sa emiteti factura."));
		noResultsPanel.setLabel("Nu exista nici chitanta care sa corespunda criteriilor de cautare!");
		SBSwingUtils.setupDialog(this);
		if (configureFilters(null, null, new BazaChitanteTableModel(), 'c')) {
			setVisible(true);
		} else {
			this.dispose();
		}
	}

	
	/**
	 * Takes the currency and language models, the client and the invoice date from the calling
	 * window, so the filters start from the invoice being edited.
	 */
	public JDialogCreareBazaChitante(Window parent, boolean modal, ComboBoxModel moneda, ComboBoxModel limba, Client client, Date data) {
		super(parent, modal);
		this.setLocationRelativeTo(parent);
		this.client = client;
		this.invoiceDate = data;
		resultsTable = new BazaChitanteTable(resultsPanel);
		filterButton.setText("Cauta chitante");
		filterPanel.setBorder(BorderFactory.createTitledBorder("Cautare chitante"));
		this.setTitle("Creeaza pe baza de chitante");
		actionPanel.setBorder(BorderFactory.createTitledBorder("Selectati chitantele pe baza carora doriti sa emiteti factura."));
		noResultsPanel.setLabel("Nu exista nici chitanta care sa corespunda criteriilor de cautare!");
		SBSwingUtils.setupDialog(this);
		if (configureFilters(moneda, limba, new BazaChitanteTableModel(), 'c')) {
			setVisible(true);
		} else {
			this.dispose();
		}
	}
	
	private void initComponents() {
		getContentPane().setLayout(new GridBagLayout());

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
	}

	/**
	 * Picks renderers and editors per column; the checkbox column is found through the model's
	 * offset rather than a fixed index.
	 */
	private class BazaChitanteTable extends SBJTable {
    
		public BazaChitanteTable(JPanel p) {
			super(p);			
		}
		
	    /**
	     * Column 0 holds the client name and may wrap; the checkbox column is 6 for RO and 7 for
	     * other languages.
	     */
	    public TableCellRenderer getCellRenderer(int row, int column) {
	    	int offset = ((BazaChitanteTableModel)getModel()).getOffset();
	        if (column == 0)
	            return new MultiLineCellRenderer(this);
	        else if (column == 6 + offset) {
	            return new CheckBoxCellRenderer();
	        } else {
	            return new CellLabel();
	        }
	    }
	    
	    /**
	     * Only the checkbox column gets a dedicated editor; every other column falls back to the
	     * table default.
	     */
	    public TableCellEditor getCellEditor(int row, int column) {
	    	int offset = ((BazaChitanteTableModel)getModel()).getOffset();
	        if (column == 6 + offset) {
	            return new CheckBoxCellEditor();
	        } else {
	            return super.getCellEditor(row, column);
	        }
	    }

	}
	
	/**
	 * Rows are the Object arrays built by getData; offset is 0 for RO and 1 otherwise, and it is
	 * reset by each refreshColumns.
	 */
	public class BazaChitanteTableModel extends SBAbstractTableModel {
		int offset = 0;

        @Override
        public boolean isCellEditable(int row, int col) {
        	// Only the checkbox can be edited, so the other values stay as the query returned
        	// them.
        	if (col == 6 + offset) {
        		return true;
        	} else {
        		return false;
        	}
        }
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			Map<String, String> dateFirma;
			ResultSet rs = null;
			Date dataChitanta = null;
			SimpleDateFormat sqlitedf = Common.isoDateFormat;
			
            if (col == 6 + offset) {
                // The value is stored before the lookup, so the tick stays even if the lookup
                // below fails; errors are only printed.
                data.get(row)[col] = value;
                // warn when VAT on collection applies and the receipt is not after the invoice date
                try {
                	dateFirma = Common.getDateFirma(Common.getLastConfiguratieId());
                	// Reads the receipt's date through the id kept in the row's last column.
                	rs = DBAccess.selectRows("select data_incasare from incasari where incasare_id=" + getId(row));
                	if (rs.next()) {
                		dataChitanta = sqlitedf.parse(rs.getString("data_incasare"));
	                	// Warns only on ticking. A receipt dated the same day as the invoice gives
	                	// compareTo 0 and still triggers the warning.
	                	if (value.toString() == "true" && invoiceDate.compareTo(dataChitanta) >=0 && dateFirma.get("tva_la_incasare").equals("y")) {
	                		Messages.showWarning(resultsTable, new JLabel(vatWarningMessage), "Atentie!");
	                	}
                	}
                } catch (Exception ex) {
                	ex.printStackTrace();
                } finally {
                	if (rs != null) {
                		try {
                			// Closed in finally so that the result set is released whether or not
                			// the check succeeded.
                			rs.close();
                		} catch (SQLException sqle) {
                			sqle.printStackTrace();
                		}
                	}
                }
            }

            // Fired for every column, including ones that were not editable and so were left
            // unchanged.
            this.fireTableCellUpdated(row, col);
		}

		@Override
		public ArrayList<Object[]> getData() {
			// When no currency is selected, RON is used, so the query still has a currency to
			// match.
			String simbolMoneda = currencyCombo.getSelectedItem()!=null?((Moneda)currencyCombo.getSelectedItem()).getSimbol():"RON";
			ArrayList<Object[]> results = new ArrayList<Object[]>();
			Object[] row;
			String dataInceput = null;
			String dataSfarsit = null;
			// A date that cannot be formatted is dropped and does not limit the search.
			try {
				dataInceput = Common.isoDateFormat.format(startDatePicker.getDate());
			} catch (Exception e) {
				dataInceput = null;
			}
			try {
				dataSfarsit = Common.isoDateFormat.format(endDatePicker.getDate());
			} catch (Exception e) {
				dataSfarsit = null;
			}
			// valoareRamasa is the receipt value minus everything already allocated to invoices in
			// incasari_facturi; SQLite total() yields 0.0 when there are none, so an unused
			// receipt keeps its full value. CIFs are compared with RO removed and ends trimmed on
			// both sides, e.g. ro123 becomes RO123 and then 123. Only receipts that are not
			// cancelled and still have a positive remainder are listed.
			String query = 
					"SELECT denumire_client,precizie_client,serie,numar,strftime('%d/%m/%Y',data_incasare) as data," +
					"valoare - (SELECT total(val_factura) FROM incasari_facturi inf WHERE inf.incasare_id = i.incasare_id)" +
					" as valoareRamasa, text,text_tr, i.incasare_id as incasareId FROM incasari i WHERE " +
							"trim(replace(upper(cif_client),'RO','')) like " + Common.quoteSql(client.getCif().toUpperCase().replace("RO", "").trim())
					+ " AND chitanta = 'y' AND anulata != 'y' AND moneda = "   + "'" + simbolMoneda + "'"
					+ " AND cod_limba = " + "'" + languageCode + "' "
					+ (dataInceput!=null?" AND date(data_incasare) >= date(" + Common.quoteSql(dataInceput) + ") ":" ")
					+ (dataSfarsit!=null?" AND date(data_incasare) <=date(" + Common.quoteSql(dataSfarsit) + ")":" ")
					+ "AND valoareRamasa > 0";
			int serie_id;
			int precizie = 2;
			// Index 0 is treated as no series filter, and -1 means nothing is selected.
			if (seriesCombo.getSelectedIndex() != 0 && seriesCombo.getSelectedIndex() != -1) {
				serie_id = ((Serie)seriesCombo.getItemAt(seriesCombo.getSelectedIndex())).getSerieId();
				query = query + " AND serie_id = "  + serie_id;
			}
			// Restricts the results to the series ids returned for 'c'; an empty string adds no
			// restriction.
			String seriiChitante = UserRightsCheck.getSeriesIds('c');
			query += (seriiChitante.isEmpty()?"":" AND serie_id IN (" + seriiChitante + ") " );
			// Matches the typed text anywhere in the receipt number.
			if (!numberField.getText().equals("")) {
				query = query + " AND numar LIKE " + Common.quoteSql("%" + numberField.getText() + "%");
			}
			try {
				ResultSet rs = DBAccess.selectRows(query);
				while (rs.next()) {
					// Each row is rounded to its client's precision with HALF_UP, e.g. 12.345 at
					// precision 2 gives 12.35.
					precizie = rs.getInt("precizie_client");
					// RO rows have 8 elements and other rows 9; the checkbox sits at 6+offset and
					// the id at 7+offset, matching getOffset.
					if ("RO".equals(languageCode)) {
						row = new Object[]
								{rs.getString("denumire_client"), rs.getString("serie"), rs.getString("numar"),
								rs.getString("data"), BigDecimal.valueOf(rs.getDouble("valoareRamasa")).setScale(precizie, RoundingMode.HALF_UP), rs.getString("text"),
								false, rs.getInt("incasareId")};
					} else {
						row = new Object[]
								{rs.getString("denumire_client"), rs.getString("serie"), rs.getString("numar"),
								rs.getString("data"), BigDecimal.valueOf(rs.getDouble("valoareRamasa")).setScale(precizie, RoundingMode.HALF_UP), rs.getString("text"),
								rs.getString("text_tr"), false, rs.getInt("incasareId")};						
					}
					results.add(row);
				}
				
				rs.close();
			} catch (SQLException sqlexc) {
				sqlexc.printStackTrace();
			}
			
			return results;
		}

		@Override
		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}
		
	    public int getOffset() {
	    	return offset;
	    }

	    @Override
	    public void refreshColumns() {
	    	// Defaults to RO and RON when a combo has no selection; currencyCode is later used in
	    	// createRecords' message.
	    	languageCode = languageCombo.getSelectedItem()!=null?((Limba)languageCombo.getSelectedItem()).getCodLimba():"RO";
	    	currencyCode = currencyCombo.getSelectedItem()!=null?((Moneda)currencyCombo.getSelectedItem()).getSimbol():"RON";
	    	// languages other than RO get an extra "Text tradus" column, shifting the later columns by one
	    	offset = "RO".equals(languageCode)?0:1;
	    	columnNames = "RO".equals(languageCode)?new String[] {"Client", "Serie", "Numar", "Data", "Valoare", "Text", " "}:new String[] {"Client", "Serie", "Numar", "Data", "Valoare", "Text", "Text tradus", " "};
	    	preferredColumnWidths = "RO".equals(languageCode)?new int[] {120, 80, 80, 80, 60, 140, 50}:new int[] {120, 80, 80, 80, 60, 140, 140, 50};
	    	// The structure change must come before applyColumnWidths, so the widths apply to the
	    	// new set of columns.
	    	this.fireTableStructureChanged();
	    	resultsTable.applyColumnWidths();
	    	super.refreshColumns();
	    };
		
	    @Override
	    public int getId(int row) {
	    	// Index 7 for RO rows and 8 otherwise, the last element built by getData.
	    	return (int)data.get(row)[7 + offset];
	    }

    
	}


	@Override
	void createRecords() {
		BazaChitanteTableModel tm = (BazaChitanteTableModel)resultsTable.getModel();
		int offset = tm.getOffset();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if ((boolean)tm.getValueAt(i, 6 + offset)) {
				String q = "select * from incasari where incasare_id = ?";
				Incasare incasare = Incasare.loadIncasare(q, new Object[] {tm.getId(i)});
				try {
					// If parsing fails, the date is left in its ISO form.
					incasare.setData_incasare(Common.slashDateFormat.format(Common.isoDateFormat.parse(incasare.getData_incasare())));
				} catch (ParseException pe) {
					pe.printStackTrace();
				}
				incasare.setSaveIncasare(false);
				if (incasare.getValoare() > ((BigDecimal)tm.getValueAt(i, 4)).doubleValue()) {
					incasare.setEmisaRapoarte(true);
				} else {
					incasare.setEmisaRapoarte(false);
				}
				selectedReceipts.add(incasare);
				totalValue = totalValue.add((BigDecimal)tm.getValueAt(i, 4));
			}
		}
        // confirmed is set only when at least one receipt is ticked; the message differs only in
        // singular or plural wording and in the recommended minimum total.
        if (!selectedReceipts.isEmpty()) {
            confirmed = true;
			if (selectedReceipts.size() > 1) {
				Messages.showInfo(this, "Chitantele selectate vor fi trecute la rubrica 'Mentiuni'. " +
						"Dvs. trebuie sa introduceti pe factura produsele sau serviciile " +
						"achitate cu aceste chitante.\n" + "Este recomandat ca valoarea facturii " +
						"sa nu fie mai mica decat " + totalValue + " " + currencyCode + ".",
						"Creare pe baza de chitante");
			} else {
				Messages.showInfo(this, "Chitanta selectata va fi trecuta la rubrica 'Mentiuni'. " +
						"Dvs. trebuie sa introduceti pe factura produsele sau serviciile " +
						"achitate cu aceasta chitanta.\n" + "Este recomandat ca valoarea facturii " +
						"sa nu fie mai mica decat " + totalValue + " " + currencyCode + ".",
						"Creare pe baza de chitante");
			}
		}
	}
	
	/**
	 * Returns the list itself, so any change the caller makes is seen here as well.
	 */
	public ArrayList<Incasare> getChitante() {
		return this.selectedReceipts;
	}
	
	/**
	 * Opens the dialog with a new frame on the Swing event thread.
	 */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new JDialogCreareBazaChitante(new JFrame(), true);
			}
		});
	}


}
