/*
 * A confirmation dialog for one employee row, used for both editing and deleting. The constructor
 * copies the first three cells of the row into text fields, which are editable only in edit mode.
 * It then lays them out under a message chosen by mode, with an action button and a back button.
 * The action button, or Enter through the default button, runs confirm(), which sets the confirmed
 * flag and disposes the window. After the window closes, the caller reads isConfirmed() and, after
 * an edit, getRow() to obtain a copy of the row with the field values and the id written back.
 */
package norsatro.frames;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import norsatro.Messages;
import norsatro.util.SBSwingUtils;

/**
 * Dialog pentru editare / stergere angajat. It only asks: the caller writes the change
 * (updateRecord with getRow(), or deleteRecord) once isConfirmed() is true.
 */
public class JDialogEditDeleteAngajat extends JDialog {

    /**
     * Becomes true only in confirm() after its check passes. Closing the window or pressing Inapoi
     * leaves it false.
     */
    private boolean confirmed = false;
    private boolean editMode;
    /**
     * The caller's array, kept so getRow() can return a copy with the same length and the same
     * extra cells. The constructor reads cells 0 to 2, so the row needs at least three cells.
     */
    private Object[] row;
    /**
     * Written by getRow() into the last cell of the returned copy.
     */
    private int id;
    private JTextField nameField = new JTextField(25);
    private JTextField functionField = new JTextField(25);
    private JTextField codeField = new JTextField(25);

    /** row is an angajati row of the nomenclator: nume, functie, cnp, then the id. */
    public JDialogEditDeleteAngajat(JDialog parent, boolean modal, boolean editMode, Object[] row, int id) {
        // The modal flag decides whether setVisible blocks the caller until the dialog is
        // disposed.
        super(parent, modal);
        this.editMode = editMode;
        this.row = row;
        this.id = id;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        String[] labels = {"Nume", "Functie", "Cod angajat"};
        JTextField[] fields = {nameField, functionField, codeField};
        JLabel messageLabel = new JLabel(editMode ? "Ati ales sa modificati datele angajatului:"
                : "Ati ales sa stergeti urmatorul angajat din baza de date:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 10, 5);
        mainPanel.add(messageLabel, gbc);
        for (int i = 0; i < fields.length; i++) {
            // A null cell shows as empty text instead of the word null.
            fields[i].setText(row[i] == null ? "" : row[i].toString());
            // In delete mode the fields are read-only, so getRow() returns the values as they were
            // loaded.
            fields[i].setEditable(editMode);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            // Grid row 0 holds the message, so field i goes on grid row i + 1: rows 1 to 3 for the
            // three fields.
            gbc.gridy = i + 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(5, 5, 5, 5);
            mainPanel.add(new JLabel(labels[i]), gbc);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = i + 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.1;
            gbc.insets = new Insets(5, 5, 5, 5);
            mainPanel.add(fields[i], gbc);
        }

        JButton actionButton = new JButton();
        JButton backButton = new JButton("Inapoi", new ImageIcon("./images/buttons/ico_iesire.png"));
        if (editMode) {
            setTitle("Editare angajat");
            mainPanel.setBorder(BorderFactory.createTitledBorder("Editare angajat"));
            actionButton.setText("Schimba date");
            actionButton.setIcon(new ImageIcon("./images/buttons/documents.gif"));
        } else {
            setTitle("Stergere angajat");
            mainPanel.setBorder(BorderFactory.createTitledBorder("Stergere angajat"));
            actionButton.setText("Sterge angajat");
            actionButton.setIcon(new ImageIcon("./images/buttons/sterge.gif"));
        }
        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirm();
            }
        });
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(actionButton);
        buttonPanel.add(backButton);
        gbc = new GridBagConstraints();
        // The buttons go below the last field. With three fields that is grid row 4.
        gbc.gridy = fields.length + 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(10, 5, 5, 5);
        mainPanel.add(buttonPanel, gbc);

        getContentPane().add(mainPanel);
        // Enter in any field presses the action button, so it passes through the same confirm()
        // check as a click.
        getRootPane().setDefaultButton(actionButton);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Only edit mode is checked, so a delete confirms at once. On a blank name the error is shown,
     * the dialog stays open and confirmed stays false.
     */
    private void confirm() {
        // The same rule as when adding: only the name is required.
        if (editMode && nameField.getText().trim().equals("")) {
            Messages.showError(this, "Va rugam sa introduceti numele angajatului!", "Eroare date angajat");
            return;
        }
        // Set before dispose(), so the flag is already true when a modal setVisible returns to the
        // caller.
        confirmed = true;
        dispose();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /** The row with the edited name, function and code, and the record id in its last slot. */
    public Object[] getRow() {
        // clone() gives a new array, so the caller's row is not changed. Cells between index 2 and
        // the last cell keep their original values.
        Object[] r = row.clone();
        r[0] = nameField.getText();
        r[1] = functionField.getText();
        r[2] = codeField.getText();
        // The last cell receives the constructor's id, boxed as an Integer, whatever that cell
        // held before.
        r[r.length - 1] = id;
        return r;
    }
}
