/*
 * Shows a modal two-tab dialog. The first tab is a feedback form that posts URL-encoded fields to
 * a configured web endpoint. The second is a paged questionnaire: its questions come from the
 * intrebari table, and its votes are written back there and posted to a vote endpoint. The
 * constructor loads the questions and uses license and activation checks to decide which panels
 * and tabs stay. It also registers a window listener that draws the first page once the window
 * opens. The send and exit buttons are shared: onTabChanged and setupNavigation move them between
 * the two button panels, and their handlers branch on the selected tab, while refreshPage lays out
 * three questions per page, marks them read and notifies observers registered through addObserver.
 */
package norsatro.frames;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.swingutils.JPanelQuestion;
import norsatro.util.EmailValidator;
import norsatro.util.SBSwingUtils;

public class JDialogSugestii extends JDialog {

	/**
	 * Filled by loadTypeIcons with one icon per entry of iconFileNames; the combo renderer reads
	 * it at the same index as typeNames.
	 */
	ImageIcon[] typeIcons;
	/**
	 * Labels for the feedback type combo; index i pairs with iconFileNames[i] and typeIcons[i],
	 * and the chosen label is sent as tip_sugestie.
	 */
	String[] typeNames = { "Sugestie", "Intrebare", "Problema", "Apreciere" };
	String[] iconFileNames = { "ico_sugestie.png", "ico_intrebare.png", "ico_problema.png", "ico_apreciere.png" };

	/**
	 * Created only by setupNavigation when there are more than three questions; otherwise they
	 * stay null, which refreshPage checks before touching them.
	 */
	JButton nextPageButton;
	JLabel pageLabel;
	JButton previousPageButton;
	/**
	 * currentPage is 1-based and selects a group of three questions; questionCount is the number
	 * of real questions, set once in the constructor and not counting the placeholder added for an
	 * empty questionnaire.
	 */
	int currentPage = 1, questionCount = 0;
	/**
	 * Question panels in display order; refreshPage takes slices of three from it, and the send
	 * and exit handlers walk all of it to save answers.
	 */
	ArrayList<JPanelQuestion> questions = new ArrayList<JPanelQuestion>();
	/**
	 * Set when the contact panel is removed for an activated client, and posted as client_activat
	 * by sendFeedback.
	 */
	boolean clientActivated = false;
	/**
	 * Observable through which refreshPage publishes the value 200 after each page draw.
	 */
	NotifyObs notifier = new NotifyObs();


