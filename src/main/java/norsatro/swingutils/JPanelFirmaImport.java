/*
 * Shows one company as a selectable card in an import list: a checkbox, the logo, the name and the
 * install folder derived from the company's path. While the card is enabled, a mouse press on it
 * flips the checkbox and the border colour. Each checkbox change calls notifyObservers(null) on
 * the observable that addObserver registers with. Logos load and scale as in JPanelFirma. setBusy
 * shows or hides a busy panel laid over the whole card.
 */
package norsatro.swingutils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import norsatro.Common;
import norsatro.Firma;
import norsatro.frames.JDialogFirme;
import norsatro.util.SBObservable;
import norsatro.xmlrpc.Client;

/**
 * Firma in import firme
 */
public class JPanelFirmaImport extends javax.swing.JPanel {

    /**
     * Company shown by this card; null with the no-argument constructor.
     */
    Firma firma = null;
    /**
     * Read only by toggleSelection; written by setEnabled.
     */
    boolean enabled = true;
    /**
     * Receives notifyObservers(null) on each checkbox item change; observers are added through
     * addObserver.
     */
    private Observable observable = new SBObservable();

    public JPanelFirmaImport() {
        initComponents();
        // The busy overlay starts hidden in both constructors.
        busyPanel.setVisible(false);
    }

    public JPanelFirmaImport(Firma f) {
        initComponents();
        firma = f;

        nameArea.setText(f.getDenumire());
        // f and its path must not be null, since getInstallPath calls replace on the path.
        String path = f.getPath();
        // The label shows the install folder, e.g. "D:\sb\.\firme\x" gives "D:\sb\".
        pathLabel.setText(getInstallPath(path));

        BufferedImage buf = null;

        // An empty path or a failed logo falls back to the question-mark icon, as in JPanelFirma.
        if (f.getLogoPath() != null && !"".equals(f.getLogoPath())) {
            buf = loadLogo(getLogoLabel(), new File(f.getLogoPath()));
        }

        if (buf == null) {
            loadLogo(getLogoLabel(), new File("./images/dialogs/icon_question.png"));
        }

        // Unselected border colour; toggleSelection switches to the header colour on selection and
        // back.
        setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.oddRowColor")));

        busyPanel.setVisible(false);
    }

    /**
     * The part of a company path before its "./firme" (".\firme" on Windows), or before "firme/"
     * when the path has no "./"; the whole path when neither is there.
     */
    public static String getInstallPath(String path) {
        // Separators are unified only for searching. The substring is cut from the original path,
        // and the indexes line up because replace swaps one character for one.
        // "/home/u/firme/acme" has no "./firme", so the last "firme/", at index 8, gives
        // "/home/u/".
        String p = path.replace('\\', '/');
        int i = p.indexOf("./firme");
        if (i < 0) {
            i = p.lastIndexOf("firme/");
        }
        return i < 0 ? path : path.substring(0, i);
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public Firma getFirma() {
        return firma;
    }

    public JLabel getLogoLabel() {
        return logoLabel;
    }

    /**
     * Same loading and scaling as JPanelFirma.loadLogo: fits within 90 px for the fallback icon
     * and 100 px otherwise, and returns null on failure.
     */
    private BufferedImage loadLogo(JLabel label, File file) {
        BufferedImage bufimg = null;
        String imgPath = file.getPath();

        Dimension imageDimension;
        if (imgPath.replace('\\', '/').equals("./images/dialogs/icon_question.png")) {
            imageDimension = new Dimension(90, 90);
        }
        else {
            imageDimension = new Dimension(100, 100);
        }

        try {
            if (Common.isClient() && !file.exists()) {
                Client.fetch(file);
            }
            bufimg = ImageIO.read(file);
        }
        catch (IOException ex) {
            label.setIcon(null);
            label.setPreferredSize(new Dimension(100, 10));
            return null;
        }
        catch (OutOfMemoryError ome) {
            label.setIcon(null);
            label.setPreferredSize(new Dimension(100, 10));
            return null;
        }

        if (bufimg == null) {
            return null;
        }

        // Rejected only when both sides exceed 3000; the label becomes a blank 100x10.
        if ((bufimg.getWidth() > 3000) && (bufimg.getHeight() > 3000)) {
            label.setIcon(null);
            label.setPreferredSize(new Dimension(100, 10));
            return null;
        }
        int width;
        int height;

        // For 300x100, 180 > 100, so width is 100 and height 100/(300/100.0) = 33.
        if ((bufimg.getWidth() * 6) / 10 > bufimg.getHeight()) {
            width = (int) imageDimension.getWidth();
            height = (int) (bufimg.getHeight() / (bufimg.getWidth() / imageDimension.getWidth()));
        }
        else {
            height = (int) imageDimension.getHeight();
            width = (int) (bufimg.getWidth() / (bufimg.getHeight() / imageDimension.getHeight()));
        }

        ImageIcon scaledIcon = new ImageIcon(bufimg.getScaledInstance(width, height, Image.SCALE_DEFAULT));
        label.setPreferredSize(new Dimension(width, height));
        label.setIcon(scaledIcon);

        return bufimg;
    }

    /**
     * Standalone entry point: opens the company dialog modally and exits the JVM when it closes.
     */
    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                JDialogFirme dialog = new JDialogFirme(null, true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Only the flag read by toggleSelection changes. super.setEnabled is not called, so isEnabled
     * and the checkbox's own response to direct clicks are unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Shows or hides the busy overlay that spans the whole card.
     */
    public void setBusy(boolean busy) {
        busyPanel.setVisible(busy);
    }

    public void addObserver(Observer o) {
        observable.addObserver(o);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        checkBox = new javax.swing.JCheckBox();
        nameArea = new javax.swing.JTextArea();
        logoPanel = new javax.swing.JPanel();
        logoLabel = new javax.swing.JLabel();
        pathLabel = new javax.swing.JLabel();
        busyPanel = new JPanelBusyTable();

        setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        setMaximumSize(new java.awt.Dimension(450, 100));
        // Presses on the card itself, rather than on a child that handles the mouse, go to
        // toggleSelection.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                toggleSelection(evt);
            }
        });

