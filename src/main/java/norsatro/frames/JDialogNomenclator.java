/*
 * Base dialog for browsing and editing the live rows of one database table, shown in a sortable
 * Swing table with row buttons in the last column. setupTable must run after the subclass sets
 * container: it loads VAT rates and currencies, builds the NomencTableModel, NomencTable and
 * PMJPanel, and starts an asynchronous load. The model's getData queries the table, turns raw
 * values into display objects, decides which columns to hide and reinstalls the button column.
 * Each table change fires a tableBusyLoading property that propertyChange uses to swap the busy
 * panel and the results. Insert, update and delete build SQL, then update the in-memory model
 * unless an Excel import is running.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponseImportDesktop;
import norsatro.cloud.servicebeans.ImportClients;
import norsatro.cloud.servicebeans.ImportProducts;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.db.beans.CodCereale;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Moneda;
import norsatro.excel.Export;
import norsatro.excel.Import;
import norsatro.swingutils.ButtonColumnVizualizareDateClienti;
import norsatro.swingutils.ButtonColumnVizualizareDateClientiRISCO;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.DoubleClickActionListener;
import norsatro.swingutils.EditDeleteButtonCell;
import norsatro.swingutils.JPanelBusyTable;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.PMJPanel;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextFieldCoduriCereale;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Abstract base for the list dialogs of the clienti, articole and angajati tables. Subclasses
 * supply container and the onViewRow, onEditRow, onDeleteRow and onCopyRow hooks, and call
 * setupTable. The dialog also listens to its own table's property changes to switch between the
 * busy and results views.
 */
