/*
 * Builds a paged cash-register report with a running balance. loadData resets the balances, reads
 * three config flags and chooses column titles by currency and export target, then buildRows walks
 * the result set and tracks day changes. Outside Jasper export each day opens with a "Sold
 * initial" row and closes with a "Sold final" row. The balance is seeded once from a query over
 * earlier operations and then carried across days. Fiscal receipts can be folded into one
 * cumulative Z row, and markSections tags the section start and end markers in slot 14 that the
 * export relies on.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Operatiune;

@SuppressWarnings("unused")
public class PagingModelOperatiuni extends PagingModel{
	boolean oZiPePagina=true;
	boolean explicatieClient;
	boolean explicatieTipOp;
	boolean rowCounted=false;
	boolean raportZ;
	BigDecimal soldFinal=null;
	BigDecimal soldFinalRon=null;
	/**
	 * valoareZ follows the valoare column, which feeds soldFinalRon, and vValoareZ follows
	 * v_valoare, which feeds soldFinal; createZRecord adds both to the balance.
	 */
	BigDecimal vValoareZ=BigDecimal.ZERO;
	BigDecimal valoareZ=BigDecimal.ZERO;
	String rowMarker="-";
	/**
	 * When true, Z totals come from the per-day query in loadZReport; otherwise they are summed
	 * from the receipt rows as they are skipped.
	 */
	boolean zPerDay=true;
	BigDecimal soldInitial=BigDecimal.ZERO;
	static HashMap<String, String>abbreviations=new HashMap<String, String>();
	{
		String[] numeOp=Common.getTipOperatiuniNume("%");
		for (String s:numeOp){
			// Every "de" substring is removed, even inside a word, and the initials of the
			// remaining words are kept, e.g. "Ordin de plata" gives "OP"; the map is static but is
			// refilled on each construction.
			String abr=s.replace("de", "");
			StringTokenizer stk=new StringTokenizer(abr," ");
			String r="";
			while(stk.hasMoreTokens()){
				r+=stk.nextToken().toUpperCase().charAt(0);
			}
			abbreviations.put(s, r);
		}
	}
	
	
	public PagingModelOperatiuni(){
		columnIndexes.put("Nr. crt.",0);
		columnIndexes.put("Tip operatiune",1);
		columnIndexes.put("Nr. document",2);
		columnIndexes.put("Utilizator",3);
		columnIndexes.put("Moneda",4);
		columnIndexes.put("Incasari",5);
		columnIndexes.put("Plati",6);
		columnIndexes.put("Incasari (RON)",7);
		columnIndexes.put("Plati (RON)",8);
		// "Sold" and "Sold (RON)" share position 10, while the currency-specific balance title
		// lives at 9.
		columnIndexes.put("Sold (",9);
		columnIndexes.put("Sold",10);
		columnIndexes.put("Sold (RON)",10);
		columnIndexes.put("Data",11);
		columnIndexes.put("Nr. act casa",12);
		columnIndexes.put("Explicatie",13);
		columnIndexes.put("DA",14);
		columnIndexes.put(" ",16);
		
		// These upper-case keys are the Jasper export column names, pointing at the same positions
		// as the matching display titles.
		columnIndexes.put("NR_CRT",0);
		columnIndexes.put("DATA",11);
		columnIndexes.put("NR_ACT_CASA",12);	
		columnIndexes.put("NR_ANEXA",15);
		columnIndexes.put("EXPLICATIE",13);
		columnIndexes.put("INCASARI",7);
		columnIndexes.put("PLATI",8);
		columnIndexes.put("DA",14);
		
		// A stored value of zero or less keeps the inherited page size.
		int r=Common.getRezPerPagina();
		if (r>0){
			setPageSize(r);
		}
	}
	@Override
	public void loadData() {
		// Balances are reset so a reload does not continue from the totals of the previous load.
		soldInitial=BigDecimal.ZERO;
		soldFinalRon=null;
		soldFinal=null;
		valoareZ=BigDecimal.ZERO;
		vValoareZ=BigDecimal.ZERO;
		explicatieClient="true".equals(new Config().getFlagValue("raport_op_client_explicatie"));
		explicatieTipOp="true".equals(new Config().getFlagValue("raport_op_tip_op_explicatie"));
		raportZ="true".equals(new Config().getFlagValue("raport_op_raport_z"));
		// There are three column sets: the RON register, a named foreign currency with RON
		// equivalents, and an empty currency listing all currencies with a Moneda column; Jasper
		// export uses the same upper-case set in every case.
		if ("RON".equals(currency)){
			if (exporting){
				if (toJasper){
					columnNames=new String[]{"NR_CRT","NR_ACT_CASA","NR_ANEXA","Utilizator","INCASARI","PLATI","Sold","DATA","EXPLICATIE","DA"};
				}else{
					columnNames=new String[]{"Nr. crt.","Tip operatiune","Nr. document","Utilizator","Explicatie","Nr. act casa","Incasari","Plati","Sold"};
				}
			}
			else columnNames=new String[]{"Nr. crt.","Tip operatiune","Nr. document","Utilizator","Explicatie","Incasari","Plati","Sold"," "};
		}else if (! "".equals(currency)){
			if (exporting){
				if (toJasper){
					columnNames=new String[]{"NR_CRT","NR_ACT_CASA","NR_ANEXA","Utilizator","INCASARI","PLATI","Sold","DATA","EXPLICATIE","DA"};
				}else{
					columnNames=new String[]{"Nr. crt.","Tip operatiune","Nr. document","Utilizator","Incasari ("+currency+")","Incasari (RON)","Plati ("+currency+")","Plati (RON)","Sold ("+currency+")","Sold (RON)","Data","Nr. act casa","Explicatie"};
				}
			}
			else columnNames=new String[]{"Nr. crt.","Tip operatiune","Nr. document","Utilizator","Explicatie","Incasari ("+currency+")","Incasari (RON)","Plati ("+currency+")","Plati (RON)","Sold ("+currency+")","Sold (RON)"," "};
		}
		else {
			if (exporting){
				if (toJasper){
					columnNames=new String[]{"NR_CRT","NR_ACT_CASA","NR_ANEXA","Utilizator","INCASARI","PLATI","Sold","DATA","EXPLICATIE","DA"};
				}else{
					columnNames=new String[]{"Nr. crt.","Tip operatiune","Nr. document","Utilizator","Moneda","Incasari","Incasari (RON)","Plati","Plati (RON)","Sold","Sold (RON)","Data","Nr. act casa","Explicatie"};
				}
			}
			else columnNames=new String[]{"Nr. crt.","Tip operatiune","Nr. document","Utilizator","Moneda","Incasari","Incasari (RON)",
					"Plati","Plati (RON)","Sold","Sold (RON)"," "};
		}
		hiddenCount=0;
		buildRows();
	}
