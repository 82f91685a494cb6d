/*
 * Provides the same open-document button for a management report table, but resolves each row
 * directly through the transaction id the paging model reports for it, so any PagingModel works.
 * The renderer and editor fetch that Tranzactie to show the button only for BT, BC, NIR, AV and
 * FCT. actionPerformed fetches it again for the selected row, derives the series text and number
 * from it, and opens the matching report, aviz or invoice.
 */
package norsatro.swingutils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.AvizFacturat;
import norsatro.db.beans.BonConsum;
import norsatro.db.beans.BonTransfer;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Serie;
import norsatro.db.beans.Tranzactie;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareDocStocRapGest extends ButtonColumn{

	public ButtonColumnVizualizareDocStocRapGest(SBJTable t, int c, String btnLabel, ImageIcon icon){
		super(t,c,btnLabel,icon);
		
	}
	
	/**
	 * A SQLException in the fetch leaves t null, which hides the button for that row.
	 */
	public Component getTableCellEditorComponent(
	        JTable table, Object value, boolean isSelected, int row, int column){
		PagingModel pm = (PagingModel)table.getModel();
		int tid = pm.getId(row);
		Tranzactie t =null;
		try {
			t = Tranzactie.get(tid);
		}catch (SQLException ex){
			ex.printStackTrace();
		}
		if(t!=null && ("BT".equals(t.getTipDoc()) || "BC".equals(t.getTipDoc()) || "NIR".equals(t.getTipDoc()) || "AV".equals(t.getTipDoc()) || "FCT".equals(t.getTipDoc())))
			editButton.setVisible(true);
		else
			editButton.setVisible(false);
		
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	/**
	 * Fetches the transaction each time the cell is painted, so redrawing a page issues one query
	 * per painted cell.
	 */
	public Component getTableCellRendererComponent(
	        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		
		
		PagingModel pm = (PagingModel)table.getModel();
		int tid = pm.getId(row);
		Tranzactie t = null;
		
		try {
			t = Tranzactie.get(tid);
		}catch (SQLException ex){
			ex.printStackTrace();
		}
		if(t!=null && ("BT".equals(t.getTipDoc()) || "BC".equals(t.getTipDoc()) || "NIR".equals(t.getTipDoc()) || "AV".equals(t.getTipDoc()) || "FCT".equals(t.getTipDoc())))
			renderButton.setVisible(true);
		else
			renderButton.setVisible(false);
		
		return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
	}
	
	public void actionPerformed(ActionEvent e){
		// Stopping the edit first lets the table remove the editor before a report or dialog
		// opens.
		fireEditingStopped();
		
		int row = table.getSelectedRow();
		PagingModel pm = (PagingModel)table.getModel();
		int tid = pm.getId(row);

		try{
			// Unlike the stock-evolution column, series and number come from the stored
			// transaction rather than from table cells, so the lookups below use the series text
			// returned by Serie.getById.
			Tranzactie t =Tranzactie.get(tid);
			String nrDoc = t.getNrDoc();
			String serie = Serie.getById(t.getSerieId());
			
			// A BT that cannot be loaded is told to the user; a BC or NIR document that cannot be
			// found is printed to the console. In both cases no report opens.
			if (t.getTipDoc().compareTo("BT") == 0) {
				try {
					BonTransfer bt;
					if ((bt = BonTransfer.loadBonTransfer(t.getSerieId(),t.getNrDoc(), serie)) != null) {
						ReportGenerator r = new ReportGenerator(bt);
						r.showDocument();
					} else
						throw new Exception("Documentul nu a fost introdus!");
				} catch (Exception e1) {
					e1.printStackTrace();
					Messages.showError(table, e1.getMessage(), "Atentie");
				}
			}	
			else 	if (t.getTipDoc().compareTo("BC") == 0) {				
				try {
					BonConsum bc;
					if ((bc = BonConsum.getBonConsum(t.getSerieId(), t.getNrDoc(), serie.toString())) != null) {
						ReportGenerator r = new ReportGenerator(bc);
						r.showDocument();
					} else
						throw new Exception("Documentul nu a fost introdus!");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			else	if (t.getTipDoc().compareTo("NIR") == 0) {				
				try {
					NIR nir;
					if ((nir = NIR.load(t.getSerieId(), t.getNrDoc(), serie.toString())) != null) {
						ReportGenerator r = new ReportGenerator(nir);
						r.showDocument();
					} else
						throw new Exception("Documentul nu a fost introdus!");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}else if(t.getTipDoc().compareTo("AV") == 0){
				// The aviz is matched on that series text and number. If an invoice is linked, a
				// Yes opens the invoice and any other answer opens the aviz.
				String query = "SELECT aviz_id FROM avize WHERE serie = ? AND numar = ?";
				ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{serie, nrDoc});
				if (rs.next()){//exista
					AvizFacturat af = AvizFacturat.getByAviz(rs.getInt("aviz_id"));
					if(af ==null || Messages.showConfirm(Common.getMainFrame(),"Avizul a fost facturat!\nDoriti sa vizualizati factura?","Atentie")!=JOptionPane.YES_OPTION){
						ButtonColumnVizualizareAvize.showAviz(new Integer(rs.getInt("aviz_id")));
					}else{
						ButtonColumnVizualizareFacturi.openInvoiceReport(new Integer(af.getFacturaId()));
					}
				}
			}else if(t.getTipDoc().compareTo("FCT") == 0){
				// An invoice with the same series and number is opened; without a matching row in
				// facturi the click has no effect.
				String query = "SELECT factura_id FROM facturi WHERE serie = ? AND numar = ?";
				ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{serie, nrDoc});
				if (rs.next()){
					ButtonColumnVizualizareFacturi.openInvoiceReport(new Integer(rs.getInt("factura_id")));
				}
			}
	
		}catch (SQLException ex){
			// SQL errors are only printed to the console; the user sees no message.
			ex.printStackTrace();
		}
	}	
}
