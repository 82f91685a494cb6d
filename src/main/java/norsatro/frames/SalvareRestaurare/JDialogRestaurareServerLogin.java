/*
 * Checks the email, password and workstation of the online backup account against the service and,
 * when the account is valid and not expired, stores them for later server requests. The
 * constructor builds the form, pre-filled from the stored account. The Autentificare button runs
 * authenticate(), which closes the dialog only on success. The caller reads isAuthenticated() once
 * the dialog is gone.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.json.JSONObject;

import norsatro.Common;
import norsatro.Messages;
import norsatro.util.SBSwingUtils;

/**
 * Asks for the account of the Backup si Rapoarte Online service before the list of server backups
 * is read. A valid, unexpired account is stored (Common.saveDateContPremium), so the list and the
 * download use it; isAuthenticated() then answers true.
 */
public class JDialogRestaurareServerLogin extends JDialog {

    private final JTextField emailField = new JTextField(22);
    private final JPasswordField passwordField = new JPasswordField(22);
    private final JTextField stationField = new JTextField(22);
    /**
     * Set only by a successful authenticate(). It stays false when the user cancels or closes the
     * window, so callers can tell the two cases apart after the dialog is disposed.
     */
    private boolean authenticated = false;

    public JDialogRestaurareServerLogin(Window parent, Dialog.ModalityType modalityType) {
        super(parent, "Restaurare date de pe server", modalityType);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // The stored account gives the email at index 0 and the workstation at index 2. Index 1,
        // the password, is not put back into the form, so it must be typed each time.
        Object[] cont = Common.getDateContPremium();
        emailField.setText(cont[0].toString());
        stationField.setText(cont[2].toString());
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        mainPanel.add(new JLabel("<html>Introduceti datele contului Serviciului Backup si Rapoarte Online<br>"
                + "si denumirea statiei de lucru exact asa cum este definita pe server.</html>"), c);
        // Parallel arrays: label i and field i share grid row i + 1, because row 0 holds the
        // two-column intro text. The password field fits in the array because JPasswordField is a
        // JTextField.
        String[] labels = {"Email:", "Parola:", "Statie de lucru:"};
        JTextField[] fields = {emailField, passwordField, stationField};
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
        JButton okButton = new JButton("Autentificare");
        okButton.addActionListener(evt -> authenticate());
        JButton cancelButton = new JButton("Renunta");
        cancelButton.addActionListener(evt -> dispose());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        c = new GridBagConstraints();
        c.gridy = labels.length + 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(10, 0, 0, 0);
        mainPanel.add(buttonPanel, c);
        getContentPane().add(mainPanel);
        // Pressing Enter in any field presses Autentificare.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Runs on the event thread, so the dialog waits for the service's answer. Each failed check
     * shows a message and returns with the dialog still open, so the user can correct the data.
     * Only the last path stores the account and closes the dialog.
     */
    private void authenticate() {
        String email = emailField.getText().trim();
        String parola = new String(passwordField.getPassword());
        // Only the email is trimmed. Password and workstation are sent as typed, since the
        // workstation has to match the name defined on the server exactly.
        String statie = stationField.getText();
        JSONObject raspuns = Common.verifyCompanyPremium(email, parola, statie);
        // A null answer means the check could not be made at all, which differs from a refusal
        // handled below.
        if (raspuns == null) {
            Messages.showError(this, "Verificarea Serviciului Backup si Rapoarte Online nu s-a putut efectua.\nVa rugam incercati mai tarziu.", "Atentie!");
            return;
        }
        // Any answer whose id is not 16 is a refusal, including one with no id, which is read as
        // -1. The service's own error_msg is shown when present, otherwise a generic message.
        if (raspuns.optInt("id", -1) != 16) {
            Messages.showError(this, raspuns.optString("error_msg", "Datele de autentificare nu sunt corecte!"), "Atentie!");
            return;
        }
        String dataExp = raspuns.optString("expiration_date");
        // The expiry date comes from the same answer. An expired account is reported and not
        // stored.
        if (Common.isExpirat(dataExp)) {
            Messages.showError(this, "Serviciu Backup si Rapoarte Online este expirat!", "Atentie!");
            return;
        }
        // The account is stored before the flag is set. By the time isAuthenticated() is true, the
        // download dialog can read the same credentials through Common.getDateContPremium.
        Common.saveDateContPremium(email, parola, statie, dataExp, raspuns.optString("company_name"));
        authenticated = true;
        dispose();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