private void buildRows(){
	ArrayList<RecordOperatiuni> olist=new ArrayList<RecordOperatiuni>();
	String operatiuneZ="Bonuri fiscale cumulate (incasare)";
	String txtZ=Common.raportZTitle+":  X bonuri cumulate";
	try{
		int i=0;
		int indX=0;
		Date oDate=null;
		// A null result set returns before records or rowCount are touched, so the previously
		// loaded rows remain.
		if (resultSet==null){
			return;
		}
		cancelledCount=0;
		hasCancelledRows=false;
		String prevDay=null;
		String rdate="";
		String oldDate="";
		String tip_operatiune="";
		String nume_operatiune="";
		Date date=null;
		String mon="";
		BigDecimal curs=BigDecimal.ZERO;
		int countZ=0;
		int precizie=2;
		i=1;
		// Cleared so that the first balance seeding below copies its result into soldInitial.
		soldInitial=null;
		boolean bontop=false;
		while (resultSet.next()){
			tip_operatiune=resultSet.getString("tip_operatiune");
			nume_operatiune=resultSet.getString("nume_operatiune");
			boolean isSoldIni=false;
			if (nume_operatiune.equals("Sold initial")){
				isSoldIni=true;
				nume_operatiune="Preluare sold initial";
			}
			// Runs only on the first row: the balance is income (tip incasare or named "Sold
			// initial") minus payments dated before this row's day, e.g. earlier income of 500.00
			// and payments of 120.50 give 379.50. The RON side exists only when a currency is set.
			if (soldFinal==null){
				BigDecimal[] r=queryBalance("plata","1234567");
				BigDecimal plati=r[0];
				BigDecimal v_plati=r[1];
				r=queryBalance("incasare","Sold initial");
				BigDecimal incasari=r[0];
				BigDecimal v_incasari=r[1];
				soldFinalRon=(! "".equals(currency))?incasari.subtract(plati):null;
				soldFinal=v_incasari.subtract(v_plati);
				if (soldFinal!=null) soldFinal=soldFinal.setScale(precizie,RoundingMode.HALF_UP);
				if (soldFinalRon!=null) soldFinalRon=soldFinalRon.setScale(precizie,RoundingMode.HALF_UP);
				if (soldInitial==null) soldInitial=soldFinal;
			}
			String day=resultSet.getString("data");
			// A parse failure leaves rdate and oldDate holding the previous row's values.
			try{
				oDate=Common.isoDateFormat.parse(resultSet.getString("data"));
				rdate=Common.slashDateFormat.format(oDate);
				if (prevDay!=null)
					oldDate=Common.slashDateFormat.format(Common.isoDateFormat.parse(prevDay));
			}catch(ParseException ex){}
			// With totals summed from rows, a pending Z row for the previous day is written before
			// that day's closing rows.
			if (! day.equals(prevDay) && prevDay!=null && countZ>0){
				Date d=null;
				try{
					d=Common.isoDateFormat.parse(prevDay);
				}catch(ParseException ex){}
				if(raportZ && ! zPerDay){olist.add(createZRecord(precizie, prevDay, countZ, curs,mon, indX, operatiuneZ));
				valoareZ=BigDecimal.ZERO;
				vValoareZ=BigDecimal.ZERO;
				countZ=0;
				i++;
				indX++;}
			}
				
			if (! day.equals(prevDay) && (! exporting || ! toJasper)){
				if (prevDay!=null){
					if (! exporting || ! toJasper){
						olist.add(new RecordOperatiuni(null,"Sold final "+oldDate,"","","",null,null,null,null,soldFinalRon,soldFinal,0,null,null,"","",rowMarker,""));
					}
					
					olist.add(new RecordOperatiuni(null,"","","","",null,null,null,null,null,null,0,null,null,"","",rowMarker,""));
										
					// The condition is re-evaluated as rows are added. With pageSize 20 and 38
					// rows the gap is 2, so two blank rows are added to reach 40, and the next day
					// starts on a fresh page; a gap of 3 or more adds nothing.
					for (int k=0;k<=pageSize-olist.size()%pageSize && pageSize-olist.size()%pageSize<3;k++){
						olist.add(new RecordOperatiuni(null, "", "", "","", null, null, null, null, null, null, 0, null, null,"","",rowMarker,""));
					}
				}
				olist.add(new RecordOperatiuni(null,"Sold initial "+rdate,"","","",null,null,null,null,soldFinalRon,soldFinal,0,null,null,"","",rowMarker,""));
				prevDay=day;
				
				// The per-day Z row goes right after the opening balance, and createZRecord adds
				// that day's receipt totals to the balance.
				if (raportZ && zPerDay){
					countZ=loadZReport();
					if (countZ>0){
						olist.add(createZRecord(precizie, prevDay, countZ, curs,mon, indX, operatiuneZ));
						indX++;
						i++;
						valoareZ=BigDecimal.ZERO;
						vValoareZ=BigDecimal.ZERO;
						countZ=0;
					}
				}
			}
			// Under Jasper export the block above is skipped, so this branch alone records the day
			// change and inserts the per-day Z row.
			if (toJasper && ! day.equals(prevDay)){
				prevDay=day;
				
				if (raportZ && zPerDay){
					countZ=loadZReport();
					if (countZ>0){
						olist.add(createZRecord(precizie, prevDay, countZ, curs,mon, indX, operatiuneZ));
						indX++;
						i++;
						valoareZ=BigDecimal.ZERO;
						vValoareZ=BigDecimal.ZERO;
						countZ=0;
					}
				}
			}
			int id=resultSet.getInt("operatiune_id");
			int angajat_id=resultSet.getInt("angajat_id");
			String angajat=resultSet.getString("nume_angajat");
			String functie=resultSet.getString("functie_angajat");
			String cnp=resultSet.getString("cnp_angajat");
			String numar_document=resultSet.getString("numar_document");
			int fkId=resultSet.getInt("fk_id");
			String cli="";
			String tipo="";
			String fact="";
			String descriere=resultSet.getString("descriere");
			if (explicatieClient){
				cli="";
				// The client name is looked up only for receipts and chitante linked by a positive
				// fk_id, and is followed by "; ".
				if (fkId>0){
					try{
						ResultSet rsCli=DBAccess.selectRowsWithParams("SELECT denumire_client FROM incasari WHERE incasare_id=? AND tip_incasare in(?,?)", new Object[]{fkId,"Bon","Chitanta"});
						if (rsCli.next()) cli=rsCli.getString("denumire_client")+"; ";
						rsCli.close();
					}catch(SQLException ex){}
				}
			}
			if (explicatieTipOp){
				// fact is empty throughout this method, so the separator depends only on cli and
				// descriere; a null descriere throws here and leaves tipo empty.
				try{
					tipo=nume_operatiune+((cli.isEmpty() && descriere.isEmpty() && fact.isEmpty())?"":"; ");
				}catch(Exception ex){
				}
			}
			try{
				// With both flags on, the result reads like "Chitanta; Client A; avans", with the
				// type name, the client name and the original description in that order.
				descriere=tipo+cli+descriere+(descriere.isEmpty()?fact:((fact.isEmpty())?"":"; ")+fact);
			}catch(Exception ex){
			}
			mon=resultSet.getString("moneda");
			String nrActCasa=numar_document;
			String nrAnexa=resultSet.getString("nr_anexa");
			BigDecimal val=BigDecimal.valueOf(resultSet.getDouble("valoare"));
			val=val.setScale(precizie,RoundingMode.HALF_UP);
			BigDecimal v_val=BigDecimal.valueOf(resultSet.getDouble("v_valoare"));
			v_val=v_val.setScale(precizie,RoundingMode.HALF_UP);
			// Receipts are counted and left out of the row list; their amounts reach the balance
			// only through the Z row.
			if (raportZ && "incasare".equals(tip_operatiune) && "Bon fiscal".equals(nume_operatiune)){
				if (!zPerDay){
					valoareZ=(! "".equals(currency))?valoareZ.add(val):null;
					vValoareZ=vValoareZ.add(v_val);
					if (vValoareZ!=null) vValoareZ=vValoareZ.setScale(precizie,RoundingMode.HALF_UP);
					if (valoareZ!=null) valoareZ=valoareZ.setScale(precizie,RoundingMode.HALF_UP);
				}
				countZ++;
				continue;
			}
			// Payments subtract and every other type adds, so each row shows the balance after its
			// own amount.
			if (tip_operatiune.equals("plata")){
				soldFinalRon=(! "".equals(currency))?soldFinalRon.subtract(val):null;
				soldFinal=soldFinal.subtract(v_val);
				if (soldFinal!=null) soldFinal=soldFinal.setScale(precizie,RoundingMode.HALF_UP);
				if (soldFinalRon!=null) soldFinalRon=soldFinalRon.setScale(precizie,RoundingMode.HALF_UP);
			}
			else{
				addToBalance(val, v_val, precizie);
			}
			curs=resultSet.getBigDecimal("curs");
			date=null;
			try{
				String dateSql=resultSet.getString("data");
				date=Common.isoDateFormat.parse(dateSql);
			}catch(Exception ex){}

			// Deleted rows are dropped from exports only after their amounts have been applied to
			// the balance.
			if (exporting && resultSet.getString("deleted").equals("y")){
				continue;
			}
			if (isSoldIni){
				nrAnexa="";
				descriere=nume_operatiune;
			}
				
			Operatiune o=new Operatiune(id,angajat_id,angajat,functie,cnp,tip_operatiune,nume_operatiune,
					numar_document,descriere,mon,val,v_val,curs,oDate,fkId,nrAnexa);
			
			
			String operatiune=nume_operatiune+" ("+tip_operatiune+")";
			// Payments fill the Plati pair and other types the Incasari pair, with the opposite
			// pair set to 0.00; the document number is blanked for Jasper.
			RecordOperatiuni ro=tip_operatiune.equals("plata")?
					new RecordOperatiuni(i+"",operatiune,(toJasper?"":numar_document),angajat,mon,BigDecimal.valueOf(0,2),val,BigDecimal.valueOf(0,2),v_val,soldFinalRon,soldFinal,id,o,date,nrActCasa,descriere,rowMarker,nrAnexa):
						new RecordOperatiuni(i+"",operatiune,(toJasper?"":numar_document),angajat,mon,val,BigDecimal.valueOf(0,2),v_val,BigDecimal.valueOf(0,2),soldFinalRon,soldFinal,id,o,date,nrActCasa,descriere,rowMarker,nrAnexa);
			
			olist.add(ro);
			i++;
			indX++;
		}
		// This count excludes the trailing Z and closing rows; markSections overwrites it with the
		// full list size.
		rowCount=olist.size();
		
		if (raportZ &&  countZ>0 && ! zPerDay){
			olist.add(createZRecord(precizie, prevDay, countZ, curs,mon, indX, operatiuneZ));
			indX++;
		}
		
		if (rowCount>0){
			if (! exporting || ! toJasper)
				olist.add(new RecordOperatiuni(null,"Sold final "+rdate,"","","",null,null,null,null,soldFinalRon,soldFinal,0,null,null,"","",rowMarker,""));
		}
		
		olist=markSections(olist);
		records=olist.toArray(new RecordOperatiuni[0]);
	}
	catch(SQLException ex){
		ex.printStackTrace();
		records=new RecordOperatiuni[0];
		rowCount=0;
		soldFinal=null;
		soldFinalRon=null;
	}
}
/**
 * Reads the current row's date, so it must be called while the result set is positioned on a row.
 * It sums valoare and v_valoare for earlier operations in this currency matching either the type
 * or the special name, and falls back to zero only when no row comes back.
 */
