/*
 * A modal dialog that shows one User: login name, password entered twice, last name, first name
 * and CNP. In edit mode the fields are editable; in delete mode they are read-only and the two
 * password rows are left out. The action button calls saveUser() or deleteUser() according to the
 * mode. Each returns true only when its write completed, and only then does the listener set
 * confirmed and dispose the window. A failed check or write keeps the dialog open so the user can
 * correct the data or try again.
 */
package norsatro.frames;

import java.awt.Dialog;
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;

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
 * Dialog pentru editare / stergere utilizator. Edit mode changes user name, password and name
 * (the rights are ticked in the users table); delete mode asks and then deletes. Both write the
 * change themselves (online when the cloud is configured, locally otherwise); the caller only
 * refreshes its table when isConfirmed() is true.
 */
public class JDialogEditDeleteUser extends JDialog {

    /**
     * Set only by the action listener after a successful save or delete.
     */
    private boolean confirmed = false;
    private boolean editMode;
    /**
     * The caller's own instance. saveUser() writes the edited values into it through its setters,
     * so the caller sees them too.
     */
    private User user;
    private JTextField usernameField = new JTextField(20);
    private JPasswordField passwordField = new JPasswordField(20);
    /**
     * Confirmation field. saveUser() refuses the save unless its content equals passwordField.
     */
    private JPasswordField password2Field = new JPasswordField(20);
    private JTextField lastNameField = new JTextField(20);
    private JTextField firstNameField = new JTextField(20);
    private JTextField cnpField = new JTextField(20);

    /**
     * Always modal (super(parent, true)), so the caller can read isConfirmed() as soon as
     * setVisible returns.
     */
    public JDialogEditDeleteUser(Dialog parent, boolean editMode, User user) {
        super(parent, true);
        this.editMode = editMode;
        this.user = user;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        usernameField.setText(user.getUserName());
        // Both password fields start with the stored password, so leaving them untouched passes
        // the equality check in saveUser().
        passwordField.setText(user.getParola());
        password2Field.setText(user.getParola());
        lastNameField.setText(user.getNume());
        firstNameField.setText(user.getPrenume());
        cnpField.setText(user.getCnp());

        JPanel mainPanel = new JPanel(new GridBagLayout());
        String[] labels = {"Nume utilizator", "Parola", "Reintroduceti parola", "Nume", "Prenume", "CNP"};
        JTextField[] fields = {usernameField, passwordField, password2Field, lastNameField, firstNameField, cnpField};
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 10, 5);
        mainPanel.add(new JLabel(editMode ? "Ati ales sa modificati datele utilizatorului:"
                : "Ati ales sa stergeti urmatorul utilizator:"), gbc);
        for (int i = 0; i < fields.length; i++) {
            // Delete mode shows only the name fields, all read-only.
            boolean passwordRow = i == 1 || i == 2;
            // The loop skips indexes 1 and 2, the password rows.
            if (!editMode && passwordRow) {
                continue;
            }
            fields[i].setEditable(editMode);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            // gridy keeps the original index even when rows are skipped. In delete mode grid rows
            // 2 and 3 hold nothing, and GridBagLayout gives empty rows no height.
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
        // The "admin" account keeps its name.
        if ("admin".equals(user.getUserName())) {
            // Runs after the loop, so it overrides setEditable(editMode) for this field only. The
            // other fields of that account follow the mode.
            usernameField.setEditable(false);
        }

        JButton actionButton = new JButton();
        JButton backButton = new JButton("Inapoi", new ImageIcon("./images/buttons/ico_iesire.png"));
        if (editMode) {
            setTitle("Editare utilizator");
            mainPanel.setBorder(BorderFactory.createTitledBorder("Editare utilizator"));
            actionButton.setText("Schimba date");
            actionButton.setIcon(new ImageIcon("./images/buttons/documents.gif"));
        } else {
            setTitle("Stergere utilizator");
            mainPanel.setBorder(BorderFactory.createTitledBorder("Stergere utilizator"));
            actionButton.setText("Sterge utilizator");
            actionButton.setIcon(new ImageIcon("./images/buttons/sterge.gif"));
        }
        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The mode picks the writer. A false result, from a failed check or a failed
                // write, leaves confirmed false and the window open.
                if (JDialogEditDeleteUser.this.editMode ? saveUser() : deleteUser()) {
                    confirmed = true;
                    dispose();
                }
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
        gbc.gridy = fields.length + 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(10, 5, 5, 5);
        mainPanel.add(buttonPanel, gbc);

        getContentPane().add(mainPanel);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /** Same checks as adding a user (JDialogUtilizatori.saveUser); a taken name is refused. */
    private boolean saveUser() {
        // The untrimmed text is what gets saved. The trim only decides whether the name counts as
        // empty, so a name of only spaces is refused.
        String username = usernameField.getText();
        if (username.trim().equals("")) {
            Messages.showWarning(this, "Campul nume utilizator este obligatoriu !", "Salvare utilizator");
            return false;
        }
        // getPassword() returns a char[], which is turned into a String so the two contents can be
        // compared with equals.
        String password = new String(passwordField.getPassword());
        if (!password.equals(new String(password2Field.getPassword()))) {
            Messages.showWarning(this, "Reintroduceti in mod corect parola!", "Salvare utilizator");
            return false;
        }
        // The lookup runs only when the name changed, so the user's own current name is not
        // reported as taken.
        if (!username.equals(user.getUserName()) && User.userExists(username)) {
            Messages.showWarning(this, "Exista deja un utilizator cu acest nume!", "Salvare utilizator");
            return false;
        }
        // The User object is changed before the write. If the write then throws, the object still
        // holds the new values while the method returns false.
        user.setUserName(username);
        user.setParola(password);
        user.setNume(lastNameField.getText());
        user.setPrenume(firstNameField.getText());
        user.setCnp(cnpField.getText());
        try {
            // With the online cloud configured, the user is converted to a CoreUser and sent to
            // the user entity path. Otherwise it is updated in the local database and the refresh
            // timer is started.
            if (Common.isCloudOnlineConfigured()) {
                CoreUser coreUser = EntityFromObject.convertUser(user, "server", DBAccess.getFirmakey(), true);
                OnlineOperations.updateEntity(coreUser, PathToEntities.userPath);
            } else {
                User.updateUser(user);
                Common.startRefreshTimer();
            }
        } catch (Exception e) {
            // When SBExceptionManager reports that it handled a connection exception, nothing more
            // is shown. Any other exception's message appears as a warning. Both paths return
            // false.
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showWarning(this, e.getMessage(), "Eroare");
            }
            return false;
        }
        return true;
    }

    private boolean deleteUser() {
        try {
            if (Common.isCloudOnlineConfigured()) {
                // Uses the same branch as saveUser(): by id in the online users table when the
                // cloud is configured, otherwise a local delete followed by the refresh timer.
                OnlineOperations.deleteTableRecord(user.getId(), "users", PathToEntities.userPath);
            } else {
                User.deleteUser(user.getId());
                Common.startRefreshTimer();
            }
        } catch (Exception e) {
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showWarning(this, e.getMessage(), "Eroare");
            }
            return false;
        }
        return true;
    }

    /**
     * Read by the caller after the modal dialog closes to decide whether to refresh its table.
     */
    public boolean isConfirmed() {
        return confirmed;
    }
}
