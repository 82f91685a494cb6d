package norsatro.frames;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.db.beans.UserRightsCheck;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.JPanelMessage;
import norsatro.util.SBSwingUtils;

public class JDialogConfigurare extends JDialog implements Observer {

	private boolean companyTypeValidated = false;
	String titleText = "";
	String subtitleText = "";

    public static final String JPEG_EXT = "jpeg";
    public static final String FORMAT_JPG = "jpg";
    public static final String FORMAT_TIFF = "tiff";
    public static final String FORMAT_TIF = "tif";
    
    public static long lastSaveTime = 0;
    
    public static long completionTime = 0; 
    
    public static final int KIND_5 = 5;
    
    static final String CIF_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/> <b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b> </div></hmtl>";
    
    static final String ADDRESS_HELP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresa unde este inregistrata firma. Fara oras si judet.</div></hmtl>";
    
	private static String currentHelpText;
    
    JPMainPane helpPane = null;
    
    Color messageColor = new Color(255, 255, 204);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private JPanelMessage messagePanel = null;
    private int messagePanelHeight = 35;
    private static boolean onlineMode = false;
    private static boolean cloudServer = false;

    private JButton exitButton;
    private JButton fetchButton;
    private JButton firstHiddenButton;
    private JButton secondHiddenButton;
    private JButton thirdHiddenButton;
    private JButton ecrFileButton;
    private JButton autoSaveHelpButton;
    private JButton decimalsButton;
    private JButton ecrPathButton;
    private JCheckBox ecrFullNamesCheckBox;
    private JCheckBox optionCheckBox;
    private JCheckBox autoCurrencyCheckBox;
    private JCheckBox shippingDateTimeCheck;
    private JCheckBox backgroundCheck;
    private JComboBox currencyCombo;
    private JCheckBox decimalsCheck;
    private JCheckBox stampCheck;
    private JCheckBox loginCheck;
    private JEditorPane infoEditor;
    private JLabel additionalDataLabel;
    private JLabel ecrFileLabel;
    private JLabel stampLabel;
    private JLabel backgroundLabel;
    private JLabel swiftLabel;
    private JLabel currencyLabel;
    private JLabel idTvaLabel;
    private JPanel contentPanel;
    private JPanel cashRegisterPanel;
    private JPanel serverPanel;
    private JPanel generalConfigPanel;
    private JPanel documentsConfigPanel;
    private JPanel emailPanel;
    private JPanel bankAccountsPanel;
    private JPanel additionalDatesPanel;
    private JPanel documentDataPanel;
    private JPanel paymentTab;
    private JPanel adminTab;
    private JPanel emailConfigPanel;
    private JPanel cashRegisterIdsTab;
    private JPanel languageTab;
    private JPanel currenciesPanel;
    private JPanel companyTab;
    private JPanel networkPanel;
    private JPanel clientPanel;
    private JPanel programPanel;
    private JPanel stampPanel;
    private JPanel emissionTab;
    private JPanel usersPanel;
    private JPanel backgroundPanel;
    private JPanel exchangeRatePanel;
    private JPanel messageSlotPanel;
    private JPanel defaultSlotPanel;
    private JTextArea ecrTextArea;
    private JTextField cifField;
    private JTextField ecrPathField;
    private JTextField companyNameField;
    private JTextField gestiuneNameField;
    private JTextField idTvaField;
    private JTextField ecrFileField;
    private JTextField swiftField;
    private JTextField seriesNameField;
    private JTabbedPane tabbedPane;
    private JTable seriesTable;
    
