/*
 * Builds and shows two SQL-backed reports for one client in a dialog: a per-document balance tab
 * and a balance evolution tab, each with its own twin set of filter widgets. bindTableModel
 * creates all widgets, and configureTable adds the date pickers and currency choices.
 * getQueryResult then picks the table and paging model for the active tab from evolutieMode, runs
 * buildQuery with its positional parameters and hands the result set to that model, whose records
 * the inner renderer classes read to color cells. Switching tabs copies the filter values across,
 * flips evolutieMode and reloads, and export reruns the same query into a separate model that
 * loads every row.
 */
package norsatro.frames.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.SBConstants;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Moneda;
import norsatro.excel.Export;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelFisaContabilaClient;
import norsatro.frames.reports.pm.PagingModelFisaPerDocumentClient;
import norsatro.swingutils.ButtonColumnVizualizareFisaContabilaClient;
import norsatro.swingutils.ButtonColumnVizualizareFisaPerDoc;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.swingutils.cellspan.MultiSpanCellTableUI;
import norsatro.swingutils.groupableheader.ColumnGroup;
import norsatro.swingutils.groupableheader.GroupableTableColumnModel;
import norsatro.swingutils.groupableheader.GroupableTableHeader;
import norsatro.util.SBSwingUtils;
import norsatro.utils.Ajutor;

/**
 * Client report dialog: balance per document and client balance evolution.
 */
public class JDialogRaportFisaClient extends JDialogRaport {
    /**
     * Legend line placed in errorLabel by setResultsVisible when the per-document model flags a
     * receipt spread over several invoices; its green is the same (0, 147, 14) that
     * FisaPerDocumentClientTable.getCellRenderer gives such Suma incasare cells.
     */
    public static final String HTML_CHITANTE_PENTRU_MAI_MULTE_FACTURI =
            "<div style=\"font-family:Tahoma;font-size:12;color:#00930e\" align=\"left\">&#x25a0 chitante pentru mai multe facturi</div>";
    /**
     * Legend line shown by setResultsVisible when pagingModel.hasCancelled() is true; its red
     * matches the (210, 2, 2) foreground that ColoredOddCellLabel and ColoredEvenCellLabel give
     * cancelled documents and payments.
     */
    public static final String HTML_DOCUMENTE_ANULATE =
            "<div style=\"font-family:Tahoma;font-size:12;color:#d20202\" align=\"left\">&#x25a0 documente anulate</div>";
    public static final String HTML_SOLD_FINAL_PER_DOCUMENT =
            "<div style=\"font-family:Tahoma;font-size:12;color:#008aea\" align=\"center\">* Soldul final per document este marcat cu albastru.</div>";
    /**
     * Legend line shown in the evolution tab when the PagingModelFisaContabilaClient overdue flag
     * is set; the red due-date cells themselves come from
     * FisaContabilaClientTable.getCellRenderer.
     */
    public static final String HTML_DATA_SCADENTA_DEPASITA =
            "<div style=\"font-family:Tahoma;font-size:12;color:red\" align=\"center\">&#x25a0 data scadenta depasita</div>";
    /**
     * True while the evolution tab is active. buildQuery, getQueryResult, updateTotals,
     * exportToExcel, exportReport and showHelp all branch on it, so it has to be updated before a
     * reload, as tabChanged does. The Client constructor derives it from the selected tab; the
     * Factura constructor leaves it false.
     */
    boolean evolutieMode = false;
    /**
     * Single date for the 'La data' option of the evolution tab; created and disabled in
     * configureTable, and enabled by updateContabilDatePickers only while radioLaDataContabil is
     * selected.
     */
    private SBDatePicker dataSoldContabil;
    /**
     * Single date for the 'La data' option of the per-document tab; created disabled in
     * configureTable and toggled by updateDocumentDatePickers.
     */
    private SBDatePicker dataSoldDocument;
    /**
     * Table and model pair for the evolution tab. getQueryResult copies them into the inherited
     * table and pagingModel fields when evolutieMode is true; the Factura constructor never
     * creates them.
     */
    private FisaContabilaClientTable fisaContabilaTable;
    private PagingModelFisaContabilaClient fisaContabilaModel;
    /**
     * Table and model pair for the per-document tab, created by both constructors after
     * bindTableModel and swapped into table and pagingModel whenever evolutieMode is false.
     */
    private FisaPerDocumentClientTable fisaPerDocumentTable;
    private PagingModelFisaPerDocumentClient fisaPerDocumentModel;
    /**
     * Set only by the Factura constructor. When non-null, buildQuery limits the facturi select to
     * this factura_id, drops the client name and CIF conditions together with their parameters,
     * and leaves out the advance-receipt select; getQueryResult also passes it to the model as
     * filterInvoice.
     */
    private Factura facturaFiltru = null;
    /**
     * Client given to the Client constructor; configureTable preselects it in both tabs and falls
     * back to Common.getLastClientUsed() when it is null.
     */
    private Client clientFiltru = null;
    /**
     * Latest document date found by configureTable, with today as the upper bound of its lookup.
     * The start pickers open on the first day of its month, while resetFilter puts them on this
     * date unchanged.
     */
    private Date dataMinimaRaport = null;
    private ButtonGroup grupButoaneContabil;
    private ButtonGroup grupButoaneDocument;
    private JButton butonAjutor;
    private JButton butonReseteaza;
    private JButton butonFiltreaza;
    private JCheckBox chkAvize;
    private JCheckBox chkFacturi;
    private JComboBox comboMonedaDocument;
    private JComboBox comboMonedaContabil;
    private JCheckBox chkProforme;
    private JPanel panelFiltruDocument;
    private JPanel panelFiltruContabil;
    private JPanel panelTipuriDocument;
    private JLabel labelDataInceputContabil;
    private JLabel labelMonedaDocument;
    private JLabel labelAvize;
    private JLabel labelMonedaContabil;
    private JLabel labelDataSfarsitDocument;
    private JLabel labelDataInceputDocument;
    private JLabel labelDataSfarsitContabil;
    private JPanel panelDataSoldContabil;
    private JPanel panelDataDocument;
    private JPanel panelDataInceputContabil;
    private JPanel panelDataInceputDocument;
    private JPanel panelDataSfarsitContabil;
    private JPanel panelDataSfarsitDocument;
    private JPanel panelTabEvolutieSold;
    private JPanel panelTabSoldPerDocument;
    private JPanel panelButoaneDocument;
    private JPanel panelDateContabil;
    private JPanel panelIntervalContabil;
    private JPanel panelFiltruDocumentBorder;
    private JPanel panelFiltruContabilBorder;
    private JPanel panelIntervalDocument;
    private JPanel panelDateDocument;
    private JRadioButton radioPerioadaContabil;
    private JRadioButton radioPerioadaDocument;
    private JRadioButton radioLaDataContabil;
    private JRadioButton radioLaDataDocument;
    private JTabbedPane tabbedPaneRaport;
    private JButton butonExportExcel;
    private JButton butonIesire;
    private JLabel labelCifDocument;
    private JLabel labelCifContabil;
    private JLabel labelCodClientDocument;
    private JLabel labelCodClientContabil;
    private JLabel labelProforme;
    private JLabel labelDenumireDocument;
    private JLabel labelDenumireContabil;
    private JLabel labelFacturiIncasari;
    private JTextField tfCifContabil;
    private JTextField tfCifDocument;
    private JTextField tfCodClientContabil;
    private JTextField tfCodClientDocument;
    private SBACPanel sbClientContabil;
    private SBACPanel sbClientDocument;

    /**
     * Creates new form JDialogRaportFisaClient
     *
     * @param parent parent frame
     * @param modal  modal-ness
     */
    public JDialogRaportFisaClient(java.awt.Frame parent, boolean modal) {
        // Passes a null Client; the cast selects the Client overload, since a bare null would
        // match both three-argument constructors.
        this(parent, modal, (Client) null);
    }

