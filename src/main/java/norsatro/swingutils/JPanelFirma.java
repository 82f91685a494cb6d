/*
 * Shows one company as a bordered card, with its logo on the left and its name above a select
 * button on the right. The constructor fills the card from a Firma and wires the caller's listener
 * to the button. It loads the logo through loadLogo and falls back to the question-mark icon when
 * the path is empty or the logo can't be used. The active company gets a header-coloured border
 * and a tooltip, the others an odd-row-coloured border. getFirma, getButton and getLogoLabel
 * expose the pieces to the caller.
 */
package norsatro.swingutils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import norsatro.Common;
import norsatro.Firma;
import norsatro.frames.JDialogFirme;
import norsatro.xmlrpc.Client;

/**
 * Firma cu buton de selectie
 */
public class JPanelFirma extends javax.swing.JPanel {

    /**
     * Company shown by this card; stays null with the no-argument constructor.
     */
    Firma firma = null;

    /**
     * Leaves the placeholder name and a logo label with no icon.
     */
    public JPanelFirma() {
        initComponents();
    }

    public JPanelFirma(Firma f, ActionListener al) {
        initComponents();
        firma = f;

        // f must not be null, since its name replaces the placeholder text at once.
        nameArea.setText(f.getDenumire());
        selectButton.addActionListener(al);
        // The name becomes "selectFirma" followed by the company name, replacing the plain
        // "selectFirma" set in initComponents.
        selectButton.setName("selectFirma" + f.getDenumire());

        BufferedImage buf = null;

        // Only a non-empty logo path is tried; a null result from loadLogo triggers the fallback
        // below.
        if (f.getLogoPath() != null && !"".equals(f.getLogoPath())) {
            buf = loadLogo(getLogoLabel(), new File(f.getLogoPath()));
        }

        if (buf == null) {
            // The result is ignored: if the icon also fails, the label stays as loadLogo left it.
            loadLogo(getLogoLabel(), new File("./images/dialogs/icon_question.png"));
        }

        // daca e activa:
        if (firma.isActive()) {
            setBorder(BorderFactory.createLineBorder(UIManager.getColor("TableHeader.background")));
            setToolTipText("firma activa");

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                }
            });
        }
        else {
            setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.oddRowColor")));
        }
    }

    public Firma getFirma() {
        return firma;
    }

    public JLabel getLogoLabel() {
        return logoLabel;
    }

    public JButton getButton() {
        return selectButton;
    }

    /**
     * Scales the image to fit a box, 90 px for the fallback icon and 100 px otherwise, and returns
     * the unscaled image. It returns null when reading fails, when ImageIO does not recognise the
     * format, or when both sides exceed 3000 px. Read errors and oversized images leave a blank
     * 100x10 label, while an unrecognised format leaves the label untouched.
     */
    private BufferedImage loadLogo(JLabel label, File file) {
        BufferedImage bufimg = null;
        String imgPath = file.getPath();

        Dimension imageDimension;
        // The fallback icon is boxed to 90 px, logos to 100 px, whichever separator File uses.
        if (imgPath.replace('\\', '/').equals("./images/dialogs/icon_question.png")) {
            imageDimension = new Dimension(90, 90);
        }
        else {
            imageDimension = new Dimension(100, 100);
        }

        try {
            // In client mode a missing file is first requested through Client.fetch, then read
            // from the same path.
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

        // Both sides must exceed 3000 to be rejected, so a 4000x2000 image passes and is scaled
        // down.
        if ((bufimg.getWidth() > 3000) && (bufimg.getHeight() > 3000)) {
            label.setIcon(null);
            label.setPreferredSize(new Dimension(100, 10));
            return null;
        }
        int width;
        int height;

        // Width-bound only when width*6/10, in integer arithmetic, exceeds the height;
        // Dimension.getWidth is a double, so the divisions below are floating point. For 400x200,
        // 240 > 200, so width is 100 and height 200/(400/100.0) = 50. For 150x100, 90 is not above
        // 100, so height is 100 and width 150. For 100x300 the result is 33x100.
        if ((bufimg.getWidth() * 6) / 10 > bufimg.getHeight()) {
            width = (int) imageDimension.getWidth();
            height = (int) (bufimg.getHeight() / (bufimg.getWidth() / imageDimension.getWidth()));
        }
        else {
            height = (int) imageDimension.getHeight();
            width = (int) (bufimg.getWidth() / (bufimg.getHeight() / imageDimension.getHeight()));
        }

        ImageIcon scaledIcon = new ImageIcon(bufimg.getScaledInstance(width, height, Image.SCALE_DEFAULT));
        // The label's preferred size follows the scaled image, so thin logos take less room in the
        // card.
        label.setPreferredSize(new Dimension(width, height));
        label.setIcon(scaledIcon);

        return bufimg;
    }

    /**
     * Standalone entry point: opens the company dialog modally with no owner and exits the JVM
     * when it closes.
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

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        selectButton = new javax.swing.JButton();
        nameArea = new javax.swing.JTextArea();
        logoPanel = new javax.swing.JPanel();
        logoLabel = new javax.swing.JLabel();

        // Two-column grid: logoPanel at (0,0) spans both rows, and nameArea at (1,0) sits above
        // selectButton at (1,1). The card is capped at 450x100.
        setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        setMaximumSize(new java.awt.Dimension(450, 100));
        setLayout(new java.awt.GridBagLayout());

        selectButton.setText("Selecteaza");
        selectButton.setName("selectFirma");
        selectButton.setPreferredSize(new java.awt.Dimension(120, 23));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(selectButton, gridBagConstraints);

        // Read-only, word-wrapped over two rows, transparent and borderless so the name reads like
        // a label; the sample text is replaced by the constructor.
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
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(nameArea, gridBagConstraints);

        logoPanel.setOpaque(false);
        // The 105x105 panel around the 100x100 label leaves a small margin around the largest
        // scaled logo.
        logoPanel.setPreferredSize(new java.awt.Dimension(105, 105));
        logoPanel.setLayout(new javax.swing.BoxLayout(logoPanel, javax.swing.BoxLayout.LINE_AXIS));

        logoLabel.setToolTipText("");
        logoLabel.setMinimumSize(new java.awt.Dimension(100, 100));
        logoLabel.setPreferredSize(new java.awt.Dimension(100, 100));
        logoPanel.add(logoLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        add(logoPanel, gridBagConstraints);

    }//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton selectButton;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JPanel logoPanel;
    private javax.swing.JTextArea nameArea;
    // End of variables declaration//GEN-END:variables
}