	/**
	 * Menire generala a frame-ului. Constructor.
	 * @param  parent - fereastra parinte
	 * @param  mode - tipul de configurare (1-6); determina taburile afisate si titlul
	 */
	public JDialogConfigurare(Window parent, int mode) {
		// Application-modal, so a caller's setVisible(true) blocks and every other window of the
		// application stays locked until this dialog closes.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
		//chestul asta e pentru ca sa profitam din plin de panourile standard mari
		//si in acelasi timp sa avem in vedere si rezolutiile mai mici sau mai mari
		final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog is sized from the screen, and diferenta is later taken off the tab height. At
		// 1920x1080 the dialog gets 900x810 and the tabs 780x730 (1080*75/100 - 80). At 1024x768
		// the dialog gets 860x729 and the tabs 780x536 (576 - 40).
		int diferenta = 40;
		if (dim.width==1024 && dim.height==768) {
			setPreferredSize(new Dimension(860, dim.height*95/100));
		} else if (dim.height>1000) {
			setPreferredSize(new Dimension(900, dim.height*75/100));
			diferenta = 80;
		} else if (dim.height<800){
			setPreferredSize(new Dimension(860, dim.height*95/100));
		} else if (dim.height<900){
			setPreferredSize(new Dimension(860, dim.height*90/100));
		} else if (dim.height<1000){
			setPreferredSize(new Dimension(860, dim.height*90/100));
		}
 		setResizable(true);
		companyTypeValidated = (mode==1); 
		// onlineMode and cloudServer are static, so if this lookup fails they keep the values from
		// an earlier dialog, or false if none succeeded. Mode 3 and mode 4 depend on cloudServer.
		try {
			onlineMode = Common.isCloudOnlineConfigured();
			cloudServer =  DateSBC.isCloudActivated("server", DBAccess.getFirmakey());
		} catch (Exception e) {
			System.err.println("Eroare determinare cloud.");
		}
		// Every component field is null until initComponents runs, so nothing above this line may
		// touch them.
		initComponents();
		final int tabWidth = 780;
		final int tabHeight = dim.height*75/100-diferenta;
		tabbedPane.setSize(new Dimension(tabWidth, tabHeight));
		tabbedPane.setPreferredSize(new Dimension(tabWidth, tabHeight));
		// Each mode removes the tabs it does not use. JTabbedPane.remove on a component that is no
		// longer a tab does nothing, so removing it again here, or later for a feature
		// restriction, is harmless.
		switch (mode) {
			case 1 : { 
				tabbedPane.remove(emissionTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(paymentTab);
				setTitle("Configurati firma dvs");
				companyNameField.requestFocus();
				
				break;}
			case 2 : {
				tabbedPane.remove(companyTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(emissionTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(paymentTab);
				if (!UserRightsCheck.canAdminister()) {
					tabbedPane.remove(adminTab);
				}
				setTitle("Datele firmei dvs");
				cifField.setBackground(new Color(235, 235, 235));
				companyNameField.requestFocus();
				
				break;}
			case 3 : {
				tabbedPane.remove(adminTab);
				if (Common.getPlatitorTva()!='y') {
					tabbedPane.remove(emissionTab);
				}
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(documentsConfigPanel);
				tabbedPane.remove(paymentTab);
				if (cloudServer) {
					tabbedPane.remove(documentDataPanel);
				}
				if (!UserRightsCheck.canAdminister()) {
					tabbedPane.remove(emissionTab);
					tabbedPane.remove(languageTab);
					tabbedPane.remove(currenciesPanel);
					Common.setPanelEnabled(usersPanel, false);
				}
				setTitle("Configurare emitere documente");
				
				break;}
			case 4 : {
				tabbedPane.remove(companyTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(emissionTab);
				tabbedPane.remove(adminTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(bankAccountsPanel);
				if (Common.isClient()) {
					if (!UserRightsCheck.canAdminister()) {
						tabbedPane.remove(generalConfigPanel);
					}
					if (!UserRightsCheck.canAdminister()) {
						tabbedPane.remove(emailConfigPanel);
					}
					tabbedPane.remove(cashRegisterPanel);
					programPanel.remove(clientPanel);
				} else if (Common.isServer()) {
					programPanel.remove(serverPanel);
				}
				// With the cloud server active, network and general settings go away. Without it,
				// the documents and payment tabs go away. Non-administrators lose the payment tab
				// in either case.
				if (cloudServer) {
					tabbedPane.remove(networkPanel);
					tabbedPane.remove(generalConfigPanel);
				} else {
					tabbedPane.remove(documentsConfigPanel);
					tabbedPane.remove(paymentTab);
				}
				if (!UserRightsCheck.canAdminister()) {
					tabbedPane.remove(paymentTab);
				}
				
				setTitle("Configurare program");
				
				break;}
			case 5 : {
				tabbedPane.remove(companyTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(emissionTab);
				tabbedPane.remove(adminTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(adminTab);
				tabbedPane.remove(emissionTab);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(adminTab);
				
				setTitle("Nomenclator gestiuni");
				gestiuneNameField.requestFocus();
				
				break;}
			case 6 : {
				tabbedPane.remove(companyTab);
				tabbedPane.remove(languageTab);
				tabbedPane.remove(currenciesPanel);
				tabbedPane.remove(adminTab);
				tabbedPane.remove(documentDataPanel);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(adminTab);
				tabbedPane.remove(bankAccountsPanel);
				tabbedPane.remove(generalConfigPanel);
				tabbedPane.remove(networkPanel);
				tabbedPane.remove(emailConfigPanel);
				tabbedPane.remove(cashRegisterPanel);
				tabbedPane.remove(adminTab);
				tabbedPane.remove(cashRegisterIdsTab);
				setTitle("Configurare ID-uri casa de marcat");
				setLocationRelativeTo(parent);
				break;}
			default : {
				break;}
		}
		// Feature restrictions are applied after the mode switch, so they can only hide more,
		// never bring a tab back.
		if (Versiuni.isRestricted(Facilitate.PERSONALIZARE_FACTURA_CU_FUNDAL)) {
			backgroundLabel.setVisible(false);
			backgroundPanel.setVisible(false);
			backgroundCheck.setSelected(false);
			backgroundCheck.setEnabled(false);
			backgroundCheck.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.CURS_VALUTAR_LUAT_DE_PE_INTERNET)) {
			autoCurrencyCheckBox.setSelected(false);
			autoCurrencyCheckBox.setEnabled(false);
			autoCurrencyCheckBox.setVisible(false);
			exchangeRatePanel.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.POSIBILITATEA_ADAUGARII_LIMBI_NOI_SI_MODIFICARE_TRADUCERI_EXISTENTE)) {
			tabbedPane.remove(languageTab);
		}
		if (Versiuni.isRestricted(Facilitate.POSIBILITATEA_FOLOSIRII_DE_CATRE_MAI_MULTI_UTILIZATORI)) {
			loginCheck.setSelected(true);
			loginCheck.setEnabled(false);
			loginCheck.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
			tabbedPane.remove(currenciesPanel);
			currencyLabel.setVisible(false);
			currencyCombo.setVisible(false);
		}
		// The email panel is removed in every mode.
		tabbedPane.remove(emailPanel);
		if (Versiuni.isRestricted(Facilitate.CONTURI_SWIFT)) {
			swiftLabel.setVisible(false);
			swiftField.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.PRECIZIE_VARIABILA)) {
			decimalsCheck.setVisible(false);
			decimalsButton.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.DATE_ADITIONALE)) {
			additionalDatesPanel.setVisible(false);
			additionalDataLabel.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.IMAGINE_STAMPILA)) {
			stampPanel.setVisible(false);
			stampLabel.setVisible(false);
			stampCheck.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.DATA_ORA_EXPEDIERII)) {
			shippingDateTimeCheck.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.RETEA)) {
			tabbedPane.remove(networkPanel);
		}
		if (Versiuni.isRestricted(Facilitate.EMAIL)) {
			tabbedPane.remove(emailConfigPanel);
		}
		if (Versiuni.isRestricted(Facilitate.CASE_MARCAT)) {
			tabbedPane.remove(cashRegisterPanel);
		}
		firstHiddenButton.setVisible(false);
		secondHiddenButton.setVisible(false);
		thirdHiddenButton.setVisible(false);

		// Read the original content pane before replacing it, because JPMainPane wraps it.
		final JPanel main = (JPanel) getContentPane();
		helpPane = new JPMainPane(main);
		setContentPane(helpPane);
		
		// Called with null to set up the initially selected tab, so onTabChanged must accept a
		// null event.
		onTabChanged((ChangeEvent)null);
		try {
			// getCanonicalPath can throw IOException. In that case the auto-save button keeps no
			// tooltip.
			currentHelpText =  "<html><div style=\"font-family:Tahoma;font-size:11;\">Bifand aceasta optiune, dupa emitere, factura este automat salvata pe disc la destinatia <br/>" + new File(Common.invoiceReportsDir).getCanonicalPath() + "</div></html>";
			autoSaveHelpButton.setToolTipText(currentHelpText);	
		} catch (final IOException ex) {ex.printStackTrace();}
		// pack runs before setLocationRelativeTo so the dialog is centred using its final size.
		pack();
		// Static and shared by all instances; it is reset each time one of these dialogs is built.
		lastSaveTime=System.currentTimeMillis();
		setLocationRelativeTo(parent);
		infoEditor.setText(" ");
		loadConfiguration();
		// Enter moves focus like Tab everywhere in the dialog. The CIF field then turns traversal
		// keys off so it receives them as ordinary key events.
		SBSwingUtils.addTraversalKey(getContentPane(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		cifField.setFocusTraversalKeysEnabled(false);
        SBSwingUtils.setupDialog(this);
        Common.getMainFrame().dialogManager.register(this);
        messagePanel = new JPanelMessage();
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER; 
        gridBagConstraints.insets = new Insets(4, 2, 3, 2);
        // The message panel starts hidden. Both slots are 20 px high until setVisibleMessagePanel
        // swaps them.
        messageSlotPanel.add(messagePanel, gridBagConstraints);
    	messagePanel.setVisible(false);
        messageSlotPanel.setPreferredSize(new Dimension(200, 20));
		defaultSlotPanel.setPreferredSize(new Dimension(200, 20));
	}
	
	/**
	Constructor in care butonul de iesire inchide doar dialogul.
	@param firmaNoua - nefolosit
	 **/	
	public JDialogConfigurare(Window parent, int mode, boolean firmaNoua) {
		this(parent, mode);
		// This assumes the exit button already has at least one action listener from the main
		// constructor. With none, index 0 throws ArrayIndexOutOfBoundsException.
		exitButton.removeActionListener(exitButton.getActionListeners()[0]);
		exitButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}});
		exitButton.setText("Iesire");
		Common.getMainFrame().dialogManager.register(this);
		
