package norsatro.swingutils;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel with an image (read from a file) stretched over its background.
 */
public class JImagePanel extends JPanel {

    private final Image image;

    public JImagePanel(String imagePath) {
        image = new ImageIcon(imagePath).getImage();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image.getWidth(this) > 0) {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
