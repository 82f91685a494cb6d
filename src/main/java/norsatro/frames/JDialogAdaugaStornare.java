/*
 * Shows a modal dialog where the user filters issued invoices, ticks the ones to reverse (storno)
 * and confirms, after which the reversal lines are ready for the caller to read. initFilters fills
 * the combos and loads rows through FacturiAvansTableModel.getData, whose one aggregated query
 * adds up earlier value reversals (stornari) and item reversals (facturi_articole) per invoice and
 * drops invoices already fully reversed. Each row carries a StorneazaCellValue, edited by
 * CheckBoxTextFieldCell, whose tick handler runs the checks for payments, delivery notes, VAT
 * rates and a single client. confirmStorno turns the ticked rows into Articol lines, either
 * negated invoice items or one value line, and fills returnIds, listaArticole, stornoTotal and the
 * advance totals before disposing. Row layouts and column indexes depend on
 * Common.getPlatitorTva(), so the VAT-payer and non-payer paths differ throughout.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.AvizFacturat;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.frames.reports.JDialogRaportFisaClient;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.util.SBSwingUtils;

/**
 * The dialog is application modal, so code that shows it continues only after dispose; the results
 * are then exposed through getLista_articole, getReturnIds, isStornoTotal,
 * getValoareCashIncasariAvans and getDataIncasariiAvans, all of which confirmStorno fills and
 * onExitClick leaves as they were.
 */
public class JDialogAdaugaStornare extends JDialog {

    /**
     * simbol and codLimba are the currency symbol and language code used both as query filters and
     * on the generated lines; they are re-read from monedaCombo and limbaCombo before every load
     * and for every ticked row in confirmStorno.
     */
    private String denumireClient, cif, simbol, codLimba;
    private ArrayList<Articol> listaArticole;
    /**
     * client is the client of the ticked invoices, rebuilt by applyClientSelection; initialClient
     * is the client given to the first constructor and stays null otherwise; pendingClient is the
     * other client met when a tick would mix clients, compared in confirmAltClientChange.
     */
    private Client client = null, initialClient = null, pendingClient = null;
    /**
     * Set by CheckBoxTextFieldCell.getCellEditorValue when a typed amount is rejected;
     * confirmStorno clears it, stops the editor and returns if it came back true, so a bad amount
     * never reaches the generated lines.
     */
    boolean editError = false;
    FacturiAvansTable resultsTable;
    FacturiAvansTableModel resultsModel;
    /**
     * Number of decimals used when rounding amounts and VAT; confirmStorno overwrites it for each
     * ticked VAT-payer row with that invoice's client precision, so later rows round with the last
     * invoice's setting.
     */
    int precision;
    SBDatePicker dateFrom, dateTo;
    /**
     * stornoByItems chooses between reversing item quantities (true) and reversing an amount
     * (false); it starts from the program setting and askStornoMode may replace it. clientChanged
     * and newClient are written only by confirmClientChange; confirmed becomes true at the end of
     * confirmStorno and false on exit.
     */
    boolean stornoByItems = Common.isStornoPePozitii(), clientChanged = false, newClient = false, confirmed = false;
    /**
     * Series and number concatenated without a separator, e.g. series "AB" and number "12" give
     * "AB12"; they appear only in the confirmation texts about changing client.
     */
    String lastInvoiceMain = "", lastInvoiceAlt = "";
    /**
     * These defaults match the VAT-payer row layout; initFilters replaces them with the non-payer
     * positions, e.g. the invoice id sits at 10 for payers and at 7 otherwise. The tick handler
     * and confirmStorno read hidden row entries through them.
     */
    int cifColumn = 15, stornoColumn = 7, facturaIdColumn = 10, cotaColumn = 11, adresaColumn = 16;
    boolean stornoTotal = false;
    /**
     * Filled by confirmStorno with one id per reversed invoice. It is cleared at the start of
     * each confirmStorno attempt.
     */
    ArrayList<Integer> returnIds = new ArrayList<Integer>();
    /**
     * Tooltip delay saved when the mouse enters the number field, restored when it leaves.
     */
    int initialDelay;
    /**
     * Only the first query after the model is created appends LIMIT rowLimit; getData clears
     * firstLoad, so every later filter run returns all matches.
     */
    boolean firstLoad = true;
    int rowLimit = 100;
    /**
     * Both are filled only by the VAT-payer value branch of confirmStorno for ticked advance
     * invoices: the cash payment total is added up across those invoices and the date keeps the
     * earliest invoice date; both are reset at the start of each confirmStorno.
     */
    BigDecimal cashAdvanceTotal = BigDecimal.ZERO;
    Date earliestAdvanceDate = null;

