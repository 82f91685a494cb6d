/*
 * Runs the proforma report: a two-tab search form whose values buildQuery turns into one SQL query
 * over proformas joined with their articles, a results table with preview and gear buttons on each
 * row, and actions on the chosen row. The constructor builds the form, then passes the advanced
 * client, CIF, code and currency inputs with a PagingModelProforme to the base report.
 * selectedRowIndex is shared state: the button listener and showPopupMenu set it, and the edit,
 * client data and invoice menu actions read it. Observation edits go either to the cloud service
 * or to the local table, and the row held in memory is patched so the table need not be requeried.
 */
package norsatro.frames.reports;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.Action;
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
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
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
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.frames.JDialogAnulareEditareStergere;
import norsatro.frames.JDialogDateContactClienti;
import norsatro.frames.JDialogFacturaNormala;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelProforme;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.JDialogPrintAll;
import norsatro.swingutils.MultiButtonCell;
import norsatro.swingutils.MultiLineCellEditor;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.util.SBSwingUtils;

/**
 * Report of proforme, built like the avize report, with a filter on collected / not collected.
 */
public class JDialogRaportProforme extends JDialogRaport {

    /**
     * The row chosen through a button, double-click or popup. -1 until a row has been chosen.
     */
    int selectedRowIndex = -1;
    /**
     * The tooltip delay in effect before the number field set it to 0. It stays 0 until the
     * pointer first enters that field.
     */
    int savedToolTipDelay;

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public JDialogRaportProforme(Frame parent, boolean modal, boolean cauta) {
        super(parent, modal);
        // Whether the base dialog loads results as soon as it is shown.
        loadOnShow = cauta;
        // buildLayout must come before setupFilters, because every component passed to
        // setupFilters is created there and would still be null otherwise.
        buildLayout();
        // The advanced client, CIF, code and currency fields are handed to the base class together
        // with the proforma paging model.
        setupFilters(clientSearch, cifField2, clientCodeField,
                new PagingModelProforme(), currencyComboBox, currencyLabel);

        // Text for the base dialog's empty-result panel when the query matches no proforma.
        noResultsPanel.setLabel("Nu exista nicio proforma care sa corespunda criteriilor de cautare!");

        errorLabel.setText("* Proformele anulate sunt marcate cu rosu. Ele nu sunt luate in calcul la total.");

        // The Excel export button is added to the paging panel in every version, unlike print-all
        // below.
        pagingPanel.add(exportButton);
        // The print-all button is added only when this facility is available in the running
        // version.
        if (Versiuni.isAllowed(Facilitate.PRINT_ALL_DOCUMENTS)) {
            // Placed at column 5, row 0 of the paging panel, with anchor 10
            // (GridBagConstraints.CENTER), fill 0 (NONE) and a 5-pixel left gap.
            pagingPanel.add(printAllButton, new GridBagConstraints(5, 0, 1, 1, 0, 0, 10, 0, new Insets(0, 5, 0, 0), 0, 0));
        }

        // Centres on the parent, or on the screen when parent is null as in main.
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }
    // </editor-fold>



