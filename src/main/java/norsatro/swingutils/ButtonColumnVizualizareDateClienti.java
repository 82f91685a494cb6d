/*
 * Adds a view button to the edit and delete buttons that the parent cell class supplies for a
 * client table column. There are two button sets: the renderer panel only paints icons and answers
 * tooltips by hit-testing the mouse point, while the editor panel holds the buttons that take
 * clicks. A click stops editing and is forwarded to the table's edit, delete or view action for
 * the selected row, and the constructor installs the instance as the column's renderer and editor.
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
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

/**
 * Buton de vizualizare adaugat la butoanele de stergere si edit din tabelul
 * de clienti
 */
public class ButtonColumnVizualizareDateClienti extends EditDeleteButtonCell{

	/**
	 * Painted in the renderer panel only; no action listener is added to it here, so it just shows
	 * the icon and tooltip.
	 */
	JButton viewButton;
	/**
	 * Editor counterpart of viewButton; its clicks reach actionPerformed and call the table's
	 * viewSelectedRow.
	 */
	JButton previewButton;
	String viewTooltip = "Vezi date client";

	public ButtonColumnVizualizareDateClienti(SBJTable table, int column) {
		super(table, column);
		viewButton = new JButton(new ImageIcon("./images/buttons/ico_client_view.png"));
		viewButton.setFocusPainted( false );
		viewButton.setPreferredSize(new Dimension(20, 17));
		viewButton.setToolTipText(viewTooltip);
		viewButton.setOpaque(false);
		viewButton.setBorder(null);
		viewButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewButton.setContentAreaFilled(false);
		
		// A rendered cell is only a painted image, not a live component, so the panel picks the
		// tooltip itself by testing which button's bounds hold the mouse point, returning an empty
		// string between buttons.
		rendererPanel = new JPanel(){
			@Override
			public String getToolTipText(MouseEvent e){
				if(rendererEditButton.getBounds().contains(e.getPoint())){
					return rendererEditButton.getToolTipText();
				}else if(rendererDeleteButton.getBounds().contains(e.getPoint())){
					return rendererDeleteButton.getToolTipText();
				}else if(viewButton.getBounds().contains(e.getPoint())){
					return viewButton.getToolTipText();
				}
				return "";
			}
		};
		
		rendererPanel.setLayout(new GridBagLayout());
		// Column placement comes from gridx, not from add order: edit at 0, delete at 1, view at
		// 2, so the view icon ends up rightmost.
		rendererPanel.add(viewButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 1, 0, 2), 0, 0));

		rendererPanel.add(rendererEditButton, new GridBagConstraints(0, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 2, 0, 1),
				0, 0));
		rendererPanel.add(rendererDeleteButton, new GridBagConstraints(1, 0,
				1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 1, 0, 2), 0, 0));

		previewButton = new JButton(new ImageIcon("./images/buttons/ico_client_view.png"));
		previewButton.addActionListener(this);
		previewButton.setFocusPainted( false );
		previewButton.setPreferredSize(new Dimension(20, 17));
		previewButton.setOpaque(false);
		previewButton.setBorder(null);
		previewButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		previewButton.setContentAreaFilled(false);
		// Placed at gridx 2 so it lines up with the view icon painted by the renderer panel.
		editorPanel.add(previewButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 1, 0, 2), 0, 0));
		
		// This one object serves as both renderer and editor for the column.
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(column).setCellRenderer(this);
		columnModel.getColumn(column).setCellEditor(this);
	}
	
	
	/**
	 * Gets the cell renderer for the edit, delete and view buttons. 
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// Tooltips for both button sets are reapplied each time a cell is painted.
		rendererEditButton.setToolTipText(editToolTip);
		rendererDeleteButton.setToolTipText(deleteToolTip);
		viewButton.setToolTipText(viewTooltip);
		
		editorEditButton.setToolTipText(editToolTip);
		editorDeleteButton.setToolTipText(deleteToolTip);
		previewButton.setToolTipText(viewTooltip);
		
		if (isSelected) {
			rendererPanel.setForeground(table.getSelectionForeground());
			rendererPanel.setBackground(table.getSelectionBackground());
		} /*
		 * Look for modified table designer colors ...
		 */
		else {
			if (UIManager.get("Table.evenRowColor") instanceof Color
					&& UIManager.get("Table.oddRowColor") instanceof Color) 
			{
				// Alternating stripes: row 4 gets Table.evenRowColor and row 5 Table.oddRowColor,
				// used only when both keys hold Color values.
				Color rc = (Color) ((row % 2 == 0) ? UIManager
						.get("Table.evenRowColor") : UIManager
						.get("Table.oddRowColor"));
				rendererPanel.setForeground(rc);
				rendererPanel.setBackground(rc);
			} else {
				rendererPanel.setForeground(table.getForeground());
				rendererPanel.setBackground(table.getBackground());
			}
		}
		return rendererPanel;
	}

	/*
	 *  Forwards the click on an editor button to the matching table action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		fireEditingStopped();
		
		// The checks are separate ifs, but only one can match, because each source is a distinct
		// button.
		if (e.getSource().equals(editorEditButton)) {
			table.editSelectedRow();
		}
		
		if (e.getSource().equals(editorDeleteButton)) {
			table.deleteSelectedRow();
		}
		
		if (e.getSource().equals(previewButton)) {
			table.viewSelectedRow();
		}
	}
	
	
	public JButton getPreviewButton(){
		return previewButton;
	}
	
	
}
