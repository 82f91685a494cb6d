/*
 * A Swing dialog for creating user accounts from a form and for changing each account's admin,
 * issue and edit rights from a table. The constructor builds the components, installs the table
 * model and attaches an edit/delete button column. Adding goes through addUser and then saveUser,
 * which stores the user either online or in the local database and then reloads the table.
 * Checkbox edits in the table go through the model's setValueAt into updateAdmin, updateIssueRight
 * and updateEditRight, which pick the online or local path with Common.isCloudOnlineConfigured.
 * The form listeners and setValueAt both keep the three rights linked, and the account named
 * "admin" is guarded against losing rights or being deleted.
 */
package norsatro.frames;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.db.DBAccess;
import norsatro.db.beans.User;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.EditDeleteButtonCell;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBSwingUtils;
import norsatro.utils.Ajutor;
import norsatro.utils.SBExceptionManager;

public class JDialogUtilizatori extends javax.swing.JDialog {

    /**
     * The same component as usersTable, cast to the inner type so the overridden renderer, editor
     * and row actions are reachable. It is set only after initComponents has created usersTable.
     */
    private UtilizatoriTable table;
    private UtilizatoriTableModel tableModel;
    /**
     * Index in each row array from User.getAllUsersObjs where the user id is read. It lies past
     * the nine named columns (0 to 8), so the id is kept in the data but has no header.
     */
    private int idColumn = 9;
    /**
     * Matches the "Username" header at index 1. It is used to recognise the protected "admin" row.
     */
    private int usernameColumn = 1;

    /**
     * initComponents must run first because every field used below is created there. The edit
     * checkbox starts disabled because the issue checkbox starts unchecked, and
     * onIssueRightChanged enables it only once issue is ticked.
     */
    public JDialogUtilizatori(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The help button is shown only when Ajutor.isCloudDisabled() returns true.
        helpButton.setVisible(Ajutor.isCloudDisabled());
        editRightCheckBox.setEnabled(false);
        setLocationRelativeTo(parent);
        this.table = (UtilizatoriTable) usersTable;
        tableModel = new UtilizatoriTableModel();
        table.setModel(tableModel);
        // The button column is the last one (index 8, the header with no name), computed from the
        // model's column count. The model must be set before this line for that count to be
        // correct.
        new EditDeleteButtonCell(table, tableModel.getColumnCount() - 1, EditDeleteButtonCell.ALIGN_COMPACT, true);
        // Runs after setModel so the model's preferredColumnWidths are the ones applied.
        table.applyColumnWidths();
        SBSwingUtils.setupDialog(this);
    }


