/*
 * Holds one row of the jurnal audit table and writes or reads it through DBAccess. insertJurnal
 * stores all ten fields, with the date formatted by Common.dateTimeFormat. The two readers parse
 * that format back and leave the date null when parsing fails. The readers fill only the six basic
 * fields, so operatie, tabeleId, objLocal and objServer keep their defaults on objects read back.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

public class OperatiuneJurnal extends SBBase {

    int operatiuneJurnalId;
    
    String descriere;

    String document;

    String tipDocument;

    Date data;

    String user;
    
    /**
     * Written to the adresa_ip column.
     */
    String adresa;

    /**
     * These defaults are used by the six-argument constructor, and every object built by a reader
     * keeps them.
     */
    String operatie = "";
    int tabeleId = 0;
    String objLocal = "";
    String objServer = "";
    
    /**
     * Fills the four extended fields with empty strings and 0.
     */
    public OperatiuneJurnal(String descriere, String document
		, String tipDocument, Date data, String user, String adresa) {
		this(descriere, document, tipDocument, data, user, adresa, "", 0,
				"", "");
    }

	public OperatiuneJurnal(String descriere, String document,
			String tipDocument, Date data, String user, String adresa,
			String operatie, int tabeleId, String objLocal,
			String objServer) {
		super();

		this.descriere = descriere;
		this.document = document;
		this.tipDocument = tipDocument;
		this.data = data;
		this.user = user;
		this.adresa = adresa;
		this.operatie = operatie;
		this.tabeleId = tabeleId;
		this.objLocal = objLocal;
		this.objServer = objServer;
		
	}

    /**
     * Failures are printed rather than thrown, so callers such as deleteAndLog carry on even when
     * the journal row is not written.
     */
    public static void insertJurnal(OperatiuneJurnal o) {
	try {
	    DBAccess
		    .selectUidWithParams(
			    "insert into jurnal(descriere,document,tip_document,data,user,adresa_ip, "
			    + "operatie, tabele_id, obj_local, obj_server) values(?,?,?,?,?,?, ?, ?, ?, ?)",
			    new Object[] { o.descriere, o.document,
				    o.tipDocument, Common.dateTimeFormat.format(o.data), o.user, o.adresa,
						o.operatie, o.tabeleId,
						o.objLocal, o.objServer });
	} catch (SQLException ex) {
	    ex.printStackTrace();
	}
    }

    public String getAdresa() {
	return adresa;
    }

    public void setAdresa(String adresa) {
	this.adresa = adresa;
    }

    public Date getData() {
	return data;
    }

    public void setData(Date data) {
	this.data = data;
    }

    public String getDescriere() {
	return descriere;
    }

    public void setDescriere(String descriere) {
	this.descriere = descriere;
    }

    public String getDocument() {
	return document;
    }

    public void setDocument(String document) {
	this.document = document;
    }

    public int getOperatiuneJurnalId() {
	return operatiuneJurnalId;
    }

    public void setOperatiuneJurnalId(int operatiuneJurnalId) {
	this.operatiuneJurnalId = operatiuneJurnalId;
    }

    public String getTipDocument() {
	return tipDocument;
    }

    public void setTipDocument(String tipDocument) {
	this.tipDocument = tipDocument;
    }

    public String getUser() {
	return user;
    }

    public void setUser(String user) {
	this.user = user;
    }

    /**
     * Maps the rows of a caller-supplied query and sets each id from operatiune_jurnal_id. The
     * address is read from a column named adresa, so the query must return one under that name.
     */
    public static ArrayList<OperatiuneJurnal> queryJurnal(String query,
	    Object[] params) {

	return (ArrayList<OperatiuneJurnal>) DBAccess.queryWithHandler(query,
		params, new ResultSetHandler() {

		    @Override
			public Object handle(ResultSet rs)
				throws SQLException {
			ArrayList<OperatiuneJurnal> rlist = new ArrayList<OperatiuneJurnal>();
			while (rs.next()) {
			    Date d = null;
			    try {
				d = Common.dateTimeFormat.parse(rs.getString("data"));
			    } catch (java.text.ParseException ex) {
				ex.printStackTrace();
			    }
			    OperatiuneJurnal o = new OperatiuneJurnal(rs
				    .getString("descriere"), rs
				    .getString("document"), rs
				    .getString("tip_document"), d, rs
				    .getString("user"), rs.getString("adresa"));
			    o.setOperatiuneJurnalId(rs
				    .getInt("operatiune_jurnal_id"));
			    rlist.add(o);
			}
			return rlist;
		    }
		});
    }
    
    /**
     * Returns the newest journal row by rowid, built without its id, or null when the table is
     * empty or the query fails. Both the result set and its statement are closed.
     */
    public static OperatiuneJurnal getLastOperatiune() {
    	String query = "SELECT * FROM jurnal ORDER BY rowid desc LIMIT 1";
    	
    	ResultSet rs = null;
    	try {
		rs = DBAccess.selectRows(query);
    		if (rs.next()) {
    		    Date d = null;
    		    try {
    				d = Common.dateTimeFormat.parse(rs.getString("data"));
    		    } catch (java.text.ParseException ex) {
    				ex.printStackTrace();
    		    }
    		    OperatiuneJurnal o = new OperatiuneJurnal(rs
    			    .getString("descriere"), rs
    			    .getString("document"), rs
    			    .getString("tip_document"), d, rs
    			    .getString("user"), rs.getString("adresa_ip"));
    		    
    		    return o;
    		}
    	} catch(SQLException ex) {
    		ex.printStackTrace();
    	} finally {
    		if (rs != null) {
    			try {
    				Statement st = rs.getStatement();
    				rs.close();
    				if (st != null) {
    					st.close();
    				}
    			} catch (SQLException ex) {
    				ex.printStackTrace();
    			}
    		}
    	}
    	return null;
    }

}
