/*
 * Shows a modal activation prompt that tells the user how many of the 30 trial days remain, or
 * that the period has ended, and takes either a phone activation code or a CD key typed for online
 * activation. The constructor stores the day and document counts, derives activationRequired, and
 * calls updateMessages, which fills the status area and the HTML instructions and picks whether
 * the Later or the Exit button is shown. Both activation buttons lead into activeaza, which checks
 * the code through JDialogTrial.checkActivationCode and disposes the dialog on success. The online
 * path first saves the typed key under cd_key in the configuration, and the constructor reads that
 * flag back to prefill the field. The window's close control does nothing, so the user has to pick
 * one of the buttons.
 */
package norsatro.frames;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.Calendar;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import norsatro.Common;
import norsatro.Messages;
import norsatro.util.SBSwingUtils;

/**
 * Modal Swing dialog built by initComponents; everything except the activation check and exit
 * confirmation happens inside this class.
 */
public class JDialogActiveaza extends javax.swing.JDialog
{
    /**
     * True when more than 30 days have passed and documentsLeft is zero or more; in that mode
     * updateMessages hides Later, leaving activation or Exit as the offered choices.
     */
    boolean activationRequired = false;
    /**
     * Makes the title-bar close button ignored; initComponents sets the same value and the
     * constructor applies it again afterwards.
     */
    public static final int DEFAULT_CLOSE_MODE = javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE;
    /**
     * Static, so every instance shares it; each updateMessages call overwrites it before putting
     * it in statusArea.
     */
    private static String statusMessage ;
    /**
     * Also static and shared; rebuilt on every updateMessages call before it is set into
     * activationInfoPane.
     */
    private static String detailsHtml ;
    /**
     * Used as days elapsed: the remaining time is computed as 31 minus this value.
     */
    int trialDays = 0 ;
    /**
     * A negative value counts the documents still allowed after the trial ran out (-3 means 3
     * left); zero or more past day 30 means activation is required.
     */
    int documentsLeft = 0 ;
    /**
     * Field initializers run after super() but before the rest of the constructor body, so the CIF
     * is already read when updateMessages puts it into the HTML.
     */
    String cif = Common.getCif() ;
    
    /** Creates New form JDialogActiveaza */
    public JDialogActiveaza(java.awt.Frame parent, boolean modal , int nr_zile , int nrDocumente)
    { 
        super(parent, modal);
        initComponents();
        
        // Both counts must be stored before updateMessages, which reads them.
        this.trialDays = nr_zile ;
        this.documentsLeft = nrDocumente ;
        
        // With 35 days and 0 documents this is true; with 35 days and -2 it is false (grace
        // documents remain); with 4 days it is false whatever the count.
        this.activationRequired = nr_zile > 30 && documentsLeft >= 0;
        updateMessages();
        
        // Remaining days are 31 minus nr_zile: 4 days gives 27, 30 gives 1, and 31 or more shows
        // the expired text. Both branches set text, so the placeholder from initComponents is
        // always replaced.
        if( 31-nr_zile > 0)
            warningPane.setText("Smart Bill trebuie Activat in termen de 30 zile!\n" +
                                "Mai aveti "+( 31-nr_zile) +" zile la dispozitie pentru aceasta! ");
        else
            warningPane.setText("Termenul de 30 de zile de activare a expirat!\n"+
                                "Va rugam activati programul printr-una din metodele de mai jos! ");
       
        setDefaultCloseOperation(DEFAULT_CLOSE_MODE);
        
        
        ((AbstractDocument)onlineCodeField.getDocument()).setDocumentFilter(new UppercaseDocumentFilter());
        // The filter is installed first, so setText goes through its replace and the stored key
        // appears in uppercase.
        onlineCodeField.setText(new norsatro.Config().getFlagValue("cd_key"));
        
        // Packed again because the messages set above change the preferred sizes; initComponents
        // packed with placeholder text.
        pack();
        
        // Called after pack so centring uses the final size; a null parent centres the dialog on
        // the screen.
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
        
    }
    
    /**
     * Upper-cases every insert and replace on the online key field before it reaches the document,
     * so typed, pasted and prefilled keys are all stored in uppercase; removals pass through
     * unchanged.
     */
    class UppercaseDocumentFilter extends DocumentFilter
    {
        @Override
        public void insertString(DocumentFilter.FilterBypass fb, int offset, 
            String text, AttributeSet attr) throws BadLocationException
        {
            fb.insertString(offset, text.toUpperCase(), attr);
        } 

