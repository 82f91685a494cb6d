/*
 * Shows a Swing dialog that explains how a saved database can be restored and lets the user start
 * a local or a server restore. The constructor stores the SalvareRestaurare collaborator, builds
 * all components in initComponents, then may hide the cloud section and swap the intro text before
 * packing again. The two restore buttons forward to runOperation and performAction on that shared
 * collaborator, while the exit button and the window close button both dispose the dialog. The
 * cloud section's link pane sends activated hyperlinks through hyperlinkUpdate to
 * SBDesktop.browse. initComponents must run before the constructor touches cloudPanel,
 * middleTextPane or mainPanel, because those fields are null until it assigns them.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Color;
import java.awt.Dimension;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * The dialog is its own HyperlinkListener, so the link pane's clicks arrive at hyperlinkUpdate on
 * this instance rather than at a separate listener object.
 */
public class JDialogRestaurareCompletaCuBackup extends JDialog implements HyperlinkListener {

	/**
	 * Each HTML constant is loaded into a read-only JEditorPane with content type text/html. The
	 * inline div styles set the font, size and margin, so the pane's own setFont call does not
	 * decide how the text looks.
	 */
	private static final String TITLE_HTML = "<html><div style=\"font-family:Verdana;font-size:15;margin:5px;\">Restaurati o baza de date salvata anterior</html>";
	/**
	 * Default intro text, set in initComponents. It counts three modes because the cloud section
	 * is visible by default.
	 */
	private static final String INTRO_THREE_MODES_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Factix ofera <b>trei moduri de a va restaura</b> datele: </html>";
	/**
	 * Replaces the three-mode intro when the constructor is told to hide the cloud section, so the
	 * count in the text matches the two sections left on screen.
	 */
	private static final String INTRO_TWO_MODES_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Factix ofera <b>doua moduri de a va restaura</b> datele: </html>";
	/**
	 * The local and server subtitles are numbered 1 and 2 while the cloud subtitle has no number,
	 * so hiding the cloud section leaves an unbroken 1, 2 sequence.
	 */
	private static final String LOCAL_SUBTITLE_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">1. Restaurare date salvate local</span></div></html>";	
	private static final String CLOUD_SUBTITLE_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">Preluare date din Cloud</span> - doar pentru utilizatorii <span style=\"color:#ff4800; font-weight:bold;\">Noului Factix CLOUD</span></div></html>";
	private static final String SERVER_SUBTITLE_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">2. Restaurare de pe serverul Factix</span> - doar pentru clientii <span style=\"color:#ff4800; font-weight:bold;\">Serviciului Backup si Rapoarte Online</span></div></html>";
	private static final String LOCAL_TEXT_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Presupune operatiunea de restaurare a unui fisier salvat manual de catre Dvs pe computer. Apasati butonul corespunzator de mai jos si selectati fisierul cu salvarea datelor pe care doriti sa-l restaurati.</html>";
	private static final String CLOUD_TEXT_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Preluarea bazei de date se face cu toate datele aflate in Cloud la momentul realizarii acesteia. <br><span style=\"color:#ff4800; font-weight:bold;\">Incercati noul Factix CLOUD.</span><br>Cu Factix CLOUD poti factura <b>oricand, oriunde, de pe orice dispozitiv</b>. Simultan! Serviciul Backup si Rapoarte Online este doar o fractiune din Factix CLOUD.</div></html>";
	private static final String SERVER_TEXT_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Presupune operatiunea de restaurare a unui fisier salvat manual de Dvs sau automat de catre program de pe serverul Factix. Apasati butonul corespunzator de mai jos si selectati de pe server fisierul dorit.<br>Veti gasi de asemenea detalii legate de documentele continute in acest fisier pentru a va asigura ca restaurati fisierul corect!</html>";			
	/**
	 * Warns that a restore replaces the current database. It is shown whichever restore mode the
	 * user picks.
	 */
	private static final String WARNING_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><b>Atentie!</b> Aceasta operatiune presupune stergerea si inlocuirea bazei de date curente cu cea existenta in salvarea restaurata! </div></html>";
	/**
	 * The anchor's href is what hyperlinkUpdate receives through getURL when the user clicks the
	 * link text.
	 */
	private static final String LINK_HTML = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><a href=\"http://www.product-info.example\">Factix CLOUD este revolutionar pentru facturare. Pentru detalii apasati aici.</a></div></html>";
	
	
	/**
	 * Collaborator that does the real restore work. Both restore buttons call it with no null
	 * check, so it must be non-null before either button is pressed.
	 */
	SalvareRestaurare salvareRestaurare = null;

