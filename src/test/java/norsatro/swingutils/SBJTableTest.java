/*
 * Checks three Swing helpers. In SBJTable each cell has its own height, a row takes the tallest of
 * its cells, and a data change resets all heights. MultiLineCellRenderer grows a row when its text
 * wraps. SortButtonRenderer steps its sort state on each column selection.
 */
package norsatro.swingutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class SBJTableTest {

    @Test
    void aRowTakesTheTallestOfItsCellsAndNewDataResetsIt() {
        SBJTable table = new SBJTable();
        table.setModel(new DefaultTableModel(3, 2));
        int normal = table.getRowHeight();

        // Row 1 gets cell heights 40 and 25, so the row takes 40.
        table.setCellHeight(40, 1, 0);
        table.setCellHeight(25, 1, 1);
        assertEquals(40, table.getRowHeight(1));
        assertEquals(25, table.getCellHeight(1, 1));
        assertEquals(normal, table.getRowHeight(0));

        // Lowering cell 0 to 20 leaves cell 1, at 25, the tallest of the row.
        table.setCellHeight(20, 1, 0);
        assertEquals(25, table.getRowHeight(1));

        ((DefaultTableModel) table.getModel()).fireTableDataChanged();
        // The data change drops every cell height, so rows go back to the default.
        assertEquals(normal, table.getRowHeight(1));
        assertEquals(normal, table.getCellHeight(1, 0));
    }

    @Test
    void wrappedTextGrowsItsRow() {
        SBJTable table = new SBJTable();
        table.setModel(new DefaultTableModel(1, 1));
        int normal = table.getRowHeight();
        MultiLineCellRenderer r = new MultiLineCellRenderer(table);
        JTextPane pane = (JTextPane) r.getTableCellRendererComponent(table,
                "un text destul de lung ca sa se rupa pe mai multe randuri intr-o celula ingusta",
                false, false, 0, 0);
        // A 60-pixel width forces the long text to wrap; the row grows once the pane is painted at
        // that width.
        pane.setBounds(0, 0, 60, normal);
        Graphics2D g = new BufferedImage(60, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
        pane.paint(g);
        g.dispose();

        // More than two default rows, so the text must have wrapped to at least three lines.
        assertTrue(table.getRowHeight(0) > 2 * normal);
    }

    @Test
    void sortHeaderTurnsTheDirectionOnEachClickOfTheSameColumn() {
        SortButtonRenderer r = new SortButtonRenderer();
        r.setSelectedColumn(2);
        assertEquals(SortButtonRenderer.ASCENDING, r.getState(2));
        // Selecting the same column again flips it to descending.
        r.setSelectedColumn(2);
        assertEquals(SortButtonRenderer.DESCENDING, r.getState(2));
        r.setSelectedColumn(3);
        assertEquals(SortButtonRenderer.ASCENDING, r.getState(3));
        // Selecting another column clears the old one, so only one entry stays in the state.
        assertEquals(SortButtonRenderer.NONE, r.getState(2));
        assertEquals(1, r.getState().size());

        // false sets the default column to descending.
        r.setDefaultSortedColumn(1, false);
        assertEquals(SortButtonRenderer.DESCENDING, r.getState(1));
        // -1 clears the state of every column.
        r.setSelectedColumn(-1);
        assertTrue(r.getState().isEmpty());
    }
}
