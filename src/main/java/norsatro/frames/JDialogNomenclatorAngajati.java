/*
 * A two-tab dialog for an employee list, backed by the employee table and built on the shared
 * list-dialog base class, which owns the table model, table panel and record operations. The
 * constructor builds the form, hides the Excel buttons that the licence level restricts, and hands
 * the column setup to setupTable. The add tab inserts a row from three text fields. The search tab
 * turns the three search fields into LIKE conditions that the table model reloads with. Row edit
 * and delete go through a modal confirmation dialog. Each action writes its outcome to the shared
 * message pane.
 */
package norsatro.frames;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.util.SBSwingUtils;

public class JDialogNomenclatorAngajati extends JDialogNomenclator {

   /**
    * Database columns that the base table searches. They are passed to setupTable together with
    * the header and width arrays.
    */
   private String[] searchFields = {"nume", "functie", "cnp"};

   /**
    * Five headers paired index by index with the five widths in columnWidths. The last column has
    * an empty header and is 50 px wide.
    */
   private static String[] columnHeaders;
   private int[] columnWidths;

   /**
    * Primary key column and table name given to setupTable. The name autosuggester in
    * initComponents uses the same values.
    */
   private static String idColumnName = "angajat_id";
   private static String dbTableName = "angajati";

   //Grupul de butoane
   private ButtonGroup buttonGroup;
   //Butoanele modulului
   private JButton addButton;
   private JButton filterButton;
   private JButton resetFilterButton;
   private JButton exportButton;
   private JButton exitButton;
   private JButton exitSearchButton;
   private JButton importButton;
   private JButton resetButton;

   /**
    * Read-only HTML pane under the tabs that shows the result of the last add, edit or delete.
    * Actions that start something new clear it to an empty string.
    */
   private javax.swing.JEditorPane messageBox;
   //Etichetele elementelor din fereastra modulului
   private javax.swing.JLabel nameLabel;
   private javax.swing.JLabel searchNameLabel;
   private javax.swing.JLabel searchCodeLabel;
   private javax.swing.JLabel searchFunctionLabel;
   private javax.swing.JLabel codeLabel;
   private javax.swing.JLabel functionLabel;
   //Panelele modulului
   private javax.swing.JPanel addPanel;
   private javax.swing.JPanel searchPanel;
   private javax.swing.JPanel resultsBox;
   private javax.swing.JPanel addFormPanel;
   private javax.swing.JPanel addButtonPanel;
   private javax.swing.JPanel searchFormPanel;
   private javax.swing.JPanel searchButtonPanel;

   /**
    * Placeholder shown below the results, labelled with the no-match text in initComponents. It is
    * passed to setupTable next to resultsContainer.
    */
   private JPanelNoResults noResultsPanel2;

   private JPanel resultsContainer;

   private javax.swing.JTextField searchCodeField;
   private javax.swing.JTextField searchFunctionField;
   private javax.swing.JTextField searchNameField;
   private javax.swing.JTextField codeField;
   private javax.swing.JTextField functionField;
   private javax.swing.JTextField nameField;
   private javax.swing.JTabbedPane tabbedPane;

   /**
    * Creates new form JDialogNomenclatorAngajati
    */
   public JDialogNomenclatorAngajati(java.awt.Frame parent, boolean modal) {
      // initComponents runs after both arrays are set and before any field is used, because every
      // component reference below is still null until it runs.
      super(parent, modal);
      columnHeaders = new String[]{"Nr. crt.", "Nume angajat",
         "Functie", "Cod angajat", ""};

      columnWidths = new int[]{50, 250, 250, 160, 50};

      initComponents();

      // Restricted buttons are still created and wired; they are only hidden, so their handlers
      // stay in place.
      if (Versiuni.isRestricted(Facilitate.IMPORT_EXCEL))
         importButton.setVisible(false);
      if (Versiuni.isRestricted(Facilitate.EXPORT_EXCEL))
         exportButton.setVisible(false);

      // The parent's container field is pointed at the inner BoxLayout panel before setupTable is
      // called.
      container = resultsBox;
      //specificul instantierii in clasa parinte
      setupTable(columnHeaders, searchFields,
              columnWidths, dbTableName,
              idColumnName, resultsContainer, noResultsPanel2);
      // The export button is placed in the table panel's header rather than in a tab, and this is
      // done only after setupTable has been called.
      tablePanel.addHeaderComponent(exportButton, new java.awt.GridBagConstraints());

      //Pozitionare fata de parinte
      setLocationRelativeTo(parent);
      // Giving the read-only pane the dialog's background makes the status text look like part of
      // the window instead of an input box.
      messageBox.setBackground(getContentPane().getBackground());
      SBSwingUtils.setupDialog(this);
   }//constructor

