package norsatro.swingutils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Label on a vertical gradient from the start to the end colour (plain label while either is
 * unset).
 */
public class JGradientLabel extends JLabel {

    private Color startColor;
    private Color endColor;

    public void setStartColor(Color startColor) {
        this.startColor = startColor;
        repaint();
    }

    public void setEndColor(Color endColor) {
        this.endColor = endColor;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (startColor != null && endColor != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setPaint(new GradientPaint(0, 0, startColor, 0, getHeight(), endColor));
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
