/*
 * Lets the user create a cloud account for the company or sign in to an existing one. On opening,
 * the form is filled from the newest row of date_firma. register checks the fields and calls the
 * main frame's backupThread to create or authenticate. Only on success does it close this dialog
 * and open JDialogLoadCloud with the email, password and the ukey of the returned account. A load
 * failure whose message is exactly "DB prea mare!!!" opens JDialogBigData instead of an error
 * message.
 */
package norsatro.frames.cloudregistration;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;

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
import norsatro.cloud.servicebeans.AuthUserComplete;
import norsatro.db.DBAccess;
import norsatro.util.SBSwingUtils;

/**
 * Registers the current company in the cloud (a new account) or ties it to an existing account,
 * then hands the user key to JDialogLoadCloud, which stores the credentials and starts the first
 * sync.
 */
public class JDialogRegisterCloud extends JDialog {

    /**
     * initComponents must run before loadCompany, because loadCompany writes into the text fields
     * created there. pack then sizes the window once every component is in place.
     */
    public JDialogRegisterCloud(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        loadCompany();
        pack();
        SBSwingUtils.setupDialog(this);
    }

    private void initComponents() {
        setTitle("Inregistrare in Cloud");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));

        JLabel titleLabel = new JLabel("<html><b>Creeaza contul Cloud al firmei</b><br>Cu acest email si aceasta parola te vei conecta"
                + " din orice statie a firmei.</html>");
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        mainPanel.add(titleLabel, c);

        nameField = new JTextField(25);
        cifField = new JTextField(25);
        // The CIF cannot be typed, so its only source is the date_firma row read in loadCompany.
        // If no row exists it stays empty, and register refuses to continue.
        cifField.setEditable(false);
        emailField = new JTextField(25);
        passwordField = new JPasswordField(25);
        confirmField = new JPasswordField(25);
        phoneField = new JTextField(25);
        // labels and fields are parallel arrays, and index i goes to grid row i + 1 because row 0
        // holds the title. For example, "Email:" at index 2 lands in row 3, next to emailField.
        String[] labels = {"Denumire firma:", "CIF:", "Email:", "Parola:", "Confirmare parola:", "Telefon:"};
        JTextField[] fields = {nameField, cifField, emailField, passwordField, confirmField, phoneField};
        for (int i = 0; i < labels.length; i++) {
            c = new GridBagConstraints();
            c.gridx = 0;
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
        buttonPanel.setOpaque(false);
        createButton = new JButton("Creeaza cont");
        createButton.addActionListener((ActionEvent evt) -> register(true));
        JButton loginButton = new JButton("Am deja cont");
        loginButton.setToolTipText("Leaga firma de un cont Cloud existent (email si parola)");
        loginButton.addActionListener((ActionEvent evt) -> register(false));
        JButton cancelButton = new JButton("Renunta");
        cancelButton.addActionListener((ActionEvent evt) -> dispose());
        buttonPanel.add(createButton);
        buttonPanel.add(loginButton);
        buttonPanel.add(cancelButton);
        c = new GridBagConstraints();
        // Row labels.length + 1 is 7, just below the six field rows 1 to 6.
        c.gridy = labels.length + 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(10, 0, 0, 0);
        mainPanel.add(buttonPanel, c);
        getContentPane().add(mainPanel);
        // Enter runs register(true), the create path, not the sign-in path.
        getRootPane().setDefaultButton(createButton);
    }

    private void loadCompany() {
        try {
            // Ordering by configuratie_id descending with LIMIT 1 reads only the row with the
            // highest id. With no rows, rs.next() is false and the fields stay empty.
            ResultSet rs = DBAccess.selectRows("SELECT denumire, cif, email, telefon FROM date_firma ORDER BY configuratie_id DESC LIMIT 1");
            if (rs.next()) {
                nameField.setText(rs.getString("denumire"));
                cifField.setText(rs.getString("cif"));
                emailField.setText(rs.getString("email"));
                phoneField.setText(rs.getString("telefon"));
            }
            rs.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The dialog still opens after this message, with whatever fields were filled before
            // the failure.
            Messages.showError(this, ex.getMessage(), "Eroare citire date firma");
        }
    }

    /** Creates the account (create) or signs in to an existing one, then starts the upload. */
    private void register(boolean create) {
        // Name, CIF and email are trimmed; the password is used exactly as typed, so leading or
        // trailing spaces are part of it. The phone is optional and is not checked.
        String name = nameField.getText().trim();
        String cif = cifField.getText().trim();
        String email = emailField.getText().trim();
        String pass = new String(passwordField.getPassword());
        if (name.isEmpty() || cif.isEmpty() || email.isEmpty() || pass.isEmpty()) {
            Messages.showError(this, "Completati denumirea firmei, CIF-ul, emailul si parola.", "Atentie");
            return;
        }
        // The confirmation field is compared only when creating; signing in ignores it.
        if (create && !pass.equals(new String(confirmField.getPassword()))) {
            Messages.showError(this, "Parola si confirmarea parolei nu coincid.", "Atentie");
            return;
        }
        AuthUserComplete account;
        // The wait cursor covers the blocking server call, and the finally block restores the
        // default cursor on success and on failure alike.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            if (create) {
                account = Common.getMainFrame().backupThread.createCompanyFromDesktop(name, cif, email, pass, phoneField.getText().trim(), 0);
            } else {
                // Signing in sends the company CIF and Common.versionMinor along with the email
                // and password.
                account = Common.getMainFrame().backupThread.authenticateUser(cif, Common.versionMinor, email, pass);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Messages.showError(this, ex.getMessage(), "Eroare inregistrare Cloud");
            // Returning here keeps the dialog open with the typed values, so the user can correct
            // them and retry.
            return;
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
        // This dialog is closed only once an account has been returned, before the modal load
        // dialog opens.
        dispose();
        try {
            // The ukey of the account returned by either path is handed on with the same email and
            // password that were used here.
            new JDialogLoadCloud(Common.getMainFrame(), true, email, pass, account.getUkey()).setVisible(true);
        } catch (Exception ex) {
            // The exception message is compared exactly with this text; any other message is
            // printed and shown as a registration error.
            if ("DB prea mare!!!".equals(ex.getMessage())) {
                new JDialogBigData(Common.getMainFrame(), true).setVisible(true);
            } else {
                ex.printStackTrace();
                Messages.showError(this, ex.getMessage(), "Eroare inregistrare Cloud");
            }
        }
    }

    /**
     * Created in initComponents; register and loadCompany read and write them, so they are null
     * until the constructor has run.
     */
    private JTextField nameField;
    private JTextField cifField;
    private JTextField emailField;
    private JPasswordField passwordField;
    private JPasswordField confirmField;
    private JTextField phoneField;
    private JButton createButton;
}
