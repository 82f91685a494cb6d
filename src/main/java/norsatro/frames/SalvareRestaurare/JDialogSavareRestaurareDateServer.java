/*
 * A Swing dialog that lists the database backups held on the server, given as a JSONArray, and
 * lets the user tick one to restore it or open its activity log. The constructor stores the array
 * and builds the components. It then wraps the content pane in a help-aware pane, and only after
 * that creates the table model that turns each JSON entry into a row. Ticking the checkbox column
 * goes through SalvariTableModel.setValueAt, which keeps at most one row ticked and switches the
 * restore button on or off. onRestoreClicked reads that ticked row, asks for confirmation,
 * disposes this dialog and opens the restore progress dialog; the focus and click handlers swap
 * the help text shown below the table.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Messages;
import norsatro.frames.JDialogUltimeleOperatiiServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBSwingUtils;

public class JDialogSavareRestaurareDateServer extends javax.swing.JDialog {
    
    /**
     * Wraps the original content pane and owns the help text area; the focus and click handlers
     * call setText on it, so it must exist before any of them can fire.
     */
    JPMainPane mainPane;
    /**
     * Row model for the table; it is created in the constructor only after salvari is assigned,
     * because getData reads that array.
     */
    SalvariTableModel tableModel;
    /**
     * Server backup entries, one JSONObject each, read with the keys db_file_name, workstation,
     * file_length, db_file_date and db_file_id.
     */
    JSONArray salvari;
    
    /**
     * Shown inside tablePanel only when the backup list is empty.
     */
    JPanelNoResults noResultsPanel = new JPanelNoResults();
    
    /**
     * Default help HTML, shown when the dialog opens and whenever the table or the restore button
     * loses focus.
     */
    final static String helpMainText = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra aveti lista cu toate salvarile bazei Dvs de date ce exista in acest moment pe server.<br>" +
                                    "Pentru a vedea mai multe detalii despre fiecare apasati butonul 'vezi detalii' corespunzator.<br>" +
                                    "Pentru a restaura o salvare, selectati-o si apasati butonul 'Restaurare date de pe server'. <br>" +
                                    "Atentie! Restaurarea unei baze de date va inlocui complet baza de date activa in program la acest moment!</div></hmtl>";
    
    /**
     * Help HTML shown while a table row is selected.
     */
    final static String helpSelectText = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Click pentru a selecta aceasta salvare a datelor. Ulterior puteti apasa 'Restaurare date de pe server' pentru<br>" +
                                      "a inlocui baza de date existenta in program cu aceasta salvare.</div></hmtl>";
    
    /**
     * Help HTML shown while the restore button has focus.
     */
    final static String helpRestoreText = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Apasand butonul \"Restaurare date de pe server\" veti restaura baza de date selectata. Aceasta presupune stergerea bazei de date curente din program<br>" +
                                          "si inlocuirea ei cu salvarea selectata!<br><b>Utilizati cu atentie aceasta facilitate!</b></div></hmtl>";
    /** Creates new form JDialogSavareRestaurareDateServer */
    public JDialogSavareRestaurareDateServer(Window parent, Dialog.ModalityType modal, JSONArray listaSalvari) {
        super(parent, modal);
        this.salvari = listaSalvari;
        this.setResizable(false);
        
        this.setPreferredSize( new Dimension(900, 600) );
        this.setResizable( true );
        
        initComponents();
        
        //code to set 'no results found' label
        noResultsPanel.setIcon( new ImageIcon("") );
        noResultsPanel.setToolTipText( "Nu aveti salvari pe server." );
        noResultsPanel.setLabel("Nu aveti salvari pe server.");
        noResultsPanel.setBorder( BorderFactory.createTitledBorder("") ); 
        
        this.tablePanel.add( noResultsPanel );
		
        // A zero-length list leaves the table empty and shows the panel instead; any entries hide
        // it.
        if( salvari.length() == 0) {
        	this.noResultsPanel.setVisible( true );
        } else {
        	this.noResultsPanel.setVisible( false );
        }
        
        
        // initComponents has already added mainPanel to the default content pane, so wrapping that
        // pane keeps the whole layout; helpPanel likewise exists only after initComponents.
        JPanel main = (JPanel)this.getContentPane();
        
        mainPane = new JPMainPane(main) ;
        setContentPane(mainPane);
        helpPanel.add(mainPane.getHelpPane());
        mainPane.setText(helpMainText);
        
        this.setLocationRelativeTo(parent);
        
        // Creating the model here, after salvari is set, lets the rows be built from the array
        // passed to the constructor.
        tableModel = new SalvariTableModel();
        ((SBJTable)table).setModel(tableModel);
        // Must follow setModel, because the button column index is taken from the model's column
        // count.
        addDetailsColumn();
        
        // Stays disabled until setValueAt ticks a row, so the restore handler only runs with a
        // selection.
        restoreButton.setEnabled(false);
        
        //display license status
        Object[] obj = Common.getDateContPremium();
		// The fourth element of the array from Common.getDateContPremium() fills firmaLabel and
		// the title; the fifth supplies the expiry text.
		String firma = obj[3].toString();
		String dataExp = obj[4].toString();
		
		// Keeps the text before the first space and inserts "20" before its last two characters;
		// for example "31.12.25 10:00" becomes "31.12.25", then "31.12.2025". The value must
		// contain a space, because indexOf returning -1 would make substring throw.
		dataExp = dataExp.substring(0, dataExp.indexOf(" "));
		dataExp = dataExp.substring(0, dataExp.length()-2) + "20" + dataExp.substring( dataExp.length()-2 );
		
		firmaLabel.setText(firma);
		expiryLabel.setText(dataExp);
		
        this.setTitle("Salvari ale bazei de date a firmei " + firma + " existente pe server");
        this.pack();
        SBSwingUtils.setupDialog(this);
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    mainPanel = new JPanel();
    tablePanel = new JPanel();
    scrollPane = new JScrollPane();
    // The table receives tablePanel, the same panel that later holds the scroll pane and the
    // no-results panel.
    table = new SalvariTable(tablePanel);
    buttonPanel = new JPanel();
    infoLabel = new JLabel();
    restoreButton = new JButton();
    licensePanel = new JPanel();
    serviceLabel = new JLabel();
    activeLabel = new JLabel();
    expiryLabel = new JLabel();
    firmaLabel = new JLabel();
    helpPanel = new JPanel();

    // Closing the window disposes the dialog; the restore handler also calls dispose before
    // opening the progress dialog.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

    mainPanel.setLayout(new GridBagLayout());

    tablePanel.setToolTipText("");
    tablePanel.setPreferredSize(new Dimension(452, 270));
    tablePanel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        onJPMouseClicked(evt);
      }
    });
    tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));

    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setName("tSalvari"); // NOI18N
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        onTableMouseClicked(evt);
      }
      public void mouseReleased(MouseEvent evt) {
        onTableMouseReleased(evt);
      }
    });
    table.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        onTableFocusGained(evt);
      }
      public void focusLost(FocusEvent evt) {
        onTableFocusLost(evt);
      }
    });
    scrollPane.setViewportView(table);

    tablePanel.add(scrollPane);

    // The table panel sits in grid row 3, under the license panel in row 0 and above the buttons
    // in row 4 and the help panel in row 5; its weighty of 0.2 gives it most of the spare height.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.2;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    mainPanel.add(tablePanel, gridBagConstraints);

    buttonPanel.setLayout(new GridBagLayout());

    // infoLabel takes column 0 with horizontal weight, pushing the restore button at gridx 1 to
    // the east edge.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(infoLabel, gridBagConstraints);

    restoreButton.setText("Restaureaza datele de pe server");
    restoreButton.setName("bRestaureaza"); // NOI18N
    restoreButton.setIcon(new ImageIcon("./images/buttons/server-download.png"));
    restoreButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onRestoreClicked(evt);
      }
    });
    restoreButton.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        onRestoreFocusGained(evt);
      }
      public void focusLost(FocusEvent evt) {
        onRestoreFocusLost(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(restoreButton, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    mainPanel.add(buttonPanel, gridBagConstraints);

    licensePanel.setLayout(new GridBagLayout());

    serviceLabel.setText("Serviciu Backup si Rapoarte Online ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(15, 15, 0, 0);
    licensePanel.add(serviceLabel, gridBagConstraints);

    activeLabel.setText("Activ pana la ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(0, 15, 15, 0);
    licensePanel.add(activeLabel, gridBagConstraints);

    expiryLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
    expiryLabel.setText("             ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 15, 15);
    licensePanel.add(expiryLabel, gridBagConstraints);

    firmaLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
    firmaLabel.setText("            ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new Insets(15, 0, 0, 15);
    licensePanel.add(firmaLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    mainPanel.add(licensePanel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    mainPanel.add(helpPanel, gridBagConstraints);

    getContentPane().add(mainPanel);

    pack();
  }// </editor-fold>//GEN-END:initComponents

    private void onTableMouseReleased(MouseEvent evt) {//GEN-FIRST:event_onTableMouseReleased
    }//GEN-LAST:event_onTableMouseReleased

    private void onJPMouseClicked(MouseEvent evt) {//GEN-FIRST:event_onJPMouseClicked
    }//GEN-LAST:event_onJPMouseClicked

    /**
     * The button is enabled only while a row is ticked, so the loop below normally finds one; if
     * none were ticked, idSalvare would stay -1 and the strings would stay empty.
     */
    private void onRestoreClicked(ActionEvent evt) {//GEN-FIRST:event_onRestoreClicked
        //caut salvarea selectata
        int idSalvare = -1;
        String numeFisier = "";
        String dataSalvare = "";
        String statieLucru = "";
        // setValueAt clears the previous tick, so at most one row matches; if more did, the last
        // matching row would win.
        for(int i=0; i< tableModel.getRowCount(); i++){
            if((Boolean)tableModel.getValueAt(i, 0) == true){
                idSalvare = tableModel.getId(i);
                numeFisier = tableModel.getValueAt(i, 2).toString();
                dataSalvare = tableModel.getValueAt(i, 3).toString();
                statieLucru = tableModel.getWorkstation(i);
            }
        }
        // The model keeps "default" for backups without a named workstation; mapping it to an
        // empty string lets it be compared with the value taken from Common.getDateContPremium()
        // below.
        if(statieLucru.equals("default"))
           statieLucru = "";
        //salvarea selectata are id-ul : idSalvare
        if(Messages.showConfirm(this, "Sunteti sigur ca doriti restaurarea " +
                "datelor salvate in data de " + dataSalvare + " ?", "Atentie") != JOptionPane.YES_OPTION)
             return;
        
        Object[] obj = Common.getDateContPremium();
        // A backup whose workstation differs from the third element of that array needs a second
        // confirmation; declining either prompt leaves the dialog open with nothing changed.
        if(!statieLucru.equals(obj[2].toString())){
          if(Messages.showConfirm(this, "Salvarea pe care doriti sa o restaurati apartine altei statii de lucru.\n" +
                  "Doriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION)
               return;
            // Both branches dispose this dialog first and then open the modal progress dialog with
            // the chosen backup id, so the list is not shown again after a restore starts.
            dispose();
            new JDialogRestaurareServerProgress(this, true, idSalvare).setVisible(true);
       }else{
            dispose();
            new JDialogRestaurareServerProgress(this, true, idSalvare).setVisible(true);
        }
    }//GEN-LAST:event_onRestoreClicked

    private void onRestoreFocusGained(FocusEvent evt) {//GEN-FIRST:event_onRestoreFocusGained
        mainPane.setText(helpRestoreText);
    }//GEN-LAST:event_onRestoreFocusGained

    private void onRestoreFocusLost(FocusEvent evt) {//GEN-FIRST:event_onRestoreFocusLost
        mainPane.setText(helpMainText);
    }//GEN-LAST:event_onRestoreFocusLost

    /**
     * Shows the selection help only when a row is already selected as focus arrives; otherwise it
     * falls back to the main help.
     */
    private void onTableFocusGained(FocusEvent evt) {//GEN-FIRST:event_onTableFocusGained
        if(table.getSelectedRow() != -1){ //daca a fost selectat un rand si a obtinut focus
            mainPane.setText(helpSelectText);
        }else
            mainPane.setText(helpMainText);
    }//GEN-LAST:event_onTableFocusGained

    private void onTableFocusLost(FocusEvent evt) {//GEN-FIRST:event_onTableFocusLost
        mainPane.setText(helpMainText);
    }//GEN-LAST:event_onTableFocusLost

    /**
     * A click that leaves a row selected shows the selection help; with no selected row but a
     * ticked checkbox, focus moves to the restore button, which then shows its own help.
     */
    private void onTableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_onTableMouseClicked
        if(table.getSelectedRow() != -1){ //daca a fost selectat un rand
            mainPane.setText(helpSelectText);
        }else if(tableModel.selectedRow != -1) {
            restoreButton.requestFocus();
        }
    }//GEN-LAST:event_onTableMouseClicked
    
    /**
     * Table for the backup rows, choosing an editor and renderer for each column: checkbox in
     * column 0, multi-line text for the name in column 2, plain labels elsewhere.
     */
    public class SalvariTable extends SBJTable
    {
        
        public SalvariTable(JPanel panel) {
            super(panel);
        }
        
        /**
         * Column 0 is the tick box and column 5, the last of the six named columns, holds the
         * "vezi detalii" buttons; every other cell is read-only.
         */
        public boolean isCellEditable(int row, int column) {
            //Note that the data/cell address is constant,no matter where the cell appears on ente screen.
            if ( column == 0 || column == 5)
                return true;
            else
                return false;
        }

        /**
         * A new renderer instance is returned on each call. The last column is left to the
         * superclass lookup, so whatever renderer that column carries is used.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
            if ( column == 0 )
                return new CheckBoxCellRenderer();
            else if(column == 2)                          
                return new MultiLineCellRenderer(this);
            else if (column == this.getColumnCount() - 1)
                return super.getCellRenderer(row, column);
            else
                return new CellLabel();
        }
        
        public TableCellEditor getCellEditor(int row, int column) {
            if ( column == 0 )
                return new CheckBoxCellEditor();
            else
                return super.getCellEditor(row, column);
        }
        
    }
    
    /**
     * Model whose rows come from getData. Each row has eight slots: the tick flag, the ordinal,
     * the name, the date, the size, an empty button cell, the backup id and the workstation. The
     * last two sit past the six column names and are read only through getId and getWorkstation.
     */
    public class SalvariTableModel extends SBAbstractTableModel {
        
        /**
         * Model index of the ticked row, or -1 when none is ticked; onTableMouseClicked reads it
         * too.
         */
        public int selectedRow = -1;
        
        public SalvariTableModel(){
            super();
            loadData();
            columnNames = new String[] {"", "Nr. crt.", "Salvare", "Data", "Dimensiune", "Jurnal activitate"};
            preferredColumnWidths = new int[] {1, 1, 150, 100, 80, 180};
        }
        
        /**
         * Builds one row per JSON entry in array order; the ordinal is the 1-based position as a
         * string.
         */
        public ArrayList<Object[]> getData() {
            ArrayList<Object[]> results = new ArrayList<Object[]>();
            try{
                for(int i=0; i<JDialogSavareRestaurareDateServer.this.salvari.length(); i++){
                    JSONObject obj = (JSONObject)JDialogSavareRestaurareDateServer.this.salvari.get(i);
                    String denumire = obj.getString("db_file_name");
                    String workstation = obj.getString("workstation");
                    // Backups from a named workstation get it appended to the name, so two backups
                    // of the same file stay distinguishable; "default" leaves the name as it is.
                    if(!workstation.equals("default"))
                      denumire += " - " + workstation;
                    // Converts bytes to megabytes rounded half-up to two decimals; for example
                    // 1,500,000 bytes gives 1.430511... and is shown as "1.43 MB", while 5,242,880
                    // gives "5.00 MB".
                    BigDecimal size = new BigDecimal( obj.getInt("file_length") );
                    size = size.divide( BigDecimal.valueOf(1024 * 1024), MathContext.DECIMAL64 );
                    size = size.setScale( 2, RoundingMode.HALF_UP );
                    Object[] row = { false, (i+1)+"", denumire, obj.getString("db_file_date"), size+" MB", "" ,obj.getInt("db_file_id"), workstation};
                    results.add(row);
                }
            }catch(JSONException ex){
                ex.printStackTrace();
                Messages.showWarning(JDialogSavareRestaurareDateServer.this, "Legatura cu serverul nu a reusit!", "Atentie");
            }
            return results;
        }
        
        public Object getValueAt(int row, int col) {
            return data.get(row)[col];
        }
        
        /**
         * The tick column works like a radio group. Ticking row 4 while row 2 is ticked clears row
         * 2 and sets selectedRow to 4; unticking row 4 clears it, sets selectedRow to -1 and
         * disables restore. Values for other columns are ignored, but the row update event still
         * fires.
         */
        public void setValueAt(Object val, int row, int col){
            if( col == 0 ){
                if(selectedRow >= 0 && selectedRow < data.size()){
                    data.get(selectedRow)[col] = false;
                }
                data.get(row)[col] = val;
                fireTableDataChanged();
                if( (Boolean)val == true ){
                    selectedRow = row;
                    restoreButton.setEnabled(true);
                }else{
                    selectedRow = -1;
                    restoreButton.setEnabled(false);
                }
            }
            fireTableRowsUpdated(row, row);
        }
        
        /**
         * At model level only the tick column is editable; the table's own check also allows the
         * button column.
         */
        public boolean isCellEditable(int row, int col) {
            if ( col == 0 )
                return true;
            else
                return false;
        }
        
        /**
         * Reads the backup id kept in hidden slot 6; the cast assumes the Integer stored by
         * getData.
         */
        public int getId(int row){
            return (Integer)data.get(row)[6];
        }  
        
        public String getWorkstation(int row){
            return data.get(row)[7].toString();
        }
    }
    
    /**
     * Attaches the "vezi detalii" button to the model's last column.
     */
    public void addDetailsColumn(){
        new ButtonColumnVizualizareOperatii( (SalvariTable)table, tableModel.getColumnCount()-1,
                                             "vezi detalii", new ImageIcon("./images/buttons/ico_filtrare.png"));
    }
    
    public class ButtonColumnVizualizareOperatii extends ButtonColumn {
        public ButtonColumnVizualizareOperatii(SBJTable table, int column, String text, ImageIcon icon){
            super(table, column, text, icon);
        }
        
        /**
         * Uses the table's selected row directly as the model row. It loads the activity log for
         * that backup's id and workstation through Common.getOperatiiSalvare and shows it in an
         * application-modal dialog, titled with the row's name and date.
         */
        public void actionPerformed(ActionEvent e){
            int selectedRow = JDialogSavareRestaurareDateServer.this.table.getSelectedRow();
            int idSalvare = tableModel.getId(selectedRow);
            String workstation = tableModel.getWorkstation(selectedRow);
            String denumire = tableModel.getValueAt(selectedRow, 2) + "";
            String data = tableModel.getValueAt(selectedRow, 3) + "";
            JDialogUltimeleOperatiiServer dialog = new JDialogUltimeleOperatiiServer(JDialogSavareRestaurareDateServer.this, Dialog.ModalityType.APPLICATION_MODAL, 
                                                                                     Common.getOperatiiSalvare(idSalvare, workstation), denumire , data);
            dialog.setVisible(true);
        }
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone launcher on the event thread. Common.loadFirma runs before the constructor,
        // which reads Common.getDateContPremium(); the empty array means the no-results panel is
        // shown.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Common.loadFirma(norsatro.db.DBAccess.getFirmakey());
                JDialogSavareRestaurareDateServer dialog = new JDialogSavareRestaurareDateServer(new JFrame(), Dialog.ModalityType.APPLICATION_MODAL, new JSONArray());
                // Closing the window here ends the whole JVM, not just the dialog.
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    // Variables declaration//GEN-BEGIN:variables
  private JButton restoreButton;
  private JLabel serviceLabel;
  private JLabel firmaLabel;
  private JLabel activeLabel;
  private JLabel expiryLabel;
  private JLabel infoLabel;
  private JPanel tablePanel;
  private JPanel licensePanel;
  private JPanel buttonPanel;
  private JPanel mainPanel;
  private JPanel helpPanel;
  private JScrollPane scrollPane;
  /**
   * Declared as JTable but always created as SalvariTable, which is why the constructor and
   * addDetailsColumn can cast it to SBJTable and SalvariTable.
   */
  private JTable table;
  // End of variables declaration//GEN-END:variables
    
}
