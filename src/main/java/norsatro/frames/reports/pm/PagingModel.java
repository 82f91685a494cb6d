package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import norsatro.swingutils.SBDate;
import norsatro.swingutils.cellspan.CellAttribute;

/**
 * Table model that shows one page of records, followed by a blank separator row and total rows.
 * View rows are page-relative; a record's array index is row + pageIndex * pageSize.
 */
public abstract class PagingModel extends AbstractTableModel
{   
    public PagingModel()
    {   
         
    }
    
    public static final int ORDER_NONE=0;
    
    public static final int ORDER_ASC=1;
    
    public static final int ORDER_DESC=2;
 
    
    //number of rows per page
    public int pageSize = 50;
    //current page number
    int pageIndex;
    //cache
    public Record[] records;
    //the row number of the data fetched
    public int rowCount;
    public ResultSet resultSet;
    public String currency="";
    public int selectedRow=-1;
    public String[] columnNames;
    public LinkedHashMap<String, String[]> columnOrder=null;
    protected HashMap<String, Integer> columnIndexes=new HashMap<String, Integer>();
    
    boolean exporting = false;
    int savedPageSize = 0;
    
    int cancelledCount = 0;
    
    boolean hasCancelledRows = false;
    
    int hiddenCount = 0;
    
    
    int incasata = 0;
    
    Date startDate = null;
    
