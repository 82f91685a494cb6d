/*
 * Records a payment against one invoice (a Factura) in a dialog, either as a "Chitanta" printed
 * through a report preview or as another payment type saved at once. The constructor fills the
 * payment-type and series combos, preselects a series and a type, and prefills the amount with
 * what is still owed. The Incaseaza button runs emitIncasare, which checks the date and amount,
 * builds an Incasare and then hands it to ReportGenerator, pushes it to the online service, or
 * saves it locally in one database transaction. A successful emission sets the emisa flag, and
 * closeDialog reads it to decide whether to notify observers with 1 before disposing, so callers
 * must register through addObserver before the dialog closes.
 */
package norsatro.frames;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import norsatro.Common;
import norsatro.Messages;
import norsatro.SBConstants;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.online.OnlinePayment;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.SBDatePicker;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * A dialog that records one collection for the invoice given to its constructor; its outcome
 * reaches callers only through observer notification.
 */
public class JDialogIncaseazaAcum extends javax.swing.JDialog {

    /**
     * The invoice being collected; its remaining amount is the default and the upper limit for the
     * typed value, and its client, currency, rate and language feed the built Incasare.
     */
    private Factura factura;
    /**
     * Created in the constructor with the current date, after initComponents has built dataPanel
     * to hold it.
     */
    private SBDatePicker dataIncasarePicker;
    /**
     * Observers added through addObserver are notified with 1 from closeDialog, and only after a
     * successful emission.
     */
    private SBObservable observable = new SBObservable();
    /**
     * Set to true only once an emission has succeeded: the report was finalized, the online push
     * committed, or the local save committed. closeDialog reads it.
     */
    private boolean emisa = false;
    /**
     * HTML text for the confirmation that emitIncasare shows when collection-based VAT is on and
     * the invoice date is not before the collection date.
     */
    String warningText = "<html><div style=\"font-size:11;margin:5px;\">Data facturii selectate este ulterioara datei incasarii, iar valoarea <b>TVA colectat</b> de pe factura ar putea sa nu mai corespunda.<br>Sunteti sigur ca doriti sa continuati?</div></html>";

    /**
     * Creates new form JDialogIncaseazaAcum
     */
    public JDialogIncaseazaAcum(Window parent, boolean modal, Factura factura) {
        // Always application-modal, so all other windows of the application stay blocked while the
        // dialog is open.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.factura = factura;
        initComponents();
        setLocationRelativeTo(parent);
        dataIncasarePicker = new SBDatePicker(new Date());
        dataPanel.add(dataIncasarePicker);
        // Payment types come from Common with a where clause that leaves out 'Bon', so that type
        // can never be chosen here.
        tipIncasareComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(Common.getTipuriIncasareWhere(" where nume!='Bon' ").toArray(new String[0])));

        // Lists the series of type 'c'. Setting the model selects an item, which fires
        // onSerieChanged and so fills the receipt number.
        serieComboBox.setModel(new javax.swing.DefaultComboBoxModel(Common.getSerii('c')));

