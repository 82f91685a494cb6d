/*
 * A Swing dialog for adding, editing or deleting one client record. The constructor builds the
 * form, fills it from an optional row and switches labels, icon and editability by mode. Typing in
 * the IBAN field looks up the bank name in the database. Typing in the CIF field enables a button
 * that fetches company details through Common and copies them into the form. The OK button
 * validates the fields for the current mode, sets the confirmed flag and only hides the dialog, so
 * the caller can still read isConfirmed, getAddedRow and getRow afterwards.
 */
package norsatro.frames;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.swingutils.JDialogMessageWithCheck;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.balloons.SBBalloonTip;
import norsatro.util.SBSwingUtils;

public class JDialogAddEditDeleteClient extends javax.swing.JDialog {

    /**
     * Becomes true only in validateAndConfirm after the checks for the current mode pass; closing
     * with the back button or the window close box leaves it false.
     */
    private boolean confirmed = false;
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_DELETE = 3;
    /**
     * Holds one of MODE_ADD, MODE_EDIT or MODE_DELETE. It selects both the constructor's setup and
     * the checks done in validateAndConfirm; any other value gets neither.
     */
    private int operation;
    private Object[] initialRow;
    /**
     * Set only in MODE_ADD on a successful OK. It stays null for edit and delete, and when the
     * user backs out.
     */
    private Object[] addedRow;
    /**
     * Id of the record being edited or deleted. getRow returns it as its last element, and the
     * edit duplicate check uses it to exclude the client's own record.
     */
    private int clientId;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea addressArea;
    private javax.swing.JScrollPane addressScrollPane;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JButton backButton;
    private javax.swing.JTextField bankField;
    private javax.swing.JLabel bankLabel;
    private javax.swing.JPanel borderPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JTextField cifField;
    private javax.swing.JLabel cifLabel;
    private javax.swing.JTextField clientCodeField;
    private javax.swing.JLabel clientCodeLabel;
    private javax.swing.JLabel contactPersonLabel;
    private javax.swing.JTextField contactPersonField;
    private javax.swing.JTextField countryField;
    private javax.swing.JLabel countryLabel;
    private SBACPanel countyPanel;
    private javax.swing.JLabel countyLabel;
    private javax.swing.JTextField emailField;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JTextField ibanField;
    private javax.swing.JLabel ibanLabel;
    private javax.swing.JLabel localityLabel;
    private javax.swing.JTextField localityField;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JTextArea nameArea;
    private javax.swing.JScrollPane nameScrollPane;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton netButton;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField phoneField;
    private javax.swing.JLabel phoneLabel;
    private javax.swing.JTextField regComField;
    private javax.swing.JLabel regComLabel;
    // End of variables declaration//GEN-END:variables
    private SBBalloonTip balloonTip = null;

