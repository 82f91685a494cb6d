/*
 * Turns each row of a proforma result set into a RecordProforme for a paged table or an export.
 * loadData first picks the header set from the VAT-payer flag, the currency filter and the
 * exporting flag. It then walks the inherited resultSet, rounds the amounts to the client's
 * precision and runs one extra query per proforma to read what has been collected against it. It
 * drops rows that fail the collected/outstanding filter, and cancelled rows when exporting. The
 * inherited resultSet and rowCount must be set before loadData runs, and getValueAt later
 * renumbers column 0 by absolute position across pages.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.db.DBAccess;
import norsatro.swingutils.SBDate;

public class PagingModelProforme extends PagingModel{

  /**
   * Maps each header label to its slot in a RecordProforme, so a label keeps pointing at the same
   * data whatever order loadData puts the headers in.
   */
  public PagingModelProforme(){
    columnIndexes.put("Client", new Integer(0));
    columnIndexes.put("Proforma", new Integer(1));
    columnIndexes.put("Data emiterii", new Integer(2));    
    columnIndexes.put("Data scadentei", new Integer(3));
    columnIndexes.put("Incasata", new Integer(4));
    columnIndexes.put("Moneda",new Integer(5));
    columnIndexes.put("Valoare fara TVA",new Integer(6));
    columnIndexes.put("Valoare TVA",new Integer(7));    
    columnIndexes.put("Valoare totala",new Integer(8));    
    columnIndexes.put("Valoare totala (RON)",new Integer(11));     
    columnIndexes.put("CIF",new Integer(12));     
    columnIndexes.put("Adresa",new Integer(13));     
    columnIndexes.put("Nr. crt.",new Integer(14));
    columnIndexes.put("Observatii",new Integer(15));          
    columnIndexes.put(" ",new Integer(16));
  }
  
  @Override
  public void loadData(){
	  // A VAT payer ('y') gets the net and VAT columns; everyone else sees only totals.
	  boolean platitorTva = Common.getPlatitorTva()=='y';
	  if(platitorTva){
	    	// "RON" shows one total; any other non-empty currency shows the total in that currency
	    	// plus a RON total; the empty string shows a Moneda column so mixed currencies can be
	    	// told apart.
	    	if("RON".equals(currency)){
	    	    // The export variant adds CIF and Adresa and drops the trailing blank " " column
	    	    // used by the on-screen table.
	    	    if(exporting)
	            columnNames = new String[]{"Nr. crt.","Client","CIF","Adresa","Proforma","Data emiterii","Data scadentei","Incasata","Valoare fara TVA","Valoare TVA","Valoare totala","Observatii"};            
	          else
	            columnNames = new String[]{ "Nr. crt.","Client","Proforma","Data emiterii","Data scadentei","Incasata","Valoare fara TVA","Valoare TVA","Valoare totala","Observatii"," "};
	    	}
	    	else if(!"".equals(currency)){
	    		if(exporting)
	            columnNames = new String[]{"Nr. crt.","Client","CIF","Adresa","Proforma","Data emiterii","Data scadentei","Incasata","Valoare fara TVA","Valoare TVA","Valoare totala ("+currency+")","Valoare totala (RON)","Observatii"};
	          else
	            columnNames = new String[]{ "Nr. crt.","Client","Proforma","Data emiterii","Data scadentei","Incasata","Valoare fara TVA","Valoare TVA", "Valoare totala ("+currency+")","Valoare totala (RON)","Observatii"," "};
	    	}
	    	else{
	    		if(exporting)
	            columnNames = new String[]{"Nr. crt.","Client","CIF","Adresa","Proforma","Data emiterii","Data scadentei","Incasata","Moneda","Valoare totala","Valoare totala (RON)","Observatii"};
	          else
	            columnNames = new String[]{ "Nr. crt.","Client","Proforma","Data emiterii","Data scadentei","Incasata","Moneda", "Valoare totala","Valoare totala (RON)","Observatii"," "};
	    	}	  
	  }
	  else{
    	if("RON".equals(currency)){
    	    if(exporting)
            columnNames = new String[]{"Nr. crt.","Client","CIF","Adresa","Proforma","Data emiterii","Data scadentei","Incasata","Valoare totala","Observatii"};            
          else
            columnNames = new String[]{ "Nr. crt.","Client","Proforma","Data emiterii","Data scadentei","Incasata","Valoare totala", "Observatii"," "};
    	}
    	else if(!"".equals(currency)){
    		if(exporting)
            columnNames = new String[]{"Nr. crt.","Client","CIF","Adresa","Proforma","Data emiterii","Data scadentei","Incasata","Valoare totala ("+currency+")","Valoare totala (RON)","Observatii"};
          else
            columnNames = new String[]{ "Nr. crt.","Client","Proforma","Data emiterii","Data scadentei","Incasata", "Valoare totala ("+currency+")","Valoare totala (RON)","Observatii"," "};
    	}
    	else{
    		if(exporting)
            columnNames = new String[]{"Nr. crt.","Client","CIF","Adresa","Proforma","Data emiterii","Data scadentei","Incasata","Moneda","Valoare totala","Valoare totala (RON)","Observatii"};
          else
            columnNames = new String[]{ "Nr. crt.","Client","Proforma","Data emiterii","Data scadentei","Incasata","Moneda", "Valoare totala","Valoare totala (RON)","Observatii"," "};
    	}
	  }
    columnOffset = 3;
    // The array is sized to rowCount, but skipped rows leave null slots at its end, so rowCount
    // must be at least the number of rows the result set returns or the write below overflows the
    // array.
    records = new RecordProforme[rowCount];
    int i =0;
    // The counters are reset so that repeated loads do not accumulate them.
    cancelledCount = 0;
    hasCancelledRows = false;
    hiddenCount = 0;
    try{
      // Holds null before the first row, then the first row's due date, and becomes "" as soon as
      // any row's due date differs from it.
      String DataScadentaAll = null;
      while(resultSet.next()){
        int precizie = resultSet.getInt("client_precizie");
        // Precision is at least 2: a client precision of 0 becomes 2, while 3 stays 3.
        precizie = precizie<2?2:precizie;
        
        // valueOf goes through the double's decimal string before rounding half-up, so 12.345 at
        // precision 2 becomes 12.35.
        BigDecimal valoare = BigDecimal.valueOf(resultSet.getDouble("valoare"));
        valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
        
        BigDecimal valoare_tva = BigDecimal.valueOf(resultSet.getDouble("valoare_TVA"));
        valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
        
        BigDecimal valoare_totala = BigDecimal.valueOf(resultSet.getDouble("valoare_totala"));
        valoare_totala = valoare_totala.setScale(precizie, RoundingMode.HALF_UP);
        
        BigDecimal v_valoare = BigDecimal.valueOf(resultSet.getDouble("v_valoare"));
        v_valoare = v_valoare.setScale(precizie, RoundingMode.HALF_UP);
        
        BigDecimal v_valoare_tva = BigDecimal.valueOf(resultSet.getDouble("v_valoare_TVA"));
        v_valoare_tva = v_valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
        
        BigDecimal v_valoare_totala = BigDecimal.valueOf(resultSet.getDouble("v_valoare_totala"));
        v_valoare_totala = v_valoare_totala.setScale(precizie, RoundingMode.HALF_UP);        
                        
        String clientDenumire = resultSet.getString("client_denumire");
        int id = resultSet.getInt("proforma_id");
        String serie = resultSet.getString("serie");
        String numar = resultSet.getString("numar");
        // Series and number are joined with no separator, so "AB" and "12" give "AB12".
        String proforma=serie+numar;
	    	Date dataEmiterii = null;
	    	try{
	    		// If parsing fails, dataEmiterii stays null and the row is still added.
	    		dataEmiterii = SBConstants.isoDateFormat.parse(resultSet.getString("data_emiterii"));
	    	}catch(ParseException ex){
	    		ex.printStackTrace();
	    	}
	    	String dataScadenteiSql = resultSet.getString("data_scadentei");
        String datascadentei = "-";
        // Reorders an ISO "YYYY-MM-DD" string into "DD/MM/YYYY" by fixed substrings, so it needs
        // at least ten characters.
        if(dataScadenteiSql!=null&&!"".equals(dataScadenteiSql))
          datascadentei = dataScadenteiSql.substring(8, 10) + "/"+dataScadenteiSql.substring(5, 7)+"/"+dataScadenteiSql.substring(0, 4);  		
        // A termen_plata of "0" shows "-" even when a due date is stored.
        if("0".equals(resultSet.getString("termen_plata")))
        	datascadentei = "-";
  		if(DataScadentaAll==null)
  			DataScadentaAll = datascadentei;
  		else if(!DataScadentaAll.equals("")&&!DataScadentaAll.equals(datascadentei))
  			DataScadentaAll = "";        
                
        // Always overwritten with "Da" or "Nu" before a record is built.
        String inc = "TODO";
        
        BigDecimal incasat = BigDecimal.ZERO;
        BigDecimal tva = BigDecimal.ZERO;
        BigDecimal incasatTotal = BigDecimal.ZERO;
        
        // SQLite's total() returns 0.0 instead of NULL when there are no rows, so a proforma with
        // nothing collected still reads zero. The aggregate always yields exactly one row.
        ResultSet rsincasat = DBAccess.selectRows("select total(valoare_fara_tva) valoare, total(valoare_tva) tva, total(valoare_fara_tva + valoare_tva) AS total from incasari_proforme where proforma_id ="+id+" limit 1");
        if(rsincasat.next()){
          incasat = BigDecimal.valueOf(rsincasat.getDouble("valoare"));
          tva = BigDecimal.valueOf(rsincasat.getDouble("tva"));
          incasatTotal = BigDecimal.valueOf(rsincasat.getDouble("total"));
        }
        // Closed before the filters below, because their continue statements would otherwise skip
        // the close.
        rsincasat.close();
        
        // incasata 1 keeps only fully collected proformas and 2 keeps only outstanding ones; any
        // other value keeps all. A total of 100.00 with 60 collected leaves 40 > 0, so the row is
        // hidden under 1 and shown as "Nu" otherwise.
        if(incasata==1&&valoare_totala.subtract(incasatTotal).compareTo(BigDecimal.ZERO)>0){
          hiddenCount++;
          continue;
        }
        else if(incasata==2&&valoare_totala.subtract(incasatTotal).compareTo(BigDecimal.ZERO)<=0){
          hiddenCount++;
          continue;
        }
        // An overpayment (remaining below zero) also counts as "Da".
        if(valoare_totala.subtract(incasatTotal).compareTo(BigDecimal.ZERO)>0){
          inc = "Nu";
        }
        else{
          inc = "Da";
        }
        String mon = resultSet.getString("moneda");
        String cif = resultSet.getString("client_cif");
        // The address is "street, locality, jud. county", with ", tel. phone" appended only when
        // the trimmed phone is non-empty.
        String adresa = resultSet.getString("client_adresa")+", "+resultSet.getString("client_localitate")+", jud. "+resultSet.getString("client_judet");
        String telefon = resultSet.getString("client_telefon")!=null?resultSet.getString("client_telefon").trim():"";
        if(!telefon.isEmpty()){
          adresa += ", tel. "+telefon;
        }
        boolean anulata = resultSet.getString("anulata").charAt(0)=='y';
        // Cancelled rows are left out of exports and counted. On screen they stay and set
        // hasCancelledRows. Rows already dropped by the collected filter are counted in
        // hiddenCount, not cancelledCount.
        if(anulata&&exporting){
          cancelledCount++;
          continue;
        }
        else if(anulata)
          hasCancelledRows=true;        
        String observatii = resultSet.getString("observatii");
        observatii = (observatii==null)?"":observatii;
        
        SBDate dataSc = null;
        try{
          // A "-" due date uses the SBDate(true) constructor; otherwise the raw ISO string is
          // parsed again.
          dataSc = datascadentei.equals("-")?new SBDate(true):new SBDate(SBConstants.isoDateFormat.parse(dataScadenteiSql));
        }catch(ParseException ex){
          ex.printStackTrace();
        }
        // The stored number is i+1 over kept rows only, so numbering has no gaps after skipped
        // rows.
        records[i] = new RecordProforme(clientDenumire,proforma,dataEmiterii,dataSc,inc,mon,valoare,valoare_tva,valoare_totala,v_valoare,v_valoare_tva,v_valoare_totala,anulata,id,cif,adresa,(i+1),observatii);
        i++;
      }
      // Only the Observatii column is marked editable; this is skipped if a SQLException aborts
      // the loop.
      this.editableColumn=getColumnIndex("Observatii");
    }
    catch(SQLException ex){
    	
      // A SQLException is only printed, so the records built before the failure are kept.
      ex.printStackTrace();
    }
  }
  
  @Override
  public Object getValueAt(int row,int col){
    int initRowCount = getPageRowCount();
    // Rows past the current page's row count are left to the superclass.
    if(row+1>initRowCount)
      return super.getValueAt(row, col);
    // Column 0 shows the absolute row number: with pageIndex 2, pageSize 50 and row 3, it returns
    // 104.
    int realRow = row + pageIndex*pageSize;
    if(col == 0)
      return realRow+1;
    else
      return super.getValueAt(row, col);
  }  
 
}
