package norsatro.utils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Utility methods for combo boxes.
 *
 */
public class SBComboBoxUtils {
 
    /**
     * Set the width of the popup menu of a combo box.
     * @param comboBox
     * @param width 
     */
    public static void setPopupWidth(JComboBox comboBox, int width) {
        // For Basic-derived UIs, accessible child 0 is the popup. Other UIs return here and keep
        // their width.
        Object child = comboBox.getUI().getAccessibleChild(comboBox, 0);
        if (!(child instanceof BasicComboPopup)) {
            return;
        }
        BasicComboPopup popup = (BasicComboPopup) child;
        // Each call adds another listener; the width is applied every time the popup opens, not
        // now.
        popup.addPopupMenuListener( new SBPopupMenuListener(width) );
    }
	
	/**
 	* A popup menu listener that enforces a width on the popup menu of a combo box.
	*
 	*/
	public static class SBPopupMenuListener implements PopupMenuListener {
		int width = 100;
	
		public SBPopupMenuListener(int width) {
			this.width = width;
		}
	
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			JPopupMenu pm = (JPopupMenu) e.getSource();
			Component[] comps = pm.getComponents();
			for (Component component : comps) {
				if (component instanceof JScrollPane) {
					JScrollPane sp = (JScrollPane) component;
					Dimension size = sp.getPreferredSize();
					// Only the width is forced; the height keeps its preferred value. Setting min
					// and max too stops the layout from resizing it.
					size.width = width;
					sp.setMinimumSize(size);
					sp.setPreferredSize(size);
					sp.setMaximumSize(size);
				}
			}
		}
	
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			// no action
		}
	
		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			// no action
		}
	}
}
