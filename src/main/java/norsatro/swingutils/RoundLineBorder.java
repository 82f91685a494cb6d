/*
 * Draws a one-pixel, anti-aliased rounded rectangle in a fixed colour around a component, with
 * insets of half the corner arc on every side.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * One-pixel line border with rounded corners.
 */
public class RoundLineBorder extends AbstractBorder {

    private static final int ARC = 10;
    private final Color color;

    public RoundLineBorder(Color color) {
        this.color = color;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color);
        // drawRoundRect outlines an area of width+1 by height+1 pixels, so subtracting 1 keeps the
        // right and bottom edges inside the component.
        g2.drawRoundRect(x, y, width - 1, height - 1, ARC, ARC);
        g2.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // ARC / 2 is 5 pixels, which keeps the content clear of the rounded corners.
        return new Insets(ARC / 2, ARC / 2, ARC / 2, ARC / 2);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(ARC / 2, ARC / 2, ARC / 2, ARC / 2);
        return insets;
    }
}
