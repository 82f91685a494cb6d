/*
 * Draws each cell of a table column as three icon buttons (edit, delete, and cancel or restore),
 * and handles clicks on them as a cell editor. rendererPanel is a single stamp reused to paint
 * every row. editorPanel holds live buttons that appear only while a cell is being edited. Both
 * getter methods ask the table for per-row flags and set each button's enabled state, tooltip and
 * icon. A click on an editor button first ends editing and then calls the matching edit, delete or
 * cancel action on the SBJTable for its selected row.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import norsatro.frames.JDialogAnulareEditareStergere;

/**
 * Renders and edits a cell as three icon buttons (edit, delete, cancel or restore). The table
 * passed to the renderer and editor methods must be a JDialogAnulareEditareStergere.AnulareTable, or the
 * casts throw ClassCastException.
 */
public class EditDeleteCancelButtonCell extends AbstractCellEditor implements ActionListener, TableCellEditor, TableCellRenderer {
    
    /**
     * Table that receives the button actions in actionPerformed; the JTable passed to the renderer
     * and editor methods is a separate argument and is cast on its own.
     */
    SBJTable table;

    /**
     * One panel paints every row, so each call must set every button's enabled state, tooltip and
     * icon, or values left from the previously painted row would show.
     */
    JPanel rendererPanel;
    /**
     * Holds the live buttons that receive clicks; it exists only while a cell of the column is
     * being edited.
     */
    JPanel editorPanel;
    
    JButton rendererEditButton, rendererDeleteButton, rendererCancelButton;
    JButton editorEditButton, editorDeleteButton, editorCancelButton;

