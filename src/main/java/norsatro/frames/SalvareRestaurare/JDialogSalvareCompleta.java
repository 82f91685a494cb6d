/*
 * Shows the save choices as a column of panels with two action buttons underneath. The rows are a
 * title, an intro, local save, server save and an optional cloud panel. Both buttons hand the work
 * to the owning SalvareRestaurare. initComponents builds every row once through addRow, option,
 * addOption and htmlPane. The constructor then hides the cloud panel when showCloud is false and
 * shrinks the dialog to match. Every HTML pane registers the dialog as its hyperlink listener, so
 * a clicked link in any pane is opened by hyperlinkUpdate.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * Save dialog of a licensed copy without the backup service: local save, the server backup offer
 * (performAction asks to configure the service) and, when showCloud, the cloud information.
 */
public class JDialogSalvareCompleta extends JDialog implements HyperlinkListener {

    /**
     * Each text is complete HTML with inline Verdana styling for font, size and margins. Only the
     * two link texts contain anchors, and hyperlinkUpdate opens those.
     */
    private static final String titleHtml = "<html><div style=\"font-family:Verdana;font-size:16;margin:5px;color:#111111;\">Pastrati-va datele in siguranta</html>";
    private static final String introText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Numeroase incidente pot duce la pierderea datelor Dvs : <b>defectiuni ale computerului, virusi, greseli umane, reinstalari de sistem</b> etc. Salvand datele intr-un loc sigur le puteti restaura ulterior in caz de probleme.</html>";
    private static final String localSaveSubtitle = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">1. Salvare locala</span></div></html>";
    private static final String localSaveDescription = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Salvarea manuala a datelor intr-o locatie pe computer / stick / email<br>"
            + "Dezavantaje:<br>- datele se pot pierde chiar si asa in caz de defectiuni / virusi / reinstalari<br>- nu aveti acces la ele prin Internet</html>";
    private static final String serverSaveSubtitle = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">2. Salvare date pe server</span> - doar pentru clientii "
            + "<span style=\"color:#ff4800; font-weight:bold;\">Serviciului Backup si Rapoarte Online</span></div></html>";
    private static final String serverSaveDescription = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Salvarea automata sau manuala a datelor pe server<br>"
            + "Avantaje:<br>- protectia totala a datelor independent de computerul Dvs<br>- acces la date prin Internet din orice locatie</div></html>";
    private static final String backupDetailsLinkText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><a href=\"http://www.vendor.example/oferta-backup-online/\">Detalii despre Serviciul Backup si Rapoarte Online aici</a></div></html>";
    private static final String cloudSaveSubtitle = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">Salvare in Cloud</span> - doar pentru clientii serviciului Cloud</div></html>";
    private static final String cloudDescription = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Cu serviciul Cloud datele se salveaza automat pe server, "
            + "la fiecare sincronizare, si le puteti accesa oricand, de oriunde, de pe orice dispozitiv.</div></html>";
    private static final String cloudPresentationLinkText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><a href=\"http://prezentare.vendor.example\">Pentru detalii despre Cloud apasati aici.</a></div></html>";

    /**
     * Receives both button actions, so it has to be non-null by the time a button is pressed.
     */
    SalvareRestaurare owner = null;

    private JPanel mainPanel;
    /**
     * Kept as a field so the constructor can hide it after initComponents has built it.
     */
    private JPanel cloudPanel;

    public JDialogSalvareCompleta(java.awt.Window parent, java.awt.Dialog.ModalityType modalityType, SalvareRestaurare owner, boolean showCloud) {
        super(parent, modalityType);
        this.owner = owner;
        initComponents();
        if (!showCloud) {
            cloudPanel.setVisible(false);
            // GridBagLayout gives no space to a hidden component. Without the cloud row, the
            // preferred height drops from 720 to 560 while the width stays 650, and the pack()
            // below resizes the dialog to that.
            mainPanel.setPreferredSize(new Dimension(650, 560));
        }
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Salvare");
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder(""));
        mainPanel.setPreferredSize(new Dimension(650, 720));

