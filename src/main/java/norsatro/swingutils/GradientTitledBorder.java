/*
 * Adds a vertical colour gradient behind the contents of a TitledBorder. The gradient is painted
 * only when both a start and an end colour have been set; otherwise the border paints exactly like
 * its superclass. paintBorder fills the rectangle from computeGrooveRectangle and then lets
 * TitledBorder draw its line and title on top.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class GradientTitledBorder extends TitledBorder {

    public GradientTitledBorder(String title) {
        super(title);
    }

    public GradientTitledBorder(Border border) {
        super(border);
    }

    public GradientTitledBorder(Border border, String title) {
        super(border, title);
    }

    public GradientTitledBorder(Border border, String title, int titleJustification, int titlePosition) {
        super(border, title, titleJustification, titlePosition);
    }

    public GradientTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
        super(border, title, titleJustification, titlePosition, titleFont);
    }

    public GradientTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
        super(border, title, titleJustification, titlePosition, titleFont, titleColor);
    }

    /**
     * Both colours start null, which turns the gradient off until both setters have been called.
     */
    Color startColor = null;
    Color endColor = null;

    public Color getEndColor() {
        return endColor;
    }

    public void setEndColor(Color endColor) {
        this.endColor = endColor;
    }

    public Color getStartColor() {
        return startColor;
    }

    public void setStartColor(Color startColor) {
        this.startColor = startColor;
    }

    /**
     * Area inside the border, shifted away from the title, that the gradient fills.
     */
    public Rectangle computeGrooveRectangle(Component c, Graphics g, int x, int y, int width, int height) {
        // Starts 2 pixels in on every side; e.g. a 100x50 border at (0,0) gives (2,2,96,46) before
        // any title adjustment.
        Rectangle grooveRect = new Rectangle(x + 2, y + 2, width - 4, height - 4);
        Graphics2D g2d = (Graphics2D) g;
        Font font = g2d.getFont();
        // Switches to the title font only to measure it; the caller's font is put back before
        // returning.
        g2d.setFont(getFont(c));
        FontMetrics fm = g2d.getFontMetrics();
        int fontHeight = fm.getHeight();
        int descent = fm.getDescent();
        int ascent = fm.getAscent();
        int diff;
        int position = getTitlePosition();
        switch (position) {
            case TOP:
            case DEFAULT_POSITION:
                // The +2 and -2 cancel out, so the shift is half the ascent; with ascent 12 the
                // rectangle above becomes y 8 and height 40.
                diff = Math.max(0, ((ascent / 2) + 2) - 2);
                grooveRect.y += diff;
                grooveRect.height -= diff;
                break;
            case ABOVE_TOP:
                // Math.max(2, 4) - 2 is 2, so the shift is ascent + descent + 2; e.g. 12 + 3 + 2 =
                // 17.
                diff = ascent + descent + (Math.max(2, 4) - 2);
                grooveRect.y += diff;
                grooveRect.height -= diff;
                break;
            case BOTTOM:
                // Titles at the bottom only shorten the area and leave its top in place.
                grooveRect.height -= fontHeight / 2;
                break;
            case BELOW_BOTTOM:
                grooveRect.height -= fontHeight;
                break;
            // BELOW_TOP, ABOVE_BOTTOM and any other position keep the plain 2-pixel inset.
            default:
                break;
        }
        g2d.setFont(font);
        return grooveRect;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if ((startColor != null) && (endColor != null)) {

            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            Color oldColor = g2d.getColor();
            g2d.setColor(Color.BLACK);

            // The gradient runs over the full border height rather than the groove rectangle, so
            // the top edge of the fill is only close to startColor.
            GradientPaint gp = new GradientPaint(x, y, startColor, x, y + height, endColor);


            Rectangle r = computeGrooveRectangle(c, g, x, y, width, height);

            g2d.setPaint(gp);
            g2d.fillRect(r.x, r.y, r.width, r.height);

            // setColor also replaces the gradient paint, so later drawing on this Graphics does
            // not use the gradient.
            g2d.setColor(oldColor);
        }

        // Called after the fill so the border line and title are drawn over the gradient.
        super.paintBorder(c, g, x, y, width, height);

    }

}
