/*
 * Client table button cell that shows a view button and a risco button next to the parent's edit
 * and delete buttons. The renderer panel only paints icons and resolves tooltips by hit-testing. A
 * parallel editor panel holds previewButton and riscoPreviewButton, which carry the click
 * listeners. actionPerformed stops editing, then maps the clicked editor button to the table's
 * edit, delete, view or copy action on the selected row. The constructor registers the instance as
 * renderer and editor of the given column.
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
public class ButtonColumnVizualizareDateClientiRISCO extends EditDeleteButtonCell{

	/**
	 * Renderer-only icons; no listener is added here to viewButton or riscoButton, so they only
	 * show an icon and a tooltip.
	 */
	JButton viewButton;
	JButton previewButton;
	String viewTooltip = "Vezi date client";
	/* PENTRU RISCO */
	JButton riscoButton;
	/**
	 * Editor-side counterpart of riscoButton; its click triggers copySelectedRow on the table.
	 */
	JButton riscoPreviewButton;
	String riscoTooltip = "Preia Analiza de Risc";

	
	public ButtonColumnVizualizareDateClientiRISCO(SBJTable table, int column) {
		super(table, column);
		viewButton = new JButton(new ImageIcon("./images/buttons/ico_client_view.png"));
		viewButton.setFocusPainted( false );
		viewButton.setPreferredSize(new Dimension(20, 17));
		viewButton.setToolTipText(viewTooltip);
		viewButton.setOpaque(false);
		viewButton.setBorder(null);
		viewButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewButton.setContentAreaFilled(false);
		
		/* PENTRU RISCO */
		riscoButton = new JButton(new ImageIcon("./images/icons/ico_risco_enabled.png"));
		// Styled the same way as viewButton: 20x17, no border, transparent, hand cursor.
		riscoButton.setFocusPainted( false );
		riscoButton.setPreferredSize(new Dimension(20, 17));
		riscoButton.setToolTipText(riscoTooltip);
		riscoButton.setOpaque(false);
		riscoButton.setBorder(null);
		riscoButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		riscoButton.setContentAreaFilled(false);
		
		// The tooltip is chosen by a bounds hit-test in the order edit, delete, view, risco; a
		// point outside all four gives an empty string.
		rendererPanel = new JPanel(){
			@Override
			public String getToolTipText(MouseEvent e){
				if(rendererEditButton.getBounds().contains(e.getPoint())){
					return rendererEditButton.getToolTipText();
				}else if(rendererDeleteButton.getBounds().contains(e.getPoint())){
					return rendererDeleteButton.getToolTipText();
				}else if(viewButton.getBounds().contains(e.getPoint())){
					return viewButton.getToolTipText();
				}else if(riscoButton.getBounds().contains(e.getPoint())){
					return riscoButton.getToolTipText();
				}
				return "";
			}
		};
		
		// The buttons sit left to right by gridx 0 to 3: edit, delete, view, risco.
		rendererPanel.setLayout(new GridBagLayout());
		rendererPanel.add(rendererEditButton, new GridBagConstraints(0, 0,
				1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 2, 0, 1),
				0, 0));

		rendererPanel.add(rendererDeleteButton, new GridBagConstraints(1, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 1, 0, 2), 0, 0));
		
		rendererPanel.add(viewButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 1, 0, 2), 0, 0));
		
		rendererPanel.add(riscoButton, new GridBagConstraints(3, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 1, 0, 2), 0, 0));


		previewButton = new JButton(new ImageIcon("./images/buttons/ico_client_view.png"));
		previewButton.addActionListener(this);
		previewButton.setFocusPainted( false );
		previewButton.setPreferredSize(new Dimension(20, 17));
		previewButton.setOpaque(false);
		previewButton.setBorder(null);
		previewButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		previewButton.setContentAreaFilled(false);
		
		/* PENTRU RISCO */
		riscoPreviewButton = new JButton(new ImageIcon("./images/icons/ico_risco_enabled.png"));
		// Without this listener the risco click would never reach actionPerformed.
		riscoPreviewButton.addActionListener(this);
		riscoPreviewButton.setFocusPainted( false );
		riscoPreviewButton.setPreferredSize(new Dimension(20, 17));
		riscoPreviewButton.setOpaque(false);
		riscoPreviewButton.setBorder(null);
		riscoPreviewButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		riscoPreviewButton.setContentAreaFilled(false);
		
		// gridx 2 and 3 mirror the view and risco slots of the renderer panel, so the editor icons
		// line up with what was painted.
		editorPanel.add(previewButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 1, 0, 2), 0, 0));
		editorPanel.add(riscoPreviewButton, new GridBagConstraints(3, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 1, 0, 2), 0, 0));
		
		
		
		// The same object acts as renderer and editor, so both panels take their tooltip strings
		// from its fields.
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(column).setCellRenderer(this);
		columnModel.getColumn(column).setCellEditor(this);
	}
	
	
	/**
	 * Gets the cell renderer for the edit, delete, view and risk buttons. 
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// Both button sets get their tooltips reapplied each time a cell is painted.
		rendererEditButton.setToolTipText(editToolTip);
		rendererDeleteButton.setToolTipText(deleteToolTip);
		viewButton.setToolTipText(viewTooltip);
		riscoButton.setToolTipText(riscoTooltip);
		
		editorEditButton.setToolTipText(editToolTip);
		editorDeleteButton.setToolTipText(deleteToolTip);
		previewButton.setToolTipText(viewTooltip);
		riscoPreviewButton.setToolTipText(riscoTooltip);
		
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
				// Zebra stripes: row 0 takes Table.evenRowColor and row 1 Table.oddRowColor,
				// applied only when both keys are Color values; otherwise the table's own colours
				// are used.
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
		// Editing ends first, so the table leaves editing mode before the row action runs.
		fireEditingStopped();
		
		if (e.getSource().equals(editorEditButton)) {
			table.editSelectedRow();
		}
		
		if (e.getSource().equals(editorDeleteButton)) {
			table.deleteSelectedRow();
		}
		
		if (e.getSource().equals(previewButton)) {
			table.viewSelectedRow();
		}
		
		/* PENTRU RISCO */
		if (e.getSource().equals(riscoPreviewButton)) {
			// The risco button calls the table's copySelectedRow rather than a view action.
			table.copySelectedRow();
		}
	}
	
	
	/**
	 * Only the view editor button is exposed; riscoPreviewButton has no getter.
	 */
	public JButton getPreviewButton(){
		return previewButton;
	}

}
