/*
 * Shows a modal dialog that lists rows of the articole table, either products (is_serviciu=0) or
 * services (is_serviciu>0), and lets the user filter them by name and a whole-number price range,
 * add, edit and delete single rows, export to Excel, start an Excel import, and delete all
 * products. The constructor picks the mode, the hidden columns and the extra WHERE fragment,
 * builds the widgets in initComponents, and then hands the column layout to the inherited
 * setupTable. Each add, edit or delete goes either to the online service through OnlineOperations
 * or straight to the local database, depending on Common.isCloudOnlineConfigured(). In online mode
 * the table is refreshed later: the dialog observes the main frame's backup thread, and update()
 * presses the filter button when a matching product notification arrives. The observer is
 * registered in the constructor and removed when the window closes.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineNotification;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreTranslatedProduct;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.online.DeleteAllProducts;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.db.beans.TraduceriArticole;
import norsatro.excel.Export;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextFieldProduse;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Builds on JDialogNomenclator, which supplies tableModel, tablePanel, setupTable, the row helpers
 * and the record insert, update and delete calls used below. It also implements Observer so that
 * the backup thread can report online changes through update().
 */
public class JDialogNomenclatorProduse extends JDialogNomenclator implements Observer {

    /**
     * Read once by the field initialiser, before the constructor body runs. In services mode the
     * constructor sets it back to false, so the product code column stays hidden for services.
     */
    boolean showCodProdus = new Config().getFlagValue("cod_produs").equals("true");
    /**
     * Only the exact flag text "true" shows the "Cod special" header column at index 8; any other
     * value hides it.
     */
    boolean showSpecialCodes = new Config().getFlagValue("show_coduri_speciale_cereale").equals("true");
    // este ori nomenclator de produse ori de servicii ...
    public boolean serviciiMode = false;
    /**
     * Row values follow this order: getRow(...)[i] holds dbColumns[i], which is shown under header
     * i+1. Header 0 is the row counter and header 9 has no database column.
     */
    private String[] dbColumns;
    /**
     * Static, so every new dialog reassigns the headers shared by all instances of this class.
     */
    private static String[] columnHeaders;
    /**
     * Ten entries, index-aligned with columnHeaders; the zero width belongs to the row counter
     * column.
     */
    private int[] columnWidths;
    private static String idColumn = "articol_id", dbTableName = "articole";
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JButton addButton;
    private javax.swing.JButton addButtonAlt;
    private javax.swing.JButton filterButton;
    private javax.swing.JButton resetFilterButton;
    private javax.swing.JButton exportButton;
    private javax.swing.JButton exitButton;
    private javax.swing.JButton importButton;
    private javax.swing.JButton importButtonAlt;
    private javax.swing.JButton tvaRateButton;
    private javax.swing.JButton deleteAllButton;
    private javax.swing.JEditorPane messageBox;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel andLabel;
    private javax.swing.JLabel priceRangeLabel;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JPanel resultsBox;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JPanel namePanel;
    private javax.swing.JPanel pricePanel;
    private javax.swing.JPanel spacerPanel;
    private javax.swing.JPanel buttonPanel;
    private JPanelNoResults noResultsPanel4;
    private javax.swing.JPanel resultsPanel4;
    private javax.swing.JTextField priceHighField;
    private javax.swing.JTextField priceLowField;
    /**
     * Wraps the name auto-suggester; search() reads its getText() as the name filter.
     */
    private SBACPanel productSearchPanel;
    /**
     * Result of the most recent saveTranslations call. onEditRow reads it right after that call to
     * decide whether a local edit succeeded.
     */
    private boolean translationsSaved = true;

