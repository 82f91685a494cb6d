package norsatro.swingutils.autosuggesters;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * List row closed by a separator line underneath; with showDeleteButton the row also carries the
 * delete cross of IconListRenderer.
 */
public class LineListRenderer extends IconListRenderer {

    public LineListRenderer(boolean showDeleteButton) {
        deleteLabel.setVisible(showDeleteButton);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
    }
}
