package norsatro.swingutils.cellspan;

/**
 * Merged cells. getSpan gives {rows, columns} for a visible cell (the anchor of a merge, or a
 * plain cell with {1, 1}) and, for a cell covered by a merge, the offsets {row, column} (zero or
 * negative) from it to its anchor.
 */
public interface CellSpan {
    int ROW = 0;
    int COLUMN = 1;

    int[] getSpan(int row, int column);

    boolean isVisible(int row, int column);

    /** Merges the block from rows[0], columns[0] over rows.length rows and columns.length columns. */
    void combine(int[] rows, int[] columns);
}
