/*
 * Shows a Swing dialog that describes the ways to save application data and lets the user start
 * either a local save or a server save. The constructor builds every component through
 * initComponents. When showCloud is false it then hides the cloud section, changes the intro
 * sentence from three ways to two and shrinks the main panel before packing. Both buttons forward
 * straight to the SalvareRestaurare owner passed in, calling runOperation for a local save and
 * performAction for a server save, so the dialog holds no save logic of its own. Clicks on HTML
 * links in the editor panes come back to hyperlinkUpdate, which hands the target to
 * SBDesktop.browse.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Color;
import java.awt.Dimension;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * The dialog is its own HyperlinkListener. It is registered only on backupLinkPane and
 * cloudLinkPane, which are the two panes whose HTML carries anchors.
 */
public class JDialogSalvareCompletaCuBackup extends JDialog implements HyperlinkListener {
    
    /**
     * The HTML constants below are rendered by JEditorPane instances whose content type is set to
     * text/html. Each one wraps its text in a div with inline Verdana styling and a 5px margin.
     */
    private static final String titleHtml = "<html>" + "<div style=\"font-family:Verdana;font-size:16;margin:5px;color:#111111;\">Pastrati-va datele in siguranta</html>";
    
    private static final String introText = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">Numeroase incidente pot duce la pierderea datelor Dvs : <b>defectiuni ale computerului, virusi, greseli umane, reinstalari de sistem</b> etc. Salvand datele intr-un loc sigur le puteti restaura ulterior in caz de probleme si mai mult aveti acces la rapoarte online de pe orice dispozitiv cu Internet, fara a avea FacturaPlus instalat.</html>";
    
    /**
     * middlePane starts with this text; the constructor replaces it with twoModesText when the
     * cloud section is hidden, so the count in the sentence matches the visible options.
     */
    private static final String threeModesText = "<html>"+ "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">FacturaPlus ofera <b>trei moduri de a va salva</b> datele: </html>";
    
    private static final String twoModesText = "<html>"+ "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">FacturaPlus ofera <b>doua moduri de a va salva</b> datele: </html>";
    
    /**
     * The local and server subtitles carry the numbers 1 and 2, and the cloud subtitle has none,
     * so the numbering stays correct when the cloud panel is hidden.
     */
    private static final String localSaveSubtitle = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
            "<span style=\"color:#ff4800; font-weight:bold;\">1. Salvare locala</span>"+
            "</div></html>";
    
    
    private static final String cloudSaveSubtitle = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
            "<span style=\"color:#ff4800; font-weight:bold;\">Salvare in Cloud </span> - doar pentru clientii "+
            "<span style=\"color:#ff4800; font-weight:bold;\">Noului FacturaPlus CLOUD</span>"+
            "</div></html>";
    
    private static final String serverSaveSubtitle = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
            "<span style=\"color:#ff4800; font-weight:bold;\">2. Salvare date pe serverul FacturaPlus </span> - doar pentru clientii "+
            "<span style=\"color:#ff4800; font-weight:bold;\">Serviciului Backup si Rapoarte Online</span>"+
            "</div></html>";
    
    private static final String localSaveDescription = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;line-height:50px;\">Salvarea manuala a datelor intr-o locatie pe computer / stick / email<br>"+
            "Dezavantaje:<br>"+
            "- datele se pot pierde chiar si asa in caz de defectiuni / virusi / reinstalari<br>"+
            "- nu aveti acces la ele prin Internet</html>";
    
    /**
     * Despite its name, this text is loaded into cloudDescriptionPane, not into the server panel.
     */
    private static final String serverAutoDescription = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">Salvarea automata a datelor pe serverul FacturaPlus<br>"+
            "Avantaje:<br>"+
            "- protectia totala a datelor independent de computerul Dvs<br>"+
            "- acces la date prin Internet din orice locatie si pe orice dispozitiv<br>"+
            "- cu FacturaPlus CLOUD puteti avea FacturaPlus pe toate dispozitivele pentru a-l accesa oricand, de oriunde, de catre oricati utilizatori. Simultan. "+
            "</div></html>";
    
