/*
 * Wraps a JasperReports JRViewer in a dialog that previews a document built from a Factura,
 * Proforma, Aviz, Incasare, DocumentStoc or Operatiune, saves it, and then exports, prints or
 * emails it. Each document constructor fills the shared defaults and calls setupViewer or
 * setupCompactViewer. Those rebuild tlbToolBar into fixed slots and wire export, email, print and
 * exit. The constructor then puts a saveAction on finalizeButton that writes the document inside a
 * DBAccess transaction, either locally or through OnlineOperations. After a successful save, or at
 * once for an existing unchanged document, enableAfterFinalize rebinds finalizeButton to
 * saveAsAction and enables the other actions. The model, print module and color combos ask a
 * ReportGenerator for a new JasperPrint, which replaces currentPrint and is reloaded; when
 * enabled, the left side panel mirrors those choices and reports back through update().
 */
package norsatro.jasper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JRViewer;

import org.jfree.ui.ExtensionFileFilter;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.SBConstants;
import norsatro.Versiuni;
import norsatro.cloud.DateSBC;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.NorsaTroJSONJAXBConverter;
import norsatro.cloud.online.OnlineNotification;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.online.OnlineResponseException;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.online.OnlineAviz;
import norsatro.cloud.servicebeans.online.OnlineInvoice;
import norsatro.cloud.servicebeans.online.OnlinePayment;
import norsatro.cloud.servicebeans.online.OnlineProforma;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Client;
import norsatro.db.beans.Culoare;
import norsatro.db.beans.DocumentStoc;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneException;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.StocException;
import norsatro.db.beans.TipPlataIncasareException;
import norsatro.db.beans.UserRightsCheck;
import norsatro.ecr.AbstractECR;
import norsatro.ecr.ECREvent;
import norsatro.ecr.ECRFactory;
import norsatro.ecr.ECRListener;
import norsatro.frames.JDialogConfigurare;
import norsatro.frames.JDialogEmail;
import norsatro.frames.JDialogError;
import norsatro.frames.JDialogIncasariPaginare;
import norsatro.swingutils.JLeftSidePanelJasper;
import norsatro.swingutils.JPanelMessage;
import norsatro.swingutils.balloons.SBBalloonTip;
import norsatro.utils.SBExceptionManager;

/**
 * Holds one document preview inside its dialog. It observes the left side panel's observables, so
 * update() is the entry point for choices made there. The public finalized and closed flags can be
 * read by whatever code holds the viewer once the dialog is gone.
 */
public class JRViewerPlus extends JRViewer implements Observer,SBConstants {

