/*
 * Shows one cash-register operation in a dialog and either saves changes to it or deletes it. It
 * writes to the local database inside a transaction, or to the online service when cloud online
 * mode is configured. The four-argument constructor chooses edit or delete mode and switches to an
 * initial-balance layout when the operation is the initial balance; the three-argument constructor
 * opens a receipt variant with amount and date locked. Both fill the form from the given
 * Operatiune, and the action button goes through confirmAndApply either to validateAndSave or to
 * the delete branch. After the dialog closes, callers read isConfirmed, getData, getNrDocument and
 * getIdDocument to learn the outcome.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponseException;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneException;
import norsatro.swingutils.SBDatePicker;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Dialog pentru editare operatiune
 */
public class JDialogEditDeleteOperatiune extends JDialog {

    /**
     * Set at the end of the delete path of confirmAndApply, or by validateAndSave once an edit is
     * saved. On the delete path, a declined confirmation, an OperatiuneException or any other
     * unexpected exception returns early and leaves it false.
     */
    private boolean confirmed = false;
    /**
     * Set once by the constructor: true sends the action button to validateAndSave, false to the
     * delete confirmation.
     */
    private boolean editMode;
    /**
     * Stays 0 unless validateAndSave finishes a save, when it takes the id of the edited
     * operation.
     */
    private int idDocument;
    /**
     * Maps each type in operationTypeCombo to its operation names. It is filled once in the
     * constructor and read whenever the selected type changes, so the name combo only offers names
     * of the current type.
     */
    HashMap<String, String[]> operationNamesByType = new HashMap<String, String[]>();
    /**
     * When this is null at save time, validateAndSave sends employee id 0 and an empty function
     * instead of reading them from it.
     */
    Angajat employee;
    /**
     * The operation given to the constructor. The delete branch uses only this object, and a save
     * reuses its id, foreign key and initial-balance flag in the new record.
     */
    Operatiune operation;
    /**
     * Starts at today's date; the constructor overwrites it with the operation's date and then
     * places it in datePanel.
     */
    SBDatePicker datePicker = new SBDatePicker(new Date());
    private JButton backButton;
    private JButton actionButton;
    private JComboBox operationNameCombo;
    private JComboBox operationTypeCombo;
    private JEditorPane infoPane;
    private JLabel messageLabel;
    private JLabel userNameLabel;
    private JLabel explanationLabel;
    private JLabel documentNumberLabel;
    private JLabel annexNumberLabel;
    private JLabel operationNameLabel;
    private JLabel operationTypeLabel;
    private JLabel dateLabel;
    private JLabel functionLabel;
    private JLabel amountLabel;
    private JPanel datePanel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JTextField employeeNameField;
    private JTextField descriptionField;
    private JTextField employeeFunctionField;
    private JTextField annexNumberField;
    private JTextField documentNumberField;
    private JTextField amountField;

