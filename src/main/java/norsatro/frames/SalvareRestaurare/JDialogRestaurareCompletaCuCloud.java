/*
 * Builds the restore dialog that lets the user pick between restoring a locally saved file and
 * taking the database from the cloud, depending on two flags given at construction. initComponents
 * creates and lays out every component with the full two-panel layout. The constructor then hides
 * the panel or button that does not apply, swaps the intro text and shrinks the height. The two
 * restore buttons hand the work to the SalvareRestaurare handler passed in. The link in the cloud
 * panel is opened in the system browser through the dialog's own hyperlink listener.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URI;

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
 * Dialog that also serves as the HyperlinkListener for its own link pane, so clicks on the cloud
 * info link arrive in hyperlinkUpdate below.
 */
public class JDialogRestaurareCompletaCuCloud extends JDialog implements HyperlinkListener {

    /**
     * Set once in the constructor and used only by the two restore button handlers. runOperation
     * serves the local restore and restoreFromCloud serves the cloud restore; a null handler
     * reaches those calls unchecked.
     */
    SalvareRestaurare restoreHandler = null; //handler for local and Cloud restore

    /**
     * All texts below are HTML for editor panes whose content type is text/html; each inline style
     * sets the font family, size and margin of its own block.
     */
    private static final String titleText =
        "<html><div style=\"font-family:Verdana;font-size:15;margin:5px;\">Restaurati o baza de date salvata anterior</html>";
    /**
     * Default intro line set in initComponents; it stays only when both the local and cloud panels
     * remain visible.
     */
    private static final String twoModesText =
        "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">FacturaNova ofera <b>doua moduri de a va restaura</b> datele: </html>";
    /**
     * Replaces the two-modes intro in the constructor whenever one of the two panels is hidden.
     */
    private static final String oneModeText =
            "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">FacturaNova ofera <b>un mod de a va restaura</b> datele: </html>";
    private static final String localSubtitleText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
            "<span style=\"color:#ff4800; font-weight:bold;\">Restaurare date salvate local</span></div></html>";
    private static final String cloudSubtitleText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
            "<span style=\"color:#ff4800; font-weight:bold;\">Preluare date din Cloud</span> - doar pentru utilizatorii " +
            "<span style=\"color:#ff4800; font-weight:bold;\">Noului FacturaNova CLOUD</span></div></html>";
    /**
     * Shown inside the local panel, so it disappears together with that panel when areCloud is
     * true.
     */
    private static final String localDescriptionText =
        "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Se realizeaza doar folosind un fisier " +
        "<span style=\"color:#ff4800;\">salvat manual din FacturaNova</span> si aflat la indemana (pe computer/stick/email)." +
        "<br><span style=\"font-weight:bold;\">Atentie!</span> Restaurarea unei salvari locale este posibila doar pentru " +
        "firme care nu au serviciul Cloud activat.</html>";
    /**
     * Shown inside the cloud panel, which is hidden when neither areCloud nor showCloudInfo is
     * set.
     */
    private static final String cloudDescriptionText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">" +
        "Preluarea bazei de date se face cu toate datele aflate in Cloud la momentul realizarii acesteia. <br>Cu FacturaNova CLOUD "+
        "poti factura <b>oricand, oriunde, de pe orice dispozitiv</b>. Simultan!</div></html>";
    /**
     * Placed in its own panel that the constructor never hides, so this warning shows in all three
     * flag combinations.
     */
    private static final String warningText =
        "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><b>Atentie!</b> " +
        "Aceasta operatiune presupune stergerea si inlocuirea bazei de date curente cu cea existenta in " +
        "salvarea restaurata! </div></html>";
    /**
     * The anchor's href is the address hyperlinkUpdate opens; the text lives in the cloud panel
     * and is hidden with it.
     */
    private static final String cloudLinkText =
        "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><a href=\"http://www.product-info.example\">" +
        "FacturaNova CLOUD este revolutionar pentru facturare. Pentru detalii apasati aici.</a></div></html>";

