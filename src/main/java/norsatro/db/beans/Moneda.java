/*
 * Holds a currency's name, symbol, single-character folosit flag and id. findBySimbol builds one
 * from the matching row of the monede table.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class Moneda {
        
    private String denumire;
    private String simbol;
    private char folosit;
    private int monedaId;
  
    public Moneda() {}
    
    public Moneda(String _denumire, String _simbol)
    {
        this.denumire = _denumire;
        this.simbol = _simbol;
    }

    public String getDenumire()
    {
        return this.denumire;
    }

    public String getSimbol()
    {
        return this.simbol;
    }
    
    public char getFolosit() {
        return folosit;
    }

    public void setFolosit(char folosit) {
        this.folosit = folosit;
    }
    
    public int getId() {
        return this.monedaId;
    }
    
    public void setId(int id) {
        this.monedaId = id;
    }
    
    @Override
    public String toString()
    {
        // For simbol "EUR" and denumire "Euro", this gives "EUR - Euro".
        return this.simbol + " - " + this.denumire;
    }
    
    /**
     * Returns null when no row has this symbol. If several rows match, only the first one read is
     * used.
     */
    public static Moneda findBySimbol(String symbol) throws SQLException {
        String query = "SELECT * FROM monede WHERE simbol = ?";
        Moneda moneda = null;
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{symbol});
        
        if (rs.next()) {
            moneda = new Moneda(rs.getString("denumire"), rs.getString("simbol"));
            // Only the first character of folosit is kept. An empty value would throw
            // StringIndexOutOfBoundsException, and a null one would throw NullPointerException.
            moneda.setFolosit(rs.getString("folosit").charAt(0));
            moneda.setId(rs.getInt("id"));
        }
        rs.close();
        return moneda;
    }
}