    /**
     * Lays out a four-column form (label and field pairs in columns 0 to 1 and 2 to 3, rows 0 to
     * 4), then an info label at row 5, a separator at row 6 and the buttons at row 7. Below the
     * form sit the table and the exit button. It also fixes the tab order by hand: username, last
     * name, first name, CNP, password, repeat password, admin, issue, edit, then the add button.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        mainPanel = new JPanel();
        formPanel = new JPanel();
        usernameLabel = new JLabel();
        firstNameLabel = new JLabel();
        usernameField = new JTextField();
        firstNameField = new JTextField();
        password2Label = new JLabel();
        password2Field = new JPasswordField();
        lastNameLabel = new JLabel();
        lastNameField = new JTextField();
        issueRightCheckBox = new JCheckBox();
        issueRightLabel = new JLabel();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        cnpLabel = new JLabel();
        cnpField = new JTextField();
        editRightLabel = new JLabel();
        editRightCheckBox = new JCheckBox();
        adminLabel = new JLabel();
        adminCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        helpButton = new JButton();
        addButton = new JButton();
        infoLabel = new JLabel();
        separator = new JSeparator();
        tablePanel = new JPanel();
        tableScrollPane = new JScrollPane();
        usersTable = new UtilizatoriTable();
        exitButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Utilizatori");
        // The content pane holds only mainPanel, laid out along one line.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setLayout(new GridBagLayout());

        formPanel.setBorder(BorderFactory.createTitledBorder(""));
        formPanel.setLayout(new GridBagLayout());

        usernameLabel.setText("Nume utilizator");
        // No gridx or gridy is set, so the defaults of GridBagConstraints apply. Because this is
        // the first component added, it lands at column 0, row 0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        // Label columns get a left inset of 50 and fields 20. Column 3 also gets a right inset of
        // 50, and only row 0 has a top inset of 10.
        gridBagConstraints.insets = new java.awt.Insets(10, 50, 5, 5);
        formPanel.add(usernameLabel, gridBagConstraints);

        firstNameLabel.setText("Prenume");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 5);
        formPanel.add(firstNameLabel, gridBagConstraints);

        usernameField.setMinimumSize(new java.awt.Dimension(80, 20));
        usernameField.setName("tfUsername"); // NOI18N
        usernameField.setNextFocusableComponent(lastNameField);
        usernameField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 5);
        formPanel.add(usernameField, gridBagConstraints);

        firstNameField.setMinimumSize(new java.awt.Dimension(80, 20));
        firstNameField.setName("tfPrenume"); // NOI18N
        firstNameField.setNextFocusableComponent(cnpField);
        firstNameField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 5);
        formPanel.add(firstNameField, gridBagConstraints);

        password2Label.setText("Reintroduceti parola");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 5);
        formPanel.add(password2Label, gridBagConstraints);

        password2Field.setMinimumSize(new java.awt.Dimension(80, 20));
        password2Field.setName("tfParola2"); // NOI18N
        password2Field.setNextFocusableComponent(adminCheckBox);
        password2Field.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 50);
        formPanel.add(password2Field, gridBagConstraints);

        lastNameLabel.setText("Nume");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 5);
        formPanel.add(lastNameLabel, gridBagConstraints);

        lastNameField.setMinimumSize(new java.awt.Dimension(80, 20));
        lastNameField.setName("tfNume"); // NOI18N
        lastNameField.setNextFocusableComponent(firstNameField);
        lastNameField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 5);
        formPanel.add(lastNameField, gridBagConstraints);

        issueRightCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        issueRightCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        issueRightCheckBox.setName("chkDreptEmitere"); // NOI18N
        issueRightCheckBox.setNextFocusableComponent(editRightCheckBox);
        // Every change of state, including one made with setSelected in code, reaches
        // onIssueRightChanged.
        issueRightCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onIssueRightChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 50);
        formPanel.add(issueRightCheckBox, gridBagConstraints);

        issueRightLabel.setText("Drept emitere document");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 5);
        formPanel.add(issueRightLabel, gridBagConstraints);

        passwordLabel.setText("Parola");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 50, 5, 5);
        formPanel.add(passwordLabel, gridBagConstraints);

        passwordField.setMinimumSize(new java.awt.Dimension(80, 20));
        passwordField.setName("tfParola"); // NOI18N
        passwordField.setNextFocusableComponent(password2Field);
        passwordField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 50);
        formPanel.add(passwordField, gridBagConstraints);

        cnpLabel.setText("CNP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 5);
        formPanel.add(cnpLabel, gridBagConstraints);

        cnpField.setMinimumSize(new java.awt.Dimension(80, 20));
        cnpField.setName("tfCnp"); // NOI18N
        cnpField.setNextFocusableComponent(passwordField);
        cnpField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 5);
        formPanel.add(cnpField, gridBagConstraints);

        editRightLabel.setText("Drept editare/stergere document");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 5);
        formPanel.add(editRightLabel, gridBagConstraints);

        editRightCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        editRightCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        editRightCheckBox.setName("chkDreptEditare"); // NOI18N
        editRightCheckBox.setNextFocusableComponent(addButton);
        editRightCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onEditRightChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 50);
        formPanel.add(editRightCheckBox, gridBagConstraints);

        adminLabel.setText("Drept administrator");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 5);
        formPanel.add(adminLabel, gridBagConstraints);

        adminCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        adminCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        adminCheckBox.setName("chkAdmin"); // NOI18N
        adminCheckBox.setNextFocusableComponent(issueRightCheckBox);
        adminCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onAdminChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 50);
        formPanel.add(adminCheckBox, gridBagConstraints);

        buttonPanel.setLayout(new GridBagLayout());

        helpButton.setText("Ajutor adaugare utilizatori");
        helpButton.setName("bAjutorAdaugareUtilizator"); // NOI18N
        // ImageIcon with a file name resolves "./images/..." against the process working
        // directory. If the file is absent, the button simply shows no icon.
        helpButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_help.png")); // NOI18N
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHelp(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 15, 5);
        buttonPanel.add(helpButton, gridBagConstraints);

        addButton.setText("Adauga utilizator");
        addButton.setName("bAdauga"); // NOI18N
        addButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_add_user.png")); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addUser(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 15, 5);
        buttonPanel.add(addButton, gridBagConstraints);

        // The button strip spans all four form columns. Help and add keep default positions, so
        // they sit side by side inside it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        formPanel.add(buttonPanel, gridBagConstraints);

        infoLabel.setForeground(new java.awt.Color(127, 127, 127));
        infoLabel.setText("Numele, prenumele si CNP-ul vor fi folosite la emiterea documentelor ca si date ale intocmitorului.");
        infoLabel.setIcon(new javax.swing.ImageIcon("./images/buttons/information-small-white.png")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(50, 50, 5, 5);
        formPanel.add(infoLabel, gridBagConstraints);

        separator.setForeground(new java.awt.Color(213, 224, 228));
        separator.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        formPanel.add(separator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        mainPanel.add(formPanel, gridBagConstraints);

        tablePanel.setBorder(BorderFactory.createTitledBorder(""));
        tablePanel.setPreferredSize(new java.awt.Dimension(800, 201));
        tablePanel.setLayout(new GridBagLayout());

        tableScrollPane.setPreferredSize(new java.awt.Dimension(600, 150));

        usersTable.setName("tUsers"); // NOI18N
        tableScrollPane.setViewportView(usersTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.7;
        // weighty lets the scroll pane take the vertical growth inside tablePanel, while the exit
        // button keeps its own size.
        gridBagConstraints.weighty = 0.9;
        gridBagConstraints.insets = new java.awt.Insets(8, 8, 8, 8);
        tablePanel.add(tableScrollPane, gridBagConstraints);

        exitButton.setText("Iesire");
        exitButton.setName("bIesireTVA"); // NOI18N
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitDialog(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(8, 8, 8, 8);
        tablePanel.add(exitButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        // formPanel has no weighty, so any extra height of the dialog goes to the table panel.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        mainPanel.add(tablePanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // pack sizes the dialog from the preferred sizes set above. The constructor centres it
        // only after this, so the packed size is used.
        pack();
    }

    /**
     * Has the same effect as closing the window, since the default close operation is
     * DISPOSE_ON_CLOSE.
     */
    private void exitDialog(ActionEvent evt) {
        dispose();
    }

