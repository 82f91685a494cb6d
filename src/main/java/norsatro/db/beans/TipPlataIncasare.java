/*
 * Finds a payment type by its exact name and returns its id and name, or throws a checked
 * exception when there is none.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

/**
 * Payment type row of tipuri_plati_incasari ('Numerar', 'Card', ...).
 */
public class TipPlataIncasare {

    int id;
    String nume;

    public TipPlataIncasare(int id, String nume) {
        this.id = id;
        this.nume = nume;
    }

    public int getId() {
        return id;
    }

    /**
     * Only the first row is read, so if several rows share a name, the one the database returns
     * first wins, since the query has no ORDER BY.
     */
    public static TipPlataIncasare getByNume(String nume) throws TipPlataIncasareException {
        TipPlataIncasare tp = (TipPlataIncasare) DBAccess.queryWithHandler(
                "SELECT tip_plata_incasare_id, nume FROM tipuri_plati_incasari WHERE nume=?",
                new Object[]{nume}, new ResultSetHandler() {

                    @Override
                    public Object handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            return new TipPlataIncasare(rs.getInt("tip_plata_incasare_id"), rs.getString("nume"));
                        }
                        return null;
                    }
                });
        // The handler yields null on an empty result, and that becomes an exception whose message
        // names the missing type.
        if (tp == null) {
            throw new TipPlataIncasareException("Tipul de plata " + nume + " nu exista!");
        }
        return tp;
    }
}
