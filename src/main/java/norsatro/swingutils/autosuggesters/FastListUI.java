package norsatro.swingutils.autosuggesters;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.plaf.basic.BasicListUI;

/**
 * List UI for long suggestion lists: every row takes the height of the first one, so rows are
 * not measured one by one for their height.
 */
public class FastListUI extends BasicListUI {

    @Override
    protected void updateLayoutState() {
        ListModel model = list.getModel();
        ListCellRenderer renderer = list.getCellRenderer();
        if (model.getSize() == 0 || renderer == null) {
            super.updateLayoutState();
            return;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < model.getSize(); i++) {
            Component c = renderer.getListCellRendererComponent(list, model.getElementAt(i), i, false, false);
            rendererPane.add(c);
            Dimension d = c.getPreferredSize();
            width = Math.max(width, d.width);
            if (i == 0) {
                height = d.height;
            }
        }
        cellWidth = list.getFixedCellWidth() > 0 ? list.getFixedCellWidth() : width;
        cellHeight = list.getFixedCellHeight() > 0 ? list.getFixedCellHeight() : height;
        cellHeights = null;
    }
}
