/*
 * One form handles five kinds of document, selected by the tipFactura char. That char can change
 * while the dialog is open, through the advance checkbox or a storno choice. The constructor
 * builds the layout and wires listeners in initComponents, then loads series, currencies, VAT
 * rates, payment terms and collection settings from Common in initData. Lines are kept in the
 * articole list, which LinesModel shows row for row, and each change to that list is followed by
 * recomputeTotals(). Emitting validates the form, builds a Factura, Proforma or Aviz from the
 * fields and the base lists, and hands it to a ReportGenerator preview. Whether that preview is
 * finalized decides if the dialog closes.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Client;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.Serie;
import norsatro.db.beans.Tranzactie;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBACPanelProduse;
import norsatro.util.SBSwingUtils;

/**
 * Emits a new invoice ('n'), advance invoice ('a'), storno invoice ('s'), proforma ('p') or
 * delivery note ('z'): client, document data, lines, totals and, for invoices, the collection
 * (receipt, fiscal receipt or other payment). "Emitere" builds the bean and opens the preview,
 * whose "Finalizare" saves it. JDialogEditareFactura loads an existing document into it.
 */
public class JDialogFacturaNormala extends JDialog {

    /**
     * One of 'n', 'a', 's', 'p' or 'z'. It is read by titlu, tipSerie, tableName, isFactura and
     * the build methods, and reassigned by the advance checkbox and applyStornare.
     */
    char tipFactura;
    /** -1 for a new document, otherwise the row being edited. */
    int documentId = -1;
    /**
     * The scale used by every setScale in line and total arithmetic. The comboPrecizie listener
     * keeps it equal to the selected precision, and initData starts it at 2 or more.
     */
    int nrZecimale = 2;
    /** Id of the collection loaded with an edited invoice (0 = none). */
    int incasareId = 0;
    /** incasariMultiple: the edited invoice has several collections. tvaLaIncasare: VAT on collection. */
    boolean incasariMultiple = false, ajusteazaDate = true, tvaLaIncasare = false, autoSuggest = true;
    /**
     * dataLivrarii and dataIncasariiAvans are set by informatiiSuplimentare, and set to null when
     * unchecked, then passed to the Factura. When dataExpedierii is null, dataExpedierii() uses
     * the current time.
     */
    Date dataLivrarii, dataIncasariiAvans, dataInitialaEmitere, dataExpedierii;
    /** Collected base and collected VAT (VAT on collection). */
    BigDecimal baseIncasare = BigDecimal.ZERO, tvaIncasare = BigDecimal.ZERO, discountTotal = BigDecimal.ZERO;
    /** Document colour and payment link. */
    String culoareDocument = null, paymentUrl = "";
    /**
     * The document lines in display order. LinesModel reads it by index, so a table row number is
     * the same index that editeazaArticol and stergeArticol use.
     */
    ArrayList<Articol> articole = new ArrayList<Articol>();
    /** Ids of the delivery notes invoiced by this document. */
    ArrayList<Integer> avizeBaza = new ArrayList<Integer>();
    /** Ids of the proformas invoiced by this document. */
    ArrayList<Integer> proformeBaza = new ArrayList<Integer>();
    /**
     * When this is null and the collection type is Bon, buildFactura creates a new BonECR.
     * Otherwise this instance is attached to the invoice.
     */
    BonECR bonFiscal = null;

    /**
     * Net, VAT and gross totals, stored at nrZecimale scale by setTotals. Index 2 is also compared
     * with amountField to decide whether the collected amount may be overwritten.
     */
    BigDecimal[] totaluri = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
    /**
     * Collections already issued that this invoice links to. They count toward the paid flag, and
     * in buildFactura they follow any new collection in the list.
     */
    ArrayList<Incasare> chitanteBaza = new ArrayList<Incasare>();
    /**
     * Fiscal receipts chosen in selectBon, handed to the Factura through setBonuriBaza.
     */
    ArrayList<BonECR> bonuriBaza = new ArrayList<BonECR>();
    /**
     * Set by bazaNir. When it is not null, saving a delivery note also inserts an avize_nir row.
     */
    NIR nirBaza = null;
    /**
     * The id of the invoice being reversed, or -1 when there is none. applyStornare sets it, and
     * initStornare sets it only if applyStornare did not.
     */
    int facturaStornoId = -1;
    /**
     * When true, the collected base and VAT come from the supplementary-info dialog instead of the
     * proportional split in buildFactura.
     */
    boolean valoriIncasareManuale = false;
    /**
     * Read once, at construction. When it is false, the VAT controls are hidden, new lines get VAT
     * id -1 and a rate of 0, and the table loses its VAT column.
     */
    boolean platitorTva = Common.getPlatitorTva() == 'y';
    /**
     * -1 when no client row is chosen. buildClient then searches for one by CIF, name and address.
     */
    int clientId = -1;
    /**
     * This field and the next two hold the state of the product picked in the suggester.
     * adaugaArticol uses and resets them; -1 means no product picked.
     */
    int articolSelectatId = -1;
    boolean articolServiciu = false;
    String articolCod = "";

    JPanel mainPanel, clientPanel, docPanel, linesPanel, totalsPanel, incasarePanel, otherPanel, editWarningPanel, buttonsPanel;
    JTabbedPane clientTabs;
    SBACPanel clientNameSuggester, countySuggester, intocmitorPanel, delegatPanel;
    SBACPanelProduse articleSuggester;
    JTextField cifField, tradeRegField, clientCodeField, cityField, countryField, bankField, ibanField, campCurs, emailField,
            contactPersonField, phoneField, campTermenPlata, invoiceNumberField, amountField, nrChitantaField, campCnpIntocmitor,
            avizeNumberField, buletinField, autoField, umField, cantitateField, pretField;
    JTextArea addressArea, areaMentiuni;
    SBDatePicker issueDatePicker, dueDatePicker;
    JComboBox<Moneda> comboMoneda;
    JComboBox<Limba> comboLimba;
    JComboBox<Serie> serieCombo, chitantaSerieCombo;
    JComboBox<String> tipOperatiuneCombo, comboPrecizie, paymentTypeCombo;
    JComboBox<CotaTva> cotaCombo;
    JComboBox<Gestiune> gestiuneCombo;
    JCheckBox collectCheckBox, pretCuTvaCheck, avansCheck;
    JRadioButton radioNumerar, radioCard;
    JLabel incasareLabel, serieChitantaLabel, nrChitantaLabel, totalFaraTvaLabel, totalTvaLabel, totalLabel, noLinesLabel, termenLabel,
            gestiuneLabel, cotaLabel;
    JButton emitereButton, clearButton, exitButton, addButton, editButton, deleteButton, discountButton, bazaButton, infoButton;
    JPopupMenu contextMenu;
    JMenuItem bonMenuItem;
    JTable linesTable;
    JScrollPane linesScroll;
    LinesModel linesModel;

    /**
     * A new document: the id is -1.
     */
    public JDialogFacturaNormala(Window owner, boolean modal, char tip) {
        this(owner, modal, tip, -1);
    }

