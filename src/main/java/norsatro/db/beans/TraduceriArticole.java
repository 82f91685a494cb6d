/*
 * Holds one row of traduceri_articole, the name and unit of measure of one article in one
 * language, with plain getters and setters. findId looks a row up by article id and language code
 * and returns only its id.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class TraduceriArticole {

	private int translationId;
	private int articleId;
	private String languageCode;
	private String name;
	private String unit;

	// Constructor
	public TraduceriArticole() {
	}

	// Constructor with parameters
	public TraduceriArticole(int id, int articolId, String codLimba, String denumire, String um) {
		translationId = id;
		articleId = articolId;
		languageCode = codLimba;
		name = denumire;
		unit = um;
	}

	public int getId() {
		return translationId;
	}

	public void setId(int id) {
		translationId = id;
	}

	public int getArticolId() {
		return articleId;
	}

	public void setArticolId(int articolId) {
		articleId = articolId;
	}

	public String getCodLimba() {
		return languageCode;
	}

	public void setCodLimba(String codLimba) {
		languageCode = codLimba;
	}

	public String getDenumire() {
		return name;
	}

	public void setDenumire(String denumire) {
		name = denumire;
	}

	public String getUm() {
		return unit;
	}

	public void setUm(String um) {
		unit = um;
	}

	// Method to find ID based on cod and articol_id
	public static int findId(String cod, int articolId) throws SQLException {
		int id = -1;
		// Values are bound in placeholder order, so the article id goes first even though the
		// method takes the language code first. -1 means no row matched; with several matches the
		// first row returned wins.
		ResultSet rs = DBAccess.selectRowsWithParams(
				"SELECT id FROM traduceri_articole WHERE articol_id = ? AND cod_limba = ?",
				new Object[] { articolId, cod });

		if (rs.next()) {
			id = rs.getInt("id");
		}
		rs.close();
		return id;
	}
}
