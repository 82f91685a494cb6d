/*
 * Shows a table column as a borderless icon-and-text button, labelled sterge with a cross icon
 * unless a text and icon are given, and turns a click on it into a row action on the SBJTable. One
 * button is painted for every cell through the renderer panel, while a separate listened-to button
 * sits in the editor panel that JTable shows when the cell is clicked. Pressing it, or optionally
 * double-clicking a chosen column, stops editing and calls the table's onRowAction. Each
 * constructor registers this object as both renderer and editor of the column.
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

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * 
 * <p>Title: smartbillswing</p>
 *
 * <p>Description: renders and edits a table column as a button.</p>
 */
public class ButtonColumn extends AbstractCellEditor
		implements ActionListener, TableCellEditor, TableCellRenderer {
	/**
	 * Typed as JTable but always set from an SBJTable by the constructors, which actionPerformed's
	 * instanceof check relies on.
	 */
	protected JTable 		table;
  protected JPanel        rendererPanel;
	protected JPanel        editorPanel;
	protected JButton       renderButton;
	protected JButton       editButton;

  /**
   * Everything is built before the column hooks are set at the end, so the table never gets a
   * half-made renderer.
   */
  public ButtonColumn(SBJTable table, int column) {
    this.table = table;

    rendererPanel = new javax.swing.JPanel();
    rendererPanel.setLayout(new GridBagLayout());
  
    renderButton = new JButton();
    renderButton.setName("jBRenderColumnButton");
    renderButton.setPreferredSize(new Dimension(87, 19));
    renderButton.setText("sterge");
    renderButton.setIcon(new ImageIcon("./images/buttons/cross-small-enable.png"));
    renderButton.setDisabledIcon(new ImageIcon("./images/buttons/cross-small-disable.png"));
    renderButton.setOpaque(false);
    renderButton.setBorder(null);
    renderButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    renderButton.setContentAreaFilled(false);
  
    rendererPanel = new javax.swing.JPanel();
    rendererPanel.setLayout(new GridBagLayout());
    // With no fill the button keeps its preferred size and is centred by the CENTER anchor.
    rendererPanel.add(renderButton, new GridBagConstraints(0, 0, 1, 1, 0.001,
            0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1,
            1), 0, 0));
  
  
    editButton = new JButton();
    editButton.setName("jBEditColumnButton");
    editButton.setFocusPainted(false);
    editButton.addActionListener(this);
    editButton.setPreferredSize(new Dimension(87, 19));
    editButton.setText("sterge");
    editButton.setIcon(new ImageIcon("./images/buttons/cross-small-enable.png"));
    editButton.setDisabledIcon(new ImageIcon("./images/buttons/cross-small-disable.png"));
    editButton.setOpaque(false);
    editButton.setBorder(null);
    editButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    editButton.setContentAreaFilled(false);

    editorPanel = new JPanel();
    editorPanel.setLayout(new GridBagLayout());

    editorPanel.add(editButton, new GridBagConstraints(0, 0, 1, 1, 0.001,
    		0,
    		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1,
      1), 0, 0));
  
  
    TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(column).setCellRenderer(this);
    columnModel.getColumn(column).setCellEditor(this);
  }
  /**
 *
 * @param table SBJTable
 * @param column int
 * @param renderText String
 * @param renderIcon ImageIcon
 */
public ButtonColumn(SBJTable table, int column, String renderText, ImageIcon renderIcon) {
      // Width grows with the label at 10 pixels per character plus 30, e.g. sterge gives 6 * 10 +
      // 30 = 90; height is the icon's plus 2, so a 16-pixel icon gives 18. Both renderText and
      // renderIcon must be non-null. The disabled icon stays the cross set by the base
      // constructor.
      this(table, column);
      renderButton.setName("jBRenderColumnButton");
        renderButton.setText(renderText);
        renderButton.setIcon(renderIcon);
        renderButton.setMinimumSize(new Dimension((int)(renderText.length() * 10 + 30), renderIcon.getIconHeight()+2));
        renderButton.setPreferredSize(new Dimension((int)(renderText.length() * 10 + 30), renderIcon.getIconHeight()+2));
        renderButton.setOpaque(false);
        renderButton.setBorder(null);
        renderButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        renderButton.setContentAreaFilled(false);

      editButton.setName("jBEditColumnButton");
        editButton.setText(renderText);
        editButton.setIcon(renderIcon);
        editButton.setMinimumSize(new Dimension((int)(renderText.length() * 10 + 30), renderIcon.getIconHeight()+2));
        editButton.setPreferredSize(new Dimension((int)(renderText.length() * 10 + 30), renderIcon.getIconHeight()+2));
        editButton.setOpaque(false);
        editButton.setBorder(null);
        editButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        editButton.setContentAreaFilled(false);
    }

  public ButtonColumn(SBJTable table, int column, final String renderText,
		  final ImageIcon renderIcon, final int doubleClickCol) {
    this(table, column, renderText, renderIcon);
    // Double-click actions are enabled on the table and a listener built with doubleClickCol
    // forwards the event to actionPerformed, so a double-click there acts like pressing the
    // button.
    table.enableDoubleClickActions();
    table.addDoubleClickActionListener(new DoubleClickActionListener(doubleClickCol) {
      @Override
      public void actionPerformed(ActionEvent e) {
        ButtonColumn.this.actionPerformed(e);
      }
    });
  }

	@Override
  public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Same striping as the other button cells: selection colours when selected, else
		// alternating Table.evenRowColor and Table.oddRowColor when the look and feel gives both,
		// else the table's colours.
		if (isSelected) {
			rendererPanel.setForeground(table.getSelectionForeground());
			rendererPanel.setBackground(table.getSelectionBackground());
    } else if (UIManager.get("Table.evenRowColor") instanceof java.awt.Color) {
      if (UIManager.get("Table.oddRowColor") instanceof java.awt.Color) {
        Color rc;
        if (row % 2 == 0)
          rc = (Color) UIManager.get("Table.evenRowColor");
        else
          rc = (Color) UIManager.get("Table.oddRowColor");

        rendererPanel.setForeground(rc);
        rendererPanel.setBackground(rc);
      } else {
        rendererPanel.setForeground(table.getForeground());
        rendererPanel.setBackground(table.getBackground());
      }
    } else {
			rendererPanel.setForeground(table.getForeground());
			rendererPanel.setBackground(table.getBackground());
		}
    
		return rendererPanel;

	}

	@Override
  public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The editor always uses selection colours, whatever the row.
		editorPanel.setForeground(table.getSelectionForeground());
		editorPanel.setBackground(table.getSelectionBackground());
    
		return editorPanel;
	}


	@Override
  public Object getCellEditorValue() {
		// No data is kept; JTable writes this empty string back to the model for the clicked cell
		// when editing stops.
		return "";
  }

	@Override
  public void actionPerformed(ActionEvent e) {
	  // Editing is stopped before the row action, so the editor panel is already removed when
	  // onRowAction runs.
	  fireEditingStopped();

    if ((e.getModifiers() & 16) == 16) {
    }

    if (table instanceof norsatro.swingutils.SBJTable)
      ((norsatro.swingutils.SBJTable)table).onRowAction();

  }

}
