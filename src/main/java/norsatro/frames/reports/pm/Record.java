/*
 * Base holder for one report row: subclasses fill values in their own layout, and models read them
 * by slot through getValueAt, along with the row's id, its cancelled flag and a sort setting.
 */
package norsatro.frames.reports.pm;

public abstract class Record {
	/**
	 * Reading or writing an index outside this array throws ArrayIndexOutOfBoundsException.
	 */
	protected Object[] values;
	
	protected int id;
	
	protected boolean anulat;
	
	protected int extraSortAsc = 0;
	
	public Object getValueAt(int index){
		return values[index];
	}
	
	/**
	 * Only Strings can be written back, whatever type the slot held before.
	 */
	public void setValueAt(int index, String value){
		values[index] = value;
	}
	
	public int getId(){
		return id;
	}
	
	public boolean isAnulat(){
		return anulat;
	}

	public int getExtraSortAsc(){
		return extraSortAsc;
	}

	public void setExtraSortAsc(int extraSortAsc){
		this.extraSortAsc = extraSortAsc;
	}
}
