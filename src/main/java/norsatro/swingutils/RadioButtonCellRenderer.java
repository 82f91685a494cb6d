/*
 * Renders a Boolean cell as a centred radio button that is on only for Boolean.TRUE. The one
 * component is reused for every cell, so each call sets its state and colours again. Selection
 * colours come first, then the alternating look-and-feel row colours when both are Colors,
 * otherwise the table's own colours.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A Boolean cell as a radio button: the one row of a group that is the default.
 */
public class RadioButtonCellRenderer extends JRadioButton implements TableCellRenderer {

    public RadioButtonCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A null or non-Boolean value shows as off.
        setSelected(Boolean.TRUE.equals(value));
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else if (UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.oddRowColor") instanceof Color) {
            // By the row index passed in, row 0 takes the even colour and row 1 the odd colour.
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
