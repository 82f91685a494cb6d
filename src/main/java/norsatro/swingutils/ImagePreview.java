/*
 * Listens to the file chooser it is built with and keeps a thumbnail of the selected file, which
 * paintComponent centres in a box a little larger than the SIZE limit. A directory change, or a
 * selection that is not a file, clears the thumbnail, and each change repaints.
 */
package norsatro.swingutils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory: a thumbnail of the image file selected in the chooser.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final int SIZE = 100;
    private ImageIcon thumbnail;

    public ImagePreview(JFileChooser chooser) {
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
        chooser.addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            thumbnail = null;
            repaint();
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            File file = (File) e.getNewValue();
            thumbnail = null;
            if (file != null && file.isFile()) {
                ImageIcon icon = new ImageIcon(file.getPath());
                // Only images larger than SIZE on some side are scaled: the longer side becomes
                // SIZE, and -1 keeps the aspect ratio. So 400x200 becomes 100x50, and 200x400
                // becomes 50x100.
                if (icon.getIconWidth() > SIZE || icon.getIconHeight() > SIZE) {
                    icon = (icon.getIconWidth() >= icon.getIconHeight())
                            ? new ImageIcon(icon.getImage().getScaledInstance(SIZE, -1, Image.SCALE_SMOOTH))
                            : new ImageIcon(icon.getImage().getScaledInstance(-1, SIZE, Image.SCALE_SMOOTH));
                }
                // A width of zero or less means the file did not load as an image, so nothing is
                // shown.
                thumbnail = icon.getIconWidth() > 0 ? icon : null;
            }
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (thumbnail != null) {
            // Math.max anchors an image larger than the component at the top-left corner instead
            // of at a negative offset.
            int x = Math.max(getWidth() / 2 - thumbnail.getIconWidth() / 2, 0);
            int y = Math.max(getHeight() / 2 - thumbnail.getIconHeight() / 2, 0);
            thumbnail.paintIcon(this, g, x, y);
        }
    }
}
