/*
 * Button column for a client's account statement that opens the document behind a row: rows whose
 * type contains "Factura" go to the shared invoice preview, and rows of type exactly "Chitanta" go
 * to the receipt report. The renderer shows the button only on rows that the model marks as
 * viewable. The editor returns no component for balance rows.
 */
package norsatro.swingutils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import norsatro.db.beans.Incasare;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareFisaContabilaClient extends ButtonColumn {

    public ButtonColumnVizualizareFisaContabilaClient(SBJTable table, int column, String text, ImageIcon icon) {
        super(table, column, text, icon, -1);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        PagingModel pm = (PagingModel) table.getModel();
        boolean isViewable = pm.isViewable(row);
        // Visibility is set on the shared render button before every paint, so a hidden state
        // never carries over to the next row.
        renderButton.setVisible(isViewable);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        PagingModel pm = (PagingModel) table.getModel();
        //frame Fisa contabila per client
        if (pm.getValueAt(row, pm.getColumnIndex("Tip document")).toString().contains("Sold")) {
            return null; //nu se deseneaza button editor
        } else {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fireEditingStopped();

        // Determine the row and id associated with this button's location in the table (where the click occurred)
        int current = table.getSelectedRow();
        PagingModel tm = (PagingModel) table.getModel();

        // ce fel de document trebuie afisat    
        String tip = tm.getValueAt(current, tm.getColumnIndex("Tip document")).toString();

        Integer id = tm.getId(current);

        // The id from getId means an invoice id or a receipt id depending on the type, and any
        // other type does nothing on click.
        if (tip.contains("Factura")) {
            ButtonColumnVizualizareFacturi.openInvoiceReport(id);
        } else if (tip.equals("Chitanta")) {
            Incasare chitanta = Incasare.get(id);

            ReportGenerator report = new ReportGenerator(chitanta);
            report.showPreview2();
        }

    }

}
