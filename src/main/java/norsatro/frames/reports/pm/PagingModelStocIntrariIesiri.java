/*
 * Turns each product row of a stock movement result set into a RecordStocIntrariIesiri. Each
 * record holds quantities and values for opening stock, inflows, outflows and closing stock, plus
 * profit on outflows. Rows are numbered from 1 in result order. Whether a column can be totalled
 * depends on the type of value in the first row.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Vector;

public class PagingModelStocIntrariIesiri extends PagingModel{

	/**
	 * "Nr. crt." maps to slot 10 even though it is shown first, so header order and record layout
	 * are independent.
	 */
	public PagingModelStocIntrariIesiri(){
		columnIndexes.put("Produs", new Integer(0));
    columnIndexes.put("Stoc initial", new Integer(1));
    columnIndexes.put("Intrari", new Integer(2));
    columnIndexes.put("Iesiri", new Integer(3));
    columnIndexes.put("Stoc final", new Integer(4));
    columnIndexes.put("Stoc initial valoric",new Integer(5));
    columnIndexes.put("Intrari valoric",new Integer(6));
    columnIndexes.put("Iesiri valoric",new Integer(7));
    columnIndexes.put("Profit iesiri",new Integer(8));    
    columnIndexes.put("Stoc final valoric",new Integer(9));     
    columnIndexes.put("Nr. crt.",new Integer(10));    
    columnIndexes.put(" ",new Integer(11));
	} 
	
	@Override
	public void loadData(){
		// Export and display use the same twelve headers, including the trailing blank column.
		if(exporting)
            columnNames = new String[]{"Nr. crt.","Produs","Stoc initial","Intrari","Iesiri","Stoc final","Stoc initial valoric","Intrari valoric","Iesiri valoric","Profit iesiri","Stoc final valoric"," "};
          else
            columnNames = new String[]{"Nr. crt.","Produs","Stoc initial","Intrari","Iesiri","Stoc final","Stoc initial valoric","Intrari valoric","Iesiri valoric","Profit iesiri","Stoc final valoric"," "};
	  Vector<RecordStocIntrariIesiri> vector= new Vector<RecordStocIntrariIesiri>();
	  records = new RecordStocIntrariIesiri[0];
	  int i = 0;
	  try{
		while(resultSet.next()){
		  String articol = resultSet.getString("articol");
          // Amounts are stored exactly as the driver returns them, with no rounding; a SQL NULL
          // stays null.
          BigDecimal stocIni = resultSet.getBigDecimal("stoc_initial");
          BigDecimal intrari = resultSet.getBigDecimal("intrari");
          BigDecimal iesiri = resultSet.getBigDecimal("iesiri");
          BigDecimal stocFin = resultSet.getBigDecimal("stoc_final");
          BigDecimal stocIniV = resultSet.getBigDecimal("stoc_initial_valoric");
          BigDecimal intrariV = resultSet.getBigDecimal("intrari_valoric");
          BigDecimal iesiriV = resultSet.getBigDecimal("iesiri_valoric");  
          BigDecimal profitIesiriV = resultSet.getBigDecimal("profit_iesiri_valoric");
          BigDecimal stocFinV = resultSet.getBigDecimal("stoc_final_valoric");                    
          // The row number is the 1-based position in the result set.
          vector.add(new RecordStocIntrariIesiri(articol,stocIni,intrari,iesiri,stocFin,stocIniV,intrariV,iesiriV,profitIesiriV,stocFinV,i+1));
          i++;
		}
	  }
	  catch(SQLException ex){
		ex.printStackTrace();
		rowCount = 0;
		// rowCount is cleared and the error is wrapped unchecked, so callers see the failure
		// instead of a partial table.
		throw new RuntimeException(ex);
	  }
	  records = vector.toArray(records);
	  rowCount = vector.size();
	}
	
	@Override
	public boolean isSummable(int col){
		if(!(getValueAt(0,col) instanceof BigDecimal))
			return false;
		return true;
	}
		
}
