package norsatro.swingutils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * When a text component's "editable" property changes, gives it the background of an editable
 * or of a read-only text field.
 */
public class EditablePropertyChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!"editable".equals(evt.getPropertyName()) || !(evt.getSource() instanceof JTextComponent)) {
            return;
        }
        JTextComponent c = (JTextComponent) evt.getSource();
        c.setBackground(Boolean.TRUE.equals(evt.getNewValue())
                ? UIManager.getColor("TextField.background")
                : UIManager.getColor("TextField.inactiveBackground"));
    }
}
