/*
 * Checks SBAbstractTableModel through the test subclass and an anonymous one. loadData fills the
 * rows from getData, keeps the sort and fires one event. getId reads the first element of a row.
 * loadDataAsync reports busy until the rows arrive on the event thread.
 */
package norsatro.swingutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class SBAbstractTableModelTest {

    @Test
    void loadDataKeepsTheSortAndTellsTheListeners() {
        SBTableModelTestSupport m = new SBTableModelTestSupport(3);
        // With sortByName set, the rows must come out ordered r1 to r3 after the load.
        m.sortByName = true;
        ArrayList<TableModelEvent> events = new ArrayList<TableModelEvent>();
        m.addTableModelListener(events::add);

        m.loadData();

        assertEquals(3, m.getRowCount());
        assertEquals("r1", m.getValueAt(0, 0));
        assertEquals("r3", m.getValueAt(2, 0));
        assertEquals(1, events.size());
        // Integer.MAX_VALUE as last row is how TableModelEvent marks a change of all data.
        assertEquals(Integer.MAX_VALUE, events.get(0).getLastRow());
    }

    @Test
    void idIsTheFirstElementOfTheRow() {
        SBAbstractTableModel m = new SBAbstractTableModel() {
            @Override
            public ArrayList<Object[]> getData() {
                ArrayList<Object[]> rows = new ArrayList<Object[]>();
                // Only the first element matters here; it is the id that getId must return.
                rows.add(new Object[]{7, "BT", Boolean.TRUE, ""});
                return rows;
            }
        };
        m.loadData();
        assertEquals(7, m.getId(0));
    }

    @Test
    void asyncLoadIsBusyUntilTheRowsAreIn() throws Exception {
        SBTableModelTestSupport m = new SBTableModelTestSupport(4);
        ArrayList<Boolean> busyAtEvents = new ArrayList<Boolean>();
        m.addTableModelListener(e -> busyAtEvents.add(m.isBusyLoading()));

        // Run on the event thread; right after the call the model is busy and still empty, because
        // the rows come in later.
        SwingUtilities.invokeAndWait(() -> {
            m.loadDataAsync();
            assertTrue(m.isBusyLoading());
            assertEquals(0, m.getRowCount());
        });
        // An empty task, so the checks below run after the work queued before it on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> { });

        assertFalse(m.isBusyLoading());
        assertEquals(4, m.getRowCount());
        // The first event is fired while the load is busy, and the last one after busy is cleared.
        assertEquals(Boolean.TRUE, busyAtEvents.get(0));
        assertEquals(Boolean.FALSE, busyAtEvents.get(busyAtEvents.size() - 1));
    }
}
