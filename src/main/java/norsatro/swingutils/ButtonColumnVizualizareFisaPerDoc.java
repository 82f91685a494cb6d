/*
 * Two-button cell for the per-document client statement. The edit button opens the row's document
 * by its type code: 'a' goes to ButtonColumnVizualizareAvize.showAviz, 'p' goes to openProforma,
 * and anything else goes to the invoice preview. The delete button previews the receipt linked to
 * the row. The renderer and the editor enable each button from the same row data, namely the
 * receipt flag and whether column 1 holds text. The renderer also shades unselected rows by group
 * parity.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;

import norsatro.db.beans.Incasare;
import norsatro.frames.reports.JDialogRaport;
import norsatro.frames.reports.pm.PagingModelFisaPerDocumentClient;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareFisaPerDoc extends EditDeleteButtonCell {

    /**
     * Model given at construction and used by the renderer and editor; actionPerformed instead
     * casts the table's current model.
     */
    PagingModelFisaPerDocumentClient pagingModel;

    public ButtonColumnVizualizareFisaPerDoc(JDialogRaport.RaportTable table, int column, ImageIcon icon1, ImageIcon icon2, PagingModelFisaPerDocumentClient pm) {
        super(table, column, icon1, icon2);
        pagingModel = pm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Determine the row and id associated with this button's location in the table (where the click occurred)
        fireEditingStopped();

        int current = table.getSelectedRow();
        PagingModelFisaPerDocumentClient tm = (PagingModelFisaPerDocumentClient) table.getModel();

        // Both buttons share this listener, so the event source picks the action; the delete slot
        // is used to view a receipt, not to delete.
        if (e.getSource().equals(editorEditButton)) {
            Integer id = tm.getId(current);

            // View rows are mapped through getRealRow before the record is read.
            if (tm.getRecord(tm.getRealRow(current)).getTipDoc() == 'a') {
                ButtonColumnVizualizareAvize.showAviz(id);
            } else if (tm.getRecord(tm.getRealRow(current)).getTipDoc() == 'p') {
                ButtonColumnVizualizareProforme.openProforma(id);
            } else {
                ButtonColumnVizualizareFacturi.openInvoiceReport(id);
            }
        }

        if (e.getSource().equals(editorDeleteButton)) {
            // Only rows flagged 'y' have a receipt, and the receipt id comes from the record
            // rather than from getId.
            if (tm.getRecord(tm.getRealRow(current)).getChitantaFlag() == 'y') {
                int id = tm.getRecord(tm.getRealRow(current)).getIdIncasare();
                Incasare incasare = Incasare.get(id);

                ReportGenerator report = new ReportGenerator(incasare);
                report.showPreview2();
            }
        }

    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // activez sau dezactivez in functie de existenta incasarii
        if (pagingModel.getRecord(pagingModel.getRealRow(row)).getChitantaFlag() == 'y') {
            rendererDeleteButton.setEnabled(true);
            rendererDeleteButton.setToolTipText("Vizualizare incasare");

        } else {
            rendererDeleteButton.setEnabled(false);
            editorDeleteButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            rendererDeleteButton.setToolTipText(null);
        }

        // activez sau dezactivez in functie de existenta facturii
        if (pagingModel.getValueAt(row, 1) == null || pagingModel.getValueAt(row, 1).toString().trim().isEmpty() ) {
            rendererEditButton.setEnabled(false);
            editorEditButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            rendererEditButton.setToolTipText(null);
        } else {
            rendererEditButton.setEnabled(true);
            rendererEditButton.setToolTipText("Vizualizare factura");
        }

        if (isSelected) {
            rendererPanel.setForeground(table.getSelectionForeground());
            rendererPanel.setBackground(table.getSelectionBackground());
        } else {

            // Unselected rows alternate colour by group id instead of row index, so rows of one
            // group share a shade: groups 3, 3, 4 give odd, odd, even. A negative odd id leaves
            // remainder -1 and takes the even colour.
            if (pagingModel.getRecord(pagingModel.getRealRow(row)).getIdGroup() % 2 == 1) {
                rendererPanel.setBackground((Color) UIManager.get("Table.oddRowColor"));
            } else {
                rendererPanel.setBackground((Color) UIManager.get("Table.evenRowColor"));

            }
        }

        // The panel is returned without calling the superclass renderer, so every piece of state
        // it shows is set above.
        return rendererPanel;

    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The superclass setup runs before the balance check, so it runs for balance rows as well.
        super.getTableCellEditorComponent(table, value, isSelected, row, column);

        //frame Fisa contabila per client
        if (pagingModel.getValueAt(row, 0).toString().contains("Sold")) {
            return null; //nu se deseneaza button editor
        }

        // activez sau dezactivez in functie de existenta incasarii
        if (pagingModel.getRecord(pagingModel.getRealRow(row)).getChitantaFlag() == 'y') {
            // Mirrors the renderer so the clickable editor matches what was painted.
            editorDeleteButton.setEnabled(true);
        } else {
            editorDeleteButton.setEnabled(false);
        }

        // activez sau dezactivez in functie de existenta facturii
        if (pagingModel.getValueAt(row, 1) == null || pagingModel.getValueAt(row, 1).toString().trim().isEmpty() ) {
            editorEditButton.setEnabled(false);
        } else {
            editorEditButton.setEnabled(true);
        }

        return editorPanel;

    }

}
