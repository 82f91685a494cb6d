/*
 * Builds a restore dialog that explains two ways of restoring the database and passes each choice
 * to a SalvareRestaurare instance supplied by the caller. The constructor first lays out every
 * component in initComponents. It then checks whether cloud storage is activated for the current
 * firm key, relabels the server button to match, and stores the answer in cloudMode. The button
 * listeners read that flag later, so the server button runs either restoreFromCloud or
 * performAction, while the local button only calls runOperation. The dialog also acts as a
 * HyperlinkListener that opens one fixed web page when a link is activated.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * Dialog which shows all restore operations
 */
public class JDialogRestaurareCompleta extends javax.swing.JDialog implements HyperlinkListener {
  // Static
  private static String titleHtml = 
    "<html><div style=\"font-family:Verdana;font-size:15;margin:5px;\">Restaurati o baza de date salvata anterior</html>";
  
  /**
   * Each static string is a complete HTML fragment with inline styles. The panes that show them
   * use content type text/html, so the markup is rendered rather than shown as plain text.
   * titleHtml above uses font-size 15 so the title stands out against the size 11 used by every
   * other block.
   */
  private static String introHtml = 
    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Factura Nova ofera <b>doua moduri de a va restaura</b> datele: </html>";
  
  private static String localRestoreHtml =
    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">1. Restaurare date salvate local</span></div></html>";
  
  /**
   * The string is joined with + into one literal. Its orange #ff4800 headings match the ones in
   * localRestoreHtml, so both restore modes get the same heading style.
   */
  private static String serverRestoreHtml =
    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">2. Restaurare de pe serverul Factura Nova</span>" +
    " - doar pentru clientii <span style=\"color:#ff4800; font-weight:bold;\">Serviciului Backup si Rapoarte Online</span></div></html>";
  
  private static String localDescriptionHtml =
    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
    "Presupune operatiunea de restaurare a unui fisier salvat manual de catre Dvs pe computer. " +
    "Apasati butonul corespunzator de mai jos si selectati fisierul cu salvarea datelor pe care " +
    "doriti sa-l restaurati.</html>";
  
  private static String serverDescriptionHtml =
    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
    "Presupune operatiunea de restaurare a unui fisier salvat manual de Dvs sau automat de catre" +
    " program de pe serverul Factura Nova. Apasati butonul corespunzator de mai jos si selectati de pe" +
    " server fisierul dorit.<br>" +
    "Veti gasi de asemenea detalii legate de documentele continute in acest fisier pentru a va" +
    " asigura ca restaurati fisierul corect!"+
    "</html>";
  
  /**
   * Shown in warningPanel next to a warning icon, below both restore cards and just above the
   * buttons.
   */
  private static String warningHtml =
    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><b>Atentie!</b>" +
    " Aceasta operatiune presupune stergerea si inlocuirea bazei de date curente cu cea existenta " +
    "in salvarea restaurata! </div></html>";
  
  // Fields
  SalvareRestaurare salvareRestaurare = null;
  /**
   * Set once in the constructor from the cloud activation check and not changed anywhere else in
   * this class. onServerRestoreClicked reads it on each click, so the action always matches the
   * label chosen at construction. The salvareRestaurare field above is the object that carries out
   * every restore action.
   */
  boolean cloudMode = false;
  
