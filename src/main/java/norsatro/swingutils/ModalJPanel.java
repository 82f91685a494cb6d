package norsatro.swingutils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Layer laid over a frame while a modal internal frame is open: it takes every mouse event so
 * nothing below can be clicked, and paints the given components at the given points. Once
 * closed it paints and blocks nothing.
 */
public class ModalJPanel extends JPanel {

    private final LinkedHashMap<Component, Point> drawComponents;
    private boolean closed = false;

    public ModalJPanel(LinkedHashMap<Component, Point> drawComponents) {
        super(new GridBagLayout());
        this.drawComponents = drawComponents;
        MouseAdapter blocker = new MouseAdapter() { };
        addMouseListener(blocker);
        addMouseMotionListener(blocker);
        addMouseWheelListener(blocker);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
        setVisible(!closed);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (closed) {
            return;
        }
        super.paintComponent(g);
        if (drawComponents == null) {
            return;
        }
        for (Map.Entry<Component, Point> e : drawComponents.entrySet()) {
            Component c = e.getKey();
            Graphics cg = g.create(e.getValue().x, e.getValue().y, c.getWidth(), c.getHeight());
            c.paint(cg);
            cg.dispose();
        }
    }
}
