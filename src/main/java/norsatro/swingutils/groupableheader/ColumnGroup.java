/*
 * Holds a caption, its optional renderer and the columns under it. getWidth sums those columns'
 * current widths, so the caption spans them.
 */
package norsatro.swingutils.groupableheader;

import java.util.ArrayList;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A caption over neighbouring columns of a GroupableTableHeader.
 */
public class ColumnGroup {

    final TableCellRenderer renderer;
    final String text;
    final ArrayList<TableColumn> columns = new ArrayList<TableColumn>();

    public ColumnGroup(TableCellRenderer renderer, String text) {
        this.renderer = renderer;
        this.text = text;
    }

    public void add(TableColumn column) {
        columns.add(column);
    }

    /**
     * The sum is recomputed on every call, so it follows column resizing.
     */
    int getWidth() {
        int w = 0;
        for (TableColumn c : columns) {
            w += c.getWidth();
        }
        return w;
    }
}
