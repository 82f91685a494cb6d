/*
 * Runs the client list dialog: it shows rows of the clienti table in an inherited table, filters
 * them by name, CIF, code, e-mail, contact person and phone, and adds, edits, deletes, views or
 * bulk-deletes clients. Each change goes through OnlineOperations when
 * Common.isCloudOnlineConfigured() is true and through the inherited local record methods
 * otherwise, and the outcome is written to an HTML message pane. The constructor configures the
 * inherited table, asks the main frame's backup thread for license data to pick the renderer of
 * the last column, and registers the dialog as an observer of that thread; onWindowClosed removes
 * it again. Client notifications from that thread re-run the current filter, except while the
 * inherited cloudImported flag holds them back during a bulk delete.
 */
package norsatro.frames;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.backup.BackupThread;
import norsatro.cloud.online.OnlineNotification;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.GetCompanyReportLicenseInfoResponse;
import norsatro.cloud.servicebeans.online.DeleteAllClients;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.swingutils.ButtonColumnVizualizareDateClienti;
import norsatro.swingutils.ButtonColumnVizualizareDateClientiRISCO;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;
import norsatro.utils.SBExceptionManager;

/**
 * Fills the inherited nomenclature configuration (tableName, container, column sets) for the
 * clienti table and implements Observer so the backup thread can push online notifications to
 * update().
 */
public class JDialogNomenclatorClienti extends JDialogNomenclator implements Observer {

    /**
     * Database columns shown after the counter column. columnTitles adds Nr. crt in front and an
     * untitled last column, which the constructor turns into the button column, so it has 15
     * entries against these 13, and columnWidths also has 15. Adding a field means extending all
     * three arrays in step and checking the hard-coded column indices used in the constructor and
     * searchClients.
     */
    private static String[] dbColumns = { "denumire", "cif", "reg_com", "cod_client", "adresa", "localitate", "judet", "banca", "iban", "tara", "email", "pers_contact", "telefon" };
    private static String[] columnTitles = { "Nr. crt", "Denumire client", "CIF", "Reg com", "Cod client", "Adresa", "Localitate", "Judet", "Banca", "Iban", "Tara", "E-mail", "Pers contact", "Telefon", "" };
    /**
     * One width per title, in the same order; the counter column gets width 0 and the last 32
     * belongs to the button column.
     */
    private static int[] columnWidths = { 0, 110, 60, 50, 53, 100, 30, 20, 42, 42, 40, 60, 40, 40, 32 };
    /**
     * Name of the key column handed to setupTable together with the table name.
     */
    private static String idColumnName = "client_id";

    private JButton addClientButton;
    private JButton addClientMenuButton;
    private JButton filterButton;
    private JButton resetFilterButton;
    private JButton exportButton;
    private JButton exitButton;
    private JButton importButton;
    private JButton importMenuButton;
    private JButton deleteAllButton;
    private JEditorPane messagePane;

    private JLabel nameLabel;
    private JLabel codeLabel;
    private JLabel cifLabel;
    private JLabel emailLabel;
    private JLabel contactLabel;
    private JLabel phoneLabel;

    private JPanel searchContainerPanel;
    private JPanel resultsBox;
    private JPanel emailPanel;
    private JPanel contactPanel;
    private JPanel phonePanel;
    private JPanel namePanel;
    private JPanel cifPanel;
    private JPanel codePanel;
    private JPanel buttonPanel;
    private JPanel criteriaPanel;
    private JPanelNoResults noResultsPanel3;
    private JPanel resultsPanel3;

    private JTextField cifField;
    private JTextField codeField;
    private JTextField emailField;
    private JTextField contactField;
    private JTextField phoneField;

    /**
     * Autosuggest field for the client name; its text is the first argument given to
     * setSearchFilter.
     */
    private SBACPanel clientNameSuggester;

