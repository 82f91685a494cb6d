/*
 * Builds the paged avize report from a JDBC ResultSet. The caller sets currency, exporting,
 * rowCount and resultSet before calling loadData. loadData picks a header set, reads every row
 * into a RecordAvize, and then trims the headers. The base class maps each header text to a record
 * slot through columnIndexes, which the constructor fills, and it pages and totals those records.
 * getValueAt replaces column 0 with a running row number.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.swingutils.SBDate;

public class PagingModelAvize extends PagingModel
{

  /**
   * Header text must match these keys exactly. For a header with a currency suffix such as
   * "Valoare totala (EUR)", the base getRecordIndex looks up the part before " (", which is slot
   * 7. "Valoare totala (RON)" has its own key, slot 10. The " " header never reaches this map,
   * because getRecordIndex returns 0 for blank names.
   */
  public PagingModelAvize() {
    columnIndexes.put("Client", new Integer(0));
    columnIndexes.put("Aviz", new Integer(1));
    columnIndexes.put("Data emiterii", new Integer(2));
    columnIndexes.put("Data scadentei", new Integer(3));
    columnIndexes.put("Moneda", new Integer(4));
    columnIndexes.put("Valoare fara TVA", new Integer(5));
    columnIndexes.put("Valoare TVA", new Integer(6));
    columnIndexes.put("Valoare totala", new Integer(7));
    
    columnIndexes.put("Valoare totala (RON)", new Integer(10));
    
    columnIndexes.put("CIF", new Integer(11));
    columnIndexes.put("Adresa", new Integer(12));
    columnIndexes.put("Nr. crt.", new Integer(13));
    columnIndexes.put("Observatii", new Integer(14));
    columnIndexes.put(" ", new Integer(15));
  }
  
  @Override
  public void loadData()
  {
    // The VAT-payer branch adds the "Valoare fara TVA" and "Valoare TVA" columns, except when no
    // currency is chosen. An empty currency shows Moneda plus the RON total. Any other currency
    // gets a suffixed header, which also makes isSummable accept that column.
    if (Common.getPlatitorTva() == 'y') {
      if ("RON".equals(currency)) 
      {
        // Export headers add CIF and Adresa and leave out the trailing " " column.
        if (exporting) {
           columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Aviz", "Data emiterii", "Data scadentei", "Valoare fara TVA", "Valoare TVA", "Valoare totala", "Observatii"};

        } 
        else {
          columnNames = new String[]{"Nr. crt.", "Client", "Aviz", "Data emiterii", "Data scadentei", "Valoare fara TVA", "Valoare TVA", "Valoare totala", "Observatii", " "};
          
        }
      } 
      else if ("".equals(currency)) {
        if (exporting) {
          columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Aviz", "Data emiterii", "Data scadentei", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii"};
          
          
        } 
        else {
          columnNames = new String[]{"Nr. crt.", "Client", "Aviz", "Data emiterii", "Data scadentei", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii", " "};
          
        }
      } 
      else {
        if (exporting) {
          columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Aviz", "Data emiterii",
                                     "Data scadentei", "Valoare fara TVA", "Valoare TVA",
                                     "Valoare totala (" + currency + ")", "Valoare totala (RON)",
                                     "Observatii"};
          
        } 
        else {
           columnNames = new String[]{"Nr. crt.", "Client", "Aviz", "Data emiterii", "Data scadentei", "Valoare fara TVA", "Valoare TVA", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii", " "};  
        }
      }
    } 
    else { 
      if ("RON".equals(currency)) {
        if (exporting) {
          columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Aviz", "Data emiterii", "Data scadentei", "Valoare totala", "Observatii"};
          
        } 
        else {
          columnNames = new String[]{"Nr. crt.", "Client", "Aviz", "Data emiterii", "Data scadentei", "Valoare totala", "Observatii", " "};
        }
      } 
      else if ("".equals(currency)) {
        if (exporting) {
          columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Aviz", "Data emiterii", "Data scadentei", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii"};
        }
        else {
          columnNames = new String[]{"Nr. crt.", "Client", "Aviz", "Data emiterii", "Data scadentei", "Moneda", "Valoare totala", "Valoare totala (RON)", "Observatii", " "};
        }
      } else {
        if (exporting) {
          columnNames = new String[]{"Nr. crt.", "Client", "CIF", "Adresa", "Aviz", "Data emiterii",
                                     "Data scadentei", "Valoare totala (" + currency + ")", "Valoare totala (RON)",
                                     "Observatii"};
          
        } else {
          columnNames = new String[]{"Nr. crt.", "Client", "Aviz", "Data emiterii", "Data scadentei", "Valoare totala (" + currency + ")", "Valoare totala (RON)", "Observatii", " "};
        }
      }
    }

    this.columnOffset = 3;

    // The array is sized from rowCount. Rows skipped during export leave null slots at the end,
    // and getDataLength subtracts cancelledCount so those slots fall outside the data.
    records = new RecordAvize[rowCount];

    int i=0;
    // These counters are reset here because the fields outlive a single loadData call.
    cancelledCount = 0;
    hasCancelledRows = false;
    // This is a mutable copy of the headers, so "Data scadentei" can be dropped once every row has
    // been seen.
    ArrayList<String> hl=new ArrayList<String>(Arrays.asList(columnNames));
    try {
      String dataScadentaAll=null;
      while (resultSet.next()) {
        int precizie = resultSet.getInt("client_precizie");
        // Money keeps at least two decimals: a precision of 0 becomes 2, and 4 stays 4.
        precizie = (precizie < 2 ? 2 : precizie);

        BigDecimal valoare = BigDecimal.valueOf(resultSet.getDouble("valoare"));
        // HALF_UP rounding on the double's decimal form turns 12.345 at precision 2 into 12.35.
        valoare = (valoare.setScale(precizie, RoundingMode.HALF_UP));

        BigDecimal valoare_tva = BigDecimal.valueOf(resultSet.getDouble("valoare_TVA"));
        valoare_tva = (valoare_tva.setScale(precizie, RoundingMode.HALF_UP));

        BigDecimal valoare_totala = BigDecimal.valueOf(resultSet.getDouble("valoare_totala"));
        valoare_totala = (valoare_totala.setScale(precizie, RoundingMode.HALF_UP));

        BigDecimal v_valoare = BigDecimal.valueOf(resultSet.getDouble("v_valoare"));
        v_valoare = (v_valoare.setScale(precizie, RoundingMode.HALF_UP));
        BigDecimal v_valoare_tva = BigDecimal.valueOf(resultSet.getDouble("v_valoare_TVA"));
        v_valoare_tva = (v_valoare_tva.setScale(precizie, RoundingMode.HALF_UP));
        BigDecimal v_valoare_totala = BigDecimal.valueOf(resultSet.getDouble(
                "v_valoare_totala"));
        v_valoare_totala = (v_valoare_totala.setScale(precizie, RoundingMode.HALF_UP));
        String clientDenumire = resultSet.getString("client_denumire");
        String cif = resultSet.getString("client_cif");
        String adresa = resultSet.getString("client_adresa") + ", " + resultSet.getString("client_localitate") + ", jud. " + resultSet.getString("client_judet");
        int id = resultSet.getInt("aviz_id");
        String serie = resultSet.getString("serie");
        String numar = resultSet.getString("numar");
        String aviz = serie + numar;
        
        Date dataEmiterii=null;
        try {
          // If parsing fails, the stack trace is printed and the record gets a null issue date.
          dataEmiterii=SBConstants.isoDateFormat.parse(resultSet.
              getString("data_emiterii"));
        }
        catch (ParseException ex) {
          ex.printStackTrace();
        }
        
       
        String dataScadenteiSql = resultSet.getString("data_scadentei");
        String datascadentei = "-";
        if(!(dataScadenteiSql == null || "".equals(dataScadenteiSql)))
        {
              // The ISO text is reordered into day/month/year, taking characters 8–9, then 5–6,
              // then 0–3.
              datascadentei=dataScadenteiSql.substring(8, 10) + "/" + 
                  dataScadenteiSql.substring(5, 7) + "/" + 
                  dataScadenteiSql.substring(0, 4);
        }
        //analyse if all values in datascadentei are the same or not - for hiding the column
        if(dataScadentaAll==null)
          dataScadentaAll=datascadentei;
        else if(!(dataScadentaAll.equals("%")))
        {
          // dataScadentaAll keeps the first row's text until some row differs. It then becomes "%"
          // and stays that way. This tracking runs before the termen_plata override and before
          // cancelled rows are skipped, so those rows count too.
          if(!dataScadentaAll.equals(datascadentei))
          {
            dataScadentaAll="%";
          }
        }
        
        
        // A payment term of "0" hides the due date even if the database has one. The SBDate below
        // then becomes the new SBDate(true) placeholder.
        if ("0".equals(resultSet.getString("termen_plata")))
        {
          datascadentei = "-";
        }
              
        String lmoneda = resultSet.getString("moneda");
        // Only a leading 'y' marks the aviz as cancelled.
        boolean anulata = ((resultSet.getString("anulata").charAt(0) == 'y') ?
                           true : false);
        
        
        // While exporting, a cancelled row is dropped without advancing i, so the kept rows stay
        // contiguous from slot 0.
        if(anulata && exporting)
        {
          cancelledCount++;
          continue;
        }
        
        // On screen, cancelled rows stay in the list. The base totals skip them through isAnulat.
        if (anulata)
        {
          hasCancelledRows = true;
        }

        String observatii = resultSet.getString("observatii");
        observatii = (observatii == null ? "" : observatii);
        
        
        SBDate dataSc=null;
        try 
        {
          dataSc = (datascadentei.equals("-")?new SBDate(true):new SBDate(SBConstants.isoDateFormat.parse(dataScadenteiSql)));
        }
        catch (ParseException ex) {
          ex.printStackTrace();
        }

        // Passing i+1 numbers the kept rows from 1, with no gaps left by skipped rows.
        records[i] = new RecordAvize(clientDenumire, aviz,
                                     dataEmiterii, dataSc, lmoneda, valoare, valoare_tva,
                                     valoare_totala, v_valoare, v_valoare_tva, v_valoare_totala, anulata,
                                     id, cif, adresa, i+1, observatii);

        i++;
       
      }
      
      // The column is removed only when every row showed "-". A mix of dates and "-" ends as "%"
      // and keeps the column.
      if("-".equals(dataScadentaAll))
      {
        hl.remove("Data scadentei");
        
      }
      // Export headers are never trimmed, so the export layout keeps "Data scadentei".
      if(!exporting)
      {
        columnNames=hl.toArray(new String[hl.size()]);
      }
      // This index is computed from the final headers, so isCellEditable tracks the column after
      // any removal. It is -1 if "Observatii" is absent.
      editableColumn=getColumnIndex("Observatii");
    } catch (SQLException ex) {
      ex.printStackTrace();
      // SQL failures are rethrown unchecked, after the stack trace has been printed.
      throw new RuntimeException(ex);
    }
  }
  
   @Override
   public Object getValueAt(int row, int col)
    {
        // Rows past the page data are the separator and total rows, which the base class fills.
        int initRowCount = getPageRowCount();
        if(row + 1 > initRowCount)
            return super.getValueAt(row, col);
        
        int realRow = row + pageIndex * pageSize;
        // Column 0 shows the position across all pages. For example, with pageSize 50 on pageIndex
        // 1, row 3 gives 3 + 50 + 1 = 54.
        if(col == 0)
        {
            return realRow+1;
        }
        else
        {
            return super.getValueAt(row, col);
        }
          
    }
  

}
