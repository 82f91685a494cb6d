/*
 * Manages cash operations in one dialog. A form on the left builds a new Operatiune, the table on
 * the right lists rows loaded from operatiuni_casa, and the buttons below edit or delete the
 * selected row through JDialogEditDeleteOperatiune. The constructor fills the type and name
 * combos, then loadData queries operations in the mode chosen by the id and reads the RON balance
 * at the end date. Every add, edit or delete calls loadData again. That call replaces the
 * operatiuni list, which the inner table model reads directly, and tells the table to redraw. In
 * single-operation mode the dialog opens the editor as soon as it is shown and then closes itself.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.db.DBAccess;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneException;
import norsatro.swingutils.SBDatePicker;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Registrul de casa: lists the cash operations of a period, adds new ones and opens
 * JDialogEditDeleteOperatiune to edit or delete one. id = -1 lists the period;
 * id = Common.raportZOperatiuneId lists only the operations named numeOp of type tipOp (the day's
 * fiscal receipts) and adds to them; any other id opens that operation for editing.
 */
public class JDialogOperatiuniCasa extends JDialog {

    /**
     * The header order must match the switch in OperatiuniTableModel.getValueAt, where index 6 is
     * the amount and any later index falls to the currency.
     */
    private static final String[] COLOANE = {"Data", "Tip", "Operatiune", "Nr. document", "Explicatie", "Angajat", "Suma", "Moneda"};

    private final Date inceput;
    private final Date sfarsit;
    /**
     * -1 lists the whole period, Common.raportZOperatiuneId lists the filtered period, and any
     * other value is an operatiune_id to load and edit.
     */
    private final int idOperatiune;
    private final String numeOp;
    private final String tipOp;
    /**
     * loadData reassigns this list rather than changing it in place; the table model reads it on
     * every call, so the reassignment must come before fireTableDataChanged.
     */
    private ArrayList<Operatiune> operatiuni = new ArrayList<Operatiune>();
    /**
     * Read once, at construction; when it is null, new operations get employee id 0 with an empty
     * function and CNP, and the Angajat field starts empty.
     */
    private final Angajat angajat = Common.getLoggedAngajat();

    private final OperatiuniTableModel tableModel = new OperatiuniTableModel();
    private final JTable table = new JTable(tableModel);
    private final JComboBox tipCombo = new JComboBox();
    private final JComboBox numeCombo = new JComboBox();
    private final JTextField nrDocField = new JTextField();
    private final JTextField descriereField = new JTextField();
    private final JTextField sumaField = new JTextField();
    private final JTextField anexaField = new JTextField();
    private final JTextField angajatField = new JTextField();
    private final SBDatePicker datePicker;
    private final JLabel soldLabel = new JLabel();
    private final JButton addButton = new JButton("Adauga operatiune");
    private final JButton editButton = new JButton("Editeaza");
    private final JButton deleteButton = new JButton("Sterge");
    private final JButton closeButton = new JButton("Inapoi");

