/*
 * Draws and handles a three-button cell in the collections report table: view invoice, view
 * receipt and collect. One set of render buttons is restyled for each painted row from the paging
 * model and the table's own check, while a second set, wired to this listener, lives in the editor
 * panel shown when a cell is clicked. A click ends editing, then asks the table to run row action
 * 0, 1 or 2. The table must be a JDialogRaportIncasari.IncasariRaportTable whose model is a
 * PagingModelIncasari, or the casts throw ClassCastException.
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

import norsatro.db.beans.UserRightsCheck;
import norsatro.frames.reports.JDialogRaportIncasari;
import norsatro.frames.reports.pm.PagingModelIncasari;

/**
 * 
 * <p>Title: smartbillswing</p>
 *
 * <p>Description: specific pt table-ul cu incasari</p>
 *
 */
public class ButtonCellIncasari extends AbstractCellEditor
		implements ActionListener, TableCellEditor, TableCellRenderer {
	/**
	 * Kept for actionPerformed, which casts it to IncasariRaportTable to run the chosen row
	 * action.
	 */
	SBJTable table;
  JPanel renderPanel;
	JPanel editorPanel;

	/**
	 * Render buttons are shared by every painted cell and have no listeners; their enabled state
	 * and tooltips are reset for each row before painting.
	 */
	JButton renderViewInvoiceButton;
	JButton renderViewReceiptButton;
	JButton renderCollectButton;

	/**
	 * Editor buttons receive the real clicks through actionPerformed; they exist only in the panel
	 * shown while a cell is being edited.
	 */
	JButton editorViewInvoiceButton;
	JButton editorViewReceiptButton;
	JButton editorCollectButton;

  public ButtonCellIncasari(SBJTable table){
		this.table = table;

    // JTable asks the renderer component itself for tooltips, with the point in its coordinates,
    // so the panel hit-tests the child buttons' bounds and returns the tooltip of the button under
    // the mouse, or an empty string between them.
    renderPanel = new javax.swing.JPanel() {
      @Override
      public String getToolTipText(MouseEvent e) {
        if (renderViewInvoiceButton.getBounds().contains(e.getPoint()))
          return renderViewInvoiceButton.getToolTipText();
        else if (renderViewReceiptButton.getBounds().contains(e.getPoint()))
          return renderViewReceiptButton.getToolTipText();
        else if (renderCollectButton.getBounds().contains(e.getPoint()))
          return renderCollectButton.getToolTipText();
        else
          return "";
      }
    };
    renderPanel.setLayout(new GridBagLayout());

    renderViewInvoiceButton = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
		renderViewInvoiceButton.setName("jBRenderViewFacturaButton");
		renderViewInvoiceButton.setFocusPainted(false);
		renderViewInvoiceButton.setPreferredSize(new Dimension(20, 17));
		renderViewInvoiceButton.setToolTipText("Vizualizeaza factura");
		renderViewInvoiceButton.setOpaque(false);
		renderViewInvoiceButton.setBorder(null);
		renderViewInvoiceButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		renderViewInvoiceButton.setContentAreaFilled(false);
		// Buttons sit in one row at grid x 0, 1 and 2 with no fill, so each keeps its 20 by 17
		// size.
		renderPanel.add(renderViewInvoiceButton, new GridBagConstraints(0, 0, 1, 1, 0,
		        0,
		        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0,
				1), 0, 0));
	
    renderViewReceiptButton = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
		renderViewReceiptButton.setName("jBRenderViewFacturaButton");
		renderViewReceiptButton.setFocusPainted(false);
		renderViewReceiptButton.setPreferredSize(new Dimension(20, 17));
		renderViewReceiptButton.setToolTipText("Vizualizeaza chitanta");
		renderViewReceiptButton.setOpaque(false);
		renderViewReceiptButton.setBorder(null);
		renderViewReceiptButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		renderViewReceiptButton.setContentAreaFilled(false);
		renderPanel.add(renderViewReceiptButton, new GridBagConstraints(1, 0, 1, 1, 0,
				0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0,
				2), 0, 0));

    renderCollectButton = new JButton(new ImageIcon("./images/buttons/coins.gif"));
		renderCollectButton.setName("jBRenderIncaseazaButton");
		renderCollectButton.setFocusPainted(false);
		renderCollectButton.setPreferredSize(new Dimension(20, 17));
		renderCollectButton.setToolTipText("Incaseaza factura");
		renderCollectButton.setOpaque(false);
		renderCollectButton.setBorder(null);
		renderCollectButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		renderCollectButton.setContentAreaFilled(false);
		renderPanel.add(renderCollectButton, new GridBagConstraints(2, 0, 1, 1, 0,
				0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0,
				2), 0, 0));

    // 60 pixels wide is three 20-pixel buttons; the insets are not counted.
    renderPanel.setPreferredSize(new Dimension(60, 17));
    

    editorPanel = new JPanel();
	  editorPanel.setLayout(new GridBagLayout());

	  editorViewInvoiceButton = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
	  editorViewInvoiceButton.setName("jBViewFacturaButton");
	  editorViewInvoiceButton.addActionListener(this);
	  editorViewInvoiceButton.setFocusPainted(false);
	  editorViewInvoiceButton.setPreferredSize(new Dimension(20, 17));
	  editorViewInvoiceButton.setOpaque(false);
	  editorViewInvoiceButton.setBorder(null);
	  editorViewInvoiceButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	  editorViewInvoiceButton.setContentAreaFilled(false);

	  editorViewReceiptButton = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
	  editorViewReceiptButton.setName("jBViewChitantaButton");
	  editorViewReceiptButton.addActionListener(this);
	  editorViewReceiptButton.setFocusPainted(false);
	  editorViewReceiptButton.setPreferredSize(new Dimension(20, 17));
	  editorViewReceiptButton.setOpaque(false);
	  editorViewReceiptButton.setBorder(null);
	  editorViewReceiptButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	  editorViewReceiptButton.setContentAreaFilled(false);

	  editorCollectButton = new JButton(new ImageIcon("./images/buttons/coins.gif"));
	  editorCollectButton.setName("jBIncaseazaButton");
	  editorCollectButton.addActionListener(this);
	  editorCollectButton.setFocusPainted(false);
	  editorCollectButton.setPreferredSize(new Dimension(20, 17));
	  editorCollectButton.setOpaque(false);
	  editorCollectButton.setBorder(null);
	  editorCollectButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	  editorCollectButton.setContentAreaFilled(false);

	  // Same grid positions and insets as the render panel, so the clickable buttons line up with
	  // the painted ones.
	  editorPanel.add(editorViewInvoiceButton, new GridBagConstraints(0, 0, 1, 1, 0,
	          0,
	          GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0,
	  		1), 0, 0));
	  editorPanel.add(editorViewReceiptButton, new GridBagConstraints(1, 0, 1, 1, 0,
	  		0,
	  		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0,
	  		2), 0, 0));
	  editorPanel.add(editorCollectButton, new GridBagConstraints(2, 0, 1, 1, 0,
	  		0,
	  		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0,
	  		2), 0, 0));
	
	}

	/**
	 * Installs this single instance as both renderer and editor of the given column, counted in
	 * column-model order, so painting and clicking share one layout.
	 */
	public ButtonCellIncasari(SBJTable table, int column) {
		this(table);
		TableColumnModel columnModel = table.getColumnModel();
    columnModel.getColumn(column).setCellRenderer(this);
		columnModel.getColumn(column).setCellEditor(this);
  }

	@Override
  public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Selected rows take the selection colours; otherwise, when the look and feel gives both
		// Table.evenRowColor and Table.oddRowColor as colours, rows alternate, e.g. row 4 gets the
		// even colour and row 5 the odd one; any other case uses the table's plain colours.
		if (isSelected) {
			renderPanel.setForeground(table.getSelectionForeground());
			renderPanel.setBackground(table.getSelectionBackground());
    } else if (UIManager.get("Table.evenRowColor") instanceof java.awt.Color) {
      if (UIManager.get("Table.oddRowColor") instanceof java.awt.Color) {
        Color rc;
        if (row % 2 == 0)
          rc = (Color) UIManager.get("Table.evenRowColor");
        else
          rc = (Color) UIManager.get("Table.oddRowColor");

        // The buttons neither paint opaquely nor fill their content area, so the panel's colour is
        // what shows behind the icons.
        renderPanel.setForeground(rc);
        renderPanel.setBackground(rc);
      } else {
        renderPanel.setForeground(table.getForeground());
        renderPanel.setBackground(table.getBackground());
      }
    } else {
			renderPanel.setForeground(table.getForeground());
			renderPanel.setBackground(table.getBackground());
		}

		// The view row index goes straight to the paging model and the table; the invoice view
		// button is never changed here, so it stays enabled on every row.
		int currentRow = row;
    PagingModelIncasari pm = (PagingModelIncasari) table.getModel();
    // Receipt viewing is disabled when the row has no receipt collection or canViewDocument(99)
    // fails; each branch also sets the tooltip because the same button is reused for every row.
    if (!pm.isIncasatCuChitanta(currentRow)) {
      renderViewReceiptButton.setEnabled(false);
      renderViewReceiptButton.setToolTipText("Nu exista incasari prin chitanta");
    } else if (!UserRightsCheck.canViewDocument(99)) {
      renderViewReceiptButton.setEnabled(false);
      renderViewReceiptButton.setToolTipText("Nu aveti dreptul de a vizualiza incasarea.");
    } else {
      renderViewReceiptButton.setEnabled(true);
      renderViewReceiptButton.setToolTipText("Vizualizeaza chitanta");
		}
    // Collecting is offered only when the table reports the row as editable for collection;
    // enabled state and tooltip are both set each time for the same reuse reason.
    if (((JDialogRaportIncasari.IncasariRaportTable)table).isIncaseazaAcumEditable(currentRow)) {
      renderCollectButton.setToolTipText("Incaseaza factura");
      renderCollectButton.setEnabled(true);
    } else {
      renderCollectButton.setToolTipText("Factura nu poate fi incasata");
      renderCollectButton.setEnabled(false);
		}
    
		return renderPanel;
	}

	@Override
  public Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected, int row, int column) {
		// The editor panel always takes selection colours, whatever the row's stripe.
		editorPanel.setForeground(table.getSelectionForeground());
		editorPanel.setBackground(table.getSelectionBackground());
    PagingModelIncasari pm = (PagingModelIncasari) table.getModel();
    // Mirrors the renderer's enabled rules so the clickable buttons match what was painted.
    if (!pm.isIncasatCuChitanta(row)) {
      editorViewReceiptButton.setEnabled(false);
    } else if (!UserRightsCheck.canViewDocument(99)) {
      editorViewReceiptButton.setEnabled(false);
      editorViewReceiptButton.setToolTipText("Nu aveti dreptul de a vizualiza incasarea.");
    } else {
      editorViewReceiptButton.setEnabled(true);
		}
    if (((JDialogRaportIncasari.IncasariRaportTable)table).isIncaseazaAcumEditable(row)) {
      editorCollectButton.setToolTipText("Incaseaza factura");
      editorCollectButton.setEnabled(true);
    } else {
      editorCollectButton.setToolTipText("Factura nu poate fi incasata");
      editorCollectButton.setEnabled(false);
		}
    
		return editorPanel;
	}

	@Override
  public Object getCellEditorValue() {
		// The cell holds no data; when editing stops, JTable writes this empty string back through
		// the model's setValueAt for the edited cell.
		return "";
	}

	@Override
  public void actionPerformed(ActionEvent e) {
		// Editing is stopped first so the table leaves edit mode before the row action runs; the
		// index follows the source button, 0 for invoice view, 1 for receipt view, 2 for collect.
		fireEditingStopped();
		if (e.getSource().equals(editorViewInvoiceButton))
      ((JDialogRaportIncasari.IncasariRaportTable) table).performRowAction(0);
		if (e.getSource().equals(editorViewReceiptButton))
      ((JDialogRaportIncasari.IncasariRaportTable) table).performRowAction(1);
		if (e.getSource().equals(editorCollectButton))
      ((JDialogRaportIncasari.IncasariRaportTable) table).performRowAction(2);
  }





}
