/*
 * Shows a paged, filterable report of receipts (incasari rows with chitanta='y') in a dialog with
 * a simple and an advanced search tab. From the report the user can preview, print, export, edit
 * and invoice receipts. The base report class drives loading: buildQuery turns the filter widgets
 * into SQL, the paging model holds the rows, and updateTotals installs the preview and gear
 * buttons in the last column. Pressing a row button stores that row in selectedRow, and the popup
 * menu actions read it, so those actions depend on a row having been chosen first. Edits to the
 * observations column are saved either through the online service or directly in the local
 * database.
 */
package norsatro.frames.reports;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import net.sf.jasperreports.engine.JasperPrintManager;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponseException;
import norsatro.cloud.servicebeans.DocumentObservation;
import norsatro.db.DBAccess;
import norsatro.db.OneStringResultSetHandler;
import norsatro.db.beans.Client;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.frames.JDialogAnulareEditareStergere;
import norsatro.frames.JDialogDateContactClienti;
import norsatro.frames.JDialogFacturaNormala;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelChitante;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.JDialogPrintAll;
import norsatro.swingutils.MultiButtonCell;
import norsatro.swingutils.MultiLineCellEditor;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.util.SBSwingUtils;

public class JDialogRaportChitante extends JDialogRaport {

    /**
     * View row of the last row whose button was pressed or whose popup was opened, or -1 until
     * then. onEdit, onClientData and onCreateInvoice read it to load the receipt, so they assume a
     * row was chosen through a button press or showPopupMenu.
     */
    int selectedRow = -1;
    /**
     * Initial tooltip delay saved when the mouse enters a number field and restored when it
     * leaves. Both number fields share it. It is overwritten only while the current delay is above
     * zero.
     */
    int savedToolTipDelay;
    protected JButton resetButton6;
    protected JButton searchButton5;
    protected JPanel advancedClientPanel2;
    protected JPanel simpleSearchPanel;
    protected JLabel receiptSeriesLabel;
    protected JLabel receiptNumberLabel;
    protected JLabel simpleSeriesLabel;
    protected JLabel invoiceSeriesLabel;
    protected JLabel invoiceNumberLabel;
    protected JLabel currencyLabel;
    protected JLabel advancedToDateLabel;
    protected JLabel advancedFromDateLabel;
    protected JMenuItem invoiceMenuItem;
    protected JMenuItem clientDataMenuItem;
    protected JMenuItem editMenuItem;
    protected JPanel buttonPanel;
    protected JPanel simpleSearchTab;
    protected JPanel advancedFromDatePanel;
    protected JPanel simpleFromDatePanel;
    protected JPanel advancedToDatePanel;
    protected JPanel simpleToDatePanel;
    protected JPopupMenu optionsPopupMenu;
    protected JPanel advancedDatePanel;
    protected JPanel advancedSeriesPanel;
    protected JPanel advancedSearchTab;
    protected JTabbedPane searchTabs;
    protected JButton exportExcelButton;
    protected JButton printAllButton;
    protected JButton closeButton;
    protected JComboBox currencyCombo;
    protected JComboBox receiptSeriesCombo;
    protected JComboBox invoiceSeriesCombo;
    protected JComboBox simpleSeriesCombo;
    protected JLabel cifLabel;
    protected JLabel clientCodeLabel;
    protected JLabel simpleFromDateLabel;
    protected JLabel simpleToDateLabel;
    protected JLabel advancedClientLabel;
    protected JLabel simpleClientLabel;
    protected JTextField cifField3;
    protected JTextField clientCodeField;
    protected JTextField receiptNumberField;
    protected JTextField invoiceNumberField;
    protected SBACPanel advancedClientPicker;
    protected SBACPanel simpleClientPicker;

