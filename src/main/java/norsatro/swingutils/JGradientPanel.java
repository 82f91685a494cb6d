/*
 * Fills its whole area with a two-colour gradient on each paint and draws no other background of
 * its own; child components paint on top.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel painted with a gradient from startColor to endColor, top to bottom
 * (SwingConstants.VERTICAL) or left to right (HORIZONTAL).
 */
public class JGradientPanel extends JPanel {

    private final int orientation;
    private final Color startColor;
    private final Color endColor;

    public JGradientPanel(int orientation, Color startColor, Color endColor) {
        this.orientation = orientation;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Painting through a copy of the Graphics keeps the paint change from leaking into the
        // children's painting; the copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        // Any orientation other than SwingConstants.VERTICAL gives the left-to-right gradient.
        GradientPaint gp = (orientation == SwingConstants.VERTICAL)
                ? new GradientPaint(0, 0, startColor, 0, getHeight(), endColor)
                : new GradientPaint(0, 0, startColor, getWidth(), 0, endColor);
        g2.setPaint(gp);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
