/*
 * Reads and writes rows of the tranzactii_stornate table, each linking a tranzactie_id to a
 * tranzactie_stornata_id, through static methods that call DBAccess. findByTranzactie looks up the
 * row for an exact pair, existsForStornata checks whether any row names a given
 * tranzactie_stornata_id, and insert writes a new pair. The bean's own id comes only from a row
 * that was read; insert neither writes nor sets it.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class TranzactieStornata {
    
    int id;
    int tranzactieId;
    int tranzactieStornataId;

    public TranzactieStornata(int id, int tranzactieId, int tranzactieStornataId) {
        this.id = id;
        this.tranzactieId = tranzactieId;
        this.tranzactieStornataId = tranzactieStornataId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTranzactieId() {
        return tranzactieId;
    }

    public void setTranzactieId(int tranzactieId) {
        this.tranzactieId = tranzactieId;
    }

    public int getTranzactieStornataId() {
        return tranzactieStornataId;
    }

    public void setTranzactieStornataId(int tranzactieStornataId) {
        this.tranzactieStornataId = tranzactieStornataId;
    }
    
    /**
     * If no row matches the pair the result is null; if more than one does, only the first row's
     * id is taken, and the other two fields come from the arguments rather than the row.
     */
    public static TranzactieStornata findByTranzactie(int tranzactieId, int tranzactieStornataId) throws SQLException {
        TranzactieStornata t = null;
        
        String query = "SELECT id FROM tranzactii_stornate WHERE tranzactie_id = ? AND tranzactie_stornata_id = ? ";
        
        ResultSet rs = DBAccess.selectRowsWithParams(query,
                                                        new Object[] {tranzactieId, tranzactieStornataId});
        
        if (rs.next()) {
            t = new TranzactieStornata(rs.getInt("id"), tranzactieId, tranzactieStornataId);
        }
        
        rs.close();
        
        return t;
    }
    
    /**
     * Returns true as soon as one row names this id as tranzactie_stornata_id, whatever its
     * tranzactie_id; the row's columns are never read.
     */
    public static boolean existsForStornata(int tranzactieStornataId) throws SQLException {
        boolean found = false;
        
        String query = "SELECT * FROM tranzactii_stornate WHERE tranzactie_stornata_id = ? ";
        
        ResultSet rs = DBAccess.selectRowsWithParams(query,
                                                        new Object[] {tranzactieStornataId});
        
        if (rs.next()) {
            found = true;
        }
        
        rs.close();
        
        return found;
    }
    
    /**
     * The parameters follow the column order in the statement, so the stornata id goes first and
     * tranzactie_id second; swapping them would store the link reversed.
     */
    public static void insert(TranzactieStornata tranzactie) throws SQLException {
        String query = "INSERT INTO tranzactii_stornate(tranzactie_stornata_id, tranzactie_id) VALUES(?, ?)";
        
        DBAccess.selectUidWithParams(query, new Object[] {tranzactie.getTranzactieStornataId(), tranzactie.getTranzactieId()});
    }
}