    /**
     * cauta becomes loadOnShow for the base class. buildLayout must run before setupFilters,
     * because setupFilters receives the picker, text fields and currency combo that buildLayout
     * creates. The paging panel always gets the export button. The print-all button goes at grid
     * column 5 of that panel only when the PRINT_ALL_DOCUMENTS facility is allowed.
     */
    public JDialogRaportChitante(Frame parent, boolean modal, boolean cauta) {
        super(parent, modal);

        loadOnShow = cauta;

        // initializari
        buildLayout();

        // Each search builds its rows in a new PagingModelChitante, passed here together with the
        // advanced-tab client, CIF, code and currency widgets.
        setupFilters(advancedClientPicker, cifField3, clientCodeField, new PagingModelChitante(), currencyCombo, currencyLabel);
        noResultsPanel.setLabel("Nu exista nicio chitanta care sa corespunda criteriilor de cautare!");
        errorLabel.setText("* Chitantele anulate sunt marcate cu rosu. Ele nu sunt luate in calcul la total.");
        pagingPanel.add(exportExcelButton);
        if (Versiuni.isAllowed(Facilitate.PRINT_ALL_DOCUMENTS)) {
            pagingPanel.add(printAllButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }

        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Builds the receipt SQL from the current filter widgets. Every filter appends an " and ..."
     * clause after "where 1=1", so the clauses can be added in any combination. On the simple tab
     * only the client name, the dates and the receipt series apply; CIF, client code, currency,
     * receipt number and the invoice filters are read but skipped. Text filters go through
     * Common.containsPattern for LIKE matching, and exact values go through Common.quoteSql.
     */
    @Override
    protected String buildQuery() {
        // preia datele din interfata
        String whereDenumireClient = simpleClientPicker.getText().trim();
        // The client-name filter above is read from the simple-tab picker on both tabs, while CIF
        // and client code come from the advanced tab.
        String whereCifClient = cifField3.getText().trim();
        String whereCodClient = clientCodeField.getText().trim();
        String dataInceput = "";
        String dataSfarsit = "";
        // Both bounds come from startPicker and endPicker, which configureTable places on the
        // advanced tab. If formatting either date throws, both bounds are cleared, so a missing
        // start date also drops the end date and no date clause is added.
        try {
            dataInceput = Common.isoDateFormat.format(startPicker.getDate());
            dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
        } catch (Exception e) {
            dataInceput = "";
            dataSfarsit = "";
        }
        // Tab index 0 is the simple search tab, because buildLayout adds it first.
        boolean simpleSearch = searchTabs.getSelectedIndex() == 0;

        // Index 0 of the currency and series combos holds the String "Toate". It fails the
        // instanceof check, so it maps to an empty filter, meaning no filter.
        String whereMoneda = currencyCombo.getSelectedItem() instanceof Moneda ? ((Moneda) currencyCombo.getSelectedItem()).getSimbol() : "";

        // Ids of the receipt series the user may see. An empty result adds no series restriction
        // at all.
        String serii = UserRightsCheck.getSeriesIds('c');

        // chitanta
        String whereSerieChitanta = receiptSeriesCombo.getSelectedItem() instanceof Serie ? ((Serie) receiptSeriesCombo.getSelectedItem()).getSerie() : "";
        String whereNumarChitanta = receiptNumberField.getText().trim();

        // factura
        String whereSerieFactura = invoiceSeriesCombo.getSelectedItem() instanceof Serie ? ((Serie) invoiceSeriesCombo.getSelectedItem()).getSerie() : "";
        String whereNumarFactura = invoiceNumberField.getText().trim();

        // The LEFT JOINs keep receipts with no linked invoice, with null fac columns, but a
        // receipt linked to several invoices yields one row per invoice. Any client code, invoice
        // series or number filter below drops the unlinked receipts, since a null fac column never
        // matches.
        String sqlQuery = "select inc.incasare_id id,inc.*,fac.serie fac_serie,fac.numar fac_numar from incasari inc"
            + " LEFT JOIN incasari_facturi inc_fac on inc.incasare_id = inc_fac.incasare_id"
            + " LEFT JOIN facturi fac on inc_fac.factura_id = fac.factura_id "
            + " where 1=1 and inc.chitanta='y'";

        if (!whereDenumireClient.equals("")) {
            sqlQuery += " and inc.denumire_client like " + Common.containsPattern(whereDenumireClient);
        }
        // A CIF typed on the advanced tab stays in its field after switching to the simple tab but
        // is ignored there.
        if (!whereCifClient.equals("") && !simpleSearch) {
            sqlQuery += " and inc.cif_client like " + Common.containsPattern(whereCifClient);
        }
        if (!whereCodClient.equals("") && !simpleSearch) {
            sqlQuery += " and fac.cod_client like " + Common.containsPattern(whereCodClient);
        }

        // Worked case on the advanced tab: with receipt number 12 typed and a date range set,
        // neither date clause is added, so a receipt numbered 12 outside the range still matches.
        // On the simple tab the set dates always apply.
        if ((simpleSearch)
            || (!simpleSearch && "".equals(whereNumarChitanta) && "".equals(whereNumarFactura))) {
            // in cautarea avansata data se ignora cand e completat un numar de chitanta sau factura
            if (!dataInceput.equals("")) {
                sqlQuery += " and 2=2 and date(inc.data_incasare) >= date('" + dataInceput + "') and 3=3 ";
            }
            if (!dataSfarsit.equals("")) {
                sqlQuery += " and 22=22 and date(inc.data_incasare) <= date('" + dataSfarsit + "') and 33=33 ";
            }
        }

        // Exact match on the currency symbol of the chosen Moneda, added only on the advanced tab.
        if (!whereMoneda.equals("") && !simpleSearch) {
            sqlQuery += " and inc.moneda = " + Common.quoteSql(whereMoneda);
        }
        // Set from the combo on both tabs, even though the currency clause above is added only on
        // the advanced tab.
        pagingModel.setDontHideMoneda(currencyCombo.getSelectedItem() instanceof Moneda);

        // chitanta
        if (!whereSerieChitanta.equals("")) {
            // With a series chosen, both the series name and the permitted-id list must match. A
            // chosen series whose id is not in the permitted list therefore returns no rows.
            sqlQuery += " and inc.serie = " + Common.quoteSql(whereSerieChitanta) + (serii.isEmpty() ? "" : " AND inc.serie_id IN (" + serii + ") ");
        } else {
            sqlQuery += (serii.isEmpty() ? "" : " AND inc.serie_id IN (" + serii + ") ");
        }
        // A partial number matches anywhere inside inc.numar, because containsPattern builds a
        // contains-style LIKE pattern.
        if (!whereNumarChitanta.equals("") && !simpleSearch) {
            sqlQuery += " and inc.numar like " + Common.containsPattern(whereNumarChitanta);
        }

        // factura
        if (!whereSerieFactura.equals("") && !simpleSearch) {
            // Exact match on the invoice series. Through the LEFT JOIN it keeps only receipt rows
            // linked to an invoice of that series.
            sqlQuery += " and fac.serie=" + Common.quoteSql(whereSerieFactura);
        }
        if (!whereNumarFactura.equals("") && !simpleSearch) {
            sqlQuery += " and fac.numar like" + Common.containsPattern(whereNumarFactura);
        }
        return sqlQuery;
    }

    /**
     * Report table whose observations column opens a multi-line editor that writes the edited text
     * back to the receipt, and whose popup menu opens the options for the clicked row.
     */
    public class RaportIncasariTable extends JDialogRaport.RaportTable {

        public RaportIncasariTable() {
            super();
        }

        /**
         * Creates a fresh editor with its own save listener on every call. The editor is returned
         * only for pagingModel.editableColumn; any other column gets the base editor, and the new
         * one is dropped.
         */
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            final MultiLineCellEditor mle = new MultiLineCellEditor(table);
            mle.addCellEditorListener(new CellEditorListener() {
                // Saves the edited observation only when it differs from the stored one: either
                // the stored value is null and the new text is not blank, or the stored text
                // differs after trimming both sides. For example, stored "paid " and edited "paid"
                // are equal after trimming, so nothing is written.
                @Override
                public void editingStopped(ChangeEvent e) {
                    System.out.println("source: " + e.getSource());
                    MultiLineCellEditor mle = (MultiLineCellEditor) e.getSource();
                    // The editor's row is a view row; the paging model's getId turns it into the
                    // receipt id used by every query below.
                    int incasareId = ((PagingModelChitante) pagingModel).getId(mle.getRow());
                    System.out.println("incasare id" + incasareId);
                    boolean cloudOnline = false;
                    // If the online setting cannot be read, a warning is shown and cloudOnline
                    // stays false, so the save goes to the local database.
                    try {
                        cloudOnline = Common.isCloudOnlineConfigured();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Messages.showWarning(JDialogRaportChitante.this, ex.getMessage(), "Atentie");
                    }
                    try {
                        // Reads the stored observation by id, with the id passed as a bound
                        // parameter, so the comparison below uses the database value and not the
                        // cell.
                        String obs = (String) DBAccess.queryWithHandler("SELECT observatii FROM incasari WHERE incasare_id = ?", new Object[]{incasareId}, new OneStringResultSetHandler());
                        if (obs == null && !mle.getCellEditorValue().toString().trim().isEmpty()) {
                            // Online mode pushes a DocumentObservation for the "incasari" table to
                            // the payments path with the "setobservation" action instead of
                            // writing locally. Any push failure only shows a warning.
                            if (cloudOnline) {
                                try {
                                    DocumentObservation doc = EntityFromObject.buildDocumentObservation(incasareId, mle.getCellEditorValue().toString(), "incasari", "server", DBAccess.getFirmakey(), true);
                                    OnlineOperations.pushEntityAtPath(doc, PathToEntities.paymentsPaymentPath, "setobservation");
                                } catch (OnlineResponseException ex) {
                                    Messages.showWarning(JDialogRaportChitante.this, ex.getMessage(), "Atentie");
                                } catch (Exception ex) {
                                    Messages.showWarning(JDialogRaportChitante.this, ex.getMessage(), "Atentie");
                                }
                            } else {
                                // Local mode writes the column with a parameterised update and
                                // then asks the main window to refresh.
                                DBAccess.selectUidWithParams("update incasari set observatii = ? where incasare_id = ?", new Object[]{mle.getCellEditorValue().toString(), incasareId});
                                Common.refreshMain(false);
                            }
                        }
                        // Same save path as the branch above, reached when an existing observation
                        // was changed.
                        if (obs != null && !obs.trim().equals(mle.getCellEditorValue().toString().trim())) {
                            if (cloudOnline) {
                                try {
                                    DocumentObservation doc = EntityFromObject.buildDocumentObservation(incasareId, mle.getCellEditorValue().toString(), "incasari", "server", DBAccess.getFirmakey(), true);
                                    OnlineOperations.pushEntityAtPath(doc, PathToEntities.paymentsPaymentPath, "setobservation");
                                } catch (OnlineResponseException ex) {
                                    Messages.showWarning(JDialogRaportChitante.this, ex.getMessage(), "Atentie");
                                } catch (Exception ex) {
                                    Messages.showWarning(JDialogRaportChitante.this, ex.getMessage(), "Atentie");
                                }
                            } else {
                                DBAccess.selectUidWithParams("update incasari set observatii = ? where incasare_id = ?", new Object[]{mle.getCellEditorValue().toString(), incasareId});
                                Common.refreshMain(false);
                            }
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        Messages.showWarning(JDialogRaportChitante.this, ex.getMessage(), "Atentie");
                        return;
                    }
                    // The cached record is updated even when nothing was saved or the cloud push failed.
                    // getRealRow maps the editor's row to its index in records.
                    pagingModel.records[pagingModel.getRealRow(mle.getRow())]
                        .setValueAt(
                            pagingModel.getColumnRecordIndex("Observatii"),
                             mle.getCellEditorValue().toString()
                            );
                    // Repaints only the edited view row so the new text appears without reloading
                    // the page.
                    pagingModel.fireTableRowsUpdated(mle.getRow(), mle.getRow());
                }

                @Override
                public void editingCanceled(ChangeEvent e) {
                }
            });
            if (column == pagingModel.editableColumn) {
                return mle;
            }
            return super.getCellEditor(row, column);
        }

        /**
         * Remembers the selected row for the menu actions and opens the menu 10 pixels to the
         * right of the mouse position over the table.
         */
        @Override
        public void showPopupMenu() {
            selectedRow = getSelectedRow();
            optionsPopupMenu.show(table, getMousePosition().x + 10, getMousePosition().y);
        }

    }

    /**
     * Creates the report table and connects this dialog's widgets to the fields the base class
     * reads. initDatePickers must run before the four pickers are added to their panels. The
     * currency and series combos are filled from the database with a leading "Toate" entry. The
     * base class's button and client-panel fields are pointed at this dialog's components.
     */
    @Override
    protected void configureTable() {
        table = new RaportIncasariTable();
        table.setName("rBonuriChitanteTable");
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // A double click runs button 0 of the clicked row, which is the same document
                // preview as the first button in the last column.
                if (e.getClickCount() == 2) {
                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    table.fireButtonAction(0, row, 0, 0);
                }
            }
        });
        // tableName, dateColumn and extraCondition limit the base class's own lookups to incasari
        // rows with chitanta='y', dated by data_incasare.
        tableName = "incasari";
        dateColumn = "data_incasare";
        extraCondition = " AND chitanta='y'";
        initDatePickers();
        advancedFromDatePanel.add(startPicker);
        advancedToDatePanel.add(endPicker);
        simpleFromDatePanel.add(simpleStartPicker);
        simpleToDatePanel.add(simpleEndPicker);