    /**
     * If saveUser fails, it has already shown its warning, and the fields are left as typed so
     * they can be corrected. On success the form is cleared, the rows are reloaded from the store,
     * and the last row is selected.
     */
    private void addUser(ActionEvent evt) {

        if (!saveUser()) {
            return;
        }

        clearFields();
        // Reads the model back from the table. It is the object the constructor installed and
        // stored in the tableModel field.
        UtilizatoriTableModel tableModel = (UtilizatoriTableModel) table.getModel();
        tableModel.loadData();
        // Selection is set again because fireTableDataChanged in loadData makes JTable drop its
        // selection.
        table.getSelectionModel().setSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
        // The table itself is queued as a Runnable, so its run method executes on the event thread
        // after the current event finishes.
        SwingUtilities.invokeLater(table);
        Messages.showInfo(this, "Utilizatorul a fost adaugat cu succes!", "Adaugare utilizator");

    }

    /**
     * Edit right can be ticked only while issue right is ticked. Example: admin, issue and edit
     * all ticked, then issue is unticked, which leaves edit unticked and disabled and admin
     * unticked. The setSelected calls fire onEditRightChanged and onAdminChanged in turn, and both
     * are harmless on deselection.
     */
    private void onIssueRightChanged(ItemEvent evt) {
        if (issueRightCheckBox.isSelected()) {
            editRightCheckBox.setEnabled(true);
        } else {
            editRightCheckBox.setSelected(false);
            editRightCheckBox.setEnabled(false);
            adminCheckBox.setSelected(false);
        }
    }

