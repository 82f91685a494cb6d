/*
 * Turns a result set of goods-receipt records into a paged table model. loadData picks the visible
 * columns from the VAT-payer flag and export mode. It then reads each row into a RecordNIR, with
 * amounts rounded to that row's precision and negated for operation type "Z". getRecord and
 * isSummable read the stored records back through the inherited page index and page size.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Vector;

import norsatro.Common;

public class PagingModelNIR extends PagingModel{
	/**
	 * Maps each column title to a fixed position in the record, independent of the display order
	 * chosen in loadData.
	 */
	public PagingModelNIR(){
		columnIndexes.put("Furnizor",0);
		columnIndexes.put("Factura",1);
		columnIndexes.put("NIR",2);
		columnIndexes.put("Data",3);
		columnIndexes.put("Primitor",4);
		columnIndexes.put("Valoare fara TVA",5);
		columnIndexes.put("Valoare TVA",6);
		columnIndexes.put("Valoare totala",7);
		columnIndexes.put("Nr. crt.",8);
		columnIndexes.put(" ",9);
	}

	@Override
	public void loadData() {
		// Only the VAT-payer case drops the trailing blank column on export; the non-VAT column
		// set keeps it either way.
		if (Common.getPlatitorTva()=='y'){
			if (exporting){
				columnNames=new String[]{"Nr. crt.","Furnizor","Factura","NIR","Data","Primitor","Valoare fara TVA","Valoare TVA","Valoare totala"};
			}else{
				columnNames=new String[]{"Nr. crt.","Furnizor","Factura","NIR","Data","Primitor","Valoare fara TVA","Valoare TVA","Valoare totala"," "};
			}
		}else{
			columnNames=new String[]{"Nr. crt.","Furnizor","Factura","NIR","Data","Primitor","Valoare totala" ," "};
		}
		Vector<RecordNIR> vector=new Vector<RecordNIR>();
		records = new RecordNIR[0];
		int i=1;
		try{
			while (resultSet.next()){
				String furnizor=resultSet.getString("furnizor");
				String factura=resultSet.getString("factura");
				String serie_nir=resultSet.getString("serie_nir");
				String numar_nir=resultSet.getString("numar_nir");
				String nir=serie_nir+numar_nir;
				String dataDoc="-";
				try{
					dataDoc=Common.slashDateFormat.format(Common.isoDateFormat.parse(resultSet.getString("data")));
				}catch(Exception ex){
					System.err.println(""+ex.getMessage());
				}
				String primitor=resultSet.getString("primitor");
				int precizie = resultSet.getInt("precizie");
				// A precision below 2 is raised to 2, so a row stored with precision 0 still shows
				// two decimals, e.g. 12.5 becomes 12.50.
				precizie =(precizie<2)?2:precizie;
				String tipOperatie = resultSet.getString("tip_operatie");
				BigDecimal valoare = BigDecimal.valueOf(resultSet.getDouble("valoare"));
				valoare = valoare.setScale(precizie,RoundingMode.HALF_UP);
				BigDecimal valoare_tva = BigDecimal.valueOf(resultSet.getDouble("valoare_tva"));
				valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
				
				// The total is summed from the already rounded parts, e.g. 10.004 and 1.905 at
				// precision 2 give 10.00 + 1.91 = 11.91.
				BigDecimal valoare_totala = valoare.add(valoare_tva);
				valoare_totala = valoare_totala.setScale(precizie, RoundingMode.HALF_UP);
				// Negation comes after rounding, so a "Z" row's total still equals the sum of its
				// negated parts.
				if ("Z".equals(tipOperatie)){
					valoare = valoare.negate();
					valoare_tva = valoare_tva.negate();
					valoare_totala = valoare_totala.negate();
				}
				vector.add(new RecordNIR(furnizor,factura,nir,dataDoc,primitor,valoare,valoare_tva,valoare_totala,i, serie_nir, numar_nir));
				i++;
			}
		}
		catch(SQLException ex){
			ex.printStackTrace();
			rowCount=0;
			// records still holds the empty array assigned before the loop, so a failed read
			// leaves no rows before the unchecked exception propagates.
			throw new RuntimeException(ex);
		}
		records = vector.toArray(records);
		rowCount=vector.size();
	}
	
	@Override
	public boolean isSummable(int col){
		// Decided from the first visible row alone.
		if (! (getValueAt(0, col) instanceof BigDecimal)){
			return false;
		}
		return true;
	}
	
	public RecordNIR getRecord(int row){
		// The row index is page-relative; e.g. row 3 on page 2 with a page size of 50 reads
		// records[103].
		int realRow=row+pageIndex*pageSize;
		return (RecordNIR) records[realRow];
	}
}