    /**
     * Creates new form JDialogAddEditDeleteClient
     */
    public JDialogAddEditDeleteClient(java.awt.Dialog parent, boolean modal, int tipOperatie, final Object[] row, int id) {
        // The row array uses the same slot order as getRow, slots 0 to 12 (name, CIF, reg com,
        // client code, address, locality, county, bank, IBAN, country, email, contact, phone). A
        // null row leaves every field empty, as needed for adding.
        super(parent, modal);

        /*
         * MODE_ADD = 1; MODE_EDIT = 2; MODE_DELETE = 3;
         */

        clientId = id;
        operation = tipOperatie;
        initComponents();

        // The multi-line name and address areas get the shared tab focus handling, so Tab can move
        // focus out of them.
        Common.addTabFocusHandler(nameArea);
        Common.addTabFocusHandler(addressArea);

        KeyListener kl = new KeyAdapter() {

            @Override
            public void keyTyped(final KeyEvent e) {
                // keyTyped fires before the text component inserts the typed character. Deferring
                // with invokeLater makes updateBankName read the text after the keystroke has been
                // applied.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        updateBankName(e.getSource());
                    }
                });
            }
        };
        // The same listener is attached to both fields, but updateBankName acts only when the
        // event source is the IBAN field.
        ibanField.addKeyListener(kl);
        bankField.addKeyListener(kl);
        // Every insertion into the CIF document is upper-cased, including paste and setText, so
        // "ro123" is stored as "RO123". A null string is dropped before it reaches the superclass.
        cifField.setDocument(new PlainDocument() {

            @Override
            public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {
                if (str == null) {
                    return;
                }
                str = str.toUpperCase();
                super.insertString(offs, str, attrs);
            }
        });
        // The trade register field gets the same upper-casing document as the CIF field.
        regComField.setDocument(new PlainDocument() {

            @Override
            public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {
                if (str == null) {
                    return;
                }
                str = str.toUpperCase();
                super.insertString(offs, str, attrs);
            }
        });

            // Each slot falls back to an empty string when null, so a partially filled row never
            // puts the text "null" into a field. The bank, IBAN and country slots (7, 8, 9) are
            // read out of screen order on purpose, because the array order follows getRow rather
            // than the layout.
            if (row != null) {
                nameArea.setText(row[0] == null ? "" : row[0].toString());
                cifField.setText(row[1] == null ? "" : row[1].toString());
                regComField.setText(row[2] == null ? "" : row[2].toString());
                clientCodeField.setText(row[3] == null ? "" : row[3].toString());
                addressArea.setText(row[4] == null ? "" : row[4].toString());
                localityField.setText(row[5] == null ? "" : row[5].toString());
                countyPanel.setText(row[6] == null ? "" : row[6].toString());
                countryField.setText(row[9] == null ? "" : row[9].toString());
                ibanField.setText(row[8] == null ? "" : row[8].toString());
                bankField.setText(row[7] == null ? "" : row[7].toString());
                emailField.setText(row[10] == null ? "" : row[10].toString());
                contactPersonField.setText(row[11] == null ? "" : row[11].toString());
                phoneField.setText(row[12] == null ? "" : row[12].toString());
            }

        // Only the title, border and OK button change between modes. Delete mode additionally
        // locks the form so the user confirms the record exactly as it was shown.
        switch (tipOperatie) {
            case MODE_ADD:
                borderPanel.setBorder(BorderFactory.createTitledBorder("Adaugare client"));
                okButton.setText("Adauga client");
                okButton.setIcon(new ImageIcon("./images/buttons/ico_add_client.png"));
                setTitle("Adaugare client");
                break;
            case MODE_EDIT:
                borderPanel.setBorder(BorderFactory.createTitledBorder("Editare client"));
                okButton.setText("Schimba date");
                okButton.setIcon(new ImageIcon("./images/buttons/documents.gif"));
                setTitle("Editare client");
                break;
            case MODE_DELETE:
                borderPanel.setBorder(BorderFactory.createTitledBorder("Stergere client"));
                okButton.setText("Sterge client");
                okButton.setIcon(new ImageIcon("./images/buttons/sterge.gif"));
                setTitle("Stergere client");
                // Fields inside scroll panes (name, address) are not direct children of formPanel,
                // so their viewport views are unwrapped and locked separately. The county
                // suggester is disabled rather than made read-only.
                for (int i = 0; i < formPanel.getComponents().length; i++) {
                    Component c = formPanel.getComponent(i);
                    if (c instanceof JTextComponent) {
                        ((JTextComponent) c).setEditable(false);
                    }
                    if (c instanceof JScrollPane) {
                        Component t = ((JScrollPane) c).getViewport().getView();
                        if (t instanceof JTextComponent) {
                            ((JTextComponent) t).setEditable(false);
                        }
                    }
                    if (c instanceof SBACPanel) {
                        c.setEnabled(false);
                    }
                }
                break;
        }
        // pack sets the final size after the texts and icons above are in place. setupDialog
        // then decides the final position, overriding setLocationRelativeTo.
        setLocationRelativeTo(parent);
        pack();
        SBSwingUtils.setupDialog(this);

    }

    /**
     * Spaces are removed and the text is upper-cased, so "ro12 abcd 0000" becomes "RO12ABCD0000".
     * The length must exceed 7 because the bank code is taken from characters 4 to 7. In that
     * example "ABCD" is the code looked up. The bank field is then overwritten with the bank name
     * from the first matching banci row, or with an empty string when no row matches or the query
     * throws.
     */
    public void updateBankName(Object source) {
        String iban = ibanField.getText().replace(" ", "");
        iban = iban.toUpperCase();

        // Typing in the bank field also reaches this method, but it only passes the bank field as
        // source, so no lookup happens and the user's text stays.
        if (source == ibanField && iban.length() > 7) {
            String banca = "";
            String swift = "";
            iban = iban.substring(4, 8);

            String query = "SELECT * FROM banci where cod = ?";
            try {
                ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{iban});
                if (rs.next()) {
                    banca = rs.getString("denumire");
                    swift = rs.getString("swift");
                }
                rs.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            bankField.setText(banca);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the normalized row built on a successful add: CIF upper-cased without spaces, phone
     * reduced to digits, and id 0.
     */
    public Object[] getAddedRow() {
        return addedRow;
    }

    /**
     * Reads the live field values, so it reflects edits made after confirmation as well. Only the
     * phone is normalized: "0721-123 456" becomes "0721123456". The CIF is returned as typed, and
     * slot 13 is clientId.
     */
    public Object[] getRow() {
        String telefon = phoneField.getText();
        telefon = telefon.replaceAll("[^\\d]", "");
        return new Object[]{
            nameArea.getText(),
            cifField.getText(),
            regComField.getText(),
            clientCodeField.getText(),
            addressArea.getText(),
            localityField.getText(),
            countyPanel.getText(),
            bankField.getText(),
            ibanField.getText(),
            countryField.getText(),
            emailField.getText(),
            contactPersonField.getText(),
            telefon,
            clientId
        };
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The layout places labels in column 0 and inputs in column 1, with rows 1 to 13 ordered
        // name, CIF, reg com, client code, address, locality, county, country, IBAN, bank, email,
        // contact person and phone.
        mainPanel = new javax.swing.JPanel();
        borderPanel = new javax.swing.JPanel();
        formPanel = new javax.swing.JPanel();
        countryLabel = new javax.swing.JLabel();
        countryField = new javax.swing.JTextField();
        nameScrollPane = new javax.swing.JScrollPane();
        nameArea = new javax.swing.JTextArea();
        emailField = new javax.swing.JTextField();
        emailLabel = new javax.swing.JLabel();
        contactPersonLabel = new javax.swing.JLabel();
        contactPersonField = new javax.swing.JTextField();
        phoneLabel = new javax.swing.JLabel();
        phoneField = new javax.swing.JTextField();
        // The fourth argument is an SQL condition fragment starting with " and ", so it is
        // appended to a condition built elsewhere from the preceding table and column names.
        countyPanel = new norsatro.swingutils.autosuggesters.SBACPanel("valori_generale", "value", "id", " and key='judet'");
        netButton = new javax.swing.JButton();
        addressScrollPane = new javax.swing.JScrollPane();
        addressArea = new javax.swing.JTextArea();
        bankField = new javax.swing.JTextField();
        localityLabel = new javax.swing.JLabel();
        localityField = new javax.swing.JTextField();
        bankLabel = new javax.swing.JLabel();
        addressLabel = new javax.swing.JLabel();
        cifField = new javax.swing.JTextField();
        cifLabel = new javax.swing.JLabel();
        clientCodeField = new javax.swing.JTextField();
        clientCodeLabel = new javax.swing.JLabel();
        regComField = new javax.swing.JTextField();
        regComLabel = new javax.swing.JLabel();
        ibanLabel = new javax.swing.JLabel();
        ibanField = new javax.swing.JTextField();
        countyLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();

        // Closing with the window close box disposes the dialog without setting confirmed, the
        // same as the back button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        mainPanel.setLayout(new java.awt.GridBagLayout());

        borderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        borderPanel.setLayout(new java.awt.GridBagLayout());

        formPanel.setLayout(new java.awt.GridBagLayout());

        countryLabel.setText("Tara");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(countryLabel, gridBagConstraints);

        countryField.setMinimumSize(new java.awt.Dimension(200, 20));
        countryField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(countryField, gridBagConstraints);

        nameScrollPane.setMinimumSize(new java.awt.Dimension(200, 50));
        nameScrollPane.setPreferredSize(new java.awt.Dimension(200, 50));

        nameArea.setLineWrap(true);
        nameArea.setWrapStyleWord(true);
        nameScrollPane.setViewportView(nameArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(nameScrollPane, gridBagConstraints);

        emailField.setMinimumSize(new java.awt.Dimension(200, 20));
        emailField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(emailField, gridBagConstraints);

        emailLabel.setText("E-mail");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(emailLabel, gridBagConstraints);

        contactPersonLabel.setText("Pers contact");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(contactPersonLabel, gridBagConstraints);

        contactPersonField.setMinimumSize(new java.awt.Dimension(200, 20));
        contactPersonField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(contactPersonField, gridBagConstraints);

        phoneLabel.setText("Telefon");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(phoneLabel, gridBagConstraints);

        phoneField.setMinimumSize(new java.awt.Dimension(200, 20));
        phoneField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(phoneField, gridBagConstraints);

        countyPanel.setMaximumPopupSize(new java.awt.Dimension(400, 500));
        countyPanel.setMinimumSize(new java.awt.Dimension(200, 20));
        countyPanel.setName("sbClient"); // NOI18N
        countyPanel.setPreferredSize(new java.awt.Dimension(200, 20));
        countyPanel.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onCountyFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                onCountyFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        formPanel.add(countyPanel, gridBagConstraints);

        // The fetch button starts disabled and is enabled by the first key typed in the CIF field.
        // It sits in column 2 spanning rows 2 and 3, beside the CIF and reg com inputs.
        netButton.setText("<html> Preia<br>date</html>");
        netButton.setToolTipText("Preia datele de pe datefirme");
        netButton.setEnabled(false);
        netButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        netButton.setName("net"); // NOI18N
        netButton.setIcon(new ImageIcon("./images/icons/ico_client_net_enabled.png"));
        netButton.setDisabledIcon(new ImageIcon("./images/icons/ico_client_net_disabled.png"));
        netButton.setContentAreaFilled(false);
        netButton.setBorder(null);
        netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        netButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onNetButtonMouseEntered(evt);
            }
        });
        netButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNetButtonClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(netButton, gridBagConstraints);

        addressScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        addressScrollPane.setMinimumSize(new java.awt.Dimension(200, 50));
        addressScrollPane.setPreferredSize(new java.awt.Dimension(200, 50));

        addressArea.setColumns(20);
        addressArea.setLineWrap(true);
        addressArea.setRows(3);
        addressArea.setWrapStyleWord(true);
        addressScrollPane.setViewportView(addressArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(addressScrollPane, gridBagConstraints);

        bankField.setMinimumSize(new java.awt.Dimension(200, 20));
        bankField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(bankField, gridBagConstraints);

        localityLabel.setText("Localitate");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(localityLabel, gridBagConstraints);

        localityField.setMinimumSize(new java.awt.Dimension(200, 20));
        localityField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(localityField, gridBagConstraints);

        bankLabel.setText("Banca");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(bankLabel, gridBagConstraints);

        addressLabel.setText("Adresa");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(addressLabel, gridBagConstraints);

        cifField.setMinimumSize(new java.awt.Dimension(200, 20));
        cifField.setPreferredSize(new java.awt.Dimension(200, 20));
        cifField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCifActionPerformed(evt);
            }
        });
        cifField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onCifKeyTyped(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(cifField, gridBagConstraints);

        cifLabel.setText("CIF");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(cifLabel, gridBagConstraints);

        clientCodeField.setMinimumSize(new java.awt.Dimension(200, 20));
        clientCodeField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(clientCodeField, gridBagConstraints);

        clientCodeLabel.setText("Cod client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(clientCodeLabel, gridBagConstraints);

        regComField.setMinimumSize(new java.awt.Dimension(200, 20));
        regComField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(regComField, gridBagConstraints);

        regComLabel.setText("Reg com");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(regComLabel, gridBagConstraints);

        ibanLabel.setText("IBAN");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(ibanLabel, gridBagConstraints);

        ibanField.setMinimumSize(new java.awt.Dimension(200, 20));
        ibanField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        formPanel.add(ibanField, gridBagConstraints);

        countyLabel.setText("Judet");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        formPanel.add(countyLabel, gridBagConstraints);

        nameLabel.setText("Denumire client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        formPanel.add(nameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(20, 30, 20, 30);
        borderPanel.add(formPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        mainPanel.add(borderPanel, gridBagConstraints);

        okButton.setText("Ok");
        // OK does not close the dialog directly; validateAndConfirm either returns early after an
        // error message or confirms and hides it.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                validateAndConfirm(evt);
            }
        });
        buttonPanel.add(okButton);

        backButton.setText("Inapoi");
        backButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });
        buttonPanel.add(backButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 20, 0);
        mainPanel.add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(mainPanel, gridBagConstraints);

        // This pack only sizes the bare form. The constructor packs again after mode-specific
        // texts and icons change the preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Disposes without touching confirmed, so a caller checking isConfirmed sees false.
     */
    private void closeDialog(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeDialog
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Add and edit run their checks in the same order: name, CIF, locality, county, then
     * duplicates. The first failure shows a message and returns, leaving the dialog open. Delete
     * mode has no case, so it falls through directly to confirmation.
     */
    private void validateAndConfirm(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_validateAndConfirm
        switch (operation) {
            case JDialogAddEditDeleteClient.MODE_ADD:
                if (nameArea.getText().trim().equals("")) {
                    Messages.showError(this, "Va rugam sa introduceti numele clientului !", "Eroare date client");
                    return;
                }
                // In add mode an empty CIF is allowed after confirmation and is replaced by "-".
                // That placeholder is then also what the duplicate lookup and addedRow receive.
                if (cifField.getText().trim().equals("")) {
                    if (Messages.showConfirm(this, "Nu ati introdus CIF-ul/CNP-ul clientului!" + " Daca veti continua acesta va fi inlocuit pe document cu '-'." + "\nDoriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
                        return;
                    }
                    cifField.setText("-");
                }
                if (localityField.getText().trim().equals("")) {
                    Messages.showError(this, "Va rugam sa introduceti localitatea clientului !", "Eroare date client");
                    return;
                }
                if (countyPanel.getText().trim().equals("")) {
                    Messages.showError(this, "Va rugam sa introduceti judetul clientului !", "Eroare date client");
                    return;
                }

                // The duplicate check runs on the texts as typed, before the CIF is upper-cased
                // and stripped of spaces for addedRow.
                if (null != Client.findByCifOrName(cifField.getText(), nameArea.getText(), addressArea.getText())) {
                    Messages.showError(this, "Clientul cu CIF-ul: " + cifField.getText() + " exista deja!", "Eroare adaugare client");
                    return;
                }

                String telefon = phoneField.getText();
                telefon = telefon.replaceAll("[^\\d]", "");

                // Slot order matches getRow and the constructor's row layout. Slot 13 is 0 because
                // a new client has no id yet.
                this.addedRow = new Object[]{nameArea.getText(),
                    cifField.getText().toUpperCase().replace(" ", ""),
                    regComField.getText(),
                    clientCodeField.getText(),
                    addressArea.getText(),
                    localityField.getText(),
                    countyPanel.getText(),
                    bankField.getText(),
                    ibanField.getText(),
                    countryField.getText(),
                    emailField.getText(),
                    contactPersonField.getText(),
                    telefon,
                    0};
                break;
            // Unlike add mode, edit mode rejects an empty CIF outright instead of offering the "-"
            // placeholder.
            case JDialogAddEditDeleteClient.MODE_EDIT:
                if (nameArea.getText().trim().equals("")) {
                    Messages.showError(this, "Va rugam sa introduceti numele clientului !", "Eroare date client");
                    return;
                }
                if (cifField.getText().trim().equals("")) {
                    Messages.showError(this, "Va rugam sa introduceti Codul de Identificare Fiscala (CIF) al clientului !", "Eroare date client");
                    return;
                }
                if (localityField.getText().trim().equals("")) {
                    Messages.showError(this, "Va rugam sa introduceti localitatea clientului !", "Eroare date client");
                    return;
                }
                if (countyPanel.getText().trim().equals("")) {
                    Messages.showError(this, "Va rugam sa introduceti judetul clientului !", "Eroare date client");
                    return;
                }
                // clientId is passed so that the record being edited does not count as its own
                // duplicate.
                if (Common.clientExistsOther(cifField.getText(), nameArea.getText(), addressArea.getText(), clientId)) {
                    // A CIF of "-" means the client has no fiscal code, so the message identifies
                    // the duplicate by name and address instead of by CIF.
                    Messages.showError(this, cifField.getText().equals("-") ? "Clientul " + nameArea.getText() + " cu adresa " + addressArea.getText() + " exista deja!" : "Clientul cu CIF-ul: " + cifField.getText() + " exista deja!", "Eroare adaugare client");
                    return;
                }
                break;
        }
        // The dialog is hidden rather than disposed, so a modal caller resumes here and can still
        // read the fields through getRow.
        confirmed = true;
        setVisible(false);
    }//GEN-LAST:event_validateAndConfirm

    /**
     * These county focus and button hover handlers are wired in initComponents but have empty
     * bodies.
     */
    private void onCountyFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onCountyFocusGained
    }//GEN-LAST:event_onCountyFocusGained

    private void onCountyFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onCountyFocusLost
    }//GEN-LAST:event_onCountyFocusLost

    private void onNetButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onNetButtonMouseEntered
    }//GEN-LAST:event_onNetButtonMouseEntered

    private void onNetButtonClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onNetButtonClicked
        fetchClientData();
    }//GEN-LAST:event_onNetButtonClicked

    /**
     * A JTextField fires its action event on Enter, so pressing Enter in the CIF field triggers
     * the same fetch as the button.
     */
    private void onCifActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCifActionPerformed
        fetchClientData();
    }//GEN-LAST:event_onCifActionPerformed

    /**
     * Every typed key calls showNetBalloon, which itself checks the stored flag before showing
     * anything.
     */
    private void onCifKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onCifKeyTyped
        netButton.setEnabled(true);
        this.showNetBalloon();
    }//GEN-LAST:event_onCifKeyTyped

    /**
     * The balloon is shown only while the configuration flag reads "true", and it is created once
     * per dialog and then reused. After showing it, the flag is written "false", so later calls
     * that read the flag get "false" and skip the balloon.
     */
    private void showNetBalloon() {
        Config config = new Config();
        if (config.getFlagValue("show_balloon_preluare_date_net_nomenclator").equals("true")) {
            if (this.balloonTip == null) {
                this.balloonTip = SBBalloonTip.show(this.netButton, "<html>Puteti prelua automat datele clientului de pe internet,<br>folosind butonul <b>Preia date</b>!</html>");
            }
            this.balloonTip.setVisible(true);
            Config conf = new Config();
            conf.updateFlag("show_balloon_preluare_date_net_nomenclator", "false");
        }
    }

    /**
     * The wait cursor is set before the CIF check. The try/finally that restores cursors only
     * covers the fetch itself.
     */
    private void fetchClientData() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String cif = cifField.getText();

        if (!Common.isValidCif(cif)) {
            // A CIF that fails validation but is exactly 13 characters long returns without any
            // warning. Every other invalid length shows the warning and resets the dialog cursor.
            if (cif.length() != 13) {
                Messages.showWarning(this, "CIF-ul nu pare a fi valid.", "Atentie");
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            return;
        }

        try {
            netButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            cifField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Client c = null;
            // MalformedURLException is a subclass of IOException, so its catch must come before
            // the IOException catch; otherwise this branch could never run.
            try {
                c = Common.fetchClientFromSbService(cif);
            } catch (MalformedURLException e) {
                ArrayList<Component> list = new ArrayList<>();
                list.add(cifField);
                Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
                this.netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                this.cifField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            } catch (IOException ex) {
                // Unknown host and refused connection are detected both directly and one level
                // down as the cause, since the fetch may wrap them. These cases get a fuller
                // explanation dialog on the main frame; any other I/O error gets the generic
                // warning.
                if (ex instanceof UnknownHostException || ex instanceof ConnectException || ex.getCause() instanceof UnknownHostException || ex.getCause() instanceof ConnectException) {
                    String message = "<html><body><div style=\"font-family:Verdana;font-size:12;margin:5px;\">"
                            + "<p style=''text-decoration:none;'' align=''center''>Datele clientului nu pot fi preluate deoarece "
                            + "Smart Bill nu este conectat la Internet!</p> "
                            + "<p style=''text-decoration:none;'' align=''center''>"
                            + "Recomandam sa va conectati la Internet sau sa setati din Firewall sau "
                            + "Antivirus acest lucru pentru a beneficia de numeroase facilitati! "
                            + "</p></body></html>";

                    JDialogTips j = new JDialogTips(Common.getMainFrame(), message);
                    j.setVisible(true);
                } else {
                    Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
                }
                ArrayList<Component> list = new ArrayList<>();
                list.add(cifField);
                this.netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                this.cifField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            // A result without a name counts as a failed fetch, even if the other fields are set.
            if (c.getDenumire() == null || c.getDenumire().isEmpty()) {
                // erroare, nu a preluat datele clientului
                ArrayList<Component> list = new ArrayList<>();
                list.add(cifField);
                Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
                this.netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                this.cifField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            } else {
                // Fetched values overwrite whatever the user had entered in these fields, and the
                // country is always set to "Romania".
                nameArea.setText(c.getDenumire());
                addressArea.setText(c.getAdresa());
                localityField.setText(c.getLocalitate());
                countyPanel.setText(c.getJudet());
                regComField.setText(c.getReg_com());
                phoneField.setText(c.getTelefon());
                countryField.setText("Romania");
                // Only results whose provider is "2" carry a VAT status that is checked against
                // the CIF prefix; any other provider takes the unknown-status branch below.
                if (c.getProvider().equals("2")) {
                    // The prefix test uses the CIF as read at the start of the fetch, compared
                    // without regard to letter case. For example, VAT payer 'y' with "12345678"
                    // offers to change the field to "RO12345678".
                    if (c.getPlatitorTVA() == 'y' && !cif.substring(0, 2).equalsIgnoreCase("RO")) {
                        if (Messages.showConfirm(this, "Clientul " + c.getDenumire() + " figureaza ca platitor de TVA, \n"
                                + "iar CIF-ul introdus de d-voastra nu contine atributul fiscal 'RO'!\n"
                                + "Doriti sa corectati CIF-ul?", "Atentie") == JOptionPane.YES_OPTION) {
                            cifField.setText("RO" + cifField.getText().trim());
                        }
                    } else if (c.getPlatitorTVA() == 'n' && cif.substring(0, 2).equalsIgnoreCase("RO")) {
                        if (Messages.showConfirm(this, "Clientul " + c.getDenumire() + " nu figureaza ca platitor de TVA, \n"
                                + "iar CIF-ul introdus de d-voastra contine atributul fiscal 'RO'!\n"
                                + "Doriti sa corectati CIF-ul?", "Atentie") == JOptionPane.YES_OPTION) {
                            // Every occurrence of "RO" in any letter case is removed, not only the
                            // prefix, and the result is trimmed. For example, "RO12345678" becomes
                            // "12345678".
                            cifField.setText(cifField.getText().replaceAll("RO", "").replaceAll("ro", "").replaceAll("Ro", "").replaceAll("rO", "").trim());
                        }
                    }
                } else {
                    Config config = new Config();

                    // The notice appears only when the "show_unknown_tva" flag is "true" and
                    // Common.getCurrentConfig() returns -1. Ticking the dialog's check box writes
                    // the flag "false", so later fetches skip the notice.
                    if ("true".equals(config.getFlagValue("show_unknown_tva")) && Common.getCurrentConfig() == -1) {
                        String textQuestion = "Pentru clientul " + c.getDenumire() + " nu s-a putut determina daca este platitor de TVA sau nu. "
                                + "Va recomandam sa verificati si sa completati atributul fiscal 'RO' la CIF daca e cazul.";
                        String textCombo = "Bifati daca doriti sa nu se mai afiseze acest dialog";

                        JDialogMessageWithCheck dlg = new JDialogMessageWithCheck(this, true, "Atentionare aducere date", textQuestion, textCombo);
                        dlg.setVisible(true);

                        if (dlg.isCheck()) {
                            config.updateFlag("show_unknown_tva", "false");
                        }
                    }
                }
                // Focus goes to the first required field the fetch left empty (address, then
                // locality). If both are filled, focus goes to OK so the user can confirm straight
                // away.
                if (addressArea.getText().equals("")) {
                    addressArea.requestFocus();
                    netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    cifField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }

                if (localityField.getText().equals("")) {
                    localityField.requestFocus();
                    netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    cifField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }

                this.okButton.requestFocus();
                this.netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                cifField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } finally {
            // The finally block runs after every return inside the try, so these cursor values are
            // the ones left in place on every fetch path, overriding the ones set just before each
            // return.
            cifField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }
}
