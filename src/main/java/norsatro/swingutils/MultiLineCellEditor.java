/*
 * Lets a table cell be edited as wrapped, multi-line text in a text area, and keeps the row index
 * the table passed for the current edit so callers can read it with getRow(). The edited value is
 * always the area's text as a String.
 */
package norsatro.swingutils;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell's text over several lines and remembers the row it edits.
 */
public class MultiLineCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected SBJTable table;
    protected JTextArea textArea;
    /**
     * -1 until the first edit starts; after that it holds the last row edited, even once editing
     * has stopped.
     */
    protected int row = -1;

    public MultiLineCellEditor(SBJTable table) {
        this.table = table;
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBorder(new LineBorder(table.getSelectionBackground()));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        this.row = row;
        textArea.setFont(UIManager.getFont("Table.font"));
        // A null cell starts the editor empty instead of showing the text "null".
        textArea.setText(value == null ? "" : value.toString());
        return textArea;
    }

    @Override
    public Object getCellEditorValue() {
        return textArea.getText();
    }

    /** The row being edited (a row of the table's current model). */
    public int getRow() {
        return row;
    }
}