		//la click pe buton, daca acesta e dezactivat, afisam motivul
		fetchButton.addMouseListener(new MouseAdapter() {        
		    @Override
			public void mouseClicked(final MouseEvent evt) {
		    	// An empty text means: explain why the fetch button is disabled. If the button is
		    	// enabled, nothing is shown.
		    	showMessage("");
		    }});
	}
	
	//uneori vrem sa afisam informatii in clipuri specifice in acest dialog
    private void showMessage(String mesaj_p) {
    	final boolean textGol = cifField.getText().trim().isEmpty();
    	if (mesaj_p.isEmpty() && !fetchButton.isEnabled()) {
    		mesaj_p = textGol ? "Veti putea prelua date de pe net doar dupa ce introduceti un CIF valid." :
    			"CIF-ul introdus nu este valid sau ati introdus un CNP.";
	    }
    	if (mesaj_p.isEmpty()) {
    		return;
    	}
    	setVisibleMessagePanel(true);
        messagePanel.setMessage(messageColor, "<html><div style=\"font-family:Verdana;font-size:12;\">" + mesaj_p + "</div></htmessagePanelml>");
        executor.submit(new Runnable() {
            public void run() {
                try {
                    // The message for an empty CIF stays 6 s, all others 4 s. The panel is hidden
                    // by one of the two executor threads.
                    Thread.sleep(textGol ? 6000L : 4000L);
                    setVisibleMessagePanel(false);
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                } 
            }
        });
    }
    
    /**
     * Seteaza panoul de mesaje cu o anumita vizibilitate
     * @param flag
     */
    private void setVisibleMessagePanel(final boolean flag) {
    	messageSlotPanel.setPreferredSize(new Dimension(200, flag ? messagePanelHeight : 20));
		defaultSlotPanel.setPreferredSize(new Dimension(200, flag ? 0 : 20));
    	messagePanel.setVisible(flag);
        defaultSlotPanel.setVisible(!flag);
        contentPanel.repaint();
        contentPanel.revalidate();
    }
	
	/**
	 * Constructor care deschide direct un anumit tab.
	 * @param tab - tabul dorit, prin index
	 * @param mode - ca la orice constructor
	 */	
	public JDialogConfigurare(Window parent, int tab, int mode) {
		this(parent, mode);
		// JTabbedPane.setSelectedComponent throws IllegalArgumentException for a component that is
		// not a tab. So tab must name a tab that mode, rights and feature restrictions left in
		// place. Index 12 has no case and selects nothing.
		switch (tab) {
			case 1 : {
				tabbedPane.setSelectedComponent(adminTab);
				break;}
			case 2 : {
				tabbedPane.setSelectedComponent(companyTab);
				seriesNameField.requestFocus();
				break;}
			case 3 : {
				tabbedPane.setSelectedComponent(bankAccountsPanel);
				break;}
			case 4 : {
				tabbedPane.setSelectedComponent(emissionTab);
				break;}
			case 5 : {
				tabbedPane.setSelectedComponent(languageTab);
				break;}
			case 6 : {
				tabbedPane.setSelectedComponent(currenciesPanel);
				break;}
			case 7 : {
				tabbedPane.setSelectedComponent(documentDataPanel);
				break;}
			case 8 : {
				tabbedPane.setSelectedComponent(networkPanel);
				break;}
			case 9 : {
				tabbedPane.setSelectedComponent(emailConfigPanel);
				break;}
			case 10 : {
				tabbedPane.setSelectedComponent(cashRegisterPanel);
				break;}
			case 11 : {
				tabbedPane.setSelectedComponent(generalConfigPanel);
				break;}
			case 13 : {
				tabbedPane.setSelectedComponent(paymentTab);
				break;}
			case 14 : {
				tabbedPane.setSelectedComponent(documentsConfigPanel);
				break;}
			default : {
				break;}
		}
		Common.getMainFrame().dialogManager.register(this);
	}
	
	/**
	 * Constructor. Folosim atunci cand dorim sa facem o definire de serie
	 * @param alreadyConfigured - nefolosit
	 * @param tabIndex - nefolosit
	 * @param tipDocument - tipul de doc pentru care se deschide definirea de serie
	 */	
	public JDialogConfigurare(Window parent, boolean alreadyConfigured, int tabIndex, char tipDocument) {
		this(parent, 3);
		// Non-administrators get a warning, and the dialog is disposed before the series dialog
		// opens.
		if (!UserRightsCheck.canAdminister()) {
			Messages.showMessage(parent, "Nu aveti drepturi de administrator pentru a putea definii serii.", "Atentie");
			dispose();
			return;
		}
		tabbedPane.setSelectedComponent(companyTab);
		new JDialogDefinireSerie(this, seriesTable, tipDocument).setVisible(true);
		// Runs once the series dialog's setVisible returns.
		dispose();
	}
	
	/**
	 * Ajusteaza campurile casei de marcat in functie de tipul selectat (index)
 	 */
	public void applyInvoiceType(final int index) {
		boolean idTvaVisible = false;
		if (!Common.isPlatitorTva()) {
			idTvaVisible = true;
		}
		idTvaField.setText("");
	 	switch (index) {
	 		// Type 0 disables all cash register file settings.
	 		case 0: { 
	 			ecrFileField.setVisible(false);
	 			ecrFileLabel.setVisible(false);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(false);
	 			ecrPathField.setEnabled(false);
	 			ecrTextArea.setEnabled(false);
	 			ecrFullNamesCheckBox.setEnabled(false);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(false);
	 			break;
	 		}
	 		case 1: {
	 			ecrFileLabel.setVisible(true);
	 			ecrFileField.setVisible(true);
	 			ecrFileField.setText("bon.inp");
	 			ecrFileButton.setVisible(true);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("7");
	 			break;
	 		}
	 		case 2: {
	 			ecrFileField.setVisible(false);
	 			ecrFileLabel.setVisible(false);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("1");
	 			break;
	 		}
	 		case 3: {
	 			ecrFileField.setVisible(true);
	 			ecrFileField.setText("bon.txt");
	 			ecrFileLabel.setVisible(true);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("01");
	 			break;
	 		}
	 		case 4: {
	 			ecrFileField.setVisible(false);
	 			ecrFileLabel.setVisible(false);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("0");
	 			break;
	 		}
	 		case 5: {
	 			ecrFileField.setVisible(true);
	 			ecrFileField.setText("bon.inp");
	 			ecrFileLabel.setVisible(true);
	 			ecrFileButton.setVisible(false);
	 			ecrPathButton.setEnabled(true);
	 			ecrPathField.setEnabled(true);
	 			ecrTextArea.setEnabled(true);
	 			ecrFullNamesCheckBox.setEnabled(true);
	 			idTvaLabel.setVisible(idTvaVisible);
	 			idTvaField.setVisible(idTvaVisible);
	 			idTvaField.setEnabled(true);
	 			idTvaField.setText("1");
	 			break;
	 		}
	 		default: {
	 			break;
	 		}
	 	}
	}
	
    /**
     * Accepts exactly four dot-separated parts. Each part is "*" or an integer; anything else ends
     * in IllegalArgumentException naming the address. StringTokenizer skips empty parts, so
     * "1..2.3.4" counts as four parts.
     */
    private void validateIpAddress(String pAddress) {
    	try {
    		int[] pattern = new int[4];
			StringTokenizer st = new StringTokenizer(pAddress, ".");
			if(st.countTokens()!=4)
			throw new IllegalArgumentException();
			for(int i=0; i<4; i++) {
				String next = st.nextToken();
				if("*".equals(next)) {
					// 0x100 (256) lies outside the byte range, so it cannot be confused with a
					// real octet.
					pattern[i] = 0x100;
				} else {
					// The cast keeps only the low 8 bits, and values above 255 still pass. For
					// "192.168.*.300" the parts become -64, -88, 256, 44.
					pattern[i] = (byte)Integer.parseInt(next);
				}
			}
    	}
		catch (Exception e) 
        {
		 throw new IllegalArgumentException("\"" + pAddress + "\" does not represent a valid IP address");
		}
    }
}
