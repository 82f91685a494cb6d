/*
 * Keeps one array of {ROW, COLUMN} pairs per row, one pair per column, each starting at {1, 1}.
 * combine gives the anchor the block size and every other cell in the block its offsets back to
 * the anchor, and records the block for getCellsMergedList. getSpan and isVisible read these
 * pairs. addRow appends plain rows, so the row count can grow while the column count set in the
 * constructor stays fixed.
 */
package norsatro.swingutils.cellspan;

import java.util.ArrayList;

/**
 * Cell spans of a table of rows x columns. Cells outside the rows held so far count as plain,
 * unmerged cells.
 */
public class DefaultCellAttribute implements CellAttribute, CellSpan {

    /** Merged block, inclusive bounds. */
    public static class ExcelMergeCells {
        private final int rowStart;
        private final int colStart;
        private final int rowEnd;
        private final int colEnd;

        ExcelMergeCells(int rowStart, int colStart, int rowEnd, int colEnd) {
            this.rowStart = rowStart;
            this.colStart = colStart;
            this.rowEnd = rowEnd;
            this.colEnd = colEnd;
        }

        public int getRowStart() {
            return rowStart;
        }

        public int getColStart() {
            return colStart;
        }

        public int getRowEnd() {
            return rowEnd;
        }

        public int getColEnd() {
            return colEnd;
        }
    }

    private final int columns;
    /** span.get(row)[column] = {ROW, COLUMN} */
    private final ArrayList<int[][]> span = new ArrayList<int[][]>();
    private final ArrayList<ExcelMergeCells> merged = new ArrayList<ExcelMergeCells>();

    public DefaultCellAttribute(int rows, int columns) {
        this.columns = columns;
        for (int i = 0; i < rows; i++) {
            addRow();
        }
    }

    @Override
    public void addRow() {
        int[][] row = new int[columns][];
        for (int c = 0; c < columns; c++) {
            row[c] = new int[]{1, 1};
        }
        span.add(row);
    }

    private boolean inside(int row, int column) {
        return row >= 0 && row < span.size() && column >= 0 && column < columns;
    }

    @Override
    public int[] getSpan(int row, int column) {
        if (!inside(row, column)) {
            return new int[]{1, 1};
        }
        // Returns the stored array itself, not a copy.
        return span.get(row)[column];
    }

    @Override
    public boolean isVisible(int row, int column) {
        if (!inside(row, column)) {
            return true;
        }
        int[] s = span.get(row)[column];
        // Covered cells hold zero or negative offsets, so only anchors and plain cells count as
        // visible.
        return s[ROW] >= 1 && s[COLUMN] >= 1;
    }

    @Override
    public void combine(int[] rows, int[] cols) {
        // Only rows[0], cols[0] and the two lengths are read; the other entries are ignored.
        int rowSpan = rows.length;
        int colSpan = cols.length;
        int startRow = rows[0];
        int startCol = cols[0];
        // Only the two corners are checked; a block that reaches past the last row or column is
        // ignored and nothing merges.
        if (!inside(startRow, startCol) || !inside(startRow + rowSpan - 1, startCol + colSpan - 1)) {
            return;
        }
        // A block that overlaps an earlier merge is left alone.
        for (int i = 0; i < rowSpan; i++) {
            for (int j = 0; j < colSpan; j++) {
                int[] s = span.get(startRow + i)[startCol + j];
                if (s[ROW] != 1 || s[COLUMN] != 1) {
                    return;
                }
            }
        }
        for (int i = 0; i < rowSpan; i++) {
            for (int j = 0; j < colSpan; j++) {
                // Example: rows {2,3} with cols {0,1,2} store offsets from {0,0} to {-1,-2}; the
                // anchor (2,0) is then overwritten with {2,3}, and the block is recorded as rows 2
                // to 3, columns 0 to 2.
                span.get(startRow + i)[startCol + j] = new int[]{-i, -j};
            }
        }
        span.get(startRow)[startCol] = new int[]{rowSpan, colSpan};
        merged.add(new ExcelMergeCells(startRow, startCol, startRow + rowSpan - 1, startCol + colSpan - 1));
    }

    @Override
    public ArrayList<ExcelMergeCells> getCellsMergedList() {
        // Returns the live list, so any change made by the caller shows here too.
        return merged;
    }
}
