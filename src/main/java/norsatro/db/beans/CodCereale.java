/*
 * Looks up entries of the nomenclator_cereale table, mapping between code, name and id. Each
 * static lookup runs one parameterized query, reads only the first row, and closes the result set.
 * On a SQLException it prints the stack trace and returns its default, which is "" for text or -1
 * for the id.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class CodCereale {
	private int codCerealeId;
	private String cod;
	private String denumire;
	
	/**
	 * The id is left at 0 until setCodCerealeId is called.
	 */
	public CodCereale(String cod, String denumire) {
		this.cod = cod;
		this.denumire = denumire;
	}
	
	public String getCod() {
		return cod;
	}
	public void setCod(String cod) {
		this.cod = cod;
	}
	public int getCodCerealeId() {
		return codCerealeId;
	}
	public void setCodCerealeId(int codCerealeId) {
		this.codCerealeId = codCerealeId;
	}
	public String getDenumire() {
		return denumire;
	}
	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}
	
	/**
	 * If several rows share the code, the first row the database returns wins; an unknown code
	 * gives "".
	 */
	public static String getDenumireByCod(String cod) {
		String denumire = "";
		ResultSet rs = DBAccess.selectRowsWithParams("select denumire from nomenclator_cereale where cod = ?", new Object[]{cod});
		try {
			if(rs.next()) {
				denumire = rs.getString("denumire");
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return denumire;
	}
	
	public static String getCodByDenumire(String denumire) {
		String cod = "";
		ResultSet rs = DBAccess.selectRowsWithParams("select cod from nomenclator_cereale where denumire = ?", new Object[]{denumire});
		try {
			if(rs.next()) {
				cod = rs.getString("cod");
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return cod;
	}
	
	public static String getDenumire(int codId) {
		String denumire = "";
		ResultSet rs = DBAccess.selectRowsWithParams("select denumire from nomenclator_cereale where nomenclator_cereale_id = ?", new Object[]{codId});
		try {
			if(rs.next()) {
				denumire = rs.getString("denumire");
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return denumire;
	}
	
	public static String getCod(int codId) {
		String cod = "";
		ResultSet rs = DBAccess.selectRowsWithParams("select cod from nomenclator_cereale where nomenclator_cereale_id = ?", new Object[]{codId});
		try {
			if(rs.next()) {
				cod = rs.getString("cod");
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return cod;
	}
	
	/**
	 * The -1 result covers both an unknown code and a query error, so callers cannot tell the two
	 * apart.
	 */
	public static int getIdByCod(String cod) {
		int cod_id = -1;
		ResultSet rs = DBAccess.selectRowsWithParams("select nomenclator_cereale_id from nomenclator_cereale where cod = ?", new Object[]{cod});
		try {
			if(rs.next()) {
				cod_id = rs.getInt("nomenclator_cereale_id");
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return cod_id;
	}
}
