/*
 * Builds a paged client account statement from a query result. loadData turns each document row
 * into a record that carries a running balance, and frames these records with an opening-balance
 * row and a closing-totals row whose leading cells are merged through the span-capable cell
 * attribute. The setters supply the client identity, period dates and balance date that loadData
 * reads. getRowCount and getValueAt then show one page of the built records by offsetting rows
 * with pageIndex and pageSize. isViewable picks out the rows that are real documents.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.db.beans.Client;

public class PagingModelFisaContabilaClient extends PagingModel {
	
	
	String denumireClient="";
	String cifClient="";
	String dataInceput="";
	String dataSfarsit="";
	/**
	 * When non-empty, the opening row becomes "Sold initial" with a zero balance, and this date
	 * labels the closing row if dataSfarsit is empty.
	 */
	String dataCurenta="";
	Client client;
	/**
	 * Formatted as an ISO date and passed to the opening-balance lookup in loadData.
	 */
	Date dataSold=null;
	private int[] allColumnIndexes={0,1,2,3,4,5};
	/**
	 * Reset at the start of each loadData and set to true once any document's due date lies before
	 * the current moment.
	 */
	public boolean overdue=false;

   /**
    * Maps each header to a field position in a record; isViewable looks up "Tip document" here to
    * reach field 0 of a record.
    */
   public PagingModelFisaContabilaClient(){
        columnIndexes.put("Tip document", new Integer(0));
        columnIndexes.put("Nr serie document", new Integer(1));
        columnIndexes.put("Data", new Integer(2));
        columnIndexes.put("Scadenta", new Integer(3));
        columnIndexes.put("Valoare facturata", new Integer(4));
        columnIndexes.put("Valoare incasata", new Integer(5));
        columnIndexes.put("Sold curent", new Integer(6));
        columnIndexes.put("Moneda", new Integer(7));
        columnIndexes.put(" ", new Integer(8));
    }



	public void setCifClient(String cifClient) {
		this.cifClient = cifClient;
	}

	public void setDataCurenta(String dataCurenta) {
		this.dataCurenta = dataCurenta;
	}

	public void setDataInceput(String dataInceput) {
		this.dataInceput = dataInceput;
	}

	public void setDataSfarsit(String dataSfarsit) {
		this.dataSfarsit = dataSfarsit;
	}

	public void setDenumireClient(String denumireClient) {
		this.denumireClient = denumireClient;
	}
	
	

	public Date getDataSold() {
		return dataSold;
	}



	public void setDataSold(Date dataSold) {
		this.dataSold = dataSold;
	}



	@Override
	public void loadData() {
		 
		 // The balance up to dataSold for this client and currency seeds the running balance,
		 // which every later row adds to.
		 BigDecimal soldInitial=Common.getClientInvoiceBalance(denumireClient,
				 cifClient,Common.isoDateFormat.format(dataSold),currency);
		 BigDecimal 
					   soldFacturat=BigDecimal.ZERO,
					   soldIncasat=BigDecimal.ZERO;
		 
		// Both currency branches pick the same layouts, so only exporting matters: exported output
		// drops the trailing blank header, and the cell attribute starts with one row and one more
		// column than there are headers.
		if("".equals(currency)){
			if(exporting){
			 columnNames=new String[]{
                    "Tip document",
                    "Nr serie document",
                    "Data",
                    "Scadenta",
                    "Valoare facturata",
                    "Valoare incasata",
                    "Sold curent"

			 		};
			 cellAttribute=new norsatro.swingutils.cellspan.DefaultCellAttribute(1,8);
		 } 
		 else{
			 columnNames=new String[]{
	                    "Tip document",
	                    "Nr serie document",
	                    "Data",
	                    "Scadenta",
	                    "Valoare facturata",
	                    "Valoare incasata",
	                    "Sold curent",
	                    " "
				 		};
			 cellAttribute=new norsatro.swingutils.cellspan.DefaultCellAttribute(1,9);
		 }
		}
		else{
			if(exporting){
				 columnNames=new String[]{
	                    "Tip document",
	                    "Nr serie document",
	                    "Data",
	                    "Scadenta",
	                    "Valoare facturata",
	                    "Valoare incasata",
	                    "Sold curent"

				 		};
				 cellAttribute=new norsatro.swingutils.cellspan.DefaultCellAttribute(1,8);
			 } 
			 else{
				 columnNames=new String[]{
		                    "Tip document",
		                    "Nr serie document",
		                    "Data",
		                    "Scadenta",
		                    "Valoare facturata",
		                    "Valoare incasata",
		                    "Sold curent",
		                    " "
					 		};
				 cellAttribute=new norsatro.swingutils.cellspan.DefaultCellAttribute(1,9);
			 }
			
		}
		records=new RecordFisaContabilaClient[rowCount];
		Vector<RecordFisaContabilaClient> vdata=new Vector<RecordFisaContabilaClient>();
		overdue=false;
		// Currency name used in the balance labels; it stays blank for RON and for the
		// all-currency view.
		String monedaFiltru=!currency.equals("RON") && !currency.isEmpty() ? currency:"";
		int row=0;
		try {
			while(resultSet.next()){
				// The opening row is added only when the first result row arrives, so an empty
				// result yields no rows at all.
				if(vdata.isEmpty()){
					if(!dataCurenta.equalsIgnoreCase("")){
						soldInitial=BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
					}
					vdata.add(
							new RecordFisaContabilaClient( -1, 
								  	  dataCurenta.equalsIgnoreCase("") ? 
								  	  "Sold "+monedaFiltru+" la data "+
								  	  Common.getPreviousDayString(dataInceput):
								  		"Sold initial "+monedaFiltru,
								      "", 
								      null,
								      "", 
								      "", 
								      "", 
								      soldInitial, 
								      ""));	
					// Each added record gets a matching addRow so the cell attribute's rows stay
					// aligned with vdata; row tracks the index that combine needs, here merging
					// the first six cells so the label spans them.
					cellAttribute.addRow();
					((norsatro.swingutils.cellspan.CellSpan) cellAttribute).combine(new int[]{row},
							new int[]{0,1,2,3,4,5});
					row++;
				}
				Date dataEmiterii=null;
				String dataScadenta="";
				int precizie=resultSet.getInt("precizie");
				// Amounts keep at least two decimals, so a stored precision of 0 or 1 becomes 2.
				precizie=(precizie<2)?2:precizie;
				String mon=resultSet.getString("moneda");
				
				try {
					dataEmiterii = SBConstants.isoDateFormat.
							parse(resultSet.getString("dataEmitere"));
				} catch (ParseException ex) {
					// An unparseable issue date falls back to the current moment rather than
					// skipping the document.
					dataEmiterii=new Date();
				}
				
				try {
					// The ISO due date is reformatted with slashes for display, then parsed back
					// to compare with now. An unparseable date leaves the cell empty and does not
					// touch overdue.
					dataScadenta = SBConstants.
					   slashDateFormat.format(SBConstants.isoDateFormat.
							parse(resultSet.getString("dataScadenta")));
					if(SBConstants.
							slashDateFormat.parse(dataScadenta).before(new Date())){
						overdue=true;
					}
				} catch (ParseException ex) {
					dataScadenta="";
				}

				BigDecimal 
							valoareFacturata=BigDecimal.ZERO,
							vValoareFacturata=BigDecimal.ZERO,
							valoareIncasata=BigDecimal.ZERO,
							vValoareIncasata=BigDecimal.ZERO;
				
				// getBigDecimal returns null for an SQL NULL, so setScale then throws and the
				// catch turns a missing amount into zero; the same holds for the three reads
				// below.
				try {
					valoareFacturata=
						resultSet.getBigDecimal("valoareFacturata");
					valoareFacturata=
					valoareFacturata.setScale(precizie, RoundingMode.HALF_UP);
				} catch (Exception e) {
					valoareFacturata=BigDecimal.ZERO;
				}

				try {
					vValoareFacturata=
							resultSet.getBigDecimal("vValoareFacturata");
					vValoareFacturata=
					vValoareFacturata.setScale(precizie, RoundingMode.HALF_UP);
				} catch (Exception e) {
					vValoareFacturata=BigDecimal.ZERO;
				}
				
				try {
					valoareIncasata=
						resultSet.getBigDecimal("valoareIncasata");
					valoareIncasata=
						valoareIncasata.setScale(precizie, RoundingMode.HALF_UP);
					} catch (Exception e) {
					valoareIncasata=BigDecimal.ZERO;
				}
				
				try {
					vValoareIncasata=
							resultSet.getBigDecimal("vValoareIncasata");
					vValoareIncasata=
						vValoareIncasata.setScale(precizie, RoundingMode.HALF_UP);
					} catch (Exception e) {
						vValoareIncasata=BigDecimal.ZERO;
				}
				
				
				
				 // In the all-currency view a non-RON document adds its v-prefixed amounts to the
				 // totals and balance, and every other case adds the plain amounts. Example:
				 // opening 100.00, an invoice of 50.00 gives 150.00, and a receipt of 30.00 then
				 // gives 120.00. Each step rescales to this row's precision, so the totals follow
				 // the latest row's scale.
				 if(currency.isEmpty() && !mon.equals("RON")){
	                 soldFacturat=soldFacturat.add(
	                		 vValoareFacturata);
	                 soldFacturat=
	                soldFacturat.setScale(precizie, 			    
	                		RoundingMode.HALF_UP);
	                 
	                 soldIncasat=soldIncasat.add(
	                		 vValoareIncasata);
	                 soldIncasat=
	                soldIncasat.setScale(precizie, 			    
	                		RoundingMode.HALF_UP);
	                
	                 soldInitial=soldInitial.
	                add(vValoareFacturata).
	                subtract(vValoareIncasata);
	                soldInitial=soldInitial.setScale(precizie,RoundingMode.HALF_UP);
	                 
	                 
	             }
	             else{
	                 soldFacturat=soldFacturat.add(valoareFacturata);
	                 soldFacturat=
	                soldFacturat.setScale(precizie, 			    
	                		RoundingMode.HALF_UP);
	                 
	                 soldIncasat=soldIncasat.add(valoareIncasata);
	                 soldIncasat=
	                soldIncasat.setScale(precizie, 			    
	                		RoundingMode.HALF_UP);
	                
	                 soldInitial=soldInitial.
	                add(valoareFacturata).
	                subtract(valoareIncasata);
	                soldInitial=soldInitial.setScale(precizie,RoundingMode.HALF_UP);
	             }
	             
	             String valFactura="";
	             String  valIncasare="";

	             // zero values are compared ignoring scale so they show as empty cells
	             if(currency.equals("")){
	            	 // Non-RON documents in the all-currency view show the v-prefixed amount
	            	 // followed by the plain amount and its currency in parentheses.
	            	 if(!mon.equals("RON")){
	                     valFactura=vValoareFacturata.compareTo(BigDecimal.ZERO)==0?"":
	                      	   vValoareFacturata+" ("+valoareFacturata+" "+mon+")";
	                    valIncasare=vValoareIncasata.compareTo(BigDecimal.ZERO)==0?"":
	                    		   vValoareIncasata+" ("+valoareIncasata+" "+mon+")";
	            	 }
	            	 else{
	                     valFactura=valoareFacturata.compareTo(BigDecimal.ZERO)==0?"":
	                    		 valoareFacturata+"";
	                    valIncasare=valoareIncasata.compareTo(BigDecimal.ZERO)==0?"":
	                    		valoareIncasata+"";
	            	 }
	             }
	             else{
	            	 valFactura=valoareFacturata.compareTo(BigDecimal.ZERO)==0?"":
                		 valoareFacturata+"";
	            	 valIncasare=valoareIncasata.compareTo(BigDecimal.ZERO)==0?"":
                     		valoareIncasata+""; 
	             }
				
				// The record stores the balance as it stands after this document, so each row
				// shows the cumulative position.
				vdata.add(new RecordFisaContabilaClient(
						resultSet.getInt("docId"),
						resultSet.getString("tipDocument"),
						resultSet.getString("serieNumar"),
						dataEmiterii,
						dataScadenta,
						valFactura,
						valIncasare,
						soldInitial,
						mon));
				cellAttribute.addRow();
				row++;
			}
			// The closing row appears only when documents were read. It shows the billed and
			// collected totals in the value columns and the final running balance, and it merges
			// the first four cells for its label.
			if(!vdata.isEmpty()){
				
				vdata.add(new RecordFisaContabilaClient( -1, 

						"Sold final "+monedaFiltru+" la "
								+(dataSfarsit.equals("")?dataCurenta:
									dataSfarsit), 
						"", 
						null,
						"", 
						soldFacturat+"", 
						soldIncasat+"", 
						soldInitial, 
						"")); 
				
				cellAttribute.addRow();
				((norsatro.swingutils.cellspan.CellSpan) cellAttribute).combine(new int[]{row},
						new int[]{0,1,2,3});
				row++;
			}
			
			
			// The built list replaces the array allocated earlier. It has the document count plus
			// two rows, or none if the result was empty.
			records=vdata.toArray(new RecordFisaContabilaClient[0]);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getRowCount() {
		// Gives the row count of the current page. Example: 25 records with pageSize 10 and
		// pageIndex 2 give 25 - 20 = 5, while pageIndex 0 gives a full 10.
		if(getDataLength()==0){
			return 0;
		}
		
		if(getDataLength()<=pageSize){
			return getDataLength();
		}
		else{
			if(getDataLength()-pageSize*pageIndex>=pageSize){
				return pageSize;
			}
			else{
				return getDataLength()-pageSize*pageIndex;
			}
		}
	}

	@Override
	public Object getValueAt(int row, int col){
		// Page-relative rows map to absolute records. Example: pageSize 10, pageIndex 1 and row 3
		// read record 13, with the column translated by getRecordIndex.
		int realRow=row+pageIndex*pageSize;
		int realCol=getRecordIndex(col);
		return records[realRow].getValueAt(realCol);
	}
	
	@Override
	public boolean isViewable(int row){
        int realRow=row+pageIndex*pageSize;
        // A row is viewable only if its document type is present, does not contain "Sold" (which
        // excludes the opening and closing rows), and, once trimmed, matches one of the four
        // listed document types exactly.
        if(records[realRow].getValueAt(columnIndexes.get("Tip document"))==null){
            return false;
        }

        if(records[realRow].getValueAt(columnIndexes.get("Tip document")).
                toString().contains("Sold")){
            return false;
        }
        
        if(!(records[realRow].getValueAt(columnIndexes.get("Tip document")).
        		toString().trim().equals("Factura") || 
                records[realRow].getValueAt(columnIndexes.get("Tip document")).
                toString().trim().equals("Chitanta") || 
                records[realRow].getValueAt(columnIndexes.get("Tip document")).
                toString().trim().equals("Factura storno") ||
                records[realRow].getValueAt(columnIndexes.get("Tip document")).
                     toString().trim().equals("Factura avans"))){
            return false;
        }
         
        return true;
    }

	public Client getClient() {
		return client;
	}

}