    /**
     * Only the ticking of admin acts. Unticking admin leaves issue and edit as they are.
     */
    private void onAdminChanged(ItemEvent evt) {

        boolean selected = adminCheckBox.isSelected();

        if (!selected) {
            return;
        }

        // Issue is ticked first so that its listener enables the edit checkbox before edit is
        // ticked.
        issueRightCheckBox.setSelected(selected);
        editRightCheckBox.setSelected(selected);
    }

    /**
     * Keeps admin from staying ticked without edit right. Ticking edit changes nothing else here.
     */
    private void onEditRightChanged(ItemEvent evt) {
        if (!editRightCheckBox.isSelected()) {
            adminCheckBox.setSelected(false);
        }
    }

    /**
     * Any failure opening the help page is printed to standard error, and the dialog stays open.
     */
    private void showHelp(ActionEvent evt) {
        try {
            Ajutor.openHelpPage("Cum_se_adauga_utilizatori_noi.htm");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks renderer and editor by column index to match the model's layout: columns 0 to 4 are
     * text, and columns 5 to 7 are the admin, issue and edit checkboxes. A new renderer or editor
     * is created on each call. The row actions of SBJTable are routed to deleteUser and editUser.
     */
    private class UtilizatoriTable extends SBJTable {

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {

            // Columns 0 to 4 hold the number, username, last name, first name and CNP as plain
            // labels.
            if (column < 5) {
                return new CellLabel();
            }

            if (column == 5) {
                return new CheckBoxCellRenderer();
            }

            if (column == 6) {
                return new CheckBoxCellRenderer();
            }

            if (column == 7) {
                return new CheckBoxCellRenderer();
            }

            // Column 8 and any other column fall back to SBJTable's own renderer.
            return super.getCellRenderer(row, column);
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {

            if (column == 5) {
                return new CheckBoxCellEditor();
            }

            if (column == 6) {
                return new CheckBoxCellEditor();
            }

            if (column == 7) {
                return new CheckBoxCellEditor();
            }

            return super.getCellEditor(row, column);
        }

        @Override
        public void deleteSelectedRow() {
            // getSelectedRow gives a view index, which deleteUser then uses as a model row.
            deleteUser(getSelectedRow());
        }

        @Override
        public void editSelectedRow() {
            // editUser returns at once when no row is selected (index -1).
            editUser(getSelectedRow());
        }
    }

    /**
     * Each row is an Object[] from User.getAllUsersObjs. Indices 5 to 7 hold Booleans and idColumn
     * holds an Integer id, and setValueAt casts to exactly these types. The constructor fills the
     * column names and widths and loads the data.
     */
    public class UtilizatoriTableModel extends SBAbstractTableModel {

        public UtilizatoriTableModel() {
            columnNames = new String[]{
                        "Nr. crt.",
                        "Username",
                        "Nume",
                        "Prenume",
                        "CNP",
                        "Admin",
                        "Drept emitere doc.",
                        "Drept editare doc.",
                        ""
                    };

            // Nine widths, one per column name and in the same order.
            preferredColumnWidths = new int[]{40, 60, 60, 60, 80, 40, 100, 100, 40};

            // This runs before the model is given to the table, so nothing is listening yet. The
            // rows are simply ready when setModel is called.
            loadData();
        }

        /**
         * Columns 5 and above are editable: the three rights and the button column. Columns 0 to 4
         * are read-only in the table.
         */
        @Override
        public boolean isCellEditable(int row, int col) {

            if (col >= 5) {
                return true;
            }

            return false;
        }

        /**
         * Writes each rights change through to the store, then applies the linked rule to the
         * sibling columns both in the store and in data. Example: a row with admin false, issue
         * true and edit true has issue unticked. This calls updateIssueRight(false),
         * updateAdmin(false) and updateEditRight(false), sets data[5] and data[7] to false, then
         * stores false in column 6 and repaints the row.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {

            // A row of -1 means nothing is selected, and the write is ignored.
            if (row == -1) {
                return;
            }

            // The id is read once, before the column branches, and the cast requires an Integer at
            // idColumn.
            int id = (Integer) data.get(row)[idColumn];

            if (col == 5) {

                Boolean newValue = (Boolean) value;
                Boolean oldValue = (Boolean) data.get(row)[5];

                // Only clearing a right on the "admin" row is refused. The early return skips the
                // final assignment, so the cell keeps its old value.
                if (!newValue && ((String) data.get(row)[usernameColumn]).equals("admin")) {
                    Messages.showWarning(JDialogUtilizatori.this, "Nu puteti modifica acest utilizator!", "Atentie");
                    return;
                }

                // Store calls happen only on a real change. Granting admin also grants issue and
                // edit, while revoking admin leaves those two untouched.
                if (!newValue.equals(oldValue)) {
                    updateAdmin(id, newValue);
                    if (newValue == true) {
                        updateIssueRight(id, true);
                        updateEditRight(id, true);
                        data.get(row)[6] = true;
                        data.get(row)[7] = true;
                    }
                }
            }

            if (col == 6) {

                Boolean newValue = (Boolean) value;
                Boolean oldValue = (Boolean) data.get(row)[6];

                if (!newValue && ((String) data.get(row)[usernameColumn]).equals("admin")) {
                    Messages.showWarning(JDialogUtilizatori.this, "Nu puteti modifica acest utilizator!", "Atentie");
                    return;
                }

                // The id is read again from idColumn here, and it is the same value as id.
                if (!newValue.equals(oldValue)) {
                    updateIssueRight(((Integer) data.get(row)[idColumn]).intValue(), newValue);
                }

                // The revoke step runs whenever the new value is false, even if issue was already
                // false. In that case updateAdmin and updateEditRight are called again.
                if (!newValue) {
                    updateAdmin(id, false);
                    updateEditRight(id, false);
                    data.get(row)[5] = false;
                    data.get(row)[7] = false;
                }
            }

            if (col == 7) {

                Boolean newValue = (Boolean) value;
                Boolean oldValue = (Boolean) data.get(row)[7];

                if (!newValue && ((String) data.get(row)[usernameColumn]).equals("admin")) {
                    Messages.showWarning(JDialogUtilizatori.this, "Nu puteti modifica acest utilizator!", "Atentie");
                    return;
                }

                if (!newValue.equals(oldValue)) {
                    updateEditRight(((Integer) data.get(row)[idColumn]).intValue(), newValue);
                }

                // Losing edit right also removes admin, both in the store and in column 5.
                if (!newValue) {
                    updateAdmin(id, false);
                    data.get(row)[5] = false;
                }

                // Granting edit also grants issue. updateIssueRight(true) is called every time,
                // whether or not issue was already true.
                if (newValue) {
                    data.get(row)[6] = true;
                    updateIssueRight(id, true);
                }
            }

            // Column 8, or any column outside 5 to 7, reaches only this line, so its value is kept
            // in memory and never stored.
            data.get(row)[col] = value;
            // The whole row is repainted so that columns changed above show their new values.
            fireTableRowsUpdated(row, row);
        }

        @Override
        public ArrayList<Object[]> getData() {
            // Each call fetches a fresh list of rows from User.getAllUsersObjs.
            return User.getAllUsersObjs();
        }

        @Override
        public void loadData() {
            // Replaces all rows at once. Listeners get a full data change, which also clears the
            // JTable selection.
            data = getData();
            fireTableDataChanged();
        }

        /**
         * Returns false only for the user named "admin" and true for everyone else. It reads
         * through the outer tableModel field rather than this, and it loads a User by id on each
         * call.
         */
        public boolean isViewable(int row) {
            User user = User.getUser((Integer) tableModel.getValueAt(row, idColumn));
            if (user.getUserName().equals("admin")) {
                return false;
            }
            return true;
        }
    }

    /**
     * Checks run in order: a username that is not blank after trimming, the password length, and
     * then an exact match of the two password fields. The new User is built with id 0, the three
     * rights from the checkboxes and the last two flags false. Returns true only when the user was
     * stored. Every failure shows or hands off a warning and returns false.
     */
    public boolean saveUser() {

        if (usernameField.getText().trim().equals("")) {
            Messages.showWarning(this, "Campul nume utilizator este obligatoriu !", "Salvare utilizator");
            return false;
        }

        if (passwordField.getText().length() < 0) {
            Messages.showWarning(this, "Parola trebuie sa fie de minim 0 caractere!", "Salvare utilizator");
            return false;
        }

        // The comparison is exact with no trimming. Example: "abc" against "abc " fails and shows
        // a warning.
        if (!passwordField.getText().equals(password2Field.getText())) {
            Messages.showWarning(this, "Reintroduceti in mod corect parola!", "Salvare utilizator");
            return false;
        }

        // The username is stored untrimmed, even though the blank check above trims it. Example: "
        // ion" is saved with its leading space.
        User user = new User(0, usernameField.getText(),
                passwordField.getText(),
                lastNameField.getText(),
                firstNameField.getText(),
                cnpField.getText(),
                adminCheckBox.isSelected(),
                issueRightCheckBox.isSelected(),
                editRightCheckBox.isSelected(),
                false,
                false);

        try {

            // When online mode is configured, the user is converted and pushed with no local check
            // for a duplicate name.
            if (Common.isCloudOnlineConfigured()) {
                CoreUser coreUser = EntityFromObject.convertUser(user, "server", DBAccess.getFirmakey(), true);
                OnlineOperations.pushEntity(coreUser, PathToEntities.userPath);
            } else {

                // The duplicate check matches the username exactly as typed.
                if (!User.userExists(user.getUserName())) {
                    User.insertUser(user);
                    // startRefreshTimer follows each local write, here and in the three update
                    // methods below.
                    Common.startRefreshTimer();
                } else {
                    Messages.showWarning(this, "Exista deja un utilizator cu acest nume!", "Salvare utilizator");
                    return false;
                }
            }
        } catch (Exception e) {

            // SBExceptionManager gets the exception first. The raw message is shown only when it
            // reports that it did not handle it.
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showWarning(this, e.getMessage(), "Eroare");
            }

            return false;
        }

        return true;
    }

    public void refreshTable() {
        // Rows are reloaded from User.getAllUsersObjs, which clears the current selection.
        tableModel.loadData();
    }

    public void clearFields() {
        usernameField.setText("");
        passwordField.setText("");
        password2Field.setText("");
        lastNameField.setText("");
        firstNameField.setText("");
        cnpField.setText("");
        // Unticking issue fires onIssueRightChanged, which also unticks and disables edit and
        // unticks admin. So those two boxes need no reset of their own.
        issueRightCheckBox.setSelected(false);
    }

    /**
     * The user is loaded by the id in the given row, and the "admin" account is refused.
     * JDialogEditDeleteUser is opened with false as its second argument. isConfirmed is read as
     * soon as setVisible returns.
     */
    public void deleteUser(int row) {

        User user = User.getUser((Integer) tableModel.getValueAt(row, idColumn));

        if (user.getUserName().equals("admin")) {
            Messages.showWarning(this, "Nu puteti sterge acest utilizator!", "Atentie");
            return;
        }

        JDialogEditDeleteUser dialog = new JDialogEditDeleteUser(this, false, user);
        dialog.setVisible(true);

        if (!dialog.isConfirmed()) {
            return;
        }

        // On confirmation the row is dropped from the model alone, with no reload from the store,
        // and the deletion event repaints the table.
        tableModel.removeRow(row);
        tableModel.fireTableRowsDeleted(row, row);
    }

    /**
     * Opens the same dialog class with true as its second argument. On confirmation it reloads
     * every row and selects the same index again, because the reload clears the selection.
     */
    public void editUser(int row) {

        if (row == -1) {
            return;
        }

        User user = User.getUser((Integer) tableModel.getValueAt(row, idColumn));

        JDialogEditDeleteUser dialog = new JDialogEditDeleteUser(this, true, user);
        dialog.setVisible(true);

        if (!dialog.isConfirmed()) {
            return;
        }

        tableModel.loadData();
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Loads the user by id and sets the flag. Online, the whole converted user is sent with
     * updateEntity. Locally, only the admin flag is written by id. Failures are reported here and
     * not returned, so setValueAt still changes the cell after a failed write.
     */
    public void updateAdmin(int id, boolean admin) {

        try {

            User user = User.getUser(id);
            user.setAdmin(admin);

            if (Common.isCloudOnlineConfigured()) {
                CoreUser coreUser = EntityFromObject.convertUser(user, "server", DBAccess.getFirmakey(), true);
                OnlineOperations.updateEntity(coreUser, PathToEntities.userPath);
            } else {
                User.setUserAdmin(id, admin);
                Common.startRefreshTimer();
            }

        } catch (Exception e) {

            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showWarning(this, e.getMessage(), "Eroare");
            }
        }
    }

    /**
     * Same flow as updateAdmin, applied to the issue right.
     */
    public void updateIssueRight(int id, boolean dreptEmitere) {

        try {

            User user = User.getUser(id);
            user.setDreptEmitere(dreptEmitere);

            if (Common.isCloudOnlineConfigured()) {
                CoreUser coreUser = EntityFromObject.convertUser(user, "server", DBAccess.getFirmakey(), true);
                OnlineOperations.updateEntity(coreUser, PathToEntities.userPath);
            } else {
                User.setUserDreptEmitere(id, dreptEmitere);
                Common.startRefreshTimer();
            }

        } catch (Exception e) {

            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showWarning(this, e.getMessage(), "Eroare");
            }
        }
    }

    /**
     * Same flow as updateAdmin, applied to the edit right.
     */
    public void updateEditRight(int id, boolean dreptEditare) {

        try {

            User user = User.getUser(id);
            user.setDreptEditare(dreptEditare);

            if (Common.isCloudOnlineConfigured()) {
                CoreUser coreUser = EntityFromObject.convertUser(user, "server", DBAccess.getFirmakey(), true);
                OnlineOperations.updateEntity(coreUser, PathToEntities.userPath);
            } else {
                User.setUserDreptEditare(id, dreptEditare);
                Common.startRefreshTimer();
            }

        } catch (Exception e) {

            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showWarning(this, e.getMessage(), "Eroare");
            }
        }
    }


    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            // Builds the dialog with no owner frame. setLocationRelativeTo(null) then centres it
            // on the screen.
            public void run() {
                JDialogUtilizatori dialog = new JDialogUtilizatori(null, true);
                dialog.setVisible(true);
            }
        });
    }
    /**
     * Components created in initComponents. usersTable is typed as JTable but holds a
     * UtilizatoriTable, which is why the constructor casts it.
     */
    private JButton addButton;
    private JCheckBox adminCheckBox;
    private JLabel adminLabel;
    private JPanel buttonPanel;
    private JLabel cnpLabel;
    private JTextField cnpField;
    private JCheckBox editRightCheckBox;
    private JLabel editRightLabel;
    private JButton exitButton;
    private JPanel formPanel;
    private JLabel firstNameLabel;
    private JTextField firstNameField;
    private JButton helpButton;
    private JLabel infoLabel;
    private JCheckBox issueRightCheckBox;
    private JLabel issueRightLabel;
    private JLabel lastNameLabel;
    private JTextField lastNameField;
    private JPanel mainPanel;
    private JLabel password2Label;
    /**
     * Declared as JTextField but built as JPasswordField, so saveUser reads it through
     * JTextField's getText.
     */
    private JTextField password2Field;
    private JLabel passwordLabel;
    private JTextField passwordField;
    private JSeparator separator;
    private JPanel tablePanel;
    private JScrollPane tableScrollPane;
    private JLabel usernameLabel;
    private JTextField usernameField;
    private JTable usersTable;
}