	/**
	 * Creates new form JDialogRestaurareCompletaCuBackup
	 */
	public JDialogRestaurareCompletaCuBackup(java.awt.Window parent, java.awt.Dialog.ModalityType modalityType, SalvareRestaurare salvareRestaurare, boolean showCloudInfo) {
		// ModalityType decides whether the dialog blocks only its parent or the whole application.
		// The parent may be null, as main shows.
		super(parent, modalityType);
		this.salvareRestaurare = salvareRestaurare;
		// Builds and packs all components. The visibility and text changes below rely on the
		// fields it creates.
		initComponents();
		// When cloud info is off, three things change together. The cloud panel is hidden, the
		// intro switches to the two-mode text, and the preferred height drops from 700 to 500 so
		// the dialog does not keep the space the hidden panel used. GridBagLayout skips invisible
		// components, so the cloud row collapses.
		if(!showCloudInfo) {
			cloudPanel.setVisible(false);
			middleTextPane.setText(INTRO_TWO_MODES_HTML);
			mainPanel.setPreferredSize(new Dimension(720, 500));
		}
		setLocationRelativeTo(parent);
		// The second pack recomputes the window size after the visibility and preferred-size
		// changes above. Without it the dialog would keep the size computed for the three-section
		// layout.
		pack();
		SBSwingUtils.setupDialog(this);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
    private void initComponents() {

        // All components are created before any are configured, because later blocks add them to
        // containers built in earlier blocks.
        mainPanel = new javax.swing.JPanel();
        pcIconLabel = new javax.swing.JLabel();
        syncIconLabel = new javax.swing.JLabel();
        hddIconLabel = new javax.swing.JLabel();
        titlePanel = new javax.swing.JPanel();
        titlePane = new javax.swing.JEditorPane();
        middleTextPane = new javax.swing.JEditorPane();
        localPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        localSubtitlePane = new javax.swing.JEditorPane();
        localTextPane = new javax.swing.JEditorPane();
        localIconLabel = new javax.swing.JLabel();
        serverPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        serverTextPane = new javax.swing.JEditorPane();
        serverIconLabel = new javax.swing.JLabel();
        serverSubtitlePane = new javax.swing.JEditorPane();
        cloudPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        cloudTextPane = new javax.swing.JEditorPane();
        cloudIconLabel = new javax.swing.JLabel();
        cloudSubtitlePane = new javax.swing.JEditorPane();
        linkPane = new javax.swing.JEditorPane();
        warningPanel = new javax.swing.JPanel();
        warningPane = new javax.swing.JEditorPane();
        warningIconLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        btnRestoreLocal = new javax.swing.JButton();
        btnRestoreServer = new javax.swing.JButton();
        btnExit = new javax.swing.JButton();

        // Closing the window with the title-bar button disposes the dialog, the same result as the
        // exit button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Restaurare");
        // The content pane holds only mainPanel. A line-axis BoxLayout lets that single panel take
        // the dialog's width.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        // This 720x700 preferred size drives the first pack. The constructor lowers the height to
        // 500 when the cloud section is hidden.
        mainPanel.setPreferredSize(new java.awt.Dimension(720, 700));
        // mainPanel grid: row 0 holds titlePanel in column 0 and three icons in columns 1 to 3.
        // Rows 1 to 5 each span all four columns and hold the local, server, cloud, warning and
        // button panels in that order.
        mainPanel.setLayout(new java.awt.GridBagLayout());

        pcIconLabel.setPreferredSize(new java.awt.Dimension(42, 31));
        // Icons are loaded from paths relative to the process working directory. ImageIcon does
        // not throw when a file is missing, so a wrong working directory gives blank labels rather
        // than an error.
        pcIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/pc.png")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(pcIconLabel, gridBagConstraints);

        syncIconLabel.setPreferredSize(new java.awt.Dimension(24, 23));
        syncIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/sync.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 5, 15);
        mainPanel.add(syncIconLabel, gridBagConstraints);

        hddIconLabel.setPreferredSize(new java.awt.Dimension(32, 30));
        hddIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/hdd.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 25);
        mainPanel.add(hddIconLabel, gridBagConstraints);

