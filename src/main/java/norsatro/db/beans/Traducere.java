/*
 * Holds one row of the traduceri table, pairing a Romanian text with its translation for one
 * language code, with plain getters and setters. findId looks a row up by that Romanian text and
 * language code and returns its id, without building an object.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class Traducere {
	private int translationId;
	private String romanianText;
	private String translatedText;
	private String languageCode;

	// Constructor
	public Traducere() {
	}

	// Constructor with parameters
	public Traducere(int id, String textRomana, String textTradus, String codLimba) {
		translationId = id;
		romanianText = textRomana;
		translatedText = textTradus;
		languageCode = codLimba;
	}

	public int getId() {
		return translationId;
	}

	public void setId(int id) {
		translationId = id;
	}

	public String getTextRomana() {
		return romanianText;
	}

	public void setTextRomana(String textRomana) {
		romanianText = textRomana;
	}

	public String getTextTradus() {
		return translatedText;
	}

	public void setTextTradus(String textTradus) {
		translatedText = textTradus;
	}

	public String getCodLimba() {
		return languageCode;
	}

	public void setCodLimba(String codLimba) {
		languageCode = codLimba;
	}

	// Method to find ID based on textRomana and codLimba
	public static int findId(String textRomana, String codLimba) throws SQLException {
		// -1 is returned when no row matches. When several rows share the text and code, the id of
		// the first row the database returns is used.
		int id = -1;
		ResultSet rs = DBAccess.selectRowsWithParams(
				"SELECT id FROM traduceri WHERE text_romana = ? AND cod_limba = ?",
				new Object[] { textRomana, codLimba });

		if (rs.next()) {
			id = rs.getInt("id");
		}
		rs.close();
		return id;
	}
}