        searchTabs.setIconAt(0, new ImageIcon("./images/buttons/ico_tab_cautare.png"));
        searchTabs.setIconAt(1, new ImageIcon("./images/buttons/ico_tab_cautare_avansata.png"));

        // populare combo-uri din baza de date
        Moneda[] monede = Common.getMonede();
        DefaultComboBoxModel monedeCmbModel = new DefaultComboBoxModel(monede);
        // The "Toate" entry at index 0 is a String. buildQuery and exportExcel both treat it as
        // "no currency filter".
        monedeCmbModel.insertElementAt("Toate", 0);
        currencyCombo.setModel(monedeCmbModel);
        currencyCombo.setSelectedIndex(0);

        // chitanta
        Serie[] serii = Common.getSerii('c');
        DefaultComboBoxModel dcmb = new DefaultComboBoxModel(serii);
        dcmb.insertElementAt("Toate", 0);
        receiptSeriesCombo.setModel(dcmb);
        receiptSeriesCombo.setSelectedIndex(0);
        // Both receipt series combos use one model, so choosing a series on either tab changes the
        // other as well.
        simpleSeriesCombo.setModel(dcmb);
        simpleSeriesCombo.setSelectedIndex(0);

        //factura
        serii = Common.getSerii('f');
        dcmb = new DefaultComboBoxModel(serii);
        dcmb.insertElementAt("Toate", 0);
        invoiceSeriesCombo.setModel(dcmb);
        invoiceSeriesCombo.setSelectedIndex(0);

