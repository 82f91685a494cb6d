/*
 * Shows a modal dialog for activating an online database-backup account and for choosing when the
 * backup runs. The constructor picks one of three views from Common and Config state: a demo view
 * for a test company, an account view (normal or expired) when the cont_premium_activat flag is
 * "true", or a bare credential form otherwise. Activation runs from the activate button through
 * activateService and reactivateAccount into verifyAccount. verifyAccount calls
 * Common.verifyCompanyPremium and, on response id 16 with an unexpired date, sets the flag and
 * stores the credentials. The chosen save mode goes into the salvare_server flag, and focus on
 * each input swaps field-specific help into a shared help pane.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import org.json.JSONException;
import org.json.JSONObject;
import norsatro.swingutils.JGradientPanel;
import norsatro.swingutils.JPMainPane;
import norsatro.util.SBSwingUtils;
import norsatro.utils.Ajutor;
import norsatro.utils.SBDesktop;

/**
 * The dialog is the hyperlink listener of both explanationPane and expiredPane, so a click on a
 * link in either pane ends up in hyperlinkUpdate.
 */
public class JDialogContPremium extends javax.swing.JDialog implements HyperlinkListener{

	/**
	 * Put into expiredPane only when an activated account is reported expired. Its link is handled
	 * by hyperlinkUpdate, which ignores the href written here.
	 */
	protected static String expiredNoticeHtml = 
    "<html><div style=\"font-family:Verdana;font-size:14;margin:5px;\"" +
    "align=\"center\"><span style=\"font-family:Verdana;font-size:14;color:red\" align=\"center\">"+
    "Serviciul dumneavoastra de Backup si Rapoarte Online a expirat. </span>"+
    "Pentru reactivarea acestuia dati <a href='www.google.ro'>click aici.</a></div></html>";
    
    protected static String activationIntroHtml =    
    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
    "<b><span style=\"font-size:11px;\">Activare serviciu Backup si Rapoarte Online<span></b>"+
  	"<br>Asigurati-va intai ca pachetul a fost activat pe server iar apoi utilizati aceleasi date pentru a completa casetele de mai jos.</div></html>";
  
   /**
    * Replaces the explanation text in the test-company demo view, where the credential inputs,
    * activation button and save modes are all hidden.
    */
   protected static String serviceDescriptionHtml =    
    "<html><div style=\"font-family:Verdana;font-size:12;margin:5px;\">"+
    "<b><span style=\"font-size:11px;\">Serviciu de Backup si Rapoarte Online</span></b>"+
  	"<br>Serviciu de Backup si Rapoarte Online da posibilitatea de salvare automata a bazei de date pe serverul Contaris printr-o conexiune securizata." +
  	"<br>Acest lucru ofera o maxima siguranta a bazei de date impotriva: <b>virusi, defectiuni calculator, reinstalare Windows, erori umane</b> etc. " +
  	"permitand de asemenea accesul la baza de date prin Internet din orice locatie." +
  	"Serviciu de Backup si Rapoarte Online nu este disponibil in forma de testare a Contaris insa va punem la dispozitie un Demo Live unde puteti vedea " +
  	"toate facilitatile extrem de utile incluse in acest serviciu. </div></html>";
  	
   
   /**
    * Default text of explanationPane, set in initComponents. The constructor overwrites it in the
    * demo, expired and active views, so it stays visible only on the unactivated form.
    */
   protected static String explanationHtml =
   "<html><div style=\"font-family:Verdana;font-size:11;\">"+
   "Acest lucru ofera o maxima siguranta a bazei de date impotriva: <b>virusi, defectiuni calculator, reinstalare Windows, erori umane</b> etc. "+
   "permitand de asemenea accesul la baza de date prin Internet din orice locatie." +
   "<br>Pentru detali complete despre Serviciu de Backup si Rapoarte Online <a href='www.google.ro'>Click Aici</a>." +
   "<br><br>Daca sunteti clienti ai Serviciului de Backup si Rapoarte Online va rugam sa-l activati si in program completand casetele de mai jos: (folositi datele furnizate de noi)" +
   "</div></html>";
  
  	static final String activationTitleHtml =
  "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
    "<span style='font-size:14px;'>Activare serviciu Backup si Rapoarte Online</span>"+
  	"<br> Activand serviciul de Backup si Rapoarte Online aveti posibilitatea de " +
  	"<b>salvare automata a bazei de date</b> pe serverul Contaris printr-o <b>conexiune securizata.</b>" +
  	"</div></html>";
  
  /**
   * Explanation shown once an account is active and unexpired, either when the dialog opens or
   * after reactivateAccount succeeds.
   */
  protected static String reactivationHtml =
  "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
  	"<span style=\"font-size:13px;\">Reactivare serviciu Backup si Rapoarte Online</span>"+
  	"<br>In cazul in care ati schimbat datele pe server trebuie sa reactivati serviciul si din program. " +
  	"</div></html>";
  
   /**
    * Default text of the shared help pane. The constructor sets it at the end, and each of the
    * three input fields restores it when it loses focus.
    */
   static final String programHelpHtml =
   "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Activati " +
   "serviciul Backup si Rapoarte Online si in program folosind datele utilizate pe server. " +
   "<br><b>Atentie:</b> daca aveti definite mai multe statii, introduceti denumirea statiei exact asa cum este definita pe server!" +
   "<br>De asemenea, aveti grija sa nu incurcati statiile intre ele.</div></html>";
  
