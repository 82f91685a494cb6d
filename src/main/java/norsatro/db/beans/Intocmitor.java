/*
 * Holds a person's name and cnp and persists them to the intocmitori table. save first looks for
 * an existing non-deleted row, then updates that row or inserts a new one, and finally stores the
 * resulting key in the bean. When dontSave is set, save returns at once and leaves the id as it
 * was. The two-argument constructor normalizes cnp and marks the id as -1 until save assigns a
 * real one.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class Intocmitor {
    
    private int intocmitorId;
    private String nume;
    private String cnp;
    /**
     * Package-private flag, checked before any query in save. When true, nothing is read or
     * written.
     */
    boolean dontSave = false;
    
    public Intocmitor() {
    }    
    
    /**
     * _cnp must not be null, since toUpperCase is called on it directly. For example, " ab 12" is
     * stored as "AB12".
     */
    public Intocmitor(String _nume, String _cnp) {
        this.setNume(_nume);
        this.setCnp(_cnp.toUpperCase().replaceAll(" ", ""));
        this.setIntocmitor_id(-1);
    }
    
    /**
     * Runs a SELECT and then either an INSERT or an UPDATE. The row found decides which, and its
     * key is kept on the bean.
     */
    public void save() throws SQLException {
        
        if (this.dontSave) {
            return;
        }
        
        int id_intocmitor = 0;
        boolean intocmitor_existent = false;
        
        // A null or blank cnp falls back to matching by name. LIKE gets the value as given, so
        // only a non-deleted row with that value (ignoring case) counts as existing, and the first
        // row returned is reused.
        boolean byCnp = this.getCnp() != null && !this.getCnp().trim().isEmpty();
        String search_intocmitor = byCnp ?
                "SELECT intocmitor_id FROM intocmitori WHERE cnp LIKE ? AND deleted='n' LIMIT 1" :
                "SELECT intocmitor_id FROM intocmitori WHERE nume LIKE ? AND deleted='n' LIMIT 1";
        String searchValue = byCnp ? this.getCnp() : this.getNume();
                    
        ResultSet rs = DBAccess.selectRowsWithParams(search_intocmitor, new Object[]{searchValue});
        if (rs.next()) {
            id_intocmitor = rs.getInt("intocmitor_id");
            intocmitor_existent = true;
        }
        rs.close();
        
        String query;
        Object[] params;
        
        if (!intocmitor_existent) {
            query = "INSERT INTO intocmitori(nume,cnp,deleted) "
                    + "VALUES (?,?,'n')";
            // cnp is normalized again here, so a value given through setCnp is also stored upper
            // case without spaces. The search above uses the value before this step.
            params = new Object[]{this.getNume(),
                    this.getCnp() == null ? null : this.getCnp().toUpperCase().replaceAll(" ", "")};
        } else {
            query = "UPDATE intocmitori "
                    + "SET nume = ?, cnp = ?"
                    + " WHERE intocmitor_id = ?";
            params = new Object[]{this.getNume(),
                    this.getCnp() == null ? null : this.getCnp().toUpperCase().replaceAll(" ", ""),
                    Integer.valueOf(id_intocmitor)};
        }
        
        // The same call runs both the INSERT and the UPDATE, and any SQLException from either
        // propagates to the caller.
        DBAccess.selectUidWithParams(query, params);
        
        if (!intocmitor_existent) {
            // the id of the row inserted above
            this.intocmitorId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
        } else {
            // On update the key of the matched row is reused, so the bean points at the existing
            // row rather than a new one.
            this.intocmitorId = id_intocmitor;
        }
    }
    
    public int getIntocmitor_id() {
        return intocmitorId;
    }

    public void setIntocmitor_id(int intocmitor_id) {
        this.intocmitorId = intocmitor_id;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public String getCnp() {
        return cnp;
    }

    public void setCnp(String cnp) {
        this.cnp = cnp;
    }
    
    public boolean getDontSave() {
        return this.dontSave;
    }
    
    public void setDontSave(boolean dontSave) {
        this.dontSave = dontSave;
    }
}
