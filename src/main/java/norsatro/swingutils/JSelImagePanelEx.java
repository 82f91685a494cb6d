/*
 * Keeps a normal image and a selection image, both optional, and on each paint draws one of them
 * centred. It uses the selection image while selected and set, and the normal image otherwise,
 * greyed while the panel is disabled.
 */
package norsatro.swingutils;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A layout thumbnail: paints its image, the "selected" image while selected, and a greyed image
 * while disabled.
 */
public class JSelImagePanelEx extends JPanel {

    private Image image;
    private Image selectionImage;
    private boolean selected = false;

    public void setImage(String path) {
        image = new ImageIcon(path).getImage();
        repaint();
    }

    public void setImageSelection(String path) {
        selectionImage = new ImageIcon(path).getImage();
        repaint();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image img = (selected && selectionImage != null) ? selectionImage : image;
        // A width of zero or less means the image did not load, so only the plain background
        // shows.
        if (img == null || img.getWidth(this) <= 0) {
            return;
        }
        if (!isEnabled()) {
            // The grey copy is made anew on every paint.
            img = GrayFilter.createDisabledImage(img);
        }
        int x = Math.max((getWidth() - img.getWidth(this)) / 2, 0);
        int y = Math.max((getHeight() - img.getHeight(this)) / 2, 0);
        g.drawImage(img, x, y, this);
    }
}
