/*
 * Maps rows of the avize_facturate table to small objects and back. Each row links one aviz id to
 * one factura id. save inserts a link, getByAviz reads one link for an aviz, and getByFactura
 * gathers all links of a factura. delete removes a link by its own id and then rebuilds the aviz
 * text column of the given facturi row from the links that remain.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.db.DBAccess;

/**
 * AvizFacturat DB class
 * 
 */
public class AvizFacturat {
    int      id;
    int      avizId;
    int      facturaId;
    
    public AvizFacturat(int id, int avizId, int facturaId)
    {
        this.id=id;
        this.avizId=avizId;
        this.facturaId=facturaId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    

    public int getAvizId() {
        return avizId;
    }

    public void setAvizId(int avizId) {
        this.avizId = avizId;
    }

    public int getFacturaId() {
        return facturaId;
    }

    public void setFacturaId(int facturaId) {
        this.facturaId = facturaId;
    }

    public static void save(AvizFacturat avizFacturat) throws SQLException
    {
        // The row id is assigned by the database; this method neither reads nor updates the id
        // field of the passed object.
        DBAccess.selectUidWithParams("INSERT INTO avize_facturate(aviz_id, factura_id) VALUES(?, ?)",new Object[]{avizFacturat.getAvizId(),avizFacturat.getFacturaId()});
        
    }
    
    public static AvizFacturat getByAviz(int avizId) throws SQLException
    {
        AvizFacturat avizFacturat=null;
        String query="SELECT * FROM avize_facturate WHERE aviz_id = ?";
        ResultSet rs=DBAccess.selectRowsWithParams(query, new Object[]{avizId});
        // Only the first matching row is read, so further links for the same aviz are ignored;
        // null is returned when there is none.
        if(rs.next())
        {
            avizFacturat=new AvizFacturat(rs.getInt("id"), avizId,rs.getInt("factura_id"));
        }        
        rs.close();
        return avizFacturat;
        
    }
    
    /**
     * Returns a raw list of AvizFacturat objects, empty when the factura has no links.
     */
    public static ArrayList getByFactura(int facturaId) throws SQLException
    {
        AvizFacturat avizFacturat=null;
        ArrayList avizeFacturate = new ArrayList();
        String query="SELECT * FROM avize_facturate WHERE factura_id = ?";
        ResultSet rs=DBAccess.selectRowsWithParams(query, new Object[]{facturaId});
        while(rs.next())
        {
            avizFacturat=new AvizFacturat(rs.getInt("id"), rs.getInt("aviz_id"),facturaId);
            avizeFacturate.add(avizFacturat);
        }        
        rs.close();
        return avizeFacturate;
        
    }
    
    public static void delete(int id,int facturaId)throws SQLException
    {
        String query="DELETE FROM avize_facturate WHERE id = ?";
        DBAccess.selectUidWithParams(query, new Object[]{id});        
        // This runs after the delete so the concatenation sees only the remaining links. It joins
        // serie and numar of each linked aviz with ", " into facturi.aviz, so avize with serie A
        // numar 12 and serie B numar 7 give "A12, B7". With no link left, the inner joins match
        // nothing and the column is set from an empty group.
        DBAccess.selectUidWithParams("update facturi set aviz=( select group_concat(a.serie||a.numar, ', ') from facturi AS f "
                        + "inner join avize_facturate AS fa on(fa.factura_id = f.factura_id) "
                         + "inner join avize as a on(fa.aviz_id = a.aviz_id) where f.factura_id=? )"
                         	+ " where factura_id=? ", 
                         		new Object[]{facturaId,facturaId});
                        
    }
}
