package norsatro.swingutils.autosuggesters;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;

/**
 * List row closed by a separator line underneath; with showDeleteButton the row also carries the
 * delete cross of IconListRenderer.
 */
public class LineListRenderer extends IconListRenderer {

    public LineListRenderer(boolean showDeleteButton) {
        deleteLabel.setVisible(showDeleteButton);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setOpaque(true);
        return this;
    }
}
