/*
 * Edits a boolean cell with a checkbox built fresh for each edit and coloured like the striped
 * rows. A click on the checkbox ends editing at once. The value given back is the opposite of the
 * value the cell held when editing began, so each click flips the cell.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class CheckBoxCellEditor extends AbstractCellEditor 
			implements ActionListener, TableCellEditor {
	
    
	JCheckBox checkBox;
    /**
     * Holds the cell's value as captured when editing started. Nothing here updates it from the
     * checkbox afterwards.
     */
    boolean checked;

    protected EventListenerList eventListeners = new EventListenerList();
    protected ChangeEvent changeNotice = new ChangeEvent(this);
    

    @Override
    public Object getCellEditorValue() {
        // Returns the negation of the starting value, whatever the checkbox now shows; a true cell
        // yields false. The JTable asks for this value once editing stops.
        return checked == false;
    }

    
    @Override
    public void actionPerformed(ActionEvent e) {
            
  	    // Ends editing on the click, so the table takes the flipped value straight away.
  	    fireEditingStopped();
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table,
            													Object value,
            													boolean isSelected,
            													int row, int column) {
        
    	// A new checkbox is built on every call, so the listener added below is attached once per
    	// checkbox and never piles up.
    	checkBox = new JCheckBox(); 
    	checkBox.setBorder(new EmptyBorder(1, 2, 1, 2));
    	
    	if (isSelected) {
        	checkBox.setForeground(table.getSelectionForeground());
        	checkBox.setBackground(table.getSelectionBackground());	
    	}
    	else {            
    	    if (UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.oddRowColor") instanceof Color) {
            	Color rc = (row % 2 == 0) ? (Color)UIManager.get("Table.evenRowColor") : (Color)UIManager.get("Table.oddRowColor");
            	checkBox.setForeground(rc);
            	checkBox.setBackground(rc);
            
    	    } else {
            	checkBox.setForeground(table.getForeground());
            	checkBox.setBackground(table.getBackground());
    	    }
        }
    	
        checkBox.setBorderPainted(true);
        checkBox.setHorizontalAlignment(JCheckBox.RIGHT);        
        
        checkBox.addActionListener(this);
        // The cell value must be a non-null Boolean; anything else throws here.
        this.checked = (Boolean)value;
        checkBox.setSelected(this.checked);
       	return checkBox;
    }
}
