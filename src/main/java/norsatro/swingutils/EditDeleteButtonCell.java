/*
 * Puts an edit button and a delete button into one table column and registers itself as that
 * column's renderer and editor. Two copies of the buttons exist. The renderer panel only paints
 * every cell and supplies tooltips by mouse position. The editor panel's buttons are live in the
 * cell being edited; a click stops editing and calls the table's editSelectedRow or
 * deleteSelectedRow. Compact layout puts the icons side by side. Tall layout stacks labelled
 * buttons and grows the row to fit. For a UtilizatoriTableModel the delete button is enabled per
 * row from isViewable.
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
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import norsatro.frames.JDialogUtilizatori;

/**
 * Panel coloana EDIT / DELETE
 */
public class EditDeleteButtonCell
			extends AbstractCellEditor
			implements ActionListener, TableCellEditor, TableCellRenderer{

	SBJTable table;

	/**
	 * The renderer panel is stamped onto every cell of the column. The editor panel is the real
	 * component placed in the one cell being edited.
	 */
	JPanel rendererPanel; 
	JPanel editorPanel;

	JButton rendererEditButton;
	JButton rendererDeleteButton;

	JButton editorEditButton;
	JButton editorDeleteButton;

	/**
	 * These texts are pushed onto all four buttons on every render. Changing them after
	 * construction, as the icon constructor does, still takes effect.
	 */
	String 	editToolTip   = "modifica";
	String 	deleteToolTip = "sterge";
			
	/**
	 * ALIGN_TALL stacks the buttons vertically with text labels. ALIGN_COMPACT puts them side by
	 * side with icons only.
	 */
	public static final int ALIGN_TALL = 1,
							ALIGN_COMPACT   = 2;

	int align = ALIGN_TALL;

	/**
	 * Defaults to compact layout with the full-size edit icon.
	 */
	public EditDeleteButtonCell(SBJTable table, int column) {
		this(table, column, EditDeleteButtonCell.ALIGN_COMPACT, false);
	}

	/**
	 * @param table			table
	 * @param column		column
	 * @param align			alignment
	 * @param iconSmall		using the small icon or default icon
	 */
	public EditDeleteButtonCell(SBJTable table, int column, int align, boolean iconSmall) {
		this.table = table;
		this.align = align;

		///////////////////////////// renderer panel
		rendererPanel = new JPanel() {
			@Override
			public String getToolTipText(MouseEvent e) {
				// A rendered panel gets no mouse events of its own. The table asks it for a
				// tooltip at the mouse point, and the answer depends on which button's bounds
				// contain that point, or is empty elsewhere.
				if (rendererEditButton.getBounds().contains(e.getPoint())){
		            return rendererEditButton.getToolTipText();
		        } else if (rendererDeleteButton.getBounds().contains(e.getPoint())){
		            return rendererDeleteButton.getToolTipText();
		        }
		        return "";
			}
		};

		rendererPanel.setLayout(new GridBagLayout());

		
		rendererEditButton = iconSmall ? 
			new JButton(new ImageIcon("./images/buttons/ico_edit_small_9x9.png"))
			: new JButton(new ImageIcon("./images/buttons/ico_edit.png"));
			
		rendererEditButton.setFocusPainted(false);
		rendererEditButton.setPreferredSize(new Dimension (20, 17));
		rendererEditButton.setToolTipText(editToolTip);
		rendererEditButton.setOpaque(false);
		rendererEditButton.setBorder(new EmptyBorder (2,0,0,0));
		rendererEditButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rendererEditButton.setContentAreaFilled(false);

		// Compact layout places the buttons in grid cells (0,0) and (1,0) on one row. Tall layout
		// uses (0,0) and (0,1), one under the other.
		if (align == EditDeleteButtonCell.ALIGN_COMPACT) {
			rendererPanel.add(
				rendererEditButton, 
				new GridBagConstraints(
					0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets (0, 2, 0, 1),
					0,0
				)
			);
		}
		else {
			rendererPanel.add(
				rendererEditButton, 
				new GridBagConstraints(
					0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets (2, 1, 2, 1),
					0,0
				)
			);
		}

		rendererDeleteButton = new JButton(
			new ImageIcon("./images/buttons/cross-small-enable.png"));
			
		rendererDeleteButton.setDisabledIcon(
			new ImageIcon("./images/buttons/cross-small-disable.png"));
			
		rendererDeleteButton.setFocusPainted(false);
		rendererDeleteButton.setPreferredSize(new Dimension (20, 17));

		rendererDeleteButton.setToolTipText(deleteToolTip);
		rendererDeleteButton.setOpaque(false);
		rendererDeleteButton.setBorder(new EmptyBorder (0, 0, 2, 0));
		rendererDeleteButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rendererDeleteButton.setContentAreaFilled(false);

		if (align == EditDeleteButtonCell.ALIGN_COMPACT) {
			rendererPanel.add(
				rendererDeleteButton, 
				new GridBagConstraints(
					1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets (0, 1, 0, 2),
					0,0
				)
			);
		}
		else {
			rendererPanel.add(
				rendererDeleteButton, 
				new GridBagConstraints(
					0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets (2, 1, 2, 1),
					0,0
				)
			);
		}

		//////////////////////////////// editor panel
		editorPanel = new JPanel();
		editorPanel.setLayout(new GridBagLayout());

		editorEditButton = iconSmall ?
			new JButton(new ImageIcon("./images/buttons/ico_edit_small_9x9.png"))
			: new JButton(new ImageIcon("./images/buttons/ico_edit.png"));

		// Only the editor buttons get this listener, since clicks only ever reach the editor
		// panel.
		editorEditButton.addActionListener(this);
		editorEditButton.setFocusPainted(false);
		editorEditButton.setPreferredSize(new Dimension (20, 17));
		editorEditButton.setOpaque(false);
		editorEditButton.setBorder(new EmptyBorder (2,0,0,0));
		editorEditButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		editorEditButton.setContentAreaFilled(false);

		editorDeleteButton = new JButton(
			new ImageIcon("./images/buttons/cross-small-enable.png"));
		
		editorDeleteButton.setDisabledIcon(
			new ImageIcon("./images/buttons/cross-small-disable.png"));
		
		editorDeleteButton.addActionListener(this);
		editorDeleteButton.setFocusPainted(false);
		editorDeleteButton.setPreferredSize(new Dimension (20, 17));
		editorDeleteButton.setOpaque(false);
		editorDeleteButton.setBorder(new EmptyBorder (0,0,2,0));
		editorDeleteButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		editorDeleteButton.setContentAreaFilled(false);

		if (align == EditDeleteButtonCell.ALIGN_COMPACT) {
			editorPanel.add(
				editorEditButton, 
				new GridBagConstraints(
					0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets (0, 2, 0, 1),
					0,0
				)
			);
		}
		else {
			editorPanel.add(
				editorEditButton, 
				new GridBagConstraints(
					0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets (2, 1, 2, 1),
					0,0
				)
			);
		}

		if (align == EditDeleteButtonCell.ALIGN_COMPACT) {
			editorPanel.add(
				editorDeleteButton, 
				new GridBagConstraints(
					1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE,
					new Insets (0, 1, 0, 2),
					0,0
				)
			);
		}
		else {
			editorPanel.add(
				editorDeleteButton, 
				new GridBagConstraints(
					0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets (1, 1, 2, 1),
					0,0
				)
			);
		}
		
		/////////////////////////////////////
		if (align == EditDeleteButtonCell.ALIGN_TALL) {
			editorEditButton.setText("modifica");
			rendererEditButton.setText("modifica");

			editorDeleteButton.setText("sterge");
			rendererDeleteButton.setText("sterge");
		
			editorEditButton.setForeground(Color.black);
			rendererEditButton.setForeground(Color.black);
		
			editorDeleteButton.setForeground(Color.BLACK);
			rendererDeleteButton.setForeground(Color.BLACK);
		
			editorEditButton.setPreferredSize(new Dimension(100,17));
			editorDeleteButton.setPreferredSize(new Dimension(100,17));
		
			rendererDeleteButton.setPreferredSize(new Dimension(100,17));
			rendererEditButton.setPreferredSize(new Dimension(100,17));
		}

		//////////////////////////////////// renderer / editor
		TableColumnModel columnModel = table.getColumnModel();
		// The same object serves as renderer and editor. Its clicks are therefore only delivered
		// while the table has this column's cell in editing.
		columnModel.getColumn(column).setCellRenderer(this);
		columnModel.getColumn(column).setCellEditor(this);
	}

	/**
	 * Builds the compact layout first, then swaps in the given icons and other tooltip texts. Each
	 * button is sized to the icon height plus 2, so a 16-pixel icon gives an 18-pixel button.
	 */
	public EditDeleteButtonCell(SBJTable table, int column, ImageIcon editIcon, ImageIcon deleteIcon) {
		this(table, column);
		
		editToolTip = "Vizualizare factura";
		deleteToolTip = "Vizualizare chitante";
		
		rendererEditButton.setIcon(editIcon);
		rendererEditButton.setText("");
		rendererEditButton.setMinimumSize(new Dimension(20, editIcon.getIconHeight() + 2));
		rendererEditButton.setPreferredSize(new Dimension(20, editIcon.getIconHeight() + 2));
		
		rendererDeleteButton.setIcon(deleteIcon);
		// With no disabled icon set, Swing derives a greyed version of the new icon when the
		// button is disabled.
		rendererDeleteButton.setDisabledIcon(null);
		rendererDeleteButton.revalidate();
		rendererDeleteButton.setText("");
		rendererDeleteButton.setMinimumSize(new Dimension(20, deleteIcon.getIconHeight() + 2));
		rendererDeleteButton.setPreferredSize(new Dimension(20, deleteIcon.getIconHeight() + 2));
		
		
		editorEditButton.setIcon(editIcon);
		editorEditButton.setText("");
		editorEditButton.setMinimumSize(new Dimension(20, editIcon.getIconHeight() + 2));
		editorEditButton.setPreferredSize(new Dimension(20, editIcon.getIconHeight() + 2));
		
		editorDeleteButton.setIcon(deleteIcon);
		editorDeleteButton.setDisabledIcon(null);
		editorDeleteButton.revalidate();
		editorDeleteButton.setText("");
		editorDeleteButton.setMinimumSize(new Dimension(20, deleteIcon.getIconHeight() + 2));
		editorDeleteButton.setPreferredSize(new Dimension(20, deleteIcon.getIconHeight() + 2));
	}

	/////////////////////////////////acitune renderer
	@Override
	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, 
		boolean hasFocus, int row, int column) {
		
		// Tooltips are reassigned on each render so that the current texts reach the buttons.
		rendererEditButton.setToolTipText(editToolTip);
		rendererDeleteButton.setToolTipText(deleteToolTip);
		editorEditButton.setToolTipText(editToolTip);
		editorDeleteButton.setToolTipText(deleteToolTip);		
		
		if (table.getModel() instanceof JDialogUtilizatori.UtilizatoriTableModel) {
			boolean isViewable = ((JDialogUtilizatori.UtilizatoriTableModel) table.getModel()).isViewable(row);
			// The editor panel is shared, so its delete button is only changed while this row is
			// the one being edited. Otherwise rendering another row would overwrite its state.
			if (table.getEditingRow() == row) {
				editorDeleteButton.setEnabled(isViewable);
			}
			rendererDeleteButton.setEnabled(isViewable);
		}
		
		if (isSelected) {
			rendererPanel.setForeground(table.getSelectionForeground());
			rendererPanel.setBackground(table.getSelectionBackground());		
		}
		else {
			if (UIManager.get("Table.evenRowColor") instanceof Color && UIManager.get("Table.oddRowColor") instanceof Color) {
				Color rc = (row % 2 == 0) ? 
					(Color) UIManager.get("Table.evenRowColor") :
					(Color) UIManager.get("Table.oddRowColor");

					rendererPanel.setForeground(rc);
					rendererPanel.setBackground(rc);
			}
			else {
				rendererPanel.setForeground(table.getForeground());
				rendererPanel.setBackground(table.getBackground());
			}
		}

		// The tall layout needs both buttons plus 3 pixels: 17 + 17 + 3 = 37. A cell lower than
		// that is enlarged, and the row is reported as updated so the table lays it out again.
		if (align == EditDeleteButtonCell.ALIGN_TALL) {
			int minRowHeight = (int) (editorDeleteButton.getPreferredSize().getHeight() + 
						   			  editorEditButton.getPreferredSize().getHeight() + 3D);
		
			int rowHeight = ((SBJTable) table).getCellHeight(row, column);
			
			if (rowHeight < minRowHeight) {
				((SBJTable) table).setCellHeight(minRowHeight, row, column);
				((AbstractTableModel) table.getModel()).fireTableRowsUpdated(row, row);
			}
		}
		return rendererPanel;	
	}


	/////////////////////////////acitune editor
	@Override
	public Component getTableCellEditorComponent(
		JTable table, Object value, boolean isSelected,
		int row, int column) {
		
		// The editor is always painted in selection colours, whatever isSelected says.
		editorPanel.setForeground(table.getSelectionForeground());
		editorPanel.setBackground(table.getSelectionBackground());

		if (table.getModel() instanceof JDialogUtilizatori.UtilizatoriTableModel) {
			boolean isViewable = ((JDialogUtilizatori.UtilizatoriTableModel) table.getModel()).isViewable(row);
			// Both copies of the delete button are set, so the painted and the live button agree
			// for this row.
			editorDeleteButton.setEnabled(isViewable);
			rendererDeleteButton.setEnabled(isViewable);
		}
		
		return editorPanel;
	}


	@Override
	public Object getCellEditorValue() {
		// The cell carries no value of its own. An empty string is all the table receives when
		// editing stops.
		return "";
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		// Editing is stopped before the row action, so the action runs with no editor open in the
		// column.
		fireEditingStopped();

		if (e.getSource().equals(editorEditButton)) {
			table.editSelectedRow();
		}
		if (e.getSource().equals(editorDeleteButton)) {
			table.deleteSelectedRow();
		}

	}

	/**
	 * Returns the live editor button. Changes made to it are not copied to the renderer's button.
	 */
	public JButton getDeleteButton() {
		return editorDeleteButton;
	}


	public JButton getEditButton() {
		return editorEditButton;
	}

}