  // Variables declaration - do not modify
  private JButton exitButton;
  private JButton localRestoreButton;
  private JButton serverRestoreButton;
  private JEditorPane middleText;
  private JEditorPane localSubtitleText;
  private JEditorPane premiumSubtitleText;
  private JEditorPane warningText;
  private JEditorPane localText;
  private JEditorPane serverText;
  private JEditorPane titleText;
  private JLabel localIcon;
  private JLabel serverIcon;
  private JLabel warningIcon;
  /**
   * The two gradient panels are built with the same pair of colours so the local and server cards
   * look alike. warningPanel is a plain panel with its own flat background.
   */
  private JPanel serverPanel;
  private JPanel buttonPanel;
  private JPanel localPanel;
  private JPanel warningPanel;
  private JPanel contentPanel;
  // End of variables declaration
  
  
  /** Creates the restore dialog */
  public JDialogRestaurareCompleta(Window parent, ModalityType modalityType, SalvareRestaurare salvareRestaurare) {
    // The modality type passed here decides whether the caller blocks when the dialog is shown.
    super(parent, modalityType);
    this.salvareRestaurare = salvareRestaurare;
    // Must run before the button changes below, because it creates serverRestoreButton. It also
    // ends with pack, which fixes the dialog size.
    initComponents();
    
    // Runs after pack so the final size is used for centering. With a null parent, Swing centers
    // the dialog on the screen.
    setLocationRelativeTo(parent);  // Center relative to parent
    
    // changed text and icon for cloud restore
    if(norsatro.cloud.DateSBC.isCloudActivated("server", DBAccess.getFirmakey()))
    {
      // Activation is queried with the key "server" and the firm key from DBAccess. When it is
      // true, the flag, label and icon set here replace the server wording from initComponents.
      cloudMode = true;
      serverRestoreButton.setText("Restaurare date Cloud");
      serverRestoreButton.setIcon(new ImageIcon("./images/buttons/cloudy.png"));
    }
    else
    {
      // Sets the same label and icon that initComponents already gave the button, so the non-cloud
      // wording holds whichever branch is taken.
      serverRestoreButton.setText("Restaurare date de pe server");
      serverRestoreButton.setIcon(new ImageIcon("./images/buttons/server-download.png"));
    }
    
    // Called last, once every component and the final button label exist.
    SBSwingUtils.setupDialog(JDialogRestaurareCompleta.this);
  }
  
  
  /**
   * Creates all components first, then configures and adds them panel by panel. A fresh
   * GridBagConstraints is made before each add so no setting carries over from one component to
   * the next. contentPanel stacks six rows in column 0: title (0), intro (1), local card (2),
   * server card (3), warning (4) and buttons (5).
   */
  private void initComponents() {
    contentPanel = new JPanel();
    titleText = new JEditorPane();
    middleText = new JEditorPane();
    localPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
    localText = new JEditorPane();
    localIcon = new JLabel();
    localSubtitleText = new JEditorPane();
    serverPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
    serverText = new JEditorPane();
    serverIcon = new JLabel();
    premiumSubtitleText = new JEditorPane();
    warningPanel = new JPanel();
    warningText = new JEditorPane();
    warningIcon = new JLabel();
    buttonPanel = new JPanel();
    localRestoreButton = new JButton();
    serverRestoreButton = new JButton();
    exitButton = new JButton();
    
    // Closing the window frees the dialog just as the exit button does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Restaurare");
    // The content pane holds only contentPanel, laid out along the line axis so that panel fills
    // the dialog.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));
    
    contentPanel.setBorder(BorderFactory.createTitledBorder(""));
    // pack at the end of this method sizes the dialog around this 650 by 520 preferred size plus
    // the border.
    contentPanel.setPreferredSize(new Dimension(650, 520));
    contentPanel.setLayout(new GridBagLayout());
    
    titleText.setEditable(false);
    titleText.setBorder(null);
    titleText.setContentType("text/html");
    titleText.setFont(new Font("Verdana", Font.PLAIN, 11));
    titleText.setName("epTitle"); // NOI18N
    titleText.setText(titleHtml);
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    // With a single column, any positive weightx gives that column the extra width, and fill
    // HORIZONTAL stretches the pane across it. The insets keep 25 px margins on the left and
    // right; later rows repeat this pattern.
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(2, 25, 2, 25);
    contentPanel.add(titleText, gridBagConstraints);
    
    middleText.setContentType("text/html");
    middleText.setFont(new Font("Verdana", Font.PLAIN, 11));
    middleText.setName("epMiddle"); // NOI18N
    middleText.setText(introHtml);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(2, 25, 2, 25);
    contentPanel.add(middleText, gridBagConstraints);
    
    localPanel.setBorder(BorderFactory.createTitledBorder(""));
    localPanel.setLayout(new GridBagLayout());
    
    localText.setEditable(false);
    localText.setBorder(null);
    localText.setContentType("text/html");
    localText.setFont(new Font("Verdana", Font.PLAIN, 11));
    localText.setName("epText4"); // NOI18N
    // Non-opaque, so the card's background shows through instead of the pane's own fill. The other
    // panes inside the cards do the same.
    localText.setOpaque(false);
    localText.setText(localDescriptionHtml);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    // BOTH with weighty 0.1 lets the description take any spare height in the card. The icon,
    // anchored NORTH, stays at the top of its column.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    localPanel.add(localText, gridBagConstraints);
    
    // The fixed 90 by 90 preferred size keeps the icon column the same width whatever image is
    // loaded. ImageIcon reads this path relative to the working directory.
    localIcon.setPreferredSize(new Dimension(90, 90));
    localIcon.setIcon(new ImageIcon("./images/icons/restaurera+premium_03.png"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    localPanel.add(localIcon, gridBagConstraints);
    
    localSubtitleText.setEditable(false);
    localSubtitleText.setContentType("text/html");
    localSubtitleText.setFont(new Font("Verdana", Font.PLAIN, 11));
    localSubtitleText.setName("epSubtitluLocal"); // NOI18N
    localSubtitleText.setOpaque(false);
    localSubtitleText.setText(localRestoreHtml);
    gridBagConstraints = new GridBagConstraints();
    // Spans two columns, covering the icon column (gridx 0) and the text column (gridx 1), so the
    // heading runs across the whole card.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.1;
    localPanel.add(localSubtitleText, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(2, 25, 2, 25);
    contentPanel.add(localPanel, gridBagConstraints);
    
    serverPanel.setBorder(BorderFactory.createTitledBorder(""));
    serverPanel.setLayout(new GridBagLayout());
    
    serverText.setEditable(false);
    serverText.setBorder(null);
    serverText.setContentType("text/html");
    serverText.setFont(new Font("Verdana", Font.PLAIN, 11));
    serverText.setName("epText5"); // NOI18N
    serverText.setOpaque(false);
    serverText.setText(serverDescriptionHtml);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    serverPanel.add(serverText, gridBagConstraints);
    
    serverIcon.setPreferredSize(new Dimension(90, 90));
    serverIcon.setIcon(new ImageIcon("./images/icons/restaurera+premium_06.png"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    serverPanel.add(serverIcon, gridBagConstraints);
    
    premiumSubtitleText.setEditable(false);
    premiumSubtitleText.setContentType("text/html");
    premiumSubtitleText.setFont(new Font("Verdana", Font.PLAIN, 11));
    premiumSubtitleText.setName("epSubtitluPremium"); // NOI18N
    premiumSubtitleText.setOpaque(false);
    premiumSubtitleText.setText(serverRestoreHtml);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    serverPanel.add(premiumSubtitleText, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.1;
    // The 15 px bottom inset, larger than the 2 px used by most rows, separates the server card
    // from the warning below it.
    gridBagConstraints.insets = new Insets(5, 25, 15, 25);
    contentPanel.add(serverPanel, gridBagConstraints);
    
    // A light yellow background marks the warning. warningText is non-opaque so this colour shows
    // behind the text.
    warningPanel.setBackground(new Color(255, 250, 234));
    warningPanel.setBorder(BorderFactory.createTitledBorder(""));
    warningPanel.setLayout(new GridBagLayout());
    
    warningText.setEditable(false);
    warningText.setBorder(null);
    warningText.setContentType("text/html");
    warningText.setFont(new Font("Verdana", Font.PLAIN, 11));
    warningText.setName("epText3"); // NOI18N
    warningText.setOpaque(false);
    warningText.setText(warningHtml);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    warningPanel.add(warningText, gridBagConstraints);
    
    warningIcon.setIcon(new ImageIcon("./images/icons/ico_problema.png"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    warningPanel.add(warningIcon, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(2, 25, 2, 25);
    contentPanel.add(warningPanel, gridBagConstraints);
    
    localRestoreButton.setText("Restaurare salvare locala");
    localRestoreButton.setName("bOK"); // NOI18N
    localRestoreButton.setPreferredSize(new Dimension(200, 23));
    localRestoreButton.setIcon(new ImageIcon("./images/buttons/disks.gif"));
    
    // Each anonymous listener only forwards the event to a private handler, so the button actions
    // can be changed in those handlers.
    localRestoreButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // onLocalRestoreClicked calls runOperation on the supplied SalvareRestaurare. The dialog
        // stays open afterwards because the handler does not dispose it.
        onLocalRestoreClicked(evt);
      }
    });
    buttonPanel.add(localRestoreButton);
    
    // This label and icon are defaults; the constructor overwrites them in cloud mode and repeats
    // them otherwise.
    serverRestoreButton.setText("Restaurare date de pe server");
    serverRestoreButton.setName("bOKServer"); // NOI18N
    serverRestoreButton.setIcon(new ImageIcon("./images/buttons/server-download.png"));
    serverRestoreButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // onServerRestoreClicked branches on cloudMode: true calls restoreFromCloud and false
        // calls performAction. The choice does not re-check cloud activation at click time.
        onServerRestoreClicked(evt);
      }
    });
    buttonPanel.add(serverRestoreButton);
    
    exitButton.setText("Iesire");
    exitButton.setName("bIesire"); // NOI18N
    exitButton.setPreferredSize(new Dimension(100, 23));
    exitButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
    exitButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // onExitClicked closes the dialog.
        onExitClicked(evt);
      }
    });
    buttonPanel.add(exitButton);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // Anchored SOUTH with a 20 px top inset, so the buttons sit apart from the warning panel above
    // them.
    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(20, 25, 2, 25);
    contentPanel.add(buttonPanel, gridBagConstraints);
    
    getContentPane().add(contentPanel);
    
    // Computes the dialog size from the preferred sizes, so it has to come after every component
    // has been added.
    pack();
  }
  
  
  /**
   * Starts the local restore
   * @param evt 
   */
  private void onLocalRestoreClicked(ActionEvent evt)
  {
    // start the restore process
    salvareRestaurare.runOperation();
  }
  
  
  /**
   * Starts the server or cloud restore
   * @param evt 
   */
  private void onServerRestoreClicked(ActionEvent evt)
  {
    // cloud restore
    if (cloudMode)
    {
      // execute the cloud restore 
      salvareRestaurare.restoreFromCloud();
    }
    else
      // restore from the server
      salvareRestaurare.performAction();
  }
  
  
  /**
   * Closes the frame
   * @param evt 
   */
  private void onExitClicked(java.awt.event.ActionEvent evt) {
    // Releases the window resources; because the close operation is DISPOSE_ON_CLOSE, closing the
    // window has the same effect.
    dispose(); // free resources and close frame
  }

  
  @Override
  public void hyperlinkUpdate(HyperlinkEvent e)
  {
     // Only ACTIVATED events do anything; ENTERED and EXITED events pass through without action.
     if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
     {
        try
        {
          // The URI is a fixed literal, so any activated link opens the same page whatever target
          // the link itself names. The event's own URL is never read.
          URI uri = new URI("http://www.vendor.example/oferta-backup-online/");
          // A URISyntaxException or UnsupportedEncodingException prints a stack trace. An
          // IOException from opening the page is caught and not reported.
          SBDesktop.browse(uri);
        } catch (UnsupportedEncodingException ex) {
          ex.printStackTrace();
        } catch (IOException e1) {

        } catch (URISyntaxException ex) {
            ex.printStackTrace();
         }     
      }
  }
  
  
  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // Builds the dialog with no parent, application modality and no SalvareRestaurare, for viewing
    // the layout on its own. Because the dialog is modal, setVisible blocks until it closes.
    JDialogRestaurareCompleta dialog = new JDialogRestaurareCompleta(null, JDialog.ModalityType.APPLICATION_MODAL, null);
    dialog.setVisible(true);  
  }
  
  
}
