/*
 * Represents a row of the gestiuni table with a name, a deleted marker and a numeric type, and
 * offers static lookups that map rows to new instances. The lookup by name skips rows not marked
 * 'n'. The lookups by id, by caller-supplied SQL and the full list include deleted rows.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import norsatro.db.DBAccess;

public class Gestiune {
    /**
     * Allowed tip values; TIP_IMPLICIT equals TIP_PRIMUL, so the default type is 1.
     */
    public static final int TIP_PRIMUL = 1;
    public static final int TIP_AL_DOILEA = 2;
    public static final int TIP_IMPLICIT = 1;
    int id;
    String denumire;
    String deleted;
    int tip;

    public Gestiune(int id, String denumire, String deleted,int tip) {
        this.id = id;
        this.denumire = denumire;       
        this.deleted=deleted;
        this.tip=tip;        
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDenumire() {
        return denumire;
    }

    public void setDenumire(String denumire) {
        this.denumire = denumire;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }
   
    
    /**
     * Returns the first non-deleted match, or null; SQL errors are printed and also yield null.
     */
    public static Gestiune findByDenumire(String denumire){
        Gestiune f=null;
        String query="SELECT * FROM gestiuni WHERE denumire = ? AND deleted='n'";
        try{
            ResultSet rs=DBAccess.selectRowsWithParams(query, new Object[]{denumire});
            if(rs.next()) f=new Gestiune(rs.getInt("gestiune_id"), rs.getString("denumire"),rs.getString("deleted"),rs.getInt("tip"));
            rs.close();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return f;
    }
    /**
     * Like findByDenumire but by key and without the deleted filter; it throws SQLException
     * instead of printing it.
     */
    public static Gestiune get(int id) throws SQLException {
        Gestiune f = null;
        String query = "SELECT * FROM gestiuni WHERE gestiune_id = ? ";
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{id});
        if (rs.next()) {
            f = new Gestiune(rs.getInt("gestiune_id"), rs.getString("denumire"), rs.getString("deleted"),rs.getInt("tip"));
        }
        rs.close();
        return f;
    }
    
    /**
     * Runs the given SQL as is and reads only the first row, which must provide the gestiune_id,
     * denumire, deleted and tip columns; no row gives null.
     */
    public static Gestiune getByQuery(String query) throws SQLException {
        Gestiune f = null;        
        ResultSet rs = DBAccess.selectRows(query);
        if (rs.next()) {
            f = new Gestiune(rs.getInt("gestiune_id"), rs.getString("denumire"), rs.getString("deleted"),rs.getInt("tip"));
        }
        rs.close();
        return f;
    }
    
    
    /**
     * Returns every row, deleted ones included, ordered by descending rowid; an empty table gives
     * an empty Vector, not null.
     */
    public static Vector<Gestiune> get() throws SQLException {
        Vector<Gestiune> f=new Vector<Gestiune>();
        String query = "SELECT * FROM gestiuni order by rowid desc";
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{});
        while (rs.next()) {
            f.add(new Gestiune(rs.getInt("gestiune_id"), rs.getString("denumire"), rs.getString("deleted"),rs.getInt("tip")));
        }
        rs.close();
        return f;
    }
    
    
  }
