/*
 * Shows a report dialog of fiscal receipts, filtered by issue-date range and by whether each
 * receipt is linked to an invoice, on top of the inherited JDialogRaport machinery. The
 * constructor builds the Swing layout, registers the search button and gives setupFilters a
 * PagingModelBonECR. buildQuery turns the widget state into one SQL select. getQueryResult runs
 * that select twice: first as a count of distinct non-zero invoice ids that sets
 * showDocumentColumn, then to fill the paging model. The cell renderer and updateTotals both read
 * that flag, so the invoice button column depends on getQueryResult having run first.
 */
package norsatro.frames.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Factura;
import norsatro.db.beans.User;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelBonECR;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.util.SBSwingUtils;

public class JDialogRaportBonuriECR extends JDialogRaport{
    Date initialDate;
    
    /**
     * Variabile Swing - interfata grafica
     */
    protected JButton resetButton4;
    /**
     * Its items are index 0 "Toate", 1 "Cu factura" and 2 "Fara factura"; buildQuery maps the
     * selected index to an extra WHERE condition.
     */
    protected JComboBox invoiceFilterCombo;
    /**
     * Read only in onSearchClicked, where its state is copied into
     * PagingModelBonECR.showCancelled.
     */
    protected JCheckBox includeCancelledCheck;
    protected JPanel extraFilterPanel;
    protected JLabel toDateLabel;
    protected JLabel fromDateLabel;
    /**
     * Holds the start date picker that configureTable adds; toDatePanel does the same for the end
     * picker.
     */
    protected JPanel fromDatePanel;
    protected JPanel toDatePanel;
    protected JPanel buttonPanel;
    protected JPanel criteriaPanel;
    protected JPanel filterPanel;
    protected JButton searchButton3;
    protected JButton exportButton;
    protected JButton closeButton;
    protected JLabel typeLabel;

    public JDialogRaportBonuriECR(Frame parent, boolean modal) {
        super(parent, modal);
        initialDate = null;

        // buildLayout must come first, because configureTable adds the pickers to fromDatePanel
        // and toDatePanel, which exist only after buildLayout.
        buildLayout();
        
        setJBSearchButton(searchButton3);
        
        // The casts to PagingModelBonECR in getQueryResult, onSearchClicked, updateTotals and the
        // table classes expect pagingModel to be of this type; any other model type throws
        // ClassCastException there.
        setupFilters(null, null, null, new PagingModelBonECR(),null,null);

        extraFilterPanel.setVisible(false);
        noResultsPanel.setLabel("Nu exista niciun bon care sa corespunda criteriilor de cautare!");
        // errorLabel is used here as a legend for the red rows, not to report an error.
        errorLabel.setText("* Bonurile fiscale anulate sunt marcate cu rosu.");
        
        // Placed after buildLayout, whose pack() gives the dialog its size, so the centering
        // relative to the parent uses the real dimensions.
        setLocationRelativeTo(parent);
        
        SBSwingUtils.setupDialog(this);
    }