        // Stays 0 when no default exists or the lookup throws, and 0 triggers the fallback to the
        // client's last used series below.
        int serieId = 0;
        try {
            serieId = Common.getDefaultSerieId('c');
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        if (serieId == 0) {
            serieId = Common.getLastClientSerieId('c');
        }
        if (serieId != 0) {
            // Linear search by id. If no entry matches, the combo keeps the selection its model
            // already had.
            for (int i = 0; i < serieComboBox.getItemCount(); i++) {
                if (((Serie) serieComboBox.getItemAt(i)).getSerieId() == serieId) {
                    serieComboBox.setSelectedItem((Serie) serieComboBox.getItemAt(i));
                    break;
                }
            }
        }

        // Returns the client's most frequent payment type other than the two receipt-printer
        // types. An empty string means there is no history, and the code then prefers "Chitanta"
        // only when the user can issue receipts.
        String inc = Client.getMostUsedTipIncasare(factura.getClient(), " tip_incasare!='Bon' AND tip_incasare!='Bon fiscal'");
        if (!inc.isEmpty()) {
            // Changing the selected type fires onTipIncasareChanged, which can show messages while
            // the dialog is still being built.
            tipIncasareComboBox.getModel().setSelectedItem(inc);
        } else if (Common.hasSeriesOfType('c') && UserRightsCheck.hasSeries('c')) {
            tipIncasareComboBox.setSelectedItem("Chitanta");
        } else {
            tipIncasareComboBox.setSelectedItem("Ordin plata");
        }
        // The receipt number is computed and the series fields are shown only when 'c' series
        // exist and the user has rights to them. With no such series the receipt fields stay
        // hidden whatever type was chosen.
        if (Common.hasSeriesOfType('c') && UserRightsCheck.hasSeries('c')) {
            updateNumarChitanta();
            setChitantaVisible(tipIncasareComboBox.getModel().getSelectedItem().equals("Chitanta"));
        } else {
            setChitantaVisible(false);
        }
        // Prefills the full remaining amount, so pressing Incaseaza without editing collects the
        // whole balance.
        valoareIncasataField.setText(factura.getRestDeIncasat() + "");
        SBSwingUtils.setupDialog(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        fieldsPanel = new javax.swing.JPanel();
        valoareIncasataLabel = new javax.swing.JLabel();
        valoareIncasataField = new javax.swing.JTextField();
        serieChitantaLabel = new javax.swing.JLabel();
        serieComboBox = new javax.swing.JComboBox<Serie>();
        numarChitantaField = new javax.swing.JTextField();
        numarChitantaLabel = new javax.swing.JLabel();
        tipIncasareComboBox = new javax.swing.JComboBox<String>();
        tipIncasareLabel = new javax.swing.JLabel();
        dataPanel = new javax.swing.JPanel();
        dataIncasareLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        collectButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Incaseaza acum");
        // Closing from the window frame also goes through closeDialog, so observers still learn of
        // an emission made before the window closed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                onWindowClosed(evt);
            }
        });
        // Rows of fieldsPanel: row 0 holds type and receipt series, row 1 holds amount and receipt
        // number, and row 2 holds the date panel.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        fieldsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        fieldsPanel.setLayout(new java.awt.GridBagLayout());

        valoareIncasataLabel.setText("Valoare incasata");
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(valoareIncasataLabel, gridBagConstraints);

        valoareIncasataField.setName("tfValoareIncasata"); // NOI18N
        valoareIncasataField.setPreferredSize(new java.awt.Dimension(60, 20));
        // Selecting all text on focus lets a typed amount replace the prefilled one.
        valoareIncasataField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onValoareFocusGained(evt);
            }
        });
        // Validation runs after every key release, so each keystroke that leaves an invalid number
        // shows the error dialog.
        valoareIncasataField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                checkValoareIncasata(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(valoareIncasataField, gridBagConstraints);

        serieChitantaLabel.setText("Serie chitanta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
        fieldsPanel.add(serieChitantaLabel, gridBagConstraints);

        serieComboBox.setName("cbSerieChitanta"); // NOI18N
        serieComboBox.setPreferredSize(new java.awt.Dimension(110, 20));
        // The receipt number depends on the series, so each series change recomputes it.
        serieComboBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSerieChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 40;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(serieComboBox, gridBagConstraints);

        // Read-only because the number comes from Common.getNrFactura for the selected series, not
        // from the user.
        numarChitantaField.setEditable(false);
        numarChitantaField.setToolTipText("Nu puteti modifica aceasta valoare!");
        numarChitantaField.setPreferredSize(new java.awt.Dimension(40, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 40;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(numarChitantaField, gridBagConstraints);

        numarChitantaLabel.setText("Numar chitanta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
        fieldsPanel.add(numarChitantaLabel, gridBagConstraints);

        tipIncasareComboBox.setPreferredSize(new java.awt.Dimension(120, 20));
        // Shows or hides the receipt fields and enforces the series and rights rules whenever the
        // payment type changes.
        tipIncasareComboBox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onTipIncasareChanged(evt);
            }
        });
        tipIncasareComboBox.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onTipIncasareFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(tipIncasareComboBox, gridBagConstraints);

        tipIncasareLabel.setText("Tip incasare");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(tipIncasareLabel, gridBagConstraints);

        dataPanel.setMinimumSize(new java.awt.Dimension(80, 20));
        dataPanel.setPreferredSize(new java.awt.Dimension(120, 20));
        // A BoxLayout panel with no children yet; the constructor adds the date picker to it after
        // this method returns.
        dataPanel.setLayout(new javax.swing.BoxLayout(dataPanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(dataPanel, gridBagConstraints);

        dataIncasareLabel.setText("Data incasare");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(dataIncasareLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(fieldsPanel, gridBagConstraints);

        buttonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        // The icon path is relative to the process working directory.
        collectButton.setIcon(new ImageIcon("./images/buttons/coins.gif"));
        collectButton.setText("Incaseaza");
        collectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                emitIncasare(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(collectButton, gridBagConstraints);

        exitButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.setText("Iesire");
        exitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onExitClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(exitButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(buttonPanel, gridBagConstraints);

        // Sizes the dialog before the constructor centers it with setLocationRelativeTo.
        pack();
    }

    /**
     * An empty field is skipped. An amount above the remaining balance is reset to that balance,
     * so with 100 owed, typing 150 warns and puts back 100. Text that BigDecimal cannot parse,
     * such as "12a", shows an error but stays in the field.
     */
    private void checkValoareIncasata(KeyEvent evt) {
        if (!valoareIncasataField.getText().equals("")) {
            try {
                if (new BigDecimal(valoareIncasataField.getText()).compareTo(BigDecimal.valueOf(factura.getRestDeIncasat())) > 0) {
                    Messages.showWarning(this, "Suma incasata este mai mare decat suma totala a facturii!", "Atentie");
                    valoareIncasataField.setText(factura.getRestDeIncasat() + "");
                }
            } catch (NumberFormatException e) {
                Messages.showError(this, "Trebuie sa introduceti un numar valid ca valoarea incasata sau total general!", "Eroare");
            }

        }
    }

    private void onSerieChanged(java.awt.event.ActionEvent evt) {
        updateNumarChitanta();
    }

    /**
     * Reads the current selection rather than the event, so it reacts the same way however the
     * change was made.
     */
    private void onTipIncasareChanged(java.awt.event.ItemEvent evt) {
        if (tipIncasareComboBox.getModel().getSelectedItem().toString().equals("Chitanta")) { // Daca chitanta este selectata ca tip de incasare
            if (!Common.hasSeriesOfType('c')) { // Facem verificarea daca utilizatorul are serii de chitante.
                if (Common.isClient()) { // daca nu are si este pe client se afiseaza mesaj
                    Messages.showInfo(this, "Trebuie sa definiti o serie pentru chitante pe server inainte de a le emite!", "Atentie");
                    // Changing the selection here re-enters this listener with a type other than
                    // "Chitanta", and that pass hides the receipt fields.
                    tipIncasareComboBox.setSelectedItem("Alta incasare");
                    return;
                } else {
                    if (Messages.showConfirm(null, "Trebuie sa definiti o serie pentru chitante inainte de a le emite. \nDoriti sa definiti una acum?", "Atentie ") == JOptionPane.YES_OPTION) { // daca este in modul standalone intrebam utilizatotul daca doreste sa defineasca serii
                        // Only in standalone mode; afterwards the series check is repeated so the
                        // result depends on what the user defined.
                        new JDialogConfigurare(Common.getMainFrame(), true, 1, 'c');  // deschidem dialogul de configurare
                        if (!Common.hasSeriesOfType('c')) { // daca tot nu are serii de chitante
                            tipIncasareComboBox.setSelectedItem("Alta incasare");
                        } else {
                            // Reloads the series from Common because the combo still holds the
                            // list loaded before the configuration dialog.
                            serieComboBox.setModel(new javax.swing.DefaultComboBoxModel(Common.getSerii('c'))); // daca are serii de chitante definite le pune
                            serieComboBox.setSelectedIndex(0);
                            setChitantaVisible(true);
                            updateNumarChitanta();
                        }
                    } else { // daca selecteaza "Nu" - nu doreste sa defineasca serie, tipul incasarii devine "Alta incasare"
                        tipIncasareComboBox.setSelectedItem("Alta incasare");
                    }
                }
            } else { // daca are serii de chitante
                if (!UserRightsCheck.hasSeries('c')) {
                    Messages.showError(this, "Acest utilizator nu are acces la nicio serie de chitante.", "Atentie!");
                    setChitantaVisible(false);
                    // Falls back to "Ordin plata"; the re-entered listener then hides the receipt
                    // fields again.
                    tipIncasareComboBox.setSelectedItem("Ordin plata");
                    return;
                }
                setChitantaVisible(true);
            }
        } else {
            setChitantaVisible(false);
        }
    }

    private void onTipIncasareFocusLost(FocusEvent evt) {
    }

    private void onExitClicked(ActionEvent evt) {
        closeDialog();
    }

    /**
     * Validation runs in this order: date present, the collection-based VAT confirmation, then the
     * amount. Any failure returns with focus moved and nothing saved, so the dialog stays open.
     */
    private void emitIncasare(ActionEvent evt) {
        // 'y' marks a receipt. Every later branch, the series id and name, the description texts
        // and the save path, depends on this flag.
        char chitanta = this.tipIncasareComboBox.getModel().getSelectedItem().equals("Chitanta") ? 'y' : 'n';
        int serie_ch_id = (chitanta == 'y' ? ((Serie) serieComboBox.getSelectedItem()).getSerieId() : 0);
        String serie_ch = (chitanta == 'y' ? ((Serie) serieComboBox.getSelectedItem()).getSerie() : "");
        // For a non-receipt the series id is 0, and that id is passed to getNrFactura to get the
        // number.
        String no = Common.getNrFactura(serie_ch_id);

        // Any failure formatting the picker date ends as an empty string, which the check below
        // turns into an error message.
        String data_incasarii = "";
        try {
            data_incasarii = Common.isoDateFormat.format(dataIncasarePicker.getDate());
        } catch (Exception e) {
            data_incasarii = "";
        }
        if (data_incasarii.equals("")) {
            Messages.showError(this, "Introduceti data emiterii incasarii.", "Atentie!");
            dataPanel.requestFocus();
            return;
        }
        SimpleDateFormat sqlitedf = Common.isoDateFormat;
        Date data_emiterii = null;
        try {
            // On a parse failure the stack trace is printed and data_emiterii stays null.
            data_emiterii = sqlitedf.parse(factura.getData_emiterii());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        Map<String, String> dateFirma = Common.getDateFirma(Common.getLastConfiguratieId());

        // cu TVA la incasare, utilizatorul confirma o incasare datata inaintea facturii
        if (data_emiterii.compareTo(dataIncasarePicker.getDate()) >= 0 && dateFirma.get("tva_la_incasare").equals("y")) {
            if (Messages.showConfirm(this, new JLabel(warningText), "Atentie!") != JOptionPane.YES_OPTION) {
                dataPanel.requestFocus();
                return;
            }

        }

        BigDecimal valoare;
        try {
            valoare = new BigDecimal(valoareIncasataField.getText());
        } catch (NumberFormatException e) {
            Messages.showError(this, "Trebuie sa introduceti un numar valid ca valoarea incasata sau total general!", "Eroare");
            valoareIncasataField.requestFocus();
            return;
        }
        // Rounds to the client's precision with HALF_UP; with precision 2, 10.005 becomes 10.01.
        valoare = valoare.setScale(factura.getClient().getPrecizie(), RoundingMode.HALF_UP);
        BigDecimal curs = BigDecimal.valueOf(factura.getCurs_schimb());
        // Value in the second currency, rounded the same way: 10.01 at rate 4.9 gives 49.049,
        // stored as 49.05.
        BigDecimal v_valoare = valoare.multiply(curs);
        v_valoare = v_valoare.setScale(factura.getClient().getPrecizie(), RoundingMode.HALF_UP);
        // 'p' (partial) when the invoice total exceeds the collected value, otherwise 't'. It is
        // measured against the total, not the remaining balance: total 100 and value 40 gives 'p',
        // value 100 gives 't'.
        char tip_incasare = (factura.getValoare_totala() > valoare.doubleValue() ? 'p' : 't');

        // Converts the invoice date from ISO to slash format for the texts; on a parse error it
        // stays empty and the texts carry no date.
        String dataFactura = "";
        try {
            dataFactura = SBConstants.slashDateFormat.format(SBConstants.isoDateFormat.parse(factura.getData_emiterii()));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // Invoice reference of the form series, space, number, " / ", date. It is used in the
        // payment and, for payments without a number, in the journal name.
        String serie_no_factura = factura.getSerie() + " " + factura.getNumar() + " / " + dataFactura;
        String text = "";
        String text_tr = "";
        // Only receipts get a description. For a language other than RO, text_tr holds the
        // translated phrase and text keeps the short Romanian phrase without the invoice
        // reference.
        if (chitanta == 'y') {
            if (tip_incasare == 'p') {
                if (!factura.getCod_limba().equals("RO")) {
                    text_tr = "contravaloarea partiala a facturii nr ";
                    text_tr = Common.translate(text_tr, factura.getCod_limba());
                    text = "contravaloarea partiala a facturii nr";
                } else {
                    text = "contravaloarea partiala a facturii seria " + factura.getSerie() + " nr " + factura.getNumar() + " din data de " + dataFactura;
                }
            } else if (!factura.getCod_limba().equals("RO")) {
                text_tr = "contravaloarea facturii nr ";
                text_tr = Common.translate(text_tr, factura.getCod_limba());
                text = "contravaloarea facturii nr";
            } else {
                text = "contravaloarea facturii seria " + factura.getSerie() + " nr " + factura.getNumar() + " din data de " + dataFactura;
            }
        }
        // Only the first ten characters of the formatted date are kept. The configuration and flag
        // ids come from the latest configuration.
        Incasare incasare = new Incasare(serie_ch_id, data_incasarii.substring(0, 10), serie_ch, no, factura.getMoneda(),
                factura.getCod_limba(), chitanta, 'n', valoare.doubleValue(), v_valoare.doubleValue(), factura.getCurs_schimb(), Common.getLastConfiguratieId(), Common.getLastFlagId(), factura.getIban_id1(), factura.getClient(), text, text_tr, serie_no_factura, 1, this.tipIncasareComboBox.getSelectedItem().toString(), factura.getClient().getEmail(),
                factura.getClient_pers_contact(), factura.getClient_telefon());
        // For receipts nothing is saved here. The preview gets the payment together with its
        // single invoice link, and the dialog closes as emitted only if the report reports itself
        // finalized; otherwise it stays open for another try.
        if (chitanta == 'y') {
            incasare.setEmisaRapoarte(true);
            ArrayList<JDialogIncasariPaginare.IncasarePerFactura> listaFacturiIncasate = new ArrayList<JDialogIncasariPaginare.IncasarePerFactura>();
            listaFacturiIncasate.add(new JDialogIncasariPaginare.IncasarePerFactura(factura.getFactura_id(), incasare.getValoare()));
            incasare.setIncFact(listaFacturiIncasate);
            ReportGenerator r = new ReportGenerator(incasare);
            r.showPreview2();

            if (r.isFinalized()) {
                emisa = true;
                closeDialog();
            }

        } else {
            try {
                // With the online service configured, the payment and its invoice link are sent as
                // one OnlinePayment entity inside a transaction, and no local insert is made here.
                if (Common.isCloudOnlineConfigured()) {
                    DBAccess.beginTransaction();
                    ArrayList<JDialogIncasariPaginare.IncasarePerFactura> listaFacturiIncasate = new ArrayList<JDialogIncasariPaginare.IncasarePerFactura>();
                    listaFacturiIncasate.add(new JDialogIncasariPaginare.IncasarePerFactura(factura.getFactura_id(), incasare.getValoare()));
                    OnlinePayment onlinePayment = EntityFromObject.buildOnlinePayment(incasare, "", null, listaFacturiIncasate, "server", DBAccess.getFirmakey(), true);
                    OnlineOperations.pushEntity(onlinePayment, PathToEntities.paymentsPaymentPath);
                    DBAccess.commitTransaction();

                    Messages.showInfo(this, "Incasarea prin " + this.tipIncasareComboBox.getSelectedItem().toString() + " a fost emisa cu succes.", "Atentie");
                    emisa = true;
                    closeDialog();

                } else {
                    DBAccess.beginTransaction();
                    // Save must come right before lastInsertId so the id read belongs to this
                    // payment, which the link row below then references.
                    incasare.save();
                    int incasare_id = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
                    // Links the payment to the invoice with the rounded collected value.
                    DBAccess.selectUidWithParams("INSERT INTO incasari_facturi (incasare_id, factura_id, val_factura) VALUES (?,?,?)",
                            new Object[]{incasare_id, factura.getFactura_id(), valoare});
                    // The journal name adds the invoice reference only when the payment has no
                    // number, which happens for non-receipt series id 0 when getNrFactura yields
                    // an empty string.
                    String numeJurnal = "Incasare factura" + (incasare.getNumar().isEmpty() ? " " + serie_no_factura : "");
                    OperatiuneJurnal operatiuneJurnal = new OperatiuneJurnal(numeJurnal, incasare.getSerie() + incasare.getNumar(), incasare.getTipIncasare(), Common.getServerDate(), Common.getLoggedUser().getUserName(), DBAccess.getCurrentLock(DBAccess.getFirmakey()));
                    operatiuneJurnal.setDocument(incasare.getSerie() + incasare.getNumar());

                    OperatiuneJurnal.insertJurnal(operatiuneJurnal);

                    // Updates the invoice's collected state inside the same transaction, so it
                    // commits or rolls back together with the payment, the link and the journal
                    // entry.
                    Common.updateFacturaIncasata(factura.getFactura_id());
                    DBAccess.commitTransaction();
                    Messages.showInfo(this, "Incasarea prin " + this.tipIncasareComboBox.getSelectedItem().toString() + " a fost emisa cu succes.", "Atentie");
                    emisa = true;
                    closeDialog();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                DBAccess.rollbackTransaction();
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(this, ex.getMessage(), "Eroare");
                }
            }
        }
    }

    private void onWindowClosed(WindowEvent evt) {
        closeDialog();
    }

    private void onValoareFocusGained(FocusEvent evt) {
        valoareIncasataField.selectAll();
    }

    /**
     * Toggles the series and number labels and fields together so they always appear or disappear
     * as one group.
     */
    private void setChitantaVisible(boolean visible) {
        serieChitantaLabel.setVisible(visible);
        numarChitantaLabel.setVisible(visible);
        numarChitantaField.setVisible(visible);
        serieComboBox.setVisible(visible);
    }

    /**
     * Reads the selected index directly, so it needs the series combo to hold at least one item
     * with a selection.
     */
    private void updateNumarChitanta() {
        Serie serie = (Serie) serieComboBox.getItemAt(serieComboBox.getSelectedIndex());
        numarChitantaField.setText(Common.getNrFactura(serie.getSerieId()));
    }

    /**
     * Observers are notified before dispose, and only when something was emitted; a plain exit
     * notifies nobody.
     */
    private void closeDialog() {
        if (emisa) {
            observable.notifyObservers(1);
        }
        dispose();
    }

    /**
     * Must be called before the dialog closes, since notification happens only once, inside
     * closeDialog.
     */
    public void addObserver(Observer o) {
        observable.addObserver(o);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds the dialog on the event thread with a new frame and no invoice, and exits the JVM
        // when its window is closing.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                JDialogIncaseazaAcum dialog = new JDialogIncaseazaAcum(new javax.swing.JFrame(), true, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Components built in initComponents; protected, so subclasses in this package or beyond can
     * reach them.
     */
    protected JButton exitButton;
    protected JButton collectButton;
    /**
     * Raw-typed combo fields: this one holds Serie items and tipIncasareComboBox holds String
     * items, so reads from them need casts.
     */
    protected JComboBox serieComboBox;
    protected JComboBox tipIncasareComboBox;
    protected JLabel dataIncasareLabel;
    protected JLabel tipIncasareLabel;
    protected JLabel numarChitantaLabel;
    protected JLabel serieChitantaLabel;
    protected JLabel valoareIncasataLabel;
    protected JPanel dataPanel;
    protected JPanel fieldsPanel;
    protected JPanel buttonPanel;
    protected JTextField numarChitantaField;
    protected JTextField valoareIncasataField;
}