    /**
     * Creates new form JDialogNomenclatorProduse
     */
    public JDialogNomenclatorProduse(Frame parent, boolean produseNotServicii) {
        super(parent, true);
        // main passes true, which opens the product catalogue; false switches every label and
        // query to services.
        serviciiMode = !produseNotServicii;

        // The inherited extraWhereClause starts with " and " so it can be appended after an
        // existing condition. Services match any positive is_serviciu, products only exactly 0.
        if(serviciiMode) {
            showCodProdus = false;
            extraWhereClause = " and is_serviciu>0 ";
        } else {
            extraWhereClause = " and is_serviciu=0 ";
        }

        // The three arrays must stay aligned: ten headers and ten widths, with the eight database
        // columns filling header positions 1 to 8.
        dbColumns = new String[]{"denumire", "cod", "pret", "cu_tva", "um", "moneda", "tva_id", "nomenclator_cereale_id"};
        columnHeaders = new String[]{"Nr. crt.", "Denumire " + (!serviciiMode? "produs" : "serviciu"), "Cod produs", "Pret", "Pretul contine TVA", "UM", "Moneda", "Cota TVA", "Cod special", ""};
        columnWidths = new int[]{0, 250, 80, 80, 40, 40, 40, 40, 50, 20};

        // Any value other than 'y' counts as not paying VAT. In that case header columns 4
        // ("Pretul contine TVA") and 7 ("Cota TVA") are hidden.
        if (Common.getPlatitorTva() != 'y') {
            extraHiddenColumns.add(4);
            extraHiddenColumns.add(7);
        }

        if (!showCodProdus) {
            extraHiddenColumns.add(2);
        }
        if (!showSpecialCodes) {
            extraHiddenColumns.add(8);
        }

        // With ten headers this hides index 10 - 4 = 6, the "Moneda" column, when the version is
        // "1".
        if (Common.getVersiune().equals("1")) {
            extraHiddenColumns.add(columnHeaders.length - 4);
        }

        commonValueColumns.add(8);
        commonValueColumns.add(9);

        // Must come before the lines below. They use importButton, exportButton, resultsBox and
        // the panels created here, which are still null until this call.
        initComponents();

        if (Versiuni.isRestricted(Facilitate.IMPORT_EXCEL)) {
            importButton.setVisible(false);
            importButtonAlt.setVisible(false);
        }
        if (Versiuni.isRestricted(Facilitate.EXPORT_EXCEL)) {
            exportButton.setVisible(false);
        }

        container = resultsBox;
        // Hands the column arrays, table name, id column and the two result panels to the base
        // class, which then owns tableModel and the table.
        setupTable(columnHeaders, dbColumns, columnWidths,
                dbTableName, idColumn, resultsPanel4, noResultsPanel4);

        // Toolbar added to the table header: the VAT rate button comes first and only for VAT
        // payers, followed by add, import and export. addButtonAlt and importButtonAlt are not
        // placed in this panel.
        JPanel excelPanel = new JPanel();
        excelPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));
        if (Common.getPlatitorTva() == 'y') {
            excelPanel.add(tvaRateButton);
        }
        excelPanel.add(addButton);
        excelPanel.add(importButton);
        excelPanel.add(exportButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;

        tablePanel.addHeaderComponent(excelPanel, gridBagConstraints);

        // parent is null when started from main; setLocationRelativeTo(null) then centres the
        // dialog on the screen.
        setLocationRelativeTo(parent);
        messageBox.setBackground(getContentPane().getBackground());
        // Replaces the fixed "Nomenclator produse" title set in initComponents with one that
        // follows the mode.
        setTitle("Nomenclator " + (!serviciiMode? "produse" : "servicii"));

        // adaugam componenta SBACPanel la GUI
        ((GridBagLayout) namePanel.getLayout()).getConstraints(productSearchPanel);
        // Removes the search panel and adds it back with a preferred width of 175 instead of the
        // 200 set in initComponents. Adding without constraints gives it default GridBag
        // constraints.
        namePanel.remove(productSearchPanel);
        productSearchPanel.setPreferredSize(new Dimension(175, 20));
        namePanel.add(productSearchPanel);
        // Replaces the combined "produs/serviciu" border title from initComponents with the word
        // for the current mode.
        searchPanel.setBorder(BorderFactory.createTitledBorder("Cautare " + (!serviciiMode? "produs" : "serviciu")));

        // Non-admins still see the delete-all button, but it is disabled, shows the disabled icon
        // set in initComponents, and has a tooltip giving the reason.
        if (!Common.getLoggedUser().isAdmin()) {
            deleteAllButton.setEnabled(false);
            deleteAllButton.setToolTipText("Doar administratorul are acest drept!");
        }

        // verificam daca avem nomenclator de produse
        if (((Integer) DBAccess.queryWithHandler("select count(*) from articole where deleted != 'y'", null, new OneIntegerResultSetHandler())).intValue() == 0) {
            noResultsPanel4.setLabel("Nu ati adaugat niciun produs in nomenclator.");
        } else {
            noResultsPanel4.setLabel("Nu exista nici un produs care sa corespunda criteriilor cautarii!");
        }

        SBSwingUtils.setupDialog(this);
        // From here on update() receives the backup thread's notifications; onWindowClosed removes
        // this observer again.
        Common.getMainFrame().backupThread.addObserver(this);
    }

    /**
     * List renderer for CotaTva values. It greys out the rate whose percent is 19 and leaves every
     * other entry with the default colours.
     */
    public class CoteListCellRenderer extends DefaultListCellRenderer {
        // This is the only method defined by ListCellRenderer.  We just reconfigure the Jlabel each time we're called.

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,   // value to display
                int index, // cell index
                boolean isSelected, // is the cell selected
                boolean cellHasFocus) { // the list and the cell have the focus
            {
                Component c = super.getListCellRendererComponent(
                        list, value, index, isSelected,
                        cellHasFocus);
                // compareTo ignores BigDecimal scale, so both 19 and 19.00 match here, whereas
                // equals would treat them as different.
                if (value != null && value instanceof CotaTva && ((CotaTva) value).getProcent().compareTo(BigDecimal.valueOf(19)) == 0) {
                    Color fc = c.getForeground();
                    try {
                        fc = java.awt.Color.gray;
                    } catch (Exception e) {
                        e.printStackTrace();
                        fc = java.awt.Color.lightGray;
                    }
                    c.setForeground(fc);
                }
                return c;
            }
        }
    }

    /**
     * Inserts through the base class, then in services mode marks the new row as a service. The
     * new article id is cast from the row slot at index tableModel.getDBColumnCount(), so
     * super.insertRecord must have left an Integer there. Returns false when the base insert fails
     * or the follow-up update throws.
     */
    @Override
    public boolean insertRecord(Object[] row) {
        boolean r = super.insertRecord(row);
        int idartnou = (Integer) row[tableModel.getDBColumnCount()];

        try {
            // Only services get is_serviciu set after the insert. A product depends on the insert
            // leaving it at 0 so that the " and is_serviciu=0 " filter finds it. If this update
            // fails, the error is printed and the insert is reported as failed.
            if (serviciiMode) {
                // Inside this branch serviciiMode is true, so the ternary always passes 1.
                DBAccess.selectUidWithParams(
                    "update articole set is_serviciu=? where articol_id=?",
                    new Object[] { (serviciiMode ? 1 : 0), idartnou }
                );
                // The importing flag skips the reload, so an import does not reload the table
                // after every row it inserts.
                if (!importing) {
                    tableModel.loadData();
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            r = false;
        }

        return r;
    }

    /**
     * Indices are header positions. True for the columns hidden by the constructor's VAT,
     * product-code, special-code and version checks.
     */
    public boolean isHiddenColumn(int col) {
        return extraHiddenColumns.contains(col);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup = new javax.swing.ButtonGroup();
        addButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        importButton = new javax.swing.JButton();
        importButtonAlt = new javax.swing.JButton();
        addButtonAlt = new javax.swing.JButton();
        tvaRateButton = new javax.swing.JButton();
        filterPanel = new javax.swing.JPanel();
        spacerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        filterButton = new javax.swing.JButton();
        resetFilterButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        searchPanel = new javax.swing.JPanel();
        namePanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();

        final SBAutoSuggesterJTextFieldProduse sbasDenumireProdus = new SBAutoSuggesterJTextFieldProduse(false, true);
        sbasDenumireProdus.setFocusAdditions(true);
        // The name suggester is wrapped in an SBACPanel, and that wrapper is what the layout and
        // search() work with.
        productSearchPanel = new SBACPanel(sbasDenumireProdus);

        pricePanel = new javax.swing.JPanel();
        priceRangeLabel = new javax.swing.JLabel();
        andLabel = new javax.swing.JLabel();
        priceHighField = new javax.swing.JTextField();
        priceLowField = new javax.swing.JTextField();
        messageBox = new javax.swing.JEditorPane();
        resultsPanel4 = new javax.swing.JPanel();
        resultsBox = new javax.swing.JPanel();
        deleteAllButton = new javax.swing.JButton();
        noResultsPanel4 = new JPanelNoResults();

        addButton.setText("Adaugare");
        addButton.setIcon(!serviciiMode ? new javax.swing.ImageIcon("./images/buttons/ico_add_prod.png") : new javax.swing.ImageIcon("./images/buttons/ico_add_prod.png")); // NOI18N
        addButton.setText("Adaugare produs");
        // Of the three setText calls only this last one takes effect, so the button text follows
        // the mode.
        addButton.setText(
            "Adaugare " + (!serviciiMode? "produs" : "serviciu")
        );
        addButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addProduct(evt);
            }
        });

        exportButton.setText("Export");
        exportButton.setIcon(new javax.swing.ImageIcon("./images/buttons/excel.gif")); // NOI18N
        exportButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportToExcel(evt);
            }
        });

        importButton.setText("Import");
        importButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_doc_excel_import.png")); // NOI18N
        importButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importFromExcel(evt);
            }
        });

        importButtonAlt.setText("Import");
        importButtonAlt.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_doc_excel_import.png")); // NOI18N
        importButtonAlt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importFromExcelAlt(evt);
            }
        });

        addButtonAlt.setText("Adaugare");
        addButtonAlt.setIcon(!serviciiMode ? new javax.swing.ImageIcon("./images/buttons/ico_add_prod.png") : new javax.swing.ImageIcon("./images/buttons/ico_add_prod.png")); // NOI18N
        addButtonAlt.setText("Adaugare produs");
        addButtonAlt.setText(
            "Adaugare " + (!serviciiMode? "produs" : "serviciu")
        );
        addButtonAlt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addProductAlt(evt);
            }
        });

        tvaRateButton.setText("Modifica cota TVA");
        tvaRateButton.setIcon(new ImageIcon("./images/buttons/ico_percentage.png"));
        tvaRateButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeTvaRate(evt);
            }
        });

        // With DISPOSE_ON_CLOSE, windowClosed fires after the window is closed or dispose() is
        // called from closeDialog. That is where the backup-thread observer is removed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nomenclator produse");
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }

            public void windowOpened(java.awt.event.WindowEvent evt) {
                onWindowOpened(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        // The first sort by name happens when the filter panel is shown, not in the constructor.
        filterPanel.addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentShown(java.awt.event.ComponentEvent evt) {
                onComponentShown(evt);
            }
        });
        filterPanel.setLayout(new java.awt.GridBagLayout());

        spacerPanel.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        filterPanel.add(spacerPanel, gridBagConstraints);

        filterButton.setText("Filtreaza");
        filterButton.setName("bCautareProdus");
        Common.setupSearchButton(filterButton);
        filterButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                search(evt);
            }
        });

        buttonPanel.add(filterButton);

        resetFilterButton.setText("Reseteaza filtru");
        resetFilterButton.setName("bCautareResetare");
        resetFilterButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_reset_filtru.png")); // NOI18N
        resetFilterButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetFilter(evt);
            }
        });

        buttonPanel.add(resetFilterButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire2");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        exitButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.add(exitButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        filterPanel.add(buttonPanel, gridBagConstraints);

        // Provisional title; the constructor replaces it with one that names only the current
        // mode.
        searchPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Cautare produs/serviciu"));
        searchPanel.setLayout(new java.awt.GridBagLayout());

        namePanel.setLayout(new java.awt.GridBagLayout());

        nameLabel.setText("Denumire");
        nameLabel.setPreferredSize(new java.awt.Dimension(80, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        namePanel.add(nameLabel, gridBagConstraints);

        productSearchPanel.setName("sbDenumire");
        productSearchPanel.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        namePanel.add(productSearchPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        searchPanel.add(namePanel, gridBagConstraints);

        pricePanel.setPreferredSize(new java.awt.Dimension(290, 24));
        pricePanel.setLayout(new java.awt.GridBagLayout());

        priceRangeLabel.setText("Pretul intre");
        priceRangeLabel.setPreferredSize(new java.awt.Dimension(80, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pricePanel.add(priceRangeLabel, gridBagConstraints);

        andLabel.setText(" si ");
        // The price row reads left to right as label, low field (x 1), " si " (x 2) and high field
        // (x 3). The fields are added in a different order, but their gridx values fix where they
        // sit.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        pricePanel.add(andLabel, gridBagConstraints);

        priceHighField.setName("tfPHigh");
        priceHighField.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        pricePanel.add(priceHighField, gridBagConstraints);

        priceLowField.setName("tfPLow");
        priceLowField.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        pricePanel.add(priceLowField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        searchPanel.add(pricePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        filterPanel.add(searchPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        getContentPane().add(filterPanel, gridBagConstraints);

        // Read-only HTML pane for status texts after search, add, edit and delete; the constructor
        // gives it the content pane's background.
        messageBox.setEditable(false);
        messageBox.setContentType("text/html");
        messageBox.setMinimumSize(new java.awt.Dimension(15, 20));
        messageBox.setName("epMessageBox");
        messageBox.setPreferredSize(new java.awt.Dimension(500, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        getContentPane().add(messageBox, gridBagConstraints);

        resultsPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Rezultate"));
        resultsPanel4.setLayout(new java.awt.GridBagLayout());

        resultsBox.setLayout(new javax.swing.BoxLayout(resultsBox, javax.swing.BoxLayout.Y_AXIS));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        resultsPanel4.add(resultsBox, gridBagConstraints);

        deleteAllButton.setText("Sterge produsele");
        deleteAllButton.setName("bStergeProdusele");
        deleteAllButton.setIcon(new javax.swing.ImageIcon("./images/buttons/cross-small-enable.png")); // NOI18N
        // The disabled icon is what non-admins see, since the constructor disables this button for
        // them.
        deleteAllButton.setDisabledIcon(new javax.swing.ImageIcon("./images/buttons/cross-small-disable.png")); // NOI18N
        deleteAllButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteAllProducts(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 5);
        resultsPanel4.add(deleteAllButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 3, 10);
        getContentPane().add(resultsPanel4, gridBagConstraints);

        // Provisional text; the constructor replaces it after counting the articles.
        noResultsPanel4.setLabel("Nu exista nici un produs care sa corespunda criteriilor cautarii!");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 3, 10);
        getContentPane().add(noResultsPanel4, gridBagConstraints);

        // Sizes the dialog to these widgets, before the constructor adds the table and header
        // toolbar.
        pack();
    }//GEN-END:initComponents

    /**
     * Suggests "servicii.xls" or "articole.xls" depending on the mode. Cancelling the chooser, or
     * declining to overwrite an existing file, returns without touching the model.
     */
    private void exportToExcel(ActionEvent evt) {//GEN-FIRST:event_exportToExcel
        File file = new File(
            (serviciiMode ? "servicii" : "articole") + ".xls"
        );
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(file);

        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
        } else {
            return;
        }
        if (file.exists()) {
            if (Messages.showConfirm(
                this,
                "Fiserul exista deja! Doriti sa suprascrieti?",
                "Salvare fisier"
            ) != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // The model is switched to export mode and reloaded so Export reads the rows loaded in
        // that mode. The finally block switches it back and reloads even when the export fails; it
        // also runs before the return in the catch.
        try {
            tableModel.setExporting(true);
            tableModel.loadData();

            // The Export instance is not kept; building it with the model, target file, a 10-point
            // Arial font, 0 and getColumnCount() is the whole export step.
            new Export(
                tableModel,
                file,
                new Font("Arial", Font.PLAIN, 10),
                0,
                tableModel.getColumnCount()
            );
        } catch (Exception e) {
            Messages.showError(this, "Exportul nu a fost realizat!", "Export");
            return;
        } finally {
            tableModel.setExporting(false);
            tableModel.loadData();
        }

        // Reached only when no exception was thrown.
        Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
    }//GEN-LAST:event_exportToExcel

    private void search(ActionEvent evt) {//GEN-FIRST:event_search
        // Both bounds stay null unless both fields parse, and applyFilter only adds a price
        // condition when both are non-null.
        Integer plow = null, phigh = null;

        messageBox.setText("");

        // Both price fields must be non-empty for a price range. If either is blank, the range is
        // dropped without a message and only the name filter applies.
        if (
            !priceLowField.getText().trim().equals("")
            &&
            !priceHighField.getText().trim().equals("")
        ) {
            try {
                // Whole numbers only, so "12.5" fails. With "10" and "abc", plow is already 10
                // when the second parse fails; phigh stays null, the invalid-limits message is
                // shown, and the filter runs with no price condition.
                plow = new Integer(priceLowField.getText().trim());
                phigh = new Integer(priceHighField.getText().trim());
            } catch (NumberFormatException e) {
                messageBox.setText(priceLimitsInvalidMessage);
            }
        }

        applyFilter(productSearchPanel.getText(), plow, phigh);

        // Recounts after filtering so the empty-table label matches the new result.
        refreshNoResultsLabel();
    }//GEN-LAST:event_search

    private void resetFilter(ActionEvent evt) {//GEN-FIRST:event_resetFilter
        // Only clears the filter fields and the message. The table keeps the last applied filter
        // until Filtreaza is pressed again.
        clearFields(filterPanel);
        messageBox.setText("");
    }//GEN-LAST:event_resetFilter

    private void closeDialog(ActionEvent evt) {//GEN-FIRST:event_closeDialog
        dispose();
    }//GEN-LAST:event_closeDialog

    private void onComponentShown(ComponentEvent evt) {//GEN-FIRST:event_onComponentShown
        // Sorts by header column 1, the name, when the model and header listener exist and no sort
        // is marked as pushed. The flag is reset to false right after, so every later
        // componentShown passes the check again, sorts by name once more and resets the border
        // title.
        if (tableModel != null && !tableModel.isSortPushed() && headerListener != null) {
            headerListener.sortColumn(1);
            tableModel.setSortPushed(false);
            resultsPanel4.setBorder(BorderFactory.createTitledBorder("Rezultatele cautarii"));
        }
    }//GEN-LAST:event_onComponentShown

    private void onWindowOpened(WindowEvent evt) {//GEN-FIRST:event_onWindowOpened
    }//GEN-LAST:event_onWindowOpened

    /**
     * Asks for confirmation. In online mode it collects the server-side ids of the rows currently
     * in the model and sends one delete-all request. Locally it calls refreshRows and writes a
     * "Stergere produse" journal entry. Any exception ends the method before the success message.
     */
    private void deleteAllProducts(ActionEvent evt) {//GEN-FIRST:event_deleteAllProducts
        Object[] options = {"        Da        ", "        Nu        "};
        int resp = Messages.showOptions(
            this,
            "Sunteti sigur ca doriti stergerea tuturor produselor din nomenclator?\n",
            "ATENTIE!",
            options,
            options[1]
        );
        // JOptionPane.YES_OPTION is 0, the index of "Da" in options; "Nu" at index 1 is passed as
        // the initial choice.
        if (resp == JOptionPane.YES_OPTION) {
            try {
                if (Common.isCloudOnlineConfigured()) {
                    // pentru fiecare produs, trimitem instructiunile de stergere
                    ArrayList<Integer> ids = new ArrayList();
                    // The model holds the rows of the last applied search, so an active name or
                    // price filter limits which products are sent.
                    int rowCount = tableModel.getRowCount();
                    lastImportName = "";

                    for(int row = 0; row < rowCount; row++) {
                        // lastImportName = denumire produs
                        lastImportName = getRow(row)[0].toString();

                        int pId = getRowId(getRow(row));

                        // Maps the local articol_id to the id the server confirmed, using the
                        // tabele_ids table on the "server" connection.
                        String query =
                            "SELECT tabela_id_confirmat AS id " +
                            "FROM tabele_ids AS tids " +
                            "WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";

                        ResultSet rs = DBAccess.executePreparedQuery(
                            query,
                            new Object[] {
                                pId
                            },
                            "server",
                            DBAccess.getFirmakey()
                        );

                        try {
                            // A single unmapped product aborts the whole deletion before anything
                            // is sent, and the finally block still closes the result set.
                            if (!rs.next()) {
                                throw new Exception(
                                    "Nu s-a gasit id-ul pentru produs " + lastImportName
                                );
                            }

                            ids.add(rs.getInt("id"));
                        } finally {
                            rs.close();
                        }
                    }

                    // Pregatim obiectul
                    DeleteAllProducts deleteAllProducts = new DeleteAllProducts();
                    // Only the collected server ids go into the request; the local rows are left
                    // for the server's notifications to update.
                    deleteAllProducts.setIds(ids);

                    // Set before submitting so that update() starts waiting for the matching
                    // notification. If deleteAllEntities throws, the flag is cleared again.
                    cloudImported = true;

                    // Submit entity for delete all
                    try {
                        OnlineOperations.deleteAllEntities(
                            deleteAllProducts,
                            PathToEntities.productPath
                        );
                    } catch (Exception e) {
                        cloudImported = false;
                        throw e;
                    }
                } else {
                    refreshRows();
                    OperatiuneJurnal operatiuneJurnal = new OperatiuneJurnal(
                        "Stergere produse",
                        "",
                        "",
                        Common.getServerDate(),
                        Common.getLoggedUser().getUserName(),
                        null
                    );

                    // The journal entry is written inside a transaction, and the company key's
                    // current lock is stored as its address.
                    DBAccess.beginTransaction();
                    operatiuneJurnal.setAdresa(
                        DBAccess.getCurrentLock(DBAccess.getFirmakey())
                    );
                    OperatiuneJurnal.insertJurnal(operatiuneJurnal);
                    DBAccess.commitTransaction();
                }
            } catch (Exception e) {
                // Connection failures are handled by SBExceptionManager itself; other errors show
                // their message. In both cases the return skips the success message and label
                // refresh.
                if (!SBExceptionManager.handleConnectionException(e)) {
                    Messages.showError(
                        this,
                        e.getMessage(),
                        "Eroare"
                    );
                }
                return;
            }

            Messages.showInfo(this, "Toate produsele au fost sterse!", "Atentie");

            // Recounts so the empty-catalogue text appears once the table has no rows left.
            refreshNoResultsLabel();
        }
    }//GEN-LAST:event_deleteAllProducts

    private void addProduct(ActionEvent evt) {//GEN-FIRST:event_addProduct
        // Opens the add form with no article and id -1, passing the loaded VAT rates and
        // currencies. The result is read right after setVisible, so the code relies on the form
        // being modal.
        JDialogAddEditDeleteProdus jde = new JDialogAddEditDeleteProdus(
            this,
            true,
            JDialogAddEditDeleteProdus.OPERATION_ADD,
            null,
            -1,
            tvaRates,
            currencies,
            serviciiMode
        );
        jde.setVisible(true);

        if(jde.isConfirmed()) {
            Object[] row = jde.getRow();
            boolean added = false;

            try {
                // In online mode success means the product was pushed to the service. The table is
                // reloaded later, by update(), when the server's product notification arrives.
                if (Common.isCloudOnlineConfigured()) {
                    CoreProduct coreProduct = EntityFromObject.convertProduct(
                        row,
                        "server",
                        DBAccess.getFirmakey(),
                        true
                    );

                    OnlineOperations.pushEntity(
                        coreProduct,
                        PathToEntities.productPath
                    );

                    added = true;
                } else {
                    // Locally the base insert, plus the services flag from insertRecord, decides
                    // success.
                    added = insertRecord(row);
                }
            } catch (Exception e) {
                if (!SBExceptionManager.handleConnectionException(e)) {
                    Messages.showError(this, e.getMessage(), "Eroare");
                }
            }

            if (added) {
                messageBox.setText(productAddedMessage);
                // table is queued as a Runnable on the event thread after the message has been
                // set.
                SwingUtilities.invokeLater(table);
                Common.startRefreshTimer();
            } else {
                messageBox.setText(productNotAddedMessage);
            }
        }
    }//GEN-LAST:event_addProduct

    private void importFromExcel(ActionEvent evt) {//GEN-FIRST:event_importFromExcel
        importFromExcel();
    }//GEN-LAST:event_importFromExcel

    private void importFromExcelAlt(ActionEvent evt) {//GEN-FIRST:event_importFromExcelAlt
        // Forwards to the ActionEvent overload above, which calls the no-argument importFromExcel.
        importFromExcel(evt);
    }//GEN-LAST:event_importFromExcelAlt

    private void addProductAlt(ActionEvent evt) {//GEN-FIRST:event_addProductAlt
        addProduct(evt);
    }//GEN-LAST:event_addProductAlt

    private void onWindowClosed(WindowEvent evt) {//GEN-FIRST:event_onWindowClosed
        // Pairs with addObserver in the constructor. Without it, the backup thread would keep
        // notifying this dialog after it has been disposed.
        Common.getMainFrame().backupThread.removeObserver(this);
    }//GEN-LAST:event_onWindowClosed

    private void changeTvaRate(ActionEvent evt) {//GEN-FIRST:event_changeTvaRate
        new JDialogSchimbaCotaTVA(this).setVisible(true);
        // Pressing the filter button after the VAT dialog returns reloads the rows with the
        // current filter, so the changed rates show.
        filterButton.doClick();
    }//GEN-LAST:event_changeTvaRate

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof OnlineNotification) {
            OnlineNotification notify = (OnlineNotification) arg;

            if (
                cloudImported
                &&
                notify.getType() == OnlineNotification.TYPE_DATA_RECEIVED
                &&
                notify.getReceivedData().toLowerCase().startsWith("produs")
                &&
                notify.getReceivedData().toLowerCase().contains(
                    lastImportName.toLowerCase()
                )
            ) {
                cloudImported = false;
            }

            if (
                !cloudImported
                &&
                notify.getType() == OnlineNotification.TYPE_DATA_RECEIVED
                &&
                notify.getReceivedData().toLowerCase().startsWith("produs")
            ) {
                // Swing components are touched only on the event thread; doClick runs search()
                // with whatever the filter fields hold.
                SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            filterButton.doClick();
                        }
                    }
                );
            }
        }
    }

    @Override
    public void onEditRow(int row) {
        // Converts the clicked view row to the model row, which differs once the table is sorted.
        // Every getRow call below uses the converted index.
        row = tablePanel.getRealRow(row);
        int articolId = getRowId(getRow(row));
        JDialogAddEditDeleteProdus jde = new JDialogAddEditDeleteProdus(
            this,
            true,
            JDialogAddEditDeleteProdus.OPERATION_EDIT,
            rowToArticol(getRow(row)),
            articolId,
            tvaRates,
            currencies,
            serviciiMode
        );

        jde.setVisible(true);
        if (jde.isConfirmed()) {
            // Builds the updated row from the edited Articol in dbColumns order, keeping slot 8
            // from the old row.
            Object[] values = articolToRow(jde.getArticol(), getRow(row));
            HashMap<String, String> traduceriMap = jde.getTraduceriMap();
            boolean edited = false;

            try {
                if (Common.isCloudOnlineConfigured()) {
                    CoreProduct coreProduct = EntityFromObject.convertProduct(
                        values,
                        "server",
                        DBAccess.getFirmakey(),
                        true
                    );

                    // Stays null when the form returns no translations; the update then sends the
                    // product with a null translation list.
                    ArrayList<CoreTranslationProduct> listTraduceriArticole = null;
                    if(traduceriMap != null && traduceriMap.size() > 0)
                    {
                        listTraduceriArticole = new ArrayList<CoreTranslationProduct>();

                        for(String cod : traduceriMap.keySet())
                        {
                            // findId gives the stored translation id for this language and
                            // article; saveTranslations treats a value above 0 as an existing row.
                            TraduceriArticole tr = new TraduceriArticole(
                                TraduceriArticole.findId(cod, articolId),
                                articolId,
                                cod,
                                traduceriMap.get(cod),
                                ""
                            );

                            CoreTranslationProduct t = EntityFromObject.convertTranslationProduct(
                                tr,
                                "server",
                                DBAccess.getFirmakey(),
                                true
                            );

                            listTraduceriArticole.add(t);
                        }
                    }

                    CoreTranslatedProduct obj = new CoreTranslatedProduct();
                    obj.setCoreProduct(coreProduct);
                    obj.setTrProductList(listTraduceriArticole);

                    // Sends the product together with its translations in one update request to
                    // the product path.
                    OnlineOperations.updateEntity(
                        obj,
                        PathToEntities.productPath
                    );

                    edited = true;
                } else {
                    updateRecord(values, row);
                    // Runs after updateRecord. Its own SQLException is caught inside
                    // saveTranslations, which then leaves edited false.
                    saveTranslations(traduceriMap, articolId);
                    edited = translationsSaved;
                }
            } catch(SQLException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(this, ex.getMessage(), "Atentie");
                }
            }
            if(edited) {
                messageBox.setText(productModifiedMessage);
                Common.startRefreshTimer();
            } else {
                messageBox.setText(productNotModifiedMessage);
            }
        } else {
            // A cancelled edit clears any earlier status text.
            messageBox.setText("");
        }
    }

    @Override
    public void onDeleteRow(int row) {
        // Blocks deletion when Common.existsArticolInGestiune reports stock transactions for the
        // value in model column 1, the name column per the headers. Only otherwise does it open
        // the delete confirmation form.
        row = tablePanel.getRealRow(row);
        if (Common.existsArticolInGestiune(tableModel.getValueAt(row, 1).toString(), null)) {
            Messages.showError(this, "Cu acest articol exista tranzactii pe stoc si de aceea nu poate fi sters!", "Atentie");
            return;
        }

        JDialogAddEditDeleteProdus jde = new JDialogAddEditDeleteProdus(
            this,
            true,
            JDialogAddEditDeleteProdus.OPERATION_DELETE,
            rowToArticol(getRow(row)),
            getRowId(getRow(row)),
            tvaRates,
            currencies,
            serviciiMode
        );

        jde.setVisible(true);
        if (jde.isConfirmed()) {
            // The id is read again from the same model row after the modal form closes.
            int articolId = getRowId(getRow(row));
            boolean deleted = false;

            try {
                if (Common.isCloudOnlineConfigured()) {
                    OnlineOperations.deleteTableRecord(
                        articolId,
                        "articole",
                        PathToEntities.productPath,
                        new Object[0]
                    );
                    // In online mode deleted is set once the request is sent; the table is
                    // reloaded later by update().
                    deleted = true;
                } else {
                    deleteRecord(articolId, row);
                    deleted = true;
                }
            } catch (Exception e) {
                if (!SBExceptionManager.handleConnectionException(e)) {
                    Messages.showError(this, e.getMessage(), "Eroare");
                }
            }

            if(deleted) {
                messageBox.setText(productDeletedMessage);
                Common.startRefreshTimer();
            } else {
                messageBox.setText(productNotDeletedMessage);
            }
        } else {
            messageBox.setText("");
        }

        // Runs after a cancelled confirmation too, so the label always reflects the current count.
        refreshNoResultsLabel();
    }

    /**
     * Writes each translation except the "RO" key. It updates the existing traduceri_articole row
     * when findId returns an id above 0 and inserts a new row otherwise. A null or empty map
     * writes nothing and leaves translationsSaved true. The first SQLException stops the loop and
     * sets translationsSaved false; rows already written stay, since no transaction is opened
     * here.
     */
    public void saveTranslations(HashMap<String, String> mapTraduceri, int articolId) {
        translationsSaved = true;
        try {
            if (mapTraduceri != null && mapTraduceri.size() > 0) {
                for(String cod : mapTraduceri.keySet()){
                    if (cod.equals("RO")){
                        continue;
                    }

                    // cheia "SIGLA_LIMBA" contine traducerea in limba respectiva
                    String denumire = mapTraduceri.get(cod);
                    int traducereId = TraduceriArticole.findId(cod, articolId);
                    if (traducereId > 0) {
                        DBAccess.selectUidWithParams(
                            "UPDATE traduceri_articole SET cod_limba = ?, denumire = ? WHERE id = ? AND articol_id = ?",
                            new Object[] {
                                cod,
                                denumire,
                                traducereId,
                                articolId
                            }
                        );
                    } else {
                        DBAccess.selectUidWithParams(
                            "INSERT INTO traduceri_articole (articol_id, cod_limba, denumire) VALUES (?, ?, ?)",
                            new Object[] {
                                articolId,
                                cod,
                                denumire
                            }
                        );
                    }
                }
            }
        } catch(SQLException se){
            se.printStackTrace();
            translationsSaved = false;
        }
    }

    /**
     * Converts a table row to an Articol object.
     */
    Articol rowToArticol(Object[] row) {
        // Reads row slots in dbColumns order: name, code, price, VAT-included flag, unit,
        // currency, VAT rate and, from slot 7, the special code.
        Articol art = new Articol();
        art.setDenumire(row[0].toString());
        art.setCod(row[1].toString());
        art.setPretFaraTva((BigDecimal) row[2]);
        // Only the exact text "Da" maps to 'y'; "Nu" or any other text gives 'n'.
        art.setCu_tva(row[3].toString().equals("Da") ? 'y' : 'n');
        art.setUm((String) row[4]);
        art.setMoneda((String) row[5]);
        // For non-payers, articolToRow stores the string "-1" in slot 6, so the CotaTva cast is
        // made only for VAT payers. When slot 6 is null, the first entry of tvaRates supplies both
        // percent and id, so tvaRates must not be empty.
        if (Common.getPlatitorTva() == 'y') {
            CotaTva ctva = (CotaTva) row[6];
            art.setCotaTva((ctva != null) ? ctva.getProcent() : tvaRates[0].getProcent());
            art.setTva_id(((ctva != null) ? ctva.getTvaId() : tvaRates[0].getTvaId()));
            art.setCodSpecial((String) row[7]);
        } else {
            // Without VAT, the special code is read from row[7] as well.
            art.setCodSpecial((String) row[7]);
        }
        return art;
    }

    /**
     * Converts an Articol bean into a row value to be used in the DataTableModel.
     */
    Object[] articolToRow(Articol art, Object[] oldRow) {
        // search for cota tva
        CotaTva cota = new CotaTva();
        // Linear search by tva id; with no match cota stays a new empty CotaTva. The returned row
        // has nine slots: the eight database values in dbColumns order, with slot 6 holding the
        // matched CotaTva for VAT payers or "-1" otherwise, and slot 8 copied unchanged from
        // oldRow.
        for (CotaTva c : tvaRates) {
            if (c.getTvaId() == art.getTva_id()) {
                cota = c;
                break;
            }
        }
        // return updated row
        return new Object[]{art.getDenumire(), art.getCod(), art.getPretFaraTva(), art.getCuTva() == 'y' ? "Da" : "Nu", art.getUM(), art.getMoneda(), (Common.getPlatitorTva() == 'y') ? cota : "-1", art.getCodSpecial(), oldRow[8]};
    }

    /**
     * Applies filter to table model.
     */
    public void applyFilter(String denumire, Integer plow, Integer phigh) {
        // Builds the search fragment for the model. For example ("mar", 5, 20) gives " and
        // denumire like " plus the quoted "%mar%", followed by " and (pret between 5 and 20)"; SQL
        // BETWEEN includes both ends. An empty name and no range give "", which clears any earlier
        // search. denumire must not be null.
        String whc = "";
        if (!denumire.equals("")) {
            whc = " and denumire like " + Common.quoteSql("%" + denumire + "%");
        }
        if (plow != null && phigh != null) {
            whc += " and (pret between " + plow + " and " + phigh + ")";
        }
        // The model combines this fragment with the mode's extraWhereClause when it reloads.
        tableModel.setSearchWhereClause(whc);
        tableModel.loadData();
    }

    @Override
    public void setResultsVisible(boolean areResults) {
        // Export is enabled only while the table has rows to write.
        super.setResultsVisible(areResults);
        if (areResults) {
            exportButton.setEnabled(true);
        } else {
            exportButton.setEnabled(false);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Starts the product catalogue on its own. The company is selected before construction
        // because the constructor already queries articole.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogNomenclatorProduse(null, true).setVisible(true);
            }
        });
    }

    /**
     * Runs the same count as the constructor. It is called after search, delete-all and single
     * deletion so the label says either that the catalogue is empty or that the filter found
     * nothing.
     */
    void refreshNoResultsLabel() {
        if (
            ((Integer) (DBAccess.queryWithHandler("select count(*) from articole where deleted != 'y'", null, new OneIntegerResultSetHandler()))).intValue() == 0
        ) {
            noResultsPanel4.setLabel("Nu ati adaugat niciun produs in nomenclator.");
        } else {
            noResultsPanel4.setLabel("Nu exista nici un produs care sa corespunda criteriilor cautarii!");
        }
    }

}
