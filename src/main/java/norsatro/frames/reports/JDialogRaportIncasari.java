/*
 * Shows a modal report of issued invoices and what has been collected on them, filtered by client,
 * date range, currency, series, number, payment status and days until due. buildLayout creates the
 * filter widgets, then buildQuery turns their current values into one SQL string and pushes the
 * status and due-day settings into the shared PagingModelIncasari. exportToExcel reruns the same
 * query into a separate model for the spreadsheet. IncasariRaportTable picks renderers per cell
 * and handles row actions: opening the invoice, previewing its receipts, or collecting the
 * remaining amount. When a collection is recorded, incasariChanged is set and registered observers
 * are notified as the dialog closes.
 */
package norsatro.frames.reports;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.excel.Export;
import norsatro.frames.JDialogIncaseazaAcum;
import norsatro.frames.reports.pm.PagingModelIncasari;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.ButtonCellIncasari;
import norsatro.swingutils.ButtonColumnVizualizareFacturi;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;

public class JDialogRaportIncasari extends JDialogRaport {

    /**
     * Guard shared by the status combo's popup listener, so that the cancel-and-reopen done in
     * popupMenuWillBecomeVisible runs once per opening instead of recursing.
     */
    boolean popupCanceled = false;
    /**
     * Tooltip delay saved on entering numarField, so it can be restored on exit; it is only
     * overwritten with a positive delay.
     */
    int savedToolTipDelay;
    /**
     * Start date captured after the date pickers are set up, reused by resetFilters to restore the
     * start picker.
     */
    Date defaultDate = null;
    SBObservable observable = new SBObservable();

    /**
     * Set only after the collect-now dialog from performRowAction closes; closeDialog and
     * onWindowClosed notify observers only when it is true.
     */
    boolean incasariChanged = false;

    /**
     * Builds the widgets first, because setJBSearchButton and setupFilters receive components that
     * exist only after buildLayout. The casts to PagingModelIncasari in this class expect the
     * model type passed to setupFilters.
     */
    public JDialogRaportIncasari(Frame parent, boolean modal) {
        super(parent, modal);

        buildLayout();

        setJBSearchButton(filterButton);

        setupFilters(clientSearchPanel, cifField5, codClientField3, new PagingModelIncasari(), monedaComboBox, monedaLabel);

        //set panel warnings
        noResultsPanel.setLabel("Nu exista nicio factura care sa corespunda criteriilor de cautare!");
        errorLabel.setText("* Facturile neincasate a caror scadenta a trecut sunt marcate cu rosu.");

        setLocationRelativeTo(parent);

        // The popup listener works as a three-step cycle. On opening, the box is widened to 260,
        // and a cancel is fired unless this opening is already the reopen. The cancel handler sets
        // popupCanceled and calls showPopup, which enters popupMenuWillBecomeVisible again with
        // the flag set, so the second pass skips the cancel. Both passes end by restoring width
        // 220.
        statusComboBox.addPopupMenuListener(
                new PopupMenuListener() {
                    public void popupMenuCanceled(PopupMenuEvent e) {
                        JComboBox cmb = (JComboBox) e.getSource();
                        popupCanceled = true;
                        cmb.showPopup();
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                        popupCanceled = false;
                    }

                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        JComboBox cmb = (JComboBox) e.getSource();
                        cmb.setSize(260, cmb.getHeight());
                        if (!popupCanceled) {
                            cmb.firePopupMenuCanceled();
                        }
                        popupCanceled = false;
                        cmb.setSize(220, cmb.getHeight());
                    }
                });

        exportButton.setName("bExportaExcel");

