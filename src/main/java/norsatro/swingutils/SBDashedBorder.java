/*
 * Paints a dashed outline whose dash and gap lengths scale with the thickness. It reserves the
 * thickness as insets on every side.
 */
package norsatro.swingutils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * Dashed line border of the given colour and thickness, with square or rounded corners.
 */
public class SBDashedBorder extends AbstractBorder {

    private final Color color;
    private final int thickness;
    private final boolean rounded;

    public SBDashedBorder(Color color, int thickness, boolean rounded) {
        this.color = color;
        this.thickness = thickness;
        this.rounded = rounded;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color);
        // Each dash and each gap is 3 times the thickness long; for a thickness of 2, that gives
        // 6-pixel dashes with 6-pixel gaps.
        g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[]{3f * thickness, 3f * thickness}, 0f));
        // A stroke is centred on its path, so the path is moved in by half the thickness. For a
        // thickness of 4, off is 2 and the path runs from x+2 to x+width-2, so the 4-pixel line
        // stays within the border area.
        int off = thickness / 2;
        if (rounded) {
            g2.drawRoundRect(x + off, y + off, width - thickness, height - thickness, 8, 8);
        } else {
            g2.drawRect(x + off, y + off, width - thickness, height - thickness);
        }
        g2.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(thickness, thickness, thickness, thickness);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(thickness, thickness, thickness, thickness);
        return insets;
    }
}
