/*
 * Shows a preview image of one of four layout models in a modal dialog. The image is read from
 * ./images/other/layoutN.JPG, drawn at its natural size in a panel whose preferred size equals the
 * image, and any click on it disposes the dialog. A custom zoom-out cursor hints that clicking
 * closes the view.
 */
package norsatro.frames;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import norsatro.util.SBSwingUtils;

public class JDialogFormatView extends JDialog {

    public final static int FORMAT_1 = 1;
    public final static int FORMAT_2 = 2;
    public final static int FORMAT_3 = 3;
    public final static int FORMAT_4 = 4;

    /** Creates new form JDialogFormatView */
    public JDialogFormatView(Window parent, int tipFormat) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        // Values other than 1 to 4 leave nr at 0, so the path becomes layout0.JPG.
        int nr = 0;
        if (tipFormat == 1) nr = 1;
        if (tipFormat == 2) nr = 2;
        if (tipFormat == 3) nr = 3;
        if (tipFormat == 4) nr = 4;
        final Image img = new ImageIcon("./images/other/layout" + nr + ".JPG").getImage();
       
        JPanel jp = new JPanel() {

            @Override
            public void paint(Graphics g) {
                // This paint override draws only the image at its own size, with no border or
                // child painting.
                g.drawImage(img, 0, 0, img.getWidth(null), img.getHeight(null), this);
            }
        };
        jp.setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
        jp.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                dispose();
            }
        });
        add(jp);

        // Packing here sizes the window to the image panel; centring on the parent comes after, so
        // it uses the final size.
        configureLayout();
        setLocationRelativeTo(parent);
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The hotspot sits at (1,1) of the cursor image, near its top-left corner.
        Point hotSpotPoint = new Point(1, 1);
        Image zoomOutImg = new ImageIcon("./images/buttons/ZoomOut.png").getImage();
        Cursor zoomOutCursor = toolkit.createCustomCursor(zoomOutImg, hotSpotPoint, "ZOOM_OUT_CURSOR");
        setCursor(zoomOutCursor);
        setTitle("Modelul " + tipFormat);
        SBSwingUtils.setupDialog(this);
    }

    private void configureLayout() {

        getContentPane().setLayout(new BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new JDialogFormatView(new JFrame(), FORMAT_1).setVisible(true);
            }
        });
    }
}
