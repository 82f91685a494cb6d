/*
 * Builds a collapsible side-bar box with a header strip on top and a content panel below. The
 * header holds a title label and a busy-indicator label, and subclasses fill the content panel
 * through addContent. The nested header class paints a gradient background with rounded top
 * corners and a triangle arrow at its right end. Pressing inside the triangle flips the arrow and
 * hides or shows the content panel. setBusy keeps a counter so the animated icon stays up while
 * overlapping busy periods remain, and clearBusy drops them all at once.
 */
package norsatro.mainLeftSidePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SideBarWidget extends JPanel {

    Color borderColor = new Color(187, 203, 213);
    String titleStyle = "font-family:Verdana;text-decoration:none;color:black;font-size:9px;margin:0;padding:0;";
    /**
     * Loaded once per widget from a path resolved against the working directory.
     */
    private ImageIcon busyIcon =  new ImageIcon("./images/icons/busy2.gif");
    /**
     * Number of setBusy(true) calls not yet matched by setBusy(false); setBusy never leaves it
     * below zero.
     */
    private int busyCount = 0;
    
    //Variables declaration - do not modify
    private JLabel busyLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JPanel headerPanel;
    //End of variables declaration

    public SideBarWidget() {
        init();
        // Replaces the black border set in init with the lighter borderColor.
        contentPanel.setBorder(BorderFactory.createLineBorder(borderColor));
    }

    private class JHeaderPanel extends JPanel {
        
        /**
         * ARROW_UP marks the collapsed state, in which the content panel is hidden. The header
         * starts with ARROW_DOWN and the content visible.
         */
        public static final boolean ARROW_UP = true, ARROW_DOWN = false;
        private boolean arrowStyle = ARROW_DOWN;
        private Color arrowColor = Color.WHITE;
        Color gradientTop = new Color(229, 241, 250);
        Color gradientBottom = new Color(206, 219, 235);
        int cornerRadius = 5; //@todo configure
        Color borderColor = new Color(187, 203, 213);
        
        public JHeaderPanel() {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    super.mousePressed(e);
                    // The triangle is rebuilt from the current size, so the press test matches
                    // what was last painted. A press inside it toggles the arrow, which repaints,
                    // and sets the content panel's visibility to match.
                    Path2D.Double path = arrowPath(getArrowStyle(), getWidth(), getHeight());
                    if (path.contains(e.getPoint())) {
                        setArrowStyle(!getArrowStyle());
                        if (getArrowStyle()) {
                            contentPanel.setVisible(false);
                        } else {
                            contentPanel.setVisible(true);
                        }
                    }
                }
            });
        }
        
        /**
         * Only points inside the arrow triangle count as inside the header. Swing's hit-testing
         * therefore delivers presses to this panel only there.
         */
        @Override
        public boolean contains(int x, int y) {
            Path2D.Double path = arrowPath(getArrowStyle(), getWidth(), getHeight());
            Point p = new Point(x, y);
            if (path.contains(p)) {
                return true;
            }

            return false;
        }
        
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            //paint background
            Paint oldPaint = g2d.getPaint();
            // The gradient runs vertically from the top to the bottom of the header.
            GradientPaint gp = new GradientPaint(0, 0, gradientTop, 0, getHeight(), gradientBottom);
            g2d.setPaint(gp);

            int width = getWidth();
            int height = getHeight();

            // Rounded top corners and square bottom corners, ending back at the bottom-left start
            // point.
            Path2D.Double path = new Path2D.Double();
            path.moveTo(0, height);
            path.lineTo(0, cornerRadius); // top left

            path.curveTo(0, cornerRadius, 0, 0, cornerRadius, 0);

            path.lineTo(width - cornerRadius, 0); // top right

            path.curveTo(width - cornerRadius, 0, width, 0, width, cornerRadius);

            path.lineTo(width, height); // bottom right
            path.lineTo(0, height); // bottom left
            g2d.fill(path);
            g2d.setPaint(oldPaint);

            //draw border
            Color oldColor = g2d.getColor();
            g2d.setColor(borderColor);
            g2d.draw(path);
            g2d.setColor(oldColor);
            
            //draw arrow

            oldColor = g2d.getColor();
            g2d.setColor(arrowColor);    
            // The triangle is filled white, then a black line is drawn along its flat side.
            g2d.fill(arrowPath(getArrowStyle(), width, height));
            g2d.setColor(oldColor);

            oldColor = g2d.getColor();
            g2d.setColor(Color.BLACK);  
            g2d.draw(arrowLine(getArrowStyle(), width, height));
            g2d.setColor(oldColor);
        }

        /**
         * height/4 and height/2 are integer divisions, so sizes truncate.
         * Example with height 25 and width 200: margin=6, arrowHeight=6, arrowWidth=12, giving the
         * down triangle (194,12), (182,12), (188,18). arrowLine, paintComponent and contains all
         * depend on these same formulas.
         */
        public Path2D.Double arrowPath(boolean style, int width, int height) {
            int margin = height/4;
            int arrowHeight = height/4;
            int arrowWidth = height/2;

            Path2D.Double path = new Path2D.Double();
            if (style == ARROW_DOWN) {
                path.moveTo(width - margin, margin*2);
                path.lineTo(width - margin - arrowWidth, margin*2);
                path.lineTo(width - margin - arrowWidth/2, margin*2 + arrowHeight);
                path.lineTo(width - margin, margin*2);
            } else if (style == ARROW_UP) {
                path.moveTo(width - margin, margin*2 + arrowHeight);
                path.lineTo(width - margin - arrowWidth, margin*2 + arrowHeight);
                path.lineTo(width - margin - arrowWidth/2, margin*2);
                path.lineTo(width - margin, margin*2 + arrowHeight);
            }
            return path;
        }

        /**
         * Returns the triangle's flat side, ending one pixel short of its right corner. With
         * height 25 and width 200 the down arrow gives a line from (193,12) to (182,12).
         */
        public Line2D.Double arrowLine(boolean style, int width, int height) {
            int margin = height/4;
            int arrowHeight = height/4;
            int arrowWidth = height/2;

            Line2D.Double path = new Line2D.Double();
            if (style == ARROW_DOWN) {
                path.setLine(width - margin - 1, margin*2, width - margin - arrowWidth, margin*2);
            } else if (style == ARROW_UP) {
                path.setLine(width - margin - 1, margin*2 + arrowHeight,
                            width - margin - arrowWidth, margin*2 + arrowHeight);
            }
            
            return path;
        }

        public boolean getArrowStyle() {
            return arrowStyle;
        }

        public void setArrowStyle(boolean arrowStyle) {
            this.arrowStyle = arrowStyle;
            repaint();
        }
    }

    public void setTitle(String text) {
        // text is placed into the HTML unescaped, so any markup in it is rendered.
        titleLabel.setText("<html><p style='" + titleStyle + "'><b>" + 
                text + "</b></p></html>");
    }

    public void addContent(Component component) {
        // contentPanel uses BorderLayout, so a component added without constraints goes to the
        // center region.
        contentPanel.add(component);
    }

    public void removeContent(Component component) {
        contentPanel.remove(component);
    }

    /**
     * Calls are counted: true, true, false leaves the count at 1 and the icon shown, and one more
     * false reaches 0 and clears it. An extra false is clamped back to 0, so the next true shows
     * the icon again.
     */
    public void setBusy(boolean busy) {
        if (busy) {
            busyCount++;
        } else {
            busyCount--;
        }

        if (busyCount <= 0) {
            busyLabel.setIcon(null);
            busyCount = 0;
        } else {
            busyLabel.setIcon(busyIcon);
        }
    }

    /**
     * Clears the icon and the counter however many busy calls are still outstanding.
     */
    public void clearBusy() {
        busyLabel.setIcon(null);
        busyCount = 0;
    }

    private void init() {
        headerPanel = new JHeaderPanel();
        titleLabel = new javax.swing.JLabel();
        busyLabel = new javax.swing.JLabel();
        contentPanel = new javax.swing.JPanel();

        setOpaque(false);
        setLayout(new java.awt.BorderLayout());

        // BorderLayout.NORTH gives the header its preferred height of 25, and the arrow size is
        // derived from that height.
        headerPanel.setMinimumSize(new java.awt.Dimension(100, 25));
        headerPanel.setOpaque(false);
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 25));
        headerPanel.setLayout(new java.awt.GridBagLayout());

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        headerPanel.add(titleLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.01;
        // The 25-pixel right inset keeps the busy icon clear of the arrow. At a header height of
        // 25 the arrow spans from 18 to 6 pixels left of the right edge.
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 25);
        headerPanel.add(busyLabel, gridBagConstraints);

        add(headerPanel, java.awt.BorderLayout.NORTH);

        contentPanel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        contentPanel.setLayout(new java.awt.BorderLayout());
        add(contentPanel, java.awt.BorderLayout.CENTER);
    }
}
