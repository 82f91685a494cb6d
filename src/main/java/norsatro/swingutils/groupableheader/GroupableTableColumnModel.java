package norsatro.swingutils.groupableheader;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model that also holds the column groups of the header.
 */
public class GroupableTableColumnModel extends DefaultTableColumnModel {

    private final ArrayList<ColumnGroup> groups = new ArrayList<ColumnGroup>();

    public void addColumnGroup(ColumnGroup group) {
        groups.add(group);
    }

    public void clearColumnGroups() {
        groups.clear();
    }

    /** The group a column belongs to, or null. */
    ColumnGroup getColumnGroup(TableColumn column) {
        for (ColumnGroup g : groups) {
            if (g.columns.contains(column)) {
                return g;
            }
        }
        return null;
    }

    boolean hasGroups() {
        return !groups.isEmpty();
    }
}