   /**
    * Help shown in the shared pane only while emailField has focus.
    */
   static final String emailHelpHtml =
   "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Emailul utilizat la inregistrarea serviciului " +
   "de Backup si Rapoarte Online.</div></html>";
   
   /**
    * Help shown in the shared pane only while passwordField has focus.
    */
   static final String passwordHelpHtml =
   "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
   	"Parola aferenta acestui pachet.<br>Aceasta este fie cea generata automat la crearea " +
   	"pachetului fie cea schimbata de Dvs ulterior.</div></html>";
   
   /**
    * Help shown in the shared pane only while stationField has focus.
    */
   static final String stationHelpHtml =
   "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
 		"Completati aceasta caseta doar daca anteror ati definit in " +
    "contul de pe server mai multe statii de lucru. In caz contrat " +
    "ignorati aceasta caseta. Daca aveti mai multe statii definite " +
    "pe server, introduceti cu exactitate (atentie la fiecare caracter, " +
    "inclusiv spatii) denumirea statiei de lucru asa cum ati denumit-o pe server. " +
   "</div></html>";

    /** Creates new form JDialogContPremium */
    public JDialogContPremium(java.awt.Window parent, java.awt.Dialog.ModalityType modal) {
        // The dialog is always application-modal, so while it is shown it blocks input to every
        // other window of the application.
        super(parent, ModalityType.APPLICATION_MODAL);
        // Every component must exist before the branches below change its visibility, text or
        // enabled state.
        initComponents();
        
        // The help button shows only when Ajutor.isCloudDisabled() returns true. The demo branch
        // below hides it again regardless of that result.
        helpButton.setVisible(Ajutor.isCloudDisabled());
        // Demo view for a test company. Credentials, save modes and activation are hidden, and the
        // save button is relabelled so that saveSettings opens the demo web page instead of
        // saving.
        if(Common.isFirmaTest()){
        	saveButton.setText("Live Demo");
        	saveButton.setIcon(new ImageIcon("./images/buttons/liveDemo.png"));
        	helpButton.setVisible(false);
        	saveModePanel.setVisible(false);
        	stationLabel.setVisible(false);
        	passwordLabel.setVisible(false);
        	emailLabel.setVisible(false);
        	stationAsterisk.setVisible(false);
        	passwordAsterisk.setVisible(false);
        	emailField.setVisible(false);
        	stationField.setVisible(false);
        	passwordField.setVisible(false);
        	explanationPane.setText(serviceDescriptionHtml);
        	activateButton.setVisible(false);
        	titlePanel.setVisible(false);
        	helpPanel.setVisible(false);
        }else
        //daca true=> contul premium a fost activat
        if(new Config().getFlagValue("cont_premium_activat").equals("true")){
	       //se afiseaza datele contului
	        loadAccountData();
	        // Active account: loadAccountData has just filled the fields and summary labels. This
	        // call reorders the panels so the save-mode summary comes first and the credentials
	        // sit below the buttons.
	        rearrangeLayout();
	        // Expired account: the summary, every save-mode radio and the save button are
	        // disabled, and the expired notice replaces the explanation. Only the credential form
	        // and activate button stay usable, so the user can verify again with new data.
	        if(Common.isContPremiumExpirat()){
	        	expiredPane.setText(expiredNoticeHtml);
	        	validUntilLabel.setEnabled(false);
	        	companyLabel.setEnabled(false);
	        	startupSaveRadio.setEnabled(false);
	        	exitSaveRadio.setEnabled(false);	
	        	saveButton.setEnabled(false);
	        	manualSaveRadio.setEnabled(false);
	        	saveModeLabel.setEnabled(false);
	        	titlePanel.setVisible(false);
	        	explanationPane.setText("");
	        	explanationPanel.setVisible(false);
	           } else{
	       	   // Active and unexpired: the notice is cleared, and the activate button now re-runs
	       	   // verification so the stored credentials can be changed.
	       	   expiredPane.setText("");        
		       activateButton.setText("Reactiveaza serviciu");
		       titlePanel.setVisible(false);
		       explanationPane.setText(reactivationHtml);
           }
        }else{
         //nu este activat
         radioPanel.setVisible(false);
         // Not activated: the save modes and save button stay hidden until reactivateAccount
         // succeeds and shows them.
         saveButton.setVisible(false);
         expiredPane.setText("");   	
        }

        
        setResizable(false);
        
        // Wraps the content pane built by initComponents in a JPMainPane. mainPane must be
        // assigned here, before any focus handler runs, because every focus handler writes into
        // it.
        JPanel main = (JPanel) this.getContentPane();
        mainPane = new JPMainPane(main);
        setContentPane(mainPane);
        // The help pane owned by mainPane is placed in helpPanel, which initComponents put in the
        // bottom row of centerPanel.
        helpPanel.add(mainPane.getHelpPane());
        
        mainPane.setText(programHelpHtml);
        
        setResizable(true);
        
        // Centring on the parent happens after the content pane swap, so it uses the final layout.
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }
    
