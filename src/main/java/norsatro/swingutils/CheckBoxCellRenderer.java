/*
 * Paints a table's Boolean cells with one shared check box: each call resets the tick and the
 * colours for the cell being drawn and returns the same component, which the table stamps in
 * place.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A Boolean cell as a check box; the editor is CheckBoxCellEditor.
 */
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    public CheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(new EmptyBorder(1, 2, 1, 2));
        setBorderPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Only Boolean.TRUE ticks the box; null, FALSE or any other value shows it empty.
        setSelected(Boolean.TRUE.equals(value));
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else if (UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.oddRowColor") instanceof Color) {
            // Alternating colours apply only when the look and feel gives both keys as colours;
            // row 0 takes the even colour, row 1 the odd one.
            Color rc = (row % 2 == 0) ? (Color) UIManager.get("Table.evenRowColor") : (Color) UIManager.get("Table.oddRowColor");
            setForeground(table.getForeground());
            setBackground(rc);
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
