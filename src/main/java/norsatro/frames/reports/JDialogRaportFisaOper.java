/*
 * Shows a filterable, paged report of client documents drawn from the facturi, proforme, avize and
 * incasari tables. buildLayout creates the filter widgets and buttons, and configureTable sets up
 * the table, the date pickers and the export button. Pressing the filter button checks that at
 * least one document type is ticked and then calls the inherited initialLoad. getQueryResult runs
 * the SQL text from buildQuery twice: once for counts and currency, once for the rows that feed a
 * PagingModelFisaOper. The renderers style rows whose first column is null and second is not as
 * bold highlighted rows, and show cancelled documents in red. exportToExcel runs the same query
 * into a separate model and writes it to an .xls file.
 */
package norsatro.frames.reports;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.excel.Export;
import norsatro.frames.reports.pm.PagingModelFisaOper;
import norsatro.swingutils.ButtonColumnVizualizareFisaContabilaClient;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.util.SBSwingUtils;

/**
 * Report dialog listing the clients' operations (invoices, proforma invoices, delivery notes and receipts),
 * filtered by client, CIF and date interval and optionally grouped by client.
 */
public class JDialogRaportFisaOper extends JDialogRaport {
    private JButton btnReset;
    private JButton btnFilter;
    private JCheckBox cbAvize;
    private JCheckBox cbFacturi;
    private JCheckBox cbGroupClients;
    private JCheckBox cbIncasari;
    private JCheckBox cbProforme;
    private JPanel panelClientFilter;
    private JPanel panelDocTypes;
    private JLabel lblGroupClients;
    private JLabel lblIncasari;
    private JLabel lblAvize;
    private JLabel lblShowOnly;
    private JPanel panelFromDate;
    private JPanel panelToDate;
    private JPanel panelDates;
    private JPanel panelButtons;
    private JPanel panelFilters;
    private JButton btnExportExcel;
    private JButton btnClose;
    private JLabel lblCif;
    private JLabel lblClientCode;
    private JLabel lblProforme;
    private JLabel lblFromDate;
    private JLabel lblToDate;
    private JLabel lblClientName;
    private JLabel lblFacturi;
    private JTextField tfCif;
    private JTextField tfClientCode;
    /**
     * Autosuggest field for the client name. It is built over table clienti, column denumire,
     * keyed by client_id, and its text feeds the name condition in buildQuery.
     */
    private SBACPanel sbClient;

