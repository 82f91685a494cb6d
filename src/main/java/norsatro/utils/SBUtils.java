/*
 * Declares a version getter, a download action, and lookups that return an SBDateFirma for a cif
 * string, optionally for a date and a source string, plus two string constants.
 */
package norsatro.utils;

import java.util.Date;

public interface SBUtils {
	public static final String DATE_FIRME = "1";
	public static final String M_FINANTE = "2";
	
	public String getVersion();
	public void download();	
	public SBDateFirma fetchClientByCif(String cif);
	public SBDateFirma fetchClientByCif(String cif, Date dateAsDate);
	public SBDateFirma fetchClientByCif(String cif, Date dateAsDate, String source);
}