        // titlePanel stacks the title in row 0 and the intro text in row 1. The constructor can
        // replace the intro text later.
        titlePanel.setLayout(new java.awt.GridBagLayout());

        // Non-editable HTML panes behave as rich labels. Editing is off so the user cannot change
        // the explanatory text.
        titlePane.setEditable(false);
        titlePane.setBorder(null);
        titlePane.setContentType("text/html"); // NOI18N
        titlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        titlePane.setName("epTitle"); // NOI18N
        titlePane.setText(TITLE_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // A nonzero weightx lets this column absorb the extra width, so the text grows and the
        // icons keep their size.
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        titlePanel.add(titlePane, gridBagConstraints);

        middleTextPane.setEditable(false);
        middleTextPane.setContentType("text/html"); // NOI18N
        middleTextPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        middleTextPane.setName("epMiddle"); // NOI18N
        middleTextPane.setText(INTRO_THREE_MODES_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        titlePanel.add(middleTextPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        // titlePanel sits in mainPanel cell (0,0), next to the three icons added earlier in
        // columns 1 to 3 of the same row.
        mainPanel.add(titlePanel, gridBagConstraints);

        localPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        localPanel.setLayout(new java.awt.GridBagLayout());

        localSubtitlePane.setEditable(false);
        localSubtitlePane.setContentType("text/html"); // NOI18N
        localSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        localSubtitlePane.setName("epSubtitluLocal"); // NOI18N
        // A non-opaque pane does not fill its own background, so the panel color behind it shows
        // through.
        localSubtitlePane.setOpaque(false);
        localSubtitlePane.setText(LOCAL_SUBTITLE_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridwidth 2 lets the subtitle span both the icon column and the text column below it.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        localPanel.add(localSubtitlePane, gridBagConstraints);

        localTextPane.setEditable(false);
        localTextPane.setBorder(null);
        localTextPane.setContentType("text/html"); // NOI18N
        localTextPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        localTextPane.setName("epText4"); // NOI18N
        localTextPane.setOpaque(false);
        localTextPane.setText(LOCAL_TEXT_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // BOTH fill together with weightx and weighty gives all spare space in the section to the
        // text, not to the 90x90 icon beside it.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        localPanel.add(localTextPane, gridBagConstraints);

        // A fixed 90x90 preferred size keeps the icon column the same width in the local, server
        // and cloud sections, so their text columns line up.
        localIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        localIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/sync-hdd.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        localPanel.add(localIconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // gridwidth 4 makes this section span the title column and the three icon columns of row
        // 0.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        mainPanel.add(localPanel, gridBagConstraints);

        serverPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        serverPanel.setLayout(new java.awt.GridBagLayout());

        serverTextPane.setEditable(false);
        serverTextPane.setBorder(null);
        serverTextPane.setContentType("text/html"); // NOI18N
        serverTextPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        // serverTextPane and cloudTextPane share this component name, and both subtitle panes
        // share theirs, so a lookup by name cannot tell them apart.
        serverTextPane.setName("epText5"); // NOI18N
        serverTextPane.setOpaque(false);
        serverTextPane.setText(SERVER_TEXT_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        serverPanel.add(serverTextPane, gridBagConstraints);

        serverIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        serverIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/sync-pc.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serverPanel.add(serverIconLabel, gridBagConstraints);

        serverSubtitlePane.setEditable(false);
        serverSubtitlePane.setContentType("text/html"); // NOI18N
        serverSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        // A subtitle added with default gridx and gridy takes relative placement. Only its
        // two-column span is set explicitly.
        serverSubtitlePane.setName("epSubtitluPremium"); // NOI18N
        serverSubtitlePane.setOpaque(false);
        serverSubtitlePane.setText(SERVER_SUBTITLE_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        serverPanel.add(serverSubtitlePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        // The larger bottom inset of 15 separates the server section from the cloud section below
        // it.
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 15, 25);
        mainPanel.add(serverPanel, gridBagConstraints);

        cloudPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        cloudPanel.setLayout(new java.awt.GridBagLayout());

        cloudTextPane.setEditable(false);
        cloudTextPane.setBorder(null);
        cloudTextPane.setContentType("text/html"); // NOI18N
        cloudTextPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        cloudTextPane.setName("epText5"); // NOI18N
        cloudTextPane.setOpaque(false);
        cloudTextPane.setText(CLOUD_TEXT_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        cloudPanel.add(cloudTextPane, gridBagConstraints);

        cloudIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        cloudIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/cloud_r.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        cloudPanel.add(cloudIconLabel, gridBagConstraints);

        cloudSubtitlePane.setEditable(false);
        cloudSubtitlePane.setContentType("text/html"); // NOI18N
        cloudSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        cloudSubtitlePane.setName("epSubtitluPremium"); // NOI18N
        cloudSubtitlePane.setOpaque(false);
        cloudSubtitlePane.setText(CLOUD_SUBTITLE_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        cloudPanel.add(cloudSubtitlePane, gridBagConstraints);

        // The link pane must stay non-editable, because JEditorPane fires hyperlink events only
        // when it is not editable. Without that, hyperlinkUpdate would never run.
        linkPane.setEditable(false);
        linkPane.setBorder(null);
        linkPane.setContentType("text/html"); // NOI18N
        linkPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        linkPane.setName("epLink"); // NOI18N
        linkPane.setOpaque(false);
        linkPane.setText(LINK_HTML);
        // The dialog registers itself as listener, so clicks on the anchor in LINK_HTML reach
        // hyperlinkUpdate.
        linkPane.addHyperlinkListener(this);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        // The link sits in row 2 of the text column, under the cloud description, and is hidden
        // along with cloudPanel.
        cloudPanel.add(linkPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        // Row 3 holds the cloud section. Because the warning and buttons use rows 4 and 5, hiding
        // this panel removes only its own row.
        gridBagConstraints.insets = new java.awt.Insets(15, 25, 15, 25);
        mainPanel.add(cloudPanel, gridBagConstraints);

        // The warning panel keeps its default opacity, so this background color is painted behind
        // the non-opaque warning pane.
        warningPanel.setBackground(new java.awt.Color(255, 250, 234));
        warningPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        warningPanel.setLayout(new java.awt.GridBagLayout());

        warningPane.setEditable(false);
        warningPane.setBorder(null);
        warningPane.setContentType("text/html"); // NOI18N
        warningPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        warningPane.setName("epText3"); // NOI18N
        warningPane.setOpaque(false);
        warningPane.setText(WARNING_HTML);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        warningPanel.add(warningPane, gridBagConstraints);

        warningIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/ico_problema.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        warningPanel.add(warningIconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        mainPanel.add(warningPanel, gridBagConstraints);

        // Buttons go into buttonPanel in the order they are added: local restore, server restore,
        // exit. Fixed preferred widths of 200, 250 and 120 keep their sizes stable.
        btnRestoreLocal.setText("Restaurare salvare locala");
        // The local restore button's component name is bOK, and the server button uses bOKServer.
        btnRestoreLocal.setName("bOK"); // NOI18N
        btnRestoreLocal.setPreferredSize(new java.awt.Dimension(200, 23));
        btnRestoreLocal.setIcon(new javax.swing.ImageIcon("./images/buttons/disks.gif")); // NOI18N
        // The anonymous listeners only forward the event. The work lives in the named handler
        // methods.
        btnRestoreLocal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRestoreLocalClicked(evt);
            }
        });
        buttonPanel.add(btnRestoreLocal);

        btnRestoreServer.setText("Restaurare Backup si Rapoarte");
        btnRestoreServer.setName("bOKServer"); // NOI18N
        btnRestoreServer.setPreferredSize(new java.awt.Dimension(250, 23));
        btnRestoreServer.setIcon(new javax.swing.ImageIcon("./images/buttons/server-download.png")); // NOI18N
        btnRestoreServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRestoreServerClicked(evt);
            }
        });
        buttonPanel.add(btnRestoreServer);

        btnExit.setText("Iesire");
        btnExit.setName("bIesire"); // NOI18N
        btnExit.setPreferredSize(new java.awt.Dimension(120, 23));
        btnExit.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        btnExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExitClicked(evt);
            }
        });
        buttonPanel.add(btnExit);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // SOUTH anchor and a top inset of 20 keep the button row set apart below the warning
        // panel.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(20, 25, 2, 25);
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // First pack inside initComponents. The constructor packs again after it may have hidden
        // the cloud section.
        pack();
    }

    /**
     * Starts a restore from a locally saved file by calling runOperation on the shared
     * collaborator. The event argument is not used.
     */
    private void onRestoreLocalClicked(java.awt.event.ActionEvent evt) {
    	salvareRestaurare.runOperation();
    }

    /**
     * Starts a restore from the server by calling performAction on the same collaborator that the
     * local button uses.
     */
    private void onRestoreServerClicked(java.awt.event.ActionEvent evt) {
    	salvareRestaurare.performAction();
    }

    /**
     * Releases the dialog's native resources. With a modal type, this also returns control to the
     * code that called setVisible(true).
     */
    private void onExitClicked(java.awt.event.ActionEvent evt) {
        dispose();
    }

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		new JDialogRestaurareCompletaCuBackup(null, java.awt.Dialog.ModalityType.APPLICATION_MODAL, null, true).setVisible(true);
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only ACTIVATED events, that is clicks, open the browser. ENTERED and EXITED events from
		// hovering are ignored.
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				// The URL is turned into a URI for SBDesktop.browse. getURL can be null for an
				// href that does not form a valid URL, and the resulting exception is caught
				// below.
				SBDesktop.browse(new URI(e.getURL().toString()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

    /**
     * The component fields are assigned only in initComponents. cloudPanel, middleTextPane and
     * mainPanel are also changed by the constructor afterwards.
     */
    private javax.swing.JButton btnExit;
    private javax.swing.JButton btnRestoreLocal;
    private javax.swing.JButton btnRestoreServer;
    private javax.swing.JEditorPane linkPane;
    private javax.swing.JEditorPane middleTextPane;
    private javax.swing.JEditorPane cloudSubtitlePane;
    private javax.swing.JEditorPane localSubtitlePane;
    private javax.swing.JEditorPane serverSubtitlePane;
    private javax.swing.JEditorPane warningPane;
    private javax.swing.JEditorPane localTextPane;
    private javax.swing.JEditorPane serverTextPane;
    private javax.swing.JEditorPane cloudTextPane;
    private javax.swing.JEditorPane titlePane;
    private javax.swing.JLabel localIconLabel;
    private javax.swing.JLabel serverIconLabel;
    private javax.swing.JLabel warningIconLabel;
    private javax.swing.JLabel cloudIconLabel;
    private javax.swing.JLabel pcIconLabel;
    private javax.swing.JLabel syncIconLabel;
    private javax.swing.JLabel hddIconLabel;
    private javax.swing.JPanel serverPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel cloudPanel;
    private javax.swing.JPanel localPanel;
    private javax.swing.JPanel warningPanel;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JPanel mainPanel;
}