    /**
     * The code after initComponents relies on its buttons and panels existing, and the code after
     * setupTable uses tablePanel and table, so the order of these steps matters. Opening the
     * dialog also runs two database queries and a license lookup through the backup thread before
     * the dialog is shown.
     */
    public JDialogNomenclatorClienti(Frame parent, boolean modal) {
        super(parent, modal);
        tableName = "clienti";
        initComponents();

        // Hidden buttons are still added to the header panel below; only their visibility changes.
        if (Versiuni.isRestricted(Facilitate.IMPORT_EXCEL)) {
            importButton.setVisible(false);
        }
        if (Versiuni.isRestricted(Facilitate.EXPORT_EXCEL)) {
            exportButton.setVisible(false);
        }

        // Read only for the renderer choice at the end of the constructor, where the alternate
        // button column needs a negative value.
        int nrZile = Common.getCurrentConfig();
        // resultsBox, laid out as a vertical box in initComponents, becomes the inherited
        // container before setupTable is called.
        container = resultsBox;
        // Column indices for the inherited table code; in columnTitles index 4 is Cod client and
        // 11 is E-mail. searchClients removes or re-adds 4 on every search depending on whether a
        // code was typed, so the set always reflects the last search.
        commonValueColumns = new TreeSet<Integer>();
        commonValueColumns.add(new Integer(4));
        commonValueColumns.add(new Integer(11));
        // Indices 6 to 10 in columnTitles are Localitate, Judet, Banca, Iban and Tara.
        // extraHiddenColumns is not created here, so the inherited field must already hold a set.
        extraHiddenColumns.add(new Integer(6));
        extraHiddenColumns.add(new Integer(7));
        extraHiddenColumns.add(new Integer(8));
        extraHiddenColumns.add(new Integer(9));
        extraHiddenColumns.add(new Integer(10));
        // table and tablePanel are used right after this call, by the header panel and by the
        // button column.
        setupTable(columnTitles, dbColumns, columnWidths, tableName, idColumnName, resultsPanel3, noResultsPanel3);
        // Add, import and export buttons are placed in the table header at its top right corner.
        JPanel excelPanel = new JPanel();
        excelPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));
        excelPanel.add(addClientButton);
        excelPanel.add(importButton);

        excelPanel.add(exportButton);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        tablePanel.addHeaderComponent(excelPanel, gridBagConstraints);
        setLocationRelativeTo(parent);
        // Giving the non-editable HTML pane the content pane's background makes status messages
        // read as plain text rather than as an input box.
        messagePane.setBackground(getContentPane().getBackground());

        // Non-admin users only see the button disabled with a tooltip; deleteAllClients itself
        // does not check the user again, so this enabled state is where the rule is kept.
        if (!Common.getLoggedUser().isAdmin()) {
            deleteAllButton.setEnabled(false);
            deleteAllButton.setToolTipText("Doar administratorul are acest drept!");
        }
        // Chooses the empty-state text at start-up: a count of zero non-deleted clients means
        // nothing was ever added, any other count means the filter matched nothing.
        // refreshNoResultsLabel repeats the same check after later changes.
        if (((Integer) DBAccess.queryWithHandler("select count(*) from clienti where deleted != 'y'", null, new OneIntegerResultSetHandler())).intValue() == 0) {
            noResultsPanel3.setLabel("Nu ati adaugat niciun client in nomenclator.");
        } else {
            noResultsPanel3.setLabel("Nu exista nici un client care sa corespunda criteriilor de cautare!");
        }

        // showRisco starts from the stored flag, where only the exact string true counts. The
        // lookup below raises it to true for status 1, 2 or 3, leaves it unchanged for any other
        // status, and forces it to false on any exception. For example, a flag of false with
        // status 2 gives true, while a flag of true with a failed lookup gives false.
        Config config = new Config();
        boolean showRisco = config.getFlagValue(Config.showRiscoKey).equals("true");
        try {
            // Both branches fill the values sent to the license lookup; if a query returns no row,
            // the empty strings stay. SQL substr is 1-based, so substr(versiune, 3) drops the
            // first two characters, turning a stored abcde into cde.
            boolean isClodOnline = Common.isCloudOnlineConfigured();
            String utilizator = "";
            String version = "";
            String ukey = "";
            if (isClodOnline) {
                String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN versiune AS v ";
                ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {
                    // The stored user name is decrypted through Common.createDesEncrypter() before
                    // it is sent to the lookup.
                    utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
                    version = rs.getString("version");
                    ukey = rs.getString("uk");
                }
            } else {
                String query = "SELECT substr(v.versiune, 3) as version FROM versiune AS v ";
                ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {
                    version = rs.getString("version");
                }
            }
            // The same query-and-lookup sequence is repeated in onCopyRow; both pass the risco_key
            // flag from Config to the main frame's backupThread.
            GetCompanyReportLicenseInfoResponse response = Common.getMainFrame().backupThread.getCompanyLicenseInfo(isClodOnline, utilizator, ukey, version, config.getFlagValue("risco_key"));
            // Statuses 1, 2 and 3 are treated alike; the same grouping decides in onCopyRow
            // whether JDialogRisco opens.
            switch (response.getStatus()) {
            case 1:
            case 2:
            case 3:
                showRisco = true;
                break;
            default:
                break;
            }
        } catch (Exception ex) {
            showRisco = false;
        }
        // The last column, index 14 with the 15 titles, gets
        // ButtonColumnVizualizareDateClientiRISCO only when showRisco is true, nrZile is negative
        // and the company key is not _FIRMATEST_; every other case gets the plain renderer. The
        // instance is not stored; it only receives the table and the column index.
        if (showRisco && nrZile < 0 && !DBAccess.getFirmakey().equals("_FIRMATEST_")) {
            new ButtonColumnVizualizareDateClientiRISCO(table, table.getColumnCount() - 1);
        } else {
            new ButtonColumnVizualizareDateClienti(table, table.getColumnCount() - 1);
        }

        SBSwingUtils.setupDialog(this);
        // Pairs with removeObserver in onWindowClosed; until the window is closed, update() is
        // called for notifications from the backup thread, possibly off the event thread.
        Common.getMainFrame().backupThread.addObserver(this);
    }

    /**
     * Builds every widget, wires each listener to a private handler, and lays out the content pane
     * in four rows: search area, message pane, results panel with the delete-all button, and the
     * no-results panel. pack() runs before the constructor adds the header buttons and centres the
     * dialog on its parent.
     */
    private void initComponents() {

        exportButton = new JButton();
        importButton = new JButton();
        addClientButton = new JButton();
        addClientMenuButton = new JButton();
        importMenuButton = new JButton();
        searchContainerPanel = new JPanel();
        buttonPanel = new JPanel();
        filterButton = new JButton();
        resetFilterButton = new JButton();
        exitButton = new JButton();
        criteriaPanel = new JPanel();
        codePanel = new JPanel();
        codeLabel = new JLabel();
        codeField = new JTextField();
        cifPanel = new JPanel();
        cifLabel = new JLabel();
        cifField = new JTextField();
        namePanel = new JPanel();
        nameLabel = new JLabel();
        // Suggests names from clienti.denumire keyed by client_id; the condition string limits
        // suggestions to rows not marked deleted and orders them by lower-cased name.
        clientNameSuggester = new SBACPanel("clienti", "denumire", "client_id", " and deleted!='y' order by lower(denumire) asc", true);
        emailPanel = new JPanel();
        emailLabel = new JLabel();
        emailField = new JTextField();
        contactPanel = new JPanel();
        contactLabel = new JLabel();
        contactField = new JTextField();
        phonePanel = new JPanel();
        phoneLabel = new JLabel();
        phoneField = new JTextField();
        messagePane = new JEditorPane();
        resultsPanel3 = new JPanel();
        resultsBox = new JPanel();
        deleteAllButton = new JButton();
        noResultsPanel3 = new JPanelNoResults();

        exportButton.setText("Export");
        exportButton.setIcon(new javax.swing.ImageIcon("./images/buttons/excel.gif")); // NOI18N
        // Export runs the inherited Excel export; setResultsVisible enables the button only while
        // there are results.
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.exportClients(evt);
            }
        });

        importButton.setText("Import");
        importButton.setName("bImport"); // NOI18N
        importButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_doc_excel_import.png")); // NOI18N
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.importClients(evt);
            }
        });

        addClientButton.setText("Adaugare client");
        addClientButton.setName("bAdaugare"); // NOI18N
        addClientButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_add_client.png"));
        addClientButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.addClient(evt);
            }
        });

        // Menu variants of add and import reach the same handlers through addClientFromMenu and
        // importClientsFromMenu.
        addClientMenuButton.setText("Adaugare client");
        addClientMenuButton.setName("bAdaugare"); // NOI18N
        addClientMenuButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_add_client.png"));
        addClientMenuButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.addClientFromMenu(evt);
            }
        });

        importMenuButton.setText("Import");
        importMenuButton.setName("bImport"); // NOI18N
        importMenuButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_doc_excel_import.png")); // NOI18N
        importMenuButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.importClientsFromMenu(evt);
            }
        });

        // DISPOSE_ON_CLOSE lets both the window's close box and exit() end in a windowClosed
        // event, which unregisters the observer.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nomenclator clienti");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                JDialogNomenclatorClienti.this.onWindowClosed(evt);
            }

            @Override
            public void windowOpened(WindowEvent evt) {
                JDialogNomenclatorClienti.this.onWindowOpened(evt);
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        // Each time the search area becomes visible, onComponentShown may apply the default sort
        // by name.
        searchContainerPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                JDialogNomenclatorClienti.this.onComponentShown(evt);
            }
        });
        searchContainerPanel.setLayout(new GridBagLayout());

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        filterButton.setText("Filtreaza");
        filterButton.setName("bCautareClient"); // NOI18N
        Common.setupSearchButton(filterButton);
        // update() also presses this button programmatically, so any change to its handler affects
        // the refresh that follows client notifications.
        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.searchClients(evt);
            }
        });
        buttonPanel.add(filterButton);

        resetFilterButton.setText("Reseteaza filtru");
        resetFilterButton.setName("bCautareResetare"); // NOI18N
        resetFilterButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_reset_filtru.png")); // NOI18N
        resetFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.resetFilter(evt);
            }
        });
        buttonPanel.add(resetFilterButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire"); // NOI18N
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        exitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.exit(evt);
            }
        });
        buttonPanel.add(exitButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(20, 5, 5, 5);
        searchContainerPanel.add(buttonPanel, gridBagConstraints);

        // Criteria are laid out in two columns: name, CIF and code in column 0, rows 0 to 2, and
        // e-mail, contact person and phone in column 1, rows 0 to 2.
        criteriaPanel.setBorder(BorderFactory.createTitledBorder("Cautare client"));
        criteriaPanel.setLayout(new GridBagLayout());

        codePanel.setLayout(new GridBagLayout());

        codeLabel.setText("Cod client ");
        codeLabel.setPreferredSize(new Dimension(60, 14));
        codePanel.add(codeLabel, new GridBagConstraints());

        codeField.setName("tfCautareCodClient");
        codeField.setPreferredSize(new Dimension(200, 20));
        codePanel.add(codeField, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        criteriaPanel.add(codePanel, gridBagConstraints);

        cifPanel.setLayout(new GridBagLayout());

        cifLabel.setText("CIF ");
        cifLabel.setPreferredSize(new Dimension(60, 14));
        cifPanel.add(cifLabel, new GridBagConstraints());

        cifField.setName("tfCautareCif");
        cifField.setPreferredSize(new Dimension(200, 20));
        cifPanel.add(cifField, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        criteriaPanel.add(cifPanel, gridBagConstraints);

        namePanel.setLayout(new GridBagLayout());

        nameLabel.setText("Denumire");
        nameLabel.setPreferredSize(new Dimension(60, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        namePanel.add(nameLabel, gridBagConstraints);

        clientNameSuggester.setName("sbClientSimplu");
        clientNameSuggester.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        namePanel.add(clientNameSuggester, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        criteriaPanel.add(namePanel, gridBagConstraints);

        emailPanel.setLayout(new GridBagLayout());

        emailLabel.setText("Email");
        emailLabel.setPreferredSize(new Dimension(70, 14));
        emailPanel.add(emailLabel, new GridBagConstraints());

        emailField.setName("tfCautareEmail");
        emailField.setPreferredSize(new Dimension(200, 20));
        emailPanel.add(emailField, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        criteriaPanel.add(emailPanel, gridBagConstraints);

        contactPanel.setLayout(new GridBagLayout());

        contactLabel.setText("Pers contact");
        contactLabel.setPreferredSize(new Dimension(70, 14));
        contactPanel.add(contactLabel, new GridBagConstraints());

        contactField.setName("tfCautarePersContact");
        contactField.setPreferredSize(new Dimension(200, 20));
        contactPanel.add(contactField, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        criteriaPanel.add(contactPanel, gridBagConstraints);

        phonePanel.setLayout(new GridBagLayout());

        phoneLabel.setText("Telefon");
        phoneLabel.setPreferredSize(new Dimension(70, 14));
        phonePanel.add(phoneLabel, new GridBagConstraints());

        phoneField.setName("tfCautareTelefon");
        phoneField.setPreferredSize(new Dimension(200, 20));
        phonePanel.add(phoneField, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        criteriaPanel.add(phonePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        searchContainerPanel.add(criteriaPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        getContentPane().add(searchContainerPanel, gridBagConstraints);

        // Status area for the outcome of add, edit and delete; searchClients and resetFilter clear
        // it, and its text is rendered as HTML.
        messagePane.setContentType("text/html");
        messagePane.setEditable(false);
        messagePane.setMinimumSize(new Dimension(15, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        getContentPane().add(messagePane, gridBagConstraints);

        // onComponentShown replaces this title with Rezultatele cautarii once it applies the
        // default sort.
        resultsPanel3.setBorder(BorderFactory.createTitledBorder("Clienti"));
        resultsPanel3.setLayout(new GridBagLayout());

        resultsBox.setLayout(new BoxLayout(resultsBox, BoxLayout.Y_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.15;
        gridBagConstraints.weighty = 0.1;
        resultsPanel3.add(resultsBox, gridBagConstraints);

        // The disabled icon is what non-admin users see, since the constructor disables the button
        // for them.
        deleteAllButton.setText("Sterge clientii");
        deleteAllButton.setIcon(new ImageIcon("./images/buttons/cross-small-enable.png"));
        deleteAllButton.setDisabledIcon(new ImageIcon("./images/buttons/cross-small-disable.png"));
        deleteAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogNomenclatorClienti.this.deleteAllClients(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(10, 0, 10, 5);
        resultsPanel3.add(deleteAllButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, 10, 3, 10);
        getContentPane().add(resultsPanel3, gridBagConstraints);

        // Default text only; the constructor replaces it after counting clients.
        noResultsPanel3.setLabel("Nu exista nici un client care sa corespunda criteriilor de cautare!"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, 10, 3, 10);
        getContentPane().add(noResultsPanel3, gridBagConstraints);

        pack();
    }

    /**
     * Delegates to the inherited Excel import; the button is hidden when the version restricts
     * Excel import.
     */
    private void importClients(ActionEvent evt) {
        importFromExcel();
    }

    private void exportClients(ActionEvent evt) {
        exportToExcel();
    }

    /**
     * Runs the filter from the six search fields, clears the message pane and re-checks the
     * empty-state text.
     */
    private void searchClients(ActionEvent evt) {
        // A typed code removes column 4 (Cod client) from commonValueColumns and an empty code
        // puts it back, so the set always matches the last search.
        if (!codeField.getText().equals("")) {
            commonValueColumns.remove(new Integer(4));
        } else {
            commonValueColumns.add(new Integer(4));
        }
        String telefon = phoneField.getText();
        // Every non-digit is removed, so 0722 123-456 is passed as 0722123456, and a phone made
        // only of symbols becomes an empty string.
        telefon = telefon.replaceAll("[^\\d]", "");
        // Argument order must match setSearchFilter: name, CIF, code, e-mail, contact person,
        // phone.
        setSearchFilter(clientNameSuggester.getText(), cifField.getText(), codeField.getText(), emailField.getText(), contactField.getText(), telefon);
        messagePane.setText("");
        refreshNoResultsLabel();
    }

    /**
     * Opens the modal add dialog with no row and id -1, so this method continues only after that
     * dialog closes. A confirmed row is pushed online as a CoreClient built for the server and the
     * company key, or inserted locally by insertClientRecord, whose result decides success.
     * Connection errors are left to SBExceptionManager, which returns true when it handled them;
     * other errors are shown, and any error leaves added false. A cancelled dialog leaves the
     * message pane unchanged.
     */
    private void addClient(ActionEvent evt) {
        JDialogAddEditDeleteClient addEditDialog = new JDialogAddEditDeleteClient(this, true, JDialogAddEditDeleteClient.MODE_ADD, null, -1);
        addEditDialog.setVisible(true);

        if (addEditDialog.isConfirmed()) {
            Object row[] = addEditDialog.getAddedRow();
            boolean added = false;
            try {
                if (Common.isCloudOnlineConfigured()) {
                    CoreClient coreClient = EntityFromObject.convertClient(row, "server", DBAccess.getFirmakey(), true);
                    OnlineOperations.pushEntity(coreClient, PathToEntities.clientPath);
                    added = true;
                } else {
                    added = insertClientRecord(row);
                }
            } catch (Exception ex) {
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(this, ex.getMessage(), "Eroare");
                }
            }
            if (added) {
                // table is queued on the event thread as a Runnable and the refresh timer is
                // started; no success text is written here.
                SwingUtilities.invokeLater(table);
                Common.startRefreshTimer();
            } else {
                messagePane.setText(clientNotAddedMessage);
            }
        }
    }

    /**
     * Clears the inputs inside the search area and the message; the list is not re-filtered until
     * Filtreaza is pressed or update() presses it.
     */
    private void resetFilter(ActionEvent evt) {
        clearFields(searchContainerPanel);
        messagePane.setText("");
    }

    private void exit(ActionEvent evt) {
        dispose();
    }

    /**
     * Sorts by column 1 (Denumire client) unless the model reports a sort already pushed. The flag
     * is set back to false after the call, so the next time the search area is shown this check
     * passes again and the sort is repeated.
     */
    private void onComponentShown(ComponentEvent evt) {
        if (tableModel != null && !tableModel.isSortPushed() && headerListener != null) {
            headerListener.sortColumn(1);
            tableModel.setSortPushed(false);
            resultsPanel3.setBorder(BorderFactory.createTitledBorder("Rezultatele cautarii"));
        }
    }

    private void onWindowOpened(WindowEvent evt) {
    }

    /**
     * Asks for confirmation and then either sends one bulk delete of confirmed server ids to the
     * online service or, locally, refreshes the rows and writes a journal entry. Any error returns
     * before the success warning and the label refresh.
     */
    private void deleteAllClients(ActionEvent evt) {
        Object[] options = { "        Da        ", "        Nu        " };
        int n = Messages.showOptions(this, "Sunteti sigur ca doriti stergerea tuturor clientilor din nomenclator?\n", "ATENTIE!", options, options[1]);
        // JOptionPane.YES_OPTION is 0, the position of Da in options; Nu is the default choice.
        if (n == JOptionPane.YES_OPTION) {
            try {
                if (Common.isCloudOnlineConfigured()) {
                    ArrayList<Integer> ids = new ArrayList<Integer>();
                    // Only the rows currently in tableModel are collected, one server id per local
                    // client id.
                    int rowCount = tableModel.getRowCount();
                    lastImportName = "";
                    for (int row = 0; row < rowCount; row++) {
                        int clientId = getRowId(getRow(row));
                        // After the loop this holds the first value of the last row; update()
                        // waits for a client notification containing it before refreshing again.
                        // With an empty table it stays empty, and since any text contains an empty
                        // string, the first client notification ends the wait.
                        lastImportName = getRow(row)[0].toString();
                        String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
                        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[] { clientId }, "server", DBAccess.getFirmakey());
                        // A client without a confirmed id in tabele_ids throws here, so nothing is
                        // sent when any mapping is missing.
                        if (!rs.next()) {
                            throw new Exception("Nu s-a gasit id-ul pentru client " + idColumnName);
                        }
                        ids.add(rs.getInt("id"));
                        rs.close();
                    }
                    DeleteAllClients deleteAllClients = new DeleteAllClients();
                    deleteAllClients.setIds(ids);
                    // Set before submitting so that a notification arriving during deleteAllEntities is
                    // already held back.
                    cloudImported = true;
                    OnlineOperations.deleteAllEntities(deleteAllClients, PathToEntities.clientPath);
                } else {
                    // The local path refreshes the rows and then records a Stergere clienti
                    // journal entry inside a transaction, with the current lock of the company key
                    // stored in the entry's address field.
                    refreshRows();
                    OperatiuneJurnal operatiuneJurnal = new OperatiuneJurnal("Stergere clienti", "", "", Common.getServerDate(), Common.getLoggedUser().getUserName(), null);
                    DBAccess.beginTransaction();
                    operatiuneJurnal.setAdresa(DBAccess.getCurrentLock(DBAccess.getFirmakey()));
                    OperatiuneJurnal.insertJurnal(operatiuneJurnal);
                    DBAccess.commitTransaction();
                }
            } catch (Exception ex) {
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(this, ex.getMessage(), "Eroare");
                }
                // On failure the success warning and the label refresh are skipped.
                return;
            }
            // Reached after either path completes without an exception.
            Messages.showWarning(this, "Toti clientii au fost stersi!", "Atentie");
            refreshNoResultsLabel();
        }
    }

    private void addClientFromMenu(ActionEvent evt) {
        addClient(evt);
    }

    private void importClientsFromMenu(ActionEvent evt) {
        importClients(evt);
    }

    /**
     * Removes the observer registered in the constructor, so the backup thread stops calling
     * update() after the dialog is closed or disposed.
     */
    private void onWindowClosed(WindowEvent evt) {
        Common.getMainFrame().backupThread.removeObserver(this);
    }

    /**
     * Standalone launcher: selects the company from DBAccess.getFirmakey() and shows a modal
     * dialog with no parent, all on the event thread.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogNomenclatorClienti(null, true).setVisible(true);
            }
        });
    }

    /**
     * The index received is first passed through tablePanel.getRealRow, and the result is used for
     * getRow, getRowId and updateRecord. A confirmed edit goes online through updateEntity or
     * locally through updateRecord; only an exception leaves edited false. On success the model
     * fires a full data change and the refresh timer starts; a cancelled dialog clears the
     * message.
     */
    @Override
    public void onEditRow(int row) {
        row = tablePanel.getRealRow(row);
        JDialogAddEditDeleteClient addEditDialog = new JDialogAddEditDeleteClient(this, true, JDialogAddEditDeleteClient.MODE_EDIT, getRow(row), getRowId(getRow(row)));
        addEditDialog.setVisible(true);
        if (addEditDialog.isConfirmed()) {
            Object[] values = addEditDialog.getRow();
            boolean edited = false;
            int cloudMode = 1;
            Config config = new Config();
            try {
                // A cloud_mode value that is not a number leaves the default of 1.
                cloudMode = Integer.valueOf(config.getFlagValue("cloud_mode"));
            } catch (NumberFormatException ex) {
            }

            try {
                if (Common.isCloudOnlineConfigured()) {
                    CoreClient coreClient = EntityFromObject.convertClient(values, "server", DBAccess.getFirmakey(), true);
                    OnlineOperations.updateEntity(coreClient, PathToEntities.clientPath);
                    edited = true;
                } else {
                    updateRecord(values, row);
                    edited = true;
                }
            } catch (Exception ex) {
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(this, ex.getMessage(), "Eroare");
                }
            }

            if (edited) {
                messagePane.setText(clientModifiedMessage);
                // Redraws after both paths; the local path has already changed the row through
                // updateRecord.
                tableModel.fireTableDataChanged();
                Common.startRefreshTimer();
            } else {
                messagePane.setText(clientNotModifiedMessage);
            }
        } else {
            messagePane.setText("");
        }
    }

    /**
     * Same flow as onEditRow in delete mode: online the record is removed with deleteTableRecord,
     * locally with deleteRecord using both the id and the mapped row. The empty-state text is
     * re-checked at the end even when the dialog was cancelled, since deleting the last client
     * changes which text applies.
     */
    @Override
    public void onDeleteRow(int row) {
        row = tablePanel.getRealRow(row);
        JDialogAddEditDeleteClient addEditDialog = new JDialogAddEditDeleteClient(this, true, JDialogAddEditDeleteClient.MODE_DELETE, getRow(row), getRowId(getRow(row)));
        addEditDialog.setVisible(true);
        if (addEditDialog.isConfirmed()) {
            int clientId = getRowId(getRow(row));
            boolean deleted = false;
            try {
                if (Common.isCloudOnlineConfigured()) {
                    OnlineOperations.deleteTableRecord(clientId, "clienti", PathToEntities.clientPath);
                    deleted = true;
                } else {
                    deleteRecord(clientId, row);
                    deleted = true;
                }
            } catch (Exception ex) {
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(this, ex.getMessage(), "Eroare");
                }
            }
            if (deleted) {
                messagePane.setText(clientDeletedMessage);
                Common.startRefreshTimer();
            } else {
                messagePane.setText(clientNotDeletedMessage);
            }
        } else {
            messagePane.setText("");
        }
        refreshNoResultsLabel();
    }

    /**
     * Opens the contact data dialog for the mapped row; nothing is written back.
     */
    @Override
    public void onViewRow(int row) {
        row = tablePanel.getRealRow(row);
        new JDialogDateContactClienti(this, true, getRow(row)).setVisible(true);
    }

    /**
     * Uses the value at row position 1 as the CIF and stops with an error when Common.isValidCif
     * rejects it. Otherwise it repeats the constructor's license lookup and opens JDialogRisco for
     * status 1, 2 or 3, or opens the configured inactive URL in the browser for any other status
     * when that URL is not empty.
     */
    @Override
    public void onCopyRow(int row) {
        row = tablePanel.getRealRow(row);
        String cif = getRow(row)[1].toString();
        if (!Common.isValidCif(cif)) {
            Messages.showError(this, "CIF-ul nu este valid.", "Eroare");
            return;
        }
        try {
            // The wait cursor covers the queries and the remote lookup; the finally block restores
            // the default cursor on every exit path, including both error returns.
            table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            boolean isClodOnline = Common.isCloudOnlineConfigured();
            String utilizator = "";
            String version = "";
            String ukey = "";
            if (isClodOnline) {
                String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN versiune AS v ";
                ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {
                    utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
                    version = rs.getString("version");
                    ukey = rs.getString("uk");
                }
            } else {
                String query = "SELECT substr(v.versiune, 3) as version FROM versiune AS v ";
                ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {
                    version = rs.getString("version");
                }
            }
            Config config = new Config();
            GetCompanyReportLicenseInfoResponse response = Common.getMainFrame().backupThread.getCompanyLicenseInfo(isClodOnline, utilizator, ukey, version, config.getFlagValue("risco_key"));
            switch (response.getStatus()) {
            case 1:
            case 2:
            case 3:
                new JDialogRisco(this, cif, response).setVisible(true);
                break;
            default:
                String urlRiscoInactive = config.getFlagValue(Config.riscoUrlInactiveKey);
                if (!urlRiscoInactive.isEmpty()) {
                    SBDesktop.browse(new URI(urlRiscoInactive));
                }
                break;
            }
        } catch (BackupThread.SBException ex) {
            Messages.showError(this, ex.getMessage(), "Eroare");
            return;
        } catch (Exception ex) {
            Messages.showError(this, "A aparut o eroare de conectare la server", "Eroare");
            return;
        } finally {
            table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Calls the inherited behaviour first, then ties the export button to whether there are
     * results.
     */
    @Override
    public void setResultsVisible(boolean areResults) {
        super.setResultsVisible(areResults);
        if (areResults) {
            exportButton.setEnabled(true);
        } else {
            exportButton.setEnabled(false);
        }
    }

    /**
     * Only OnlineNotification values of type TYPE_DATA_RECEIVED whose data starts with client,
     * ignoring case, are acted on. While cloudImported is true such notifications are ignored,
     * unless the data also contains lastImportName; that one clears the flag, and because the
     * second check runs afterwards, the same notification already triggers a refresh. The refresh
     * presses filterButton through invokeLater so it runs on the event thread. For example, with
     * lastImportName Alfa SRL, data lower-casing to client ... alfa srl ends the wait and re-runs
     * the filter.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof OnlineNotification) {
            OnlineNotification notify = (OnlineNotification) arg;
            // the pending bulk operation is done once the notification for its last client arrives
            if (cloudImported && notify.getType() == OnlineNotification.TYPE_DATA_RECEIVED && notify.getReceivedData().toLowerCase().startsWith("client") && notify.getReceivedData().toLowerCase().contains(lastImportName.toLowerCase())) {
                cloudImported = false;
            }
            if (!cloudImported && notify.getType() == OnlineNotification.TYPE_DATA_RECEIVED && notify.getReceivedData().toLowerCase().startsWith("client")) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        filterButton.doClick();
                    }
                });
            }
        }
    }

    /**
     * Counts clients not marked deleted and sets the matching empty-state text; searchClients,
     * onDeleteRow and deleteAllClients call it after they change the list.
     */
    void refreshNoResultsLabel() {
        if (((Integer) DBAccess.queryWithHandler("select count(*) from clienti where deleted != 'y'", null, new OneIntegerResultSetHandler())).intValue() == 0) {
            noResultsPanel3.setLabel("Nu ati adaugat niciun client in nomenclator.");
        } else {
            noResultsPanel3.setLabel("Nu exista nici un client care sa corespunda criteriilor de cautare!");
        }
    }

}
