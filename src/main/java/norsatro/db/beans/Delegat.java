/*
 * Represents a delegate tied to a client, with car number, identity document and name, and stores
 * it in the delegati table. save finds an existing delegate that is not deleted, by document if
 * one is given and by name otherwise. It then updates that row or inserts a new one and sets
 * delegatId to the row's id. Setting dontSave makes save do nothing.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class Delegat {
    private int delegatId;
    private Client client;
    private String auto;
    private String buletin;
    private String nume; 
    
    /**
     * When true, save returns at once without touching the database, and delegatId keeps its
     * previous value.
     */
    boolean dontSave = false;
    
    public Delegat() {
        
    }
    
    /**
     * Spaces are removed from the car and document values, so all arguments except the name must
     * be non-null. The id stays -1 until save sets it.
     */
    public Delegat(Client _client, String _auto, String _buletin, String _nume) {
        setClient(_client);
        setAuto(_auto.replace(" ", "").trim());
        setBuletin(_buletin.replace(" ", "").trim());        
        setNume(_nume);
        setDelegat_id(-1);
    }
    
    public void save() throws SQLException {
    	if(dontSave)
    		return;
        int id_delegat = 0;        
        boolean delegat_existent = false;
        // A document such as "AB123" makes the search use buletin; null, empty or blank text falls
        // back to matching by name.
        boolean cautaDupaBuletin = (getBuletin() != null) && !getBuletin().trim().isEmpty();
        String search_delegat = (cautaDupaBuletin ?
                "SELECT delegat_id FROM delegati WHERE buletin LIKE ? AND deleted='n' LIMIT 1" : 
                "SELECT delegat_id FROM delegati WHERE nume LIKE ? AND deleted='n' LIMIT 1");

        ResultSet rs = DBAccess.selectRowsWithParams(search_delegat,
                new Object[]{cautaDupaBuletin ? getBuletin() : getNume()});
            
        if (rs.next()) {
            id_delegat = rs.getInt("delegat_id");
            delegat_existent = true;
        }
        
        rs.close();
        
        String query;
        Object[] params;
        // Both branches need non-null auto, buletin and client. Car and document are stored
        // upper-cased with spaces removed, so "ab 12" is written as "AB12".
        if (!delegat_existent) {
            query = 
                    "INSERT INTO delegati(nume,auto,buletin,client_id,deleted) VALUES (?,?,?,?,'n')";
            params = new Object[]{
                    getNume(),
                    getAuto().toUpperCase().replaceAll(" ", ""),
                    getBuletin().toUpperCase().replaceAll(" ", ""),
                    getClient().getClient_id()};
            
        } else {
            query = 
                    "UPDATE delegati SET " +
                    "auto = ?, " +
                    "buletin = ?, " +
                    "nume = ?," +
                    "client_id = ?" +
                    " WHERE delegat_id = ?";
            params = new Object[]{
                    getAuto().toUpperCase().replaceAll(" ", ""),
                    getBuletin().toUpperCase().replaceAll(" ", ""),
                    getNume(),
                    getClient().getClient_id(),
                    id_delegat};

        }
        
        DBAccess.selectUidWithParams(query, params);
        
        if (!delegat_existent) { 
            // After an insert, the id is read back as the largest delegat_id in the whole table,
            // not one filtered by this delegate's values.
            String delegat_id_query = "SELECT delegat_id FROM delegati ORDER BY delegat_id DESC LIMIT 1";
            rs = DBAccess.selectRows(delegat_id_query);
            
            if (rs.next()) {
                this.delegatId = rs.getInt("delegat_id"); 
            }
            
            rs.close();
        } else {
            // On an update, the id found by the search is kept, even if the stored name or client
            // has just changed.
            this.delegatId = id_delegat;
        }
    }
    
    public Client getClient() {
        return this.client;
    }
    
    public void setClient(Client client) {
        this.client = client;
    }
    
    public String getAuto() {
        return this.auto;
    }
    
    public void setAuto(String auto) {
        this.auto = auto; 
    }
    
    public String getBuletin() {
        return this.buletin;
    }
    
    public void setBuletin(String buletin) {
        this.buletin = buletin; 
    }
    
    public String getNume() {
        return this.nume;
    }
    
    public void setNume(String nume) {
        this.nume = nume; 
    }
    
    public int getDelegat_id() {
        return this.delegatId;
    }
    
    public void setDelegat_id(int delegat_id) {
        this.delegatId = delegat_id;
    }

	/**
	 * @return the dontSave
	 */
	public boolean getDontSave() {
		return dontSave;
	}

	/**
	 * @param dontSave the dontSave to set
	 */
	public void setDontSave(boolean dontSave) {
		this.dontSave = dontSave;
	}

}
