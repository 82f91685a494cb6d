/*
 * Builds a paged table of ECR receipts from the shared resultSet: loadData turns each row into a
 * RecordBonECR holding the BonECR, its linked invoice number and id, and its value. The other
 * methods turn a page-relative row into an index into records by adding pageIndex*pageSize. They
 * use that index to fetch the receipt, the linked invoice, the cancelled flag or cell values, and
 * to sum the Valoare column per page or overall. loadData must run before any of these calls,
 * because they all read records.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.db.beans.BonECR;
import norsatro.db.beans.Factura;

public class PagingModelBonECR extends PagingModel {
  String filter = "";
  public boolean showCancelled = true;
  public boolean showDocumentColumn = true;
  
  public PagingModelBonECR() {
    columnIndexes.put("Nr. crt.", new Integer(0));
    columnIndexes.put("Numar", new Integer(1));
    columnIndexes.put("Factura", new Integer(2));
    columnIndexes.put("Tip incasare", new Integer(3));
    columnIndexes.put("Valoare", new Integer(4));
    columnIndexes.put("Data", new Integer(5));
    columnIndexes.put(" ", new Integer(6));
  }

  @Override
  public void loadData() {
    // When the document column is shown, a trailing " " column is added for the view button and
    // the other widths shrink from 155 to 150.
    if(showDocumentColumn) {
      columnNames = new String[] {"Nr. crt.", "Numar", "Data", "Factura", "Tip incasare", "Valoare", " "};
      preferredColumnWidths = new int[]{1, 150, 150, 150, 150, 150, 30};
    } else {
      columnNames = new String[] {"Nr. crt.", "Numar", "Data", "Factura", "Tip incasare", "Valoare"};
      preferredColumnWidths = new int[]{1, 155, 155, 155, 155, 155};
    }
    columnOffset = 2;
    hiddenCount = 0;
    currency = "RON";
    rowCount = 0;
    ArrayList<RecordBonECR> list = new ArrayList<RecordBonECR>();
    
    try {
      int i = 0; //pentru nr. crt.
      // With no result set, rowCount stays 0 and records keeps whatever it held from an earlier
      // load.
      if(resultSet == null) return;
      hasCancelledRows = false;
      cancelledCount = 0;
      while(resultSet.next()) {
        BonECR bon = BonECR.fromResultSet(resultSet);
        hasCancelledRows = hasCancelledRows || (bon.getAnulata() == 'y');
        String serieNumarFactura = resultSet.getString("serienumar");
        int facturaId = resultSet.getInt("factura_id");
        // The value is parsed from its text form, so a null or non-numeric valoare throws out of
        // loadData, since only SQLException is caught.
        BigDecimal val = new BigDecimal(resultSet.getString("valoare"));
        
        list.add(new RecordBonECR(1 + i, serieNumarFactura, facturaId, val, bon));
        i++;
      }
      records = list.toArray(new RecordBonECR[0]);
      rowCount = list.size();
    } catch(SQLException ex) {
      // On a database error the table is emptied, but rowCount keeps the 0 set above.
      records = new RecordBonECR[0];
      ex.printStackTrace();
    }
  }
  
  public BonECR getBon(int row) {
    int realRow = row+pageIndex*pageSize;
    return ((RecordBonECR)records[realRow]).getBon();
  }

  public Object getDocument(int row) {
    int realRow = row+pageIndex*pageSize;
    BonECR bon = ((RecordBonECR)records[realRow]).getBon();
    int fid = ((RecordBonECR)records[realRow]).getFacturaID();
    // Only a positive factura_id counts as a linked invoice; zero, which getInt also returns for
    // SQL NULL, yields no document.
    if(fid > 0) return Factura.getFactura(fid);
    else return null;
  }

  @Override
  public boolean isAnulat(int row) {
    int realRow = row+pageIndex*pageSize;
    // Rows at or past records.length minus hiddenCount report not cancelled instead of being read.
    if(realRow<(records.length-hiddenCount)) return (((RecordBonECR)records[realRow]).getBon().getAnulata() == 'y');
    else return false;
  }
  
  /**
   * Returns the row count of the current page, e.g. 25 records with pageSize 10 give 10 on pages 0
   * and 1 and 5 on page 2.
   */
  public int countVisibleRows() {
    if(getDataLength() == 0) return 0;
    if(getDataLength() <= pageSize) return getDataLength();
    if((getDataLength()-pageSize*pageIndex) >= pageSize) return pageSize;
    else return (getDataLength()-pageSize*pageIndex);
  }

  public Object getCellValue(int row, int col) {
    int realRow = row + pageIndex*pageSize;
    int realCol = getRecordIndex(col);
    return records[realRow].getValueAt(realCol);
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    // Only the trailing button column is editable, and only when the row links to an invoice, so
    // the button works only where there is a document to open.
    if((col == (this.getColumnCount()-1)) && showDocumentColumn) {
      boolean isViewable = (getDocument(row) != null);
      if(isViewable) return true;
      else return false;
    }
    return false;
  }

  @Override
  public Object getPageTotalValue(int col) {
    // Column 1 carries the row label, so it is never summed.
    if(col == 1) return "Totaluri pagina";
    
    int pgsize = getPageSize();
    BigDecimal ptotal = BigDecimal.ZERO;
    int realFirstRow = 0 + pageIndex*pageSize;
    
    if(!isSummable(col)) return "";
    int columnIndex = getRecordIndex(col);
    for(int i=realFirstRow;i<realFirstRow+pgsize;i++) {
      // The page spans pageSize records from pageIndex*pageSize, e.g. records 20 to 29 for page 2.
      // The loop skips positions past the data, null slots, and cancelled receipts when
      // showCancelled is off.
      if(i<getDataLength() && records[i] != null && (showCancelled || !records[i].isAnulat())) {
        BigDecimal toAdd = (BigDecimal)records[i].getValueAt(columnIndex);
        ptotal = ptotal.add(toAdd!=null?toAdd:BigDecimal.ZERO);
      }
    }
    return ptotal;
  }

  @Override
  public Object getTotalValue(int col) {
    if(col == 1) return "Totaluri generale";
    if(!isSummable(col)) return "";
    int columnIndex = getRecordIndex(col);
    BigDecimal val = BigDecimal.ZERO;
    for(int i=0;i<getDataLength();i++) {
      // Sums every loaded record, not just the page, with null values counted as zero and
      // cancelled ones left out when showCancelled is off.
      if(showCancelled || !records[i].isAnulat()) {
        BigDecimal toAdd = (BigDecimal)records[i].getValueAt(columnIndex);
        toAdd = (toAdd==null)?BigDecimal.ZERO:toAdd;
        val = val.add(toAdd);
      }
    }
    return val;
  }
}
