/*
 * Shows a dialog that lists rows of the jurnal table, filtered by operation, document type,
 * document text, date range, user and IP address, and lets the user open a preview of the document
 * behind a row. The constructor builds the widgets first and then passes the document field, the
 * user combo and a PagingModelJurnal to the base class through setupFilters. configureTable
 * creates the table, the date pickers and the user list. getQueryResult turns the filters into SQL
 * through buildQuery, loads the rows into the paging model and marks the default sort column.
 * updateTotals attaches a preview button to the last column. The mouse listener and the Ctrl+C
 * action share selectedRow and selectedColumn, so a copy takes the cell that was last pressed.
 */
package norsatro.frames.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.User;
import norsatro.frames.reports.pm.PagingModelJurnal;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.util.SBSwingUtils;

public class JDialogRaportJurnal extends JDialogRaport {
	/**
	 * HTML tooltip for the help button beside the IP field. configureTable assigns it, and
	 * showTooltip displays it as soon as the button is clicked.
	 */
	private static final String ipFilterHint = "<html><div style=\"font-family:Tahoma;font-size:11;\">"
		+"Pentru a vedea doar operatiunile efectuate de pe un <strong>Anumit calculator</strong>, completati <strong>Adresa IP</strong> a acestuia.</div></html>";
    /** Creates new form JDialogRaportJurnal */
    public JDialogRaportJurnal(java.awt.Frame parent, boolean modal) {
    	// buildLayout runs before setupFilters because documentField, userCombo and userLabel stay
    	// null until it creates them. configureTable also uses helpButton, userCombo and the date
    	// panels, so it can only work after buildLayout.
    	super(parent,modal);
    	buildLayout();
    	setJBSearchButton(filterButton);
    	setupFilters(null, null, documentField, new PagingModelJurnal(), userCombo, userLabel);
    	noResultsPanel.setLabel("Nu exista nicio operatiune care sa corespunda criteriilor de cautare!");
    	errorLabel.setText("");
        this.setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }
    
    
    /**
     * Builds the SQL for the jurnal table from the current filters. Each non-empty filter appends
     * an "and" clause after "where 1=1", so clauses can be added in any order. For example,
     * operation "Anulare" and user "admin" with no dates gives "... where 1=1 and descriere like
     * <pattern for 'anulare'> and trim(user) = trim(<quoted 'admin'>)".
     */
    @Override 
    protected String buildQuery(){
    	// Index 0 is the " Toate" entry, so only a real choice adds a filter. The choice is
    	// trimmed and lowercased, and Common.containsPattern returns the text placed after "like".
    	String whereOperatiune = operationCombo.getSelectedIndex()>0 ? operationCombo.getSelectedItem().toString().trim().toLowerCase() : "";
    	// The document type keeps its case, unlike the operation.
    	String whereTipDoc = documentTypeCombo.getSelectedIndex()>0 ? documentTypeCombo.getSelectedItem().toString().trim() : "";
    	String whereDocument = documentField.getText().trim();
    	String whereAdresa = addressField.getText().trim();
    	String dataInceput = "";
		String dataSfarsit = "";
		
		// If formatting either picker's date throws, for example because the picker holds no date
		// or does not exist yet, the catch clears both bounds together. Even when the start date
		// formatted correctly, no date filter is applied.
		try {
			dataInceput = Common.isoDateFormat.format(startPicker.getDate());
			dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
		} catch (Exception E) {
			dataInceput = "";
			dataSfarsit = "";
		}
		// "Oricare" is the entry that configureTable inserts at index 0, and it means no user
		// filter. The two strings must stay identical.
		String whereUser = userCombo.getSelectedItem().toString().equals("Oricare") ?"":userCombo.getSelectedItem().toString();
		
		// Returns operatiune_jurnal_id a second time under the name id, ahead of all the table's
		// columns.
		String sqlQuery = "select operatiune_jurnal_id id,* from jurnal where 1=1 ";
		
		if (!whereOperatiune.equals("")) sqlQuery=sqlQuery+" and descriere like "+Common.containsPattern(whereOperatiune);
		if (!whereTipDoc.equals("")) {
			// "documente casa" is not a stored tip_document value. It expands to an OR over the
			// cash document types, while every other choice matches as a substring.
			if (whereTipDoc.equals("documente casa"))
				sqlQuery=sqlQuery+" and (tip_document like 'dispozitie %' or tip_document like 'bon fiscal' or tip_document like 'bon' or tip_document like 'foaie de depunere' or tip_document like 'ramburs' or tip_document like 'ATM' or tip_document like 'alta plata' or tip_document like 'chitanta')";
			else
				sqlQuery=sqlQuery+" and tip_document like "+Common.containsPattern(whereTipDoc);
		}
		if (!whereDocument.equals("")) sqlQuery=sqlQuery+" and document like "+Common.containsPattern(whereDocument);
		// Both bounds are whole days and both are inclusive, because date(data) drops the time of
		// day, so a row logged late on the end day still matches. The n=n terms are always true
		// and do not change the result.
		if (!dataInceput.equals("")) sqlQuery=sqlQuery+" and 2=2 and date(data) >= date('"+dataInceput+"') and 3=3 ";
		if (!dataSfarsit.equals("")) sqlQuery=sqlQuery+" and 22=22 and date(data) <= date('"+dataSfarsit+"') and 33=33 ";
		// The user is compared exactly after trimming both sides, not by pattern.
		if (!whereUser.equals("")) sqlQuery=sqlQuery+" and trim(user) = trim("+Common.quoteSql(whereUser)+")";
		if (!whereAdresa.equals(""))sqlQuery=sqlQuery+" and adresa_ip like "+Common.containsPattern(whereAdresa);
		return sqlQuery;
    }
    
    
    /**
     * Row and column of the last mouse press on the table, read by the Ctrl+C action. Both stay -1
     * until the first press, and rowAtPoint and columnAtPoint also return -1 for a press outside
     * any cell; in that case the copy does nothing.
     */
    int selectedRow = -1;
    int selectedColumn = -1;
    