    /**
     * An id other than -1 puts the form in edit mode: the series listener no longer renumbers, and
     * the clear button is disabled.
     */
    public JDialogFacturaNormala(Window owner, boolean modal, char tip, int id) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        tipFactura = tip;
        documentId = id;
        // initComponents must run first, because initData fills the combos it creates.
        initComponents();
        initData();
        // The lines area is forced visible first, so pack() reserves room for the table.
        updateResultsView(true);
        pack();
        // After packing, the area shows the real state: a table when lines exist, otherwise the
        // no-lines label.
        updateResultsView(!articole.isEmpty());
        Dimension ecran = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // The packed width gets 20 px more, then the width is capped at 95% and the height at 90%
        // of the screen. On a 1366x768 screen that gives at most 1297 by 691.
        setSize(Math.min(getWidth() + 20, ecran.width * 95 / 100), Math.min(getHeight(), ecran.height * 9 / 10));
        // Only new documents get setupDialog here and, for storno, the automatic choice.
        if (documentId == -1) {
            SBSwingUtils.setupDialog(this);
            if (tipFactura == 's') {
                // the storno invoice starts from the choice of the invoice to reverse
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // This runs later on the event queue, after construction. It opens the
                        // storno choice only if the dialog is showing by then and no lines were
                        // loaded in the meantime.
                        if (articole.isEmpty() && isShowing()) {
                            alegeStornare();
                        }
                    }
                });
            }
        }
    }

    /**
     * Window title for the current tipFactura. Anything not listed, 'n' included, shows Factura.
     */
    private String titlu() {
        switch (tipFactura) {
            case 'a': return "Factura de avans";
            case 's': return "Factura storno";
            case 'p': return "Factura proforma";
            case 'z': return "Aviz de insotire a marfii";
            default: return "Factura";
        }
    }

    /** serii.tip_serie of the document. */
    char tipSerie() {
        // A proforma uses series type 'p' and a delivery note uses 'a'. Every invoice kind, the
        // advance invoice 'a' included, uses 'f'.
        return tipFactura == 'p' ? 'p' : tipFactura == 'z' ? 'a' : 'f';
    }

    /**
     * Used by resolveReceiptLayout to pick the table in which the last print id is searched.
     */
    String tableName() {
        return tipFactura == 'p' ? "proforme" : tipFactura == 'z' ? "avize" : "facturi";
    }

    boolean isFactura() {
        // True for the three invoice kinds, false for a proforma or a delivery note.
        return tipFactura == 'n' || tipFactura == 'a' || tipFactura == 's';
    }

    /**
     * Shared constraints: west anchor and 2 px by 4 px insets. When fill is true, the cell also
     * stretches horizontally with weight 1.
     */
    private static GridBagConstraints gbc(int x, int y, int w, boolean fill) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = w;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        if (fill) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
        }
        return c;
    }

    /**
     * Puts the label in column x and the component in x+1, spanning w columns. For example, row(p,
     * "Adresa", c, 0, 4, 3) places the component across columns 1 to 3 of grid row 4.
     */
    private static void row(JPanel p, String label, Component c, int x, int y, int w) {
        p.add(new JLabel(label), gbc(x, y, 1, false));
        p.add(c, gbc(x + 1, y, w, true));
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(titlu());

        clientPanel = new JPanel(new GridBagLayout());
        clientPanel.setBorder(BorderFactory.createTitledBorder("Client"));
        clientTabs = new JTabbedPane();
        clientTabs.addTab("Client existent", new JPanel());
        clientTabs.addTab("Client nou", new JPanel());
        // Only the tab headers are used. Both tabs hold empty panels and share the fields below,
        // so the height is kept to one header.
        clientTabs.setPreferredSize(new Dimension(300, 28));
        clientNameSuggester = new SBACPanel("clienti", "denumire", "client_id", " and deleted!='y' order by lower(denumire) asc");
        cifField = new JTextField(12);
        tradeRegField = new JTextField(12);
        clientCodeField = new JTextField(12);
        countryField = new JTextField("Romania", 12);
        addressArea = new JTextArea(2, 20);
        addressArea.setLineWrap(true);
        cityField = new JTextField(12);
        countySuggester = new SBACPanel("valori_generale", "value", "id", " and key='judet'");
        bankField = new JTextField(12);
        ibanField = new JTextField(12);
        emailField = new JTextField(12);
        contactPersonField = new JTextField(12);
        phoneField = new JTextField(12);
        clientPanel.add(clientTabs, gbc(0, 0, 4, true));
        row(clientPanel, "Denumire", clientNameSuggester, 0, 1, 3);
        row(clientPanel, "CIF/CNP", cifField, 0, 2, 1);
        row(clientPanel, "Reg. com.", tradeRegField, 2, 2, 1);
        row(clientPanel, "Cod client", clientCodeField, 0, 3, 1);
        row(clientPanel, "Tara", countryField, 2, 3, 1);
        row(clientPanel, "Adresa", new JScrollPane(addressArea), 0, 4, 3);
        row(clientPanel, "Localitate", cityField, 0, 5, 1);
        row(clientPanel, "Judet", countySuggester, 2, 5, 1);
        row(clientPanel, "Banca", bankField, 0, 6, 1);
        row(clientPanel, "IBAN", ibanField, 2, 6, 1);
        row(clientPanel, "E-mail", emailField, 0, 7, 1);
        row(clientPanel, "Pers. contact", contactPersonField, 2, 7, 1);
        row(clientPanel, "Telefon", phoneField, 0, 8, 1);

        docPanel = new JPanel(new GridBagLayout());
        docPanel.setBorder(BorderFactory.createTitledBorder("Document"));
        serieCombo = new JComboBox<Serie>();
        invoiceNumberField = new JTextField(8);
        // The number is filled from the selected series and cannot be typed.
        invoiceNumberField.setEditable(false);
        issueDatePicker = new SBDatePicker(new Date());
        dueDatePicker = new SBDatePicker(new Date());
        campTermenPlata = new JTextField(4);
        termenLabel = new JLabel("Termen plata (zile)");
        JPanel termenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        termenPanel.add(campTermenPlata);
        termenPanel.add(dueDatePicker);
        comboMoneda = new JComboBox<Moneda>();
        campCurs = new JTextField(6);
        comboLimba = new JComboBox<Limba>();
        tipOperatiuneCombo = new JComboBox<String>(new String[]{"Intern", "Intracomunitar", "Extracomunitar"});
        // The choices are 2, 3 and 4 decimals. nrZecimale follows the selection through its
        // listener.
        comboPrecizie = new JComboBox<String>(new String[]{"2", "3", "4"});
        avizeNumberField = new JTextField(10);
        gestiuneCombo = new JComboBox<Gestiune>();
        gestiuneLabel = new JLabel("Gestiune");
        row(docPanel, "Serie", serieCombo, 0, 0, 1);
        row(docPanel, "Numar", invoiceNumberField, 2, 0, 1);
        row(docPanel, "Data emiterii", issueDatePicker, 0, 1, 1);
        docPanel.add(termenLabel, gbc(2, 1, 1, false));
        docPanel.add(termenPanel, gbc(3, 1, 1, true));
        row(docPanel, "Moneda", comboMoneda, 0, 2, 1);
        row(docPanel, "Curs", campCurs, 2, 2, 1);
        row(docPanel, "Limba", comboLimba, 0, 3, 1);
        row(docPanel, "Tip operatiune", tipOperatiuneCombo, 2, 3, 1);
        row(docPanel, "Zecimale", comboPrecizie, 0, 4, 1);
        row(docPanel, "Aviz nr.", avizeNumberField, 2, 4, 1);
        docPanel.add(gestiuneLabel, gbc(0, 5, 1, false));
        docPanel.add(gestiuneCombo, gbc(1, 5, 1, true));
        avansCheck = new JCheckBox("Factura de avans");
        // The advance option is shown only when a new ordinary invoice is being started.
        avansCheck.setVisible(tipFactura == 'n' && documentId == -1);
        docPanel.add(avansCheck, gbc(3, 5, 1, false));

        linesPanel = new JPanel(new GridBagLayout());
        linesPanel.setBorder(BorderFactory.createTitledBorder("Produse / servicii"));
        articleSuggester = new SBACPanelProduse();
        articleSuggester.setPreferredSize(new Dimension(260, 22));
        umField = new JTextField(4);
        cantitateField = new JTextField("1", 5);
        pretField = new JTextField(7);
        cotaCombo = new JComboBox<CotaTva>();
        cotaCombo.setPreferredSize(new Dimension(110, 22));
        cotaLabel = new JLabel("Cota TVA");
        pretCuTvaCheck = new JCheckBox("Pret cu TVA");
        addButton = new JButton("Adauga");
        JPanel entry = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        entry.add(new JLabel("Denumire"));
        entry.add(articleSuggester);
        entry.add(new JLabel("U.M."));
        entry.add(umField);
        entry.add(new JLabel("Cantitate"));
        entry.add(cantitateField);
        entry.add(new JLabel("Pret"));
        entry.add(pretField);
        entry.add(cotaLabel);
        entry.add(cotaCombo);
        entry.add(pretCuTvaCheck);
        entry.add(addButton);
        linesModel = new LinesModel();
        linesTable = new JTable(linesModel);
        linesScroll = new JScrollPane(linesTable);
        linesScroll.setPreferredSize(new Dimension(860, 180));
        noLinesLabel = new JLabel("Nu ati adaugat nici un produs sau serviciu.");
        editButton = new JButton("Modifica");
        deleteButton = new JButton("Sterge");
        discountButton = new JButton("Discount");
        bazaButton = new JButton("Creeaza pe baza de...");
        infoButton = new JButton("Informatii suplimentare");
        JPanel lineButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        lineButtons.add(editButton);
        lineButtons.add(deleteButton);
        lineButtons.add(discountButton);
        lineButtons.add(bazaButton);
        lineButtons.add(infoButton);
        linesPanel.add(entry, gbc(0, 0, 1, true));
        GridBagConstraints c = gbc(0, 1, 1, true);
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        linesPanel.add(linesScroll, c);
        linesPanel.add(noLinesLabel, gbc(0, 2, 1, false));
        linesPanel.add(lineButtons, gbc(0, 3, 1, true));
        contextMenu = new JPopupMenu();
        // Kept as a field because initData adds it to the base menu only for ordinary invoices.
        bonMenuItem = new JMenuItem("Bonuri fiscale");

        totalsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 15, 2));
        totalFaraTvaLabel = new JLabel();
        totalTvaLabel = new JLabel();
        totalLabel = new JLabel();
        totalLabel.setFont(totalLabel.getFont().deriveFont(java.awt.Font.BOLD));
        totalsPanel.add(totalFaraTvaLabel);
        totalsPanel.add(totalTvaLabel);
        totalsPanel.add(totalLabel);

        incasarePanel = new JPanel(new GridBagLayout());
        incasarePanel.setBorder(BorderFactory.createTitledBorder("Incasare"));
        collectCheckBox = new JCheckBox("Incasat");
        paymentTypeCombo = new JComboBox<String>();
        incasareLabel = new JLabel("Suma incasata");
        amountField = new JTextField(8);
        serieChitantaLabel = new JLabel("Serie chitanta");
        chitantaSerieCombo = new JComboBox<Serie>();
        nrChitantaLabel = new JLabel("Nr. chitanta");
        nrChitantaField = new JTextField(6);
        nrChitantaField.setEditable(false);
        radioNumerar = new JRadioButton("Numerar", true);
        radioCard = new JRadioButton("Card");
        ButtonGroup bg = new ButtonGroup();
        bg.add(radioNumerar);
        bg.add(radioCard);
        incasarePanel.add(collectCheckBox, gbc(0, 0, 1, false));
        incasarePanel.add(paymentTypeCombo, gbc(1, 0, 1, true));
        incasarePanel.add(incasareLabel, gbc(0, 1, 1, false));
        incasarePanel.add(amountField, gbc(1, 1, 1, true));
        incasarePanel.add(serieChitantaLabel, gbc(0, 2, 1, false));
        incasarePanel.add(chitantaSerieCombo, gbc(1, 2, 1, true));
        incasarePanel.add(nrChitantaLabel, gbc(0, 3, 1, false));
        incasarePanel.add(nrChitantaField, gbc(1, 3, 1, true));
        incasarePanel.add(radioNumerar, gbc(0, 4, 1, false));
        incasarePanel.add(radioCard, gbc(1, 4, 1, false));

        otherPanel = new JPanel(new GridBagLayout());
        otherPanel.setBorder(BorderFactory.createTitledBorder("Alte date"));
        intocmitorPanel = new SBACPanel("intocmitori", "nume", "intocmitor_id", " and deleted!='y'");
        campCnpIntocmitor = new JTextField(10);
        delegatPanel = new SBACPanel("delegati", "nume", "delegat_id", " and deleted!='y'");
        buletinField = new JTextField(10);
        autoField = new JTextField(10);
        areaMentiuni = new JTextArea(2, 30);
        areaMentiuni.setLineWrap(true);
        Common.addTabFocusHandler(areaMentiuni);
        row(otherPanel, "Intocmit de", intocmitorPanel, 0, 0, 1);
        row(otherPanel, "CNP", campCnpIntocmitor, 2, 0, 1);
        row(otherPanel, "Delegat", delegatPanel, 0, 1, 1);
        row(otherPanel, "Buletin", buletinField, 2, 1, 1);
        row(otherPanel, "Mijloc transport", autoField, 0, 2, 1);
        row(otherPanel, "Mentiuni", new JScrollPane(areaMentiuni), 0, 3, 3);

        editWarningPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel warn = new JLabel("Atentie! Modificati un document deja emis.");
        warn.setForeground(Color.RED);
        editWarningPanel.add(warn);
        editWarningPanel.setVisible(false);

        buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        emitereButton = new JButton("Emitere");
        clearButton = new JButton("Sterge datele");
        exitButton = new JButton("Iesire");
        buttonsPanel.add(clearButton);
        buttonsPanel.add(emitereButton);
        buttonsPanel.add(exitButton);

        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(editWarningPanel, gbc(0, 0, 2, true));
        c = gbc(0, 1, 1, true);
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        mainPanel.add(clientPanel, c);
        c = gbc(1, 1, 1, true);
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        mainPanel.add(docPanel, c);
        c = gbc(0, 2, 2, true);
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        mainPanel.add(linesPanel, c);
        mainPanel.add(totalsPanel, gbc(0, 3, 2, true));
        c = gbc(0, 4, 1, true);
        c.fill = GridBagConstraints.BOTH;
        mainPanel.add(otherPanel, c);
        c = gbc(1, 4, 1, true);
        c.fill = GridBagConstraints.BOTH;
        mainPanel.add(incasarePanel, c);
        mainPanel.add(buttonsPanel, gbc(0, 5, 2, true));
        // The whole form scrolls, since the constructor caps the window height. Each scroll step
        // moves 30 px.
        JScrollPane main = new JScrollPane(mainPanel);
        main.getVerticalScrollBar().setUnitIncrement(30);
        setContentPane(main);
        // Listeners are attached last, when every component they touch already exists.
        initListeners();
    }

    private void initListeners() {
        // Moving to the new-client tab clears the shared fields and sets clientId to -1, so
        // buildClient treats the client as new. Going back to tab 0 does not restore the cleared
        // values.
        clientTabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (clientTabs.getSelectedIndex() == 1) {
                    clearClientFields();
                }
            }
        });
        clientNameSuggester.getSbTextField().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                String id = clientNameSuggester.getIdOfSelectedItem();
                // The client is loaded only on the existing-client tab and only with a non-empty
                // id. A failed lookup leaves the fields as they are.
                if (clientTabs.getSelectedIndex() == 0 && id != null && !id.isEmpty()) {
                    Client cl = Client.findById(id);
                    if (cl != null) {
                        fillClientFields(cl);
                    }
                }
            }
        });
        intocmitorPanel.getSbTextField().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                String id = intocmitorPanel.getIdOfSelectedItem();
                if (id != null && !id.isEmpty()) {
                    // The CNP is read by the chosen id. A missing row, a null value or an SQL
                    // error all give an empty field.
                    campCnpIntocmitor.setText(firstValue("SELECT cnp FROM intocmitori WHERE intocmitor_id = ?", id));
                }
            }
        });
        delegatPanel.getSbTextField().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                String id = delegatPanel.getIdOfSelectedItem();
                if (id != null && !id.isEmpty()) {
                    buletinField.setText(firstValue("SELECT buletin FROM delegati WHERE delegat_id = ?", id));
                    autoField.setText(firstValue("SELECT auto FROM delegati WHERE delegat_id = ?", id));
                }
            }
        });
        articleSuggester.getSbTextField().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                String id = articleSuggester.getIdOfSelectedItem();
                if (id != null && !id.isEmpty()) {
                    loadArticol(id);
                }
            }
        });
        comboMoneda.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Moneda m = (Moneda) comboMoneda.getSelectedItem();
                // A null selection counts as RON. The rate field is disabled for RON, and curs()
                // then ignores its text.
                boolean ron = m == null || "RON".equals(m.getSimbol());
                campCurs.setEnabled(!ron);
                // While autoSuggest is set, choosing a currency replaces the rate with
                // Common.getCurs for its symbol. That includes RON, whose field stays disabled.
                if (autoSuggest && m != null) {
                    campCurs.setText(Common.getCurs(m.getSimbol()));
                }
            }
        });
        comboPrecizie.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Changing the precision does not recompute lines already added; they keep the
                // scale they were computed at. The new scale applies from the next line or the
                // next setTotals.
                nrZecimale = Integer.parseInt((String) comboPrecizie.getSelectedItem());
            }
        });
        serieCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Serie s = (Serie) serieCombo.getSelectedItem();
                // For an edited document the number and colour stay as loaded. For a new one they
                // follow the series, and a series without a colour keeps the previous colour.
                if (s != null && documentId == -1) {
                    invoiceNumberField.setText(Common.getNrFactura(s.getSerieId()));
                    if (s.getColor() != null && !s.getColor().isEmpty()) {
                        culoareDocument = s.getColor();
                    }
                }
            }
        });
        issueDatePicker.addPropertyChangeListener("date", new java.beans.PropertyChangeListener() {
            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                // With a negative payment-term setting the due date is picked directly. If the new
                // issue date falls after that due date, the due date is moved up to it. For
                // example, due on the 10th with the issue changed to the 12th moves the due date
                // to the 12th.
                if (ajusteazaDate && Common.getTermenPlata() < 0 && issueDatePicker.getDate() != null
                        && dueDatePicker.getDate() != null && dueDatePicker.getDate().before(issueDatePicker.getDate())) {
                    setPickerDate(dueDatePicker, issueDatePicker.getDate());
                }
            }
        });
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                adaugaArticol();
            }
        });
        // Enter in the price field adds the line, the same as the Adauga button.
        pretField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                adaugaArticol();
            }
        });
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editeazaArticol(linesTable.getSelectedRow());
            }
        });
        linesTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click edits the row under the pointer. rowAtPoint gives -1 below the
                // last row, and editeazaArticol rejects that.
                if (e.getClickCount() == 2) {
                    editeazaArticol(linesTable.rowAtPoint(e.getPoint()));
                }
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stergeArticol(linesTable.getSelectedRow());
            }
        });
        discountButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                aplicaDiscount();
            }
        });
        bazaButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The base choices live in a popup below the button. initData builds the popup
                // according to the document type.
                contextMenu.show(bazaButton, 0, bazaButton.getHeight());
            }
        });
        bonMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectBon();
            }
        });
        infoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                informatiiSuplimentare();
            }
        });
        avansCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Switches between an advance invoice and an ordinary invoice. Both map to series
                // type 'f', so the series list and number stay valid.
                tipFactura = avansCheck.isSelected() ? 'a' : 'n';
                setTitle(titlu());
            }
        });
        collectCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // true marks a user action. It is passed on toward setSerieChitanta as its manual
                // flag.
                applyIncasare(true);
            }
        });
        paymentTypeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Item listeners fire for both the deselected and the selected item. Only the
                // selection is handled.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    applyIncasareType(true, (String) e.getItem());
                }
            }
        });
        chitantaSerieCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshChitantaSerie();
            }
        });
        emitereButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                emiteDocument();
            }
        });
        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the client, the lines, every base list, the mentions and the
                // delivery-note numbers, then recomputes so the totals and amount follow. Series,
                // dates and currency stay.
                if (Messages.showConfirm(JDialogFacturaNormala.this, "Stergeti toate datele introduse?", "Atentie") == JOptionPane.YES_OPTION) {
                    clearClientFields();
                    articole.clear();
                    avizeBaza.clear();
                    proformeBaza.clear();
                    chitanteBaza.clear();
                    bonuriBaza.clear();
                    nirBaza = null;
                    areaMentiuni.setText("");
                    avizeNumberField.setText("");
                    recomputeTotals();
                }
            }
        });
        exitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    /**
     * Order matters here. The currency and language combos get their models before setMonedaLimba
     * selects RON/RO, and the series is selected before its number is read.
     */
    private void initData() {
        comboMoneda.setModel(new DefaultComboBoxModel<Moneda>(Common.getMonede()));
        comboLimba.setModel(new DefaultComboBoxModel<Limba>(Common.getLimbi()));
        setMonedaLimba("RON", "RO");
        serieCombo.setModel(new DefaultComboBoxModel<Serie>(Common.getSerii(tipSerie())));
        int serieId = 0;
        try {
            serieId = Common.getDefaultSerieId(tipSerie());
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // 0 means there is no default series, so the last series used is tried instead. That
        // lookup passes 'z' for delivery notes rather than their series type 'a'.
        if (serieId == 0) {
            serieId = Common.getLastClientSerieId(tipFactura == 'z' ? 'z' : tipSerie());
        }
        // There is no break, so if several items share the id the last one wins. With no match,
        // the model keeps the first item selected.
        for (int i = 0; i < serieCombo.getItemCount(); i++) {
            if (serieCombo.getItemAt(i).getSerieId() == serieId) {
                serieCombo.setSelectedIndex(i);
            }
        }
        // Fills the number for whichever series ended up selected, but only for a new document.
        if (serieCombo.getSelectedItem() != null && documentId == -1) {
            invoiceNumberField.setText(Common.getNrFactura(((Serie) serieCombo.getSelectedItem()).getSerieId()));
        }
        // A configured precision below 2 is raised to 2. A value with no entry in the list, such
        // as 5, leaves the combo on its first choice, "2".
        comboPrecizie.setSelectedItem(String.valueOf(Common.defaultPrecision < 2 ? 2 : Common.defaultPrecision));
        nrZecimale = Integer.parseInt((String) comboPrecizie.getSelectedItem());
        // A term of 0 or more shows a day-count field, prefilled only when positive. A negative
        // term shows a due-date picker that starts at today.
        int termen = Common.getTermenPlata();
        termenLabel.setText(termen >= 0 ? "Termen plata (zile)" : "Data scadentei");
        campTermenPlata.setVisible(termen >= 0);
        dueDatePicker.setVisible(termen < 0);
        campTermenPlata.setText(termen > 0 ? String.valueOf(termen) : "");
        if (termen < 0) {
            setPickerDate(dueDatePicker, new Date());
        }

        // For a VAT payer the rates are loaded with the default one preselected.
        if (platitorTva) {
            CotaTva[] cote = Common.getCoteTva();
            cotaCombo.setModel(new DefaultComboBoxModel<CotaTva>(cote));
            CotaTva impl = Common.getCotaTvaImplicita();
            for (CotaTva ct : cote) {
                if (impl != null && ct.getTvaId() == impl.getTvaId()) {
                    cotaCombo.setSelectedItem(ct);
                }
            }
            Map<String, String> df = Common.getDateFirma(Common.getLastConfiguratieId());
            // VAT on collection starts from the company setting of the latest configuration. The
            // info dialog can change it later.
            tvaLaIncasare = "y".equals(df.get("tva_la_incasare"));
        } else {
            cotaLabel.setVisible(false);
            cotaCombo.setVisible(false);
            pretCuTvaCheck.setVisible(false);
        }

        // Warehouses are used when stock mode is on and the document is not a proforma.
        boolean stoc = Common.isStocMode() && tipFactura != 'p';
        gestiuneLabel.setVisible(stoc);
        gestiuneCombo.setVisible(stoc);
        if (stoc) {
            Vector<Gestiune> gest = new Vector<Gestiune>();
            try {
                for (Gestiune g : Gestiune.get()) {
                    if (!"y".equals(g.getDeleted())) {
                        gest.add(g);
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            gestiuneCombo.setModel(new DefaultComboBoxModel<Gestiune>(gest));
            gestiuneCombo.setRenderer(new javax.swing.DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(javax.swing.JList l, Object v, int i, boolean s, boolean f) {
                    // Shows the warehouse name instead of the bean's toString().
                    return super.getListCellRendererComponent(l, v instanceof Gestiune ? ((Gestiune) v).getDenumire() : v, i, s, f);
                }
            });
            gestiuneCombo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Gestiune g = (Gestiune) gestiuneCombo.getSelectedItem();
                    if (g != null) {
                        // The product suggester is tied to the selected warehouse id.
                        articleSuggester.setGestiuneId(g.getId());
                    }
                }
            });
            if (gestiuneCombo.getItemCount() > 0) {
                gestiuneCombo.setSelectedIndex(0);
            }
        }

        // Payment types come from Common with an empty filter. The receipt series are loaded now,
        // before applyIncasare, so the receipt fields already have a series.
        paymentTypeCombo.setModel(new DefaultComboBoxModel<String>(Common.getTipuriIncasareWhere("").toArray(new String[0])));
        setSerieChitanta(false);
        // Collection applies only to ordinary and advance invoices. applyStornare hides it again
        // for storno.
        incasarePanel.setVisible(tipFactura == 'n' || tipFactura == 'a');
        applyIncasare(false);
        // Delivery notes do not use the delivery-notes reference field.
        avizeNumberField.setEnabled(tipFactura != 'z');

        // An ordinary invoice can be based on delivery notes, proformas, receipts, fiscal receipts
        // or a storno. A storno invoice can only choose the invoice to reverse. A delivery note in
        // stock mode can use a NIR. Any other case gets an empty menu, and the button is hidden.
        if (tipFactura == 'n') {
            contextMenu.add(menuItem("Avize", new Runnable() {
                public void run() {
                    bazaAvize();
                }
            }));
            contextMenu.add(menuItem("Proforme", new Runnable() {
                public void run() {
                    bazaProforme();
                }
            }));
            contextMenu.add(menuItem("Chitante", new Runnable() {
                public void run() {
                    bazaChitante();
                }
            }));
            contextMenu.add(bonMenuItem);
            contextMenu.add(menuItem("Storno factura", new Runnable() {
                public void run() {
                    alegeStornare();
                }
            }));
        } else if (tipFactura == 's') {
            contextMenu.add(menuItem("Factura de stornat", new Runnable() {
                public void run() {
                    alegeStornare();
                }
            }));
        } else if (tipFactura == 'z' && Common.isStocMode()) {
            contextMenu.add(menuItem("NIR", new Runnable() {
                public void run() {
                    bazaNir();
                }
            }));
        }
        bazaButton.setVisible(contextMenu.getComponentCount() > 0);
        norsatro.db.beans.Angajat ang = Common.getLoggedAngajat();
        // A new document prefills the issuer name and CNP from the logged-in employee.
        if (documentId == -1 && ang != null) {
            intocmitorPanel.setText(nz(ang.getNume()));
            campCnpIntocmitor.setText(nz(ang.getCnp()));
        }
        // Clearing is allowed only while creating a document, not while editing one.
        clearButton.setEnabled(documentId == -1);
        emitereButton.setText(tipFactura == 'p' ? "Emite proforma" : tipFactura == 'z' ? "Emite aviz" : "Emite factura");
        recomputeTotals();
    }

    /**
     * Wraps a Runnable as a menu action, so the entries above can call private methods.
     */
    private JMenuItem menuItem(String text, final Runnable r) {
        JMenuItem mi = new JMenuItem(text);
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        });
        return mi;
    }

    /**
     * Returns the first column of the first row as text. No row, a null value and an SQL error all
     * return an empty string, so callers cannot tell these cases apart.
     */
    private static String firstValue(String sql, Object param) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams(sql, new Object[]{param});
            String v = rs.next() ? rs.getString(1) : "";
            rs.close();
            return v == null ? "" : v;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Any exception from setDate is printed and swallowed, so callers need no try block.
     */
    static void setPickerDate(SBDatePicker p, Date d) {
        try {
            p.setDate(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts a comma as the decimal point: " 12,5 " gives 12.5. Empty or non-numeric text returns
     * null, and so does a null argument, since its NullPointerException is a RuntimeException.
     */
    private static BigDecimal parse(String s) {
        try {
            return new BigDecimal(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * With no selected currency, the result falls back to RON.
     */
    String getMoneda() {
        Moneda m = (Moneda) comboMoneda.getSelectedItem();
        return m == null ? "RON" : m.getSimbol();
    }

    /**
     * With no selected language, the result falls back to RO.
     */
    String getCodLimba() {
        Limba l = (Limba) comboLimba.getSelectedItem();
        return l == null ? "RO" : l.getCodLimba();
    }

    // ---------------------------------------------------------------- client

    public void selectTab(int index) {
        // Index 1 is the new-client tab, and selecting it clears the client fields through the tab
        // listener.
        clientTabs.setSelectedIndex(index);
    }

    /**
     * Copies a client into the form and records its id. A null client changes nothing.
     */
    public void fillClientFields(Client c) {
        if (c == null) {
            return;
        }
        clientId = c.getClient_id();
        clientNameSuggester.setText(nz(c.getDenumire()));
        cifField.setText(nz(c.getCif()));
        tradeRegField.setText(nz(c.getReg_com()));
        clientCodeField.setText(nz(c.getCod_client()));
        addressArea.setText(nz(c.getAdresa()));
        cityField.setText(nz(c.getLocalitate()));
        countySuggester.setText(nz(c.getJudet()));
        // An empty or missing country falls back to Romania, the same as the field's default.
        countryField.setText(c.getTara() == null || c.getTara().isEmpty() ? "Romania" : c.getTara());
        bankField.setText(nz(c.getBanca()));
        ibanField.setText(nz(c.getIBAN()));
        emailField.setText(nz(c.getEmail()));
        contactPersonField.setText(nz(c.getPers_contact()));
        phoneField.setText(nz(c.getTelefon()));
        // 'c' selects Intracomunitar, 'x' Extracomunitar and anything else Intern. tipOperatiune()
        // maps back the same way.
        if (c.getTip_operatiune() == 'c') {
            tipOperatiuneCombo.setSelectedItem("Intracomunitar");
        } else if (c.getTip_operatiune() == 'x') {
            tipOperatiuneCombo.setSelectedItem("Extracomunitar");
        } else {
            tipOperatiuneCombo.setSelectedItem("Intern");
        }
        // Precision, currency and language are taken from the client only while the list has no
        // lines, so lines already computed keep their scale and currency.
        if (articole.isEmpty()) {
            // A client precision below 2 is ignored, and the current choice stays.
            if (c.getPrecizie() >= 2) {
                comboPrecizie.setSelectedItem(String.valueOf(c.getPrecizie()));
            }
            // Currency and language are applied only together, and only when both are non-empty.
            if (c.getMoneda() != null && !c.getMoneda().isEmpty() && c.getCod_limba() != null && !c.getCod_limba().isEmpty()) {
                setMonedaLimba(c.getMoneda(), c.getCod_limba());
            }
        }
    }

    private void clearClientFields() {
        // -1 makes buildClient search for the client, or mark it as new.
        clientId = -1;
        clientNameSuggester.setText("");
        for (JTextField f : new JTextField[]{cifField, tradeRegField, clientCodeField, cityField, bankField, ibanField, emailField,
            contactPersonField, phoneField}) {
            f.setText("");
        }
        countryField.setText("Romania");
        addressArea.setText("");
        countySuggester.setText("");
    }

    /**
     * The CIF is uppercased and loses its spaces, and so does the IBAN: " ro 123 " becomes
     * "RO123". The precision stored with the client is the current nrZecimale.
     */
    Client buildClient() {
        char tipOp = tipOperatiune();
        Client cl = new Client(clientNameSuggester.getText().trim(), cifField.getText().toUpperCase().replace(" ", ""), tradeRegField.getText(),
                clientCodeField.getText(), addressArea.getText(), cityField.getText(), countySuggester.getText(), countryField.getText(),
                bankField.getText(), ibanField.getText().replace(" ", ""), getCodLimba(), getMoneda(), -1, tipOp, 'n', nrZecimale,
                emailField.getText(), contactPersonField.getText(), phoneField.getText());
        int id = clientId;
        // With no chosen id, an existing client is searched by CIF, name and address. If nothing
        // is found, the id stays -1.
        if (id <= 0) {
            Client existent = Client.findByCifOrName(cl.getCif(), cl.getDenumire(), cl.getAdresa());
            id = existent != null ? existent.getClient_id() : -1;
        }
        cl.setClient_id(id);
        // The new-client tab flags the client as new even when a matching id was found.
        if (id <= 0 || clientTabs.getSelectedIndex() == 1) {
            cl.setClientNou(1);
        }
        return cl;
    }

    char tipOperatiune() {
        // Compares the selected item's text, so the combo labels themselves are the mapping keys.
        if (isComboSelected("Intracomunitar", tipOperatiuneCombo)) {
            return 'c';
        }
        return isComboSelected("Extracomunitar", tipOperatiuneCombo) ? 'x' : 'i';
    }

    /**
     * Selects by currency symbol and language code. A value that is not in a list leaves that
     * combo as it was.
     */
    public void setMonedaLimba(String moneda, String codLimba) {
        for (int i = 0; i < comboMoneda.getItemCount(); i++) {
            if (comboMoneda.getItemAt(i).getSimbol().equals(moneda)) {
                comboMoneda.setSelectedIndex(i);
            }
        }
        for (int i = 0; i < comboLimba.getItemCount(); i++) {
            if (comboLimba.getItemAt(i).getCodLimba().equals(codLimba)) {
                comboLimba.setSelectedIndex(i);
            }
        }
    }

    /**
     * A null selection is never a match.
     */
    protected boolean isComboSelected(String value, JComboBox combo) {
        return combo.getSelectedItem() != null && value.equals(combo.getSelectedItem().toString());
    }

    // ---------------------------------------------------------------- lines

    private void loadArticol(String id) {
        // Loads the picked product into the entry fields and records its id, code and service flag
        // for adaugaArticol. An unknown id changes nothing except moving the focus.
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT * FROM articole WHERE articol_id = ?", new Object[]{id});
            if (rs.next()) {
                articolSelectatId = rs.getInt("articol_id");
                articolCod = nz(rs.getString("cod"));
                // is_serviciu counts as true only when its text is "1".
                articolServiciu = "1".equals(rs.getString("is_serviciu"));
                umField.setText(nz(rs.getString("um")));
                // The price is rounded to the current precision. With 2 decimals, 12.3456 shows as
                // 12.35.
                pretField.setText(BigDecimal.valueOf(rs.getDouble("pret")).setScale(nrZecimale, RoundingMode.HALF_UP).toPlainString());
                pretCuTvaCheck.setSelected("y".equals(rs.getString("cu_tva")));
                int tvaId = rs.getInt("tva_id");
                for (int i = 0; i < cotaCombo.getItemCount(); i++) {
                    if (cotaCombo.getItemAt(i).getTvaId() == tvaId) {
                        cotaCombo.setSelectedIndex(i);
                    }
                }
            }
            rs.close();
            // Focus moves to the quantity with its text selected, so typing replaces the default
            // 1.
            cantitateField.requestFocusInWindow();
            cantitateField.selectAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Net price mode: value = qty x price, VAT = value x rate / 100. Price with VAT: the gross
     * total is qty x price, the VAT is taken out of it (rate / (100 + rate)).
     */
    private void adaugaArticol() {
        // Validation stops at the first problem, shows a warning and focuses the field to correct.
        String den = articleSuggester.getText().trim();
        BigDecimal cant = parse(cantitateField.getText());
        BigDecimal pret = parse(pretField.getText());
        if (den.isEmpty()) {
            Messages.showWarning(this, "Introduceti denumirea produsului sau serviciului!", "Atentie");
            articleSuggester.requestFocus();
            return;
        }
        // A quantity of zero, or text that is not a number, is refused. A negative quantity
        // passes, and the price may be zero or negative.
        if (cant == null || cant.signum() == 0) {
            Messages.showWarning(this, "Introduceti o cantitate valida!", "Atentie");
            cantitateField.requestFocus();
            return;
        }
        if (pret == null) {
            Messages.showWarning(this, "Introduceti un pret valid!", "Atentie");
            pretField.requestFocus();
            return;
        }
        // A non-payer gets no rate: VAT id -1 and 0%. VAT is then zero, and the net and gross
        // prices are equal.
        CotaTva cota = platitorTva ? (CotaTva) cotaCombo.getSelectedItem() : null;
        int tvaId = cota != null ? cota.getTvaId() : -1;
        BigDecimal procent = cota != null ? cota.getProcent() : BigDecimal.ZERO;
        boolean cuTva = platitorTva && pretCuTvaCheck.isSelected();
        // Divisions use 20 significant digits with HALF_UP, and each result is then rounded to
        // nrZecimale.
        MathContext mc = new MathContext(20, RoundingMode.HALF_UP);
        BigDecimal valoare, valTva, pretFara, pretCu;
        // Gross entry example: quantity 2, price 119, rate 19, 2 decimals. The total is 238.00,
        // the VAT 238 x 19 / 119 = 38.00, the value 200.00 and the net price 100.00. Because the
        // value is the total minus the VAT, value plus VAT equals the gross total exactly.
        if (cuTva) {
            BigDecimal total = cant.multiply(pret).setScale(nrZecimale, RoundingMode.HALF_UP);
            valTva = total.multiply(procent).divide(BigDecimal.valueOf(100).add(procent), mc).setScale(nrZecimale, RoundingMode.HALF_UP);
            valoare = total.subtract(valTva);
            pretCu = pret.setScale(nrZecimale, RoundingMode.HALF_UP);
            pretFara = pret.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(procent), mc).setScale(nrZecimale, RoundingMode.HALF_UP);
        } else {
            // Net entry example: quantity 3, price 10.005, rate 19. The value 30.015 rounds to
            // 30.02, the VAT 5.7038 to 5.70, the net price to 10.01, and the gross price 11.90595
            // to 11.91.
            valoare = cant.multiply(pret).setScale(nrZecimale, RoundingMode.HALF_UP);
            valTva = valoare.multiply(procent).divide(BigDecimal.valueOf(100), mc).setScale(nrZecimale, RoundingMode.HALF_UP);
            pretFara = pret.setScale(nrZecimale, RoundingMode.HALF_UP);
            pretCu = pret.multiply(BigDecimal.valueOf(100).add(procent)).divide(BigDecimal.valueOf(100), mc).setScale(nrZecimale, RoundingMode.HALF_UP);
        }
        int articolId = articolSelectatId;
        // The picked id is kept only while the typed name still matches that product's stored
        // name. Otherwise the product is searched by name and code, and the service flag is reset.
        if (articolId <= 0 || !den.equals(firstValue("SELECT denumire FROM articole WHERE articol_id = ?", articolId))) {
            articolId = Articol.findArticolId(den, articolCod);
            articolServiciu = false;
        }
        String tradus = "", umTradus = "";
        // For a language other than RO with a known product, the translated name and unit are
        // read. Empty results fall back to the Romanian text.
        if (!"RO".equals(getCodLimba()) && articolId > 0) {
            tradus = firstValue("SELECT denumire FROM traduceri_articole WHERE articol_id = " + articolId + " AND lower(cod_limba) = ?",
                    getCodLimba().toLowerCase());
            umTradus = firstValue("SELECT um FROM traduceri_articole WHERE articol_id = " + articolId + " AND lower(cod_limba) = ?",
                    getCodLimba().toLowerCase());
        }
        // The flag after tipOperatiune-style 'n' values is 'n' when a product id was found and 'y'
        // otherwise. The line carries the current documentId.
        Articol a = new Articol(den, umField.getText().trim(), tradus.isEmpty() ? den : tradus, umTradus.isEmpty() ? umField.getText().trim() : umTradus,
                getCodLimba(), getMoneda(), 'n', tvaId, -1, pretFara, pretCu, cant, valoare, valTva, articolId > 0 ? 'n' : 'y', "articol",
                documentId);
        a.setArticol_id(articolId);
        a.setCod(articolCod);
        a.setCotaTva(procent);
        // Calculation mode 3 records a gross-price entry and mode 2 a net-price entry. The
        // computed prices are also stored as reference prices.
        a.setCalcMode(cuTva ? 3 : 2);
        a.setIsServiciu(articolServiciu);
        a.setPretReferintaFaraTva(pretFara);
        a.setPretReferintaCuTva(pretCu);
        Gestiune g = (Gestiune) gestiuneCombo.getSelectedItem();
        // A service line, or a form whose warehouse combo is hidden, gets no issuing warehouse.
        if (gestiuneCombo.isVisible() && g != null && !articolServiciu) {
            a.setGestiunePredatoare(g.getDenumire());
        }
        articole.add(a);
        recomputeTotals();
        // The entry row is reset for the next line: the quantity goes back to 1, and the
        // picked-product state is cleared so the next line does not reuse it.
        articleSuggester.setText("");
        umField.setText("");
        pretField.setText("");
        cantitateField.setText("1");
        articolSelectatId = -1;
        articolCod = "";
        articolServiciu = false;
        articleSuggester.requestFocus();
    }

    /**
     * Any index outside the list, including -1 when nothing is selected, shows a hint.
     */
    private void editeazaArticol(int row) {
        if (row < 0 || row >= articole.size()) {
            Messages.showInfo(this, "Selectati o pozitie din lista!", "Atentie");
            return;
        }
        Articol a = articole.get(row);
        // A discount line reopens the discount dialog on itself; any other line goes to the line
        // editor. A confirmed result replaces the line at the same index. Totals are recomputed
        // either way.
        if (a.isDiscount()) {
            JDialogAplicaDiscount d = new JDialogAplicaDiscount(this, true, getCodLimba(), getMoneda(), nrZecimale, a, articole, false);
            d.setVisible(true);
            if (d.isFinalized() && !d.getDisc().isEmpty()) {
                articole.set(row, d.getDisc().get(0));
            }
        } else {
            JDialogEditareArticol d = new JDialogEditareArticol(this, a, nrZecimale, tipFactura);
            d.setVisible(true);
            if (d.isFinalized() && d.getArticol() != null) {
                articole.set(row, d.getArticol());
            }
        }
        recomputeTotals();
    }

    /**
     * The same index check as editeazaArticol.
     */
    private void stergeArticol(int row) {
        if (row < 0 || row >= articole.size()) {
            Messages.showInfo(this, "Selectati o pozitie din lista!", "Atentie");
            return;
        }
        Articol a = articole.get(row);
        // A line that carries a discount cannot be deleted until that discount line is deleted.
        if (a.getHasDiscount()) {
            Messages.showWarning(this, "Pe aceasta pozitie este aplicat un discount. Stergeti intai discountul!", "Atentie");
            return;
        }
        // Deleting a discount line clears the hasDiscount mark on each line it covered, which
        // makes those lines deletable.
        if (a.isDiscount() && a.getArticoleDiscount() != null) {
            for (Articol d : a.getArticoleDiscount()) {
                d.setHasDiscount(false);
            }
        }
        articole.remove(row);
        recomputeTotals();
    }

    /**
     * The discount dialog works over the current lines. The discount lines it returns are appended
     * at the end, after the lines they cover.
     */
    private void aplicaDiscount() {
        if (articole.isEmpty()) {
            Messages.showInfo(this, "Adaugati intai produsele pe care se aplica discountul!", "Atentie");
            return;
        }
        JDialogAplicaDiscount d = new JDialogAplicaDiscount(this, true, getCodLimba(), getMoneda(), nrZecimale, documentId, articole,
                tipFactura);
        d.setVisible(true);
        if (d.isFinalized()) {
            // Only a finalized dialog adds its discount lines.
            articole.addAll(d.getDisc());
            recomputeTotals();
        }
    }

    /**
     * Opens the dialog, with no owner window, on the current values.
     */
    private void informatiiSuplimentare() {
        JDialogInformatiiSuplimentare d = new JDialogInformatiiSuplimentare(null, true, dataLivrarii != null, dataIncasariiAvans != null,
                tvaLaIncasare, valoriIncasareManuale, dataIncasariiAvans, dataLivrarii, baseIncasare, tvaIncasare, platitorTva);
        d.setVisible(true);
        // When something changed, an unchecked date becomes null, and the manual base and VAT
        // reset to zero unless manual values are on.
        if (d.isModified()) {
            dataLivrarii = d.isUseDataLivrarii() ? d.getDataLivrare() : null;
            dataIncasariiAvans = d.isUseDataIncasarii() ? d.getDataIncasare() : null;
            tvaLaIncasare = d.isUseTvaIncasare();
            valoriIncasareManuale = d.isUseValoriIncasare();
            baseIncasare = valoriIncasareManuale ? d.getBdBazaIncasare() : BigDecimal.ZERO;
            tvaIncasare = valoriIncasareManuale ? d.getBdTvaIncasare() : BigDecimal.ZERO;
        }
    }

    /**
     * Adds up the stored value and VAT of each line without rounding each line again; setTotals
     * rounds the sums. For example, lines of 200.00 + 38.00 and 30.02 + 5.70 give 230.02 net,
     * 43.70 VAT and 273.72 gross.
     */
    public void recomputeTotals() {
        BigDecimal v = BigDecimal.ZERO, t = BigDecimal.ZERO;
        for (Articol a : articole) {
            v = v.add(a.getValoare());
            t = t.add(a.getValoareTva());
        }
        setTotals(new BigDecimal[]{v, t, v.add(t)});
        linesModel.fireTableDataChanged();
        updateResultsView(!articole.isEmpty());
    }

    /**
     * Expects at least three values: net, VAT and gross. The net and VAT labels stay empty for a
     * non-payer.
     */
    public void setTotals(BigDecimal[] t) {
        // The old gross is read before it is overwritten, so it can be compared with the amount
        // the user sees.
        String vechi = totaluri[2].toPlainString();
        for (int i = 0; i < 3; i++) {
            totaluri[i] = t[i].setScale(nrZecimale, RoundingMode.HALF_UP);
        }
        String m = getMoneda();
        totalFaraTvaLabel.setText(platitorTva ? "Total fara TVA: " + totaluri[0].toPlainString() + " " + m : "");
        totalTvaLabel.setText(platitorTva ? "TVA: " + totaluri[1].toPlainString() + " " + m : "");
        totalLabel.setText("Total: " + totaluri[2].toPlainString() + " " + m);
        String suma = amountField.getText().trim();
        // The collected amount is replaced only when it is empty or still equal to the old gross,
        // so an amount the user typed is kept. An edited document's amount is never changed here.
        if (documentId == -1 && (suma.isEmpty() || suma.equals(vechi))) {
            amountField.setText(totaluri[2].toPlainString());
        }
    }

    /**
     * Toggles between the table and the no-lines label.
     */
    public void updateResultsView(boolean hasRows) {
        linesScroll.setVisible(hasRows);
        noLinesLabel.setVisible(!hasRows);
        linesPanel.revalidate();
    }

    // ---------------------------------------------------------------- collection hooks

    protected void refreshChitantaSerie() {
        // Shows what Common.getNrFactura returns for the selected receipt series. With no series,
        // the field is empty.
        Serie s = (Serie) chitantaSerieCombo.getSelectedItem();
        nrChitantaField.setText(s == null ? "" : Common.getNrFactura(s.getSerieId()));
    }

    /**
     * Ticking Incasat shows the amount controls and fills an empty amount with the gross total.
     * applyIncasareType then handles the fields specific to the payment type.
     */
    protected void applyIncasare(boolean clicked) {
        boolean on = collectCheckBox.isSelected();
        paymentTypeCombo.setVisible(on);
        incasareLabel.setVisible(on);
        amountField.setVisible(on);
        if (on && amountField.getText().trim().isEmpty()) {
            amountField.setText(totaluri[2].toPlainString());
        }
        applyIncasareType(clicked, (String) paymentTypeCombo.getSelectedItem());
    }

    protected void applyIncasareType(boolean clicked, String tip) {
        // When called with a type other than the current one, the combo is moved to it. That fires
        // the item listener, whose nested call finds the combo already matching, so it does not
        // loop.
        if (tip != null && !tip.isEmpty() && !isComboSelected(tip, paymentTypeCombo)) {
            paymentTypeCombo.setSelectedItem(tip);
        }
        boolean on = collectCheckBox.isSelected();
        // Receipt fields appear only for Chitanta, and cash/card only for Bon, both only while
        // Incasat is ticked.
        boolean chitanta = on && "Chitanta".equals(tip);
        boolean bon = on && "Bon".equals(tip);
        serieChitantaLabel.setVisible(chitanta);
        chitantaSerieCombo.setVisible(chitanta);
        nrChitantaLabel.setVisible(chitanta);
        nrChitantaField.setVisible(chitanta);
        radioNumerar.setVisible(bon);
        radioCard.setVisible(bon);
        if (chitanta) {
            // Receipt series are loaded only if the list is still empty, then the number is
            // refreshed for the current series.
            if (chitantaSerieCombo.getItemCount() == 0) {
                setSerieChitanta(clicked);
            }
            refreshChitantaSerie();
        }
        incasarePanel.revalidate();
    }

    /** Fills the receipt series and selects the default one (or the last one used). */
    protected void setSerieChitanta(boolean manual) {
        // Uses the same fallback as the document series: the default receipt series, otherwise the
        // last one used.
        chitantaSerieCombo.setModel(new DefaultComboBoxModel<Serie>(Common.getSerii('c')));
        int serieId = 0;
        try {
            serieId = Common.getDefaultSerieId('c');
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if (serieId == 0) {
            serieId = Common.getLastClientSerieId('c');
        }
        // break keeps the first match. With no match, the model's first series stays selected.
        for (int i = 0; i < chitantaSerieCombo.getItemCount(); i++) {
            if (chitantaSerieCombo.getItemAt(i).getSerieId() == serieId) {
                chitantaSerieCombo.setSelectedIndex(i);
                break;
            }
        }
        refreshChitantaSerie();
    }

    /** Invoice for fiscal receipts: they go to "Mentiuni" and their collections are linked. */
    protected void selectBon() {
        // Receipts are offered around the issue date, or today when none is set.
        JDialogCreareBazaBonFiscal d = new JDialogCreareBazaBonFiscal(this, true,
                issueDatePicker.getDate() != null ? issueDatePicker.getDate() : new Date());
        if (!d.isConfirmed()) {
            return;
        }
        // Each chosen receipt is recorded, and its collection, when found, is linked.
        for (BonECR b : d.getBonuri()) {
            bonuriBaza.add(b);
            Incasare inc = Incasare.loadIncasare("select * from incasari where incasare_id = ?", new Object[]{b.getIncasare_id()});
            if (inc != null) {
                // The linked collection is marked not to be saved with the invoice.
                inc.setSaveIncasare(false);
                chitanteBaza.add(inc);
            }
            appendMentiune("Bon fiscal nr. " + b.getNumar() + " din " + Common.slashDateFormat.format(b.getDataEmitere()));
        }
    }

    /**
     * A non-zero series id takes that series' layout from Common; 0 keeps the given layout id.
     */
    protected int resolveLayoutId(int serieId, int layoutId) {
        return serieId != 0 ? Common.getLayoutSerie(serieId) : layoutId;
    }

    /**
     * Looks up the last print id used for this series in the document's table. With a receipt it
     * is limited to 1 or 2, without one to 3 through 6. If none is found, the default is 1 with a
     * receipt and 3 without.
     */
    protected int resolveReceiptLayout(boolean cuChitanta, int serieId) {
        int lp = Common.getLastPrintId(tableName() + " WHERE serie_id=" + serieId
                + (cuChitanta ? " AND (print_id=1 OR print_id=2)" : " AND (print_id=3 OR print_id=4 OR print_id=5 OR print_id=6)"));
        return lp != 0 ? lp : (cuChitanta ? 1 : 3);
    }

    /**
     * The existing text is trimmed first. The new text then starts on its own line, or replaces
     * blank mentions.
     */
    private void appendMentiune(String text) {
        String m = areaMentiuni.getText().trim();
        areaMentiuni.setText(m.isEmpty() ? text : m + "\n" + text);
    }

    // ---------------------------------------------------------------- bases

    private Client clientForBase() {
        // Base documents are looked up for a client, so a client name is required first.
        if (clientNameSuggester.getText().trim().isEmpty()) {
            Messages.showWarning(this, "Alegeti intai clientul!", "Atentie");
            return null;
        }
        return buildClient();
    }

    /**
     * Appends the chosen delivery notes' lines and ids.
     */
    private void bazaAvize() {
        Client cl = clientForBase();
        if (cl == null) {
            return;
        }
        JDialogCreareBazaAvize d = new JDialogCreareBazaAvize(this, true, comboMoneda.getModel(), comboLimba.getModel(), cl);
        if (!d.isConfirmed()) {
            return;
        }
        articole.addAll(d.getArticole());
        avizeBaza.addAll(d.getReturnIds());
        String nr = avizeNumberField.getText().trim();
        // The notes' series and numbers are added after any text already in the field, separated
        // by a comma.
        avizeNumberField.setText(nr.isEmpty() ? d.getListaSerieNumarAvize() : nr + ", " + d.getListaSerieNumarAvize());
        recomputeTotals();
    }

    /**
     * Appends the chosen proformas' lines and records their ids.
     */
    private void bazaProforme() {
        Client cl = clientForBase();
        if (cl == null) {
            return;
        }
        JDialogCreareBazaProforme d = new JDialogCreareBazaProforme(this, true, comboMoneda.getModel(), comboLimba.getModel(), cl);
        if (!d.isConfirmed()) {
            return;
        }
        Gestiune g = (Gestiune) gestiuneCombo.getSelectedItem();
        for (Articol a : d.getArticole()) {
            // When warehouses are in use, a line with no issuing warehouse takes the selected one.
            if (gestiuneCombo.isVisible() && g != null && (a.getGestiunePredatoare() == null || a.getGestiunePredatoare().isEmpty())) {
                a.setGestiunePredatoare(g.getDenumire());
            }
            articole.add(a);
        }
        proformeBaza.addAll(d.getReturnIds());
        recomputeTotals();
    }

    /**
     * Each chosen receipt is linked and written into the mentions by loadIncasareAvans.
     */
    private void bazaChitante() {
        Client cl = clientForBase();
        if (cl == null) {
            return;
        }
        JDialogCreareBazaChitante d = new JDialogCreareBazaChitante(this, true, comboMoneda.getModel(), comboLimba.getModel(), cl,
                issueDatePicker.getDate() != null ? issueDatePicker.getDate() : new Date());
        // A cancelled choice changes nothing.
        if (d.isConfirmed()) {
            for (Incasare inc : d.getChitante()) {
                loadIncasareAvans(inc);
            }
        }
    }

    private void bazaNir() {
        JDialogCreareBazaNir d = new JDialogCreareBazaNir(this, false);
        // The NIR chooser is shown only when it has rows. Without rows its confirmed state
        // decides, and an unconfirmed or empty choice changes nothing.
        if (d.resultsTable.getRowCount() > 0) {
            d.setVisible(true);
        }
        if (!d.isConfirmed() || d.getTranzactie().isEmpty()) {
            return;
        }
        // Only the first chosen transaction is used.
        Tranzactie t = d.getTranzactie().get(0);
        try {
            nirBaza = NIR.load(t.getSerieId(), t.getNrDoc(), null);
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT td.articol_id, td.tva_id, a.denumire, a.um, a.cod, c.procent, "
                    + "tdr.pret_intrare, total(tdr.cantitate) AS cantitate FROM tranzactii_detalii td "
                    + "INNER JOIN tranzactii_detalii_reale tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) "
                    + "LEFT JOIN articole a ON(a.articol_id = td.articol_id) LEFT JOIN cote_tva c ON(c.tva_id = td.tva_id) "
                    + "WHERE td.tranzactie_id = ? GROUP BY td.articol_id, tdr.pret_intrare", new Object[]{t.getId()});
            while (rs.next()) {
                // Quantities are taken as absolute values, so a negative return quantity becomes a
                // positive line.
                BigDecimal cant = BigDecimal.valueOf(Math.abs(rs.getDouble("cantitate")));
                BigDecimal pret = BigDecimal.valueOf(rs.getDouble("pret_intrare")).setScale(nrZecimale, RoundingMode.HALF_UP);
                BigDecimal procent = rs.getBigDecimal("procent") == null ? BigDecimal.ZERO : rs.getBigDecimal("procent");
                BigDecimal valoare = cant.multiply(pret).setScale(nrZecimale, RoundingMode.HALF_UP);
                // The value is quantity times entry price, and the VAT is the value times the rate
                // over 100, zero for a non-payer. For example, 4 x 12.50 at 19% gives a value of
                // 50.00, VAT of 9.50 and a gross unit price of 12.50 + 2.38 = 14.88.
                BigDecimal tva = platitorTva ? valoare.multiply(procent).divide(BigDecimal.valueOf(100), nrZecimale, RoundingMode.HALF_UP)
                        : BigDecimal.ZERO;
                // A non-payer's line gets VAT id -1. The translated name and unit repeat the
                // Romanian ones.
                Articol a = new Articol(rs.getString("denumire"), rs.getString("um"), rs.getString("denumire"), rs.getString("um"),
                        getCodLimba(), getMoneda(), 'n', platitorTva ? rs.getInt("tva_id") : -1, -1, pret,
                        pret.add(pret.multiply(procent).divide(BigDecimal.valueOf(100), nrZecimale, RoundingMode.HALF_UP)), cant, valoare, tva,
                        'n', "baza_nir", documentId);
                a.setArticol_id(rs.getInt("articol_id"));
                a.setCod(nz(rs.getString("cod")));
                a.setCotaTva(procent);
                a.setCalcMode(2);
                // no gestiune primitoare: the return already took the goods out, so the aviz moves no stock
                articole.add(a);
            }
            rs.close();
        } catch (SQLException ex) {
            // After an SQL error, nirBaza and any lines read before it stay in place, and totals
            // are still recomputed.
            ex.printStackTrace();
        }
        recomputeTotals();
    }

    /** A receipt already issued: written in "Mentiuni" and linked to the invoice. */
    public void loadIncasareAvans(Incasare chit) {
        // A null receipt changes nothing.
        if (chit == null) {
            return;
        }
        String data = nz(chit.getData_incasare());
        try {
            // Converts the ISO date to the slash format. Text that cannot be parsed stays as it
            // was.
            data = Common.slashDateFormat.format(Common.isoDateFormat.parse(data));
        } catch (ParseException e) {
        }
        chitanteBaza.add(chit);
        appendMentiune("Incasat cu chitanta seria " + nz(chit.getSerie()) + " nr. " + nz(chit.getNumar()) + " din data " + data + ", suma "
                + BigDecimal.valueOf(chit.getValoare()).setScale(nrZecimale, RoundingMode.HALF_UP).toPlainString() + " " + nz(chit.getMoneda()));
    }

    /** The lines of a delivery note ('z') or proforma ('p') as the basis of this document. */
    public void loadDocument(int id, char tip) {
        // Reads the header, then the lines, of one delivery note or proforma.
        boolean aviz = tip == 'z';
        // Names are chosen by type. 'z' reads avize and avize_articole keyed by aviz_id and
        // ordered by aa_id; anything else reads proforme and proforme_articole keyed by
        // proforma_id and ordered by pa_id.
        String tabel = aviz ? "avize" : "proforme", col = aviz ? "aviz_id" : "proforma_id", colArt = aviz ? "aa_id" : "pa_id";
        try {
            ResultSet rd = DBAccess.selectRowsWithParams("SELECT * FROM " + tabel + " WHERE " + col + " = ?", new Object[]{id});
            int precizie = 2;
            if (rd.next()) {
                setMonedaLimba(rd.getString("moneda"), rd.getString("cod_limba"));
                // The document's precision is used, but never below 2.
                precizie = Math.max(2, rd.getInt("client_precizie"));
                comboPrecizie.setSelectedItem(String.valueOf(precizie));
                if (aviz) {
                    // Series and number are joined with no separator.
                    avizeNumberField.setText(nz(rd.getString("serie")) + nz(rd.getString("numar")));
                }
            }
            rd.close();
            ArrayList<Articol> citite = new ArrayList<Articol>();
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT x.*, c.procent FROM " + tabel + "_articole x LEFT JOIN cote_tva c ON c.tva_id = x.tva_id"
                    + " WHERE x." + col + " = ? ORDER BY x." + colArt, new Object[]{id});
            while (rs.next()) {
                Articol a = new Articol(rs.getString("denumire"), rs.getString("um"), rs.getString("articol_tradus"), rs.getString("um_tradus"),
                        getCodLimba(), getMoneda(), 'n', rs.getInt("tva_id"), -1, BigDecimal.valueOf(rs.getDouble("pret")),
                        BigDecimal.valueOf(rs.getDouble("pret_cu_tva")), BigDecimal.valueOf(rs.getDouble("cantitate")),
                        BigDecimal.valueOf(rs.getDouble("valoare")), BigDecimal.valueOf(rs.getDouble("tva")), 'n', "articol", -1);
                // Lines taken from a base document are marked dontSave, and they keep their stored
                // prices and values.
                a.setDontSave(true);
                a.setArticol_id(rs.getInt("articol_id"));
                a.setCod(nz(rs.getString("cod")));
                a.setCotaTva(rs.getBigDecimal("procent"));
                a.setCalcMode(rs.getInt("calc_mode"));
                if (aviz) {
                    a.setAvizArticolId(rs.getInt("aa_id"));
                    ArrayList aa = new ArrayList();
                    aa.add(rs.getInt("aa_id"));
                    a.setAvizeArticoleId(aa);
                } else {
                    a.setProformaArticolId(rs.getInt("pa_id"));
                    a.setGestiunePredatoare(rs.getString("gestiune_predatoare"));
                }
                // A gross price of zero next to a positive net price is rebuilt as net plus VAT
                // per unit, rounded to 2 decimals. For example, net 10 with VAT 5.70 over a
                // quantity of 3 gives 10 + 1.90 = 11.90.
                if (a.getPretFaraTva().signum() > 0 && a.getPretCuTva().signum() == 0 && a.getCantitate().signum() != 0) {
                    a.setPretCuTva(a.getPretFaraTva().add(a.getValoareTva().divide(a.getCantitate(), MathContext.DECIMAL64)
                            .setScale(2, RoundingMode.HALF_UP)));
                }
                // A row whose isDiscount is "d" is a discount line. discount_articole lists the
                // lines it covers, and those lines get hasDiscount.
                if ("d".equalsIgnoreCase(rs.getString("isDiscount"))) {
                    a.setDiscount(true);
                    a.setProcent(rs.getBigDecimal("procent_discount"));
                    ArrayList<Articol> pentru = new ArrayList<Articol>();
                    ResultSet rdisc = DBAccess.selectRowsWithParams("SELECT pt_xa_id FROM discount_articole WHERE tip_doc = ? AND xa_id_discount = ?",
                            new Object[]{String.valueOf(tip), rs.getInt(colArt)});
                    // Only lines already in citite can match, so a discount line must come after
                    // the lines it covers in key order.
                    while (rdisc.next()) {
                        for (Articol x : citite) {
                            int xid = aviz ? x.getAvizArticolId() : x.getProformaArticolId();
                            if (xid == rdisc.getInt(1)) {
                                pentru.add(x);
                                x.setHasDiscount(true);
                            }
                        }
                    }
                    rdisc.close();
                    a.setArticoleDiscount(pentru);
                }
                citite.add(a);
            }
            rs.close();
            // Lines are added only after every row was read. An SQL error therefore adds none of
            // this document's lines and no base id, but totals are still recomputed.
            articole.addAll(citite);
            if (aviz) {
                avizeBaza.add(id);
            } else {
                proformeBaza.add(id);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        recomputeTotals();
    }

    private void alegeStornare() {
        JDialogAdaugaStornare d;
        // With a client already entered, the storno choice is filtered by its name, CIF and
        // address; otherwise it opens without a filter.
        if (clientNameSuggester.getText().trim().isEmpty()) {
            d = new JDialogAdaugaStornare(this, true, getMoneda(), getCodLimba(), nrZecimale);
        } else {
            d = new JDialogAdaugaStornare(this, true, clientNameSuggester.getText().trim(), cifField.getText().trim(), getMoneda(), getCodLimba(),
                    nrZecimale, addressArea.getText());
        }
        d.setVisible(true);
        applyStornare(d);
    }

    /** Storno of an invoice chosen in a report: opens the storno choice on it. False if cancelled. */
    public boolean initStornare(Client client, String serie, String numar, String dataInceput, String dataSfarsit, int facturaId) {
        // The choice opens on the given client, series, number and date range.
        JDialogAdaugaStornare d = new JDialogAdaugaStornare(this, true, getMoneda(), getCodLimba(), nrZecimale, client, serie, numar,
                dataInceput, dataSfarsit);
        d.setVisible(true);
        if (!applyStornare(d)) {
            return false;
        }
        // An id already set by applyStornare takes precedence. The given invoice id is used only
        // when none came back.
        if (facturaStornoId <= 0) {
            facturaStornoId = facturaId;
        }
        return true;
    }

    private boolean applyStornare(JDialogAdaugaStornare d) {
        // A cancelled or empty choice returns false and changes nothing.
        if (!d.confirmed || d.getLista_articole().isEmpty()) {
            return false;
        }
        tipFactura = 's';
        setTitle(titlu());
        avansCheck.setVisible(false);
        incasarePanel.setVisible(false);
        collectCheckBox.setSelected(false);
        // fillClientFields runs before setMonedaLimba, so the reversed invoice's currency and
        // language take precedence over the client's.
        if (d.getClient() != null) {
            fillClientFields(d.getClient());
        }
        setMonedaLimba(d.getSimbol(), d.getCod_limba());
        if (d.getPrecizie() >= 2) {
            comboPrecizie.setSelectedItem(String.valueOf(d.getPrecizie()));
        }
        Gestiune g = (Gestiune) gestiuneCombo.getSelectedItem();
        // When warehouses are in use, a storno_articol line with no issuing warehouse takes the
        // warehouse of the invoice line it reverses.
        for (Articol a : d.getLista_articole()) {
            if (gestiuneCombo.isVisible() && g != null && "storno_articol".equals(a.getTip_pozitie())
                    && (a.getGestiunePredatoare() == null || a.getGestiunePredatoare().isEmpty())) {
                a.setGestiunePredatoare(Common.getGestiune(a.getFacturaArticolStornatId()));
            }
            articole.add(a);
        }
        // The first returned id becomes the reversed invoice.
        if (!d.getReturnIds().isEmpty()) {
            facturaStornoId = d.getReturnIds().get(0);
        }
        if (d.getDataIncasariiAvans() != null) {
            dataIncasariiAvans = d.getDataIncasariiAvans();
        }
        recomputeTotals();
        return true;
    }

    // ---------------------------------------------------------------- emit

    private boolean valideaza() {
        // Any cell edit in progress is committed before the checks run.
        if (linesTable.getCellEditor() != null) {
            linesTable.getCellEditor().stopCellEditing();
        }
        if (clientNameSuggester.getText().trim().isEmpty()) {
            Messages.showWarning(this, "Introduceti numele clientului!", "Atentie");
            clientNameSuggester.requestFocus();
            return false;
        }
        if (serieCombo.getSelectedItem() == null) {
            Messages.showWarning(this, "Definiti o serie pentru acest tip de document (Configurari - Serii)!", "Atentie");
            return false;
        }
        if (articole.isEmpty()) {
            Messages.showWarning(this, "Adaugati cel putin un produs sau serviciu!", "Atentie");
            articleSuggester.requestFocus();
            return false;
        }
        if (issueDatePicker.getDate() == null) {
            Messages.showWarning(this, "Trebuie sa introduceti o data valida!", "Atentie");
            return false;
        }
        // A foreign currency needs a positive rate; RON ignores the field.
        if (!"RON".equals(getMoneda()) && (parse(campCurs.getText()) == null || parse(campCurs.getText()).signum() <= 0)) {
            Messages.showWarning(this, "Trebuie sa introduceti un curs valid!", "Atentie");
            campCurs.requestFocus();
            return false;
        }
        // An empty term passes, and termenPlata() counts it as 0 days.
        if (Common.getTermenPlata() >= 0 && !campTermenPlata.getText().trim().isEmpty()) {
            try {
                Integer.parseInt(campTermenPlata.getText().trim());
            } catch (NumberFormatException e) {
                Messages.showWarning(this, "Termenul de plata trebuie sa fie un numar de zile!", "Atentie");
                campTermenPlata.requestFocus();
                return false;
            }
        }
        // The collection checks apply only while the collection panel is visible and Incasat is
        // ticked.
        if (incasarePanel.isVisible() && collectCheckBox.isSelected()) {
            BigDecimal suma = parse(amountField.getText());
            if (suma == null || suma.signum() <= 0) {
                Messages.showWarning(this, "Nu ati introdus o valoare incasata valida!", "Atentie");
                amountField.requestFocus();
                return false;
            }
            if (isComboSelected("Chitanta", paymentTypeCombo) && chitantaSerieCombo.getSelectedItem() == null) {
                Messages.showWarning(this, "Definiti o serie de chitante!", "Atentie");
                return false;
            }
        }
        // versiuni demo
        int nz = Common.getCurrentConfig();
        // A new document is blocked when the program is unlicensed and the configuration value is
        // above 30 with more than 3 documents issued, or above 60. For example, 40 with 2 issued
        // passes, 40 with 4 is blocked, and 61 is blocked.
        if (documentId == -1 && !Common.licensed && nz > 30 && (Common.getNrDocEmise() > 3 || nz > 60)) {
            Messages.showError(this, "Pentru a putea emite documente la distanta mai mare de 45 zile de la instalare trebuie cumparata o licenta!", "Atentie");
            return false;
        }
        return true;
    }

    /**
     * RON uses 1. Any other currency uses the parsed rate, which valideaza has already checked is
     * positive.
     */
    private BigDecimal curs() {
        return "RON".equals(getMoneda()) ? BigDecimal.ONE : parse(campCurs.getText());
    }

    /**
     * Converts to lei at the current precision: 100.00 at a rate of 4.975 gives 497.50.
     */
    private double lei(BigDecimal v) {
        return v.multiply(curs()).setScale(nrZecimale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * In picker mode, the due date is the picker's date, or the issue date when the picker is
     * empty. In day mode, the term is added to the issue date through the calendar, which rolls
     * into the next month as needed.
     */
    private String dataScadentei(Date emitere) {
        if (Common.getTermenPlata() < 0) {
            return Common.isoDateFormat.format(dueDatePicker.getDate() != null ? dueDatePicker.getDate() : emitere);
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(emitere);
        gc.add(GregorianCalendar.DAY_OF_MONTH, termenPlata());
        return Common.isoDateFormat.format(gc.getTime());
    }

    /**
     * Picker mode gives the whole days from issue to due date, never below 0. Day mode gives the
     * typed number, with empty text meaning 0.
     */
    private int termenPlata() {
        if (Common.getTermenPlata() < 0) {
            Date e = issueDatePicker.getDate(), s = dueDatePicker.getDate();
            return e != null && s != null ? Math.max(0, Common.daysBetween(e, s)) : 0;
        }
        String t = campTermenPlata.getText().trim();
        return t.isEmpty() ? 0 : Integer.parseInt(t);
    }

    /**
     * An edited document keeps its stored configuration id; a new one uses the latest.
     */
    private int configId() {
        return documentId > 0 ? Common.getDocumentConfigId(documentId, tipFactura == 'z' ? 'z' : tipSerie()) : Common.getLastConfiguratieId();
    }

    /**
     * An unset dispatch time uses the current moment.
     */
    private String dataExpedierii() {
        return Common.dateTimeFormat.format(dataExpedierii != null ? dataExpedierii : new Date());
    }

    /**
     * 'y' as soon as any line is a discount line, otherwise 'n'.
     */
    private char discountFlag() {
        for (Articol a : articole) {
            if (a.isDiscount()) {
                return 'y';
            }
        }
        return 'n';
    }

    /**
     * A layout id of 0 or less falls back to 1.
     */
    private int layout(Serie s) {
        int l = resolveLayoutId(s.getSerieId(), s.getLayout_id());
        return l > 0 ? l : 1;
    }

    /**
     * Lines missing a language or currency take the form's. The returned list is new, but it holds
     * the same Articol objects, so the bean and the form share them.
     */
    private ArrayList<Articol> liniiDocument() {
        for (Articol a : articole) {
            if (a.getCod_limba() == null) {
                a.setCod_limba(getCodLimba());
            }
            if (a.getMoneda() == null) {
                a.setMoneda(getMoneda());
            }
        }
        return new ArrayList<Articol>(articole);
    }

    Factura buildFactura() {
        Serie s = (Serie) serieCombo.getSelectedItem();
        Client cl = buildClient();
        Date emitere = issueDatePicker.getDate();
        String dataEm = Common.isoDateFormat.format(emitere);
        // A collection is built only while the collection panel is visible and Incasat is ticked.
        boolean incasare = incasarePanel.isVisible() && collectCheckBox.isSelected();
        boolean cuChitanta = incasare && isComboSelected("Chitanta", paymentTypeCombo);
        boolean bon = incasare && isComboSelected("Bon", paymentTypeCombo);
        BigDecimal suma = incasare ? parse(amountField.getText()) : BigDecimal.ZERO;
        int[] ibans = Common.getIbanIds(getMoneda());
        int config = configId();
        // The print id is resolved for the invoice's series, both with and without a receipt, and
        // is passed to the invoice in either case.
        int printId = resolveReceiptLayout(cuChitanta, s.getSerieId());

        ArrayList<Incasare> chitante = new ArrayList<Incasare>(chitanteBaza);
        // The new collection text cites the invoice series and number. For a language other than
        // RO, a translated text is added as well.
        if (incasare) {
            Serie sc = cuChitanta ? (Serie) chitantaSerieCombo.getSelectedItem() : null;
            String text = "Contravaloare factura " + s.getSerie() + " " + invoiceNumberField.getText();
            String textTr = "RO".equals(getCodLimba()) ? "" : Common.translate("Contravaloare factura", getCodLimba()) + " " + s.getSerie() + " "
                    + invoiceNumberField.getText();
            Incasare inc = new Incasare(sc != null ? sc.getSerieId() : 0, dataEm, sc != null ? sc.getSerie() : "", cuChitanta ? nrChitantaField.getText() : "",
                    getMoneda(), getCodLimba(), cuChitanta ? 'y' : 'n', 'n', suma.doubleValue(), lei(suma), curs().doubleValue(), config,
                    Common.getLastFlagId(), ibans[0], cl, text, textTr, s.getSerie() + invoiceNumberField.getText(), cuChitanta ? printId : 0,
                    (String) paymentTypeCombo.getSelectedItem(), emailField.getText(), contactPersonField.getText(), phoneField.getText());
            // An edited invoice reuses the id of the collection it was loaded with.
            if (incasareId > 0) {
                inc.setIncasare_id(incasareId);
            }
            // The new collection goes first, ahead of the linked ones.
            chitante.add(0, inc);
        }
        char incasataFlag = 'n';
        // The paid flag is 'y' when the new and linked collections reach the gross total, 'p' when
        // they fall short, and 'n' with no collection at all. For example, with a total of 273.72,
        // 200 new plus 73.72 linked gives 'y', and 200 alone gives 'p'.
        if (incasare || !chitanteBaza.isEmpty()) {
            BigDecimal total = suma;
            for (Incasare i : chitanteBaza) {
                total = total.add(BigDecimal.valueOf(i.getValoare()));
            }
            incasataFlag = total.compareTo(totaluri[2]) >= 0 ? 'y' : 'p';
        }
        BigDecimal baza = baseIncasare, tvaCol = tvaIncasare;
        // The automatic split applies with VAT on collection, no manual values, a receipt or
        // fiscal receipt collection and a non-zero gross total. The collected amount is capped at
        // the gross total, the base comes from Common.computeProportion against the net total, and
        // the collected VAT is the remainder.
        if (tvaLaIncasare && !valoriIncasareManuale && incasare && (cuChitanta || bon) && totaluri[2].signum() != 0) {
            BigDecimal incasat = suma.min(totaluri[2]);
            baza = Common.computeProportion(incasat, totaluri[2], totaluri[0], nrZecimale);
            tvaCol = incasat.subtract(baza);
        }
        // Totals go in both as document-currency doubles and as lei, converted at the same rate.
        Factura f = new Factura(config, s.getSerieId(), Common.getLastFlagId(), layout(s), printId, Common.getLoggedUser().getId(),
                ibans[0], ibans[1], ibans[2], ibans[3], invoiceNumberField.getText(), s.getSerie(), getMoneda(), getCodLimba(),
                areaMentiuni.getText(), avizeNumberField.getText(), totaluri[0].doubleValue(), totaluri[1].doubleValue(),
                totaluri[2].doubleValue(), lei(totaluri[0]), lei(totaluri[1]), lei(totaluri[2]), curs().doubleValue(), termenPlata(),
                tipFactura, 'n', discountFlag(), incasataFlag, tipOperatiune(), 'n', dataEm, dataScadentei(emitere), cl,
                new Delegat(cl, autoField.getText(), buletinField.getText(), delegatPanel.getText()),
                new Intocmitor(intocmitorPanel.getText(), campCnpIntocmitor.getText()), liniiDocument(), chitante, dataExpedierii(),
                contactPersonField.getText(), phoneField.getText(), dataLivrarii, dataIncasariiAvans, tvaLaIncasare, baza, tvaCol,
                BigDecimal.valueOf(lei(baza)), BigDecimal.valueOf(lei(tvaCol)), tvaLaIncasare) {
            @Override
            public void save() throws SQLException {
                // The inserts below run after the invoice save and use its getFactura_id() and
                // getData_emiterii().
                super.save();
                // each base proforma is collected by this invoice, at its own values
                for (int proformaId : proformeBaza) {
                    DBAccess.selectUidWithParams("INSERT INTO incasari_proforme (proforma_id, factura_id, tip_doc, data_incasarii, valoare_fara_tva, valoare_tva) "
                            + "SELECT proforma_id, ?, 'F', ?, valoare, valoare_tva FROM proforme WHERE proforma_id = ?",
                            new Object[]{getFactura_id(), getData_emiterii(), proformaId});
                }
            }
        };
        // -1 marks a new invoice in the bean; any other value is the row being edited.
        f.setFactura_id(documentId);
        f.setDirty(true);
        f.setAvizeBazaId(new ArrayList<Integer>(avizeBaza));
        f.setBonuriBaza(new ArrayList<BonECR>(bonuriBaza));
        // delivery notes already moved the stock, advance invoices move none
        f.setDescarcaGestiune(avizeBaza.isEmpty() && tipFactura != 'a');
        f.setFacturaStornoId(facturaStornoId);
        // Any storno_avans line marks the invoice as reversing an advance.
        for (Articol a : articole) {
            if ("storno_avans".equals(a.getTip_pozitie())) {
                f.setStorneazaAvans(true);
            }
        }
        // With a Bon collection and no fiscal receipt loaded, a new BonECR is built with card or
        // cash from the radio buttons and the client's CIF.
        if (bon && bonFiscal == null) {
            f.setBon(new BonECR(-1, 0, incasareId, config, emitere, 'n', radioCard.isSelected() ? "Card" : "Numerar", cl.getCif()));
        } else {
            f.setBon(bonFiscal);
        }
        if (culoareDocument != null) {
            f.setColor(culoareDocument);
        }
        f.setPaymentUrl(paymentUrl);
        return f;
    }

    /**
     * Carries the same header data as the invoice, but no collections, base links or stock flag.
     */
    Proforma buildProforma() {
        Serie s = (Serie) serieCombo.getSelectedItem();
        Client cl = buildClient();
        Date emitere = issueDatePicker.getDate();
        int[] ibans = Common.getIbanIds(getMoneda());
        // The print id is resolved for the layouts without a receipt.
        Proforma p = new Proforma(configId(), s.getSerieId(), Common.getLastFlagId(), layout(s), resolveReceiptLayout(false, s.getSerieId()),
                Common.getLoggedUser().getId(), ibans[0], ibans[1], ibans[2], ibans[3], invoiceNumberField.getText(), s.getSerie(), getMoneda(),
                getCodLimba(), areaMentiuni.getText(), avizeNumberField.getText(), totaluri[0].doubleValue(), totaluri[1].doubleValue(),
                totaluri[2].doubleValue(), lei(totaluri[0]), lei(totaluri[1]), lei(totaluri[2]), curs().doubleValue(), termenPlata(),
                discountFlag(), 'n', tipOperatiune(), 'n', Common.isoDateFormat.format(emitere), dataScadentei(emitere), cl,
                new Delegat(cl, autoField.getText(), buletinField.getText(), delegatPanel.getText()),
                new Intocmitor(intocmitorPanel.getText(), campCnpIntocmitor.getText()), liniiDocument(), dataExpedierii(),
                contactPersonField.getText(), phoneField.getText());
        p.setProforma_id(documentId);
        p.setDirty(true);
        if (culoareDocument != null) {
            p.setColor(culoareDocument);
        }
        p.setPaymentUrl(paymentUrl);
        return p;
    }

    /**
     * Carries the same header data, without the delivery-note reference field.
     */
    Aviz buildAviz() {
        Serie s = (Serie) serieCombo.getSelectedItem();
        Client cl = buildClient();
        Date emitere = issueDatePicker.getDate();
        int[] ibans = Common.getIbanIds(getMoneda());
        // The print id is resolved for the layouts without a receipt.
        Aviz a = new Aviz(configId(), s.getSerieId(), Common.getLastFlagId(), layout(s), resolveReceiptLayout(false, s.getSerieId()),
                Common.getLoggedUser().getId(), ibans[0], ibans[1], ibans[2], ibans[3], invoiceNumberField.getText(), s.getSerie(), getMoneda(),
                getCodLimba(), areaMentiuni.getText(), totaluri[0].doubleValue(), totaluri[1].doubleValue(), totaluri[2].doubleValue(),
                lei(totaluri[0]), lei(totaluri[1]), lei(totaluri[2]), curs().doubleValue(), termenPlata(), discountFlag(), 'n', tipOperatiune(),
                'n', Common.isoDateFormat.format(emitere), dataScadentei(emitere), cl,
                new Delegat(cl, autoField.getText(), buletinField.getText(), delegatPanel.getText()),
                new Intocmitor(intocmitorPanel.getText(), campCnpIntocmitor.getText()), liniiDocument(), dataExpedierii(),
                contactPersonField.getText(), phoneField.getText()) {
            @Override
            public void save() throws SQLException {
                super.save();
                // the base return now has its aviz and is no longer offered for another one
                if (nirBaza != null) {
                    DBAccess.selectUidWithParams("INSERT INTO avize_nir (aviz_id, tranzactie_id) VALUES (?, ?)",
                            new Object[]{getaviz_id(), nirBaza.getTranzactie().getId()});
                }
            }
        };
        // -1 marks a new delivery note; any other value is the row being edited.
        a.setaviz_id(documentId);
        a.setDirty(true);
        // The NIR link is passed to the bean as well as being inserted after save.
        a.setNirBaza(nirBaza);
        if (culoareDocument != null) {
            a.setColor(culoareDocument);
        }
        a.setPaymentUrl(paymentUrl);
        return a;
    }

    /** Builds the document and opens the preview; "Finalizare" there saves it. */
    void emiteDocument() {
        // Nothing is built unless every check passes.
        if (!valideaza()) {
            return;
        }
        // Proforma and delivery note have their own builders. Every invoice kind, storno and
        // advance included, goes through buildFactura.
        ReportGenerator r;
        if (tipFactura == 'p') {
            r = new ReportGenerator(buildProforma());
        } else if (tipFactura == 'z') {
            r = new ReportGenerator(buildAviz());
        } else {
            r = new ReportGenerator(buildFactura());
        }
        r.showPreview();
        // A finalized preview closes the form and starts the refresh timer. Otherwise the form
        // stays open for changes.
        if (r.isFinalized()) {
            dispose();
            Common.startRefreshTimer();
            // When the preview asks for a next document and this one was new, a fresh modal form
            // of the same type opens with the same owner. A storno form turns into an ordinary
            // invoice.
            if (r.isNextDoc() && documentId == -1) {
                new JDialogFacturaNormala(getOwner(), true, tipFactura == 's' ? 'n' : tipFactura).setVisible(true);
            }
        }
    }

    /** Lines table over articole. */
    class LinesModel extends AbstractTableModel {

        /**
         * One row per line in articole, read live, so fireTableDataChanged in recomputeTotals is
         * enough to refresh the table.
         */
        @Override
        public int getRowCount() {
            return articole.size();
        }

        @Override
        public int getColumnCount() {
            // A non-payer gets 6 columns, which drops the last one, VAT. The names array keeps 7
            // entries and is indexed by column.
            return platitorTva ? 7 : 6;
        }

        @Override
        public String getColumnName(int c) {
            // The price heading drops "fara TVA" for a non-payer.
            return new String[]{"Nr.", "Denumire", "U.M.", "Cantitate", platitorTva ? "Pret fara TVA" : "Pret", "Valoare", "TVA"}[c];
        }

        @Override
        public Object getValueAt(int r, int c) {
            Articol a = articole.get(r);
            switch (c) {
                case 0: return r + 1;
                case 1: return a.getDenumire();
                case 2: return a.getUM();
                // A discount line shows no quantity.
                case 3: return a.isDiscount() ? "" : a.getCantitate();
                // In the price column, a discount line shows its percentage, or nothing when the
                // percentage is zero or missing.
                case 4: return a.isDiscount() ? (a.getProcent() != null && a.getProcent().signum() != 0 ? a.getProcent() + "%" : "") : a.getPretFaraTva();
                case 5: return a.getValoare();
                default: return a.getValoareTva();
            }
        }
    }

    /**
     * A standalone launch: on the event thread it selects the company for DBAccess's key, then
     * opens a new ordinary invoice.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogFacturaNormala(null, true, 'n').setVisible(true);
            }
        });
    }
}