    //Variables declaration
    private JButton exitButton;
    /**
     * Hidden by the constructor when areCloud is true, since the local panel is hidden too.
     */
    private JButton localRestoreButton;
    /**
     * Visible only when areCloud is true; the other two flag cases both hide it.
     */
    private JButton cloudRestoreButton;
    private JEditorPane linkPane;
    /**
     * Holds the intro line whose text the constructor may switch from two modes to one.
     */
    private JEditorPane modesPane;
    private JEditorPane cloudSubtitlePane;
    private JEditorPane localSubtitlePane;
    private JEditorPane warningPane;
    private JEditorPane localDescriptionPane;
    private JEditorPane cloudDescriptionPane;
    private JEditorPane titlePane;
    private JLabel syncHddIconLabel;
    private JLabel warningIconLabel;
    private JLabel cloudIconLabel;
    private JLabel pcIconLabel;
    private JLabel syncIconLabel;
    private JLabel hddIconLabel;
    private JPanel buttonPanel;
    /**
     * Gradient panel holding the cloud icon, subtitle, description and link; the constructor hides
     * it as one unit.
     */
    private JPanel cloudPanel;
    /**
     * Gradient panel holding the local icon, subtitle and description; hidden as one unit when
     * areCloud is true.
     */
    private JPanel localPanel;
    private JPanel warningPanel;
    private JPanel titlePanel;
    private JPanel mainPanel;
    //End of variables declaration

