/*
 * Holds a vertical list of HTML messages and maps each message's wrapper panel to an integer id in
 * panelIds. addMessage appends a message and keeps one shared vertical glue as the last child.
 * showMessage replaces everything with a single centred message whose id is -1. Activating a link
 * calls the SideBarAction with this panel, the wrapper panel and its id, and the overridden remove
 * keeps panelIds in step with the children. On every paint, updateSpacerPosition moves a tall
 * rigid area in front of the first message that crosses the bottom edge.
 */
package norsatro.cloudRightSidePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.mainLeftSidePanel.SideBarAction;

/**
 * informational panel on tab
 */
public class CloudContentPanel extends JPanel {

    /**
     * Set as the rigid area's name so that updateSpacerPosition can tell the spacer apart from the
     * other children.
     */
    public static final String RIGID_AREA_MARKER = "*~-!RIGID_AREA!-~*";//this is a marker for the spacer panel name
    String linkStyle = "font-family:Verdana;text-decoration:none;color:blue;font-size:9px;margin:0;padding:0;";
    String textStyle = "font-family:Verdana;text-decoration:none;color:black;font-size:9px;margin:0;padding:0;";

    private Component verticalGlue = Box.createVerticalGlue();
    /**
     * A single 1000-pixel-tall spacer instance that is moved rather than recreated, so at most one
     * is ever a child.
     */
    private Component rigidArea = Box.createRigidArea(new Dimension(10, 1000));

    /**
     * Each key is a wrapper JPanel, which is the parent of the editor pane, and each value is the
     * id passed to the action. Insertion order is kept.
     */
    private LinkedHashMap<Object, Integer> panelIds = new LinkedHashMap<Object, Integer>();

    public CloudContentPanel() {
        configureLayout();//structura layaout-ului

        rigidArea.setName(RIGID_AREA_MARKER);//marcajul panolului dinamic
    }

    public void addMessage(String shortDescription, SideBarAction action, int id) {
        //build the panel front-panol
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setMaximumSize(new Dimension(200 + 100, 50));

        JEditorPane pane = new JEditorPane("text/html",
                 "<html><p style='" + textStyle + "'> " + shortDescription + "<p align=right style='" + textStyle + "'>"
                               + "<a href='link' style='" + linkStyle + "'>> citeste mai mult</a></p>" + "</html>");
        pane.setOpaque(false);
        pane.setEditable(false);
        // Each pane gets its own listener bound to the action passed here, so different messages
        // can report to different receivers.
        pane.addHyperlinkListener(new SideBarHyperlink(action));
        pane.setMaximumSize(new Dimension(200 + 100, 50));
        p.add(pane);
        this.add(p);

        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        separator.setMaximumSize(new Dimension(200 + 100, 50));
        separator.setForeground(new Color(216, 223, 229));
        p.add(separator);

        // Removing and re-adding the shared glue moves it after the new panel, so spare height
        // collects below the list. On the first call the glue is not yet a child, and the remove
        // does nothing.
        this.remove(verticalGlue);
        this.add(verticalGlue);//centralizare pe verticala

        // Keyed by p because SideBarHyperlink looks up the editor pane's parent, which is p.
        panelIds.put(p, id);
    }

    void showMessage(SideBarAction action, String text, String textLink) {
        this.removeAll();
        // The id map is cleared together with the children so that no ids remain for panels that
        // are gone. The rigid area and the shared glue are also removed here; addMessage re-adds
        // the glue and updateSpacerPosition re-adds the spacer.
        panelIds.clear();
        this.add(Box.createVerticalGlue());//centralizare pe verticala

        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setMaximumSize(new Dimension(200 + 100, 200));

        JEditorPane pane = new JEditorPane("text/html",
                 "<html><p align=center style='" + textStyle + "'>" + text + "<a href='link' style='" + linkStyle + "'>" + textLink + "</a>.</p>" + "</html>");
        pane.setOpaque(false);
        pane.setEditable(false);
        pane.addHyperlinkListener(new SideBarHyperlink(action));
        p.add(pane);
        this.add(p);

        this.add(Box.createVerticalGlue());//centralizare pe verticala

        // The link on this single message reports id -1 to the action.
        panelIds.put(p, -1);
    }

    public void removeComponent(Component c) {
        // Calls super.remove directly, because calling remove here would come back to this method
        // through the override.
        super.remove(c);
        panelIds.remove(c);

    }

    

    @Override
    public void remove(Component comp) {
        removeComponent(comp);
    }

    /**
     * Finds the first JPanel child whose top is above this panel's bottom edge and whose bottom is
     * below it. It moves the rigid area to just before that panel, which pushes that message fully
     * out of the visible height. Only the first such panel is handled in each call.
     */
    public void updateSpacerPosition() {
        Rectangle rMain = this.getBounds();

        int yBox = 0;//height of the last rigid area seen
        Component[] components = this.getComponents();
        int index = 0, compY0, compY1;
        Rectangle r;
        for (Component component : components) {
            if (component instanceof JPanel) {
                r = component.getBounds();
                // Subtracting the height of a spacer already passed measures positions as if the
                // spacer were absent. For example, with a panel height of 400, a message spanning
                // y 380 to 430 crosses the edge. After the spacer is inserted, that message sits
                // at 380 plus the spacer height, and the subtraction brings it back to 380 to 430,
                // so the same message is found again.
                compY0 = r.y - yBox;
                compY1 = r.y + r.height - yBox;
                if ( compY0 < rMain.height  && compY1 > rMain.height ) {//s-a intersectat cu bordura?
                    this.remove(rigidArea);
                    // When a spacer was seen earlier, removing it shifts the later children up by
                    // one, hence the index minus one. For example, a spacer at index 7 and a
                    // message at index 8 give re-insertion at 7.
                    this.add(rigidArea, index + (yBox==0?0:-1));//pe pozitia items aktuale
                    this.revalidate();
                    return;//handle only first item
                }
            }
            if(RIGID_AREA_MARKER.equals(component.getName())) {//se considera ultimul rigid area ca header
                yBox = component.getBounds().height;
            }
            index++;//pentru remove si insert
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Runs after painting, when the children already have their laid-out bounds.
        updateSpacerPosition();
    }

    class SideBarHyperlink implements HyperlinkListener {

        private SideBarAction action;

        public SideBarHyperlink(SideBarAction action) {
            this.action = action;
        }

        @Override
        public void hyperlinkUpdate(HyperlinkEvent e) {
            // Only clicks (ACTIVATED) are forwarded; hover enter and exit events are ignored.
            if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
                Component c = ((Component)e.getSource()).getParent();//get the panel not the hyperlink
                action.onSideBarItemClick(CloudContentPanel.this, c, panelIds.get(c));
            }
        }
    }

    public int getCount() {
        // Counts only the message panels, so glues and the spacer are not included. For example,
        // 3 messages plus the glue make 4 children, so the count is 3.
        int count = 0;
        for (Component c : this.getComponents()) {
            if (c instanceof JPanel) {
                count++;
            }
        }
        return count;
    }

    public HashMap<Object, Integer> getComponentsHashMap() {
        // Returns the live map, not a copy, so changes made by callers affect later link lookups.
        return this.panelIds;
    }

    private void configureLayout() {
        // Non-opaque so that the parent's background shows behind the messages.
        setOpaque(false);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