        // Rows 0 to 5 run top to bottom. The third argument is the gap above each row, larger
        // before the cloud panel (15) and before the buttons (20) than elsewhere (2).
        addRow(htmlPane(titleHtml, true), 0, 2);
        // The intro goes through addOption on a plain panel with no subtitle and no link. It gets
        // an icon beside its text, but without the gradient and border that option() adds.
        JPanel introPanel = new JPanel(new GridBagLayout());
        addOption(introPanel, "./images/icons/salvare+date_03.png", null, introText, null);
        addRow(introPanel, 1, 2);
        addRow(option("./images/icons/salvare+date_07.png", localSaveSubtitle, localSaveDescription, null), 2, 2);
        addRow(option("./images/icons/salvare+date_11.png", serverSaveSubtitle, serverSaveDescription, backupDetailsLinkText), 3, 2);
        cloudPanel = option("./images/icons/cloud_r.png", cloudSaveSubtitle, cloudDescription, cloudPresentationLinkText);
        addRow(cloudPanel, 4, 15);

        JPanel buttonPanel = new JPanel();
        JButton localSaveButton = new JButton("Salvare date local");
        localSaveButton.setName("bOk"); // NOI18N
        localSaveButton.setPreferredSize(new Dimension(200, 23));
        localSaveButton.setIcon(new ImageIcon("./images/buttons/disks.gif"));
        // Both buttons only delegate to the owner. The dialog's own code does not close it after
        // either one.
        localSaveButton.addActionListener(evt -> owner.runOperation());
        buttonPanel.add(localSaveButton);
        JButton serverSaveButton = new JButton("Salvare Backup si Rapoarte");
        serverSaveButton.setName("bOkServer"); // NOI18N
        serverSaveButton.setPreferredSize(new Dimension(250, 23));
        serverSaveButton.setIcon(new ImageIcon("./images/buttons/server-upload.png"));
        serverSaveButton.addActionListener(evt -> owner.performAction());
        buttonPanel.add(serverSaveButton);
        addRow(buttonPanel, 5, 20);

        getContentPane().add(mainPanel);
        pack();
    }

    /**
     * Hyperlink events fire only when a JEditorPane is not editable, which is why every pane is
     * read-only. Non-opaque panes let the gradient of the surrounding option panel show through;
     * only the title is opaque.
     */
    private JEditorPane htmlPane(String html, boolean opaque) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        pane.setBorder(null);
        pane.setContentType("text/html");
        pane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        pane.setOpaque(opaque);
        pane.setText(html);
        pane.addHyperlinkListener(this);
        return pane;
    }

    /**
     * Every row sits in the single column 0, stretches horizontally and has 25-pixel side margins;
     * top is the gap above the row.
     */
    private void addRow(java.awt.Component c, int row, int top) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0.1;
        gbc.insets = new Insets(top, 25, 2, 25);
        mainPanel.add(c, gbc);
    }

    /**
     * Wraps one option in a vertical gradient panel running between two light colours, framed by
     * an empty titled border.
     */
    private JPanel option(String icon, String subtitle, String description, String link) {
        JPanel panel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        panel.setBorder(BorderFactory.createTitledBorder(""));
        panel.setLayout(new GridBagLayout());
        addOption(panel, icon, subtitle, description, link);
        return panel;
    }

    /** Subtitle over two columns, then the 90 x 90 icon beside the description, then the link. */
    private void addOption(JPanel panel, String icon, String subtitle, String description, String link) {
        GridBagConstraints gbc = new GridBagConstraints();
        // With no gridx or gridy set, the subtitle takes the first cell, row 0, and spans two
        // columns. When there is no subtitle, as for the intro, row 0 stays empty and collapses.
        if (subtitle != null) {
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.1;
            panel.add(htmlPane(subtitle, false), gbc);
        }
        JLabel iconLabel = new JLabel(new ImageIcon(icon));
        iconLabel.setPreferredSize(new Dimension(90, 90));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        panel.add(iconLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        // The description takes all spare width and height, so the icon column keeps its 90-pixel
        // slot.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.1;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(0, 5, 5, 5);
        panel.add(htmlPane(description, false), gbc);
        if (link != null) {
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.1;
            gbc.insets = new Insets(0, 5, 0, 5);
            panel.add(htmlPane(link, false), gbc);
        }
    }

    /**
     * Only a click on a link (ACTIVATED) opens it; entering or leaving a link is ignored. A
     * malformed URL or a browse failure is printed, and the dialog carries on.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                SBDesktop.browse(new URI(event.getURL().toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
