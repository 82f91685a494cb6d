/*
 * Builds a paged table of transfer vouchers from the shared resultSet. loadData reads each row
 * into a RecordBonTransfer with its date reformatted and its quantity and value rounded to the
 * row's precision. Summing is allowed only for columns whose value is a BigDecimal.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Vector;

import norsatro.Common;

public class PagingModelBonTransfer extends PagingModel {
 public PagingModelBonTransfer() {
    // Definirea legaturii nume coloana - pozitia din index
    
    /* pt totaluri pag si general */
    columnIndexes.put("Data", new Integer(0)); 
    columnIndexes.put("Serie", new Integer(1));
    columnIndexes.put("Nr. Document", new Integer(2));
    columnIndexes.put("Predator", new Integer(3));
    columnIndexes.put("Primitor", new Integer(4));
    columnIndexes.put("Cantitate", new Integer(5));
    columnIndexes.put("Valoare", new Integer(6));
    columnIndexes.put("Nr. crt.", new Integer(7));
        
    columnIndexes.put(" ", new Integer(8)); // coloana pt butoane
  }
  
  @Override
  public void loadData() {
    // Exports drop the trailing " " button column.
    if(exporting) columnNames = new String[] {"Nr. crt.", "Data", "Serie", "Nr. Document", "Predator", "Primitor", "Valoare"};
    else columnNames = new String[] {"Nr. crt.", "Data", "Serie", "Nr. Document", "Predator", "Primitor", "Valoare", " "};

    Vector<RecordBonTransfer> vector = new Vector<RecordBonTransfer>();
    // An empty typed array is kept so that toArray below returns a RecordBonTransfer array. If an
    // SQLException stops the loop, the rows read so far are still kept.
    records = new RecordBonTransfer[0];
    int i = 0;
    try {
      while(resultSet.next()) {
        String dataDoc = "-";
        try {
          // The ISO date is shown in slash format; if it cannot be parsed, the cell shows "-" and
          // the message goes to standard error.
          dataDoc = Common.slashDateFormat.format(Common.isoDateFormat.parse(resultSet.getString("data")));
        } catch (ParseException ex) {
          System.err.println("" + ex.getMessage());
        }
        String serie = resultSet.getString("serie");
        String nrDoc = resultSet.getString("nr_doc");
        String predator = resultSet.getString("predator");
        String primitor = resultSet.getString("primitor");
        int precizie = resultSet.getInt("precizie");
        BigDecimal cantitate = resultSet.getBigDecimal("cantitate");
        // Both amounts are rounded half up to the row's precizie, e.g. 2.345 with precizie 2
        // becomes 2.35.
        cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);
        BigDecimal valoare = resultSet.getBigDecimal("valoare");
        valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
        
        vector.add(new RecordBonTransfer(dataDoc, serie, nrDoc, predator, primitor, cantitate, valoare, i + 1));
        
        i++;
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
    records = vector.toArray(records);
    rowCount = vector.size();
  }

  @Override
  public boolean isSummable(int col) {
    // The type of row 0 of the column decides, so an empty or mixed column follows what that first
    // cell holds.
    if(!(getValueAt(0, col) instanceof BigDecimal)) return false;
    return true;
  }
}