private BigDecimal[] queryBalance(String tip, String tip_special) {
	String dataInceput=null;
	try{
		dataInceput=resultSet.getString("data");
	}catch(SQLException ex){}
	String q="select total(valoare) suma,total(v_valoare) v_suma,tip_operatiune,nr_anexa from operatiuni_casa "+
			"where date(data) < date(?)  and (tip_operatiune =? or nume_operatiune=?) and moneda=? order by data";
	BigDecimal[] r=(BigDecimal[])
			DBAccess.queryWithHandler(q, new Object[]{dataInceput, tip, tip_special, currency }, new ResultSetHandler(){
				@Override
				public Object handle(ResultSet rs) throws SQLException {
					BigDecimal[] r={BigDecimal.ZERO,BigDecimal.ZERO};
					if (rs.next()){
						r[0]=rs.getBigDecimal("suma");
						r[1]=rs.getBigDecimal("v_suma");
					}
					return r;
				}});
	return r;
}
/**
 * soldFinalRon stays null when no currency is selected, and only soldFinal moves.
 */
private void addToBalance(BigDecimal val, BigDecimal v_val, int precizie) {
	soldFinalRon=(! "".equals(currency))?soldFinalRon.add(val):null;
	soldFinal=soldFinal.add(v_val);
	if (soldFinal!=null) soldFinal=soldFinal.setScale(precizie,RoundingMode.HALF_UP);
	if (soldFinalRon!=null) soldFinalRon=soldFinalRon.setScale(precizie,RoundingMode.HALF_UP);
}
/**
 * Slot 14 is the "DA" column. The first row gets TOP; in Jasper mode each new day's first row gets
 * TOP and the row before it gets FOOTER, or TOP-FOOTER if it was itself a TOP. Rows without an
 * Operatiune count as day "", so the opening and closing balance rows form their own sections.
 */
