/*
 * Loads the operations journal into records for a paged table and marks which rows can open a
 * linked document. loadData reads each result row into a RecordJurnal holding an OperatiuneJurnal.
 * The page helpers turn a row on the current page into an index into records using pageIndex and
 * pageSize. isCellEditable on the last column depends on the document marker built during loading.
 */
package norsatro.frames.reports.pm;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Versiuni;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.swingutils.SBDateTime;

public class PagingModelJurnal extends PagingModel {

	String text="";
	public PagingModelJurnal() {
		columnIndexes.put("Nr. crt.",new Integer(0));
		columnIndexes.put("Descriere operatiune",new Integer(1));
		columnIndexes.put("Document",new Integer(2));
		columnIndexes.put("Tip document",new Integer(3));
		columnIndexes.put("Data",new Integer(4));
		columnIndexes.put("Utilizator",new Integer(5));
		columnIndexes.put("Adresa",new Integer(6));
		columnIndexes.put(" ",new Integer(7));//for the icon column
	}

	@Override
	public void loadData() {
		// The user and IP-address columns depend on server mode and on the multi-user feature:
		// server mode shows both, the feature alone shows the user, and otherwise neither is
		// shown; the blank icon column appears only on screen.
		if(Common.isServer())
			if (exporting)
				columnNames=new String[]{"Nr. crt.","Descriere operatiune","Document","Tip document","Data","Utilizator","Adresa"};
			else 
				columnNames=new String[]{"Nr. crt.","Descriere operatiune","Document","Tip document","Data","Utilizator","Adresa"," "};
		else if(Versiuni.isAllowed(Facilitate.POSIBILITATEA_FOLOSIRII_DE_CATRE_MAI_MULTI_UTILIZATORI))
			if (exporting)
				columnNames=new String[]{"Nr. crt.","Descriere operatiune","Document","Tip document","Data","Utilizator"};
			else 
				columnNames=new String[]{"Nr. crt.","Descriere operatiune","Document","Tip document","Data","Utilizator"," "};
		else if(!Versiuni.isAllowed(Facilitate.POSIBILITATEA_FOLOSIRII_DE_CATRE_MAI_MULTI_UTILIZATORI))
			if (exporting)
				columnNames=new String[]{"Nr. crt.","Descriere operatiune","Document","Tip document","Data"};
			else 
				columnNames=new String[]{"Nr. crt.","Descriere operatiune","Document","Tip document","Data"," "};
		columnOffset=4;

	    hiddenCount = 0;


		ArrayList<RecordJurnal> ar = new ArrayList<RecordJurnal>();

		try {
			int i = 0;
			// With no result set, loadData returns before records and rowCount are rebuilt.
			if (resultSet == null) {
				return;
			}
			cancelledCount = 0;
			hasCancelledRows = false;

			while (resultSet.next()) {

				int id = resultSet.getInt("operatiune_jurnal_id");
				String descriere = resultSet.getString("descriere");
				String document = resultSet.getString("document");
				String tipDocument = resultSet.getString("tip_document");
				String user = resultSet.getString("user");
				String adresa = resultSet.getString("adresa_ip");
				Date date = null;
				try {
					// A date that fails to parse is printed and left null, and the row is still
					// added.
					date = Common.dateTimeFormat.parse(resultSet.getString("data"));
				} catch (ParseException ex) {
					ex.printStackTrace();
				}

				OperatiuneJurnal operatiune = new OperatiuneJurnal(descriere, document, tipDocument, date, user,adresa);
				operatiune.setOperatiuneJurnalId(resultSet.getInt("operatiune_jurnal_id"));

				Object doc = null;
				// Only these document types get a non-null marker, which makes the icon cell
				// editable; rows whose description starts with "Stergere" get none even for these
				// types.
				if(operatiune.getTipDocument().trim().equalsIgnoreCase("factura") || 
						operatiune.getTipDocument().trim().equalsIgnoreCase("aviz") ||
						operatiune.getTipDocument().trim().equalsIgnoreCase("proforma") || 
						operatiune.getTipDocument().trim().equalsIgnoreCase("chitanta") || 
						operatiune.getTipDocument().contains("Dispozitie")){
					doc = new Object();
				}
				if (descriere.startsWith("Stergere")) {
					doc = null;
				}
				
				// 1 + i + "" adds before it concatenates, so the first row number is "1", not
				// "10".
				ar.add(new RecordJurnal(1 + i + "", descriere, document, tipDocument, new SBDateTime(date),user,adresa,id,operatiune,doc));

				i++;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// Read errors are rethrown unchecked, so the code below never runs and records and
			// rowCount are not updated.
			throw new RuntimeException(ex);
		}

		records = new RecordJurnal[0];
		records = ar.toArray(records);

		rowCount = ar.size();
	}

	public OperatiuneJurnal getOperatiune(int row) {
		int realRow = row + (pageIndex * pageSize);

		return ((RecordJurnal) records[realRow]).getOperatiune();
	}
	
	public Object getDocument(int row) {
		int realRow = row + (pageIndex * pageSize);

		return ((RecordJurnal) records[realRow]).getDocument();
	}
	
	@Override
	public boolean isAnulat(int row) {
		return false;
	}
	@Override
	public int getRowCount(){
		if(getDataLength()==0)
			return 0;
		if (getDataLength()<=pageSize) return getDataLength();
		if( (getDataLength()-pageSize*pageIndex)>=pageSize ) return pageSize;
		return getDataLength()-pageSize*pageIndex;
	}
	@Override
	public Object getValueAt(int row,int col){
		int realRow = row + (pageIndex * pageSize);
		int realCol = getRecordIndex(col);
		
		return records[realRow].getValueAt(realCol);
	}
	
    @Override
    public boolean isCellEditable(int row, int col) {
    	// Only the trailing icon column can be edited, and only for rows whose operation has a
    	// document marker.
    	if(col==getColumnCount()-1){
    		boolean isViewable = getDocument(row) != null;
    		return isViewable;
    	}else{
    		return false;

    	}
    }

}