    /**
     * Creates new form
     */
    public JDialogRaportFisaOper(Frame parent, boolean modal) {
        super(parent, modal);
        // buildLayout has to run first, because every widget used on the next lines, including
        // cbGroupClients, is created there and would otherwise be null.
        buildLayout();
        setJBSearchButton(btnFilter);
        // The paging model reads the grouping checkbox once, here, where it is still at its
        // default of selected. getQueryResult updates the flag before each load.
        setupFilters(sbClient, tfCif, tfClientCode, new PagingModelFisaOper(cbGroupClients.isSelected()), null, null);
        noResultsPanel.setLabel("Nu exista nici un document care sa corespunda criteriilor de cautare!");
        this.setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    @Override
    public String buildQuery() {
        // The query is a UNION of one SELECT per ticked document type. Every SELECT shares the
        // same WHERE text, so the client name, CIF and date conditions apply equally to all types.
        String whereDenumireClient, whereCifClient, dataInceput, dataSfarsit, whereData, tipFactura, s1, s2, s3, selectQuery;
        // Each unused condition becomes a tautology such as 1=1 or 5=5, so the clauses can always
        // be joined with "and" without checking which ones are present.
        String sqlQuery = null, p1, p2, ip1, ip2, ob;

        //add the restrictions for the client name
        if ((sbClient.getText() != null) && !"".equals(sbClient.getText()))
            whereDenumireClient = " A.client_denumire LIKE" + Common.containsPattern(sbClient.getText());
        else whereDenumireClient = "1=1";

        //add the restrictions for the client CIF
        if (tfCif.getText() != null && !"".equals(tfCif.getText()))
            whereCifClient = " A.client_cif LIKE" + Common.containsPattern(tfCif.getText());
        else
            whereCifClient = " 1=1 ";

        // add the restriction for the start and end dates
        try {
            // If either picker has no date or formatting throws, both bounds are cleared below.
            // The date filter is then dropped completely rather than applied on one side only.
            dataInceput = Common.isoDateFormat.format(startPicker.getDate());
            dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
        } catch (Exception e) {
            dataInceput = "";
            dataSfarsit = "";
        }

        // Both bounds are inclusive and compared through date(), so any time of day on the end
        // date still matches.
        if (!"".equals(dataInceput) && !"".equals(dataSfarsit))
            whereData = "2=2 and date(A.data_emiterii) >= date('" + dataInceput + "') AND date(A.data_emiterii) <= date('" + dataSfarsit + "') and 3=3";
        else
            whereData = "5=5";

        // tipFactura is always 1=1 here and only keeps a fixed slot in the WHERE text.
        tipFactura = "1=1";
        s2 = s1 = s3 = selectQuery = null;

        // p1 fixes the column order for the document tables: id, tip_document, client_cif,
        // client_denumire, data_emiterii, serie, numar, client_precizie, valoare_totala, moneda,
        // anulata. That makes 11 columns, and every UNION branch must match them by position.
        p1 = " as tip_document,client_cif,client_denumire,data_emiterii,serie,numar,client_precizie,valoare_totala,moneda,anulata FROM ";
        // Rows with anulata='y' are excluded in every branch, together with the shared client and
        // date conditions.
        p2 = "WHERE  anulata!='y' and " + whereDenumireClient + " and " + whereCifClient + " and " + whereData + " and " + tipFactura + " ";

        // incasari uses different column names, so ip1 renames them to the p1 names. This lets the
        // UNION line up and lets ip2 filter on the same names.
        ip1 = " as tip_document,cif_client as client_cif,denumire_client as client_denumire,data_incasare as data_emiterii,serie,numar,precizie_client as client_precizie,valoare as valoare_totala,moneda,anulata FROM ";
        ip2 = "WHERE  anulata!='y' and " + whereDenumireClient + " and " + whereCifClient + " and " + whereData + " and " + tipFactura + " ";


        // Each branch starts the query when sqlQuery is still null, or appends to it with UNION.
        // The order of the checks only decides the order of the branches, not the result order.
        // UNION also removes duplicate rows across branches.
        if (cbFacturi.isSelected()) {
            s1 = "SELECT A.factura_id id,'Factura' " + p1 + " facturi A " + p2;
            sqlQuery = s1;
        }

        if (cbProforme.isSelected()) {
            s2 = "SELECT A.proforma_id id,'Proforma' " + p1 + " proforme A " + p2;
            if (sqlQuery != null)
                sqlQuery += " UNION " + s2;
            else
                sqlQuery = s2;
        }

        if (cbAvize.isSelected()) {
            s3 = "SELECT A.aviz_id id,'Aviz' " + p1 + " avize A " + p2;
            if (sqlQuery != null)
                sqlQuery += " UNION " + s3;
            else
                sqlQuery = s3;
        }

        // The incasari SELECT is wrapped in a subquery aliased A. The outer WHERE then sees the
        // renamed columns, such as A.client_denumire, and the inner one drops receipts with an
        // empty client_cif.
        if (cbIncasari.isSelected()) {
            s3 = "SELECT * from (SELECT A.incasare_id id,'Incasare' " + ip1 + " incasari A where client_cif!='') A " + ip2;
            if (sqlQuery != null)
                sqlQuery += " UNION " + s3;
            else
                sqlQuery = s3;
        }

        // The ORDER BY comes after the last branch, so it sorts the whole UNION. With grouping on,
        // documents are ordered by CIF and then newest first, which keeps each client's documents
        // together.
        ob = cbGroupClients.isSelected() ? " order by client_cif asc,data_emiterii desc " : " order by data_emiterii desc ";

        selectQuery = sqlQuery + ob;
        return selectQuery;
    }

    @Override
    protected void configureTable() {
        // The table has to exist before the pickers and paging panel are filled in below. Its name
        // is fixed, and the filter buttons get names the same way in buildLayout.
        table = new FisaOperRaportTable();
        table.setName("rFisaOperTable");
        // The same ISO string is bound to both placeholders, limiting the search to dates up to
        // today.
        String today = Common.isoDateFormat.format(new Date());

        // latest invoice or receipt date up to today; the start date defaults to the first day of its month
        Date ds = (Date) DBAccess.queryWithHandler("select max(data) from (select data_emiterii data from facturi where date(data_emiterii) = (select max(date(data_emiterii)) from facturi " +
                "   where anulata!='y' and date(data_emiterii)<=date(?)) UNION select data_incasare data from incasari where date(data_incasare) = (select max(date(data_incasare)) from incasari " +
                "  where anulata!='y' and date(data_incasare)<=date(?)))", new Object[]{today, today}, new ResultSetHandler() {
            // The SQL picks the rows on the latest day up to today in facturi and in incasari,
            // then takes the largest of those values. If no row is found or the value cannot be
            // parsed, today's date is returned, so ds is never null.
            @Override
            public Object handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    try {
                        return Common.isoDateFormat.parse(rs.getString(1));
                    } catch (Exception ex) {
                        // A parse failure, for example from a null max when both tables are empty,
                        // is only printed, and the code falls through to today's date.
                        System.out.println("no date found " + ex.getMessage());
                    }
                }
                return new java.util.Date();
            }
        });

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(ds);
        // Moves the start date back to the first of its month. If the latest document is on the
        // 17th, the "from" picker shows the 1st of that month and the "to" picker shows today.
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);

        startPicker = new SBDatePicker(gc.getTime());
        endPicker = new SBDatePicker(new java.util.Date());
        panelFromDate.add(startPicker);
        panelToDate.add(endPicker);

        Moneda[] monede = Common.getMonede();
        // Index 0 holds "Toate" and index i holds currency i-1. With 3 currencies the array has 4
        // slots.
        Object[] strMonede = new Object[monede.length + 1];
        int i = 0;
        strMonede[i++] = "Toate";
        for (; i < monede.length + 1; i++)
            strMonede[i] = monede[i - 1];

        Serie[] serii = Common.getSerii('f');
        // Built the same way for the series returned for 'f': "Toate" first, then each series
        // shifted up by one index.
        Object[] strSerii = new Object[serii.length + 1];
        int k = 0;
        strSerii[k++] = "Toate";
        for (; k < serii.length + 1; k++)
            strSerii[k] = serii[k - 1];

        // The export button is created in buildLayout but only placed here, in the paging panel
        // provided by the base dialog.
        pagingPanel.add(btnExportExcel);
    }


    @Override
    protected void getQueryResult() {
        ResultSet rset = null;

        try {
            // The grouping flag is read once, so the row count and the model's grouping setting
            // below come from the same checkbox state.
            boolean groupByClients = cbGroupClients.isSelected();
            query = buildQuery();
            // Adds an id ordering only when the query text has no "order" in it at all.
            if (query.indexOf("order") < 0)
                query += "  order by id desc";
            // One aggregate pass over the full query returns the number of distinct currencies, a
            // currency value, the number of documents and the number of distinct clients.
            rset = DBAccess.selectRows("select count(distinct(moneda)) count_types,moneda,count(*) row_count,count(distinct(client_cif)) firme_count from (" + query + ")");

            if (rset.next()) {
                // Set the currency and the total number of records
                if (rset.getInt("count_types") == 1)
                    pagingModel.currency = rset.getString("moneda");
                else
                    pagingModel.currency = "";

                // Grouping adds two rows per client and subtracts one. For example, 10 documents
                // for 3 clients give 10 + 3*2 - 1 = 15 rows. With no documents the result is 0 + 0
                // - 1 = -1, which the next line clamps to 0.
                pagingModel.rowCount =
                        rset.getInt("row_count") + (groupByClients ? rset.getInt("firme_count") * 2 - 1 : 0);
                pagingModel.rowCount = (pagingModel.rowCount > 0 ? pagingModel.rowCount : 0);
                rset.close();
                ((PagingModelFisaOper)pagingModel).setGroupByClients(groupByClients);
            }
            rset.close();

            // The full query runs again to get the rows. loadData has to read them before the
            // result set is closed on the following line.
            rset = DBAccess.selectRows(query);
            pagingModel.resultSet = rset;
            pagingModel.loadData();
            rset.close();

        } catch (java.sql.SQLException ex) {
            // A database error and any other exception get the same warning, and the model keeps
            // whatever it held before.
            ex.printStackTrace();
            Messages.showWarning(this, "Eroare la incarcarea datelor!", "Atentie");
        } catch (Exception e) {
            e.printStackTrace();
            Messages.showWarning(this, "Eroare la incarcarea datelor!", "Atentie");
        }

    }

    @Override
    public void updateTotals() {
        // The preview button column sits on the model's last column, whose renderer
        // getCellRenderer leaves to the base table. The icon path is relative to the working
        // directory.
        ButtonColumnVizualizareFisaContabilaClient buttonColumnVizualizare =
                new ButtonColumnVizualizareFisaContabilaClient(table, pagingModel.getColumnCount() - 1, "", new javax.swing.ImageIcon("./images/buttons/ico_document_preview.png"));
    }


    /**
     * Chooses a renderer for each cell from the current paging model. Column reordering is turned
     * off because the choice depends on column indexes, including the test for the last column.
     */
    public class FisaOperRaportTable extends RaportTable {
        public FisaOperRaportTable() {
            super();
            setRowSelectionAllowed(true);
            setColumnSelectionAllowed(false);

            //set custom table header and cells renderers
            JTableHeader nheader = this.getTableHeader();
            nheader.setDefaultRenderer(new SortButtonRenderer());
            // Preferred and minimum header height are both 30 pixels, so the header stays that
            // tall when the table is resized.
            nheader.setPreferredSize(new Dimension(10, 30));
            nheader.setMinimumSize(new Dimension(10, 30));
            nheader.setReorderingAllowed(false);
            this.setBorder(new LineBorder(Color.BLACK));
        }

        /**
         * Method for returning the right cell renderer for a given table cell
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // A row with a null first column and a non-null second column gets the bold renderer
            // in every column, including the last. A row where both are null is not caught here
            // and falls through to the normal rules. A new renderer is created on every call.
            if (pagingModel.getValueAt(row, 0) == null) {
                if (pagingModel.getValueAt(row, 1) != null) {
                    return new BoldMultiLineCellRenderer(this);
                }
            }

            //add the colored renderer for all columns except the last one
            if (column < this.getColumnCount() - 1) {
                // Every other column gets a new ColoredCellLabel. The last column keeps the base
                // table's renderer.
                return new ColoredCellLabel();
            }

            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Colours a single-line cell from the paging model's row contents. Selection colours win over
     * row colours, but cancelled rows stay red in both cases.
     */
    public class ColoredCellLabel extends CellLabel {
        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c) {
            CellLabel cl = (CellLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,r,c);

            if(isSelected){
                cl.setForeground(table.getSelectionForeground());
                cl.setBackground(table.getSelectionBackground());
            } else{
                // Highlighted rows (first column null, second not) use the odd-row colour, and
                // normal document rows use the even-row colour. A row where both are null keeps
                // the background set by the base renderer.
                if (pagingModel.getValueAt(r, 0) == null) {
                    if (pagingModel.getValueAt(r, 1) != null) {
                        cl.setBackground((Color)UIManager.get("Table.oddRowColor"));
                    }
                } else {
                    cl.setBackground((Color)UIManager.get("Table.evenRowColor"));
                }
            }

            //set the text color red for the canceled documents
            if(pagingModel.isAnulat(r)){
                // This check comes after the selection branch, so red text replaces the selection
                // foreground on cancelled rows.
                cl.setForeground(Color.RED);
            }

            return cl;
        }
    }

    @Override
    public void exportToExcel(String numeRaport, String excelTitle) {
        PagingModelFisaOper pmExport = null;
        try {
            // A separate model is used so the export does not change the paging or rows shown on
            // screen. It is built with the current grouping state.
            pmExport = new PagingModelFisaOper(cbGroupClients.isSelected());

            // buildQuery is called again, so the export uses the filters as they are now, which
            // can differ from those used for the last on-screen load.
            String q = buildQuery();
            pmExport.resultSet = DBAccess.selectRows(q);

            // rowCount here is the plain document count. Unlike getQueryResult, it adds no extra
            // rows for grouping.
            ResultSet rset = DBAccess.selectRows("select count(*) row_count from (" + q + ")");
            if (rset.next()) {
                pmExport.rowCount = rset.getInt("row_count");
            }
            rset.close();

            // The model is marked as exporting before loading, and showAll is called after
            // loading. The result set is closed only once loadData and showAll have used it.
            pmExport.setExporting(true);
            pmExport.loadData();
            pmExport.showAll();
            pmExport.resultSet.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Messages.showWarning(this, "Eroare la generarea exportului!", "Export");
            return;
        }

        Date data = new Date();
        DateFormat zi = new SimpleDateFormat("dd");
        DateFormat luna = new SimpleDateFormat("MM");
        DateFormat an = new SimpleDateFormat("yyyy");

        // The suggested name is the report name followed by day-month-year and .xls. With the
        // prefix from onExport this gives "Raport fisa operatiuni DD-MM-YYYY.xls".
        File file = new File(numeRaport + zi.format(data).toString() + "-" + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls");
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(file);
        // The data is already loaded at this point, so cancelling the save dialog simply discards
        // it.
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;

        file = fc.getSelectedFile();
        // An existing file is overwritten only after the user confirms.
        if (file.exists() && Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") != JOptionPane.YES_OPTION)
            return;

        // The export is built from the loaded model, the chosen file and a 10-point Arial font.
        // The success message follows straight after construction.
        Export export = new Export(pmExport, file, new Font("Arial", Font.PLAIN, 10));
        Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
    }

    /**
     * A multi-line renderer with the same row colours as ColoredCellLabel but no selection branch,
     * so the row background is set even on selected rows.
     */
    public class ColoredMultiLineCellRenderer extends MultiLineCellRenderer {
        public ColoredMultiLineCellRenderer(SBJTable t) {
            super(t);
        }

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                                int r, int c) {
            JTextPane mcr = (JTextPane)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);

            //set the text color red for the canceled documents
            if(pagingModel.isAnulat(r)){
                // Turns the pane's "selected" style red and applies it to the whole text,
                // replacing the existing paragraph attributes because the last argument is true.
                Style style = mcr.getStyle("selected");
                StyleConstants.setForeground(style, Color.RED);
                mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);
            }

            if (pagingModel.getValueAt(r, 0) == null) {
                if (pagingModel.getValueAt(r, 1) != null) {
                    mcr.setBackground((Color) UIManager.get("Table.oddRowColor"));
                }
            } else {
                mcr.setBackground((Color) UIManager.get("Table.evenRowColor"));
            }

            return mcr;
        }
    }

    /**
     * Renders the highlighted rows that getCellRenderer sends here. The text is bold at 12 points,
     * and the same colour rules as ColoredCellLabel apply.
     */
    public class BoldMultiLineCellRenderer extends MultiLineCellRenderer {
        public BoldMultiLineCellRenderer(SBJTable t) {
            super(t);
        }

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                                int r, int c) {

            JTextPane mcr = (JTextPane)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            // getStyle returns the pane's own named style, so the bold and size changes stay on
            // that style for later calls as well.
            Style style = mcr.getStyle("selected");

            StyleConstants.setBold(style, true);
            StyleConstants.setFontSize(style, 12);
            // Applies the bold style from offset 0 to the document length, so every line of a
            // multi-line value is bold.
            mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);

            if(isSelected){
                mcr.setForeground(table.getSelectionForeground());
                mcr.setBackground(table.getSelectionBackground());
            } else{
                if (pagingModel.getValueAt(r, 0) == null) {
                    if (pagingModel.getValueAt(r, 1) != null) {
                        mcr.setBackground((Color) UIManager.get("Table.oddRowColor"));
                    }
                } else {
                    mcr.setBackground((Color) UIManager.get("Table.evenRowColor"));
                }
            }

            return mcr;
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void buildLayout() {
        // Every widget is created before it is configured or placed, and the constructor relies on
        // this when it passes them to setupFilters.
        btnExportExcel = new JButton();
        panelButtons = new JPanel();
        btnFilter = new JButton();
        btnReset = new JButton();
        btnClose = new JButton();
        panelFilters = new JPanel();
        panelClientFilter = new JPanel();
        lblClientCode = new JLabel();
        tfClientCode = new JTextField();
        lblCif = new JLabel();
        tfCif = new JTextField();
        lblClientName = new JLabel();
        lblGroupClients = new JLabel();
        cbGroupClients = new JCheckBox();
        // The constructor arguments name the table, the display column and the id column that the
        // suggestions are read from.
        sbClient = new SBACPanel("clienti","denumire","client_id");
        panelDates = new JPanel();
        lblFromDate = new JLabel();
        panelFromDate = new JPanel();
        lblToDate = new JLabel();
        panelToDate = new JPanel();
        panelDocTypes = new JPanel();
        lblFacturi = new JLabel();
        lblProforme = new JLabel();
        lblIncasari = new JLabel();
        cbFacturi = new JCheckBox();
        cbAvize = new JCheckBox();
        cbProforme = new JCheckBox();
        lblAvize = new JLabel();
        cbIncasari = new JCheckBox();
        lblShowOnly = new JLabel();

        btnExportExcel.setText("Export Excel");
        btnExportExcel.setIcon(new ImageIcon("./images/buttons/excel.gif"));
        btnExportExcel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onExport(evt);
            }
        });

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Raport fisa operatiuni");
        // The dialog is always modal, whatever flag the constructor received, because this runs
        // after super(parent, modal).
        setModal(true);
        getContentPane().setLayout(new GridBagLayout());

        btnFilter.setText("Filtreaza");
        btnFilter.setName("bCauta");
        Common.setupSearchButton(btnFilter);
        btnFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onFilter(evt);
            }
        });

        panelButtons.add(btnFilter);

        btnReset.setText("Reseteaza filtru");
        btnReset.setName("bReset");
        btnReset.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png"));
        btnReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onReset(evt);
            }
        });

        panelButtons.add(btnReset);

        btnClose.setText("Iesire");
        btnClose.setName("bClose");
        btnClose.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onClose(evt);
            }
        });

        panelButtons.add(btnClose);

        // Content pane layout: the filters panel goes in the first slot and the button row below
        // it at gridy 1, anchored to the top.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(panelButtons, gridBagConstraints);

        panelFilters.setBorder(BorderFactory.createTitledBorder("Filtrare operatiuni clienti"));
        panelFilters.setLayout(new GridBagLayout());

        panelClientFilter.setLayout(new GridBagLayout());

        // In the client filter panel the rows are, from top to bottom: client name, CIF, client
        // code and the grouping checkbox.
        lblClientCode.setText("Cod client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(lblClientCode, gridBagConstraints);

        tfClientCode.setHorizontalAlignment(JTextField.LEFT);
        tfClientCode.setName("tfCodClient");
        tfClientCode.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(tfClientCode, gridBagConstraints);

        lblCif.setText("CIF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(lblCif, gridBagConstraints);

        tfCif.setHorizontalAlignment(JTextField.LEFT);
        tfCif.setName("tfCif");
        tfCif.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(tfCif, gridBagConstraints);

        lblClientName.setText("Denumire client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(lblClientName, gridBagConstraints);

        lblGroupClients.setText("Grupeaza clientii");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(lblGroupClients, gridBagConstraints);

        // Grouping and all four document types start selected, so the first search covers every
        // type, grouped by client.
        cbGroupClients.setSelected(true);
        cbGroupClients.setName("cbGrupClients");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(cbGroupClients, gridBagConstraints);

        sbClient.setName("sbClient");
        sbClient.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelClientFilter.add(sbClient, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        panelFilters.add(panelClientFilter, gridBagConstraints);

        panelClientFilter.getAccessibleContext().setAccessibleParent(this);
        panelDates.setLayout(new GridBagLayout());
        // The date pickers are added to panelFromDate and panelToDate only later, in
        // configureTable. Here the panels only get a size and a horizontal BoxLayout.
        lblFromDate.setText("De la data");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 5);
        panelDates.add(lblFromDate, gridBagConstraints);

        panelFromDate.setMinimumSize(new Dimension(80, 20));
        panelFromDate.setName("tfDataInceput");
        panelFromDate.setPreferredSize(new Dimension(150, 20));
        panelFromDate.setLayout(new BoxLayout(panelFromDate, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 5, 4, 0);
        panelDates.add(panelFromDate, gridBagConstraints);

        lblToDate.setText("Pana la data");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 5);
        panelDates.add(lblToDate, gridBagConstraints);

        panelToDate.setMinimumSize(new Dimension(80, 20));
        panelToDate.setName("tfDataSfarsit");
        panelToDate.setPreferredSize(new Dimension(150, 20));
        panelToDate.setLayout(new BoxLayout(panelToDate, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 5, 4, 0);
        panelDates.add(panelToDate, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        panelFilters.add(panelDates, gridBagConstraints);

        panelDocTypes.setLayout(new GridBagLayout());

        // In the document-type panel, labels go in column 0 and checkboxes in column 1, one row
        // per type: facturi, proforme, avize, incasari.
        lblFacturi.setText("Facturi");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(lblFacturi, gridBagConstraints);

        lblProforme.setText("Proforme");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(lblProforme, gridBagConstraints);

        lblIncasari.setText("Incasari");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(lblIncasari, gridBagConstraints);

        lblIncasari.getAccessibleContext().setAccessibleName("jlblSeria");
        cbFacturi.setSelected(true);
        cbFacturi.setName("chkFacturi");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(cbFacturi, gridBagConstraints);

        cbAvize.setSelected(true);
        cbAvize.setName("chkAvize");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(cbAvize, gridBagConstraints);

        cbProforme.setSelected(true);
        cbProforme.setName("chkProforme");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(cbProforme, gridBagConstraints);

        lblAvize.setText("Avize");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(lblAvize, gridBagConstraints);

        cbIncasari.setSelected(true);
        cbIncasari.setName("chkINcasari");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(cbIncasari, gridBagConstraints);

        lblShowOnly.setText("Afiseaza doar:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelDocTypes.add(lblShowOnly, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        panelFilters.add(panelDocTypes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        getContentPane().add(panelFilters, gridBagConstraints);

        // pack sizes the dialog only after every panel has been added.
        pack();
    }

    /**
     * Action listener for the close button, disposes the current dialog
     */
    private void onClose(ActionEvent evt) {
        // dispose closes the dialog, as set by DISPOSE_ON_CLOSE.
        this.dispose();
    }

    /**
     * Action listener for the export button, will export the content of the table to an excel file
     */
    private void onExport(ActionEvent evt) {
        // The text passed here becomes the file name prefix in exportToExcel, and the title
        // argument is left empty.
        exportToExcel("Raport fisa operatiuni ", "");
    }

    /**
     * Action listener for the event of pressing the filter button
     *
     * @param evt The event being fired when the button is pressed
     */
    private void onFilter(ActionEvent evt) {
        // At least one type has to be ticked because buildQuery only builds SELECT branches for
        // ticked types. Without this check there would be nothing to join and no query.
        if (!cbFacturi.isSelected() && !cbAvize.isSelected() && !cbProforme.isSelected() && !cbIncasari.isSelected()) {
            Messages.showWarning(this, "Trebuie sa alegeti cel putin un tip de document!", "Atentie");
            return;
        }
        // The loading itself is done by the inherited initialLoad.
        initialLoad();
    }

    /**
     * Action listener for the event of pressing the reset filter button
     *
     * @param evt The action event that fired this action
     */
    private void onReset(ActionEvent evt) {
        // Common.clearPanel acts on every widget inside panelFilters, including the client, CIF,
        // date and type panels.
        Common.clearPanel(panelFilters);
        // Focus is asked for on the client field and then on the reset button, so it ends on the
        // button.
        sbClient.requestFocus();
        btnReset.requestFocus();
    }

    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Selects a company by the name "de test" before the dialog builds its queries,
                // then opens the dialog with no parent on the event dispatch thread.
                Common.selectFirma("de test");
                new JDialogRaportFisaOper(null, true).setVisible(true);
            }
        });
    }


}
