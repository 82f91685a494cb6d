/*
 * Collects a company CIF plus a cloud email and password without contacting any service. confirm()
 * only checks that all three fields are filled, then closes the dialog with isConfirmed() true.
 * The getters read the fields directly, so the caller can still read them after the dialog is
 * disposed. The CIF starts out as the current company's value from Common.getCif().
 */
package norsatro.frames.cloud;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import norsatro.Common;
import norsatro.Messages;
import norsatro.util.SBSwingUtils;

/**
 * Asks for the company's CIF and the cloud account (email, password) whose backup is to be
 * restored; SalvareRestaurare reads them after the dialog closes, when isConfirmed() is true.
 */
public class JDialogRestaurareSBCLogin extends JDialog {

    private final JTextField cifField = new JTextField(22);
    private final JTextField userField = new JTextField(22);
    private final JPasswordField passwordField = new JPasswordField(22);
    /**
     * Stays false on cancel or window close; it becomes true only after confirm() passes its
     * check.
     */
    private boolean confirmed = false;

    public JDialogRestaurareSBCLogin(Window parent, Dialog.ModalityType modalityType) {
        super(parent, "Restaurare date din Cloud", modalityType);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        cifField.setText(Common.getCif());
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        mainPanel.add(new JLabel("<html>Introduceti CIF-ul firmei si datele contului Cloud<br>din care se restaureaza datele.</html>"), c);
        // Parallel arrays placed from grid row 1 down, because the intro label occupies row 0.
        String[] labels = {"CIF:", "Email:", "Parola:"};
        JTextField[] fields = {cifField, userField, passwordField};
        for (int i = 0; i < labels.length; i++) {
            c = new GridBagConstraints();
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.EAST;
            c.insets = new Insets(3, 0, 3, 5);
            mainPanel.add(new JLabel(labels[i]), c);
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = i + 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(3, 0, 3, 0);
            mainPanel.add(fields[i], c);
        }
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("Restaureaza");
        okButton.addActionListener((ActionEvent evt) -> confirm());
        JButton cancelButton = new JButton("Renunta");
        cancelButton.addActionListener((ActionEvent evt) -> dispose());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        c = new GridBagConstraints();
        c.gridy = labels.length + 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(10, 0, 0, 0);
        mainPanel.add(buttonPanel, c);
        getContentPane().add(mainPanel);
        // Pressing Enter presses Restaureaza, so it goes through the same check.
        getRootPane().setDefaultButton(okButton);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    private void confirm() {
        // CIF and email are trimmed by their getters, so a field holding only spaces counts as
        // empty. The password is not trimmed, so spaces alone pass the check.
        if (getCif().isEmpty() || getUser().isEmpty() || getPassword().isEmpty()) {
            Messages.showError(this, "Completati CIF-ul, emailul si parola.", "Atentie");
            return;
        }
        confirmed = true;
        dispose();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getCif() {
        return cifField.getText().trim();
    }

    public String getUser() {
        return userField.getText().trim();
    }

    public String getPassword() {
        // Builds a new String from the field's char array on each call; the field keeps its
        // content.
        return new String(passwordField.getPassword());
    }
}