    /**
     * Builds the component tree. centerPanel holds five GridBagLayout rows (0 to 4): the account
     * panel, the save-mode panel, the expired notice, the button row and the help area.
     * rearrangeLayout later reorders the first four rows for an activated account.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        saveModeGroup = new javax.swing.ButtonGroup();
        centerPanel = new javax.swing.JPanel();
        accountPanel = new javax.swing.JPanel();
        credentialsPanel = new javax.swing.JPanel();
        packageIconLabel = new javax.swing.JLabel();
        fieldsPanel = new javax.swing.JPanel();
        stationLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        passwordLabel = new javax.swing.JLabel();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        stationField = new javax.swing.JTextField();
        activateButton = new javax.swing.JButton();
        stationAsterisk = new javax.swing.JLabel();
        passwordAsterisk = new javax.swing.JLabel();
        titlePanel = new javax.swing.JPanel();
        titlePane = new javax.swing.JEditorPane();
        // Both gradient panels use the same vertical pair of light colours, so the explanation box
        // and the summary box match.
        explanationPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,new Color(249,250,252), new Color(240,246,255));
        explanationPane = new javax.swing.JEditorPane();
        saveModePanel = new javax.swing.JPanel();
        radioPanel = new javax.swing.JPanel();
        summaryPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,new Color(249,250,252), new Color(240,246,255));
        companyLabel = new javax.swing.JLabel();
        validUntilLabel = new javax.swing.JLabel();
        startupSaveRadio = new javax.swing.JRadioButton();
        exitSaveRadio = new javax.swing.JRadioButton();
        manualSaveRadio = new javax.swing.JRadioButton();
        saveModeLabel = new javax.swing.JLabel();
        expiredPane = new javax.swing.JEditorPane();
        buttonPanel = new javax.swing.JPanel();
        helpButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        bottomPanel = new javax.swing.JPanel();
        helpPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Serviciu Backup si Rapoarte Online");
        // A horizontal BoxLayout whose only child is centerPanel. The constructor later moves this
        // whole content pane into a JPMainPane.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        // This preferred size of 810 by 690 pixels is what pack() at the end of this method uses
        // to size the dialog.
        centerPanel.setPreferredSize(new java.awt.Dimension(810, 690));
        centerPanel.setLayout(new java.awt.GridBagLayout());

        accountPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Date serviciu Backup si Rapoarte Online"));
        accountPanel.setLayout(new java.awt.GridBagLayout());

        credentialsPanel.setLayout(new java.awt.GridBagLayout());

        packageIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/pachet_premium.png"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        credentialsPanel.add(packageIconLabel, gridBagConstraints);

        fieldsPanel.setLayout(new java.awt.GridBagLayout());

        // The credential grid puts labels in column 0, red asterisks in column 1 and inputs in
        // column 2. Rows 0, 1 and 2 hold email, password and station, and row 3 holds the activate
        // button.
        stationLabel.setText("Statie lucru");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        fieldsPanel.add(stationLabel, gridBagConstraints);

        passwordField.setMinimumSize(new java.awt.Dimension(200, 20));
        passwordField.setName("pfPasswordContPremium");
        passwordField.setPreferredSize(new java.awt.Dimension(200, 20));
        // Each input field gets a focus pair: gaining focus shows its own help, and losing focus
        // restores programHelpHtml.
        passwordField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showPasswordHelp(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                showDefaultHelp(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        fieldsPanel.add(passwordField, gridBagConstraints);

        passwordLabel.setText("Parola");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
        fieldsPanel.add(passwordLabel, gridBagConstraints);

        emailLabel.setText("Email utilizator");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
        fieldsPanel.add(emailLabel, gridBagConstraints);

        emailField.setMinimumSize(new java.awt.Dimension(200, 20));
        emailField.setName("tfUserCont");
        emailField.setPreferredSize(new java.awt.Dimension(200, 20));
        emailField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showEmailHelp(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                showDefaultHelpAfterEmail(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        fieldsPanel.add(emailField, gridBagConstraints);

        stationField.setMinimumSize(new java.awt.Dimension(200, 20));
        stationField.setName("tfStatieLucruContPremium");
        stationField.setPreferredSize(new java.awt.Dimension(200, 20));
        stationField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showStationHelp(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                showDefaultHelpAfterStation(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        fieldsPanel.add(stationField, gridBagConstraints);

        activateButton.setText("Activeaza serviciu");
        activateButton.setIcon(new javax.swing.ImageIcon("./images/buttons/lock_unlock.png"));
        // The activate button is the only entry to activateService. The constructor relabels it
        // for the reactivation case but keeps the same handler.
        activateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activateService(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        fieldsPanel.add(activateButton, gridBagConstraints);

        stationAsterisk.setForeground(new java.awt.Color(255, 51, 51));
        stationAsterisk.setText("*");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        fieldsPanel.add(stationAsterisk, gridBagConstraints);

        passwordAsterisk.setForeground(new java.awt.Color(255, 51, 51));
        passwordAsterisk.setText("*");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        fieldsPanel.add(passwordAsterisk, gridBagConstraints);

        // weightx lets the field grid take the spare width next to the package icon in column 0.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.1;
        credentialsPanel.add(fieldsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 2, 5);
        // The credentials sit in row 2 of accountPanel, under the title (row 0) and the
        // explanation (row 1).
        accountPanel.add(credentialsPanel, gridBagConstraints);

        titlePanel.setLayout(new java.awt.GridBagLayout());

        titlePane.setEditable(false);
        titlePane.setContentType("text/html");
        titlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        titlePane.setName("epTitlu");
        titlePane.setOpaque(false);
        // The same HTML as activationTitleHtml, written inline. The constructor hides titlePanel
        // in every view except the unactivated form.
        titlePane.setText("<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style='font-size:14px;'>Activare serviciu Backup si Rapoarte Online</span><br> Activand serviciul de Backup si Rapoarte Online aveti posibilitatea de <b>salvare automata a bazei de date</b> pe serverul Contaris printr-o <b>conexiune securizata.</b></div></html>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        titlePanel.add(titlePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        accountPanel.add(titlePanel, gridBagConstraints);

        explanationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        explanationPanel.setLayout(new java.awt.GridBagLayout());

        explanationPane.setEditable(false);
        explanationPane.setContentType("text/html");
        explanationPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        explanationPane.setText(explanationHtml);
        explanationPane.setName("epExpl");
        explanationPane.setOpaque(false);
        // Lets the link inside explanationHtml reach hyperlinkUpdate. This works only because the
        // pane is non-editable, since JEditorPane fires hyperlink events only in that state.
        explanationPane.addHyperlinkListener(this);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        explanationPanel.add(explanationPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        accountPanel.add(explanationPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        centerPanel.add(accountPanel, gridBagConstraints);

        saveModePanel.setLayout(new java.awt.GridBagLayout());

        radioPanel.setLayout(new java.awt.GridBagLayout());

        summaryPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        summaryPanel.setLayout(new java.awt.GridBagLayout());

        // companyLabel and validUntilLabel get no text here. setDenumireFirma and setDataExpirarii
        // fill them from saved or freshly verified account data.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        summaryPanel.add(companyLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        summaryPanel.add(validUntilLabel, gridBagConstraints);

        // With gridheight 3, the summary box spans rows 1 to 3 of column 0, beside the three radio
        // buttons in column 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        radioPanel.add(summaryPanel, gridBagConstraints);

        // The group makes the three radios mutually exclusive. startupSaveRadio starts selected,
        // and setSelected(false) on a grouped button does not clear the selection, so one mode
        // always stays selected.
        saveModeGroup.add(startupSaveRadio);
        startupSaveRadio.setSelected(true);
        startupSaveRadio.setText("<html>Salveaza datele pe server la intrarea in program</html>");
        startupSaveRadio.setToolTipText("<html>La fiecare <b>pornire a programului</b> se va salva automat pe server baza de date a programului.<br>\nAceasta optiune este utila pentru cazul in care in decursul unei zile va pierdeti baza de date a <br>programului sau emiteti documente\ngresite si doriti sa reveniti la forma pe care o aveati la inceputul zilei.<br>\nAre ca dezavantaj faptul ca, in salvearea datelor NU vor fi incluse si documentel emise de la ultima pornire a programului. \n</html>");
        startupSaveRadio.setName("rbIntrareProgram");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
        radioPanel.add(startupSaveRadio, gridBagConstraints);

        saveModeGroup.add(exitSaveRadio);
        exitSaveRadio.setText("<html>Salveaza datele pe server la iesirea din program</html>");
        exitSaveRadio.setToolTipText("<html>La fiecare <b>inchidere a programului</b> se va salva automat pe server baza de date a programului. <br>\nAceasta optiune va asigura ca intotdeauna in salvarea datelor Dvs vor fi incluse toate documentele <br>emise pana la inchiderea programului. <br>\n</html>");
        exitSaveRadio.setName("rbIesireProgram");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
        radioPanel.add(exitSaveRadio, gridBagConstraints);

        saveModeGroup.add(manualSaveRadio);
        manualSaveRadio.setText("<html>Salveaza datele manual<br> (Unelte->Salvare/restaurare date->Salvare date)</html>");
        manualSaveRadio.setToolTipText("<html>Salvarea datelor nu se va face automat ci <b>doar manual</b> de catre Dvs navigand in meniu la <b>Unelte-Salvare/restaurare date - Salvare date.<b>" +
        "<br>\nDe aici puteti salva baza de date atat local pe computerul Dvs cat si pe server in cadrul contului aferent serviciului de Backup si Rapoarte Online. </html>");
        manualSaveRadio.setName("rbManual");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
        radioPanel.add(manualSaveRadio, gridBagConstraints);

        saveModeLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        saveModeLabel.setText("Alegeti modul in care se va face salvarea bazei de date");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
        radioPanel.add(saveModeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        // radioPanel is the piece whose visibility the constructor, reactivateAccount and
        // saveSettings toggle and test. saveModePanel around it stays visible except in the demo
        // view.
        saveModePanel.add(radioPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        centerPanel.add(saveModePanel, gridBagConstraints);

        expiredPane.setEditable(false);
        expiredPane.setContentType("text/html");
        expiredPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        expiredPane.setMinimumSize(new java.awt.Dimension(15, 20));
        expiredPane.setName("epContExpirat");
        expiredPane.addHyperlinkListener(this);
        // The notice pane takes the dialog background so it does not show as a white box while
        // empty.
        expiredPane.setBackground(getContentPane().getBackground());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        // Row 2 of centerPanel before rearrangeLayout, which moves it to row 1 directly under the
        // save-mode panel.
        centerPanel.add(expiredPane, gridBagConstraints);

        helpButton.setText("Ajutor Backup si Rapoarte Online ");
        helpButton.setName("bAjutorContPremium");
        helpButton.setIcon(new javax.swing.ImageIcon("./images/buttons/help.png"));
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openHelp(evt);
            }
        });
        // helpButton, saveButton and exitButton share buttonPanel, whose default FlowLayout
        // centres them on one line.
        buttonPanel.add(helpButton);

        saveButton.setText("Salveaza setari");
        saveButton.setName("bSalveazaContPremium");
        saveButton.setIcon(new javax.swing.ImageIcon("./images/buttons/disks.gif"));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveSettings(evt);
            }
        });
        buttonPanel.add(saveButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });
        buttonPanel.add(exitButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        centerPanel.add(buttonPanel, gridBagConstraints);

        bottomPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        bottomPanel.add(helpPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        // Row 4 is the only row with weighty, so it takes any extra height. rearrangeLayout never
        // moves it.
        centerPanel.add(bottomPanel, gridBagConstraints);

        getContentPane().add(centerPanel);

        // pack() sizes the dialog from preferred sizes before the constructor wraps the content
        // pane.
        pack();
    }//GEN-END:initComponents

    /**
     * Shows the password help while the field has focus. Like the other focus handlers, it relies
     * on mainPane being set at the end of the constructor.
     */
    private void showPasswordHelp(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_showPasswordHelp
    	mainPane.setText(passwordHelpHtml);
    }//GEN-LAST:event_showPasswordHelp

