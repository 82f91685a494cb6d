/*
 * Two-button cell for the collections report: the edit button previews the row's invoice, and the
 * delete button previews every receipt attached to the row. The superclass prepares the shared
 * panels, and then the receipt button is enabled only when the model reports that the row was
 * collected with a receipt. The renderer and the editor apply the same test.
 */
package norsatro.swingutils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import norsatro.db.beans.Incasare;
import norsatro.frames.reports.JDialogRaport;
import norsatro.frames.reports.pm.PagingModelIncasari;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareIncasari extends EditDeleteButtonCell {

    PagingModelIncasari pagingModel;

    public ButtonColumnVizualizareIncasari(JDialogRaport.RaportTable table, int column, ImageIcon icon1, ImageIcon icon2, PagingModelIncasari pm) {
        super(table, column, icon1, icon2);
        pagingModel = pm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Determine the row and id associated with this button's location in the table (where the click occurred)
        fireEditingStopped();

        int current = table.getSelectedRow();
        PagingModelIncasari tm = (PagingModelIncasari) table.getModel();

        // The edit button opens the invoice by the row id through the shared invoice preview.
        if (e.getSource().equals(editorEditButton)) {
            Integer id = tm.getId(current);

            ButtonColumnVizualizareFacturi.openInvoiceReport(id);
        }

        if (e.getSource().equals(editorDeleteButton)) {
            // Each receipt in the record gets its own preview, one after another, and an empty
            // list opens nothing.
            ArrayList<Incasare> chitante = tm.getRecord(tm.getRealRow(current)).getChitante();

            for (Incasare incasare : chitante) {
                ReportGenerator report = new ReportGenerator(incasare);
                report.showPreview2();
            }
        }

    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass prepares the shared panel first, and then only the receipt button's
        // enabled state is reset for this row, because the panel is reused across rows.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // activez sau dezactivez in functie de existenta chitantei
        if (pagingModel.isIncasatCuChitanta(row) == false) {
            rendererDeleteButton.setEnabled(false);
        } else {
            rendererDeleteButton.setEnabled(true);
        }

        return rendererPanel;

    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Same test as the renderer, so a disabled receipt button cannot be clicked in the editor.
        super.getTableCellEditorComponent(table, value, isSelected, row, column);

        // activez sau dezactivez in functie de existenta chitantei
        if (pagingModel.isIncasatCuChitanta(row) == false) {
            editorDeleteButton.setEnabled(false);
        } else {
            editorDeleteButton.setEnabled(true);
        }

        return editorPanel;

    }

}