  /**
   * Proposed PDF name for saveAsAction and for the email temp file; setupViewer and
   * setupCompactViewer append ".pdf" when it is missing, so an empty name becomes ".pdf" until a
   * constructor replaces it.
   */
  String fileName = "";
  /**
   * Document number returned by the online service on the last invoice save; the cloud branch of
   * the ECR button uses it to name the receipt file, so it is empty until a cloud save has
   * happened.
   */
  String onlineDocumentNumber = "";
  /**
   * Dialog hosting this viewer. closeViewer disposes it and enableAfterFinalize retitles it and
   * makes this viewer its only content, so it must be set (by setupViewer or directly) before
   * either of them runs.
   */
  JDialog dialog = null;
  String imagesPath;
  /**
   * Key in Common.properties under which saveAsAction remembers the last export folder; each
   * document kind has its own key, such as fact_save_path or aviz_save_path, so folders are
   * remembered separately.
   */
  String savePathKey;
  String emailSubject;
  String emailAddress;
  ActionListener saveAction;
  ActionListener saveAsAction;
  /**
   * True once the document is saved or needs no saving; setupCompactViewer sets it at once because
   * cash register reports have no save step.
   */
  public boolean finalized;
  /**
   * Set by closeViewer after the dialog is disposed.
   */
  public boolean closed;
  /**
   * Whether the ECR ("Bon") button appears after finalization; only the invoice constructor
   * computes it, every other kind keeps false.
   */
  boolean ecrEnabled;
  /**
   * True when smtp_host is non-empty and the EMAIL feature is licensed; the email actions
   * recompute it after opening the configuration dialog, so a viewer picks up a setup made from
   * it.
   */
  boolean emailConfigured;
  boolean inAlb;
  /**
   * Pre-rendered prints for viewers that switch among fixed reports instead of asking a
   * ReportGenerator; the combo index selects the entry, so the combo and this array must have the
   * same order and length.
   */
  JasperPrint[] printPages;
  /**
   * documentType through clientId are handed to JDialogEmail as the document's metadata;
   * documentType also selects the label that setNewDocumentExitLabel gives the exit button.
   */
  String documentType;
  String documentSerialNumber;
  String issueDate;
  String dueDate;
  String clientName;
  String contactPerson;
  String totalValue;
  int clientId;
  /**
   * Passed to JDialogEmail as its last argument; the cash register and cash operation viewers set
   * it to true.
   */
  boolean pdfOnly;
  /**
   * Height in pixels of the main toolbar buttons; smallButtonHeight, 4 pixels less, sizes the page
   * navigation controls and the zoom combo.
   */
  int buttonHeight;
  int smallButtonHeight;
  /**
   * From the enable_leftsidebar flag; when true the left side panel is added to the window and the
   * format and print module combos are hidden, though they keep their listeners and still do the
   * rendering.
   */
  boolean leftSideBarEnabled;
  /**
   * Two-thread pool that sleeps and then hides messagePanel, so the waiting never holds the event
   * thread.
   */
  private final ExecutorService executor;
  SBBalloonTip balloonTip;
  /**
   * Labels for formatCombo; entry i stands for layout id i + 1, and updateColorEnabled allows
   * colors only from index 2 on.
   */
  private String[] modelNames;

/**
 * Constructor used for a Factura
 * @param jrp - the jasper report used for printing
 * @param fact - the invoice containing all the data needed for printing
 * @param prnt - the dialog calling this class
 * @param repGen - the report generator of the invoice
 * @throws net.sf.jasperreports.engine.JRException
 */
  public JRViewerPlus(JasperPrint jrp,final Factura fact,JDialog prnt,final ReportGenerator repGen) throws JRException{
    // The five-argument constructor builds the whole invoice viewer, including setupViewer and
    // saveAction; this one only adds the model, print module and color combos, whose listeners
    // need fact and repGen.
    this(jrp,fact,prnt,repGen,true);
    formatCombo = new JComboBox(modelNames);
    formatCombo.setName("cFormat");
    // This first listener only mirrors the choice to the left side panel. It is added before the
    // initial selection below so the panel starts in sync, and printModuleCombo is still null at
    // that moment, hence the null check.
    formatCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          if(leftSidePanel != null && leftSideBarEnabled){
            leftSidePanel.setFormatSelected( formatCombo.getSelectedItem().toString());
            if(printModuleCombo != null){
              leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
            }
            updateColorEnabled();
            updateNavigation(false);
          }
        }
      }
    });

    // Layout ids start at 1 and combo indexes at 0, so layout 3 selects "Model 3" at index 2. The
    // re-rendering listener is added later, so this initial selection does not trigger a new
    // render.
    formatCombo.setSelectedIndex(fact.getLayout_id() -1);
    // The two combined invoice-and-receipt formats are offered only when the first receipt exists,
    // is not marked for deletion and has getChitanta() == 'y'. Either way the list position maps
    // to a print id: entries map to ids 1 to 6 in the six-entry list and 3 to 6 in the four-entry
    // list.
    final String[] printStrings = fact.getLista_chitante().size() > 0
                                  && !fact.getLista_chitante().get(0).isToDelete()
                                  && fact.getLista_chitante().get(0).getChitanta() == 'y'
        ? new String[]{
          "1 factura si 1 chitanta",
          "2 facturi si 2 chitante",
          "1 factura",
          "2 facturi",
          "3 facturi",
          "1 factura A5"
        }
        : new String[]{
          "1 factura",
          "2 facturi",
          "3 facturi",
          "1 factura A5"
        };

    printModuleCombo = new JComboBox(printStrings);
    printModuleCombo.setName("cModulPrintare");
    // A JComboBox built from an array already selects its first item; clearing the selection
    // before the listener is attached makes the initial setSelectedIndex below a real change, so
    // it fires SELECTED even for index 0.
    printModuleCombo.setSelectedIndex(-1);
    printModuleCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          // Index to print id: with six entries id = index + 1, with four id = index + 3. "2
          // facturi" is therefore id 4 in both lists (index 3 of six, index 1 of four), and "1
          // factura A5" is id 6 in both.
          fact.setPrint_id(printStrings.length > 4 ? printModuleCombo.getSelectedIndex() + 1 : printModuleCombo.getSelectedIndex() +3);
          
          // A null result means this print format cannot be produced for the current layout; the
          // code below then moves the selection back.
          JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);
          // When repGen.notes is empty or holds the save success text there is nothing new to
          // show, so the message panel is hidden; any other note leaves it as it is.
          if (repGen.notes.isEmpty() || repGen.notes.contains("succes in baza de date!")) {
        	  messagePanel.setPreferredSize(new Dimension(200, messagePanelHeight));
              messagePanel.setVisible(false);
          }
          try {
            // After a failed render the selection is moved. The second-to-last entry is "3
            // facturi" in both lists (index 4 of six, 2 of four); for it, entry 0 is chosen when
            // the side panel reports "2 facturi" unavailable. Otherwise the index is computed back
            // from the print id. Each setSelectedIndex fires this listener again, and an index
            // JComboBox rejects lands in the catch, which picks entry 0.
            if(jp == null){
              if (printModuleCombo.getSelectedIndex() == printStrings.length
                                                          - 2
                  && leftSidePanel != null) {
                if (!leftSidePanel.isPageFormatAvailable("2 facturi"))
                  printModuleCombo.setSelectedIndex(0);else
                  printModuleCombo.setSelectedIndex(printStrings.length > 4 ? fact.getPrint_id() - 1 : fact.getPrint_id() - 3);
              } else 
              	printModuleCombo.setSelectedIndex(printStrings.length > 4 ? fact.getPrint_id() - 1 : fact.getPrint_id() -3);
            }
          } catch (Exception ex){
            printModuleCombo.setSelectedIndex(0);
          }
          
          // Stops when nothing was rendered or the generator handed back the print already shown.
          // Otherwise the new print replaces currentPrint, is loaded, and navigation is shown only
          // if it has more than one page.
          if(jp == currentPrint || jp == null)
            return;
          currentPrint = jp;
          loadReport(currentPrint);
          updateNavigation(false);
          refreshPage();
        }
         // Reached only after a new print was loaded, because the early return above skips this
         // for failed or unchanged renders.
         if(e.getStateChange() == ItemEvent.SELECTED && leftSidePanel != null && leftSideBarEnabled){
           leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
        }
      }
    });
    // Initial selection from the stored print id, the inverse of the listener's mapping: id 4
    // selects index 3 of six or index 1 of four. An index JComboBox rejects throws
    // IllegalArgumentException and falls back to entry 0; id 2 with the four-entry list gives -1,
    // which only clears the selection.
    try{
      printModuleCombo.setSelectedIndex(printStrings.length > 4 ? fact.getPrint_id() - 1 : fact.getPrint_id() - 3);
    }catch(Exception e){
      printModuleCombo.setSelectedIndex(0);
      System.err.println(e.getMessage());
    }
    
    // Must run after both combos exist, because applySelectedColor reads formatCombo and
    // printModuleCombo to compute the layout and print ids. fact.getFactura_id() > 0 marks an
    // invoice that is being edited.
    setupColorCombo(repGen,fact.getFactura_id() > 0,fact.getColor());
    
    // Second model listener, which does the re-rendering. It keeps the old layout so that a model
    // which cannot be rendered is undone by reselecting it; that reselection fires this listener
    // again with the old layout.
    formatCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
            int oldLayout = fact.getLayout_id();
            fact.setLayout_id(formatCombo.getSelectedIndex() + 1);
            if (leftSideBarEnabled) {
              // The unavailable print formats depend on the layout (for instance article limits
              // for layout 4), so the side panel's greyed list is recomputed for every model
              // change.
              leftSidePanel.setDisabledPagesFormats(getUnavailableFormats(printStrings, fact, repGen));
            }
          JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);
          if(jp == null){
                formatCombo.setSelectedIndex(oldLayout - 1);
          }
          
          if( jp != currentPrint && jp != null){
            currentPrint = jp;
            loadReport(currentPrint);
            updateNavigation(false);
            try{
              // Brings the print module combo back in line with fact's print id after the new
              // layout is shown, with the same index mapping and entry-0 fallback as at
              // construction.
              printModuleCombo.setSelectedIndex(printStrings.length > 4 ? fact.getPrint_id() - 1 : fact.getPrint_id() -3);
            }catch(Exception e1){
              printModuleCombo.setSelectedIndex(0);
            }
            refreshPage();
          }
        }
      }
    });
    // The model combo is offered only when MODEL_FACTURI_2A4_2A5 is licensed.
    formatCombo.setVisible(Versiuni.isAllowed(Facilitate.MODEL_FACTURI_2A4_2A5));
    printModuleCombo.setVisible(true);
    // With the side bar on, both combos are hidden and the side panel drives them through
    // update(); their listeners still do the rendering, so they must keep existing.
    if(leftSideBarEnabled){
        formatCombo.setVisible(false);
        printModuleCombo.setVisible(false);
        leftSidePanel.setEnableFacturi(printStrings);
        leftSidePanel.setDisabledPagesFormats(getUnavailableFormats(printStrings, fact, repGen));

        leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
    }
  }

  /**
   * basic constructor for a factura.
   *
   * @param jrp - the jasper report used for printing
   * @param fact - the invoice containing all the data needed for printing
   * @param prnt - the dialog calling this class
   * @param repGen - the report generator of the invoice
   * @throws net.sf.jasperreports.engine.JRException
   */
  public JRViewerPlus(JasperPrint jrp,final Factura fact,final JDialog prnt,final ReportGenerator repGen,
      boolean auxParam) throws JRException{
    // Field initializers such as exportButton, finalizeButton, exitButton and currentPrint run
    // after super(jrp) and before this body, so they are ready here; printButton, ecrButton and
    // emailButton are created by each constructor.
    super(jrp);
    exitButton.setName("bExit");
    printButton = new JButton();
    // Checks isEnabled() on every click and, while the button is disabled, tells the user that
    // printing needs finalization first.
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    // Same explanation for email, which is also disabled until the document is finalized.
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    // Items come from Culoare.get(); the renderer later decodes each item as a hex RGB value
    // prefixed with "0x".
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    // Base height of the message strip; the cash operation save makes it 20 pixels taller for its
    // longer text.
    messagePanelHeight = 50;

    // Created for every document kind, but setupViewer adds it to the window only when
    // leftSideBarEnabled is true.
    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;
    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    // getFlagValue is compared with "true", so any other stored value leaves the side bar off.
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    // Created for every kind but given a listener and shown only by the Aviz viewers;
    // rebuildToolbar keeps it hidden until then.
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));

    hideTvaButton = new JButton();
    // flag is true when TVA is currently shown (ascunde_TVA_aviz is "false"), so the button offers
    // to hide it; any other stored value makes the button offer to show it.
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));

    translateButton = new JButton();
    // The button text stores the state: "O" while only translated text is shown, "X" otherwise.
    // setupTranslateButton's listener reads this text back to decide the next state.
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;
    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };
    // Metadata for JDialogEmail. In totalValue RON is written as Lei: a total of 1250.5 in RON
    // gives "1250.5 Lei", while other currencies keep their code.
    documentType = "factura";
    documentSerialNumber = fact.getSerie() + fact.getNumar();
    issueDate = fact.getData_emiterii() + "";
    dueDate = fact.getData_scadentei() + "";
    clientName = fact.getClient().getDenumire();
    contactPerson = fact.getClient_pers_contact();
    totalValue = BigDecimal.valueOf(fact.getValoare_totala()) + " "
                 + (fact.getMoneda().equalsIgnoreCase("RON") ? "Lei" : fact.getMoneda());
    clientId = fact.getClient().getClient_id();

    // Series AB and number 12 give "facturaAB12", assuming sanitizing leaves them unchanged;
    // setupViewer then appends ".pdf".
    String sn = fact.getSerie() + fact.getNumar();
    sn = Common.sanitizeFileName(sn);
    fileName = "factura" + sn.trim();

    savePathKey = "fact_save_path";

    // A new invoice uses the client's own address; a saved one asks Common.getClientEmail with the
    // invoice id and the kind 'f'.
    if(fact.getFactura_id() <= 0)
      emailAddress = fact.getClient().getEmail();else
      emailAddress = Common.getClientEmail(fact.getFactura_id(),'f');

    // Must run before saveAction is built, because it sets dialog and creates saveAsAction, and
    // enableAfterFinalize relies on both.
    setupViewer(jrp,prnt);

    // Saves the invoice in one transaction. It checks that an edited invoice still exists, stores
    // the color, and saves locally or online. It then prints the ECR receipt for a new invoice,
    // optionally archives the PDF, commits, and finally adopts any new numbers the save assigned.
    saveAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){

        try{
          DBAccess.beginTransaction();
          // Numbers before saving. After the commit they are compared with the numbers the save
          // produced to decide whether the preview must be rendered again with the new ones.
          String fnr = fact.getNumar();
          String cnr = "";
          if(fact.getLista_chitante().size() != 0)
            cnr = fact.getLista_chitante().get(0).getNumar();
          boolean newFact = fact.getFactura_id() <= 0;
          // An invoice being edited must still have its row in facturi; a missing row aborts
          // through StocException, which rolls back and shows the message.
          if(fact.getFactura_id() > 0){
            Integer idf = (Integer)DBAccess.queryWithHandler(
                "SELECT factura_id FROM facturi WHERE factura_id=?",
                new Object[]{
                  Integer.valueOf(fact.getFactura_id())
                },new OneIntegerResultSetHandler());
            if(idf == null || idf == 0){
              throw new StocException(
                  "Factura nu mai exista in baza de date! Nu poate fi editata.");
            }
          }
          // Stores the color the generator currently renders with, so the saved invoice keeps the
          // color shown in the preview.
          fact.setColor(repGen.getCuloareJasper());

          String newInvoiceNumber = "";
          String newPaymentNumber = "";
          // Online mode updates an existing invoice or pushes a new one and takes the invoice and
          // receipt numbers from the response. Local mode saves through Common.saveFactura and
          // then reads the numbers back from fact and its first receipt.
          if(Common.isCloudOnlineConfigured()){
            OnlineInvoice invoice = EntityFromObject.toOnlineInvoice(fact,"server",DBAccess.getFirmakey(),true);

            OnlineResponse resp = null;
            if(fact.getFactura_id() > 0)
              resp = OnlineOperations.updateEntity(invoice,PathToEntities.invoicePath);else
              resp = OnlineOperations.pushEntity(invoice,PathToEntities.invoicePath);
            newInvoiceNumber = resp.getDocumentNumber();
            newPaymentNumber = resp.getAuxDocumentNumber();
            onlineDocumentNumber = resp.getDocumentNumber();
          } else{
            Common.saveFactura(fact);
            newInvoiceNumber = fact.getNumar();
            if(fact.getLista_chitante().size() != 0)
              newPaymentNumber = fact.getLista_chitante().get(0).getNumar();
          }

          // Only a new invoice with a bon prints it automatically. The ECR button is still hidden
          // here, so its listener skips the reprint confirmation that it shows when the user
          // clicks the button later.
          if(fact.getBon() != null && newFact)
            ecrButton.doClick();

          // save file
          try{
            // Archiving errors are only printed, so a failed PDF write does not undo the saved
            // invoice.
            File dir = new File(Common.facturiReportDir);
            if(!dir.exists())
              dir.mkdirs();
            String serieNumar = fact.getSerie() + newInvoiceNumber;
            serieNumar = Common.sanitizeFileName(serieNumar);

            // The archive file is named from the series and the new number, e.g.
            // "facturaAB57.pdf", and is written only when automatic PDF saving is on.
            if(Common.isAutoSavePdf()){
              JasperExportManager.exportReportToPdfFile(currentPrint,Common.facturiReportDir
                                                 + "factura" + serieNumar + ".pdf");
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          DBAccess.commitTransaction();
          // Example: a draft numbered "15" that the save stores as "16" differs, so fact and
          // repGen receive "16" and the preview is rendered again with the current print and
          // layout ids; the same is done for the receipt number.
          if(!fnr.equals(newInvoiceNumber) || !cnr.equals(newPaymentNumber)){
            fact.setNumar(newInvoiceNumber);
            repGen.setNewInvoiceNumber(newInvoiceNumber);
            if(fact.getLista_chitante().size() != 0){
              fact.getLista_chitante().get(0).setNumar(newPaymentNumber);
              repGen.setNewPaymentNumber(newPaymentNumber);
            }
            refreshPrintLayout(repGen,fact.getPrint_id(),fact.getLayout_id());
          }
          // Switches the toolbar to the finalized state first, then relabels exit as a
          // new-document button.
          enableAfterFinalize();

          setNewDocumentExitLabel();

          messagePanel
              .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Factura a fost salvata cu succes in baza de date! O puteti vizualiza ulterior in Rapoarte.</div></htmessagePanelml>");
          messagePanel.setPreferredSize(new Dimension(200,messagePanelHeight));
          messagePanel.setVisible(true);
          // A pool thread waits 4 seconds and then hides the success message, so the event thread
          // is not blocked.
          executor.submit(new Runnable(){
            @Override
            public void run(){
              try{
                Thread.sleep(4000L);

                messagePanel.setVisible(false);
              }catch(InterruptedException e){
                e.printStackTrace();
              }
            }
          });
        }catch(StocException e){
          DBAccess.rollbackTransaction();
          Messages.showError(null,e.getMessage(),"Eroare");
          e.printStackTrace();
          for(Articol articol : fact.getLista_articole()){
            articol.setFaId(articol.getFaStornataId());
            articol.setFaStornataId(-1);
          }
        }catch(SQLException e){
          DBAccess.rollbackTransaction();
          new JDialogError(Common.getMainFrame(),e).setVisible(true);
          e.printStackTrace();
          for(Articol articol : fact.getLista_articole()){
            articol.setFaId(articol.getFaStornataId());
            articol.setFaStornataId(-1);
          }
        }catch(OnlineResponseException e){
          DBAccess.rollbackTransaction();
          e.printStackTrace();
          if(!SBExceptionManager.handleConnectionException(e))
            Messages.showError(Common.getMainFrame(),e.getMessage(),"Eroare");
          for(Articol articol : fact.getLista_articole()){
            articol.setFaId(articol.getFaStornataId());
            articol.setFaStornataId(-1);
          }
        }catch(Exception ex){
          DBAccess.rollbackTransaction();
          new JDialogError(Common.getMainFrame(),ex).setVisible(true);
          ex.printStackTrace();
          for(Articol articol : fact.getLista_articole()){
            articol.setFaId(articol.getFaStornataId());
            articol.setFaStornataId(-1);
          }
        }
      }
    };

    // Until finalization this is finalizeButton's only ActionListener; enableAfterFinalize removes
    // it and adds saveAsAction in its place.
    finalizeButton.addActionListener(saveAction);

    String ecr = new Config().getFlagValue("ecr");
    // ECR printing needs the ecr flag to be other than "0", a bon on the invoice,
    // Common.isClient() to be false and the CASE_MARCAT license.
    ecrEnabled = !"0".equals(ecr) && fact.getBon() != null && !Common.isClient()
                 && Versiuni.isAllowed(Facilitate.CASE_MARCAT);

    ecrButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        try{
          // Reports the printing result only while the viewer is visible: event id 0 counts as
          // success, any other id as failure.
          ECRListener listener = new ECRListener(){
            @Override
            public void handleEvent(ECREvent event){
              if(event.getId() == 0){
                if(isVisible())
                  Messages.showInfo(JRViewerPlus.this,"Bonul a fost tiparit cu succes!","Bon");
              } else if(isVisible())
                Messages.showError(JRViewerPlus.this,"Bonul nu a fost tiparit!","Eroare tiparire bon");
            }
          };

          // isShowing() is false while the button is hidden, as during the automatic print from
          // saveAction, so this reprint confirmation appears only for a manual click.
          if(ecrButton.isShowing()
             && Messages.showConfirm(JRViewerPlus.this,
                 "S-a mai incercat tiparirea acestui bon.\nSunteti sigur ca doriti sa retipariti bonul?",
                 "Atentie") != JOptionPane.OK_OPTION)
            return;

          // A CIF of "-" means none and is sent as empty; spaces are removed first, so " - " is
          // also treated as none.
          String clientCif = fact.getClient().getCif().replaceAll(" ","");
          if(clientCif.equals("-"))
            clientCif = "";

          // Local mode stores the bon and prints it with the invoice total. Online mode builds the
          // receipt from the article list and names it with the online number and the current ISO
          // date.
          if(!Common.isCloudOnlineConfigured()){
            BonECR.save(fact.getBon());
            AbstractECR aecr = ECRFactory.createForBon(fact.getBon(),listener,
                BigDecimal.valueOf(fact.getValoare_totala()));
            aecr.print();
          } else{
            String ecrFileName = onlineDocumentNumber + " " + Common.isoDateFormat.format(new Date());
            // Payment type is 1 for "Numerar" and also by default, and 2 for "Card".
            int paymentType = 1;
            if(fact.getBon().getTipPlata().compareTo("Numerar") == 0)
              paymentType = 1;
            if(fact.getBon().getTipPlata().compareTo("Card") == 0)
              paymentType = 2;
            AbstractECR aecr = ECRFactory.create(fact.getLista_articole(),ecrFileName,listener,
                paymentType,BigDecimal.valueOf(fact.getValoare_totala()),clientCif);
            aecr.print();
          }
        }catch(IOException ex){
          ex.printStackTrace();
        }catch(TipPlataIncasareException ex){
          ex.printStackTrace();
        }catch(SQLException ex){
          ex.printStackTrace();
        }catch(Exception ex){
          ex.printStackTrace();
        }
      }
    });

    // An existing invoice without pending changes opens already finalized. Otherwise export, print
    // and email stay disabled until saving, and a dirty invoice shows "Finalizare".
    if(fact.getFactura_id() > 0 && !fact.isDirty())
      enableAfterFinalize();else{
      if(fact.isDirty())
        finalizeButton.setText("Finalizare");
      exportButton.setEnabled(false);
      printButton.setEnabled(false);
      emailButton.setEnabled(false);
    }

    // Hidden shortcut on the exit button. It serializes the invoice as the online service receives
    // it and saves it as a .json file, and does nothing unless the cloud is configured.
    exitButton.addKeyListener(new KeyAdapter(){
      @Override
      public void keyPressed(KeyEvent e){
        System.out.println(e.getModifiers());
        System.out.println(e.getKeyCode());
        // ctrl + alt + shift + S exports the document as json
        if(e.getModifiers() == 11 && e.getKeyCode() == KeyEvent.VK_S)
          try{
            if(Common.isCloudOnlineConfigured()){

              OnlineInvoice invoice = EntityFromObject.toOnlineInvoice(fact,"server",DBAccess.getFirmakey(),true);

              // Only the first row is read: it supplies the company CIF and the location key
              // stamped into the exported entity. No row raises an exception that is only printed,
              // so nothing is written.
              String query = "SELECT df.cif AS cif, " + "cp.u AS utilizator, cp.p AS parola,"
                             + " cp.k AS locationKey, substr(v.versiune, 3) as version,"
                             + " cp.sync_c AS sync_count FROM ( SELECT cif FROM date_firma ORDER BY"
                             + " configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( SELECT u, p, k,"
                             + " sync_c FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN versiune AS v ";

              ResultSet rs = DBAccess.selectRows(query);

              if(rs.next()){
                String cif = rs.getString("cif");
                invoice.setCompanyCif(cif);
                invoice.setcVersion(Common.versionMinor);
                invoice.setClientKey(rs.getString("locationKey"));
              } else{
                throw new Exception("Cloudul nu este configurat");
              }

              String obj = NorsaTroJSONJAXBConverter.toJson(invoice);

              JFileChooser fc = new JFileChooser();
              ExtensionFileFilter filter = new ExtensionFileFilter("json",".json");
              fc.addChoosableFileFilter(filter);
              int option = fc.showSaveDialog(prnt);
              if(option == JFileChooser.APPROVE_OPTION){
                String filename = fc.getSelectedFile().getPath();

                // Appends ".json" when the chosen name lacks it; getBytes() uses the platform
                // default charset.
                if(!filename.endsWith(".json")){
                  filename += ".json";
                }
                FileOutputStream fos = new FileOutputStream(filename);
                fos.write(obj.getBytes());
                fos.close();
              }
            }

          }catch(Exception ex){
            ex.printStackTrace();
          }
      }
    });

    // fact supplies the print and layout ids for re-rendering when the translate button is used.
    setupTranslateButton(repGen,null,fact);
  }
  
  /**
   * Model choice: index + 1 is the layout id. It stays null in viewers that never create it, which
   * updateColorEnabled guards against.
   */
  JComboBox formatCombo;
  /**
   * Print module choice; its index maps to a print id differently per document kind (see each
   * listener). rebuildToolbar puts an empty label in its slot when it is null.
   */
  JComboBox printModuleCombo;
  /**
   * Set to null for receipts, cash operations and read-only viewers, so rebuildToolbar fills the
   * color slot with an empty label and setupColorCombo must not be called for them.
   */
  JComboBox colorCombo;
  /**
   * Message strip that setupViewer places above the report; it starts hidden and is shown for a
   * few seconds after saves and exports.
   */
  JPanelMessage messagePanel;
  int messagePanelHeight;

  /**
   * A constructor used for a Proforma
   * @param jrp - the jasper report used for printing
   * @param proforma - the proforma containing all the data needed for printing
   * @param prnt - the dialog calling this class
   * @param repGen - the report generator of the proforma
   * @param fact - the invoice holding the print settings
   * @throws net.sf.jasperreports.engine.JRException
   */
  public JRViewerPlus(JasperPrint jrp,final Proforma proforma,final JDialog prnt,final ReportGenerator repGen,final Factura fact)
      throws JRException{
    // Same structure as the invoice variant, but print ids are always index + 3, and both fact and
    // proforma receive each new print and layout id because the render calls read their ids from
    // fact.
    this(jrp,proforma,prnt,repGen, false);

    formatCombo = new JComboBox(modelNames);
    formatCombo.setName("cFormat");
    // Mirrors the model choice to the side panel. It is added before the initial selection, and
    // the printModuleCombo null check covers the moment when that combo does not exist yet.
    formatCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          if(leftSidePanel != null && leftSideBarEnabled){
            leftSidePanel.setFormatSelected( formatCombo.getSelectedItem().toString());
            if(printModuleCombo != null){
              leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
            }
            updateColorEnabled();
            updateNavigation(false);
          }
        }
      }
    });

    // Selects the stored layout; layout 2 selects "Model 2" at index 1, and no re-render happens
    // because the rendering listener is added further down.
    formatCombo.setSelectedIndex(fact.getLayout_id() -1);
    
    // Four formats for print ids 3 to 6: "1 proforma" is 3 and "1 proforma A5" is 6.
    final String[] printStrings = new String[]{
            "1 proforma", "2 proforme", "3 proforme", "1 proforma A5"
        };
    if (leftSideBarEnabled) {

      leftSidePanel.setEnableProforme(printStrings);

    }
    printModuleCombo = new JComboBox(printStrings);
    printModuleCombo.setName("cModulPrintare");
    // Cleared so that the initial setSelectedIndex below is a real change and fires the listener,
    // which renders the stored format.
    printModuleCombo.setSelectedIndex(-1);
    printModuleCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          // Example: "3 proforme" at index 2 gives print id 5 to both objects.
          fact.setPrint_id(printModuleCombo.getSelectedIndex() + 3);
          proforma.setPrint_id(printModuleCombo.getSelectedIndex() + 3);

          JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);
          try{
            if(jp == null){
                // After a failed render, resolvePrintIndex returns the index for the current print
                // id when the side panel reports "2 proforme" available, and 0 otherwise. An index
                // that JComboBox rejects lands in the catch and picks entry 0.
                printModuleCombo.setSelectedIndex(resolvePrintIndex("2 proforme",fact.getPrint_id()));

            }
          }catch(Exception ex){
            printModuleCombo.setSelectedIndex(0);
          }

          // Only a print different from the one shown replaces currentPrint and is reloaded.
          if(jp == currentPrint || jp == null)
            return;
          currentPrint = jp;
          loadReport(currentPrint);
          refreshPage();
        }
         if(e.getStateChange() == ItemEvent.SELECTED && leftSidePanel != null && leftSideBarEnabled){
           leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
        }
      }
    });
    try{
      // Initial print module from the stored id, e.g. id 5 selects "3 proforme"; an id JComboBox
      // cannot use falls back to entry 0.
      printModuleCombo.setSelectedIndex(fact.getPrint_id() - 3);
    }catch(Exception ex){
      printModuleCombo.setSelectedIndex(0);
    }

    // Rendering listener for the model: both objects get the new layout id, and a layout that
    // cannot be rendered is undone by reselecting the old one.
    formatCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          int oldLayout = fact.getLayout_id();
          fact.setLayout_id(formatCombo.getSelectedIndex() +1);
          proforma.setLayout_id(formatCombo.getSelectedIndex() +1);
          if (leftSideBarEnabled) {
            // Greys out, on the side panel, formats that cannot be produced with the new layout.
            leftSidePanel.setDisabledPagesFormats(getUnavailableFormats(printStrings, fact, repGen));

          }
          JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);
          try{
            if(jp == null){

                formatCombo.setSelectedIndex(oldLayout - 1);

            }
          }catch(Exception ex){
            formatCombo.setSelectedIndex(0);
          }
          
          if(jp != currentPrint && jp != null){
            currentPrint = jp;
            try{
              // Re-aligns the print module combo with fact's print id after the new layout is
              // loaded.
              printModuleCombo.setSelectedIndex(fact.getPrint_id() -3);
            }catch(Exception ex){
              printModuleCombo.setSelectedIndex(0);
            }
            loadReport(currentPrint);
            refreshPage();
          }
        }
      }
    });
    formatCombo.setVisible(Versiuni.isAllowed(Facilitate.MODEL_FACTURI_2A4_2A5));
    printModuleCombo.setVisible(true);

    // Runs after both combos exist, because applySelectedColor reads them; getProforma_id() > 0
    // marks an edited proforma.
    setupColorCombo(repGen,proforma.getProforma_id() > 0,proforma.getColor());

    // Same hidden JSON export as for invoices, using the proforma converted for the online
    // service.
    exitButton.addKeyListener(new KeyAdapter(){
      @Override
      public void keyPressed(KeyEvent e){
        System.out.println(e.getModifiers());
        System.out.println(e.getKeyCode());
        // ctrl + alt + shift + S exports the document as json
        if(e.getModifiers() == 11 && e.getKeyCode() == KeyEvent.VK_S)
          try{
            if(Common.isCloudOnlineConfigured()){

              OnlineProforma invoice = EntityFromObject.convertToOnlineProforma(proforma,"server",DBAccess.getFirmakey(),true);

              // The first row of this query provides the company CIF and location key placed into
              // the exported entity; without a row the export stops with an exception that is only
              // printed.
              String query = "SELECT df.cif AS cif, " + "cp.u AS utilizator, cp.p AS parola,"
                             + " cp.k AS locationKey, substr(v.versiune, 3) as version,"
                             + " cp.sync_c AS sync_count FROM ( SELECT cif FROM date_firma ORDER BY"
                             + " configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( SELECT u, p, k,"
                             + " sync_c FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN versiune AS v ";

              ResultSet rs = DBAccess.selectRows(query);

              if(rs.next()){
                String cif = rs.getString("cif");
                invoice.setCompanyCif(cif);
                invoice.setcVersion(Common.versionMinor);
                invoice.setClientKey(rs.getString("locationKey"));
              } else{
                throw new Exception("Cloudul nu este configurat");
              }

              String obj = NorsaTroJSONJAXBConverter.toJson(invoice);

              JFileChooser fc = new JFileChooser();
              ExtensionFileFilter filter = new ExtensionFileFilter("json",".json");
              fc.addChoosableFileFilter(filter);
              int option = fc.showSaveDialog(prnt);
              if(option == JFileChooser.APPROVE_OPTION){
                String filename = fc.getSelectedFile().getPath();

                if(!filename.endsWith(".json")){
                  filename += ".json";

                }
                FileOutputStream fos = new FileOutputStream(filename);
                fos.write(obj.getBytes());
                fos.close();

              }
            }

          }catch(Exception ex){
            ex.printStackTrace();
          }
      }
    });

    // With the side bar on, the combos are hidden and the panel is told which formats to disable
    // and which to show as selected.
    if(leftSideBarEnabled){

        formatCombo.setVisible(false);
        printModuleCombo.setVisible(false);
          leftSidePanel.setDisabledPagesFormats(getUnavailableFormats(printStrings, fact, repGen));
        leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());

      
    }

    // Passes null as the Aviz; the translate button re-renders from fact's print and layout ids.
    setupTranslateButton(repGen,null,fact);
  }

  /**
   * basic constructor for a proforma.
   * it is called in 2 constructors with different proforma
   *
   * @param jrp - the jasper report used for printing
   * @param prnt - the dialog calling this class
   * @throws net.sf.jasperreports.engine.JRException
   */
  public JRViewerPlus(JasperPrint jrp,final Proforma proforma,JDialog prnt,
      final ReportGenerator repGen, boolean auxParam) throws JRException{
    // Same defaults as the invoice constructor. The differences are the proforma metadata, a file
    // name that already ends in ".pdf", the proforma_save_path key, and a save that handles
    // neither receipts nor ECR.
    super(jrp);
    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(JRViewerPlus.this.printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(JRViewerPlus.this.emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    // Item source for the color combo; the three-argument proforma constructor passes it to
    // setupColorCombo.
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;
    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));

    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));

    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;
    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };
    documentType = "proforma";
    documentSerialNumber = proforma.getSerie() + proforma.getNumar();
    issueDate = proforma.getData_emiterii() + "";
    dueDate = proforma.getData_scadentei() + "";
    clientName = proforma.getClient().getDenumire();
    contactPerson = proforma.getClient_pers_contact();
    // A total of 300 in EUR gives "300.0 EUR": BigDecimal.valueOf keeps the double's decimal digit
    // and the currency code is shown as stored.
    totalValue = BigDecimal.valueOf(proforma.getValoare_totala()) + " "
                 + (proforma.getMoneda().equalsIgnoreCase("RON") ? "Lei" : proforma.getMoneda());
    clientId = proforma.getClient().getClient_id();

    String sn = proforma.getSerie() + proforma.getNumar();
    sn = Common.sanitizeFileName(sn);
    // Already ends in ".pdf", so setupViewer leaves it unchanged.
    fileName = "proforma" + sn.trim() + ".pdf";

    savePathKey = "proforma_save_path";

    // A new proforma uses the client's address; a saved one asks Common.getClientEmail with the
    // proforma id and kind 'p'.
    if(proforma.getProforma_id() <= 0)
      emailAddress = proforma.getClient().getEmail();else
      emailAddress = Common.getClientEmail(proforma.getProforma_id(),'p');

    setupViewer(jrp,prnt);
    System.err.println("proforma_id = " + proforma.getProforma_id());

    // Saves the proforma in a transaction: existence check for an edited one, color, local or
    // online save, optional PDF archive, commit, then adoption of a new number.
    saveAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){

        try{
          DBAccess.beginTransaction();
          String pnr = proforma.getNumar();
          // An edited proforma must still be in proforme; otherwise StocException aborts, and the
          // generic catch rolls back and shows the message.
          if(proforma.getProforma_id() > 0){
            Integer idf = (Integer)DBAccess.queryWithHandler(
                "SELECT proforma_id FROM proforme WHERE proforma_id=?",
                new Object[]{
                  Integer.valueOf(proforma.getProforma_id())
                },new OneIntegerResultSetHandler());
            if(idf == null || idf == 0){
              throw new StocException(
                  "Proforma nu mai exista in baza de date! Nu poate fi editata.");
            }
          }
          proforma.setColor(repGen.getCuloareJasper());
          
          String newNumber = "";
          if(Common.isCloudOnlineConfigured()){

            OnlineProforma onlineProforma = EntityFromObject.convertToOnlineProforma(proforma,"server",DBAccess.getFirmakey(),true);

            OnlineResponse resp = null;
            if(proforma.getProforma_id() > 0)
              resp = OnlineOperations.updateEntity(onlineProforma,PathToEntities.proformaPath);else{
              onlineProforma.getProforma().setDocumentNumber("");
              resp = OnlineOperations.pushEntity(onlineProforma,PathToEntities.proformaPath);
            }
            newNumber = resp.getDocumentNumber();

          } else{
            // Local save; the number is then read back from the proforma itself.
            Common.saveProforma(proforma);
            newNumber = proforma.getNumar();
          }

          // save file
          try{
            File dir = new File(Common.proformaReportDir);
            if(!dir.exists())
              dir.mkdirs();
            String serieNumar = proforma.getSerie() + newNumber;
            serieNumar = Common.sanitizeFileName(serieNumar);

            // Archives under proformaReportDir as "proforma" plus series and new number; failures
            // are only printed and do not undo the save.
            if(Common.isAutoSavePdf()){

              JasperExportManager.exportReportToPdfFile(currentPrint,Common.proformaReportDir
                                                 + "proforma" + serieNumar + ".pdf");
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          DBAccess.commitTransaction();
          // A changed number is stored on the proforma and the generator, and the preview is
          // rendered again so it shows the new number.
          if(!pnr.equals(newNumber)){
            proforma.setNumar(newNumber);

            repGen.setNewProformaNumber(newNumber);
            refreshPrintLayout(repGen,proforma.getPrint_id(),proforma.getLayout_id());

          }
          enableAfterFinalize();

          setNewDocumentExitLabel();

          messagePanel
              .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Proforma a fost salvata cu succes in baza de date! O puteti vizualiza ulterior in Rapoarte.</div></htmessagePanelml>");
          messagePanel.setPreferredSize(new Dimension(200,messagePanelHeight));
          messagePanel.setVisible(true);
          // A pool thread hides the success message after 4 seconds.
          executor.submit(new Runnable(){
            @Override
            public void run(){
              try{
                Thread.sleep(4000L);

                messagePanel.setVisible(false);
              }catch(InterruptedException ex){
                ex.printStackTrace();
              }
            }
          });
        }catch(Exception ex){
          DBAccess.rollbackTransaction();

          if(!SBExceptionManager.handleConnectionException(ex))
            Messages.showError(null,ex.getMessage(),"Eroare");
          ex.printStackTrace();
        }
      }
    };

    finalizeButton.addActionListener(saveAction);

    // An existing proforma without pending changes opens finalized; otherwise export, print and
    // email wait for the save.
    if(proforma.getProforma_id() > 0 && !proforma.isDirty())
      enableAfterFinalize();else{
      if(proforma.isDirty())
        finalizeButton.setText("Finalizare");
      exportButton.setEnabled(false);
      printButton.setEnabled(false);
      emailButton.setEnabled(false);
    }

  }

  /**
   * Wires translateButton, hidden by this method, to toggle the show_translate_only flag and
   * re-render from fact's print and layout ids.
   */
  private void setupTranslateButton(final ReportGenerator repGen,final Aviz aviz,final Factura fact){
    translateButton.setVisible(false);
    translateButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        // The state is read from the label: "O" means translated-only is on. A click flips it,
        // updates the label and stores the new value in the flag.
        boolean isPushed = (translateButton.getText().contains("O"));

        isPushed = !isPushed;

        if(isPushed){
          translateButton.setText("O");
          new Config().updateFlag("show_translate_only","true");
        } else{
          translateButton.setText("X");
          new Config().updateFlag("show_translate_only","false");
        }

        boolean flag = new Config().getFlagValue("show_translate_only").equals("true");

        new Config().updateFlag("show_translate_only", flag ? "true" : "false");
        
        // Renders with the new flag; only a print different from the one shown is loaded.
        JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(), true);
        if (jp != currentPrint && jp != null) {
            currentPrint = jp;
            loadReport(currentPrint);
            refreshPage();
        }
      }
    });
  }

  /**
   * Same combo wiring as the proforma variant, with print ids index + 3 written to both fact and
   * aviz, plus the hide-price and hide-TVA toggles that only this document kind gets.
   */
  public JRViewerPlus(JasperPrint jrp,final Aviz aviz,final JDialog prnt,final ReportGenerator repGen,final Factura fact)
      throws JRException{
    this(jrp,aviz,prnt,repGen,  false);

    formatCombo = new JComboBox(modelNames);
    formatCombo.setName("cFormat");
    formatCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          if(leftSidePanel != null && leftSideBarEnabled){
            leftSidePanel.setFormatSelected( formatCombo.getSelectedItem().toString());
            if(printModuleCombo != null){
              leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
            }
            updateColorEnabled();
            updateNavigation(false);
          }
        }
      }
    });
    // Selects the stored layout before the rendering listener exists, so nothing is rendered yet.
    formatCombo.setSelectedIndex(fact.getLayout_id() -1);
    // Four formats for print ids 3 to 6: "1 aviz" is 3 and "1 aviz A5" is 6.
    final String[] printStrings = new String[]{
            "1 aviz", "2 avize", "3 avize", "1 aviz A5"
        };
    if(leftSideBarEnabled){

        leftSidePanel.setEnableAvize(printStrings);

    }

    printModuleCombo = new JComboBox(printStrings);
    printModuleCombo.setName("cModulPrintare");

    // Cleared so that the initial setSelectedIndex below fires the listener, even for index 0.
    printModuleCombo.setSelectedIndex(-1);
    printModuleCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          fact.setPrint_id( printModuleCombo.getSelectedIndex() +3);
          aviz.setPrint_id(printModuleCombo.getSelectedIndex() + 3);
          // The render reads its ids from fact, which is why fact is updated alongside aviz.
          JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);
          try{
            if(jp == null){
                // After a failed render the index for the current print id is reselected when the
                // side panel reports "2 avize" available, otherwise entry 0; an out-of-range index
                // falls into the catch and picks entry 0.
                printModuleCombo.setSelectedIndex(resolvePrintIndex("2 avize",fact.getPrint_id()));
            }
          }catch(Exception ex){
            printModuleCombo.setSelectedIndex(0);
          }
          if(jp == currentPrint || jp == null)
            return;
          currentPrint = jp;
          loadReport(currentPrint);

          refreshPage();
        }
        if(e.getStateChange() == ItemEvent.SELECTED && leftSidePanel != null && leftSideBarEnabled){
          leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
        }
      }
    });
    try{
      // Initial selection, e.g. print id 4 selects "2 avize"; an id JComboBox cannot use falls
      // back to entry 0.
      printModuleCombo.setSelectedIndex(fact.getPrint_id() - 3);
    }catch(Exception ex){
      printModuleCombo.setSelectedIndex(0);
    }
    // Rendering listener for the model; a layout that renders null is undone by reselecting the
    // old one, which fires this listener again.
    formatCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){

          int oldLayout = fact.getLayout_id();
          fact.setLayout_id(formatCombo.getSelectedIndex() + 1);
          aviz.setLayout_id(formatCombo.getSelectedIndex() + 1);

          if (leftSideBarEnabled) {
            leftSidePanel.setDisabledPagesFormats(getUnavailableFormats(printStrings, fact, repGen));

          }
          JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);

          if(jp == null){

              formatCombo.setSelectedIndex(oldLayout - 1);

          }

          if(jp != currentPrint && jp != null){
            currentPrint = jp;

            try{
              // Keeps the print module combo in line with fact's print id after the new layout is
              // loaded.
              printModuleCombo.setSelectedIndex(fact.getPrint_id() - 3);
            }catch(Exception ex){
              printModuleCombo.setSelectedIndex(0);
            }
            loadReport(currentPrint);
            refreshPage();
          }
        }
      }
    });

    formatCombo.setVisible(Versiuni.isAllowed(Facilitate.MODEL_FACTURI_2A4_2A5));
    printModuleCombo.setVisible(true);

    // The icon path carries the state: an ImageIcon built from a file path reports that path from
    // toString(), so "show_price" in it means prices are hidden now. Starting from ico_hide_price,
    // a click makes isPushed true, hides the prices and switches to the show icon.
    hidePriceButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){

        boolean isPushed = (hidePriceButton.getIcon().toString().contains("show_price"));
        isPushed = !isPushed;

        if(isPushed){
          hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_show_price.png"));
          hidePriceButton.setText("Afiseaza preturile");
        } else{
          hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
          hidePriceButton.setText("Ascunde preturile");

        }

        // Both objects get the flag because the render reads fact while the saved document is the
        // aviz.
        fact.setHidePret(isPushed);
        aviz.setHidePret(isPushed);
        JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);
        if(jp != currentPrint && jp != null){
          currentPrint = jp;

          loadReport(currentPrint);

          refreshPage();

        }
      }
    });

    // The same icon-based toggle for TVA: "afiseaza" in the icon path means TVA is hidden now. The
    // choice is also stored in ascunde_TVA_aviz, so the next viewer starts with the same state.
    hideTvaButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        boolean isPushed = (hideTvaButton.getIcon().toString().contains("afiseaza"));
        isPushed = !isPushed;

        if(isPushed){
          hideTvaButton.setIcon(new ImageIcon("./images/buttons/afiseaza_tva.png"));
          hideTvaButton.setText("Afiseaza TVA");
          new Config().updateFlag("ascunde_TVA_aviz","true");
        } else{
          hideTvaButton.setIcon(new ImageIcon("./images/buttons/ascunde_tva.png"));
          hideTvaButton.setText("Ascunde TVA");
          new Config().updateFlag("ascunde_TVA_aviz","false");
        }

        fact.setHideTva(isPushed);
        aviz.setHideTva(isPushed);
        JasperPrint jp = repGen.printWithLayout(fact.getPrint_id(),fact.getLayout_id(),true);

        if(jp != currentPrint && jp != null){
          currentPrint = jp;

          loadReport(currentPrint);

          refreshPage();

        }
      }
    });
    
    // Here the Aviz is passed along; re-rendering still uses fact's print and layout ids.
    setupTranslateButton(repGen,aviz,fact);

    // Runs after both combos exist, because applySelectedColor reads them; getaviz_id() > 0 marks
    // an edited aviz.
    setupColorCombo(repGen,aviz.getaviz_id() > 0,aviz.getColor());

    // Same hidden JSON export, using the aviz converted for the online service.
    exitButton.addKeyListener(new KeyAdapter(){
      @Override
      public void keyPressed(KeyEvent e){
        System.out.println(e.getModifiers());
        System.out.println(e.getKeyCode());
        // ctrl + alt + shift + S exports the document as json
        if(e.getModifiers() == 11 && e.getKeyCode() == KeyEvent.VK_S)
          try{
            if(Common.isCloudOnlineConfigured()){

              OnlineAviz invoice = EntityFromObject.toOnlineAviz(aviz,"server",DBAccess.getFirmakey(),true);

              String query = "SELECT df.cif AS cif, " + "cp.u AS utilizator, cp.p AS parola,"
                             + " cp.k AS locationKey, substr(v.versiune, 3) as version,"
                             + " cp.sync_c AS sync_count FROM ( SELECT cif FROM date_firma ORDER BY"
                             + " configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( SELECT u, p, k,"
                             + " sync_c FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN versiune AS v ";

              ResultSet rs = DBAccess.selectRows(query);

              if(rs.next()){
                String cif = rs.getString("cif");
                invoice.setCompanyCif(cif);
                invoice.setcVersion(Common.versionMinor);
                invoice.setClientKey(rs.getString("locationKey"));
              } else{
                throw new Exception("Cloudul nu este configurat");
              }

              String obj = NorsaTroJSONJAXBConverter.toJson(invoice);

              JFileChooser fc = new JFileChooser();
              ExtensionFileFilter filter = new ExtensionFileFilter("json",".json");
              fc.addChoosableFileFilter(filter);
              int option = fc.showSaveDialog(prnt);
              if(option == JFileChooser.APPROVE_OPTION){
                String filename = fc.getSelectedFile().getPath();

                if(!filename.endsWith(".json")){
                  filename += ".json";

                }
                FileOutputStream fos = new FileOutputStream(filename);
                fos.write(obj.getBytes());
                fos.close();

              }
            }

          }catch(Exception ex){
            ex.printStackTrace();
          }
      }
    });

    // With the side bar on, the combos are hidden and the panel receives the disabled formats and
    // the current selection.
    if(leftSideBarEnabled){
        formatCombo.setVisible(false);
        printModuleCombo.setVisible(false);
        leftSidePanel.setDisabledPagesFormats(getUnavailableFormats(printStrings, fact, repGen));
        leftSidePanel.setPageFormatSelected( printModuleCombo.getSelectedItem().toString());
    }
  }

  /**
   * basic constructor for a aviz.
   * it is called in 2 constructors with different aviz
   *
   * @param jrp - the jasper report used for printing
   * @param prnt - the dialog calling this class
   * @throws net.sf.jasperreports.engine.JRException
   */
  public JRViewerPlus(JasperPrint jrp,final Aviz aviz,JDialog prnt,final ReportGenerator repGen,
      boolean auxParam) throws JRException{
    // Same defaults as the other document constructors. After finalization it also shows the
    // hide-price button, and shows the hide-TVA button when Common.getEraPlatitor returns true for
    // the aviz's configuration.
    super(jrp);

    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;
    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));
    
    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;

    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };

    documentType = "aviz";
    documentSerialNumber = aviz.getSerie() + aviz.getNumar();
    issueDate = aviz.getData_emiterii() + "";
    dueDate = aviz.getData_scadentei() + "";
    clientName = aviz.getClient().getDenumire();
    contactPerson = aviz.getClient_pers_contact();
    totalValue = BigDecimal.valueOf(aviz.getValoare_totala()) + " "
                 + (aviz.getMoneda().equalsIgnoreCase("RON") ? "Lei" : aviz.getMoneda());
    clientId = aviz.getClient().getClient_id();

    String sn = aviz.getSerie() + aviz.getNumar();
    sn = Common.sanitizeFileName(sn);

    // E.g. series B and number 7 give "avizB7.pdf", assuming sanitizing leaves them unchanged.
    fileName = "aviz" + sn.trim() + ".pdf";
    savePathKey = "aviz_save_path";

    // A new aviz uses the client's address; a saved one asks Common.getClientEmail with the aviz
    // id and kind 'a'.
    if(aviz.getaviz_id() <= 0)
      emailAddress = aviz.getClient().getEmail();else
      emailAddress = Common.getClientEmail(aviz.getaviz_id(),'a');

    setupViewer(jrp,prnt);

    // Saves the aviz in a transaction with the same steps as the proforma save. On success it also
    // reveals the price and TVA toggles.
    saveAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){

        try{
          DBAccess.beginTransaction();
          String anr = aviz.getNumar();
          // An edited aviz must still exist in avize; otherwise StocException rolls back and shows
          // the message.
          if(aviz.getaviz_id() > 0){
            Integer idf = (Integer)DBAccess.queryWithHandler(
                "SELECT aviz_id FROM avize WHERE aviz_id=?",
                new Object[]{
                  Integer.valueOf(aviz.getaviz_id())
                },new OneIntegerResultSetHandler());
            if(idf == null || idf == 0){
              throw new StocException(
                  "Avizul nu mai exista in baza de date! Nu poate fi editat.");
            }
          }
          aviz.setColor(repGen.getCuloareJasper());

          String newNumber = "";

          // Online mode updates or pushes the aviz and takes the number from the response; local
          // mode saves it and reads the number back from the aviz.
          if(Common.isCloudOnlineConfigured()){

            OnlineAviz onlineAviz = EntityFromObject.toOnlineAviz(aviz,"server",DBAccess.getFirmakey(),true);

            OnlineResponse resp = null;
            if(aviz.getaviz_id() > 0)
              resp = OnlineOperations.updateEntity(onlineAviz,PathToEntities.avizPath);else
              resp = OnlineOperations.pushEntity(onlineAviz,PathToEntities.avizPath);

            newNumber = resp.getDocumentNumber();

          } else{
            Common.saveAviz(aviz);
            newNumber = aviz.getNumar();
          }

          // save the pdf in reports
          try{
            File dir = new File(Common.avizeReportDir);
            if(!dir.exists())
              dir.mkdirs();
            String serieNumar = aviz.getSerie() + newNumber;
            serieNumar = Common.sanitizeFileName(serieNumar);

            // Archives as "aviz" plus series and new number under avizeReportDir; archive errors
            // are only printed and the save goes on.
            if(Common.isAutoSavePdf()){

              JasperExportManager.exportReportToPdfFile(currentPrint,Common.avizeReportDir
                                                 + "aviz" + serieNumar + ".pdf");

            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          // finish save to db
          DBAccess.commitTransaction();

          // using the received number inside current viewer
          if(!anr.equals(newNumber)){
            aviz.setNumar(newNumber);

            repGen.setNewAvizNumber(newNumber);
            refreshPrintLayout(repGen,aviz.getPrint_id(),aviz.getLayout_id());

          }
          enableAfterFinalize();
          setNewDocumentExitLabel();

          // The price and TVA toggles become available only after the aviz is saved.
          hidePriceButton.setVisible(true);
          hideTvaButton.setVisible(Common.getEraPlatitor(aviz.getConfiguratie_id()));

          messagePanel
              .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Avizul a fost salvat cu succes in baza de date! Il puteti vizualiza ulterior in Rapoarte.</div></htmessagePanelml>");
          messagePanel.setPreferredSize(new Dimension(200,messagePanelHeight));
          messagePanel.setVisible(true);

          executor.submit(new Runnable(){
            @Override
            public void run(){
              try{
                Thread.sleep(4000L);

                messagePanel.setVisible(false);
              }catch(InterruptedException ex){
                ex.printStackTrace();
              }
            }
          });

        }catch(StocException e){
          DBAccess.rollbackTransaction();
          Messages.showError(null,e.getMessage(),"Eroare");
          e.printStackTrace();

        }catch(SQLException ex){
          DBAccess.rollbackTransaction();
          ex.printStackTrace();

          new JDialogError(Common.getMainFrame(),ex).setVisible(true);
        }catch(Exception ex){
          DBAccess.rollbackTransaction();
          ex.printStackTrace();

          if(!SBExceptionManager.handleConnectionException(ex))
            Messages.showError(Common.getMainFrame(),ex.getMessage(),"Eroare");
        }
      }
    };

    finalizeButton.addActionListener(saveAction);

    // An existing, unchanged aviz opens finalized with its toggles visible; otherwise export,
    // print and email wait for the save.
    if(aviz.getaviz_id() > 0 && !aviz.isDirty()){
      enableAfterFinalize();

      hidePriceButton.setVisible(true);
      hideTvaButton.setVisible(Common.getEraPlatitor(aviz.getConfiguratie_id()));
    } else{
      if(aviz.isDirty())
        finalizeButton.setText("Finalizare");
      exportButton.setEnabled(false);
      printButton.setEnabled(false);
      emailButton.setEnabled(false);
    }

  }

  /**
   * constructor for a chitanta
   *
   * @param jrp - the jasper report used for printing
   * @param chitanta - the receipt containing all the data needed for printing
   * (and saving)
   * @param prnt - the dialog calling this class
   * @throws net.sf.jasperreports.engine.JRException
   */
  public JRViewerPlus(JasperPrint jrp,final Incasare chitanta,JDialog prnt,final ReportGenerator repGen)
      throws JRException{
    // Viewer for an Incasare. It has no color or model combos, and its print module combo maps
    // indexes 0 to 3 to print ids 6, 1, 2 and 4.
    super(jrp);

    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;

    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));
 
    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;
    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };

    // Labels for the four receipt formats, in the order of the index mapping below.
    String[] printStrings = new String[]{
            "1 chitanta", "2 chitante", "3 chitante", "1 chitanta A5"
        };

    printModuleCombo = new JComboBox(printStrings);

    // Cleared so that a print id outside the mapping leaves nothing selected. The listener is
    // attached only afterwards, so this initial selection does not render.
    printModuleCombo.setSelectedIndex(-1);

    // Inverse of the listener's mapping: id 6 selects "1 chitanta", 1 "2 chitante", 2 "3 chitante"
    // and 4 "1 chitanta A5".
    if(chitanta.getPrint_id() == 6){
      printModuleCombo.setSelectedIndex(0);
    } else if(chitanta.getPrint_id() == 2){
      printModuleCombo.setSelectedIndex(2);
    } else if(chitanta.getPrint_id() == 1){
      printModuleCombo.setSelectedIndex(1);
    } else if(chitanta.getPrint_id() == 4){
      printModuleCombo.setSelectedIndex(3);
    }

    printModuleCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){

          int newId = 0;

          // Index to print id: 0 → 6, 1 → 1, 2 → 2, 3 → 4; any other index, such as a cleared -1,
          // also gives 6.
          switch(printModuleCombo.getSelectedIndex()){

          case 0:
            newId = 6;
            break;

          case 1:
            newId = 1;
            break;

          case 2:
            newId = 2;
            break;

          case 3:
            newId = 4;
            break;

          default:
            newId = 6;
            break;
          }

          chitanta.setPrint_id(newId);

          try{

            // Receipts render by print id alone through getJasperPrint, which may throw; such
            // errors open JDialogError.
            JasperPrint jp = repGen.getJasperPrint(chitanta.getPrint_id());

            try{

              // A null render sets the combo index to the print id value itself; an id beyond the
              // last index makes JComboBox throw, and entry 0 is chosen instead.
              if(jp == null){

                printModuleCombo.setSelectedIndex(chitanta.getPrint_id());

              }

            }catch(Exception ex){
              printModuleCombo.setSelectedIndex(0);
            }

            if(jp != currentPrint && jp != null){
              currentPrint = jp;
              loadReport(currentPrint);
              refreshPage();
            }

          }catch(Exception exception){
            new JDialogError(null,exception).setVisible(true);
          }
        }

      }

    });

    String sn = chitanta.getSerie() + chitanta.getNumar();
    sn = Common.sanitizeFileName(sn);

    fileName = "chitanta" + sn.trim() + ".pdf";
    savePathKey = "chitanta_save_path";

    // The address comes from the receipt's own client; the other Incasare constructor takes it
    // from a separate Client.
    emailAddress = chitanta.getClient().getEmail();

    documentType = "chitanta";
    documentSerialNumber = chitanta.getSerie() + chitanta.getNumar();
    issueDate = chitanta.getData_incasare() + "";
    dueDate = "";
    clientName = chitanta.getClient().getDenumire();
    contactPerson = chitanta.getClient_pers_contact();
    totalValue = BigDecimal.valueOf(chitanta.getValoare()) + " "
                 + (chitanta.getMoneda().equalsIgnoreCase("RON") ? "Lei" : chitanta.getMoneda());
    clientId = chitanta.getClient().getClient_id();

    // No color choice for receipts, so setupViewer's rebuildToolbar puts an empty label in the
    // color slot.
    colorCombo = null;

    setupViewer(jrp,prnt);
    // The combo was already created above, so setupViewer has placed it in its toolbar slot; here
    // it is only made visible.
    printModuleCombo.setVisible(true);

    // The side panel is never shown for receipts.
    leftSidePanel.setVisible(false);

    // Saves the receipt online or through JDialogIncasariPaginare.saveIncasare, shows the message
    // and renders any new number before committing. The PDF archive and finalization follow the
    // commit, and a JRException there is only printed.
    saveAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          String cnr = chitanta.getNumar();
          DBAccess.beginTransaction();

          String newNumber = "";
          if(Common.isCloudOnlineConfigured()){

            // The invoices paid by the receipt, from getIncFact(), are sent along with the
            // payment.
            OnlinePayment onlinePayment = EntityFromObject.buildOnlinePayment(chitanta,"",null,chitanta.getIncFact(),"server",DBAccess.getFirmakey(),true);
            OnlineResponse resp = null;
            if(chitanta.getIncasare_id() > 0)
              resp = OnlineOperations.updateEntity(onlinePayment,PathToEntities.paymentsPaymentPath);else{
              resp = OnlineOperations.pushEntity(onlinePayment,PathToEntities.paymentsPaymentPath);

            }
            newNumber = resp.getDocumentNumber();

          } else{
            JDialogIncasariPaginare.saveIncasare(chitanta,true);
            newNumber = chitanta.getNumar();
          }

          messagePanel
              .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Chitanta a fost salvata cu succes in baza de date! O puteti vizualiza ulterior in Rapoarte.</div></htmessagePanelml>");
          messagePanel.setVisible(true);
          messagePanel.setPreferredSize(new Dimension(200,messagePanelHeight));
          executor.submit(new Runnable(){
            @Override
            public void run(){
              try{
                Thread.sleep(4000L);

                messagePanel.setVisible(false);
              }catch(InterruptedException e){
                e.printStackTrace();
              }
            }
          });
          // A new number is stored on the receipt and the generator, and the preview is rendered
          // again by print id.
          if(!cnr.equals(newNumber)){
            chitanta.setNumar(newNumber);

            repGen.setNewPaymentNumber(newNumber);
            refreshPrintById(repGen,chitanta.getPrint_id());
          }

          DBAccess.commitTransaction();
          try{
            File dir = new File(Common.receiptReportsPath);
            if(!dir.exists())
              dir.mkdirs();

            // Archives under receiptReportsPath, naming the file from "chitanta" plus series and
            // the current number.
            if(Common.isAutoSavePdf())
              JasperExportManager.exportReportToPdfFile(currentPrint,Common.receiptReportsPath
                                                 + Common.sanitizeFileName(
                                                     "chitanta" + chitanta.getSerie() + chitanta.getNumar()) + ".pdf");

            enableAfterFinalize();

            // Receipts with isEmisaRapoarte() true keep the exit label set by enableAfterFinalize
            // instead of offering a new receipt.
            if(!chitanta.isEmisaRapoarte())
              setNewDocumentExitLabel();

          }catch(JRException ex){
            ex.printStackTrace();
          }

        }catch(Exception ex){
          DBAccess.rollbackTransaction();
          ex.printStackTrace();

          if(!SBExceptionManager.handleConnectionException(ex))
            Messages.showError(JRViewerPlus.this,ex.getMessage(),"Eroare");
        }
      }
    };

    finalizeButton.addActionListener(saveAction);

    // An existing, unchanged receipt opens finalized; otherwise export, print and email wait for
    // the save.
    if(chitanta.getIncasare_id() > 0 && !chitanta.isDirty())
      enableAfterFinalize();else{
      if(chitanta.isDirty())
        finalizeButton.setText("Finalizare");
      exportButton.setEnabled(false);
      printButton.setEnabled(false);
      emailButton.setEnabled(false);
    }

  }

  /**
   * constructor for a chitanta
   *
   * @param jrp - the jasper report used for printing
   * @param chitanta - the receipt containing all the data needed for printing
   * (and saving)
   * @param client - the client of the receipt
   * @param prnt - the dialog calling this class
   * @throws net.sf.jasperreports.engine.JRException
   */
  public JRViewerPlus(JasperPrint jrp,final Incasare chitanta,final Client client,JDialog prnt,final ReportGenerator repGen)
      throws JRException{
    // Receipt viewer that also receives the Client, which provides the email address and, in local
    // mode, is saved along with the receipt.
    super(jrp);

    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;

    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));
    
    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;

    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };
    
    String[] printStrings = new String[]{
            "1 chitanta", "2 chitante", "3 chitante", "1 chitanta A5"
        };

    // Same four formats and id mapping as the other receipt constructor.
    printModuleCombo = new JComboBox(printStrings);

    // Cleared so that print ids outside the mapping leave no selection; the listener is attached
    // later, so this does not render.
    printModuleCombo.setSelectedIndex(-1);

    if(chitanta.getPrint_id() == 6){
      printModuleCombo.setSelectedIndex(0);
    } else if(chitanta.getPrint_id() == 2){
      printModuleCombo.setSelectedIndex(2);
    } else if(chitanta.getPrint_id() == 1){
      printModuleCombo.setSelectedIndex(1);
    } else if(chitanta.getPrint_id() == 4){
      printModuleCombo.setSelectedIndex(3);
    }

    printModuleCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){

          int newId = 0;

          // Index to print id: 0 → 6, 1 → 1, 2 → 2, 3 → 4, anything else 6.
          switch(printModuleCombo.getSelectedIndex()){

          case 0:
            newId = 6;
            break;

          case 1:
            newId = 1;
            break;

          case 2:
            newId = 2;
            break;

          case 3:
            newId = 4;
            break;

          default:
            newId = 6;
            break;
          }

          chitanta.setPrint_id(newId);

          try{

            JasperPrint jp = repGen.getJasperPrint(chitanta.getPrint_id());

            try{

              // Same fallback as the other receipt viewer: the print id is used as an index, and
              // an id JComboBox rejects leads to entry 0.
              if(jp == null){

                printModuleCombo.setSelectedIndex(chitanta.getPrint_id());

              }

            }catch(Exception ex){
              printModuleCombo.setSelectedIndex(0);
            }

            if(jp != currentPrint && jp != null){
              currentPrint = jp;
              loadReport(currentPrint);
              refreshPage();
            }

          }catch(Exception exception){
            new JDialogError(null,exception).setVisible(true);
          }
        }

      }
    });
    printModuleCombo.setVisible(true);

    String sn = chitanta.getSerie() + chitanta.getNumar();
    sn = Common.sanitizeFileName(sn);

    fileName = "chitanta" + sn.trim() + ".pdf";
    savePathKey = "chitanta_save_path";

    // Uses the separately passed client's address rather than the receipt's client.
    emailAddress = client.getEmail();

    documentType = "chitanta";
    documentSerialNumber = chitanta.getSerie() + chitanta.getNumar();
    issueDate = chitanta.getData_incasare() + "";
    dueDate = "";
    clientName = chitanta.getClient().getDenumire();
    contactPerson = chitanta.getClient_pers_contact();
    totalValue = BigDecimal.valueOf(chitanta.getValoare()) + " "
                 + (chitanta.getMoneda().equalsIgnoreCase("RON") ? "Lei" : chitanta.getMoneda());
    clientId = chitanta.getClient().getClient_id();

    colorCombo = null;

    setupViewer(jrp,prnt);

    leftSidePanel.setVisible(false);

    // Saves the receipt. An edited receipt must still exist, then it is saved online or locally,
    // each inside its own transaction, and the message is shown. A new number is then rendered,
    // and finally the PDF is archived and the viewer finalized.
    saveAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          String cnr = chitanta.getNumar();
          // The existence check runs before any transaction is opened; a missing row throws
          // SQLException, whose catch still calls rollbackTransaction.
          if(chitanta.getIncasare_id() > 0){
            Integer idf = (Integer)DBAccess.queryWithHandler(
                "SELECT incasare_id FROM incasari WHERE incasare_id=?",
                new Object[]{
                  Integer.valueOf(chitanta.getIncasare_id())
                },new OneIntegerResultSetHandler());
            if(idf == null || idf == 0){
              throw new SQLException(
                  "Chitanta nu mai exista in baza de date! Nu poate fi editata.");
            }
          }

          String newNumber = "";
          // Online mode wraps only the push or update in the transaction and takes the number from
          // the response.
          if(Common.isCloudOnlineConfigured()){
            DBAccess.beginTransaction();
            OnlinePayment onlinePayment = EntityFromObject.buildOnlinePayment(chitanta,"",null,null,"server",DBAccess.getFirmakey(),true);
            OnlineResponse resp = null;
            if(chitanta.getIncasare_id() > 0)
              resp = OnlineOperations.updateEntity(onlinePayment,PathToEntities.paymentsPaymentPath);else{
              resp = OnlineOperations.pushEntity(onlinePayment,PathToEntities.paymentsPaymentPath);
            }
            newNumber = resp.getDocumentNumber();
            DBAccess.commitTransaction();
          } else{
            // Local mode, in this order: save the client, then the receipt, record it in the cash
            // register, fix per-invoice amounts for edits, adjust the multiple-payment value,
            // update the invoices' paid amounts and write a journal entry, all committed together.
            DBAccess.beginTransaction();
            client.saveClient();
            boolean editare = chitanta.getIncasare_id() > 0;

            String eText = editare ? "Editare" : "Emitere";

            chitanta.save();

            Common.saveIncasareToCashRegister(chitanta,editare,Double.valueOf(
                chitanta.getValoare()));
            // an edited receipt of one invoice pays it the amount the edit worked out
            if(editare && chitanta.getIncFact() != null)
              for(JDialogIncasariPaginare.IncasarePerFactura incF : chitanta.getIncFact())
                DBAccess.selectUidWithParams("update incasari_facturi set val_factura=? where incasare_id=? and factura_id=?",new Object[]{
                    incF.getValoareIncasata(),chitanta.getIncasare_id(),incF.getFacturaId()});

            // setup valoare_chitanta for incasari
            Incasare.IncasareMultiplaValue iMV = chitanta.getIncasareMultiplaValue();
            // When the receipt is part of a multiple payment, type 1 calls
            // setIncasariValChitMicsorata and type 2 setIncasariValChitMarita for the receipt iMV
            // names; other types, or a null iMV, change nothing.
            if(iMV != null)
              if(iMV.getType() == 1)
                Common.setIncasariValChitMicsorata(iMV.getInacasareId(),iMV.getValoare());else
                if(iMV.getType() == 2)
                  Common.setIncasariValChitMarita(iMV.getInacasareId(),iMV.getValoare());

            Common.updateIncasataFromIncasare(chitanta.getIncasare_id());// update facturi incasari

            // The journal text starts with "Editare" for an existing receipt and "Emitere" for a
            // new one, and the entry records the company's current lock from DBAccess.
            OperatiuneJurnal o = new OperatiuneJurnal(eText + " chitanta ",
                chitanta.getSerie() + chitanta.getNumar(),"chitanta",Common.getServerDate(),
                Common.getLoggedUser().getUserName(),DBAccess.getCurrentLock(
                    DBAccess.getFirmakey()));
            OperatiuneJurnal.insertJurnal(o);

            newNumber = chitanta.getNumar();
            DBAccess.commitTransaction();
          }

          messagePanel
              .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Chitanta a fost salvata cu succes in baza de date! O puteti vizualiza ulterior in Rapoarte.</div></htmessagePanelml>");
          messagePanel.setPreferredSize(new Dimension(200,messagePanelHeight));
          messagePanel.setVisible(true);
          executor.submit(new Runnable(){
            @Override
            public void run(){
              try{
                Thread.sleep(4000L);

                messagePanel.setVisible(false);
              }catch(InterruptedException e){
                e.printStackTrace();
              }
            }
          });
          // A changed number is stored and rendered before the PDF is written, so the archived
          // file shows the new number.
          if(!cnr.equals(newNumber)){
            chitanta.setNumar(newNumber);
            repGen.setNewPaymentNumber(newNumber);
            refreshPrintById(repGen,chitanta.getPrint_id());
          }

          try{
            File dir = new File(Common.receiptReportsPath);
            if(!dir.exists())
              dir.mkdirs();

            if(Common.isAutoSavePdf())
              JasperExportManager.exportReportToPdfFile(currentPrint,Common.receiptReportsPath + "chitanta"
                                                 + Common.sanitizeFileName(chitanta.getSerie() + chitanta.getNumar()) + ".pdf");

            enableAfterFinalize();
            if(!chitanta.isEmisaRapoarte())
              setNewDocumentExitLabel();

          }catch(JRException ex){
            ex.printStackTrace();
          }

        }catch(ParseException ex){
          DBAccess.rollbackTransaction();

          Logger.getLogger(JRViewerPlus.class.getName()).log(Level.SEVERE,null,ex);
        }catch(OperatiuneException ex){
          DBAccess.rollbackTransaction();

          Logger.getLogger(JRViewerPlus.class.getName()).log(Level.SEVERE,null,ex);
        }catch(SQLException ex){
          ex.printStackTrace();
          DBAccess.rollbackTransaction();

          Messages.showError(null,ex.getMessage(),"Eroare");
        }catch(Exception ex){
          ex.printStackTrace();
          DBAccess.rollbackTransaction();
          if(!SBExceptionManager.handleConnectionException(ex))
            Messages.showError(null,ex.getMessage(),"Eroare");
        }

      }
    };

    finalizeButton.addActionListener(saveAction);

    if(chitanta.getIncasare_id() > 0 && !chitanta.isDirty())
      enableAfterFinalize();else{
      if(chitanta.isDirty())
        finalizeButton.setText("Finalizare");
      exportButton.setEnabled(false);
      printButton.setEnabled(false);
      emailButton.setEnabled(false);
    }

  }

  /**
   * A constructor for a transfer, consumption bon or NIR
   * @param jrp - the jasper prints, one for each model
   * @param documentStoc - the stock document
   * @param prnt - the window from where it was called
   * @param comboNames - the names for the options
   */
  public JRViewerPlus(JasperPrint[] jrp,DocumentStoc documentStoc,JDialog prnt,String[] comboNames)
      throws JRException{
    // Builds the full stock document viewer from the first print, then adds formatCombo to switch
    // among the prints in jrp without re-rendering; comboNames must be as long as jrp and in the
    // same order.
    this(jrp[0],documentStoc,prnt);

    printPages = jrp;
    formatCombo = new JComboBox(comboNames);
    formatCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          // The identity check skips reloading when the chosen print is already shown.
          if(printPages[formatCombo.getSelectedIndex()] == currentPrint)
            return;

          currentPrint = printPages[formatCombo.getSelectedIndex()];
          loadReport(currentPrint);
          refreshPage();
        }
      }
    });
    formatCombo.setVisible(Versiuni.isAllowed(Facilitate.MODEL_FACTURI_2A4_2A5));
    // Starts on the second print: the combo holds index 0 by default, so this selection fires the
    // listener and loads jrp[1]. It needs at least two entries.
    formatCombo.setSelectedIndex(1);
  }
  
  /**
   * The print shown, which export, email and the PDF archive use; every re-render replaces it and
   * calls loadReport.
   */
  JasperPrint currentPrint = null;
  JButton printButton;
  JButton exportButton = new JButton();
  JButton ecrButton;
  JButton emailButton;
  JButton finalizeButton = new JButton();
  JButton exitButton = new JButton();
  /**
   * Created in every constructor that calls super; setupViewer adds it to the window only with the
   * side bar enabled.
   */
  JLeftSidePanelJasper leftSidePanel;

  /**
   * Makes a viewer window with the print received in jrp
   * @param jrp - the print generated for the document, according with the
   * model number
   * @param documentStoc - the document itself for which we want to preview
   * @param prnt - reference to the document editing window
   */
  public JRViewerPlus(JasperPrint jrp,final DocumentStoc documentStoc,final JDialog prnt) throws JRException{
    // Viewer for a transfer, consumption or NIR document, whose save calls documentStoc.save and
    // writes a journal entry.
    super(jrp);
    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;

    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));
    
    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;
    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };

    // Sets JRViewer's inherited defaultZoomIndex to 3 for stock documents.
    defaultZoomIndex = 3;

    String serie = documentStoc.getSerie();
    String numar = documentStoc.getNumar();
    String sn = serie + numar;
    sn = Common.sanitizeFileName(sn);
    // E.g. transaction type "BT" with series AB and number 5 gives "BT_AB5.pdf" and the key
    // "bt_save_path", assuming sanitizing leaves them unchanged.
    fileName = documentStoc.getTranzactie().getTipDoc() + "_" + sn.trim() + ".pdf";
    savePathKey = documentStoc.getTranzactie().getTipDoc().toLowerCase() + "_save_path";
    emailAddress = "";
    setupViewer(jrp,prnt);

    // Saves the document, journals it, archives the PDF and commits. Here the PDF export sits
    // inside the main try, so a JRException during archiving rolls the whole save back.
    saveAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          DBAccess.beginTransaction();
          String nr = documentStoc.getNumar();
          documentStoc.save(documentStoc.getTranzactie());
          String tipDoc = documentStoc.getTranzactie().getTipDoc();
          // Journal and file naming choose by tipDoc: "BT" transfer, "BC" consumption, anything
          // else NIR.
          String td;
          if("BT".equals(tipDoc))
            td = "bon transfer";else if("BC".equals(tipDoc))
            td = "bon consum";else
            td = "NIR";

          OperatiuneJurnal o = new OperatiuneJurnal("Emitere  " + td,
              documentStoc.getSerie() + documentStoc.getNumar(),td,new Date(),
              Common.getLoggedUser().getUserName(),DBAccess.getCurrentLock(
                  DBAccess.getFirmakey()));
          OperatiuneJurnal.insertJurnal(o);

          // When the save changed the number, the editing dialog prnt is closed.
          if(!nr.equals(documentStoc.getNumar()))
            prnt.dispose();

          File dir;
          // Same three-way choice for the archive folder, which is created when missing.
          if("BT".equals(tipDoc))
            dir = new File(Common.transferReportsDir);else if("BC".equals(tipDoc))
            dir = new File(Common.consumReportsDir);else
            dir = new File(Common.nirReportsDir);

          if(!dir.exists())
            dir.mkdirs();

          String serieNumar = documentStoc.getSerie() + documentStoc.getNumar();
          serieNumar = Common.sanitizeFileName(serieNumar);
          if(Common.isAutoSavePdf()){

            // File prefixes are "bt", "bc" and "nir", followed by the sanitized series and number.
            if("BT".equals(tipDoc))
              JasperExportManager.exportReportToPdfFile(currentPrint,Common.transferReportsDir + "bt" + serieNumar
                                                 + ".pdf");else if("BC".equals(tipDoc))
              JasperExportManager.exportReportToPdfFile(currentPrint,Common.consumReportsDir + "bc" + serieNumar
                                                 + ".pdf");else
              JasperExportManager.exportReportToPdfFile(currentPrint,Common.nirReportsDir + "nir" + serieNumar
                                                 + ".pdf");
          }
          DBAccess.commitTransaction();
          enableAfterFinalize();
          Messages.showInfo(JRViewerPlus.this,"Documentul a fost salvat cu succes in baza de date!"
                                       + "\nIl puteti vizualiza ulterior in Rapoarte.","Felicitari");

        }catch(JRException ex){
          DBAccess.rollbackTransaction();
          ex.printStackTrace();
        }catch(StocException e){
          DBAccess.rollbackTransaction();
          Messages.showError(prnt,e.getMessage(),"Eroare");
          e.printStackTrace();

        }catch(Exception e){
          DBAccess.rollbackTransaction();
          new JDialogError(null,e).setVisible(true);
          e.printStackTrace();
        }
      }
    };

    finalizeButton.addActionListener(saveAction);

    // A document without a positive id waits for the save; a saved one opens finalized.
    if(documentStoc.getId() <= 0){
      finalizeButton.setText("Finalizare");
      exportButton.setEnabled(false);
      printButton.setEnabled(false);
      emailButton.setEnabled(false);
    } else
      enableAfterFinalize();

    // A NIR whose receiver has type 1 opens fitted to the page width.
    if("nir".equals(documentStoc.getTranzactie().getTipDoc())){
      if(documentStoc.getPrimitor() != null && documentStoc.getPrimitor().getTip() == 1){
        btnFitWidth.doClick();
      }
    }
  }

  /**
   * Simply makes a viewer window with the print received in jrp
   * @param jrp - the print generated using the jr file
   * @param prnt - reference to the document editing window
   */
  public JRViewerPlus(JasperPrint jrp,JDialog prnt,String[] fileToSave) throws JRException{
    // Viewer with export, print, email and exit but no finalization. It calls neither setupViewer
    // nor rebuildToolbar; the cash register constructor that chains here builds the toolbar
    // through setupCompactViewer and sets fileName from fileToSave.
    super(jrp);
    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;

    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));
    
    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;
    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };

    emailAddress = "";
    // Email needs a non-empty smtp_host and the EMAIL license.
    emailConfigured = (!"".equals(new Config().getFlagValue("smtp_host"))
                       && Versiuni.isAllowed(Facilitate.EMAIL));

    btnSave.setVisible(false);
    btnReload.setVisible(false);
    btnPrint.setVisible(false);

    btnActualSize.setVisible(false);
    btnFitPage.setVisible(false);
    btnFitWidth.setVisible(false);
    pnlStatus.setVisible(false);

    // buttons
    currentPrint = jrp;
    dialog = prnt;
    exportButton.setVisible(true);
    printButton.setVisible(true);
    emailButton.setVisible(true);
    exitButton.setVisible(true);

    emailButton.setText("E-Mail");
    exportButton.setText("Exporta ca PDF");
    printButton.setText("Tiparire");
    exitButton.setText("Iesire");

    emailButton.setToolTipText("Trimite documentul prin mail");
    exportButton.setToolTipText("Exporta ca PDF");
    printButton.setToolTipText("Tiparire");
    exitButton.setToolTipText("Iesire");

    btnZoomIn.setToolTipText("Mareste");
    btnZoomOut.setToolTipText("Micsoreaza");
    cmbZoom.setToolTipText("Rata de marire");

    // Navigation controls are useful only for multi-page prints, so single-page prints hide them.
    if(jrp.getPages().size() > 1){
      // enable navigation buttons
      btnFirst.setToolTipText("Prima pagina");
      btnLast.setToolTipText("Ultima pagina");
      btnNext.setToolTipText("Urmatoarea pagina");
      btnPrevious.setToolTipText("Pagina anterioara");
      txtGoTo.setToolTipText("Mergi la pagina");
    } else{
      // disable navigation buttons
      btnFirst.setVisible(false);
      btnLast.setVisible(false);
      btnNext.setVisible(false);
      btnPrevious.setVisible(false);
      txtGoTo.setVisible(false);
    }

    emailButton.setIcon(new ImageIcon(imagesPath + "mail.png"));
    exportButton.setIcon(new ImageIcon(imagesPath + "pdf.gif"));
    printButton.setIcon(new ImageIcon(imagesPath + "printer.gif"));
    exitButton.setIcon(new ImageIcon(imagesPath + "ico_iesire.png"));

    // Asks for a target that starts at fileName, confirms before overwriting, exports currentPrint
    // and shows a success message for 4 seconds.
    exportButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          JFileChooser chooser = new JFileChooser();
          chooser.setSelectedFile(new File(fileName));
          if(chooser.showSaveDialog(JRViewerPlus.this) != JFileChooser.APPROVE_OPTION)
            return;
          if(!chooser.getSelectedFile().exists()
             || Messages.showConfirm(JRViewerPlus.this,
                  "Fisierul exista deja. Doriti sa suprascrieti fisierul?","Atentie") == JOptionPane.OK_OPTION){
            // PDF Export
            JasperExportManager.exportReportToPdfFile(currentPrint,chooser.getSelectedFile().getAbsolutePath());
            messagePanel.setPreferredSize(new Dimension(200,messagePanelHeight));
            messagePanel
                .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Fisierul a fost salvat cu succes</div></htmessagePanelml>");
            messagePanel.setVisible(true);
            executor.submit(new Runnable(){
              @Override
              public void run(){
                try{
                  Thread.sleep(4000L);

                  messagePanel.setVisible(false);
                }catch(InterruptedException e){
                  e.printStackTrace();
                }
              }
            });
          }
        }catch(JRException ex){
          ex.printStackTrace();
        }
      }
    });

    printButton.addActionListener(new NewPrintAction());

    // Stores the chosen print module before closing; this needs printModuleCombo, which the cash
    // register constructor creates right after chaining here.
    exitButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){

        saveLastPrintModule();
        closeViewer();
      }
    });

    // Exports currentPrint into the temp folder under fileName, replacing an older copy, and
    // emails it as document type "dispozitie" with empty metadata. When email is not set up it
    // first offers the configuration dialog.
    emailButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        File f = new File(System.getProperty("java.io.tmpdir"),fileName);
        if(f.exists()){
          f.delete();
        }

        try{
          JasperExportManager.exportReportToPdfFile(currentPrint,f.getAbsolutePath());
        }catch(JRException ex){
          throw new RuntimeException(ex);
        }

        if(!emailConfigured){
          if(Messages
              .showConfirm(
                  JRViewerPlus.this,
                  "Trebuie sa configurati programul pentru a putea trimite \ndocumentele pe email. Doriti sa configurati acum?",
                  "Atentie ") != JOptionPane.OK_OPTION){
            return;
          }
          JDialogConfigurare jd_conf = new JDialogConfigurare(dialog,JDialogConfigurare.TAB_EMAIL,JDialogConfigurare.MODE_CONFIGURARE_PROGRAM);

          jd_conf.clearMailNotice();
          jd_conf.setVisible(true);

          if("".equals(new Config().getFlagValue("smtp_host")) && Versiuni.isAllowed(Facilitate.EMAIL))
            return;
          new JDialogEmail(dialog,f,emailSubject,emailAddress,"dispozitie","","","","","","",
              0,pdfOnly).setVisible(true);

          emailConfigured = (!"".equals(new Config().getFlagValue("smtp_host"))
                             && Versiuni.isAllowed(Facilitate.EMAIL));
        } else
          new JDialogEmail(dialog,f,emailSubject,emailAddress,"dispozitie","","","","","","",
              0,pdfOnly).setVisible(true);
      }
    });

    tlbToolBar.revalidate();

  }

  /**
   * Common setup of the document viewer: toolbar, buttons and their actions
   * @param jrp - the jasper print
   * @param prnt - the dialog holding the viewer
   */
  private void setupViewer(JasperPrint jrp,JDialog prnt){
    // E.g. "facturaAB12" becomes "facturaAB12.pdf"; names that already end in ".pdf" stay as they
    // are.
    if(fileName != null && !fileName.endsWith(".pdf")){
      fileName = fileName.trim() + ".pdf";
    }
    currentPrint = jrp;
    dialog = prnt;
    // Rebuilt before visibility is adjusted, because rebuildToolbar itself hides exportButton,
    // ecrButton and the price and TVA buttons.
    rebuildToolbar();

    btnSave.setVisible(false);
    btnReload.setVisible(false);
    btnPrint.setVisible(false);
    btnActualSize.setVisible(false);
    btnFitPage.setVisible(false);
    btnFitWidth.setVisible(false);

    finalizeButton.setText("Finalizare");
    finalizeButton.setToolTipText("Finalizati documentul pentru a putea sa il tipariti, sa il salvati sau sa il trimiteti prin email!");
    exportButton.setText("Exporta ca PDF");
    printButton.setText("Tiparire");
    printButton.setToolTipText("Tipareste documentul");
    exitButton.setText("Inapoi");
    ecrButton.setText("Bon");
    ecrButton.setToolTipText("Tipareste bon");
    emailButton.setText("E-Mail");
    emailButton.setToolTipText("Trimite documentul prin mail");
    exitButton.setToolTipText("Inapoi");

    // jrp may be null here, which is treated like a single-page print: navigation is hidden.
    if(jrp != null && jrp.getPages().size() > 1){
      // enable navigation buttons
      btnFirst.setToolTipText("Prima pagina");
      btnLast.setToolTipText("Ultima pagina");
      btnNext.setToolTipText("Urmatoarea pagina");
      btnPrevious.setToolTipText("Pagina anterioara");
      txtGoTo.setToolTipText("Mergi la pagina");
    } else{
      // disable navigation buttons
      btnFirst.setVisible(false);
      btnLast.setVisible(false);
      btnNext.setVisible(false);
      btnPrevious.setVisible(false);
      txtGoTo.setVisible(false);
    }

    btnZoomIn.setToolTipText("Mareste");
    btnZoomOut.setToolTipText("Micsoreaza");
    cmbZoom.setToolTipText("Rata de marire");

    // Clears JRViewer's status bar.
    pnlStatus.removeAll();

    finalizeButton.setIcon(new ImageIcon(imagesPath + "check.png"));
    exportButton.setIcon(new ImageIcon(imagesPath + "pdf.gif"));
    printButton.setIcon(new ImageIcon(imagesPath + "printer.gif"));
    exitButton.setIcon(new ImageIcon(imagesPath + "arrow-curve-180-left-green.png"));
    ecrButton.setIcon(new ImageIcon(imagesPath + "ecr.png"));
    emailButton.setIcon(new ImageIcon(imagesPath + "mail.png"));

    emailConfigured = (!"".equals(new Config().getFlagValue("smtp_host"))
                       && Versiuni.isAllowed(Facilitate.EMAIL));

    // Opens the chooser in the folder stored under savePathKey, defaulting to ./reports/ plus the
    // company key. After a confirmed export it stores the chosen folder with a trailing "/", so
    // the next export of this kind opens there; Common.saveProperties makes that persistent.
    saveAsAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          JFileChooser chooser = new JFileChooser();
          File f = new File(Common.properties.getProperty(savePathKey,"./reports/" + DBAccess.getFirmakey())
                            + "/" + fileName);
          chooser.setSelectedFile(f.getAbsoluteFile());
          if(chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return;
          if(!chooser.getSelectedFile().exists()
             || Messages.showConfirm(JRViewerPlus.this,
                  "Fisierul exista deja. Doriti sa suprascrieti fisierul?","Atentie") == JOptionPane.OK_OPTION){
            JasperExportManager.exportReportToPdfFile(currentPrint,chooser.getSelectedFile().getAbsolutePath());
            Common.properties.setProperty(savePathKey,chooser.getSelectedFile().getParent() + "/");
            Common.saveProperties();
            messagePanel
                .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Fisierul a fost salvat cu succes!</div></htmessagePanelml>");
            messagePanel.setVisible(true);
            executor.submit(new Runnable(){
              @Override
              public void run(){
                try{
                  Thread.sleep(4000L);

                  messagePanel.setVisible(false);
                }catch(InterruptedException e){
                  e.printStackTrace();
                }
              }
            });
          }
        }catch(JRException ex){
          ex.printStackTrace();
          Messages.showError(JRViewerPlus.this,"Fisierul nu a fost salvat!","Atentie!");
        }
      }
    };

    // Writes the PDF into the temp directory under fileName, replacing an older copy; an export
    // failure is rethrown unchecked.
    emailButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        File f = new File(System.getProperty("java.io.tmpdir") + "/" + fileName);
        try{
          if(f.exists()){
            f.delete();
          }
        }catch(Exception ex){
          ex.printStackTrace();
        }

        try{
          JasperExportManager.exportReportToPdfFile(currentPrint,f.getAbsolutePath());
        }catch(JRException ex){
          throw new RuntimeException(ex);
        }

        // Without email setup, the user may open the configuration dialog; the action continues
        // only when smtp_host is set afterwards, and emailConfigured is then recomputed so later
        // clicks skip this step.
        if(!emailConfigured){
          if(Messages.showConfirm(JRViewerPlus.this,
              "Trebuie sa configurati programul pentru a putea trimite \ndocumentele pe email. Doriti sa configurati acum?",
              "Atentie ") != JOptionPane.OK_OPTION){
            return;
          }
          JDialogConfigurare jd_conf = new JDialogConfigurare(dialog,JDialogConfigurare.TAB_EMAIL,JDialogConfigurare.MODE_CONFIGURARE_PROGRAM);

          jd_conf.clearMailNotice();
          jd_conf.setVisible(true);

          if("".equals(new Config().getFlagValue("smtp_host")) && Versiuni.isAllowed(Facilitate.EMAIL))
            return;
          new JDialogEmail(dialog,f,emailSubject,emailAddress,documentType,documentSerialNumber,
              issueDate,dueDate,clientName,contactPerson,totalValue,clientId,pdfOnly).setVisible(true);

          emailConfigured = (!"".equals(new Config().getFlagValue("smtp_host"))
                             && Versiuni.isAllowed(Facilitate.EMAIL));
        } else
          new JDialogEmail(dialog,f,emailSubject,emailAddress,documentType,documentSerialNumber,
              issueDate,dueDate,clientName,contactPerson,totalValue,clientId,pdfOnly).setVisible(true);
      }
    });

    // Before finalization exportButton is disabled, and afterwards finalizeButton also runs
    // saveAsAction.
    exportButton.addActionListener(saveAsAction);
    printButton.addActionListener(new NewPrintAction());
    exitButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        closeViewer();
      }
    });

    // Toolbar sizes are fixed per button; the ones with wider labels (finalize, export,
    // hide-price) get more room.
    finalizeButton.setPreferredSize(new Dimension(130,buttonHeight));
    exportButton.setPreferredSize(new Dimension(130,buttonHeight));
    printButton.setPreferredSize(new Dimension(100,buttonHeight));
    exitButton.setPreferredSize(new Dimension(100,buttonHeight));
    ecrButton.setPreferredSize(new Dimension(80,buttonHeight));
    emailButton.setPreferredSize(new Dimension(100,buttonHeight));
    hidePriceButton.setPreferredSize(new Dimension(145,buttonHeight));
    hideTvaButton.setPreferredSize(new Dimension(130,buttonHeight));

    btnZoomIn.setPreferredSize(new Dimension(buttonHeight,buttonHeight - 2));
    btnZoomOut.setPreferredSize(new Dimension(buttonHeight,buttonHeight - 2));
    cmbZoom.setPreferredSize(new Dimension(80,smallButtonHeight));

    btnFirst.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnLast.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnNext.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnPrevious.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    txtGoTo.setPreferredSize(
        new Dimension(smallButtonHeight + smallButtonHeight / 3,smallButtonHeight - 2));

    // Only sized when the combo already exists; for the document viewers it is created after
    // setupViewer.
    if(printModuleCombo != null){
      printModuleCombo.setPreferredSize(new Dimension(100,30));
    }

    finalizeButton.setVisible(true);
    printButton.setVisible(true);
    // Email is shown only with the EMAIL license; the button stays disabled until finalization.
    emailButton.setVisible(Versiuni.isAllowed(Facilitate.EMAIL));
    exitButton.setVisible(true);

    tlbToolBar.setBorder(new LineBorder(Color.BLACK));

    // the main panel of JRViewer is private, reach it with reflection
    try{
      Field field = JRViewer.class.getDeclaredField("pnlMain");
      field.setAccessible(true);
      JPanel pnlMain = (JPanel)field.get(this);
      pnlMain.add(messagePanel,"North");
      messagePanel.setPreferredSize(new Dimension(200,messagePanelHeight));
      messagePanel.setVisible(false);

      if(leftSideBarEnabled){
        leftSidePanel.setBackground(new Color(238,238,238));
        pnlMain.add(leftSidePanel,"West");
        // The panel starts collapsed when show_save_leftsidebar is "false"; update() writes that
        // flag whenever the user collapses or expands it.
        if(new Config().getFlagValue("show_save_leftsidebar").compareTo("false") == 0){
          leftSidePanel.setCollapsed(true);
        }
        // These three observables notify update(), which forwards format and page choices to the
        // hidden combos and handles collapsing.
        leftSidePanel.getFormatObservable().addObserver(this);
        leftSidePanel.getPageFormatObservable().addObserver(this);
        leftSidePanel.getCollapseObservable().addObserver(this);

        Component[] components = pnlMain.getComponents();
        for(Component component : components){
          ((JComponent)component).setBorder(null);
        }
      }
    }catch(NoSuchFieldException ex){
      Logger.getLogger(JRViewerPlus.class.getName()).log(Level.SEVERE,null,ex);
    }catch(SecurityException ex){
      Logger.getLogger(JRViewerPlus.class.getName()).log(Level.SEVERE,null,ex);
    }catch(IllegalAccessException ex){
      Logger.getLogger(JRViewerPlus.class.getName()).log(Level.SEVERE,null,ex);
    }

    // Applies the stored favourite zoom, or computes one on first use.
    fitByScreenSize();
  }

  // checks whether the company configuration has a logo that is printed
  private boolean hasFlagLogo(int configuratieIid,int flagId){
    try{
      ResultSet rs = null;
      // Builds the query by concatenating the two ints. The first matching row decides: the result
      // is true only when logo is non-empty and f_logo equals "y" in any case; no row or any
      // exception gives false.
      String query = "SELECT logo, f_logo FROM date_firma, flags WHERE  configuratie_id = " + configuratieIid
                     + " AND flag_id = " + flagId;
      rs = DBAccess.selectRows(query);
      if(rs.next()){
        return !rs.getString("logo").isEmpty() && rs.getString("f_logo").equalsIgnoreCase("y");
      }
      rs.close();
    }catch(SQLException e){
      e.printStackTrace();
    }catch(Exception e){
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Simple viewer with export and print, without finalization
   * @param jrp - the print generated using the jr file
   * @param prnt - reference to the parent dialog
   * @param fileToSave - the proposed name of the exported file
   */
  public JRViewerPlus(final JasperPrint jrp,JDialog prnt,final String fileToSave) throws JRException{
    // Read-only viewer: it builds its own toolbar, hides finalize and email, and exports and
    // prints the print it was given.
    super(jrp);
    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;

    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));

    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;
    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };

    // No color combo, so rebuildToolbar fills that slot with an empty label.
    colorCombo = null;

    rebuildToolbar();

    // No save step, so finalize and email stay hidden.
    finalizeButton.setVisible(false);
    emailButton.setVisible(false);
    btnSave.setVisible(false);
    btnReload.setVisible(false);
    btnPrint.setVisible(false);

    btnActualSize.setVisible(false);
    btnFitPage.setVisible(false);
    btnFitWidth.setVisible(false);
    pnlStatus.setVisible(false);

    currentPrint = jrp;
    dialog = prnt;
    exportButton.setVisible(true);
    printButton.setVisible(true);
    exitButton.setVisible(true);

    exportButton.setText("Exporta ca PDF");
    printButton.setText("Tiparire");
    exitButton.setText("Iesire");

    exportButton.setToolTipText("Exporta ca PDF");
    printButton.setToolTipText("Tiparire");
    exitButton.setToolTipText("Iesire");

    btnZoomIn.setToolTipText("Mareste");
    btnZoomOut.setToolTipText("Micsoreaza");
    cmbZoom.setToolTipText("Rata de marire");

    if(jrp.getPages().size() > 1){
      // enable navigation buttons
      btnFirst.setToolTipText("Prima pagina");
      btnLast.setToolTipText("Ultima pagina");
      btnNext.setToolTipText("Urmatoarea pagina");
      btnPrevious.setToolTipText("Pagina anterioara");
      txtGoTo.setToolTipText("Mergi la pagina");
    } else{
      // disable navigation buttons
      btnFirst.setVisible(false);
      btnLast.setVisible(false);
      btnNext.setVisible(false);
      btnPrevious.setVisible(false);
      txtGoTo.setVisible(false);
    }

    exportButton.setIcon(new ImageIcon(imagesPath + "pdf.gif"));
    printButton.setIcon(new ImageIcon(imagesPath + "printer.gif"));
    exitButton.setIcon(new ImageIcon(imagesPath + "ico_iesire.png"));

    exportButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          JFileChooser chooser = new JFileChooser();
          chooser.setSelectedFile(new File(fileToSave));
          if(chooser.showSaveDialog(JRViewerPlus.this) != JFileChooser.APPROVE_OPTION)
            return;
          if(!chooser.getSelectedFile().exists()
             || Messages.showConfirm(JRViewerPlus.this,
                  "Fisierul exista deja. Doriti sa suprascrieti fisierul?","Atentie") == JOptionPane.OK_OPTION){
            // PDF Export
            JasperExportManager.exportReportToPdfFile(jrp,chooser.getSelectedFile().getAbsolutePath());
            Messages.showInfo(JRViewerPlus.this,"Fisierul a fost salvat cu succes!","Atentie");
          }
        }catch(JRException ex){
          ex.printStackTrace();
        }
      }
    });

    printButton.addActionListener(new NewPrintAction());

    exitButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        closeViewer();
      }
    });

    exportButton.setPreferredSize(new Dimension(140,buttonHeight));
    printButton.setPreferredSize(new Dimension(105,buttonHeight));
    exitButton.setPreferredSize(new Dimension(100,buttonHeight));
    emailButton.setPreferredSize(new Dimension(95,buttonHeight));

    btnZoomIn.setPreferredSize(new Dimension(buttonHeight,buttonHeight - 2));
    btnZoomOut.setPreferredSize(new Dimension(buttonHeight,buttonHeight - 2));
    cmbZoom.setPreferredSize(new Dimension(80,buttonHeight - 4));

    btnFirst.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnLast.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnNext.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnPrevious.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    txtGoTo.setPreferredSize(
        new Dimension(smallButtonHeight + smallButtonHeight / 3,smallButtonHeight - 2));

    tlbToolBar.revalidate();

    fitByScreenSize();
  }

  /**
   * A constructor for the cash register reports
   * @param jrp - the jasper prints, one for each print option
   * @param prnt - the parent dialog
   * @param fileToSave - array of strings, 1 for each print option, used to
   * export to PDF File
   * @param ind - used to select which viewer starts
   */
  public JRViewerPlus(JasperPrint[] jrp,JDialog prnt,String[] fileToSave,int ind) throws JRException{
    // Chains to the String[] viewer with the print at ind, then adds a three-entry print module
    // combo that switches among the pre-rendered prints in jrp.
    this(jrp[ind],prnt,fileToSave);
    pdfOnly = true;
    printPages = jrp;

    String[] printStrings = new String[]{
      "pe zi (14-4-1A)","pe o perioada (14-4-7/bA)","pe o perioada (cu sold final zi)"
    };
    printModuleCombo = new JComboBox(printStrings);
    printModuleCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          // The identity check skips reloading the print already shown; otherwise navigation is
          // updated, the print is loaded and the page refreshed.
          if(printPages[printModuleCombo.getSelectedIndex()] == currentPrint)
            return;

          currentPrint = printPages[printModuleCombo.getSelectedIndex()];
          try{
            updateNavigation(false);
          }catch(Exception ex){
            ex.printStackTrace();
          }
          loadReport(currentPrint);
          refreshPage();
        }
      }
    });
    // Called now that printModuleCombo exists, so rebuildToolbar places it in its slot.
    setupCompactViewer(jrp[ind]);

    // Forces navigation on when the starting print has several pages.
    if(printPages[ind].getPages().size() > 1){

      updateNavigation(true);

    }
    // The listener is already attached, but currentPrint is already jrp[ind], so selecting ind
    // does not reload; the selection only makes the combo match.
    printModuleCombo.setSelectedIndex(ind);
    // Records the starting module, so the stored choice is set even if the user never changes it.
    saveLastPrintModule();
    // Spaces become underscores before sanitizing and ".pdf" is added, e.g. "a b" becomes
    // "a_b.pdf" when sanitizing leaves it so.
    fileName = Common.sanitizeFileName(fileToSave[printModuleCombo.getSelectedIndex()].replace(" ",
        "_")) + ".pdf";

  }

  /**
   * Compact viewer setup used for the cash register reports
   * @param jrp - the jasper print
   */
  private void setupCompactViewer(JasperPrint jrp){

    // For the cash register viewer fileName is still empty here and becomes ".pdf" until the
    // constructor replaces it.
    if(fileName != null && !fileName.endsWith(".pdf")){
      fileName = fileName.trim() + ".pdf";
    }

    colorCombo = null;
    // Rebuilt after colorCombo is nulled, so the color slot gets an empty label.
    rebuildToolbar();

    exportButton.setText("Exporta ca PDF");
    printButton.setText("Tiparire");
    printButton.setToolTipText("Tipareste documentul");
    emailButton.setText("E-Mail");
    emailButton.setToolTipText("Trimite documentul prin mail");

    exitButton.setText("Iesire");
    exitButton.setToolTipText("Iesire din fereastra");

    if(jrp.getPages().size() > 1){
      // enable navigation buttons
      btnFirst.setToolTipText("Prima pagina");
      btnLast.setToolTipText("Ultima pagina");
      btnNext.setToolTipText("Urmatoarea pagina");
      btnPrevious.setToolTipText("Pagina anterioara");
      txtGoTo.setToolTipText("Mergi la pagina");
    } else{
      // disable navigation buttons
      btnFirst.setVisible(false);
      btnLast.setVisible(false);
      btnNext.setVisible(false);
      btnPrevious.setVisible(false);
      txtGoTo.setVisible(false);
    }

    btnZoomIn.setToolTipText("Mareste");
    btnZoomOut.setToolTipText("Micsoreaza");

    cmbZoom.setToolTipText("Rata de marire");

    // Removing the desired buttons
    pnlStatus.removeAll();

    exportButton.setIcon(new ImageIcon(imagesPath + "pdf.gif"));
    printButton.setIcon(new ImageIcon(imagesPath + "printer.gif"));
    exitButton.setIcon(new ImageIcon(imagesPath + "ico_iesire.png"));

    emailButton.setIcon(new ImageIcon(imagesPath + "mail.png"));
    emailConfigured = (!"".equals(new Config().getFlagValue("smtp_host"))
                       && Versiuni.isAllowed(Facilitate.EMAIL));

    // Marked finalized at once: these reports have no save step, and finalizeButton is hidden
    // below.
    finalized = true;

    exportButton.setPreferredSize(new Dimension(135,buttonHeight));
    printButton.setPreferredSize(new Dimension(95,buttonHeight));

    emailButton.setPreferredSize(new Dimension(95,buttonHeight));
    exitButton.setPreferredSize(new Dimension(90,buttonHeight));

    btnZoomIn.setPreferredSize(new Dimension(buttonHeight,buttonHeight - 2));
    btnZoomOut.setPreferredSize(new Dimension(buttonHeight,buttonHeight - 2));

    cmbZoom.setPreferredSize(new Dimension(80,buttonHeight - 4));

    btnFirst.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnLast.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnNext.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));
    btnPrevious.setPreferredSize(new Dimension(smallButtonHeight,smallButtonHeight));

    txtGoTo.setPreferredSize(
        new Dimension(smallButtonHeight + smallButtonHeight / 3,smallButtonHeight - 2));

    // The wider combo fits the long cash register report names.
    if(printModuleCombo != null){

      printModuleCombo.setPreferredSize(new Dimension(200,buttonHeight - 4));
      printModuleCombo.setVisible(true);

    }

    exportButton.setVisible(true);

    finalizeButton.setVisible(false);

    printButton.setVisible(true);

    emailButton.setVisible(Versiuni.isAllowed(Facilitate.EMAIL));
    exitButton.setVisible(true);

    tlbToolBar.setBorder(new LineBorder(Color.BLACK));

    fitByScreenSize();
  }

  /**
   * Fills the dispozitie report for a cash operation and shows it in a modal JRViewerPlus dialog;
   * a JRException during filling is only printed.
   */
  public static void showOperatiuneReport(Operatiune o){
    try{

      HashMap<String,Object> hm = new HashMap<String,Object>();
      // isPlata is true when the operation type equals "plata" ignoring case.
      hm.put("isPlata",(Boolean)(o.getTip_operatiune().compareToIgnoreCase("plata") == 0 ? true
          : false));
      hm.put("data",Common.slashDateFormat.format(o.getData()));
      hm.put("numar",o.getNumar_document());
      hm.put("functie",o.getFunctie_angajat());
      hm.put("nume",o.getNume_angajat());
      hm.put("suma",o.getValoare().toString());
      hm.put("moneda",o.getMoneda());
      // Common.amountToWords gets the amount as a double together with the currency.
      hm.put("sumalitere",Common.amountToWords(o.getValoare().doubleValue(),o.getMoneda()));
      hm.put("descriere",o.getDescriere());

      // JREmptyDataSource with no count supplies one record, so the report fills from the
      // parameters alone.
      final JasperPrint jasperPrint = JasperFillManager.fillReport(FType.compiled("./jreports/dispozitie.jasper"),
          hm,new JREmptyDataSource());
      final JDialog viewer = new JDialog(Common.getMainFrame(),"Decizie inseriere",true);
      // The proposed export name is "dispozitie_" plus the operation name with underscores and its
      // number, sanitized, plus ".pdf".
      final JRViewerPlus jasperViewer = new JRViewerPlus(jasperPrint,viewer,"dispozitie_"
                                                                            + Common.sanitizeFileName(
                                                                                o.getNume_operatiune().replace(
                                                                                    " ","_") + "_" + o.getNumar_document()) + ".pdf");

      // dialog size setup
      viewer.setSize(700,800);
      // The final width is 780 on an 800-pixel-wide screen, 820 on wider ones and 70% of the
      // screen otherwise, and the height is 95% of the screen. A 1920×1080 screen gives 820×1026.
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension viewer_dim = new Dimension(dim.width * 7 / 10,dim.height * 9 / 10);
      viewer.getContentPane().add(jasperViewer);
      if(dim.width == 800)
        viewer_dim.width = 780;else if(dim.width > 800)
        viewer_dim.width = 820;
      viewer_dim.height = dim.height * 95 / 100;
      viewer.setSize(viewer_dim);
      viewer.setPreferredSize(viewer_dim);
      viewer.pack();
      viewer.setLocationRelativeTo(Common.getMainFrame());

      // The modal dialog is shown later on the event thread, so this method returns before the
      // dialog starts blocking.
      SwingUtilities.invokeLater(new Runnable(){
        @Override
        public void run(){
          viewer.setVisible(true);

        }
      });

    }catch(JRException jrex){
      jrex.printStackTrace();
    }
  }

  /**
   * Viewer for a cash operation (payment or receipt order)
   * @param jrp - the report
   * @param op - the operation object
   * @param prnt - reference to the document editing window
   */
  public JRViewerPlus(final JasperPrint jrp,final Operatiune op,JDialog prnt){
    // Viewer for a payment or receipt order: setupViewer builds the usual toolbar, then email is
    // hidden, pdfOnly is set and the save writes the Operatiune.
    super(jrp);
    exitButton.setName("bExit");
    printButton = new JButton();
    printButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(printButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi tiparit doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    ecrButton = new JButton();
    emailButton = new JButton();
    emailButton.addMouseListener(new java.awt.event.MouseAdapter(){
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt){
        if(emailButton.isEnabled() == false)
          Messages.showError(JRViewerPlus.this,
              "<html>Documentul poate fi trimis prin email doar dupa finalizare."
                  + "<br>Folositi butonul <b>Finalizare</b> alaturat.</html>","Atentie!");
      }
    });
    colorCombo = new JComboBox(Culoare.get());
    messagePanel = new JPanelMessage();
    messagePanelHeight = 50;

    leftSidePanel = new JLeftSidePanelJasper();
    imagesPath = "./images/buttons/";
    savePathKey = "";
    emailSubject = "";
    emailAddress = "";
    finalized = false;
    closed = false;
    ecrEnabled = false;

    emailConfigured = false;
    inAlb = false;
    documentType = "";
    documentSerialNumber = "";
    issueDate = "";
    dueDate = "";
    clientName = "";
    contactPerson = "";
    totalValue = "";
    clientId = -1;
    pdfOnly = false;
    buttonHeight = 35;
    smallButtonHeight = buttonHeight - 4;
    leftSideBarEnabled = new Config().getFlagValue("enable_leftsidebar").equals("true");
    executor = Executors.newFixedThreadPool(2);
    hidePriceButton = new JButton();
    hidePriceButton.setText("Ascunde preturile");
    hidePriceButton.setIcon(new ImageIcon("./images/buttons/ico_hide_price.png"));
    hideTvaButton = new JButton();
    boolean flag = "false".equals(new Config().getFlagValue("ascunde_TVA_aviz"));
    hideTvaButton.setToolTipText(flag ? "Apasati pentru a ascunde coloana de TVA"
        : "Apasati pentru a afisa coloana de TVA");
    hideTvaButton.setText(flag ? "Ascunde TVA" : "Afiseaza TVA");
    hideTvaButton.setIcon(new ImageIcon(flag ? "./images/buttons/ascunde_tva.png"
        : "./images/buttons/afiseaza_tva.png"));
 
    translateButton = new JButton();
    boolean showTranslateOnly = new Config().getFlagValue("show_translate_only").equals("true");
    translateButton.setToolTipText(showTranslateOnly ? "Apasati pentru a ascunde textul in romana."
        : "Apasati pentru a afisa textul in romana.");
    translateButton.setText(showTranslateOnly ? "O" : "X");

    balloonTip = null;
    modelNames = new String[]{
      "Model 1","Model 2","Model 3","Model 4"
    };

    // Cleared before setupViewer so rebuildToolbar leaves the color slot empty.
    colorCombo = null;
    setupViewer(jrp,prnt);

    pdfOnly = true;

    leftSidePanel.setVisible(false);

    // Export name from the operation name with underscores and its number, sanitized, with ".pdf".
    fileName = Common.sanitizeFileName(
        op.getNume_operatiune().replace(" ","_") + "_" + op.getNumar_document()) + ".pdf";

    // Adds an export that proposes "Dispozitie plata" plus the number and writes the jrp given to
    // the constructor.
    exportButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          JFileChooser chooser = new JFileChooser();
          chooser.setSelectedFile(new File("Dispozitie plata " + op.getNumar_document() + ".pdf"));
          if(chooser.showSaveDialog(JRViewerPlus.this) != JFileChooser.APPROVE_OPTION)
            return;
          if(!chooser.getSelectedFile().exists()
             || Messages.showConfirm(JRViewerPlus.this,
                  "Fisierul exista deja. Doriti sa suprascrieti fisierul?","Atentie") == JOptionPane.OK_OPTION){
            // PDF Export
            JasperExportManager.exportReportToPdfFile(jrp,chooser.getSelectedFile().getAbsolutePath());
            JOptionPane.showMessageDialog(JRViewerPlus.this,"Fisierul a fost salvat cu succes");
          }
        }catch(JRException ex){
          ex.printStackTrace();
        }
      }
    });
    // A new operation waits for the save before export, print and email are enabled.
    if(op.getOperatiune_id() <= 0){
      exportButton.setEnabled(false);
      printButton.setEnabled(false);
      emailButton.setEnabled(false);
    }

    emailButton.setVisible(false);

    exitButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        closeViewer();
      }
    });
    tlbToolBar.revalidate();
    // Online mode builds a DocumentsCashoperations, updates or pushes it, and turns an
    // unsuccessful response into an exception with the service's error text; local mode calls
    // Common.saveOperatiune.
    saveAction = new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent evt){
        try{
          DBAccess.beginTransaction();

          if(Common.isCloudOnlineConfigured()){

            DocumentsCashoperations documentsCashoperations = EntityFromObject.buildCashOperation(op,
                1,"server",DBAccess.getFirmakey(),true);

            OnlineResponse resp = null;
            if(op.getOperatiune_id() > 0)
              resp = OnlineOperations.updateEntity(documentsCashoperations,PathToEntities.cashOperationsPath);else
              resp = OnlineOperations.pushEntity(documentsCashoperations,PathToEntities.cashOperationsPath);

            if(!resp.isSuccessfully())
              throw new Exception(resp.getErrorText());

          } else{
            Common.saveOperatiune(op);
          }
          enableAfterFinalize();

          DBAccess.commitTransaction();
          messagePanel
              .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Documentul a fost salvat cu succes in baza de date!"
                          + " Il puteti vizualiza ulterior in Raport de operatiuni (Registru de casa).</div></htmessagePanelml>");
          // Twenty pixels taller than other messages, for the two-part text.
          messagePanel
              .setPreferredSize(new Dimension(200,messagePanelHeight + 20));
          messagePanel.setVisible(true);

          executor.submit(new Runnable(){
            @Override
            public void run(){
              try{
                Thread.sleep(4000L);

                messagePanel.setVisible(false);
              }catch(InterruptedException e){
                e.printStackTrace();
              }
            }
          });
        }catch(OperatiuneException e){
          DBAccess.rollbackTransaction();

          e.printStackTrace();
          Messages.showError(JRViewerPlus.this,e.getMessage(),"Eroare");
        }catch(Exception e){
          DBAccess.rollbackTransaction();

          e.printStackTrace();

          if(!SBExceptionManager.handleConnectionException(e))
            Messages.showError(Common.getMainFrame(),e.getMessage(),"Eroare");
        }
      }
    };

    finalizeButton.addActionListener(saveAction);

    // An operation with a positive id is already saved and opens finalized.
    if(op.getOperatiune_id() > 0)
      enableAfterFinalize();

  }

  public boolean isInAlb(){
    return inAlb;
  }

  /**
   * Records blank mode. When it is set and Common.getCurrentConfig() is 0 or more, the print,
   * finalize and email buttons each lose the listener at index 0 of getActionListeners() and gain
   * one that only shows a refusal; any further listeners stay attached.
   */
  public void setInAlb(boolean inAlb){
    this.inAlb = inAlb;
    if(!inAlb)
      return;

    // unregistered versions can not print, save or email blank documents
    if(inAlb && Common.getCurrentConfig() >= 0){
      if(printButton.getActionListeners().length > 0){
        printButton.removeActionListener(printButton.getActionListeners()[0]);
      }
      printButton.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          Messages.showInfo(JRViewerPlus.this,
              "Nu puteti tipari documente in alb in versiunile neinregistrate!","Atentie");
        }
      });
      if(finalizeButton.getActionListeners().length > 0){
        finalizeButton.removeActionListener(finalizeButton.getActionListeners()[0]);
      }
      finalizeButton.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          Messages.showInfo(JRViewerPlus.this,
              "Nu puteti salva documente in alb in versiunile neinregistrate!","Atentie");
        }
      });
      if(emailButton.getActionListeners().length > 0){
        emailButton.removeActionListener(emailButton.getActionListeners()[0]);
      }
      emailButton.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          Messages.showInfo(JRViewerPlus.this,
              "Nu puteti trimite pe email documente in alb in versiunile neinregistrate!",
              "Atentie");
        }
      });

    }
  }

  /**
   * Shows or hides the five navigation controls together; any exception is ignored.
   */
  private void setNavigationVisible(boolean flag){
    try{
      btnFirst.setVisible(flag);
      btnPrevious.setVisible(flag);
      txtGoTo.setVisible(flag);
      btnNext.setVisible(flag);
      btnLast.setVisible(flag);
      tlbToolBar.updateUI();
    }catch(Exception e){
    }
  }
  
  // a function used to establish which formats can be printed and which not
  public String[] getUnavailableFormats(String [] printStrings, Factura fact, ReportGenerator repGen){
        // Works on fact directly: each format is tried by setting fact's print id, and the
        // original id is restored before returning. idx converts list position to print id as the
        // combos do: 1 for the six-entry invoice list, 3 otherwise.
        ArrayList<String> unavailableFormats = new ArrayList<String>();
        int oldPrintId = fact.getPrint_id();
        int idx = (printStrings.length > 4 ? 1 : 3);
        int nrRows = fact.getLista_articole().size();
        boolean areLogo = hasFlagLogo(fact.getConfiguratie_id(), fact.getFlag_id());
        // For layout 4 the multi-copy and A5 formats allow at most 2 articles with a logo and 4
        // without. For example, 3 articles with a logo rule out "2 facturi" and "1 factura A5".
        int cantProduse = areLogo ? 2 : 4;
        for (int i = 0; i < printStrings.length; i++){
            // Single-copy invoice formats are always offered and never test-rendered.
            if (printStrings[i].equals("1 factura si 1 chitanta")
                || printStrings[i].equals("1 factura"))
                continue;

            // "3 facturi" is excluded for layouts 2, 3 and 4 without rendering.
            if ((fact.getLayout_id() == 2 || fact.getLayout_id() == 3 || fact.getLayout_id() == 4)
                && printStrings[i].equals("3 facturi")){
                unavailableFormats.add(printStrings[i]);
                continue;
            }

            if (fact.getLayout_id() == 4){
                if (printStrings[i].equals("2 facturi si 2 chitante")){
                    unavailableFormats.add(printStrings[i]);
                    continue;
                } else if ((printStrings[i].equals("2 facturi si 2 chitante")
                           || printStrings[i].equals("2 facturi")
                           || printStrings[i].equals("1 factura A5")
                           || printStrings[i].equals("2 avize")
                           || printStrings[i].equals("1 aviz A5")
                           || printStrings[i].equals("2 proforme")
                           || printStrings[i].equals("1 proforma A5"))
                          && fact.getLista_articole().size() > cantProduse){
                    unavailableFormats.add(printStrings[i]);
                    continue;
                }
            }

            // Thirteen or more articles rule out every remaining format. Below that a trial render
            // with false as its last argument decides, and a null result marks the format
            // unavailable.
            if (nrRows >= 13){
                unavailableFormats.add(printStrings[i]);
                continue;
            } else{
                fact.setPrint_id(i + idx);
                JasperPrint jp = repGen.printWithLayout(i + idx, fact.getLayout_id(), false);
                if (jp == null){
                    unavailableFormats.add(printStrings[i]);
                }

            }
        }

        // Restores the print id changed by the trial renders, so the caller's selection is
        // unaffected.
        fact.setPrint_id(oldPrintId);
        return unavailableFormats.toArray(new String[0]);
    }

  /**
   * Shows navigation when forced or when currentPrint has more than one page; an exception, such
   * as from a null currentPrint, is printed and leaves the controls as they were.
   */
  private void updateNavigation(boolean afiseaza){
    try{
      boolean flag = afiseaza || (currentPrint.getPages().size() > 1);
      btnFirst.setVisible(flag);
      btnPrevious.setVisible(flag);
      txtGoTo.setVisible(flag);
      btnNext.setVisible(flag);
      btnLast.setVisible(flag);
      tlbToolBar.updateUI();
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * Stores the print module index under ultim_jarper_registru_casa_folosit through a Config
   * created with true; printModuleCombo must exist.
   */
  public void saveLastPrintModule(){
    Config config = new Config(true);
    config.updateFlag("ultim_jarper_registru_casa_folosit",String.valueOf(printModuleCombo.getSelectedIndex()));
  }

  /**
   * Returns print_id - 3 when the side panel reports the named format available, else 0; e.g. id 4
   * with "2 avize" available gives index 1.
   */
  private int resolvePrintIndex(String print,int print_id){
    return leftSidePanel != null && leftSidePanel.isPageFormatAvailable(print) ? print_id - 3 : 0;
  }

  /**
   * Print action for all viewers' print buttons. It runs on a new thread each time, so the event
   * thread stays free while printing.
   */
  class NewPrintAction extends AbstractAction{

    @Override
    public void actionPerformed(ActionEvent e){
      Thread thread = new Thread(new Runnable(){
        @Override
        public void run(){
          try{
            // Disables JRViewer's own btnPrint, which is hidden in these toolbars, and shows a
            // wait cursor until printing ends; the finally block restores both.
            btnPrint.setEnabled(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Lack of any print service accepting jobs is handled like a printing failure, showing
            // the bundle's error.printing text.
            if(!isPrinterAvailable())
              throw new JRException("No printer available.");
            // get jasperPrint with reflection
            Field field = JRViewer.class.getDeclaredField("jasperPrint");

            // Reads JRViewer's private jasperPrint by reflection to print the report the viewer
            // displays.
            field.setAccessible(true);

            JasperPrint jasperPrint = null;
            jasperPrint = (JasperPrint)field.get(JRViewerPlus.this);

            // remove hidden elements
            List<?> pages = jasperPrint.getPages();
            ArrayList<RemovedElement> removedElements = new ArrayList<RemovedElement>();
            // Collects every removed element together with its source list, page or frame, so it
            // can be put back after printing.
            for(Object object : pages){
              if(object instanceof JRPrintPage){
                JRPrintPage page = (JRPrintPage)object;
                List<?> elements = page.getElements();
                removedElements.addAll(removeHiddenElements(elements));
              }
            }

            // Prints pages 0 to size - 1 and shows the print dialog (true).
            JasperPrintManager.printPages(jasperPrint,0,jasperPrint.getPages().size() - 1,true);

            // put the hidden elements back
            for(RemovedElement removedElement : removedElements){
              removedElement.getElements().add(removedElement.getElement());
            }
          }catch(Exception ex){
            System.out.print(getBundleString("error.printing"));
            JOptionPane.showMessageDialog(JRViewerPlus.this,
                getBundleString("error.printing"));
          }finally{
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            btnPrint.setEnabled(true);
          }
        }
      });
      thread.start();
    }

    // removes the elements marked with the property sbc.print=false
    public ArrayList<RemovedElement> removeHiddenElements(List elements){
      ArrayList<RemovedElement> removedElements = new ArrayList<RemovedElement>();
      for(int j = 0;j < elements.size();j++){
        JRPrintElement element = (JRPrintElement)elements.get(j);
        // Elements without a key are skipped entirely: their sbc.print property is not checked,
        // and frames without a key are not searched.
        if(element.getKey() == null)
          continue;
        if("false".equals(element.getPropertiesMap().getProperty("sbc.print"))){
          // After a removal j is decreased, so the element that slid into position j is checked
          // next. In [a, b, c] with b hidden, c is examined at index 1.
          elements.remove(element);
          removedElements.add(new RemovedElement(elements,element));
          j--;
        }
        // Frames are searched recursively whether or not the frame itself was removed.
        if(element instanceof JRPrintFrame){
          JRPrintFrame printFrame = (JRPrintFrame)element;
          removedElements.addAll(removeHiddenElements(printFrame.getElements()));

        }

      }
      return removedElements;
    }

    /**
     * Remembers an element and the exact list it was removed from, so printing can return it
     * there.
     */
    public class RemovedElement{
      List elements;
      JRPrintElement element;

      public RemovedElement(List elements,JRPrintElement element){
        this.elements = elements;
        this.element = element;
      }

      public List getElements(){
        return elements;
      }

      public void setElements(List elements){
        this.elements = elements;
      }

      public JRPrintElement getElement(){
        return element;
      }

      public void setElement(JRPrintElement element){
        this.element = element;
      }
    }
  }

  /**
   * Returns true as soon as one print service reports PrinterIsAcceptingJobs.ACCEPTING_JOBS; no
   * services, or none accepting, gives false.
   */
  public static boolean isPrinterAvailable(){
    PrintService[] ss = PrinterJob.lookupPrintServices();
    for(int i = 0;i < ss.length;i++){
      PrintServiceAttribute attribute = ss[i].getAttribute(PrinterIsAcceptingJobs.class);
      if(attribute != null && attribute.equals(PrinterIsAcceptingJobs.ACCEPTING_JOBS))
        return true;
    }
    return false;
  }

  /**
   * Toolbar positions for rebuildToolbar. They run from 1 to 28 without gaps after the empty label
   * at 0, because Container.add(component, index) rejects an index beyond the current component
   * count; a new slot must keep that sequence.
   */
  private static int slotFinalize = 1;
  private static int slotFinalizeGap = 2;
  private static int slotExport = 3;
  private static int slotPrint = 4;
  private static int slotEmail = 5;
  private static int slotEmailGap = 6;
  private static int slotEcr = 7;
  private static int slotFirstGap = 8;
  private static int slotFirstPage = 9;
  private static int slotPreviousPage = 10;
  private static int slotGoTo = 11;
  private static int slotNextPage = 12;
  private static int slotLastPage = 13;
  private static int slotPageGap = 14;
  private static int slotPrintModule = 15;
  private static int slotModuleGap = 16;
  private static int slotZoomIn = 17;
  private static int slotZoomOut = 18;
  private static int slotZoom = 19;
  private static int slotZoomGap = 20;
  private static int slotTva = 21;
  private static int slotPrice = 22;
  private static int slotPriceGap = 23;
  private static int slotColorGap = 24;
  private static int slotColor = 25;
  private static int slotColorEndGap = 26;
  private static int slotExitGap = 27;
  private static int slotExit = 28;
  
  /**
   * Final, so every constructor that calls super must assign all three.
   */
  final JButton hidePriceButton;
  final JButton hideTvaButton;
  final JButton translateButton;

  /**
   * Clears tlbToolBar and refills every slot in increasing order. Null combos become empty labels
   * so the numbering stays valid. Export, ECR, TVA and price buttons are hidden here, and later
   * code shows them when they apply.
   */
  private void rebuildToolbar(){
    tlbToolBar.removeAll();

    tlbToolBar.add(new JLabel(""),0);

    tlbToolBar.add(finalizeButton,slotFinalize);
    tlbToolBar.add(new JLabel(" "),slotFinalizeGap);
    tlbToolBar.add(exportButton,slotExport);
    exportButton.setVisible(false);
    tlbToolBar.add(printButton,slotPrint);
    tlbToolBar.add(emailButton,slotEmail);
    tlbToolBar.add(new JLabel(" "),slotEmailGap);
    tlbToolBar.add(ecrButton,slotEcr);
    ecrButton.setVisible(false);
    tlbToolBar.add(new JLabel(""),slotFirstGap);
    tlbToolBar.add(btnFirst,slotFirstPage);
    tlbToolBar.add(btnPrevious,slotPreviousPage);
    tlbToolBar.add(txtGoTo,slotGoTo);
    tlbToolBar.add(btnNext,slotNextPage);
    tlbToolBar.add(btnLast,slotLastPage);
    tlbToolBar.add(new JLabel(" "),slotPageGap);
    tlbToolBar.add(printModuleCombo != null ? printModuleCombo : new JLabel(""),slotPrintModule);
    tlbToolBar.add(new JLabel(" "),slotModuleGap);
    tlbToolBar.add(btnZoomIn,slotZoomIn);
    tlbToolBar.add(btnZoomOut,slotZoomOut);
    tlbToolBar.add(cmbZoom,slotZoom);
    tlbToolBar.add(new JLabel(" "),slotZoomGap);
    tlbToolBar.add(hideTvaButton,slotTva);
    tlbToolBar.add(hidePriceButton,slotPrice);
    hideTvaButton.setVisible(false);
    hidePriceButton.setVisible(false);
    tlbToolBar.add(new JLabel(""),slotPriceGap);
   
    tlbToolBar.add(new JLabel("  "), slotColorGap);
    tlbToolBar.add(colorCombo != null ? colorCombo : new JLabel(""), slotColor);
    tlbToolBar.add(new JLabel(" "), slotColorEndGap); //making some room from right
    
    tlbToolBar.add(new JLabel(""),slotExitGap);
    tlbToolBar.add(exitButton,slotExit);

  }

  /**
   * Also stores the current zoom as the favourite for the next viewer.
   */
  private void closeViewer(){
    dialog.dispose();
    closed = true;
    saveZoomPreference();
  }

  /**
   * Moves the viewer to its finalized state. finalizeButton keeps its place but changes role:
   * saveAction is removed and saveAsAction added, so further clicks export instead of saving
   * again.
   */
  private void enableAfterFinalize(){
    dialog.setTitle("Finalizare");
    finalizeButton.removeActionListener(saveAction);

    finalizeButton.addActionListener(saveAsAction);

    finalizeButton.setPreferredSize(new Dimension(160,35));

    finalizeButton.setText("Exporta ca PDF");
    finalizeButton.setToolTipText("Exporta ca PDF");
    

    finalizeButton.setIcon(new ImageIcon(imagesPath + "pdf.gif"));

    exportButton.setEnabled(true);
    printButton.setEnabled(true);
    emailButton.setEnabled(true);

    exitButton.setText("Iesire");
    exitButton.setToolTipText("Iesire din fereastra");
    exitButton.setIcon(new ImageIcon(imagesPath + "ico_iesire.png"));

    // Re-adds this viewer as the dialog's only content.
    dialog.getContentPane().removeAll();
    dialog.getContentPane().add(this);
    finalized = true;
    // The ECR button appears only when the invoice constructor enabled it.
    if(ecrEnabled){
      ecrButton.setVisible(ecrEnabled);
      tlbToolBar.repaint();
    }
  }

  /**
   * Relabels exit for issuing another document of the same kind and enables it only when
   * UserRightsCheck.canAddDocument allows it; other kinds get a generic label and keep their
   * enabled state.
   */
  private void setNewDocumentExitLabel(){
    exitButton.setIcon(new ImageIcon(imagesPath + "document_letter_forward.png"));
    System.out.println("!!!!!!!!!!!!!!!!" + documentType);
    // Maps documentType to a case letter: factura to n, proforma to p, aviz to z, chitanta to c,
    // anything else to x.
    char c = (documentType.equals("factura")) ? 'n' : (documentType.equals("proforma")) ? 'p'
        : (documentType.equals("aviz")) ? 'z' : (documentType.equals("chitanta")) ? 'c' : 'x';
    switch(c){
    case 'n':
      exitButton.setText("Factura noua");
      exitButton.setToolTipText("  Emite o alta factura");
      exitButton.setPreferredSize(new Dimension(140,35));

      exitButton.setEnabled(UserRightsCheck.canAddDocument(102));
      break;
    case 'c':
      exitButton.setText("Chitanta noua");
      exitButton.setToolTipText("Emite o alta chitanta");
      exitButton.setPreferredSize(new Dimension(160,35));
      
      exitButton.setEnabled(UserRightsCheck.canAddDocument(99));
      break;
    case 'p':
      exitButton.setText("Proforma noua");
      exitButton.setToolTipText("Emite o alta proforma");
      exitButton.setPreferredSize(new Dimension(150,35));
      
      exitButton.setEnabled(UserRightsCheck.canAddDocument(112));
      break;
    case 'z':
      exitButton.setText("Aviz nou");
      exitButton.setToolTipText("Emite un alt aviz");
      exitButton.setPreferredSize(new Dimension(120,35));
      
      exitButton.setEnabled(UserRightsCheck.canAddDocument(97));
      break;
    default:
      exitButton.setText("Document nou");
      exitButton.setToolTipText("Emitere document");
      exitButton.setPreferredSize(new Dimension(200,35));
    }
  }

  /**
   * With no stored favourite zoom (-1), this fits to width on 1024-pixel-wide screens and to the
   * whole page elsewhere. It then stores the resulting percentage as the favourite and rebuilds
   * the zoom list, and in every case selects the favourite in cmbZoom.
   */
  private void fitByScreenSize(){
    try{
      int zoomTmp = Common.getZoomFavorit();

      if(zoomTmp == -1){
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        if(dim.width == 1024){
          btnFitWidth.doClick();

        } else{
          btnFitPage.doClick();

        }
        // Reads the zoom the fit produced from the combo text, e.g. "85%" gives 85; a fractional
        // text such as "85.5%" throws NumberFormatException, which is printed below.
        zoomTmp = new Integer(
            ((String)cmbZoom.getEditor().getItem()).replace("%",""));
        Common.setZoomFavorit(zoomTmp);
        setZooms();
      }

      cmbZoom.setSelectedItem(zoomTmp);
      cmbZoom.actionPerformed(null);

    }catch(HeadlessException headlessException){
      headlessException.printStackTrace();
    }catch(NumberFormatException numberFormatException){
      numberFormatException.printStackTrace();
    }catch(Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Reads the zoom text, drops "%", parses it as a double and truncates, so "85.5%" stores 85; the
   * favourite is written only when it differs from the stored one.
   */
  public void saveZoomPreference(){
    try{

      Double fa = Double.parseDouble(((String)cmbZoom.getEditor().getItem()).replace("%",""));

      int tmpZoomPreferat = fa.intValue();
      char c = Common.getTipDoc();
      int zp = Common.getZoomFavorit();

      if(!(zp == tmpZoomPreferat)){

        Common.setZoomFavorit(tmpZoomPreferat);
      }
    }catch(NumberFormatException numberFormatException){
      numberFormatException.printStackTrace();
    }
  }

  /**
   * Replaces JRViewer's zoom list with 50, 75, 85 and 100, adds the favourite when it is positive
   * and not present, then sorts. A favourite of 90 gives 50, 75, 85, 90, 100, while -1 leaves the
   * four defaults.
   */
  protected void setZooms(){
    int zoomTmp = Common.getZoomFavorit();
    boolean flag = zoomTmp > 0;

    zooms = new int[]{
            50,75,85,100
        };
    // check if zoom exists
    if(flag)
      for(int i = 0;i < zooms.length;i++){
        if(zooms[i] == zoomTmp){

          flag = false;
          break;
        }
      }
    // if zoom doesn't exist
    if(flag){
      zooms = new int[]{
              zoomTmp,50,75,85,100
          };
    }
    // sort array
    Arrays.sort(zooms);

  }

  /**
   * Acts only on screens wider than 1280 and taller than 1024: landscape pages, with height below
   * width, fit to width and others fit the whole page; smaller screens keep their zoom.
   */
  private void fitByScreenSizeAlt(){
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    System.out.println("width: " + dim.width + " height: " + dim.height);
    if(!(dim.width > 1280 && dim.height > 1024)){

      return;
    }
    if(currentPrint.getPageHeight() < currentPrint.getPageWidth()){

      setFitWidthZoomRatio();

    } else{
      setFitPageZoomRatio();

    }
  }

  public void fitPage(){
    btnFitPage.doClick();
  }

  /**
   * Receives left side panel events. A format name selects that item in formatCombo and a page
   * format name selects it in printModuleCombo, firing their listeners and so re-rendering. A
   * Boolean collapse event stores the state and refits later on the event thread.
   */
  @Override
  public void update(Observable o,Object arg){
    if(o.equals(leftSidePanel.getFormatObservable())){
      formatCombo.setSelectedItem((String)arg);
    }
    if(o.equals(leftSidePanel.getPageFormatObservable())){
      printModuleCombo.setSelectedItem((String)arg);
    }
    if(o.equals(leftSidePanel.getCollapseObservable()) && arg instanceof Boolean){
      new Config().updateFlag("show_save_leftsidebar",String.valueOf(arg));
      SwingUtilities.invokeLater(new Runnable(){
        @Override
        public void run(){
          JRViewerPlus.this.fitByScreenSizeAlt();
        }
      });
    }
    if(arg instanceof OnlineNotification){
      OnlineNotification notify = (OnlineNotification)arg;
      if(notify.getType() == OnlineNotification.TYPE_DATA_RECEIVED
         && notify.getReceivedData().toLowerCase().startsWith("config")
         && notify.getReceivedData().toLowerCase().contains("ascunde_TVA_aviz".toLowerCase())){
        SwingUtilities.invokeLater(new Runnable(){
          @Override
          public void run(){
          }
        });
      }
    }
  }

  /**
   * Accepts names ending in ".pdf", compared case-sensitively, and describes itself as "*.pdf".
   */
  class MyFilter extends FileFilter{

      @Override
      public boolean accept(File file)
      {
        String filename = file.getName();
        return filename.endsWith(".pdf");
      }
      
      @Override
      public String getDescription()
      {
        return "*.pdf";
      }
    }

  /**
   * Renders for printId and layoutId, tries once more when the first result is null, and swaps the
   * result in only when it differs from the print shown.
   */
  private void refreshPrintLayout(ReportGenerator reportGenerator,int printId,int layoutId){
    JasperPrint jpCrt = reportGenerator.printWithLayout(printId,layoutId,true);
    if(jpCrt == null)
      jpCrt = reportGenerator.printWithLayout(printId,layoutId,true);
    if(jpCrt != currentPrint && jpCrt != null){
      currentPrint = jpCrt;
      loadReport(currentPrint);
      refreshPage();
    }
  }

  /**
   * Same two attempts through getJasperPrint for prints chosen by id alone; exceptions go to the
   * caller's catch.
   */
  private void refreshPrintById(ReportGenerator reportGenerator,int printId) throws Exception{
    JasperPrint jpCrt = reportGenerator.getJasperPrint(printId);
    if(jpCrt == null)
      jpCrt = reportGenerator.getJasperPrint(printId);
    if(jpCrt != currentPrint && jpCrt != null){
      currentPrint = jpCrt;
      loadReport(currentPrint);
      refreshPage();
    }
  }

  /**
   * Prepares colorCombo for documents that support colors; it must run after formatCombo and
   * printModuleCombo exist, because applySelectedColor reads them. Without a configured cloud
   * (DateSBC) the combo is hidden and no color is applied now, though its listeners are still
   * attached.
   */
  void setupColorCombo(final ReportGenerator repGen,boolean editare,String color){
    colorCombo.setName("cModulColor");
    ComboBoxRenderer renderer = new ComboBoxRenderer();
    renderer.setPreferredSize(colorCombo.getPreferredSize());
    colorCombo.setRenderer(renderer);
    colorCombo.setBorder(null);
    colorCombo.setPreferredSize(new Dimension(46,33));

    boolean cloudConfigured = new DateSBC("server",DBAccess.getFirmakey()).isCloudConfigured();
    if(!cloudConfigured){
      colorCombo.setVisible(false);
    } else{
      // With the cloud configured the stored document color is selected, then enablement is set
      // from the model and the color is applied at once.
      if(editare)
        colorCombo.setSelectedItem(color);else if(cloudConfigured)
        colorCombo.setSelectedItem(color);else
        colorCombo.setSelectedItem("36A7EB");
      updateColorEnabled();
      applySelectedColor(repGen);
    }

    colorCombo.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        if(e.getStateChange() == ItemEvent.SELECTED){
          applySelectedColor(repGen);
        }
      }
    });
    // When the combo is disabled, a click shows for 7.5 seconds that colors apply only to models 3
    // and 4.
    colorCombo.addMouseListener(new MouseAdapter(){
      @Override
      public void mouseClicked(MouseEvent evt){
        if(!colorCombo.isEnabled()){
          messagePanel
              .setMessage("<html><div style=\"font-family:Verdana;font-size:13;\">Pentru a schimba culoarea folosita pe documente, va rugam selectati din stanga ecranului Modelul 3 sau Modelul 4.</div></htmessagePanelml>");
          messagePanel.setPreferredSize(new Dimension(120,messagePanelHeight));
          messagePanel.setVisible(true);
          executor.submit(new Runnable(){
            @Override
            public void run(){
              try{
                Thread.sleep(7500L);

                messagePanel.setVisible(false);
              }catch(InterruptedException e){
                e.printStackTrace();
              }
            }
          });
        }
      }
    });
  }

  /**
   * Renders with the selected color. The layout id comes from formatCombo (index + 1) and the
   * print id as in the invoice combo (index + 1 when the print list has more than four entries,
   * else index + 3). "Model 3" with "2 facturi" in the four-entry list gives layout 3 and print 4.
   */
  public void applySelectedColor(ReportGenerator repGen){
    int oldColor = 3;
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try{
      int layoutId = formatCombo.getSelectedIndex() + 1;
      int printId = printModuleCombo.getItemCount() > 4 ? printModuleCombo.getSelectedIndex() + 1
          : printModuleCombo.getSelectedIndex() + 3;
      JasperPrint jp = repGen.printWithColor(printId,layoutId,colorCombo.getSelectedItem().toString(),true);
      // A null render selects the color at index 2 (oldColor - 1), which fires the item listener
      // and renders again with that color.
      if(jp == null)
        colorCombo.setSelectedIndex(oldColor - 1);
      if(jp == currentPrint || jp == null)
        return;
      currentPrint = jp;
      loadReport(currentPrint);
      updateNavigation(false);
      refreshPage();
    }catch(Exception e1){
      e1.printStackTrace();
      new JDialogError(null,e1).setVisible(true);
    }finally{
      // setCursor(null) makes the viewer use its parent's cursor again.
      setCursor(null);
    }
  }

  // the color can be changed only for the models 3 and 4
  private void updateColorEnabled(){
    if(colorCombo != null && formatCombo != null){
      // Indexes 2 and 3 are "Model 3" and "Model 4" in modelNames.
      colorCombo.setEnabled(formatCombo.getSelectedIndex() >= 2);
      colorCombo.setToolTipText("Schimbarea culorii pe documente se poate face doar pentru Modelul 3 si 4.");
    }
  }

  /**
   * Draws each color item as a 20×17 swatch instead of text. While the combo is disabled every
   * swatch is grey (A3A3A3). Item values must be hex strings, since they are decoded with a "0x"
   * prefix.
   */
  class ComboBoxRenderer extends JLabel implements ListCellRenderer{
    public ComboBoxRenderer(){
      // Opacity is fixed from the combo's enabled state at the time the renderer is created.
      setOpaque(colorCombo.isEnabled());
      setHorizontalAlignment(LEFT);
      setVerticalAlignment(CENTER);
      setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    }

    @Override
    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,
        boolean cellHasFocus){
      if(isSelected){
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionBackground());
      } else{
        setBackground(list.getBackground());
        setForeground(list.getBackground());
      }

      // paint a square filled with the color of the item
      BufferedImage bi = new BufferedImage(20,17,BufferedImage.TYPE_INT_RGB);
      Graphics g = bi.getGraphics();
      Color oldColor = g.getColor();
      // Color.decode reads "0x" followed by the item's hex text; a value that is not hex throws
      // NumberFormatException.
      g.setColor(Color.decode("0x" + (colorCombo.isEnabled() ? value.toString() : "A3A3A3")));
      g.fillRect(0,0,bi.getWidth(),bi.getHeight());
      g.setColor(oldColor);
      ImageIcon ic = new ImageIcon(bi);
      setIcon(ic);
      return this;
    }
  }
}