    private void showDefaultHelp(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_showDefaultHelp
    	mainPane.setText(programHelpHtml);
    }//GEN-LAST:event_showDefaultHelp

    private void showEmailHelp(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_showEmailHelp
    	mainPane.setText(emailHelpHtml);
    }//GEN-LAST:event_showEmailHelp

    /**
     * Same effect as showDefaultHelp. Each field has its own restore handler, so moving focus from
     * one field to another first restores the default help and then shows the new field's help.
     */
    private void showDefaultHelpAfterEmail(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_showDefaultHelp2
    	mainPane.setText(programHelpHtml);
    }//GEN-LAST:event_showDefaultHelp2

    /**
     * When an unexpired account is already active, re-verifying with identical input only warns,
     * and declining the change restores the saved values. In every other case, including an
     * expired or never-activated account, it goes straight to reactivateAccount.
     */
    private void activateService(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_activateService
    	//mai intai se verifica daca este deja activat cont
    	if(new Config().getFlagValue("cont_premium_activat").equals("true") 
    		&& !Common.isContPremiumExpirat()){
    		
    		// The saved-account array has email at index 0, password at 1 and station at 2.
    		// loadAccountData reads the same layout plus company at 3 and expiry at 4.
    		Object[] obj = Common.getDateContPremium();
    		
    		//daca sunt identice informatiile din camp cu datele contului salvat inseamna ca a fost deja configurat
    		//cu aceasta ocazie
    		if(emailField.getText().equals(obj[0].toString())
    			&& passwordField.getText().equals(obj[1].toString())
    			&& stationField.getText().equals(obj[2].toString())){
    			
    			// All three fields must match the saved values exactly, including case and spaces,
    			// for this warning. Any single difference leads to the confirm prompt instead.
    			Messages.showWarning(this, "Contul aferent Serviciului Backup si Rapoarte Online " +
    					" este deja activat si configurat cu datele introduse de d-voastra.", "Atentie!");
    			
    		}else{
    			// A confirm result of 0 continues with full re-verification. Any other result
    			// writes the saved values back into the fields, so the form never shows unsaved
    			// credentials beside an active account.
    			if(Messages.showConfirm(this, "Sunteti pe cale de a schimba datele contului aferent Serviciului Backup si Rapoarte Online." +
    					"\nDoriti sa continuati?", "Atentie!")==0){
    				reactivateAccount();
    			}else{
    				emailField.setText(obj[0].toString());
    				passwordField.setText(obj[1].toString());
    				stationField.setText(obj[2].toString());
    				return;
    			}
    			
    		}
    	}else
    		reactivateAccount();
    }//GEN-LAST:event_activateService

