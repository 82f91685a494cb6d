/*
 * Builds a running-balance ledger of stock movements. The opening balance comes from
 * Common.getStockBalance for the first row's date and gid, and each row adds intrare and subtracts
 * iesire. For the screen and plain exports it inserts an opening-balance row, a "Total zi:"
 * subtotal and a blank row at each change of day. The Jasper export gets only movement rows. The
 * total methods sum the Intrari and Iesiri columns while skipping the subtotal rows, and they
 * derive the Sold column as their difference.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import norsatro.Common;

public class PagingModelRaportGestiune extends PagingModel{

	/**
	 * Set from the first row of each load. loadData never resets it, so an empty result keeps the
	 * previous load's value, or zero on a new model.
	 */
	BigDecimal soldInitial = BigDecimal.ZERO;

	/**
	 * Display labels and Jasper field names are mapped to the same record slots, so either header
	 * set finds its data; Sold and " " exist only in the display set.
	 */
	public PagingModelRaportGestiune(){  
		columnIndexes.put("Nr. crt.", new Integer(0));
		columnIndexes.put("Data", new Integer(1));
		columnIndexes.put("Document", new Integer(2));
		columnIndexes.put("Explicatii", new Integer(3));
		columnIndexes.put("Intrari",new Integer(4));
		columnIndexes.put("Iesiri",new Integer(5));
		columnIndexes.put("Sold",new Integer(6));
		columnIndexes.put(" ",new Integer(7));
    
		columnIndexes.put("NR_CRT",new Integer(0));
		columnIndexes.put("DATA",new Integer(1));
		columnIndexes.put("DOCUMENT",new Integer(2));
		columnIndexes.put("EXPLICATII",new Integer(3));
		columnIndexes.put("INTRARE",new Integer(4));
		columnIndexes.put("IESIRE",new Integer(5));
	}
	
	@Override
	public void loadData(){
		// Jasper export uses field-style names without Sold, plain export adds Sold, and the
		// screen also adds a trailing blank column.
		columnNames = (exporting)?(toJasper?new String[]{"NR_CRT","DATA","DOCUMENT","EXPLICATII","INTRARE","IESIRE"}:new String[]{"Nr. crt.","Data","Document","Explicatii","Intrari","Iesiri","Sold"}):new String[]{"Nr. crt.","Data","Document","Explicatii","Intrari","Iesiri","Sold"," "};
		Vector<RecordRaportGestiune> vector= new Vector<RecordRaportGestiune>();
		// The empty typed array makes toArray return a RecordRaportGestiune[].
		records = new RecordRaportGestiune[0];
		// Numbering starts at 1 and advances only on movement rows, never on opening, subtotal or
		// blank rows.
		int i = 1;
		try{
			Date date = null;
			BigDecimal sold = BigDecimal.ZERO;
			BigDecimal totalIntrari = BigDecimal.ZERO;
			BigDecimal totalIesiri = BigDecimal.ZERO;
			if(toJasper&&exporting){
				while(resultSet.next()){
					Date newDate = null;
					try{
						newDate = Common.isoDateFormat.parse(resultSet.getString("data_io"));
					}catch(ParseException ex){ex.printStackTrace();}
					int gid = resultSet.getInt("gid");
					if(vector.size()==0){
						// The opening balance is fetched once, from the first row's date and gid;
						// later rows never reseed it.
						sold = Common.getStockBalance(newDate, gid);
						soldInitial = sold;
					}
					String dateStr = Common.slashDateFormat.format(newDate);
					int precizie = resultSet.getInt("precizie");
					precizie = precizie<2?2:precizie;
					String document = resultSet.getString("nr_doc")==null?"":resultSet.getString("nr_doc");
					String explicatii = resultSet.getString("explicatie");
					BigDecimal intrari = resultSet.getBigDecimal("intrare");
					BigDecimal iesiri = resultSet.getBigDecimal("iesire");
			        
					int tid= resultSet.getInt("id");
					// The running balance is the previous balance plus intrare minus iesire: an
					// opening 10 with 5 in and 2 out gives 13.
					sold = sold.add(intrari);
					sold = sold.subtract(iesiri);		
					totalIntrari = totalIntrari.add(intrari);
					totalIesiri = totalIesiri.add(iesiri);
			        
					// Rounding happens after each addition, so the rounded balance is what carries
					// into the next row.
					sold = sold.setScale(precizie, RoundingMode.HALF_UP);
					iesiri = iesiri.setScale(precizie, RoundingMode.HALF_UP);
					intrari = intrari.setScale(precizie, RoundingMode.HALF_UP);
					totalIntrari = totalIntrari.setScale(precizie, RoundingMode.HALF_UP);
					totalIesiri = totalIesiri.setScale(precizie, RoundingMode.HALF_UP);
			        
					vector.add(new RecordRaportGestiune(dateStr,document,explicatii,intrari,iesiri,sold,i+"",tid));
					i++;
				}
			}
			else{
				while(resultSet.next()){
					int precizie = resultSet.getInt("precizie");
					precizie = precizie<2?2:precizie;					
					Date newDate = null;
					try{
						newDate = Common.isoDateFormat.parse(resultSet.getString("data_io"));
					}catch(ParseException ex){ex.printStackTrace();}
					int gid = resultSet.getInt("gid");
					if(vector.size()==0){
						sold = Common.getStockBalance(newDate, gid);
						soldInitial = sold;
					}
					String dateStr = Common.slashDateFormat.format(newDate);
					// Before the first movement, one row is added that carries only the opening
					// balance.
					if(date==null){
						vector.add(new RecordRaportGestiune("","","",null,null,sold,"",0));
						if(vector.size()>1){}
			            date = newDate;
					}
					// On a change of day, the previous day's totals and balance are written out
					// before the current row is added, then a blank separator, and the day totals
					// restart at zero.
					if(date!=null&&!date.equals(newDate)){
						vector.add(new RecordRaportGestiune("","","Total zi:",totalIntrari,totalIesiri,sold,"",0));
						vector.add(new RecordRaportGestiune("","","",null,null,null,"",0));
						totalIntrari = BigDecimal.ZERO;
						totalIesiri = BigDecimal.ZERO;
			            date = newDate;
					}
					
					String document = resultSet.getString("nr_doc")==null?"":resultSet.getString("nr_doc");
					String explicatii = resultSet.getString("explicatie");
					BigDecimal intrari = resultSet.getBigDecimal("intrare");
					BigDecimal iesiri = resultSet.getBigDecimal("iesire");
			        
					int tid= resultSet.getInt("id");
					sold = sold.add(intrari);
					sold = sold.subtract(iesiri);		
					totalIntrari = totalIntrari.add(intrari);
					totalIesiri = totalIesiri.add(iesiri);
			        
					sold = sold.setScale(precizie, RoundingMode.HALF_UP);
					iesiri = iesiri.setScale(precizie, RoundingMode.HALF_UP);
					intrari = intrari.setScale(precizie, RoundingMode.HALF_UP);
					totalIntrari = totalIntrari.setScale(precizie, RoundingMode.HALF_UP);
					totalIesiri = totalIesiri.setScale(precizie, RoundingMode.HALF_UP);
			        
					// Zero inflows or outflows are stored as null so the cell shows blank; the
					// balance is always shown.
					vector.add(new RecordRaportGestiune(dateStr,document,explicatii,intrari.compareTo(BigDecimal.ZERO)==0?null:intrari,iesiri.compareTo(BigDecimal.ZERO)==0?null:iesiri,sold,i+"",tid));
					i++;
					date = newDate;
				}			
			}
			// Closes the last day with its subtotal and separator; there is none when the result
			// set was empty, and none for the Jasper export.
			if(vector.size()>0&&(!exporting||!toJasper)){
				vector.add(new RecordRaportGestiune("","","Total zi:",totalIntrari,totalIesiri,sold,"",0));
				vector.add(new RecordRaportGestiune("","","",null,null,null,"",0));
			}	
		}
		catch(SQLException ex){
			ex.printStackTrace();
			// rowCount is cleared and the error is rethrown, so records stays the empty array set
			// above.
			rowCount = 0;
			throw new RuntimeException(ex);
		}
		records = vector.toArray(records);
		// rowCount includes the opening, subtotal and blank rows, not just movements.
		rowCount = vector.size();		    
	}
	
	/**
	 * Only Intrari, Iesiri and Sold (4, 5, 6) are summable, and nothing is in the Jasper export.
	 */
	@Override
	public boolean isSummable(int col){
		if(exporting&&toJasper)
      return false;
		if(col!=4&&col!=5&&col!=6)
			return false;
		return true;
	}
	
	@Override
	public Object getPageTotalValue(int col){
		if(col==1)
			return "Totaluri pagina";
		int pgsize = getPageSize();
		BigDecimal ptotal = BigDecimal.ZERO;
		int realFirstRow = 0 + pageIndex*pageSize;
		if(!isSummable(col))
			return "";
		// Table columns are converted through getRecordIndex before the records are read, since
		// the two numberings differ.
		int columnIndex = getRecordIndex(col);
		if(col==6){
			ptotal = ((BigDecimal)getPageTotalValue(4)).subtract((BigDecimal)getPageTotalValue(5));
			return ptotal;
		}
		for(int i=realFirstRow;i<realFirstRow+pgsize;i++){
			if(i<getDataLength()&&records[i]!=null&&!records[i].isAnulat()&&!records[i].getValueAt(3).toString().startsWith("Total")){
				BigDecimal toAdd = (BigDecimal)records[i].getValueAt(columnIndex);
				ptotal = ptotal.add(toAdd!=null?toAdd:BigDecimal.ZERO);
			}
		}
		return ptotal;
	}
	
	@Override
	public Object getTotalValue(int col){
		if(col==1)
			return "Totaluri generale";
		if(!isSummable(col))
			return "";
		int columnIndex = getRecordIndex(col);
		BigDecimal val = BigDecimal.ZERO;
		if(col==6){
			val = ((BigDecimal)getTotalValue(4)).subtract((BigDecimal)getTotalValue(5));
			return val;
		}
		for(int i=0;i<getDataLength();i++){
			if(!records[i].isAnulat()&&!records[i].getValueAt(3).toString().startsWith("Total")){
				BigDecimal toAdd = (BigDecimal)records[i].getValueAt(columnIndex);
				toAdd = toAdd==null?BigDecimal.ZERO:toAdd;
				val = val.add(toAdd);
			}
		}
		return val;		
	}

  /**
   * Valid only after loadData has read at least one row.
   */
  public BigDecimal getSoldInitial(){
    return soldInitial;
  }
	
}
