/*
 * Holds a colour code with its sort key and loads colours from the culori table. get() returns all
 * codes as an array ordered by the ordine column. getByCod and get(int) map the first matching row
 * to a Culoare, or return null when no row matches. Every method catches any exception, prints it,
 * and returns what it has.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

public class Culoare {

	int id;
	String codCuloare;
	String ordine;
	public Culoare(int id, String codCuloare, String ordine) {
		super();
		this.id = id;
		this.codCuloare = codCuloare;
		this.ordine = ordine;
	}
	/**
	 * The default instance has id 0 and empty code and ordine.
	 */
	public Culoare() {
		this(0, "", "");
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCodCuloare() {
		return codCuloare;
	}
	public void setCodCuloare(String codCuloare) {
		this.codCuloare = codCuloare;
	}
	public String getOrdine() {
		return ordine;
	}
	public void setOrdine(String ordine) {
		this.ordine = ordine;
	}
	/**
	 * If an exception happens partway through, the codes read so far are still returned; with no
	 * rows the array is empty.
	 */
	public static String[] get() {
		ArrayList<String> ret = new ArrayList<String>();
		try {
			ResultSet rs = DBAccess.selectRows("select cod_culoare from culori order by ordine");
			while(rs.next()) {
				ret.add(rs.getString("cod_culoare"));
			}
			rs.close();
		}catch(Exception ex) {ex.printStackTrace();}
		return ret.toArray(new String[0]);
	}
	/**
	 * Returns null both when no colour has this code and when the query fails.
	 */
	public static Culoare getByCod(String codCuloare) {
		try {
			return (Culoare)DBAccess.queryWithHandler("select * from culori where cod_culoare = ?",
					new Object[]{codCuloare},
					new ResultSetHandler() {
						private static final long serialVersionUID = 1L;

						@Override
						public Object handle(ResultSet rs) throws SQLException {
							if(rs.next()) {
								Culoare culoare = new Culoare();
								culoare.setId(rs.getInt("id"));
								culoare.setCodCuloare(rs.getString("cod_culoare"));
								culoare.setOrdine(rs.getString("ordine"));
								return culoare;
							}
							return null;
						}
					});
		}catch(Exception ex) {ex.printStackTrace();}
		return null;
	}
	/**
	 * This handler maps the same columns as the one in getByCod, so a schema change must be
	 * applied to both.
	 */
	public static Culoare get(int id) {
		try {
			return (Culoare)DBAccess.queryWithHandler("select * from culori where id = ?",
					new Object[]{id},
					new ResultSetHandler() {
						private static final long serialVersionUID = 1L;

						@Override
						public Object handle(ResultSet rs) throws SQLException {
							if(rs.next()) {
								Culoare culoare = new Culoare();
								culoare.setId(rs.getInt("id"));
								culoare.setCodCuloare(rs.getString("cod_culoare"));
								culoare.setOrdine(rs.getString("ordine"));
								return culoare;
							}
							return null;
						}
					});
		}catch(Exception ex) {ex.printStackTrace();}
		return null;
	}
}