    /**
     * Any failure to open the help page is only printed, and the dialog stays open.
     */
    private void openHelp(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openHelp
    	try{
    		Ajutor.openHelpPage("Configurare_Serviciu_Backup_si_Rapoarte_Online.htm");}
    	catch(Exception ex){
    		ex.printStackTrace();}
    }//GEN-LAST:event_openHelp

    /**
     * Has three branches in this order. A test company opens the demo page in a browser. When
     * radioPanel is visible, the selected save mode is stored directly. Otherwise the typed
     * credentials are verified first and the mode is stored only on success.
     */
    private void saveSettings(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveSettings
    if(Common.isFirmaTest()){
    	// If desktop integration or the browse action is missing, the whole application exits with
    	// status 1, not just this dialog.
    	if(!Desktop.isDesktopSupported()){
    		System.err.println("Desktop is not supported (fatal)");
    		System.exit(1);
    	}
    	Desktop desktop = Desktop.getDesktop();
    	if(!desktop.isSupported(Desktop.Action.BROWSE)){
    		System.err.println("Desktop doesn't support the browse action (fatal)");
    		System.exit(1);
    	}
    	// Errors from building the URI or launching the browser are printed, and the dialog stays
    	// open.
    	try{
    		URI uri = new URI("https://billing-portal.example/premium/demo/");
    		desktop.browse(uri);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }else
    if(radioPanel.isVisible()){
    //daca contPremium este activat se salveaza luand in considerare setarile salvarii
		Config c = new Config();
		
		 // Because the group keeps one radio selected, exactly one of these three updates runs and
		 // salvare_server always gets a value.
		 if(startupSaveRadio.isSelected())
		    c.updateFlag("salvare_server", "intrare_program");
		 
		 if(exitSaveRadio.isSelected())
			c.updateFlag("salvare_server", "iesire_program");
		
		 if(manualSaveRadio.isSelected())
		    c.updateFlag("salvare_server", "manual");
		 
		 // The message has this dialog as parent, so it is modal over the dialog rather than over
		 // the application's main window.
		 Messages.showInfo(JDialogContPremium.this, "Setarile pentru contul dumneavoastra au fost salvate.", "Atentie!");
    }else{
	    //verificarea contului premium
		JSONObject obj;
		try {
			// verifyAccount already shows every error and, for id 16 with an unexpired date, saves
			// the account and sets the activated flag. This branch only fills the summary and
			// writes the save mode.
			obj = verifyAccount();
		
			// A null result or any id other than 16 skips the summary and the save, so the
			// save-mode flag is left unchanged.
			if(obj!=null && obj.getInt("id")==16){
			    radioPanel.setVisible(true);
			    setDenumireFirma(obj.getString("company_name"));
			    String dataExp = obj.getString("expiration_date");
			    // Keeps the text before the first space, then inserts "20" before the last two
			    // characters, so a value shaped like "aa.bb.cc rest" becomes "aa.bb.20cc". A value
			    // without a space makes indexOf return -1, and substring then throws
			    // StringIndexOutOfBoundsException, which the JSONException catch below does not
			    // cover.
			    dataExp = dataExp.substring(0,dataExp.indexOf(" "));//se obtine numai partea de data
				 //anul scris cu doua cifre se completeaza cu "20"
				dataExp = dataExp.substring(0,dataExp.length()-2)+"20"+ 
						dataExp.substring(dataExp.length()-2);
			    setDataExpirarii(dataExp);
			    
						//se salveaza setarile		
					    Config c = new Config();
						
						 if(startupSaveRadio.isSelected())
						    c.updateFlag("salvare_server", "intrare_program");
						 
						 if(exitSaveRadio.isSelected())
							c.updateFlag("salvare_server", "iesire_program");
						
						 if(manualSaveRadio.isSelected())
						    c.updateFlag("salvare_server", "manual");
						
						 Messages.showInfo(JDialogContPremium.this, "Setarile pentru contul dumneavoastra au fost salvate.", "Atentie!");    	
					}
				} catch (JSONException ex) {
					// A missing or mistyped JSON key is printed, and the dialog keeps its current
					// state.
					ex.printStackTrace();
				}
    	}
    }//GEN-LAST:event_saveSettings

    /**
     * Only disposes the dialog. The DISPOSE_ON_CLOSE default does the same when the window is
     * closed from its frame.
     */
    private void closeDialog(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeDialog
    	dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Shows the station help while stationField has focus. stationHelpHtml explains that the name
     * must match the server exactly, character for character.
     */
    private void showStationHelp(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_showStationHelp
     mainPane.setText(stationHelpHtml);	       
    }//GEN-LAST:event_showStationHelp

    private void showDefaultHelpAfterStation(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_showDefaultHelp3
		mainPane.setText(programHelpHtml);	
    }//GEN-LAST:event_showDefaultHelp3
    /**
     * Verifies the typed credentials and, on id 16, switches the dialog to the active-account
     * view. It returns true only in that case, and false for a failed call, an expired account,
     * any other id or a JSON error.
     */
    public boolean reactivateAccount(){
    	 
    	 JSONObject obj;
			try {
				obj = verifyAccount();
			
			if(obj!=null && obj.getInt("id")==16){
	    	        // Safe to call again after the constructor already did, because
	    	        // rearrangeLayout removes each panel before adding it back.
	    	        rearrangeLayout();
	    	    	radioPanel.setVisible(true);
				    expiredPane.setText("");
				    // Re-enables everything the expired branch of the constructor disabled, so
				    // reactivating an expired account restores a fully usable view.
				    validUntilLabel.setEnabled(true);
	    	        companyLabel.setEnabled(true);
	    	        startupSaveRadio.setEnabled(true);
	    	        exitSaveRadio.setEnabled(true);
	    	        manualSaveRadio.setEnabled(true);
	    	        saveButton.setEnabled(true);
	    	        saveButton.setVisible(true);
			        setDenumireFirma(obj.getString("company_name"));
			        String dataExp = obj.getString("expiration_date");
			        // Uses the same date trimming as saveSettings: text before the first space,
			        // then "20" inserted before the last two characters, so "aa.bb.cc rest" shows
			        // as "aa.bb.20cc".
			        dataExp = dataExp.substring(0,dataExp.indexOf(" "));//se obtine numai partea de data
				        //anul scris cu doua cifre se completeaza cu "20"
					dataExp =dataExp.substring(0,dataExp.length()-2)+"20"+ 
							dataExp.substring(dataExp.length()-2);
			        setDataExpirarii(dataExp);
			        saveModeLabel.setEnabled(true);
	       	       
	    	   // After this, the activate button and explanation match the active-account state
	    	   // the constructor builds.
	    	   titlePanel.setVisible(false);
	    	   activateButton.setText("Reactiveaza cont");
	           explanationPane.setText(reactivationHtml);
	           
	           return true;
			}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			return false;
    }
 /**
  * Sends the three typed values to Common.verifyCompanyPremium and acts on the response id. It is
  * the only method here that sets cont_premium_activat or saves account data, and it shows all
  * user-facing verification messages itself, so callers only inspect the returned object.
  */
 public JSONObject verifyAccount(){
    	
    	String utilizator = emailField.getText();
    	String parola = passwordField.getText();
    	String statieLucru = stationField.getText();
    	JSONObject obj = Common.verifyCompanyPremium(utilizator, parola, statieLucru);
    	
    	// A null response means the check could not run. The error is shown with no parent window
    	// and the caller receives null.
    	if(obj==null){
        Messages.showError(null, "Verificarea Serviciului Backup si Rapoarte Online nu s-a putut efectua.\nVa rugam incercati mai tarziu.", "Atentie!");
            return null;
    	}
 			  	
	   	try {
			
			int idRaspuns=obj.getInt("id");
			// Only id 16 counts as valid. Even then, the account is stored only if
			// Common.isExpirat says the expiry value has not passed.
			if (idRaspuns == 16) {
				String dataExp = obj.getString("expiration_date");
				String companie = obj.getString("company_name");
				//companie neexpirata
				if (!Common.isExpirat(dataExp)) {
					//se marcheaza serviciul ca activat si se informeaza utilizatorul
					Config c = new Config();
					// The activated flag is set before the confirmation appears and before
					// saveDateContPremium stores the credentials, expiry and company name.
					c.updateFlag("cont_premium_activat", "true");
					Messages.showInfo(JDialogContPremium.this,
							"Datele introduse sunt valide.\n"	+ "Serviciu dumneavoastra a fost activat cu succes.",
							"Atentie!");
					Common.saveDateContPremium(utilizator, parola, statieLucru, dataExp,	companie);
				} else {
					Messages.showError(JDialogContPremium.this, "Serviciu Backup si Rapoarte Online pe care doriti sa il configurati este expirat.", "Atentie!");
					// An expired account returns null, so callers treat it like a failed call, and
					// nothing is written to Config.
					return null;
				}
			}else{
					// Ids 1, 2, 4 and 6 open a JDialogLink with the server's error_msg and a link
					// for the user to follow. Any other id shows error_msg in a plain error box.
					if(idRaspuns==1||idRaspuns==2||idRaspuns==4||idRaspuns==6){
						new JDialogLink(JDialogContPremium.this, true,
								"<div style=\"font-family:Verdana;font-size:11;\">"+obj.getString("error_msg")
										+"\nAcest lucru il puteti face pe <a href='www.billing-portal.example/premium'>www.billing-portal.example/premium/</a>"+
										". Pentru informatii suplimentare sunati la 0700 000000.</div>", 
								new ImageIcon("./images/dialogs/icon_x.png"),  
										"https://billing-portal.example/premium/").setVisible(true);
					}else{Messages.showError(JDialogContPremium.this, obj.getString("error_msg"), "Atentie");}
				
				// After a rejected attempt, an active unexpired account gets its saved credentials
				// written back into the fields, so the form keeps showing the data that is
				// actually in use.
				if(idRaspuns!=16 && new Config().getFlagValue("cont_premium_activat").equals("true")
						   && !Common.isContPremiumExpirat()){
					//se iau informatiile despre contul salvat
					   Object[] o = Common.getDateContPremium();
					   	  
					   //se setanza informatiile in casete
					   emailField.setText(o[0].toString());
					   passwordField.setText(o[1].toString());
					   stationField.setText(o[2].toString());									
				}
		   	   }
		}catch (JSONException ex) {
			ex.printStackTrace();
		}
		
	    // Returns the parsed response for non-16 ids as well. Callers must check id again, and
	    // null comes back only for a failed call or an expired account.
	    return obj;
    }
    /**
     * Fills the summary labels, the credential fields and the save-mode radio from previously
     * saved account data. It is called only from the constructor after the activated flag was
     * found to be "true".
     */
    public void loadAccountData(){
	    //daca s-a activat contul premium se obtin datele despre acesta
	    Object[] obj = Common.getDateContPremium();
	       
	    setDenumireFirma(obj[3].toString());
	    String dataExp = obj[4].toString();
	    // Index 4 holds the stored expiry string. It goes through the same trimming as in
	    // saveSettings, so a stored value without a space throws here.
	    dataExp = dataExp.substring(0,dataExp.indexOf(" "));//se obtine numai partea de data
	     	//anul scris cu doua cifre se completeaza cu "20"
		dataExp = dataExp.substring(0,dataExp.length()-2)+"20"+ 
			         dataExp.substring(dataExp.length()-2);
		setDataExpirarii(dataExp);
	    emailField.setText(obj[0].toString());
	    passwordField.setText(obj[1].toString());
	    stationField.setText(obj[2].toString());
	    
	    // Each of the three values selects its radio. Any other stored value leaves
	    // startupSaveRadio selected as initComponents set it.
	    if(new Config().getFlagValue("salvare_server").equals("intrare_program")){
		    startupSaveRadio.setSelected(true);
		    exitSaveRadio.setSelected(false);
		    manualSaveRadio.setSelected(false);
	    }
	    
	    if(new Config().getFlagValue("salvare_server").equals("iesire_program")){
	    	exitSaveRadio.setSelected(true);
	    	startupSaveRadio.setSelected(false);
	    	manualSaveRadio.setSelected(false);
	    }
	    
	    if(new Config().getFlagValue("salvare_server").equals("manual")){
	    	manualSaveRadio.setSelected(true);
	    	startupSaveRadio.setSelected(false);
	    	exitSaveRadio.setSelected(false);
	    }
	    
       }
 /**
  * Wraps the given date text in the HTML shown by validUntilLabel. The text is inserted as is.
  */
 public void setDataExpirarii(String data){
	String text =
				    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
				  	"Valabil pana la: <b><span style=\"font-size:11px;\">"+data+"<span></b>" +
				  	"</div></html>";
	 validUntilLabel.setText(text);
  }
 /**
  * Wraps the company name in the HTML shown by companyLabel, prefixed with the activation message.
  * The name is inserted as is.
  */
 public void setDenumireFirma(String data){
	String text =
			    "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
			  	"Serviciu Backup si Rapoarte Online activat pentru: <br><b><span style=\"font-size:11px;\">"+data+"<span></b>" +
			  	"</div></html>";
	 companyLabel.setText(text);
 }
   /**
    * Reorders centerPanel for an activated account: save modes in row 0, expired notice in row 1,
    * buttons in row 2 and credentials in row 3. The help area stays in row 4.
    */
   public void rearrangeLayout() {
	  
	  //se rearanjeaza panelurile
      centerPanel.remove(accountPanel);
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 3;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.NORTH;
      gc.weightx = 0.1;
      gc.insets = new Insets(5, 5, 5, 5);
      // The titled border is dropped here, and buttonPanel gains an untitled border below, so the
      // buttons become the framed block.
      accountPanel.setBorder(null);
      centerPanel.add(accountPanel, gc);
      
      centerPanel.remove(saveModePanel);
      GridBagConstraints gc1 = new GridBagConstraints();
      gc1.gridx = 0;
      gc1.gridy = 0;
      gc1.fill = GridBagConstraints.HORIZONTAL;
      gc1.anchor = GridBagConstraints.NORTH;
      gc1.weightx = 0.1;
      // The 25-pixel top inset puts a gap above the save-mode panel, which now opens the dialog.
      gc1.insets = new Insets(25, 5, 5, 5);
      saveModePanel.setBorder(null);
      
      centerPanel.add(saveModePanel, gc1);
      
      // gc2 has no weightx, so the notice pane does not take a share of any spare width.
      centerPanel.remove(expiredPane);
      GridBagConstraints gc2 = new GridBagConstraints();
      gc2.gridx = 0;
      gc2.gridy = 1;
      gc2.fill = GridBagConstraints.HORIZONTAL;
      gc2.anchor = GridBagConstraints.NORTH;
      gc2.insets = new Insets(0, 10, 0, 10);
      centerPanel.add(expiredPane, gc2);
      
      centerPanel.remove(buttonPanel);
      GridBagConstraints gc3 = new GridBagConstraints();
      gc3.gridx = 0;
      gc3.gridy = 2;
      gc3.fill = GridBagConstraints.HORIZONTAL;
      gc3.anchor = GridBagConstraints.NORTHWEST;
      gc3.weightx = 0.1;
      gc3.insets = new Insets(5,5,5,5);
      buttonPanel.setBorder(BorderFactory.createTitledBorder(""));
      centerPanel.add(buttonPanel, gc3);
   }
    
    /**
     * Reacts only to ACTIVATED events (clicks), not hover enter or exit. Every link opens the same
     * fixed offer page, whatever href was clicked.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ){
			try {
				URI uri = new URI("http://www.billing-portal.example/oferta-backup-online/");
				// Encoding and URI errors are printed, while an IOException from SBDesktop.browse
				// is caught and ignored without output.
				SBDesktop.browse(uri);
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			} catch (IOException e1) {}
			  catch (URISyntaxException ex) {
				
				ex.printStackTrace();
			}
		}
	}
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launcher. Building the dialog on the event dispatch thread keeps all Swing
        // work on that thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
        		// A company must be selected before the constructor runs, because the constructor
        		// reads Common and Config state to choose its view.
        		Common.selectFirma(norsatro.db.DBAccess.getFirmakey());
            	JDialogContPremium dialog = new JDialogContPremium(new javax.swing.JFrame(),
            			Dialog.ModalityType.APPLICATION_MODAL);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing the window from its frame ends the process with status 0.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * The help-pane wrapper set at the end of the constructor. It stays null during
     * initComponents, so the focus handlers must not fire before then.
     */
    JPMainPane mainPane;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup saveModeGroup;
    private javax.swing.JButton activateButton;
    private javax.swing.JPanel accountPanel;
    private javax.swing.JPanel buttonPanel;
    /**
     * Its visibility also acts as state: saveSettings saves directly when it is visible and
     * verifies credentials first when it is hidden.
     */
    private javax.swing.JPanel radioPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JLabel companyLabel;
    private javax.swing.JPanel credentialsPanel;
    private javax.swing.JPanel fieldsPanel;
    /**
     * Shared by four texts: explanationHtml, serviceDescriptionHtml, reactivationHtml, or empty in
     * the expired view.
     */
    private javax.swing.JEditorPane explanationPane;
    private javax.swing.JPanel explanationPanel;
    private javax.swing.JButton helpButton;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JPanel helpPanel;
    private javax.swing.JLabel packageIconLabel;
    private javax.swing.JLabel saveModeLabel;
    private javax.swing.JLabel stationLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel stationAsterisk;
    private javax.swing.JLabel passwordAsterisk;
    private javax.swing.JTextField stationField;
    private javax.swing.JTextField emailField;
    /**
     * Empty in every view except an expired active account, where it holds expiredNoticeHtml.
     */
    private javax.swing.JEditorPane expiredPane;
    private javax.swing.JRadioButton exitSaveRadio;
    private javax.swing.JButton exitButton;
    private javax.swing.JPanel saveModePanel;
    /**
     * Relabelled to launch the demo page for a test company. It stays hidden on the unactivated
     * form until reactivateAccount shows it.
     */
    private javax.swing.JButton saveButton;
    private javax.swing.JRadioButton startupSaveRadio;
    private javax.swing.JPanel summaryPanel;
    private javax.swing.JRadioButton manualSaveRadio;
    /**
     * Visible only on the unactivated form. Every other constructor branch and a successful
     * reactivateAccount hide it.
     */
    private javax.swing.JPanel titlePanel;
    private javax.swing.JEditorPane titlePane;
    private javax.swing.JLabel validUntilLabel;
    // End of variables declaration//GEN-END:variables
    
}