        @Override
        public void replace(DocumentFilter.FilterBypass fb, int offset, 
            int length, String text, AttributeSet attrs) throws BadLocationException {
        // setText on the field arrives here as one replace of the whole content, which is how the
        // prefilled key is upper-cased.
        fb.replace(offset, length, text.toUpperCase(), attrs);
    }
    }
    /**
     * Needs initComponents to have run, since it writes into components, and the counts to be set.
     * Common.getVersiune is parsed with Integer.parseInt, so a non-numeric version string throws
     * NumberFormatException from here.
     */
    private void updateMessages()
    {
        // Required mode: the text states that activation must happen now.
        if (activationRequired )
        {
            statusMessage = "Trebuie sa activati copia Dvs. Smart Bill " + 
                            Common.getVersionName(Integer.parseInt(Common.getVersiune()))+" ! ";
            
            detailsHtml= "<html><div style=\"font-family:Verdana;font-size:10;\">"+
                         "Pentru a activa telefonic Smart Bill "+
                          Common.getVersionName(Integer.parseInt(Common.getVersiune()))+
                          " este nevoie sa luati legatura cu noi la numerele "+
                         "0700 000001 / 0700 000002 de luni pana vineri intre 09:00 si 18:00."+
                         "<br>Dupa ce obtineti telefonic <b>codul de activare </b> pentru program "+
                         "va rugam sa-l introduceti in caseta de mai jos."+
                         "<br>Codul de activare este bazat pe Cheia de pe CD si CIF-ul introdus: <b> "+
                          cif+"</b>";
                            
            activationInfoPane.setText(detailsHtml);
            // Later is hidden and Exit shown, so the user cannot postpone.
            laterButton.setVisible(false);
            exitButton.setVisible(true);
        }
        else
        {
            // Exit is hidden; Later keeps the visibility it was given in initComponents.
            exitButton.setVisible(false);

            statusMessage = "Momentan folositi versiunea neactivata a Smart Bill " + 
                            Common.getVersionName(Integer.parseInt(Common.getVersiune()))+". ";
            
            // Within the 30 days the user is offered the choice to activate later.
            if (trialDays <= 30)
                statusMessage += "Puteti alege sa activati mai tarziu sau sa activati Smart Bill online sau telefonic.";
            else if(documentsLeft < 0)
            {
                // Reaching here means more than 30 days passed and activationRequired is false, so
                // documentsLeft is negative; its negation is printed, -1 giving "1 document" and
                // -3 giving "3 documente".
                statusMessage += "Programul a expirat deoarece au trecut 30 de zile "+
                                  "si nu a fost activat! Mai puteti insa emite "+
                                  (0-documentsLeft) +( 0-documentsLeft > 1 ? " documente " : " document ") + 
                                   "pana la expirarea sa definitiva!";
            }

            detailsHtml= "<html><div style=\"font-family:Verdana;font-size:10;\">"+
                         "Pentru a activa telefonic Smart Bill "+
                          Common.getVersionName(Integer.parseInt(Common.getVersiune()))+
                          " este nevoie sa luati legatura cu noi la numerele "+
                         "0700 000001 / 0700 000002 de luni pana vineri intre 09:00 si 18:00."+
                         "<br>Dupa obtinerea <b>codului de activare </b> bazat pe Cheia de pe CD si pe CIF-ul introdus:<b>"+
                         cif+
                         "</b> va rugam sa-l introduceti in caseta de mai jos.</div></html>";
        
            activationInfoPane.setText(detailsHtml);
        }
       // Both branches assign statusMessage, so the area is refreshed on every call.
       statusArea.setText(statusMessage);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // All components are created first, then configured and added with GridBag constraints
        // below.
        attentionPanel = new javax.swing.JPanel();
        laterButton = new javax.swing.JButton();
        statusArea = new javax.swing.JTextArea();
        warningPanel = new javax.swing.JPanel();
        warningPane = new javax.swing.JTextPane();
        warningSubPanel = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        phoneInfoPane = new javax.swing.JEditorPane();
        phonePanel = new javax.swing.JPanel();
        phoneCodeField = new javax.swing.JTextField();
        activateButton = new javax.swing.JButton();
        activationInfoPane = new javax.swing.JEditorPane();
        phoneCodeHint = new javax.swing.JEditorPane();
        exitPanel = new javax.swing.JPanel();
        exitButton = new javax.swing.JButton();
        onlinePanel = new javax.swing.JPanel();
        onlineLabel = new javax.swing.JLabel();
        onlineCodeField = new javax.swing.JTextField();
        onlineActivateButton = new javax.swing.JButton();
        internetNoticeLabel = new javax.swing.JLabel();
        onlineHintLabel = new javax.swing.JLabel();
        cdKeyHint = new javax.swing.JEditorPane();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Atentie!");
        setMinimumSize(new java.awt.Dimension(450, 310));
        setModal(true);
        // Content pane rows: warningPanel at row 0, attentionPanel at row 1, mainPanel at row 2.
        getContentPane().setLayout(new java.awt.GridBagLayout());
        
        // Title font and colour are set; the two zeros are TitledBorder's default justification
        // and position.
        attentionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Atentionare", 0, 0, new java.awt.Font("Arial", 0, 11), new java.awt.Color(17, 157, 229)));
        attentionPanel.setLayout(new java.awt.GridBagLayout());
        
        laterButton.setText("Mai tarziu");
        // Icon paths are relative, so they resolve against the process's working directory.
        laterButton.setIcon(new javax.swing.ImageIcon("./images/buttons/inainte.gif"));
        // Forwards to onLaterClicked, which closes the dialog.
        laterButton.addActionListener(new java.awt.event.ActionListener() {
                                          @Override
                                          public void actionPerformed(java.awt.event.ActionEvent evt) {
                                              onLaterClicked(evt);
                                          }
                                      });
        
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        attentionPanel.add(laterButton, gridBagConstraints1);
        
        // Read-only, unfocusable and transparent, so the area reads like a label that wraps words;
        // three rows reserve height for the longest message.
        statusArea.setEditable(false);
        statusArea.setFont(new java.awt.Font("Verdana", 0, 10));
        statusArea.setForeground(new java.awt.Color(0, 0, 1));
        statusArea.setLineWrap(true);
        statusArea.setRows(3);
        statusArea.setWrapStyleWord(true);
        statusArea.setAutoscrolls(false);
        statusArea.setFocusable(false);
        statusArea.setOpaque(false);
        statusArea.setRequestFocusEnabled(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        attentionPanel.add(statusArea, gridBagConstraints1);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 1, 4);
        // weighty 0.1 makes this panel share vertical slack with mainPanel.
        getContentPane().add(attentionPanel, gridBagConstraints1);
        
        warningPanel.setLayout(new java.awt.GridBagLayout());
        
        warningPane.setEditable(false);
        warningPane.setFont(new java.awt.Font("Tahoma", 0, 14));
        warningPane.setForeground(java.awt.Color.red);
        // Placeholder only; the constructor always overwrites it with the countdown or expiry
        // text.
        warningPane.setText("Smart Bill trebuie Activat in 30 de zile!");
        warningPane.setOpaque(false);
        warningPanel.add(warningPane, new java.awt.GridBagConstraints());
        
        warningSubPanel.setLayout(new java.awt.GridBagLayout());
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 14, 0, 0);
        warningPanel.add(warningSubPanel, gridBagConstraints1);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 4, 4);
        getContentPane().add(warningPanel, gridBagConstraints1);
        
        // Keeps the phone and online sections from collapsing below this size when the dialog
        // shrinks.
        mainPanel.setMinimumSize(new java.awt.Dimension(420, 155));
        mainPanel.setLayout(new java.awt.GridBagLayout());
        
        // HTML content type, with null sizes so the UI delegate computes them from the content.
        phoneInfoPane.setContentType("text/html");
        phoneInfoPane.setEditable(false);
        phoneInfoPane.setMinimumSize(null);
        phoneInfoPane.setOpaque(false);
        phoneInfoPane.setPreferredSize(null);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mainPanel.add(phoneInfoPane, gridBagConstraints1);
        
        phonePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Activare telefonica", 0, 0, new java.awt.Font("Arial", 0, 11), new java.awt.Color(17, 157, 229)));
        phonePanel.setLayout(new java.awt.GridBagLayout());
        
        // No document filter here; activeaza upper-cases the code itself before checking it.
        phoneCodeField.setMinimumSize(new java.awt.Dimension(100, 20));
        phoneCodeField.setPreferredSize(new java.awt.Dimension(160, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new java.awt.Insets(10, 4, 4, 4);
        phonePanel.add(phoneCodeField, gridBagConstraints1);
        
        activateButton.setText("Activeaza");
        activateButton.setIcon(new javax.swing.ImageIcon("./images/buttons/key.gif"));
        activateButton.addActionListener(new java.awt.event.ActionListener() {
                                             @Override
                                             public void actionPerformed(java.awt.event.ActionEvent evt) {
                                                 onActivateClicked(evt);
                                             }
                                         });
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(6, 5, 5, 5);
        phonePanel.add(activateButton, gridBagConstraints1);
        
        // Receives detailsHtml, hence the HTML content type; the BOTH fill and weights let it take
        // the spare space in phonePanel.
        activationInfoPane.setContentType("text/html");
        activationInfoPane.setEditable(false);
        activationInfoPane.setOpaque(false);
        activationInfoPane.setPreferredSize(new java.awt.Dimension(400, 100));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        phonePanel.add(activationInfoPane, gridBagConstraints1);
        
        phoneCodeHint.setEditable(false);
        phoneCodeHint.setFont(new java.awt.Font("Verdana", 0, 10));
        // The newline in this plain text splits the hint over two lines, matching its gridheight
        // of 2.
        phoneCodeHint.setText("Codul de activare\nobtinut telefonic");
        phoneCodeHint.setFocusable(false);
        phoneCodeHint.setOpaque(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
        phonePanel.add(phoneCodeHint, gridBagConstraints1);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        // Phone activation sits at row 2 of mainPanel, the info pane at row 3 and the exit panel
        // at row 4.
        mainPanel.add(phonePanel, gridBagConstraints1);
        
        exitButton.setText("Iesire din aplicatie");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
                                         @Override
                                         public void actionPerformed(java.awt.event.ActionEvent evt) {
                                             onExitClicked(evt);
                                         }
                                     });
        
        // JPanel's default FlowLayout centres the exit button within its row.
        exitPanel.add(exitButton);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        mainPanel.add(exitPanel, gridBagConstraints1);
        
        onlinePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Activare online", 0, 0, new java.awt.Font("Arial", 0, 11), new java.awt.Color(17, 157, 229)));
        onlinePanel.setLayout(new java.awt.GridBagLayout());
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 0, 4);
        onlinePanel.add(onlineLabel, gridBagConstraints1);
        
        // Paired with UppercaseDocumentFilter in the constructor and prefilled from the cd_key
        // flag.
        onlineCodeField.setMinimumSize(new java.awt.Dimension(100, 20));
        onlineCodeField.setPreferredSize(new java.awt.Dimension(120, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(8, 4, 0, 4);
        onlinePanel.add(onlineCodeField, gridBagConstraints1);
        
        onlineActivateButton.setText("Activeaza online");
        onlineActivateButton.setIcon(new javax.swing.ImageIcon("./images/buttons/key.gif"));
        onlineActivateButton.addActionListener(new java.awt.event.ActionListener() {
                                                   @Override
                                                   public void actionPerformed(java.awt.event.ActionEvent evt) {
                                                       onOnlineActivateClicked(evt);
                                                   }
                                               });
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        onlinePanel.add(onlineActivateButton, gridBagConstraints1);
        
        // Style 1 is bold.
        internetNoticeLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        internetNoticeLabel.setText("Pentru Activarea Online este necesar sa fiti conectat la Internet.");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 15, 0);
        onlinePanel.add(internetNoticeLabel, gridBagConstraints1);
        
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 4, 0);
        onlinePanel.add(onlineHintLabel, gridBagConstraints1);
        
        cdKeyHint.setEditable(false);
        cdKeyHint.setFont(new java.awt.Font("Verdana", 0, 10));
        cdKeyHint.setText("Cheie CD ( aflata\nin carcasa CD-ului )");
        cdKeyHint.setFocusable(false);
        cdKeyHint.setOpaque(false);
        cdKeyHint.setPreferredSize(new java.awt.Dimension(120, 34));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
        onlinePanel.add(cdKeyHint, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 20, 0);
        // Default constraints leave gridx and gridy relative; the 20-pixel bottom inset keeps
        // space below the online section.
        mainPanel.add(onlinePanel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        getContentPane().add(mainPanel, gridBagConstraints1);

        // Sizes the dialog with placeholder text; the constructor packs again once the real
        // messages are in.
        pack();
        }//GEN-END:initComponents
        
    private void onActivateClicked(ActionEvent evt)//GEN-FIRST:event_onActivateClicked
	{//GEN-HEADEREND:event_onActivateClicked
        // The phone path uses an error text that points the user to the CIF the code was generated
        // for.
        activeaza(phoneCodeField.getText(), "Codul de activare introdus nu este corect! Va rugam sa verificati daca CIF-ul "
                + "introdus in program este cel pentru care v-a fost generat codul.");
	}//GEN-LAST:event_onActivateClicked

    /**
     * Checks the code the way JDialogTrial does (licence without expiry, up to 10 network clients,
     * then 99) and closes the dialog once the licence is saved; a wrong code is refused.
     */
    boolean activeaza(String code, String errorMessage)
    {
        // Builds the expiry moment passed to the check; Calendar months count from zero, so 11 is
        // the last month, and the time of day stays as it is now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(9999, 11, 31);
        // The blank test short-circuits, so empty or whitespace-only input never reaches
        // checkActivationCode and goes straight to the error.
        if (!code.trim().isEmpty() && JDialogTrial.checkActivationCode(code.toUpperCase().trim(), calendar.getTime(), 0, 10))
        {
            // On success the dialog is disposed; because it is modal, the caller's setVisible call
            // returns. The boolean result is ignored by both callers here.
            Messages.showInfo(this, "Programul a fost activat cu succes!", "Felicitari!");
            dispose();
            return true;
        }
        // On failure the dialog stays open so the user can correct the code and retry.
        Messages.showError(this, errorMessage, "Eroare!");
        return false;
    }
    
    private void onExitClicked(ActionEvent evt)//GEN-FIRST:event_onExitClicked
	{//GEN-HEADEREND:event_onExitClicked
		// Delegates the exit decision to Common.confirmExit with this dialog as owner.
		Common.confirmExit(this , 0);
	}//GEN-LAST:event_onExitClicked
    
    private void onLaterClicked(ActionEvent evt)//GEN-FIRST:event_onLaterClicked
	{//GEN-HEADEREND:event_onLaterClicked
        // Closes without changing any licence state; reachable only when the Later button was left
        // visible by updateMessages.
        dispose();
	}//GEN-LAST:event_onLaterClicked
    
    private void onOnlineActivateClicked(ActionEvent evt)//GEN-FIRST:event_onOnlineActivateClicked
	{//GEN-HEADEREND:event_onOnlineActivateClicked
        // The key stays stored for the next start; no activation server answers here, so only a
        // valid activation code typed in this field passes.
        new norsatro.Config().updateFlag("cd_key", onlineCodeField.getText().trim());
        // The stored key goes through the same checker as a phone code; only the error text
        // differs.
        activeaza(onlineCodeField.getText(), "Activarea online nu a reusit pentru cheia introdusa.\n"
                + "Va rugam activati programul telefonic cu codul de activare primit.");
	}//GEN-LAST:event_onOnlineActivateClicked
    
    /**
     * Returns silently when the desktop API or its BROWSE action is unsupported; URI syntax and
     * launch failures are printed to standard error.
     */
    private void openBrowser(String url)
    {
        if (Desktop.isDesktopSupported()) 
        {
          Desktop desktop = Desktop.getDesktop();
          if (desktop.isSupported(Desktop.Action.BROWSE)) 
          {
            try 
            {
              URI uri = new URI(url);
              desktop.browse(uri);
            } 
            catch (Exception ex) 
            {
                // The stack trace is captured into a string so it prints in a single println.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                System.err.println("Error "+sw.toString());
            }
          }
        }
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[])
    {
        // Sample run: 4 days and 2 documents give the non-required mode with 27 days left and
        // Later shown; the null parent centres it, and modal setVisible blocks until it is
        // disposed.
        new JDialogActiveaza(null, true , 4 , 2).setVisible(true);
    }
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton activateButton;
    /**
     * Shows detailsHtml from updateMessages.
     */
    private javax.swing.JEditorPane activationInfoPane;
    private javax.swing.JPanel attentionPanel;
    private javax.swing.JEditorPane cdKeyHint;
    /**
     * Visible only in required mode.
     */
    private javax.swing.JButton exitButton;
    private javax.swing.JPanel exitPanel;
    private javax.swing.JLabel internetNoticeLabel;
    /**
     * Hidden in required mode.
     */
    private javax.swing.JButton laterButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton onlineActivateButton;
    /**
     * Holds the CD key, upper-cased by the filter and saved to cd_key on online activation.
     */
    private javax.swing.JTextField onlineCodeField;
    private javax.swing.JLabel onlineHintLabel;
    private javax.swing.JLabel onlineLabel;
    private javax.swing.JPanel onlinePanel;
    private javax.swing.JEditorPane phoneCodeHint;
    /**
     * Holds the code from phone activation, passed to activeaza unchanged.
     */
    private javax.swing.JTextField phoneCodeField;
    private javax.swing.JEditorPane phoneInfoPane;
    private javax.swing.JPanel phonePanel;
    /**
     * Shows statusMessage.
     */
    private javax.swing.JTextArea statusArea;
    private javax.swing.JPanel warningPanel;
    /**
     * Shows the day countdown or expiry notice set in the constructor.
     */
    private javax.swing.JTextPane warningPane;
    private javax.swing.JPanel warningSubPanel;
    // End of variables declaration//GEN-END:variables
    
}
