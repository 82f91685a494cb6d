/*
 * Serves as a base for action listeners that need a column index: it keeps the index given to the
 * constructor and returns it from getColumn, and subclasses supply actionPerformed.
 */
package norsatro.swingutils;

import java.awt.event.ActionListener;

public abstract class DoubleClickActionListener implements ActionListener {
    
    int column = 0;
    
    public DoubleClickActionListener(int col) {
        column = col;
    }
    
    public int getColumn() {
        return column;
    }
}