private ArrayList<RecordOperatiuni> markSections(ArrayList<RecordOperatiuni> olist) {
	Date oDate=null;
	String rdate="";
	String prevDay="";
	String oldDate="";
	String rowMarker="-";
	if (!olist.isEmpty()) olist.get(0).values[14]="TOP";
	for (int i=0; i<olist.size(); i++){
		RecordOperatiuni op=olist.get(i);
		String day="";
		if (op.getOperatiune()!=null)
			day=Common.slashDateFormat.format(op.getOperatiune().getData());
		if (toJasper){
			rowMarker=(day.equals(prevDay))?"-":"TOP";
			if (! day.equals(prevDay)){
				
				prevDay=day;
				rowMarker="TOP";
				if (i>=1){
					olist.get(i).values[14]=rowMarker;
					olist.get(i-1).values[14]="TOP".equals(olist.get(i-1).values[14])?rowMarker+"-FOOTER":"FOOTER";
				}
			}
		}
	}
	rowCount=olist.size();
	if (rowCount>0){
		// "-FOOTER" is appended to whatever the last row holds, e.g. TOP becomes TOP-FOOTER.
		olist.get(rowCount-1).values[14]=olist.get(rowCount-1).values[14]+"-FOOTER";
	}
	return olist;
}
/**
 * Matches the date exactly rather than by day, and is limited to the register in selectedRow; the
 * receipt count comes back as the third element.
 */
