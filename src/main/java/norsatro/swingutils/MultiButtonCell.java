/*
 * Installs itself as both the renderer and the editor of one column of an SBJTable. Idle cells are
 * drawn with the renderButtons panel. While the table edits a cell, the editButtons panel sits in
 * it, so its buttons can be pressed. A press ends the edit and forwards the button's index, row
 * and position to the table. Subclasses override isButtonEnabled to disable buttons per row. Both
 * lists must hold their buttons in the same order, because one index serves both.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A row of buttons in one column. The painted buttons come from renderButtons, the live ones
 * from editButtons (same order); a press tells the table's SBButtonActionListener the button
 * index, the row and the button's place inside the cell.
 */
public class MultiButtonCell extends AbstractCellEditor
        implements TableCellRenderer, TableCellEditor, ActionListener {

    protected SBJTable table;
    protected ArrayList<JButton> renderButtons;
    protected ArrayList<JButton> editButtons;
    protected JPanel renderPanel;
    protected JPanel editPanel;
    /**
     * The row being edited, -1 before any edit; set when editing starts and read when a button is
     * pressed.
     */
    protected int editingRow = -1;

    public MultiButtonCell(SBJTable table, ArrayList<JButton> renderButtons, ArrayList<JButton> editButtons, int column) {
        this.table = table;
        this.renderButtons = renderButtons;
        this.editButtons = editButtons;

        renderPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 1));
        for (JButton b : renderButtons) {
            renderPanel.add(b);
        }
        editPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 1));
        for (JButton b : editButtons) {
            // Only the edit buttons get this listener; the render buttons are only painted, never
            // pressed.
            b.addActionListener(this);
            editPanel.add(b);
        }

        TableColumnModel columnModel = table.getColumnModel();
        // One instance serves the column as both renderer and editor, so it holds both panels.
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);
    }

    /** Whether button index is enabled on row; all are by default. */
    public boolean isButtonEnabled(int row, int index) {
        return true;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        for (int i = 0; i < renderButtons.size(); i++) {
            renderButtons.get(i).setEnabled(isButtonEnabled(row, i));
        }
        if (isSelected) {
            renderPanel.setForeground(table.getSelectionForeground());
            renderPanel.setBackground(table.getSelectionBackground());
        } else if (UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.oddRowColor") instanceof Color) {
            Color rc = (row % 2 == 0) ? (Color) UIManager.get("Table.evenRowColor") : (Color) UIManager.get("Table.oddRowColor");
            renderPanel.setForeground(rc);
            renderPanel.setBackground(rc);
        } else {
            renderPanel.setForeground(table.getForeground());
            renderPanel.setBackground(table.getBackground());
        }
        return renderPanel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        editingRow = row;
        for (int i = 0; i < editButtons.size(); i++) {
            editButtons.get(i).setEnabled(isButtonEnabled(row, i));
        }
        editPanel.setForeground(table.getSelectionForeground());
        editPanel.setBackground(table.getSelectionBackground());
        return editPanel;
    }

    @Override
    public Object getCellEditorValue() {
        // The column holds no data, so the table gets an empty string when editing stops.
        return "";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The row is copied before fireEditingStopped because stopping the edit ends the table's
        // editing session.
        int row = editingRow;
        fireEditingStopped();
        int index = editButtons.indexOf(e.getSource());
        if (index < 0 || row < 0) {
            return;
        }
        JButton b = editButtons.get(index);
        // Sends the button's x and its bottom edge, both measured inside the edit panel: a button
        // at (30, 1) with height 20 gives (30, 21).
        table.fireButtonAction(index, row, b.getX(), b.getY() + b.getHeight());
    }
}