    @Override
    protected String buildQuery() {
        String whereTip = "";
        String dataInceput, dataSfarsit;

        // Index 0 adds no condition. Index 1 keeps receipts whose joined invoice has an id above
        // 0. Index 2 keeps those where the LEFT JOIN found no invoice, so fact.factura_id is NULL.
        if (invoiceFilterCombo.getSelectedIndex() > 0) {
            if (invoiceFilterCombo.getSelectedIndex() == 1) whereTip = " AND fact.factura_id>0 ";
            else
                whereTip = " AND fact.factura_id IS NULL ";
        }

        dataInceput = "";dataSfarsit = "";
        // If formatting either picker date throws, the catch clears both bounds, so the query then
        // has no date limit at all, even when the start date alone was valid.
        try{
        dataInceput = Common.isoDateFormat.format(startPicker.getDate());
        dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
        }catch(Exception e){
            dataInceput = "";dataSfarsit = "";
        }

        // The query is SQLite (IFNULL, || concatenation, TOTAL). TOTAL returns 0.0 when a receipt
        // has no matching payment, and factura_id falls back to 0, which getQueryResult relies on
        // when it counts invoices with factura_id!=0. The constant 1=1 lets every later condition
        // start with AND.
        String sqlQuery ="select b.bon_id AS id, b.bon_id AS bon_id, " +
                        "b.incasare_id AS incasare_id, b.config_id AS config_id, " +
                        "b.data_emitere AS data_emitere, b.anulata AS anulata, " +
                        "tplati.nume AS tip_plata, incf.incasari_facturi_id AS inc_fact_id, " +
                        "IFNULL(fact.factura_id, 0) AS factura_id, " +
                        "IFNULL(fact.serie||' '||fact.numar, '') AS serienumar, " +
                        "TOTAL(inc.valoare) AS valoare, b.numar AS numar, b.cif_client AS cif_client " +
                        "FROM bonuri AS b " +
                        "LEFT JOIN incasari AS inc " +
                        "ON ( b.incasare_id = inc.incasare_id ) " +
                        "LEFT JOIN incasari_facturi AS incf ON (b.incasare_id = incf.incasare_id) " +
                        "LEFT JOIN facturi AS fact ON (fact.factura_id = incf.factura_id) " +              
                        "LEFT JOIN tipuri_plati_incasari AS tplati ON(b.tip_plata_incasare_id = tplati.tip_plata_incasare_id) " +
                        "WHERE 1=1 ";
             
        
        // conditia se aplica pe tabela de facturi
        if (!whereTip.equals(""))
            sqlQuery += whereTip;

        // date() compares calendar days only. With the end picker on day D, a receipt issued late
        // on day D still passes the <= test. The constant comparisons on both sides are always
        // true and do not change which rows match.
        if (!dataInceput.equals(""))
            sqlQuery += " and 2=2 and date(data_emitere) >= date('" + dataInceput + "') and 3=3 ";

        if (!dataSfarsit.equals(""))
            sqlQuery += " and 22=22 and date(data_emitere) <= date('" + dataSfarsit + "') and 33=33 ";

         
        // Appended after every WHERE condition. It folds the rows the joins produce into one row
        // per receipt, and TOTAL then sums the payment values within each group.
        sqlQuery += " GROUP BY b.bon_id ";
        
        return sqlQuery;
    }

    @Override
    protected void configureTable() {
        // tableName and dateColumn are set before the pickers are created, and the pickers are
        // placed into the panels that buildLayout made.
        table = new BonuriECRRaportTable();
        table.setName("rBonuriECRTable");
        tableName = "bonuri";
        dateColumn = "data_emitere";
        // adauga datepicker-ele
        initDatePickers();
        fromDatePanel.add(startPicker);
        toDatePanel.add(endPicker);

        // incarca combo-ul cu utilizatori
        ArrayList<User> users = User.getUsers();
        // The user list gets "Oricare" inserted at index 0, ahead of every real user.
        DefaultComboBoxModel usersCmbModel = new DefaultComboBoxModel(users.toArray());
        usersCmbModel.insertElementAt("Oricare", 0);
    }

    /**
     * Left empty: losing focus on the client field has no effect in this report.
     */
    @Override
    protected void onClientFocusLost(FocusEvent evt) {
    }

    /**
     * Incarca model-ul cu toate bonurile.
     */
    @Override
    protected void getQueryResult() {
        ResultSet rset = null;
        try {
            query = buildQuery();
            // The test is case-sensitive and buildQuery never emits "order", so results always
            // come newest first by issue date.
            if(query.indexOf("order") < 0){
            query += "  order by data_emitere desc";
            }
            // Wraps the report query as a subquery and counts distinct non-zero invoice ids. For
            // example, two receipts on invoice 7 plus one with none give count 1, so the column is
            // shown; a result with no invoices gives 0, so it is hidden.
            rset = DBAccess.selectRows("select count(distinct(factura_id)) count_types from ("+query+") "
                                                + "where factura_id!=0");
            if(rset.next()){
                if(rset.getInt("count_types") < 1){
                    // nu exista facturi;
                    ((PagingModelBonECR)pagingModel).showDocumentColumn = false;
                }else{
                    ((PagingModelBonECR)pagingModel).showDocumentColumn = true;
                }
            }
            rset.close();
            // The same query runs again to fill the model. The second result set is closed only
            // after loadData, because loadData reads its rows from pagingModel.resultSet.
            rset = DBAccess.selectRows(query);
            pagingModel.resultSet = rset;

            pagingModel.loadData();
            (((SortButtonRenderer) (table.getTableHeader()).getDefaultRenderer())).setDefaultSortedColumn(pagingModel.columnOffset, true);
            table.getTableHeader().repaint();
            rset.close();
       } catch (SQLException ex) {
            ex.printStackTrace();
       } catch (Exception e) {
            e.printStackTrace();
       }
        return;
    }


    /**
     * Update linkul de paginare
     */
    @Override
    protected synchronized void updatePagination() {
        // The base pagination update runs first, then each column gets its preferred width from
        // the model. The width array needs at least one entry per table column.
        super.updatePagination();
        // ajusteaza latimea coloanelor
        PagingModel tableModel = (PagingModel) table.getModel();
        if (tableModel.getPreferredColumnWidths() != null) {
            for (int i = 0; i < table.getColumnCount(); i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(tableModel.getPreferredColumnWidths()[i]);
            }
        }
    }

