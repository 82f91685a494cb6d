package norsatro.swingutils.cellspan;

import java.util.ArrayList;

/**
 * Per-cell attributes of a table, grown one row at a time.
 */
public interface CellAttribute {
    void addRow();

    /** Every merged block, for the Excel export. */
    ArrayList<DefaultCellAttribute.ExcelMergeCells> getCellsMergedList();
}
