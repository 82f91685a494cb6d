package norsatro.swingutils;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of rows (one Object[] per row) that a subclass loads in getData().
 * By convention the record id is the first element of a row.
 */
public abstract class SBAbstractTableModel extends AbstractTableModel {

    protected String[] columnNames;
    protected int[] preferredColumnWidths;
    protected ArrayList<Object[]> data = new ArrayList<Object[]>();

    private boolean busyLoading = false;

    public abstract ArrayList<Object[]> getData();

    /**
     * Reads the rows again through getData(), keeps the current sort and tells the listeners.
     */
    public void loadData() {
        ArrayList<Object[]> rows = getData();
        data = (rows == null) ? new ArrayList<Object[]>() : rows;
        reapplySort();
        fireTableDataChanged();
    }

    /**
     * loadData() queued on the event thread, so a busy view can be painted first: isBusyLoading()
     * is true from this call until the rows are in, and both edges fire a data change.
     */
    public void loadDataAsync() {
        busyLoading = true;
        fireTableDataChanged();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                busyLoading = false;
                loadData();
            }
        });
    }

    public boolean isBusyLoading() {
        return busyLoading;
    }

    /** Hook: a sortable model sorts data again after a reload. */
    public void reapplySort() {
    }

    /** Hook: replaces one row. */
    public void setRow(Object[] row, int index) {
    }

    /** Called after columnNames or the widths changed. */
    public void refreshColumns() {
        fireTableStructureChanged();
    }

    /** Drops a row from data; the caller tells the listeners. */
    public void removeRow(int row) {
        data.remove(row);
    }

    public int[] getPreferredColumnWidths() {
        return preferredColumnWidths;
    }

    public int getId(int row) {
        Object[] r = data.get(row);
        return (Integer) r[0];
    }

    @Override
    public int getRowCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames == null ? 0 : columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return data.get(row)[col];
    }
}
