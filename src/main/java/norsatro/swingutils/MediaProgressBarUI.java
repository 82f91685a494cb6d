/*
 * Replaces the basic determinate painting: inside the bar's insets it fills the whole track, then
 * the done part, then the text if string painting is on. Indeterminate bars keep the basic
 * painting.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Flat progress bar: a light track and a solid blue fill, with no bevel.
 */
public class MediaProgressBarUI extends BasicProgressBarUI {

    private static final Color TRACK = new Color(225, 230, 238);
    private static final Color FILL = new Color(0, 141, 240);

    @Override
    protected void paintDeterminate(Graphics g, JComponent c) {
        Insets b = progressBar.getInsets();
        int w = progressBar.getWidth() - b.left - b.right;
        int h = progressBar.getHeight() - b.top - b.bottom;
        // A bar with no room inside its insets is skipped before any drawing.
        if (w <= 0 || h <= 0) {
            return;
        }
        g.setColor(TRACK);
        g.fillRect(b.left, b.top, w, h);
        g.setColor(FILL);
        g.fillRect(b.left, b.top, getAmountFull(b, w, h), h);
        if (progressBar.isStringPainted()) {
            paintString(g, b.left, b.top, w, h, getAmountFull(b, w, h), b);
        }
    }
}