    /**
     * This text is loaded into serverManualAutoPane, inside serverOptionPanel.
     */
    private static final String serverAutoOrManualDescription = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">Salvarea automata sau manuala a datelor pe serverul FacturaPlus<br>"+
            "Avantaje:<br>"+
            "- protectia totala a datelor independent de computerul Dvs<br>"+
            "- acces la date prin Internet din orice locatie"+
            "</div></html>";
    
    /**
     * This text goes into backupLinkPane, which initComponents makes invisible, so in the dialog
     * as built this anchor is never shown or clickable.
     */
    private static final String backupDetailsLinkText = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
            "<a href=\"http://www.vendor.example/oferta-backup-online/\">Detalii despre Serviciul Backup si Rapoarte Online aici</a>"+
            "</div></html>";
    
    /**
     * This text goes into cloudLinkPane inside cloudPanel, so it disappears together with that
     * panel when showCloud is false.
     */
    private static final String cloudPresentationLinkText = "<html>" + "<div style=\"font-family:Verdana;font-size:11;margin:5px;\">"+
            "<a href=\"http://prezentare.vendor.example\">FacturaPlus CLOUD este revolutionar pentru facturare. Pentru detalii apasati aici.</a>"+
            "</div></html>";
    
    /**
     * Receives both button actions. It is set once by the constructor and is called without any
     * check.
     */
    SalvareRestaurare owner = null;

