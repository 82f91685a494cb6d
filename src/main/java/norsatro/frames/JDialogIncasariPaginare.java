/*
 * Shows a modal, paged list of issued invoices that still have an amount left to collect, and
 * records collections against the rows the user ticks. The constructor flags pick one of three
 * modes, and the mode decides the last column's cell type and how incaseaza saves: receipts with a
 * series and number (cuChitanta), fiscal receipts printed on a cash register (cuBon), or plain
 * collections with a chosen payment type. applyFilters turns the filter fields into a SQL where
 * clause for IncasariTableModel, whose getData computes each invoice's remaining amount; the cell
 * editors write amounts, dates and series back into the row arrays and flag bad input in
 * hasInvalidInput. incaseaza then builds one Incasare per ticked row in static maps shared with
 * the static save helpers, may merge receipts for the same client, language, date, series and rate
 * into one, and either saves them in a transaction, locally or through the online service, or
 * opens a receipt preview.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineNotification;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.servicebeans.online.OnlinePayment;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneException;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.db.beans.Serie;
import norsatro.db.beans.TipPlataIncasareException;
import norsatro.db.beans.UserRightsCheck;
import norsatro.ecr.AbstractECR;
import norsatro.ecr.ECRFactory;
import norsatro.ecr.ECREvent;
import norsatro.ecr.ECRListener;
import norsatro.jasper.ReportGenerator;
import norsatro.pm.SBPagingModel;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.PMJPanel;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Implements Observer so the main frame's backup thread can deliver notifications. The constructor
 * registers this dialog with that thread and onWindowClosed removes it, so update only runs while
 * the dialog is open.
 */
public class JDialogIncasariPaginare extends javax.swing.JDialog implements Observer {

    /**
     * HTML body for the VAT-on-collection confirmation. confirmTvaLaIncasare replaces the first
     * SMARTTAG placeholder with the series and numbers of the ticked invoices whose issue date is
     * not before their collection date, and shows the result inside a JLabel.
     */
    String tvaWarning = "<html>"
            + "<div style=\"font-size:11;margin:5px;\">Datele unora dintre facturile selectate sunt ulterioare datei incasarii, iar valorile <b>TVA colectat</b> de pe urmatoarele facturi ar putea sa nu mai corespunda: " 
            + "<SMARTTAG>" + "<br>Sunteti sigur ca doriti sa continuati?" 
            + "</div></html>";    

    /**
     * Centered help paragraph that the constructor places in infoEditorPane. initComponents sets
     * that pane to text/html, so the div styling is rendered rather than shown as raw text.
     */
    protected static String helpText = "<div style=\"font-family:Tahoma;font-size:11;\" align=\"center\">" +
            "Va rugam selectati facturile pe care doriti sa" +
            " le incasati, precum si valoarea de incasat a acestora." +
            " Dupa selectarea lor apasati butonul " +
            "incaseaza.</div>";
    /**
     * Created when the instance is initialised, so the cell classes can call
     * incasariTable.isRowEditable as soon as the table renders; its model is attached only after
     * initComponents has run.
     */
    IncasariTable incasariTable = new IncasariTable();
    /**
     * Built in the constructor once the mode has settled the column titles and widths. Every cell
     * class and incaseaza read and write rows through it.
     */
    IncasariTableModel tableModel;
    /**
     * Database sources for the first five table columns, read in this order by getData. The entry
     * serie+numar is not a real column: getData builds it by joining the serie and numar fields,
     * and it reformats data_emiterii for display.
     */
    private static String dbColumnNames[] = new String[]{
        "client_denumire", "serie+numar", "data_emiterii", "moneda", "valoare_totala"
    };
    /**
     * Initial ten titles. Both constructors end in the three-argument one, which replaces this
     * static array with a nine-title set for the chosen mode before the table model is created, so
     * these values are not the ones the table shows.
     */
    private static String columnTitles[] = new String[]{
        "Client", "Factura", "Data emiterii", "Moneda", "Valoare", "De incasat", "Incaseaza", "Emite chitanta", "Data incasarii", "Seria chitantei"
    };
    /**
     * Preferred widths, one per visible column. The constructor also reassigns this array, and
     * fiscal-receipt mode widens the last column to 90 so it fits the two payment radio buttons.
     */
    private static int[] columnWidths = new int[]{
        120, 35, 53, 35, 35, 50, 40, 60, 60
    };
    /**
     * Receipt series of type 'c', assigned near the end of the constructor; a constructor local of
     * the same name briefly holds invoice series for the filter combo. This field seeds
     * SerieComboBoxCell and the default series that getData puts in column 8, and an empty array
     * makes that default null.
     */
    Serie[] serii;
    /**
     * Collection types offered in plain-collection mode. The constructor's query leaves out
     * Chitanta and Bon, because the receipt and fiscal-receipt modes set those two types instead
     * of letting the user choose them per row.
     */
    LinkedList<String> tipuriIncasare;
    /**
     * ISO format used to parse dates read from facturi and to format the dates written into
     * filters and collections. displayDateFormat below is only for what the user sees and for
     * receipt texts.
     */
    SimpleDateFormat dataFormat = Common.isoDateFormat;
    SimpleDateFormat displayDateFormat = Common.slashDateFormat;
    /**
     * Set by the editors' getCellEditorValue when an amount or a date fails validation. incaseaza
     * clears it, stops the active editor so validation runs, and aborts if the flag is raised
     * again. The reset must therefore come before stopCellEditing.
     */
    boolean hasInvalidInput = false;    
    //Salveaza perechile dintre o incasare si un array de id-uri ale facturilor aferente
    static HashMap<Incasare, ArrayList<Integer>> incasariFacturi;
    //Salveaza chitantele care trebuie grupate, prin cheia combinatie cif - limba - data - serie - curs
    static HashMap<String, ArrayList<Incasare>> grupuriChitante;
    /**
     * Ids of invoices whose collected amount in this run equals their full remaining amount.
     * incaseaza fills it, and updateFacturaStatus reads it to choose between a fully paid 'y'
     * status and a partial 'p' status.
     */
    static Vector<Integer> facturiIncasate;
    /**
     * Paging panel that wraps incasariTable. It stays hidden until showResults finds rows, and it
     * maps on-page row indexes to model rows.
     */
    PMJPanel pagingPanel;
    /**
     * Start and end filter dates. The constructor creates them and adds them to dataStartPanel and
     * dataEndPanel, which initComponents prepares with a line-axis BoxLayout.
     */
    SBDatePicker dataInceput;
    SBDatePicker dataSfarsit;
    /**
     * Receipt mode flag. When set, column 8 holds a receipt series and each collection is marked
     * to issue a receipt; it takes precedence over cuBon wherever both are tested.
     */
    boolean cuChitanta;
    //cuBon se seteaza in constructor
    static boolean cuBon = false;    
    /**
     * Shown with Continuare and Revenire options when the cash register reports, through
     * checkTotals, that its totals do not match the invoice. The fiscal-receipt flow rolls the
     * collection back unless the user picks Continuare.
     */
    public static final String bonWarning = "Deoarece casa de marcat efectueaza calculele folosind preturile cu tva inclus, iar Dvs\n" +
                        "ati introdus preturile fara TVA inclus vor aparea diferente intre valorile de pe bon si cele de pe factura.\n" + 
                        "Va recomandam, cand emiteti facturi cu bon sa introduceti preturile cu TVA inclus.\n" +
                        "Doriti sa continuati sau sa reveniti la emitere?";  
    /**
     * Maps a client name to the receipt series of that client's latest collection, loaded once in
     * the constructor. A null value means the stored series text matched none of serii, and
     * getData then falls back to the first series.
     */
    HashMap<String, Serie> serieClient = new HashMap<String, Serie>();
    /**
     * Maps a client name to the collection type of that client's latest collection. getData uses
     * it to preselect the type in plain-collection mode, replacing Chitanta and Bon with Ordin
     * plata because those two are not offered there.
     */
    HashMap<String, String> tipIncasareClient = new HashMap<String, String>();
    /**
     * Type of the most recently inserted collection, by rowid. It is used when a row's type cell
     * is null, both for display in TipuriIncasariComboBoxCell and when incaseaza builds the
     * collection. It stays null when the incasari table is empty.
     */
    String tipIncasareImplicit = null;
    /**
     * Separate observable that lets callers of addObserver learn, through onWindowClosed, that at
     * least one collection was recorded while the dialog was open.
     */
    SBObservable observable = new SBObservable();
    /**
     * Set once a local save commits or a receipt preview is finalized. onWindowClosed notifies
     * observers only when it is true.
     */
    boolean incasata = false;
    /**
     * Tooltip initial delay that was in effect before the mouse entered numarField, kept so it can
     * be restored on exit. It is zero until the first mouseEntered that sees a positive delay.
     */
    int savedToolTipDelay;

    //Saveaza perechile dintre o incasare cumulata a mai multor facturi si perechile formate din id-ul unei facturi si incasarea aferenta
    static HashMap<Incasare, ArrayList<IncasarePerFactura>> incasariCumulate = null;

    /**
     * Delegates to the private SBObservable rather than to the dialog itself. Observers are
     * therefore notified only from onWindowClosed, with the Integer 1.
     */
    public void addObserver( Observer o )
    {
        observable.addObserver( o );
    }

