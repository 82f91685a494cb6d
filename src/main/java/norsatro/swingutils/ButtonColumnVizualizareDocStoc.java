/*
 * Adds a button to a stock-evolution table that opens the document behind a row. A row's series
 * text (column 4), document number (column 5) and the model's document type are resolved to a
 * Tranzactie. The renderer and editor use that lookup to show the button only for BT, BC, NIR, AV
 * and FCT rows and hide it for any other. actionPerformed repeats the lookup for the selected row
 * and dispatches on the type to ReportGenerator or to the aviz and invoice viewers of sibling
 * button columns. The table model must be a PagingModelEvolutieStoc, since each method casts it to
 * that type.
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
import norsatro.frames.reports.pm.PagingModelEvolutieStoc;
import norsatro.jasper.ReportGenerator;

public class ButtonColumnVizualizareDocStoc extends ButtonColumn{

	public ButtonColumnVizualizareDocStoc(SBJTable t, int c, String btnLabel, ImageIcon icon){
		super(t,c,btnLabel,icon);
		
	}
	
	/**
	 * Decides whether the clicked cell shows a button before the base class returns the editor; a
	 * SQLException leaves t null, so the button is hidden for that row.
	 */
	public Component getTableCellEditorComponent(
	        JTable table, Object value, boolean isSelected, int row, int column){
		PagingModel pm = (PagingModel)table.getModel();
		int tid = pm.getId(row);
		Tranzactie t =null;		
		Object serie = pm.getValueAt(row, 4);
		Object nrDoc = pm.getValueAt(row, 5);
		// A series text with no matching Serie falls back to series id 0 in the lookup below, and
		// a null series cell is searched as an empty string.
		Serie s = Serie.findBySerie(serie!=null?serie.toString():"");
		try {
			// Of the transactions that match series id, number and the row's document type, only
			// the first one is used.
			t =(Tranzactie)Tranzactie.getByDocument(s!=null?s.getSerieId():0,nrDoc.toString(),((PagingModelEvolutieStoc)pm).getTipDoc(row)).get(0);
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
	 * Runs the same database lookup as the editor each time the cell is painted, so button
	 * visibility follows the current data for that row.
	 */
	public Component getTableCellRendererComponent(
	        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		
		
		PagingModel pm = (PagingModel)table.getModel();
		Object serie = pm.getValueAt(row, 4);
		Object nrDoc = pm.getValueAt(row, 5);
		Serie s = Serie.findBySerie(serie!=null?serie.toString():"");
		Tranzactie t = null;
		try {
			t =(Tranzactie)Tranzactie.getByDocument(s!=null?s.getSerieId():0,nrDoc.toString(),((PagingModelEvolutieStoc)pm).getTipDoc(row)).get(0);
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
		// Stops the cell edit first so the table drops the editor component before a report or
		// dialog opens.
		fireEditingStopped();
		
		// The document is read from the table's selected row, not from a row passed in by the
		// editor call.
		int row = table.getSelectedRow();
		PagingModel pm = (PagingModel)table.getModel();
		Object serie = pm.getValueAt(row, 4);
		Object nrDoc = pm.getValueAt(row, 5);
		try{
			Serie s = Serie.findBySerie(serie!=null?serie.toString():"");
			Tranzactie t =(Tranzactie)Tranzactie.getByDocument(s!=null?s.getSerieId():0,nrDoc.toString(),((PagingModelEvolutieStoc)pm).getTipDoc(row)).get(0);

			// BT, BC and NIR are looked up as beans and shown through ReportGenerator; a BT that
			// cannot be loaded is told to the user, a missing BC or NIR is printed to the console only.
			if (t.getTipDoc().compareTo("BT") == 0) {
				try {
					BonTransfer bt;
					if ((bt = BonTransfer.loadBonTransfer(t.getSerieId(),t.getNrDoc(), serie.toString())) != null) {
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
				// AV documents are found by the series text and number taken from the row, not by
				// series id. If the aviz was invoiced, the user is asked whether to open the
				// invoice instead. For example, with af non-null and the answer No, the aviz
				// itself opens; with af null no question is asked and the aviz opens.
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
				// FCT opens the invoice whose series text and number match the row; when no
				// invoice row matches, nothing happens.
				String query = "SELECT factura_id FROM facturi WHERE serie = ? AND numar = ?";
				ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{serie, nrDoc});
				if (rs.next()){
					ButtonColumnVizualizareFacturi.openInvoiceReport(new Integer(rs.getInt("factura_id")));
				}
			}
			
					

		}catch (SQLException ex){
			// A failed query only prints its stack trace; no message reaches the user.
			ex.printStackTrace();
		}
	}	
}