        SBSwingUtils.setupDialog(this);
    }

    /**
     * Observers added here receive the value 1 from closeDialog or onWindowClosed after a
     * collection was recorded in this dialog.
     */
    public void addChangeObserver(Observer o) {
        observable.addObserver(o);
    }

    /**
     * Every filter that is left empty becomes an always-true term such as "1=1" or "5=5", so the
     * conditions can always be chained with " and ". Besides returning the SQL, this method has
     * side effects on pagingModel: it sets whether the currency column stays visible, the status
     * index and, when enabled, the due-day count. Those settings therefore follow whatever the
     * widgets held at the last call.
     */
    @Override
    public String buildQuery() {
        String sqlQuery;

        String whereDenumireClient = "";
        String whereCodClient = "";
        String whereCifClient = "";

        if (clientSearchPanel.getText() != null && !"".equals(clientSearchPanel.getText())) {
            whereDenumireClient = " F.client_denumire LIKE " + Common.containsPattern(clientSearchPanel.getText());
        } else {
            whereDenumireClient = "1=1";
        }

        if (cifField5.getText() != null && !"".equals(cifField5.getText())) {
            whereCifClient = " F.client_cif LIKE " + Common.containsPattern(cifField5.getText());
        } else {
            whereCifClient = " 1=1 ";
        }

        if (codClientField3.getText() != null && !"".equals(codClientField3.getText())) {
            whereCodClient = " F.cod_client LIKE " + Common.containsPattern(codClientField3.getText());
        } else {
            whereCodClient = " 1=1 ";
        }

        String dataInceput;
        String dataSfarsit;

        // isoDateFormat.format throws on a null date, so if either picker is empty both strings
        // become "" and no date range is applied.
        try {
            dataInceput = Common.isoDateFormat.format(startPicker.getDate());
            dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
        } catch (Exception e) {
            dataInceput = "";
            dataSfarsit = "";
        }

        String whereData;
        // A non-empty invoice number disables the date range, as the numarField tooltip tells the
        // user; the number alone then narrows the search.
        if (numarField.getText().equals("")) {
            if (!"".equals(dataInceput) && !"".equals(dataSfarsit)) {
                whereData = "2=2 and date(F.data_emiterii) >= date('" + dataInceput + "') AND date(F.data_emiterii) <= date('" + dataSfarsit + "') and 3=3";
            } else {
                whereData = "5=5";
            }
        } else {
            whereData = "5=5";
        }

        // The series and currency combos hold the string "Toate" at index 0 and domain objects
        // after it, so instanceof is what tells "all" apart from a real selection.
        String whereSeria = serieComboBox.getSelectedItem() instanceof Serie ? " F.serie = '" + ((Serie) serieComboBox.getSelectedItem()).getSerie() + "'" : " 1=1 ";

        // Whatever the chosen series, a non-empty list of allowed series ids further restricts
        // F.serie_id; an empty list adds no restriction.
        String seriiFacturi = UserRightsCheck.getSeriesIds('f');
        whereSeria += seriiFacturi.isEmpty() ? "" : " AND F.serie_id IN (" + seriiFacturi + ") ";

        String whereMoneda = monedaComboBox.getSelectedItem() instanceof Moneda ? " F.moneda ='" + ((Moneda) monedaComboBox.getSelectedItem()).getSimbol() + "'" : "  1=1 ";
        pagingModel.setDontHideMoneda(monedaComboBox.getSelectedItem() instanceof Moneda);

        String whereNumar;
        if (numarField.getText() == null || "".equals(numarField.getText())) {
            whereNumar = "1=1";
        } else {
            whereNumar = " F.numar LIKE " + Common.containsPattern(numarField.getText());
        }

        // Without the view right, " 1=2 " makes the whole query return no rows, while the rest of
        // the SQL stays unchanged.
        String whereFactura = UserRightsCheck.canViewDocument(102) ? " 1=1 " : " 1=2 ";

        // Rows with anulata 'y' or tip_factura 's' are always excluded, and grouping by factura_id
        // yields one row per invoice.
        sqlQuery = "select F.*,F.factura_id id from facturi F where anulata!='y' and tip_factura!='s' and " + whereDenumireClient + " and " + whereCifClient + " and " + whereCodClient + " and " + whereData + " and " + whereSeria + " and " + whereNumar + " and " + whereMoneda + " and " + whereFactura + " group by F.factura_id";
        ((PagingModelIncasari) pagingModel).setStatusIncasata(statusComboBox.getSelectedIndex());

        // Unparseable text leaves t at -1. For example, "30" gives 30, while "" or "abc" gives -1.
        // The value reaches the model only while scadentaField is enabled, that is for status
        // indexes 0, 3 and 5; otherwise the model keeps its earlier count.
        int t = -1;
        try {
            t = Integer.parseInt(scadentaField.getText());
        } catch (NumberFormatException e) {
        }
        if (scadentaField.isEnabled()) {
            ((PagingModelIncasari) pagingModel).setZileScadenta(t);
        }

        return sqlQuery;
    }

    @Override
    public void exportToExcel(String numeRaport, String excelTitle) {
        PagingModelIncasari pmExport = new PagingModelIncasari();
        try {
            String q = buildQuery();
            pmExport.resultSet = DBAccess.selectRowsWithParams(q, queryParams);
            // The row count comes from wrapping the same query as a subquery with the same
            // queryParams, so it always matches the loaded result set.
            ResultSet rset = DBAccess.selectRowsWithParams("select count(*) row_count from (" + q + ")", queryParams);
            if (rset.next()) {
                pmExport.rowCount = rset.getInt("row_count");
            }
            rset.close();
            pmExport.currency = pagingModel.currency;
            pmExport.setStatusIncasata(statusComboBox.getSelectedIndex());

            // Unlike buildQuery, the due-day count is passed even when scadentaField is disabled,
            // using -1 when the text is not a number.
            int t = -1;
            try {
                t = Integer.parseInt(scadentaField.getText());
            } catch (NumberFormatException e) {
            }
            pmExport.setZileScadenta(t);

            // Exporting mode is set before loadData, and showAll follows loading, so Export
            // receives every row rather than one page.
            pmExport.setExporting(true);
            pmExport.loadData();
            pmExport.showAll();
        } catch (Exception ex) {
            ex.printStackTrace();
            Messages.showError(this, "Fisierul nu a fost salvat!", "Eroare");
            return;
        }

        try {
            Date data = new Date();
            DateFormat zi = new SimpleDateFormat("dd");
            DateFormat luna = new SimpleDateFormat("MM");
            DateFormat an = new SimpleDateFormat("yyyy");
            // The suggested name is the report name followed by today's date as dd-MM-yyyy and
            // ".xls", for example "Raport incasari " plus the date. The user may change it in the
            // chooser.
            File file = new File(numeRaport + zi.format(data).toString() + "-" + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls");
            JFileChooser fc = new JFileChooser();
            fc.setSelectedFile(file);
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }

            file = fc.getSelectedFile();
            // An existing file is replaced only after confirmation. The success message appears
            // once the Export constructor returns without throwing.
            if (!file.exists() || Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") == JOptionPane.OK_OPTION) {
                Export e = new Export(pmExport, file, new Font("Arial", Font.PLAIN, 10), excelTitle);
                Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
            }
        } catch (Exception e) {
            Messages.showError(this, "Fisierul nu a fost salvat!", "Eroare");
            e.printStackTrace();
        }
    }

    @Override
    protected void configureTable() {
        table = new IncasariRaportTable();
        table.setName("rIncasariTable");

        table.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);

                // performRowAction works on the selected row, not on the clicked point. The first
                // click of a double-click selects that row, so action 0 opens the invoice under
                // the mouse.
                if (e.getClickCount() == 2) {
                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    ((IncasariRaportTable) table).performRowAction(0);
                }
            }
        });

        initDatePickers();
        // The start date is kept here so that resetFilters can bring it back.
        defaultDate = startDate;

        dataInceputPanel.add(startPicker);
        dataSfarsitPanel.add(endPicker);

        // Index 0 is "Toate", and monede[i-1] fills index i. With 3 currencies the array has 4
        // slots, and index 3 holds monede[2].
        Moneda[] monede = Common.getMonede();
        Object[] strMonede = new Object[monede.length + 1];
        strMonede[0] = "Toate";
        for (int i = 1, limit = monede.length + 1; i < limit; i++) {
            strMonede[i] = (Moneda) monede[i - 1];
        }
        monedaComboBox.setModel(new DefaultComboBoxModel(strMonede));

        // Same layout as the currency combo, with the series of type 'f' after "Toate".
        Serie[] serii = Common.getSerii('f');
        Object[] strSerii = new Object[serii.length + 1];
        strSerii[0] = "Toate";
        for (int i = 1, slimit = serii.length + 1; i < slimit; i++) {
            strSerii[i] = (Serie) serii[i - 1];
        }
        serieComboBox.setModel(new DefaultComboBoxModel(strSerii));

        pagingPanel.add(exportButton);

        numarField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                getComponentAt(e.getPoint());
            }

            // The ToolTipManager is shared by the whole application, so the delay is set to 0 only
            // while the mouse is over numarField and restored in mouseExited. Saving only positive
            // delays keeps a 0 left by an earlier entry from being stored as the value to restore.
            public void mouseEntered(MouseEvent e) {
                savedToolTipDelay = (ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance().getInitialDelay() : savedToolTipDelay);
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            public void mouseExited(MouseEvent e) {
                if (savedToolTipDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(savedToolTipDelay);
                }
            }
        });


    }

    @Override
    public void updateTotals() {
        ButtonCellIncasari cellButton = new ButtonCellIncasari(table, pagingModel.getColumnCount() - 1);
    }

    /**
     * Table subclass that chooses renderers per cell and holds the row actions used by the button
     * column and the double-click handler.
     */
    public class IncasariRaportTable extends RaportTable {

        public IncasariRaportTable() {
            super();
        }

        /**
         * Rows at or beyond getPageRowCount are treated as extra rows and drawn bold. For example,
         * with 20 page rows, row index 20 onward is bold. Column 1 and the "Chitanta" and "Data
         * incasarii" columns use multi-line renderers. The last column falls back to the inherited
         * renderer. A new renderer object is created on every call.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (column == 1 && row + 1 > pagingModel.getPageRowCount()) {
                return new BoldMultiLineCellRenderer(this);
            } else if (column == 1) {
                return new ColoredMultiLineCellRenderer(this);
            } else if (getColumnName(column).equals("Chitanta") || getColumnName(column).equals("Data incasarii")) {
                return new ColoredMultiLineCellRenderer(this);
            } else if (row + 1 > pagingModel.getPageRowCount()) {
                return new BoldCellLabel();
            } else if (column < pagingModel.getColumnCount() - 1) {
                return new ColoredCellLabel();
            } else {
                return super.getCellRenderer(row, column);
            }
        }

        /**
         * A row can take a new collection only if all three checks pass: the user has add right
         * 99, the invoice value is not negative, and the rounded remaining amount is above zero.
         * The invoice and its collections are read from the database on each call.
         */
        public boolean isIncaseazaAcumEditable(int row) {
            if (!UserRightsCheck.canAddDocument(99)) {
                return false;
            }

            PagingModelIncasari tm = (PagingModelIncasari) table.getModel();
            Integer id = tm.getId(row);

            Factura factura = Factura.getFactura(id);
            if (factura.getValoare() < 0) {
                //nu se poate! e storno!
                return false;
            }

            //verific daca are rest de incasat 
            factura.setTotalIncasat(Factura.getIncasariFactura(factura.getFactura_id()));
            // remaining = valoare_totala - totalIncasat, rounded HALF_UP to the client's
            // precision. For example, at precision 2 a total of 150 with 149.996 collected leaves
            // about 0.004, which rounds to 0.00 and counts as fully paid.
            BigDecimal restDeIncasat = (new BigDecimal(factura.getValoare_totala())).subtract(new BigDecimal(factura.getTotalIncasat()));
            restDeIncasat = restDeIncasat.setScale(factura.getClient().getPrecizie(), RoundingMode.HALF_UP);
            factura.setRestDeIncasat(restDeIncasat.doubleValue());
            if (factura.getRestDeIncasat() <= 0) {
                //nu e posibil, e platita!
                return false;
            }
            return true;
        }

        /**
         * The button id selects the action: 0 opens the invoice, 1 previews its receipts, 2
         * collects money. The invoice id always comes from the currently selected row.
         */
        public void performRowAction(int buttonId) {
            int current = table.getSelectedRow();
            PagingModelIncasari tm = (((PagingModelIncasari) (table.getModel())));
            Integer id = tm.getId(current);
            switch (buttonId) {
                //vizualizarea facturii asociate
                case 0:
                    ButtonColumnVizualizareFacturi.openInvoiceReport(id);
                    break;

                case 1:
                    // getRealRow converts the selected row before getRecord, whereas getId above
                    // takes the selected row as is. Each receipt of the record gets its own
                    // preview window.
                    ArrayList<Incasare> cl = tm.getRecord(tm.getRealRow(current)).getChitante();
                    java.util.Iterator<Incasare> i = cl.iterator();
                    while (i.hasNext()) {
                        Incasare c = i.next();
                        ReportGenerator r = new ReportGenerator(c);
                        r.showPreview2();
                    }
                    break;

                case 2:
                    // Same checks as isIncaseazaAcumEditable, except that the storno check comes
                    // before the rights check, and each failure shows a message instead of
                    // returning false.
                    Factura factura = Factura.getFactura(id);
                    if (factura.getValoare() < 0) {
                        //nu se poate! e storno!
                        Messages.showWarning(this, "Nu puteti incasa o factura storno.", "Atentie");
                        return;
                    }

                    //verific daca are dreptul de a incasa documente
                    if (!UserRightsCheck.canAddDocument(99)) {
                        Messages.showError(owner, "Nu aveti dreptul de a incasa documente!", "Atentie");
                        return;
                    }

                    //verific daca are rest de incasat 
                    factura.setTotalIncasat(Factura.getIncasariFactura(factura.getFactura_id()));
                    BigDecimal restDeIncasat = (new BigDecimal(factura.getValoare_totala())).subtract(new BigDecimal(factura.getTotalIncasat()));
                    restDeIncasat = restDeIncasat.setScale(factura.getClient().getPrecizie(), RoundingMode.HALF_UP);
                    factura.setRestDeIncasat(restDeIncasat.doubleValue());
                    if (factura.getRestDeIncasat() <= 0) {
                        //nu e posibil, e platita!
                        Messages.showWarning(this, "Factura selectata este incasata in intregime.", "Atentie!");
                        return;
                    }

                    //afisez ecranul cu incasarea
                    JDialogIncaseazaAcum jd = new JDialogIncaseazaAcum(JDialogRaportIncasari.this, true, factura);
                    jd.setVisible(true);

                    Common.startRefreshTimer();
                    initialLoad();

                    incasariChanged = true;
                    break;

            }
        }
    }

    /**
     * Creates and places every widget. The combo contents set here are initial ones;
     * configureTable installs the currency and series lists, and the dialog title is set here as
     * well.
     */
    private void buildLayout() {
        filterButton = new javax.swing.JButton();
        buttonPanel = new javax.swing.JPanel();
        resetButton8 = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        filtersPanel = new javax.swing.JPanel();
        dataFilterPanel = new javax.swing.JPanel();
        dataInceputPanel = new javax.swing.JPanel();
        dataSfarsitPanel = new javax.swing.JPanel();
        dataInceputLabel = new javax.swing.JLabel();
        dataSfarsitLabel = new javax.swing.JLabel();
        monedaLabel = new javax.swing.JLabel();
        monedaComboBox = new javax.swing.JComboBox();
        denumireCifPanel = new javax.swing.JPanel();
        denumireLabel = new javax.swing.JLabel();
        cifLabel = new javax.swing.JLabel();
        codClientLabel = new javax.swing.JLabel();

        clientSearchPanel = new SBACPanel("clienti", "denumire", "client_id", true);

        cifField5 = new javax.swing.JTextField();
        codClientField3 = new javax.swing.JTextField();
        statusFilterPanel = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        statusComboBox = new javax.swing.JComboBox();
        numarLabel = new javax.swing.JLabel();
        numarField = new javax.swing.JTextField();
        serieComboBox = new javax.swing.JComboBox();
        zileLabel = new javax.swing.JLabel();
        scadentaField = new javax.swing.JTextField();
        serieLabel = new javax.swing.JLabel();
        scadentaLabel = new javax.swing.JLabel();

        exportButton.setText("ExportExcel");
        exportButton.setIcon(new javax.swing.ImageIcon("./images/buttons/excel.gif"));
        exportButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportExcel(evt);
            }
        });
        // With DISPOSE_ON_CLOSE the window is disposed when closed from the title bar, and
        // windowClosed then fires onWindowClosed, which notifies observers if a collection was
        // recorded.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Raport incasari");
        setModal(true);
        setName("JDialogRaportIncasari");
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        filterButton.setText("Filtreaza");
        filterButton.setName("bCauta"); // NOI18N
        Common.setupSearchButton(filterButton);

        filterButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyFilter(evt);
            }
        });
        buttonPanel.add(filterButton);

        resetButton8.setText("Reseteaza filtru");
        resetButton8.setName("bReset");
        resetButton8.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_reset_filtru.png"));// NOI18N

        resetButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetFilters(evt);
            }
        });
        buttonPanel.add(resetButton8);

        closeButton.setText("Iesire");
        closeButton.setName("bClose");
        closeButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N

        closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });
        buttonPanel.add(closeButton);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(buttonPanel, gridBagConstraints);

        filtersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Filtrare incasari"));
        filtersPanel.setLayout(new java.awt.GridBagLayout());

        dataFilterPanel.setLayout(new java.awt.GridBagLayout());

        dataInceputPanel.setMinimumSize(new java.awt.Dimension(80, 20));
        dataInceputPanel.setName("tfDataInceput");
        dataInceputPanel.setPreferredSize(new java.awt.Dimension(180, 20));
        dataInceputPanel.setLayout(new javax.swing.BoxLayout(dataInceputPanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dataFilterPanel.add(dataInceputPanel, gridBagConstraints);

        dataSfarsitPanel.setMinimumSize(new java.awt.Dimension(80, 20));
        dataSfarsitPanel.setName("tfDataSfarsit");
        dataSfarsitPanel.setPreferredSize(new java.awt.Dimension(180, 20));
        dataSfarsitPanel.setLayout(new javax.swing.BoxLayout(dataSfarsitPanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dataFilterPanel.add(dataSfarsitPanel, gridBagConstraints);

        dataInceputLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dataFilterPanel.add(dataInceputLabel, gridBagConstraints);

        dataSfarsitLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dataFilterPanel.add(dataSfarsitLabel, gridBagConstraints);

        monedaLabel.setText("Moneda");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dataFilterPanel.add(monedaLabel, gridBagConstraints);

        monedaComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Toate", "RON"}));
        monedaComboBox.setName("cbMoneda");
        monedaComboBox.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dataFilterPanel.add(monedaComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        filtersPanel.add(dataFilterPanel, gridBagConstraints);

        denumireCifPanel.setLayout(new java.awt.GridBagLayout());

        denumireLabel.setText("Denumire");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        denumireCifPanel.add(denumireLabel, gridBagConstraints);

        cifLabel.setText("CIF");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        denumireCifPanel.add(cifLabel, gridBagConstraints);

        codClientLabel.setText("Cod client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        denumireCifPanel.add(codClientLabel, gridBagConstraints);

        clientSearchPanel.setName("sbDenumire");
        clientSearchPanel.setPreferredSize(new java.awt.Dimension(180, 20));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        denumireCifPanel.add(clientSearchPanel, gridBagConstraints);

        cifField5.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        cifField5.setName("tfCif");
        cifField5.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        denumireCifPanel.add(cifField5, gridBagConstraints);

        codClientField3.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        codClientField3.setName("tfCodClient");
        codClientField3.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        denumireCifPanel.add(codClientField3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        filtersPanel.add(denumireCifPanel, gridBagConstraints);

        denumireCifPanel.getAccessibleContext().setAccessibleParent(this);

        statusFilterPanel.setLayout(new java.awt.GridBagLayout());

        statusLabel.setText("Alegeti facturile care sunt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        statusFilterPanel.add(statusLabel, gridBagConstraints);

        // The order of these entries is part of the contract: index 0 to 5 is what
        // setStatusIncasata receives, and what exportExcel and updateScadentaState switch on.
        // Reordering them changes the meaning of the filter.
        statusComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Neincasate", "Incasate", "Neincasate cu termen scadent expirat", "Neincasate cu termen scadent neexpirat", "Fara termen de scadenta", "Oricare"}));
        statusComboBox.setName("cbMoneda");
        statusComboBox.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                updateScadentaState(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        statusFilterPanel.add(statusComboBox, gridBagConstraints);

        numarLabel.setText("Numar");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        statusFilterPanel.add(numarLabel, gridBagConstraints);
        numarLabel.getAccessibleContext().setAccessibleName("jlblNumar");

        numarField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        // This tooltip describes the rule in buildQuery: a non-empty number drops the date range.
        numarField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        numarField.setName("tfNumar");
        numarField.setPreferredSize(new java.awt.Dimension(180, 20));
        // On focus gain, postToolTip shows this tooltip, so it also appears when the field is
        // reached with the keyboard.
        numarField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                postToolTip(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        statusFilterPanel.add(numarField, gridBagConstraints);

        serieComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"(wew)", "Toate"}));
        serieComboBox.setName("cbSeria");
        serieComboBox.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        statusFilterPanel.add(serieComboBox, gridBagConstraints);

        zileLabel.setText("zile");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(7, 5, 5, 0);
        statusFilterPanel.add(zileLabel, gridBagConstraints);

        scadentaField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        scadentaField.setName("tfScadenta");
        scadentaField.setPreferredSize(new java.awt.Dimension(50, 20));
        scadentaField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScadentaAction(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        statusFilterPanel.add(scadentaField, gridBagConstraints);

        serieLabel.setText("Serie");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        statusFilterPanel.add(serieLabel, gridBagConstraints);
        serieLabel.getAccessibleContext().setAccessibleName("jlblSeria");

        scadentaLabel.setText("Scadenta in urmatoarele ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        statusFilterPanel.add(scadentaLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        filtersPanel.add(statusFilterPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        getContentPane().add(filtersPanel, gridBagConstraints);

        pack();
    }

    /**
     * Disposing also fires windowClosed, whose handler makes the same incasariChanged check and
     * notification.
     */
    private void closeDialog(java.awt.event.ActionEvent evt) {
        this.dispose();
        if (incasariChanged) {
            observable.notifyObservers(1);
        }
    }

    /**
     * Builds the sheet title from the current filters, with segments joined by '%'. For example,
     * status 0 gives "Raport facturi neincasate pentru perioada " followed by the two dates in
     * dd.MM.yyyy form and "%". Client, series and currency parts are added only when set.
     * "Oricare" (index 5) adds no status word.
     */
    private void exportExcel(java.awt.event.ActionEvent evt) {
        DateFormat d = new SimpleDateFormat("dd-MM-yyyy");
        String dataInceput = startPicker.getDate() == null ? "" : d.format(startPicker.getDate()).replace("-", ".");
        String dataSfarsit = endPicker.getDate() == null ? "" : d.format(endPicker.getDate()).replace("-", ".");
        // toString of the selected item is compared with "Toate" below, so the Serie and Moneda
        // objects are shown in the title through their toString.
        String serie = serieComboBox.getSelectedItem().toString();
        String moneda = monedaComboBox.getSelectedItem().toString();

        String tipFactura = "";
        int idTipFactura = statusComboBox.getSelectedIndex();
        String denumireClient = clientSearchPanel.getText();
        String cif = cifField5.getText();
        String excelTitle = "Raport facturi ";

        if (idTipFactura != 5) {
            switch (idTipFactura) {
                case 0:
                    tipFactura = "neincasate";
                    break;
                case 1:
                    tipFactura = "incasate";
                    break;
                case 2:
                    tipFactura = "neincasate cu termen scadent expirat";
                    break;
                case 3:
                    tipFactura = "neincasate cu termen scadent neexpirat";
                    break;
                case 4:
                    tipFactura = "fara termen de scadenta";
                    break;
            }
            excelTitle += tipFactura;
        }

        excelTitle += " pentru perioada " + dataInceput + " - " + dataSfarsit + "%";

        if (!denumireClient.equals("")) {
            excelTitle += "Client: " + denumireClient + "      CIF: " + cif + "%";
        }

        if (!serie.equals("Toate")) {
            excelTitle += "Serie: " + serie + "      ";
        }

        if (!moneda.equals("Toate")) {
            excelTitle += "Moneda: " + moneda;
        }

        this.exportToExcel("Raport incasari ", excelTitle);
    }

    /**
     * Reloads with the current filters and then resets the column sort.
     */
    private void applyFilter(java.awt.event.ActionEvent evt) {
        this.initialLoad();
        headerListener.resetSort();
    }

    /**
     * Clears the filter widgets, then sets the start picker back to the date saved in
     * configureTable and the end picker to today.
     */
    private void resetFilters(java.awt.event.ActionEvent evt) {
        Common.clearPanel(filtersPanel);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(defaultDate);
        try {
            startPicker.setDate(gc.getTime());
            endPicker.setDate(new Date());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onScadentaAction(java.awt.event.ActionEvent evt) {
    }

    /**
     * The due-day field applies only to statuses that still have an open due date (indexes 0, 3
     * and 5). buildQuery passes its value to the model only while it is enabled.
     */
    private void updateScadentaState(java.awt.event.ItemEvent evt) {
        switch (statusComboBox.getSelectedIndex()) {
            case 1://incasate
            case 2://neincasate cu termen scadent expirat
            case 4://fara termen de scadenta
                scadentaField.setEnabled(false);
                break;

            default:
                scadentaField.setEnabled(true);
        }
    }

    /**
     * Calls the component's "postTip" action, when one is registered, so that its tooltip shows
     * without hovering.
     */
    private void postToolTip(java.awt.event.FocusEvent evt) {
        JComponent component = (JComponent) evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    private void onWindowClosed(java.awt.event.WindowEvent evt) {
        if (incasariChanged) {
            observable.notifyObservers(1);
        }
    }

    /**
     * All widgets below are created in buildLayout, and the constructor relies on them existing
     * before setupFilters runs.
     */
    private javax.swing.JButton resetButton8;
    private javax.swing.JButton filterButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton exportButton;

    private javax.swing.JComboBox monedaComboBox;
    private javax.swing.JComboBox statusComboBox;
    private javax.swing.JComboBox serieComboBox;
    private SBACPanel clientSearchPanel;

    private javax.swing.JLabel dataInceputLabel;
    private javax.swing.JLabel dataSfarsitLabel;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel cifLabel;
    private javax.swing.JLabel monedaLabel;
    private javax.swing.JLabel denumireLabel;
    private javax.swing.JLabel numarLabel;
    private javax.swing.JLabel zileLabel;
    private javax.swing.JLabel serieLabel;
    private javax.swing.JLabel codClientLabel;
    private javax.swing.JLabel scadentaLabel;
    private javax.swing.JTextField numarField;
    private javax.swing.JTextField cifField5;
    private javax.swing.JTextField codClientField3;
    private javax.swing.JTextField scadentaField;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel filtersPanel;
    private javax.swing.JPanel dataFilterPanel;
    private javax.swing.JPanel dataSfarsitPanel;
    private javax.swing.JPanel dataInceputPanel;
    private javax.swing.JPanel denumireCifPanel;
    private javax.swing.JPanel statusFilterPanel;

    /*
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Selects the company from DBAccess before the dialog is built, since building it loads
        // currencies, series and data. Everything runs on the event dispatch thread with no parent
        // frame.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogRaportIncasari(null, true).setVisible(true);
            }
        });
    }
}