    /**
     * Jurnal table that selects whole rows only, draws SortButtonRenderer headers 30 pixels high,
     * blocks column reordering and has a black border.
     */
    public class OperatiuniRaportTable extends RaportTable{
    	public OperatiuniRaportTable(){
    		super();
    		setRowSelectionAllowed(true);
    		setColumnSelectionAllowed(false);
    		
    		JTableHeader nheader = getTableHeader();
    		nheader.setDefaultRenderer(new SortButtonRenderer());
			nheader.setPreferredSize(new Dimension(10, 30));
			nheader.setMinimumSize(new Dimension(10,30));
			nheader.setReorderingAllowed(false);
			setBorder(new LineBorder(Color.BLACK));
    	}
    	/**
    	 * Rows whose first column in pagingModel is null get bold renderers, and row 1 among them
    	 * gets the multi-line variant. The view row index is passed straight to pagingModel, and a
    	 * new renderer is created on every call for such rows.
    	 */
    	@Override
    	public TableCellRenderer getCellRenderer (int row, int column){
			if( pagingModel.getValueAt(row,0)==null )
			{
		        if(row==1) return new BoldMultiLineCellRenderer(this);
				else return new BoldCellLabel();
		    }
			return super.getCellRenderer(row,column);
			
		} 
    
    }
    /**
     * Creates the table, binds Ctrl+C copying, queries the most recent document date to seed the
     * start picker, and fills the user combo with "Oricare" first.
     */
    @Override
    protected void configureTable() {
		table = new OperatiuniRaportTable();
		table.setName("rJurnalTable");
		
		// listener for copy
		
		javax.swing.KeyStroke ks = javax.swing.KeyStroke.getKeyStroke("control C");
		// Copies the toString of the last pressed cell to the system clipboard. It returns quietly
		// if no cell was pressed or the cell value is null.
		table.getActionMap().put("testAction", new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				System.out.println("row: "+selectedRow+" col: "+ selectedColumn);
				if (selectedRow < 0 || selectedColumn < 0 || table.getValueAt(selectedRow, selectedColumn) == null) return;
				java.awt.datatransfer.Clipboard clipboard = 
					getToolkit().getSystemClipboard();
				java.awt.datatransfer.StringSelection content = 
					new java.awt.datatransfer.StringSelection(
						table.getValueAt(selectedRow, selectedColumn).toString()
				);
				clipboard.setContents(content, null);
			}
		});
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Ctrl+C fire while the table or any component
		// inside it has focus.
		table.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, "testAction");
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			// Only a mouse press stores the cell. Moving the selection with the keyboard does not
			// change what Ctrl+C copies.
			public void mousePressed(MouseEvent e) {
				selectedRow = table.rowAtPoint(e.getPoint());
				selectedColumn = table.columnAtPoint(e.getPoint());
				if(e.getButton() == MouseEvent.BUTTON3)	{
				}
				
			}
			public void mouseClicked(MouseEvent e) {
				
			}
				
		});
		
		String today = Common.isoDateFormat.format(new java.util.Date());
		// For invoices (facturi), finds the latest day up to today that has a non-cancelled
		// invoice and takes the timestamps of all invoices on that day. It does the same for
		// incasari and returns the maximum across both tables.
		java.util.Date ds = (java.util.Date) DBAccess.queryWithHandler(
				"select max(data) from (select data_emiterii data from facturi where date(data_emiterii) = (select max(date(data_emiterii)) from facturi " +
				"   where anulata!='y' and date(data_emiterii)<=date(?)) UNION select data_incasare data from incasari where date(data_incasare) = (select max(date(data_incasare)) from incasari "
				+ "  where anulata!='y' and date(data_incasare)<=date(?)))", new Object[] { today,today },
				new ResultSetHandler() {
					@Override
					public Object handle(ResultSet rs) throws SQLException {
						// With no row, or a value that cannot be parsed (including a null max when
						// neither table has a qualifying row), the handler falls back to the
						// current date. It therefore never returns null to ds.
						if (rs.next()) 
						{
							try {
								return Common.isoDateFormat.parse(rs.getString(1));
							} catch (Exception ex) {
								System.out.println("no date found "+ex.getMessage());
							}
						}
						return new java.util.Date();
					}
		}
		);
		
		// The icon path is relative and is resolved against the working directory.
		helpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.jpg"));
		helpButton.setToolTipText(ipFilterHint);
		helpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// the start date defaults to the first day of the month of the last issued document
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(ds);
		// Only the day changes, so the time of day from ds is kept in the start date.
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		
		// The pickers are created here and not in buildLayout. Before this runs they are null, and
		// buildQuery's catch leaves both date bounds off.
		startPicker = new SBDatePicker(gc.getTime());
		endPicker = new SBDatePicker(new java.util.Date());
		startDatePanel.add(startPicker);
		endDatePanel.add(endPicker);
		// Lists only users that appear in the jurnal, with the any-user entry placed ahead of
		// them.
		ArrayList<String> users = User.getUsersFromJurnal();
		
		DefaultComboBoxModel usersCmbModel = new DefaultComboBoxModel(users.toArray());
		usersCmbModel.insertElementAt("Oricare", 0);
		userCombo.setModel(usersCmbModel);
		userCombo.setSelectedIndex(0);
    }
    
    @Override
    protected void onClientFocusLost(java.awt.event.FocusEvent evt){
    
    }
    
    /**
     * This override only attaches the preview button column to the last model column, and each
     * call builds a new ButtonColumnVizualizareOperatiuni. The instance is not kept, so any effect
     * comes from the ButtonColumn constructor.
     */
    @Override
    public void updateTotals(){
    	new ButtonColumnVizualizareOperatiuni(table,pagingModel.getColumnCount()-1,"",new ImageIcon("./images/buttons/ico_document_preview.png"));
    }
    
    /**
     * Runs the filtered query, loads the rows into pagingModel and marks column
     * pagingModel.columnOffset as the default sorted column. Any exception is printed and shown to
     * the user in a message dialog.
     */
    @Override
    protected void getQueryResult() {
    	ResultSet rset=null;
		try{
			
			query=buildQuery();
			// Newest-first ordering is added unless an "order" appears after the last quoted
			// literal, so text inside filter values does not count.
			if(query.lastIndexOf("order")<=query.lastIndexOf('\''))query+="  order by data desc";
			// With no filters the query contains neither a quote nor "order", so both indexes are
			// -1 and the ordering is still appended. With a user filter the closing quote comes
			// last, so the ordering is appended as well.
			rset=DBAccess.selectRows(query);
			// rset is closed right after loadData, so the model cannot read from it afterwards.
			pagingModel.resultSet = rset;
			pagingModel.loadData();
			
			((SortButtonRenderer)table.getTableHeader().getDefaultRenderer()).setDefaultSortedColumn(pagingModel.columnOffset, true);
			table.getTableHeader().repaint();
			rset.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Eroare la incarcarea datelor: " + ex.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Eroare la incarcarea datelor: " + e.getMessage());
		}
    	
    }
    
    
    /**
     * Button column that opens a preview of a row's document, chosen by the row's tip_document.
     * The button is hidden on rows that have no document.
     */
    public class ButtonColumnVizualizareOperatiuni extends ButtonColumn{
    	public ButtonColumnVizualizareOperatiuni(SBJTable table,int col,String text,ImageIcon icon){
    		super(table,col,text,icon,2);
    	}
    	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column){
    		// Visibility is set to true or false on every call because renderButton is reused for
    		// each row it paints.
    		boolean isViewable = ((PagingModelJurnal)table.getModel()).getDocument(row) != null;
    		renderButton.setVisible(isViewable);
    		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	}
    	/**
    	 * Stops editing first, then reads the operation and document of the selected row. The type
    	 * checks are separate ifs, and each returns early when its record is not found. The first
    	 * four compare trimmed text ignoring case, while the payment checks use contains and the
    	 * receipt check uses exact equals.
    	 */
    	public void actionPerformed(ActionEvent e){
    		fireEditingStopped();

			int current = this.table.getSelectedRow();
			OperatiuneJurnal o = ((PagingModelJurnal)this.table.getModel()).getOperatiune(current);
			Object d = ((PagingModelJurnal)this.table.getModel()).getDocument(current);
			if (d==null) return;
			
			if("factura".equalsIgnoreCase(o.getTipDocument().trim())){
				// The document column holds series and number together, matched against
				// serie||numar.
				Factura f = Factura.loadFromQuery("select * from facturi where serie||numar = ?",new Object[]{o.getDocument()});
				if (f==null)return;
				ReportGenerator r = new ReportGenerator(f);
				r.showPreview();

				
			}

			if("aviz".equalsIgnoreCase(o.getTipDocument().trim())){
				norsatro.db.beans.Aviz a = Aviz.load("select * from avize where serie||numar = ?", new Object[]{o.getDocument()});
				if (a == null) return;
				ReportGenerator r = new ReportGenerator(a);
				r.showPreview();

			}
			if("proforma".equalsIgnoreCase(o.getTipDocument().trim())){
				norsatro.db.beans.Proforma p = Proforma.loadByQuery("select * from proforme where serie||numar = ?",new Object[]{o.getDocument()});
				if (p == null) return;
				ReportGenerator r = new ReportGenerator(p);
				r.showPreview();

			}

			// Receipts use showPreview2 instead of showPreview.
			if("chitanta".equalsIgnoreCase(o.getTipDocument().trim())){
				norsatro.db.beans.Incasare c = Incasare.loadIncasare("select * from incasari where serie||numar = ?", new Object[]{o.getDocument()});
				if (c == null) return;
				ReportGenerator r = new ReportGenerator(c);
				r.showPreview2();

			}
			
			// For example, "alta plata" contains "plata" but not "Dispozitie de plata", so it is
			// loaded through DocumentPlati.getDocumentBySerieNumar. An SQLException just ends the
			// action.
			if(o.getTipDocument().contains("plata")){
				try {
					if (o.getTipDocument().contains("Dispozitie de plata")) {
						Operatiune op = null;
						ArrayList<Operatiune> opl = Operatiune.queryOperatiuni("select * from operatiuni_casa where numar_document=? and nume_operatiune like 'Dispozitie de plata'",new Object[]{o.getDocument()});
						// When several cash operations share the number, the first one returned is
						// used.
						if(opl.size()>0) op=opl.get(0);
						if (op == null) return;
						ReportGenerator r = new ReportGenerator(op);
						r.showReport(false);
					} else {
						norsatro.db.beans.DocumentPlati doc = norsatro.db.beans.DocumentPlati
								.getDocumentBySerieNumar(o.getDocument());
						if (doc == null) return;
						ReportGenerator r = new ReportGenerator(doc);
						r.showPaymentDocument(false);
					}
				} catch (SQLException ex) {
					return;
				}
					
			}
			// Matched exactly and case-sensitively, and only cash operations of type 'incasare'
			// are searched.
			if(o.getTipDocument().equals("Dispozitie de incasare")){
				Operatiune op = null;
				ArrayList<Operatiune> opl = Operatiune.queryOperatiuni("select * from operatiuni_casa where numar_document=? and nume_operatiune like 'Dispozitie de incasare' and tip_operatiune = 'incasare'",new Object[]{o.getDocument()});
				if(opl.size()>0) op=opl.get(0);
				if (op == null)return;
				ReportGenerator r = new ReportGenerator(op);
				r.showReport(false);
			}
			
			
		
    	}

    }
   
    
	/**
	 * Creates every widget and places it with GridBagLayout: dates at x=0, operation and type at
	 * x=1, and document, user and IP at x=2 inside the filter panel, with the button panel below.
	 * It does not create the table or the date pickers.
	 */
	private void buildLayout() {
        java.awt.GridBagConstraints gridBagConstraints;

        filterPanel = new javax.swing.JPanel();
        documentFilterPanel = new javax.swing.JPanel();
        operationLabel = new javax.swing.JLabel();
        documentTypeLabel = new javax.swing.JLabel();
        documentTypeCombo = new javax.swing.JComboBox();
        operationCombo = new javax.swing.JComboBox();
        datePanel = new javax.swing.JPanel();
        startDateLabel = new javax.swing.JLabel();
        endDateLabel = new javax.swing.JLabel();
        startDatePanel = new javax.swing.JPanel();
        endDatePanel = new javax.swing.JPanel();
        documentPanel = new javax.swing.JPanel();
        documentLabel = new javax.swing.JLabel();
        documentField = new javax.swing.JTextField();
        addressLabel = new javax.swing.JLabel();
        addressField = new javax.swing.JTextField();
        userLabel = new javax.swing.JLabel();
        userCombo = new javax.swing.JComboBox();
        helpButton = new javax.swing.JButton();
        buttonPanel = new javax.swing.JPanel();
        filterButton = new javax.swing.JButton();
        resetButton9 = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        exitButton3 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Raport operatiuni");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        filterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Filtrare"));
        filterPanel.setLayout(new java.awt.GridBagLayout());

        documentFilterPanel.setLayout(new java.awt.GridBagLayout());

        operationLabel.setText("Operatiune");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentFilterPanel.add(operationLabel, gridBagConstraints);

        documentTypeLabel.setText("Tip document");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentFilterPanel.add(documentTypeLabel, gridBagConstraints);

        documentTypeCombo.setForeground(new java.awt.Color(0, 102, 255));
        // The model set here is replaced by both branches below, so only their lists ever appear.
        documentTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Toate","factura", "proforma", "aviz", "chitanta", "NIR","bon consum","bon transfer", "documente casa" }));
        documentTypeCombo.setName("cbTipDocument");
        documentTypeCombo.setPreferredSize(new java.awt.Dimension(150, 20));
        // When Common.getVersiune parses to 3 or less, the list has "documente casa" and no NIR or
        // bon entries; otherwise it is the reverse. buildQuery's cash-type expansion can only be
        // reached in the first case. A non-numeric value throws NumberFormatException out of
        // buildLayout.
        if(Integer.parseInt(norsatro.Common.getVersiune())<=3)
        	this.documentTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Toate","factura","chitanta", "proforma", "aviz","documente casa" }));
        else 
        	this.documentTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Toate","factura","chitanta", "proforma", "aviz", "NIR","bon consum","bon transfer" }));
        	// Runs after either branch, because the else covers only the setModel line above.
        	gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentFilterPanel.add(documentTypeCombo, gridBagConstraints);

        operationCombo.setForeground(new java.awt.Color(0, 102, 255));
        // The leading space in " Toate" does not matter, because buildQuery tests the index and
        // not the text. The other entries are lowercased before they are matched against
        // descriere.
        operationCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { " Toate", "Emitere", "Editare", "Anulare", "Restaurare", "Stergere" }));
        operationCombo.setName("cbOperatiune");
        operationCombo.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentFilterPanel.add(operationCombo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 2.0;
        filterPanel.add(documentFilterPanel, gridBagConstraints);

        datePanel.setLayout(new java.awt.GridBagLayout());

        startDateLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        datePanel.add(startDateLabel, gridBagConstraints);

        endDateLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        datePanel.add(endDateLabel, gridBagConstraints);

        startDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        startDatePanel.setName("tfDataInceput");
        startDatePanel.setPreferredSize(new java.awt.Dimension(140, 20));
        // BoxLayout panels that receive the SBDatePicker instances added in configureTable.
        startDatePanel.setLayout(new javax.swing.BoxLayout(startDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        datePanel.add(startDatePanel, gridBagConstraints);

        endDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        endDatePanel.setName("tfDataSfarsit");
        endDatePanel.setPreferredSize(new java.awt.Dimension(140, 20));
        endDatePanel.setLayout(new javax.swing.BoxLayout(endDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        datePanel.add(endDatePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        filterPanel.add(datePanel, gridBagConstraints);

        documentPanel.setLayout(new java.awt.GridBagLayout());

        documentLabel.setText("Document");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentPanel.add(documentLabel, gridBagConstraints);

        documentField.setName("tfDocument");
        documentField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentPanel.add(documentField, gridBagConstraints);

        addressLabel.setText("Adresa IP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentPanel.add(addressLabel, gridBagConstraints);

        addressField.setName("tfAdresa");
        addressField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentPanel.add(addressField, gridBagConstraints);

        userLabel.setText("Utilizator");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The user row sits at y=1 between document (y=0) and IP (y=2), so the help button at
        // (2,2) lines up with the IP field.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentPanel.add(userLabel, gridBagConstraints);

        userCombo.setForeground(new java.awt.Color(0, 102, 255));
        userCombo.setName("cbUtilizatori");
        userCombo.setPreferredSize(new java.awt.Dimension(140, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 3);
        documentPanel.add(userCombo, gridBagConstraints);

        helpButton.setBorder(null);
        helpButton.setFocusable(false);
        helpButton.setOpaque(false);
        helpButton.setRequestFocusEnabled(false);
        // A click shows the tooltip at once through showTooltip, without waiting for the hover
        // delay.
        helpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showTooltip(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 20, 7);
        documentPanel.add(helpButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 2.0;
        filterPanel.add(documentPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(filterPanel, gridBagConstraints);

        filterButton.setText("Filtreaza");
        filterButton.setName("bCauta");
        norsatro.Common.setupSearchButton(filterButton);
        filterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyFilter(evt);
            }
        });

        buttonPanel.add(filterButton);

        resetButton9.setText("Reseteaza filtru");
        resetButton9.setName("bReset");
        resetButton9.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_reset_filtru.png"));
        resetButton9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetFilters(evt);
            }
        });

        buttonPanel.add(resetButton9);

        exportButton.setText("Export");
        exportButton.setName("bExport");
        exportButton.setIcon(new javax.swing.ImageIcon("./images/buttons/excel.gif"));
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportJournal(evt);
            }
        });

        buttonPanel.add(exportButton);

        exitButton3.setText("Iesire");
        exitButton3.setName("bClose");
        exitButton3.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close(evt);
            }
        });

        buttonPanel.add(exitButton3);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(buttonPanel, gridBagConstraints);

        pack();
    }
	
	private void exportJournal(java.awt.event.ActionEvent evt){
	    exportToExcel("Raport jurnal operatiuni ", "Raport jurnal operatiuni");
		
	}

	private void close(java.awt.event.ActionEvent evt) {
		this.dispose();
	}

	/**
	 * Reloads through the base initialLoad, then resets the header listener's sort.
	 */
	private void applyFilter(java.awt.event.ActionEvent evt) {
		initialLoad();
		headerListener.resetSort();
	}
	
	/**
	 * Invokes the "postTip" action that Swing's ToolTipManager installs on components with a
	 * tooltip. If no such action exists, the click does nothing.
	 */
	private void showTooltip(java.awt.event.MouseEvent evt){
		JComponent component = (JComponent)evt.getSource();
		Action toolTipAction = component.getActionMap().get("postTip");
		if (toolTipAction != null) {
		    ActionEvent postTip = new ActionEvent(component,
			ActionEvent.ACTION_PERFORMED,
			"");
		    toolTipAction.actionPerformed(postTip);
		}
	}

	/**
	 * Clears both panels through Common.clearPanel and moves focus to the start date panel and
	 * then to the reset button. It does not rerun the query; Filtreaza must be pressed again.
	 */
	private void resetFilters(java.awt.event.ActionEvent evt) {
		Common.clearPanel(filterPanel);
		 Common.clearPanel(buttonPanel);
		 startDatePanel.requestFocus();
		 resetButton9.requestFocus();
	}
	
	
	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// On the event thread, calls Common.selectFirma with DBAccess.getFirmakey() before opening
		// a modal dialog with no parent.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				Common.selectFirma(DBAccess.getFirmakey());
				new JDialogRaportJurnal(null, true).setVisible(true);
				
			}
		});
	}

	// Variables declaration - do not modify

	protected javax.swing.JButton resetButton9;
	/**
	 * Widgets created in buildLayout, which stay null until it runs. The table, the pickers and
	 * pagingModel come from the base class.
	 */
	protected javax.swing.JButton helpButton;
	protected javax.swing.JButton filterButton;
	protected javax.swing.JComboBox operationCombo;
	protected javax.swing.JComboBox documentTypeCombo;
	protected javax.swing.JComboBox userCombo;
	protected javax.swing.JPanel documentFilterPanel;
	protected javax.swing.JLabel userLabel;
	protected javax.swing.JLabel documentTypeLabel;
	protected javax.swing.JLabel documentLabel;
	protected javax.swing.JLabel addressLabel;
	protected javax.swing.JLabel endDateLabel;
	protected javax.swing.JLabel startDateLabel;
	protected javax.swing.JPanel startDatePanel;
	protected javax.swing.JPanel endDatePanel;
	protected javax.swing.JPanel buttonPanel;
	protected javax.swing.JPanel datePanel;
	protected javax.swing.JPanel documentPanel;
	protected javax.swing.JPanel filterPanel;
	protected javax.swing.JTextField addressField;
	protected javax.swing.JTextField documentField;
	protected javax.swing.JButton exportButton;
	protected javax.swing.JButton exitButton3;
	protected javax.swing.JLabel operationLabel;

	
	

}
