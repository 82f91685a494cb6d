/*
 * Checks PMJPanel paging over a source of SBTableModelTestSupport rows. The panel puts an
 * SBPagingModel on the table that shows 50 rows per page. It keeps the "Pagina x din y" label and
 * the button states in step. getRealRow maps a row of the page to a row of the source. The panel
 * also follows the source when its rows or columns change.
 */
package norsatro.swingutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

import norsatro.pm.SBPagingModel;

class PMJPanelTest {

    @Test
    void showsOnePageOfTheSourceAndMapsRowsToIt() {
        // 120 rows at 50 per page give pages of 50, 50 and 20.
        SBTableModelTestSupport source = new SBTableModelTestSupport(120);
        source.loadData();
        SBJTable table = new SBJTable();
        PMJPanel panel = new PMJPanel(source, table);

        assertTrue(table.getModel() instanceof SBPagingModel);
        assertEquals(50, table.getRowCount());
        assertEquals("Pagina 1 din 3", panel.pageLabel.getText());
        assertFalse(panel.previousButton.isEnabled());

        panel.onNavigation(panel.nextButton);
        // On page 2, row 3 is source row 50 + 3 = 53.
        assertEquals(53, panel.getRealRow(3));
        assertEquals(source.getValueAt(53, 0), table.getValueAt(3, 0));

        panel.onNavigation(panel.lastButton);
        // The last page holds 120 − 100 = 20 rows.
        assertEquals(20, table.getRowCount());
        assertEquals("Pagina 3 din 3", panel.pageLabel.getText());
        assertFalse(panel.nextButton.isEnabled());

        panel.reset();
        // reset goes back to page 1, where page rows equal source rows.
        assertEquals(0, panel.getRealRow(0));
    }

    @Test
    void aSmallerSourceMovesBackToItsLastPage() {
        SBTableModelTestSupport source = new SBTableModelTestSupport(120);
        source.loadData();
        SBJTable table = new SBJTable();
        PMJPanel panel = new PMJPanel(source, table);
        panel.onNavigation(panel.lastButton);

        // With 60 rows left there are 2 pages, and the panel, still on page 3, has to move back to
        // page 2.
        source.source.subList(60, 120).clear();
        source.loadData();
        // The panel is told of the change by hand, with an event that covers the whole table.
        panel.onTableChanged(new TableModelEvent(source));

        assertEquals("Pagina 2 din 2", panel.pageLabel.getText());
        assertEquals(10, table.getRowCount());
        // Page 2 holds rows 50 to 59, so its row 9 is 59.
        assertEquals(59, panel.getRealRow(9));
    }

    @Test
    void newColumnsTakeTheSourceWidths() {
        SBTableModelTestSupport source = new SBTableModelTestSupport(3);
        source.loadData();
        SBJTable table = new SBJTable();
        PMJPanel panel = new PMJPanel(source, table);

        source.preferredColumnWidths = new int[]{200, 33};
        // A HEADER_ROW event marks a change of structure; the panel then takes the source's
        // preferred widths for the new columns.
        panel.onTableChanged(new TableModelEvent(source, TableModelEvent.HEADER_ROW));

        assertEquals(200, table.getColumnModel().getColumn(0).getPreferredWidth());
        assertEquals(33, table.getColumnModel().getColumn(1).getPreferredWidth());
    }
}
