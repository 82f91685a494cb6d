/*
 * Paints a side-bar tab as a shape with rounded left corners and an open right edge. The shape is
 * filled with a horizontal gradient, with an optional image at the right and a red count badge in
 * the top-left corner. getDrawPath supplies the one shape used both for painting and for contains,
 * so hit-testing follows the drawn outline. Mouse-move and mouse-exit listeners set the hovered
 * flag and repaint, and paintComponent reads hovered and selected to pick the opacity. Both
 * constructors run init first, so listeners and layout exist before text, image and count are
 * assigned.
 */
package norsatro.mainLeftSidePanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class SideBarTabPanel extends JPanel {

    private boolean selected = false;
    
    /**
     * dimComposite is built from alpha when the object is created, so assigning alpha afterwards
     * does not change how dim the tab paints.
     */
    private float alpha = 0.4f;
    private AlphaComposite dimComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    private boolean hovered = false;
    private AlphaComposite fullComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    private String text;
    
    private Font titleFont = new Font("Arial", Font.BOLD, 12);
    private Image image;
    private String count = "";
    private BasicStroke countBorderStroke = new BasicStroke(2.5f);
    private Font countFont = new Font("Arial", Font.PLAIN, 10);
    private int countDiameter = 18;
    private int marginWidth = 2;
    private int cornerRadius = 5; //@todo configure
    private Color borderColor = Color.BLACK;
    private BasicStroke borderStroke = new BasicStroke(1.0f);
    Color topColor = new Color(242, 247, 251);
    Color midColor = new Color(221, 231, 241);
    Color bottomColor = new Color(241, 246, 251);
    float gradientFractions[] = {0.0f, 0.4f, 0.6f, 1.0f};
    
    public SideBarTabPanel() {
        init();
    }

    public SideBarTabPanel(String text, Image img, String count) {
        init();
        this.text = text;
        this.image = img;
        this.count = count;
    }

    /**
     * Traces the top edge leftward, the left side downward and the bottom edge rightward, leaving
     * the right side open. With width 183, height 301, margin 2 and radius 5 the points run
     * (183,2), (5,2), curve to (2,5), (2,297), curve to (5,299), (183,299).
     */
    public Path2D.Double getDrawPath() {
        int width = getWidth();
        int height = getHeight();
        
        Path2D.Double path = new Path2D.Double();
        
        path.moveTo(width, marginWidth);
        path.lineTo(cornerRadius, marginWidth); // top left

        path.curveTo(cornerRadius, marginWidth, marginWidth, marginWidth, marginWidth, cornerRadius);

        path.lineTo(marginWidth, height - cornerRadius + 1); // left bottom

        path.curveTo(marginWidth, height - cornerRadius,
                marginWidth, height - marginWidth,
                cornerRadius, height - marginWidth);

        path.lineTo(width, height - marginWidth); // bottom right
        
        return path;
    }
    
    /**
     * Hit-testing uses the drawn shape, and Path2D.contains treats the open right side as closed.
     * Points in the margin or outside the rounded corners are therefore not inside the tab.
     */
    @Override
    public boolean contains(int x, int y) {
        return getDrawPath().contains(x, y);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        //set composite
        Font oldFont = g2d.getFont();
        Composite oldComposite = g2d.getComposite();
        // Selected tabs keep whatever composite the Graphics already has. Unselected ones paint
        // fully opaque while hovered and at 0.4 alpha otherwise.
        if (!selected) {
            if (hovered) {
                g2d.setComposite(fullComposite);
            } else {
                g2d.setComposite(dimComposite);
            }
        }

        int width = getWidth();
        int height = getHeight();

        //draw border
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(borderStroke);
        Color oldColor = g2d.getColor();

        Path2D.Double path = getDrawPath();

        //paint background
        Paint oldPaint = g2d.getPaint();
        // The gradient runs horizontally from x=margin to the right edge, with midColor held
        // between 40% and 60% of that span.
        LinearGradientPaint paint = new LinearGradientPaint(marginWidth, marginWidth, width, marginWidth,
                gradientFractions, new Color[]{topColor, midColor, midColor, bottomColor});

        g2d.setPaint(paint);
        g2d.fill(path); 
        g2d.setPaint(oldPaint); 
                
        g2d.setColor(borderColor);
        // Drawing the open path strokes only the top, left and bottom edges, so the right side
        // gets no border line.
        g2d.draw(path);
        
        g2d.setStroke(oldStroke);
        g2d.setColor(oldColor);

        //draw image
        double textHeight = 0;
        // textHeight is still 0 here, so the image sits flush with the right edge. It is centered
        // vertically with integer division: height 301 and a 16-pixel image give y = 150 - 8 =
        // 142.
        if (image != null) {
            g2d.drawImage(image, (int)(width - textHeight - image.getWidth(null)),
                    height/2 - image.getHeight(null)/2, this);
        }

        //draw count
        if (!count.isEmpty()) {
            //draw red circle
            oldColor = g2d.getColor();
            // Reached only for a non-empty count; the default constructor leaves count as an empty
            // string, so that tab shows no badge.
            g2d.setColor(Color.RED);
            g2d.fillOval(0, 0, countDiameter, countDiameter);

            //draw white stroke
            g2d.setColor(Color.WHITE);
            oldStroke = g2d.getStroke();
            g2d.setStroke(countBorderStroke);
            g2d.drawOval(0, 0, countDiameter, countDiameter);
            g2d.setStroke(oldStroke);

            g2d.setFont(countFont);

            // The circle was painted under the dim composite, but the number is drawn fully opaque
            // even on an unselected, unhovered tab.
            g2d.setComposite(fullComposite);
            String countString = String.valueOf(count);
            FontMetrics fm = g2d.getFontMetrics();
            Rectangle2D r2dText = fm.getStringBounds(countString, g2d);
            textHeight = r2dText.getHeight();
            // Centers the text in the 18-pixel circle: x = (18+3)/2 = 10 minus half the text
            // width, and y = 9 plus half the text height minus 1.5. Text 6 wide and 12 high lands
            // at (7,13).
            g2d.drawString(countString, (int)((countDiameter + 3)/2 - r2dText.getWidth()/2),
                    (int)(countDiameter/2 + r2dText.getHeight()/2 - 1.5));
            g2d.setColor(oldColor);
        }

        //re-set composite
        g2d.setFont(oldFont);
        g2d.setComposite(oldComposite);
    }
    
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only stores the flag; the new opacity appears on the next repaint.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMarginWidth() {
        return marginWidth;
    }

    public void setMarginWidth(int marginWidth) {
        this.marginWidth = marginWidth;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
        repaint();
    }

    public String getText() {
        return text;
    }
    
    private void init() {
        // With opacity off, super.paintComponent does not fill this background color, so only the
        // gradient path shows.
        setBackground(new Color(223, 233, 243));
        setOpaque(false);

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                hideHover(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                showHover(evt);
            }
        });

        // The empty GroupLayout gives a preferred size of 183 by 301 that can shrink to 0 or
        // stretch without limit.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 183, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 301, Short.MAX_VALUE)
        );
    }

    /**
     * Runs on every mouse move over the tab, so each move triggers a repaint.
     */
    private void showHover(java.awt.event.MouseEvent evt) {
        hovered = true;
        repaint();
    }

    private void hideHover(java.awt.event.MouseEvent evt) {
        hovered = false;
        repaint();
    }
}