        setLayout(new java.awt.GridBagLayout());

        // Fires on every selection change, including those that toggleSelection makes through
        // setSelected.
        checkBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onCheckChanged(evt);
            }
        });

        // Three columns: the checkbox in column 0 (first in, with relative placement) and the logo
        // in column 1 each span both rows, and the name at (2,0) sits above the path label at
        // (2,1).
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(checkBox, gridBagConstraints);

        nameArea.setEditable(false);
        nameArea.setFont(new java.awt.Font("Tahoma", 1, 14));
        nameArea.setLineWrap(true);
        nameArea.setRows(2);
        nameArea.setText("SC De Test SRL DOUA RANDURI UNU DOI TREI PATRU\n");
        nameArea.setWrapStyleWord(true);
        nameArea.setBorder(null);
        nameArea.setMaximumSize(new java.awt.Dimension(200, 200));
        nameArea.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(nameArea, gridBagConstraints);

        logoPanel.setOpaque(false);
        logoPanel.setPreferredSize(new java.awt.Dimension(105, 105));
        logoPanel.setLayout(new javax.swing.BoxLayout(logoPanel, javax.swing.BoxLayout.LINE_AXIS));

        logoLabel.setToolTipText("");
        logoLabel.setMinimumSize(new java.awt.Dimension(100, 100));
        logoLabel.setPreferredSize(new java.awt.Dimension(100, 100));
        logoPanel.add(logoLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        add(logoPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(pathLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Index 0 puts the overlay first in z-order, so it paints over the other children; it
        // covers all three columns and both rows and fills the card when visible.
        add(busyPanel, gridBagConstraints, 0);

    }//GEN-END:initComponents

    /**
     * Flips checkbox and border together, but only while enabled. setSelected then fires
     * onCheckChanged, so observers are told of clicks on the card as well.
     */
    private void toggleSelection(MouseEvent evt) {//GEN-FIRST:event_toggleSelection
        if (enabled) {
            if (checkBox.isSelected()) {
                setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.oddRowColor")));
                checkBox.setSelected(false);
            }
            else {
                setBorder(BorderFactory.createLineBorder(UIManager.getColor("TableHeader.background")));
                checkBox.setSelected(true);
            }
        }
}//GEN-LAST:event_toggleSelection

    private void onCheckChanged(ItemEvent evt) {//GEN-FIRST:event_onCheckChanged
        // The argument is null, so observers learn only that a selection changed, not which card
        // changed or to what state.
        observable.notifyObservers(null);
    }//GEN-LAST:event_onCheckChanged
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox checkBox;
    private javax.swing.JLabel pathLabel;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JPanel logoPanel;
    private javax.swing.JPanel busyPanel;
    private javax.swing.JTextArea nameArea;
    // End of variables declaration//GEN-END:variables
}
