package norsatro.util;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Common finishing of the program's windows.
 */
public class SBSwingUtils {

    /**
     * Called after pack: Esc closes the window as its close button does (so the default close
     * operation is kept), and a window not yet shown is centred on its owner, or on the screen
     * when the owner is not showing.
     */
    public static void setupDialog(final Component c) {
        if (c instanceof RootPaneContainer) {
            JComponent root = ((RootPaneContainer) c).getRootPane();
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "sbClose");
            root.getActionMap().put("sbClose", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (c instanceof JInternalFrame) {
                        ((JInternalFrame) c).doDefaultCloseAction();
                    } else if (c instanceof Window) {
                        Window w = (Window) c;
                        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    }
                }
            });
        }
        if (c instanceof Window && !c.isShowing()) {
            Window w = (Window) c;
            w.setLocationRelativeTo(w.getOwner());
        }
    }

    /** Adds a key (e.g. Enter) that moves the focus forward like Tab inside the container. */
    public static void addTraversalKey(Container c, KeyStroke key) {
        Set<AWTKeyStroke> keys = new HashSet<AWTKeyStroke>(c.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        keys.add(key);
        c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
    }
}
