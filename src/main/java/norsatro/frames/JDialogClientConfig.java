/*
 * Edits the server address, port, user and password that the network client uses, starting from
 * the values stored in the configuration flags. The port must be an integer from 1 to 65535 and
 * the server address must not be blank. Nothing is written until both checks pass. After the four
 * flags are saved, the client factory is reset and the dialog closes.
 */
package norsatro.frames;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import norsatro.Config;
import norsatro.Messages;
import norsatro.util.SBSwingUtils;
import norsatro.xmlrpc.Client;

/**
 * Network client: the server's address and port and the client's credentials. Saving resets the
 * connection so the next call uses them.
 */
public class JDialogClientConfig extends JDialog {

    /**
     * Must be declared first: the field initializers below run in order and read their starting
     * values from it.
     */
    private Config config = new Config();
    private JTextField serverField = new JTextField(config.getFlagValue("server"), 18);
    private JTextField portField = new JTextField(config.getFlagValue("port"), 6);
    private JTextField userField = new JTextField(config.getFlagValue("client_user"), 12);
    private JPasswordField passField = new JPasswordField(config.getFlagValue("client_pass"), 12);
    /**
     * Created before the constructor body, so addRow can add to it.
     */
    private JPanel panel = new JPanel(new GridBagLayout());

    public JDialogClientConfig(Frame parent) {
        // The one-argument form is always modal.
        this(parent, true);
    }

    public JDialogClientConfig(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Configurare conexiune la server");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addRow(0, "Adresa IP server:", serverField);
        addRow(1, "Port:", portField);
        addRow(2, "Utilizator:", userField);
        addRow(3, "Parola:", passField);

        JButton saveButton = new JButton("Salveaza");
        saveButton.addActionListener(e -> save());
        JButton exitButton = new JButton("Renunta");
        exitButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(saveButton);
        buttons.add(exitButton);
        GridBagConstraints gc = new GridBagConstraints();
        // The buttons sit on row 4, under the four field rows, spanning both columns.
        gc.gridy = 4;
        gc.gridwidth = 2;
        panel.add(buttons, gc);

        setContentPane(panel);
        getRootPane().setDefaultButton(saveButton);
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Puts the label first in the row, aligned right, and the field in column 1, aligned left.
     */
    private void addRow(int row, String label, JComponent field) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = row;
        gc.anchor = GridBagConstraints.EAST;
        gc.insets = new Insets(5, 10, 5, 5);
        panel.add(new JLabel(label), gc);
        gc.gridx = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 0, 5, 10);
        panel.add(field, gc);
    }

    private void save() {
        int port;
        try {
            // Text that is not a number becomes 0, so the range check below catches it too: "80a"
            // gives 0 and an error, while " 8080 " gives 8080.
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException ex) {
            port = 0;
        }
        // Both ends are valid TCP ports; 0 and 65536 are rejected, focus moves to the port field
        // and nothing is saved.
        if (port < 1 || port > 65535) {
            Messages.showError(this, "Portul trebuie sa fie un numar valid intre 1 si 65535", "Eroare setare port");
            portField.requestFocus();
            return;
        }
        // Only emptiness is checked here; the address format is not checked.
        if (serverField.getText().trim().isEmpty()) {
            Messages.showError(this, "Introduceti adresa IP a serverului.", "Eroare setare server");
            serverField.requestFocus();
            return;
        }
        // The server is stored trimmed, while user and password are stored exactly as typed.
        config.updateFlag("server", serverField.getText().trim());
        config.updateFlag("port", String.valueOf(port));
        config.updateFlag("client_user", userField.getText());
        config.updateFlag("client_pass", new String(passField.getPassword()));
        // Runs only after all four flags are written, so a rebuilt client sees the new values
        // together.
        Client.resetFactory();
        dispose();
    }
}