    public EditDeleteCancelButtonCell(SBJTable table) {
        this.table = table;
        
        // JTable forwards tooltip requests to the renderer component with the mouse point
        // converted to that component's coordinates; the painted buttons never get mouse events
        // themselves, so the point is matched against each button's bounds here, and an empty
        // string is returned between buttons.
        rendererPanel = new JPanel () {
            @Override
            public String getToolTipText(MouseEvent e) {
                if (rendererEditButton.getBounds().contains(e.getPoint()))
                    return rendererEditButton.getToolTipText();
                if (rendererDeleteButton.getBounds().contains(e.getPoint()))
                    return rendererDeleteButton.getToolTipText();
                if (rendererCancelButton.getBounds().contains(e.getPoint()))
                    return rendererCancelButton.getToolTipText();
                return "";    
            }
        };
        rendererPanel.setLayout(new GridBagLayout());

        // ImageIcon(String) reads a file, so this relative path resolves against the process
        // working directory.
        rendererEditButton = new JButton(new ImageIcon("./images/buttons/ico_edit.png"));
        rendererEditButton.setFocusPainted(false);
        // Each button is 20x17, which fits one icon in a 17-pixel-high row.
        rendererEditButton.setPreferredSize(new Dimension(20, 17));
        rendererEditButton.setToolTipText("modifica");
        rendererEditButton.setOpaque(false);
        // With no border and no filled content area only the icon is drawn, so the panel's row
        // background shows around it.
        rendererEditButton.setBorder(null);
        rendererEditButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        rendererEditButton.setContentAreaFilled(false);
        // Grid columns 0, 1 and 2 put the buttons in one row in the order edit, delete, cancel;
        // NONE keeps them at their preferred size.
        rendererPanel.add(rendererEditButton,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 1), 0, 0));

        rendererDeleteButton = new JButton(new ImageIcon("./images/buttons/cross-small-enable.png"));
        // Shown when a row cannot be deleted and the button is disabled.
        rendererDeleteButton.setDisabledIcon(new ImageIcon("./images/buttons/cross-small-disable.png"));
        rendererDeleteButton.setFocusPainted(false);
        rendererDeleteButton.setPreferredSize(new Dimension(20, 17));
        rendererDeleteButton.setToolTipText("sterge");
        rendererDeleteButton.setOpaque(false);
        rendererDeleteButton.setBorder(null);
        rendererDeleteButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        rendererDeleteButton.setContentAreaFilled(false);
        rendererPanel.add(rendererDeleteButton,
            new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 2), 0, 0));

        rendererCancelButton = new JButton(new ImageIcon("./images/buttons/anulare.png"));
        rendererCancelButton.setFocusPainted(false);
        rendererCancelButton.setPreferredSize(new Dimension(20, 17));
        rendererCancelButton.setToolTipText("anuleaza");
        rendererCancelButton.setOpaque(false);
        rendererCancelButton.setBorder(null);
        rendererCancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        rendererCancelButton.setContentAreaFilled(false);
        rendererPanel.add(rendererCancelButton,
            new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 2), 0, 0));
        
        // Sized for three 20-pixel-wide buttons side by side at the button height.
        rendererPanel.setPreferredSize(new Dimension(60, 17));


        
        editorPanel = new JPanel();

        editorPanel.setLayout(new GridBagLayout());

        editorEditButton = new JButton(new ImageIcon("./images/buttons/ico_edit.png"));
        // All three editor buttons share this listener; actionPerformed tells them apart by event
        // source.
        editorEditButton.addActionListener(this);
        editorEditButton.setFocusPainted(false);
        editorEditButton.setPreferredSize(new Dimension(20, 17));
        editorEditButton.setOpaque(false);
        editorEditButton.setBorder(null);
        editorEditButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        editorEditButton.setContentAreaFilled(false);
        
        editorDeleteButton = new JButton(new ImageIcon("./images/buttons/cross-small-enable.png"));
        editorDeleteButton.setDisabledIcon(new ImageIcon("./images/buttons/cross-small-disable.png"));
        editorDeleteButton.addActionListener(this);
        editorDeleteButton.setFocusPainted(false);
        editorDeleteButton.setPreferredSize(new Dimension(20, 17));
        editorDeleteButton.setOpaque(false);
        editorDeleteButton.setBorder(null);
        editorDeleteButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        editorDeleteButton.setContentAreaFilled(false);

        editorCancelButton = new JButton(new ImageIcon("./images/buttons/anulare.png"));
        editorCancelButton.addActionListener(this);
        editorCancelButton.setFocusPainted(false);
        editorCancelButton.setPreferredSize(new Dimension(20, 17));
        editorCancelButton.setOpaque(false);
        editorCancelButton.setBorder(null);
        editorCancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        editorCancelButton.setContentAreaFilled(false);
        
        editorPanel.add(editorEditButton, 
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 1), 0, 0));

        editorPanel.add(editorDeleteButton, 
            new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 2), 0, 0));

        editorPanel.add(editorCancelButton, 
            new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 2), 0, 0));

    }

    /**
     * Installs this object as both renderer and editor of the column at that index in the column
     * model; an index outside the model makes getColumn throw.
     */
    public EditDeleteCancelButtonCell(SBJTable table, int column) {
        this(table);
        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (((JDialogAnulareEditareStergere.AnulareTable)table).isEditable(row)) {
            rendererEditButton.setToolTipText("modifica");
            rendererEditButton.setEnabled(true);
        }
        else {
            rendererEditButton.setToolTipText("nu se poate modifica");
            rendererEditButton.setEnabled(false);
        }


        if (((JDialogAnulareEditareStergere.AnulareTable)table).isDeleteable(row)) {
            rendererDeleteButton.setToolTipText("sterge");
            rendererDeleteButton.setEnabled(true);
        }
        else {
            rendererDeleteButton.setToolTipText("nu se poate sterge");
            rendererDeleteButton.setEnabled(false);
        }

        // An already cancelled row shows the restore icon, enabled only if isUnCancelable allows
        // it; any other row shows the cancel icon, enabled only if isCancelable allows it. For
        // example, a cancelled row that cannot be restored gets the restore icon, the tooltip "nu
        // se poate restaura" and a disabled button.
        if (((JDialogAnulareEditareStergere.AnulareTable)table).isAnulat(row)) {
            if (((JDialogAnulareEditareStergere.AnulareTable)table).isUnCancelable(row)) {
                // The icon is set on every call because the shared button may still hold the other
                // icon from the last row painted.
                rendererCancelButton.setIcon(new ImageIcon("./images/buttons/dezanulare.png"));
                rendererCancelButton.setToolTipText("restaureaza");
                rendererCancelButton.setEnabled(true);
            }
            else {
                rendererCancelButton.setIcon(new ImageIcon("./images/buttons/dezanulare.png"));
                rendererCancelButton.setToolTipText("nu se poate restaura");
                rendererCancelButton.setEnabled(false);
            }
        }
        else {
            if (((JDialogAnulareEditareStergere.AnulareTable)table).isCancelable(row)) {
                rendererCancelButton.setIcon(new ImageIcon("./images/buttons/anulare.png"));
                rendererCancelButton.setToolTipText("anuleaza");
                rendererCancelButton.setEnabled(true);
            }
            else {
                rendererCancelButton.setIcon(new ImageIcon("./images/buttons/anulare.png"));
                rendererCancelButton.setToolTipText("nu se poate anula");
                rendererCancelButton.setEnabled(false);
            }
        }
        

        // Selected rows use the table's selection colours. Otherwise, if the look and feel defines
        // both stripe colours, rows alternate by view index, e.g. row 0 gets evenRowColor and row
        // 3 gets oddRowColor. If either stripe colour is missing, the table's own colours are
        // used.
        if (isSelected) {
            rendererPanel.setForeground(table.getSelectionForeground());
            rendererPanel.setBackground(table.getSelectionBackground());
        } else if ((UIManager.get("Table.evenRowColor") instanceof Color) && (UIManager.get("Table.oddRowColor") instanceof Color)) {
            Color rc = ((row % 2) == 0)?((Color)UIManager.get("Table.evenRowColor")):((Color)UIManager.get("Table.oddRowColor"));
            rendererPanel.setForeground(rc);
            rendererPanel.setBackground(rc);
        } else {
            rendererPanel.setForeground(table.getForeground());
            rendererPanel.setBackground(table.getBackground());
        }

        return rendererPanel;
    }

    /**
     * Applies the same per-row flags as the renderer, but always gives the panel the selection
     * colours, whatever isSelected is.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (((JDialogAnulareEditareStergere.AnulareTable)table).isEditable(row)) {
            editorEditButton.setToolTipText("modifica");
            editorEditButton.setEnabled(true);
        }
        else {
            editorEditButton.setToolTipText("nu se poate modifica");
            editorEditButton.setEnabled(false);
        }

        if (((JDialogAnulareEditareStergere.AnulareTable)table).isDeleteable(row)) {
            editorDeleteButton.setToolTipText("sterge");
            editorDeleteButton.setEnabled(true);
        }
        else {
            editorDeleteButton.setToolTipText("nu se poate sterge");
            editorDeleteButton.setEnabled(false);
        }
        
        if (((JDialogAnulareEditareStergere.AnulareTable)table).isAnulat(row)) {
            if (((JDialogAnulareEditareStergere.AnulareTable)table).isUnCancelable(row)) {
                editorCancelButton.setIcon(new ImageIcon("./images/buttons/dezanulare.png"));
                editorCancelButton.setToolTipText("restaureaza");
                editorCancelButton.setEnabled(true);
            }
            else {
                editorCancelButton.setIcon(new ImageIcon("./images/buttons/dezanulare.png"));
                editorCancelButton.setToolTipText("nu se poate restaura");
                editorCancelButton.setEnabled(false);
            }
        }
        else {
            if (((JDialogAnulareEditareStergere.AnulareTable)table).isCancelable(row)) {
                editorCancelButton.setIcon(new ImageIcon("./images/buttons/anulare.png"));
                editorCancelButton.setToolTipText("anuleaza");
                editorCancelButton.setEnabled(true);
            }
            else {
                editorCancelButton.setIcon(new ImageIcon("./images/buttons/anulare.png"));
                editorCancelButton.setToolTipText("nu se poate anula");
                editorCancelButton.setEnabled(false);
            }
        }

        editorPanel.setForeground(table.getSelectionForeground());
        editorPanel.setBackground(table.getSelectionBackground());
        return editorPanel;
    }

    /**
     * JTable writes this value back through setValueAt when editing stops, so the model is handed
     * an empty string for this column.
     */
    public Object getCellEditorValue() {
        return "";
    }

    /**
     * Ends editing before the row action runs, so the editor is no longer installed when the
     * action starts. The action targets the table's selected row, not the row passed to
     * getTableCellEditorComponent.
     */
    public void actionPerformed(ActionEvent e) {
        fireEditingStopped();

        if (e.getSource().equals(editorEditButton))
            table.editSelectedRow();

        if (e.getSource().equals(editorDeleteButton))
            table.deleteSelectedRow();

        if (e.getSource().equals(editorCancelButton))
            table.cancelSelectedRow();
    }

}
