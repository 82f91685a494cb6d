/*
 * Wraps the text in underlined HTML and shows a hand cursor. Each mouse click sends an
 * ActionEvent, with the plain text as its command, to the listeners in the order they were added.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * Label drawn as an underlined link; a click notifies the link listeners.
 */
public class LinkLabel extends JLabel {

    private final ArrayList<ActionListener> linkListeners = new ArrayList<ActionListener>();

    public LinkLabel(String text) {
        super("<html><u>" + text + "</u></html>");
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ActionEvent ae = new ActionEvent(LinkLabel.this, ActionEvent.ACTION_PERFORMED, text);
                // Looping over a copy lets a listener add another listener during a click without
                // breaking the loop; the new listener hears only later clicks.
                for (ActionListener l : new ArrayList<ActionListener>(linkListeners)) {
                    l.actionPerformed(ae);
                }
            }
        });
    }

    public void addLinkListener(ActionListener l) {
        linkListeners.add(l);
    }
}
