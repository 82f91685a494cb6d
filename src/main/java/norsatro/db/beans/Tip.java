package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.Common;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

public class Tip {

  int tipId;
  int count;
  int priority;
  String text;
  int algOrder;
  public static int lastTipId = -1;

  public Tip() {
  }

  /**
   * Returns one cloud ('c') or non-cloud ('n') tip text up to the current version, skipping ids up
   * to 2. The last tip shown comes only when it is the only one. Rows sort ascending by algorder,
   * so a lower count relative to priority comes first.
   */
  public static String getTip() {
    boolean areCloud = false;
    // Any failure here leaves areCloud false, so non-cloud tips are chosen.
    try {
      if (DateSBC.isCloudActivated("server",
          DBAccess.getFirmakey())) {
        areCloud = true;
      }
    }
    catch (Exception e) {
    }

    Tip tip = (Tip) DBAccess.queryWithHandler(
        "SELECT *, (count/priority+random()%(SELECT 5 FROM tips " +
        "WHERE version<=? AND tip_id>2)) algorder FROM tips " +
        "WHERE version<=? AND tip_id>2 AND type = ? " +
        "ORDER BY tip_id=?, algorder ASC LIMIT 1",
        new Object[] {
        Common.getVersiune(), Common.getVersiune(), areCloud ? 'c' : 'n', lastTipId},
        new ResultSetHandler(){
      @Override
      public Object handle(ResultSet rs) throws java.sql.SQLException {
        Tip t = null;
        if(rs.next()){
          t = new Tip();
          t.setText(rs.getString("text"));
          t.setId(rs.getInt("tip_id"));
        }
        else{
          // Escapes getTip unchecked when nothing qualifies.
          throw new RuntimeException("No tips found");
        }
        return t;
      }
    });
    // A failed counter update is only printed; the tip is still returned and remembered.
    try {
      DBAccess.selectUidWithParams("update tips set count=count+1 where tip_id=?", new Object[] {
                                   tip.getId()});

    }
    catch (java.sql.SQLException ex) {
      ex.printStackTrace();
    }
    // The next call puts this id last, so one tip comes twice in a row only when it is the only
    // one. The starting -1 puts nothing last, since only ids above 2 qualify.
    lastTipId=tip.getId();
    return tip.getText();
  }

  /**
   * Looks up by id with no version or type filter and changes neither count nor lastTipId; no row
   * throws RuntimeException.
   */
  public static String getTip(int id){
    Tip tip = (Tip) DBAccess.queryWithHandler(
        "select * from tips where tip_id=?",
        new Object[] {
        id},
        new ResultSetHandler(){
      @Override
      public Object handle(ResultSet rs) throws java.sql.SQLException {
        Tip t = null;
        if(rs.next()){
          t = new Tip();
          t.setText(rs.getString("text"));
          t.setId(rs.getInt("tip_id"));
        }
        else{
          throw new RuntimeException("No tips found");
        }
        return t;
      }
    });
    return tip.getText();
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public int getId() {
    return tipId;
  }

  public void setId(int id) {
    this.tipId = id;
  }
}