    /** Creates new form JDialogIncasari */
    public JDialogIncasariPaginare(java.awt.Frame parent, boolean cuChitanta) {
        // Delegates with cuBon false, so this two-argument form opens either receipt mode or
        // plain-collection mode. Only this constructor adds the numarField mouse listener below,
        // which makes the warning tooltip on the number field appear without delay.
        this(parent, cuChitanta, false);

        //Afiseaza imediat tooltip-ul campului numar cat timp mouse-ul este deasupra lui
        numarField.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) {
                JDialogIncasariPaginare.this.getComponentAt(me.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent me) {
                // Saves the current delay only when it is positive, so a delay that is already 0
                // never replaces the saved value. For example, a starting delay of 750 is saved,
                // the delay becomes 0, and later entries keep 750 in savedToolTipDelay.
                savedToolTipDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance().getInitialDelay() : savedToolTipDelay;
                // ToolTipManager is shared by the whole application, so the zero delay affects
                // every component until mouseExited restores it.
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent me) {
                // Restores the delay only when a positive one was saved; otherwise the global
                // delay is left unchanged.
                if (savedToolTipDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(savedToolTipDelay);
                }
            }


        });        
    }

        /** Creates new form JDialogIncasari */
    public JDialogIncasariPaginare(java.awt.Frame parent, boolean cuChitanta, boolean cuBon) {
        // Modal dialog. The column set is chosen before initComponents and before the table model
        // is built, because IncasariTableModel takes the titles and widths when it is constructed.
        // IncasariTable decides the column-8 cell type later, on each call.
        super(parent, true);
        this.cuChitanta = cuChitanta;
        JDialogIncasariPaginare.cuBon = cuBon;
        // Receipt mode shows a receipt series in the last column. The other modes show a
        // collection type there or, in fiscal-receipt mode, a Numerar/Card choice.
        if (cuChitanta) {
            columnTitles = new String[]{"Client", "Factura", "Data emiterii", "Moneda", "Valoare", "De incasat", "Incaseaza", "Data incasarii", "Seria chitantei"};
            columnWidths = new int[]{120, 35, 53, 35, 35, 50, 40, 60, 60};
        } else {
            columnTitles = new String[]{"Client", "Factura", "Data emiterii", "Moneda", "Valoare", "De incasat", "Incaseaza", "Data incasarii", "Tip incasare"};
            columnWidths = new int[]{120, 35, 53, 35, 35, 50, 60, 60, 60};
        }
        if (cuBon) {
            columnWidths = new int[]{120, 35, 53, 35, 35, 50, 60, 60, 90};
        }
        initComponents();
        // The title is chosen with receipt mode first, then fiscal-receipt mode, which also
        // relabels the collect button.
        if (cuChitanta) {
            setTitle("Emitere chitanta pentru factura deja emisa");
        } else if (cuBon) {
            setTitle("Incasare cu bon pentru factura deja emisa");
            incaseazaButton.setText("Incaseaza cu bon");
        } else {
            setTitle("Incasare pentru factura deja emisa fara emitere chitanta");
        }
        // The preferred size is 90% of the screen on a 1024x768 display and 80% on any other. For
        // example, a 1920x1080 screen gives 1536x864.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        if (dim.width == 1024 && dim.height == 768) {
            setPreferredSize(new Dimension((90 * dim.width) / 100, (dim.height * 90) / 100));
        } else {
            setPreferredSize(new Dimension((8 * dim.width) / 10, (dim.height * 8) / 10));
        }

        // Without the foreign-currency facility the currency filter is hidden, but applyFilters
        // still reads whatever item the combo holds.
        if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
            monedaLabel.setVisible(false);
            monedeComboBox.setVisible(false);
        }
        infoEditorPane.setText(helpText);
        // The exchange-rate panel starts hidden; applyFilters shows it only for a non-RON currency
        // when rows are found.
        cursPanel.setVisible(false);
        // The default range runs from the first day of the month of Common.getFacturiActivityDate
        // up to today.
        GregorianCalendar data1 = new GregorianCalendar();
        GregorianCalendar data2 = new GregorianCalendar();
        data1.setTime(Common.getFacturiActivityDate());
        data1.set(GregorianCalendar.DATE, 1);
        dataInceput = new SBDatePicker(data1.getTime());
        dataSfarsit = new SBDatePicker(data2.getTime());
        dataStartPanel.add(dataInceput);
        dataEndPanel.add(dataSfarsit);

        // Invoice series for the filter combo. This local hides the serii field, which is set to
        // receipt series a few lines below.
        Serie[] serii = Common.getSerii('f');
        Object[] seriiPT = new Object[serii.length + 1];
        // The leading Toate entry is a String, and applyFilters only accepts a Serie, so choosing
        // Toate means no series filter.
        seriiPT[0] = "Toate";
        for (int i = 0; i < serii.length; i++) {
            seriiPT[i + 1] = serii[i];
        }
        serieComboBox.setModel(new DefaultComboBoxModel(seriiPT));
        Moneda[] monede = Common.getMonede();
        monedeComboBox.setModel(new DefaultComboBoxModel(monede));
        // Receipt series are needed before the handler below and before applyFilters, because both
        // match or pick series from this array.
        this.serii = Common.getSerii('c');
        // The where clause passed to Common leaves out Chitanta and Bon, so the per-row type combo
        // lists only the other types.
        tipuriIncasare = Common.getTipuriIncasareWhere(" where nume not like 'Chitanta' and nume not like 'Bon' ");

        // The model takes the mode-specific titles and widths set above.
        tableModel = new IncasariTableModel(columnTitles, dbColumnNames, columnWidths);
        incasariTable.setModel(tableModel);
        incasariTable.setName("tabelIncasari");
        // Lets a keystroke on a focused cell go straight into the editor component, such as the
        // amount field, instead of staying on the table.
        incasariTable.setSurrendersFocusOnKeystroke(true);
        // The header is added to tablePanel by hand, above the paging panel. Its minimum,
        // preferred and maximum sizes all hold a 40 pixel height, so the vertical BoxLayout can
        // neither stretch nor squash it.
        tablePanel.add(incasariTable.getTableHeader());
        incasariTable.getTableHeader().setMinimumSize(new Dimension(10, 40));
        incasariTable.getTableHeader().setPreferredSize(new Dimension(10, 40));
        incasariTable.getTableHeader().setMaximumSize(new Dimension(10000, 40));
        incasariTable.applyColumnWidths();
        // Paging panel that hosts the table; the model forwards table-change events to it. It is
        // hidden here and shown by showResults when there are rows.
        pagingPanel = new PMJPanel(tableModel, incasariTable);
        tablePanel.add(pagingPanel);
        pagingPanel.revalidate();
        pagingPanel.setVisible(false);

        // Moves the whole form into a scroll pane that becomes the new content pane, so all
        // filters and results stay reachable on small screens. The value 30 makes wheel scrolling
        // move 30 pixels per unit.
        JPanel main = (JPanel)this.getContentPane();
        JScrollPane mainJsp = new JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        mainJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setContentPane(mainJsp);
        pack();
        setLocationRelativeTo(parent);
        clientAutoSuggest.getSbTextField().setName("denClient");
        //set client serie mapping
        DBAccess.queryWithHandler("select denumire_client,serie,incasare_id,tip_incasare from incasari " + (cuChitanta ? "where serie is not null and serie!=''" : "")
                + " group by denumire_client having incasare_id=max(incasare_id) order by denumire_client", null, new ResultSetHandler() {

            // The query keeps one row per client name by grouping on denumire_client with having
            // incasare_id equal to max, which is the client's latest collection. In receipt mode
            // only collections with a non-empty series count, so the remembered series text is
            // never empty.
            @Override
            public Object handle(ResultSet rs) throws SQLException {

                // Fills both client maps in one pass. Both are keyed by the client name as stored,
                // and getData later looks them up with the invoice's client_denumire.
                while (rs.next()) {
                    tipIncasareClient.put(rs.getString("denumire_client"), rs.getString("tip_incasare"));
                    Serie s = null;
                    // Matches the stored series text against the receipt series by exact equality.
                    // When nothing matches, s stays null and the client maps to null.
                    for (Serie sl : JDialogIncasariPaginare.this.serii) {
                        if (sl.getSerie().equals(rs.getString("serie"))) {
                            s = sl;
                            break;
                        }
                    }
                    serieClient.put(rs.getString("denumire_client"), s);
                }

                return null;
            }
        });

        // Most recently inserted collection, by rowid. With no rows, the default type stays null.
        DBAccess.queryWithHandler("select tip_incasare from incasari order by rowid desc limit 1", null, new ResultSetHandler() {

            @Override
            public Object handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    tipIncasareImplicit = rs.getString("tip_incasare");
                }
                return null;
            }
        });

        // The first load must come after the maps above, because getData reads serieClient and
        // tipIncasareClient to preselect column 8.
        applyFilters();

        // Applied after the content pane swap and after the first load.
        SBSwingUtils.setupDialog(this);

        // Adauga fereastra in lista ferestrei principale
        Common.getMainFrame().backupThread.addObserver(this);
    }

    /**
     * Builds the widgets and places them with GridBagLayout: the filter panel on top, then the
     * Filtreaza/Iesire row, then the results panel with the info text, table area and collect
     * button, then the exchange-rate row and the no-results message. Each listener only forwards
     * to an on* handler. The constructor adds the date pickers and the table afterwards.
     */
    private void initComponents() {//GEN-BEGIN:initComponent
        java.awt.GridBagConstraints gridBagConstraints;

        buttonPanel = new JPanel();
        filtreazaButton = new JButton();
        iesireButton = new JButton();
        resultsPanel = new JPanel();
        infoEditorPane = new JEditorPane();
        incaseazaButton = new JButton();
        tablePanel = new JPanel();
        extraPanel = new JPanel();
        cursPanel = new JPanel();
        cursFacturaCheckBox = new JCheckBox();
        cursField = new JTextField();
        filterPanel = new JPanel();
        clientFilterPanel = new JPanel();
        clientLabel = new JLabel();
        cifLabel = new JLabel();
        codClientLabel = new JLabel();
        cifField = new JTextField();
        codClientField = new JTextField();
        clientAutoSuggest = new norsatro.swingutils.autosuggesters.SBACPanel("clienti", "denumire", "client_id");
        monedaDataPanel = new JPanel();
        monedaLabel = new JLabel();
        monedeComboBox = new JComboBox();
        dataEndLabel = new JLabel();
        dataStartLabel = new JLabel();
        dataStartPanel = new JPanel();
        dataEndPanel = new JPanel();
        serieNumarPanel = new JPanel();
        numarField = new JTextField();
        numarLabel = new JLabel();
        serieLabel = new JLabel();
        serieComboBox = new JComboBox();
        noResultsPanel = new JPanelNoResults();

        // DISPOSE_ON_CLOSE, together with the windowClosed listener below, makes both the close
        // box and Iesire end in onWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Gestionare incasari");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        buttonPanel.setPreferredSize(new java.awt.Dimension(40, 35));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 5));

        filtreazaButton.setText("Filtreaza");
        filtreazaButton.setName("bFiltreaza");
        Common.setupSearchButton(filtreazaButton);
        filtreazaButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFiltreazaClick(evt);
            }
        });

        buttonPanel.add(filtreazaButton);

        iesireButton.setText("Iesire");
        iesireButton.setName("bIesire");
        iesireButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        iesireButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onIesireClick(evt);
            }
        });

        buttonPanel.add(iesireButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
        getContentPane().add(buttonPanel, gridBagConstraints);

        // Holds the info text, the table panel that the constructor fills, an extra panel and the
        // collect button. showResults hides it when nothing matches.
        resultsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Rezultate"));
        resultsPanel.setLayout(new java.awt.GridBagLayout());

        infoEditorPane.setContentType("text/html");
        infoEditorPane.setEditable(false);
        infoEditorPane.setMinimumSize(new java.awt.Dimension(15, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        resultsPanel.add(infoEditorPane, gridBagConstraints);

        incaseazaButton.setText("Incaseaza");
        incaseazaButton.setName("bIncaseaza");
        incaseazaButton.setIcon(new ImageIcon("./images/buttons/coins.gif"));
        incaseazaButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onIncaseazaClick(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 15, 20);
        resultsPanel.add(incaseazaButton, gridBagConstraints);
        // Vertical BoxLayout, so the manually added header sits above the paging panel.
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        resultsPanel.add(tablePanel, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        resultsPanel.add(extraPanel, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 2, 5);
        getContentPane().add(resultsPanel, gridBagConstraints);

        cursPanel.setPreferredSize(new java.awt.Dimension(10, 30));
        cursPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 15, 5));

        // Starts selected, meaning each collection uses its invoice's own exchange rate.
        // Unchecking it enables cursField, and incaseaza then applies that one value to every
        // non-RON collection of the run.
        cursFacturaCheckBox.setSelected(true);
        cursFacturaCheckBox.setText("Foloseste cursul de pe factura          sau cursul:");
        cursFacturaCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cursFacturaCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cursFacturaCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCursCheckChanged(evt);
            }
        });

        cursPanel.add(cursFacturaCheckBox);

        // Disabled while the invoice rate is in use; onCursCheckChanged toggles it.
        cursField.setEnabled(false);
        cursField.setName("tfCurs");
        cursField.setPreferredSize(new java.awt.Dimension(80, 20));
        cursPanel.add(cursField);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        getContentPane().add(cursPanel, gridBagConstraints);

        filterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Filtrare facturi"));
        filterPanel.setLayout(new java.awt.GridBagLayout());

        clientFilterPanel.setLayout(new java.awt.GridBagLayout());

        clientLabel.setText("Client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientFilterPanel.add(clientLabel, gridBagConstraints);

        cifLabel.setText("CIF");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientFilterPanel.add(cifLabel, gridBagConstraints);

        codClientLabel.setText("Cod client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientFilterPanel.add(codClientLabel, gridBagConstraints);

        cifField.setName("tfCIF");
        cifField.setPreferredSize(new java.awt.Dimension(180, 20));
        // When the CIF field gains focus, it copies the CIF and client code of the client chosen
        // in the name autosuggest.
        cifField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onClientFocusGained(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientFilterPanel.add(cifField, gridBagConstraints);

        codClientField.setName("tfCodClient");
        codClientField.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        clientFilterPanel.add(codClientField, gridBagConstraints);

        clientAutoSuggest.setName("sbDenumire");
        clientAutoSuggest.setPreferredSize(new java.awt.Dimension(180, 20));
        clientFilterPanel.add(clientAutoSuggest, new GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        filterPanel.add(clientFilterPanel, gridBagConstraints);

        monedaDataPanel.setLayout(new java.awt.GridBagLayout());

        monedaLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        monedaLabel.setText("Moneda");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        monedaDataPanel.add(monedaLabel, gridBagConstraints);

        monedeComboBox.setName("cbMonede");
        monedeComboBox.setPreferredSize(new java.awt.Dimension(180, 20));
        monedeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMonedaChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        monedaDataPanel.add(monedeComboBox, gridBagConstraints);

        dataEndLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        dataEndLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        monedaDataPanel.add(dataEndLabel, gridBagConstraints);

        dataStartLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        monedaDataPanel.add(dataStartLabel, gridBagConstraints);

        dataStartPanel.setMinimumSize(new java.awt.Dimension(80, 20));
        dataStartPanel.setName("tfDataInceput");
        dataStartPanel.setPreferredSize(new java.awt.Dimension(180, 20));
        dataStartPanel.setVerifyInputWhenFocusTarget(false);
        // Axis value 2 is BoxLayout.LINE_AXIS, so each date picker is laid out left to right.
        dataStartPanel.setLayout(new BoxLayout(dataStartPanel, 2));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        monedaDataPanel.add(dataStartPanel, gridBagConstraints);

        dataEndPanel.setMinimumSize(new java.awt.Dimension(80, 20));
        dataEndPanel.setName("tfDataSfarsit");
        dataEndPanel.setPreferredSize(new java.awt.Dimension(180, 20));
        dataEndPanel.setVerifyInputWhenFocusTarget(false);
        dataEndPanel.setLayout(new BoxLayout(dataEndPanel, 2));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        monedaDataPanel.add(dataEndPanel, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 0.1;
        filterPanel.add(monedaDataPanel, gridBagConstraints);

        serieNumarPanel.setLayout(new java.awt.GridBagLayout());

        // Warns that a number filter ignores dates; applyFilters skips both date conditions
        // whenever the number field is not empty.
        numarField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        numarField.setName("tfNumar");
        numarField.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serieNumarPanel.add(numarField, gridBagConstraints);

        numarLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        numarLabel.setText("Numar ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serieNumarPanel.add(numarLabel, gridBagConstraints);

        serieLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        serieLabel.setText("Serie");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serieNumarPanel.add(serieLabel, gridBagConstraints);

        serieComboBox.setName("cbSerie");
        serieComboBox.setPreferredSize(new java.awt.Dimension(180, 20));
        serieComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSerieChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serieNumarPanel.add(serieComboBox, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        filterPanel.add(serieNumarPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(filterPanel, gridBagConstraints);

        // showResults shows this in place of the results panel when the query returns no rows.
        noResultsPanel.setLabel("Nu exista nici o factura neincasata care sa corespunda criteriilor!");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(noResultsPanel, gridBagConstraints);

        pack();
    }//GEN-END:initComponent

    /**
     * Collect button handler; all the work happens in incaseaza.
     */
    private void onIncaseazaClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onIncaseazaClick

        incaseaza();
    }//GEN-LAST:event_onIncaseazaClick

    /**
     * Checked means the invoice rate is used and the field is locked. Unchecked enables the field
     * and moves focus to it so a rate can be typed.
     */
    private void onCursCheckChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCursCheckChanged

        if (cursFacturaCheckBox.isSelected()) {
            cursField.setEnabled(false);
        } else {
            cursField.setEnabled(true);
            cursField.requestFocus();
            cursField.moveCaretPosition(0);
        }
    }//GEN-LAST:event_onCursCheckChanged

    /**
     * The selected client's id comes from the autosuggest. An empty id means no client was picked,
     * and the fields are left alone. Only the first matching row is copied, and SQL errors are
     * only printed.
     */
    private void onClientFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onClientFocusGained

        String strid = clientAutoSuggest.getIdOfSelectedItem();
        if (!strid.equals("")) {
            try {
                ResultSet rs = DBAccess.selectRows(
                        "select cif,cod_client from clienti where client_id = " + strid);
                if (rs.next()) {
                    cifField.setText(rs.getString("cif"));
                    codClientField.setText(rs.getString("cod_client"));
                }
                rs.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }//GEN-LAST:event_onClientFocusGained

    /** Inchide fereastra
     *
     * @param evt
     */
    private void onIesireClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onIesireClick
        // dispose fires windowClosed, so onWindowClosed notifies observers and unregisters the
        // dialog from the backup thread.
        dispose();
    }//GEN-LAST:event_onIesireClick

    /** Aplica filtrele alese si actualizeaza rezultatele pe pagina
     *
     * @param evt
     */
    private void onFiltreazaClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFiltreazaClick

        // Also reached from update, through filtreazaButton.doClick, when an online collection
        // notification arrives.
        applyFilters();
    }//GEN-LAST:event_onFiltreazaClick

    /**
     * Changing the currency has no immediate effect; the new value is read on the next
     * applyFilters.
     */
    private void onMonedaChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onMonedaChanged

    }//GEN-LAST:event_onMonedaChanged

    /**
     * Likewise for the series filter: it is applied only on the next applyFilters.
     */
    private void onSerieChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSerieChanged

    }//GEN-LAST:event_onSerieChanged

    /** Notifica observatorii daca s-a incasat ceva si scoate fereastra din lista ferestrei principale
     *
     * @param evt
     */
    private void onWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowClosed

        // Observers are told only about dialogs that recorded something; the argument 1 is
        // autoboxed to an Integer.
        if(incasata){
            observable.notifyObservers(1);
        }

        // Scoate fereastra curenta din lista ferestrei principale
        Common.getMainFrame().backupThread.removeObserver(this);
    }//GEN-LAST:event_onWindowClosed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launcher. Any look-and-feel failure is printed, and the default look is kept.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
        }
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Runs on the event thread. It selects the company by the database key before
                // opening the dialog in receipt mode.
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogIncasariPaginare(null, true, false).setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton incaseazaButton;
    private javax.swing.JButton filtreazaButton;
    private javax.swing.JButton iesireButton;
    private javax.swing.JCheckBox cursFacturaCheckBox;
    private javax.swing.JComboBox monedeComboBox;
    private javax.swing.JComboBox serieComboBox;
    private javax.swing.JEditorPane infoEditorPane;
    private javax.swing.JLabel clientLabel;
    private javax.swing.JLabel dataStartLabel;
    private javax.swing.JLabel dataEndLabel;
    private javax.swing.JLabel serieLabel;
    private javax.swing.JLabel cifLabel;
    private javax.swing.JLabel numarLabel;
    private javax.swing.JLabel monedaLabel;
    private javax.swing.JLabel codClientLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel extraPanel;
    private javax.swing.JPanel cursPanel;
    private javax.swing.JPanel dataStartPanel;
    private javax.swing.JPanel dataEndPanel;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JPanel clientFilterPanel;
    private javax.swing.JPanel monedaDataPanel;
    private javax.swing.JPanel serieNumarPanel;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JPanel resultsPanel;
    private JPanelNoResults noResultsPanel;
    private javax.swing.JTextField cifField;
    private javax.swing.JTextField codClientField;
    private javax.swing.JTextField cursField;
    private norsatro.swingutils.autosuggesters.SBACPanel clientAutoSuggest;
    private javax.swing.JTextField numarField;
    // End of variables declaration//GEN-END:variables

    /** Tabela de incasari
     */
    public class IncasariTable extends SBJTable{

        /**
         * Returns a new renderer on every call: a multi-line renderer for client names, the
         * checkbox-plus-amount cell for column 6 and the date cell for column 7. Column 8 gets the
         * series combo, the type combo or the Numerar/Card buttons, depending on the mode, and any
         * other column gets a plain CellLabel. Because each call builds a fresh instance, no
         * component is shared between cells.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
                    if (column == 0) {
                        return new MultiLineCellRenderer( this );
                    } else if (column == 6) {
                        return new CheckBoxTextFieldCell();
                    } else if( column == 7 ){
                        return new DateCell();
                    } else if( column == 8 ){
                        // The mode order matches the constructor: receipt mode first, then plain
                        // collection, then fiscal receipt. One of the three branches is always
                        // taken, so column 8 never falls through to CellLabel.
                        if( cuChitanta ){
                            return new SerieComboBoxCell();
                        } else if( !cuBon ){
                            return new TipuriIncasariComboBoxCell();
                        } else if( cuBon ){
                            return new TipPlataIncasareButtonsCell();
                        }
                    }
                    return new CellLabel();
        }

         /**
          * Editors mirror the renderers for columns 6, 7 and 8. Other columns use the default
          * editor, although isCellEditable refuses them anyway.
          */
         public TableCellEditor getCellEditor(int row, int column) {
                        if (column == 6) {
                            return new CheckBoxTextFieldCell();
                        } else if( column == 7 ){
                            return new DateCell();
                        } else if( column == 8 ){
                                if( cuChitanta ){
                                    return new SerieComboBoxCell();
                                } else if( !cuBon ){
                                    return new TipuriIncasariComboBoxCell();
                                } else if( cuBon ){
                                    return new TipPlataIncasareButtonsCell();
                                }
                        }


                    return super.getCellEditor(row, column);
        }

        /**
         * Takes an on-page row index, turns it into a model row through the paging panel, and asks
         * the model. The cell classes call this with the row index the table passes them.
         */
        public boolean isRowEditable(int row) {
            row = pagingPanel.getRealRow(row);
            return tableModel.isRowEditable(row);
        }



    }

    /**
     * Loads non-cancelled invoices of type n or a from facturi, filtered by the where clause from
     * applyFilters, into rows of eleven slots: 0 to 4 from the database, 5 the remaining amount, 6
     * the IncaseazaCellValue, 7 the collection date, 8 the series or payment type, and 10 the
     * invoice id. Ticking slot 6 is what makes a row editable and collected.
     */
    private class IncasariTableModel extends SBAbstractTableModel {

        private String tableName;
        private String idName;
        private String dbColumns[];
        public String whereClause="";

        /**
         * Table and key are always facturi and factura_id. The arrays are kept as given, not
         * copied.
         */
        public IncasariTableModel(String columnNames[],String columns[],int[] preferredColumnWidths) {
            this.columnNames = columnNames;
            dbColumns = columns;
            tableName = "facturi";
            idName = "factura_id";
            this.preferredColumnWidths = preferredColumnWidths;
        }

        /**
         * Column 6 stays editable even on unticked rows, so the checkbox can be ticked. Columns 7
         * and 8 need a ticked row, so an unticked row refuses date and series edits.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 6) {
                return true;
            }
            if (!isRowEditable(row)) {
                return false;
            }
            if (col == 7 || col == 8) {
                return true;
            }

            return false;
        }

        /**
         * Reads the row array directly, so any slot up to 10 is reachable; incaseaza reads slot 10
         * this way for the invoice id.
         */
        public Object getValueAt(int row, int col) {
            return data.get(row)[col];
        }

        /**
         * Only the date and the column-8 value are stored here. Column 6 needs no store, because
         * the checkbox cell changes the IncaseazaCellValue that is already in the row.
         */
        public void setValueAt(Object value, int row, int col) {
            if (col == 7) {
                ((Object[]) data.get(row))[7] = value;
            }

            if (col == 8 ) {
                ((Object[]) data.get(row))[8] = value;
            }
        }

        /**
         * Returns an empty list when the user lacks view right 102. Each invoice's remaining
         * amount is its total minus its recorded collections, and rows with nothing left are
         * dropped: a total of 1000 with 400 collected shows 600 both as remaining and as the
         * default amount. In fiscal-receipt mode, any invoice with a collection at all is dropped.
         */
        public ArrayList<Object[]> getData() {
            if (tableName == null || tableName.equals("")) {
                return null;
            } else {
                ArrayList<Object[]> results = new ArrayList<Object[]>();

                try {

                    if (!UserRightsCheck.canViewDocument(102)) {
                        return results;
                    }

                    // The where clause comes from applyFilters and starts with and, so it simply
                    // extends the built-in conditions. Newest invoices come first.
                    String query = "select * from " + tableName + " where anulata!='y' and (tip_factura='n' or tip_factura='a') " + whereClause + " order by " + idName + " desc ";
                    ResultSet rs = DBAccess.selectRows( query );
                    int cols = getDBColumnCount();
                    while (rs.next()) {
                        // Eleven slots, although only nine columns are shown; slot 10 carries the
                        // invoice id.
                        Object row[] = new Object[11];
                        row[10] = rs.getInt(idName);

                        for (int i = 0; i < cols; i++) {
                            // Series and number are joined with no separator; for example, series
                            // F with number 12 becomes F12.
                            if( dbColumns[ i ].equals( "serie+numar" ) ){
                                row[i] = rs.getString( "serie" ) + rs.getString( "numar" );
                            } else if( dbColumns[ i ].equals( "data_emiterii" ) ){
                                // An unparsable or missing issue date becomes an empty cell
                                // instead of failing the load.
                                Date date = null;
                                try{
                                    date = dataFormat.parse( rs.getString( "data_emiterii" ) );
                                }catch( Exception e){
                                    
                                }
                                row[i] = date != null ? displayDateFormat.format( date ) : "";
                            } else {
                                row[i] = rs.getString( dbColumns[i] );
                            }
                        }

                        BigDecimal deIncasat = null;

                        try {
                            // getDouble gives 0 for a SQL NULL. BigDecimal.valueOf goes through
                            // Double.toString, so 1234.5 becomes exactly 1234.5 rather than its
                            // binary expansion.
                            deIncasat = BigDecimal.valueOf(rs.getDouble("valoare_totala"));
                        } catch (Exception ex) {
                            deIncasat = BigDecimal.ZERO;
                        }

                        // One extra query per invoice, reading the total already collected for it.
                        BigDecimal incasat = Factura.getTotalIncasariFactura( Integer.parseInt( row[10].toString() ) );
                        // In fiscal-receipt mode, only invoices with nothing collected yet are
                        // listed.
                        if( incasat.compareTo( BigDecimal.ZERO) != 0 && cuBon )
                            continue;
                        deIncasat = deIncasat.subtract(incasat);
                        // Skips zero and negative remainders, so fully paid and overpaid invoices
                        // never appear.
                        if( !(deIncasat.compareTo( BigDecimal.ZERO ) > 0) )
                            continue;
                        row[5] = deIncasat;
                        // The row starts unticked, with the remaining amount as both the amount to
                        // collect and its cap.
                        row[6] = new IncaseazaCellValue(false, deIncasat );
                        // The collection date defaults to the current moment.
                        row[7] = new GregorianCalendar();
                        if ( cuChitanta  ) {
                            // Receipt series: null when there are no receipt series; otherwise the
                            // client's last series or, if that is unknown, the first receipt
                            // series.
                            row[8] = serii.length == 0 ? null : (serieClient.get( row[0].toString() ) == null?  serii[0] : serieClient.get( row[0].toString() ));
                        } else  if( !cuBon ){
                            // Collection type: the client's last type, or Ordin plata when there
                            // is none or when it was Chitanta or Bon.
                            row[8] = tipIncasareClient.get(row[0].toString()) == null
                                    ? "Ordin plata" : (tipIncasareClient.get(row[0].toString()).equals("Chitanta") ||
                                    tipIncasareClient.get(row[0].toString()).equals("Bon")
                                    ? "Ordin plata"
                                    : tipIncasareClient.get(row[0].toString()));
                        } else if ( cuBon ){
                            // Fiscal receipts start as cash payments.
                            row[8] = "Numerar";
                        }
                        results.add(row);
                    }
                    rs.close();
                } catch (SQLException sqlexc) {
                    // A SQL error ends the loop, and the rows read up to that point are returned.
                    sqlexc.printStackTrace();
                }
                return results;
            }
        }

        /**
         * The index is a position in the loaded data list. The cast expects slot 10 to hold an
         * Integer, as getData stores it.
         */
        public int getId(int row){
            return (Integer)((Object[])data.get( row ))[10];
        }

        public String getTableName() {
            return tableName;
        }

        public String getIdName() {
            return idName;
        }

        public String[] getDBColumnNames() {
            return dbColumns;
        }

        /**
         * Takes the clause built by applyFilters. The clause must begin with and, because getData
         * appends it after its own conditions.
         */
        public void setWhereClause( String wc ){
            whereClause = wc;
        }

        public String getWhereClause(){
            return whereClause;
        }
        /**
         * Five entries, so getData fills slots 0 to 4 from the database.
         */
        public int getDBColumnCount() {
            return dbColumns.length;
        }

        public Object[] getRow(int index) {
            return (Object[]) data.get(index);
        }

        /**
         * Sorts the loaded rows by the string form of the column, ignoring case, with null treated
         * as an empty string. Descending order negates the comparison, so Ana sorts before bogdan
         * in ascending order and after it in descending order.
         */
        public void sortByColumn(final int column, final boolean isAscent) {

            Collections.sort(data, new java.util.Comparator<Object[]>() {

                public int compareRows(Object row1[], Object row2[]) {
                    String s1 = (row1[column] == null ? "" : row1[column].toString());
                    String s2 = (row2[column] == null ? "" : row2[column].toString());

                    return (isAscent ? s1.compareToIgnoreCase(s2) : -s1.compareToIgnoreCase(s2));
                }

                public int compare(Object[] x0, Object[] x1) {
                    return compareRows(x0, x1);
                }
            });
        }

        /**
         * Linear search by invoice id; returns -1 when that id is not loaded.
         */
        public int getIndex(int id) {
            for (int i = 0; i < data.size(); i++) {
                Object row[] = (Object[]) data.get(i);
                if (((Integer) row[10]).intValue() == id) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * A row counts as editable, and is collected by incaseaza and checked by
         * confirmTvaLaIncasare, only when slot 6 holds a ticked IncaseazaCellValue.
         */
        public boolean isRowEditable(int row) {
            if (!(data.get(row)[6] instanceof IncaseazaCellValue)) {
                return false;
            } else {
                return ((IncaseazaCellValue) data.get(row)[6]).isChecked();
            }
        }

        /**
         * Informs the paging panel before the normal listeners, so page state is refreshed first.
         * The null check covers events fired before the constructor has built pagingPanel.
         */
        public void fireTableChanged(TableModelEvent e) {
            if (pagingPanel != null) {
                pagingPanel.onTableChanged(e);
            }
            super.fireTableChanged(e);
        }
    }

    /**
     * Value of column 6: whether the row is ticked, the amount to collect, and the cap that amount
     * may not exceed.
     */
    public class IncaseazaCellValue {

        private boolean checked;
        private BigDecimal value;
        private BigDecimal maxValue;

        public IncaseazaCellValue(boolean checked, BigDecimal value) {
            setChecked(checked);
            setValue(value);
            // The cap is set once, at creation, and later setValue calls leave it alone. The
            // editor therefore always checks against the remaining amount loaded with the row.
            maxValue = value;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public BigDecimal getMaxValue() {
            return maxValue;
        }
    }

    /**
     * Column 6 cell, used as both renderer and editor: a checkbox plus an amount field. It keeps a
     * reference to the row's IncaseazaCellValue, so ticking and valid amounts change the row data
     * directly.
     */
    public class CheckBoxTextFieldCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        JCheckBox checkBox = new JCheckBox();
        JTextField textField;
        JPanel panel;
        IncaseazaCellValue cellValue;

        public CheckBoxTextFieldCell() {
            // Flips the flag in the shared value on each click, then updates the field, the row
            // and the column-8 series.
            checkBox.addActionListener( new ActionListener(){

                public void actionPerformed(ActionEvent e) {
                    cellValue.setChecked(!cellValue.isChecked());
                    // In fiscal-receipt mode the amount stays locked to the full remaining amount;
                    // in the other modes it becomes editable once ticked.
                    if (cellValue.isChecked() && !cuBon ) {
                        textField.setEnabled(true);
                    } else {
                        textField.setEnabled(false);
                    }

                    // The selected row index is used both for the update event and for the id and
                    // series lookups below.
                    int row = incasariTable.getSelectedRow();
                    tableModel.fireTableRowsUpdated(row, row);
                    // Receipt mode picks a series for the row: the default receipt series or, when
                    // there is none, the client's last one from Common. If the id matches no
                    // loaded receipt series, the cell keeps its current series.
                    if( cuChitanta ){
                        int serieId=0;
                        try {                            
                            // caut serie default
                            serieId = Common.getDefaultSerieId( 'c' );
                        } catch (SQLException ex) {
                            Logger.getLogger(JDialogIncasariPaginare.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // An id of 0, whether because no default exists or because the lookup
                        // failed and was logged, falls back to the last series used.
                        if( serieId == 0 ){
                            serieId = Common.getLastClientSerieId('c' );
                        }
                        Serie toSel = null;
                        for( int i = 0 ; i < serii.length; ++i ){
                            if( serii[i].getSerieId() == serieId ){
                                toSel = serii[i];
                                break;
                            }
                        }
                        if( toSel != null )
                            tableModel.setValueAt( toSel, row, 8 );
                    }
                    //nu se poate incasa cu bon o factura cu discount valoric fix
                    if (cuBon && cellValue.isChecked()  ) {
                      // Loads the invoice's articles. An article counts as a fixed-value discount
                      // when it is a discount with a zero percentage. Each one found shows the
                      // warning, unticks both the value and the box, and refreshes the row, so the
                      // row is left out of the collection.
                      int factura_id = tableModel.getId( row );
                      ArrayList<Articol> articole = Articol.getArticoleFactura( factura_id );
                                  for( Articol articol : articole ){
            if ( articol.isDiscount() && articol.getProcent().compareTo( BigDecimal.ZERO ) == 0 ){
               Messages.showWarning( JDialogIncasariPaginare.this,
                    "Nu puteti incasa cu Bon fiscal o factura care are aplicat un discount valoare fixa!",
                    "Atentie" );
               cellValue.setChecked(false);
               checkBox.setSelected(false);
               tableModel.fireTableRowsUpdated(row, row);            
            }
        }
                       
                       
                    } 
                    // Muta focusul pe campul valorii
                    SwingUtilities.invokeLater( new Runnable(){
                        // Runs later, so the request comes after the table has finished handling
                        // the click and the row update. moveCaretPosition then selects from the
                        // caret back to the start of the text.
                        public void run(){
                            textField.requestFocus();
                            textField.moveCaretPosition(0);
                        }
                    });                                    
                }
            } );
            textField = new JTextField();
            textField.setPreferredSize(new Dimension(60, 20));
            textField.setMaximumSize(new Dimension(140, 20));
            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(checkBox);
            panel.add(textField);
            cellValue = null;
        }

        /**
         * Unticked rows return the value untouched. For a ticked row, the text must parse as a
         * BigDecimal, be above 0 and not exceed the cap. With a cap of 600, 650 is rejected, 0 is
         * rejected, and 12,5 fails parsing because BigDecimal expects a dot. Each failure shows an
         * error, sets hasInvalidInput and returns the unchanged value.
         */
        public Object getCellEditorValue() {

            if (!checkBox.isSelected()) {
                return cellValue;
            }
            BigDecimal incaseaza = BigDecimal.ZERO;
            try {
                incaseaza = new BigDecimal(textField.getText());

                if (incaseaza.compareTo(BigDecimal.ZERO) <= 0) {
                    Messages.showError(JDialogIncasariPaginare.this,
                            "Valoarea introdusa trebuie sa fie un numar valid mai mare ca 0!", "Eroare valoare de incasat");
                    hasInvalidInput = true;
                    return cellValue;
                } else if (incaseaza.compareTo(cellValue.getMaxValue()) > 0) {
                    Messages.showError(JDialogIncasariPaginare.this,
                            "Valoarea introdusa depaseste valoarea maxima ce poate fi incasata !", "Eroare valoare de incasat");
                    hasInvalidInput = true;
                    return cellValue;
                }
            } catch (NumberFormatException ex) {
                Messages.showError(JDialogIncasariPaginare.this,
                        "Valoarea introdusa trebuie sa fie un numar valid mai mare ca 0!", "Eroare valoare de incasat");
                hasInvalidInput = true;
                return cellValue;
            }
            // Only a valid amount clears the flag and is stored in the shared value.
            hasInvalidInput = false;
            cellValue.setValue(incaseaza);
            // Permite sa ramana focusat pe textField
            textField.requestFocus();
            return cellValue;

        }

        /**
         * Rebinds the shared components to this row's value; their names carry the row index, such
         * as cbIncaseaza3. The amount field is enabled only for ticked rows outside fiscal-receipt
         * mode, and a negative value disables both parts.
         */
        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row, int column) {

            checkBox.setName("cbIncaseaza" + row);
            textField.setName("tfIncaseaza" + row);
            cellValue = (IncaseazaCellValue) value;
            checkBox.setSelected(cellValue.isChecked());
            textField.setText((cellValue.getValue()).toString());
            textField.setEnabled(cellValue.isChecked() && !cuBon );
            // The editor is always painted with the selection background.
            checkBox.setBackground(table.getSelectionBackground());
            panel.setBackground(table.getSelectionBackground());
            if (cellValue.getValue().compareTo(BigDecimal.ZERO) < 0) {
                checkBox.setEnabled(false);
                textField.setEnabled(false);
            }
            return panel;
        }

        /**
         * Binds the same way as the editor, but the amount field's enabled state follows the tick
         * alone. Unselected rows use the look and feel's Table.evenRowColor and Table.oddRowColor,
         * alternating by row index, when both are colours; otherwise they use the table
         * background. The other cell classes repeat this colouring.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            checkBox.setName("cbIncaseaza" + row);
            textField.setName("tfIncaseaza" + row);
            cellValue = (IncaseazaCellValue) value;
            checkBox.setSelected(cellValue.isChecked());
            textField.setText((cellValue.getValue()).toString());
            textField.setEnabled(cellValue.isChecked());
            if (isSelected) {
                checkBox.setBackground(table.getSelectionBackground());
                panel.setBackground(table.getSelectionBackground());
            } else {
                if (!(UIManager.get("Table.evenRowColor") instanceof Color) || !(UIManager.get("Table.oddRowColor") instanceof Color)) {
                    checkBox.setBackground(table.getBackground());
                    panel.setBackground(table.getBackground());
                } else {
                    Color rc = (row % 2 == 0 ? (Color) UIManager.get("Table.evenRowColor") : (Color) UIManager.get("Table.oddRowColor"));
                    checkBox.setBackground(rc);
                    panel.setBackground(rc);
                }
            }
            if (cellValue.getValue().compareTo(BigDecimal.ZERO) < 0) {
                checkBox.setEnabled(false);
                textField.setEnabled(false);
            }
            return panel;


        }
    }

    /**
     * Column 7 cell, used as renderer and editor for the row's GregorianCalendar: day, month and
     * year fields separated by slashes. Each field selects its text on focus, and Tab on the day
     * and month fields is bound to move focus to the next field.
     */
    public class DateCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        GregorianCalendar calendar;
        JTextField ziField = new JTextField();
        JTextField lunaField;
        JTextField anField;
        JLabel slash1Label;
        JLabel slash2Label;
        JPanel panel;

        public DateCell() {
            ziField.setName("tfZi");
            ziField.setPreferredSize(new Dimension(22, 20));
            ziField.setMaximumSize(new Dimension(22, 20));
            ziField.setToolTipText("zi");
            ziField.setAlignmentX(0.5f);
            ziField.addFocusListener( new FocusListener(){
                public void focusGained( FocusEvent e ){
                    ziField.selectAll();
                }
                public void focusLost( FocusEvent e ){

                }
            });
           Action tfZiAction = new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    lunaField.requestFocusInWindow();
                }
            };

            // Binds Tab in the day field's input map to the action that focuses the month field.
            ziField.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0), "tfZiAction");
            ziField.getActionMap().put("tfZiAction", tfZiAction);

            lunaField = new JTextField();
            lunaField.setName("tfLuna");
            lunaField.setPreferredSize(new Dimension(22, 20));
            lunaField.setMaximumSize(new Dimension(22, 20));
            lunaField.setToolTipText("luna");
            lunaField.setAlignmentX(0.5f);
            lunaField.addFocusListener( new FocusListener(){
                public void focusGained( FocusEvent e ){
                    lunaField.selectAll();
                }
                public void focusLost( FocusEvent e ){

                }
            });
           Action tfLunaAction = new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    anField.requestFocusInWindow();
                }
            };

            lunaField.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0), "tfLunaAction");
            lunaField.getActionMap().put("tfLunaAction", tfLunaAction);

            anField = new JTextField();
            anField.setName("tfAn");
            anField.setPreferredSize(new Dimension(40, 20));
            anField.setMaximumSize(new Dimension(40, 20));
            anField.setToolTipText("an");
            anField.setAlignmentX(0.5f);
            anField.addFocusListener( new FocusListener(){
                public void focusGained( FocusEvent e ){
                    anField.selectAll();
                }
                public void focusLost( FocusEvent e ){

                }
            });

            slash1Label = new JLabel("/");
            slash1Label.setAlignmentX(0.5f);
            slash2Label = new JLabel("/");
            slash2Label.setAlignmentX(0.5f);

            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(Box.createRigidArea(new Dimension(2, 0)));
            panel.add(ziField);
            panel.add(slash1Label);
            panel.add(lunaField);
            panel.add(slash2Label);
            panel.add(anField);
            // Focus cycle root, so focus traversal cycles among the three fields while editing.
            panel.setFocusCycleRoot(true);

        }

        /**
         * Shows the calendar's day, month and four-digit year, enabling the fields only for ticked
         * rows. New formatters are built on every call.
         */
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                                                        boolean hasFocus, int row, int column) {

            ziField.setEnabled( incasariTable.isRowEditable(row));
            lunaField.setEnabled( incasariTable.isRowEditable(row));
            anField.setEnabled( incasariTable.isRowEditable(row));

            calendar = (GregorianCalendar) value;
            DateFormat zidf = new SimpleDateFormat("dd");
            DateFormat lunadf = new SimpleDateFormat("MM");
            DateFormat andf = new SimpleDateFormat("yyyy");
            ziField.setText(zidf.format(calendar.getTime()));
            lunaField.setText(lunadf.format(calendar.getTime()));
            anField.setText(andf.format(calendar.getTime()));
            if (isSelected) {
                panel.setBackground(table.getSelectionBackground());
            } else {
                ziField.setForeground(table.getForeground());
                lunaField.setForeground(table.getForeground());
                anField.setForeground(table.getForeground());
                if( !(UIManager.get("Table.evenRowColor") instanceof Color) ||
                    !(UIManager.get("Table.oddRowColor") instanceof Color)){
                    panel.setBackground(table.getBackground());
                } else {
                    Color rc = (row%2 == 0?(Color)UIManager.get("Table.evenRowColor"):(Color)UIManager.get("Table.oddRowColor"));
                    panel.setBackground( rc );
                }
            }

            return panel;
        }

        /**
         * An unticked row gets no editor: editing is stopped at once and null is returned.
         */
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {

            if (!incasariTable.isRowEditable(row)) {
                fireEditingStopped();
                return null;
            }

            // Keeps the row's own calendar object, so a successful getCellEditorValue changes the
            // row's date in place.
            calendar = (GregorianCalendar) value;
            DateFormat zidf = new SimpleDateFormat("dd");
            DateFormat lunadf = new SimpleDateFormat("MM");
            DateFormat andf = new SimpleDateFormat("yyyy");
            ziField.setText(zidf.format(calendar.getTime()));
            lunaField.setText(lunadf.format(calendar.getTime()));
            anField.setText(andf.format(calendar.getTime()));

            panel.setBackground(table.getSelectionBackground());

            return panel;
        }

        /**
         * Trims the fields, joins them as day-month-year and parses with lenient parsing off, so
         * values outside the calendar, such as day 31 with month 4, raise a ParseException. That
         * shows an error, sets hasInvalidInput and returns the calendar unchanged.
         */
        public Object getCellEditorValue() {
            DateFormat df = new SimpleDateFormat("dd-M-yyyy");
            df.setLenient(false);
            try {
                calendar.setTime(df.parse(ziField.getText().trim() + "-" + lunaField.getText().trim() + "-" + anField.getText().trim()));
            } catch (ParseException ex) {
                Messages.showError(JDialogIncasariPaginare.this, "Nu ati introdus o data valida!", "Eroare data");
                hasInvalidInput = true;
                return calendar;
            }

            hasInvalidInput = false;
            return calendar;
        }
    }

    /**
     * Yes/No radio cell for a Boolean value, built like the other cells; the Da button starts
     * selected.
     */
    public class TwoRadioButtonsCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        boolean selected = false;
        JRadioButton daButton = new JRadioButton("Da", true);
        JRadioButton nuButton;
        ButtonGroup group;
        JPanel panel;

        public TwoRadioButtonsCell() {
            daButton.setName("rbDa");
            daButton.setBorderPainted(false);

            nuButton = new JRadioButton("Nu", false);
            nuButton.setName("rbNu");
            nuButton.setBorderPainted(false);

            group = new ButtonGroup();
            group.add(daButton);
            group.add(nuButton);

            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(daButton);
            panel.add(nuButton);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row, int column) {

            daButton.setEnabled( incasariTable.isRowEditable(row));
            nuButton.setEnabled( incasariTable.isRowEditable(row));

            // Selects Da for true and Nu for false; both buttons are enabled only for ticked rows.
            selected = ((Boolean) value).booleanValue();
            group.setSelected(selected ? daButton.getModel() : nuButton.getModel(), true);
            if (isSelected) {
                daButton.setForeground(table.getSelectionForeground());
                nuButton.setForeground(table.getSelectionForeground());
                daButton.setBackground(table.getSelectionBackground());
                nuButton.setBackground(table.getSelectionBackground());
                panel.setBackground(table.getSelectionBackground());
            } else {
                daButton.setForeground(table.getForeground());
                nuButton.setForeground(table.getForeground());
                if( !(UIManager.get("Table.evenRowColor") instanceof Color) ||
                    !(UIManager.get("Table.oddRowColor") instanceof Color)){
                    daButton.setBackground(table.getBackground());
                    nuButton.setBackground(table.getBackground());
                    panel.setBackground(table.getBackground());
                } else {
                    Color rc = (row%2 == 0?(Color)UIManager.get("Table.evenRowColor"):(Color)UIManager.get("Table.oddRowColor"));
                    daButton.setBackground( rc );
                    nuButton.setBackground( rc );
                    panel.setBackground( rc );
                }

            }
            return panel;
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row, int column) {

            // Unticked rows get no editor.
            if (!incasariTable.isRowEditable(row)) {
                fireEditingStopped();
                return null;
            }

            selected = ((Boolean) value).booleanValue();

            if (isSelected) {
                daButton.setForeground(table.getSelectionForeground());
                nuButton.setForeground(table.getSelectionForeground());
            }
            daButton.setBackground(table.getSelectionBackground());
            nuButton.setBackground(table.getSelectionBackground());
            panel.setBackground(table.getSelectionBackground());

            return panel;
        }

        /**
         * True when Da is selected.
         */
        public Object getCellEditorValue() {
            return new Boolean(daButton.isSelected());
        }
    }

    /**
     * Column 8 cell in receipt mode, used as renderer and editor: a combo over the receipt series.
     */
    public class SerieComboBoxCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        Serie serie;
        int row;
        int column;
        JTable table;
        /**
         * The combo model is built from serii when the cell is created. Because IncasariTable
         * creates cells on each call, a cell always lists the series loaded at that moment.
         */
        JComboBox serieCombo = new JComboBox(serii);
        JPanel panel;

        public SerieComboBoxCell() {
            serieCombo.setName("cbSerie");
            serieCombo.setPreferredSize(new Dimension(60, 20));
            serieCombo.setMaximumSize(new Dimension(100, 20));
            // Any item change ends editing at once, so the chosen series is stored without leaving
            // the cell.
            serieCombo.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    fireEditingStopped();
                }
            });
            serieCombo.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {

                    // Shown only while the hide_info_serii flag reads false, more than one receipt
                    // series exists, and the user is working the combo itself; that last condition
                    // rules out selections made while rendering. Afterwards the flag is set to
                    // true, so the hint appears once.
                    boolean showInfoSerii = new Config().getFlagValue("hide_info_serii").equals("false");
                    

                    if (showInfoSerii && JDialogConfigurare.countSeriesByType("c") > 1 && serieCombo.isFocusOwner() && serieCombo.isEnabled()) {
                        Messages.showInfo(JDialogIncasariPaginare.this,
                                "Programul va permite sa setati o serie implicita pentru fiecare tip de document. \n"+
                                "Accesati in meniu Configurare - Emitere documente - Serii pentru a alege seria \n"+
                                "pe care o doriti implicita la emiterea documentelor.",
                                "Atentie");
                        new Config().updateFlag("hide_info_serii", "true");
                    }
                }
            });
            // Shows a series as its code followed by its name in parentheses, or the code alone
            // when the name is empty; for code CH and name Casa the text is CH(Casa).
            serieCombo.setRenderer( new DefaultListCellRenderer(){
                public Component getListCellRendererComponent(final JList list,
			final Object value,
			final int index,
			final boolean isSelected,
			final boolean cellHasFocus)
                {
                        if(!(value instanceof Serie)) {
                               return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        }
                        String descriere = (((Serie) value).getDenumire().equals("")?"":"("+((Serie) value).getDenumire()+")");
                       
			return super.getListCellRendererComponent(list, ((Serie) value).getSerie()+descriere, index, isSelected, cellHasFocus);
		}
            } );
            
            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(Box.createRigidArea(new Dimension(2, 0)));
            panel.add(serieCombo);
        }

        /**
         * Records the row, column and table, then shows the row's series, enabled only on ticked
         * rows.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row, int column) {

            this.row = row;
            this.column = column;
            this.table = table;

            serieCombo.setEnabled( incasariTable.isRowEditable(row));
            serie = (Serie) value;
            serieCombo.setSelectedItem(serie);
            if (isSelected) {
                panel.setBackground(table.getSelectionBackground());
            } else {
                if( !(UIManager.get("Table.evenRowColor") instanceof Color) ||
                    !(UIManager.get("Table.oddRowColor") instanceof Color)){                               
                    panel.setBackground(table.getBackground());
                } else {
                    Color rc = (row%2 == 0?(Color)UIManager.get("Table.evenRowColor"):(Color)UIManager.get("Table.oddRowColor"));
                    panel.setBackground( rc );
                }
            }
            return panel;
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row, int column) {

            // Selects the row's series before checking the row, so the combo reflects it even when
            // editing is refused.
            serie = (Serie) value;
            serieCombo.setSelectedItem(serie);
            if (!incasariTable.isRowEditable(row)) {
                fireEditingStopped();
                return null;
            }
            panel.setBackground(table.getSelectionBackground());
            return panel;
        }

        /**
         * Returns the selected series, which setValueAt stores in slot 8.
         */
        public Object getCellEditorValue() {

            return serieCombo.getSelectedItem();

        }
    }

    /**
     * Column 8 cell in plain-collection mode, used as renderer and editor: a combo over the
     * collection types.
     */
    public class TipuriIncasariComboBoxCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        String tip;
        int row;
        int column;
        JTable table;
        /**
         * Lists the types that the constructor loaded, as they are when the cell is created.
         */
        JComboBox tipCombo = new JComboBox(tipuriIncasare.toArray());
        JPanel panel;

        public TipuriIncasariComboBoxCell() {
            tipCombo.setName("cbTipIncasare");
            tipCombo.setPreferredSize(new Dimension(60, 20));
            tipCombo.setMaximumSize(new Dimension(100, 20));
            // Item changes end editing at once, storing the chosen type.
            tipCombo.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    fireEditingStopped();
                }
            });
            tipCombo.setRenderer( new DefaultListCellRenderer(){
                public Component getListCellRendererComponent(final JList list,
            final Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus)
                {
                        if(!(value instanceof String)) {
                               return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        }

                        return super.getListCellRendererComponent(list, (String)value, index, isSelected, cellHasFocus);
                }
            } );

            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(Box.createRigidArea(new Dimension(2, 0)));
            panel.add(tipCombo);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row, int column) {

            this.row = row;
            this.column = column;
            this.table = table;

            tipCombo.setEnabled( incasariTable.isRowEditable(row));
            // A null value shows the default type; if that is null too, setSelectedItem with null
            // clears the selection.
            tip = value != null ? value.toString() : tipIncasareImplicit;
            tipCombo.setSelectedItem(tip);
            if (isSelected) {
                panel.setBackground(table.getSelectionBackground());
            } else {
                if( !(UIManager.get("Table.evenRowColor") instanceof Color) ||
                    !(UIManager.get("Table.oddRowColor") instanceof Color)){
                    panel.setBackground(table.getBackground());
                } else {
                    Color rc = (row%2 == 0?(Color)UIManager.get("Table.evenRowColor"):(Color)UIManager.get("Table.oddRowColor"));
                    panel.setBackground( rc );
                }
            }
            return panel;
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row, int column) {

            tip = value != null ? value.toString() : tipIncasareImplicit;
            tipCombo.setSelectedItem(tip);
            if (!incasariTable.isRowEditable(row)) {
                fireEditingStopped();
                return null;
            }
            panel.setBackground(table.getSelectionBackground());
            return panel;
        }

        public Object getCellEditorValue() {

            return tipCombo.getSelectedItem();

        }
        
        /**
         * Selects a value directly; this method is not part of the TableCellEditor contract.
         */
        public void setCellEditorValue( Object value ){
            tipCombo.setSelectedItem(value);
        }
    }

    
        /**
         * Column 8 cell in fiscal-receipt mode: Numerar and Card radio buttons in one group, with
         * Numerar selected at creation.
         */
        public class TipPlataIncasareButtonsCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        JRadioButton numerarButton = new JRadioButton("Numerar", true);
        JRadioButton cardButton = new JRadioButton("Card", false);
        ButtonGroup group = new ButtonGroup();
        JPanel panel;

        public TipPlataIncasareButtonsCell() {
            numerarButton.setName("rbNumerar");

            cardButton.setName("rbCard");

            group.add( numerarButton);
            group.add( cardButton);

            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add( numerarButton);
            panel.add( cardButton);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row, int column) {

            numerarButton.setEnabled( incasariTable.isRowEditable(row));
            cardButton.setEnabled( incasariTable.isRowEditable(row));                        
            // A null value leaves the current choice; any string other than Numerar selects Card.
            if( value!= null ){                
                if( ((String)value).compareTo( "Numerar" ) == 0 ){
                    numerarButton.setSelected( true );
                } else {
                    cardButton.setSelected(true);
                }
            }
            
            if (isSelected) {
                numerarButton.setForeground( table.getSelectionForeground());
                cardButton.setForeground( table.getSelectionForeground());
                numerarButton.setBackground( table.getSelectionBackground());
                cardButton.setBackground( table.getSelectionBackground());
                panel.setBackground( table.getSelectionBackground());
            } else {
                numerarButton.setForeground( table.getForeground());
                cardButton.setForeground( table.getForeground());
                if( !(UIManager.get("Table.evenRowColor") instanceof Color) ||
                    !(UIManager.get("Table.oddRowColor") instanceof Color)){
                    numerarButton.setBackground( table.getBackground());
                    cardButton.setBackground( table.getBackground());
                    panel.setBackground( table.getBackground());
                } else {
                    Color rc = (row%2 == 0?(Color)UIManager.get("Table.evenRowColor"):(Color)UIManager.get("Table.oddRowColor"));
                    numerarButton.setBackground( rc );
                    cardButton.setBackground( rc );
                    panel.setBackground( rc );
                }                                
            }
            
            return panel;
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row, int column) {

            // Unticked rows get no editor. The editor does not read the value: it shows the
            // buttons as last set, and getCellEditorValue reports the user's choice.
            if (!incasariTable.isRowEditable(row)) {
                fireEditingStopped();
                return null;
            }

            if (isSelected) {
                numerarButton.setForeground(table.getSelectionForeground());
                cardButton.setForeground(table.getSelectionForeground());
            }
            numerarButton.setBackground(table.getSelectionBackground());
            cardButton.setBackground(table.getSelectionBackground());

            panel.setBackground(table.getSelectionBackground());

            return panel;
            
        }

        /**
         * Returns the text that is stored in slot 8 and later used as the payment type. The empty
         * string appears only when neither button is selected.
         */
        public Object getCellEditorValue() {
            if (numerarButton.isSelected()) {
                return "Numerar";
            } else  if ( cardButton.isSelected()) {
                return "Card";
            }
            return "";
        }
    }
        
   
    /**
     * Commits any open editor, builds a where clause from the filter fields, reloads the model,
     * shows or hides the exchange-rate panel, and refreshes the pages and the results area. Text
     * filters match anywhere in the value: a name filter of pop adds a client_denumire like
     * condition with % on both sides.
     */
    public void applyFilters() {

        // Stopping the editor first commits a pending edit before the rows are replaced.
        if( incasariTable.getCellEditor() != null ){
            incasariTable.getCellEditor().stopCellEditing();
        }

        SBPagingModel stm = (SBPagingModel) incasariTable.getModel();
        String denumire = clientAutoSuggest.getText().trim();
        String cif = cifField.getText().trim();
        String codClient = codClientField.getText().trim();
        java.util.Date dateStart = null;
        java.util.Date dateEnd = null;
        // If either picker cannot give a date, both limits are dropped.
        try {
            dateStart = dataInceput.getDate();
            dateEnd = dataSfarsit.getDate();
        } catch (Exception e) {
            dateStart = null;
            dateEnd = null;
        }

        // The Toate entry is not a Serie, so it means no series filter; likewise, a currency
        // selection that is not a Moneda means no currency filter.
        Serie serie = serieComboBox.getSelectedItem() instanceof Serie ? (Serie) serieComboBox.getSelectedItem() : null;
        String numar = numarField.getText().trim();
        Moneda moneda = (monedeComboBox.getSelectedItem() instanceof Moneda ?
            (Moneda)monedeComboBox.getSelectedItem() : null);
        String whc = "";
        if (!denumire.equals("")) {
            whc += " and client_denumire like " + Common.quoteSql("%" + denumire + "%");
        }
        if (!cif.equals("")) {
            whc += " and client_cif like " + Common.quoteSql("%" + cif + "%");
        }
        if (!codClient.equals("")) {
            whc += " and cod_client like " + Common.quoteSql("%" + codClient + "%");
        }
        // Dates apply only when no number is typed, so a number search covers all dates, as the
        // field's tooltip says.
        if (numar.equals("")) {
            if (dateStart != null) {
                whc += " and date(data_emiterii) >= " + Common.quoteSql(dataFormat.format(dateStart));
            }
            if (dateEnd != null) {
                whc += " and date(data_emiterii) <= " + Common.quoteSql(dataFormat.format(dateEnd));
            }
        }

        // Limits results to the invoice series the user may see; an empty list adds no condition.
        String seriiFacturi = UserRightsCheck.getSeriesIds('f');
        whc += seriiFacturi.isEmpty() ? "" : " AND serie_id IN (" + seriiFacturi + ") ";

        if (serie != null) {
            whc += " and serie =" + Common.quoteSql(serie.getSerie());
        }
        if (!numar.equals("")) {
            whc += " and numar like" + Common.quoteSql("%" + numar + "%");
        }
        if (moneda != null) {
            whc += " and moneda =" + Common.quoteSql( moneda.getSimbol() ) ;
        }

        tableModel.setWhereClause(whc);
        tableModel.loadData();
        // RON hides the rate panel. For another currency, the rate field is preset from
        // Common.getCurs, and the panel is shown only if rows were found.
        if (moneda != null && moneda.getSimbol().equals( "RON" )) {
            cursPanel.setVisible( false );
        } else {
            cursField.setText(Common.getCurs(moneda.getSimbol()));
            if (tableModel.getRowCount() > 0 ) {
                cursPanel.setVisible( true );
            }
        }
        // Pages are refreshed before showResults decides between the table and the no-results
        // message.
        pagingPanel.refreshPages();
        showResults(tableModel.getRowCount() > 0);


    }
    
        /**
         * Checks every ticked row: it reads the invoice's series, number and issue date, and lists
         * the invoice when the issue date is on or after the row's collection date. If any invoice
         * is listed and the company data has tva_la_incasare set to y, the user must confirm.
         * Returns false on a refusal and true in every other case.
         */
        public boolean confirmTvaLaIncasare() {
        int row;
        String serii_si_numere = "";
        boolean bSerii = false;
       
        for (row = 0; row < tableModel.getRowCount(); row++) {

            if ( tableModel.isRowEditable(row)) {               
                String numar_factura="";
                String serie_factura="";
                Date data_factura=null;
                Date data_incasare=null;
                try {
                    ResultSet rs = DBAccess.selectRows( "select numar,serie,data_emiterii from facturi where factura_id="+tableModel.getId( row ));
                    if(rs.next()){
                        numar_factura = rs.getString( "numar" );
                        serie_factura = rs.getString("serie");                        
                        try {
                            data_factura = dataFormat.parse(rs.getString("data_emiterii"));
                        } catch( Exception ex ){
                            ex.printStackTrace();
                        }
                    }
                    rs.close();
                }  catch (SQLException ex) {
                    ex.printStackTrace();
                }
                
                // A slot 7 value that is not a calendar counts as the current moment.
                GregorianCalendar gc = tableModel.getValueAt(row, 7) instanceof GregorianCalendar ?
                    (GregorianCalendar) tableModel.getValueAt(row, 7) : new GregorianCalendar();
           
                data_incasare = gc.getTime();         
                // compareTo greater than or equal to zero lists equal times too, so an invoice
                // dated at the same instant as the collection is included.
                if( data_factura.compareTo( data_incasare ) >= 0){
                    serii_si_numere += " " + serie_factura + numar_factura + ",";
                    bSerii = true;
                }
            }

        }
        
        // Company settings for the latest configuration; the warning applies only under VAT on
        // collection.
        Map<String,String> dateFirma = Common.getDateFirma(Common.getLastConfiguratieId());    
       
        if ( bSerii && dateFirma.get("tva_la_incasare").equals("y")) {
            // Replaces the trailing comma with a period; for example, " F1, F2," becomes " F1,
            // F2.".
            serii_si_numere = serii_si_numere.substring(0, serii_si_numere.length()-1) + '.';
            if (Messages.confirmWarning(JDialogIncasariPaginare.this, new JLabel( tvaWarning.replaceFirst("<SMARTTAG>", serii_si_numere) ),   
                    "Atentie!") == JOptionPane.YES_OPTION) { 
                return true;
            }
            return false;
        }
        
        return true;
    } 


    /**
     * Collects every ticked row in three stages. First, it builds one Incasare per row from the
     * invoice's stored data, maps it to the invoice id, and groups receipts by client, language,
     * date, series and rate. Next, it optionally merges each group into one receipt. Then it saves
     * collections without a receipt in a transaction, locally or online, printing fiscal receipts
     * when needed, and opens a preview for receipts. Finally the maps are reset and the table is
     * reloaded.
     */
    public void incaseaza() {

        SBPagingModel stm = (SBPagingModel) incasariTable.getModel();
        // Clearing the flag before stopping the editor lets the editor's validation raise it
        // again; a raised flag aborts the whole run.
        hasInvalidInput = false;
        if( incasariTable.getCellEditor() != null ){
            incasariTable.getCellEditor().stopCellEditing();
        }
        if (hasInvalidInput) {
            return;
        }
        int row;
        // Fresh maps for this run. They are static, so the static save helpers see the same
        // objects.
        incasariFacturi = new HashMap<Incasare, ArrayList<Integer>>();
        HashMap<Incasare, String> listBonuriTipPlata = new HashMap<Incasare, String>();
        grupuriChitante = new HashMap<String, ArrayList<Incasare>>();
        facturiIncasate = new Vector<Integer>();

        // The VAT confirmation runs before any row is processed, so a refusal records nothing.
        if (confirmTvaLaIncasare() == false){
            return;
        } 
        for (row = 0; row < tableModel.getRowCount(); row++) {

            if ( tableModel.isRowEditable(row)) {
                // Defaults used when the invoice query finds nothing or fails.
                BigDecimal curs_factura = BigDecimal.ONE;
                String moneda = "";
                String codLimba ="";
                String cif = "";
                String denumire_client = "";
                String adresa_client = "";
                String localitate_client = "";
                String judet_client = "";
                String codClient = "";
                String emailClient = "";
                String contactClient = "";
                String telefonClient = "";
                int factura_id = tableModel.getId(row);
                int flag_id = Common.getLastFlagId();
                int config_id = Common.getLastConfiguratieId();
                String numar_factura="";
                String serie_factura="";
                Date data_emiterii_factura=null;
                int precizie = 2;
                String reg_com = "";
                BigDecimal deIncasat = BigDecimal.ZERO;

                try {
                    ResultSet rs = DBAccess.selectRows( "SELECT curs_schimb,moneda,cod_limba,client_cif,client_denumire,client_adresa,client_localitate,client_judet,client_precizie,numar,client_reg_com,serie,data_emiterii, cod_client, client_email, client_pers_contact, client_telefon "
                            + " FROM facturi WHERE factura_id="+factura_id);
                    if(rs.next()){
                        try {
                            // A rate that cannot be read becomes 1, and RON invoices are forced to
                            // 1.
                            curs_factura=BigDecimal.valueOf(rs.getDouble("curs_schimb"));
                        } catch( Exception e ){
                            curs_factura = BigDecimal.ONE;
                        }

                        moneda = rs.getString("moneda");

                        if( moneda.equals( "RON" )){
                            curs_factura = BigDecimal.ONE;
                        }
                        
                        codLimba = rs.getString("cod_limba"); 
                        cif = rs.getString("client_cif");                        
                        denumire_client = rs.getString("client_denumire");
                        adresa_client = rs.getString("client_adresa");
                        localitate_client = rs.getString("client_localitate");
                        judet_client = rs.getString("client_judet");
                        numar_factura=rs.getString("numar");
                        serie_factura=rs.getString("serie");
                        precizie = rs.getInt("client_precizie");
                        // Client precision is raised to at least 2 decimals; for example, 0 or 1
                        // become 2.
                        precizie = precizie < 2 ? 2 : precizie;
                        reg_com = rs.getString("client_reg_com");
                        codClient= rs.getString( "cod_client" );
                        emailClient = rs.getString("client_email");
                        contactClient = rs.getString("client_pers_contact");
                        telefonClient = rs.getString("client_telefon");                        
                        try {
                            data_emiterii_factura = dataFormat.parse(rs.getString("data_emiterii"));
                        } catch (Exception e) {                            
                        }                              
                    }
                    rs.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }           
                
                // First bank account id configured for the invoice currency.
                int iban_id = Common.getIbanIds ( moneda )[0];
                
                // precizia pretului nu poate depasi precizia acceptata de casa de marcat
                if( cuBon ){
                    // When the precision exceeds what the register accepts, the run stops before
                    // anything is saved: the maps are reset and the table is reloaded.
                    int maxPriceScale = ECRFactory.getMaxPriceScale();
                    if (precizie > maxPriceScale) {                        
                        incasariFacturi = new HashMap<Incasare, ArrayList<Integer>>();
                        grupuriChitante = new HashMap<String, ArrayList<Incasare>>();
                        incasariCumulate = new HashMap<Incasare, ArrayList<IncasarePerFactura>>();
                        Messages.showWarning(this, "Precizia pretului nu poate fi mai mare de " + maxPriceScale + "!", "Eroare");
                        tableModel.loadData();
                        pagingPanel.refreshPages();
                        showResults(tableModel.getRowCount() > 0);
                        return;
                    }
                }
                // Series id and text come from slot 8 only when it holds a Serie, which happens in
                // receipt mode; otherwise they are 0 and an empty string.
                int serieId = ( tableModel.getValueAt(row, 8) instanceof Serie ? ((Serie)tableModel.getValueAt(row, 8)).getSerieId() : 0);
                String serie = ( tableModel.getValueAt(row, 8) instanceof Serie ? ((Serie)tableModel.getValueAt(row, 8)).getSerie() : "");
                String tipIncasare;
                // Receipt and fiscal-receipt modes set the type themselves; plain collection takes
                // the row's chosen type.
                if( cuChitanta ){
                    tipIncasare = "Chitanta";
                } else if( cuBon ){
                    tipIncasare = "Bon";
                } else{
                    tipIncasare = (String)tableModel.getValueAt(row,8 );
                }                                
                // A null type falls back to the default. With no default either, the user is
                // warned and the run stops; since saving happens later, nothing is recorded.
                if( tipIncasare == null && tipIncasareImplicit != null ){
                    tipIncasare = tipIncasareImplicit;
                } else if( tipIncasare == null && tipIncasareImplicit == null ){
                    Messages.showWarning( this, "Introduceti tipul de incasare aferent facturii selectate.",
                            "Atentie!" );
                    return; 
                }
                
                // Collection date from slot 7, or the current moment when the slot holds anything
                // else.
                GregorianCalendar gc = tableModel.getValueAt(row, 7) instanceof GregorianCalendar ?
                    (GregorianCalendar) tableModel.getValueAt(row, 7) : new GregorianCalendar();
                // The collection date is stored as an ISO string.
                String dataIncasare = dataFormat.format( gc.getTime() );
                String numar = "";
                // Marks the collection as issuing a receipt only in receipt mode. This flag later
                // separates the save path from the preview path.
                char emite_chitanta = ( cuChitanta ? 'y' : 'n');
                char anulata = 'n';
                BigDecimal cursChitanta = BigDecimal.ONE;
                // Non-RON collections use the invoice rate or the rate typed in cursField, which
                // is shared by all rows. A rate that does not parse stops the run with an error.
                if( !"RON".equals( moneda )){
                    try{
                        cursChitanta = cursFacturaCheckBox.isSelected() ?
                            curs_factura : new BigDecimal( cursField.getText() );
                    } catch( NumberFormatException ex ){
                        Messages.showError( this, "Nu ati introdus un curs valid!", "Eroare curs" );
                        return;
                    }
                }
                // Amount to collect from slot 6, or zero if the slot holds something else.
                BigDecimal valoare = tableModel.getValueAt(row, 6) instanceof IncaseazaCellValue
                        ? ((IncaseazaCellValue) tableModel.getValueAt(row, 6)).getValue() : BigDecimal.ZERO;
                // Converted value: the amount times the rate, rounded half-up to the client
                // precision. For example, 123.45 at rate 4.9751 gives 614.176095, stored as 614.18
                // with precision 2.
                BigDecimal v_valoare = valoare.multiply( cursChitanta );
                v_valoare = v_valoare.setScale(precizie, RoundingMode.HALF_UP);
                // Remaining amount from slot 5. It is compared with the amount to choose full or
                // partial text and to mark the invoice as fully paid.
                deIncasat = tableModel.getValueAt(row,5) instanceof BigDecimal ? (BigDecimal)tableModel.getValueAt(row,5) : BigDecimal.ZERO;                                           
                Client client = new Client(denumire_client, adresa_client,
                        localitate_client, judet_client, cif, precizie, reg_com);
                client.setCod_client( codClient );
                client.setEmail(emailClient);
                client.setPers_contact(contactClient);
                client.setTelefon(telefonClient);
                String text = "";
                String text_tr = "";
                // Series, number and issue date of the invoice, passed to the collection as its
                // invoice reference.
                String serie_numar_factura = serie_factura+" "+numar_factura+" "+ displayDateFormat.format(data_emiterii_factura);
                // Collecting exactly the remaining amount produces full-payment text; anything
                // less produces partial-payment text. In Romanian the text names the series,
                // number and date. For other languages, text holds the Romanian phrase and text_tr
                // holds its translation from Common.translate.
                if( valoare.compareTo( deIncasat ) == 0 ){
                    if( !codLimba.equals( "RO" )){
                        text_tr = "contravaloarea facturii nr ";
                        text_tr = Common.translate( text_tr, codLimba );
                        text = "contravaloarea facturii nr";
                    } else{
                        text = "contravaloarea facturii seria "+serie_factura+" numarul "+numar_factura+
                                " din data "+displayDateFormat.format(data_emiterii_factura);
                    }
                }else {
                    if( !codLimba.equals( "RO" )){
                        text_tr = "contravaloarea partiala a facturii nr ";
                        text_tr = Common.translate( text_tr, codLimba );
                        text = "contravaloarea partiala a facturii nr";
                    } else{
                        text = "contravaloarea partiala a facturii seria "+serie_factura+" numarul "+numar_factura+
                                " din data "+displayDateFormat.format(data_emiterii_factura);
                    }             
                }
                // The number stays empty here; receipts get theirs from the series in the preview
                // step or in saveIncasare.
                Incasare chitanta = new Incasare(serieId, dataIncasare, serie,
                        numar, moneda, codLimba, emite_chitanta, anulata,
                        valoare.doubleValue(), v_valoare.doubleValue(),
                        cursChitanta.doubleValue(), config_id, flag_id, iban_id,
                        client, text, text_tr, serie_numar_factura, 1 , tipIncasare
                        , client.getEmail(), client.getPers_contact(), client.getTelefon() );

                ArrayList<Integer> idList = new ArrayList<Integer>();
                idList.add(new Integer(factura_id));
                // Each collection starts mapped to a one-element list holding its invoice id;
                // later code reads element 0.
                incasariFacturi.put(chitanta, idList);
                
                if( cuBon ){
                    // Fiscal-receipt payment type, Numerar or Card, read from slot 8.
                    listBonuriTipPlata.put(chitanta, tableModel.getValueAt(row, 8).toString() );
                }

                // An invoice whose collection equals its remaining amount counts as fully paid.
                if( BigDecimal.valueOf( chitanta.getValoare() ).compareTo( deIncasat ) == 0 ){
                    facturiIncasate.add(new Integer(factura_id));
                }

                // Grouping key: CIF, language, ISO date, series text and rate, joined without
                // separators. For CIF RO1, language EN, series CH and rate 1, the key is RO1, EN,
                // the date, CH and 1 run together. Only collections that issue receipts are
                // grouped.
                String key = cif + codLimba + dataIncasare + serie + cursChitanta;
                if ( chitanta.getChitanta() == 'y' ) {
                    ArrayList<Incasare> group = grupuriChitante.containsKey(key) ?
                        grupuriChitante.get( key ) : new ArrayList<Incasare>();
                    group.add( chitanta );
                    if (!grupuriChitante.containsKey(key) ) {
                        grupuriChitante.put(key, group);
                    }
                }
            }
        }
        // Proceseaza chitantele din grupuri
        {
            // A group is merged only when it has more than one receipt, the multi-invoice receipt
            // facility is allowed, the mode is not fiscal receipt, and the user agrees. The first
            // receipt absorbs the rest: amounts and converted amounts are summed, texts are
            // appended, and the merged receipts are removed from incasariFacturi, so only the
            // first is saved. For receipts of 100, 250 and 50, the first becomes 400 with
            // per-invoice shares 100, 250 and 50.
            incasariCumulate = new HashMap<Incasare, ArrayList<IncasarePerFactura>>();
            for( ArrayList<Incasare> group : grupuriChitante.values() ){
                boolean allInOne = false;
                if( group.size() > 1
                    && Versiuni.isAllowed( Facilitate.INCASAREA_MAI_MULTOR_FACTURI_PE_O_SINGURA_CHITANTA ) && !cuBon  ){
                    if( Messages.showConfirm(
                            this,
                            "Exista incasari cu emitere de chitanta pentru acelasi client (" + group.get( 0 ).getClient().getDenumire() + "), in aceeasi limba, aceeasi serie si pe aceeasi data."
                                + "\nDoriti ca pentru aceste incasari sa fie emisa o singura chitanta?",
                            "Incasari pe aceeasi chitanta" ) == JOptionPane.YES_OPTION ){
                        allInOne = true;
                    }
                    if( allInOne && group.size() > 1 ){
                        ArrayList<IncasarePerFactura> lista = new ArrayList<IncasarePerFactura>();
                        Incasare chitCumul = group.get( 0 );                    
                        // The first invoice's share is taken before any amounts are added, so it
                        // keeps only its own value.
                        lista.add( new IncasarePerFactura( incasariFacturi.get( chitCumul ).get( 0 ), chitCumul.getValoare() ) );
                        for( int i = 1 ; i < group.size(); ++i ){
                            Incasare incasare = group.get( i );
                            chitCumul.setValoare( BigDecimal.valueOf( chitCumul.getValoare() ).add( BigDecimal.valueOf( incasare.getValoare() ) ).doubleValue() );
                            chitCumul.setV_valoare_incasata( BigDecimal.valueOf( chitCumul.getV_valoare_incasata() ).add( BigDecimal.valueOf( incasare.getV_valoare_incasata() ) ).doubleValue() );
                            // Each merged text goes on a new line, with every occurrence of the
                            // phrase contravaloarea facturii nr followed by a space removed.
                            chitCumul.setText( chitCumul.getText() + "\n" + incasare.getText().replaceAll( "contravaloarea facturii nr ", "" ) );
                            Integer facturaId = incasariFacturi.get( incasare ).get( 0 );
                            incasariFacturi.remove( incasare );
                            IncasarePerFactura inc = new IncasarePerFactura();
                            inc.setFacturaId( facturaId  );
                            inc.setValoareIncasata( incasare.getValoare() );                        
                            lista.add( inc );  
                        }
                        incasariCumulate.put( chitCumul, lista );
                    }
                }
            }
        }
        // Reports the register's result: event id 0 means the receipt printed. Messages appear
        // only while the dialog is visible.
        ECRListener ecrListener = new ECRListener() {
            @Override
            public void handleEvent(ECREvent event) {
                if (event.getId() == 0) {
                    if (isVisible())
                        Messages.showInfo(JDialogIncasariPaginare.this, "Bonul a fost tiparit cu succes!", "Bon");
                } else if (isVisible())
                    Messages.showError(JDialogIncasariPaginare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
            }
        };
        // Processes collections in HashMap order, not table order. After merging, each merged
        // group has only one receipt left.
        for (Incasare chitanta : incasariFacturi.keySet()) {
            Integer facturaId = incasariFacturi.get(chitanta).get(0);
            Factura f = Factura.getFactura(facturaId);
            // A negative first value from getValoareStornata marks the invoice as credited. If the
            // user does not confirm, that row is unticked and the method returns at once, so later
            // collections are not processed and the table is not reloaded.
            if (facturaId > 0 && Common.getValoareStornata(facturaId)[0].compareTo(BigDecimal.ZERO) < 0
                && Messages.showConfirm(this, "Factura " + f.getSerie() + f.getNumar() +
                " a fost stornata. Sunteti sigur ca doriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
                for (row = 0; row < tableModel.getRowCount(); row++) {
                    if (((Integer) tableModel.getValueAt(row, 10)).compareTo(facturaId) == 0) {                                            
                        ((IncaseazaCellValue)tableModel.getValueAt(row, 6)).setChecked(false);
                        tableModel.fireTableRowsUpdated(row, row);
                        break;
                    }
                }
                return;
            }
            // incasare fara emitere de chitanta
            if ( chitanta.getChitanta() == 'n') {
                // Collections without a receipt carry no series or number.
                chitanta.setNumar("");
                chitanta.setSerie("");
                chitanta.setSerie_id(0);
                try {

                    // In online mode the collection is sent to the server instead of being saved
                    // locally; in fiscal-receipt mode the invoice articles are also loaded for the
                    // register.
                    if ( Common.isCloudOnlineConfigured() ) {
                    
                        DBAccess.beginTransaction();
                        String tipPlata = "";
                        ArrayList<Articol> articole = null;
                        if( cuBon ){
                            tipPlata = listBonuriTipPlata.get( chitanta );
                            articole = Articol.getArticoleFactura( facturaId );
                        }
                        
                        // Per-invoice shares: a merged receipt uses its own list; any other
                        // collection gets one entry with its full value for each mapped invoice.
                        if (incasariCumulate != null && !incasariCumulate.isEmpty() && incasariCumulate.containsKey( chitanta )) {                            
                            chitanta.setIncFact( incasariCumulate.get( chitanta ) );
                        } else if( incasariFacturi != null && !incasariFacturi.isEmpty() ){                            
                            ArrayList<IncasarePerFactura> incFact = new ArrayList<IncasarePerFactura>();
                            for(Integer factura_id : incasariFacturi.get( chitanta )){
                               incFact.add( new IncasarePerFactura(factura_id, chitanta.getValoare()) );
                            }
                            chitanta.setIncFact(incFact);
                        }
                        
                        // Builds the server payload from the collection, the payment type and the
                        // per-invoice shares.
                        OnlinePayment onlinePayment = EntityFromObject.buildOnlinePayment(chitanta, tipPlata, null,chitanta.getIncFact(), "server", DBAccess.getFirmakey(), true);
                       
                        if (cuBon) {
                            // A fiscal receipt needs the server's confirmed id for the invoice,
                            // read from tabele_ids. Without that id, an exception ends this
                            // collection through the catch below, with a rollback.
                            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'facturi'";
                            ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{ facturaId });
                            if (!rs.next()) {
                            rs.close();
                            throw new Exception("Nu s-a gasit id-ul pentru factura");
                            }
                            onlinePayment.setInvoiceIdForFiscalReceipt(rs.getInt("id"));
                            rs.close();
                        }
                        OnlineResponse resp = null;
                        // An existing id means an update; otherwise a new entity is pushed.
                        if (chitanta.getIncasare_id() > 0) {
                            resp = OnlineOperations.updateEntity(onlinePayment, PathToEntities.paymentsPaymentPath);
                        } else {
                            resp = OnlineOperations.pushEntity(onlinePayment, PathToEntities.paymentsPaymentPath);                             
                        }
                         
                        // The commit comes before printing, and print errors are caught
                        // separately, so a later print failure leaves the saved collection in
                        // place.
                        DBAccess.commitTransaction(); 
                         
                        if( cuBon ){
                            // Register payment code: 1 for Numerar, 2 for Card, and 1 for anything
                            // else.
                            int paymentType = 1;
                            if (tipPlata.equals("Numerar")) {
                                paymentType = 1;
                            } else if (tipPlata.equals("Card")) {
                                paymentType = 2;
                            }
                            // Spaces are removed from the CIF, and a lone dash, meaning no CIF,
                            // becomes empty.
                            String clientCif = chitanta.getClient().getCif().replaceAll( " ", "" );
                            if( clientCif.equals( "-" )){
                                clientCif = "";
                            }
                            try {
                                // Print file name: the server's document number, a space, and
                                // today's ISO date.
                                String fileName = resp.getDocumentNumber() + " " + Common.isoDateFormat.format( new Date() );
                                AbstractECR aecr = ECRFactory.create( articole, fileName, ecrListener,
                                        paymentType, BigDecimal.valueOf( chitanta.getValoare() ), clientCif );
                                
                                aecr.print();
                                // While the user answers that the receipt did not print, the loop
                                // asks whether to reprint: a refusal leaves the loop, and a yes
                                // prints again.
                                while( Messages.showConfirm(this, "A fost bonul tiparit cu succes?", "Atentie") == JOptionPane.NO_OPTION ){// daca nu s-a tiparit
                                   if(Messages.showConfirm(this, "Doriti retiparirea bonului?","Atentie") != JOptionPane.YES_OPTION) break;  // daca nu doreste retiparirea
                                   aecr.print(); // retiparire                                   
                                }
                            } catch ( Exception e) {                                                           
                                e.printStackTrace();
                                Messages.showError(this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
                            }
                        }

                    } else {
                        // Local mode saves the collection inside one transaction and, for fiscal
                        // receipts, also saves a BonECR record linked to the invoice articles.
                        DBAccess.beginTransaction();
                        String tipPlata = "";
                        if( cuBon ){
                            tipPlata = listBonuriTipPlata.get( chitanta );
                        }
                        if( incasariCumulate != null && !incasariCumulate.isEmpty() && incasariCumulate.containsKey( chitanta ) ){
                            chitanta.setIncFact( incasariCumulate.get( chitanta ) );
                        } else if( incasariFacturi != null && !incasariFacturi.isEmpty() ){
                            ArrayList<IncasarePerFactura> incFact = new ArrayList<IncasarePerFactura>();
                            for( Integer factura_id : incasariFacturi.get( chitanta ) ){
                                incFact.add( new IncasarePerFactura( factura_id, chitanta.getValoare() ) );
                            }
                            chitanta.setIncFact( incFact );
                        }            
                        // A cash operation is saved unless the payment is by card. Non-fiscal
                        // collections have an empty payment type, so they pass true.
                        saveIncasare( chitanta, tipPlata.compareTo( "Card" ) != 0 );
            
                        if( cuBon ){
                            String clientCif = chitanta.getClient().getCif().replaceAll( " ", "" );
                            if( clientCif.equals( "-" )){
                                clientCif = "";
                            }
                            int lastConfig=1;
                            // Fiscal receipt record for the saved collection, with configuration 1
                            // and the current time.
                            BonECR bon = new BonECR(0,0, chitanta.getIncasare_id(),lastConfig, new Date(), 'n',tipPlata,clientCif);
                            BonECR.save( bon );        
                            // Links every article of the invoice to the new fiscal receipt.
                            DBAccess.selectUidWithParams( "update facturi_articole set bon_id = ? where factura_id =?", new Object[]{
                                bon.getBon_id(),
                                facturaId
                            });   
                            try {
                                AbstractECR aecr = ECRFactory.createForBon(bon, ecrListener, BigDecimal.valueOf(chitanta.getValoare()));
                                // checkTotals returning false means the register totals differ
                                // from the invoice. The options are Continuare at index 0, which
                                // equals YES_OPTION, and Revenire as the default. Any answer but
                                // Continuare rolls back and moves on to the next collection.
                                if (!aecr.checkTotals() && Messages.showOptions(this, bonWarning, "Atentie", new Object[]{ "Continuare", "Revenire"}, "Revenire") != JOptionPane.YES_OPTION) {
                                   DBAccess.rollbackTransaction(); 
                                   continue;
                                }
                                aecr.print();
                                // If the user answers that the receipt did not print, the
                                // transaction is rolled back and the print file is deleted if it
                                // exists.
                                if( Messages.showConfirm(this, "A fost bonul tiparit cu succes?", "Atentie") != JOptionPane.YES_OPTION ){
                                   DBAccess.rollbackTransaction();
                                   if( aecr.getToPrint() != null && aecr.getToPrint().exists() ){
                                       aecr.getToPrint().delete();
                                   }
                                }
                            } catch( IOException ex ){
                                // IO errors roll back after printing the stack trace, without a
                                // message; runtime errors show their message and then roll back.
                                ex.printStackTrace();
                                DBAccess.rollbackTransaction();
                            } catch (RuntimeException e) {                                
                                Messages.showWarning( this, e.getMessage(), "Eroare" );
                                DBAccess.rollbackTransaction();
                            }
                        }                    
                        DBAccess.commitTransaction();
                        incasata = true;
                    }
                } catch (SQLException ex) {
                    // Every failure rolls back the transaction and shows its message. Generic
                    // exceptions go first to handleConnectionException, which suppresses the
                    // message when it returns true.
                    ex.printStackTrace();
                    DBAccess.rollbackTransaction();
                    Messages.showWarning(this, ex.getMessage(), "Eroare");
                } catch (OperatiuneException e) {
                    e.printStackTrace();                        
                    DBAccess.rollbackTransaction();    
                    Messages.showWarning(this, e.getMessage(), "Eroare");                   
                } catch (TipPlataIncasareException e) {
                    e.printStackTrace();                        
                    DBAccess.rollbackTransaction();    
                    Messages.showWarning(this, e.getMessage(), "Eroare");                    
                } catch (Exception e) {
                     e.printStackTrace();
                     DBAccess.rollbackTransaction();
                     if(!SBExceptionManager.handleConnectionException(e)) {
                            Messages.showWarning(this, e.getMessage(), "Eroare");
                     }                                        
                }
                // Collections without a receipt end here; the checks and preview below apply only
                // to receipts.
                continue;
            }
            // Atentionari facute la postarea chitantei
            BigDecimal chitThresh = new BigDecimal( 5000 );
            // A RON receipt above 5000 needs confirmation, and declining skips only this receipt.
            // Other currencies are not checked.
            if( new BigDecimal( chitanta.getValoare() ).compareTo( chitThresh ) > 0 && "RON".equals( chitanta.getMoneda() ) ){
               if( Messages.showConfirm(this, "Valoarea unei chitante nu ar trebui sa depaseasca 5000 RON.\n Doriti sa continuati?",
                    "Atentie" ) != JOptionPane.YES_OPTION ){
                   continue;
               }
            }
            // In receipt mode, a CIF of a single dash or of exactly 13 characters triggers the
            // private-person warning; declining skips this receipt.
            if( cuChitanta && chitanta.getClient() != null && chitanta.getClient().getCif() != null
                && ( chitanta.getClient().getCif().equals( "-" ) || chitanta.getClient().getCif().length() == 13 ) ){

                // Inca o verificare a clientului
                if( Messages.showConfirm(
                        this,
                        "Emiterea de chitante catre persoane fizice (" + chitanta.getClient().getDenumire() + ") este interzisa "
                                + "\n(cu exceptia anumitor profesii/domenii de activitate)"
                                + "\nsi trebuie in schimb sa utilizati o casa de marcat! "
                                + "\nDoriti totusi sa continuati?", "Atentie" ) != JOptionPane.YES_OPTION ){
                    continue;
                }
            }

            if (!cuChitanta) {
                Messages.showInfo(this, "Incasarea a fost efectuata!", "Incasare");
            }

            // Takes the next number of the receipt series before the preview.
            chitanta.setNumar(Common.getNrFactura( chitanta.getSerie_id() ));
            // Per-invoice shares are attached the same way as for collections without a receipt.
            if( incasariCumulate != null && !incasariCumulate.isEmpty() && incasariCumulate.containsKey( chitanta ) ){
                chitanta.setIncFact( incasariCumulate.get( chitanta ) );
            }else if( incasariFacturi != null && !incasariFacturi.isEmpty() ){
                ArrayList<IncasarePerFactura> incFact = new ArrayList<IncasarePerFactura>();
                for( Integer factura_id : incasariFacturi.get(chitanta) ){
                   incFact.add( new IncasarePerFactura(factura_id, chitanta.getValoare()) );
                }
                chitanta.setIncFact(incFact);
            }
            // The preview handles the receipt; the collection counts as recorded only if the
            // preview reports it as finalized.
            ReportGenerator reportGenerator = new ReportGenerator(chitanta);

            reportGenerator.showPreview2();
            if (reportGenerator.isFinalized()) {
                incasata = true;
            }

        }
        // The run is finished: the shared maps are emptied and the table is reloaded, so collected
        // invoices drop out or show their new remainder.
        incasariFacturi = new HashMap<Incasare, ArrayList<Integer>>();
        grupuriChitante = new HashMap<String, ArrayList<Incasare>>();
        incasariCumulate = new HashMap<Incasare, ArrayList<IncasarePerFactura>>();

        tableModel.loadData();
        pagingPanel.refreshPages();
        showResults(tableModel.getRowCount() > 0);

        Common.startRefreshTimer();

    }

    /**
     * Saves one collection and everything attached to it: number, record, cash operation, journal
     * entry, multi-payment adjustment, status, and one incasari_facturi row per invoice share.
     * Receipts take the next number from their series, while collections without a receipt get an
     * empty number. SQL and operation errors are thrown, so the caller can roll back.
     */
    public static void saveIncasare(Incasare incasare, boolean save_operatiune) throws SQLException, OperatiuneException {

        String numar = "";
        if (incasare.getChitanta() == 'y') {
            numar = Common.getNrFactura( incasare.getSerie_id() );
        }

        incasare.setNumar( numar );
        // Journal name: Incasare factura plus the invoice reference when there is no number;
        // otherwise Editare or Emitere chitanta, depending on whether the record already has an
        // id.
        String numeJurnal = numar.equals("") ? "Incasare factura " + incasare.getSerie_numar_factura() :
                (incasare.getIncasare_id() > 0 ? "Editare" : "Emitere") + " chitanta ";
        // Read before save, so it reflects whether the record existed before this call.
        boolean editare = incasare.getIncasare_id() > 0;

        incasare.save();
        saveOperatiune( incasare, save_operatiune, editare);

        // Journal entry with the document's series and number, its type, the server time, the
        // logged user and the current lock.
        OperatiuneJurnal jurnal = new OperatiuneJurnal(numeJurnal,
                incasare.getSerie() + incasare.getNumar(), incasare.getTipIncasare(), Common.getServerDate(),
                Common.getLoggedUser().getUserName(), DBAccess.getCurrentLock(DBAccess.getFirmakey()));
                OperatiuneJurnal.insertJurnal(jurnal);
                // Adjusts a related collection when a multi-payment value is attached; any other
                // type value does nothing.
                Incasare.IncasareMultiplaValue iMV = incasare.getIncasareMultiplaValue();
                if (iMV != null) {
                    // 1 - valoare micsorata, 2 - valoare marita
                    if (iMV.getType() == 1) {
                        Common.setIncasariValChitMicsorata(iMV.getInacasareId(), iMV.getValoare());
                    } else if (iMV.getType() == 2) {
                        Common.setIncasariValChitMarita(iMV.getInacasareId(), iMV.getValoare());
                    }
                }
                // Updates the paid status based on the saved collection's id.
                Common.updateIncasataFromIncasare( incasare.getIncasare_id() );
                // Inserts one row per invoice share, with the collection id and the share, then
                // refreshes that invoice's paid status. A null list inserts nothing.
                if (incasare.getIncFact() != null) {
                    for (IncasarePerFactura incF : incasare.getIncFact()) {
                        DBAccess.selectUidWithParams("insert into incasari_facturi (incasare_id, factura_id, val_factura) values (?, ?, ?)",
                            new Object[]{ incasare.getIncasare_id(), incF.getFacturaId(), incF.getValoareIncasata() });
                        Common.updateFacturaIncasata(incF.getFacturaId());
                    }
                }
    }

    /**
     * Sets an invoice's paid flag to y when it is in facturiIncasate, meaning its whole remainder
     * was collected in this run, and to p otherwise. SQL errors are only printed.
     */
    private static void updateFacturaStatus(int facturaId) {
        try {
            if (facturiIncasate.contains(facturaId)) {
                DBAccess.selectUid("update facturi set incasata='y' where factura_id=" + facturaId);
            } else {
                DBAccess.selectUid("update facturi set incasata='p' where factura_id=" + facturaId);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the cash operation for a collection. Nothing happens when Common.canRegisterIncasare
     * refuses the type and currency, or when save is false. An edited receipt or fiscal receipt
     * updates the first operation whose name starts with chitanta, and a new one creates an
     * incasare operation labelled Bon fiscal or Chitanta. Plain collections outside fiscal-receipt
     * mode create none.
     */
    private static void saveOperatiune( Incasare incasare, boolean save, boolean edit) throws SQLException, OperatiuneException {


        Operatiune newop = null;
        if( !Common.canRegisterIncasare(incasare.getTipIncasare(), incasare.getMoneda() ) ){
            return;
        }
        if( !save ){
            return;
        }

        Date data=null;
        try {
            // An unparsable date leaves the operation date null.
            data = Common.isoDateFormat.parse( incasare.getData_incasare() );
        } catch( ParseException e ){
        }

        String nume = "";
        String functie = "";
        String cnp = "";
        int id = 0;

        // Employee details come from the logged employee; with none, they stay empty and the id
        // stays 0.
        Angajat angajat = Common.getLoggedAngajat();
        if ( angajat != null ) {
            nume = angajat.getNume();
            functie = angajat.getFunctie();
            cnp = angajat.getCnp();
            id = angajat.getAngajat_id();
        }
        if( edit && ( incasare.getChitanta() == 'y' || cuBon )){
            // When no matching operation exists, an edit records nothing.
            ArrayList<Operatiune> opl = Operatiune.queryOperatiuni( "select * from operatiuni_casa where fk_id=? and nume_operatiune like 'chitanta%'", new Object[]{incasare.getIncasare_id()});
            if(opl.size() > 0){
                Incasare ch = incasare;

                Operatiune op = opl.get(0);
                op.setCurs( BigDecimal.valueOf( ch.getCurs() ) );
                op.setData(data);
                op.setDescriere( "" );
                op.setFkId( ch.getIncasare_id() );
                op.setMoneda( ch.getMoneda());
                op.setNumar_document( ch.getSerie() + ch.getNumar());
                op.setValoare( BigDecimal.valueOf( ch.getValoare() ) );
                op.setV_valoare( BigDecimal.valueOf( ch.getV_valoare_incasata() ) );
                op.setNume_angajat( nume );
                op.setFunctie_angajat( functie );
                op.setCnp_angajat( cnp );

                op.setAngajat_id( id );

                Operatiune.updateOperatiune( op );
            }
        } else if( incasare.getChitanta() == 'y' || cuBon ){
            // The static cuBon decides the label, so it follows the dialog built last.
            newop = new Operatiune( 0, id, nume, functie, cnp, "incasare", cuBon?"Bon fiscal":"Chitanta", incasare.getSerie()+incasare.getNumar(), "",
                    incasare.getMoneda(), BigDecimal.valueOf( incasare.getValoare() ),
                    BigDecimal.valueOf( incasare.getV_valoare_incasata() ), BigDecimal.valueOf( incasare.getCurs() ), data, 0 );
        }
        if( newop != null ){
            // The description and the link to the collection id are set after construction, before
            // the insert.
            newop.setDescriere( Common.getIncasareExplicatie(incasare) );
            newop.setFkId( incasare.getIncasare_id() );
            if( save ){
                Operatiune.insertOperatiune( newop );
            }
        }
            
        
    }

    /**
     * With rows, it shows the paging panel and results and hides the message. Without rows, it
     * hides the results and the rate panel and shows the message. It does not show the rate panel
     * again when rows return; applyFilters does that.
     */
    public void showResults(boolean areResults) {
        if (areResults) {
            pagingPanel.setVisible(true);
            resultsPanel.setVisible(true);
            noResultsPanel.setVisible(false);
        } else {
            resultsPanel.setVisible(false);
            cursPanel.setVisible(false);
            noResultsPanel.setVisible(true);
        }
    }

    /**
     * Backup-thread callback. An online notification whose text starts with incasare, in any
     * letter case, reloads the table by clicking Filtreaza through invokeLater, because Swing
     * components must be changed on the event thread.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof OnlineNotification) {
            OnlineNotification notify = (OnlineNotification) arg;
            String receivedMsg = notify.getReceivedData().toLowerCase();
            if (receivedMsg.startsWith("incasare")) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        filtreazaButton.doClick();
                    }
                });
            }
        }

    }
    
    /**
     * One invoice's share of a collection: the invoice id and the collected amount as a double.
     * Used for merged receipts and for the per-invoice rows that saveIncasare inserts.
     */
    public static class IncasarePerFactura {
        private int facturaId;
        private double valoareIncasata;
        
        /**
         * No-argument form, filled through the setters when receipts are merged.
         */
        public IncasarePerFactura() {
            
        }
        
        public IncasarePerFactura(int facturaId, double valoareIncasata) {
            this.facturaId = facturaId;
            this.valoareIncasata = valoareIncasata;            
        }
        
        public int getFacturaId() {
            return facturaId;
        }
        
        public void setFacturaId( int facturaId ){
            this.facturaId = facturaId;
        }
        
        public double getValoareIncasata() {
            return valoareIncasata;
        }
        
        public void setValoareIncasata( double valoareIncasata ) {
            this.valoareIncasata = valoareIncasata;
        }
    }    
}