    /**
     * Creates the restore dialog.
     */
    public JDialogRestaurareCompletaCuCloud(java.awt.Window parent, Dialog.ModalityType mt,
            SalvareRestaurare handler, boolean showCloudInfo , boolean areCloud) {
        // The owner may be null, as in main; the modality type decides whether setVisible blocks.
        super(parent, mt);
        restoreHandler = handler;
        // Must run before the flag checks below, because it creates every panel and button they
        // touch.
        initComponents();

        // Cloud case: only the cloud panel and its button stay, so the local parts go and the
        // height drops from 530 to 400.
        if(areCloud) {
            localPanel.setVisible(false);
            localRestoreButton.setVisible(false);
            modesPane.setText(oneModeText);
            mainPanel.setPreferredSize(new Dimension(630,400)); //adjust height
        }
        else if(! showCloudInfo ) {
            cloudPanel.setVisible(false);
            cloudRestoreButton.setVisible(false);
            modesPane.setText(oneModeText);
            mainPanel.setPreferredSize(new Dimension(630,400)); //adjust height
        }

        // Middle case, for example areCloud false and showCloudInfo true: both panels stay at
        // height 530 as information, but only the local button and exit are offered.
        if(!areCloud && showCloudInfo) {
            cloudRestoreButton.setVisible(false);
        }

        // Packs again so the new preferred height and the hidden components take effect; the pack
        // inside initComponents sized the full layout.
        pack();
        // With a null parent the dialog is centered on the screen instead.
        setLocationRelativeTo(parent); //center window
        SBSwingUtils.setupDialog(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created first, then configured and added below. Handlers and the
        // constructor can reference any field once initComponents returns.
        mainPanel = new javax.swing.JPanel();
        pcIconLabel = new javax.swing.JLabel();
        syncIconLabel = new javax.swing.JLabel();
        hddIconLabel = new javax.swing.JLabel();
        titlePanel = new javax.swing.JPanel();
        modesPane = new javax.swing.JEditorPane();
        titlePane = new javax.swing.JEditorPane();
        // Vertical gradient between two light blue-white colors; the panes inside are made
        // non-opaque so it shows through.
        localPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249,250,252), new Color(240,246,255));
        localSubtitlePane = new javax.swing.JEditorPane();
        localDescriptionPane = new javax.swing.JEditorPane();
        syncHddIconLabel = new javax.swing.JLabel();
        cloudPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249,250,252), new Color(240,246,255));
        cloudDescriptionPane = new javax.swing.JEditorPane();
        cloudIconLabel = new javax.swing.JLabel();
        cloudSubtitlePane = new javax.swing.JEditorPane();
        linkPane = new javax.swing.JEditorPane();
        warningPanel = new javax.swing.JPanel();
        warningPane = new javax.swing.JEditorPane();
        warningIconLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        localRestoreButton = new javax.swing.JButton();
        cloudRestoreButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();

        // Closing the window disposes it, the same result as the exit button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Restaurare");
        // The content pane lays out its single child, mainPanel, on a horizontal box axis.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        // Baseline height for both panels together; the constructor lowers it to 400 when one
        // panel is hidden.
        mainPanel.setPreferredSize(new java.awt.Dimension(630, 530));
        // Grid of mainPanel: row 0 holds the title panel in column 0 and three icons in columns 1
        // to 3. Rows 1 to 4 each span four columns, holding local, cloud, warning and buttons in
        // that order. A hidden row takes no room.
        mainPanel.setLayout(new java.awt.GridBagLayout());

        pcIconLabel.setPreferredSize(new java.awt.Dimension(42, 31));
        // The image path is relative, so it resolves against the process working directory rather
        // than the classpath.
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
        // Wider side insets than its neighbours leave room on both sides of the middle icon in row
        // 0.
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

        // Inner grid with the title at row 0 and the intro line at row 1; gridy decides order, not
        // the order of add calls.
        titlePanel.setLayout(new java.awt.GridBagLayout());

        modesPane.setEditable(false);
        modesPane.setContentType("text/html");
        modesPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        modesPane.setName("epMiddle");
        // Starts with the two-modes text; the constructor may overwrite it after this method
        // returns.
        modesPane.setText(twoModesText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 25);
        titlePanel.add(modesPane, gridBagConstraints);

        titlePane.setEditable(false);
        titlePane.setBorder(null);
        titlePane.setContentType("text/html");
        titlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        titlePane.setName("epTitle");
        titlePane.setText(titleText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        titlePanel.add(titlePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        // Takes column 0 of row 0, and its weight lets it absorb spare width so the icons stay
        // pushed to the right.
        mainPanel.add(titlePanel, gridBagConstraints);

        localPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        localPanel.setLayout(new java.awt.GridBagLayout());

        localSubtitlePane.setEditable(false);
        localSubtitlePane.setContentType("text/html");
        localSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        localSubtitlePane.setName("epSubtitluLocal");
        // Non-opaque so the gradient of localPanel is painted behind the text instead of a plain
        // background.
        localSubtitlePane.setOpaque(false);
        localSubtitlePane.setText(localSubtitleText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Spans both columns so the subtitle sits above the icon and the description.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        localPanel.add(localSubtitlePane, gridBagConstraints);

        localDescriptionPane.setEditable(false);
        localDescriptionPane.setBorder(null);
        localDescriptionPane.setContentType("text/html");
        localDescriptionPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        localDescriptionPane.setName("epText4");
        localDescriptionPane.setOpaque(false);
        localDescriptionPane.setText(localDescriptionText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Fills both directions with weight so extra space goes to the text, while the 90-pixel
        // icon column keeps its size.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        localPanel.add(localDescriptionPane, gridBagConstraints);

        // Fixed 90 by 90 size keeps column 0 of the local panel the same width as the cloud
        // panel's icon column.
        syncHddIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        syncHddIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/sync-hdd.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        localPanel.add(syncHddIconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Four columns wide so the panel runs under the title and all three header icons.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        mainPanel.add(localPanel, gridBagConstraints);

        // Same border and inner grid as the local panel, so the two blocks line up when both are
        // shown.
        cloudPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        cloudPanel.setLayout(new java.awt.GridBagLayout());

        cloudDescriptionPane.setEditable(false);
        cloudDescriptionPane.setBorder(null);
        cloudDescriptionPane.setContentType("text/html");
        cloudDescriptionPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        cloudDescriptionPane.setName("epText5");
        cloudDescriptionPane.setOpaque(false);
        cloudDescriptionPane.setText(cloudDescriptionText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        cloudPanel.add(cloudDescriptionPane, gridBagConstraints);

        cloudIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        cloudIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/cloud_r.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        cloudPanel.add(cloudIconLabel, gridBagConstraints);

        // Spans two columns like the local subtitle; it carries no weight, so spare width goes to
        // the description column.
        cloudSubtitlePane.setEditable(false);
        cloudSubtitlePane.setContentType("text/html");
        cloudSubtitlePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        cloudSubtitlePane.setName("epSubtitluPremium");
        cloudSubtitlePane.setOpaque(false);
        cloudSubtitlePane.setText(cloudSubtitleText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        cloudPanel.add(cloudSubtitlePane, gridBagConstraints);

        // A JEditorPane with an HTML kit fires hyperlink events only when it is not editable, so
        // this line is needed for the link to work.
        linkPane.setEditable(false);
        linkPane.setBorder(null);
        linkPane.setContentType("text/html");
        linkPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        linkPane.setName("epLink");
        linkPane.setOpaque(false);
        linkPane.setText(cloudLinkText);
        // Routes link events to hyperlinkUpdate in this dialog.
        linkPane.addHyperlinkListener(this);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Row 2, column 1 places the link under the cloud description, leaving the icon column
        // empty beside it.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        cloudPanel.add(linkPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        // Larger top and bottom insets than the other rows set the cloud block apart from the
        // local block above and the warning below.
        gridBagConstraints.insets = new java.awt.Insets(15, 25, 15, 25);
        mainPanel.add(cloudPanel, gridBagConstraints);

        // Pale yellow background marks the warning; unlike the restore panels this is a plain
        // panel, not a gradient.
        warningPanel.setBackground(new java.awt.Color(255, 250, 234));
        warningPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        warningPanel.setLayout(new java.awt.GridBagLayout());

        warningPane.setEditable(false);
        warningPane.setBorder(null);
        warningPane.setContentType("text/html");
        warningPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        warningPane.setName("epText3");
        warningPane.setOpaque(false);
        warningPane.setText(warningText);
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
        // Row 3, below both restore panels, so it shows whichever restore is offered.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 25);
        mainPanel.add(warningPanel, gridBagConstraints);

        localRestoreButton.setText("Restaurare salvare locala");
        localRestoreButton.setName("bOK");
        localRestoreButton.setPreferredSize(new java.awt.Dimension(200, 23));
        localRestoreButton.setIcon(new javax.swing.ImageIcon("./images/buttons/disks.gif")); // NOI18N
        // The listener only forwards to onLocalRestoreClicked, keeping the work in named methods.
        localRestoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLocalRestoreClicked(evt);
            }
        });
        // buttonPanel keeps the default JPanel layout, which centers buttons in a row and leaves
        // no gap for hidden ones.
        buttonPanel.add(localRestoreButton);

        cloudRestoreButton.setText("Preluare din Cloud");
        cloudRestoreButton.setName("bOKServer");
        // Slightly wider than the local button, to fit its text and cloud icon.
        cloudRestoreButton.setPreferredSize(new java.awt.Dimension(220, 23));
        cloudRestoreButton.setIcon(new javax.swing.ImageIcon("./images/buttons/cloudy.png")); // NOI18N
        cloudRestoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloudRestoreClicked(evt);
            }
        });
        buttonPanel.add(cloudRestoreButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire");
        exitButton.setPreferredSize(new java.awt.Dimension(120, 23));
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        // Closes the dialog without touching the handler.
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExitClicked(evt);
            }
        });
        buttonPanel.add(exitButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Last row, anchored south, with a 20-pixel top inset separating the buttons from the
        // warning.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(20, 25, 2, 25);
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // Sizes the full two-panel layout; the constructor packs again after applying its flags.
        pack();
    }

    /**
     * Delegates local restore to the handler; the button is shown whenever areCloud is false.
     */
    private void onLocalRestoreClicked(ActionEvent evt) {
        restoreHandler.runOperation();
    }

    /**
     * Delegates cloud retrieval to the handler; reachable only when areCloud is true, the one case
     * that keeps this button visible.
     */
    private void onCloudRestoreClicked(ActionEvent evt) {
        restoreHandler.restoreFromCloud();
    }

    /**
     * Releases the dialog; with a modal type set, this also lets a blocked setVisible call return.
     */
    private void onExitClicked(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Opens the link target in the system browser when the user clicks the link in the cloud
     * panel.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Hover events (ENTERED and EXITED) also arrive here and are ignored; only a click opens
        // the browser.
        if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;

        try {
            // The URL is turned into a URI through its string form, because SBDesktop.browse takes
            // a URI.
            SBDesktop.browse(new URI(e.getURL().toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch with no owner and no handler. With showCloudInfo true and areCloud
        // false, both panels show, alongside only the local and exit buttons.
        JDialogRestaurareCompletaCuCloud win = new JDialogRestaurareCompletaCuCloud(null,
                Dialog.ModalityType.APPLICATION_MODAL, null, true , false);
        // Application-modal, so this call blocks until the dialog is disposed.
        win.setVisible(true);
    }

}