    @Override
    public String buildQuery() {
        String query;
        // Index 0 is the "Cautare simpla" tab, added first in buildLayout. Each condition below
        // falls back to an always-true literal such as 1=1, so all of them can be joined with
        // "and" without checking which are set.
        boolean simpleSearch = searchTabbedPane.getSelectedIndex() == 0;

        String whereDenumireClient;
        // The client name filter is not gated by the tab, unlike CIF, code, number, currency and
        // product, so it applies in both simple and advanced search.
        if (!"".equals(clientSearch.getText())) {
            // clientSearch is the advanced-tab picker, so its text filters results even while the
            // simple tab is selected. The text is tested untrimmed, so a name of only spaces still
            // produces a LIKE condition.
            whereDenumireClient = " A.client_denumire LIKE " + Common.containsPattern(clientSearch.getText());
        } else {
            whereDenumireClient = "1=1";
        }

        String whereCifClient;
        if (!"".equals(cifField2.getText()) && !simpleSearch) {
            whereCifClient = " A.client_cif LIKE " + Common.containsPattern(cifField2.getText());
        } else {
            whereCifClient = " 1=1 ";
        }

        String whereCodClient;
        if (!"".equals(clientCodeField.getText()) && !simpleSearch) {
            whereCodClient = " A.cod_client LIKE " + Common.containsPattern(clientCodeField.getText());
        } else {
            whereCodClient = " 1=1 ";
        }

        String whereData;
        String dataInceput;
        String dataSfarsit;

        // If formatting either picker's date throws, both bounds are cleared together, so the
        // query runs with no date range rather than a half-open one.
        try {
            // Both bounds come from startPicker and endPicker, whichever tab is selected.
            dataInceput = Common.isoDateFormat.format(startPicker.getDate());
            dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
        } catch (Exception e) {
            dataInceput = "";
            dataSfarsit = "";
        }

        // Only the number is trimmed before its emptiness test; the other text filters are
        // compared with the empty string exactly as typed.
        String numarProforma = numberField.getText().trim();

        // filtering by number in advanced search ignores the date range
        if ((!simpleSearch) && (simpleSearch || !"".equals(numarProforma))) {
            // Reached only in the advanced tab when a number is typed. For example, number "15" in
            // advanced search sets 1=1 here, so proformas of any date match. In the simple tab the
            // number is ignored and the date range still applies.
            whereData = "1=1";
        } else if (!dataInceput.equals("") && !dataSfarsit.equals("")) {
            // date() on both sides compares calendar days only, so both ends of the range are
            // inclusive and the time of issue is ignored.
            whereData = "2=2 and date(A.data_emiterii) >= date('" + dataInceput + "') AND date(A.data_emiterii) <= date('" + dataSfarsit + "') and 3=3";
        } else {
            // Reached when the catch above cleared both bounds, so no date condition is added.
            whereData = "1=1";
        }

        // The id list is spliced into IN (...) exactly as returned; when it is empty, no
        // restriction from the user's rights is added.
        String serii = UserRightsCheck.getSeriesIds('p');

        // Index 0 of the series model is the String "Toate", which fails the instanceof check and
        // so means no filter on a single series.
        String whereSeria = seriesComboBox.getSelectedItem() instanceof Serie
                ? " A.serie = " + Common.quoteSql(((Serie) seriesComboBox.getSelectedItem()).getSerie())
                : "  1=1 ";
        // A chosen series and the allowed series both apply. For example, with series AB chosen
        // and ids "3,5" the clause is A.serie equal to the quoted AB AND A.serie_id IN (3,5). With
        // "Toate" and no ids it stays 1=1.
        whereSeria += serii.isEmpty() ? "" : " AND A.serie_id IN (" + serii + ") ";

        String whereMoneda;
        // In the simple tab setDontHideMoneda is not called, so the currency column keeps whatever
        // the last advanced search set.
        if (simpleSearch) {
            whereMoneda = "1=1";
        } else {
            whereMoneda = currencyComboBox.getSelectedItem() instanceof Moneda
                    ? " A.moneda =" + Common.quoteSql(((Moneda) currencyComboBox.getSelectedItem()).getSimbol())
                    : "  1=1 ";
            // The currency column setting is only touched in the advanced tab, and is set only
            // when a concrete currency is chosen.
            pagingModel.setDontHideMoneda(currencyComboBox.getSelectedItem() instanceof Moneda);
        }
        // 0 Toate, 1 incasate, 2 neincasate: PagingModelProforme drops the other rows while loading.
        pagingModel.setIncasata(simpleSearch ? 0 : incasataComboBox.getSelectedIndex());

        String whereNumar;
        // Like the CIF and code filters, the number goes through Common.containsPattern and
        // applies only in the advanced tab.
        if (!"".equals(numarProforma) && !simpleSearch) {
            whereNumar = " A.numar LIKE " + Common.containsPattern(numarProforma);
        } else {
            whereNumar = "1=1";
        }

        String whereContine;
        // The product name is matched against B, the joined article rows, so a proforma matches
        // when any one of its articles does.
        if (!productField.getText().equals("") && !simpleSearch) {
            whereContine = " B.denumire LIKE " + Common.containsPattern(productField.getText());
        } else {
            whereContine = "1=1";
        }

        // The inner join keeps only proformas with at least one row in proforme_articole, giving
        // one result row per matching article. group by A.proforma_id folds these back into one
        // row per proforma. proforma_id is also selected under the alias id.
        query = "SELECT A.proforma_id id,A.* FROM proforme A, proforme_articole B WHERE A.proforma_id=B.proforma_id and " + whereDenumireClient
                + " and " + whereCifClient + " and " + whereCodClient + " and " + whereData
                + " and " + whereSeria + " and " + whereNumar
                + " and " + whereMoneda + " and " + whereContine + " group by A.proforma_id";

        return query;
    }

    /**
     * Report table that adds the multi-line editor for the observations column and opens the
     * options menu next to the pointer.
     */
    public class RaportProformeTable extends JDialogRaport.RaportTable {

