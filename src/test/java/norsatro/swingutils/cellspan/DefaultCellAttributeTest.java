/*
 * Checks cell merging in DefaultCellAttribute: the anchor of a merged block reports the block's
 * size, covered cells report negative offsets back to the anchor, and merges that overlap or run
 * past the last row are not recorded.
 */
package norsatro.swingutils.cellspan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefaultCellAttributeTest {

    @Test
    void aMergedBlockHasItsSizeAtTheAnchorAndOffsetsElsewhere() {
        DefaultCellAttribute a = new DefaultCellAttribute(1, 4);
        // Built with one row; the two added rows give three, so rows 0 to 2 can be merged.
        a.addRow();
        a.addRow();

        a.combine(new int[]{0, 1, 2}, new int[]{1, 2});

        assertTrue(a.isVisible(0, 1));
        assertArrayEquals(new int[]{3, 2}, a.getSpan(0, 1));
        assertFalse(a.isVisible(2, 2));
        // Cell (2,2) lies two rows below and one column right of the anchor (0,1), hence the
        // offsets -2 and -1.
        assertArrayEquals(new int[]{-2, -1}, a.getSpan(2, 2));
        assertTrue(a.isVisible(1, 0));
        assertArrayEquals(new int[]{1, 1}, a.getSpan(1, 3));

        assertEquals(1, a.getCellsMergedList().size());
        DefaultCellAttribute.ExcelMergeCells m = a.getCellsMergedList().get(0);
        assertEquals(0, m.getRowStart());
        assertEquals(1, m.getColStart());
        assertEquals(2, m.getRowEnd());
        assertEquals(2, m.getColEnd());
    }

    @Test
    void anOverlappingMergeIsIgnored() {
        DefaultCellAttribute a = new DefaultCellAttribute(3, 3);
        a.combine(new int[]{0, 1}, new int[]{0, 1});
        a.combine(new int[]{1, 2}, new int[]{1});

        // (1,1) belongs to the first 2x2 block anchored at (0,0); the rejected second merge would
        // also have taken (2,1), which stays visible.
        assertArrayEquals(new int[]{-1, -1}, a.getSpan(1, 1));
        assertTrue(a.isVisible(2, 1));
        assertEquals(1, a.getCellsMergedList().size());
    }

    @Test
    void rowsPastTheAttributesArePlainCells() {
        DefaultCellAttribute a = new DefaultCellAttribute(1, 2);
        assertTrue(a.isVisible(5, 0));
        assertArrayEquals(new int[]{1, 1}, a.getSpan(5, 0));
        a.combine(new int[]{0, 1}, new int[]{0});
        assertTrue(a.getCellsMergedList().isEmpty());
    }
}
