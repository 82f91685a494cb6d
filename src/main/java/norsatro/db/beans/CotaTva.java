/*
 * Represents a VAT rate row from cote_tva, with static lookups by id and by percentage. The
 * default constructor leaves procent null, and toString needs it to be set.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.ResultSet;

import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;

public class CotaTva {
	public static final String TVA_INCLUS = "TVA Inclus";
	
	private String denumire;
	private BigDecimal procent;
	private char implicit;
	private int tvaId;
	
	private String grupaTVACasa;
	
	public CotaTva() {
		
	}
	
	public CotaTva(int _tva_id, String _denumire, BigDecimal _procent, char _implicit) {
		tvaId = _tva_id;
		denumire = _denumire;
		procent = _procent;
		implicit = _implicit;
	}
	
	public int getTvaId() {
		return tvaId;
	}
	
	public String getDenumire() {
		return denumire;
	}
	
	public BigDecimal getProcent() {
		return procent;
	}
	
	public char getImplicit() {
		return implicit;
	}
	
	/**
	 * A non-zero rate prints as just the percentage, for example "19%". A zero rate also appends
	 * the name, as in "0% - " followed by denumire.
	 */
	@Override
	public String toString() {
		if (procent.compareTo(BigDecimal.ZERO)!=0)
			return procent.toPlainString()+"%";
		else
			return procent.toPlainString()+"% - "+denumire;
	}

	/**
	 * Only rows not marked deleted are matched, and the Integer returned by the handler is unboxed
	 * to the result.
	 */
	public static int getIdByProcent(BigDecimal cota) {
		return (Integer)DBAccess.queryWithHandler("select * from cote_tva where deleted!='y' and procent=?", new Object[]{cota}, new OneIntegerResultSetHandler());
	}
	
	/**
	 * Throws when no row has this id; the finally block closes the result set on both the found
	 * and the not-found paths. implicit is the first character of the stored text.
	 */
	public static CotaTva get(int id) throws Exception {
		ResultSet rs = DBAccess.selectRowsWithParams("SELECT * FROM cote_tva WHERE tva_id = ?", new Object[]{id});
		try {
		if(rs.next()) {
			return new CotaTva(rs.getInt("tva_id"), rs.getString("denumire"), rs.getBigDecimal("procent"), rs.getString("implicit").charAt(0));
		}
		throw new Exception("Cota tva nu a fost gasita");
		} finally {
			rs.close();
		}
	}

	public String getGrupaTVACasa() {
		return grupaTVACasa;
	}

	public void setGrupaTVACasa(String grupaTVACasa) {
		this.grupaTVACasa = grupaTVACasa;
	}
}
