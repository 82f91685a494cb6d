/*
 * Holds one aviz row for a report table. The constructor packs the display columns into values,
 * and keeps the cancelled flag and the id beside it.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.util.Date;

import norsatro.swingutils.SBDate;

public class RecordAvize extends Record {
	public RecordAvize(String client, String aviz, Date dataEmiterii, SBDate dataScadentei, String moneda,
				BigDecimal valoare, BigDecimal valoare_tva, BigDecimal valoare_totala, BigDecimal v_valoare, BigDecimal v_valoare_tva, BigDecimal v_valoare_totala, boolean anulat, int id, String cif, String adresa, int nrcrt, String observatii ) {
		// Fifteen columns in parameter order, except that anulat and id are left out, so cif comes
		// straight after v_valoare_totala and nrcrt sits near the end.
		values = new Object[]{client, aviz, dataEmiterii, dataScadentei, moneda, valoare, valoare_tva, valoare_totala, v_valoare, v_valoare_tva, v_valoare_totala, cif, adresa, nrcrt, observatii};
		this.anulat = anulat;
		this.id = id;
		// The same id is also passed to setExtraSortAsc.
		setExtraSortAsc(id);
	}
}