    /**
     * Table with a sort-button header 30 pixels high. Column reordering is disabled, so view
     * column indexes stay equal to the model indexes that getCellRenderer compares against.
     */
    public class BonuriECRRaportTable extends RaportTable {

        public BonuriECRRaportTable() {
            super();

            setRowSelectionAllowed(true);
            setColumnSelectionAllowed(false);

            JTableHeader nheader = getTableHeader();
            nheader.setDefaultRenderer(new SortButtonRenderer());
            nheader.setPreferredSize(new Dimension(10, 30));

            nheader.setMinimumSize(new Dimension(10, 30));
            nheader.setReorderingAllowed(false);

            setBorder(new LineBorder(Color.BLACK));
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Rows whose column 0 is null are drawn bold, with row 1 getting the multi-line
            // variant. A new renderer object is created on every call.
            if (pagingModel.getValueAt(row, 0) == null) {
                if (row == 1)
                    return new BoldMultiLineCellRenderer(this);
                else
                    return new BoldCellLabel();
            }
            
            // Every column except the last gets ColoredCellLabel, and so does the last when
            // showDocumentColumn is false. For example, with 8 columns and the flag set, columns 0
            // to 6 are colored and column 7 goes to the inherited lookup.
            if(( column < pagingModel.getColumnCount() -1) ||
                    ((column == pagingModel.getColumnCount() -1 ) && 
                    (!((PagingModelBonECR)pagingModel).showDocumentColumn )))
                        return new ColoredCellLabel();

            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Buton pentru vizualizarea facturii
     */
    public class ButtonColumnVizualizareBonuriECR extends ButtonColumn {

        public ButtonColumnVizualizareBonuriECR(SBJTable table, int column, String text, ImageIcon icon) {
            super(table, column,text, icon, 2
                );
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        // The button is hidden on rows whose model returns no document, so it appears only for
        // receipts that have an invoice.
        Boolean isViewable = (((PagingModelBonECR)table.getModel()).getDocument(row) != null );
        
            renderButton.setVisible(isViewable);

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Ends the cell edit started by the button click before the selected row is read.
            fireEditingStopped();

            int current = table.getSelectedRow();
            Factura factura = (Factura) ((PagingModelBonECR) table.getModel()).getDocument(current);

            if (factura == null)
                return;

            ReportGenerator reportGenerator = new ReportGenerator(factura); 

            reportGenerator.showPreview();
        }
    }

    /**
     * Fields are created first, then placed by GridBag. The criteria panel has labels in column 0
     * and inputs in column 1 over rows 0 to 3. Inside filterPanel, the criteria panel sits in row
     * 0 and the hidden extra panel in row 1; the button row sits below filterPanel in the content
     * pane.
     */
    private void buildLayout() {
        filterPanel = new JPanel();
        criteriaPanel = new JPanel();
        fromDateLabel = new JLabel();
        toDateLabel = new JLabel();
        fromDatePanel = new JPanel();
        toDatePanel = new JPanel();
        typeLabel = new JLabel();
        invoiceFilterCombo = new JComboBox();
        includeCancelledCheck = new JCheckBox();
        extraFilterPanel = new JPanel();
        buttonPanel = new JPanel();
        searchButton3 = new JButton();
        resetButton4 = new JButton();
        exportButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Raport bonuri");
        getContentPane().setLayout(new GridBagLayout());

        filterPanel.setBorder(BorderFactory.createTitledBorder("Filtrare"));
        filterPanel.setLayout(new GridBagLayout());

        criteriaPanel.setLayout(new GridBagLayout());

        fromDateLabel.setText("De la data");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2,3,2,3);
        criteriaPanel.add(fromDateLabel, gridBagConstraints);

        toDateLabel.setText("Pana la data");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2,3,2,3);
        criteriaPanel.add(toDateLabel, gridBagConstraints);

        
        fromDatePanel.setMinimumSize(new Dimension(80,20));
        fromDatePanel.setName("tfDataInceput");
        fromDatePanel.setPreferredSize(new Dimension(180,20));
        // The LINE_AXIS box layout lets the single picker added later fill the 180-pixel row.
        fromDatePanel.setLayout(new BoxLayout(fromDatePanel, BoxLayout.LINE_AXIS));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2,3,2,3);
        criteriaPanel.add(fromDatePanel, gridBagConstraints);