   //------------------ cautare angajat -----------------
   public void applySearch(String nume, String functie, String cnp) {

      // Builds only a suffix of conditions, not a full WHERE clause, because each fragment starts
      // with " and ". For example, nume "Ion" with the other two empty gives " and nume like "
      // followed by containsPattern("Ion"). If all three are empty the suffix stays "", so no
      // search condition is applied. The arguments must not be null because equals is called on
      // them. Whitespace is not trimmed, so a field holding only spaces still adds a condition.
      String whc = "";

      if (!(nume.equals("") && functie.equals("") && cnp.equals(""))) {
         if (!nume.equals(""))
            whc += " and nume like " + Common.containsPattern(nume);

         if (!functie.equals(""))
            whc += " and functie like " + Common.containsPattern(functie);

         if (!cnp.equals(""))
            whc += " and cnp like " + Common.containsPattern(cnp);
      }

      // The clause is stored before tablePanel.reset and loadData so that the reload uses the new
      // filter.
      tableModel.setSearchWhereClause(whc);
      tablePanel.reset();
      tableModel.loadData();
   }

   /**
    * Looks up the key of the first employee whose name matches the lowercased, SQL-quoted argument
    * and who is not marked deleted ('y'). Table and key names come from the table model. It
    * returns -1 when no row matches or when the query throws SQLException; in that case the stack
    * trace is printed.
    */
   public int findIdByName(String denumire) {
      try {
         ResultSet rs = DBAccess.selectRows("select " + tableModel.getIdName() + " from " + tableModel.getTableName() + " where nume like "
                 + Common.quoteSql(denumire.toLowerCase()) + " and deleted!='y' limit 1");

         try {
            if (rs.next()) {
               return rs.getInt(tableModel.getIdName());
            }
         } finally {
            // The finally block closes the result set both after a match returns early and when no
            // row is found.
            rs.close();
         }

      } catch (SQLException e) {
         e.printStackTrace();
      }
      return -1;
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   private void initComponents() {
      // Every component is created first and configured afterwards, so the order of the
      // configuration blocks below does not depend on creation order.
      buttonGroup = new ButtonGroup();
      exportButton = new JButton();
      tabbedPane = new javax.swing.JTabbedPane();
      addPanel = new javax.swing.JPanel();
      addFormPanel = new javax.swing.JPanel();
      nameLabel = new javax.swing.JLabel();
      nameField = new javax.swing.JTextField();
      codeLabel = new javax.swing.JLabel();
      codeField = new javax.swing.JTextField();
      functionLabel = new javax.swing.JLabel();
      functionField = new javax.swing.JTextField();
      addButtonPanel = new javax.swing.JPanel();
      resetButton = new JButton();
      addButton = new JButton();
      exitButton = new JButton();
      importButton = new JButton();
      searchPanel = new javax.swing.JPanel();
      searchFormPanel = new javax.swing.JPanel();
      searchFunctionLabel = new javax.swing.JLabel();
      searchFunctionField = new javax.swing.JTextField();
      // The suggestions come from the same table and id column as dbTableName and idColumnName.
      searchNameField = new SBAutoSuggesterJTextField("angajati","nume","angajat_id");
      searchNameLabel = new javax.swing.JLabel();
      searchCodeField = new javax.swing.JTextField();
      searchCodeLabel = new javax.swing.JLabel();
      searchButtonPanel = new javax.swing.JPanel();
      filterButton = new JButton();
      resetFilterButton = new JButton();
      exitSearchButton = new JButton();
      messageBox = new javax.swing.JEditorPane();
      resultsContainer = new javax.swing.JPanel();
      resultsBox = new javax.swing.JPanel();
      noResultsPanel2 = new JPanelNoResults();

      exportButton.setText("Export");
      // The icon is read from a path relative to the working directory, so the dialog has to be
      // launched from the folder that contains images.
      exportButton.setIcon(new javax.swing.ImageIcon("./images/buttons/excel.gif")); // NOI18N
      exportButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            exportToExcel(evt);
         }
      });

      // Closing the window disposes the dialog, the same as both Iesire buttons do.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Nomenclator angajat");
      getContentPane().setLayout(new GridBagLayout());

      addPanel.setPreferredSize(new Dimension(800, 150));
      // JTabbedPane shows and hides its tab components when the selection changes, so
      // componentShown fires each time the add tab becomes the selected tab.
      addPanel.addComponentListener(new ComponentAdapter() {

         @Override
         public void componentShown(ComponentEvent evt) {
            onAddTabShown(evt);
         }
      });
      addPanel.setLayout(new GridBagLayout());

      addFormPanel.setBorder(BorderFactory.createTitledBorder("Adaugare angajati"));
      addFormPanel.setLayout(new GridBagLayout());

      // The add form is a two-column grid with labels in column 0 and fields in column 1. Rows are
      // 0 for name, 1 for function and 2 for code, whatever order the add calls come in.
      nameLabel.setText("Nume ");
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addFormPanel.add(nameLabel, gridBagConstraints);

      // The setName values give components fixed names that can be looked up at runtime; they do
      // not change what is displayed.
      functionField.setName("tfFunctie"); // NOI18N
      functionField.setPreferredSize(new Dimension(180, 20));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addFormPanel.add(functionField, gridBagConstraints);

      codeLabel.setText("Cod angajat");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addFormPanel.add(codeLabel, gridBagConstraints);

      codeField.setName("tfCnp"); // NOI18N
      codeField.setPreferredSize(new Dimension(180, 20));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addFormPanel.add(codeField, gridBagConstraints);

      functionLabel.setText("Functie");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addFormPanel.add(functionLabel, gridBagConstraints);

      nameField.setName("tfNumePrenume"); // NOI18N
      nameField.setPreferredSize(new Dimension(180, 20));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addFormPanel.add(nameField, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 0.1;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addPanel.add(addFormPanel, gridBagConstraints);

      // Buttons sit on one row in gridx order: add at 0, reset at 1, import at 2, exit at 3.
      addButtonPanel.setPreferredSize(new Dimension(40, 35));
      addButtonPanel.setLayout(new GridBagLayout());

      resetButton.setText("Resetare");
      resetButton.setName("bResetare"); // NOI18N
      resetButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_reset_filtru.png")); // NOI18N
      resetButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            clearAddForm(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addButtonPanel.add(resetButton, gridBagConstraints);

      addButton.setText("Adaugare angajat");
      addButton.setName("bAdaugare"); // NOI18N
      addButton.setIcon(new javax.swing.ImageIcon("./images/buttons/client.gif")); // NOI18N
      addButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            addEmployee(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addButtonPanel.add(addButton, gridBagConstraints);

      exitButton.setText("Iesire");
      exitButton.setName("bIesire"); // NOI18N
      exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
      exitButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            closeDialog(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addButtonPanel.add(exitButton, gridBagConstraints);

      importButton.setText("Import");
      importButton.setName("bImport"); // NOI18N
      importButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_doc_excel_import.png")); // NOI18N
      importButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            importFromExcel(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addButtonPanel.add(importButton, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      addPanel.add(addButtonPanel, gridBagConstraints);

      tabbedPane.addTab("Adaugare", addPanel);

      // Same tab-switch trigger as the add tab, but it re-sorts for searching instead of clearing
      // the sort.
      searchPanel.addComponentListener(new ComponentAdapter() {

         @Override
         public void componentShown(ComponentEvent evt) {
            onSearchTabShown(evt);
         }
      });
      searchPanel.setLayout(new GridBagLayout());

      searchFormPanel.setBorder(BorderFactory.createTitledBorder("Cautare angajat"));
      searchFormPanel.setLayout(new GridBagLayout());

      searchFunctionLabel.setText("Functie  ");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchFormPanel.add(searchFunctionLabel, gridBagConstraints);

      searchFunctionField.setName("tfCautareFunctie"); // NOI18N
      searchFunctionField.setPreferredSize(new Dimension(180, 20));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchFormPanel.add(searchFunctionField, gridBagConstraints);

      searchNameField.setName("tfCautareNume"); // NOI18N
      searchNameField.setPreferredSize(new Dimension(180, 20));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchFormPanel.add(searchNameField, gridBagConstraints);

      searchNameLabel.setText("Nume");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchFormPanel.add(searchNameLabel, gridBagConstraints);

      searchCodeField.setName("tfCautareCnp"); // NOI18N
      searchCodeField.setPreferredSize(new Dimension(180, 20));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchFormPanel.add(searchCodeField, gridBagConstraints);

      searchCodeLabel.setText("Cod angajat");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchFormPanel.add(searchCodeLabel, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 0.2;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchPanel.add(searchFormPanel, gridBagConstraints);

      // This panel keeps JPanel's default flow layout, so the three buttons appear in the order
      // they are added.
      searchButtonPanel.setPreferredSize(new Dimension(40, 35));

      filterButton.setText("Filtreaza");
      filterButton.setName("bCautareAngajat"); // NOI18N
      Common.setupSearchButton(filterButton);
      filterButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            onFilter(evt);
         }
      });
      searchButtonPanel.add(filterButton);

      resetFilterButton.setText("Reseteaza filtru");
      resetFilterButton.setName("bCautareResetare1"); // NOI18N
      resetFilterButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_reset_filtru.png")); // NOI18N
      resetFilterButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            resetSearch(evt);
         }
      });
      searchButtonPanel.add(resetFilterButton);

      exitSearchButton.setText("Iesire");
      exitSearchButton.setName("bIesire1"); // NOI18N
      exitSearchButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
      exitSearchButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            closeSearchDialog(evt);
         }
      });
      searchButtonPanel.add(exitSearchButton);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      searchPanel.add(searchButtonPanel, gridBagConstraints);

      tabbedPane.addTab("Cautare", searchPanel);

      // The tabs take the first row of the content pane. Messages go on row 1, results on row 2
      // and the no-results panel on row 3. Only rows 2 and 3 have vertical weight, so only they
      // grow when the dialog is resized.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      getContentPane().add(tabbedPane, gridBagConstraints);

      messageBox.setEditable(false);
      messageBox.setContentType("text/html");
      messageBox.setMinimumSize(new Dimension(15, 20));
      messageBox.setName("epMessageBox"); // NOI18N
      messageBox.setPreferredSize(new Dimension(500, 20));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.insets = new Insets(0, 10, 0, 10);
      getContentPane().add(messageBox, gridBagConstraints);

      resultsContainer.setBorder(BorderFactory.createTitledBorder("Rezultatele cautarii"));
      resultsContainer.setLayout(new GridBagLayout());

      // Rows are stacked vertically in resultsBox, which is the panel assigned to the parent's
      // container field in the constructor.
      resultsBox.setLayout(new BoxLayout(resultsBox, BoxLayout.Y_AXIS));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 0.1;
      gridBagConstraints.weighty = 0.1;
      resultsContainer.add(resultsBox, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 0.1;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.insets =  new Insets(10,10,3,10);
      getContentPane().add(resultsContainer, gridBagConstraints);

      noResultsPanel2.setLabel("Nu exista nici un angajat care sa corespunda criteriilor cautarii!");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 0.1;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.insets =  new Insets(5,5,5,5);
      getContentPane().add(noResultsPanel2, gridBagConstraints);

      // pack sizes the dialog from the preferred sizes set above, so it has to come after every
      // add. The constructor's setLocationRelativeTo then centres the dialog using that final
      // size.
      pack();
   }

   /**
    * Both Excel handlers drop the event and call the no-argument methods that the class inherits.
    */
   private void importFromExcel(ActionEvent evt) {
      importFromExcel();
   }

   private void exportToExcel(ActionEvent evt){
      exportToExcel();
   }

    private void onFilter(ActionEvent evt) {
        // The old status is cleared before searching so a previous add or edit message does not
        // stay on screen. The raw, untrimmed field texts are passed on.
        messageBox.setText("");
        applySearch(searchNameField.getText(), searchFunctionField.getText(), searchCodeField.getText());
    }//onFilter

   private void closeDialog(java.awt.event.ActionEvent evt) {
      this.dispose();
   }

   private void addEmployee(java.awt.event.ActionEvent evt) {
      // The name is the only required field and it is checked after trimming, so "   " is
      // rejected. The row itself is built from the untrimmed texts.
      if (nameField.getText().trim().equals("")) {
         Messages.showError(this, "Va rugam sa introduceti numele angajatului!", "Eroare date angajat");
      } else {
         // Row values in order are name, function, code and a literal 0; insertRecord receives
         // them in this order.
         Object row[] = new Object[]{nameField.getText(), functionField.getText(),
            codeField.getText(), 0};

         // The form is cleared only after a successful insert, so the user can correct input and
         // retry after a failure.
         if (insertRecord(row)) {
            messageBox.setText(employeeAddedMessage);
            // Schedules the inherited table Runnable to run later on the event dispatch thread,
            // after this handler returns.
            SwingUtilities.invokeLater(this.table);
            clearFields(addPanel);
         } else {
            messageBox.setText(employeeNotAddedMessage);
         }//if
      }//if
   }

   private void clearAddForm(ActionEvent evt) {
      clearFields(addPanel);
      messageBox.setText("");
   }

   /**
    * Only the fields and the message are cleared. The table keeps its last search clause until
    * Filtreaza applies the empty fields again.
    */
   private void resetSearch(ActionEvent evt) {
      clearFields(searchPanel);
      messageBox.setText("");
   }

   private void onAddTabShown(ComponentEvent evt) {
      // The null checks skip this work when the event arrives before setupTable has created the
      // model and header listener. The isSortPushed check skips it while that flag is set. The
      // handler resets the header state, fires a data-change event so the view redraws, and
      // retitles the results box for the full list.
      if (null != tableModel && !tableModel.isSortPushed() && headerListener != null) {
         tableModel.sortByColumn(-1, false);
         headerListener.resetHeaderState();
         tableModel.fireTableDataChanged();
         // Leaves the flag false after the sort calls, so the guard lets the next tab switch
         // through.
         tableModel.setSortPushed(false);
         resultsContainer.setBorder(BorderFactory.createTitledBorder("Angajati"));
      }//if
   }//onAddTabShown

   private void onSearchTabShown(ComponentEvent evt) {
      if (null != tableModel && !tableModel.isSortPushed() && headerListener != null) {
         //doar daca nu a fost pe sortare
         headerListener.sortColumn(1);
         tableModel.setSortPushed(false);
         resultsContainer.setBorder(BorderFactory.createTitledBorder("Rezultatele cautarii"));
      }//if
   }//onSearchTabShown

   private void closeSearchDialog(java.awt.event.ActionEvent evt) {
      this.dispose();
   }

   @Override
   public void onEditRow(final int row) {
      //randul din model corespunzator celui afisat (tine cont de sortare)
      int realRow = tablePanel.getRealRow(row);
      // The third argument is true here and false in onDeleteRow.
      JDialogEditDeleteAngajat jde = new JDialogEditDeleteAngajat(JDialogNomenclatorAngajati.this,
              true, true, getRow(realRow), getRowId(getRow(realRow)));

      // isConfirmed is read right after setVisible returns, so this relies on setVisible blocking
      // until the edit dialog is closed.
      jde.setVisible(true);

      if (jde.isConfirmed()) {
         // The edited row from the dialog replaces the model row at realRow. If the user cancels,
         // the message is cleared and nothing is written.
         updateRecord(jde.getRow(), realRow);
         messageBox.setText(employeeModifiedMessage);
      } else {
         messageBox.setText("");
      }
   }

   @Override
   public void onDeleteRow(final int row) {
      //randul din model corespunzator celui afisat (tine cont de sortare)
      int realRow = tablePanel.getRealRow(row);

      // The same dialog class is opened with false as the third argument for deletion. The row and
      // its id are passed exactly as in onEditRow.
      JDialogEditDeleteAngajat jde = new JDialogEditDeleteAngajat(JDialogNomenclatorAngajati.this,
              true, false, getRow(realRow), getRowId(getRow(realRow)));

      jde.setVisible(true);

      if (jde.isConfirmed()) {
         // The key is read from the row again before deletion, and realRow is passed so the model
         // can drop the displayed row as well.
         deleteRecord(getRowId(getRow(realRow)), realRow);
         messageBox.setText(employeeDeletedMessage);
      } else {
         messageBox.setText("");
      }
   }

   /**
    * Standalone start: the dialog is built on the event dispatch thread with no parent, so
    * setLocationRelativeTo(null) centres it on the screen.
    */
   public static void main(String args[]) {
      java.awt.EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            new JDialogNomenclatorAngajati(null, true).setVisible(true);
         }
      });
   }
}//class JDialogNomenclatorAngajati