        public RaportProformeTable() {
            super();
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {

            // A fresh editor and listener are built on every call, but only the model's
            // editableColumn gets this editor. Every other column falls back to the base table's
            // editor.
            MultiLineCellEditor mle = new MultiLineCellEditor(table);
            // The listener belongs to this editor instance, so it fires only for edits made
            // through the editor returned from this call.
            mle.addCellEditorListener(new CellEditorListener() {

                @Override
                public void editingStopped(ChangeEvent e) {
                    // The row being edited is read from the event's source editor.
                    MultiLineCellEditor mle = (MultiLineCellEditor) e.getSource();
                    // getId maps the edited row to its proforma_id, the key for both the cloud
                    // push and the local update.
                    int proformaId = pagingModel.getId(mle.getRow());
                    boolean cloudOnline = false;

                    try {
                        // If the cloud check throws, the message is shown and cloudOnline stays
                        // false, so the edit falls through to the local database update.
                        cloudOnline = Common.isCloudOnlineConfigured();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Messages.showInfo(JDialogRaportProforme.this, ex.getMessage(), "Atentie");
                    }

                    try {
                        // The stored text is read first so the update runs only on a real change.
                        // It writes when the stored value is null and the new one is non-blank, or
                        // when the stored value exists and differs after trimming. Identical text
                        // triggers no write.
                        String obs = (String) DBAccess.queryWithHandler("SELECT observatii FROM proforme WHERE proforma_id = ?", new Object[]{proformaId}, new OneStringResultSetHandler());
                        if (obs == null && !mle.getCellEditorValue().toString().trim().isEmpty()) {
                            // With cloud configured, the observation is pushed to the server
                            // instead of updating the local table, and the main window is not
                            // refreshed on this path.
                            if (cloudOnline) {
                                try {
                                    // The full edited text, untrimmed, is sent together with the
                                    // company key from DBAccess, exactly as in the second branch
                                    // below.
                                    DocumentObservation doc = EntityFromObject.buildDocumentObservation(proformaId, mle.getCellEditorValue().toString(),
                                            "proforme", "server", DBAccess.getFirmakey(), true);
                                    OnlineOperations.pushEntityAtPath(doc, PathToEntities.proformaPath, "setobservation");
                                } catch (OnlineResponseException ex) {
                                    // Neither catch returns, so after a failed push the record in
                                    // memory below is still given the new text.
                                    Messages.showInfo(JDialogRaportProforme.this, ex.getMessage(), "Atentie");
                                } catch (Exception ex) {
                                    Messages.showInfo(JDialogRaportProforme.this, ex.getMessage(), "Atentie");
                                }
                            } else {
                                // The new text is written untrimmed, through a parameterised
                                // update keyed on proforma_id.
                                DBAccess.selectUidWithParams("update proforme set observatii = ? where proforma_id = ?",
                                        new Object[]{mle.getCellEditorValue().toString(), proformaId});
                                // Tells other open views that data changed after a local write.
                                Common.refreshMain(false);
                            }
                        }
                        // A non-null stored text replaced by a blank value also counts as a
                        // change, so clearing the cell writes the empty text.
                        if (obs != null && !obs.trim().equals(mle.getCellEditorValue().toString().trim())) {
                            if (cloudOnline) {
                                try {
                                    DocumentObservation doc = EntityFromObject.buildDocumentObservation(proformaId, mle.getCellEditorValue().toString(),
                                            "proforme", "server", DBAccess.getFirmakey(), true);
                                    OnlineOperations.pushEntityAtPath(doc, PathToEntities.proformaPath, "setobservation");
                                } catch (OnlineResponseException ex) {
                                    Messages.showInfo(JDialogRaportProforme.this, ex.getMessage(), "Atentie");
                                } catch (Exception ex) {
                                    Messages.showInfo(JDialogRaportProforme.this, ex.getMessage(), "Atentie");
                                }
                            } else {
                                DBAccess.selectUidWithParams("update proforme set observatii = ? where proforma_id = ?",
                                        new Object[]{mle.getCellEditorValue().toString(), proformaId});
                                Common.refreshMain(false);
                            }
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        Messages.showInfo(JDialogRaportProforme.this, ex.getMessage(), "Atentie");
                        // Returning here skips the update in memory, so the record keeps its old
                        // observation after a database error.
                        return;
                    }
                    // records is indexed by the real row, not the visible row. The in-memory
                    // record is updated and the row repainted so the edit shows without
                    // requerying.
                    pagingModel.records[pagingModel.getRealRow(mle.getRow())].setValueAt(pagingModel.getColumnRecordIndex("Observatii"), mle.getCellEditorValue().toString());
                    // Only the edited row is repainted; paging, sorting and the loaded result set
                    // are left as they are.
                    pagingModel.fireTableRowsUpdated(mle.getRow(), mle.getRow());
                }

                // A cancelled edit writes nothing and leaves the record unchanged.
                @Override
                public void editingCanceled(ChangeEvent e) {
                }
            });

            // Only the column the paging model marks as editable gets the observations editor
            // built above.
            if (column == pagingModel.editableColumn) {
                return mle;
            }

            return super.getCellEditor(row, column);
        }


        @Override
        public void showPopupMenu() {
            // Remembers the row so the popup menu actions apply to it.
            selectedRowIndex = getSelectedRow();

            // The menu opens 10 pixels to the right of the pointer, in table coordinates.
            optionsPopupMenu.show(table, getMousePosition().x + 10, getMousePosition().y);
        }
    }

    @Override
    protected void configureTable() {
        // Replaces the base table with the subclass above, so the observations editor and popup
        // placement take effect.
        table = new RaportProformeTable();
        table.setName("rProformeTable");

        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);

                // A double-click acts like pressing button 0 on the row under the pointer, which
                // is the preview branch of the button listener.
                if (e.getClickCount() == 2) {
                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    // x and y are passed as 0 because the preview branch ignores them; only the
                    // gear branch uses them to place the menu.
                    table.fireButtonAction(0, row, 0, 0);
                }
            }
        });

        tableName = "proforme";

        // The pickers must exist before they are added to their panels on the following lines.
        initDatePickers();
        startDatePanel.add(startPicker);
        endDatePanel.add(endPicker);
        simpleStartDatePanel.add(simpleStartPicker);
        simpleEndDatePanel.add(simpleEndPicker);
        // Icons are set by tab index, 0 for simple and 1 for advanced, matching the order of
        // addTab in buildLayout.
        searchTabbedPane.setIconAt(0, new ImageIcon("./images/buttons/ico_tab_cautare.png"));
        searchTabbedPane.setIconAt(1, new ImageIcon("./images/buttons/ico_tab_cautare_avansata.png"));

        Moneda[] monede = Common.getMonede();
        // Slot 0 holds the "Toate" placeholder and the currencies follow shifted by one. For
        // example, 3 currencies give a 4-element array.
        Object[] strMonede = new Object[monede.length + 1];
        strMonede[0] = "Toate";
        for (int i = 1; i < monede.length + 1; i++) {
            strMonede[i] = monede[i - 1];
        }
        currencyComboBox.setModel(new DefaultComboBoxModel(strMonede));

        // Series follow the same layout. For example, 2 proforma series give "Toate", s1, s2. This
        // is why buildQuery and exportExcel can treat any selection that is not a Serie as no
        // filter.
        Serie[] serii = Common.getSerii('p');
        Object[] strSerii = new Object[serii.length + 1];
        strSerii[0] = "Toate";
        for (int i = 1; i < serii.length + 1; i++) {
            strSerii[i] = serii[i - 1];
        }
        seriesComboBox.setModel(new DefaultComboBoxModel(strSerii));
        // Both series combos share one model. A pick in the simple tab is therefore what
        // buildQuery reads from seriesComboBox.
        simpleSeriesComboBox.setModel(seriesComboBox.getModel());

        // Hands the concrete components to the fields the base report uses for its shared search,
        // reset and exit handling.
        simpleClientPanel = simpleClientSearch;
        advancedClientPanel = clientSearch;
        searchButton = filterButton;
        resetButton = resetButton2;
        exitButton = exitButton2;

        // While the pointer is over the number field its tooltip delay is 0, so the warning about
        // dates appears at once.
        numberField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                getComponentAt(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The current delay is saved only while it is positive. After the first entry the
                // shared delay is 0, and saving it again would overwrite the real value with 0.
                savedToolTipDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance().getInitialDelay() : savedToolTipDelay;
                ToolTipManager.sharedInstance().setInitialDelay(0); // display tool tip immediately
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Restores the shared initial delay on exit. Nothing is restored if no positive
                // delay was ever saved.
                if (savedToolTipDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(savedToolTipDelay); // keep original ToolTip delay
                }
            }
        });
    }

    /**
     * Installs the preview and gear buttons in the last column, plus the listener that runs their
     * actions; no totals are computed in this override.
     */
    @Override
    public void updateTotals() {
        ArrayList<JButton> rb = new ArrayList<>();
        ArrayList<JButton> eb = new ArrayList<>();
        final JButton prb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        prb.setName("jRBDocumentPreview");
        prb.setOpaque(false);
        prb.setBorder(null);
        prb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        prb.setContentAreaFilled(false);
        // Each list gets the preview button first and the gear button second, matching case 0
        // (preview) and case 1 (options menu) in buttonPressed below.
        rb.add(prb);
        final JButton peb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        peb.setName("jEBDocumentPreview");
        peb.setBorder(null);
        peb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        peb.setContentAreaFilled(false);
        eb.add(peb);
        final JButton rrb = new JButton(new ImageIcon("./images/buttons/gear-arrow-down.png"));
        rrb.setName("jRBGear");
        rrb.setOpaque(false);
        rrb.setBorder(null);
        rrb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        rrb.setContentAreaFilled(false);
        rb.add(rrb);
        final JButton reb = new JButton(new ImageIcon("./images/buttons/gear-arrow-down.png"));
        reb.setName("jEBGear");
        reb.setBorder(null);
        reb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        reb.setContentAreaFilled(false);
        eb.add(reb);
        // The preview and gear buttons are placed in the model's last column.
        new MultiButtonCell(table, rb, eb, pagingModel.getColumnCount() - 1);

        table.setSBButtonActionListener(new SBJTable.SBButtonActionListener() {

            @Override
            public void buttonPressed(int buttonIndex, int row, int x, int y) {
                try {
                    // The model is read from the table at press time, so the id follows the rows
                    // currently loaded.
                    PagingModel tm = (PagingModel) table.getModel();
                    Integer id = tm.getId(row);

                    // The row is stored before any action so the edit, client data and invoice
                    // menu items act on the row whose button was pressed.
                    selectedRowIndex = row;

                    switch (buttonIndex) {
                        case 0:
                            // The proforma is reloaded from the database by id, so the preview
                            // shows the stored document rather than the values in the table row.
                            Proforma proforma = Proforma.loadByQuery("select * from proforme where proforma_id=?", new Object[]{id});
                            ReportGenerator r = new ReportGenerator(proforma);
                            r.showPreview();
                            break;
                        case 1:
                            // The rights are checked through UserRightsCheck by numeric codes. The
                            // menu still opens when both checks fail, only with those items
                            // disabled.
                            boolean dreptEditare = UserRightsCheck.canEditDocument(112);
                            boolean dreptEmitereFactura = UserRightsCheck.canAddDocument(102);

                            // The menu items are enabled from the current user's rights each time
                            // the menu is opened, so a change in rights shows on the next click.
                            editMenuItem.setEnabled(dreptEditare);
                            invoiceMenuItem.setEnabled(dreptEmitereFactura);

                            // The gear button lives in the last column, the same index given to
                            // MultiButtonCell above.
                            int col = pagingModel.getColumnCount() - 1;
                            // x and y arrive relative to the clicked cell. Adding the origin of
                            // the last column's cell rectangle turns them into table coordinates
                            // for the popup.
                            Rectangle rect = table.getCellRect(selectedRowIndex, col, false);
                            optionsPopupMenu.show(table, x + rect.x, y + rect.y);

                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Messages.showInfo(JDialogRaportProforme.this, ex.getMessage(), "Atentie");
                }
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void buildLayout() {

        // Each component is created first and configured afterwards. The fields read by
        // buildQuery, configureTable and the menu actions get their instances here, before the
        // constructor hands some of them to the base class.
        exportButton = new javax.swing.JButton();
        printAllButton = new javax.swing.JButton();
        optionsPopupMenu = new javax.swing.JPopupMenu();
        editMenuItem = new javax.swing.JMenuItem();
        clientDataMenuItem = new javax.swing.JMenuItem();
        invoiceMenuItem = new javax.swing.JMenuItem();
        searchTabbedPane = new javax.swing.JTabbedPane();
        // Escape disposes the dialog whenever any part of the window has focus. The same action is
        // registered on the tab pane and on the button panel.
        ActionListener action = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus, not only when the
        // tab pane itself does.
        searchTabbedPane.registerKeyboardAction(action, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        simpleSearchTab = new javax.swing.JPanel();
        simpleSearchPanel = new javax.swing.JPanel();
        simpleClientLabel = new javax.swing.JLabel();
        simpleFromDateLabel = new javax.swing.JLabel();
        simpleToDateLabel = new javax.swing.JLabel();
        simpleEndDatePanel = new javax.swing.JPanel();
        simpleStartDatePanel = new javax.swing.JPanel();
        simpleSeriesLabel = new javax.swing.JLabel();
        simpleSeriesComboBox = new javax.swing.JComboBox();
        // The simple and advanced client pickers are separate components built with the same
        // arguments. buildQuery reads only clientSearch, the advanced one.
        simpleClientSearch = new SBACPanel("clienti", "denumire", "client_id", true);
        advancedSearchTab = new javax.swing.JPanel();
        dateSearchPanel = new javax.swing.JPanel();
        toDateLabel = new javax.swing.JLabel();
        fromDateLabel = new javax.swing.JLabel();
        currencyLabel = new javax.swing.JLabel();
        currencyComboBox = new javax.swing.JComboBox();
        incasataLabel = new javax.swing.JLabel();
        incasataComboBox = new javax.swing.JComboBox();
        startDatePanel = new javax.swing.JPanel();
        endDatePanel = new javax.swing.JPanel();
        clientSearchPanel = new javax.swing.JPanel();
        clientCodeLabel = new javax.swing.JLabel();
        clientCodeField = new javax.swing.JTextField();
        cifLabel = new javax.swing.JLabel();
        cifField2 = new javax.swing.JTextField();
        clientLabel = new javax.swing.JLabel();
        clientSearch = new SBACPanel("clienti", "denumire", "client_id", true);
        advancedProductPanel = new javax.swing.JPanel();
        productLabel = new javax.swing.JLabel();
        seriesLabel = new javax.swing.JLabel();
        numberLabel = new javax.swing.JLabel();
        numberField = new javax.swing.JTextField();
        seriesComboBox = new javax.swing.JComboBox();
        // Autosuggest field whose text buildQuery matches against article names, only in the
        // advanced tab.
        productField = new SBAutoSuggesterJTextField("articole", "denumire", "articol_id");
        buttonPanel = new javax.swing.JPanel();
        filterButton = new javax.swing.JButton();
        resetButton2 = new javax.swing.JButton();
        exitButton2 = new javax.swing.JButton();

        exportButton.setText("Export Excel");
        exportButton.setIcon(new ImageIcon("./images/buttons/excel.gif"));
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportExcel(evt);
            }
        });

        printAllButton.setText("Tipareste toate doc.");
        printAllButton.setIcon(new ImageIcon("./images/buttons/printer.gif"));
        printAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printAll(evt);
            }
        });

        // One menu serves both the gear button and showPopupMenu; its items act on
        // selectedRowIndex.
        optionsPopupMenu.setToolTipText("Click pentru optiuni");

        editMenuItem.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_edit.png")); // NOI18N
        editMenuItem.setText("Editare");
        editMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editProforma(evt);
            }
        });
        optionsPopupMenu.add(editMenuItem);

        clientDataMenuItem.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_client_view.png")); // NOI18N
        clientDataMenuItem.setText("Date client");
        clientDataMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showClientData(evt);
            }
        });
        optionsPopupMenu.add(clientDataMenuItem);

        invoiceMenuItem.setIcon(new javax.swing.ImageIcon("./images/buttons/document-invoice2-plus.png"));
        invoiceMenuItem.setText("Factureaza proforma");
        invoiceMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                invoiceProforma(evt);
            }
        });
        // The items appear in the order edit, client data, invoice. Edit and invoice are enabled
        // from the user's rights each time the gear button opens the menu.
        optionsPopupMenu.add(invoiceMenuItem);

        // Closing the window disposes the dialog, the same as Escape and the Iesire button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Raport proforme");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        simpleSearchPanel.setLayout(new java.awt.GridBagLayout());

        simpleClientLabel.setText("Client");
        // In the simple panel the labels sit in column 0, rows 0 to 3, and their inputs in column
        // 1 of the same rows.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleClientLabel, gridBagConstraints);

        simpleFromDateLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleFromDateLabel, gridBagConstraints);

        simpleToDateLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleToDateLabel, gridBagConstraints);

        simpleEndDatePanel.setName("tfDataSfarsitSimplu"); // NOI18N
        // Simple-tab inputs are 180 pixels wide, while the advanced-tab inputs use 150.
        simpleEndDatePanel.setPreferredSize(new java.awt.Dimension(180, 20));
        simpleEndDatePanel.setLayout(new javax.swing.BoxLayout(simpleEndDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleEndDatePanel, gridBagConstraints);

        simpleStartDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        simpleStartDatePanel.setName("tfDataInceputSimplu"); // NOI18N
        simpleStartDatePanel.setPreferredSize(new java.awt.Dimension(180, 20));
        simpleStartDatePanel.setLayout(new javax.swing.BoxLayout(simpleStartDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleStartDatePanel, gridBagConstraints);

        simpleSeriesLabel.setText("Serie");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleSeriesLabel, gridBagConstraints);

        simpleSeriesComboBox.setName("cbSeriaSimplu"); // NOI18N
        simpleSeriesComboBox.setPreferredSize(new java.awt.Dimension(180, 20));
        // Series changes in the simple tab go to the base onFilterChanged, the same handler as the
        // advanced series combo.
        simpleSeriesComboBox.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onSimpleSeriesChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleSeriesComboBox, gridBagConstraints);

        simpleClientSearch.setName("sbClientSimplu"); // NOI18N
        simpleClientSearch.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        simpleSearchPanel.add(simpleClientSearch, gridBagConstraints);

        simpleSearchTab.add(simpleSearchPanel);

        searchTabbedPane.addTab("Cautare simpla", simpleSearchTab);

        advancedSearchTab.setLayout(new java.awt.GridBagLayout());

        dateSearchPanel.setLayout(new java.awt.GridBagLayout());

        toDateLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(toDateLabel, gridBagConstraints);

        fromDateLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(fromDateLabel, gridBagConstraints);

        currencyLabel.setText("Moneda");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(currencyLabel, gridBagConstraints);

        currencyComboBox.setName("sbMoneda"); // NOI18N
        currencyComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(currencyComboBox, gridBagConstraints);

        incasataLabel.setText("Incasata");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(incasataLabel, gridBagConstraints);

        // The order of these three items must stay aligned with the indexes buildQuery passes to
        // setIncasata; reordering them would swap the collected filter.
        incasataComboBox.setModel(new DefaultComboBoxModel(new String[]{"Toate", "Da", "Nu"}));
        incasataComboBox.setName("cbIncasata");
        incasataComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(incasataComboBox, gridBagConstraints);

        startDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        startDatePanel.setName("tfDataInceput"); // NOI18N
        startDatePanel.setPreferredSize(new java.awt.Dimension(150, 20));
        startDatePanel.setLayout(new javax.swing.BoxLayout(startDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(startDatePanel, gridBagConstraints);

        endDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        endDatePanel.setName("tfDataSfarsit");
        endDatePanel.setPreferredSize(new java.awt.Dimension(150, 20));
        endDatePanel.setLayout(new javax.swing.BoxLayout(endDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dateSearchPanel.add(endDatePanel, gridBagConstraints);

        // In the advanced tab the client panel is column 0, dates with currency and collected
        // status are column 1, and product, series and number are column 2.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.1;
        advancedSearchTab.add(dateSearchPanel, gridBagConstraints);

        clientSearchPanel.setLayout(new java.awt.GridBagLayout());

        clientCodeLabel.setText("Cod client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientSearchPanel.add(clientCodeLabel, gridBagConstraints);

        clientCodeField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        clientCodeField.setName("tfCodClient"); // NOI18N
        clientCodeField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientSearchPanel.add(clientCodeField, gridBagConstraints);

        cifLabel.setText("CIF");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientSearchPanel.add(cifLabel, gridBagConstraints);

        cifField2.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        cifField2.setName("tfCIF"); // NOI18N
        cifField2.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientSearchPanel.add(cifField2, gridBagConstraints);

        clientLabel.setText("Client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientSearchPanel.add(clientLabel, gridBagConstraints);

        clientSearch.setName("sbClient"); // NOI18N
        clientSearch.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientSearchPanel.add(clientSearch, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
        advancedSearchTab.add(clientSearchPanel, gridBagConstraints);

        advancedProductPanel.setLayout(new java.awt.GridBagLayout());

        productLabel.setText("Contine produsul");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        advancedProductPanel.add(productLabel, gridBagConstraints);

        seriesLabel.setText("Serie");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        advancedProductPanel.add(seriesLabel, gridBagConstraints);

        numberLabel.setText("Numar");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        advancedProductPanel.add(numberLabel, gridBagConstraints);

        numberField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        // The tooltip states the rule applied in buildQuery: a number in advanced search drops the
        // date range.
        numberField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        numberField.setName("cbNumar"); // NOI18N
        numberField.setPreferredSize(new java.awt.Dimension(150, 20));
        // Showing the tooltip on focus covers keyboard entry, while the mouse listener added in
        // configureTable covers hovering.
        numberField.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                showToolTip(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        advancedProductPanel.add(numberField, gridBagConstraints);

        seriesComboBox.setName("cbSeria"); // NOI18N
        seriesComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        seriesComboBox.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onSeriesChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        advancedProductPanel.add(seriesComboBox, gridBagConstraints);

        productField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        productField.setName("tfContineProdusul"); // NOI18N
        productField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        advancedProductPanel.add(productField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        advancedSearchTab.add(advancedProductPanel, gridBagConstraints);

        searchTabbedPane.addTab("Cautare avansata", advancedSearchTab);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        getContentPane().add(searchTabbedPane, gridBagConstraints);

        // Registers the same Escape action as on the tab pane, so Escape also closes the dialog
        // while focus is in the button row.
        buttonPanel.registerKeyboardAction(action, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        filterButton.setText("Filtreaza");
        filterButton.setName("bCauta"); // NOI18N
        Common.setupSearchButton(filterButton);
        filterButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filter(evt);
            }
        });
        buttonPanel.add(filterButton);

        resetButton2.setText("Reseteaza filtru");
        resetButton2.setName("bReset"); // NOI18N
        resetButton2.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png"));
        resetButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetFilter(evt);
            }
        });
        buttonPanel.add(resetButton2);

        exitButton2.setText("Iesire");
        exitButton2.setName("bClose"); // NOI18N
        exitButton2.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exit(evt);
            }
        });
        buttonPanel.add(exitButton2);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(buttonPanel, gridBagConstraints);

        // pack runs here, before the constructor adds the export and print-all buttons to the
        // paging panel.
        pack();
    }

    private void exit(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    private void exportExcel(java.awt.event.ActionEvent evt) {
        boolean simpleSearch = searchTabbedPane.getSelectedIndex() == 0;

        DateFormat d = new SimpleDateFormat("dd-MM-yyyy");
        // The report title shows the dates as day.month.year with dots.
        String dataInceput = startPicker.getDate() == null ? "" : d.format(startPicker.getDate()).replace("-", ".");
        String dataSfarsit = endPicker.getDate() == null ? "" : d.format(endPicker.getDate()).replace("-", ".");
        // The placeholder's toString is "Toate", which is how the title leaves out an unset series
        // or currency.
        String serie = seriesComboBox.getSelectedItem().toString();
        String moneda = currencyComboBox.getSelectedItem().toString();

        String excelTitle = "Raport proforme ";

        // The currency is added to the title only for the advanced tab, matching buildQuery, where
        // currency filters only there.
        excelTitle += "pentru perioada " + dataInceput + " - " + dataSfarsit + "%";
        if (simpleSearch) {
            // Simple tab: only the series is added. The currency is left out because buildQuery
            // does not filter by it there.
            if (!serie.equals("Toate")) {
                excelTitle += "Serie: " + serie;
            }
        } else {
            if (!serie.equals("Toate")) {
                // The spaces separate the series from a following currency entry on the same title
                // line.
                excelTitle += "Serie: " + serie + "      ";
            }
            if (!moneda.equals("Toate")) {
                excelTitle += "Moneda: " + moneda;
            }
        }

        // The base exportToExcel receives the fixed report name and the title built above.
        exportToExcel("Raport proforme ", excelTitle);
    }

    private void filter(java.awt.event.ActionEvent evt) {
        // Reloads the results for the current filters, then refreshes the table header.
        initialLoad();
        headerListener.resetSort();
    }

    private void onSeriesChanged(java.awt.event.ItemEvent evt) {
        // Delegates to the base onFilterChanged, the same as the simple-tab series combo.
        onFilterChanged(evt);
    }

    private void onSimpleSeriesChanged(java.awt.event.ItemEvent evt) {
        onFilterChanged(evt);
    }

    private void resetFilter(java.awt.event.ActionEvent evt) {
        // Clears every input in both tabs; results are not reloaded until the user filters again.
        Common.clearPanel(simpleSearchPanel);
        Common.clearPanel(advancedSearchTab);
        clientSearch.requestFocus();
        simpleClientSearch.requestFocus();
        // Focus is requested on each client picker and then on the reset button, so focus ends on
        // the reset button.
        resetButton2.requestFocus();
    }

    private void printAll(java.awt.event.ActionEvent evt) {
        // Printing goes ahead only when the confirmation returns 0.
        if (Messages.showConfirm(this, "Ati ales sa printati toate proformele care corespund filtrarii \n"
                + "efectuate in raport! Doriti sa continuati? ", "Atentie!") != JOptionPane.YES_OPTION) {
            return;
        }

        // worker is a field of the base dialog. doInBackground runs off the event dispatch thread
        // and reads pagingModel while it prints.
        worker = new SwingWorker() {

            @Override
            protected Void doInBackground() throws Exception {
                // Loops i from 0 to getRealRowCount() - 1, passing each i to getId and printing
                // one proforma per id.
                for (int i = 0; i < pagingModel.getRealRowCount(); i++) {
                    Proforma proforma = Proforma.loadByQuery("select * from proforme where proforma_id=?", new Object[]{pagingModel.getId(i)});
                    // The old value is the constant "old" and the new one is the status text, so
                    // they always differ and each progress event reaches listeners.
                    firePropertyChange("printing", "old", "Se tipareste proforma nr. " + proforma.getSerie() + proforma.getNumar());
                    ReportGenerator r = new ReportGenerator(proforma);
                    // With false as the second argument, JasperPrintManager prints without showing
                    // a print dialog, so the proformas go to the printer one after another.
                    JasperPrintManager.printReport(r.printWithColor(proforma.getPrint_id(), proforma.getLayout_id(), proforma.getColor(), true), false);
                }
                return null;
            }
        };


        // The worker is handed to JDialogPrintAll; this method does not call execute on it.
        new JDialogPrintAll(JDialogRaportProforme.this, worker).setVisible(true);
    }

    private void editProforma(java.awt.event.ActionEvent evt) {
        PagingModel tm = (PagingModel) table.getModel();
        // selectedRowIndex was set by the gear button or the popup, so the action applies to the
        // row whose menu was opened.
        Integer id = tm.getId(selectedRowIndex);
        Proforma proforma = Proforma.loadByQuery("select * from proforme where proforma_id=?", new Object[]{id});
        // The editing dialog is modal, so the reload below runs only after it closes.
        new JDialogAnulareEditareStergere(owner, true, proforma, false).setVisible(true);
        // Requeries the results so any change made in the dialog shows in the table.
        getQueryResult();
        pagingModel.fireTableDataChanged();
        // The old row is reselected only if it still exists. For example, with 3 rows left and
        // selectedRowIndex 5, nothing is selected.
        if (selectedRowIndex < pagingModel.getRowCount()) {
            table.setRowSelectionInterval(selectedRowIndex, selectedRowIndex);
        }
    }

    private void showClientData(java.awt.event.ActionEvent evt) {
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRowIndex);
        Proforma proforma = Proforma.loadByQuery("select * from proforme where proforma_id=?", new Object[]{id});
        // CIF and email come from the client record, while the contact person and phone come from
        // the proforma itself.
        Client client = proforma.getClient();
        new JDialogDateContactClienti(owner, true, client.getCif(), client.getEmail(), proforma.getClient_pers_contact(), proforma.getClient_telefon()).setVisible(true);
    }

    private void invoiceProforma(java.awt.event.ActionEvent evt) {
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRowIndex);

        // Invoicing is refused when the company's current VAT-payer flag differs from the one
        // stored for this proforma. If the company is now 'y', the proforma was issued under the
        // other flag, so the message says it was issued as "neplatitor".
        if (Common.getPlatitorTva() != Common.getPlatitorTvaForFactura(id, "proforme")) {
            Messages.showInfo(this, "Nu puteti factura acest document fiindca a fost emis ca " + ((Common.getPlatitorTva() == 'y') ? "neplatitor" : "platitor") + " TVA!", "Eroare");
            return;
        }

        Proforma proforma = Proforma.loadByQuery("select * from proforme where proforma_id=?", new Object[]{id});
        JDialogFacturaNormala jdfn = new JDialogFacturaNormala(owner, true, 'n');
        jdfn.selectTab(0);
        jdfn.fillClientFields(proforma.getClient());
        // The new invoice is filled from the proforma id, with the same 'p' used above for
        // proforma series; the client was filled just before.
        jdfn.loadDocument(id, 'p');
        jdfn.setVisible(true);
        // The invoice dialog is modal, so the results are reloaded only after it closes.
        getQueryResult();
        pagingModel.fireTableDataChanged();
    }

    private void showToolTip(final java.awt.event.FocusEvent evt) {
        final JComponent component = (JComponent) evt.getSource();
        // "postTip" is the action Swing installs on components registered with ToolTipManager.
        // Invoking it shows the tooltip at once when the field gains focus, so the note that
        // number filtering ignores the date is seen from the keyboard too. It is null when the
        // component has no tooltip registration.
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    /**
     * Opens the dialog standalone against the "de test" company, with results loaded on show.
     */
    public static void main(String args[]) {
        // The dialog is created and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                Common.selectFirma("de test");
                new JDialogRaportProforme(null, true, true).setVisible(true);
            }
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Variabile membru">
    private JButton resetButton2;
    private JButton filterButton;
    private JPanel clientSearchPanel;
    private JPanel simpleSearchPanel;
    private JPanel dateSearchPanel;
    private JLabel seriesLabel;
    private JLabel numberLabel;
    private JLabel simpleSeriesLabel;
    private JMenuItem invoiceMenuItem;
    private JMenuItem clientDataMenuItem;
    private JMenuItem editMenuItem;
    private JPanel startDatePanel;
    private JPanel simpleStartDatePanel;
    private JPanel endDatePanel;
    private JPanel simpleEndDatePanel;
    private JPopupMenu optionsPopupMenu;
    private JPanel buttonPanel;
    private JPanel simpleSearchTab;
    private JPanel advancedSearchTab;
    private JPanel advancedProductPanel;
    private JTabbedPane searchTabbedPane;
    private JButton exportButton;
    private JButton printAllButton;
    private JButton exitButton2;
    private JComboBox currencyComboBox;
    private JComboBox incasataComboBox;
    private JLabel incasataLabel;
    private JComboBox seriesComboBox;
    private JComboBox simpleSeriesComboBox;
    private JLabel cifLabel;
    private JLabel clientCodeLabel;
    private JLabel productLabel;
    private JLabel fromDateLabel;
    private JLabel simpleFromDateLabel;
    private JLabel toDateLabel;
    private JLabel simpleToDateLabel;
    private JLabel clientLabel;
    private JLabel simpleClientLabel;
    private JLabel currencyLabel;
    private JTextField cifField2;
    private JTextField clientCodeField;
    private JTextField productField;
    private JTextField numberField;
    private SBACPanel clientSearch;
    private SBACPanel simpleClientSearch;
    // </editor-fold>
}