public abstract class JDialogNomenclator extends JDialog implements PropertyChangeListener
 {
	 
	/**
	 * Created in setupTable; it stays null until then, and NomencTable and propertyChange check
	 * for that.
	 */
	protected NomencTable table; 
	protected NomencTableModel tableModel; 
	protected JDialog dialog;
	
	/**
	 * HTML fragments (centered red Tahoma text) shared with subclasses as status messages for
	 * client, product and employee operations.
	 */
	protected static String clientAddedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Clientul a fost adaugat cu succes in baza de date.</div>";
	protected static String clientNotAddedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Clientul nu a fost adaugat in baza de date!</div>";
	protected static String clientModifiedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Datele clientului au fost modificate</div>";
	protected static String clientNotModifiedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Datele clientului nu au fost modificate</div>";
	protected static String clientDeletedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Clientul a fost sters din baza de date!</div>";
	protected static String clientNotDeletedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Clientul nu a fost sters din baza de date!</div>";
	
	protected static String productAddedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Produsul/serviciul a fost adaugat cu succes in baza de date.</div>";
	protected static String productNotAddedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Produsul/serviciul nu a fost adaugat in baza de date!</div>";
	protected static String productModifiedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Datele produsului/serviciului au fost modificate</div>";
	protected static String productNotModifiedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Datele produsului/serviciului nu au fost modificate</div>";
	protected static String productDeletedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Produsul/serviciul a fost sters din baza de date!</div>";
	protected static String productNotDeletedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Produsul/serviciul nu a fost sters din baza de date!</div>";

	protected static String employeeAddedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Angajatul a fost adaugat cu succes in baza de date.</div>";
	protected static String employeeNotAddedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Angajatul nu a fost adaugat in baza de date!</div>";
	protected static String employeeModifiedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Datele angajatuluiui au fost modificate</div>";
	protected static String employeeDeletedMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Angajatul a fost sters din baza de date!</div>";
	
	protected static String priceLimitsInvalidMessage = "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">Limitele pretului trebuie sa fie numere valide!</div>";
	/**
	 * Filled by setupTable from Common before the model is built, because getData and the find
	 * methods read these arrays and maps.
	 */
	protected CotaTva[] tvaRates; 
	protected Moneda[] currencies;
	/**
	 * Keyed by the string form of the TVA id, so lookups must also pass a string, as getData does
	 * with rs.getInt("tva_id")+"".
	 */
	protected Map<String, CotaTva> tvaRatesById;
	/**
	 * Keyed by the currency symbol turned into a string.
	 */
	protected Map<String, Moneda> currenciesBySymbol;
	
	protected SortButtonRenderer sortRenderer;
	
	/**
	 * Must be set by the subclass before setupTable, which adds the table panel, the no-results
	 * panel and the busy panel to it; propertyChange ignores events while it is null.
	 */
	protected JPanel container;
	protected JPanelBusyTable busyPanel = new JPanelBusyTable();
	protected JPanel resultsPanel;
	protected JPanelNoResults noResultsPanel;
	protected PMJPanel tablePanel;
	
	protected HeaderListener headerListener;
		
	/**
	 * True for the whole of importFromExcel. While it is set, insertRecord, insertClientRecord,
	 * insertCompanyRecord and updateRecord write only to the database and leave the in-memory rows
	 * alone, and the final reload shows the result.
	 */
	boolean importing = false;
	
	protected String tableName = null;
		
	/**
	 * Column positions (DB column index plus one, because position 0 is the row number) whose
	 * values getData compares across all rows; a column that is empty in every row is hidden.
	 */
	TreeSet<Integer> commonValueColumns = new TreeSet<Integer>();
	/**
	 * Positions always hidden, except during an export of a table other than articole.
	 */
	TreeSet<Integer> extraHiddenColumns = new TreeSet<Integer>();
	/**
	 * Appended after the search clause in the default query, so it must be empty or start with "
	 * and ".
	 */
	protected String extraWhereClause = "";
	
	/**
	 * Set when rows were sent to the online service during an import; lastImportName keeps the
	 * name the service returned.
	 */
	protected boolean cloudImported = false;
	protected String lastImportName = "";

	/**
	 * Sizes the dialog from the screen: width 1000 on a 1024-wide screen, 1088 above 1280,
	 * otherwise 80%. Height is always 95%. For example, a 1280x768 screen gives 1024x729
	 * (1280*80/100 and 768*95/100 with integer division).
	 */
	public JDialogNomenclator(Frame parent, boolean modal) 
	{
		super(parent, modal);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		if (dim.width == 1024) {
			this.setPreferredSize(new Dimension(1000, dim.height * 95 / 100));
		} else {
			if (dim.width > 1280) {
				this.setPreferredSize(new Dimension(1088, dim.height * 95 / 100));
			} else {
				this.setPreferredSize(new Dimension(dim.width * 80 / 100, dim.height * 95 / 100));
			}
		}
		SBSwingUtils.setupDialog(this);
	}

	/**
	 * Shortcut for the full setupTable without a custom query, so getData uses its default select
	 * on the table.
	 */
	public void setupTable(String[] columnNames, String[] columns, int[] preferredColumnWidths, String table, String id, JPanel jpresults, JPanelNoResults jpnoresults) 
	{
		this.setupTable(columnNames, columns, preferredColumnWidths, table, id, jpresults, jpnoresults, null);
	}
	
	/**
	 * Precondition: container is already set. Rates come first because the model reads
	 * tvaRatesById while loading. The model, table and panel exist before loadDataAsync, so
	 * getData can refresh them. The dialog's content pane is then wrapped in a scroll pane, and
	 * the cast assumes that pane is a JPanel.
	 */
	public void setupTable(String[] columnNames, String[] columns, int[] preferredColumnWidths, String table, String id, JPanel jpresults, JPanelNoResults jpnoresults,
			String query)
	{

		//fetch tva rates 
		tvaRates = Common.getCoteTva();
		currencies = Common.getMonede();

		tvaRatesById = new HashMap<String, CotaTva>();
		currenciesBySymbol = new HashMap<String, Moneda>();
		
		for(int i = 0; i < tvaRates.length; i++)
			tvaRatesById.put(tvaRates[i].getTvaId()+"", tvaRates[i]);
		
		for(int i = 0; i < currencies.length; i++)
			currenciesBySymbol.put(currencies[i].getSimbol()+"", currencies[i]);
					
		// Passes on the query, which is null when the short overload is used.
		tableModel = new NomencTableModel(columnNames, columns, preferredColumnWidths, table, id, query); //custom table model
		
		this.table = new NomencTable(this.container);  //custom table
				
		tablePanel = new PMJPanel(tableModel, this.table); //custom panel
		
		// The load starts before the header renderers and the header listener below are installed.
		tableModel.loadDataAsync();
		
		//register custom double click
		this.table.addDoubleClickActionListener(new DoubleClickActionListener(-1) {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				//edit action 
				JDialogNomenclator.this.table.editSelectedRow();
			}
		});
		
		container.add(tablePanel);
		container.add(jpnoresults);
		container.add(busyPanel);
		
		// Lets propertyChange react to the tableBusyLoading events that NomencTable.tableChanged
		// fires.
		this.table.addPropertyChangeListener(this);
		this.table.applyColumnWidths();
		
		// set up the sort renderer for the column headers
		sortRenderer = new SortButtonRenderer();
		// Every column except the last gets the sort header; the last column holds the row buttons
		// and is not sortable.
		for(int i = 0; i< this.table.getColumnCount()-1; i++)
			this.table.getColumnModel().getColumn(i).setHeaderRenderer(sortRenderer);
		
		headerListener = new HeaderListener(this.table.getTableHeader(), sortRenderer);

	    // add header listener
	    this.table.getTableHeader().addMouseListener(headerListener);
	    
	    resultsPanel = jpresults;
	    noResultsPanel = jpnoresults;
	    
	    tableName = table;
	    
	    // Starts in the busy state, with the table and its header hidden; propertyChange reverses
	    // this when a change arrives while the model is no longer loading.
	    this.busyPanel.setVisible(true);
	    this.tablePanel.revalidate();
	    this.tablePanel.setVisible(false);
	    this.table.getTableHeader().setVisible(false);
	    setResultsVisible(tableModel.getRowCount() > 0);	
	    JPanel main = (JPanel)this.getContentPane();
	    JScrollPane mainJsp = new JScrollPane(main);
	    // Each scroll-wheel notch or arrow click moves the dialog 30 pixels, so a tall form
	    // scrolls at a usable speed on small screens.
	    mainJsp.getVerticalScrollBar().setUnitIncrement(30);
	    mainJsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setContentPane(mainJsp);
	}

	/**
	 * Empties every input in a panel tree: text components get "", combo boxes go back to their
	 * first item (empty combos are left as they are), and a text area inside a scroll pane is
	 * emptied. Only nested JPanels are searched; components inside other containers are not
	 * reached.
	 */
	public void clearFields(JPanel jp) 
	{
		for (int i = 0; i < jp.getComponents().length; i++) {
			Component c = jp.getComponent(i);
			if (c instanceof JPanel) {
				clearFields((JPanel) c);
			} else {
				if (c instanceof JTextComponent) {
					((JTextComponent) c).setText("");
				} else {
					if (c instanceof JComboBox) {
						if (((JComboBox) c).getItemCount() > 0)
							((JComboBox)c).setSelectedIndex(0);
					} else {
						if (c instanceof JScrollPane
								&& ((JScrollPane) c).getViewport().getView() instanceof JTextArea) {
							((JTextArea) ((JScrollPane) c).getViewport()
									.getView()).setText("");
						}
					}
				}
			}
		}
	}
	

	/**
	 * Table that sends the row actions of SBJTable to the dialog's on*Row hooks with the selected
	 * view row (-1 when nothing is selected) and picks renderers and editors from the current
	 * column names.
	 */
	protected class NomencTable extends SBJTable 
	{
		public NomencTable(JPanel p) 
		{
			super(p);
		}
		
		/**
		 * Column names here are those left after hiding, so the address column is found by name:
		 * at position 5 when position 4 starts with "Cod" and 5 with "Adresa", or at 4 when
		 * position 4 itself starts with "Adresa". A new renderer object is created on every call.
		 */
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) 
		{	
			if (column == 1){
				return new MultiLineCellRenderer(table);
			} else {
				// pentru adresa cu rand extra
				if (column == 5 && tableModel.getColumnName(4).startsWith("Cod") && tableModel.getColumnName(5).startsWith("Adresa")) {
					return new AdresaMultiLineCellRenderer(table);
				} else if (column == 4 && !tableModel.getColumnName(4).startsWith("Cod") && tableModel.getColumnName(4).startsWith("Adresa")) {
					return new AdresaMultiLineCellRenderer(table);
				} 
 
				// renderer pentru coloana de coduri speciale
				if (column == tableModel.getColumnCount()-2 && tableModel.getColumnName(tableModel.getColumnCount()-2).equals("Cod special")) {
					return new CoduriSpecialeAutosuggesterCell();
				} else if (column != getModel().getColumnCount()-1) {
					return new CellLabel();
				} else {
					return super.getCellRenderer(row, column);
				}	
			}
		}
		
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			// Uses the same test as getCellRenderer, so the "Cod special" column is edited with
			// the same component that draws it.
			if (column == tableModel.getColumnCount()-2 && tableModel.getColumnName(tableModel.getColumnCount()-2).equals("Cod special")) {
				return new CoduriSpecialeAutosuggesterCell(); 
			} else {
				return super.getCellEditor(row,  column);
			}
		}
				
		@Override
		public void editSelectedRow() 
		{
			onEditRow(getSelectedRow());
			
		}
		
		@Override
		public void viewSelectedRow() 
		{
			onViewRow(getSelectedRow());
		}
		
		@Override
		public void deleteSelectedRow() 
		{
			onDeleteRow(getSelectedRow());
		}
		
		@Override
		public void copySelectedRow() 
		{
			onCopyRow(getSelectedRow());
		}
		
		/**
		 * After the base class handles the change, the model's loading state is reported as a
		 * tableBusyLoading change (false to true while loading, true to false afterwards), which
		 * the dialog's propertyChange turns into panel switches. The null check covers events that
		 * come before setupTable has assigned the model.
		 */
		@Override
		public void tableChanged(TableModelEvent e) 
		{
			super.tableChanged(e);
			SBAbstractTableModel tableModel = JDialogNomenclator.this.tableModel; 
			if (JDialogNomenclator.this.tableModel == null)
				return;
			if (tableModel.isBusyLoading())
				firePropertyChange("tableBusyLoading", false, true);
			else
				firePropertyChange("tableBusyLoading", true, false);
		}
		
		/**
		 * Widths are applied only when the preferred-width array has one entry per real column:
		 * the row number, each DB column and the button column, so DB columns plus 2. For 10 DB
		 * columns it must hold 12 entries; otherwise the current widths are kept. Each view column
		 * takes the width at its real index from getRealCol.
		 */
		@Override
		public void applyColumnWidths()
		{
			SBAbstractTableModel tableModel = JDialogNomenclator.this.tableModel; 
			if (tableModel == null)
				return;
			if (tableModel.getPreferredColumnWidths() == null ||
				tableModel.getPreferredColumnWidths().length != JDialogNomenclator.this.tableModel.getDBColumnCount()+2)
				return;
			for(int i = 0; i< this.getColumnCount(); i++) {
				int j = JDialogNomenclator.this.tableModel.getRealCol(i);
				getColumnModel().getColumn(i).setPreferredWidth(tableModel.getPreferredColumnWidths()[j]);
			}
		}
		
	};
	
	/**
	 * One autosuggester panel that serves as both renderer and editor for the special-code column.
	 * When editing stops, the chosen code is written to articole.nomenclator_cereale_id and the
	 * model is reloaded.
	 */
	class CoduriSpecialeAutosuggesterCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer 
	{
		SBACPanel autosuggester = new SBACPanel(new SBAutoSuggesterJTextFieldCoduriCereale(false));
		/**
		 * editRow is kept so that focusLost can select the edited row again; editColumn is stored
		 * but not read in the shown code.
		 */
		int editRow, editColumn; 
		
		CoduriSpecialeAutosuggesterCell() {
			autosuggester.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) { }
				
				@Override
				public void focusLost(FocusEvent e) {
					// Temporary focus losses, such as an open popup or a window switch, keep
					// editing going. A permanent loss ends the edit, gives focus back to the table
					// and selects the edited row again, because the reload that follows can clear
					// the selection.
					if (e.isTemporary() || table.getCellEditor() == null) {
						return;
					}
					table.getCellEditor().stopCellEditing();
					table.requestFocusInWindow();
					table.getSelectionModel().setSelectionInterval(editRow, editRow);			
				}
			});
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) { 
			// Colors: the selection color when selected; otherwise alternating even and odd row
			// colors when the look and feel defines both; otherwise the table background.
			if(isSelected) {			
				autosuggester.getSbTextField().setBackground(table.getSelectionBackground());
				autosuggester.getSbTextField().setForeground(table.getForeground() );
				autosuggester.setBackground(table.getSelectionBackground());
			} else if ((UIManager.get("Table.evenRowColor") instanceof Color) && (UIManager.get("Table.oddRowColor") instanceof Color))  {
				Color rc = (row % 2 == 0 ? (Color)UIManager.get("Table.evenRowColor") : (Color)UIManager.get("Table.oddRowColor"));		
				autosuggester.getSbTextField().setForeground(table.getForeground());
				autosuggester.getSbTextField().setBackground(rc);
				autosuggester.setBackground(rc);
			} else {
				autosuggester.getSbTextField().setBackground(table.getBackground());
				autosuggester.setBackground(table.getBackground());			
			}

			String text = (value == null ? "" : value.toString());
			autosuggester.setText(text);
			// The tooltip shows the name that CodCereale gives for the displayed code.
			autosuggester.setToolTipText(CodCereale.getDenumireByCod(text));
			SBACPanel.getArrowButton().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						
			autosuggester.setMinimumSize(new Dimension(170,25));
			autosuggester.setMaximumSize(new Dimension(550,25));			
			autosuggester.setPreferredSize(new Dimension(170,23));
			autosuggester.setBorder(null);
			return autosuggester;
		}
		
		/**
		 * Records the edited cell, fills the field with the current code and turns on alerts for
		 * text that matches no suggestion. Each call registers another listener on this editor
		 * instance.
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			editRow = row;
			editColumn = column;
			String text = (value == null ? "" : value.toString());
			autosuggester.setText(text);
			autosuggester.setAlertIfNoMatch(true);
	
			addCellEditorListener(new CellEditorListener() {
				@Override
				public void editingStopped(ChangeEvent e) {
					try {
						// Empty id and empty text mean that the code was removed, so -1 is stored;
						// getData shows -1 as an empty cell. The row is the one selected in the
						// table when editing stops, mapped through getRealRow to the model row
						// whose id is used.
						if(autosuggester.getIdOfSelectedItem().isEmpty() && autosuggester.getText().isEmpty()) {				
							DBAccess.selectUidWithParams("UPDATE articole SET nomenclator_cereale_id = ? WHERE articol_id = ?", 
									new Object[] {-1, getRowId(getRow(tablePanel.getRealRow(JDialogNomenclator.this.table.getSelectedRow())))});				
							autosuggester.setText("");
						} else {
							// A selected item whose id is not an integer leaves -1, and then the
							// field is cleared with no database write.
							int idCod = -1;
							try {
								idCod = Integer.parseInt(autosuggester.getIdOfSelectedItem());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							
							if (idCod != -1) {
								DBAccess.selectUidWithParams("UPDATE articole SET nomenclator_cereale_id = ? WHERE articol_id = ?", 
										new Object[] {idCod, getRowId(getRow(tablePanel.getRealRow(JDialogNomenclator.this.table.getSelectedRow())))});
							} else {
								autosuggester.setText("");
							}						
						}
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
					
					// The model is reloaded in every case, even after a failed update, so the cell
					// shows what is stored.
					try {
						tableModel.loadData();
					} catch (Exception ex) {
						ex.printStackTrace();
					}				
				}
				@Override
				public void editingCanceled(ChangeEvent e) {}
			});
			
			autosuggester.getSbTextField().setEditable(true);
			
			autosuggester.setMinimumSize(new Dimension(170,25));
			autosuggester.setMaximumSize(new Dimension(550,25));			
			autosuggester.setPreferredSize(new Dimension(170,23));
			autosuggester.setBorder(null);
			return autosuggester;
		}
		
		/**
		 * Returns the typed text, not the id; the database write happens in the listener above.
		 */
		@Override
		public Object getCellEditorValue() {			
			return autosuggester.getText();
		}
	}

	// MultiLineCellRenderer for Adresa
	public class AdresaMultiLineCellRenderer extends MultiLineCellRenderer {

		public AdresaMultiLineCellRenderer(SBJTable t) {
			super(t);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			String text = (value == null ? "" : value.toString());
			int colAdr = 4;
			// The view row is turned into a data index with tablePanel.getRealRow before the raw
			// row is read.
			String localitate = tableModel.getRow(tablePanel.getRealRow(row))[colAdr+1] == null ? "" : tableModel.getRow(tablePanel.getRealRow(row))[colAdr+1].toString();
			String judet = tableModel.getRow(tablePanel.getRealRow(row))[colAdr+2] == null ? "" : tableModel.getRow(tablePanel.getRealRow(row))[colAdr+2].toString();
			
			text = text + (text.equals("") ? "" : ", ") + (localitate.equals("") ? "" : localitate) +
						  (judet.equals("") ? "" : ", " + judet); 
				
			textPane.setText(text);
		    textPane.setFont(UIManager.getFont("Table.font"));
		    textPane.setToolTipText(text);
		
			// currentRow and currentColumn are fields of MultiLineCellRenderer, set here as the
			// base renderer would set them.
			currentRow = row;
			currentColumn = column;
			if(isSelected) {
				textPane.getStyledDocument().setParagraphAttributes(0, textPane.getStyledDocument().getLength(), textPane.getStyle("selected"), true);
				textPane.setBackground(table.getSelectionBackground());
			} 	else if ((UIManager.get("Table.evenRowColor") instanceof Color) && (UIManager.get("Table.oddRowColor") instanceof Color))  {
				Color rc = (row % 2 == 0 ? (Color)UIManager.get("Table.evenRowColor") : (Color)UIManager.get("Table.oddRowColor"));
				textPane.getStyledDocument().setParagraphAttributes(0, textPane.getStyledDocument().getLength(), textPane.getStyle("notselected"), true);
				textPane.setBackground(rc);
			} 	else {
				textPane.getStyledDocument().setParagraphAttributes(0, textPane.getStyledDocument().getLength(), textPane.getStyle("notselected"), true);
				textPane.setBackground(table.getBackground());
			}
		
			return textPane;
		}
	}
	
	/**
	 * Table model whose rows are Object arrays of DB column count plus 1: one display value per DB
	 * column, then the record id. View column 0 is a 1-based row number and the last view column
	 * is a button placeholder. Hidden columns are left out of the view through getRealCol.
	 */
	public class NomencTableModel extends SBAbstractTableModel
	{
		private String tableName, idName;
		private String[] dbColumnNames;
		public String searchWhereClause = "";
		/**
		 * Real column positions left out of the view. The starting set {4, 8} lasts only until the
		 * first getData, which rebuilds it.
		 */
		TreeSet<Integer> hiddenColumns = new TreeSet<Integer>();
		/**
		 * Custom select given to setupTable. A search clause is applied only when the query
		 * contains the exact text " and 1=1 ", which the clause replaces.
		 */
		private String query = null; //custom query 
		
		/**
		 * Set by every sortByColumn call; read and cleared through isSortPushed and setSortPushed.
		 */
		boolean sortPushed = false;
		/**
		 * While true, getData shows every column of a table other than articole, so that exports
		 * contain them.
		 */
		boolean exporting = false;
		
		public NomencTableModel(String[] columnNames, String[] columns, int[] preferredColumnWidths, String table, String id) 
		{
			hiddenColumns.add(new Integer(4));
			hiddenColumns.add(new Integer(8));
			
			this.columnNames = columnNames;
			dbColumnNames = columns; //numele coloanelor din baza de date
			tableName = table;
			idName = id;
			this.preferredColumnWidths = preferredColumnWidths;
		}
		
		public NomencTableModel(String[] columnNames, String[] columns, int[] preferredColumnWidths, String table, String id, String query) 
		{
			this(columnNames, columns, preferredColumnWidths, table, id);
			this.query = query;
		}
		
		/**
		 * Maps a view column to a real column by skipping hidden positions. With hidden {4, 8}:
		 * view 5 gives n=5, position 4 is hidden so n=6, and 6 is returned. View 7 gives n=8 after
		 * position 4, and the loop stops before it tests 8, so the final while moves past 8 and
		 * returns 9. The final while also handles hidden positions in a row: with {4, 5}, view 4
		 * returns 6.
		 */
		public int getRealCol(int col) 
		{
			int n = col;
			int i = 0;
			do {
				if (hiddenColumns.contains(new Integer(i)))
					n++;
			} while (++i < n);
			while (hiddenColumns.contains(new Integer(n)))
				n++;
			return n;	
		}
		
		/**
		 * Only the button column and a "Cod special" second-to-last column are editable; every
		 * other cell is read-only.
		 */
		@Override
		public boolean isCellEditable(int row, int col)
			{if (col != getColumnCount()-1 && !(col == getColumnCount()-2 && getColumnName(col).equals("Cod special")))
				return false;
			return true;
		}
		
		@Override
		public Object getValueAt(int row, int col)
		{
			// The button column has no data. Real column 0 is the row number, counted in the
			// current data order, so it follows the sort. Any other real column c reads element
			// c-1 of the row.
			if (col == getColumnCount()-1)
				return "";
			col = getRealCol(col);
			if (col == 0)
				return row + 1;
			return data.get(row)[col-1];
		}
		
		/**
		 * Builds the rows from the database. A missing table name returns null. The custom query
		 * gets the search clause in place of " and 1=1 ". The default query lists rows not marked
		 * deleted, filtered by the search and extra clauses, newest id first. After reading, it
		 * rebuilds the hidden columns, fires a structure change and reinstalls the header
		 * renderers, the button column and the widths.
		 */
		@Override
		public ArrayList<Object[]> getData() 
		{	
			if(tableName == null || tableName.equals(""))
				return null;
			
			ArrayList<Object[]> results = new ArrayList<Object[]>();			
			try {
				ResultSet rs = null;				
				if(query != null) {
					String sQuery = query;					
					if(searchWhereClause != null && !searchWhereClause.isEmpty())
						sQuery = query.replace(" and 1=1 ", searchWhereClause);
					rs = DBAccess.selectRows( sQuery );
				} else {
					rs = DBAccess.selectRows("select * from " + tableName + " where deleted!='y' " + 
							searchWhereClause + extraWhereClause + " order by " + idName + " desc ");
				}
				int cols = getDBColumnCount();
				HashMap<Integer,String> commonColumnValue = new HashMap<Integer, String>(); 
				while(rs.next()){
					// The extra last slot holds the record id, which getRowId, getIndex and the
					// sort by id read.
					Object[] row = new Object[cols+1];
					row[cols] = rs.getInt(idName);
					for(int i = 0; i< cols; i++) {
						// When the company pays VAT, tva_id becomes the matching CotaTva object.
						// An id that is not in the map gives null from HashMap.get; the catch only
						// handles exceptions thrown while reading. When the company does not pay
						// VAT, the column falls through to the plain string branch.
						if(dbColumnNames[i].equals("tva_id") && (Common.getPlatitorTva() == 'y')) {
							try {
								row[i] = tvaRatesById.get(rs.getInt("tva_id")+"");								
							} catch (Exception e) {
								System.out.println(e.getMessage());								
								row[i] =  Common.getCotaTvaImplicita();
							} 							
							
						} else if(dbColumnNames[i].equals("pret")) {
							// Prices are kept as BigDecimal so that sortByColumn compares them as
							// numbers: 9.5 then sorts before 10, while as strings "10" would come
							// first.
							row[i] = BigDecimal.valueOf(rs.getDouble("pret"));
						} else if(dbColumnNames[i].equals("cu_tva")) {
							// Only the stored value "y" shows as "Da"; anything else, NULL
							// included, shows as "Nu".
							row[i] = (("y".equals(rs.getString("cu_tva")))? "Da" : "Nu");
						// codurile speciale afisate in tabel
						} else if(dbColumnNames[i].equals("nomenclator_cereale_id")) {
							// -1 means no code and shows as empty. A SQL NULL reads as 0 through
							// getInt and is passed to CodCereale.getCod.
							int cod = rs.getInt("nomenclator_cereale_id");
							if(cod != -1) {								
								row[i] = CodCereale.getCod(cod);
							} else {
								row[i] = "";
							}
						} else {
							row[i] = rs.getString(dbColumnNames[i]);
							row[i] = (row[i] == null ? "" : row[i]); 
							// Tracks whether a watched column has one value in all rows: the first
							// value is stored, and a later different value turns the entry into
							// "%", which then stays. For three rows with email "", "", "" the
							// entry stays "" and the column is hidden; with "", "a", "" it becomes
							// "%" and is shown.
							if(JDialogNomenclator.this.commonValueColumns.contains(new Integer(i+1))) {
								Integer k = new Integer(i+1);
								if(commonColumnValue.get(k) == null) {
									commonColumnValue.put(k, 
										row[i]!=null?row[i].toString():null);
								} else {
									if (!commonColumnValue.get(k).equals("%") && 
										!commonColumnValue.get(k).equals(row[i]!=null?row[i].toString():null))
										commonColumnValue.put(k, "%");
								}
							}
						}
					}
					results.add(row);
				}
				rs.close();
				// The hidden set is replaced on every load, so the constructor's {4, 8} and the
				// previous load's choices are dropped. With no rows, no column is hidden for being
				// empty.
				hiddenColumns.clear();
				for (Integer k : commonColumnValue.keySet()) {
					if(commonColumnValue.get(k).equals(""))			
						hiddenColumns.add(k);
				}	
				
				// Normal views also hide extraHiddenColumns. Exports of tables other than articole
				// clear the set and show every column, even all-empty ones; articole exports keep
				// the same hiding as the view.
				if (!exporting)
					hiddenColumns.addAll(extraHiddenColumns);
				else {
					if (!"articole".equals(tableName))
						hiddenColumns.clear();
					else
						hiddenColumns.addAll(extraHiddenColumns);
				}
				
				// A structure change rebuilds the JTable's columns, so the header renderers, the
				// button column and the widths must all be applied again after it.
				fireTableStructureChanged();
				if (tablePanel != null)
				tablePanel.refreshColumns();
				if (table != null && table.getColumnCount() > 0) {
					// For clienti the last column gets a client-details button: the RISCO variant
					// when getCurrentConfig() is negative and the firm key differs from the test
					// key, otherwise the plain one. Other tables get edit and delete buttons.
					if (tableName.equals("clienti")){
						if(Common.getCurrentConfig() < 0 && !DBAccess.getFirmakey().equals("_FIRMATEST_")){
						new ButtonColumnVizualizareDateClientiRISCO(table,table.getColumnCount()-1);
						}else{
						new ButtonColumnVizualizareDateClienti(table,table.getColumnCount()-1);
						}
					}else{
					new EditDeleteButtonCell(table,table.getColumnCount()-1);//adauga butoanele edit delete
					}
				}
				if (table != null) {
					for(int i = 0; i< table.getColumnCount()-1; i++)
						table.getColumnModel().getColumn(i).setHeaderRenderer(sortRenderer); 
					table.applyColumnWidths();
				}
			} catch(SQLException sqlexc) {
				sqlexc.printStackTrace();
			}
			
			return results;
		}
		
		@Override
		public int getColumnCount() 
		{
			// Assumes that every hidden position lies inside the base column range; otherwise the
			// view count would be too small.
			return super.getColumnCount() - hiddenColumns.size();
		}
		
		@Override
		public String getColumnName(int col) 
		{
			col = getRealCol(col);
			return super.getColumnName(col);
		}
		
		/**
		 * The id sits just after the DB columns; the cast needs the Integer that getData or
		 * insert*Record stored there.
		 */
		public int getRowId(Object[] row) 
		{
			return (Integer)row[getDBColumnCount()];
		}
		
		public String getTableName() 
		{
			return tableName;
		}
		
		public String getIdName() 
		{
			return idName;
		}
		
		public String[] getDBColumnNames() 
		{
			return dbColumnNames;
		}
		
		/**
		 * Takes the row out of the in-memory list by data index and then calls loadData.
		 */
		public void removeRow(int row) 
		{
			data.remove(row);
			tableModel.loadData();
		}
		
		/**
		 * Appends the row and calls loadData, then resets the table panel.
		 */
		public void addRow(Object[] row) 
		{
			data.add(row);
			tableModel.loadData();
			tablePanel.reset();
		}
		
		public void setSearchWhereClause(String wc) 
		{
			this.searchWhereClause = wc;
		}
		
		public String getWhereClause() 
		{
			return this.searchWhereClause;
		}
		
		public int getDBColumnCount() 
		{
			return dbColumnNames.length;
		}
		
		public Object[] getRow(int index) 
		{
			return data.get(index);
		}
		
		/**
		 * Index -1, the value getIndex returns for an unknown id, is ignored. Otherwise the row at
		 * that data index is replaced and only that row is repainted.
		 */
		@Override
		public void setRow(Object[] row, int index) 
		{
			if (index == -1)
				return;
			data.remove(index);
			data.add(index, row);
			fireTableRowsUpdated(index, index);
		}
		
		/**
		 * A negative column sorts numerically by the record id. View column 0, the row number,
		 * does not sort. Otherwise the real column c is compared at data element c-1: numerically
		 * when both cells are BigDecimal, else as strings ignoring case. Only the data order
		 * changes; callers fire the table change.
		 */
		@SuppressWarnings("unchecked")
		public void sortByColumn(int column, boolean isAscent) 
		{
			sortPushed = true;
			final int col = (column >= 0) ? getRealCol(column) : getDBColumnCount();
			if (col == 0) return;
			if(column < 0){ //sortare dupa id
				Collections.sort(data, new Comparator(){
					public int compareRows(Object[] row1, Object[] row2) {
						Integer s1 = (row1[col] == null) ? 0 : Integer.parseInt(row1[col].toString());
						Integer s2 = (row2[col] == null) ? 0 : Integer.parseInt(row2[col].toString());
						return isAscent ? s1.compareTo(s2) : -s1.compareTo(s2);
					}
					@Override
					public int compare(Object x0, Object x1) {
						return compareRows((Object[]) x0, (Object[]) x1);
					}
				});
			}else{
			Collections.sort(data, new Comparator() {
				public int compareRows(Object[] row1, Object[] row2) {
					String s1 = (row1[col-1] == null) ? "" : row1[col-1].toString();
					String s2 = (row2[col-1] == null) ? "" : row2[col-1].toString();
					if ((row1[col-1] instanceof BigDecimal) && (row2[col-1] instanceof BigDecimal)) {
						BigDecimal bds1 = BigDecimal.valueOf(Double.parseDouble(s1));
						BigDecimal bds2 = BigDecimal.valueOf(Double.parseDouble(s2));
						return isAscent ? bds1.compareTo(bds2) : -bds1
								.compareTo(bds2);						
					}
					return isAscent ? s1.compareToIgnoreCase(s2) : -s1.compareToIgnoreCase(s2);
				}

				@Override
				public int compare(Object x0, Object x1) {
					return compareRows((Object[]) x0, (Object[]) x1);
				}
			});
			}
		}
		/**
		 * Linear search by record id over the data; returns the data index or -1.
		 */
		public int getIndex(int id) 
		{
			for(int i = 0; i < data.size(); i++ ) {
				Object[] row = data.get(i);
				if(((Integer)row[getDBColumnCount()]).intValue() == id) {
					return i;
				}
			}
			return -1;
		}
		/**
		 * Sorts again by the first column whose header shows a direction, so a reload keeps the
		 * order the user picked; if no header shows a direction, the data order is left alone.
		 */
		@Override
		public void reapplySort()
		{		
			if(JDialogNomenclator.this.sortRenderer == null)
				return;
			for(int i = 0; i < getColumnCount(); i++) {
				if(JDialogNomenclator.this.sortRenderer.getState(i) != SortButtonRenderer.NONE){					
					boolean isAscent = JDialogNomenclator.this.sortRenderer.getState(i) == SortButtonRenderer.ASCENDING;
					sortByColumn(i, isAscent);
					break;
				}
			}
		}
		
		/**
		 * The table panel is told before the normal listeners, so it has updated by the time
		 * NomencTable.tableChanged reads the loading state.
		 */
		@Override
		public void fireTableChanged(TableModelEvent e)
		{
			if(JDialogNomenclator.this.tablePanel != null)
				tablePanel.onTableChanged(e);
			super.fireTableChanged(e);
		}
	
		public boolean isSortPushed() {
			return sortPushed;
		}
		
		public void setSortPushed(boolean b) {
			sortPushed = b;
		}
		
		public void setExporting(boolean e){
			exporting = e;
		}
	}
	
	/**
	 * Inserts one record from values laid out like a model row: one value per DB column plus a
	 * last slot that receives the new id. Columns whose names contain "." are not table columns
	 * and are skipped. Strings and currency symbols are bound as parameters; numbers and TVA ids
	 * are written inline. Returns false on a wrong length or an SQL error.
	 */
	public boolean insertRecord(Object[] values) 
	 {
		if (values.length != tableModel.getDBColumnCount() + 1)
			return false;
		int colCount = tableModel.getDBColumnCount();
		String query = "insert into " + tableModel.getTableName() + "(";
		int i;
		for (i = 0; i < colCount; i++) {
			if (tableModel.getDBColumnNames()[i].contains(".") == false)
				query += (i > 0 ? "," : "") + tableModel.getDBColumnNames()[i];
		}
		query += ") values(";
		ArrayList<Object> params = new ArrayList<Object>();
		for (i = 0; i < colCount; i++) {
			if (tableModel.dbColumnNames[i].contains(".") == false) {
				// The display value "da" in any case is stored as 'y'; any other value as 'n'.
				if (tableModel.dbColumnNames[i].equals("cu_tva"))
					query += (i > 0 ? "," : "") + "'"+(("da".compareToIgnoreCase(values[i].toString()) == 0) ? "y" : "n")+"'";
				else 
					if (values[i] instanceof String) {
						query += (i > 0 ? "," : "") + "?";
						params.add(values[i]);
					}
					else 
						if (values[i] instanceof Integer)
							query += (i > 0 ? "," : "") + ((Integer) values[i]).intValue();
						else 
							if (values[i] instanceof BigDecimal)
								query += (i > 0 ? "," : "") + values[i];
							else
								if (values[i] instanceof CotaTva)
									query += (i > 0 ? "," : "") + ((CotaTva) values[i]).getTvaId();
								else if (values[i] instanceof Moneda) {
									query += (i > 0 ? "," : "") + "?";
									params.add(String.valueOf(((Moneda) values[i]).getSimbol()));
								}
			}
		}
		query += ")";
		try {
			DBAccess.selectUidWithParams(query, params.toArray());
			// SQLite's last_insert_rowid() gives the id of the row just inserted on this
			// connection; it is written into the last slot so the new row can be found by id.
			ResultSet rs = DBAccess.selectRows("select last_insert_rowid() as lir");
			if (rs.next())
				values[tableModel.getDBColumnCount()] = Integer.valueOf(rs.getInt(1));
			rs.close();
		} catch (SQLException sexc) {
			sexc.printStackTrace();
			return false;
		}
		if (importing == false) 
			tableModel.addRow(values);

		return true;
	 }

    /**
     * Copies the values of known client columns into a Client by column name; other columns are
     * ignored. Each value copied must be non-null, because toString is called on it.
     */
    public Client toClient(Object[] obj)
    {
    	Client c = new Client();
    	for (int i = 0; i< this.tableModel.getDBColumnCount(); i++)
    	{
    		if (this.tableModel.getDBColumnNames()[i].equals("denumire"))
    			c.setDenumire(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("cif"))
    			c.setCif(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("reg_com"))
    			c.setReg_com(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("cod_client"))
    			c.setCod_client(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("adresa"))
    			c.setAdresa(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("localitate"))
    			c.setLocalitate(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("judet"))
    			c.setJudet(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("banca"))
    			c.setBanca(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("IBAN"))
    			c.setIBAN(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("tara"))
    			c.setTara(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("email"))
    			c.setEmail(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("pers_contact"))
    			c.setPers_contact(obj[i].toString());
    		else if (this.tableModel.getDBColumnNames()[i].equals("telefon"))
    			c.setTelefon(obj[i].toString());
    	}
    	
    	return c;
    }
	
	/**
	 * Same as insertRecord plus a platitor_TVA value taken from Common.isCifRo applied to
	 * values[1], so position 1 must hold the fiscal code. When the company is not a VAT payer,
	 * cu_tva is always stored as 'y'. An empty cod is written as the literal '' and a non-empty
	 * one is bound as a parameter.
	 */
	public boolean insertClientRecord(Object[] values) 
	 {
		if (values.length != tableModel.getDBColumnCount() + 1)
			return false;
		int colCount = tableModel.getDBColumnCount();
		String query = "insert into " + tableModel.getTableName() + "(";
		int i;
		for (i = 0; i < colCount; i++) {
			if (tableModel.getDBColumnNames()[i].contains(".") == false)
				query += (i > 0 ? "," : "") + tableModel.getDBColumnNames()[i];
		}
		
		query += ", platitor_TVA";
		
		query += ") values(";
		ArrayList<Object> params = new ArrayList<Object>();
		for (i = 0; i < colCount; i++) {
			if (tableModel.dbColumnNames[i].contains(".") == false) {
				if (tableModel.dbColumnNames[i].equals("cu_tva"))
				{
					if(Common.getPlatitorTva() == 'y')	//daca firma e platitoare de TVA
						query += (i > 0 ? "," : "") + "'"+ (("Da".equals(values[i])) ? "y" : "n")+"'";
						else
						query += (i > 0 ? "," : "") + "'y'";
				}
				else if (tableModel.dbColumnNames[i].equals("cod"))
				{
					if(!values[i].equals("")) {
						query += (i > 0 ? "," : "") + "?";
						params.add((String) values[i]);
					}
						else query += (i > 0 ? "," : "") + "''";
				}
				else 
					if (values[i] instanceof String) {
						query += (i > 0 ? "," : "") + "?";
						params.add(values[i]);
					}
					else 
						if (values[i] instanceof Integer)
							query += (i > 0 ? "," : "") + ((Integer) values[i]).intValue();
						else 
							if (values[i] instanceof BigDecimal)
								query += (i > 0 ? "," : "") + values[i];
							else
								if (values[i] instanceof CotaTva)
									query += (i > 0 ? "," : "") + ((CotaTva) values[i]).getTvaId();
								else if (values[i] instanceof Moneda) {
									query += (i > 0 ? "," : "") + "?";
									params.add(String.valueOf(((Moneda) values[i]).getSimbol()));
								}
			}
		}			//platitor de tva
		query += ",?";
		params.add(String.valueOf(Common.isCifRo(values[1].toString())));
		query += ")";
		try {
			DBAccess.selectUidWithParams(query, params.toArray());
			ResultSet rs = DBAccess.selectRows("select last_insert_rowid() as lir");
			if (rs.next())
				values[tableModel.getDBColumnCount()] = Integer.valueOf(rs.getInt(1));
			rs.close();
		} catch (SQLException sexc) {
			sexc.printStackTrace();
			return false;
		}
		if (importing == false) 
			tableModel.addRow(values);

		return true;
	 }
	

	 /**
	  * Same column handling as insertClientRecord but with no length check: values must hold at
	  * least DB column count plus 7 entries. The id goes at position colCount, and positions
	  * colCount+1 to colCount+6 fill platitor_TVA, cod_postal, stare_societate,
	  * cifra_afaceri_neta, tip_activitate and nr_angajati in that order.
	  */
	 public boolean insertCompanyRecord(Object[] values) 
	 {
		int colCount = tableModel.getDBColumnCount();
		String query = "insert into " + tableModel.getTableName() + "(";
		int i;
		for (i = 0; i < colCount; i++) {
			if (tableModel.getDBColumnNames()[i].contains(".") == false)
				query += (i > 0 ? "," : "") + tableModel.getDBColumnNames()[i];
		}
		
		query += ", platitor_TVA, cod_postal, stare_societate, cifra_afaceri_neta, tip_activitate, nr_angajati";
		
		query += ") values(";
		ArrayList<Object> params = new ArrayList<Object>();
		for (i = 0; i < colCount; i++) {
			if (tableModel.dbColumnNames[i].contains(".") == false) {
				if (tableModel.dbColumnNames[i].equals("cu_tva"))
				{
					if(Common.getPlatitorTva() == 'y')	//daca firma e platitoare de TVA
						query += (i > 0 ? "," : "") + "'"+ (("Da".equals(values[i])) ? "y" : "n")+"'";
						else
						query += (i > 0 ? "," : "") + "'y'";
				}
				else if (tableModel.dbColumnNames[i].equals("cod"))
				{
					if(!values[i].equals("")) {
						query += (i > 0 ? "," : "") + "?";
						params.add((String) values[i]);
					}
						else query += (i > 0 ? "," : "") + "''";
				}
				else 
					if (values[i] instanceof String) {
						query += (i > 0 ? "," : "") + "?";
						params.add(values[i]);
					}
					else 
						if (values[i] instanceof Integer)
							query += (i > 0 ? "," : "") + ((Integer) values[i]).intValue();
						else 
							if (values[i] instanceof BigDecimal)
								query += (i > 0 ? "," : "") + values[i];
							else
								if (values[i] instanceof CotaTva)
									query += (i > 0 ? "," : "") + ((CotaTva) values[i]).getTvaId();
								else if (values[i] instanceof Moneda) {
									query += (i > 0 ? "," : "") + "?";
									params.add(String.valueOf(((Moneda) values[i]).getSimbol()));
								}
			}
		}

		query += ",?,?,?,?,?,?";
		// String.valueOf turns a null entry into the text "null" for the first five extra fields;
		// nr_angajati is bound as given.
		params.add(String.valueOf(values[colCount+1]));
		params.add(String.valueOf(values[colCount+2]));
		params.add(String.valueOf(values[colCount+3]));
		params.add(String.valueOf(values[colCount+4]));
		params.add(String.valueOf(values[colCount+5]));
		params.add(values[colCount+6]);
		query += ")";
		try {
			DBAccess.selectUidWithParams(query, params.toArray());
			ResultSet rs = DBAccess.selectRows("select last_insert_rowid() as lir");
			if (rs.next())
				values[tableModel.getDBColumnCount()] = Integer.valueOf(rs.getInt(1));
			rs.close();
		} catch (SQLException sexc) {
			sexc.printStackTrace();
			return false;
		}
		if (importing == false) 
			tableModel.addRow(values);

		return true;
	 }

	
	/**
	 * Marks the record as deleted (deleted='y'), which getData's filter then excludes, and then
	 * removes it from the model by data index. Returns false and leaves the model unchanged when
	 * the update fails.
	 */
	public boolean deleteRecord(int id, int row) 
	{
		try {
			DBAccess.selectUid("update " + tableModel.getTableName() + " set deleted='y' where " + tableModel.getIdName() + "="
					+ id);
		} catch (SQLException sexc) {
			sexc.printStackTrace();
			return false;
		}
		tableModel.removeRow(row);
		return true;
	}
	
	public void setSearchFilter(String denumire, String cif, String cod, String email, String persContact, String telefon) 
	{
		String whc = "";
		// Each non-empty field adds an " and <column> like" condition on the value wrapped in %
		// wildcards and quoted by Common.quoteSql. With all fields empty the clause is empty and
		// every record is listed.
		if(!denumire.equals("") || !cif.equals("") || !cod.equals("") || !email.equals("") || !persContact.equals("") || !telefon.equals("")) {
			if(!denumire.equals("")) 
				whc += " and denumire like " +  Common.quoteSql("%" + denumire + "%");
			if(!cif.equals("")) 
				whc += " and cif like " +  Common.quoteSql("%" + cif + "%");
			if(!cod.equals("")) 
				whc += " and cod_client like " +  Common.quoteSql("%" + cod + "%");
			if(!email.equals("")) 
				whc += " and email like " +  Common.quoteSql("%" + email + "%");
			if(!persContact.equals("")) 
				whc += " and pers_contact like " +  Common.quoteSql("%" + persContact + "%");
			if(!telefon.equals("")) 
				whc += " and telefon like " +  Common.quoteSql("%" + telefon + "%");
		}
		// The panel is reset before the asynchronous reload so the results start from the first
		// page of the new filter. Every argument must be non-null, because equals is called on
		// each.
		tableModel.setSearchWhereClause(whc);
		tablePanel.reset();
		tableModel.loadDataAsync();
	}
	
	/**
	 * No-op hooks for subclasses, called from NomencTable with a view row index or -1.
	 */
	public void onViewRow(int row) {}
	
	public void onEditRow(int row) {}
	
	public void onDeleteRow(int row) {}
	
	public void onCopyRow(int row) {}

	/**
	 * Indexes the model's data directly, so a view row must first be turned into a data index, as
	 * the cell editor does with tablePanel.getRealRow.
	 */
	public Object[] getRow(int row)
	{
		return tableModel.getRow(row);
	}
	
	public int getRowId(Object[] row)
	{
		return tableModel.getRowId(row);
	}
	
	/**
	 * Writes one model row back by its id. cu_tva becomes 'y' or 'n'. tva_id is forced to -1 when
	 * the company does not pay VAT. The special code is turned back into its id through
	 * CodCereale.getIdByCod. Strings and currency symbols are bound as parameters, and TVA ids and
	 * prices are written inline. On an SQL error the model is not touched.
	 */
	public void updateRecord(Object[] row, int index)
	{
		try {
			String query;
			query = "update " + tableModel.getTableName() + " set ";
			ArrayList<Object> params = new ArrayList<Object>();
			for (int j = 0; j < tableModel.getDBColumnCount(); j++) {
				if(tableModel.dbColumnNames[j].contains(".") == false) { //excludem coloanele "speciale"
					if("cu_tva".equals(tableModel.dbColumnNames[j])) {
						query += tableModel.dbColumnNames[j] + "=" + (("da".compareToIgnoreCase(row[j].toString()) == 0) ? "'y'" : "'n'");
					} else if ("tva_id".equals(tableModel.dbColumnNames[j]) && Common.getPlatitorTva() != 'y') {
						query += tableModel.dbColumnNames[j] + "='-1' ";
					} else if ("nomenclator_cereale_id".equals(tableModel.dbColumnNames[j])) {
						query += tableModel.dbColumnNames[j] + "=" + CodCereale.getIdByCod(row[j] + "");
					} else if (row[j] instanceof String) {
						query += tableModel.dbColumnNames[j] + "=?"; //default for  VARCHAR
						params.add(row[j]);
					}
					else if (row[j] instanceof CotaTva)
						query += tableModel.dbColumnNames[j] + "=" + ((CotaTva) row[j]).getTvaId(); //default for  INTEGER
					else if (row[j] instanceof BigDecimal)
						query += tableModel.dbColumnNames[j] + "=" + row[j];
					else if (row[j] instanceof Moneda) {
						query += tableModel.dbColumnNames[j] + "=?";
						params.add(String.valueOf(((Moneda) row[j]).getSimbol()));
					}
					// A comma is added after every included column except the last one; when the
					// last column is skipped because of its ".", the check below removes the
					// trailing comma.
					if (j < tableModel.getDBColumnCount() - 1)
						query += ",";
				}
			}
			if (query.endsWith(","))
				query = query.substring(0, query.length()-1);
			query += " where " + tableModel.getIdName() + "=" + getRowId(row);
			DBAccess.selectUidWithParams(query, params.toArray());
		} catch (SQLException e2) {
			e2.printStackTrace();
			return;
		}
		if (importing == false) 
			tableModel.setRow(row, index);
	}

	/**
	 * Sorts when a header is clicked, and keeps the header's pressed and selected state in step
	 * with the SortButtonRenderer that NomencTable draws with.
	 */
	public class HeaderListener extends MouseAdapter 
	{
		// The table header
		JTableHeader header;
	
		// The header renderer
		SortButtonRenderer renderer;
	  
		HeaderListener(JTableHeader header, SortButtonRenderer renderer) 
		{
			this.header = header; 
			this.renderer = renderer;
		}
	
		@Override
		public void mouseClicked(MouseEvent e) 
		{
			int col = header.columnAtPoint(e.getPoint());
			sortColumn(col);
		}
	
		/**
		 * Takes a view column index. The button column is ignored. The renderer's state for the
		 * column, read after the column is selected, gives the direction, and the model is sorted
		 * by the model index of the column.
		 */
		public void sortColumn(int col) 
		{
			int sortCol = header.getTable().convertColumnIndexToModel(col);
			if (col == tableModel.getColumnCount()-1)
				return;
			renderer.setPressedColumn(col);
			renderer.setSelectedColumn(col);
			header.repaint();
			// A running edit is stopped before the rows move, so its value is stored in the cell
			// it belongs to.
			if (header.getTable().isEditing()) {
				header.getTable().getCellEditor().stopCellEditing();
			}
	
			boolean isAscent;
			if (SortButtonRenderer.ASCENDING == renderer.getState(col)) {
				isAscent = true;
			} else {
				isAscent = false;
			}
			tableModel.sortByColumn(sortCol, isAscent);
			tableModel.fireTableDataChanged(); 
			renderer.setPressedColumn(-1);// clear
			header.repaint();
		}
		
		/**
		 * Clears the header's sort marks only; the data order is not changed.
		 */
		public void resetHeaderState() 
		{
			renderer.setPressedColumn(-1);// clear
			renderer.setSelectedColumn(-1);
			header.revalidate();
			header.repaint();
		}
	} 
	
	/**
	 * Exports to an .xls file named after the table by default and asks before overwriting. The
	 * data is reloaded with exporting set, so the export gets the fuller column set, then the flag
	 * is cleared in finally. The last reload brings back the normal view; it and the success
	 * message run only when no exception escapes.
	 */
	public void exportToExcel() 
	{
		File file = new File(tableModel.getTableName() + ".xls");
		JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(file);

		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			if (file.exists()) {
				if (Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") != JOptionPane.YES_OPTION)
					return;
			}
			// export
			try {
				tableModel.setExporting(true);
				tableModel.loadData();
				// The arguments 0 and getColumnCount() pass the first and the end view column, so
				// every visible column, row numbers included, is exported.
				new Export(tableModel, file, new Font("Arial",Font.PLAIN, 10), 0, tableModel.getColumnCount());
			} finally {
				tableModel.setExporting(false);
			}
			tableModel.loadData();
			Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
		}
	}

	/**
	 * Imports an Excel file for clienti or articole (products or services) or for angajati. The
	 * import dialog runs first; then the file is read either into rows sent to the online service
	 * or into local inserts. The finally block always clears importing, restores the cursor and
	 * reloads the table, also after an early return.
	 */
	public void importFromExcel() 
	{
		String m = null;
		try {
			this.importing = true;
			JDialogImportExcelEx ie = null;
			if ("clienti".equals(tableName)) 
			{
				ie = new JDialogImportExcelEx(this, JDialogImportExcelEx.TYPE_CLIENT);
			} 
			else if ("articole".equals(tableName)) 
			{
				// For articole the dialog must be a JDialogNomenclatorProduse; its serviciiMode
				// picks service or product import.
				if (((JDialogNomenclatorProduse)this).serviciiMode)
					ie = new JDialogImportExcelEx(this, JDialogImportExcelEx.TYPE_SERVICE);
				else 
					ie = new JDialogImportExcelEx(this, JDialogImportExcelEx.TYPE_PRODUCT);
			} 
			else if ("angajati".equals(tableName)) 
			{
				ie = new JDialogImportExcelEx(this, JDialogImportExcelEx.TYPE_EMPLOYEE);
			}
			ie.setVisible(true);
			File f = ie.getFile();
			File t = null;
			if (f != null)
			{
				// A separate File for the same path, which is passed to the error dialogs.
				t = new File(f.getAbsolutePath());
			}
			// Confirming with no file selected shows an error; cancelling just returns.
			if (ie.isConfirmed())
				if (f == null) 
				{
					Messages.showError(this,"Va rugam sa introduceti un fisier excel valid!","Eroare import fisier");
					return;
				}
			if (ie.isConfirmed() == false)
				return;
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				boolean cloudMode = Common.isCloudOnlineConfigured();
				Import im = new Import(f, this, cloudMode);
				// A file that has a product-code column when code use is off is rejected with the
				// message in the else branch below.
				if (im.getErrorCodProdus() == false) 
				{
					if (cloudMode) 
					{
						// In cloud mode the parsed rows go to the online service as ImportClients
						// or ImportProducts, and the service's reply gives the message shown and
						// lastImportName. A null reply shows a generic error. Other table names
						// send nothing.
						ArrayList<Object[]> list = im.getCloudObjects();
						System.out.println("LISTA CLIENTI / PRODUSE OK " + list.size());
						LinkedHashMap<Integer, Client> mapClienti = im.getListaClientiNeimportati();
						mapClienti.size();
						System.out.println("LISTA CLIENTI CIF !OK " + mapClienti.size());
						ArrayList<Import.ImportError> listaErori = im.getListaErori();
						System.out.println("LISTA ERORI PRODUSE " + listaErori.size());
						if(list!=null && list.size()>0)
						{
							if ("clienti".equals(tableName)) 
							{
								ImportClients ic = EntityFromObject.buildImportClientsFromRows(list, "server", DBAccess.getFirmakey(), true);
								System.out.println("LISTA CLIENTI OK trimisi spre server "+ic.getClients().size());
								cloudImported = true;
								OnlineResponseImportDesktop resp = OnlineOperations.importDesktopEntity(ic, PathToEntities.clientPath);
								if (resp != null)
								{
								    lastImportName = resp.getLastName();
								    Messages.showInfo(this, resp.getMessage(), "Import fisier excel");
								}
								else
								    Messages.showInfo(this, "Eroare import fisier.", "Import fisier excel");
							}
							else if ("articole".equals(tableName)) 
							{
								ImportProducts ip = EntityFromObject.buildImportProductsFromRows(list, "server", DBAccess.getFirmakey(), true);
								cloudImported = true;
								OnlineResponseImportDesktop resp = OnlineOperations.importDesktopEntity(ip, PathToEntities.productPath);
								if (resp != null)
								{
								    lastImportName = resp.getLastName();
								    Messages.showInfo(this, resp.getMessage(), "Import fisier excel");
								}
								else
								    Messages.showInfo(this, "Eroare import fisier.", "Import fisier excel");
							}
						}
					} 
					else
						Messages.showInfo(this, "Au fost modificate/suprascrise " + im.getCountRowsUpdated()
								+ " inregistrari si au fost adaugate "
								+ im.getCountRowsAdded() + " inregistrari.","Import fisier excel");
					ArrayList<Import.ImportError> listaErori = im.getListaErori();
					// Row errors open an error dialog; its boolean argument is true for at most 50
					// errors and false for more. The same 50 limit applies to the clients whose
					// fiscal code looks invalid.
					if(listaErori.isEmpty() == false && listaErori.size() <=50) 
					{
						JDialogEroareImport jdEI = new JDialogEroareImport(this, true, buildImportErrorMessages(listaErori), 
								im.getListaErori(), t, true);
						jdEI.setVisible(true);
					}
					else if(listaErori.isEmpty() == false && listaErori.size() > 50)
					{
						JDialogEroareImport jdEI = new JDialogEroareImport(this, true, buildImportErrorMessages(listaErori), 
								im.getListaErori(), t, false);
						jdEI.setVisible(true);	
					}
					LinkedHashMap<Integer, Client> mapClienti = im.getListaClientiNeimportati();
					if(mapClienti.isEmpty() == false && mapClienti.size() <= 50)
					{
						JDialogEroareImport jdEI = new JDialogEroareImport(this, true, 
								"In fisierul pe care incercati sa-l importati exista clienti a caror cif nu pare a fi valid!", 
								mapClienti, t, true, cloudMode);
						jdEI.setVisible(true);
					}else if(mapClienti.isEmpty() == false && mapClienti.size() > 50)
					{
						JDialogEroareImport jdEI = new JDialogEroareImport(this, true, 
								"In fisierul pe care incercati sa-l importati exista clienti a caror cif nu pare a fi valid!", 
								mapClienti, t, false, cloudMode);
						jdEI.setVisible(true);
					}
						// The table itself is a Runnable, so after any local insert it is queued
						// to run on the event thread.
						if (im.getCountRowsAdded() > 0)
							SwingUtilities.invokeLater(table);
					} else {
						Messages.showError(this, "In fisierul pe care incercati sa-l importati exista o coloana pentru cod produs, dar dvs nu folositi aceasta facilitate.\n"+
									"Va rugam creati fisierul pe baza modelului descarcat pentru a realiza un import cu succes.", "Atentie");
						return;
	
					}
				}catch(IOException e){
					// An unreadable file gets a file error. Other exceptions show their message,
					// or a generic text when the message is empty, unless SBExceptionManager
					// handles them as connection errors.
					Messages.showError(this,"Va rugam sa alegeti un fisier excel valid!","Eroare import fisier");
				} catch (Exception e) {
					e.printStackTrace();
					m = e.getMessage();
					if(m == null || m.isEmpty())
						m = "Fisierul nu este valid!";
					if(!SBExceptionManager.handleConnectionException(e)) {
						Messages.showError(this, m, "Eroare import fisier");
					}
				}
			
		} finally {
			this.importing = false;
			setCursor(null);
			tableModel.loadDataAsync();
		}
	}	
	
	/**
	 * Looks up the id of the first row with the given name, excluding rows marked deleted.
	 */
	public int findIdByName(String denumire, String whereClause) 
	{
		int r;
		// The name is matched with = ignoring case, so % or _ in it are matched literally.
		// whereClause must be empty or start with " and ". Returns -1 when nothing matches or the
		// query fails.
		try {
			ResultSet rs = DBAccess.selectRows("select " + tableModel.getIdName() + " from " + tableModel.getTableName()
					+ " where denumire = " + Common.quoteSql(denumire) + " collate nocase" + whereClause + " and deleted!='y' limit 1");
			if (rs.next() == false) {
				rs.close();
				return -1;
			}
			r = rs.getInt(tableModel.getIdName());
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
		return r;
	}
	
	public String[] getColumns() 
	{
		return tableModel.getDBColumnNames();
	}
	
	/**
	 * Finds a VAT rate by its text: an exact match of the lowercased display text, a substring of
	 * it when the input has at least 3 characters, or an exact match of the percentage string. The
	 * percentage comes from BigDecimal.toString, so "19" does not match a rate stored as 19.00.
	 * The first matching rate in array order wins; returns null when none matches.
	 */
	public CotaTva findTvaRateByName(String s) 
	{
		for (int i = 0; i < tvaRates.length; i++) {
			String dc = tvaRates[i].toString().toLowerCase();
			String pc = (tvaRates[i].getProcent() + "");
			s = s.toLowerCase();
			if (dc.equals(s) || ((dc.contains(s)) && s.length() >= 3)
					|| pc.equals(s))
				return tvaRates[i];
		}
		return null;
	}

	public CotaTva findTvaRateByPercent(BigDecimal p)
	{
		// A zero percent prefers an exempt rate (name starting "Scutit") over other zero rates. compareTo
		// treats 19 and 19.00 as equal.
		if (p.compareTo(BigDecimal.ZERO)==0)
		{
			for (int i = 0; i < tvaRates.length; i++) {
				if (tvaRates[i].getProcent().compareTo(p)==0 &&
				    tvaRates[i].getDenumire().toLowerCase().startsWith("scutit"))
					return tvaRates[i];
			}
		}
		for (int i = 0; i < tvaRates.length; i++) {
			BigDecimal prc = tvaRates[i].getProcent();
			if (prc.compareTo(p)==0)
				return tvaRates[i];
		}
		return null;
	}
	
	/**
	 * Same matching as findTvaRateByName without the percentage test: "eur" can match a currency
	 * whose text contains it, while the 2-letter "eu" matches only a currency whose whole text is
	 * "eu".
	 */
	public Moneda findCurrency(String s) {
		for (int i = 0; i < currencies.length; i++) {
			String dc = currencies[i].toString().toLowerCase();
			s = s.toLowerCase();
			if (dc.equals(s) || ((dc.contains(s)) && s.length() >= 3))
				return currencies[i];
		}
		return null;
	}
	
	/**
	 * Returns the data index of the row with this record id, or -1.
	 */
	public int getIndex(int id) 
	{
		return tableModel.getIndex(id);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
		if(JDialogNomenclator.this.container == null)
			return;
		if ("tableBusyLoading".equals(evt.getPropertyName()))
		{
		    // The boolean form of firePropertyChange boxes with Boolean.valueOf, so these identity
		    // checks against Boolean.TRUE and Boolean.FALSE match the values sent by
		    // NomencTable.tableChanged.
		    if ( Boolean.FALSE == evt.getOldValue() &&
			     Boolean.TRUE == evt.getNewValue())
		    {
		    	this.busyPanel.setVisible(true);
		    	this.tablePanel.setVisible(false);
		    	this.table.getTableHeader().setVisible(false);
		    }
		    else if ( Boolean.TRUE == evt.getOldValue() &&
				      Boolean.FALSE == evt.getNewValue())
		    {
		    	this.busyPanel.setVisible(false);
		    	this.tablePanel.setVisible(true);
		    	this.table.getTableHeader().setVisible(true);
		    	// When loading ends, the row count decides between the results view and the
		    	// no-results panel.
		    	setResultsVisible(getRowCount() > 0);
		    }
		    
		}
	}

	public int getRowCount()
	{
		return tableModel.getRowCount();
	}
	
	/**
	 * Does nothing until setupTable has stored both panels. With no rows it shows the no-results
	 * panel, hides the table panel's components and keeps the header visible; resultsPanel itself
	 * is shown only in the true branch.
	 */
	public void setResultsVisible(boolean areResults)
	{
		if (resultsPanel == null || noResultsPanel == null)
			return;
		if (areResults)
		{
			resultsPanel.setVisible(true);
			noResultsPanel.setVisible(false);
			tablePanel.setComponentsVisible(true);
	        container.revalidate();
		}
		else
		{
			noResultsPanel.setVisible(true);
			tablePanel.setComponentsVisible(false);
			container.repaint();
			container.revalidate();
			table.getTableHeader().setVisible(true);
		}
	}
	
	/**
	 * Soft-deletes every row, always taking data row 0. The count is read once at the start
	 * because each deleteRecord removes a row and reloads the model.
	 */
	void refreshRows()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) 
		{
			deleteRecord(getRowId(getRow(0)), 0);
		}
		setCursor(null);
	}
	
	/**
	 * Builds two HTML messages. The first names the columns that have errors, without repeats and
	 * joined with "/", for example "coloanele Pret/Cod". The second adds one hint per known column
	 * (Pret, Moneda, Cu TVA, Cota TVA, Cod) the first time it is seen. The errors must name at
	 * least one column, otherwise substring gets -1 and throws.
	 */
	private String[] buildImportErrorMessages(ArrayList<Import.ImportError> lista)
	{
		String[] messages = new String[]{"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">",
										 "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"};
		ArrayList<String> coloane = new ArrayList<String>();
		for(Import.ImportError ie : lista) 
		{
			for (String col: ie.getColoanaEroare())
				{
					if(!coloane.contains(col)) 
					{
						coloane.add(col);
						if (col.equalsIgnoreCase("Pret"))
							messages[1] += "&#x25BA In coloana 'Pret' introduceti numai valori numerice.<br>";
						else if(col.equalsIgnoreCase("Moneda"))
							messages[1] += "&#x25BA In coloana 'Moneda' introduceti doar monedele pe care le aveti definite in program.<br>";
						else if(col.equalsIgnoreCase("Cu TVA"))
							messages[1] += "&#x25BA In coloana 'Pretul contine TVA' introduceti doar valorile Da sau Nu.<br>";
						else if(col.equalsIgnoreCase("Cota TVA"))
							messages[1] += "&#x25BA In coloana 'Cota TVA' introduceti numai valori numerice pe care le aveti definite in program ca si cota TVA.<br>";
						else if(col.equalsIgnoreCase("Cod"))
							messages[1] += "&#x25BA In coloana 'Cod' introduceti o valoare care nu a mai fost folosita ca si cod pentru alt produs.<br>";
					}
				}
		}
		String str = "";
		for(String s : coloane) 
			str += s + "/";
		str = str.substring(0, str.length()-1);
		messages[0] += "In fisierul pe care incercati sa-l importati produsele nu au setate valori corecte in " + (coloane.size() > 1 ? "coloanele " : "coloana ") +
			str + "." + 
			" <br>Va rugam sa efectuati modificarile necesare pentru a putea " + "importa cu succes toate produsele.</html>";
		messages[1] += "</html>";
		return messages;
	}
	/**
	 * Test entry point: on the event thread it selects the current firm and opens the clients
	 * dialog as a modal window.
	 */
	public static void main(String[] args) {

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				Common.selectFirma(DBAccess.getFirmakey());
				(new JDialogNomenclatorClienti(null, true))
						.setVisible(true);
			}
		});
	}
}
