package norsatro.swingutils;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Table of the list dialogs: row actions as overridable hooks (called from the button cells),
 * double-click listeners, row heights grown per cell by multi-line and tall button cells, and
 * column widths taken from an SBAbstractTableModel.
 */
public class SBJTable extends JTable implements Runnable {

    /**
     * Told which button of a MultiButtonCell was pressed, on which row, and where inside the cell.
     */
    public interface SBButtonActionListener {
        void buttonPressed(int buttonIndex, int row, int x, int y);
    }

    /** The results panel the table lives in. */
    protected JPanel container;

    private SBButtonActionListener buttonActionListener;
    private final ArrayList<DoubleClickActionListener> doubleClickListeners = new ArrayList<DoubleClickActionListener>();
    private MouseAdapter doubleClickAdapter;
    /** row -> (column -> height the cell needs) */
    private final HashMap<Integer, HashMap<Integer, Integer>> cellHeights = new HashMap<Integer, HashMap<Integer, Integer>>();

    public SBJTable() {
        super();
    }

    public SBJTable(JPanel container) {
        super();
        this.container = container;
    }

    /** Scrolls the selected row into view; queued with SwingUtilities.invokeLater(table). */
    @Override
    public void run() {
        int row = getSelectedRow();
        if (row >= 0) {
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    public void refreshLayout() {
        revalidate();
        repaint();
        if (container != null) {
            container.revalidate();
            container.repaint();
        }
    }

    /** Sets the preferred widths from the model's getPreferredColumnWidths(), one per column. */
    public void applyColumnWidths() {
        TableModel m = getModel();
        if (!(m instanceof SBAbstractTableModel)) {
            return;
        }
        int[] widths = ((SBAbstractTableModel) m).getPreferredColumnWidths();
        if (widths == null) {
            return;
        }
        for (int i = 0; i < getColumnCount() && i < widths.length; i++) {
            getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Rows inserted or deleted at row -1 (the selection a loadData() just cleared) are no structure
        // change: the reload has told the table already, and rebuilding the columns would drop their button cells.
        if (e != null && e.getType() != TableModelEvent.UPDATE && e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            return;
        }
        // New rows or columns: the heights measured so far no longer belong to their rows.
        if (cellHeights != null && (e == null || e.getType() != TableModelEvent.UPDATE
                || e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE)) {
            cellHeights.clear();
        }
        super.tableChanged(e);
        // JTable builds new columns on a structure change, with default widths.
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            applyColumnWidths();
        }
    }

    public int getCellHeight(int row, int column) {
        HashMap<Integer, Integer> h = cellHeights.get(row);
        Integer v = (h == null) ? null : h.get(column);
        return v == null ? getRowHeight() : v;
    }

    /** Records the height a cell needs; the row takes the tallest of its cells. */
    public void setCellHeight(int height, int row, int column) {
        HashMap<Integer, Integer> h = cellHeights.get(row);
        if (h == null) {
            h = new HashMap<Integer, Integer>();
            cellHeights.put(row, h);
        }
        h.put(column, height);
        int rowHeight = getRowHeight();
        for (Integer v : h.values()) {
            rowHeight = Math.max(rowHeight, v);
        }
        if (row < getRowCount() && getRowHeight(row) != rowHeight) {
            setRowHeight(row, rowHeight);
        }
    }

    public void enableDoubleClickActions() {
        if (doubleClickAdapter != null) {
            return;
        }
        doubleClickAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0) {
                    return;
                }
                for (DoubleClickActionListener l : new ArrayList<DoubleClickActionListener>(doubleClickListeners)) {
                    if (l.getColumn() == -1 || l.getColumn() == column) {
                        l.actionPerformed(new ActionEvent(SBJTable.this, ActionEvent.ACTION_PERFORMED, "doubleClick", e.getWhen(), e.getModifiers()));
                    }
                }
            }
        };
        addMouseListener(doubleClickAdapter);
    }

    /** The listener fires on a double-click in its column, or anywhere for column -1. */
    public void addDoubleClickActionListener(DoubleClickActionListener l) {
        enableDoubleClickActions();
        doubleClickListeners.add(l);
    }

    public void setSBButtonActionListener(SBButtonActionListener l) {
        buttonActionListener = l;
    }

    public void fireButtonAction(int buttonIndex, int row, int x, int y) {
        if (buttonActionListener != null) {
            buttonActionListener.buttonPressed(buttonIndex, row, x, y);
        }
    }

    /** Hook called from a ButtonColumn press. */
    public void onRowAction() {
    }

    public void editSelectedRow() {
    }

    public void deleteSelectedRow() {
    }

    public void viewSelectedRow() {
    }

    public void copySelectedRow() {
    }

    public void cancelSelectedRow() {
    }

    public void showPopupMenu() {
    }
}
