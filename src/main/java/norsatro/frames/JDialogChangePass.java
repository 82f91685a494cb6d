/*
 * Asks twice for a new password and saves it for the logged-in user, either online through the
 * cloud entity service or locally. The user's password is set before saving and restored if saving
 * fails, so a failed save leaves the logged-in user as it was. The dialog closes only after a
 * successful save.
 */
package norsatro.frames;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.db.DBAccess;
import norsatro.db.beans.User;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Sets a new login password for the logged user. It is stored in the users table (encrypted by
 * User.updateUser), or sent to the cloud when the company works online; isConfirmed() tells the
 * caller that it was saved.
 */
public class JDialogChangePass extends JDialog {

    private boolean confirmed = false;
    private JPasswordField passwordField = new JPasswordField(20);
    private JPasswordField password2Field = new JPasswordField(20);

    public JDialogChangePass(Window parent, boolean modal) {
        // When modal is false the dialog is modeless, so the caller is not blocked and must check
        // isConfirmed later.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setTitle("Schimbare parola");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        // Requires a logged-in user; the title names that user.
        mainPanel.setBorder(BorderFactory.createTitledBorder("Parola utilizator " + Common.getLoggedUser().getUserName()));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        mainPanel.add(new JLabel("Parola noua"), c);
        c.gridy = 1;
        mainPanel.add(new JLabel("Reintroduceti parola"), c);
        c.gridx = 1;
        c.gridy = 0;
        mainPanel.add(passwordField, c);
        c.gridy = 1;
        mainPanel.add(password2Field, c);

        JButton saveButton = new JButton("Salveaza", new ImageIcon("./images/buttons/ico_salveaza.png"));
        // confirmed is set and the dialog closed only when the save succeeded; on failure it stays
        // open for another try.
        saveButton.addActionListener(e -> {
            if (savePassword()) {
                confirmed = true;
                dispose();
            }
        });
        JButton cancelButton = new JButton("Renunta", new ImageIcon("./images/buttons/ico_iesire.png"));
        cancelButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        // Enter in either field triggers the save.
        getRootPane().setDefaultButton(saveButton);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    private boolean savePassword() {
        String password = new String(passwordField.getPassword());
        // An empty password is rejected before the two entries are compared.
        if (password.isEmpty()) {
            Messages.showWarning(this, "Introduceti parola!", "Schimbare parola");
            return false;
        }
        // Both entries must match exactly; "abc" and "abc " differ.
        if (!password.equals(new String(password2Field.getPassword()))) {
            Messages.showWarning(this, "Reintroduceti in mod corect parola!", "Schimbare parola");
            return false;
        }
        User user = Common.getLoggedUser();
        // The current password is kept so it can be restored if saving fails.
        String old = user.getParola();
        // Set on the shared user object first, because both save paths read the password from it.
        user.setParola(password);
        try {
            if (Common.isCloudOnlineConfigured()) {
                // With online cloud use, the user is converted to a cloud entity for this
                // company's key and updated remotely instead of locally.
                CoreUser coreUser = EntityFromObject.convertUser(user, "server", DBAccess.getFirmakey(), true);
                OnlineOperations.updateEntity(coreUser, PathToEntities.userPath);
            } else {
                User.updateUser(user);
            }
        } catch (Exception e) {
            // Restores the old password so the logged-in user never keeps one that was not saved.
            user.setParola(old);
            // The generic warning with the exception message is shown only when the connection
            // handler returns false.
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showWarning(this, e.getMessage(), "Eroare");
            }
            return false;
        }
        return true;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
