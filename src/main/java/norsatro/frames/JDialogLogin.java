/*
 * Shows a modal log-in dialog with a user name field and a password field in a two-column grid,
 * plus log-in and exit buttons. The log-in button, also triggered by Enter, passes the credentials
 * to User.loginUser. A non-null user is stored with Common.setLoggedUser, the loggedIn flag is set
 * and the dialog closes. A failed attempt shows an error and clears only the password, leaving the
 * dialog open for another try. Because the dialog is modal, setVisible(true) returns after it
 * closes, so isLoggedIn can be read straight afterwards.
 */
package norsatro.frames;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.beans.User;
import norsatro.util.SBSwingUtils;

/**
 * The log-in window at start, when "Un singur utilizator, fara autentificare" is unticked: the user
 * and password are checked by User.loginUser, and the user who logs in becomes the current user.
 * isLoggedIn() is false when the user left.
 */
public class JDialogLogin extends JDialog {

    private final JTextField userField = new JTextField(18);
    private final JPasswordField passwordField = new JPasswordField(18);
    /**
     * Set to true only by a successful login, so closing the window or pressing Iesire leaves it
     * false.
     */
    private boolean loggedIn = false;

    public JDialogLogin(Frame parent) {
        super(parent, "Autentificare", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        String[] labels = {"Utilizator:", "Parola:"};
        JTextField[] fields = {userField, passwordField};
        GridBagConstraints c;
        // Row i holds label i, right-aligned in column 0, and field i, stretched across column 1;
        // the two arrays must stay the same length.
        for (int i = 0; i < labels.length; i++) {
            c = new GridBagConstraints();
            c.gridy = i;
            c.anchor = GridBagConstraints.EAST;
            c.insets = new Insets(3, 0, 3, 5);
            mainPanel.add(new JLabel(labels[i]), c);
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = i;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(3, 0, 3, 0);
            mainPanel.add(fields[i], c);
        }
        JButton okButton = new JButton("Autentificare");
        okButton.addActionListener(evt -> login());
        JButton exitButton = new JButton("Iesire");
        exitButton.addActionListener(evt -> dispose());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(exitButton);
        c = new GridBagConstraints();
        // The button row goes just below the last field row and spans both columns.
        c.gridy = labels.length;
        c.gridwidth = 2;
        c.insets = new Insets(10, 0, 0, 0);
        mainPanel.add(buttonPanel, c);
        getContentPane().add(mainPanel);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    private void login() {
        // The name is trimmed but the password is used exactly as typed, spaces included; a null
        // result counts as a wrong name or password.
        User user = User.loginUser(userField.getText().trim(), new String(passwordField.getPassword()));
        if (user == null) {
            Messages.showError(this, "Numele de utilizator sau parola nu sunt corecte!", "Autentificare");
            passwordField.setText("");
            return;
        }
        Common.setLoggedUser(user);
        loggedIn = true;
        dispose();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