    /**
     * Creates new form JDialogRaportFisaClient
     *
     * @param parent parent frame
     * @param modal  modal-ness
     * @param client client object used as filter
     */
    public JDialogRaportFisaClient(java.awt.Frame parent, boolean modal, Client client) {
        super(parent, modal);
        // A dialog without an owner frame loads its own window icon from the images folder
        // relative to the working directory.
        if (parent == null) {
            this.setIconImage(new ImageIcon("./images/icons/icon.png").getImage());
        }
        clientFiltru = client;
        this.setResizable(false);
        // On screens narrower than 1600 pixels the preferred size is the full width and 95 percent
        // of the height, in integer arithmetic: a 1366 x 768 screen gives 1366 x 729 (72960 /
        // 100). Because this is set before bindTableModel calls pack, pack honours it; wider
        // screens get no preferred size here and pack sizes the dialog from its contents.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        if (dim.width < 1600) {
            setPreferredSize(new Dimension(dim.width, dim.height * 95 / 100));
        }
        this.setResizable(true);
        // Creates and lays out every widget; each later step, including setupFilters and the tab
        // listener, reads those fields, so this call has to come first.
        bindTableModel();
        // Registers butonFiltreaza with the parent class as its search button.
        setJBSearchButton(butonFiltreaza);
        // The tables and paging models are created after bindTableModel and before setupFilters,
        // which receives the model of the active tab.
        fisaContabilaTable = new FisaContabilaClientTable();
        fisaContabilaModel = new PagingModelFisaContabilaClient();
        fisaPerDocumentTable = new FisaPerDocumentClientTable();
        fisaPerDocumentModel = new PagingModelFisaPerDocumentClient();
        // The per-document tab is added first in bindTableModel and a JTabbedPane selects the
        // first tab added, so this is normally false and the per-document widgets and model go to
        // setupFilters.
        evolutieMode = tabbedPaneRaport.getSelectedComponent() != panelTabSoldPerDocument;
        if (evolutieMode) {
            setupFilters(sbClientContabil, tfCifContabil, tfCodClientContabil, fisaContabilaModel, null, null);
        } else {
            setupFilters(sbClientDocument, tfCifDocument, tfCodClientDocument, fisaPerDocumentModel, null, null);
        }
        // Marks the text already in the per-document client field as the suggester's selected
        // item.
        sbClientDocument.getSbTextField().setSelectedItem(sbClientDocument.getText());
        // Message the no-results panel shows for either tab.
        noResultsPanel.setLabel("Nu exista nici un document care sa corespunda criteriilor de cautare!");
        // Added after the initial setup, so only later tab switches reach tabChanged, which copies
        // the filters and reloads.
        tabbedPaneRaport.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JDialogRaportFisaClient.this.tabChanged(e);
            }
        });
        this.setLocationRelativeTo(parent);
        // Detaches the inherited headerListener from the current table's header; updatePagination
        // repeats this after each page update because the table field can change.
        table.getTableHeader().removeMouseListener(headerListener);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Creates new form JDialogRaportFisaClient restricted to a single invoice.
     * In this case the client filter is disabled and only the per document
     * tab is kept.
     *
     * @param parent  parent frame
     * @param modal   modal-ness
     * @param factura invoice that will be shown
     */
    public JDialogRaportFisaClient(java.awt.Frame parent, boolean modal, Factura factura) {
        // Builds only the per-document table and model; the evolution table and model stay unset
        // and evolutieMode stays false, so every load goes through the per-document branch.
        super(parent, modal);
        facturaFiltru = factura;
        bindTableModel();
        setJBSearchButton(butonFiltreaza);
        fisaPerDocumentTable = new FisaPerDocumentClientTable();
        fisaPerDocumentModel = new PagingModelFisaPerDocumentClient();
        if (factura != null) {
            // Avize and proforme are left out for a single invoice; the listeners are removed
            // so that unchecking them does not reload the report.
            ItemListener listeners[] = chkAvize.getItemListeners();
            for (ItemListener itemListener : listeners) {
                chkAvize.removeItemListener(itemListener);
            }
            listeners = chkProforme.getItemListeners();
            for (ItemListener itemListener : listeners) {
                chkProforme.removeItemListener(itemListener);
            }
            chkAvize.setSelected(false);
            chkProforme.setSelected(false);
        }
        // Wires the per-document filter widgets and model to the parent class, whether or not an
        // invoice was given.
        setupFilters(sbClientDocument, tfCifDocument, tfCodClientDocument, fisaPerDocumentModel, null, null);
        sbClientDocument.getSbTextField().setSelectedItem(sbClientDocument.getText());
        this.setLocationRelativeTo(parent);
        table.getTableHeader().removeMouseListener(headerListener);
        // Shows the invoice's client in the filter fields, locks the type checkboxes' button panel
        // and the filter panel, hides both search buttons, leaves a disabled button labelled
        // Filtreaza in place of reset, and removes the evolution tab so tabChanged cannot switch
        // to it.
        if (factura != null) {
            sbClientDocument.setText(factura.getClient().getDenumire());
            tfCifDocument.setText(factura.getClient().getCif());
            Common.setPanelEnabled(panelButoaneDocument, false);
            Common.setPanelEnabled(panelFiltruDocumentBorder, false);
            searchButton.setVisible(false);
            butonFiltreaza.setVisible(false);
            butonReseteaza.setText("Filtreaza");
            butonReseteaza.setEnabled(false);
            tabbedPaneRaport.remove(panelTabEvolutieSold);
        }
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Overrides buildQuery in JDialogRaport. See parent class for details.
     *
     * @return the query string that will fill the table.
     */
    @Override
    public String buildQuery() {
        // Builds the SQL for the active tab and stores its positional parameters in queryParams,
        // one entry per ? placeholder, added in the order the selects appear. It also pushes
        // dates, client name and CIF into pagingModel, so pagingModel must already be the model of
        // the active tab, which getQueryResult ensures before calling it.
        String sqlQuery = "";
        String dataInceput = "";
        String dataSfarsit = "";
        String data = "";
        String whereMonedaFactura = "";
        String whereMonedaIncasare = "";
        String whereMonedaAviz = "";
        String whereMonedaProforma = "";
        // Per-document branch: a UNION of up to four selects with the same 18 columns in the same
        // order, chosen by chkFacturi, chkAvize and chkProforme; the column names of the first
        // select name the result.
        if (!evolutieMode) {
            String denumire = sbClientDocument.getText();
            String cif = tfCifDocument.getText();
            // Removes every RO in any letter case, not only a prefix. The CIF parameter is then
            // '%' plus the rest, so 'RO12345' becomes '%12345' and LIKE matches trimmed stored
            // values 'RO12345' and '12345' alike.
            cif = cif.replaceAll("RO", "").replaceAll("ro", "").replaceAll("Ro", "").replaceAll("rO", "");
            Vector<Object> params = new Vector<Object>();
            // Period mode formats the two simple pickers as ISO dates for SQL and as slash dates
            // for the model, and gives the start date to the model as its balance date; 'La data'
            // mode uses dataSoldDocument alone.
            try {
                if (radioPerioadaDocument.isSelected()) {
                    dataInceput = Common.isoDateFormat.format(simpleStartPicker.getDate());
                    dataSfarsit = Common.isoDateFormat.format(simpleEndPicker.getDate());
                    ((PagingModelFisaPerDocumentClient) pagingModel).setDataInceput(Common.slashDateFormat.format(simpleStartPicker.getDate()));
                    ((PagingModelFisaPerDocumentClient) pagingModel).setDataSfarsit(Common.slashDateFormat.format(simpleEndPicker.getDate()));
                    ((PagingModelFisaPerDocumentClient) pagingModel).setDataSold(simpleStartPicker.getDate());
                } else {
                    data = Common.isoDateFormat.format(dataSoldDocument.getDate());
                    ((PagingModelFisaPerDocumentClient) pagingModel).setDataSold(dataSoldDocument.getDate());
                    ((PagingModelFisaPerDocumentClient) pagingModel).setDataCurenta(Common.slashDateFormat.format(dataSoldDocument.getDate()));
                }
            } catch (Exception e) {
                // Any failure while reading or formatting a picker clears all three strings, which
                // turns every date clause below into the always-true '5=5'.
                dataInceput = "";
                dataSfarsit = "";
                data = "";
            }
            String whereDataFactura;
            String whereDataAviz;
            String whereDataProforma;
            String whereDataIncasare;
            // Period mode keeps documents and payments issued between the two dates, both ends
            // included, comparing through SQLite date() on the ISO strings. The 2=2, 3=3 and
            // similar always-true terms let each fragment be joined with 'and' whatever was
            // chosen.
            if (!"".equals(dataInceput) && !"".equals(dataSfarsit)) {
                whereDataFactura = "2=2 and date(f.data_emiterii) >= date('" + dataInceput + "') AND date(f.data_emiterii)"
                        + " <= date('" + dataSfarsit + "') and 3=3";
                whereDataAviz = "2=2 and date(av.data_emiterii) >= date('" + dataInceput + "')"
                        + " AND date(av.data_emiterii)"
                        + " <= date('" + dataSfarsit + "')"
                        + " and 3=3";
                whereDataProforma = "2=2 and date(p.data_emiterii) >= date('" + dataInceput + "')"
                        + " AND date(p.data_emiterii)"
                        + " <= date('" + dataSfarsit + "')"
                        + " and 3=3";
                whereDataIncasare = "2=2 and date(data_incasare) >= date('" + dataInceput + "') AND date(data_incasare)"
                        + " <= date('" + dataSfarsit + "') and 3=3";
            } else if (!"".equals(data)) {
                // 'La data' mode keeps everything issued up to and including the chosen day, with
                // no lower bound.
                whereDataFactura = "2=2 and date(f.data_emiterii) <= date('" + data + "') AND 3=3";
                whereDataAviz = "2=2 and date(av.data_emiterii) <= date('" + data + "') AND 3=3";
                whereDataProforma = "2=2 and date(p.data_emiterii) <= date('" + data + "') AND 3=3";
                whereDataIncasare = "2=2 and date(i.data_incasare)"
                        + " <= date('" + data + "') AND 3=3";
            } else {
                // No usable date: no date restriction at all.
                whereDataFactura = "5=5";
                whereDataAviz = "5=5";
                whereDataProforma = "5=5";
                whereDataIncasare = "5=5";
            }
            ((PagingModelFisaPerDocumentClient) pagingModel).setDenumireClient(sbClientDocument.getText());
            ((PagingModelFisaPerDocumentClient) pagingModel).setCifClient(tfCifDocument.getText());
            // The first combo entry, 'Toate emiterile', has an empty symbol and means no currency
            // filter; any other entry restricts each select to rows whose moneda equals its
            // symbol, spliced into the SQL text rather than passed as a parameter.
            if (((ItemMonedeModel) comboMonedaDocument.getSelectedItem()).getSimbol().equals("")) {
                whereMonedaFactura = " 6=6 ";
                whereMonedaIncasare = " 6=6 ";
                whereMonedaProforma = " 6=6 ";
                whereMonedaAviz = " 6=6 ";
            } else {
                whereMonedaFactura = " 6=6 and f.moneda" +
                        " ='" + ((ItemMonedeModel) comboMonedaDocument.getSelectedItem()).getSimbol() + "' ";
                whereMonedaIncasare = " 6=6 and i.moneda" +
                        " ='" + ((ItemMonedeModel) comboMonedaDocument.getSelectedItem()).getSimbol() + "' ";
                whereMonedaProforma = " 6=6 and p.moneda" +
                        " ='" + ((ItemMonedeModel) comboMonedaDocument.getSelectedItem()).getSimbol() + "' ";
                whereMonedaAviz = " 6=6 and av.moneda" +
                        " ='" + ((ItemMonedeModel) comboMonedaDocument.getSelectedItem()).getSimbol() + "' ";
            }
            // The '7=7' term keeps the clause valid when no invoice is given.
            String whereFacturaId = "";
            // When an invoice is given, only that invoice is shown
            if (facturaFiltru != null) {
                whereFacturaId = " 7=7" +
                    " and f.factura_id = " + facturaFiltru.getFactura_id() + " ";
            } else {
                whereFacturaId = " 7=7 ";
            }
            String facturiSql = "";
            String avizeSql = "";
            String proformeSql = "";
            String incasariSql = "";
            // Left joins keep invoices without any payment: such a row has null payment columns
            // and an empty tipIncasare through the nested case. Grouping by invoice and payment
            // gives one row per payment applied to the invoice, so an invoice paid in two
            // installments yields two rows, each with its share from incasari_facturi in
            // valPartialaIncasata. tip_factura 'a' and 's' pick the advance and storno labels, and
            // a stored tip_incasare wins over the derived Chitanta, Banca or Bon fiscal label.
            if (chkFacturi.isSelected()) {
                // Invoices together with their payments and associated documents
                facturiSql = "SELECT f.factura_id as facturaId, "
                        + "f.data_emiterii as emitereFactura, "
                        + "f.serie || f.numar as serieNumarFactura, "
                        + "f.valoare_totala as valoareFacturata, "
                        + "case when f.tip_factura='a' then 'Factura avans' else "
                        + "(case when f.tip_factura='s' then 'Factura storno' else 'Factura' end) end "
                        + "as tipDocument, "
                        + "f.anulata as anulata, "
                        + "f.client_precizie as precizie, "
                        + "f.moneda as moneda, "
                        + "f.v_valoare_totala as vValoareFacturata, "
                        + "i.incasare_id as incasareId, "
                        + "ifnull(tip_incasare, case when chitanta isnull then '' else (case when chitanta='y' then 'Chitanta' "
                        + "else (case when b.incasare_id isnull then 'Banca' else 'Bon fiscal' end) end ) end) "
                        + "as tipIncasare, "
                        + "ifnull (data_incasare, '') as emitereIncasare, "
                        + "i.valoare as valoareIncasata, "
                        + "ifnull(i.v_valoare_incasata, 0) as vValoareIncasata, "
                        + "i.serie || i.numar as serieNumarIncasare, "
                        + "ifnull(i.anulata, 'n') as incasareAnulata, "
                        + "ifnull(inc_fact.val_factura,0) as valPartialaIncasata, "
                        + "ifnull(group_concat(distinct ifnull('Aviz ' || a.serie || a.numar, '') || ifnull('Proforma ' || pr.serie || pr.numar, '')), '') as docAsociate "
                        + "FROM facturi f "
                        + "LEFT JOIN incasari_facturi inc_fact ON f.factura_id = inc_fact.factura_id "
                        + "LEFT JOIN incasari i ON inc_fact.incasare_id = i.incasare_id "
                        + "LEFT JOIN bonuri b ON b.incasare_id = i.incasare_id "
                        + "LEFT JOIN avize_facturate af ON f.factura_id = af.factura_id "
                        + "LEFT JOIN avize a ON af.aviz_id = a.aviz_id "
                        + "LEFT JOIN incasari_proforme inc_pr ON f.factura_id = inc_pr.factura_id "
                        + "LEFT JOIN proforme pr ON inc_pr.proforma_id = pr.proforma_id "
                        + "WHERE " + (facturaFiltru == null ? "f.client_denumire = ? and trim(f.client_cif) LIKE ? and " : "")
                        + whereDataFactura + " and " + whereMonedaFactura + " " +
                        " and " + whereFacturaId + " " +
                        "group by f.factura_id, i.incasare_id";
                // facturi is the first select, so this starts the query; later selects are
                // appended with UNION, which also merges identical rows.
                if (!sqlQuery.isEmpty()) {
                    sqlQuery = sqlQuery + " UNION " + facturiSql;
                } else {
                    sqlQuery = facturiSql;
                }
                // Name and CIF parameters are added only when those placeholders were written into
                // the facturi select above.
                if (facturaFiltru == null) {
                    params.add(denumire);
                    params.add("%" + cif);
                }
                // Receipts with chitanta 'y' whose value is not fully spread over invoices become
                // 'Chitanta avans' rows worth the remainder: a receipt of 1000 with 600 assigned
                // in incasari_facturi gives 400, while a fully assigned one gives 0 and is dropped
                // by valoareFacturata>0, an output alias that SQLite accepts in WHERE. The LEFT
                // JOIN repeats a receipt once per linked invoice, but the copies are identical and
                // UNION merges them.
                if (facturaFiltru == null) {
                    incasariSql = "SELECT i.incasare_id as facturaId, "
                            + "i.data_incasare as emitereFactura, "
                            + "i.serie || i.numar as serieNumarFactura, "
                            + "(i.valoare - ifnull( (select total(val_factura) from incasari_facturi where incasare_id = i.incasare_id), 0)) as valoareFacturata, "
                            + "'Chitanta avans' as tipDocument, "
                            + "i.anulata as anulata, "
                            + "i.precizie_client as precizie, "
                            + "i.moneda as moneda, "
                            + "i.v_valoare_incasata as vValoareFacturata, "
                            + "0 as incasareId,"
                            + "'' as tipIncasare,"
                            + "'' as emitereIncasare,"
                            + "0 as valoareIncasata,"
                            + "0 as vValoareIncasata, "
                            + "'' as serieNumarIncasare,"
                            + "'n' as incasareAnulata, "
                            + "0 as valPartialaIncasata, "
                            + "'' as docAsociate "
                            + "FROM incasari i "
                            + "LEFT JOIN incasari_facturi i_f on (i.incasare_id = i_f.incasare_id) "
                            + "WHERE i.denumire_client = ? "
                            + "and trim(i.cif_client) LIKE ? "
                            + " and i.chitanta = 'y' "
                            + "and valoareFacturata>0 "
                            + "and " + whereDataIncasare + " and " + whereMonedaIncasare + " ";
                    if (!sqlQuery.isEmpty()) {
                        sqlQuery = sqlQuery + " UNION " + incasariSql;
                    } else {
                        sqlQuery = incasariSql;
                    }
                    // Two more parameters for the receipt select's own name and CIF placeholders.
                    params.add(denumire);
                    params.add("%" + cif);
                }
            }
            // Lists only avize with no row in avize_facturate, so an aviz already attached to an
            // invoice shows up only inside that invoice's docAsociate text. Proforma numbers
            // linked through incasari_proforme, matched on the aviz id, are joined with commas
            // into docAsociate.
            if (chkAvize.isSelected()) {
                avizeSql = "SELECT av.aviz_id as facturaId, "
                            + "av.data_emiterii as emitereFactura, "
                            + "av.serie || av.numar as serieNumarFactura, "
                            + "av.valoare_totala as valoareFacturata,"
                            + "'Aviz' as tipDocument, "
                            + "av.anulata as anulata, "
                            + "av.client_precizie as precizie, "
                            + "av.moneda as moneda, "
                            + "av.v_valoare_totala as vValoareFacturata, "
                            + "0 as incasareId,"
                            + "'' as tipIncasare,"
                            + "'' as emitereIncasare,"
                            + "0 as valoareIncasata,"
                            + "0 as vValoareIncasata, "
                            + "'' as serieNumarIncasare,"
                            + "'n' as incasareAnulata, "
                            + "0 as valPartialaIncasata, "
                            + "ifnull(group_concat(pr.serie || pr.numar, ','), '') as docAsociate "
                            + "FROM avize av "
                            + "LEFT JOIN avize_facturate af on (av.aviz_id = af.aviz_id) "
                            + "LEFT JOIN incasari_proforme inc_pr ON av.aviz_id = inc_pr.factura_id "
                            + "LEFT JOIN proforme pr ON inc_pr.proforma_id = pr.proforma_id "
                            + "WHERE av.client_denumire = ? and trim(av.client_cif) LIKE ? "
                            + " and af.aviz_id isnull"
                            + " and " + whereDataAviz + " and " + whereMonedaAviz + "  " +
                            "group by av.aviz_id";
                if (!sqlQuery.isEmpty()) {
                    sqlQuery = sqlQuery + " UNION " + avizeSql;
                } else {
                    sqlQuery = avizeSql;
                }
                params.add(denumire);
                params.add("%" + cif);
            }
            // Lists only proforme without a link in incasari_proforme. Choosing them also sets
            // withBalance on the live model, which applyFilter and exportToExcel set from
            // chkProforme as well.
            if (chkProforme.isSelected()) {
                proformeSql = "SELECT p.proforma_id as facturaId, "
                        + "p.data_emiterii as emitereFactura, "
                        + "p.serie || p.numar as serieNumarFactura, "
                        + "p.valoare_totala as valoareFacturata,"
                        + "'Proforma' as tipDocument, "
                        + "p.anulata as anulata,"
                        + "p.client_precizie as precizie, "
                        + "p.moneda as moneda, "
                        + "p.v_valoare_totala as vValoareFacturata, "
                        + "0 as incasareId,"
                        + "'' as tipIncasare,"
                        + "'' as emitereIncasare,"
                        + "0 as valoareIncasata,"
                        + "0 as vValoareIncasata, "
                        + "'' as serieNumarIncasare,"
                        + "'n' as incasareAnulata, "
                        + "0 as valPartialaIncasata, "
                        + "'' as docAsociate "
                        + "FROM proforme p "
                        + "LEFT JOIN incasari_proforme inc_pr ON p.proforma_id = inc_pr.proforma_id "
                        + "WHERE p.client_denumire = ? and trim(p.client_cif) LIKE ? "
                        + " and inc_pr.proforma_id isnull"
                        + " and " + whereDataProforma + " and " + whereMonedaProforma + " ";
                if (!sqlQuery.isEmpty()) {
                    sqlQuery = sqlQuery + " UNION " + proformeSql;
                } else {
                    sqlQuery = proformeSql;
                }
                params.add(denumire);
                params.add("%" + cif);
                ((PagingModelFisaPerDocumentClient) pagingModel).withBalance = true;
            }
            // Kept in the inherited field so the count queries in getQueryResult and exportToExcel
            // can reuse the same values around the wrapped query.
            queryParams = params.toArray();
            // Rows of all document types are sorted together by issue date, oldest first; the rows of one document stay together.
            return sqlQuery + (sqlQuery.isEmpty() ? " " : (" order by emitereFactura asc, tipDocument, facturaId "));
        }
        // Evolution branch: the same RO stripping, date handling and currency rule as above, but
        // reading the contabil widgets and the start, end and dataSoldContabil pickers.
        String denumire = sbClientContabil.getText();
        String cif = tfCifContabil.getText();
        cif = cif.replaceAll("RO", "").replaceAll("ro", "").replaceAll("Ro", "").replaceAll("rO", "");
        Vector<Object> params = new Vector<Object>();
        try {
            if (radioPerioadaContabil.isSelected()) {
                dataInceput = Common.isoDateFormat.format(startPicker.getDate());
                dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
                ((PagingModelFisaContabilaClient) pagingModel).setDataInceput(Common.slashDateFormat.format(startPicker.getDate()));
                ((PagingModelFisaContabilaClient) pagingModel).setDataSfarsit(Common.slashDateFormat.format(endPicker.getDate()));
                ((PagingModelFisaContabilaClient) pagingModel).setDataSold(startPicker.getDate());
            } else {
                data = Common.isoDateFormat.format(dataSoldContabil.getDate());
                ((PagingModelFisaContabilaClient) pagingModel).setDataSold(dataSoldContabil.getDate());
                ((PagingModelFisaContabilaClient) pagingModel).setDataCurenta(Common.slashDateFormat.format(dataSoldContabil.getDate()));
            }
        } catch (Exception e) {
            dataInceput = "";
            dataSfarsit = "";
            data = "";
        }
        String whereDataFactura;
        String whereDataIncasare;
        // The date columns are left unqualified because each select in the union reads a single
        // table.
        if (!"".equals(dataInceput) && !"".equals(dataSfarsit)) {
            whereDataFactura = "2=2 and date(data_emiterii) >= date('" + dataInceput + "') AND date(data_emiterii)"
                    + " <= date('" + dataSfarsit + "') and 3=3";
            whereDataIncasare = "2=2 and date(data_incasare) >= date('" + dataInceput + "') AND date(data_incasare)"
                    + " <= date('" + dataSfarsit + "') and 3=3";
        } else if (!"".equals(data)) {
            whereDataFactura = "2=2 and date(data_emiterii) <= date('" + data + "') AND 3=3";
            whereDataIncasare = "2=2 and date(data_incasare) <= date('" + data + "') AND 3=3";
        } else {
            whereDataFactura = "5=5";
            whereDataIncasare = "5=5";
        }
        // Currency terms for the two selects of this branch, facturi and incasari.
        if (((ItemMonedeModel) comboMonedaContabil.getSelectedItem()).getSimbol().equals("")) {
            whereMonedaFactura = " 6=6 ";
            whereMonedaIncasare = " 6=6 ";
        } else {
            whereMonedaFactura = " 6=6 and f.moneda" +
                    " ='" + ((ItemMonedeModel) comboMonedaContabil.getSelectedItem()).getSimbol() + "' ";
            whereMonedaIncasare = " 6=6 and i.moneda" +
                    " ='" + ((ItemMonedeModel) comboMonedaContabil.getSelectedItem()).getSimbol() + "' ";
        }
        ((PagingModelFisaContabilaClient) pagingModel).setDenumireClient(sbClientContabil.getText());
        ((PagingModelFisaContabilaClient) pagingModel).setCifClient(tfCifContabil.getText());
        // Invoices (ordine 1) and payments (ordine 2) whose anulata is not 'y', each side leaving
        // the other side's value columns as ''. A payment's facturaId1 is its first linked invoice
        // by rowid, or 0, so the sort places it by its invoice: on one day, invoice 7 and a
        // payment linked to it both sort on 7 with the invoice first by ordine, while an unlinked
        // payment sorts before both on 0. Payment type is tip_incasare if set, else Chitanta, Bon
        // fiscal when a non-cancelled bon exists, or Banca.
        sqlQuery = "SELECT * FROM ( SELECT factura_id as docId, "
                + "client_cif as cifClient, "
                + "client_denumire as denumireClient, "
                + "data_emiterii as dataEmitere, "
                + "data_scadentei as dataScadenta, "
                + "serie || numar as serieNumar, "
                + "valoare_totala as valoareFacturata, "
                + "v_valoare_totala as vValoareFacturata, "
                + "'' as valoareIncasata, "
                + "'' as vValoareIncasata, "
                + "case when tip_factura='a' then 'Factura avans' else "
                + "(case when tip_factura='s' then 'Factura storno' else 'Factura' end) end "
                + "as tipDocument, "
                + "f.factura_id as facturaId1, "
                + "f.client_precizie as precizie, "
                + "f.moneda as moneda, "
                + "1 as ordine "
                + "FROM facturi f "
                + "WHERE anulata!='y' and "
                + "client_denumire = ? "
                + "and trim(client_cif) LIKE ? "
                + "and " + whereMonedaFactura + " and " + whereDataFactura + " " +
                " UNION " +
                "SELECT i.incasare_id as docId, " +
                "cif_client as cifClient, " +
                "denumire_client as denumireClient, " +
                "data_incasare as dataEmitere, " +
                "'' as dataScadenta, " +
                "serie || numar as serieNumar, " +
                "'' as valoareFacturata , " +
                "'' as vValoareFacturata, " +
                "valoare as valoareIncasata, " +
                "v_valoare_incasata as vValoareIncasata, " +
                "ifnull(tip_incasare, case when chitanta='y' then 'Chitanta' else (case when (select count(*) from bonuri b where b.incasare_id = i.incasare_id and b.anulata = 'n')=0 then 'Banca' else 'Bon fiscal' end) end) as tipDocument, " +
                "ifnull((select factura_id from incasari_facturi where incasare_id = i.incasare_id order by rowid asc limit 1),0) AS facturaId1, " +
                "i.precizie_client as precizie, " +
                "i.moneda as moneda, " +
                "2 as ordine " +
                "FROM incasari i " +
                "WHERE anulata!='y' and " +
                "denumire_client = ? " +
                "and trim(cif_client) LIKE ? " +
                "and " + whereMonedaIncasare + " and " + whereDataIncasare + " " +
                " ) AS vv " +
                "order by vv.dataEmitere, vv.facturaId1, vv.ordine";
        // Four parameters: name and CIF for the invoice select, then the same pair for the payment
        // select, matching the placeholder order.
        params.add(denumire);
        params.add("%" + cif);
        params.add(denumire);
        params.add("%" + cif);
        queryParams = params.toArray();
        return sqlQuery;
    }

    /**
     * Prepares both tabs: picks the table for the current mode, preselects a client, finds the
     * latest document date, creates the six date pickers inside their placeholder panels, restores
     * the last date mode from Config and fills the two currency combos. It reads fields created by
     * bindTableModel, so it only works after that has run.
     */
    @Override
    protected void configureTable() {
        if (evolutieMode) {
            table = fisaContabilaTable;
        } else {
            table = fisaPerDocumentTable;
        }
        if (table != null) {
            table.setName("rFisaClientTable");
        }
        // Preselect the given client, or else the last client used
        Client client = clientFiltru == null ? Common.getLastClientUsed() : clientFiltru;
        // The same client fills both tabs so either one starts filtered on it.
        if (client != null) {
            sbClientDocument.setText(client.getDenumire());
            tfCifDocument.setText(client.getCif());
            sbClientContabil.setText(client.getDenumire());
            tfCifContabil.setText(client.getCif());
        }
        // Today as an ISO string, the upper bound for both date lookups below.
        String today = Common.isoDateFormat.format(new Date());
        // Without a client the lookup spans all facturi and incasari not cancelled: the inner
        // selects find the latest day in each table, the rows of those days are unioned, and the
        // outer max picks the latest stored value among them.
        if (sbClientDocument.getText().isEmpty()) {
            // Date of the latest document issued up to today
            dataMinimaRaport = (Date) DBAccess.queryWithHandler(
                    "select max(data) from ("
                    + "select data_emiterii data from facturi where date(data_emiterii) = (select max(date(data_emiterii)) from facturi "
                    + "   where anulata!='y' and date(data_emiterii)<=date(?))"
                    + " UNION "
                    + "select data_incasare data from incasari where date(data_incasare) = (select max(date(data_incasare)) from incasari "
                    + "  where anulata!='y' and date(data_incasare)<=date(?)))",
                    new Object[]{today, today},
                    new ResultSetHandler() {
                        @Override
                        public Object handle(final ResultSet rs) throws SQLException {
                            // No row, a null value or an unparsable one all fall back to the
                            // current date, so this handler never returns null.
                            if (rs.next()) {
                                try {
                                    return Common.isoDateFormat.parse(rs.getString(1));
                                } catch (Exception ex) {
                                    System.out.println("no date found " + ex.getMessage());
                                }
                            }
                            return new Date();
                        }
                    });
        } else {
            // For a chosen client the lookup covers that client's facturi, avize and proforme up
            // to today, cancelled ones included, but not incasari. Each select falls back to
            // '1900-01-01' when the client has no document of that kind, so the outer max always
            // has a value.
            String cif = tfCifDocument.getText();
            cif = cif.replaceAll("RO", "");
            cif = cif.replaceAll("ro", "");
            cif = cif.replaceAll("Ro", "");
            cif = cif.replaceAll("rO", "");
            cif = "%" + cif;
            // The name, CIF pattern and today are repeated three times, once per select.
            dataMinimaRaport = (Date) DBAccess.queryWithHandler(
                    "select max(data) as max_data from (select ifnull(max(data_emiterii), '1900-01-01') data from facturi where client_denumire = ? and trim(client_cif) LIKE ? and date(data_emiterii) <= date(?) "
                    + "UNION "
                    + "select ifnull(max(data_emiterii), '1900-01-01') data from avize where client_denumire = ? and trim(client_cif) LIKE ? and date(data_emiterii) <= date(?) "
                    + "UNION "
                    + "select ifnull(max(data_emiterii), '1900-01-01') data from proforme where client_denumire = ? and trim(client_cif) LIKE ? and date(data_emiterii) <= date(?))",
                    new Object[]{sbClientDocument.getText(), cif, today, sbClientDocument.getText(), cif, today, sbClientDocument.getText(), cif, today},
                    new ResultSetHandler() {
                        @Override
                        public Object handle(final ResultSet rs) throws SQLException {
                            if (rs.next()) {
                                try {
                                    return Common.isoDateFormat.parse(rs.getString("max_data"));
                                } catch (Exception ex) {
                                    System.out.println("no date found " + ex.getMessage());
                                }
                            }
                            return new Date();
                        }
                    });
        }
        // Keeps the time of day but moves to day 1: a latest document on the 17th of a month gives
        // a period starting on the 1st of that month, ending today.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dataMinimaRaport);
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
        // The period starts at the first day of the month of the latest document;
        // the "la data" pickers start disabled
        simpleStartPicker = new SBDatePicker(gc.getTime());
        simpleEndPicker = new SBDatePicker(new Date());
        dataSoldDocument = new SBDatePicker(new Date());
        startPicker = new SBDatePicker(gc.getTime());
        endPicker = new SBDatePicker(new Date());
        dataSoldContabil = new SBDatePicker(new Date());
        dataSoldContabil.setEnabled(false);
        dataSoldDocument.setEnabled(false);
        // The pickers go into empty placeholder panels laid out in bindTableModel.
        panelDataInceputDocument.add(simpleStartPicker);
        panelDataSfarsitDocument.add(simpleEndPicker);
        panelDataDocument.add(dataSoldDocument);
        panelDataInceputContabil.add(startPicker);
        panelDataSfarsitContabil.add(endPicker);
        panelDataSoldContabil.add(dataSoldContabil);
        // The export button, created in bindTableModel but not placed there, sits in the inherited
        // paging panel.
        pagingPanel.add(butonExportExcel);
        
        // The value written by buildLayout on close restores the last date mode in both tabs; any
        // other value keeps the period mode selected in bindTableModel. The pickers already exist
        // at this point, which matters because changing the radio selection fires
        // updateDocumentDatePickers and updateContabilDatePickers.
        if (new Config().getFlagValue("last_date_filter_used").equals("to")) {
            radioLaDataContabil.setSelected(true);
            radioLaDataDocument.setSelected(true);
        } else if (new Config().getFlagValue("last_date_filter_used").equals("between")) {
            radioPerioadaContabil.setSelected(true);
            radioPerioadaDocument.setSelected(true);
        }
        
        // Index 0 has an empty symbol meaning all currencies, followed by one 'Emiteri <symbol>'
        // entry per currency from Common.getMonede(). Both combos get models over the same
        // ItemMonedeModel objects, which lets tabChanged hand one combo's selected item to the
        // other.
        Moneda[] monede = Common.getMonede();
        ItemMonedeModel[] model = new ItemMonedeModel[monede.length + 1];
        model[0] = new ItemMonedeModel("Toate emiterile", "");
        for (int i = 0; i < monede.length; i++) {
            model[i + 1] = new ItemMonedeModel("Emiteri " + monede[i].getSimbol(), monede[i].getSimbol());
        }
        comboMonedaDocument.setModel(new DefaultComboBoxModel(model));
        comboMonedaDocument.setSelectedIndex(0);
        comboMonedaContabil.setModel(new DefaultComboBoxModel(model));
        comboMonedaContabil.setSelectedIndex(0);
        // The help button is shown only when Ajutor.isCloudDisabled() is true.
        butonAjutor.setVisible(Ajutor.isCloudDisabled());
    }

    /**
     * Loads the active tab: installs its model and table, builds the query, runs a count query,
     * for the per-document tab an associated-documents check, and finally the query itself, whose
     * rows the model loads.
     */
    @Override
    protected void getQueryResult() {
        ResultSet rset = null;
        if (evolutieMode) {
            pagingModel = fisaContabilaModel;
            table = fisaContabilaTable;
        } else {
            // filterInvoice is set on every per-document load, so it stays null unless the Factura
            // constructor was used.
            fisaPerDocumentModel.filterInvoice = facturaFiltru;
            pagingModel = fisaPerDocumentModel;
            table = fisaPerDocumentTable;
        }
        // Run the query to count how many row to show
        try {
            // Has to follow the model swap above, since buildQuery writes its dates and client
            // into pagingModel.
            query = buildQuery();
            if (query.isEmpty()) {
                return;
            }
            // A fallback sort for a query without 'order'; both non-empty queries from buildQuery
            // already carry their own ORDER BY.
            if (query.indexOf("order") < 0) {
                query += "  order by id desc";
            }
            // a single currency in the results is passed on to the model
            rset = DBAccess.selectRowsWithParams("select count(distinct(moneda)) count_types,"
                    + "moneda,"
                    + "count(*) row_count from (" + query + ")", queryParams);
            // count(distinct moneda) of 1 means one currency across all rows, so rows only in RON
            // give the model 'RON'; mixed currencies give ''. The row count is clamped at zero.
            if (rset.next()) {
                if (rset.getInt("count_types") == 1) {
                    pagingModel.currency = rset.getString("moneda");
                } else {
                    pagingModel.currency = "";
                }
                pagingModel.rowCount = rset.getInt("row_count");
                pagingModel.rowCount = pagingModel.rowCount > 0 ? pagingModel.rowCount : 0;
                rset.close();
            }
            rset.close();
            // Only with invoices included: the model shows its associated documents column only
            // when at least one row has a non-empty docAsociate.
            if (!evolutieMode && chkFacturi.isSelected()) {
                rset = DBAccess.selectRowsWithParams("select count(docAsociate) count_docAsociate from "
                    + "(" + query + ") where docAsociate!=''", queryParams);
                if (rset.next()) {
                    if (rset.getInt("count_docAsociate") > 0) {
                        ((PagingModelFisaPerDocumentClient) pagingModel).showAssociatedDocs = true;
                    } else {
                        ((PagingModelFisaPerDocumentClient) pagingModel).showAssociatedDocs = false;
                    }
                }
                rset.close();
            }
            // The main query reuses the same queryParams. The result set is closed right after
            // loadData, so the model has to take everything it needs from it during loadData.
            rset = DBAccess.selectRowsWithParams(query, queryParams);
            pagingModel.resultSet = rset;
            pagingModel.loadData();
            rset.close();
        } catch (SQLException ex) {
            // SQL and other failures are only printed, and loading stops at the failing step.
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the column widths of the active table and installs a preview button column on the
     * model's last column; the button column objects are not kept here, and the per-document one
     * also receives the model.
     */
    @Override
    public void updateTotals() {
        if (evolutieMode) {
            fisaContabilaTable.applyColumnWidths();
            new ButtonColumnVizualizareFisaContabilaClient(table, pagingModel.getColumnCount() - 1,
                "", new ImageIcon("./images/buttons/ico_document_preview.png"));
        } else {
            fisaPerDocumentTable.applyColumnWidths();
            new ButtonColumnVizualizareFisaPerDoc(table, pagingModel.getColumnCount() - 1,
                    new ImageIcon("./images/buttons/ico_document_preview.png"),
                    new ImageIcon("./images/buttons/ico_document_preview.png"),
                    (PagingModelFisaPerDocumentClient) pagingModel);
        }
    }

    /**
     * After the parent's pagination update, restores the first column's width, detaches
     * headerListener again and, in the per-document tab, rebuilds the two-level header groups.
     */
    @Override
    protected synchronized void updatePagination() {
        super.updatePagination();
        // Only the first column gets its preferred width back
        PagingModel tableModel = (PagingModel) table.getModel();
        if (tableModel.getPreferredColumnWidths() != null) {
            int i = 0;
            if (i < table.getColumnCount()) {
                table.getColumnModel().getColumn(i).setPreferredWidth(tableModel.getPreferredColumnWidths()[i]);
            }
        }
        table.getTableHeader().removeMouseListener(headerListener);
        // Groups are cleared first so each update builds them anew instead of adding to old ones.
        // Column 3 decides the layout: with 'Documente asociate' present, columns 0 to 4 go under
        // 'Documente emise' and 5 to 8 under 'Incasari'; without it, 0 to 3 and 4 to 7.
        if (!evolutieMode) {
            GroupableTableColumnModel columnModel = (GroupableTableColumnModel) table.getColumnModel();
            columnModel.clearColumnGroups();
            SortButtonRenderer renderer = new SortButtonRenderer();
            renderer.setPreferredSize(new Dimension(10, 30));
            renderer.setMinimumSize(new Dimension(10, 30));
            ColumnGroup g_doc = new ColumnGroup(renderer, "Documente emise");
            ColumnGroup g_inc = new ColumnGroup(renderer, "Incasari");
            g_doc.add(columnModel.getColumn(0));
            g_doc.add(columnModel.getColumn(1));
            g_doc.add(columnModel.getColumn(2));
            if (table.getColumnName(3).equals("Documente asociate")) {
                g_doc.add(columnModel.getColumn(3));
                g_doc.add(columnModel.getColumn(4));
                g_inc.add(columnModel.getColumn(5));
                g_inc.add(columnModel.getColumn(6));
                g_inc.add(columnModel.getColumn(7));
                g_inc.add(columnModel.getColumn(8));
                columnModel.addColumnGroup(g_doc);
                columnModel.addColumnGroup(g_inc);
            } else {
                g_doc.add(columnModel.getColumn(3));
                g_inc.add(columnModel.getColumn(4));
                g_inc.add(columnModel.getColumn(5));
                g_inc.add(columnModel.getColumn(6));
                g_inc.add(columnModel.getColumn(7));
                columnModel.addColumnGroup(g_doc);
                columnModel.addColumnGroup(g_inc);
            }
        }
    }

    /**
     * Chooses between the results and no-results panels and fills errorLabel with the legend lines
     * that apply, keyed on the selected tab component.
     */
    @Override
    public void setResultsVisible(boolean areResults) {
        if (tabbedPaneRaport.getSelectedComponent() == panelTabSoldPerDocument) {
            if (areResults) {
                errorLabel.setHorizontalAlignment(SwingConstants.LEFT);
                resultsPanel.setVisible(true);
                noResultsPanel.setVisible(false);
                // Legend lines are concatenated into one HTML label; with neither flag set the
                // label is hidden.
                String text = "";
                if (pagingModel.hasCancelled()) {
                    text += HTML_DOCUMENTE_ANULATE;
                }
                if (((PagingModelFisaPerDocumentClient) pagingModel).hasMultiInvoicePayment) {
                    text += HTML_CHITANTE_PENTRU_MAI_MULTE_FACTURI;
                }
                if (text.isEmpty()) {
                    errorLabel.setVisible(false);
                } else {
                    errorLabel.setText("<html>" + text + "</html>");
                    errorLabel.setVisible(true);
                }
            } else {
                resultsPanel.setVisible(false);
                noResultsPanel.setVisible(true);
            }
        } else {
            if (areResults) {
                resultsPanel.setVisible(true);
                noResultsPanel.setVisible(false);
                errorLabel.setHorizontalAlignment(SwingConstants.LEFT);
                // In the evolution tab the only legend is the overdue one, driven by the model's
                // overdue flag.
                if (((PagingModelFisaContabilaClient) pagingModel).overdue) {
                    errorLabel.setText("<html>" + HTML_DATA_SCADENTA_DEPASITA + "</html>");
                    errorLabel.setVisible(true);
                } else {
                    errorLabel.setVisible(false);
                }
            } else {
                resultsPanel.setVisible(false);
                noResultsPanel.setVisible(true);
            }
        }
    }

    /**
     * Table for the per-document tab, with the spanning cell UI and a grouped header whose groups
     * updatePagination fills.
     */
    public class FisaPerDocumentClientTable extends RaportTable {

        public FisaPerDocumentClientTable() {
            super();

            this.setRowSelectionAllowed(true);
            this.setColumnSelectionAllowed(false);
            this.setUI(new MultiSpanCellTableUI());

            // A GroupableTableColumnModel is installed because updatePagination casts the column
            // model to that type.
            GroupableTableColumnModel columnModel = new GroupableTableColumnModel();
            this.setColumnModel(columnModel);

            GroupableTableHeader tableHeader = new GroupableTableHeader(columnModel, Color.LIGHT_GRAY);
            SortButtonRenderer renderer = new SortButtonRenderer();
            renderer.setBorder(new LineBorder(Color.BLACK));
            tableHeader.setDefaultRenderer(renderer);
            // The header is 60 pixels tall, twice the 30 used by the evolution table, leaving room
            // for the group row above the column names.
            tableHeader.setPreferredSize(new Dimension(10, 60));
            tableHeader.setMinimumSize(new Dimension(10, 60));
            tableHeader.setReorderingAllowed(false);
            this.setTableHeader(tableHeader);
        }

        /**
         * Balance rows are gray and bold; document groups alternate their
         * background and cancelled documents or payments are colored.
         *
         * @param row    row displayed within the currently active page
         * @param column column number
         * @return cell renderer to use
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Balance rows are looked for only in the first, last and second-to-last rows of the
            // page; there a column 0 value containing 'Sold', read from the outer pagingModel,
            // selects the gray renderer, which blanks the button column.
            if (row == 0 || row == getRowCount() - 1 || row == getRowCount() - 2) {
                if (pagingModel.getValueAt(row, 0).toString().contains("Sold")) {
                    return new GrayBoldColoredCellLabel(column == getColumnCount() - 1);
                }
            }
            if (column < getColumnCount() - 1) { // exclude the button column
                // All flags come from the record behind the view row, found through getRealRow.
                boolean isDocAnulat = ((PagingModelFisaPerDocumentClient) pagingModel).getRecord(pagingModel.getRealRow(row)).isDocumentAnulat();
                boolean isIncAnulata = ((PagingModelFisaPerDocumentClient) pagingModel).getRecord(pagingModel.getRealRow(row)).isIncasareAnulata();
                boolean isSoldFinalPerDoc = ((PagingModelFisaPerDocumentClient) pagingModel).getRecord(pagingModel.getRealRow(row)).getSoldFinalPerDoc() == 'y';
                // Amount columns are picked by header text, so renaming a column in the model
                // changes their alignment.
                boolean alignRight = (getColumnName(column).equals("Suma document") || getColumnName(column).equals("Suma incasare")) || getColumnName(column).equals("Sold doc");
                // Rows alternate background by document group, not by row: every row of a group
                // with idGroup 3 gets the odd color and one with idGroup 4 the even color. The
                // four columns from 'Data incasare' on are payment columns colored by the
                // payment's cancelled flag, with Suma incasare green for a receipt covering
                // several invoices; earlier columns follow the document's cancelled flag; the
                // column before the button column shows the final per-document balance in blue.
                if (((PagingModelFisaPerDocumentClient) pagingModel).getRecord(pagingModel.getRealRow(row)).getIdGroup() % 2 == 1) {
                    // Payment columns are located by name through the model, so their position
                    // follows the model's column order.
                    if (column >= pagingModel.getColumnIndex("Data incasare") && column < pagingModel.getColumnIndex("Data incasare") + 4) {
                        if ((((PagingModelFisaPerDocumentClient) pagingModel).getRecord(pagingModel.getRealRow(row)).isChitPtMaiMulteFacturi()) && column == pagingModel.getColumnIndex("Suma incasare"))
                        {
                            return new ColoredOddCellLabel(new Color(0, 147, 14), alignRight);
                        } else {
                            return new ColoredOddCellLabel(false, isIncAnulata, alignRight);
                        }
                    }
                    if (column < pagingModel.getColumnIndex("Data incasare")) {
                        return new ColoredOddCellLabel(false, isDocAnulat, alignRight);
                    } else if (column == getColumnCount() - 2) {
                        return new ColoredOddCellLabel(isSoldFinalPerDoc, false, alignRight);
                    } else {
                        return new ColoredOddCellLabel(false, false, alignRight);
                    }
                } else {
                    // Same choices as the odd branch, with the even background.
                    if (column >= pagingModel.getColumnIndex("Data incasare") && column < pagingModel.getColumnIndex("Data incasare") + 4) {
                        if ((((PagingModelFisaPerDocumentClient) pagingModel).getRecord(pagingModel.getRealRow(row)).isChitPtMaiMulteFacturi()) && column == pagingModel.getColumnIndex("Suma incasare"))
                        {
                            return new ColoredEvenCellLabel(new Color(0, 147, 14), alignRight);
                        } else {
                            return new ColoredEvenCellLabel(false, isIncAnulata, alignRight);
                        }
                    }
                    if (column < pagingModel.getColumnIndex("Data incasare")) {
                        return new ColoredEvenCellLabel(false, isDocAnulat, alignRight);
                    } else if (column == getColumnCount() - 2) {
                        return new ColoredEvenCellLabel(isSoldFinalPerDoc, false, alignRight);
                    } else {
                        return new ColoredEvenCellLabel(false, false, alignRight);
                    }
                }
            }
            // The button column falls through to the parent renderer.
            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Table for the evolution tab, with the spanning cell UI and a plain 30-pixel header that
     * cannot be reordered.
     */
    public class FisaContabilaClientTable extends RaportTable {

        public FisaContabilaClientTable() {
            super();
            this.setRowSelectionAllowed(true);
            this.setColumnSelectionAllowed(false);
            this.setUI(new MultiSpanCellTableUI());
            JTableHeader nheader = (JTableHeader) this.getTableHeader();
            nheader.setDefaultRenderer(new SortButtonRenderer());
            nheader.setPreferredSize(new Dimension(10, 30));
            nheader.setMinimumSize(new Dimension(10, 30));
            nheader.setReorderingAllowed(false);
            this.setBorder(new LineBorder(Color.BLACK));
        }

        /**
         * Balance rows are gray and bold, overdue due dates are red.
         *
         * @param row    row displayed within the currently active page
         * @param column column number
         * @return cell renderer to use
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
            // A null first cell skips the balance test; a first cell starting with 'Sold' marks a
            // balance row.
            if (pagingModel.getValueAt(row, 0) != null) {
                if (pagingModel.getValueAt(row, 0).toString().startsWith("Sold")) {
                    return new GrayBoldColoredCellLabel(column == getColumnCount() - 1);
                }
            }
            try {
                // A non-empty column 3 value that parses with SBConstants.slashDateFormat and
                // lies before now is red. A date of today parses to midnight and is therefore
                // already red during that day. An unparsable value is printed and rendered
                // normally.
                if (column == 3) {
                    if (!pagingModel.getValueAt(row, column).toString().equals("") && SBConstants.slashDateFormat.parse(pagingModel.getValueAt(row, column).toString()).before(new Date())) {
                        return new RedColoredCellLabel();
                    }
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // Column 1 turns red for cancelled rows; the value columns are found by header name
            // and right aligned.
            if (column == 1) {
                return new ColoredCellLabel();
            } else if (getColumnName(column).equals("Valoare facturata") || getColumnName(column).equals("Valoare incasata")) {
                return new ColoredCellLabel(true); // right aligned
            }
            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Renders cancelled documents in red, optionally right aligned.
     */
    public class ColoredCellLabel extends CellLabel {

        /**
         * Set by the one-argument constructor; the no-argument one keeps CellLabel's alignment.
         */
        boolean alignRight = false;

        public ColoredCellLabel() {
        }

        public ColoredCellLabel(boolean alignRight) {
            this.alignRight = alignRight;
        }

        /**
         * Colors the cell red if the document on the row is cancelled.
         *
         * @param table      table widget
         * @param value      data to check
         * @param isSelected the cell is selected
         * @param hasFocus   the cell has focus
         * @param row        row within page
         * @param column     column inside page
         * @return the renderer component
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The cancelled check asks the outer pagingModel with the row index the table passes
            // in.
            if (pagingModel.isAnulat(row)) {
                cl.setForeground(Color.RED);
            }
            if (alignRight) {
                cl.setHorizontalAlignment(SwingConstants.RIGHT);
            }
            return cl;
        }
    }

    /**
     * Renderer for the rows of odd document groups.
     */
    public class ColoredOddCellLabel extends CellLabel {

        /**
         * Flags are fixed per instance; getCellRenderer builds a new renderer each time it is
         * asked for a cell.
         */
        boolean isAnulat = false;
        boolean setSoldDocFont = false;
        boolean alignRight = false;
        Color color = null;

        /**
         * Used for document, payment and balance columns, where one of the two flags may apply.
         */
        public ColoredOddCellLabel(boolean setSoldDocFont, boolean isAnulat, boolean alignRight) {
            this.setSoldDocFont = setSoldDocFont;
            this.isAnulat = isAnulat;
            this.alignRight = alignRight;
        }

        /**
         * Used for the green Suma incasare of receipts covering several invoices.
         */
        public ColoredOddCellLabel(Color color, boolean alignRight) {
            this.color = color;
            this.alignRight = alignRight;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Selection colors are applied first, but the foregrounds set below still override
            // them, so a selected cancelled row keeps its red text.
            if (isSelected) {
                cl.setForeground(table.getSelectionForeground());
                cl.setBackground(table.getSelectionBackground());
            } else {
                cl.setBackground((Color) UIManager.get("Table.oddRowColor"));
            }
            if (this.alignRight) {
                cl.setHorizontalAlignment(SwingConstants.RIGHT);
            }
            // Priority is blue balance, then red cancelled, then the custom color; only the
            // balance cell gets a tooltip.
            if (setSoldDocFont) {
                cl.setForeground(new Color(0, 138, 234));
                cl.setToolTipText("Soldul final per document");
            } else if (isAnulat) {
                cl.setForeground(new Color(210, 2, 2));
            } else if (color != null) {
                cl.setForeground(color);
            }
            return cl;
        }
    }

    /**
     * Renderer for the rows of even document groups.
     */
    public class ColoredEvenCellLabel extends CellLabel {

        /**
         * Mirrors ColoredOddCellLabel, with the Table.evenRowColor background for unselected
         * cells.
         */
        boolean isAnulat = false;
        boolean setSoldDocFont = false;
        boolean alignRight = false;
        Color color = null;

        public ColoredEvenCellLabel(boolean setSoldDocFont, boolean isAnulat, boolean alignRight) {
            this.setSoldDocFont = setSoldDocFont;
            this.isAnulat = isAnulat;
            this.alignRight = alignRight;
        }

        public ColoredEvenCellLabel(Color color, boolean alighRight) {
            this.color = color;
            this.alignRight = alighRight;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (isSelected) {
                cl.setForeground(table.getSelectionForeground());
                cl.setBackground(table.getSelectionBackground());
            } else {
                cl.setBackground((Color) UIManager.get("Table.evenRowColor"));
            }
            if (this.alignRight) {
                cl.setHorizontalAlignment(SwingConstants.RIGHT);
            }
            if (setSoldDocFont) {
                cl.setForeground(new Color(0, 138, 234));
                cl.setToolTipText("Soldul final per document");
            } else if (isAnulat) {
                cl.setForeground(new Color(210, 2, 2));
            } else if (color != null) {
                cl.setForeground(color);
            }
            return cl;
        }
    }

    public class BoldCellLabel extends CellLabel {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            cl.setFont(new java.awt.Font(cl.getFont().getName(), Font.BOLD, 12));
            return cl;
        }
    }

    public class RedColoredCellLabel extends CellLabel {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Overdue due dates use the same red as cancelled items in the per-document table.
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            cl.setForeground(new Color(210, 2, 2));
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            return cl;
        }
    }

    /**
     * Sets the appearance of the balance rows
     */
    public class GrayBoldColoredCellLabel extends CellLabel {

        /**
         * True for the last column, whose text is blanked in balance rows.
         */
        boolean isButtonColumn = false;

        public GrayBoldColoredCellLabel(boolean isButtonColumn) {
            this.isButtonColumn = isButtonColumn;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Bold 11-point text on a light gray background, right aligned in every column of the
            // row.
            cl.setFont(new java.awt.Font(cl.getFont().getName(), Font.BOLD, 11));
            cl.setBackground(new Color(231, 229, 234));
            cl.setVerticalAlignment(SwingConstants.CENTER);
            cl.setHorizontalAlignment(SwingConstants.RIGHT);
            if (isButtonColumn) {
                cl.setText("");
            }
            return cl;
        }
    }

    /**
     * Implements export to Excel.
     *
     * @param numeRaport - report name
     */
    @Override
    public void exportToExcel(String numeRaport, String excelTitle) {
        // Exports the active tab: a new model gets the same dates and client as the screen and is
        // filled from a fresh run of buildQuery, then written to a file the user picks. buildQuery
        // also updates the live pagingModel and queryParams, which the next on-screen load sets
        // again anyway.
        if (evolutieMode) {
            PagingModelFisaContabilaClient pmExport = null;
            try {
                // In period mode the balance date is the start date and the current date text is
                // empty; in 'La data' mode the period texts are empty and the single date fills
                // both.
                pmExport = new PagingModelFisaContabilaClient();
                if (radioPerioadaContabil.isSelected()) {
                    pmExport.setDataInceput(Common.slashDateFormat.format(startPicker.getDate()));
                    pmExport.setDataSfarsit(Common.slashDateFormat.format(endPicker.getDate()));
                    pmExport.setDataCurenta("");
                    pmExport.setDataSold(startPicker.getDate());
                } else {
                    pmExport.setDataInceput("");
                    pmExport.setDataSfarsit("");
                    pmExport.setDataSold(dataSoldContabil.getDate());
                    pmExport.setDataCurenta(Common.slashDateFormat.format(dataSoldContabil.getDate()));
                }
                pmExport.setDenumireClient(sbClientContabil.getText());
                pmExport.setCifClient(tfCifContabil.getText());
                String sql = buildQuery();
                pmExport.resultSet = DBAccess.selectRowsWithParams(sql, queryParams);
                // The row count comes from a separate count over the same SQL and parameters.
                ResultSet rset = DBAccess.selectRowsWithParams("select count(*) row_count from (" + sql + ")", queryParams);
                if (rset.next()) {
                    pmExport.rowCount = rset.getInt("row_count");
                }
                rset.close();
                // setExporting is called before loadData and showAll after it; the result set is
                // then closed.
                pmExport.setExporting(true);
                pmExport.loadData();
                pmExport.showAll();
                pmExport.resultSet.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                Messages.showWarning(this, "Exportul nu a putut fi realizat!", "Export");
                return;
            }

            try {
                // Period text for the file header: 'Perioada' with start and end, or 'La data de'
                // with the single date, all in slash format.
                String perioada = radioPerioadaContabil.isSelected() ? "Perioada " + Common.slashDateFormat.format(startPicker.getDate()) + " - " + Common.slashDateFormat.format(endPicker.getDate()) : "La data de " + Common.slashDateFormat.format(dataSoldContabil.getDate());
                Date data = new Date();
                DateFormat zi = new SimpleDateFormat("dd");
                DateFormat luna = new SimpleDateFormat("MM");
                DateFormat an = new SimpleDateFormat("yyyy");
                // Default file name: numeRaport, then today's day, month and year joined by
                // dashes, then .xls, relative to the working directory until the user picks
                // another place.
                File file = new File(numeRaport
                        + zi.format(data).toString()
                        + "-" + luna.format(data).toString()
                        + "-" + an.format(data).toString()
                        + ".xls");
                JFileChooser fc = new JFileChooser();
                fc.setSelectedFile(file);
                // Cancelling the save dialog ends the export without a message.
                if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                file = fc.getSelectedFile();
                // An existing file is overwritten only after the user answers yes; any other
                // answer ends without a message.
                if (!file.exists() || Messages.showConfirm(this,
                        "Fiserul exista deja! Doriti sa suprascrieti?",
                        "Salvare fisier") == JOptionPane.YES_OPTION) {
                    // The evolution export finds the client from the CIF and name fields.
                    new Export(pmExport, file,
                            new Font("Arial", Font.PLAIN, 10),
                        Client.findByCifOrName(tfCifContabil.getText(), sbClientContabil.getText(), ""), perioada);
                    Messages.showInfo(this,
                            "Exportul a fost realizat cu succes!", "Export");
                }
            } finally {
            }
        } else {
            // Per-document export, with the same steps as above; withBalance is set from
            // chkProforme before buildQuery runs.
            PagingModelFisaPerDocumentClient pmExport = null;
            try {
                pmExport = new PagingModelFisaPerDocumentClient();
                if (radioPerioadaDocument.isSelected()) {
                    pmExport.setDataInceput(Common.slashDateFormat.format(simpleStartPicker.getDate()));
                    pmExport.setDataSfarsit(Common.slashDateFormat.format(simpleEndPicker.getDate()));
                    pmExport.setDataCurenta("");
                    pmExport.setDataSold(simpleStartPicker.getDate());
                } else {
                    pmExport.setDataInceput("");
                    pmExport.setDataSfarsit("");
                    pmExport.setDataCurenta(Common.slashDateFormat.format(dataSoldDocument.getDate()));
                    pmExport.setDataSold(dataSoldDocument.getDate());
                }
                pmExport.setDenumireClient(sbClientDocument.getText());
                pmExport.setCifClient(tfCifDocument.getText());
                pmExport.withBalance = chkProforme.isSelected();
                String sql = buildQuery();
                pmExport.resultSet = DBAccess.selectRowsWithParams(sql, queryParams);
                ResultSet rset = DBAccess.selectRowsWithParams("select count(*) row_count from (" + sql + ")", queryParams);
                if (rset.next()) {
                    pmExport.rowCount = rset.getInt("row_count");
                }
                rset.close();
                pmExport.setExporting(true);
                pmExport.loadData();
                pmExport.showAll();
                pmExport.resultSet.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                Messages.showWarning(this, "Exportul nu a putut fi realizat!", "Export");
                return;
            }

            try {
                String perioada = radioPerioadaDocument.isSelected() ? "Perioada " + Common.slashDateFormat.format(simpleStartPicker.getDate()) + " - " + Common.slashDateFormat.format(simpleEndPicker.getDate()) : "La data de " + Common.slashDateFormat.format(dataSoldDocument.getDate());
                Date data = new Date();
                DateFormat zi = new SimpleDateFormat("dd");
                DateFormat luna = new SimpleDateFormat("MM");
                DateFormat an = new SimpleDateFormat("yyyy");
                File file = new File(numeRaport
                        + zi.format(data).toString()
                        + "-" + luna.format(data).toString()
                        + "-" + an.format(data).toString()
                        + ".xls");
                JFileChooser fc = new JFileChooser();
                fc.setSelectedFile(file);
                if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                file = fc.getSelectedFile();
                if (!file.exists() || Messages.showConfirm(this,
                        "Fiserul exista deja! Doriti sa suprascrieti?",
                        "Salvare fisier") == JOptionPane.YES_OPTION) {
                    // Here the client is looked up from the id of the item selected in
                    // sbClientDocument rather than from the CIF and name.
                    new Export(pmExport, file,
                            new Font("Arial", Font.PLAIN, 10),
                        Client.findById(sbClientDocument.getIdOfSelectedItem()), perioada);
                    Messages.showInfo(this,
                            "Exportul a fost realizat cu succes!", "Export");
                }
            } finally {
            }
        }
    }

    /**
     * Used as a model for the moneda combo box.
     */
    public class ItemMonedeModel {

        /**
         * Label shown in the combo, through toString.
         */
        private String text;
        /**
         * Currency symbol compared with moneda in buildQuery; empty for the all-currencies entry.
         */
        private String simbol;

        public ItemMonedeModel(String text, String simbol) {
            this.text = text;
            this.simbol = simbol;
        }

        /**
         * Get the simbol value.
         *
         * @return the simbol value.
         */
        public String getSimbol() {
            return simbol;
        }

        /**
         * Set the simbol value.
         *
         * @param simbol The simbol value.
         */
        public void setSimbol(String simbol) {
            this.simbol = simbol;
        }

        /**
         * Get the text value.
         *
         * @return the text value.
         */
        public String getText() {
            return text;
        }

        /**
         * Set the text value.
         *
         * @param text The text value.
         */
        public void setText(String text) {
            this.text = text;
        }

        public String toString() {
            return text;
        }
    }

    /**
     * Creates every widget, wires their listeners and lays out the two tabs and the shared button
     * row in GridBagLayout, then packs the dialog. It does not touch the database; date pickers
     * and currency items are added later by configureTable.
     */
    private void bindTableModel() {
        butonExportExcel = new JButton();
        grupButoaneDocument = new ButtonGroup();
        grupButoaneContabil = new ButtonGroup();
        panelButoaneDocument = new JPanel();
        butonFiltreaza = new JButton();
        butonReseteaza = new JButton();
        butonAjutor = new JButton();
        butonIesire = new JButton();
        tabbedPaneRaport = new JTabbedPane();
        panelTabSoldPerDocument = new JPanel();
        panelFiltruDocumentBorder = new JPanel();
        panelFiltruDocument = new JPanel();
        labelCodClientDocument = new JLabel();
        tfCodClientDocument = new JTextField();
        labelCifDocument = new JLabel();
        tfCifDocument = new JTextField();
        labelDenumireDocument = new JLabel();
        sbClientDocument = new SBACPanel("clienti", "denumire", "client_id", true);
        panelIntervalDocument = new JPanel();
        panelDateDocument = new JPanel();
        labelDataSfarsitDocument = new JLabel();
        labelDataInceputDocument = new JLabel();
        panelDataInceputDocument = new JPanel();
        panelDataSfarsitDocument = new JPanel();
        radioLaDataDocument = new JRadioButton();
        radioPerioadaDocument = new JRadioButton();
        panelDataDocument = new JPanel();
        panelTipuriDocument = new JPanel();
        labelFacturiIncasari = new JLabel();
        labelProforme = new JLabel();
        chkFacturi = new JCheckBox();
        chkAvize = new JCheckBox();
        chkProforme = new JCheckBox();
        labelAvize = new JLabel();
        labelMonedaDocument = new JLabel();
        comboMonedaDocument = new JComboBox();
        panelTabEvolutieSold = new JPanel();
        panelFiltruContabilBorder = new JPanel();
        panelFiltruContabil = new JPanel();
        labelCodClientContabil = new JLabel();
        tfCodClientContabil = new JTextField();
        labelCifContabil = new JLabel();
        tfCifContabil = new JTextField();
        labelDenumireContabil = new JLabel();
        sbClientContabil = new SBACPanel("clienti", "denumire", "client_id", true);
        labelMonedaContabil = new JLabel();
        comboMonedaContabil = new JComboBox();
        panelIntervalContabil = new JPanel();
        panelDateContabil = new JPanel();
        labelDataSfarsitContabil = new JLabel();
        labelDataInceputContabil = new JLabel();
        panelDataInceputContabil = new JPanel();
        panelDataSfarsitContabil = new JPanel();
        radioLaDataContabil = new JRadioButton();
        radioPerioadaContabil = new JRadioButton();
        panelDataSoldContabil = new JPanel();

        butonExportExcel.setText("Export Excel");
        butonExportExcel.setIcon(new ImageIcon("./images/buttons/excel.gif"));
        // Not added to any panel here; configureTable puts it into the paging panel.
        butonExportExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportReport(evt);
            }
        });

        // Closing with the window button disposes the dialog and, through onWindowClosing, saves
        // the chosen date mode; the Iesire button does the same through closeDialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Raport operatiuni client");
        // Makes the dialog modal whatever modal value the constructor received.
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        butonFiltreaza.setText("Filtreaza");
        butonFiltreaza.setName("bCauta");
        Common.setupSearchButton(butonFiltreaza);
        butonFiltreaza.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyFilter(evt);
            }
        });
        // The buttons panel sits below the tabbed pane and serves both tabs; the Factura
        // constructor disables it as a whole.
        panelButoaneDocument.add(butonFiltreaza);

        butonReseteaza.setText("Reseteaza filtru");
        butonReseteaza.setName("bReset");
        butonReseteaza.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png"));
        butonReseteaza.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetFilter(evt);
            }
        });
        panelButoaneDocument.add(butonReseteaza);

        butonAjutor.setText("Ajutor Sold Per Document");
        butonAjutor.setName("bAjutorFisaClient");
        butonAjutor.setIcon(new ImageIcon("./images/buttons/help.png"));
        butonAjutor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showHelp(evt);
            }
        });
        panelButoaneDocument.add(butonAjutor);

        butonIesire.setText("Iesire");
        butonIesire.setName("bClose");
        butonIesire.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        butonIesire.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });
        panelButoaneDocument.add(butonIesire);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        // Row 1 of the content pane; the tabbed pane goes into row 0 near the end of this method.
        getContentPane().add(panelButoaneDocument, gridBagConstraints);

        panelTabSoldPerDocument.setToolTipText("");
        panelTabSoldPerDocument.setLayout(new BoxLayout(panelTabSoldPerDocument, BoxLayout.LINE_AXIS));

        panelFiltruDocumentBorder.setBorder(BorderFactory.createTitledBorder("Filtrare operatiuni clienti"));
        panelFiltruDocumentBorder.setLayout(new GridBagLayout());

        panelFiltruDocument.setLayout(new GridBagLayout());

        labelCodClientDocument.setText("Cod client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocument.add(labelCodClientDocument, gridBagConstraints);

        tfCodClientDocument.setHorizontalAlignment(JTextField.LEFT);
        tfCodClientDocument.setName("tfCodClientDoc");
        tfCodClientDocument.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocument.add(tfCodClientDocument, gridBagConstraints);

        labelCifDocument.setText("CIF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocument.add(labelCifDocument, gridBagConstraints);

        tfCifDocument.setHorizontalAlignment(JTextField.LEFT);
        tfCifDocument.setName("tfCifDoc");
        tfCifDocument.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocument.add(tfCifDocument, gridBagConstraints);

        labelDenumireDocument.setText("Denumire client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocument.add(labelDenumireDocument, gridBagConstraints);

        sbClientDocument.setName("sbClientDoc");
        sbClientDocument.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocument.add(sbClientDocument, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocumentBorder.add(panelFiltruDocument, gridBagConstraints);
        panelFiltruDocument.getAccessibleContext().setAccessibleParent(this);

        panelIntervalDocument.setLayout(new GridBagLayout());

        panelDateDocument.setLayout(new GridBagLayout());

        labelDataSfarsitDocument.setText("Data Sfarsit");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelDateDocument.add(labelDataSfarsitDocument, gridBagConstraints);

        labelDataInceputDocument.setText("Data Inceput");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelDateDocument.add(labelDataInceputDocument, gridBagConstraints);

        panelDataInceputDocument.setMinimumSize(new Dimension(80, 20));
        panelDataInceputDocument.setName("tfDataInceputDoc");
        panelDataInceputDocument.setPreferredSize(new Dimension(140, 20));
        panelDataInceputDocument.setLayout(new BoxLayout(panelDataInceputDocument, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelDateDocument.add(panelDataInceputDocument, gridBagConstraints);

        panelDataSfarsitDocument.setMinimumSize(new Dimension(80, 20));
        panelDataSfarsitDocument.setName("tfDataSfarsitDoc");
        panelDataSfarsitDocument.setPreferredSize(new Dimension(140, 20));
        panelDataSfarsitDocument.setLayout(new BoxLayout(panelDataSfarsitDocument, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelDateDocument.add(panelDataSfarsitDocument, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelIntervalDocument.add(panelDateDocument, gridBagConstraints);

        grupButoaneDocument.add(radioLaDataDocument);
        radioLaDataDocument.setText("La data");
        radioLaDataDocument.setName("rbToDataDoc");
        // Only this radio has a listener; selecting the period radio deselects this one in the
        // group, which fires it too, so both directions update the pickers.
        radioLaDataDocument.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                updateDocumentDatePickers(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 25, 5, 5);
        panelIntervalDocument.add(radioLaDataDocument, gridBagConstraints);

        grupButoaneDocument.add(radioPerioadaDocument);
        // Period mode is the default; configureTable may switch to 'La data' from the saved flag.
        radioPerioadaDocument.setSelected(true);
        radioPerioadaDocument.setText("Pentru o perioda");
        radioPerioadaDocument.setName("rbBetweenDoc");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 25, 5, 5);
        panelIntervalDocument.add(radioPerioadaDocument, gridBagConstraints);

        panelDataDocument.setMinimumSize(new Dimension(80, 20));
        panelDataDocument.setName("tfDataDoc");
        panelDataDocument.setPreferredSize(new Dimension(140, 20));
        panelDataDocument.setLayout(new BoxLayout(panelDataDocument, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelIntervalDocument.add(panelDataDocument, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocumentBorder.add(panelIntervalDocument, gridBagConstraints);

        panelTipuriDocument.setLayout(new GridBagLayout());

        labelFacturiIncasari.setText("Facturi si Incasari       ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        panelTipuriDocument.add(labelFacturiIncasari, gridBagConstraints);

        labelProforme.setText("Proforme");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        panelTipuriDocument.add(labelProforme, gridBagConstraints);

        // All three document types start checked.
        chkFacturi.setSelected(true);
        chkFacturi.setName("chkFacturi");
        // Each document type checkbox reloads the report at once through applyFilter.
        chkFacturi.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                documentTypeChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelTipuriDocument.add(chkFacturi, gridBagConstraints);

        chkAvize.setSelected(true);
        chkAvize.setName("chkAvize");
        chkAvize.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                avizeChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelTipuriDocument.add(chkAvize, gridBagConstraints);

        chkProforme.setSelected(true);
        chkProforme.setName("chkProforme");
        chkProforme.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                proformeChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelTipuriDocument.add(chkProforme, gridBagConstraints);

        labelAvize.setText("Avize");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        panelTipuriDocument.add(labelAvize, gridBagConstraints);

        labelMonedaDocument.setText("Moneda");
        labelMonedaDocument.setPreferredSize(new Dimension(67, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        panelTipuriDocument.add(labelMonedaDocument, gridBagConstraints);

        comboMonedaDocument.setName("cbMoneda");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        panelTipuriDocument.add(comboMonedaDocument, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruDocumentBorder.add(panelTipuriDocument, gridBagConstraints);

        panelTabSoldPerDocument.add(panelFiltruDocumentBorder);

        tabbedPaneRaport.addTab("Raport sold per document ", panelTabSoldPerDocument);

        panelTabEvolutieSold.setLayout(new BoxLayout(panelTabEvolutieSold, BoxLayout.LINE_AXIS));

        panelFiltruContabilBorder.setBorder(BorderFactory.createTitledBorder("Filtrare operatiuni clienti"));
        panelFiltruContabilBorder.setLayout(new GridBagLayout());

        panelFiltruContabil.setLayout(new GridBagLayout());

        labelCodClientContabil.setText("Cod client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(labelCodClientContabil, gridBagConstraints);

        tfCodClientContabil.setHorizontalAlignment(JTextField.LEFT);
        tfCodClientContabil.setName("tfCOdClientContabil");
        tfCodClientContabil.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(tfCodClientContabil, gridBagConstraints);

        labelCifContabil.setText("CIF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(labelCifContabil, gridBagConstraints);

        tfCifContabil.setHorizontalAlignment(JTextField.LEFT);
        tfCifContabil.setName("tfCifContabil");
        tfCifContabil.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(tfCifContabil, gridBagConstraints);

        labelDenumireContabil.setText("Denumire client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(labelDenumireContabil, gridBagConstraints);

        sbClientContabil.setName("sbClientContabil");
        sbClientContabil.setPreferredSize(new Dimension(180, 20));
        // Leaving the evolution tab's client field fills its CIF and client code from the clienti
        // table.
        sbClientContabil.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onContabilClientFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(sbClientContabil, gridBagConstraints);

        labelMonedaContabil.setText("Moneda");
        labelMonedaContabil.setPreferredSize(new Dimension(67, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(labelMonedaContabil, gridBagConstraints);

        comboMonedaContabil.setName("cbMonedaContabil");
        comboMonedaContabil.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabil.add(comboMonedaContabil, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The 200-pixel right inset pushes the date group away from the client fields.
        gridBagConstraints.insets = new Insets(5, 5, 5, 200);
        panelFiltruContabilBorder.add(panelFiltruContabil, gridBagConstraints);

        panelIntervalContabil.setLayout(new GridBagLayout());

        panelDateContabil.setLayout(new GridBagLayout());

        labelDataSfarsitContabil.setText("Data Sfarsit");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelDateContabil.add(labelDataSfarsitContabil, gridBagConstraints);

        labelDataInceputContabil.setText("Data Inceput");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelDateContabil.add(labelDataInceputContabil, gridBagConstraints);

        panelDataInceputContabil.setMinimumSize(new Dimension(80, 20));
        panelDataInceputContabil.setName("tfDataInceputContabil");
        panelDataInceputContabil.setPreferredSize(new Dimension(140, 20));
        panelDataInceputContabil.setLayout(new BoxLayout(panelDataInceputContabil, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelDateContabil.add(panelDataInceputContabil, gridBagConstraints);

        panelDataSfarsitContabil.setMinimumSize(new Dimension(80, 20));
        panelDataSfarsitContabil.setName("tfDataSfarsitContabil");
        panelDataSfarsitContabil.setPreferredSize(new Dimension(140, 20));
        panelDataSfarsitContabil.setLayout(new BoxLayout(panelDataSfarsitContabil, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelDateContabil.add(panelDataSfarsitContabil, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelIntervalContabil.add(panelDateContabil, gridBagConstraints);

        grupButoaneContabil.add(radioLaDataContabil);
        radioLaDataContabil.setText("La data");
        radioLaDataContabil.setName("rbToDataContabil");
        radioLaDataContabil.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                updateContabilDatePickers(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelIntervalContabil.add(radioLaDataContabil, gridBagConstraints);

        grupButoaneContabil.add(radioPerioadaContabil);
        radioPerioadaContabil.setSelected(true);
        radioPerioadaContabil.setText("Pentru o perioda");
        radioPerioadaContabil.setName("rbBetweenContabil");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelIntervalContabil.add(radioPerioadaContabil, gridBagConstraints);

        panelDataSoldContabil.setMinimumSize(new Dimension(80, 20));
        panelDataSoldContabil.setName("tfDataContabil");
        panelDataSoldContabil.setPreferredSize(new Dimension(140, 20));
        panelDataSoldContabil.setLayout(new BoxLayout(panelDataSoldContabil, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelIntervalContabil.add(panelDataSoldContabil, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelFiltruContabilBorder.add(panelIntervalContabil, gridBagConstraints);

        panelTabEvolutieSold.add(panelFiltruContabilBorder);

        // Added second, so the per-document tab is the one selected at start.
        tabbedPaneRaport.addTab("Evolutie sold client ", panelTabEvolutieSold);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        getContentPane().add(tabbedPaneRaport, gridBagConstraints);

        // Sizes the dialog, honouring the preferred size the Client constructor sets on smaller
        // screens.
        pack();
    }

    /**
     * Saves the date mode before disposing, like the window-closing handler.
     */
    private void closeDialog(ActionEvent evt) {
        buildLayout();
        dispose();
    }

    /**
     * The report name becomes the start of the default file name in exportToExcel.
     */
    private void exportReport(ActionEvent evt) {
        if (evolutieMode) {
            exportToExcel("Raport Evolutie Sold Client ", "");
        } else {
            exportToExcel("Raport Sold Per Document ", "");
        }
    }

    /**
     * Pushes the current filter values into the active model and reloads through initialLoad; the
     * three document type checkboxes also land here.
     */
    private void applyFilter(ActionEvent evt) {
        // At least one document type has to be checked, in either tab, even though only the
        // per-document query reads these boxes.
        if (!(this.chkFacturi.isSelected() || this.chkAvize.isSelected() || this.chkProforme.isSelected())) {
            Messages.showWarning(this, "Trebuie sa alegeti cel putin un tip de document!", "Atentie");
            return;
        }
        // In each mode the period texts and the current date text exclude each other: one is
        // filled and the other cleared. The per-document model also gets withBalance from
        // chkProforme.
        if (evolutieMode) {
            // Set the period for which to return the result
            if (radioPerioadaContabil.isSelected()) {
                ((PagingModelFisaContabilaClient) pagingModel).setDataInceput(Common.slashDateFormat.format(startPicker.getDate()));
                ((PagingModelFisaContabilaClient) pagingModel).setDataSfarsit(Common.slashDateFormat.format(endPicker.getDate()));
                ((PagingModelFisaContabilaClient) pagingModel).setDataCurenta("");
            } else {
                ((PagingModelFisaContabilaClient) pagingModel).setDataInceput("");
                ((PagingModelFisaContabilaClient) pagingModel).setDataSfarsit("");
                ((PagingModelFisaContabilaClient) pagingModel).setDataCurenta(Common.slashDateFormat.format(dataSoldContabil.getDate()));
            }
            ((PagingModelFisaContabilaClient) pagingModel).setDenumireClient(sbClientContabil.getText());
            ((PagingModelFisaContabilaClient) pagingModel).setCifClient(tfCifContabil.getText());

        } else {
            // Set the period for which to return the result
            if (radioPerioadaDocument.isSelected()) {
                ((PagingModelFisaPerDocumentClient) pagingModel).setDataInceput(Common.slashDateFormat.format(simpleStartPicker.getDate()));
                ((PagingModelFisaPerDocumentClient) pagingModel).setDataSfarsit(Common.slashDateFormat.format(simpleEndPicker.getDate()));
                ((PagingModelFisaPerDocumentClient) pagingModel).setDataCurenta("");
            } else {
                ((PagingModelFisaPerDocumentClient) pagingModel).setDataInceput("");
                ((PagingModelFisaPerDocumentClient) pagingModel).setDataSfarsit("");
                ((PagingModelFisaPerDocumentClient) pagingModel).setDataCurenta(Common.slashDateFormat.format(dataSoldDocument.getDate()));
            }
            ((PagingModelFisaPerDocumentClient) pagingModel).setDenumireClient(sbClientDocument.getText());
            ((PagingModelFisaPerDocumentClient) pagingModel).setCifClient(tfCifDocument.getText());
            ((PagingModelFisaPerDocumentClient) pagingModel).withBalance = chkProforme.isSelected();
            ((PagingModelFisaPerDocumentClient) pagingModel).filterCurrency = ((ItemMonedeModel) comboMonedaDocument.getModel().getSelectedItem()).getSimbol();
        }
        // The filter values are pushed into the current model before initialLoad; the per document
        // currency also goes to filterCurrency.
        initialLoad();
    }

    /**
     * Clears the per-document filter panel and puts every picker back: start pickers to
     * dataMinimaRaport as is, without the move to the first of the month that configureTable
     * makes, end and single-date pickers to today.
     */
    private void resetFilter(ActionEvent evt) {
        Common.clearPanel(panelFiltruDocumentBorder);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dataMinimaRaport);
        try {
            simpleStartPicker.setDate(gc.getTime());
            simpleEndPicker.setDate(new Date());
            dataSoldDocument.setDate(new Date());
            startPicker.setDate(gc.getTime());
            endPicker.setDate(new Date());
            dataSoldContabil.setDate(new Date());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Focus passes through the client field and ends on the reset button.
        sbClientDocument.requestFocus();
        butonReseteaza.requestFocus();
    }

    /**
     * Enable the date pickers of the selected option and disable the others,
     * within the period selection group.
     */
    private void updateDocumentDatePickers(ItemEvent evt)
    {
        // Period pickers are enabled exactly when 'La data' is not selected, and the single date
        // picker the other way round.
        simpleStartPicker.setEnabled(!radioLaDataDocument.isSelected());
        simpleEndPicker.setEnabled(!radioLaDataDocument.isSelected());
        dataSoldDocument.setEnabled(radioLaDataDocument.isSelected());
    }

    /**
     * Same toggling for the evolution tab's three pickers.
     */
    private void updateContabilDatePickers(ItemEvent evt)
    {
        startPicker.setEnabled(!radioLaDataContabil.isSelected());
        endPicker.setEnabled(!radioLaDataContabil.isSelected());
        dataSoldContabil.setEnabled(radioLaDataContabil.isSelected());
    }

    /**
     * Keeps both tabs showing the same filter: the tab being entered receives client, CIF, date
     * mode, dates and currency from the other one, evolutieMode is updated first, and the report
     * reloads for the new tab.
     */
    private void tabChanged(ChangeEvent evt) {
        if (tabbedPaneRaport.getSelectedComponent() == panelTabEvolutieSold) {
            evolutieMode = true;
            // copy parameters from document filter into evolution one
            sbClientContabil.setText(sbClientDocument.getText());
            tfCifContabil.setText(tfCifDocument.getText());
            // Both radios are copied so the button group ends in the same state as in the other
            // tab.
            radioLaDataContabil.setSelected(radioLaDataDocument.isSelected());
            radioPerioadaContabil.setSelected(radioPerioadaDocument.isSelected());
            // setDate may veto a value; a veto is printed, and the dates after it in this block
            // are skipped while the rest of the copy goes ahead.
            try {
                startPicker.setDate(simpleStartPicker.getDate());
                endPicker.setDate(simpleEndPicker.getDate());
                dataSoldContabil.setDate(dataSoldDocument.getDate());
            } catch (PropertyVetoException ex) {
                ex.printStackTrace();
            }
            // Works because both combos hold the same item objects, as set up in configureTable.
            comboMonedaContabil.setSelectedItem(comboMonedaDocument.getSelectedItem());
            butonAjutor.setText("Ajutor Evolutie Sold");
            initialLoad();
        } else {
            evolutieMode = false;
            // copy parameters from evolution filter into document one
            sbClientDocument.setText(sbClientContabil.getText());
            tfCifDocument.setText(tfCifContabil.getText());
            radioLaDataDocument.setSelected(radioLaDataContabil.isSelected());
            radioPerioadaDocument.setSelected(radioPerioadaContabil.isSelected());
            try {
                simpleStartPicker.setDate(startPicker.getDate());
                simpleEndPicker.setDate(endPicker.getDate());
                dataSoldDocument.setDate(dataSoldContabil.getDate());
            } catch (PropertyVetoException ex) {
                ex.printStackTrace();
            }
            comboMonedaDocument.setSelectedItem(comboMonedaContabil.getSelectedItem());
            butonAjutor.setText("Ajutor Sold Per Document");
            initialLoad();
        }
    }

    /**
     * Reruns the filter; applyFilter does not read its event.
     */
    private void documentTypeChanged(ItemEvent evt) {
        applyFilter((ActionEvent) null);
    }

    /**
     * An empty id means no suggestion was picked, and nothing is looked up. Otherwise the chosen
     * client's cif and cod_client fill the evolution filter fields, and focus moves on past the
     * client code field.
     */
    private void onContabilClientFocusLost(FocusEvent evt) {
        String id = ((SBAutoSuggesterJTextField) evt.getSource()).getIdOfSelectedItem();
        if (!id.equals("")) {
            String sql = "SELECT * FROM clienti WHERE client_id = ?";
            try {
                ResultSet rs = DBAccess.selectRowsWithParams(sql, new Object[]{id});
                if (rs.next()) {
                    tfCifContabil.setText(rs.getString("cif"));
                    tfCodClientContabil.setText(rs.getString("cod_client"));
                }
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            tfCodClientContabil.requestFocus();
            tfCodClientContabil.transferFocus();
        }
    }

    /**
     * Reloads the report when the proforme box changes.
     */
    private void proformeChanged(ItemEvent evt) {
        applyFilter((ActionEvent) null);
    }

    /**
     * Reloads the report when the avize box changes.
     */
    private void avizeChanged(ItemEvent evt) {
        applyFilter((ActionEvent) null);
    }

    /**
     * Saves the date mode when the window is closed from its frame.
     */
    private void onWindowClosing(WindowEvent evt) {
        buildLayout();
    }

    /**
     * Opens the help page for the active tab; failures are only printed.
     */
    private void showHelp(ActionEvent evt) {
        if (evolutieMode) {
            try {
                Ajutor.openHelpPage("Raport_evolutie_sold_client.htm");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                Ajutor.openHelpPage("Raport_sold_per_document.htm");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores the per-document tab's date mode under last_date_filter_used as 'to' or 'between',
     * which configureTable reads on the next opening. tabChanged keeps the two tabs' radios in
     * step, so the per-document one reflects the last choice.
     */
    private void buildLayout() {
        Config conf = new Config();
        
        if (radioLaDataDocument.isSelected())
            conf.updateFlag("last_date_filter_used", "to");
        else
            conf.updateFlag("last_date_filter_used", "between");
    }

    /**
     * Gives callers the per-document client suggester.
     */
    public SBACPanel getSbClientDoc() {
        return sbClientDocument;
    }

    /**
     * Stand-alone start on the event thread for trying the dialog; with a null parent the
     * constructor sets its own icon.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Activate current firm
                Common.selectFirma("de test");
                new JDialogRaportFisaClient(null, true).setVisible(true);
            }
        });
    }
}