	/** Creates new form JDialogSugestii */
	public JDialogSugestii(Window parent, Dialog.ModalityType mt, int idQuestionDashboard ) {
		super(parent, mt);
		// The components must exist before the lines below adjust them, so initComponents runs
		// first.
		initComponents();

		setLocationRelativeTo(parent);
		setMinimumSize(new Dimension(820, 560));

		Common.addTabFocusHandler(messageArea);

		mailIconLabel.setIcon(new ImageIcon("./images/icons/sugestii_img_mail.png"));
		// Replaces the combo model with the four labels, so index 0 is the first type, the one
		// sendFeedback reselects after a successful send.
		feedbackTypeCombo.setModel(new DefaultComboBoxModel(typeNames));
		// A negative value for a company that is not a test company counts as an activated client:
		// the contact panel is removed, the flag is set, and the questionnaire asks how interested
		// the user is in proposed features instead of asking for opinions.
		int nrZile = Common.getCurrentConfig();
		if (nrZile < 0 && Common.isFirmaTest() == false) {
			formPanel.remove(contactPanel);
			clientActivated = true;
			questionnaireIntroArea.setText("Pe o scara de la - 5 (nota minima) la + 5 ( nota maxima) va rugam sa votati in ce masura sunteti interesati de introducerea in program a facilitatilor prezentate.");
		} else {
			questionnaireIntroArea
					.setText("Pe o scara de la - 5 (nota minima) la + 5 ( nota maxima) va rugam sa acordati nota care reflecta cel mai bine opinia dumneavoastra in raport cu intrebarile afisate.");
		}

		JPanelQuestion jPNewQuestion = new JPanelQuestion();
		int idIntrebare = 0;
		String textIntrebare = "", textRaspuns = "";
		BigDecimal raspunsAles = BigDecimal.ZERO;

		// numarIntrebare is the 1-based display number handed to each panel and advanced after
		// each added question, so a highlighted dashboard question gets number 1.
		int idChestionar = 0, numarIntrebare = 1;
		String query = "";
		ResultSet rs;

		try {
			// The questionnaire with the largest id is used; on an empty table MAX yields SQL NULL
			// and getInt returns 0, so the later query matches only links to a questionnaire with
			// id 0.
			rs = DBAccess.selectRows("SELECT MAX(id_chestionar) AS id_chestionar FROM chestionare");

			if (rs.next()) {
				idChestionar = rs.getInt("id_chestionar");
				rs.close();
			}
			
			// in caz ca se doreste afisarea unei intrebari specifice in primul rand fata de alte intrebari
			if (idQuestionDashboard != -1) {
				// With an id other than -1, that question is read first and shown in bold ahead of
				// the others.
				query = "SELECT * " + "FROM intrebari " 
						+ "WHERE id_intrebare = ?";

				rs = DBAccess.selectRowsWithParams(query, new Object[] { idQuestionDashboard });

				if (rs.next()) {
					idIntrebare = rs.getInt("id_intrebare");
					textIntrebare = rs.getString("text_intrebare");
					textRaspuns = rs.getString("text_raspuns");
					raspunsAles = rs.getBigDecimal("raspuns");
					String citita = rs.getString("citita");

					// The question text is wrapped in inline HTML so the panel renders it in
					// Verdana; an empty citita value is treated as 'n'.
					jPNewQuestion = new JPanelQuestion(idIntrebare, numarIntrebare, "<html> <style type=\"text/css\" > "
							+ "<span style = 'font-family:Verdana; font-weight:bold; font-size:11; " + "text-decoration:none; color:black;'>"+textIntrebare+"</span></style></html>",
							textRaspuns, raspunsAles, citita.isEmpty() ? 'n' : citita.charAt(0));
					questions.add(jPNewQuestion);
					numarIntrebare++;
				}
				
				rs.close();
			}

				// Loads the questions linked to the chosen questionnaire, sorted by citita and
				// then by descending id, and leaves out the highlighted one so it is not listed
				// twice; when -1 is passed, a row is left out only if its id is -1.
				query = "SELECT * "
						+ "FROM intrebari " 
						+ "WHERE id_intrebare IN (SELECT id_intrebare FROM leg_chest_intreb "
						+ "WHERE id_chestionar = ?) "
						+ "AND id_intrebare != ? "
						+ "ORDER BY citita, id_intrebare DESC";

				rs = DBAccess.selectRowsWithParams(query, new Object[] { idChestionar, idQuestionDashboard });

				// Each row becomes one panel with the next display number; a highlighted question
				// plus four linked ones are numbered 1 through 5.
				while (rs.next()) {
					idIntrebare = rs.getInt("id_intrebare");
					textIntrebare = rs.getString("text_intrebare");
					textRaspuns = rs.getString("text_raspuns");
					raspunsAles = rs.getBigDecimal("raspuns");
					String citita = rs.getString("citita");

					jPNewQuestion = new JPanelQuestion(idIntrebare, numarIntrebare,
							"<html> <style type=\"text/css\" > "
							+ "<span style = 'font-family:Verdana; font-size:11; "
							+ "text-decoration:none; color:black;'>"+textIntrebare+"</span></style></html>",
						textRaspuns, raspunsAles, citita.isEmpty() ? 'n' : citita.charAt(0));
					questions.add(jPNewQuestion);
					numarIntrebare++;
				}

				rs.close();
			
		} catch (SQLException ex) {
			// A database failure keeps whatever panels were added before it, and the dialog is
			// still built.
			ex.printStackTrace();
		}
		
		// Counted before the placeholder is added below, so an empty questionnaire keeps
		// questionCount at 0 while questions holds one panel.
		questionCount = questions.size();
		
		// With a highlighted question, the questionnaire buttons are built here; otherwise
		// onTabChanged first builds them when the questionnaire tab is selected.
		if (idQuestionDashboard != -1)
		setupNavigation();
		loadTypeIcons();
		// Draws the first page once the window is open; if the questionnaire tab is already
		// selected by then, refreshPage also marks the shown questions read.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowOpened(WindowEvent e) {
				super.windowOpened(e);
				
				refreshPage();
			}
			
		});

		// With no questions, the intro text is cleared and a single message panel takes the place
		// of the question list.
		if (questionCount == 0) {
			questionnaireIntroArea.setText("");
			jPNewQuestion = new JPanelQuestion("In prezent chestionarul este gol. Nu puteti vota nicio sugestie.");
			questions.add(jPNewQuestion);
		}

		// verificare activare firma din cloud
		
			try {
				// A result of -1 from the legacy check counts as activated.
				boolean activat2011 = Common.checkLegacyLicense(DBAccess.getFirmakey(), Common.getCif()) == -1;
				
				// The questionnaire tab is removed when neither the legacy check nor a day count
				// of -1 shows activation, when the company is a test company, or when it is
				// activated in the cloud. An exception from any of these checks leaves the tab in
				// place.
				if ((activat2011 == false && nrZile != -1) || Common.isFirmaTest() || DateSBC.isCloudActivated("server", DBAccess.getFirmakey()))
					tabbedPane.remove(questionnairePanel);
			} catch (Exception e) {
			}

		SBSwingUtils.setupDialog(this);
	}

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
	 * content of this method is always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		tabbedPane = new javax.swing.JTabbedPane();
		feedbackPanel = new javax.swing.JPanel();
		introTextArea = new javax.swing.JTextArea();
		feedbackButtonPanel = new javax.swing.JPanel();
		sendButton = new javax.swing.JButton();
		exitButton = new javax.swing.JButton();
		mailIconLabel = new javax.swing.JLabel();
		formPanel = new javax.swing.JPanel();
		messagePanel = new javax.swing.JPanel();
		messageLabel = new javax.swing.JLabel();
		messageScrollPane = new javax.swing.JScrollPane();
		messageArea = new javax.swing.JTextArea();
		sendHintLabel = new javax.swing.JLabel();
		replyEmailLabel = new javax.swing.JLabel();
		replyEmailField = new javax.swing.JTextField();
		subjectField = new javax.swing.JTextField();
		subjectLabel = new javax.swing.JLabel();
		feedbackTypeCombo = new javax.swing.JComboBox();
		contactPanel = new javax.swing.JPanel();
		contactCheckBox = new javax.swing.JCheckBox();
		contactPersonLabel = new javax.swing.JLabel();
		phoneLabel = new javax.swing.JLabel();
		contactPersonField = new javax.swing.JTextField();
		phoneField = new javax.swing.JTextField();
		questionnairePanel = new javax.swing.JPanel();
		questionnaireIntroArea = new javax.swing.JTextArea();
		questionsPanel = new javax.swing.JPanel();
		questionnaireButtonPanel = new javax.swing.JPanel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Multumim pentru feedback-ul dumneavoastra");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		tabbedPane.setMinimumSize(new java.awt.Dimension(800, 548));
		tabbedPane.setPreferredSize(new java.awt.Dimension(800, 548));
		// Tab switches go to onTabChanged, which moves the shared buttons into the panel of the
		// selected tab.
		tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				onTabChanged(evt);
			}
		});

		feedbackPanel.setPreferredSize(new java.awt.Dimension(522, 520));
		feedbackPanel.setLayout(new java.awt.GridBagLayout());

		introTextArea.setEditable(false);
		introTextArea.setColumns(25);
		introTextArea.setForeground(new java.awt.Color(0, 0, 1));
		introTextArea.setLineWrap(true);
		introTextArea.setRows(6);
		introTextArea.setText("Facturis pune mare pret pe parerile clientilor sai. Vom imbunatati permanent acest program pe baza feedbackului dumneavoastra.\n\nDaca aveti conexiune la Internet ne puteti trimite feedbackul dumneavoastra folosind formularul de mai jos. Completati campurile si apasati butonul \"Trimite\".");
		introTextArea.setWrapStyleWord(true);
		introTextArea.setBorder(null);
		introTextArea.setOpaque(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(18, 18, 18, 18);
		feedbackPanel.add(introTextArea, gridBagConstraints);

		feedbackButtonPanel.setPreferredSize(new java.awt.Dimension(500, 33));
		feedbackButtonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 20, 5));

		sendButton.setText("Trimite");
		sendButton.setPreferredSize(new java.awt.Dimension(100, 23));
		sendButton.setIcon(new javax.swing.ImageIcon("./images/buttons/email.gif")); // NOI18N
		// One handler serves both tabs; sendAnswers branches on the selected tab.
		sendButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				sendAnswers(evt);
			}
		});
		// Both buttons start here, but a Swing component has only one parent, so adding them to
		// the questionnaire button panel later takes them out of this one.
		feedbackButtonPanel.add(sendButton);

		exitButton.setText("Iesire");
		exitButton.setPreferredSize(new java.awt.Dimension(100, 23));
		exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// handleExit also branches on the selected tab, saving answers when leaving from
				// the questionnaire.
				handleExit(evt);
			}
		});
		feedbackButtonPanel.add(exitButton);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		feedbackPanel.add(feedbackButtonPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		feedbackPanel.add(mailIconLabel, gridBagConstraints);

		formPanel.setLayout(new java.awt.GridBagLayout());

		messagePanel.setLayout(new java.awt.GridBagLayout());

		messageLabel.setText("Mesaj");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		messagePanel.add(messageLabel, gridBagConstraints);

		messageScrollPane.setPreferredSize(new java.awt.Dimension(250, 112));

		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageScrollPane.setViewportView(messageArea);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		messagePanel.add(messageScrollPane, gridBagConstraints);

		sendHintLabel.setText("Trimite o");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		messagePanel.add(sendHintLabel, gridBagConstraints);

		replyEmailLabel.setText("Email pentru raspuns");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		messagePanel.add(replyEmailLabel, gridBagConstraints);

		replyEmailField.setPreferredSize(new java.awt.Dimension(250, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		messagePanel.add(replyEmailField, gridBagConstraints);

		subjectField.setPreferredSize(new java.awt.Dimension(250, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		messagePanel.add(subjectField, gridBagConstraints);

		subjectLabel.setText("Subiect");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		messagePanel.add(subjectLabel, gridBagConstraints);

		feedbackTypeCombo.setPreferredSize(new java.awt.Dimension(250, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		messagePanel.add(feedbackTypeCombo, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		formPanel.add(messagePanel, gridBagConstraints);

		contactPanel.setLayout(new java.awt.GridBagLayout());

		contactCheckBox.setText("Pot fi contactat de echipa Facturis");
		// Toggling the checkbox makes the contact fields editable and fills the phone number from
		// the company data.
		contactCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onContactToggled(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contactPanel.add(contactCheckBox, gridBagConstraints);

		contactPersonLabel.setText("Persoana de contact");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contactPanel.add(contactPersonLabel, gridBagConstraints);

		phoneLabel.setText("Telefon");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contactPanel.add(phoneLabel, gridBagConstraints);

		// Read-only until the contact checkbox is ticked.
		contactPersonField.setEditable(false);
		contactPersonField.setPreferredSize(new java.awt.Dimension(250, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contactPanel.add(contactPersonField, gridBagConstraints);

		phoneField.setEditable(false);
		phoneField.setPreferredSize(new java.awt.Dimension(250, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contactPanel.add(phoneField, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		// The contact panel occupies row 1 of formPanel, the row the constructor removes for
		// activated clients.
		formPanel.add(contactPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
		feedbackPanel.add(formPanel, gridBagConstraints);

		tabbedPane.addTab("Feedback", feedbackPanel);

		questionnairePanel.setPreferredSize(new java.awt.Dimension(522, 520));
		questionnairePanel.setLayout(new java.awt.GridBagLayout());

		questionnaireIntroArea.setColumns(65);
		questionnaireIntroArea.setEditable(false);
		questionnaireIntroArea.setForeground(new java.awt.Color(0, 0, 1));
		questionnaireIntroArea.setLineWrap(true);
		questionnaireIntroArea.setRows(1);
		questionnaireIntroArea.setWrapStyleWord(true);
		questionnaireIntroArea.setBorder(null);
		questionnaireIntroArea.setOpaque(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
		questionnairePanel.add(questionnaireIntroArea, gridBagConstraints);

		// Starts empty; refreshPage fills it with the panels of the current page.
		questionsPanel.setLayout(new java.awt.GridBagLayout());
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		questionnairePanel.add(questionsPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.weightx = 0.1;
		// Starts empty; setupNavigation fills it and adds it again to questionnairePanel at row 4.
		questionnairePanel.add(questionnaireButtonPanel, gridBagConstraints);

		tabbedPane.addTab("Chestionar", questionnairePanel);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(tabbedPane, gridBagConstraints);

		pack();
	}// </editor-fold>

	/**
	 * Closes the dialog; leaving from the questionnaire tab also stores each question's current
	 * answer in the intrebari table.
	 */
	private void handleExit(ActionEvent evt) {
		if (tabbedPane.getSelectedComponent().equals(feedbackPanel))
			dispose();
		else if (tabbedPane.getSelectedComponent().equals(questionnairePanel)) {
			// The window is disposed before the updates run; an SQLException leaves the loop, so
			// questions after the failing one keep their old stored answer.
			dispose();
			String queryRaspuns = "UPDATE intrebari SET raspuns = ? WHERE id_intrebare = ?";
			
			try {
				for (int i = 0; i < questions.size(); i++)
					DBAccess.selectUidWithParams(queryRaspuns, new Object[] {questions.get(i).getRaspuns(), questions.get(i).getDbId()});
			} catch (java.sql.SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * On the feedback tab, sends the form; on the questionnaire tab, posts all answers and saves
	 * them locally with their read flags. The wait cursor is reset at the end in every case the
	 * catches cover.
	 */
	private void sendAnswers(ActionEvent evt) {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (tabbedPane.getSelectedComponent().equals(feedbackPanel)) {
		    sendFeedback();
		} else if (tabbedPane.getSelectedComponent().equals(questionnairePanel)) {
			URL url;
			try {

				// The same activated-client test as in the constructor picks the endpoint:
				// client-vote/ for activated clients and trial-vote/ otherwise, both under the
				// feedback_url flag.
				if (Common.getCurrentConfig() < 0 && Common.isFirmaTest() == false)
					url = new URL(new Config().getFlagValue("feedback_url") + "client-vote/");
				else
					url = new URL(new Config().getFlagValue("feedback_url") + "trial-vote/");

				URLConnection conn = url.openConnection();

				String queryRaspunsCitita = "UPDATE intrebari SET raspuns = ? , citita = ? WHERE id_intrebare = ?";
				// The body starts with cif and then repeats an id_intrebare and raspuns pair for
				// each question, for example
				// cif=X&id_intrebare=7&raspuns=3&id_intrebare=5&raspuns=-2.
				String data = URLEncoder.encode("cif", "UTF-8") + "=" + URLEncoder.encode(Common.getCif(), "UTF-8");

				for (int i = 0; i < questions.size(); i++) {
					data += "&" + URLEncoder.encode("id_intrebare", "UTF-8") + "="
							+ URLEncoder.encode(questions.get(i).getDbId() + "", "UTF-8") + "&"
							+ URLEncoder.encode("raspuns", "UTF-8") + "="
							+ URLEncoder.encode(questions.get(i).getRaspuns() + "", "UTF-8");

					// Each answer and read flag is written to the database while the body is
					// built, before the post, so the local values stay stored even if the post
					// fails afterwards.
					DBAccess.selectUidWithParams(queryRaspunsCitita, new Object[] {questions.get(i).getRaspuns(), questions.get(i).getCitita(), questions.get(i).getDbId() });
				
				}

				// Output has to be enabled before getOutputStream; writing a body makes an HTTP
				// URLConnection send a POST.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

				wr.write(data);
				wr.flush();
				wr.close();

				// The two-second timeout applies only to reading the reply.
				conn.setReadTimeout(2000);
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;

				// Every reply line must be exactly ok. Each ok line shows the success message; any
				// other line throws into the generic catch, which shows the error message.
				while ((line = rd.readLine()) != null) {
					if (line.equals("ok"))
						Messages.showInfo(this, "Raspunsurile au fost trimise cu succes! ",
								"Trimitere raspunsuri");
					else {
						rd.close();
						throw new Exception();
					}
				}
				rd.close();
			} catch (IOException ex) {
				// Only a missing host or a refused connection, direct or as the cause, opens the
				// Internet tips dialog. Other IO errors are printed and shown as an error message.
				if (ex instanceof UnknownHostException || ex instanceof ConnectException
						|| ex.getCause() instanceof UnknownHostException || ex.getCause() instanceof ConnectException) {
					String message = "<html><body><div style=\"font-family:Verdana;font-size:12;margin:5px;\">"
							+ "<p style=''text-decoration:none;'' align=''center''>Nu puteti trimite sugestii din program deoarece "
							+ "Facturis nu este conectat la Internet!</p> "
							+ "<p style=''text-decoration:none;'' align=''center''>"
							+ "Recomandam sa va conectati la Internet sau "
							+ "sa setati din Firewall sau Antivirus acest lucru pentru a beneficia de numeroase facilitati! </p></body></html>";

					new JDialogTips(Common.getMainFrame(), message).setVisible(true);
				} else
					Messages.showError(this, "Raspunsurile nu au fost trimise!", "Eroare trimitere raspunsuri");
				ex.printStackTrace();
			} catch (Exception e) {
				// Reached for a reply line other than ok and for database failures while the body
				// is built.
				Messages.showError(this, "Raspunsurile nu au fost trimise!", "Eroare trimitere raspunsuri");
			}
		}
		setCursor(null);
	}

	/**
	 * Ticking the box fills the phone field from the date_firma row with the highest
	 * configuratie_id; unticking clears the phone field but keeps the contact person text.
	 */
	private void onContactToggled(ActionEvent evt) {
		contactPersonField.setEditable(contactCheckBox.isSelected());
		phoneField.setEditable(contactCheckBox.isSelected());
		if (contactCheckBox.isSelected())
			try {
				ResultSet rs = DBAccess.selectRows("select telefon from date_firma order by configuratie_id desc limit 1");
				if (rs.next()) {
					phoneField.setText(rs.getString("telefon"));
				}
				rs.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		else
			phoneField.setText("");

	}

	/**
	 * A component can be in only one container, so adding sendButton and exitButton here moves
	 * them back to the feedback tab, while setupNavigation moves them to the questionnaire tab.
	 */
	private void onTabChanged(ChangeEvent evt) {
		if (tabbedPane.getSelectedComponent().equals(feedbackPanel)) {
			feedbackButtonPanel.add(sendButton);
			feedbackButtonPanel.add(exitButton);
		}
		if (tabbedPane.getSelectedComponent().equals(questionnairePanel)) {
			setupNavigation();
			
			// With no real questions, the send button is taken out and only exit remains.
			if (questionCount < 1)
				questionnaireButtonPanel.remove(sendButton);
			
			// Redrawing now that the questionnaire tab is showing marks the current page read.
			refreshPage();
		}
	}

	/**
	 * Posts the feedback form as URL-encoded fields and clears the form when the server answers
	 * ok.
	 */
	public void sendFeedback() {
		// An empty message is refused with a warning before any network work; a message made only
		// of spaces is not empty and passes.
		if (!messageArea.getText().equals("")) {
			try {
				String email = replyEmailField.getText().trim();
				// An address that fails EmailValidator asks for confirmation; answering no returns
				// without sending, and any other answer continues to the second check below.
				if (!EmailValidator.isValid(email))
					if (Messages.showConfirm(this, "Adresa 'Email pentru raspuns' nu pare a fi valida.\nDoriti sa continuati?", "Atentie") == JOptionPane.NO_OPTION)
						return;

				URL url = new URL(new Config().getFlagValue("feedback_url") + "send-client-message/");

                
                if (DateSBC.isCloudActivated("server", DBAccess.getFirmakey())) {
                	Config config = new Config();
                	String val = config.getFlagValue("url_online_login"); 
                    url = new URI("https://" + val + "/feedback/send-client-message/").toURL();
                }
				
				// Opening the connection does not contact the server yet; that happens at
				// getOutputStream, so an address rejected below sends nothing.
				URLConnection conn = url.openConnection();
				// An empty reply address is allowed; otherwise Common.isValidEmail decides, and an
				// address that fails ends with an error message even when the user chose to
				// continue above.
				if (replyEmailField.getText().equals("") || Common.isValidEmail(replyEmailField.getText())) {

					String os = "";
					// The lowercased os.name is matched in this order and the first match wins:
					// "Windows 7" gives win7 and "Mac OS X" gives mac, while a name that matches
					// none, such as "Windows 10", is sent unchanged.
					if (System.getProperty("os.name").toLowerCase().indexOf("vista") >= 0)
						os = "vista";
					else if (System.getProperty("os.name").toLowerCase().indexOf("windows 7") >= 0)
						os = "win7";
					else if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0)
						os = "linux";
					else if (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0)
						os = "mac";
					else if (System.getProperty("os.name").toLowerCase().indexOf("windows xp") >= 0)
						os = "winxp";
					else
						os = System.getProperty("os.name");

					// Every name and value is UTF-8 URL-encoded and joined with &. versiune and
					// nr_versiune both carry Common.getVersiune(), r carries the
					// installation_source flag, and tip_sugestie carries the chosen label, so
					// index 2 sends Problema.
					String data = URLEncoder.encode("cif", "UTF-8") + "="
							+ URLEncoder.encode(Common.getCif(), "UTF-8")
							+ "&" + URLEncoder.encode("firma", "UTF-8") + "="
							+ URLEncoder.encode(Common.getDenumireFirma(), "UTF-8")
							+ "&" + URLEncoder.encode("subiect", "UTF-8") + "="
							+ URLEncoder.encode(subjectField.getText(), "UTF-8")
							+ "&" + URLEncoder.encode("mesaj", "UTF-8") + "="
							+ URLEncoder.encode(messageArea.getText(), "UTF-8")
							+ "&" + URLEncoder.encode("email", "UTF-8") + "="
							+ URLEncoder.encode(replyEmailField.getText(), "UTF-8")
							+ "&" + URLEncoder.encode("versiune", "UTF-8") + "="
							+ URLEncoder.encode(Common.getVersiune(), "UTF-8")
							+ "&" + URLEncoder.encode("nr_versiune", "UTF-8") + "="
							+ URLEncoder.encode(Common.getVersiune(), "UTF-8")
							+ "&" + URLEncoder.encode("r", "UTF-8") + "="
							+ URLEncoder.encode(new Config().getFlagValue("installation_source"), "UTF-8")
							+ "&" + URLEncoder.encode("tip_sugestie", "UTF-8") + "="
							+ URLEncoder.encode(feedbackTypeCombo.getItemAt(feedbackTypeCombo.getSelectedIndex()).toString(), "UTF-8")
							+ "&" + URLEncoder.encode("sa_fie_contactat", "UTF-8") + "="
							+ URLEncoder.encode(contactCheckBox.isSelected() ? "true" : "false", "UTF-8")
							+ "&" + URLEncoder.encode("pers_contact", "UTF-8") + "="
							+ URLEncoder.encode(contactPersonField.getText(), "UTF-8")
							+ "&" + URLEncoder.encode("telefon", "UTF-8") + "="
							+ URLEncoder.encode(phoneField.getText(), "UTF-8")
							+ "&" + URLEncoder.encode("client_activat", "UTF-8") + "="
							+ URLEncoder.encode(clientActivated ? "true" : "false", "UTF-8")
							+ "&" + URLEncoder.encode("sistem_operare", "UTF-8") + "="
							+ URLEncoder.encode(os, "UTF-8");

					conn.setDoOutput(true);
					OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

					wr.write(data);
					wr.flush();
					wr.close();

					conn.setReadTimeout(2000);
					BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;

					// Same reply rule as the vote post, but compared ignoring case: each ok line
					// confirms the send and resets the form, with the first type selected again;
					// any other line throws into the generic catch.
					while ((line = rd.readLine()) != null) {
						if (line.equalsIgnoreCase("ok") == true) {
							Messages.showInfo(this, "Feedback-ul dvs a fost trimis cu succes. Va multumim!",
									"Trimitere feedback");
							feedbackTypeCombo.setSelectedIndex(0);
							subjectField.setText("");
							messageArea.setText("");
							replyEmailField.setText("");
							contactCheckBox.setSelected(false);
							contactPersonField.setText("");
							phoneField.setText("");
						} else {
							rd.close();
							throw new Exception();
						}
					}
					rd.close();
				} else
					Messages.showError(this, "Adresa de email nu este valida!",
							"Eroare trimitere sugestii");
			} catch (IOException ex) {
				// Every IO failure, including an unreachable host or a reply that times out, gets
				// the hint about the Internet connection.
				Messages.showError(this, "Feedback-ul dvs nu a fost trimis! \nVerificati daca sunteti conectat la internet!",
						"Eroare trimitere feedback");
				ex.printStackTrace();
			} catch (Exception e) {
				// Reached for a reply line other than ok and for other failures; no stack trace is
				// printed here.
				Messages.showError(this, "Feedback-ul dvs nu a fost trimis!", "Eroare trimitere feedback");
			}
		} else
			Messages.showWarning(this, "Va rugam sa scrieti un mesaj ", "Atentie");
	}

	/**
	 * Builds typeIcons from the files under ./images/icons/ and installs the icon renderer on the
	 * type combo. It then adds the combo again at column 1, row 1 of messagePanel, the cell
	 * initComponents already gave it.
	 */
	void loadTypeIcons() {
		typeIcons = new ImageIcon[iconFileNames.length];
		Integer[] intArray = new Integer[iconFileNames.length];

		for (int i = 0; i < iconFileNames.length; i++) {
			intArray[i] = new Integer(i);
			// Relative paths resolve against the working directory; a missing file gives an icon
			// without an image, not an exception.
			typeIcons[i] = new ImageIcon("./images/icons/" + iconFileNames[i]);
			if (typeIcons[i] != null) {
				typeIcons[i].setDescription(iconFileNames[i]);
			}
		}

		ComboBoxRenderer renderer = new ComboBoxRenderer();
		// The renderer takes the combo's preferred size of 250 by 22, so the list cells match the
		// closed box.
		renderer.setPreferredSize(feedbackTypeCombo.getPreferredSize());

		// Set the renderer for our combo box.
		feedbackTypeCombo.setRenderer(renderer);


		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		messagePanel.add(feedbackTypeCombo, gridBagConstraints);

		return;
	}

	/**
	 * Draws each combo entry as a label with its type icon and name; one instance is reused for
	 * every cell, so each call sets the colors, icon and text again.
	 */
	class ComboBoxRenderer extends JLabel implements ListCellRenderer {

		public ComboBoxRenderer() {
			// Opaque, so the background colors set per cell are actually painted.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}

		/*
		 * This method finds the image and text corresponding to the selected value and returns the label, set up to
		 * display the text and image.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Get the selected index. (The index param isn't
			// always valid, so just use the value.)
			int selectedIndex = 0;
			// Finds the value's position by equality; when nothing matches, for example a null
			// value, index 0 is kept and the first type is drawn.
			for (int i = 0; i < feedbackTypeCombo.getItemCount(); i++) {
				if (feedbackTypeCombo.getItemAt(i).equals(value)) {
					selectedIndex = i;
				}
			}

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// Set the icon and text.
			ImageIcon icon = typeIcons[selectedIndex];
			// The shown text comes from typeNames at the found index, not from the value itself.
			String optiune = typeNames[selectedIndex];
			setIcon(icon);
			if (icon != null) {
				setText(optiune);
			}

			return this;
		}
	}
	
	
	/**
	 * Rebuilds the questionnaire button row in this order: send, then the previous arrow, page
	 * label and next arrow when there are more than three questions, then exit. Each call creates
	 * new arrow buttons and listeners that replace the fields, and adds the panel to
	 * questionnairePanel again at row 4.
	 */
	void setupNavigation() {
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		
		questionnaireButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
		questionnaireButtonPanel.removeAll();
		
		
		questionnaireButtonPanel.add(sendButton);
		
		
		// Three questions fit on a page, so arrows appear only from four questions up; the page
		// count is ceil(questionCount / 3.0), so 7 questions give 3 pages.
		if (questionCount > 3) {
			previousPageButton = new JButton(" ");
			previousPageButton.setIcon( new ImageIcon("./images/buttons/arrowNavLeft.png"));
			questionnaireButtonPanel.add(previousPageButton);
			// final de seteaza acest momen referinte la butoanele de navigare
			// aflate sub pagina
			previousPageButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					// The arrows have no bounds checks of their own; refreshPage disables the
					// arrow at each end, which keeps currentPage between 1 and the page count.
					currentPage--;
					pageLabel.setText("Pagina " + currentPage + "/" + (int) Math.ceil(questionCount / 3.0));
					refreshPage();

				}
			});

			pageLabel = new JLabel("Pagina " + currentPage + "/" + (int) Math.ceil(questionCount / 3.0));
			questionnaireButtonPanel.add(pageLabel);

			nextPageButton = new JButton(" ");
			nextPageButton.setIcon(new ImageIcon("./images/buttons/arrowNavRight.png") );
			questionnaireButtonPanel.add(nextPageButton);

			nextPageButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					currentPage++;
					pageLabel.setText("Pagina " + currentPage + "/" + (int) Math.ceil(questionCount / 3.0));
					refreshPage();

				}
			});
		}
		questionnaireButtonPanel.add(exitButton);

		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridx = 0;

		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		questionnairePanel.add(questionnaireButtonPanel, gridBagConstraints);
	}

	/**
	 * Shows the three panels of currentPage, marks them read when the questionnaire tab is
	 * selected, updates the arrows and notifies observers.
	 */
	private void refreshPage() {
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		int poz = 1;

		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);

		gridBagConstraints.gridx = 0;
		// Removes the previous page's panels; the same panel objects are added back when their
		// page comes round again.
		questionsPanel.removeAll();
		questionsPanel.repaint();
		String queryCitita = "UPDATE intrebari SET citita = ? WHERE id_intrebare = ?";

		if (this.questions.size() > 0) {
			// Indices run from (currentPage - 1) * 3 up to, but not including, min(currentPage *
			// 3, size): with 7 questions, page 3 shows only index 6, and a placeholder-only list
			// shows its one panel on page 1.
			for (int i = (currentPage - 1) * 3; i < Math.min(currentPage * 3, questions.size()); i++) {
				// Rows count up from 1 within each page, so every page stacks its panels from the
				// top.
				gridBagConstraints.gridy = poz++;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 0.1;
				
				questionsPanel.add(this.questions.get(i), gridBagConstraints);

				// Only panels drawn while the questionnaire tab is selected are marked, so the
				// first draw from windowOpened on the feedback tab marks nothing. If the update
				// fails, the panel keeps its old read flag.
				if (tabbedPane.getSelectedComponent().equals(questionnairePanel))
					try {
						DBAccess.selectUidWithParams(queryCitita, new Object[] {'y', questions.get(i).getDbId()});
						questions.get(i).setCitita('y');
					} catch (java.sql.SQLException ex) {
						ex.printStackTrace();
					}
			}
		}

		// The arrows exist only after setupNavigation has run with more than three questions.
		if (previousPageButton != null && nextPageButton != null) {
			if (currentPage == 1)
				previousPageButton.setEnabled(false);
			else
				previousPageButton.setEnabled(true);

			// Next is disabled on the last page, for example page 3 when ceil(7 / 3.0) = 3.
			if ((int) Math.ceil(questionCount / 3.0) == currentPage)
				nextPageButton.setEnabled(false);
			else
				nextPageButton.setEnabled(true);
		}

		// Lays the panel out again after the removeAll and the adds.
		questionsPanel.revalidate();
		// Observers get the Integer 200 as the argument after every page draw.
		this.notifier.notifyObservers(200);
	}

	/**
	 * Observable delivers nothing unless setChanged was called, so both overloads set the flag,
	 * notify and clear it. That lets refreshPage notify on every call without access to
	 * setChanged.
	 */
	public class NotifyObs extends Observable {
		public void notifyObservers() {
			setChanged();
			super.notifyObservers();
			clearChanged();
		}

		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
			clearChanged();
		}
	}

	public void addObserver(Observer observer) {
		// Observers register on the dialog but are held by notifier.
		notifier.addObserver(observer);
	}

	public void removeObserver(Observer observer) {
		notifier.deleteObserver(observer);
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Runs on the Swing event thread. It selects the company for the current firm key before
		// building the dialog, because the constructor reads company data, and passes -1 so no
		// question is highlighted.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				Common.selectFirma(DBAccess.getFirmakey());
				new JDialogSugestii(null, Dialog.ModalityType.APPLICATION_MODAL, -1).setVisible(true);
			}
		});
	}
	
	public void showQuestionnaireTab() {
		// When the questionnaire tab was not already selected, this fires the tab pane's change
		// listener, so onTabChanged moves the buttons and draws the page.
		tabbedPane.setSelectedComponent(questionnairePanel);
	}

	// Variables declaration - do not modify
	private javax.swing.JButton exitButton;
	/**
	 * Shared by both tabs: whichever button panel added it last holds it, and its handler checks
	 * the selected tab.
	 */
	private javax.swing.JButton sendButton;
	private javax.swing.JCheckBox contactCheckBox;
	private javax.swing.JComboBox feedbackTypeCombo;
	private javax.swing.JLabel mailIconLabel;
	private javax.swing.JLabel subjectLabel;
	private javax.swing.JLabel replyEmailLabel;
	private javax.swing.JLabel messageLabel;
	private javax.swing.JLabel contactPersonLabel;
	private javax.swing.JLabel phoneLabel;
	private javax.swing.JLabel sendHintLabel;
	private javax.swing.JPanel questionnaireButtonPanel;
	private javax.swing.JPanel feedbackButtonPanel;
	private javax.swing.JPanel contactPanel;
	private javax.swing.JPanel formPanel;
	private javax.swing.JPanel messagePanel;
	private javax.swing.JPanel questionsPanel;
	private javax.swing.JPanel questionnairePanel;
	private javax.swing.JPanel feedbackPanel;
	private javax.swing.JScrollPane messageScrollPane;
	private javax.swing.JTextArea introTextArea;
	private javax.swing.JTextArea messageArea;
	private javax.swing.JTextArea questionnaireIntroArea;
	private javax.swing.JTextField replyEmailField;
	private javax.swing.JTextField contactPersonField;
	private javax.swing.JTextField subjectField;
	private javax.swing.JTextField phoneField;
	private javax.swing.JTabbedPane tabbedPane;

	// End of variables declaration
}