        // The base class reads these fields, so they must point at this dialog's pickers and
        // buttons before any search or reset runs.
        simpleClientPanel = simpleClientPicker;
        advancedClientPanel = advancedClientPicker;
        searchButton = searchButton5;
        resetButton = resetButton6;
        exitButton = closeButton;

        // Entering the field sets the application-wide tooltip delay to zero so that the hint
        // appears at once, and leaving restores the saved delay.
        receiptNumberField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                getComponentAt(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The current delay is stored only when it is non-zero, so entering again before a
                // restore does not replace the saved value with zero.
                savedToolTipDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance()
                    .getInitialDelay() : savedToolTipDelay;
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // If no non-zero delay was ever saved, the zero delay stays in effect for the
                // whole application.
                if (savedToolTipDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(savedToolTipDelay);
                }
            }
        });

        // Same tooltip delay handling as the receipt number field, sharing the one
        // savedToolTipDelay.
        invoiceNumberField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                getComponentAt(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                savedToolTipDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance()
                    .getInitialDelay() : savedToolTipDelay;
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (savedToolTipDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(savedToolTipDelay);
                }
            }
        });
    }

    /**
     * Creates and lays out every widget and the popup menu, so it must run before configureTable,
     * which fills the date panels made here. The simple tab holds client, dates and series. The
     * advanced tab has three side-by-side panels: client with CIF and code, dates with currency,
     * and the receipt and invoice series and numbers.
     */
    private void buildLayout() {

        exportExcelButton = new JButton();
        printAllButton = new JButton();
        optionsPopupMenu = new JPopupMenu();
        editMenuItem = new JMenuItem();
        clientDataMenuItem = new JMenuItem();
        invoiceMenuItem = new JMenuItem();
        searchTabs = new JTabbedPane();
        simpleSearchTab = new JPanel();
        simpleSearchPanel = new JPanel();
        simpleClientLabel = new JLabel();
        simpleFromDateLabel = new JLabel();
        simpleToDateLabel = new JLabel();
        simpleFromDatePanel = new JPanel();
        simpleToDatePanel = new JPanel();
        simpleSeriesLabel = new JLabel();
        simpleSeriesCombo = new JComboBox<>();
        // Both client pickers search the clienti table by denumire and are keyed by client_id.
        simpleClientPicker = new SBACPanel("clienti", "denumire", "client_id", true);
        advancedSearchTab = new JPanel();
        advancedClientPanel2 = new JPanel();
        clientCodeLabel = new JLabel();
        clientCodeField = new JTextField();
        cifLabel = new JLabel();
        cifField3 = new JTextField();
        advancedClientLabel = new JLabel();
        advancedClientPicker = new SBACPanel("clienti", "denumire", "client_id", true);
        advancedDatePanel = new JPanel();
        advancedFromDateLabel = new JLabel();
        advancedToDateLabel = new JLabel();
        currencyLabel = new JLabel();
        currencyCombo = new JComboBox<>();
        advancedFromDatePanel = new JPanel();
        advancedToDatePanel = new JPanel();
        advancedSeriesPanel = new JPanel();
        receiptSeriesLabel = new JLabel();
        receiptSeriesCombo = new JComboBox<>();
        receiptNumberLabel = new JLabel();
        invoiceSeriesLabel = new JLabel();
        invoiceNumberLabel = new JLabel();
        invoiceNumberField = new JTextField();
        invoiceSeriesCombo = new JComboBox<>();
        receiptNumberField = new JTextField();
        buttonPanel = new JPanel();
        searchButton5 = new JButton();
        resetButton6 = new JButton();
        resetButton6.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png"));
        closeButton = new JButton();

        exportExcelButton.setText("Export Excel");
        exportExcelButton.setIcon(new ImageIcon("./images/buttons/excel.gif"));
        exportExcelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exportExcel(evt);
            }
        });

        printAllButton.setText("Tipareste toate doc.");
        printAllButton.setIcon(new ImageIcon("./images/buttons/printer.gif"));
        printAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onPrintAll(evt);
            }
        });

        optionsPopupMenu.setToolTipText("Click pentru optiuni");

        editMenuItem.setIcon(new ImageIcon("./images/buttons/ico_edit.png")); // NOI18N
        editMenuItem.setText("Editare");
        editMenuItem.setName("creeazaBazaAvize"); // NOI18N
        editMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onEdit(evt);
            }
        });
        optionsPopupMenu.add(editMenuItem);

        clientDataMenuItem.setIcon(new ImageIcon("./images/buttons/ico_client_view.png")); // NOI18N
        clientDataMenuItem.setText("Date client");
        clientDataMenuItem.setName("creeazaBazaBon"); // NOI18N
        clientDataMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onClientData(evt);
            }
        });
        optionsPopupMenu.add(clientDataMenuItem);

        invoiceMenuItem.setIcon(new ImageIcon("./images/buttons/document-invoice2-plus.png")); // NOI18N
        invoiceMenuItem.setText("Factureaza chitanta");
        // The invoice item is enabled or disabled by the gear button handler in updateTotals each
        // time the menu opens.
        invoiceMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCreateInvoice(evt);
            }
        });
        optionsPopupMenu.add(invoiceMenuItem);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Raport chitante"); // NOI18N
        getContentPane().setLayout(new GridBagLayout());

        simpleSearchPanel.setLayout(new GridBagLayout());

        simpleClientLabel.setText("Client");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleClientLabel, gridBagConstraints);

        simpleFromDateLabel.setText("De la data"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleFromDateLabel, gridBagConstraints);

        simpleToDateLabel.setText("Pana la data"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleToDateLabel, gridBagConstraints);

        simpleFromDatePanel.setMinimumSize(new Dimension(80, 20));
        simpleFromDatePanel.setName("tfDataInceputSimplu"); // NOI18N
        simpleFromDatePanel.setPreferredSize(new Dimension(180, 20));
        simpleFromDatePanel.setLayout(new BoxLayout(simpleFromDatePanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleFromDatePanel, gridBagConstraints);

        simpleToDatePanel.setName("tfDataSfarsitSimplu"); // NOI18N
        simpleToDatePanel.setPreferredSize(new Dimension(180, 20));
        simpleToDatePanel.setLayout(new BoxLayout(simpleToDatePanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleToDatePanel, gridBagConstraints);

        simpleSeriesLabel.setText("Serie"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleSeriesLabel, gridBagConstraints);

        simpleSeriesCombo.setForeground(new Color(0, 102, 255));
        simpleSeriesCombo.setName("cbSerieSimplu"); // NOI18N
        simpleSeriesCombo.setPreferredSize(new Dimension(180, 20));
        // Changing the series runs the base class's onFilterChanged. Because the two series combos
        // share a model, the receipt series listener can fire as well.
        simpleSeriesCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                onSimpleSerieChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleSeriesCombo, gridBagConstraints);

        simpleClientPicker.setName("sbClientSimplu");
        simpleClientPicker.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleClientPicker, gridBagConstraints);

        simpleSearchTab.add(simpleSearchPanel);

        searchTabs.addTab("Cautare simpla", simpleSearchTab);

        advancedSearchTab.setLayout(new GridBagLayout());

        advancedClientPanel2.setLayout(new GridBagLayout());

        clientCodeLabel.setText("Cod client"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedClientPanel2.add(clientCodeLabel, gridBagConstraints);

        clientCodeField.setForeground(new Color(0, 102, 204));
        clientCodeField.setHorizontalAlignment(JTextField.LEFT);
        clientCodeField.setName("tfCodClient"); // NOI18N
        clientCodeField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedClientPanel2.add(clientCodeField, gridBagConstraints);

        cifLabel.setText("CIF"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedClientPanel2.add(cifLabel, gridBagConstraints);

        cifField3.setForeground(new Color(0, 102, 204));
        cifField3.setHorizontalAlignment(JTextField.LEFT);
        cifField3.setName("tfCif"); // NOI18N
        cifField3.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedClientPanel2.add(cifField3, gridBagConstraints);

        advancedClientLabel.setText("Client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedClientPanel2.add(advancedClientLabel, gridBagConstraints);

        advancedClientPicker.setName("sbClient"); // NOI18N
        advancedClientPicker.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedClientPanel2.add(advancedClientPicker, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        advancedSearchTab.add(advancedClientPanel2, gridBagConstraints);

        advancedDatePanel.setLayout(new GridBagLayout());

        advancedFromDateLabel.setText("De la data"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedDatePanel.add(advancedFromDateLabel, gridBagConstraints);

        advancedToDateLabel.setText("Pana la data"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedDatePanel.add(advancedToDateLabel, gridBagConstraints);

        currencyLabel.setText("Moneda"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedDatePanel.add(currencyLabel, gridBagConstraints);

        currencyCombo.setForeground(new Color(0, 102, 255));
        currencyCombo.setName("cbMoneda"); // NOI18N
        currencyCombo.setPreferredSize(new Dimension(140, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedDatePanel.add(currencyCombo, gridBagConstraints);

        advancedFromDatePanel.setMinimumSize(new Dimension(80, 20));
        advancedFromDatePanel.setName("tfDataInceput"); // NOI18N
        advancedFromDatePanel.setPreferredSize(new Dimension(140, 20));
        advancedFromDatePanel.setLayout(new BoxLayout(advancedFromDatePanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedDatePanel.add(advancedFromDatePanel, gridBagConstraints);

        advancedToDatePanel.setMinimumSize(new Dimension(80, 20));
        advancedToDatePanel.setName("tfDataSfarsit"); // NOI18N
        advancedToDatePanel.setPreferredSize(new Dimension(140, 20));
        advancedToDatePanel.setLayout(new BoxLayout(advancedToDatePanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedDatePanel.add(advancedToDatePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSearchTab.add(advancedDatePanel, gridBagConstraints);

        advancedSeriesPanel.setLayout(new GridBagLayout());

        receiptSeriesLabel.setText("Serie chitanta"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(receiptSeriesLabel, gridBagConstraints);

        receiptSeriesCombo.setForeground(new Color(0, 102, 255));
        receiptSeriesCombo.setName("cbSerie"); // NOI18N
        receiptSeriesCombo.setPreferredSize(new Dimension(150, 20));
        receiptSeriesCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                onReceiptSerieChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(receiptSeriesCombo, gridBagConstraints);

        receiptNumberLabel.setText("Numar chitanta"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(receiptNumberLabel, gridBagConstraints);

        invoiceSeriesLabel.setText("Serie factura"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(invoiceSeriesLabel, gridBagConstraints);

        invoiceNumberLabel.setText("Numar factura"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(invoiceNumberLabel, gridBagConstraints);

        invoiceNumberField.setForeground(new Color(0, 102, 255));
        // The hint tells the user that number filters ignore the date, which matches buildQuery on
        // the advanced tab. Focusing the field shows it through postTipOnInvoiceFocus.
        invoiceNumberField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        invoiceNumberField.setName("tfNumarFactura"); // NOI18N
        invoiceNumberField.setPreferredSize(new Dimension(150, 20));
        invoiceNumberField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                postTipOnInvoiceFocus(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(invoiceNumberField, gridBagConstraints);

        invoiceSeriesCombo.setForeground(new Color(0, 102, 255));
        invoiceSeriesCombo.setName("cbSerieFactura"); // NOI18N
        invoiceSeriesCombo.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(invoiceSeriesCombo, gridBagConstraints);

        receiptNumberField.setForeground(new Color(0, 102, 255));
        receiptNumberField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        receiptNumberField.setName("tfNumarChitanta"); // NOI18N
        receiptNumberField.setPreferredSize(new Dimension(150, 20));
        receiptNumberField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                postTipOnReceiptFocus(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSeriesPanel.add(receiptNumberField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        advancedSearchTab.add(advancedSeriesPanel, gridBagConstraints);

        searchTabs.addTab("Cautare avansata", advancedSearchTab);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        // The tabs stretch horizontally in row 0; the button panel sits below in row 1 and takes
        // the extra vertical space.
        getContentPane().add(searchTabs, gridBagConstraints);

        searchButton5.setText("Filtreaza");
        searchButton5.setName("bCauta");
        Common.setupSearchButton(searchButton5);
        searchButton5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSearch(evt);
            }
        });
        buttonPanel.add(searchButton5);

        resetButton6.setText("Reseteaza filtru"); // NOI18N
        resetButton6.setName("bReset"); // NOI18N
        resetButton6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onReset(evt);
            }
        });
        buttonPanel.add(resetButton6);

        closeButton.setText("Iesire"); // NOI18N
        closeButton.setName("bClose"); // NOI18N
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
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(buttonPanel, gridBagConstraints);

        // pack sizes the dialog from the preferred sizes set above, before the constructor
        // positions it.
        pack();
    }

    /**
     * Builds the title for exportToExcel from the current filters. Dates come from startPicker and
     * endPicker and are written as dd.MM.yyyy; a missing date leaves its side of the range blank.
     * The text before "%" holds the period and, on the advanced tab, the invoice series. The text
     * after it holds the receipt series and, on the advanced tab, the currency.
     */
    private void exportExcel(ActionEvent evt) {
        boolean simpleSearch = searchTabs.getSelectedIndex() == 0;

        DateFormat d = new SimpleDateFormat("dd-MM-yyyy");
        String dataInceput = startPicker.getDate() == null ? "" : d.format(startPicker.getDate()).replace("-", ".");
        String dataSfarsit = endPicker.getDate() == null ? "" : d.format(endPicker.getDate()).replace("-", ".");

        // The toString of the selected item. For the leading entry this is "Toate", which the
        // comparisons below treat as no filter.
        String serieChitanta = receiptSeriesCombo.getSelectedItem().toString();
        String moneda = currencyCombo.getSelectedItem().toString();

        String serieFactura = invoiceSeriesCombo.getSelectedItem().toString();
        String excelTitle = "Raport chitante emise";
        excelTitle += " pentru perioada " + dataInceput + " - " + dataSfarsit;

        // Example on the advanced tab with invoice series X and both other combos on "Toate": the
        // title becomes "Raport chitante emise pentru perioada a - b pentru facturi cu seria: X%".
        if (!simpleSearch && !serieFactura.equals("Toate")) {
            excelTitle += " pentru facturi cu seria: " + serieFactura;
        }

        excelTitle += "%";

        if (simpleSearch) {
            if (!serieChitanta.equals("Toate")) {
                excelTitle += "Serie chitanta: " + serieChitanta;
            }
        } else {
            if (!serieChitanta.equals("Toate")) {
                excelTitle += "Serie chitanta: " + serieChitanta + "      ";
            }
            if (!moneda.equals("Toate")) {
                excelTitle += "Moneda: " + moneda;
            }
        }

        exportToExcel("Raport chitante ", excelTitle);
    }

    private void closeDialog(ActionEvent evt) {
        dispose();
    }

    /**
     * Reloads the results from the first page and then clears any column sort left from the
     * previous results.
     */
    private void onSearch(ActionEvent evt) {
        initialLoad();
        headerListener.resetSort();
    }

    private void onSimpleSerieChanged(ItemEvent evt) {
        onFilterChanged(evt);
    }

    private void onReceiptSerieChanged(ItemEvent evt) {
        onFilterChanged(evt);
    }

    /**
     * Clears every field on the simple search panel and on the whole advanced tab, which includes
     * the currency and both series combos.
     */
    private void onReset(ActionEvent evt) {
        Common.clearPanel(simpleSearchPanel);
        Common.clearPanel(advancedSearchTab);
        // trece focusul prin selectoarele de client si il lasa pe buton
        advancedClientPicker.requestFocus();
        simpleClientPicker.requestFocus();
        resetButton6.requestFocus();
    }

    /**
     * Asks for confirmation, then prints every receipt in the paging model in a background worker
     * whose progress JDialogPrintAll shows.
     */
    private void onPrintAll(ActionEvent evt) {
        if (Messages.showConfirm(this, "Ati ales sa printati toate chitantele care corespund filtrarii \n"
            + "efectuate in raport! Doriti sa continuati? ", "Atentie!") != JOptionPane.YES_OPTION) {
            return;
        }
        worker = new SwingWorker() {
            protected Void printAll() throws Exception {
                // getRealRowCount covers all loaded rows, not only the visible page. Each receipt
                // is loaded again by id and printed with printReport's dialog flag set to false,
                // so no print dialog opens per document.
                for (int i = 0; i < pagingModel.getRealRowCount(); i++) {
                    Incasare c = Incasare.get(pagingModel.getId(i));
                    // The "printing" property change carries the progress text to whoever listens
                    // on the worker.
                    firePropertyChange("printing", "old", "Se tipareste chitanta nr. " + c.getSerie() + c.getNumar());
                    ReportGenerator r = new ReportGenerator(c);
                    System.out.println("Se tipareste chitanta nr. " + c.getSerie() + c.getNumar());
                    JasperPrintManager.printReport(r.getJasperPrint(c.getPrint_id()), false);
                }
                return null;
            }

            @Override
            protected Object doInBackground() throws Exception {
                return printAll();
            }
        };
        new JDialogPrintAll(this, worker).setVisible(true);
    }

    /**
     * Opens the cancel, edit and delete dialog for the receipt in selectedRow, then reloads the
     * current query. The row is selected again only if its index still exists, because a deletion
     * can shorten the list.
     */
    private void onEdit(ActionEvent evt) {
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRow);
        Incasare chit = Incasare.get(id);
        new JDialogAnulareEditareStergere(owner, true, chit, false).setVisible(true);
        getQueryResult();
        pagingModel.fireTableDataChanged();
        if (selectedRow < pagingModel.getRowCount()) {
            table.setRowSelectionInterval(selectedRow, selectedRow);
        }
    }

    /**
     * Shows contact data for the selected receipt. The CIF comes from its client; email, contact
     * person and phone come from the receipt itself.
     */
    private void onClientData(ActionEvent evt) {
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRow);
        Incasare chit = Incasare.get(id);
        Client client = chit.getClient();
        new JDialogDateContactClienti(owner, true,
            client.getCif(),
            chit.getClient_email(), chit.getClient_pers_contact(), chit.getClient_telefon()).setVisible(true);
    }

    /**
     * Opens a normal invoice dialog filled with the selected receipt as an advance payment on tab
     * 0, and reloads the report once the dialog's setVisible call returns.
     */
    private void onCreateInvoice(ActionEvent evt) {
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRow);
        Incasare chit = Incasare.get(id);
        Client client = chit.getClient();

        BigDecimal restDeFacturat = Incasare.getValoareNefacturataIncasare(chit.getIncasare_id());
        // Marks the receipt as already partly invoiced when the uninvoiced rest is below its full
        // value. Example: value 500 with rest 200 sets true, and rest 500 sets false.
        if (restDeFacturat.compareTo(new BigDecimal(chit.getValoare())) < 0) {
            chit.setEmisaRapoarte(true);
        } else {
            chit.setEmisaRapoarte(false);
        }
        Messages.showInfo(owner, "Chitanta selectata fi trecuta la rubrica 'Mentiuni'. Dvs. trebuie sa introduceti pe "
            + "factura produsele sau serviciile achitate cu aceasta chitanta. \n"
            + " Este recomandat ca valoarea facturii sa nu fie mai mica decat " + restDeFacturat + " " + chit.getMoneda() + ".",
            "Creare pe baza de chitante");
        JDialogFacturaNormala jdfn = new JDialogFacturaNormala(owner, true, 'n');
        jdfn.selectTab(0);
        // A negative client id is replaced by the id found through CIF, name and address before
        // the invoice's client fields are filled.
        if (client.getClient_id() < 0) {
            client.setClient_id(Client.findByCifOrName(client.getCif(), client.getDenumire(), client.getAdresa()).getClient_id());
        }
        jdfn.fillClientFields(client);
        // The save flag is cleared before the receipt is handed to loadIncasareAvans.
        // recomputeTotals then updates the invoice totals with the loaded advance.
        chit.setSaveIncasare(false);
        jdfn.loadIncasareAvans(chit);
        jdfn.recomputeTotals();
        jdfn.setVisible(true);
        getQueryResult();
        pagingModel.fireTableDataChanged();
    }

    /**
     * Looks up a "postTip" action in the field's action map and runs it with the field as source,
     * so the tooltip appears as soon as the field gains focus. Nothing happens if the action is
     * absent.
     */
    private void postTipOnReceiptFocus(FocusEvent evt) {
        JComponent component = (JComponent) evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    /**
     * Same as postTipOnReceiptFocus, for the invoice number field.
     */
    private void postTipOnInvoiceFocus(FocusEvent evt) {
        JComponent component = (JComponent) evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    /**
     * Installs the button column and its handler. It builds two lists holding the same two
     * buttons, preview first and gear second, and MultiButtonCell puts them in the last column.
     * The position of a button in these lists is the buttonIndex that the handler below switches
     * on.
     */
    @Override
    public void updateTotals() {
        ArrayList<JButton> rb = new ArrayList<>();
        ArrayList<JButton> eb = new ArrayList<>();

        JButton prb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        prb.setName("jRBDocumentPreview");
        prb.setOpaque(false);
        prb.setBorder(null);
        prb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        prb.setContentAreaFilled(false);
        rb.add(prb);

        JButton peb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        peb.setName("jEBDocumentPreview");
        peb.setBorder(null);
        peb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        peb.setContentAreaFilled(false);
        eb.add(peb);

        JButton rrb = new JButton(new ImageIcon("./images/buttons/gear-arrow-down.png"));
        rrb.setName("jRBGear");
        rrb.setOpaque(false);
        rrb.setBorder(null);
        rrb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        rrb.setContentAreaFilled(false);
        rb.add(rrb);

        JButton reb = new JButton(new ImageIcon("./images/buttons/gear-arrow-down.png"));
        reb.setName("jEBGear");
        reb.setBorder(null);
        reb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        reb.setContentAreaFilled(false);
        eb.add(reb);

        // The last column holds the buttons, and the gear handler below uses this same column
        // index to place the popup.
        new MultiButtonCell(table, rb, eb, pagingModel.getColumnCount() - 1);
        table.setSBButtonActionListener(new SBJTable.SBButtonActionListener() {
            @Override
            public void buttonPressed(int buttonIndex, int row, int x, int y) {
                // Every button press sets selectedRow and loads the receipt by id before it
                // switches on the button, so the menu actions later find the same row.
                try {
                    PagingModel tm = (PagingModel) table.getModel();
                    Integer id = tm.getId(row);
                    selectedRow = row; // cheaie pentru a controla actiunea din meniu
                    Incasare chit = Incasare.get(id);
                    switch (buttonIndex) {
                        case 0:
                            //jRBDocumentPreview
                            ReportGenerator r = new ReportGenerator(chit);
                            r.showPreview2();
                            break;
                        case 1:
                            //jRBGear
                            int col = pagingModel.getColumnCount() - 1;
                            boolean enableBazaChitanta = true;
                            // The invoice item stays disabled when nothing of the receipt remains
                            // to invoice, meaning the uninvoiced rest is zero or below.
                            if (Incasare.getValoareNefacturataIncasare(id).compareTo(BigDecimal.ZERO) <= 0) {
                                enableBazaChitanta = false;
                            }
                            // The popup opens at the click offset inside the button cell of the
                            // pressed row, converted to table coordinates.
                            Rectangle rect = table.getCellRect(selectedRow, col, false);
                            optionsPopupMenu.show(table, x + rect.x,
                                y + rect.y);
                            // The edit item follows the edit-rights check, and the invoice item
                            // needs both the add-rights check and a remaining uninvoiced value.
                            boolean dreptEditare = UserRightsCheck.canEditDocument(99);
                            boolean dreptEmitereFactura = UserRightsCheck.canAddDocument(102);

                            editMenuItem.setEnabled(dreptEditare);
                            invoiceMenuItem.setEnabled(dreptEmitereFactura && enableBazaChitanta);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Messages.showWarning(JDialogRaportChitante.this, ex.getMessage(), "Atentie");
                }
            }
        });
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs the dialog on the event thread with loading on show enabled, after selecting the
        // firm named "de test".
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Common.selectFirma("de test");
                new JDialogRaportChitante(null, true, true).setVisible(true);
            }
        });
    }
}
