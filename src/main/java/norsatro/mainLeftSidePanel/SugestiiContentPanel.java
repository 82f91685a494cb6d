/*
 * Shows a vertical list of suggestion entries, each a small panel holding an HTML text pane that
 * ends in a link, plus a separator. componentIds maps each entry panel to the id given by the
 * caller. When a link is clicked, SideBarHyperlink looks up the clicked entry and passes this
 * panel, the entry and its id to the SideBarAction. setMessage replaces the list with one centered
 * message whose id is -1. On every paint, updateSpacer moves a tall rigid area in front of the
 * first entry that crosses the panel's bottom edge.
 */
package norsatro.mainLeftSidePanel;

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

public class SugestiiContentPanel extends JPanel {

    /**
     * Set as the name of rigidArea so updateSpacer can recognise it among the children.
     */
    public final static String RIGID_AREA_NAME = "*~-!RIGID_AREA!-~*";
    String linkStyle = "font-family:Verdana;text-decoration:none;color:blue;font-size:9px;margin:0;padding:0;";
    String textStyle = "font-family:Verdana;text-decoration:none;color:black;font-size:9px;margin:0;padding:0;";
    private Component verticalGlue = Box.createVerticalGlue();
    /**
     * A 10 by 1000 rigid box that updateSpacer repositions; it is not a child until updateSpacer
     * first inserts it.
     */
    private Component rigidArea = Box.createRigidArea(new Dimension(10, 1000));
    
    //hash map for keeping track of components
    private LinkedHashMap <Object, Integer> componentIds = new LinkedHashMap<Object, Integer>();

    public SugestiiContentPanel() {
        init();
        rigidArea.setName(RIGID_AREA_NAME);
    }

    public void addSuggestion(String shortDescription, SideBarAction barAction, int id) {
        JPanel p =  new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setMaximumSize(new Dimension(300, 50));
        
        JEditorPane pane = new JEditorPane("text/html", 
                    "<html><p style='" + textStyle + "'> " +
                        shortDescription +
                        "<p align=right style='" + textStyle + "'>" + 
                            "<a href='link' style='" + linkStyle + "'>> citeste mai mult</a></p>" +
                    "</html>");
        pane.setOpaque(false);
        pane.setEditable(false);
        pane.addHyperlinkListener(new SideBarHyperlink(barAction));
        pane.setMaximumSize(new Dimension(300, 50));
        p.add(pane);
        add(p);
        
        JSeparator separator = new JSeparator(
                SwingConstants.HORIZONTAL);
        separator.setMaximumSize(new Dimension(300, 50));
        separator.setForeground(new Color(216, 223, 229));
        p.add(separator);
        
        // Moving the glue to the end keeps it after the newest entry, so entries stay packed at
        // the top.
        remove(verticalGlue);
        add(verticalGlue);
        
        // Keyed by the entry panel p, which is the pane's parent and the key SideBarHyperlink uses
        // for the lookup.
        componentIds.put(p, id);
    }
    
    void setMessage(SideBarAction barAction, String text, String textLink) {
        // removeAll and clear run together so no id remains for a panel that is gone. The glue
        // added before and after the message centers it vertically.
        removeAll();
        componentIds.clear();
        add(Box.createVerticalGlue());
        JPanel p =  new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setMaximumSize(new Dimension(300, 200));

        JEditorPane pane = new JEditorPane("text/html",
                    "<html><p align=center style='" + textStyle + "'>" +
                        text + 
                        "<a href='link' style='" + linkStyle + "'>" + textLink + "</a>.</p>" +
                    "</html>");
        pane.setOpaque(false);
        pane.setEditable(false);
        pane.addHyperlinkListener(new SideBarHyperlink(barAction));
        p.add(pane);
        add(p);
        add(Box.createVerticalGlue());
        componentIds.put(p, -1);
    }
        
    /**
     * Removes the component from both the container and the id map. The remove override routes
     * here, so each single-component removal keeps the two in step.
     */
    public void removeComponent(Component c) {
        super.remove(c);
        componentIds.remove(c);
    }
    
    @Override
    public void remove(Component comp) {
        removeComponent(comp);
    }
    
    /**
     * Walks the children in order; once the rigid area has been passed, yBox holds its height and
     * is subtracted so later positions are measured as if it were absent. The first entry panel
     * that starts above the panel's height and ends below it gets the rigid area inserted in
     * front, pushing it down by 1000 pixels. Example: with panel height 200 and an entry at index
     * 4 spanning y 180 to 230, the rigid area goes to index 4.
     */
    public void updateSpacer() {
        Rectangle rMain = getBounds();
        int compY0, compY1;
        int yBox = 0;
        int index = 0;
        for(Component component : getComponents()) {
            if (component instanceof JPanel) {
                Rectangle r = component.getBounds();
                compY0 = r.y - yBox;
                compY1 = r.y + r.height - yBox;
                if (compY0 < rMain.height && compY1 > rMain.height) {
                    //@todo fix condition to find actual index
                    remove(rigidArea);
                    // When the rigid area was already passed (yBox not 0), removing it shifts
                    // later indices down by one, hence the -1.
                    add(rigidArea, index + (yBox != 0 ? -1 : 0));
                    revalidate();
                    break;
                }
            }
            if (RIGID_AREA_NAME.equals(component.getName())) {
                yBox = component.getBounds().height;
            }
            ++index;
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Runs on every paint, so the spacer is re-placed against the current bounds. The
        // revalidate inside updateSpacer leads to a new layout and paint.
        updateSpacer();
    }

    class SideBarHyperlink implements HyperlinkListener {

        private SideBarAction action;

        public SideBarHyperlink(SideBarAction barAction) {
            action = barAction;
        }

        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // The event source is the JEditorPane, and its parent is the entry panel used as
                // the key in componentIds.
                Component c = ((Component)e.getSource()).getParent();
                action.onSideBarItemClick(SugestiiContentPanel.this, c,
                        componentIds.get(c));                
            }
        }
    }

    public int getCount() {
        // Children minus one, at least 0. After three addSuggestion calls there are three entries
        // plus the trailing glue, giving 3.
        return Math.max(getComponentCount() - 1, 0);
    }

    public HashMap<Object,Integer> getComponentsHashMap() {
        // Returns the live map this panel updates, not a copy.
        return componentIds;
    }

    private void init() {
        setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