    /** Creeaza un nou dialog */
    public JDialogEditDeleteOperatiune(Dialog parent, boolean modal, boolean isEditDialog,
            Operatiune operatiune) {
        super(parent, modal);
        // initComponents has to run first because it creates every widget the following lines set.
        initComponents();
        setLocationRelativeTo(parent);
        editMode = isEditDialog;
        backButton.setText("Inapoi");
        backButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        operation=operatiune;
        employeeNameField.setText(operatiune.getNume_angajat());
        employeeFunctionField.setText(operatiune.getFunctie_angajat());
        // The type model is set before the map is filled, but the setSelectedItem below fires the
        // type listener, which reads this map, so the loop must finish before that call.
        String[] tipuriOp = norsatro.Common.getTipuriOperatiuni();
        operationTypeCombo.setModel(new DefaultComboBoxModel(tipuriOp));
        for (int i = 0; i < tipuriOp.length; i++) {
            String numeOp[] = norsatro.Common.getTipOperatiuniNume(tipuriOp[i]);
            operationNamesByType.put(tipuriOp[i], numeOp);
        }
        // If the stored type is not in the list, a non-editable JComboBox keeps its current
        // selection, the first type.
        operationTypeCombo.setSelectedItem(operatiune.getTip_operatiune());
        // Set explicitly because selecting the type that is already selected fires no item event,
        // so the listener would not load the names in that case.
        operationNameCombo.setModel(new DefaultComboBoxModel(
            operationNamesByType.get(operationTypeCombo.getSelectedItem())));
        operationNameCombo.setSelectedItem(operatiune.getNume_operatiune());
        // Any exception while reading the annex number is ignored, and the field keeps the text
        // initComponents left.
        try {
            annexNumberField.setText(operatiune.getNr_anexa());
        } catch (Exception e) {
        }
        documentNumberField.setText(operatiune.getNumar_document());
        descriptionField.setText(operatiune.getDescriere());
        // Concatenating with an empty string turns the value into text, which validateAndSave
        // later parses back with new BigDecimal.
        amountField.setText(operatiune.getValoare() + "");
        // If the picker vetoes the date, the trace is printed and construction goes on with the
        // picker's current date.
        try {
            datePicker.setDate(operatiune.getData());
        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
        }
        // The picker is added after initComponents has packed, so the pack at the end of the
        // constructor sizes the dialog to include it.
        datePanel.add(datePicker);
        if (isEditDialog) {
            mainPanel.setBorder(BorderFactory.createTitledBorder("Editare operatiune casa"));
            messageLabel.setText("Ati ales sa schimbati datele urmatoarei operatiuni:");
            actionButton.setText("Schimba date");
            actionButton.setIcon(new ImageIcon("./images/buttons/documents.gif"));
            setTitle("Editare operatiune");
        } else {
            mainPanel.setBorder(BorderFactory.createTitledBorder("Stergere operatiune"));
            messageLabel.setText("Ati ales sa stergeti urmatoarea operatiune din baza de date:");
            actionButton.setText("Sterge operatiune");
            actionButton.setIcon(new ImageIcon("./images/buttons/sterge.gif"));
            setTitle("Stergere operatiune");
            // In delete mode the form is only for display; the delete branch reads nothing from it
            // and works from the operation object.
            Common.setPanelEnabled(formPanel, false);
            // The initial balance cannot be deleted from this dialog, because the action button is
            // turned off for it.
            if (operatiune.isSoldInitial()) {
                actionButton.setEnabled(false);
            }
        }
        // The info pane shares row 0 of mainPanel with messageLabel. It is hidden here and shown
        // only in the initial-balance layout, so only one of the two fills that cell.
        infoPane.setVisible(false);
        // In the initial-balance layout only the amount and date rows stay visible in the form.
        // validateAndSave skips the type, name and document checks for this case and puts fixed
        // values in their place.
        if (operatiune.isSoldInitial()) {
            // Clearing the selection fires a deselect event; the type listener returns early on a
            // null selection, so the name model stays as set above.
            operationTypeCombo.setSelectedItem(null);
            operationTypeCombo.setVisible(false);
            operationNameCombo.setSelectedItem(null);
            operationNameCombo.setVisible(false);
            employeeNameField.setVisible(false);
            descriptionField.setVisible(false);
            documentNumberField.setVisible(false);
            userNameLabel.setVisible(false);
            operationNameLabel.setVisible(false);
            operationTypeLabel.setVisible(false);
            documentNumberLabel.setVisible(false);
            explanationLabel.setVisible(false);
            annexNumberField.setVisible(false);
            annexNumberLabel.setVisible(false);
            setTitle("Seteaza sold initial");
            mainPanel.setBorder(BorderFactory.createTitledBorder("Sold initial"));
            String textul = "Ati ales sa schimbati valoarea soldului initial.\n\nProgramul permite introducerea soldului initial la o data selectata de\n"
                    + "Dvs. Acest sold reprezinta soldul de pornire pentru Registru de casa.\n"
                    + "Ulterior puteti modifica atat valoarea cat si data soldului initial.";
            // The label gets its text but is hidden next; the info pane in the same cell shows the
            // longer explanation instead.
            messageLabel.setText("Ati ales sa schimbati valoarea soldului initial.");
            infoPane.setText(textul);
            messageLabel.setVisible(false);
            infoPane.setVisible(true);
            actionButton.setText("Seteaza sold initial");
        }
        // Packing after the visibility changes sizes the dialog to the fields that are still
        // shown.
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /** Creeaza un nou dialog doar pentru cazul modficare bon fiscal */
    public JDialogEditDeleteOperatiune(Dialog parent, boolean modal, Operatiune operatiune) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
        // Forced to true, so the action button here always goes to validateAndSave.
        editMode = true;
        backButton.setText("Inapoi");
        backButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        operation=operatiune;
        employeeNameField.setText(operatiune.getNume_angajat());
        employeeFunctionField.setText(operatiune.getFunctie_angajat());
        String[] tipuriOp = norsatro.Common.getTipuriOperatiuni();
        operationTypeCombo.setModel(new DefaultComboBoxModel(tipuriOp));
        for (int i = 0; i < tipuriOp.length; i++) {
            String numeOp[] = norsatro.Common.getTipOperatiuniNume(tipuriOp[i]);
            operationNamesByType.put(tipuriOp[i], numeOp);
        }
        operationTypeCombo.setSelectedItem(operatiune.getTip_operatiune());
        operationNameCombo.setModel(new DefaultComboBoxModel(
            operationNamesByType.get(operationTypeCombo.getSelectedItem())));
        operationNameCombo.setSelectedItem(operatiune.getNume_operatiune());
        try {
            annexNumberField.setText(operatiune.getNr_anexa());
        } catch (Exception e) {
        }
        documentNumberField.setText(operatiune.getNumar_document());
        descriptionField.setText(operatiune.getDescriere());
        amountField.setText(operatiune.getValoare() + "");
        try {
            datePicker.setDate(operatiune.getData());
        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
        }
        datePanel.add(datePicker);
        mainPanel.setBorder(BorderFactory.createTitledBorder("Editare operatiune casa"));
        messageLabel.setText("Ati ales sa schimbati datele urmatoarei bon fiscal:");
        messageLabel.setVisible(true);
        actionButton.setText("Schimba date");
        actionButton.setIcon(new ImageIcon("./images/buttons/documents.gif"));
        // The type and name combos are hidden but keep the selections loaded above.
        // validateAndSave still requires both to be non-null and saves them, because a receipt is
        // not the initial balance.
        operationTypeCombo.setVisible(false);
        operationTypeLabel.setVisible(false);
        operationNameCombo.setVisible(false);
        operationNameLabel.setVisible(false);
        // Amount and date are locked, so the saved record carries the values loaded from the
        // operation; the amount must still parse for the save to go ahead.
        amountField.setEnabled(false);
        datePicker.setEnabled(false);
        setTitle("Editare bon fiscal");
        // This text is set on the info pane, which stays hidden in this variant; only messageLabel
        // is shown.
        String textul = "Doar este posibil editare de informatie complementara cum ar fi numar de document, explicatie, nr anexa si anagajatul.";
        infoPane.setText(textul);
        infoPane.setVisible(false);

        pack();
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Meant to be read after the dialog has closed; confirmed only becomes true on the success
     * paths of a delete or a save.
     */
    public boolean isConfirmed() {

        return confirmed;
    }

    /**
     * Reads the field live, so after a save it returns the document number as the user left it.
     */
    public String getNrDocument()
    {
        return documentNumberField.getText();
    }
        
    /**
     * Returns the picker's current date, which after an edit is the date that was saved.
     */
    public Date getData()
    {
        return datePicker.getDate();
    }

    /**
     * 0 unless a save finished, in which case it is the id of the original operation.
     */
    public int getIdDocument() {
        return idDocument;
    }
    /**
     * Creates every widget and lays them out. In mainPanel, row 0 holds messageLabel and infoPane
     * in the same cell, row 2 holds the form and row 13 the buttons. In formPanel, column 0 holds
     * labels and column 1 holds inputs on rows 1 (employee), 4 (type), 5 (name), 6 (document
     * number), 7 (explanation), 8 (amount), 11 (date) and 12 (annex).
     */
    private void initComponents()
    {
        employeeFunctionField = new JTextField();
        functionLabel = new JLabel();
        mainPanel = new JPanel();
        messageLabel = new JLabel();
        buttonPanel = new JPanel();
        actionButton = new JButton();
        backButton = new JButton();
        infoPane = new JEditorPane();
        formPanel = new JPanel();
        descriptionField = new JTextField();
        documentNumberLabel = new JLabel();
        explanationLabel = new JLabel();
        userNameLabel = new JLabel();
        operationTypeLabel = new JLabel();
        dateLabel = new JLabel();
        operationNameCombo = new JComboBox();
        operationNameLabel = new JLabel();
        datePanel = new JPanel();
        amountField = new JTextField();
        operationTypeCombo = new JComboBox();
        annexNumberField = new JTextField();
        amountLabel = new JLabel();
        annexNumberLabel = new JLabel();
        documentNumberField = new JTextField();
        employeeNameField = new JTextField();

        employeeFunctionField.setPreferredSize(new Dimension(150, 20));

        functionLabel.setText("Functie");

        // Closing through the window frame disposes the dialog without touching confirmed, so
        // callers see it as cancelled.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        mainPanel.setBorder(BorderFactory.createTitledBorder(""));
        mainPanel.setLayout(new GridBagLayout());

        messageLabel.setText("Ati ales sa schimbati datele urmatoarei operatiuni:                 ");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 20, 5);
        mainPanel.add(messageLabel, gridBagConstraints);

        buttonPanel.setPreferredSize(new Dimension(123, 33));
        buttonPanel.setLayout(new GridBagLayout());

        actionButton.setText("Ok");
        // Every press goes to confirmAndApply, which decides between saving and deleting from
        // editMode.
        actionButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                actionButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        buttonPanel.add(actionButton, gridBagConstraints);

        backButton.setText("Inapoi");
        backButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        backButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        buttonPanel.add(backButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 18, 20, 23);
        mainPanel.add(buttonPanel, gridBagConstraints);

        // Read-only, with a pale yellow background and black disabled text; used only for the
        // initial-balance explanation.
        infoPane.setBackground(new Color(255, 255, 204));
        infoPane.setEditable(false);
        infoPane.setText("Ati ales sa schimbati datele urmatoarei operatiuni:                 ");
        infoPane.setDisabledTextColor(new Color(0, 0, 0));
        infoPane.setMinimumSize(new Dimension(330, 40));
        infoPane.setPreferredSize(new Dimension(340, 84));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 5, 8, 5);
        mainPanel.add(infoPane, gridBagConstraints);

