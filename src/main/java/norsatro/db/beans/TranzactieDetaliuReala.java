/*
 * Maps rows of tranzactii_detalii_reale, each tied by tranzactie_detaliu_id to a line in
 * tranzactii_detalii. A row carries a quantity, entry and exit prices, an entry date, a reversed
 * quantity, a document quantity, a markup percent and a price with markup. insert writes one row;
 * the readers fetch rows by line id, by the parent line's aa_id or fa_id, by transaction and
 * article, or by line, price and date, and rebuild objects from each column's text. The entry date
 * is stored as text through Common.dateTimeFormat, so writing, reading and matching all depend on
 * that one format. updateExitPrice, updateReversedQuantity and deleteById address a row by its own
 * tranzactie_detaliu_r_id, the value getId holds.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

public class TranzactieDetaliuReala {
  /**
   * The row's own id, the tranzactie_detaliu_r_id column; transactionDetailId below points at the
   * parent line.
   */
  int detailRealId;
  int transactionDetailId;
  BigDecimal quantity;
  BigDecimal entryPrice;
  BigDecimal exitPrice;
  Date entryDate;
  /**
   * These ZERO starting values are always overwritten by the only constructor, so a null argument
   * leaves the field null.
   */
  BigDecimal reversedQuantity=BigDecimal.ZERO;
  BigDecimal docQuantity=BigDecimal.ZERO;
  BigDecimal markupPercent=BigDecimal.ZERO;
  BigDecimal priceWithMarkup=BigDecimal.ZERO;

  /**
   * Arguments follow the column order the readers use: row id, line id, quantity, entry price,
   * exit price, entry date, reversed quantity, document quantity, markup percent, price with
   * markup.
   */
  public TranzactieDetaliuReala(int id, int tranzactieDetaliuId, BigDecimal cantitate,
		  BigDecimal pretIntrare, BigDecimal pretIesire, Date dataIntrarii,BigDecimal cantitateStornata,BigDecimal cantitateConformDoc,BigDecimal adaosProcent,BigDecimal pretCuAdaos) {
    detailRealId = id;
    this.transactionDetailId = tranzactieDetaliuId;
    this.quantity = cantitate;
    this.entryPrice = pretIntrare;
    this.exitPrice = pretIesire;
    this.entryDate = dataIntrarii;
    this.reversedQuantity=cantitateStornata;
    this.docQuantity=cantitateConformDoc;
    this.markupPercent=adaosProcent;
    this.priceWithMarkup=pretCuAdaos;
  }

  public int getId() {
    return detailRealId;
  }

  public void setId(int id) {
    this.detailRealId = id;
  }

  public int getTranzactieDetaliuId() {
    return transactionDetailId;
  }

  public void setTranzactieDetaliuId(int tranzactieDetaliuId) {
    this.transactionDetailId = tranzactieDetaliuId;
  }

  public BigDecimal getCantitate() {
    return quantity;
  }

  public void setCantitate(BigDecimal cantitate) {
    this.quantity = cantitate;
  }

  public BigDecimal getPretIntrare() {
    return entryPrice;
  }

  public void setPretIntrare(BigDecimal pretIntrare) {
    this.entryPrice = pretIntrare;
  }

  public BigDecimal getPretIesire() {
    return exitPrice;
  }

  public void setPretIesire(BigDecimal pretIesire) {
    this.exitPrice = pretIesire;
  }

  public Date getDataIntrarii() {
    return entryDate;
  }

  public void setDataIntrarii(Date dataIntrarii) {
    this.entryDate = dataIntrarii;
  }

  public BigDecimal getAdaosProcent() {
	    return markupPercent;
  }
	  
  public void setAdaosProcent(BigDecimal adaosProcent) {
	this.markupPercent = adaosProcent;
  }

  public BigDecimal getCantitateConformDoc() {
	    return docQuantity;
  }
  
  public void setCantitateConformDoc(BigDecimal cantitateConformDoc) {
	this.docQuantity = cantitateConformDoc;
  }

  public BigDecimal getPretCuAdaos() {
	    return priceWithMarkup;
  }
  
  public void setPretCuAdaos(BigDecimal pretCuAdaos) {
	this.priceWithMarkup = pretCuAdaos;
  }
  
  /**
   * The column list has no tranzactie_detaliu_r_id, so t.getId() is not written.
   */
  public static void insert(TranzactieDetaliuReala t) throws SQLException {
    String insertSql =
        "INSERT INTO tranzactii_detalii_reale (tranzactie_detaliu_id, cantitate, pret_intrare, pret_iesire, data_intrarii, cantitate_stornata,cantitate_conform_doc,adaos_procent,pret_cu_adaos) VALUES(?, ?, ?, ?, ?,?,?,?,?)";
    DBAccess.selectUidWithParams(insertSql, new Object[] {
                                 t.getTranzactieDetaliuId(), t.getCantitate(), t.getPretIntrare(), t.getPretIesire(),
                                 Common.dateTimeFormat.format(t.getDataIntrarii()),t.getCantitateStornata(),
                                 t.getCantitateConformDoc(),t.getAdaosProcent(),t.getPretCuAdaos()});
  }

  /**
   * Returns every real row of one line, in the order the database gives them, or an empty Vector
   * when there are none.
   */
  public static Vector<TranzactieDetaliuReala> get(int tranzactieDetaliuId) throws SQLException {
    Vector<TranzactieDetaliuReala> v = new Vector();
    String query = "SELECT * FROM tranzactii_detalii_reale WHERE tranzactie_detaliu_id = ? ";
    ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {tranzactieDetaliuId});

    while (rs.next()) {
    	// Each row is built inside its own try, so a row whose date text fails to parse is printed
    	// and skipped while the rest still load. A NULL in any numeric column except adaos_procent
    	// ends the same way, since new BigDecimal(null) throws.
    	try {
	      v.add(new TranzactieDetaliuReala(rs.getInt("tranzactie_detaliu_r_id"), rs.getInt("tranzactie_detaliu_id"),
	                                  new BigDecimal(rs.getString("cantitate")),
	                                  new BigDecimal(rs.getString("pret_intrare")),
	                                  new BigDecimal(rs.getString("pret_iesire")),
	                                  Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
	                                  new BigDecimal(rs.getString("cantitate_stornata")),
	                                  new BigDecimal(rs.getString("cantitate_conform_doc")),
	                                  new BigDecimal(rs.getString("adaos_procent") != null?rs.getString("adaos_procent"):"0"),
	                                  new BigDecimal(rs.getString("pret_cu_adaos"))
	                                  ));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    rs.close();
    return v;
  }

  /**
   * Joins through the parent line's aa_id. As in get, a NULL adaos_procent reads as 0.
   */
  public static Vector<TranzactieDetaliuReala> getTranzactiiByAaId(int aaId) throws SQLException {
    Vector<TranzactieDetaliuReala> v = new Vector();
    // The inner join drops real rows that have no parent line. When several lines share the aa_id,
    // each one contributes all of its real rows.
    String query = "SELECT tdr.* FROM tranzactii_detalii AS td INNER JOIN tranzactii_detalii_reale AS tdr ON(td.tranzactie_detaliu_id = tdr.tranzactie_detaliu_id) WHERE td.aa_id = ? ";
    ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {aaId});

    while (rs.next()) {
    	try {
		      v.add(new TranzactieDetaliuReala(rs.getInt("tranzactie_detaliu_r_id"), rs.getInt("tranzactie_detaliu_id"),
		                                  new BigDecimal(rs.getString("cantitate")),
		                                  new BigDecimal(rs.getString("pret_intrare")),
		                                  new BigDecimal(rs.getString("pret_iesire")),
		                                  Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
		                                  new BigDecimal(rs.getString("cantitate_stornata")),
		                                  new BigDecimal(rs.getString("cantitate_conform_doc")),
		                                  new BigDecimal(rs.getString("adaos_procent") != null?rs.getString("adaos_procent"):"0"),
		                                  new BigDecimal(rs.getString("pret_cu_adaos"))
		                                  ));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    rs.close();
    return v;
  }
  
  /**
   * Works like getTranzactiiByAaId but filters the parent lines by fa_id; row conversion,
   * skip-on-error and the zero default for a NULL markup are the same.
   */
  public static Vector<TranzactieDetaliuReala> getTranzactiiByFaId(int faId) throws SQLException {
	    Vector<TranzactieDetaliuReala> v = new Vector();
	    String query = "SELECT tdr.* FROM tranzactii_detalii AS td INNER JOIN tranzactii_detalii_reale AS tdr ON(td.tranzactie_detaliu_id = tdr.tranzactie_detaliu_id) WHERE td.fa_id = ? ";
	    ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {faId});

	    while (rs.next()) {
	    	try {
			      v.add(new TranzactieDetaliuReala(rs.getInt("tranzactie_detaliu_r_id"), rs.getInt("tranzactie_detaliu_id"),
			                                  new BigDecimal(rs.getString("cantitate")),
			                                  new BigDecimal(rs.getString("pret_intrare")),
			                                  new BigDecimal(rs.getString("pret_iesire")),
			                                  Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
			                                  new BigDecimal(rs.getString("cantitate_stornata")),
			                                  new BigDecimal(rs.getString("cantitate_conform_doc")),
			                                  new BigDecimal(rs.getString("adaos_procent") != null?rs.getString("adaos_procent"):"0"),
			                                  new BigDecimal(rs.getString("pret_cu_adaos"))
			                                  ));
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    rs.close();
	    return v;
	  }

  /**
   * Matches the line id, the entry price and the formatted entry date text. The first row found is
   * returned, or null when none matches or the date fails to parse. A NULL adaos_procent reads as 0,
   * as in get; any other NULL numeric column throws NullPointerException, which is not caught here.
   */
  public static TranzactieDetaliuReala findByDetailPriceAndDate(int tranzactieDetaliuId, BigDecimal pretIntrare, BigDecimal pretIesire, Date dataIntrarii) throws SQLException {
	  TranzactieDetaliuReala t = null;
	  String query = "SELECT * FROM tranzactii_detalii_reale WHERE tranzactie_detaliu_id = ? AND pret_intrare=? AND data_intrarii=?";
	  // The date is formatted to text before binding, so a row matches only when its stored
	  // data_intrarii text equals the format's output exactly.
	  t = (TranzactieDetaliuReala)DBAccess.queryWithHandler(query, new Object[] {tranzactieDetaliuId,pretIntrare,Common.dateTimeFormat.format(dataIntrarii)} , new ResultSetHandler(){
	  @Override
	  public Object handle(ResultSet rs) throws java.sql.SQLException{
	    TranzactieDetaliuReala t=null;
	    if(rs.next()){
	      try {
			t = new TranzactieDetaliuReala(rs.getInt("tranzactie_detaliu_r_id"), rs.getInt("tranzactie_detaliu_id"),
					                                  new BigDecimal(rs.getString("cantitate")),
					                                  new BigDecimal(rs.getString("pret_intrare")),
					                                  new BigDecimal(rs.getString("pret_iesire")),
					                                  Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
					                                  new BigDecimal(rs.getString("cantitate_stornata")),
					                                  new BigDecimal(rs.getString("cantitate_conform_doc")),
					                                  new BigDecimal(rs.getString("adaos_procent") != null?rs.getString("adaos_procent"):"0"),
					                                  new BigDecimal(rs.getString("pret_cu_adaos")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    }
	    return t;
	    }
	  });

	  return t;
  }
  
  /**
   * Looks rows up by the parent line id tranzactie_detaliu_id, not by the row's own
   * tranzactie_detaliu_r_id. The loop overwrites t on each row, so when a line has several real
   * rows the last one read is returned, and null when there are none.
   */
  public static TranzactieDetaliuReala getById(int tranzactieDetaliuId) throws SQLException {
	    TranzactieDetaliuReala t = null;
	    String query = "SELECT * FROM tranzactii_detalii_reale WHERE tranzactie_detaliu_id = ? ";
	    ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {tranzactieDetaliuId});

	    while (rs.next()) {
	    	try {
		      t = new TranzactieDetaliuReala(rs.getInt("tranzactie_detaliu_r_id"), rs.getInt("tranzactie_detaliu_id"),
		        	      new BigDecimal(rs.getString("cantitate")), new BigDecimal(rs.getString("pret_intrare")), new BigDecimal(rs.getString("pret_iesire")), 
		        	      Common.dateTimeFormat.parse(rs.getString("data_intrarii")),new BigDecimal(rs.getString("cantitate_stornata")), new BigDecimal(rs.getString("cantitate_conform_doc")),
		                                  new BigDecimal(rs.getString("adaos_procent")), new BigDecimal(rs.getString("pret_cu_adaos")));
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
	    }
	    
	    rs.close();
	    return t;
	  }
  
  
  
  /**
   * Sets the exit price of one real row, addressed by its own tranzactie_detaliu_r_id (getId) and
   * not by the line id.
   */
  public static void updateExitPrice(BigDecimal pret,int id) throws SQLException {
    String updateSql = "UPDATE tranzactii_detalii_reale SET pret_iesire = ? WHERE tranzactie_detaliu_r_id = ?";
    DBAccess.selectUidWithParams(updateSql, new Object[] {pret,id});
  }

  /**
   * Replaces the stored reversed quantity with the given value rather than adding to it; the row
   * is addressed as in updateExitPrice.
   */
  public static void updateReversedQuantity(BigDecimal cantitate,int id) throws SQLException {
    String updateSql = "UPDATE tranzactii_detalii_reale SET cantitate_stornata = ? WHERE tranzactie_detaliu_r_id = ?";
    DBAccess.selectUidWithParams(updateSql, new Object[] {cantitate,id});
  }

  /**
   * Removes one real row by its own id; the parent line in tranzactii_detalii is left as it is.
   */
  public static void deleteById(int id) throws SQLException {
	  String deleteSql = "DELETE FROM tranzactii_detalii_reale WHERE tranzactie_detaliu_r_id = ?";
	  DBAccess.selectUidWithParams(deleteSql, new Object[] {id});
  }

	public BigDecimal getCantitateStornata() {
		return reversedQuantity;
	}
	
	public void setCantitateStornata(BigDecimal cantitateStornata) {
		this.reversedQuantity = cantitateStornata;
	}
	
	/**
	 * Returns the real rows of every line in one transaction that carries the given article.
	 */
	public static Vector<TranzactieDetaliuReala> findByTransactionAndArticle(int tranzactieId, int articolId) throws SQLException {
		Vector<TranzactieDetaliuReala> v = new Vector();
		// Because the WHERE tests td.articol_id, real rows with no parent line are filtered out,
		// so this left join returns only real rows that have a matching line.
		String query = "SELECT tdr.* FROM tranzactii_detalii_reale tdr left join tranzactii_detalii td on   tdr.tranzactie_detaliu_id=td.tranzactie_detaliu_id" +
				" WHERE tranzactie_id = ? and td.articol_id=?";
		ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {tranzactieId,articolId});
		
		// Rows are converted, and skipped on error, in the same way as in get.
		while (rs.next()) {
				    	try {
					      v.add(new TranzactieDetaliuReala(rs.getInt("tranzactie_detaliu_r_id"), rs.getInt("tranzactie_detaliu_id"),
					                                  new BigDecimal(rs.getString("cantitate")),
					                                  new BigDecimal(rs.getString("pret_intrare")),
					                                  new BigDecimal(rs.getString("pret_iesire")),
					                                  Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
					                                  new BigDecimal(rs.getString("cantitate_stornata")),
					                                  new BigDecimal(rs.getString("cantitate_conform_doc")),
					                                  new BigDecimal(rs.getString("adaos_procent") != null?rs.getString("adaos_procent"):"0"),
					                                  new BigDecimal(rs.getString("pret_cu_adaos"))
					                                  ));
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	}
				    }
			    
			    rs.close();
			    return v;
	}
	
}
