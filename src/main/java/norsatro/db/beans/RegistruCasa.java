/*
 * Holds one row of registre_casa. getById is the only database access and returns null when no row
 * has the given id.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class RegistruCasa {

	private int registruId;
	private String denumire;
	private String descriere;
	/**
	 * getById takes the first character of the deleted column, so that column must be non-null and
	 * non-empty.
	 */
	private char deleted;
	/**
	 * Read from is_default, the same column insertOperatiune filters on with the value 1.
	 */
	private boolean isDefault;

	public RegistruCasa() {
	}

	public RegistruCasa(int id, String denumire,
			String descriere, char deleted, boolean isDefault) {
		super();
		this.registruId = id;
		this.denumire = denumire;
		this.descriere = descriere;
		this.deleted = deleted;
		this.isDefault = isDefault;
	}

	public int getId() {
		return registruId;
	}

	public void setId(int id) {
		this.registruId = id;
	}

	public String getDenumire() {
		return denumire;
	}

	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}

	public String getDescriere() {
		return descriere;
	}

	public void setDescriere(String descriere) {
		this.descriere = descriere;
	}

	public char getDeleted() {
		return deleted;
	}

	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}

	public boolean isIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public static RegistruCasa getById(int id) throws SQLException {
		RegistruCasa r = null;
		ResultSet rs = DBAccess.selectRowsWithParams(
				"SELECT * FROM registre_casa WHERE registru_id = ?",
				new Object[] { id });
		if (rs.next()) {
			r = new RegistruCasa(id, rs.getString("denumire"),
					rs.getString("descriere"), rs.getString("deleted")
							.charAt(0), rs.getBoolean("is_default"));
		}
		rs.close();
		return r;
	}
}