        toDatePanel.setMinimumSize(new Dimension(80,20));
        toDatePanel.setName("tfDataSfarsit");
        toDatePanel.setPreferredSize(new Dimension(180,20));
        toDatePanel.setLayout(new BoxLayout(toDatePanel, BoxLayout.LINE_AXIS));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2,3,2,3);
        criteriaPanel.add(toDatePanel, gridBagConstraints);

        typeLabel.setText("Tip");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2,3,2,3);
        criteriaPanel.add(typeLabel, gridBagConstraints);

        invoiceFilterCombo.setForeground(new Color(0, 102, 255));
        invoiceFilterCombo.setModel(new DefaultComboBoxModel(new String[] {"Toate", "Cu factura", "Fara factura"}));
        invoiceFilterCombo.setName("cbCauta");
        invoiceFilterCombo.setPreferredSize(new Dimension(180,20));


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2,3,2,3);
        criteriaPanel.add(invoiceFilterCombo, gridBagConstraints);

        // Starts selected, so the first search sets showCancelled to true unless the user clears
        // it.
        includeCancelledCheck.setSelected(true);
        includeCancelledCheck.setText("Totalul include bonurile anulate");
        includeCancelledCheck.setName("chkTotal");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2,3,2,3);
        criteriaPanel.add(includeCancelledCheck, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 2;
        gridBagConstraints.insets = new Insets(0,0,20,0);
        filterPanel.add(criteriaPanel, gridBagConstraints);

        extraFilterPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        filterPanel.add(extraFilterPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        getContentPane().add(filterPanel, gridBagConstraints);


        searchButton3.setText("Filtreaza");
        searchButton3.setName("bCauta");
        Common.setupSearchButton(searchButton3);
        searchButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSearchClicked(evt);
            }
        });

        buttonPanel.add(searchButton3);

        resetButton4.setText("Reseteaza filtru");
        resetButton4.setName("bReset");
        // The icon path is relative to the working directory; if the file isn't there, ImageIcon
        // shows no image and throws nothing.
        resetButton4.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png"));
        resetButton4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onResetFilter(evt);
            }
        });

        buttonPanel.add(resetButton4);

        exportButton.setText("Export");
        exportButton.setName("bExport");
        exportButton.setIcon(new ImageIcon("./images/buttons/excel.gif"));
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exportReport(evt);
            }
        });

        buttonPanel.add(exportButton);

        closeButton.setText("Iesire");
        closeButton.setName("bClose");
        closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.add(closeButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        getContentPane().add(buttonPanel, gridBagConstraints);
 
        pack();
    }

    private void exportReport(ActionEvent evt) {
        exportToExcel("Raport jurnal bonuri ","Raport jurnal bonuri");
    }

    /** Closes the dialog */
    private void closeDialog(ActionEvent evt) {
        dispose();
    }

    private void onSearchClicked(ActionEvent evt) {
        // showCancelled is set to the checkbox state before initialLoad, so the reload sees the
        // current choice; the header sort is reset only after the reload.
        if (includeCancelledCheck.isSelected())
            ((PagingModelBonECR)pagingModel).showCancelled = true;
        else
            ((PagingModelBonECR)pagingModel).showCancelled = false;

        initialLoad();
        
        headerListener.resetSort();
    }

    /**
     * Reseteaza filtrele
     *
     * @param evt
     */
    private void onResetFilter(ActionEvent evt) {
        // reset componentele 
        Common.clearPanel(filterPanel);
        Common.clearPanel(buttonPanel);

        // Reset puts the start picker back to the start date chosen by initDatePickers and the end
        // picker to the current date.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime( startDate );

        try {
            
            // The start picker gets a Date taken from the GregorianCalendar, not the startDate
            // object itself. A vetoed change is only printed.
            startPicker.setDate( gc.getTime() );
            endPicker.setDate( new Date() );

        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void updateTotals() {
        // showDocumentColumn comes from the last getQueryResult, so this must run after it. The
        // new ButtonColumnVizualizareBonuriECR for the last column is not stored; whatever it
        // attaches happens in the ButtonColumn constructor.
        if( ((PagingModelBonECR)pagingModel).showDocumentColumn)
        new ButtonColumnVizualizareBonuriECR(
            table, pagingModel.getColumnCount()-1, "", new ImageIcon("./images/buttons/ico_filtrare.png") );
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs on the Swing event thread. It selects the company for DBAccess.getFirmakey() before
        // building the dialog. Because the dialog is modal, setVisible blocks until it is closed.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Common.selectFirma( DBAccess.getFirmakey() );
                
                JDialogRaportBonuriECR dialog = new JDialogRaportBonuriECR(null, true);

                dialog.setVisible(true);
            }
        });
    }
    
}