    public JDialogOperatiuniCasa(Frame owner, boolean modal, Date inceput, Date sfarsit, int id, String numeOp, String tipOp, String nrDoc) {
        super(owner, modal);
        // A null start becomes today and a null end becomes the start, so passing both as null
        // shows just the current day; the date picker starts at the end date.
        this.inceput = inceput != null ? inceput : new Date();
        this.sfarsit = sfarsit != null ? sfarsit : this.inceput;
        this.idOperatiune = id;
        this.numeOp = numeOp;
        this.tipOp = tipOp;
        datePicker = new SBDatePicker(this.sfarsit);
        // nrDoc is used only in this title.
        setTitle(id == -1 || id == Common.raportZOperatiuneId ? "Operatiuni casa" : "Editare operatiune " + nrDoc);
        initComponents();
        String[] tipuri = Common.getTipuriOperatiuni();
        tipCombo.setModel(new DefaultComboBoxModel(tipuri));
        if (tipOp != null && !tipOp.isEmpty()) {
            tipCombo.setSelectedItem(tipOp);
        }
        // The item listener fires only when the selection changes, so this call fills the names
        // for whatever type the new model selected; it must run before numeOp is selected, or
        // numeOp would be looked up in a stale list.
        refreshNume();
        if (numeOp != null && !numeOp.isEmpty()) {
            numeCombo.setSelectedItem(numeOp);
        }
        // In report mode the type and name stay fixed, so new operations match the name and type
        // filter that loadData uses.
        if (id == Common.raportZOperatiuneId) {
            tipCombo.setEnabled(false);
            numeCombo.setEnabled(false);
        }
        if (angajat != null) {
            angajatField.setText(angajat.getNume());
        }
        loadData();
        pack();
        setLocationRelativeTo(owner);
        SBSwingUtils.setupDialog(this);
        // The editor opens from windowOpened, once this dialog is on screen, and this dialog
        // disposes itself after the modal editor closes; if the id matched no row, it closes at
        // once without editing.
        if (id != -1 && id != Common.raportZOperatiuneId) {
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    if (!operatiuni.isEmpty()) {
                        editOperatiune(operatiuni.get(0));
                    }
                    dispose();
                }
            });
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        JPanel formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createTitledBorder("Operatiune noua"));
        addRow(formPanel, 0, "Tip operatiune", tipCombo);
        addRow(formPanel, 1, "Operatiune", numeCombo);
        addRow(formPanel, 2, "Nr. document", nrDocField);
        addRow(formPanel, 3, "Explicatie", descriereField);
        addRow(formPanel, 4, "Suma (RON)", sumaField);
        addRow(formPanel, 5, "Data", datePicker);
        addRow(formPanel, 6, "Angajat", angajatField);
        addRow(formPanel, 7, "Nr. anexa", anexaField);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 5, 5, 5);
        // The add button sits in column 1, right-aligned, on row 8 under the last form row.
        formPanel.add(addButton, gbc);
        getContentPane().add(formPanel, BorderLayout.WEST);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(700, 320));
        JPanel listPanel = new JPanel(new BorderLayout());
        // For a one-day period the border title shows a single date, otherwise "start - end".
        listPanel.setBorder(BorderFactory.createTitledBorder("Operatiuni " + Common.slashDateFormat.format(inceput)
                + (sfarsit.equals(inceput) ? "" : " - " + Common.slashDateFormat.format(sfarsit))));
        listPanel.add(scroll, BorderLayout.CENTER);
        listPanel.add(soldLabel, BorderLayout.SOUTH);
        getContentPane().add(listPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The icon paths are relative to the working directory.
        editButton.setIcon(new ImageIcon("./images/buttons/ico_edit.png"));
        deleteButton.setIcon(new ImageIcon("./images/buttons/sterge.gif"));
        closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Only SELECTED events rebuild the names; the DESELECTED event of the same change is
        // ignored, so the list is not rebuilt twice.
        tipCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    refreshNume();
                }
            }
        });
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addOperatiune();
            }
        });
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Operatiune op = getSelected();
                if (op != null) {
                    editOperatiune(op);
                }
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Operatiune op = getSelected();
                if (op != null) {
                    deleteOperatiune(op);
                }
            }
        });
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given grid row, and fixes every
     * field at 160 by 22 pixels so the form columns line up.
     */
    private static void addRow(JPanel panel, int row, String label, java.awt.Component field) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 7, 0, 5);
        panel.add(new JLabel(label), gbc);
        field.setPreferredSize(new Dimension(160, 22));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        panel.add(field, gbc);
    }

    /**
     * A new DefaultComboBoxModel built from a non-empty array selects its first name; with no
     * type, the list is empty, and addOperatiune then reports a missing name.
     */
    private void refreshNume() {
        Object tip = tipCombo.getSelectedItem();
        numeCombo.setModel(new DefaultComboBoxModel(tip == null ? new String[0] : Common.getTipOperatiuniNume(tip.toString())));
    }

    private void loadData() {
        // Dates go in as ISO strings and both sides are compared through date(), so the time of
        // day in data is ignored; both period modes leave out rows with deleted set, while a
        // single id is loaded whatever its deleted flag.
        if (idOperatiune == -1) {
            operatiuni = Operatiune.queryOperatiuni("select * from operatiuni_casa where deleted='n' and date(data) between date(?) and date(?) "
                    + "order by date(data), operatiune_id", new Object[]{Common.isoDateFormat.format(inceput), Common.isoDateFormat.format(sfarsit)});
        } else if (idOperatiune == Common.raportZOperatiuneId) {
            operatiuni = Operatiune.queryOperatiuni("select * from operatiuni_casa where deleted='n' and date(data) between date(?) and date(?) "
                    + "and nume_operatiune=? and tip_operatiune=? order by date(data), operatiune_id",
                    new Object[]{Common.isoDateFormat.format(inceput), Common.isoDateFormat.format(sfarsit), numeOp, tipOp});
        } else {
            operatiuni = Operatiune.queryOperatiuni("select * from operatiuni_casa where operatiune_id=?", new Object[]{idOperatiune});
        }
        tableModel.fireTableDataChanged();
        // The balance is always read at the end date and in RON, whatever the mode; an
        // SQLException shows an "indisponibil" text instead of breaking the load.
        try {
            soldLabel.setText("Sold la " + Common.slashDateFormat.format(sfarsit) + ": " + Operatiune.getSoldLaData(sfarsit, "RON") + " RON");
        } catch (SQLException ex) {
            ex.printStackTrace();
            soldLabel.setText("Sold la " + Common.slashDateFormat.format(sfarsit) + ": indisponibil (eroare la citire)");
        }
    }

    private Operatiune getSelected() {
        int row = table.getSelectedRow();
        if (row < 0) {
            Messages.showWarning(this, "Selectati o operatiune!", "Atentie");
            return null;
        }
        // The view index is converted to a model index, so the row under the selection is returned
        // even when the table view is sorted.
        return operatiuni.get(table.convertRowIndexToModel(row));
    }

    /** An operation tied to a document (receipt, fiscal receipt) keeps its amount and date. */
    private void editOperatiune(Operatiune op) {
        // A positive getFkId marks a document-linked operation and uses the three-argument
        // constructor; other operations pass true, the flag that deleteOperatiune sets to false.
        JDialogEditDeleteOperatiune dlg = op.getFkId() > 0 ? new JDialogEditDeleteOperatiune(this, true, op)
                : new JDialogEditDeleteOperatiune(this, true, true, op);
        dlg.setVisible(true);
        // The editor is modal, so loadData runs only after it closes and picks up any change or
        // deletion.
        loadData();
    }

    private void deleteOperatiune(Operatiune op) {
        // Document-linked operations are refused here: the warning names the document and the
        // method returns before any dialog opens.
        if (op.getFkId() > 0) {
            Messages.showWarning(this, "Operatiunea provine dintr-un document (" + op.getNume_operatiune() + " " + op.getNumar_document()
                    + ").\nPentru a o sterge anulati sau stergeti documentul.", "Atentie");
            return;
        }
        new JDialogEditDeleteOperatiune(this, true, false, op).setVisible(true);
        loadData();
    }

    private void addOperatiune() {
        // Checks run in order and stop at the first failure, so one error shows at a time: type,
        // name, document number (not needed when the name is "Bon fiscal"), a positive amount,
        // then a date.
        if (tipCombo.getSelectedItem() == null) {
            Messages.showError(this, "Va rugam sa introduceti tipul operatiunii!", "Eroare");
            return;
        }
        if (numeCombo.getSelectedItem() == null) {
            Messages.showError(this, "Va rugam sa introduceti numele operatiunii!", "Eroare");
            return;
        }
        String nume = numeCombo.getSelectedItem().toString();
        if (nrDocField.getText().trim().isEmpty() && !"Bon fiscal".equals(nume)) {
            Messages.showError(this, "Va rugam sa introduceti numarul documentului!", "Eroare");
            return;
        }
        BigDecimal valoare;
        try {
            // Example: "12.50" passes; "0" and "-3" are made to throw, so they share the
            // invalid-amount message; "12,50" fails to parse.
            valoare = new BigDecimal(sumaField.getText().trim());
            if (valoare.signum() <= 0) {
                throw new NumberFormatException();
            }
        } catch (Exception ex) {
            Messages.showError(this, "Va rugam sa introduceti o suma valida mai mare ca 0!", "Eroare");
            return;
        }
        if (datePicker.getDate() == null) {
            Messages.showError(this, "Va rugam sa introduceti data operatiunii!", "Eroare");
            return;
        }
        // The amount is passed twice and then followed by BigDecimal.ONE, with the currency fixed
        // as RON; the employee name comes from the editable field, not from the logged-in
        // employee.
        Operatiune op = new Operatiune(0, angajat != null ? angajat.getAngajat_id() : 0, angajatField.getText(),
                angajat != null ? angajat.getFunctie() : "", angajat != null ? angajat.getCnp() : "",
                tipCombo.getSelectedItem().toString(), nume, nrDocField.getText().trim(), descriereField.getText(),
                "RON", valoare, valoare, BigDecimal.ONE, datePicker.getDate(), 0, anexaField.getText());
        try {
            // When the cloud is configured online, the operation is pushed as an entity to the
            // cash-operations path and nothing is written to the local database here; otherwise it
            // is saved inside a local transaction.
            if (Common.isCloudOnlineConfigured()) {
                OnlineOperations.pushEntity(EntityFromObject.buildCashOperation(op, 1, "server", DBAccess.getFirmakey(), true),
                        PathToEntities.cashOperationsPath);
            } else {
                DBAccess.beginTransaction();
                try {
                    Common.saveOperatiune(op);
                    DBAccess.commitTransaction();
                } catch (OperatiuneException ex) {
                    DBAccess.rollbackTransaction();
                    Messages.showError(this, ex.getMessage(), "Eroare");
                    return;
                } catch (Exception ex) {
                    DBAccess.rollbackTransaction();
                    throw ex;
                }
            }
            // On success the text fields are cleared but the type, name and date stay as they
            // were, ready for a similar next operation.
            Messages.showInfo(this, "Operatiunea a fost adaugata cu succes!", "Operatiune casa");
            nrDocField.setText("");
            descriereField.setText("");
            sumaField.setText("");
            anexaField.setText("");
            loadData();
        } catch (Exception ex) {
            ex.printStackTrace();
            // SBExceptionManager handles connection errors first; the error message is shown only
            // when it reports the exception as not handled.
            if (!SBExceptionManager.handleConnectionException(ex)) {
                Messages.showError(this, ex.getMessage(), "Eroare");
            }
        }
    }

    /**
     * Read-only view over the outer operatiuni list; a row index is a position in that list.
     */
    private class OperatiuniTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return operatiuni.size();
        }

        @Override
        public int getColumnCount() {
            return COLOANE.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLOANE[column];
        }

        @Override
        public Object getValueAt(int row, int col) {
            Operatiune op = operatiuni.get(row);
            switch (col) {
                // A missing date shows as empty text instead of throwing.
                case 0: return op.getData() != null ? Common.slashDateFormat.format(op.getData()) : "";
                case 1: return op.getTip_operatiune();
                case 2: return op.getNume_operatiune();
                case 3: return op.getNumar_document();
                case 4: return op.getDescriere();
                case 5: return op.getNume_angajat();
                case 6: return op.getValoare();
                default: return op.getMoneda();
            }
        }
    }
}
