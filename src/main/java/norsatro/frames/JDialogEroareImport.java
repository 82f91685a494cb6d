/*
 * Shows the dialog that follows an Excel import with problems, in one of two modes chosen by the
 * constructor. The product mode takes a list of Import.ImportError with error and solution texts
 * and hides the import button. The client mode takes a row-to-Client map, hides the error section
 * and keeps the import button. Each constructor allocates listEntries (and fills it when
 * includeList is true) before initComponents, then wraps the content pane in a JPMainPane whose
 * help pane goes into helpPanel. markErrors recolours cells in the source .xls file, and
 * importClients saves the mapped clients either online or into the local clienti table before
 * closing the dialog.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.servicebeans.ImportClients;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.excel.Import;
import norsatro.swingutils.JPMainPane;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

public class JDialogEroareImport extends javax.swing.JDialog {
  /**
   * HTML labels for the JList, one slot per error or client. initComponents builds the JList
   * straight from this array, so it must be filled before that call. When includeList is false the
   * slots stay null and listPanel is hidden.
   */
  String[] listEntries = null;
  JPMainPane mainPane = null;
  
  /**
   * The imported .xls file; markErrors reads it and then overwrites it in place.
   */
  File excelFile = null;
  /**
   * Set only by the product constructor. markErrors checks it before clientMap, so a non-null
   * value decides which marking branch runs.
   */
  ArrayList<Import.ImportError> importErrors = null;
  /**
   * Set only by the client constructor. Keys are zero-based sheet row indexes in insertion order,
   * and the same map feeds the list, markErrors and both import paths.
   */
  LinkedHashMap<Integer,Client> clientMap = null;
  /**
   * When true, importClients sends the clients to the online service instead of writing the local
   * clienti table.
   */
  boolean cloudMode = false;
  /**
   * Help HTML that the client constructor puts into the JPMainPane help area.
   */
  public static String helpClients = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Pentru a marca intr-o culoare distincta reperele din fisierul Excel considerate a fi incorecte apasati butonul <b>Marcheaza erorile</b>. <br>Daca nu considerati ca fisierul Excel contine clienti al caror CIF este incorect apasati butonul <b>Importa clientii</b>, astfel fiecare reper din fisierul Excel va fi importat. </div></hmtl>";
  /**
   * Help HTML that the product constructor puts into the JPMainPane help area.
   */
  public static String helpProducts = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Pentru a marca intr-o culoare distincta, in fisierul Excel, produsele pentru care programul a descoperit erori apasati butonul <b>Marcheaza erorile</b> astfel acestea vor putea fi mai usor corectate si apoi importate cu succes.</div></hmtl>";
  
  
  public JDialogEroareImport(Dialog parent, boolean modal, String[] messages,ArrayList<Import.ImportError> errors,File file,boolean includeList) {
    super(parent, modal);
   
    this.excelFile = file;
    this.importErrors = errors;
    listEntries = new String[errors.size()];
    if (includeList) {
      for (int index = 0; index < errors.size(); index++) {
        Import.ImportError error = errors.get(index);
        // The row is shown one-based, so nrLinie 4 appears as "Linia: 5". Only the first entry of
        // getColoanaEroare is shown, while markErrors colours every index in getNrColoana.
        listEntries[index] = "<html><b>Linia:</b> " + (error.getNrLinie() + 1) + " <b>Coloana:</b> " + error.getColoanaEroare().get(0) + " <b>Denumire:</b> " + error.getDenumireProdus() + "</html>";
      }
    }
    initComponents();
    
    listPanel.setVisible(includeList);
    
    // In product mode the errors cannot be imported from here, so only marking and exit remain.
    importButton.setVisible(false);
    //Error message text
    setErrorText(messages[0]);
    //Solution message text
    setSolutionText(messages[1]);
  
    //The list with error entries
    loadErrorList(errors);
    
    setResizable(false);
    setResizable(true);
    //Main pane for help text
    JPanel main= (JPanel)getContentPane();
    // JPMainPane wraps the original content pane and supplies the help pane added to helpPanel.
    // pack runs after this so the dialog size includes the help area.
    mainPane = new JPMainPane(main);
    setContentPane(mainPane);
    helpPanel.add(mainPane.getHelpPane());
    pack();
    //Place the dialog relative to the parent
    setLocationRelativeTo(parent);
    //Help text for product import errors
    mainPane.setText(helpProducts);
    SBSwingUtils.setupDialog(this);
  }
  
    public JDialogEroareImport(Dialog parent, boolean modal, String message, LinkedHashMap<Integer,Client> clients,File file,boolean includeList,boolean cloudMode) {
    super(parent, modal);
   
    this.clientMap = clients;
    this.excelFile = file;
    this.cloudMode = cloudMode;
    // The array has one slot per map entry whether or not includeList fills it.
    listEntries = new String[clientMap.size()];
    int index = 0;
    if (includeList) {
      for (Integer row : clients.keySet()) {
        Client client = clients.get(row);
        // The map key is the zero-based sheet row that markErrors uses, so one is added to show
        // the line as the user sees it. The LinkedHashMap keeps the order the clients were added.
        listEntries[index] = "<html><b>Linia:</b> " + (row + 1) + " <b>Denumire client:</b> " + client.getDenumire() + " <b>Cif:</b> " + client.getCif() + "</html>";
        index++;
      }
    }
    initComponents();
    listPanel.setVisible(includeList);
    //Hide the panel that contains the software error message
    errorSection.setVisible(false);
    //Solution message text
    setSolutionText(message);
  
    // importErrors is still null in this constructor, so null is passed here. Leaving it null is
    // also what sends markErrors to the clientMap branch.
    loadErrorList(importErrors);
    
    setResizable(false);
    setResizable(true);
    //Main pane that cotains the help pane.
    JPanel main= (JPanel)getContentPane();
    mainPane = new JPMainPane(main);
    setContentPane(mainPane);
    helpPanel.add(mainPane.getHelpPane());
    pack();
    setLocationRelativeTo(parent);
    // The client mode shows the client help text, which describes the import button that stays
    // visible here.
    mainPane.setText(helpClients);
    SBSwingUtils.setupDialog(this);
  }
  private void initComponents() {//GEN-BEGIN:initComponents
    contentPanel = new JPanel();
    errorSection = new JPanel();
    errorRow = new JPanel();
    errorIcon = new JLabel();
    errorPane = new JEditorPane();
    infoSection = new JPanel();
    infoRow = new JPanel();
    infoIcon = new JLabel();
    solutionPane = new JEditorPane();
    buttonPanel = new JPanel();
    markErrorsButton = new JButton();
    exitButton = new JButton();
    spacerPanel = new JPanel();
    importButton = new JButton();
    listPanel = new JPanel();
    listScroll = new JScrollPane();
    errorListView = new JList(listEntries);
    noteLabel = new JLabel();
    helpPanel = new JPanel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Eroare import");
    // The content pane lays out a single contentPanel. Its grid rows are the error section (0),
    // info section (1), list panel (2), buttons (3) and help panel (4).
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

    contentPanel.setBorder(BorderFactory.createTitledBorder(""));
    contentPanel.setLayout(new GridBagLayout());

    errorSection.setBorder(BorderFactory.createTitledBorder(""));
    errorSection.setLayout(new GridBagLayout());

    errorRow.setLayout(new GridBagLayout());

    errorIcon.setBackground(new Color(255, 255, 255));
    errorIcon.setOpaque(true);
    errorIcon.setPreferredSize(new Dimension(64, 64));
    // ImageIcon with a plain path loads from the process working directory, so the icons appear
    // only when the program runs from the folder that holds images.
    errorIcon.setIcon(new ImageIcon("./images/dialogs/Cancel_64.png"));
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weighty = 0.1;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    errorRow.add(errorIcon, gridBagConstraints1);

    errorPane.setContentType("text/html");
    errorPane.setEditable(false);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.weightx = 0.01;
    gridBagConstraints1.weighty = 0.1;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    errorRow.add(errorPane, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = GridBagConstraints.NORTH;
    gridBagConstraints1.weightx = 0.01;
    gridBagConstraints1.weighty = 0.1;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    errorSection.add(errorRow, gridBagConstraints1);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    contentPanel.add(errorSection, gridBagConstraints);

    infoSection.setBorder(BorderFactory.createTitledBorder(""));
    infoSection.setLayout(new GridBagLayout());

    infoRow.setBackground(new Color(239, 246, 255));
    // The light blue background matches the odd-row colour used by MyCellRenderer.
    infoRow.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(207, 220, 228)));
    infoRow.setLayout(new GridBagLayout());

    infoIcon.setBackground(new Color(239, 246, 255));
    infoIcon.setOpaque(true);
    infoIcon.setPreferredSize(new Dimension(64, 64));
    infoIcon.setIcon(new ImageIcon("./images/dialogs/info_64.png"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    infoRow.add(infoIcon, gridBagConstraints1);

    solutionPane.setBackground(new Color(239, 246, 255));
    solutionPane.setContentType("text/html");
    solutionPane.setEditable(false);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.weightx = 0.01;
    gridBagConstraints1.weighty = 0.1;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    infoRow.add(solutionPane, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = GridBagConstraints.NORTH;
    gridBagConstraints1.weightx = 0.01;
    gridBagConstraints1.weighty = 0.01;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    infoSection.add(infoRow, gridBagConstraints1);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    contentPanel.add(infoSection, gridBagConstraints);

    buttonPanel.setBorder(BorderFactory.createTitledBorder(""));
    buttonPanel.setLayout(new GridBagLayout());

    markErrorsButton.setText("Marcheaza erorile");
    markErrorsButton.setIcon(new ImageIcon("./images/buttons/ico_mark_errors.png"));
    markErrorsButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        markErrors(evt);
      }
    });

    // Button row columns: spacer (0), import (1), mark errors (2), exit (3). Only the spacer has
    // weightx, so it takes the spare width and pushes the buttons right.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(markErrorsButton, gridBagConstraints1);

    exitButton.setMnemonic('e');
    exitButton.setText("Iesire");
    exitButton.setMinimumSize(new Dimension(120, 10));
    exitButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
    exitButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeDialog(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(exitButton, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 0.1;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(spacerPanel, gridBagConstraints1);

    importButton.setText("Importa clientii");
    importButton.setIcon(new ImageIcon("./images/buttons/ico_add_client.png"));
    importButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        importClients(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    buttonPanel.add(importButton, gridBagConstraints1);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    contentPanel.add(buttonPanel, gridBagConstraints);

    listPanel.setBorder(BorderFactory.createTitledBorder(""));
    listPanel.setLayout(new GridBagLayout());

    listScroll.setViewportView(errorListView);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 0.1;
    listPanel.add(listScroll, gridBagConstraints1);

    noteLabel.setText("* Inregistrarile din lista de mai sus NU au fost importate cu succes.");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(10, 2, 0, 2);
    listPanel.add(noteLabel, gridBagConstraints1);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    contentPanel.add(listPanel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    // helpPanel starts empty; the constructors add the JPMainPane help pane to it after
    // initComponents.
    contentPanel.add(helpPanel, gridBagConstraints);

    getContentPane().add(contentPanel);

    pack();
  }//GEN-END:initComponents

  private void closeDialog(ActionEvent evt) {
    dispose();
  }

  /**
   * Reopens the imported workbook, applies one fill style to every flagged cell on the first sheet
   * and writes the whole workbook back over the same file. In product mode it marks each error's
   * row and columns; in client mode it marks column index 1 of each listed row.
   */
  private void markErrors(ActionEvent evt) {
    try {
      POIFSFileSystem fileSystem = new POIFSFileSystem(new FileInputStream(excelFile));
      HSSFWorkbook workbook =  new HSSFWorkbook(fileSystem);
      // The workbook has already been read into memory at this point. The file is opened for
      // writing only at the end, and that write replaces the original Excel file in place.
      HSSFCellStyle cellStyle= workbook.createCellStyle();
      
      // One shared style object is applied to every flagged cell, which replaces any style those
      // cells had before. The fill pattern and colour are raw POI short codes.
      cellStyle.setFillPattern((short)1);
      cellStyle.setFillForegroundColor((short)13);
      // Only the first sheet is read and marked.
      HSSFSheet sheet= workbook.getSheetAt(0);
      
      if(importErrors!=null){
        for(Import.ImportError ie:importErrors){
          // getNrLinie is the same zero-based row index the list shows plus one.
          HSSFRow sheetRow = sheet.getRow(ie.getNrLinie());
          for(Integer col:ie.getNrColoana()){
            HSSFCell cell = sheetRow.getCell((short)col.intValue());
            if(cell!=null){
              cell.setCellStyle(cellStyle);
            }else{
              // Empty cells may have no cell object, so one is created to let blank fields carry
              // the fill as well.
              cell = sheetRow.createCell((short)col.intValue());
              cell.setCellStyle(cellStyle);
            }
          }
        }
      }else if(clientMap!=null){
        for(Integer row:clientMap.keySet()){
          HSSFRow sheetRow = sheet.getRow(row);
          
            // Client mode always marks column index 1, the second column, of each row key in
            // clientMap.
            HSSFCell cell = sheetRow.getCell((short)(1));
            if(cell!=null){
              cell.setCellStyle(cellStyle);
            }else{
              cell = sheetRow.createCell((short)(1));
              cell.setCellStyle(cellStyle);
            }
          
        }
      }
     // The workbook is serialised to memory before the file is opened, because opening
     // FileOutputStream truncates the file. A failure during serialisation therefore leaves the
     // original file intact.
     ByteArrayOutputStream buffer = new ByteArrayOutputStream();
     workbook.write(buffer);
     FileOutputStream fos = new FileOutputStream(excelFile);
     try {
       buffer.writeTo(fos);
     } finally {
       fos.close();
     }
     Messages.showInfo(this,"Marcarea campurilor incorecte a fost realizata cu succes.","Succes!");
    } catch (IOException ex) {
      ex.printStackTrace();
      Messages.showError(this,"Marcarea campurilor incorecte nu s-a putut realiza.","Eroare!");
    }
    
  }

  /**
   * Saves every client in clientMap, through the online service when cloudMode is set and
   * otherwise through importClientsDirect. The dialog is disposed afterwards whatever the outcome.
   */
  private void importClients(ActionEvent evt) {
    if(cloudMode){
      try {
        // The whole map goes into one ImportClients request, built with "server", the firm key
        // from DBAccess and true.
        ImportClients importClients = EntityFromObject.buildImportClientsFromMap(this.clientMap, "server", DBAccess.getFirmakey(), true);
        OnlineResponse resp = OnlineOperations.importDesktopEntity(importClients, PathToEntities.clientPath);
        // A null response is treated as a failed import.
        if( resp != null) {
          Messages.showInfo(this,resp.getMessage(),"Import fisier excel");
        }else{
          Messages.showError(this,"Eroare import fisier.","Import fisier excel");
        }
      } catch (Exception e) {
        e.printStackTrace();
        // If handleConnectionException returns false, the raw exception message is shown to the
        // user.
        if(!SBExceptionManager.handleConnectionException(e)){
          Messages.showError(this,e.getMessage(),"Import fisier excel");
        }
      }
    }else{
      int[] counts = importClientsDirect();
      // A message appears if anything was written. For example, one new client and one existing
      // client give counts {1,1}, reported as 1 modified and 1 added.
      if (counts[0] > 0 || counts[1] > 0) {
        Messages.showInfo(this, "Au fost modificate/suprascrise " + counts[1] + " inregistrari si au fost adaugate " + counts[0] + " inregistrari din lista de mai sus.", "Atentie!");
      } else {
        Messages.showError(this, "Clientii din lista de mai sus NU au fost importati.", "Eroare!");
      }
    }
    // Runs on every path, failures included, so the user gets one import attempt per dialog.
    dispose();
  }

  /**
   * Inserts or updates each mapped client by name and returns {inserts, updates}. There is no
   * transaction here, so rows written before an error stay written.
   */
  private int[] importClientsDirect() {
    int[] counts = new int[2];//0 -inserts; 1-updates
    for (Integer row : clientMap.keySet()) {
      Client client = clientMap.get(row);
      try {
        // Matching is by name only. A client whose name already exists has all thirteen columns
        // overwritten, including a different CIF.
        int idClient = findClientId(client.getDenumire());
        if (idClient < 0) {
          DBAccess.selectUidWithParams("insert into clienti (denumire, cif, reg_com, cod_client, adresa, localitate, judet, banca, iban, tara, email, pers_contact, telefon ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{client.getDenumire(), client.getCif(), client.getReg_com(), client.getCod_client(), client.getAdresa(), client.getLocalitate(), client.getJudet(), client.getBanca(), client.getIBAN(), client.getTara(), client.getEmail(), client.getPers_contact(), client.getTelefon()});
          counts[0]++;
        } else {
          DBAccess.selectUidWithParams("update clienti SET denumire=?, cif=?, reg_com=?, cod_client=?, adresa=?, localitate=?, judet=?, banca=?, iban=?, tara=?, email=?, pers_contact=?, telefon=? where client_id = ?", new Object[]{client.getDenumire(), client.getCif(), client.getReg_com(), client.getCod_client(), client.getAdresa(), client.getLocalitate(), client.getJudet(), client.getBanca(), client.getIBAN(), client.getTara(), client.getEmail(), client.getPers_contact(), client.getTelefon(), idClient});
          counts[1]++;
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
        // Stops at the first SQL failure, so the counts cover only the clients handled before it.
        // Three clients where the third fails return at most 2 in total.
        break;
      }
    }
    return counts;
  }

  /**
   * Returns the client_id of the first non-deleted row with this name, or -1. A SQLException also
   * returns -1, so a failed lookup makes importClientsDirect insert a new row.
   */
  public int findClientId(String denumire) {
    try {
      // The name is compared with = (ignoring case, as like did), so % or _ in the name are matched
      // literally. If several rows match, "limit 1" keeps only the first one returned.
      ResultSet rs = DBAccess.selectRows("select client_id from clienti where denumire = " + Common.quoteSql(denumire) + " collate nocase and deleted!='y' limit 1");
      if (rs.next()) {
        int clientId = rs.getInt("client_id");
        // The result set is closed on both the found and the not-found path before returning.
        rs.close();
        return clientId;
      }
      rs.close();
      return -1;
    } catch (SQLException e) {
      e.printStackTrace();
      return -1;
    }
  }
  
  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // Builds and shows the dialog on the Swing event thread. The window listener ends the JVM when
    // the window is closed.
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        JDialogEroareImport dialog = null;
        dialog.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            System.exit(0);
          }
        });
        dialog.setVisible(true);
      }
    });
  }
  
  //Sets the error message
  private void setErrorText(String errorText) {
    // errorPane is an HTML editor pane, so errorText may carry HTML markup.
    errorPane.setText(errorText);
  }
 
  //Sets the text that presents the solution to the user
  private void setSolutionText(String solutionText) {
     // solutionPane is HTML as well, and it is the only text both modes fill.
     solutionPane.setText(solutionText); 
  }
  
  //Does nothing with the given list
  private void loadErrorList(ArrayList<Import.ImportError> errorLista) {
  }
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  protected javax.swing.JButton exitButton;
  protected javax.swing.JButton importButton;
  protected javax.swing.JButton markErrorsButton;
  protected javax.swing.JEditorPane errorPane;
  protected javax.swing.JEditorPane solutionPane;
  protected javax.swing.JLabel errorIcon;
  protected javax.swing.JLabel infoIcon;
  protected javax.swing.JLabel noteLabel;
  protected javax.swing.JList errorListView;
  protected javax.swing.JPanel helpPanel;
  protected javax.swing.JPanel infoSection;
  protected javax.swing.JPanel contentPanel;
  protected javax.swing.JPanel errorRow;
  protected javax.swing.JPanel infoRow;
  protected javax.swing.JPanel buttonPanel;
  protected javax.swing.JPanel spacerPanel;
  protected javax.swing.JPanel listPanel;
  protected javax.swing.JPanel errorSection;
  protected javax.swing.JScrollPane listScroll;
  // End of variables declaration//GEN-END:variables
 
  class MyCellRenderer extends JLabel implements ListCellRenderer {
      
      /**
       * JLabel is not opaque by default, and without this the background colours set in
       * getListCellRendererComponent would not be painted.
       */
      public MyCellRenderer() {
          setOpaque(true);
      }
      
      /**
       * Colours each row by priority: drop target first, then selection, then alternating stripes.
       * The text comes from value.toString(), so the HTML labels in listEntries render as markup.
       */
      public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
          setText(value.toString());
          
          Color background;
          Color foreground;
          // check if this cell represents the current DnD drop
          // location
          JList.DropLocation dropLocation = list.getDropLocation();
          // Highlights a row only when an item is dropped onto it, not when the drop location is
          // an insertion point between rows.
          if(dropLocation != null
                  && !dropLocation.isInsert()
                  && dropLocation.getIndex() == index){
              
              background = Color.BLUE;
              foreground = Color.WHITE;
              
              // check if this cell is selected
          }else if(isSelected){
              background = list.getSelectionBackground();
              foreground = list.getSelectionForeground();
              
              // unselected, and not the DnD drop location
          }else{
              
            /* Assign the background color depending on if
             * the index line is odd or even.
             */
            if (index%2 == 0){
              // Even indexes take the look-and-feel's Table.evenRowColor, and odd ones take a
              // fixed light blue. For example, index 3 gets (239,246,255).
              background = (Color)UIManager.get("Table.evenRowColor");
            }else{
              background = new Color(239,246,255);
            }
              foreground = Color.BLACK;
          };
          
          setBackground(background);
          setForeground(foreground);
          
          // The same label instance is returned for every row and is reconfigured on each call, so
          // no per-row state is kept.
          return this;
      }
  }
}