        formPanel.setLayout(new GridBagLayout());

        descriptionField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(descriptionField, gridBagConstraints);

        documentNumberLabel.setText("Numar document");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 0, 0);
        formPanel.add(documentNumberLabel, gridBagConstraints);

        explanationLabel.setText("Explicatie");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 0, 0);
        formPanel.add(explanationLabel, gridBagConstraints);

        userNameLabel.setText("Nume utilizator");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 5, 5);
        formPanel.add(userNameLabel, gridBagConstraints);

        operationTypeLabel.setText("Tip operatiune");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 0, 0);
        formPanel.add(operationTypeLabel, gridBagConstraints);

        dateLabel.setText("Data");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 5, 27);
        formPanel.add(dateLabel, gridBagConstraints);

        operationNameCombo.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        formPanel.add(operationNameCombo, gridBagConstraints);

        operationNameLabel.setText("Nume operatiune");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 0, 0);
        formPanel.add(operationNameLabel, gridBagConstraints);

        datePanel.setPreferredSize(new Dimension(150, 20));
        datePanel.setLayout(new BoxLayout(datePanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(datePanel, gridBagConstraints);

        amountField.setPreferredSize(new Dimension(150, 20));
        // Selecting the whole amount on focus lets typing replace the old value instead of being
        // added to it.
        amountField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                amountFieldFocusGained(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(amountField, gridBagConstraints);

        operationTypeCombo.setPreferredSize(new Dimension(150, 20));
        // Keeps the name list in step with the chosen type through
        // operationTypeComboItemStateChanged.
        operationTypeCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                operationTypeComboItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        formPanel.add(operationTypeCombo, gridBagConstraints);

        annexNumberField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(annexNumberField, gridBagConstraints);

        amountLabel.setText("Suma");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 0, 22);
        formPanel.add(amountLabel, gridBagConstraints);

        annexNumberLabel.setText("Nr. anexa");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 7, 0, 0);
        formPanel.add(annexNumberLabel, gridBagConstraints);

        documentNumberField.setPreferredSize(new Dimension(150, 20));
        documentNumberField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                documentNumberFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(documentNumberField, gridBagConstraints);

        // Placeholder text only; both constructors replace it with the operation's employee name.
        employeeNameField.setText("sBACAngajat");
        employeeNameField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 14);
        formPanel.add(employeeNameField, gridBagConstraints);

        // The form sits in column 1 with default constraints, so it keeps its preferred size
        // instead of stretching.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        mainPanel.add(formPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        pack();
    }

    private void backButtonActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    private void actionButtonActionPerformed(ActionEvent evt)
    {
        confirmAndApply();
    }

    /** Editeaza sau sterge operatiunea, in functie de modul dialogului */
    private void confirmAndApply() {
        // Edit mode hands everything to validateAndSave, including messages, closing the dialog
        // and setting confirmed.
        if (editMode) {
            validateAndSave();
        } else {
            //Apasat pe Sterge
            if (Messages.showConfirm(this,
                    "Sunteti sigur ca doriti sa stergeti operatiunea?", "Stergere operatiune") != JOptionPane.YES_OPTION) {
                dispose();
                return;
            }
            try {
                // Locally, the delete and its log entry run in one transaction. An
                // OperatiuneException rolls back and closes the dialog. A RuntimeException rolls
                // back and is rethrown to the outer catch, which reports it, closes the dialog and
                // returns.
                if (!Common.isCloudOnlineConfigured()) {
                    try {
                        DBAccess.beginTransaction();
                        Operatiune.deleteAndLog(operation);
                        DBAccess.commitTransaction();
                        Messages.showInfo(this, "Operatiunea a fost stearsa cu succes!",
                                "Stergere operatiune");
                    } catch (OperatiuneException e) {
                        DBAccess.rollbackTransaction();
                        e.printStackTrace();
                        dispose();
                        Messages.showError(this, e.getMessage(), "Eroare");
                        return;
                    } catch (RuntimeException e) {
                        DBAccess.rollbackTransaction();
                        throw e;
                    }
                } else {
                    // In cloud mode the record is removed by the id of the operation from the
                    // operatiuni_casa table through the cash operations path, with no local
                    // transaction.
                    OnlineOperations.deleteTableRecord(operation.getOperatiune_id(), "operatiuni_casa", PathToEntities.cashOperationsPath, new Object[0]);
                    Messages.showInfo(this, "Operatiunea a fost stearsa cu succes!",
                            "Stergere operatiune");
                }
            } catch (OnlineResponseException ore) {
                ore.printStackTrace();
                if (!SBExceptionManager.handleConnectionException(ore)) {
                    Messages.showError(this, ore.getMessage(), "Eroare");
                }
            } catch (Exception e) {
                // Any other exception is reported. The dialog closes and confirmed stays false.
                e.printStackTrace();
                dispose();
                Messages.showError(this, e.getMessage(), "Eroare");
                return;
            }
            // Reached after a successful delete: the dialog closes first, then the outcome is
            // recorded for isConfirmed.
            dispose();
            confirmed = true;
        }
    }

    /**
     * Runs the checks in order; the first failing check shows its message and returns with the
     * dialog still open, so the user can correct the value and press again.
     */
    private void validateAndSave() {
        if (!operation.isSoldInitial()) {
            employeeNameField.getText();
            if (operationTypeCombo.getSelectedItem() == null) {
                Messages.showError(this,
                        "Va rugam sa introduceti tipul operatiunii!", "Eroare");
                return;
            }
            if (operationNameCombo.getSelectedItem() == null) {
                Messages.showError(this,
                        "Va rugam sa introduceti numele operatiunii!", "Eroare");
                return;
            }

            // The receipt exemption uses the name stored on the original operation, not the
            // current combo selection. For example, an operation stored as "Bon fiscal" passes
            // with an empty document number even if another name is picked.
            if (documentNumberField.getText().trim().equals("") && !"Bon fiscal".equals(operation.getNume_operatiune())) {
                Messages.showError(this,
                        "Va rugam sa introduceti numarul documentului!", "Eroare");
                return;
            }
        }
        // The amount is required for every operation, the initial balance included, because it is
        // the only value the initial-balance layout lets the user edit besides the date.
        if (amountField.getText().trim().equals("")) {
            Messages.showError(this,
                    "Va rugam sa introduceti suma operatiunii!", "Eroare");
            return;
        }
        // Parsing doubles as validation. For example, "12.50" passes, "-3" is parsed but the
        // thrown RuntimeException sends it to the catch, and "12,50" or "abc" fail in the
        // constructor; both failures show the same message.
        try {
            BigDecimal value = new BigDecimal(amountField.getText());
            if ((value.compareTo(BigDecimal.ZERO) < 0)) {
                throw new RuntimeException();
            }
        } catch (Exception n) {
            Messages.showError(this,
                    "Va rugam sa introduceti o suma valida mai mare ca 0!", "Eroare");
            return;
        }
        if (datePicker.getDate() == null) {
            Messages.showError(this,
                    "Va rugam sa introduceti data operatiunii!", "Eroare");
            return;
        }
        // The earliest date among the other operations is read as text and parsed with
        // Common.isoDateFormat. No rows or an unparseable value yield null, which skips the
        // warning.
        if (operation.isSoldInitial()) {
            //verifica data soldului initial cu prima operatiune
            Date firstDate = (Date) DBAccess.queryWithHandler(
                    "select data from operatiuni_casa where operatiune_id!=? order by data asc limit 1",
                    new Object[]{operation.getOperatiune_id()},
                    new ResultSetHandler() {

                        @Override
                        public Object handle(ResultSet rs) throws SQLException {
                            if (rs.next()) {
                                try {
                                    return Common.isoDateFormat.parse(rs.getString(1));
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        }
                    });
            // If that earliest operation is dated before the chosen balance date, the user must
            // confirm; declining returns with the dialog open.
            if (firstDate != null && firstDate.compareTo(datePicker.getDate()) < 0) {
                if (Messages.confirmWarning(this,
                        "Data soldului initial este ulterioara datei unei operatiuni de casa.\nDoriti sa continuati?",
                        "Atentie") != JOptionPane.YES_OPTION) {
                    return;
                }
            }
        }
        try {
            // Builds a fresh record that reuses the original id and foreign key, with the rest
            // taken from the form. For the initial balance it uses type "-", name "Sold initial",
            // an empty description and "activ" in place of the annex number. The amount is parsed
            // twice from the text already checked above, and the remaining arguments are fixed
            // literals.
            Operatiune op = new Operatiune(operation.getOperatiune_id(),
                    employee != null ? employee.getAngajat_id() : 0,
                    employeeNameField.getText(),
                    employee != null ? employeeFunctionField.getText() : "",
                    "",
                    !operation.isSoldInitial() ? operationTypeCombo.getSelectedItem().toString() : "-",
                    !operation.isSoldInitial() ? operationNameCombo.getSelectedItem().toString() : "Sold initial",
                    documentNumberField.getText(),
                    !operation.isSoldInitial() ? descriptionField.getText() : "",
                    "RON",
                    new BigDecimal(amountField.getText()),
                    new BigDecimal(amountField.getText()),
                    BigDecimal.ONE,
                    datePicker.getDate(),
                    operation.getFkId(),
                    !operation.isSoldInitial() ? annexNumberField.getText() : "activ");
            // In cloud mode the record is turned into a service entity and sent as an update.
            // Locally it is saved inside a transaction.
            if (Common.isCloudOnlineConfigured()) {
                final DocumentsCashoperations cashOp = EntityFromObject.buildCashOperation(op, 1,
                        "server", DBAccess.getFirmakey(), true);
                OnlineOperations.updateEntity(cashOp, PathToEntities.cashOperationsPath);
                Messages.showInfo(this, "Operatiunea a fost editata cu succes!",
                        "Editare operatiune");
            } else {
                try {
                    DBAccess.beginTransaction();
                    Common.saveOperatiune(op);
                    DBAccess.commitTransaction();
                    Messages.showInfo(this, "Operatiunea a fost editata cu succes!",
                            "Editare operatiune");
                } catch (OperatiuneException e) {
                    DBAccess.rollbackTransaction();
                    e.printStackTrace();
                    Messages.showError(this, e.getMessage(), "Eroare");
                    return;
                } catch (RuntimeException e) {
                    DBAccess.rollbackTransaction();
                    throw e;
                }
            }
            try {
                // Takes the id of the original operation, which the new record shares.
                idDocument = operation.getOperatiune_id();
            } catch (Exception e) {
                idDocument = 0;
            }
            // Set only after the save succeeds in either mode, then the dialog closes.
            confirmed = true;
            dispose();
        } catch (OnlineResponseException ore) {
            // The connection handler gets the first chance to deal with the error; only when it
            // declines is the message shown. Either way the dialog stays open and confirmed stays
            // false.
            ore.printStackTrace();
            if (!SBExceptionManager.handleConnectionException(ore)) {
                Messages.showError(this, ore.getMessage(), "Eroare");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Messages.showError(this, e.getMessage(), "Eroare");
        }
    }

    /**
     * Runs on both the deselect and the select event of each change. The null guard covers the
     * cleared selection in the initial-balance layout. A new model selects the first name of the
     * chosen type, so changing the type resets the name.
     */
    private void operationTypeComboItemStateChanged(ItemEvent evt) {
        if (operationTypeCombo.getSelectedItem() == null) {
            return;
        }
        operationNameCombo.setModel(new DefaultComboBoxModel(
                operationNamesByType.get(operationTypeCombo.getSelectedItem())));
    }

    private void documentNumberFieldActionPerformed(ActionEvent evt) {
    }

    /**
     * Called from the focus listener, so a click or tab into the amount selects it all.
     */
    private void amountFieldFocusGained(FocusEvent evt) {
        amountField.selectAll();
    }
}
