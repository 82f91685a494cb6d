/*
 * Lists stock entries with product, quantity, purchase price and entry date, converting the date
 * from ISO to slash format. The whole result is loaded into records, getRowCount then returns the
 * slice for the current page, and every cell is read-only.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Vector;

import norsatro.Common;

public class PagingModelStocPret extends PagingModel{

	public PagingModelStocPret(){
		columnIndexes.put("Produs", new Integer(0));
    columnIndexes.put("Cantitate", new Integer(1));
    columnIndexes.put("Pret achizitie", new Integer(2));    
    columnIndexes.put("Data intrarii", new Integer(3));
    columnIndexes.put("Nr. crt.",new Integer(4));    
	}
	
	@Override
	public void loadData(){
		// The same five headers are used for screen and export.
		columnNames = new String[]{"Nr. crt.","Produs","Cantitate", "Pret achizitie", "Data intrarii"};
	  Vector<RecordStocPret> vector= new Vector<RecordStocPret>();
	  records = new RecordStocPret[0];
	  int i = 0;
	  try{
		while(resultSet.next()){
          String articol = resultSet.getString("denumire");
          BigDecimal cantitate = resultSet.getBigDecimal("cantitate");
          BigDecimal pret = resultSet.getBigDecimal("pret");
          String dataIntrarii = "";
          try{
          	// A date that fails to parse leaves the cell as "".
          	dataIntrarii= Common.slashDateFormat.format(Common.isoDateFormat.parse(resultSet.getString("data_intrarii")));
          }
          catch(ParseException ex){ex.printStackTrace();}              
          vector.add(new RecordStocPret(articol,cantitate,pret,dataIntrarii,i+1));
          i++;
		}
	  }
	  catch(SQLException ex){
		// Unlike its sibling models, this path prints no stack trace; it only clears rowCount and
		// rethrows.
		rowCount = 0;
		throw new RuntimeException(ex);
	  }
	  records = vector.toArray(records);
	  rowCount = vector.size();
	}
	
	@Override
	public boolean isSummable(int col){
		if(!(getValueAt(0, col) instanceof BigDecimal))
			return false;
		return true;
	}
    
    @Override
    public int getRowCount(){
        if(getDataLength()<=pageSize)
            return getDataLength();
        if((getDataLength()-pageSize*pageIndex)>=pageSize)
            return pageSize;
        return getDataLength()-pageSize*pageIndex;
    }
	
	@Override
	public boolean isCellEditable(int row,int col){
        return false;
    }
	
  
}
