/*
 * Renders every header cell with one shared button that shows the column's sort state: an up
 * arrow, a down arrow, or a blank icon when unsorted. The button looks pressed for the column set
 * with setPressedColumn. The state map holds at most one entry: setSelectedColumn toggles its
 * column between ascending and descending and clears the others, while setDefaultSortedColumn sets
 * a direction outright. This class only records and displays the state; callers read it through
 * getState().
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.LinkedHashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that marks the sorted column with an arrow. A click on a column (setSelectedColumn)
 * sorts by it ascending, a second click descending, and so on; one column is sorted at a time.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

    public static final int NONE = 0;
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;

    /** view column -> ASCENDING / DESCENDING */
    private LinkedHashMap<Integer, Integer> state = new LinkedHashMap<Integer, Integer>();
    /**
     * -1 means no column looks pressed, since the renderer never matches a negative column.
     */
    private int pushedColumn = -1;

    private final Icon ascendingIcon = new ArrowIcon(true);
    private final Icon descendingIcon = new ArrowIcon(false);
    private final Icon noneIcon = new BlankIcon();

    public SortButtonRenderer() {
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(SwingConstants.LEFT);
        setFocusPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        if (table != null) {
            setFont(table.getTableHeader().getFont());
        }
        int s = getState(column);
        setIcon(s == ASCENDING ? ascendingIcon : (s == DESCENDING ? descendingIcon : noneIcon));
        // Setting both pressed and armed on the ButtonModel is what makes the button paint as
        // pushed down.
        boolean pushed = column >= 0 && column == pushedColumn;
        getModel().setPressed(pushed);
        getModel().setArmed(pushed);
        return this;
    }

    public void setPressedColumn(int col) {
        pushedColumn = col;
    }

    /** A click on col: the next direction for it; -1 clears the sort marks. */
    public void setSelectedColumn(int col) {
        if (col < 0) {
            state.clear();
            return;
        }
        // Example: column 2, when unsorted or descending, goes to ascending; when ascending, it
        // goes to descending. Clearing the map first means a click on another column removes the
        // old column's arrow.
        int next = (getState(col) == ASCENDING) ? DESCENDING : ASCENDING;
        state.clear();
        state.put(col, next);
    }

    public void setDefaultSortedColumn(int col, boolean ascending) {
        state.clear();
        if (col >= 0) {
            state.put(col, ascending ? ASCENDING : DESCENDING);
        }
    }

    public int getState(int col) {
        Integer s = state.get(col);
        return s == null ? NONE : s;
    }

    public LinkedHashMap<Integer, Integer> getState() {
        return state;
    }

    private static class ArrowIcon implements Icon {
        private final boolean up;

        ArrowIcon(boolean up) {
            this.up = up;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.DARK_GRAY);
            int[] xs = {x + 1, x + 10, x + 5};
            // The up arrow puts its tip at y+3 with its base at y+8; the down arrow swaps these,
            // both within the 11-pixel icon.
            int[] ys = up ? new int[]{y + 8, y + 8, y + 3} : new int[]{y + 3, y + 3, y + 8};
            g.fillPolygon(xs, ys, 3);
        }

        @Override
        public int getIconWidth() {
            return 11;
        }

        @Override
        public int getIconHeight() {
            return 11;
        }
    }
}