    /**
     * Opens with a known client: the CIF goes into the filter field and applyClientSelection sets
     * the client before initFilters, so the very first load is already narrowed to that client,
     * and initialClient keeps it for confirmClientChange. Modality is APPLICATION_MODAL whatever
     * the modal argument says.
     */
    public JDialogAdaugaStornare(java.awt.Window parent, boolean modal, String _denumire_client,
            String _cif, String _simbol, String _cod_limba, int precizie, String adresa) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        // The default range runs from the first day of the activity date's month to today; e.g. an
        // activity date on the 17th of a month gives a start on the 1st of that month.
        java.util.Date ds = Common.getFacturiActivityDate();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(ds);
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);

        dateFrom = new SBDatePicker(gc.getTime());
        dateTo = new SBDatePicker(new java.util.Date());

        setResizable(false);

        // Width is 90% of a 1024x768 screen and 80% of any other, height always 80%; e.g. a
        // 1920x1080 screen gives a preferred size of 1536x864.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        if (dim.width == 1024 && dim.height == 768) {
            setPreferredSize(new Dimension(9 * dim.width / 10, (8 * dim.height / 10)));
        } else {
            setPreferredSize(new Dimension(8 * dim.width / 10, (8 * dim.height / 10)));
        }
        setResizable(true);

        initComponents();

        // The table can only be built after initComponents because it is placed in resultsPanel,
        // and it must exist before initFilters gives it a model.
        resultsTable = new FacturiAvansTable(resultsPanel);
        resultsPanel.add(resultsTable);

        resultsTable.setName("tableRezultate");

        // Hiding the language and currency controls does not remove them from the query: their
        // models are still filled and the selected item still becomes codLimba or simbol.
        if (Versiuni.isRestricted(Facilitate.FACTURI_EXTERNE)) {
            limbaLabel.setVisible(false);
            limbaCombo.setVisible(false);
        }
        if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
            monedaLabel.setVisible(false);
            monedaCombo.setVisible(false);
        }

        // The CIF field is filled first, then applyClientSelection(true, ...) looks the client up
        // by CIF, name and address among invoices; setClient then overwrites the CIF and client
        // code fields with the found client's values, or clears them when none is found.
        setCif(_cif);
        cifField.setText(_cif);
        applyClientSelection(true, _denumire_client, _cif, adresa);
        initialClient = getClient();

        // simbol and codLimba are set before initFilters so the currency and language combos can
        // preselect matching entries; initFilters then replaces both with whatever the combos
        // really hold.
        setSimbol(_simbol);
        setCod_limba(_cod_limba);

        precision = precizie;
        listaArticole = new ArrayList<>();

        // Creates the model and runs the first, row-limited load with the filters set above.
        initFilters();

        // The form is wrapped in a scroll pane so all filters and results stay reachable when the
        // dialog is smaller than its content.
        JPanel main = (JPanel) getContentPane();
        JScrollPane mainJsp = new JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        mainJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setContentPane(mainJsp);

        setLocationRelativeTo(parent);

        // Runs after the first load, so the rows already built used the stornoByItems value read
        // at field initialisation.
        askStornoMode();

        SBSwingUtils.setupDialog(this);
    }

    /**
     * Opens with no client: the name, CIF and code filters start empty, initialClient stays null
     * and confirmClientChange therefore never asks about a client change.
     */
    public JDialogAdaugaStornare(java.awt.Window parent, boolean modal, String _simbol, String _cod_limba, int precizie) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        java.util.Date ds = Common.getFacturiActivityDate();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(ds);
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);

        dateFrom = new SBDatePicker(gc.getTime());
        dateTo = new SBDatePicker(new java.util.Date());

        setResizable(false);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        if (dim.width == 1024 && dim.height == 768) {
            setPreferredSize(new Dimension(9 * dim.width / 10, (8 * dim.height / 10)));
        } else {
            setPreferredSize(new Dimension(8 * dim.width / 10, (8 * dim.height / 10)));
        }
        setResizable(true);

        initComponents();

        resultsTable = new FacturiAvansTable(resultsPanel);
        resultsPanel.add(resultsTable);
        resultsTable.setName("tableRezultate");

        if (Versiuni.isRestricted(Facilitate.FACTURI_EXTERNE)) {
            limbaLabel.setVisible(false);
            limbaCombo.setVisible(false);
        }
        if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
            monedaLabel.setVisible(false);
            monedaCombo.setVisible(false);
        }

        setSimbol(_simbol);
        setCod_limba(_cod_limba);

        precision = precizie;
        listaArticole = new ArrayList<>();

        initFilters();

        JPanel main = (JPanel) getContentPane();
        JScrollPane mainJsp = new JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        mainJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setContentPane(mainJsp);

        setLocationRelativeTo(parent);

        askStornoMode();

        SBSwingUtils.setupDialog(this);
    }

    /**
     * Opens prefilled with one client's CIF, an invoice series and number and a date range, and
     * pre-ticks that invoice's row.
     */
    public JDialogAdaugaStornare(java.awt.Window parent, boolean modal, String _simbol,
            String _cod_limba, int precizie, Client client, String serieFactura, String numarFactura, String dataInceput, String dataSfarsit) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        java.util.Date ds = Common.getFacturiActivityDate();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(ds);
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);

        dateFrom = new SBDatePicker(gc.getTime());
        dateTo = new SBDatePicker(new java.util.Date());

        setResizable(false);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        if (dim.width == 1024 && dim.height == 768) {
            setPreferredSize(new Dimension(9 * dim.width / 10, (8 * dim.height / 10)));
        } else {
            setPreferredSize(new Dimension(8 * dim.width / 10, (8 * dim.height / 10)));
        }
        setResizable(true);

        initComponents();

        // CIF and number are placed before initFilters so the first load is already narrowed to
        // them.
        cifField.setText(client.getCif());
        numarField.setText(numarFactura);

        // The parsed pickers must replace the defaults before initFilters adds dateFrom and dateTo
        // to their panels; if parsing fails the exception is only printed and any picker not yet
        // replaced keeps its default date.
        try {
            dateFrom = new SBDatePicker(Common.isoDateFormat.parse(dataInceput));
            dateTo = new SBDatePicker(Common.isoDateFormat.parse(dataSfarsit));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        resultsTable = new FacturiAvansTable(resultsPanel);
        resultsPanel.add(resultsTable);
        resultsTable.setName("tableRezultate");

        if (Versiuni.isRestricted(Facilitate.FACTURI_EXTERNE)) {
            limbaLabel.setVisible(false);
            limbaCombo.setVisible(false);
        }
        if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
            monedaLabel.setVisible(false);
            monedaCombo.setVisible(false);
        }

        setSimbol(_simbol);
        setCod_limba(_cod_limba);

        precision = precizie;
        listaArticole = new ArrayList<>();

        initFilters();
        // The series combo gets its model in initFilters, so the series is selected here and the
        // list filtered again with it.
        for (int i = 0; i < serieCombo.getItemCount(); i++) {
            if (((Serie) serieCombo.getItemAt(i)).getSerie().equals(serieFactura)) {
                serieCombo.setSelectedItem(serieCombo.getItemAt(i));
            }
        }
        // The second load runs with the series now selected; firstLoad is already false, so this
        // one has no LIMIT.
        onFilterClick(null);

        JPanel main = (JPanel) getContentPane();
        JScrollPane mainJsp = new JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        mainJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setContentPane(mainJsp);

        setLocationRelativeTo(parent);

        askStornoMode();
        // The number filter also lists numbers that contain it, so only the row of the given
        // series and number is ticked. The dialog's client is then taken from the ticked row.
        for (int i = 0; i < resultsModel.getRowCount(); i++) {
            if (serieFactura.equals(resultsModel.getValueAt(i, 1)) && numarFactura.equals(resultsModel.getValueAt(i, 2))) {
                resultsModel.setRowEditable(i);
            }
        }
        applyClientSelection(false, null, null, null);

        SBSwingUtils.setupDialog(this);
    }

    /**
     * Must run after initComponents and after resultsTable exists: it puts the date pickers in
     * their panels, fills the series, currency and language combos, creates and loads the model,
     * sets the no-results view and the column indexes for the current VAT status, and installs the
     * number field's tooltip handling.
     */
    private void initFilters() {

        dateFromPanel.add(this.dateFrom);
        dateToPanel.add(dateTo);

        // The series combo gets a "Toate" entry at index 0 and the real series shifted up by one,
        // e.g. three invoice series give an array of four; getData adds no series condition while
        // index 0 is selected.
        Serie[] serii = Common.getSerii('f');
        Serie[] lista_serii = new Serie[serii.length + 1];

        Serie toateSerii = new Serie("", "Toate", -1, "");

        for (int i = serii.length; i >= 1; i--) {
            lista_serii[i] = serii[i - 1];
        }

        lista_serii[0] = toateSerii;
        serieCombo.setModel(new DefaultComboBoxModel(lista_serii));

        Moneda[] monede = Common.getMonede();
        monedaCombo.setModel(new DefaultComboBoxModel(monede));

        // When no currency matches simbol (null included), the combo keeps the model's first item,
        // which the next step then copies into simbol.
        for (int i = 0; i < monedaCombo.getItemCount(); i++) {
            if (((Moneda) monedaCombo.getItemAt(i)).getSimbol().equals(getSimbol())) {
                monedaCombo.setSelectedItem(monedaCombo.getItemAt(i));
            }
        }

        Limba[] limbi = Common.getLimbi();
        limbaCombo.setModel(new DefaultComboBoxModel(limbi));

        for (int i = 0; i < limbaCombo.getItemCount(); i++) {
            if (((Limba) limbaCombo.getItemAt(i)).getCodLimba().equals(getCod_limba())) {
                limbaCombo.setSelectedItem(limbaCombo.getItemAt(i));
            }
        }

        // After this step simbol and codLimba always hold real combo values, so the LIKE filters
        // in getData are built from them rather than from the constructor arguments.
        setSimbol(((Moneda) monedaCombo.getItemAt(monedaCombo.getSelectedIndex())).getSimbol());
        setCod_limba(((Limba) limbaCombo.getItemAt(limbaCombo.getSelectedIndex())).getCodLimba());

        // The load reads the filter fields and clears firstLoad inside getData, so every filter
        // and the series combo model must already be in place here.
        resultsModel = new FacturiAvansTableModel();
        resultsModel.loadData();
        resultsTable.setModel(resultsModel);
        resultsTable.applyColumnWidths();

        setResultsVisible(resultsTable.getRowCount() > 0);

        clientSearchPanel.getSbTextField().setName("tfDenumireClient");

        try {
            // A second Storneaza button above the table appears only when 25 or more rows are
            // listed, so the user does not have to scroll to the bottom button.
            storneazaTopButton.setVisible(resultsModel.getRowCount() >= 25);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Non-payer rows have four fewer visible columns, so every hidden entry moves: payer rows
        // hold id 10, rate 11, CIF 15 and address 16, non-payer rows hold id 7, rate 8, CIF 10 and
        // address 11.
        if (Common.getPlatitorTva() == 'y') {
            stornoColumn = 7;
            facturaIdColumn = 10;
            cotaColumn = 11;
            cifColumn = 15;
            adresaColumn = 16;
        } else {
            stornoColumn = 6;
            facturaIdColumn = 7;
            cotaColumn = 8;
            cifColumn = 10;
            adresaColumn = 11;
        }

        numarField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                getComponentAt(e.getPoint());
            }

            // show the tooltip of the number field immediately, then restore the previous delay
            @Override
            public void mouseEntered(MouseEvent e) {
                // If the delay is already 0 (the field was entered before without leaving) the
                // stored value is kept, so the delay restored on exit is the last positive one.
                initialDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance().getInitialDelay() : initialDelay;
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (initialDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(initialDelay);
                }
            }
        });
    }

    /**
     * Picks a renderer per cell: column 0 wraps the client name over several lines, the storno
     * column shows a tick box with an amount field, and for VAT payers column 8 is drawn by
     * ColoredCellLabel; a new renderer object is made on every call.
     */
    private class FacturiAvansTable extends SBJTable {

        public FacturiAvansTable(JPanel p) {
            super(p);
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (column == 0) {
                return new MultiLineCellRenderer(this);
            }
            if (Common.getPlatitorTva() == 'y') {
                if (column == 7) {
                    return new CheckBoxTextFieldCell(row, column);
                } else if (column == 8) {
                    return new ColoredCellLabel();
                }
            } else {
                if (column == 6) {
                    return new CheckBoxTextFieldCell(row, column);
                }
            }

            return new CellLabel();
        }

        /**
         * Only the storno column gets the tick-and-amount editor; because a new
         * CheckBoxTextFieldCell is created per call, its rowIndex and columnIndex are fixed to the
         * cell being edited.
         */
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            if (Common.getPlatitorTva() == 'y') {
                if (column == 7) {
                    return new JDialogAdaugaStornare.CheckBoxTextFieldCell(row, column);
                }
            } else {
                if (column == 6) {
                    return new JDialogAdaugaStornare.CheckBoxTextFieldCell(row, column);
                }
            }
            return super.getCellEditor(row, column);
        }
    }

    /**
     * Rows hold more entries than the visible column names: the columns after the last name carry
     * the invoice id, VAT rate, maxima, client precision, CIF and address, which the dialog reads
     * by index.
     */
    public class FacturiAvansTableModel extends SBAbstractTableModel {

        public FacturiAvansTableModel() {
            if (Common.getPlatitorTva() == 'y') {
                columnNames = new String[]{"Client", "Serie", "Numar", "Data", "Tip", "Valoare", "Valoare TVA", "Valoare fara TVA",
                    "TVA", "Total"};
                preferredColumnWidths = new int[]{140, 60, 60, 70, 55, 70, 80, 100, 70, 80};
            } else {
                columnNames = new String[]{"Client", "Serie", "Numar", "Data", "Tip", "Valoare", "Valoare totala"};
                preferredColumnWidths = new int[]{150, 70, 70, 80, 50, 75, 100};
            }
        }

        /**
         * The storno column is always editable; for payers the reversed-VAT column 8 is editable
         * only while the row's StorneazaCellValue has its editable flag, which getData sets for
         * normal invoices in value mode.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            if (Common.getPlatitorTva() == 'y') {
                if (col == 7) {
                    return true;
                } else if (col == 8) {
                    return ((JDialogAdaugaStornare.StorneazaCellValue) getValueAt(row, 7)).isEditable();
                }
            } else {
                if (col == 6) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Writes straight into the row array, so it can also change hidden entries; updateVatValue
         * uses it to put the recomputed VAT and total into columns 8 and 9.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            data.get(row)[col] = value;
            fireTableCellUpdated(row, col);
        }

        /**
         * Builds one query whose inner UNION has three parts per invoice: a row of zeros for every
         * matching invoice, the summed value reversals from stornari linked to non-cancelled
         * storno invoices, and the summed item reversals from non-cancelled invoices in
         * facturi_articole. The outer query totals these with TOTAL per invoice and orders by id
         * descending. Each of the three parts takes the same eight bound values in the same order,
         * hence the 24 parameters.
         */
        @Override
        public ArrayList<Object[]> getData() {
            ArrayList<Object[]> results = new ArrayList<>();

            String dataInceput, dataSfarsit;
            try {
                dataInceput = Common.isoDateFormat.format(dateFrom.getDate());
                dataSfarsit = Common.isoDateFormat.format(dateTo.getDate());
            } catch (Exception e) {
                dataInceput = "";
                dataSfarsit = "";
            }

            // The name, CIF and code filters are substring matches; the CIF is lower-cased and
            // every "ro" removed, so "RO123" or "ro 123" both become "%123%".
            setDenumire_client(clientSearchPanel.getText());
            String denClient = "%" + clientSearchPanel.getText() + "%";
            String cifClient = "%" + cifField.getText().toLowerCase().replace("ro", "").trim() + "%";
            String codClient = "%" + codClientField.getText() + "%";

            String wTipFactura = "";
            // The indexes follow the item order of tipCombo set in initComponents: 0 any, 1 normal
            // ('n'), 2 advance ('a').
            switch (tipCombo.getSelectedIndex()) {
                case 0:
                    wTipFactura = "AND (f.tip_factura = 'n' OR f.tip_factura='a') ";
                    break;
                case 1:
                    wTipFactura = "AND f.tip_factura='n' ";
                    break;
                case 2:
                    wTipFactura = "AND f.tip_factura='a' ";
                    break;
            }

            String moneda = "%" + getSimbol() + "%";
            String codLimba = "%" + getCod_limba() + "%";
            String numarFact = "%" + numarField.getText() + "%";

            // The user's allowed invoice series are added as an IN list when the rights check
            // returns any, on top of a single chosen series; series ids are put into the SQL as
            // integers rather than bound.
            String seriiFacturi = UserRightsCheck.getSeriesIds('f');

            String wSerie = "";
            if (serieCombo.getSelectedIndex() > 0) {
                int serie_id = ((Serie) serieCombo.getItemAt(serieCombo.getSelectedIndex())).getSerieId();
                wSerie += " AND f.serie_id = " + serie_id + " ";
            }
            wSerie += seriiFacturi.isEmpty() ? "" : " AND f.serie_id IN (" + seriiFacturi + ") ";

            // filtering by number ignores the selected start date
            if (!numarField.getText().equals("")) {
                dataInceput = Common.isoDateFormat.format(new java.util.Date(Long.parseLong("1199180300390")));
            }

            // only the first load is limited
            String wLimit = "";
            if (firstLoad) {
                firstLoad = false;
                wLimit = "LIMIT " + rowLimit;
            }

            String query
                    = "SELECT vt.factura_id, f.client_denumire AS client_denumire, f.serie AS serie, f.numar AS numar, strftime('%d/%m/%Y', f.data_emiterii) as data, "
                    + "f.moneda AS moneda, f.valoare_TVA AS valoare_TVA, f.valoare AS valoare, f.valoare_totala AS valoare_totala, f.cota_TVA AS cota_TVA, "
                    + "f.factura_id AS factura_id, f.tip_factura AS tip_factura, f.client_precizie AS client_precizie, f.client_cif AS client_cif, "
                    + "f.client_adresa AS client_adresa, "
                    + "TOTAL(vt.valoare_stornata_valoric) AS valoare_stornata_valoric_h, "
                    + "TOTAL(vt.tva_stornat_valoric) AS tva_stornat_valoric_h, "
                    + "TOTAL(vt.valoare_stornata_pozitii) AS valoare_stornata_pozitii_h, "
                    + "TOTAL(vt.tva_stornat_pozitii) AS tva_stornat_pozitii_h FROM "
                    + "( "
                    + "SELECT f.factura_id AS factura_id, 0 AS valoare_stornata_valoric, 0 AS tva_stornat_valoric, 0 AS valoare_stornata_pozitii, 0 AS tva_stornat_pozitii "
                    + "FROM facturi AS f "
                    + "WHERE f.anulata = 'n' "
                    + "AND f.client_denumire LIKE ? "
                    + "AND f.client_cif LIKE ? "
                    + "AND f.cod_client LIKE ? "
                    + wTipFactura
                    + "AND f.moneda LIKE ? "
                    + "AND f.cod_limba LIKE ? "
                    + "AND f.numar LIKE ? "
                    + wSerie
                    + "AND f.data_emiterii BETWEEN date(?) AND date(?) "
                    + "GROUP BY f.factura_id "
                    + "UNION "
                    + "SELECT f.factura_id, TOTAL(s.valoare_stornata * -1) AS valoare_stornata_valoric, TOTAL(s.tva_stornat * -1) AS tva_stornat_valoric, "
                    + "0 AS valoare_stornata_pozitii, 0 AS tva_stornat_pozitii "
                    + "FROM facturi AS f "
                    + "INNER JOIN stornari AS s ON(s.factura_id = f.factura_id) "
                    + "INNER JOIN facturi AS f_storno ON(s.factura_storno_id = f_storno.factura_id) "
                    + "WHERE f_storno.anulata = 'n' "
                    + "AND f.anulata = 'n' "
                    + "AND f.client_denumire LIKE ? "
                    + "AND f.client_cif LIKE ? "
                    + "AND f.cod_client LIKE ? "
                    + wTipFactura
                    + "AND f.moneda LIKE ? "
                    + "AND f.cod_limba LIKE ? "
                    + "AND f.numar LIKE ? "
                    + wSerie
                    + "AND f.data_emiterii BETWEEN date(?) AND date(?) "
                    + "GROUP BY f.factura_id "
                    + "UNION "
                    + "SELECT f.factura_id, 0 AS valoare_stornata_valoric, 0 AS tva_stornat_valoric, "
                    + "TOTAL(fa.valoare) AS valoare_stornata_pozitii, TOTAL(fa.tva) AS tva_stornat_pozitii "
                    + "FROM facturi AS f "
                    + "INNER JOIN facturi_articole AS fa ON(fa.storno_pt_factura_id = f.factura_id) "
                    + "INNER JOIN facturi AS f_storno ON(fa.factura_id = f_storno.factura_id) "
                    + "WHERE f_storno.anulata = 'n' "
                    + "AND f.anulata = 'n' "
                    + "AND f.client_denumire LIKE ? "
                    + "AND f.client_cif LIKE ? "
                    + "AND f.cod_client LIKE ? "
                    + wTipFactura
                    + "AND f.moneda LIKE ? "
                    + "AND f.cod_limba LIKE ? "
                    + "AND f.numar LIKE ? "
                    + wSerie
                    + "AND f.data_emiterii BETWEEN date(?) AND date(?) "
                    + "GROUP BY f.factura_id "
                    + ") AS vt "
                    + "INNER JOIN facturi AS f ON(f.factura_id = vt.factura_id) "
                    + "WHERE vt.factura_id IS NOT NULL "
                    + "group by vt.factura_id "
                    + "HAVING valoare <> valoare_stornata_valoric_h*-1 AND valoare <> valoare_stornata_pozitii_h*-1 "
                    + "ORDER BY vt.factura_id DESC "
                    + wLimit;

            int count = 0;
            try {
                // Each group of eight values lines up with the placeholders of one UNION part:
                // name, CIF, code, currency, language, number, start date, end date.
                ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{denClient, cifClient, codClient, moneda, codLimba, numarFact, dataInceput, dataSfarsit,
                    denClient, cifClient, codClient, moneda, codLimba, numarFact, dataInceput, dataSfarsit,
                    denClient, cifClient, codClient, moneda, codLimba, numarFact, dataInceput, dataSfarsit});
                while (rs.next()) {
                    count++;
                    BigDecimal valoare = rs.getBigDecimal("valoare"), val_stornata_valoric = rs.getBigDecimal("valoare_stornata_valoric_h"),
                            val_stornata_pozitii = rs.getBigDecimal("valoare_stornata_pozitii_h");
                    // Remaining amount is the invoice value plus the summed reversal amounts; e.g.
                    // value 1000 with item reversals totalling -1000 gives 1000 <= 1000 and the
                    // invoice is skipped, while reversals of -300 keep it with 700 left.
                    if (valoare.compareTo(val_stornata_valoric.add(val_stornata_pozitii).negate()) <= 0) {
                        continue;
                    } else {
                        // Marks an invoice already partly reversed by the other mode (value
                        // reversals while in item mode, or item reversals in value mode);
                        // getCellEditorValue refuses an amount for such a row.
                        boolean stornoPartialDiferit = false;
                        if (stornoByItems && val_stornata_valoric.compareTo(BigDecimal.ZERO) != 0) {
                            stornoPartialDiferit = true;
                        } else if (!stornoByItems && val_stornata_pozitii.compareTo(BigDecimal.ZERO) != 0) {
                            stornoPartialDiferit = true;
                        }

                        BigDecimal val_stornata = val_stornata_valoric.add(val_stornata_pozitii),
                                tva_stornat_valoric = rs.getBigDecimal("tva_stornat_valoric_h"),
                                tva_stornat_pozitii = rs.getBigDecimal("tva_stornat_pozitii_h"),
                                tva_stornat = tva_stornat_valoric.add(tva_stornat_pozitii);
                        Object[] row;
                        // Payer row layout: 0 client, 1 series, 2 number, 3 date, 4 type, 5 value,
                        // 6 VAT, 7 storno cell with the remaining value, 8 remaining VAT, 9
                        // remaining total, 10 invoice id, 11 VAT rate id, 12 VAT maximum, 13 value
                        // maximum, 14 client precision, 15 CIF, 16 address. Entries 8 and 12 start
                        // equal, as do the storno value and 13.
                        if (Common.getPlatitorTva() == 'y') {
                            BigDecimal tvaMaxim = BigDecimal.valueOf(rs.getDouble("valoare_TVA")).add(tva_stornat);
                            BigDecimal valMaximaStorno = BigDecimal.valueOf(rs.getDouble("valoare")).add(val_stornata);
                            row = new Object[]{rs.getString("client_denumire"), rs.getString("serie"), rs.getString("numar"), rs.getString("data"),
                                rs.getString("tip_factura").equals("n") ? "Normala" : "Avans", BigDecimal.valueOf(rs.getDouble("valoare")),
                                BigDecimal.valueOf(rs.getDouble("valoare_TVA")),
                                new JDialogAdaugaStornare.StorneazaCellValue(false, BigDecimal.valueOf(rs.getDouble("valoare")).add(val_stornata),
                                        rs.getString("tip_factura").equals("n") && !stornoByItems, stornoPartialDiferit),
                                BigDecimal.valueOf(rs.getDouble("valoare_TVA")).add(tva_stornat),
                                BigDecimal.valueOf(rs.getDouble("valoare_totala")).add(val_stornata.add(tva_stornat)),
                                rs.getInt("factura_id"), rs.getInt("cota_TVA"), tvaMaxim, valMaximaStorno, rs.getInt("client_precizie"),
                                rs.getString("client_cif"), rs.getString("client_adresa")};
                        } else {
                            // Non-payer row layout: 0 client to 5 value as above, 6 storno cell, 7
                            // factura_id, 8 rate, 9 client precision, 10 CIF, 11 address, 12 max value.
                            // Here the default amount starts from valoare_totala.
                            row = new Object[]{rs.getString("client_denumire"), rs.getString("serie"), rs.getString("numar"), rs.getString("data"),
                                rs.getString("tip_factura").equals("n") ? "Normala" : "Avans",
                                BigDecimal.valueOf(rs.getDouble("valoare")), new JDialogAdaugaStornare.StorneazaCellValue(false,
                                        BigDecimal.valueOf(rs.getDouble("valoare_totala")).add(val_stornata), rs.getString("tip_factura").equals("n") && !stornoByItems, stornoPartialDiferit),
                                rs.getInt("factura_id"), BigDecimal.valueOf(rs.getDouble("cota_TVA")), rs.getInt("client_precizie"),
                                rs.getString("client_cif"), rs.getString("client_adresa"), BigDecimal.valueOf(rs.getDouble("valoare")).add(val_stornata)};
                        }

                        results.add(row);
                    }
                }
                rs.close();
            } catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }

            // count includes rows fetched and then skipped as fully reversed, so the notice
            // appears whenever the limited query returned rowLimit rows, even if fewer are shown.
            messageLabel.setText("");
            if (!wLimit.isEmpty() && (count >= rowLimit)) {
                messageLabel.setText("* sunt afisate primele " + rowLimit + " rezultate");
            }

            return results;
        }

        /**
         * Loads the same row layout as getData, but per invoice: it runs one invoice query with
         * only the non-empty filters, then for each invoice counts and sums its value reversals,
         * sums its item reversals, and in item mode (or when item reversals exist) drops invoices
         * whose every article has no quantity left. Currency and language are matched exactly here
         * instead of with LIKE.
         */
        public ArrayList<Object[]> getDataPerInvoice() {
            ArrayList<Object[]> results = new ArrayList<>();
            String dataInceput, dataSfarsit;
            try {
                dataInceput = Common.isoDateFormat.format(dateFrom.getDate());
                dataSfarsit = Common.isoDateFormat.format(dateTo.getDate());
            } catch (Exception e) {
                dataInceput = "";
                dataSfarsit = "";
            }
            setDenumire_client(clientSearchPanel.getText());
            String whereDenumireClient, whereCifClient, whereCodClient,
                    whereSimbol, whereCodLimba, tipFactura = null, query;

            ArrayList<Object> params = new ArrayList<>();
            if (!"".equals(clientSearchPanel.getText())) {
                whereDenumireClient = " client_denumire LIKE ? ";
                params.add("%" + clientSearchPanel.getText() + "%");
            } else {
                whereDenumireClient = "1=1";
            }
            if (!"".equals(cifField.getText())) {
                whereCifClient = " client_cif LIKE ? ";
                params.add("%" + cifField.getText().toLowerCase().replace("ro", "").trim() + "%");
            } else {
                whereCifClient = " 1=1 ";
            }
            if (!"".equals(codClientField.getText())) {
                whereCodClient = " cod_client LIKE ? ";
                params.add("%" + codClientField.getText() + "%");
            } else {
                whereCodClient = " 1=1 ";
            }
            switch (tipCombo.getSelectedIndex()) {
                case 0:
                    tipFactura = "(tip_factura = 'n' OR tip_factura='a')";
                    break;
                case 1:
                    tipFactura = "tip_factura='n'";
                    break;
                case 2:
                    tipFactura = "tip_factura='a'";
                    break;
            }
            // A null currency or language adds no condition; otherwise the value is bound as an
            // exact match and appended to params in the same order as its placeholder.
            whereSimbol = getSimbol() == null
                    ? " 1=1"
                    : " moneda = ? ";
            if (getSimbol() != null) {
                params.add(getSimbol());
            }

            whereCodLimba = getCod_limba() == null
                    ? " 1=1 "
                    : "cod_limba = ? ";
            if (getCod_limba() != null) {
                params.add(getCod_limba());
            }

            query
                    = "SELECT client_denumire,serie,numar,strftime('%d/%m/%Y',data_emiterii) as data,moneda,"
                    + "valoare_TVA,valoare,valoare_totala,cota_TVA,factura_id,tip_factura,client_precizie,client_cif,client_adresa "
                    + "  FROM facturi WHERE " + whereDenumireClient + "  AND " + whereCifClient + "  AND "
                    + whereCodClient + "  AND " + tipFactura + " AND anulata = 'n' AND " + whereSimbol + " AND " + whereCodLimba
                    + "  AND data_emiterii>=date(?) AND data_emiterii<=date(?)";
            // The dates are added after the name, CIF, code, currency and language values because
            // their placeholders come after those conditions in the query text; the number value
            // is appended last for the same reason.
            params.add(dataInceput);
            params.add(dataSfarsit);

            if (serieCombo.getSelectedIndex() != 0 && serieCombo.getSelectedIndex() != -1) {
                int serie_id = ((Serie) serieCombo.getItemAt(serieCombo.getSelectedIndex())).getSerieId();
                query += " AND serie_id = " + serie_id;
            }
            if (!numarField.getText().equals("")) {
                query += " AND numar LIKE ?";
                params.add("%" + numarField.getText() + "%");
            }

            query += " ORDER BY factura_id DESC";
            try {
                ResultSet rs = DBAccess.selectRowsWithParams(query, params.toArray());
                String query_sume_stornate = "";
                while (rs.next()) {
                    BigDecimal val_stornata = BigDecimal.ZERO, tva_stornat = BigDecimal.ZERO;
                    boolean areStornoPartialDiferit = false;
                    boolean stornoPartialOriginal = false, stornoPartialPozitii = false;
                    int fid = rs.getInt("factura_id");
                    BigDecimal valf = rs.getBigDecimal("valoare");

                    query = "SELECT COUNT(*) as nr FROM stornari WHERE factura_id = " + fid + " "
                            + "and ( (select anulata from facturi where factura_id = factura_storno_id) = 'n')";
                    ResultSet rs2 = DBAccess.selectRows(query);
                    int numar_randuri;
                    rs2.next();
                    numar_randuri = rs2.getInt("nr");

                    if (numar_randuri != 0) {
                        query_sume_stornate
                                = "SELECT SUM(valoare_stornata)*-1 AS valoare_storno,"
                                + "SUM(tva_stornat)*-1 AS valoare_tva_storno FROM stornari WHERE factura_id="
                                + rs.getInt("factura_id");
                        rs2 = DBAccess.selectRows(query_sume_stornate);
                        if (rs2.next()) {
                            val_stornata = BigDecimal.valueOf(rs2.getDouble("valoare_storno"));
                            tva_stornat = BigDecimal.valueOf(rs2.getDouble("valoare_tva_storno"));
                        }
                        rs2.close();
                    }

                    // An invoice whose value reversals alone cancel its value is dropped before
                    // the item reversals are queried.
                    if (valf.compareTo(val_stornata.negate()) == 0) {
                        continue;
                    } else {
                        if (val_stornata.compareTo(BigDecimal.ZERO) != 0) {
                            stornoPartialOriginal = true;
                        }

                        query = "select sum(fa.valoare) as valoare_storno, sum(fa.tva) as valoare_tva_storno "
                                + "from facturi_articole fa "
                                + " left join facturi f on fa.factura_id = f.factura_id where fa.storno_pt_factura_id = ? and f.anulata!='y'";
                        rs2 = DBAccess.selectRowsWithParams(query, new Object[]{fid});
                        if (rs2.next()) {
                            BigDecimal val_stornata_poz = BigDecimal.valueOf(rs2.getDouble("valoare_storno")),
                                    tva_stornat_poz = BigDecimal.valueOf(rs2.getDouble("valoare_tva_storno"));

                            if (val_stornata_poz.compareTo(BigDecimal.ZERO) != 0) {
                                stornoPartialPozitii = true;
                            }

                            val_stornata = val_stornata.add(val_stornata_poz);
                            tva_stornat = tva_stornat.add(tva_stornat_poz);
                        }
                        rs2.close();

                        if (valf.compareTo(val_stornata.negate()) <= 0) {
                            continue;
                        } else {
                            // Even when the amounts do not yet cancel out, an invoice is dropped
                            // if Articol.getCantitateRamasa reports zero remaining quantity for
                            // every one of its articles.
                            if (stornoByItems || stornoPartialPozitii) {
                                boolean stornoTotal = true;
                                for (Articol articol : Articol.getArticoleFactura(fid)) {
                                    if (Articol.getCantitateRamasa(articol.getArticol_id(),
                                            articol.getPretFaraTva(), fid).compareTo(BigDecimal.ZERO) != 0) {
                                        stornoTotal = false;
                                        break;
                                    }
                                }
                                if (stornoTotal) {
                                    continue;
                                }
                            }

                            if (stornoByItems && stornoPartialOriginal) {
                                areStornoPartialDiferit = true;
                            } else if (!stornoByItems && stornoPartialPozitii) {
                                areStornoPartialDiferit = true;
                            }


                            Object[] row;
                            if (Common.getPlatitorTva() == 'y') {
                                BigDecimal tvaMaxim = BigDecimal.valueOf(rs.getDouble("valoare_TVA")).add(tva_stornat);
                                BigDecimal valMaximaStorno = BigDecimal.valueOf(rs.getDouble("valoare")).add(val_stornata);

                                row = new Object[]{rs.getString("client_denumire"), rs.getString("serie"), rs.getString("numar"), rs.getString("data"),
                                    rs.getString("tip_factura").equals("n") ? "Normala" : "Avans", BigDecimal.valueOf(rs.getDouble("valoare")),
                                    BigDecimal.valueOf(rs.getDouble("valoare_TVA")),
                                    new JDialogAdaugaStornare.StorneazaCellValue(false, BigDecimal.valueOf(rs.getDouble("valoare")).add(val_stornata),
                                            rs.getString("tip_factura").equals("n") && !stornoByItems, areStornoPartialDiferit),
                                    BigDecimal.valueOf(rs.getDouble("valoare_TVA")).add(tva_stornat),
                                    BigDecimal.valueOf(rs.getDouble("valoare_totala")).add(val_stornata.add(tva_stornat)),
                                    rs.getInt("factura_id"), rs.getInt("cota_TVA"), tvaMaxim, valMaximaStorno, rs.getInt("client_precizie"),
                                    rs.getString("client_cif"), rs.getString("client_adresa")};
                            } else {
                                row = new Object[]{rs.getString("client_denumire"), rs.getString("serie"), rs.getString("numar"), rs.getString("data"),
                                    rs.getString("tip_factura").equals("n") ? "Normala" : "Avans",
                                    BigDecimal.valueOf(rs.getDouble("valoare")), new JDialogAdaugaStornare.StorneazaCellValue(false,
                                            BigDecimal.valueOf(rs.getDouble("valoare_totala")).add(val_stornata), rs.getString("tip_factura").equals("n") && !stornoByItems, areStornoPartialDiferit),
                                    rs.getInt("factura_id"), BigDecimal.valueOf(rs.getDouble("cota_TVA")), rs.getInt("client_precizie"),
                                    rs.getString("client_cif"), rs.getString("client_adresa"), BigDecimal.valueOf(rs.getDouble("valoare")).add(val_stornata)};
                            }

                            results.add(row);
                        }
                    }
                }
                rs.close();

            } catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }
            return results;
        }

        @Override
        public Object getValueAt(int row, int col) {
            return data.get(row)[col];
        }

        /**
         * Despite the name, returns whether the row's storno box is ticked; a row without a
         * StorneazaCellValue in the storno position counts as unticked.
         */
        public boolean isRowEditable(int row) {
            if (Common.getPlatitorTva() == 'y') {
                if (!(data.get(row)[7] instanceof JDialogAdaugaStornare.StorneazaCellValue)) {
                    return false;
                }
                return ((JDialogAdaugaStornare.StorneazaCellValue) data.get(row)[7]).isChecked();
            } else {
                if (!(data.get(row)[6] instanceof JDialogAdaugaStornare.StorneazaCellValue)) {
                    return false;
                }
                return ((JDialogAdaugaStornare.StorneazaCellValue) data.get(row)[6]).isChecked();
            }
        }

        /**
         * Ticks the row's storno cell without firing a table event; the third constructor uses it
         * to preselect the requested invoice.
         */
        public void setRowEditable(int row) {
            if (Common.getPlatitorTva() == 'y') {
                if (data.get(row)[7] instanceof JDialogAdaugaStornare.StorneazaCellValue) {
                    ((JDialogAdaugaStornare.StorneazaCellValue) data.get(row)[7]).setChecked(true);
                }
            } else {
                if (data.get(row)[6] instanceof JDialogAdaugaStornare.StorneazaCellValue) {
                    ((JDialogAdaugaStornare.StorneazaCellValue) data.get(row)[6]).setChecked(true);
                }
            }
        }
    }

    public String getDenumire_client() {
        return denumireClient;
    }

    public void setDenumire_client(String denumire_client) {
        this.denumireClient = denumire_client;
    }

    /**
     * Fills the CIF and client code fields from the client or clears them for null; the client
     * name field of the search panel is not changed here.
     */
    public void setClient(Client cli) {
        this.client = cli;
        if (cli != null) {
            setDenumire_client(cli.getDenumire());
            cifField.setText(cli.getCif());
            codClientField.setText(cli.getCod_client());
        } else {
            setDenumire_client("");
            cifField.setText("");
            codClientField.setText("");
        }
    }

    public Client getClient() {
        return this.client;
    }

    /**
     * Compares the client of the ticked rows with initialClient by id; on a different client the
     * user is asked, and Da sets both newClient and clientChanged, while Nu sets only newClient.
     * The same id clears newClient. When either client is null nothing is asked and only
     * clientChanged is cleared.
     */
    private boolean confirmClientChange() {
        if (initialClient != null && getClient() != null) {
            if (initialClient.getClient_id() != getClient().getClient_id()) {
                if (Messages.showConfirm(this, "Ati ales deja sa stornati o factura pentru clientul " + initialClient.getDenumire() + ".\n"
                        + "Doriti sa renuntati la aceasta factura si sa stornati factura " + lastInvoiceMain
                        + " pentru clientul " + client.getDenumire() + " ?", "Atentie") == JOptionPane.YES_OPTION) {
                    newClient = true;
                    clientChanged = true;
                    return true;
                } else {
                    newClient = true;
                }
            } else {
                newClient = false;
            }
        }
        clientChanged = false;
        return false;
    }

    /**
     * Expects getClient() to be non-null, which the tick handler ensures before calling; it
     * returns true only when pendingClient has a different id and the user answers Da.
     */
    private boolean confirmAltClientChange() {
        if (pendingClient != null && pendingClient.getClient_id() != getClient().getClient_id()) {
            if (Messages.showConfirm(this, "Ati ales deja sa stornati o factura pentru clientul " + client.getDenumire() + ".\n"
                    + "Doriti sa renuntati la aceasta factura si sa stornati factura " + lastInvoiceAlt
                    + " pentru clientul " + pendingClient.getDenumire() + " ?", "Atentie") == JOptionPane.YES_OPTION) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean getSchimbareClientInitial() {
        return clientChanged;
    }

    public String getCif() {
        return this.cif;
    }

    public boolean isClientNou() {
        return newClient;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public String getSimbol() {
        return simbol;
    }

    public void setSimbol(String simbol) {
        this.simbol = simbol;
    }

    public String getCod_limba() {
        return codLimba;
    }

    public void setCod_limba(String cod_limba) {
        this.codLimba = cod_limba;
    }

    public int getPrecizie() {
        return precision;
    }

    public void setPrecizie(int preci) {
        this.precision = preci;
    }

    public ArrayList<Articol> getLista_articole() {
        return listaArticole;
    }

    public void setLista_articole(ArrayList<Articol> lista_articole) {
        this.listaArticole = lista_articole;
    }

    /**
     * With flag true the client comes from the given name, CIF and address; with flag false it is
     * taken from the ticked rows, calling itself once per ticked row so the last ticked row wins,
     * e.g. rows 2 and 5 ticked give the client of row 5. With no ticked row the name field and
     * client are cleared.
     */
    private void applyClientSelection(boolean flag, String den_cli, String cif_cli, String adresa) {
        if (flag) {
            clientSearchPanel.setText(den_cli);
            clientSearchPanel.getSbTextField().setSelectedItem(clientSearchPanel.getText());
            setClient(Client.findByCifOrNameInInvoices(cif_cli, den_cli, adresa));
        } else {
            int countSel = 0;
            for (int i = 0; i < resultsTable.getRowCount(); i++) {
                if (resultsModel.isRowEditable(i)) {
                    applyClientSelection(true, (String) resultsModel.getValueAt(i, 0),
                            (String) resultsModel.getValueAt(i, cifColumn),
                            (String) resultsModel.getValueAt(i, adresaColumn));
                    countSel++;
                }
            }
            if (countSel == 0) {
                clientSearchPanel.setText("");
                clientSearchPanel.getSbTextField().clearSelection();
                setClient(null);
            }
        }
    }

    /**
     * A ticked row counts as another client when its name differs, ignoring case, and either its
     * CIF differs or the dialog client's CIF is "-"; so equal names always pass and equal CIFs
     * pass unless the CIF is "-". getClient() must be non-null whenever a row is ticked.
     */
    private boolean hasMixedClients(boolean showMesaj) {
        for (int i = 0; i < resultsTable.getRowCount(); i++) {
            if (resultsModel.isRowEditable(i)) {
                String den_client = (String) resultsModel.getValueAt(i, 0);
                String cif_client = (String) resultsModel.getValueAt(i, cifColumn);
                if (!den_client.toUpperCase().equals(this.getClient().getDenumire().toUpperCase())
                        && (!cif_client.toUpperCase().equals(this.getClient().getCif().toUpperCase())
                        || getClient().getCif().equals("-"))) {
                    if (showMesaj) {
                        Messages.showWarning(this, "Nu puteti storna mai multe facturi decat daca au acelasi client.", "Atentie");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In item mode it always returns false. In value mode it returns true, after a warning, only
     * when the invoice's stored cota_TVA is -1 and the invoice was issued while the company was a
     * VAT payer; any exception is printed and treated as false.
     */
    private boolean checkSingleVatRate(boolean showMesaj, int facId) {
        try {
            if (Common.isStornoPePozitii()) {
                return false;
            }
            int id_cote = 0;
            id_cote = (int) DBAccess.queryWithHandler("select cota_TVA from facturi where factura_id=?",
                    new Object[]{facId}, new OneIntegerResultSetHandler());
            if (id_cote == -1 && Common.getEraPlatitor(Common.getDocumentConfigId(facId, 'f'))) {
                String mesajul = "<html>"
                        + "<div style=\"font-size:11px;\">"
                        + "Factura pe care doriti sa o stornati are produse cu mai multe cote TVA. Din aceasta cauza o puteti storna doar pe pozitii, nu si valoric. <br/>"
                        + "Pentru aceasta intrati in meniu la<span style=\"color:#FF7F2A; font-weight:bold;\"> Configurare -> Configurari program</span> si bifati optiunea <span style=\"color:#FF7F2A; font-weight:bold;\">Stornare pe pozitii</span>."
                        + "</div><br/>";
                Messages.showWarning(JDialogAdaugaStornare.this, mesajul, "Atentie");

                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * First applies checkSingleVatRate to the invoice being ticked, then compares the rate id of
     * every ticked row with cote_selectat; the row just ticked is already ticked and compares
     * equal to itself, so e.g. rate ids 3 and 3 pass while 3 and 5 warn and return true.
     */
    private boolean checkMultipleVatRates(int factura_id, int cote_selectat) {
        try {
            if (Common.isStornoPePozitii()) {
                return false;
            } else {
                int cant = resultsTable.getRowCount() - 1;
                int id_cote = 0;
                if (checkSingleVatRate(true, factura_id)) {
                    return true;
                } else {
                    for (int i = 0; i <= cant; i++) {

                        if (resultsModel.isRowEditable(i)) {
                            factura_id = (int) resultsTable.getModel().getValueAt(i, facturaIdColumn);
                            id_cote = (int) resultsTable.getModel().getValueAt(i, cotaColumn);
                            if (id_cote != cote_selectat) {

                                String mesajul = "<html>"
                                        + "<div style=\"font-size:11px;\">"
                                        + "Facturile pe care doriti sa le stornati au produse cu mai multe cote TVA.  <br/>"
                                        + "Din aceasta cauza ele nu pot fi stornate impreuna decat pe pozitii, nu si valoric.<br/>"
                                        + "Va recomandam sa stornati facturile separat sau sa bifati optiunea <span style=\"color:#FF7F2A; font-weight:bold;\"> Stornare pe pozitii</span> din sectiunea <br/>"
                                        + "<span style=\"color:#FF7F2A; font-weight:bold;\">Configurare -> Configurari program</span>."
                                        + "</div><br/>";
                                Messages.showWarning(JDialogAdaugaStornare.this, mesajul, "Atentie");
                                return true;
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds four stacked rows in the content grid: the search panel (client fields, dates with
     * currency, invoice filters), the Filtreaza and Iesire buttons, the selection panel with the
     * limit notice, results table and two Storneaza buttons, and the no-results panel that
     * setResultsVisible swaps with the selection panel.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        searchPanel = new JPanel();
        clientFieldsPanel = new JPanel();
        codClientLabel = new JLabel();
        cifLabel = new JLabel();
        cifField = new JTextField();
        clientLabel = new JLabel();
        codClientField = new JTextField();
        clientSearchPanel = new SBACPanel("clienti", "denumire", "client_id");
        datePanel = new JPanel();
        paNaDataLabel = new JLabel();
        dateToPanel = new JPanel();
        dateFromPanel = new JPanel();
        deLaDataLabel = new JLabel();
        monedaLabel = new JLabel();
        monedaCombo = new JComboBox<>();
        invoiceFilterPanel = new JPanel();
        seriaLabel = new JLabel();
        serieCombo = new JComboBox<>();
        tipCombo = new JComboBox<>();
        tipFacturaLabel = new JLabel();
        limbaLabel = new JLabel();
        limbaCombo = new JComboBox<>();
        numarField = new JTextField();
        numarLabel = new JLabel();
        buttonsPanel = new JPanel();
        filtreazaButton = new JButton();
        iesireButton = new JButton();
        selectionPanel = new JPanel();
        storneazaButton = new JButton();
        resultsPanel = new JPanel();
        storneazaTopButton = new JButton();
        messageLabel = new JLabel();
        noResultsPanel = new JPanelNoResults();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alegeti factura/facturile de stornat");
        getContentPane().setLayout(new GridBagLayout());

        searchPanel.setBorder(BorderFactory.createTitledBorder("Cautati facturile de stornat"));
        searchPanel.setLayout(new GridBagLayout());

        clientFieldsPanel.setLayout(new GridBagLayout());

        codClientLabel.setText("Cod client");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        clientFieldsPanel.add(codClientLabel, gridBagConstraints);

        cifLabel.setText("CIF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        clientFieldsPanel.add(cifLabel, gridBagConstraints);

        cifField.setHorizontalAlignment(JTextField.LEFT);
        cifField.setName("tfCIF");
        cifField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        clientFieldsPanel.add(cifField, gridBagConstraints);

        clientLabel.setText("Client");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        clientFieldsPanel.add(clientLabel, gridBagConstraints);

        codClientField.setHorizontalAlignment(JTextField.LEFT);
        codClientField.setName("tfCodClient");
        codClientField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        clientFieldsPanel.add(codClientField, gridBagConstraints);

        clientSearchPanel.setName("sbClient");
        clientSearchPanel.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        clientFieldsPanel.add(clientSearchPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 0.1;
        searchPanel.add(clientFieldsPanel, gridBagConstraints);

        datePanel.setLayout(new GridBagLayout());

        paNaDataLabel.setText("Pana la data");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        datePanel.add(paNaDataLabel, gridBagConstraints);

        dateToPanel.setMinimumSize(new Dimension(80, 20));
        dateToPanel.setPreferredSize(new Dimension(150, 20));
        dateToPanel.setLayout(new BoxLayout(dateToPanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        datePanel.add(dateToPanel, gridBagConstraints);

        dateFromPanel.setMinimumSize(new Dimension(80, 20));
        dateFromPanel.setPreferredSize(new Dimension(150, 20));
        dateFromPanel.setLayout(new BoxLayout(dateFromPanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        datePanel.add(dateFromPanel, gridBagConstraints);

        deLaDataLabel.setText("De la data");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        datePanel.add(deLaDataLabel, gridBagConstraints);

        monedaLabel.setText("Moneda");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        datePanel.add(monedaLabel, gridBagConstraints);

        monedaCombo.setName("cbMoneda");
        monedaCombo.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        datePanel.add(monedaCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        searchPanel.add(datePanel, gridBagConstraints);

        invoiceFilterPanel.setLayout(new GridBagLayout());

        seriaLabel.setText("Seria");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        invoiceFilterPanel.add(seriaLabel, gridBagConstraints);

        serieCombo.setName("cbSerie");
        serieCombo.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        invoiceFilterPanel.add(serieCombo, gridBagConstraints);

        // getData and getDataPerInvoice map the selected index to the invoice type, so the order
        // of these three items must stay as it is.
        tipCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Oricare", "Normala", "Avans"}));
        tipCombo.setName("cbTip");
        tipCombo.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        invoiceFilterPanel.add(tipCombo, gridBagConstraints);

        tipFacturaLabel.setText("Tip factura");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        invoiceFilterPanel.add(tipFacturaLabel, gridBagConstraints);

        limbaLabel.setText("Limba");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        invoiceFilterPanel.add(limbaLabel, gridBagConstraints);

        limbaCombo.setName("cbLimba");
        limbaCombo.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        invoiceFilterPanel.add(limbaCombo, gridBagConstraints);

        numarField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        numarField.setName("tfNumar");
        numarField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        invoiceFilterPanel.add(numarField, gridBagConstraints);

        numarLabel.setText("Numar");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        invoiceFilterPanel.add(numarLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        searchPanel.add(invoiceFilterPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(searchPanel, gridBagConstraints);

        buttonsPanel.setLayout(new GridBagLayout());

        filtreazaButton.setText("Filtreaza");
        filtreazaButton.setName("bFiltreaza");
        Common.setupSearchButton(filtreazaButton);
        filtreazaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFilterClick(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        buttonsPanel.add(filtreazaButton, gridBagConstraints);

        iesireButton.setText("Iesire");
        iesireButton.setName("bIesire");
        // Button icons are loaded from paths relative to the working directory the program was
        // started in.
        iesireButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        iesireButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExitClick(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        buttonsPanel.add(iesireButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        getContentPane().add(buttonsPanel, gridBagConstraints);

        selectionPanel.setBorder(BorderFactory.createTitledBorder("Selectati facturile de stornat"));
        selectionPanel.setLayout(new GridBagLayout());

        storneazaButton.setText("Storneaza");
        storneazaButton.setName("bStorneaza");
        storneazaButton.setIcon(new ImageIcon("./images/buttons/document-invoice-storno.png"));
        storneazaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onStornoClick(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        selectionPanel.add(storneazaButton, gridBagConstraints);

        resultsPanel.setLayout(new BoxLayout(resultsPanel, BoxLayout.Y_AXIS));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        selectionPanel.add(resultsPanel, gridBagConstraints);

        storneazaTopButton.setText("Storneaza");
        storneazaTopButton.setName("bStorneaza2");
        storneazaTopButton.setIcon(new ImageIcon("./images/buttons/document-invoice-storno.png"));
        storneazaTopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onStornoAltClick(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 15);
        selectionPanel.add(storneazaTopButton, gridBagConstraints);

        messageLabel.setForeground(new Color(255, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 15, 5, 5);
        selectionPanel.add(messageLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(selectionPanel, gridBagConstraints);

        noResultsPanel.setLabel("Nu exista nicio factura care sa corespunda criteriilor de cautare!");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(noResultsPanel, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void onStornoClick(ActionEvent evt) {//GEN-FIRST:event_onStornoClick
        confirmStorno();
    }//GEN-LAST:event_onStornoClick

    private void onExitClick(ActionEvent evt) {//GEN-FIRST:event_onExitClick
        // Leaves returnIds and listaArticole as they were, so nothing from this dialog is reversed
        // when it is closed this way.
        confirmed = false;
        dispose();
    }//GEN-LAST:event_onExitClick

    private void onFilterClick(ActionEvent evt) {//GEN-FIRST:event_onFilterClick

        // Stopping the editor first commits or rejects a typed amount before the rows are
        // replaced; reloaded rows come with new unticked StorneazaCellValue objects, so earlier
        // ticks are not kept.
        if (resultsTable.getCellEditor() != null) {
            resultsTable.getCellEditor().stopCellEditing();
        }

        // The currency and language must be copied from the combos before the reload because
        // getData filters on simbol and codLimba, not on the combos directly.
        setSimbol(((Moneda) monedaCombo.getItemAt(monedaCombo.getSelectedIndex())).getSimbol());
        setCod_limba(((Limba) limbaCombo.getItemAt(limbaCombo.getSelectedIndex())).getCodLimba());

        resultsModel = (FacturiAvansTableModel) resultsTable.getModel();
        resultsModel.loadData();
        resultsModel.fireTableDataChanged();

        try {
            storneazaTopButton.setVisible(resultsModel.getRowCount() >= 25);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResultsVisible(resultsTable.getRowCount() > 0);
        SwingUtilities.invokeLater(resultsTable);
    }//GEN-LAST:event_onFilterClick

    /**
     * An id from the autosuggest list means a chosen client: its CIF and code are read from
     * clienti and focus moves past the code field. An empty name clears the client; any other
     * typed name is resolved through the invoices by CIF and name.
     */
    private void onClientFocusLost(FocusEvent evt) {//GEN-FIRST:event_onClientFocusLost
        clientSearchPanel.getSbTextField().setSelectedItem(clientSearchPanel.getText());

        String id = clientSearchPanel.getIdOfSelectedItem();
        if (!id.equals("")) {
            String sql
                    = "SELECT * FROM clienti WHERE client_id = ?";
            try {
                ResultSet rs = DBAccess.selectRowsWithParams(sql, new Object[]{id});
                if (rs.next()) {
                    cifField.setText(rs.getString("cif"));
                    codClientField.setText(rs.getString("cod_client"));
                    setDenumire_client(clientSearchPanel.getText());
                    setClient(Client.findById(id));
                }
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            codClientField.requestFocus();
            codClientField.transferFocus();
        } else if (clientSearchPanel.getText().equals("")) {
            setClient(null);
        } else {
            setClient(Client.findByCifOrNameInInvoices(cifField.getText(), clientSearchPanel.getText(), null));
        }
    }//GEN-LAST:event_onClientFocusLost

    private void onStornoAltClick(ActionEvent evt) {//GEN-FIRST:event_onStornoAltClick
        onStornoClick(evt);
    }//GEN-LAST:event_onStornoAltClick

    /**
     * The value held in the storno column: the tick, the amount to reverse (starting at the
     * remaining amount), whether that amount may be edited, and whether the invoice was already
     * partly reversed by the other mode.
     */
    public class StorneazaCellValue {

        private boolean checked;
        private BigDecimal value;
        private boolean editable;
        private boolean stornoPartialDiferit;

        public StorneazaCellValue(boolean checked, BigDecimal value, boolean editable, boolean stornoPartialDiferit) {
            setChecked(checked);
            setValue(value);
            setEditable(editable);
            setStornoPartialDiferit(stornoPartialDiferit);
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

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public boolean isStornoPartialDiferit() {
            return stornoPartialDiferit;
        }

        public void setStornoPartialDiferit(boolean stornoPartialDiferit) {
            this.stornoPartialDiferit = stornoPartialDiferit;
        }
    }

    /**
     * Serves as both renderer and editor of the storno column; the shared cellValue is replaced on
     * every getTable...Component call, and rowIndex and columnIndex are fixed at construction to
     * the cell it was created for.
     */
    public class CheckBoxTextFieldCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        int rowIndex, columnIndex;
        JTable table;

        public CheckBoxTextFieldCell(int row, int column) {
            checkBox = new JCheckBox();
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String ciful = "";
                    try {
                        // The tick state is flipped on cellValue rather than read from the box;
                        // the checks below then undo it with setChecked(false) and an unselected
                        // box when a check refuses the tick.
                        cellValue.setChecked(!cellValue.isChecked());
                        if (cellValue.isChecked()) {
                            valueField.setEnabled(true);
                        } else {
                            valueField.setEnabled(false);
                        }

                        // The ticked row is taken from the table selection here, while the finally
                        // block below uses rowIndex.
                        int row = resultsTable.getSelectedRow();
                        resultsModel.fireTableRowsUpdated(row, row);
                        if (cellValue.isChecked()) {
                            int fid;
                            if (Common.getPlatitorTva() == 'y') {
                                fid = (int) resultsModel.getValueAt(row, 10);
                            } else {
                                fid = (int) resultsModel.getValueAt(row, 7);
                            }
                            ciful = (String) resultsModel.getValueAt(row, cifColumn);
                            String adresa = (String) resultsModel.getValueAt(row, adresaColumn);

                            int r = 0;
                            try {
                                // Counts non-cancelled payments linked to the invoice; a failed
                                // query leaves r at 0, so the payment warning is skipped rather
                                // than blocking the tick.
                                r = (int) DBAccess.queryWithHandler(
                                        "SELECT count(*)"
                                        + " FROM incasari_facturi AS inc_f"
                                        + " INNER JOIN incasari AS inc ON(inc_f.incasare_id = inc.incasare_id)"
                                        + " WHERE inc_f.factura_id = ?"
                                        + " AND inc.anulata = ?",
                                        new Object[]{fid, 'n'},
                                        new OneIntegerResultSetHandler());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (r > 0) {
                                Object[] options = {"Da", "Nu", "Detalii document"};

                                int result = Messages.showOptions(JDialogAdaugaStornare.this,
                                        "Atentie! Exista incasari efectuate pentru aceasta factura.\n"
                                        + "Sunteti sigur ca doriti sa stornati aceasta factura?",
                                        "Stornare factura", options, "Detalii document");

                                // Da keeps the tick and leaves the handler at this point; Nu and a
                                // closed dialog untick; Detalii document opens the client sheet
                                // report for this invoice and then continues with the checks
                                // below, except in edition "1" where only an error is shown and
                                // the tick stays.
                                if (result == 0) {
                                    return;
                                } else if (result == 1) {
                                    cellValue.setChecked(false);
                                    checkBox.setSelected(false);
                                    return;
                                } else if (result == 2) {
                                    if (Common.getVersiune().equals("1")) {
                                        Messages.showError(JDialogAdaugaStornare.this, "Aceasta facilitate este valabila doar pentru Profesional Plus.", "Atentie!");
                                        return;
                                    }
                                    (new JDialogRaportFisaClient(null, true, Factura.getFactura(fid))).setVisible(true);
                                } else {
                                    cellValue.setChecked(false);
                                    checkBox.setSelected(false);
                                    return;
                                }
                            }

                            try {
                                // In stock mode an invoice made from a delivery note needs
                                // confirmation because reversing it puts the delivered goods back
                                // into stock; any answer but Da unticks.
                                if (AvizFacturat.getByFactura(fid) != null && !AvizFacturat.getByFactura(fid).isEmpty() && Common.isStocMode()) {
                                    if (Messages.showConfirm(JDialogAdaugaStornare.this,
                                            "Ati ales sa stornati o factura creata pe baza unui aviz.\n"
                                            + "Daca stornati aceasta factura marfa iesita cu avizul respectiv va reintra in gestiune!\n"
                                            + "Doriti sa continuati?",
                                            "Atentie") != JOptionPane.YES_OPTION) {
                                        cellValue.setChecked(false);
                                        checkBox.setSelected(false);
                                        return;
                                    }
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }

                            // The VAT rate check applies to payers only, since only their rows
                            // carry a rate id at cotaColumn.
                            if (Common.getPlatitorTva() == 'y') {
                                int id_cote = (int) resultsTable.getModel().getValueAt(row, cotaColumn);

                                if (checkMultipleVatRates(fid, id_cote)) {
                                    cellValue.setChecked(false);
                                    checkBox.setSelected(false);
                                    return;
                                }
                            }

                            if (getClient() != null) {

                                // With mixed clients the user may switch: on Da every row whose
                                // CIF and name match the current client is unticked, the new row's
                                // client is applied and becomes lastInvoiceMain; on Nu the new
                                // tick is undone. cellValue is saved and restored around the loop
                                // because the loop borrows it.
                                if (hasMixedClients(false)) {
                                    pendingClient = Client.findByCifOrNameInInvoices(ciful, (String) resultsTable.getModel().getValueAt(row, 0), adresa);
                                    lastInvoiceAlt = (String) resultsModel.getValueAt(row, 1) + resultsModel.getValueAt(row, 2);
                                    if (confirmAltClientChange()) {
                                        JDialogAdaugaStornare.StorneazaCellValue _icv = cellValue;
                                        for (int i = 0; i < resultsTable.getRowCount(); i++) {
                                            if (client.getCif().equals(resultsModel.getValueAt(i, cifColumn)) && client.getDenumire().equals(resultsTable.getModel().getValueAt(i, 0))) {
                                                cellValue = (JDialogAdaugaStornare.StorneazaCellValue) resultsModel.getValueAt(i, stornoColumn);
                                                cellValue.setChecked(false);
                                                resultsModel.fireTableRowsUpdated(i, i);
                                            }
                                        }
                                        cellValue = _icv;
                                        applyClientSelection(cellValue.isChecked(), (String) resultsTable.getModel().getValueAt(row, 0), ciful, adresa);
                                        lastInvoiceMain = (String) resultsModel.getValueAt(row, 1) + resultsModel.getValueAt(row, 2);
                                    } else {
                                        cellValue.setChecked(false);
                                        checkBox.setSelected(false);
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                applyClientSelection(cellValue.isChecked(), (String) resultsTable.getModel().getValueAt(row, 0), (String) resultsModel.getValueAt(row, cifColumn), (String) resultsModel.getValueAt(row, adresaColumn));
                                lastInvoiceMain = (String) resultsModel.getValueAt(row, 1) + resultsModel.getValueAt(row, 2);
                            }
                        } else {
                            valueField.setEnabled(false);
                        }
                    } finally {
                        // Runs after every path, including the early returns above: the client is
                        // reapplied from this cell's row, or rebuilt from the remaining ticked
                        // rows when it is now unticked, and selection and focus are restored later
                        // on the event queue.
                        ciful = (String) resultsModel.getValueAt(rowIndex, cifColumn);
                        String adresa = (String) resultsModel.getValueAt(rowIndex, adresaColumn);
                        applyClientSelection(cellValue.isChecked(), (String) resultsTable.getModel().getValueAt(rowIndex, 0), ciful, adresa);
                        lastInvoiceMain = (String) resultsModel.getValueAt(rowIndex, 1) + resultsModel.getValueAt(rowIndex, 2);
                        resultsModel.fireTableRowsUpdated(rowIndex, rowIndex);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                table.setColumnSelectionInterval(columnIndex, columnIndex);
                                table.setRowSelectionInterval(rowIndex, rowIndex);
                                // A ticked box moves focus into the amount field; an unticked one
                                // ends editing so the row repaints with the field disabled.
                                if (checkBox.isSelected()) {
                                    valueField.requestFocus();
                                    valueField.moveCaretPosition(0);
                                } else {
                                    valueField.setEnabled(false);
                                    resultsTable.getCellEditor().stopCellEditing();
                                    resultsModel.fireTableRowsUpdated(rowIndex, rowIndex);
                                }
                            }
                        });
                    }
                }
            });

            valueField = new JTextField();
            valueField.setPreferredSize(new Dimension(80, 20));
            valueField.setMaximumSize(new Dimension(120, 20));
            valueField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    // textChanged is set only by insertions made while the box is ticked, so
                    // getCellEditorValue recomputes the VAT only after the user typed into the
                    // amount; deletions alone do not set it.
                    if (e.getType().equals(DocumentEvent.EventType.INSERT) && cellValue.isChecked()) {
                        textChanged = true;
                    }
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    // NU FACE NIMIC;
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    // NU FACE NIMIC;
                }
            });

            editorPanel = new JPanel();
            editorPanel.setLayout(new BoxLayout(editorPanel, BoxLayout.LINE_AXIS));
            editorPanel.add(checkBox);
            editorPanel.add(valueField);

            cellValue = null;

            rowIndex = row;
            columnIndex = column;

            checkBox.setName("jcbBifa");
            valueField.setName("jtfVal");
        }

        boolean textChanged = false;
        JCheckBox checkBox;
        JTextField valueField;
        JPanel editorPanel;
        JDialogAdaugaStornare.StorneazaCellValue cellValue;

        /**
         * Returns at once until getTableCellEditorComponent has recorded the table. It acts only
         * for the payer storno column on a ticked normal invoice in value mode. A negative rate
         * percent clears the VAT cell when the amount differs from the maximum, so confirmStorno
         * then requires a typed VAT. Otherwise VAT = percent x amount / 100, rounded to precision
         * and capped at entry 12, and the total goes to column 9.
         */
        public void updateVatValue() {

            if (table == null) {
                return;
            }

            JDialogAdaugaStornare.FacturiAvansTableModel fat = (JDialogAdaugaStornare.FacturiAvansTableModel) table.getModel();

            if (columnIndex == 7 && Common.getPlatitorTva() == 'y') {
                int tva_id = (int) table.getModel().getValueAt(rowIndex, 11);
                BigDecimal cota_tva = Common.getProcentCota(tva_id);

                if (fat.isRowEditable(rowIndex) && !stornoByItems
                        && !((String) resultsTable.getModel().getValueAt(rowIndex, 4)).equals("Avans")) {
                    if (cota_tva.compareTo(BigDecimal.ZERO) < 0) {
                        BigDecimal oldValue = (BigDecimal) fat.getValueAt(rowIndex, 13);
                        if (oldValue.compareTo(((JDialogAdaugaStornare.StorneazaCellValue) fat.getValueAt(rowIndex, 7)).getValue()) != 0) {
                            fat.setValueAt("", rowIndex, 8);
                        }
                    } else {
                        BigDecimal val_tva = ((JDialogAdaugaStornare.StorneazaCellValue) fat.getValueAt(rowIndex, 7)).getValue();
                        // Example: amount 250.00 at 19 percent gives 47.50; with a VAT maximum of
                        // 40.00 the cap yields 40.00 and the total 290.00.
                        val_tva = cota_tva.multiply(val_tva).movePointLeft(2);
                        val_tva = val_tva.setScale(precision, RoundingMode.HALF_UP);
                        BigDecimal val_max_tva = (BigDecimal) fat.getValueAt(rowIndex, 12);
                        if (val_tva.compareTo(val_max_tva) > 0) {
                            val_tva = val_max_tva;
                        }
                        fat.setValueAt(val_tva, rowIndex, 8);

                        BigDecimal val_totala = ((BigDecimal) fat.getValueAt(rowIndex, 8)).add(((JDialogAdaugaStornare.StorneazaCellValue) fat.getValueAt(rowIndex, 7)).getValue());
                        fat.setValueAt(val_totala, rowIndex, 9);
                    }
                    fat.fireTableRowsUpdated(rowIndex, rowIndex);
                }
            }
        }

        /**
         * An unticked cell is returned unchanged. A ticked one must parse as a plain BigDecimal,
         * be greater than 0 and not exceed the value still reversible (entry 13 for VAT payers,
         * entry 12 otherwise). Every rejection shows a
         * warning and sets editError, which confirmStorno checks after stopping the editor.
         */
        public Object getCellEditorValue() {
            if (!checkBox.isSelected()) {
                return cellValue;
            }

            BigDecimal storneaza;
            try {
                storneaza = new BigDecimal(valueField.getText());
            } catch (NumberFormatException ex) {
                Messages.showWarning(JDialogAdaugaStornare.this, "Nu ati introdus o valoare valida!", "Atentie");
                editError = true;
                return cellValue;
            }
            if (storneaza.compareTo(BigDecimal.ZERO) <= 0) {
                Messages.showWarning(JDialogAdaugaStornare.this, "Valoarea introdusa trebuie sa fie mai mare ca 0!", "Atentie");
                editError = true;
                return cellValue;
            }
            if (storneaza.compareTo((BigDecimal) resultsModel.getValueAt(rowIndex, Common.getPlatitorTva() == 'y' ? 13 : 12)) > 0) {
                Messages.showWarning(JDialogAdaugaStornare.this, "Valoarea introdusa depaseste valoarea\n maxima ce poate fi stornata !", "Atentie");
                editError = true;
                return cellValue;
            }
            // This check runs only after the amount passed the value checks, and it also unticks
            // the row, so the invoice cannot be reversed in the current mode.
            if (cellValue.isStornoPartialDiferit()) {
                Messages.showWarning(JDialogAdaugaStornare.this, "Aceasta factura a fost stornata partial prin alta metoda.\n"
                        + "Pentru a putea storna aceasta factura va trebui sa schimbati modul de stornare sau sa stergeti stornarea respectiva.", "Atentie");
                editError = true;
                cellValue.setChecked(false);
                return cellValue;
            }
            editError = false;
            cellValue.setValue(storneaza);
            valueField.requestFocus();
            // The VAT is recomputed only after typing; an unchanged default amount keeps the VAT
            // cell set at load time.
            if (textChanged) {
                updateVatValue();
            }
            return cellValue;
        }

        /**
         * Records the table that updateVatValue needs and loads the box and amount field from the
         * cell; the amount field is enabled only when ticked and editable only when the value's
         * editable flag allows it.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            cellValue = (JDialogAdaugaStornare.StorneazaCellValue) value;
            this.table = table;
            checkBox.setSelected(cellValue.isChecked());
            valueField.setText(cellValue.getValue().toString());
            valueField.setEnabled(cellValue.isChecked());
            valueField.setEditable(cellValue.isEditable());

            checkBox.setBackground(table.getSelectionBackground());
            editorPanel.setBackground(table.getSelectionBackground());
            return editorPanel;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            cellValue = (JDialogAdaugaStornare.StorneazaCellValue) value;
            checkBox.setSelected(cellValue.isChecked());
            valueField.setText(cellValue.getValue().toString());
            valueField.setEnabled(cellValue.isChecked());
            valueField.setEditable(cellValue.isEditable());

            if (isSelected) {
                checkBox.setBackground(table.getSelectionBackground());
                editorPanel.setBackground(table.getSelectionBackground());
            } else {
                // Unselected rows use the look-and-feel's alternating row colours when both keys
                // hold colours, even rows taking the even colour; otherwise the table background
                // is used.
                if (((UIManager.get("Table.evenRowColor") instanceof Color)) && ((UIManager.get("Table.oddRowColor") instanceof Color))) {
                    Color rc = (row % 2 == 0) ? ((Color) UIManager.get("Table.evenRowColor")) : ((Color) UIManager.get("Table.oddRowColor"));
                    checkBox.setBackground(rc);
                    editorPanel.setBackground(rc);
                } else {
                    checkBox.setBackground(table.getBackground());
                    editorPanel.setBackground(table.getBackground());
                }
            }

            return editorPanel;
        }
    }

    /**
     * Text editor for amount cells: a BigDecimal value is shown through Common.moneyFormat and the
     * caret moves to the start on focus; any other value shows an empty field. The result is the
     * text parsed as BigDecimal, or the value it started with when the text does not parse.
     */
    class SBDefaultCellEditor extends DefaultCellEditor {

        BigDecimal originalValue;
        JTextField textField;
        int editRow, editColumn;
        JTable editTable;

        SBDefaultCellEditor(JTextField textField) {
            super(textField);
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
            final JTextField tf = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            editTable = table;
            editRow = row;
            editColumn = column;
            textField = tf;
            if (!(value instanceof BigDecimal)) {
                tf.setText("");
                return tf;
            }
            originalValue = (BigDecimal) value;
            tf.setText(Common.moneyFormat.format(value));
            tf.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    tf.getCaret().setVisible(true);
                    tf.moveCaretPosition(0);
                }

                @Override
                public void focusLost(FocusEvent e) {
                }
            });
            return tf;
        }

        @Override
        public Object getCellEditorValue() {
            try {
                return new BigDecimal(textField.getText());
            } catch (NumberFormatException ex) {
            }
            return originalValue;
        }
    }

    /**
     * Gives ticked rows text-field colours so the VAT cell looks like an input.
     */
    public class ColoredCellLabel extends CellLabel {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c) {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            if (resultsModel.isRowEditable(r)) {
                cl.setBackground((Color) UIManager.get("TextField.Background"));
                cl.setForeground((Color) UIManager.get("TextField.Foreground"));
            }
            return cl;
        }
    }

    public void setResultsVisible(boolean areResults) {
        if (areResults) {
            selectionPanel.setVisible(true);
            noResultsPanel.setVisible(false);
        } else {
            selectionPanel.setVisible(false);
            noResultsPanel.setVisible(true);
        }
    }

    public boolean isStornoTotal() {
        return stornoTotal;
    }

    public ArrayList<Integer> getReturnIds() {
        return returnIds;
    }

    public BigDecimal getValoareCashIncasariAvans() {
        return cashAdvanceTotal;
    }

    public Date getDataIncasariiAvans() {
        return earliestAdvanceDate;
    }

    /**
     * Reads the reversed-VAT cell, which holds a BigDecimal or, after updateVatValue clears it, an
     * empty string; e.g. "" gives null and " 12.5 " gives 12.5. Null, blank or unparseable text
     * all give null, which confirmStorno reports as missing VAT.
     */
    private BigDecimal toVatValue(Object cell) {
        if (cell instanceof BigDecimal) {
            return (BigDecimal) cell;
        }
        try {
            return (cell == null || cell.toString().trim().isEmpty()) ? null : new BigDecimal(cell.toString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Stops the editor first so a typed amount is validated, then clears all results and checks,
     * in order: one document only in stock mode, one client, client change. Each ticked row then
     * yields lines in listaArticole and its id in returnIds. Any early return leaves the dialog
     * open with the results gathered so far; only a full pass sets confirmed and disposes.
     */
    public void confirmStorno() {
        editError = false;
        if (resultsTable.getCellEditor() != null) {
            resultsTable.getCellEditor().stopCellEditing();
        }
        if (editError) {
            return;
        }
        returnIds.clear();
        listaArticole.clear();
        cashAdvanceTotal = BigDecimal.ZERO;
        earliestAdvanceDate = null;
        if (Common.isStocMode()) {
            int countSel = 0;
            for (int i = 0; i < resultsTable.getRowCount(); i++) {
                if (resultsModel.isRowEditable(i)) {
                    countSel++;
                }
            }
            if (countSel > 1) {
                Messages.showError(JDialogAdaugaStornare.this, "Trebuie sa selectati doar un document!", "Eroare");
                return;
            }
        }
        if (hasMixedClients(true)) {
            return;
        }
        // Its answer only sets clientChanged and newClient for the caller; the reversal continues
        // with the ticked rows either way.
        confirmClientChange();

        for (int i = 0; i < resultsTable.getRowCount(); i++) {
            if (Common.getPlatitorTva() == 'y') {
                if (resultsModel.isRowEditable(i)) {
                    setSimbol(((Moneda) monedaCombo.getItemAt(monedaCombo.getSelectedIndex())).getSimbol());
                    setCod_limba(((Limba) limbaCombo.getItemAt(limbaCombo.getSelectedIndex())).getCodLimba());
                    String serie = (String) resultsTable.getModel().getValueAt(i, 1);
                    String numar = (String) resultsTable.getModel().getValueAt(i, 2);
                    String data = (String) resultsTable.getModel().getValueAt(i, 3);
                    BigDecimal valoare = (BigDecimal) resultsTable.getModel().getValueAt(i, 5);
                    BigDecimal valoare_stornata = ((StorneazaCellValue) resultsTable.getModel().getValueAt(i, 7)).getValue();
                    // The VAT cell may hold an empty string when updateVatValue cleared it for a
                    // rate with a negative percent; toVatValue turns that into null and the row is
                    // refused below.
                    BigDecimal valoare_tva_stornat = toVatValue(resultsTable.getModel().getValueAt(i, 8));

                    int tva_id = (int) resultsTable.getModel().getValueAt(i, 11);
                    BigDecimal cota_tva = Common.getProcentCota(tva_id);
                    // Entry 14 is the invoice's client precision, and all rounding for this row's
                    // lines uses it.
                    setPrecizie((int) resultsTable.getModel().getValueAt(i, 14));
                    if (valoare_tva_stornat == null) {
                        Messages.showError(JDialogAdaugaStornare.this, "Deoarece factura pe care doriti sa o stornati a fost emisa cu mai multe cote TREBUIE "
                                + "sa completati Dvs. valoarea TVA-ului stornat!\n"
                                + "(pentru stornari partiale ale facturilor cu mai multe cote TVA va recomandam sa NU folositi stornarea pe sume"
                                + " ci stornarea pe pozitii)", "Eroare");
                        return;
                    }

                    BigDecimal valoare_tva_stornat_maxim = (BigDecimal) resultsTable.getModel().getValueAt(i, 12);
                    // The VAT cap is enforced here only for rates with a negative percent; for
                    // other rates updateVatValue already caps the computed VAT at the maximum.
                    if ((valoare_tva_stornat_maxim.compareTo(valoare_tva_stornat) < 0) && (cota_tva.compareTo(BigDecimal.ZERO) < 0)) {
                        Messages.showError(JDialogAdaugaStornare.this, "Nu puteti storna mai mult TVA decat a fost facturat.", "Eroare");
                        return;
                    }

                    Integer factura_id = (Integer) resultsTable.getModel().getValueAt(i, 10);
                    // The id is recorded before the payer-at-issue check, so a refusal below
                    // leaves this id in returnIds.
                    returnIds.add(factura_id);
                    String tipFactura = (String) resultsTable.getModel().getValueAt(i, 4);

                    if (!Common.getEraPlatitor(Common.getDocumentConfigId(factura_id, 'f'))) {
                        Messages.showError(JDialogAdaugaStornare.this, "Nu puteti storna o factura emisa ca neplatitor de TVA.", "Eroare");
                        return;
                    }
                    // Item mode: every item line of the invoice is copied as a negated storno line
                    // tied to the original invoice and item line, its quantity reduced by what
                    // earlier reversals took. stornoTotal starts true and becomes false as soon as
                    // any article had earlier reversals.
                    if (stornoByItems && !"Avans".equals(tipFactura)) {
                        String query = "select * from facturi_articole where factura_id=?";
                        ArrayList<Articol> articole = Articol.queryArticole(query, new Object[]{factura_id});
                        stornoTotal = true;
                        ArrayList<Articol> removedArticles = new ArrayList<>();
                        for (Articol articolItem : articole) {
                            BigDecimal val = BigDecimal.ZERO;
                            BigDecimal val_tva = BigDecimal.ZERO;
                            articolItem.setFacturaStornataId(factura_id);
                            articolItem.setFacturaArticolStornatId(articolItem.getFaId());
                            // Lines stored with calc mode 0 get a mode detected from their amounts
                            // before the switch below uses it.
                            if (articolItem.getCalcMode() == 0) {
                                articolItem.setCalcMode(Articol.detectCuTvaMode(articolItem, precision, cota_tva));
                            }
                            articolItem.setValoare(articolItem.getValoare().negate());
                            BigDecimal valTvaFact = articolItem.getValoareTva();
                            articolItem.setValoareTva(articolItem.getValoareTva().negate());
                            articolItem.setTip_pozitie("storno_articol");
                            articolItem.setCantitate(articolItem.getCantitate().negate());
                            articolItem.setStorno_pt_factura_id(factura_id);
                            articolItem.setFactura_id(0);
                            articolItem.setCod_limba(codLimba);
                            // Storno lines carry negated quantities, so e.g. an original 10
                            // becomes -10 here; with -4 already reversed the new line gets -10 -
                            // (-4) = -6.
                            BigDecimal cantStornata = Articol.sumCantitateStornata(articolItem.getArticol_id(), articolItem.getPretFaraTva(), articolItem.getStorno_pt_factura_id());
                            if (cantStornata.compareTo(BigDecimal.ZERO) != 0) {
                                stornoTotal = false;
                            }
                            cota_tva = Common.getProcentCota(articolItem.getTva_id());

                            val = articolItem.getCantitate().multiply(articolItem.getPretFaraTva());
                            val = val.setScale(precision, RoundingMode.HALF_UP);
                            if (articolItem.getCalcMode() != 1) {
                                val_tva = val.multiply(cota_tva).divide(BigDecimal.valueOf(100), new MathContext(20, RoundingMode.HALF_UP));
                                val_tva = val_tva.setScale(precision, RoundingMode.HALF_UP);
                            } else {
                                val_tva = articolItem.getValoareTva().divide(articolItem.getCantitate(), MathContext.DECIMAL64);
                                val_tva = val_tva.setScale(precision, RoundingMode.HALF_UP);
                            }
                            // An article whose earlier reversals already equal its quantity is
                            // left out and remembered, so discount lines can drop their references
                            // to it below.
                            if (cantStornata.compareTo(articolItem.getCantitate()) == 0) {
                                stornoTotal = false;
                                removedArticles.add(articolItem);
                                continue;
                            }
                            BigDecimal oldCant = articolItem.getCantitate();
                            articolItem.setCantitate(articolItem.getCantitate().subtract(cantStornata));
                            // Mode 1 prorates the stored VAT, e.g. -19.00 over -10 gives -1.90 per
                            // unit, times -6 is -11.40. Mode 3 starts from the price with VAT: -6
                            // x 11.90 = -71.40, VAT -71.40 x 19 / 119 = -11.40, value -60.00.
                            // Other modes apply the percent to quantity x net price.
                            switch (articolItem.getCalcMode()) {
                                case 1:
                                    val = articolItem.getCantitate().multiply(articolItem.getPretFaraTva());
                                    val = val.setScale(precision, RoundingMode.HALF_UP);
                                    val_tva = articolItem.getValoareTva().divide(oldCant, MathContext.DECIMAL64).multiply(articolItem.getCantitate(), MathContext.DECIMAL64);
                                    val_tva = val_tva.setScale(precision, RoundingMode.HALF_UP);
                                    break;
                                case 3:
                                    BigDecimal val_tot_emp = articolItem.getCantitate().multiply(articolItem.getPretCuTva());
                                    val_tot_emp = val_tot_emp.setScale(precision, RoundingMode.HALF_UP);
                                    val_tva = val_tot_emp.multiply(cota_tva).divide(BigDecimal.valueOf(100).add(cota_tva), new MathContext(20, RoundingMode.HALF_UP));
                                    val_tva = val_tva.setScale(precision, RoundingMode.HALF_UP);
                                    val = val_tot_emp.subtract(val_tva);
                                    val = val.setScale(precision, RoundingMode.HALF_UP);
                                    break;
                                default:
                                    val = articolItem.getCantitate().multiply(articolItem.getPretFaraTva());
                                    val = val.setScale(precision, RoundingMode.HALF_UP);
                                    val_tva = val.multiply(cota_tva).divide(BigDecimal.valueOf(100), new MathContext(20, RoundingMode.HALF_UP));
                                    val_tva = val_tva.setScale(precision, RoundingMode.HALF_UP);
                                    break;
                            }
                            BigDecimal val_tva_stornat = Articol.sumTvaStornat(articolItem.getArticol_id(), articolItem.getPretFaraTva(), articolItem.getStorno_pt_factura_id());
                            // Compares this reversal plus earlier reversed VAT with the invoiced
                            // VAT; e.g. new -11.40 and earlier -7.60 against invoiced 19.00 give
                            // 19.00 - 19.00 = 0 and no warning. Only a positive difference is
                            // reported.
                            BigDecimal difTva = val_tva.add(val_tva_stornat).negate().subtract(valTvaFact);
                            // Articles with no earlier reversal keep their own negated value and
                            // VAT; only partly reversed ones get the recomputed amounts.
                            if (cantStornata.compareTo(BigDecimal.ZERO) != 0) {
                                articolItem.setValoare(val);
                                articolItem.setValoareTva(val_tva);
                                if (difTva.compareTo(new BigDecimal("0.0")) > 0) {
                                    Messages.showWarning(JDialogAdaugaStornare.this, "Exista o diferenta de " + difTva + " intre totalul tva de pe stornari si totalul tva de pe factura emisa pentru produsul " + articolItem.getDenumire() + "!", "Atentie");
                                }
                            }
                            // Only articles already skipped earlier in the loop are removed from a
                            // discount's list, so the order of the item lines matters here.
                            if (articolItem.isDiscount()) {
                                for (Articol remArticol : removedArticles) {
                                    for (Articol articolCurent : articolItem.getArticoleDiscount()) {
                                        if (articolCurent.getFaId() == remArticol.getFaId()) {
                                            articolItem.getArticoleDiscount().remove(articolCurent);
                                            break;
                                        }
                                    }
                                }
                            }
                            listaArticole.add(articolItem);
                        }
                    } else {
                        // Value mode: val_stornata receives the amount already reversed through
                        // stornari for this invoice, used below to tell a full reversal from a
                        // partial one.
                        String query = "SELECT COUNT(*) as nr FROM stornari WHERE factura_id = " + factura_id;
                        ResultSet rs2;
                        int numar_randuri;
                        BigDecimal val_stornata = BigDecimal.ZERO;

                        try {
                            rs2 = DBAccess.selectRows(query);
                            numar_randuri = 0;
                            if (rs2.next()) {
                                numar_randuri = rs2.getInt("nr");
                            }
                            rs2.close();
                            if (numar_randuri != 0) {
                                String query_sume_stornate
                                        = "SELECT SUM(valoare_stornata)*-1 AS valoare_storno,"
                                        + "SUM(tva_stornat)*-1 AS valoare_tva_storno FROM stornari WHERE factura_id="
                                        + factura_id;
                                rs2 = DBAccess.selectRows(query_sume_stornate);
                                if (rs2.next()) {
                                    val_stornata = BigDecimal.valueOf(rs2.getDouble("valoare_storno"));
                                }
                                rs2.close();
                            }
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }

                        String denumire, tip_stornare, articol_tradus = "";

                        // The line text depends on the type and on the amount; a non-RO language
                        // also gets a translated text, e.g. amount 400 against value 1000 is named
                        // as a partial reversal.
                        if (tipFactura.equals("Avans")) {
                            denumire = "Storno factura avans seria " + serie + " nr "
                                    + numar + " din data " + data;
                        } else if (valoare_stornata.compareTo(valoare) < 0) {
                            denumire = "Storno partial factura seria " + serie + " nr "
                                    + numar + " din data " + data;
                            if (!codLimba.equals("RO")) {
                                articol_tradus = Common.translate("Storno partial factura nr",
                                        getCod_limba()) + " " + serie + " " + numar + " / " + data;
                            }
                        } else {
                            denumire = "Storno factura seria " + serie + " nr "
                                    + numar + " din data " + data;
                            if (!codLimba.equals("RO")) {
                                articol_tradus = Common.translate("Storno factura nr",
                                        getCod_limba()) + " " + serie + " " + numar + " / " + data;
                            }
                        }
                        // On a first reversal val_stornata is 0, so an amount equal to the value,
                        // e.g. 1000 of 1000, gives storno_total and sets stornoTotal, while 400
                        // gives storno_partial.
                        if (tipFactura.equals("Avans")) {
                            tip_stornare = "storno_avans";
                        } else if (valoare_stornata.subtract(val_stornata).compareTo(valoare) != 0) {
                            tip_stornare = "storno_partial";
                        } else {
                            tip_stornare = "storno_total";
                            stornoTotal = true;
                        }
                            int cotaStornoValoric = 0;
        // The line's rate is re-read from the invoice row in the database rather than taken from
        // the table.
        String queryIdTVAStornoValoric = "select cota_TVA from facturi where factura_id = " + factura_id;
        try{
            ResultSet rsStornoValoric = DBAccess.selectRows(queryIdTVAStornoValoric);
            if(rsStornoValoric.next()){
                cotaStornoValoric = rsStornoValoric.getInt("cota_TVA");
            }
            rsStornoValoric.close();
        } catch(SQLException ex){
            ex.printStackTrace();
        }
                        // One line carries the whole value reversal of the invoice, with the
                        // negated amount and negated VAT; the ids of -1 set below link it to the
                        // invoice through setFacturaStornataId rather than to any item line.
                        Articol art = new Articol(denumire, "buc",
                                articol_tradus, "", getCod_limba(), getSimbol(), 'n',
                                cotaStornoValoric, -1, valoare_stornata, valoare_stornata.add(valoare_tva_stornat),
                                BigDecimal.valueOf(-1), valoare_stornata.negate(),
                                valoare_tva_stornat.negate(), 'n', tip_stornare, factura_id);
                        art.setArticol_id(-1);
                        art.setFacturaStornataId(factura_id);
                        art.setFacturaArticolStornatId(-1);
                        listaArticole.add(art);

                        // For advance invoices the non-cancelled Chitanta and Bon payments are
                        // summed into cashAdvanceTotal, and earliestAdvanceDate keeps the earliest
                        // invoice date across the ticked advances.
                        if (tipFactura.equals("Avans")) {
                            ArrayList<Incasare> incasariFactura = Incasare.loadIncasari(
                                    "select * from incasari i"
                                    + " left join incasari_facturi AS ifact on (i.incasare_id = ifact.incasare_id)"
                                    + " where i.tip_incasare IN ('Chitanta', 'Bon') AND i.anulata!='y' and ifact.factura_id =? ",
                                    new Object[]{factura_id});

                            for (Incasare incasare : incasariFactura) {
                                cashAdvanceTotal = cashAdvanceTotal.add(BigDecimal.valueOf(incasare.getValoare()));
                            }

                            Date d1 = null;
                            try {
                                // The date column comes from strftime '%d/%m/%Y'; a date that
                                // fails to parse is skipped without changing earliestAdvanceDate.
                                d1 = Common.slashDateFormat.parse(data);
                                if (earliestAdvanceDate == null) {
                                    earliestAdvanceDate = d1;
                                } else if (earliestAdvanceDate.compareTo(d1) > 0) {
                                    earliestAdvanceDate = d1;
                                }
                            } catch (ParseException e) {
                            }
                        }
                    }
                }
            } else {
                // Non-payer rows: the storno cell is at 6 and the id at 7, and the invoice's VAT
                // status at issue is not checked.
                if (resultsModel.isRowEditable(i)) {
                    setSimbol(((Moneda) monedaCombo.getItemAt(monedaCombo.getSelectedIndex())).getSimbol());
                    setCod_limba(((Limba) limbaCombo.getItemAt(limbaCombo.getSelectedIndex())).getCodLimba());
                    String serie = (String) resultsTable.getModel().getValueAt(i, 1);
                    String numar = (String) resultsTable.getModel().getValueAt(i, 2);
                    String data = (String) resultsTable.getModel().getValueAt(i, 3);
                    BigDecimal valoare = (BigDecimal) resultsTable.getModel().getValueAt(i, 5);
                    BigDecimal valoare_stornata = ((StorneazaCellValue) resultsTable.getModel().getValueAt(i, 6)).getValue();
                    Integer factura_id = (Integer) resultsTable.getModel().getValueAt(i, 7);

                    returnIds.add(factura_id);
                    String tipFactura = (String) resultsTable.getModel().getValueAt(i, 4);

                    // Non-payer item mode: each line's remaining quantity is computed as in the
                    // payer branch, but only the value is recalculated as quantity x net price at
                    // precision; the negated original VAT is kept.
                    if (stornoByItems && !"Avans".equals(tipFactura)) {
                        String query = "select * from facturi_articole where factura_id=?";
                        ArrayList<Articol> articole = Articol.queryArticole(query, new Object[]{factura_id});
                        stornoTotal = true;
                        for (Articol articolItem : articole) {
                            articolItem.setFacturaStornataId(factura_id);
                            articolItem.setFacturaArticolStornatId(articolItem.getFaId());
                            articolItem.setValoare(articolItem.getValoare().negate());
                            articolItem.setValoareTva(articolItem.getValoareTva().negate());
                            articolItem.setTip_pozitie("storno_articol");
                            articolItem.setCantitate(articolItem.getCantitate().negate());
                            articolItem.setStorno_pt_factura_id(factura_id);
                            articolItem.setFactura_id(0);
                            BigDecimal cantStornata = Articol.sumCantitateStornata(articolItem.getArticol_id(), articolItem.getPretFaraTva(), articolItem.getStorno_pt_factura_id());
                            // Here the fully reversed check comes before the non-zero check, so a
                            // fully reversed article is skipped before any value is recomputed.
                            if (cantStornata.compareTo(articolItem.getCantitate()) == 0) {
                                stornoTotal = false;
                                continue;
                            }
                            if (cantStornata.compareTo(BigDecimal.ZERO) != 0) {
                                stornoTotal = false;
                            }
                            articolItem.setCantitate(articolItem.getCantitate().subtract(cantStornata));
                            articolItem.setValoare(articolItem.getCantitate().multiply(articolItem.getPretFaraTva()).setScale(precision, RoundingMode.HALF_UP));
                            articolItem.setCod_limba(getCod_limba());
                            listaArticole.add(articolItem);
                        }
                    } else {
                        String query = "SELECT COUNT(*) as nr FROM stornari WHERE factura_id = " + factura_id;
                        ResultSet rs2;
                        int numar_randuri;
                        BigDecimal val_stornata = BigDecimal.ZERO;

                        try {
                            rs2 = DBAccess.selectRows(query);
                            numar_randuri = 0;
                            if (rs2.next()) {
                                numar_randuri = rs2.getInt("nr");
                            }
                            rs2.close();
                            if (numar_randuri != 0) {
                                String query_sume_stornate
                                        = "SELECT SUM(valoare_stornata)*-1 AS valoare_storno,"
                                        + "SUM(tva_stornat)*-1 AS valoare_tva_storno FROM stornari WHERE factura_id="
                                        + factura_id;
                                rs2 = DBAccess.selectRows(query_sume_stornate);
                                if (rs2.next()) {
                                    val_stornata = BigDecimal.valueOf(rs2.getDouble("valoare_storno"));
                                }
                                rs2.close();
                            }
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }

                        String denumire, tip_stornare, articol_tradus = "";

                        if (tipFactura.equals("Avans")) {
                            denumire = "Storno factura avans seria " + serie + " nr "
                                    + numar + " din data " + data;
                        } else if (valoare_stornata.compareTo(valoare) < 0) {
                            denumire = "Storno partial factura seria " + serie + " nr "
                                    + numar + " din data " + data;
                            if (!codLimba.equals("RO")) {
                                articol_tradus = Common.translate("Storno partial factura nr",
                                        getCod_limba()) + " " + serie + " " + numar + " / " + data;
                            }
                        } else {
                            denumire = "Storno factura seria " + serie + " nr "
                                    + numar + " din data " + data;
                            if (!codLimba.equals("RO")) {
                                articol_tradus = Common.translate("Storno factura nr",
                                        getCod_limba()) + " " + serie + " " + numar + " / " + data;
                            }
                        }
                        if (tipFactura.equals("Avans")) {
                            tip_stornare = "storno_avans";
                        } else if (valoare_stornata.subtract(val_stornata).compareTo(valoare) != 0) {
                            tip_stornare = "storno_partial";
                        } else {
                            tip_stornare = "storno_total";
                            stornoTotal = true;
                        }
                        // Non-payer value line: rate -1 and zero VAT, with the amount as both
                        // price and total.
                        Articol art = new Articol(denumire, "buc",
                                articol_tradus, "", getCod_limba(), getSimbol(), 'n',
                                -1, -1, valoare_stornata, valoare_stornata,
                                BigDecimal.valueOf(-1), valoare_stornata.negate(),
                                BigDecimal.ZERO, 'n', tip_stornare, factura_id);
                        art.setArticol_id(-1);
                        art.setFacturaStornataId(factura_id);
                        art.setFacturaArticolStornatId(-1);
                        listaArticole.add(art);
                    }
                }
            }
        }
        confirmed = true;
        dispose();
    }

    /**
     * Asks only while no non-cancelled storno invoice (type 's') exists, and saves the choice in
     * the tip_stornare setting; "Pe pozitii" selects item mode, any other answer, closing
     * included, selects value mode.
     */
    public void askStornoMode() {
        if ((int) DBAccess.queryWithHandler("select count(*) from facturi where tip_factura='s' and anulata!='y'", null, new OneIntegerResultSetHandler()) == 0) {
            if (Messages.showOptions(JDialogAdaugaStornare.this, "Sunteti la prima stornare. Doriti sa stornati pe pozitii (cantitativ) sau valoric?\nPuteti schimba ulterior modul de stornare din configurari generale.", "Atentie",
                    new Object[]{"Pe pozitii", "Valoric"}, "Pe pozitii") == 0) {
                (new Config()).updateFlag("tip_stornare", "pozitii");
                stornoByItems = true;
            } else {
                (new Config()).updateFlag("tip_stornare", "valoric");
                stornoByItems = false;
            }
        }
    }

    /**
     * Starts the dialog on its own for a manual run, after selecting the company given by
     * DBAccess.getFirmakey().
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                Common.selectFirma(DBAccess.getFirmakey());
                JDialogAdaugaStornare sFacturaAvans = new JDialogAdaugaStornare(null, true, "Firma Exemplu", "RO10000001", "", "", 2, null);
                sFacturaAvans.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton filtreazaButton;
    private JButton iesireButton;
    private JButton storneazaButton;
    private JButton storneazaTopButton;
    private JComboBox limbaCombo;
    private JComboBox monedaCombo;
    /**
     * Holds Serie objects with the "Toate" entry first; its selected index decides whether getData
     * adds a series condition.
     */
    private JComboBox serieCombo;
    /**
     * Holds the type strings in the order that getData maps to invoice types.
     */
    private JComboBox tipCombo;
    private JPanel clientFieldsPanel;
    private JPanel invoiceFilterPanel;
    private JLabel messageLabel;
    private JLabel deLaDataLabel;
    private JLabel limbaLabel;
    private JLabel seriaLabel;
    private JLabel paNaDataLabel;
    private JLabel tipFacturaLabel;
    private JLabel numarLabel;
    private JLabel monedaLabel;
    private JPanel dateFromPanel;
    private JPanel dateToPanel;
    private JPanel resultsPanel;
    private JPanel searchPanel;
    private JPanel buttonsPanel;
    private JPanel datePanel;
    private JPanelNoResults noResultsPanel;
    private JPanel selectionPanel;
    private JTextField numarField;
    private JLabel cifLabel;
    private JLabel codClientLabel;
    private JLabel clientLabel;
    private JTextField cifField;
    private JTextField codClientField;
    /**
     * Autosuggest over the clienti table, showing denumire and keyed by client_id;
     * getIdOfSelectedItem gives that id to onClientFocusLost.
     */
    private SBACPanel clientSearchPanel;
    // End of variables declaration//GEN-END:variables
}