    @Override
    public int getRowCount()
    {
        // A single page gets two extra rows (separator and grand total). With several pages there
        // are three (separator, page total, grand total). Example: 120 records, pageSize 50,
        // pageIndex 2 give 20 data rows + 3 = 23.
        if(getDataLength() == 0)
            return 0;
        
        //daca se exporta in jasper, tin cont de tot ce am pe display
        if(toJasper && exporting)
            return getDataLength();
        
        if (getDataLength() <= pageSize) {
            return getDataLength() + 2;
        } else if (getDataLength() - pageSize * pageIndex >= pageSize) {
            return pageSize + 3;
        } else {
            return getDataLength() - pageSize * pageIndex + 3;
        }
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * Only data rows are editable, and only in the last column or the editable column.
     *
     * @param row int
     * @param col int
     * @return boolean
     */
    @Override
    public boolean isCellEditable(int row, int col)
    {
        if (row + 1 > getPageRowCount()) {
            return false;
        }
        
        if (col == (getColumnCount()-1)) {
          return true;
        }
        
 
        // editableColumn stays -1 unless a subclass sets it, so by default only the last column is
        // editable.
        if (col == editableColumn) {
          return true;
        }
        
        return false;
    }

   
    
    protected int[] preferredColumnWidths;
    
    
    protected CellAttribute cellAttribute;
    
    
    public int columnOffset = -1;
    
    /**
     * 
     * @param row int
     * @return int
     */
     
    public int getId(int row)
    {
        // row is page-relative; the records of earlier pages are added to reach the array index.
        int realRow = row + pageIndex * pageSize;
        
        return records[realRow].getId();
    }

    
    public int editableColumn = -1;
    
    /**
     *
     * @param row int
     * @param col int
     * @return Object
     */
    @Override
    public Object getValueAt(int row, int col)
    {
        int initRowCount = getPageRowCount();
        //rows after the page data hold the totals
        if (row + 1 > initRowCount) {
            if (row + 1 - initRowCount == 1) { // empty separator row
                return "";
            }
            // Only two extra rows means a single page, where the second extra row is the grand
            // total rather than a page total.
            if ((getRowCount() - initRowCount) == 2) {
                return getTotalValue(col);
            }
            if (row + 1 - initRowCount == 2) { // page total row
                return getPageTotalValue(col);
            }
            return getTotalValue(col); //last row
        }
    
        int realRow = row + pageIndex * pageSize;
        //The column index is specified by the real request index
        int realCol = getRecordIndex(col);
        
        return records[realRow].getValueAt(realCol);
    }

    /**
     * 
     * @param col int
     * @return int
     */

    public int getRecordIndex(int col)
    {
        //special case: always return a 0 value if there is no header for the column 
        if("".equals(getColumnName(col).trim()))
            return 0;
        // get returns null for an absent name, so instanceof also serves as the presence check.
        if(columnIndexes.get(getColumnName(col)) instanceof Integer)
            return columnIndexes.get(getColumnName(col));
        //column names with a currency suffix, e.g. "Valoare totala (EUR)",
        //are looked up by the part before " ("
        String cn = getColumnName(col);
        // Drops "(" and the one character before it, so a name not found directly must contain "("
        // after at least one character.
        cn = cn.substring(0, cn.indexOf("(")-1).trim();
        // A miss falls back to record index 0, as for a blank header.
        if(columnIndexes.get(cn) != null)
        {
            return columnIndexes.get(cn);
        }
        else
            return 0;
    }

    /**
     *
     * @param col int
     * @return String
     */
    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    /**
     *
     * @return int
     */
    public int getPageOffset()
    {
        return pageIndex;
    }

    public void setExporting(boolean exporting)
    {
        this.exporting = exporting;
    }
    
    /**
     *
     * @param offset int
     */
    public void setPageOffset(int offset)
    {
        pageIndex = offset;
    }


    /**
     *
     * @return int
     */
    public int getPageCount()
    {
        // Rounds up so a partial last page counts: 120 records at 50 per page give 3 pages.
        return (int) Math.ceil((double) getDataLength() / pageSize);
    }

    /**
     *
     * @return int
     */
    public int getRealRowCount()
    {
        return getDataLength();
    }

    /**
     *
     * @return int
     */
    public int getPageSize()
    {
        return pageSize;
    }

    /**
     *
     * @param size int
     */
    public void setPageSize(int size)
    {
        // Returning early avoids firing a change event when nothing changes.
        if (size == pageSize)
        {
            return;
        }

        int oldPageSize = pageSize;
        pageSize = size;

        // Keeps the first record of the old page on the new page. Page 3 at size 50 starts at
        // record 150, which lands on page 1 at size 100. A size of 0 resets to page 0.
        pageIndex = (pageSize != 0 ? (oldPageSize * pageIndex)/ pageSize : 0);
        
        fireTableDataChanged();
    }

    /**
     * The page navigation methods keep pageIndex within 0..getPageCount()-1 and fire an event only
     * when the index actually changes.
     */
    public void nextPage()
    {
        if (pageIndex < getPageCount() - 1)
        {
            pageIndex = pageIndex + 1;

            fireTableDataChanged();
        }
    }

    public void previousPage()
    {
        if (pageIndex > 0)
        {
            pageIndex = pageIndex - 1;

            fireTableDataChanged();
        }
    }

    public void firstPage()
    {
        if (pageIndex > 0)
        {
            pageIndex = 0;

            fireTableDataChanged();
        }
    }

    public void lastPage()
    {
        if (pageIndex < getPageCount() - 1)
        {
            pageIndex = getPageCount() - 1;

            fireTableDataChanged();
        }
    }


    /**
     *
     * @param row int
     * @return boolean
     */
    public boolean isAnulat(int row)
    {
        int initRowCount = getPageRowCount();
        //total rows are never cancelled
        if (row + 1 > initRowCount) {
            return false;
        }
        int realRow = row + pageIndex * pageSize;

        return records[realRow].isAnulat();
    }

    public abstract void loadData();


    /**
     *
     * @return int
     */
    public int getPageRowCount() {
        // Full pageSize except on the last page, which holds the remainder: 120 records at size 50
        // give 20 rows on pageIndex 2.
        return (getDataLength() - pageSize * pageIndex >= pageSize ? pageSize :
                getDataLength() - pageSize * pageIndex);
    }

    /**
     *
     * @param col int
     * @return boolean
     */
    public boolean isSummable(int col) {
        //only BigDecimal columns are summed
        if (! (getValueAt(0, col) instanceof BigDecimal))
            return false;
        //without a currency filter, only columns with a currency suffix are summed
        if (("".equals(currency)) && (getColumnName(col).indexOf("(") < 0))
            return false;
        return true;
    }

    public Object getPageTotalValue(int col) {
        // Column 1 carries the row label instead of a sum.
        if (col == 1) {
            return "Totaluri pagina";
        }

        int i, pgsize = getPageSize();
        BigDecimal ptotal = BigDecimal.ZERO;
        
        int realFirstRow = 0 + pageIndex * pageSize;

        if (!isSummable(col)) {
            return "";
        }

        int columnIndex = getRecordIndex(col);

        // Sums only the current page, skipping cancelled records, null slots and indices past
        // getDataLength() on the last page.
        for (i = realFirstRow; i < realFirstRow + pgsize; i++) {
            if (i < getDataLength()) {
                if(records[i] == null)
                {
                    continue;
                }
                if (! records[i].isAnulat()) {
                    BigDecimal toAdd = (BigDecimal) records[i].getValueAt(columnIndex);
                    //null values count as zero
                    ptotal = ptotal.add((toAdd != null ? toAdd : BigDecimal.ZERO));
                }
            }
        }
        return ptotal;
    }

    /**
     * 
     * @param col int
     * @return Object
     */
    public Object getTotalValue(int col) {
        if (col == 1) {
            return "Totaluri generale";
        }

        if (!isSummable(col)) {
            return "";
        }

        int columnIndex = getRecordIndex(col);
        
        BigDecimal val = BigDecimal.ZERO;
  
        // Sums every counted record across all pages, skipping cancelled ones.
        for (int i = 0; i < getDataLength(); i++) {
            if (! records[i].isAnulat()) {
                BigDecimal toAdd = (BigDecimal)records[i].getValueAt(columnIndex);

                toAdd = (toAdd == null ? BigDecimal.ZERO : toAdd);
                val = val.add(toAdd);
            }
        }
        return val;
    }
    
    /**
     * Makes the whole data set one page for export and saves the paged size. Pair each call with
     * showPaged, because a second showAll would overwrite the saved size. No table event is fired
     * here.
     */
    public void showAll() {
        exporting = true;
        savedPageSize = pageSize;
        pageSize = getDataLength();
        pageIndex = 0;
    }
    
    /**
     * Restores the saved size but leaves pageIndex at 0, so the view returns to the first page.
     */
    public void showPaged() {
        exporting = false;
        pageSize = savedPageSize;
    }
    
    public int getDataLength() {
        // Slots for cancelled rows skipped during loading stay at the end of records (see
        // PagingModelAvize.loadData). This count excludes them along with hidden rows.
        return records.length - cancelledCount - hiddenCount;
    }
    
    public boolean hasCancelled() {
        return hasCancelledRows;
    }
    
    public void setIncasata(int incasata) 
    {
        this.incasata = incasata;
    }

    public int getIncasata()
    {
        return incasata;
    }
    
    
    public Date getStartDate() {
        return startDate;
    }
    
    public void setStartDate(Date d) {
        this.startDate = d;
    }
    
    
    boolean dontHideMoneda = false;
    
    public void setDontHideMoneda(boolean b) {
        dontHideMoneda = b;
    }
    
    public boolean isDontHideMoneda() {
        return dontHideMoneda;
    }
    
    boolean toJasper = false;
    
    public boolean isToJasper() {
        return toJasper;
    }
    
    public void setToJasper(boolean b) {
        toJasper = b;
    }
    
        
    /**
     * metoda asta returneaza indexul coloanei respective in view
     * 
     * @param colName - String - numele coloanei dupa care se face cautarea
     * @return int - indexul corespunzator sau -1 daca nu s-a gasit coloana
     */
    public int getColumnIndex(String colName)
    {
        if(columnNames == null)
            return -1;
        
        return Arrays.asList(columnNames).indexOf(colName);
    }
    
    
    /**
     * metoda asta returneaza indexul coloanei respective in <b>record</b> 
     * 
     *
     * @param colName - String - numele coloanei dupa care se face cautarea
     * @return int - indexul corespunzator
     */
    public int getColumnRecordIndex(String colName)
    {
        // The map value is unboxed, so colName must be mapped.
        return columnIndexes.get(colName);
    }
    
    /**
     * 
     * Returneaza index-ul real al unei inregistrari pe baza unui index 
     * corespunzator tabelei.
     * 
     * ATENTIE INDEXUL TREBE SA FIE CORESPUNZATOR PAGINII CURENTE
     * 
     * @param row - int - indexul liniei in cauza
     * @return - int - indexul real corespunzator
     */
    public int getRealRow(int row)
    {
        return row + pageIndex * pageSize;
    }
    
    /**
     * metoda specifica daca o inregistrare (index-ul se refera la indexul real) este 
     * sau nu vizibila, in pagina curenta
     * 
     * @param row - int - indexul real al inregistrarii in cauza
     * @return boolean - true = e vizibila, false = nu e vizibila
     */
    public boolean isRealRowVisible(int row)
    {
        int visibleRow = row - pageIndex * pageSize;
        if(visibleRow >= 0 && visibleRow < getPageRowCount())
            return true;
        return false;
    }
    
    /**
     * returneaza indexul vizibil (corespunzator tabelei) al randului cu index-ul real realRow
     * 
     * @param realRow - int - index-ul REAL
     * @return int - index-ul CORESPUNZATOR TABELEI
     */
    public int getVisibleRow(int realRow)
    {
        return realRow - pageIndex * pageSize;
    }

    public int getValidVisibleRow(int realRow)
    {
        int visibleRow = realRow - pageIndex * pageSize;
        int rowCount = getRowCount();
        
        // Clamps to 0..getRowCount()-1; the upper bound is the last row index.
        if(visibleRow < 0)
            return 0;
        if(visibleRow >= rowCount)
            return rowCount - 1;
        return visibleRow;
    }
    
    public boolean isViewable(int row)
    {
        return true;
    }
    
    public void sortRecords(LinkedHashMap<Integer, Integer> colsOrder, int column, boolean isAscent)
    {
        final int col = getRecordIndex(column);

        if (column < 0) {
            // Arrays.asList is backed by records, so sorting the list reorders records itself.
            // Collections.sort is stable, so equal rows keep their relative order.
            Collections.sort(Arrays.asList(records),
                             new Comparator<Object>() {
                                 @Override
                                 public int compare(Object row1, Object row2) {
                                     if (!(row1 instanceof Record) || !(row2 instanceof Record)) {
                                         return 0;
                                     } else {
                                         Record record1 = (Record) row1;
                                         Record record2 = (Record) row2;
                                         // Values must parse as int; null sorts as 0.
                                         Integer s1 = (record1.values[col] == null ? 0 : Integer.parseInt(record1.values[col].toString()));
                                         Integer s2 = (record2.values[col] == null ? 0 : Integer.parseInt(record2.values[col].toString()));
                                         return (isAscent ? s1.compareTo(s2) : -s1.compareTo(s2));
                                     }
                                 }
                             });
                             
        }
        else //multiple column sort
        {
            // colsOrder maps view columns to ORDER_* values. Its insertion order sets the sort
            // priority.
            Collections.sort(Arrays.asList(records), new MultiColumnComparator(colsOrder));
        }
    }
            
    /**
     * Compares records column by column in colsOrder's insertion order; the first key is the
     * primary sort key.
     */
    class MultiColumnComparator implements Comparator<Object>
    {
        /**
         * Same values as the outer ORDER_* constants.
         */
        public static final int ORDER_NONE=0;
    
        public static final int ORDER_ASC=1;
    
        public static final int ORDER_DESC=2;
        
        LinkedHashMap<Integer, Integer> sortColumns;
        
        
        public MultiColumnComparator(LinkedHashMap<Integer, Integer> colsOrder)
        {
            sortColumns = colsOrder;
        } 
        
        @Override
        public int compare(Object o1, Object o2)
        {
            if (! (o1 instanceof Record) || ! (o2 instanceof Record)) {
                return 0;
            } else {
                Record record1 = (Record) o1;
                Record record2 = (Record) o2;
                
                //compare column by column until one differs
                Set<Integer> set = sortColumns.keySet();
                for(Integer integer: set)
                {
                    int column = integer;
                    // Keys are view columns and are translated to record indices.
                    int col = getRecordIndex(column);
                    int order = sortColumns.get(integer);
                    
                    Object val1 = record1.values[col];
                    Object val2 = record2.values[col];
                    int compareValue = 0;
                    if(val1 instanceof BigDecimal && val2 instanceof BigDecimal)
                    {
                        BigDecimal bdVal1 = (BigDecimal)val1;
                        BigDecimal bdVal2 = (BigDecimal)val2;
                        compareValue = bdVal1.compareTo(bdVal2);
                    }
                    else if(val1 instanceof Integer && val2 instanceof Integer)
                    {
                        compareValue = ((Integer)val1).compareTo((Integer)val2);
                    }
                    else if(val1 instanceof String && val2 instanceof String && 
                        ((String)val1).contains("/") && ((String)val2).contains("/"))
                    {
                        // Strings with "/" are compared as the number left after removing "/", ":"
                        // and spaces; for example "3/4 5:6" becomes 3456. Any other non-digit
                        // character makes BigInteger throw NumberFormatException. Digits compare
                        // in written order, so the leftmost field decides first.
                        String sVal1 = (String) val1;
                        sVal1 = sVal1.replace("/", "");
                        sVal1 = sVal1.replace(":", "");
                        sVal1 = sVal1.replace(" ", "");
                        
                        String sVal2 = (String) val2;
                        sVal2 = sVal2.replace("/", "");
                        sVal2 = sVal2.replace(":", "");
                        sVal2 = sVal2.replace(" ", "");
                        
                        BigInteger number1 = new BigInteger(sVal1);
                        BigInteger number2 = new BigInteger(sVal2);
                        compareValue = number1.compareTo(number2);
                    }
                    else if(val1 instanceof SBDate && val2 instanceof SBDate)
                    {
                        // Placeholder (isLinie) values equal each other and sort before real
                        // dates.
                        if(((SBDate)val1).isLinie() && ((SBDate)val2).isLinie())
                        {
                            compareValue = 0;
                        }
                        else if(((SBDate)val1).isLinie() && (! ((SBDate)val2).isLinie()))
                        {
                            compareValue = -1;
                        }
                        else if((! ((SBDate)val1).isLinie()) && ((SBDate)val2).isLinie())
                        {
                            compareValue = 1;
                        }
                        else if(!((SBDate)val1).isLinie() && !((SBDate)val2).isLinie())
                        {
                            compareValue = ((Date)val1).compareTo((Date)val2);
                        }
                    }
                    else if(val1 instanceof Date && val2 instanceof Date && !(val1 instanceof SBDate) && !(val2 instanceof SBDate))
                    {
                        compareValue = ((Date)val1).compareTo((Date)val2);
                    }
                    else
                    {
                        // Mixed or other types compare by toString, so both values must be
                        // non-null here.
                        String sVal1 = val1.toString();
                        String sVal2 = val2.toString();
                        compareValue = sVal1.compareTo(sVal2);
                    }
                    
                    if(compareValue != 0)
                    {
                        // Only ORDER_ASC keeps the natural order; ORDER_NONE sorts like
                        // ORDER_DESC.
                        if (order == MultiColumnComparator.ORDER_DESC || order == MultiColumnComparator.ORDER_NONE) {
                            return compareValue * -1;
                        }else {
                            return compareValue;
                        }
                    }
                }

                // Both values must be non-null, since compareTo is called on id1.
                Integer id1 = record1.getExtraSortAsc();
                Integer id2 = record2.getExtraSortAsc();
                
                //tiebreaker in descending order
                return id1.compareTo(id2) * -1;
            }
        }
    }
    
    public CellAttribute getCellAttribute()
    {
        return cellAttribute;
    }
    
    public int[] getPreferredColumnWidths()
    {
        return preferredColumnWidths;
    }
}
