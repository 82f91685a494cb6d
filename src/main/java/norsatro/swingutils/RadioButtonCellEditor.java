package norsatro.swingutils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * A click on the radio button picks the row: the edit ends at once with the value true
 * (a radio button is never cleared by clicking it).
 */
public class RadioButtonCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    JRadioButton radioButton;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        radioButton = new JRadioButton();
        radioButton.setHorizontalAlignment(SwingConstants.CENTER);
        radioButton.setForeground(table.getSelectionForeground());
        radioButton.setBackground(table.getSelectionBackground());
        radioButton.setSelected(Boolean.TRUE.equals(value));
        radioButton.addActionListener(this);
        return radioButton;
    }

    @Override
    public Object getCellEditorValue() {
        return Boolean.TRUE;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fireEditingStopped();
    }
}
