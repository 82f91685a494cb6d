/*
 * Opens a print preview of the receipt on the clicked row: the action takes the row's Incasare
 * from the table's paging model and hands it to the report generator.
 */
package norsatro.swingutils;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import norsatro.db.beans.Incasare;
import norsatro.frames.reports.pm.PagingModelChitante;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareChitante extends ButtonColumn{
	public ButtonColumnVizualizareChitante(SBJTable table, int column, String text, ImageIcon icon) {
		super(table, column, text, icon, 2);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Ends the button cell's edit before the selection is read, so the table leaves editing
		// mode first.
		fireEditingStopped();
		int current = table.getSelectedRow();
		// The table model must be a PagingModelChitante, or this cast throws.
		PagingModelChitante tm = (PagingModelChitante)table.getModel();
		
		Incasare chitanta = tm.getChitanta(current);
		ReportGenerator r = new ReportGenerator(chitanta);
		r.showPreview2();
		
	}	
}