private BigDecimal[] getRaportZ() {
	String data=null;
	try{
		data=resultSet.getString("data");
	}catch(SQLException ex){}
	String q="SELECT total( valoare ) suma, total(v_valoare) v_suma, count(*) count  FROM operatiuni_casa WHERE data = ? AND "+
			"tip_operatiune = 'incasare' AND nume_operatiune = 'Bon fiscal' AND moneda = ? AND id_registru_casa = ?";
	BigDecimal[] r=(BigDecimal[])
			DBAccess.queryWithHandler(q, new Object[]{data, currency, selectedRow }, new ResultSetHandler(){
				@Override
				public Object handle(ResultSet rs) throws SQLException {
					BigDecimal[] r={BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};
					if (rs.next()){
						r[0]=rs.getBigDecimal("suma");
						r[1]=rs.getBigDecimal("v_suma");
						r[2]=rs.getBigDecimal("count");
					}
					return r;
				}});
	return r;
}
/**
 * The v_valoare total goes into vValoareZ. Returns the number of receipts.
 */
private int loadZReport() {
	BigDecimal r[]=getRaportZ();
	// The valoare total replaces valoareZ, discarding any amount summed from rows.
	valoareZ=r[0];
	vValoareZ=r[1];
	return r[2].intValue();
}
private RecordOperatiuni createZRecord(int precizie,String data, int countZ, BigDecimal curs,String mon,int indX, String operatiuneZ) {
	// The balance is updated first, so the Z row shows the balance after the receipts.
	addToBalance(valoareZ, vValoareZ, precizie);
	Date d=null;
	try{
		d=Common.isoDateFormat.parse(data);
	}catch(ParseException ex){}
	
	// A single receipt reads "1 bon"; more read, for example, "3 bonuri cumulate".
	String txtZ=Common.raportZTitle+":  "+countZ+((countZ>1)?" bonuri cumulate":" bon");

	Operatiune oZ=new Operatiune(Common.raportZOperatiuneId,-1,"--","","",operatiuneZ,"Bon fiscal","--",txtZ,
			mon,valoareZ,vValoareZ,curs,d,-1,"");

	return new RecordOperatiuni(indX+1+"",operatiuneZ,"--","--",mon,valoareZ,
			BigDecimal.valueOf(0,2),vValoareZ,BigDecimal.valueOf(0,2),soldFinalRon,soldFinal,-1,oZ,d,Common.raportZTitle,txtZ,rowMarker,"");
}
	/**
	 * Returns null for the opening, closing and padding rows, which carry no operation.
	 */
	public Operatiune getOperatiune(int row){
		int realRow=row+pageIndex*pageSize;
		return ((RecordOperatiuni) records[realRow]).getOperatiune();
	}
	@Override
	public boolean isAnulat(int row){
		return false;
	}
	
	@Override
	public int getRowCount(){
		if (getDataLength()==0) return 0;
		else if (getDataLength()<=pageSize) return getDataLength(); else{
			
			// E.g. 45 rows with pageSize 20 give 20, 20 and then 5 rows on page index 2.
			if (getDataLength()-pageSize*pageIndex>=pageSize){
				return pageSize;
			}else{
				return getDataLength()-pageSize*pageIndex;
			}
		}
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		int realRow=row+pageIndex*pageSize;
		int realCol=getRecordIndex(col);
		return records[realRow].getValueAt(realCol);
	}
	
	@Override
	public boolean isCellEditable(int row, int col){
		// Only the last column is editable, and only on rows carrying an operation, so the balance
		// and padding rows stay read-only.
		return col==(getColumnCount()-1) && getOperatiune(row)!=null;
	}
	
	public boolean isOZiPePagina() {
		return oZiPePagina;
	}

	public void setOZiPePagina(boolean oZiPePagina) {
		this.oZiPePagina = oZiPePagina;
	}
	
	/**
	 * Remains null if buildRows ran on an empty result set, and ZERO if the result set was null.
	 */
	public BigDecimal getSoldInitial(){
		return soldInitial;
	}
}