    private JButton localSaveButton;
    private JButton serverSaveButton;
    private JEditorPane backupLinkPane;
    private JEditorPane cloudLinkPane;
    private JEditorPane middlePane;
    private JEditorPane cloudSubtitlePane;
    private JEditorPane localSubtitlePane;
    private JEditorPane serverSubtitlePane;
    private JEditorPane introPane;
    private JEditorPane localDescriptionPane;
    private JEditorPane serverManualAutoPane;
    private JEditorPane cloudDescriptionPane;
    private JEditorPane titlePane;
    private JLabel introIcon;
    private JLabel localIcon;
    private JLabel serverIcon;
    private JLabel cloudIcon;
    private JPanel serverOptionPanel;
    private JPanel buttonPanel;
    private JPanel cloudPanel;
    private JPanel localPanel;
    private JPanel introPanel;
    private JPanel mainPanel;
   
    
    /**
     * showCloud decides whether the cloud option is shown. With false, only the local and server
     * options stay visible, together with the matching two-ways sentence and a preferred height of
     * 550 instead of 720.
     */
    public JDialogSalvareCompletaCuBackup(java.awt.Window parent, java.awt.Dialog.ModalityType modalityType, SalvareRestaurare owner, boolean showCloud) {
        super(parent,modalityType);
        this.owner = owner;
        // The components must exist before the branch below, because it calls methods on
        // cloudPanel, middlePane and mainPanel.
        initComponents();
        if(!showCloud){
            cloudPanel.setVisible(false);
            middlePane.setText(twoModesText);
            // This height overrides the 720 set in initComponents, so the pack call below sizes
            // the dialog without the space the cloud panel took.
            mainPanel.setPreferredSize(new Dimension(650,550));
        }
        // Passing a null parent centers the dialog on the screen, which is the case in main.
        setLocationRelativeTo(parent);
        // This pack runs after the visibility and preferred-size changes, so the final dialog size
        // reflects the chosen mode.
        pack();
        // setupDialog is called last, after the content and size are settled.
        SBSwingUtils.setupDialog(this);
    }

                        
    /**
     * Builds every field and places it in mainPanel. mainPanel is a single GridBagLayout column
     * whose rows are, by gridy: 0 title, 1 intro, 2 mode sentence, 3 local option, 4 server
     * option, 5 backup link, 6 cloud option, 7 buttons.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        titlePane = new javax.swing.JEditorPane();
        introPanel = new javax.swing.JPanel();
        introPane = new javax.swing.JEditorPane();
        introIcon = new javax.swing.JLabel();
        middlePane = new javax.swing.JEditorPane();
        // The three option panels are JGradientPanel instances built with a vertical orientation
        // and the same pair of light blue-grey colors. Their inner panes are made non-opaque so
        // the panel's own painting shows behind the text.
        localPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        localDescriptionPane = new javax.swing.JEditorPane();
        localIcon = new javax.swing.JLabel();
        localSubtitlePane = new javax.swing.JEditorPane();
        serverOptionPanel =new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        serverManualAutoPane = new javax.swing.JEditorPane();
        serverIcon = new javax.swing.JLabel();
        serverSubtitlePane = new javax.swing.JEditorPane();
        backupLinkPane = new javax.swing.JEditorPane();
        cloudPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        cloudDescriptionPane = new javax.swing.JEditorPane();
        cloudIcon = new javax.swing.JLabel();
        cloudLinkPane = new javax.swing.JEditorPane();
        cloudSubtitlePane = new javax.swing.JEditorPane();
        buttonPanel = new javax.swing.JPanel();
        localSaveButton = new javax.swing.JButton();
        serverSaveButton = new javax.swing.JButton();

        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Salvare");
        // The content pane holds a single child, mainPanel, laid out along the line axis.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        // An empty title string draws the border frame with no caption text.
        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        // This is the default size used when all three options are shown; the constructor lowers
        // the height to 550 for the two-option mode.
        mainPanel.setPreferredSize(new java.awt.Dimension(650, 720));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        
        titlePane.setEditable(false);
        titlePane.setBorder(null);
        titlePane.setContentType("text/html");
        titlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        titlePane.setName("epTitlu"); // NOI18N
        titlePane.setText(titleHtml);
        // Each child of mainPanel gets a fresh GridBagConstraints with gridx 0, HORIZONTAL fill
        // and weightx 0.1. Every row is therefore stretched to the panel width, and only gridy
        // decides their order.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        // The 25-pixel left and right insets set the common margin that most mainPanel rows also
        // use.
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        mainPanel.add(titlePane, gridBagConstraints);

        introPanel.setLayout(new java.awt.GridBagLayout());

        introPane.setEditable(false);
        introPane.setBorder(null);
        introPane.setContentType("text/html");
        introPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        introPane.setName("epText2"); // NOI18N
        introPane.setText(introText);
        // The intro text sits in column 1 beside the icon in column 0. With BOTH fill and nonzero
        // weights, the text takes any extra room while the icon column keeps its 90-pixel
        // preferred width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        introPanel.add(introPane, gridBagConstraints);

        introIcon.setPreferredSize(new java.awt.Dimension(90, 90));
        // ImageIcon with a file name reads the path against the process working directory. If the
        // file is absent no exception is thrown, and the label just shows no image at its 90x90
        // size.
        introIcon.setIcon(new javax.swing.ImageIcon("./images/icons/salvare+date_03.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        introPanel.add(introIcon, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        mainPanel.add(introPanel, gridBagConstraints);

        // Unlike the other panes, middlePane gets no setEditable or setBorder call here, so it
        // keeps the JEditorPane defaults for both.
        middlePane.setContentType("text/html");
        middlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        middlePane.setName("epMiddle"); // NOI18N
        // The constructor overwrites this text with twoModesText when showCloud is false.
        middlePane.setText(threeModesText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        mainPanel.add(middlePane, gridBagConstraints);

        localPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        localPanel.setLayout(new java.awt.GridBagLayout());

        localDescriptionPane.setEditable(false);
        localDescriptionPane.setBorder(null);
        localDescriptionPane.setContentType("text/html");
        localDescriptionPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        localDescriptionPane.setName("epText4"); // NOI18N
        // Non-opaque, so the description does not paint its own background over the gradient of
        // localPanel.
        localDescriptionPane.setOpaque(false);
        localDescriptionPane.setText(localSaveDescription);
        // The icon and the description both use gridy 1; the icon is at gridx 0 and the text at
        // gridx 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        localPanel.add(localDescriptionPane, gridBagConstraints);

        localIcon.setPreferredSize(new java.awt.Dimension(90, 90));
        localIcon.setIcon(new javax.swing.ImageIcon("./images/icons/salvare+date_07.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        localPanel.add(localIcon, gridBagConstraints);

        localSubtitlePane.setEditable(false);
        localSubtitlePane.setContentType("text/html");
        localSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        localSubtitlePane.setName("epSubtitluLocal"); // NOI18N
        localSubtitlePane.setOpaque(false);
        localSubtitlePane.setText(localSaveSubtitle);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // No gridx or gridy is given. gridwidth 2 lets the subtitle span both the icon column and
        // the description column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        localPanel.add(localSubtitlePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        // Row 3 places the local option directly under the mode sentence.
        mainPanel.add(localPanel, gridBagConstraints);

        serverOptionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        serverOptionPanel.setLayout(new java.awt.GridBagLayout());

        serverManualAutoPane.setEditable(false);
        serverManualAutoPane.setBorder(null);
        serverManualAutoPane.setContentType("text/html");
        serverManualAutoPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        serverManualAutoPane.setName("epText5"); // NOI18N
        serverManualAutoPane.setOpaque(false);
        // The server panel shows the automatic-or-manual description; the automatic-only text is
        // used in the cloud panel instead.
        serverManualAutoPane.setText(serverAutoOrManualDescription);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        serverOptionPanel.add(serverManualAutoPane, gridBagConstraints);

        serverIcon.setPreferredSize(new java.awt.Dimension(90, 90));
        serverIcon.setIcon(new javax.swing.ImageIcon("./images/icons/salvare+date_11.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serverOptionPanel.add(serverIcon, gridBagConstraints);

        serverSubtitlePane.setEditable(false);
        serverSubtitlePane.setContentType("text/html");
        serverSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        serverSubtitlePane.setName("epSubtitluPremium"); // NOI18N
        serverSubtitlePane.setOpaque(false);
        serverSubtitlePane.setText(serverSaveSubtitle);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Unlike the local subtitle, this subtitle has no weightx, but it still fills the width of
        // its two columns horizontally.
        serverOptionPanel.add(serverSubtitlePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        // Row 4 places the server option under the local one.
        mainPanel.add(serverOptionPanel, gridBagConstraints);

        backupLinkPane.setEditable(false);
        backupLinkPane.setBorder(null);
        backupLinkPane.setContentType("text/html");
        backupLinkPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        backupLinkPane.setName("epLink"); // NOI18N
        backupLinkPane.setText(backupDetailsLinkText);
        // The listener is attached even though the pane is hidden on the next line. Making the
        // pane visible would therefore be enough to have its link open through hyperlinkUpdate.
        backupLinkPane.addHyperlinkListener(this);
        // Hidden from the start, so row 5 takes no visible space in either mode.
        backupLinkPane.setVisible(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        // The row keeps its gridy 5 slot, so the cloud panel at row 6 still follows the server
        // panel.
        mainPanel.add(backupLinkPane, gridBagConstraints);

        cloudPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        cloudPanel.setLayout(new java.awt.GridBagLayout());

        cloudDescriptionPane.setEditable(false);
        cloudDescriptionPane.setBorder(null);
        cloudDescriptionPane.setContentType("text/html");
        cloudDescriptionPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        cloudDescriptionPane.setName("epText5"); // NOI18N
        cloudDescriptionPane.setOpaque(false);
        // The cloud panel's description is the automatic-save text, listing protection, Internet
        // access and multi-device use.
        cloudDescriptionPane.setText(serverAutoDescription);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        cloudPanel.add(cloudDescriptionPane, gridBagConstraints);

        cloudIcon.setPreferredSize(new java.awt.Dimension(90, 90));
        cloudIcon.setIcon(new javax.swing.ImageIcon("./images/icons/cloud_r.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        cloudPanel.add(cloudIcon, gridBagConstraints);

        cloudLinkPane.setEditable(false);
        cloudLinkPane.setBorder(null);
        cloudLinkPane.setContentType("text/html");
        cloudLinkPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        cloudLinkPane.setName("epLink"); // NOI18N
        cloudLinkPane.setOpaque(false);
        cloudLinkPane.setText(cloudPresentationLinkText);
        // A click on this anchor reaches hyperlinkUpdate. When cloudPanel is hidden the link is
        // hidden with it.
        cloudLinkPane.addHyperlinkListener(this);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // The link sits in column 1, row 2, under the cloud description and not under the icon.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        cloudPanel.add(cloudLinkPane, gridBagConstraints);

        cloudSubtitlePane.setEditable(false);
        cloudSubtitlePane.setContentType("text/html");
        cloudSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        cloudSubtitlePane.setName("epSubtitluPremium"); // NOI18N
        cloudSubtitlePane.setOpaque(false);
        cloudSubtitlePane.setText(cloudSaveSubtitle);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Same two-column span as the other subtitles, placed without explicit coordinates.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        cloudPanel.add(cloudSubtitlePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        // The top inset of 15 gives the cloud panel more space above it than the 2 pixels used by
        // the other option panels.
        gridBagConstraints.insets = new java.awt.Insets(15, 25, 2, 25);
        mainPanel.add(cloudPanel, gridBagConstraints);

        
        localSaveButton.setText("Salvare date local");
        localSaveButton.setName("bOk"); // NOI18N
        localSaveButton.setPreferredSize(new java.awt.Dimension(200, 23));
        localSaveButton.setIcon(new ImageIcon("./images/buttons/disks.gif"));
        // The anonymous listener only delegates, so the action logic lives in onLocalSaveClicked.
        localSaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLocalSaveClicked(evt);
            }
        });
        // buttonPanel keeps the JPanel default FlowLayout, so the two buttons sit side by side,
        // centered, each at its preferred size.
        buttonPanel.add(localSaveButton);

        
        serverSaveButton.setText("Salvare Backup si Rapoarte");
        serverSaveButton.setName("bOkServer"); // NOI18N
        // The server button is set 50 pixels wider than the local one, 250 against 200, to fit its
        // longer caption and icon.
        serverSaveButton.setPreferredSize(new Dimension(250, 23));
        serverSaveButton.setIcon(new ImageIcon("./images/buttons/server-upload.png"));
        serverSaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onServerSaveClicked(evt);
            }
        });
        buttonPanel.add(serverSaveButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        // The top inset of 20 separates the buttons from the last visible option panel.
        gridBagConstraints.insets = new java.awt.Insets(20, 25, 2, 25);
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // Sizes the dialog for the full three-option layout. The constructor packs again after any
        // changes it makes.
        pack();
    }

        
    /**
     * Hands the server save to the owner's performAction. The dialog does not close itself
     * afterwards, so whether it stays open depends on the owner.
     */
    private void onServerSaveClicked(java.awt.event.ActionEvent evt) {
        owner.performAction();
    }

    /**
     * Hands the local save to the owner's runOperation. As with the server button, the dialog
     * stays open unless the owner closes it.
     */
    private void onLocalSaveClicked(java.awt.event.ActionEvent evt) {      
        owner.runOperation();
    }

    /**
     * Reacts only to ACTIVATED events, which are link clicks. ENTERED and EXITED events, fired
     * when the mouse moves over or off a link, fall through with no effect.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                // Converting the URL to a URI can throw URISyntaxException. getURL returns null
                // when the href cannot be formed as a URL, and the toString call then throws
                // NullPointerException. Both cases land in the catch below.
                SBDesktop.browse(new URI(event.getURL().toString()));
            } catch (Exception ex) {
                // Any failure, whether in building the URI or in browsing, is only printed to
                // standard error, and the dialog goes on without telling the user.
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Runs the dialog on its own, with a null parent and owner, application-modal modality and the
     * cloud section shown. setVisible then blocks until the dialog is closed.
     */
    public static void main(String args[]){
        JDialogSalvareCompletaCuBackup dialog = new JDialogSalvareCompletaCuBackup(null,java.awt.Dialog.ModalityType.APPLICATION_MODAL, null,true);
        dialog.setVisible(true);
    }
}
