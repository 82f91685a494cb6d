/*
 * Shows a client's tax id, e-mail, contact person and phone in non-editable text fields with a
 * Close button, built either from four strings or from a row of the client list. The row
 * constructor takes the four values by fixed index, delegates the layout to the string constructor
 * and then replaces the generic title with one naming the client from index 0.
 */
package norsatro.frames;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import norsatro.util.SBSwingUtils;

/**
 * Fisa de contact a clientului (CIF, e-mail, persoana de contact, telefon), doar pentru citire.
 */
public class JDialogDateContactClienti extends JDialog {

    /** clientRow is a clienti row of the nomenclator: 1 cif, 10 email, 11 pers_contact, 12 telefon. */
    public JDialogDateContactClienti(Window owner, boolean modal, Object[] clientRow) {
        // The row must have at least 13 elements; a null cell shows as an empty field.
        this(owner, modal, text(clientRow[1]), text(clientRow[10]), text(clientRow[11]), text(clientRow[12]));
        // Runs after the delegated constructor, so it overrides the generic title set there.
        setTitle("Date contact - " + text(clientRow[0]));
    }

    public JDialogDateContactClienti(Window owner, boolean modal, String cif, String email, String persContact, String telefon) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setTitle("Date contact client");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder("Date contact"));
        String[] labels = {"CIF", "E-mail", "Persoana de contact", "Telefon"};
        String[] values = {cif, email, persContact, telefon};
        // Each label goes in column 0 and its value in column 1 of the same row.
        for (int i = 0; i < labels.length; i++) {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = i;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(5, 5, 5, 5);
            mainPanel.add(new JLabel(labels[i]), gbc);

            // Read-only fields, so the values can still be selected and copied.
            JTextField field = new JTextField(text(values[i]), 25);
            field.setEditable(false);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = i;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.1;
            gbc.insets = new Insets(5, 5, 5, 5);
            mainPanel.add(field, gbc);
        }

        JButton closeButton = new JButton("Inchide", new ImageIcon("./images/buttons/ico_iesire.png"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // The close button spans both columns in the row below the last field.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = labels.length;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(10, 5, 5, 5);
        mainPanel.add(closeButton, gbc);

        getContentPane().add(mainPanel);
        // Enter closes the dialog.
        getRootPane().setDefaultButton(closeButton);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Turns null into an empty string and anything else into its toString.
     */
    private static String text(Object o) {
        return o == null ? "" : o.toString();
    }
}
