/*
 * Maps rows of tranzactii_detalii, the lines of a transaction: the transaction and article,
 * quantity, price, a tva_id reference and the aa_id, fa_id and td_id columns. insert writes one
 * line, get reads one line by its own id, getTranzactii lists the lines of a transaction,
 * getTranzactiiByAaId lists lines by aa_id, and deleteById removes one line. Every reader rebuilds
 * objects through the nine-argument constructor, so its argument order must match the columns
 * read.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import norsatro.db.DBAccess;

public class TranzactieDetaliu {
  int detailId;
  int transactionId;
  int articleId;
  BigDecimal quantity;
  BigDecimal price;
  int vatId;
  int aaId;
  int faId;
  int tdId;

  /**
   * This is the only constructor, so every field comes from it, and callers pass all nine values
   * in the order the readers below use.
   */
  public TranzactieDetaliu(int id, int tranzactieId, int articolId, BigDecimal cantitate,
                           BigDecimal pret, int tvaId, int aaId,int faId, int td_id) {
    this.detailId = id;
    this.transactionId = tranzactieId;
    this.articleId = articolId;
    this.quantity = cantitate;
    this.price = pret;
    this.vatId = tvaId;
    this.aaId = aaId;
    this.faId=faId;
    this.tdId=td_id;
  }

  public int getTdId() {
	  return tdId;
  }

  public void setTdId(int tdId) {
	  this.tdId = tdId;
  }

  public int getId() {
    return detailId;
  }

  public void setId(int id) {
    this.detailId = id;
  }

  public int getTranzactieId() {
    return transactionId;
  }

  public void setTranzactieId(int tranzactieId) {
    this.transactionId = tranzactieId;
  }

  public int getArticolId() {
    return articleId;
  }

  public void setArticolId(int articolId) {
    this.articleId = articolId;
  }

  public BigDecimal getCantitate() {
    return quantity;
  }

  public void setCantitate(BigDecimal cantitate) {
    this.quantity = cantitate;
  }

  public BigDecimal getPret() {
    return price;
  }

  public void setPret(BigDecimal pret) {
    this.price = pret;
  }

  public int getTvaId() {
    return vatId;
  }

  public void setTvaId(int tvaId) {
    this.vatId = tvaId;
  }

  public int getAaId() {
    return aaId;
  }

  public void setAaId(int aaId) {
    this.aaId = aaId;
  }

  public static void insert(TranzactieDetaliu t) throws SQLException {
    // The column list has no tranzactie_detaliu_id, so t.getId() is never written and the new
    // row's id is whatever the table gives it.
    String insertSql =
        "INSERT INTO tranzactii_detalii(tranzactie_id, articol_id, cantitate, pret, tva_id, aa_id, fa_id, td_id) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
    DBAccess.selectUidWithParams(insertSql, new Object[] {
    		t.getTranzactieId(), t.getArticolId(), t.getCantitate(),
                                 t.getPret(), t.getTvaId(), t.getAaId(),t.getFaId(),t.getTdId()});
  }

  /**
   * Returns null when no line has this id. The id passed in fills the object's id instead of being
   * read back from the row.
   */
  public static TranzactieDetaliu get(int tranzactieDetaliuId) throws SQLException {
    TranzactieDetaliu t = null;
    String query = "SELECT * FROM tranzactii_detalii WHERE tranzactie_detaliu_id = ? ";
    ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {tranzactieDetaliuId});

    if (rs.next()) {
      // Numbers go through getDouble, so a stored 2.5 becomes BigDecimal.valueOf(2.5), that is
      // 2.5. A NULL quantity or price reads as 0.0, and a NULL int column reads as 0, as JDBC
      // defines.
      t = new TranzactieDetaliu(tranzactieDetaliuId, rs.getInt("tranzactie_id"),
                                rs.getInt("articol_id"), BigDecimal.valueOf(rs.getDouble("cantitate")),
                                BigDecimal.valueOf(rs.getDouble("pret")), rs.getInt("tva_id"),
                                rs.getInt("aa_id"),rs.getInt("fa_id"),rs.getInt("td_id"));
    }

    rs.close();
    return t;
  }

  /**
   * Lists every line of one transaction and gives an empty Vector when it has none. The
   * transaction id passed in fills tranzactieId on each object.
   */
  public static Vector<TranzactieDetaliu> getTranzactii(int tranzactieId) throws
      SQLException {
    Vector<TranzactieDetaliu> v = new Vector();
    String query = "SELECT * FROM tranzactii_detalii WHERE tranzactie_id = ? ";
    ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {tranzactieId});

    while (rs.next()) {
      v.add(new TranzactieDetaliu(rs.getInt("tranzactie_detaliu_id"), tranzactieId,
                                  rs.getInt("articol_id"),
                                  BigDecimal.valueOf(rs.getDouble("cantitate")),
                                  BigDecimal.valueOf(rs.getDouble("pret")),
                                  rs.getInt("tva_id"), rs.getInt("aa_id"),rs.getInt("fa_id"),rs.getInt("td_id")));
    }

    rs.close();
    return v;
  }

  /**
   * Converts rows the same way as getTranzactii but filters by aa_id. The lines can belong to
   * several transactions, so tranzactie_id is read from each row.
   */
  public static Vector<TranzactieDetaliu> getTranzactiiByAaId(int aaId) throws SQLException {
    Vector<TranzactieDetaliu> v = new Vector();
    String query = "SELECT * FROM tranzactii_detalii WHERE aa_id = ? ";
    ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[] {aaId});

    while (rs.next()) {
      v.add(new TranzactieDetaliu(rs.getInt("tranzactie_detaliu_id"), rs.getInt("tranzactie_id"),
                                  rs.getInt("articol_id"),
                                  BigDecimal.valueOf(rs.getDouble("cantitate")),
                                  BigDecimal.valueOf(rs.getDouble("pret")),
                                  rs.getInt("tva_id"), aaId,rs.getInt("fa_id"),rs.getInt("td_id")));
    }

    rs.close();
    return v;
  }

  /**
   * This method deletes only from tranzactii_detalii. It issues nothing for the
   * tranzactii_detalii_reale rows that point at this line.
   */
  public static void deleteById(int id) throws SQLException {
    String deleteSql = "DELETE FROM tranzactii_detalii WHERE tranzactie_detaliu_id = ?";
    DBAccess.selectUidWithParams(deleteSql, new Object[] {id});
  }
  
  
  public int getFaId() {
	  return faId;
  }
  
  public void setFaId(int faId) {
	  this.faId=faId;
  }
  
  
  
}
