package norsatro.pm;

import java.util.ArrayList;
import java.util.HashMap;

import norsatro.swingutils.SBAbstractTableModel;

/**
 * Shows one page of sourceModel's rows. Every row index passed in is relative to the page and
 * becomes a source row by adding pageIndex * pageSize. For example, row 3 on page 2 with 50 rows
 * per page is source row 103.
 */
public class SBPagingModel extends SBAbstractTableModel {
	public SBPagingModel() { }

	/**
	 * @engInfo creates a paging model for the given AbstractTableModel
	 */
  public SBPagingModel(SBAbstractTableModel sbtm) {
    this();
    sourceModel = sbtm;
    preferredColumnWidths = sbtm.getPreferredColumnWidths();
  }

  public int pageSize = 50;
  public int pageIndex = 0;
  public int cachedPageTotal = 0;
  protected HashMap<String, Integer> columnIndexByName =
		  new HashMap<String, Integer>();
  boolean sorted = false;
  int lastRowIndex = 0;
  int lastColumnIndex = 0;
  boolean pagingEnabled = false;
  int fetchCount = 0;
  SBAbstractTableModel sourceModel;

	@Override
  public int getRowCount() {
  	// With no source model the table is empty. Otherwise the last page holds only the remainder.
  	// For example, 120 rows with page size 50 give 50, 50 and then 20 rows on pageIndex 2.
  	if (sourceModel == null)
    return 0;
  	else if (getDataLength() <= pageSize)
  		return getDataLength();
  	else if (getDataLength() - (pageSize * pageIndex) >= pageSize)
  		return pageSize;
  	else
  		return  getDataLength() - (pageSize * pageIndex);
	}

	@Override
  public int getColumnCount() {
    return sourceModel.getColumnCount();
  }
	
	@Override
	public boolean isCellEditable(int row, int col) {
		int realRow = row + (pageIndex * pageSize);
		return sourceModel.isCellEditable(realRow, col);
	}
	 @Override
	 public int getId(int row) {
		 int realRow = row+ (pageIndex * pageSize);
		 return sourceModel.getId(realRow);
	 }
	/**
	 * @engInfo returns a table value of the given source row and column
	 */
  @Override
  public Object getValueAt(int row, int col) {
    int realRow = row + (pageIndex * pageSize);
   
    return sourceModel.getValueAt(realRow, col);
  }
  
  @Override
  public String getColumnName(int col) {
  	return sourceModel.getColumnName(col);
  }
  
  public int getPageOffset() {
    return pageIndex;
  }

  public void setPageOffset(int pOfs) {
    pageIndex = pOfs;
  }

  public int getPageCount() {
  	// Rounds up, so a partial last page still counts. For example, 120 rows / 50 gives 3 pages,
  	// and 0 rows gives 0 pages.
  	return (int)Math.ceil((double) getDataLength()/pageSize);
  }

  public int getRealRowCount() {
    return getDataLength();
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int s) {
    if(s == pageSize) {
      return;
    }
    int oldPageSize = pageSize;
    pageSize = s;
    // Keeps roughly the same rows in view. For example, old size 50 at index 3 starts at row 150,
    // and new size 20 gives index 7, which starts at row 140. A page size of 0 resets to the first
    // page.
    pageIndex = (pageSize!=0) ? (oldPageSize * pageIndex / pageSize) : 0;
    fireTableDataChanged();
  }

  public void nextPage() {
    if(pageIndex < getPageCount()-1) {
      pageIndex++;
      fireTableDataChanged();
    }
  }

  public void previousPage() {
    if(pageIndex > 0) {
      pageIndex--;
      fireTableDataChanged();
    }
  }

  public void firstPage(){
	  if(pageIndex>0){
		  pageIndex=0;
		  fireTableDataChanged();
	  }
  }
  
  public void lastPage(){
	  if(pageIndex<getPageCount()-1){
		  pageIndex=getPageCount()-1;
		  fireTableDataChanged();
	  }
  }
  public int getPageRowCount() {
  	return ((getDataLength() - (pageSize*pageIndex)) >= pageSize) ? pageSize : getDataLength() - (pageSize*pageIndex); 	
  }
    
  /**
   * @engInfo gets the number of rows in the dataset
   */
  public int getDataLength() {
  	return sourceModel.getRowCount();
  }
  
  /**
   * @engInfo gets a row number for the given row
   * the row returned is the equivalent in the full result set
   * for the row in the pagingmodel
   */
  public int getRealRow(int row) {
  	return row + (pageIndex*pageSize);
  }

  @Override
  public Class getColumnClass(int c) {
    // The class comes from the value in row 0 of the current page. When that row is missing or the
    // value in column c is null, Object is used.
    Object value = getRowCount() > 0 ? getValueAt(0, c) : null;
    return value != null ? value.getClass() : Object.class;
  }

	@Override
	public ArrayList<Object[]> getData() {
		return null;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		int realRow = row + (pageIndex * pageSize);
		sourceModel.setValueAt(value, realRow, col);
	}

}
