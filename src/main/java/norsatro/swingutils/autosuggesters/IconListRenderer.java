/*
 * Renders each suggestion row with one reused panel: the value's text in the centre and a 15x15
 * cross label on the east side. Each call resets the text, font, colours and the cross's enabled
 * state from the current value, then returns that same panel.
 */
package norsatro.swingutils.autosuggesters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * Suggestion row with a delete cross in its rightmost 15 pixels (greyed when the item cannot be
 * deleted); SBAutoSuggesterJTextField.checkDeleteArea reads clicks there.
 */
public class IconListRenderer extends JPanel implements ListCellRenderer {

    protected final JLabel textLabel = new JLabel();
    protected final JLabel deleteLabel = new JLabel();

    public IconListRenderer() {
        super(new BorderLayout());
        textLabel.setBorder(new EmptyBorder(1, 2, 1, 2));
        deleteLabel.setIcon(new ImageIcon("./images/buttons/cross-small-enable.png"));
        deleteLabel.setDisabledIcon(new ImageIcon("./images/buttons/cross-small-disable.png"));
        deleteLabel.setPreferredSize(new Dimension(15, 15));
        add(textLabel, BorderLayout.CENTER);
        add(deleteLabel, BorderLayout.EAST);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        textLabel.setText(value == null ? "" : value.toString());
        textLabel.setFont(list.getFont());
        // The cross is enabled for any value that is not an IdAndName, and for an IdAndName only
        // when isDeletable() is true; a null value is not an IdAndName, so its cross stays
        // enabled.
        deleteLabel.setEnabled(!(value instanceof IdAndName) || ((IdAndName) value).isDeletable());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        textLabel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }
}
