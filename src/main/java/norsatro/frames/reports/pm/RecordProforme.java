/*
 * Builds a proforma-list row, keeping the cancelled flag and the id outside values.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.util.Date;

import norsatro.swingutils.SBDate;

public class RecordProforme extends Record {
	
	public RecordProforme(String client, String aviz, Date dataEmiterii, SBDate dataScadentei, String incasata, String moneda, BigDecimal valoare, 
				BigDecimal valoare_tva, BigDecimal valoare_totala, BigDecimal v_valoare, BigDecimal v_valoare_tva, BigDecimal v_valoare_totala, 
				boolean anulat, int id, String cif, String adresa, int nrcrt, String observatii ) {
		// Sixteen columns; the incasata text sits between the due date and moneda.
		values = new Object[]{client, aviz, dataEmiterii, dataScadentei, incasata, moneda, valoare, valoare_tva, valoare_totala, 
				v_valoare, v_valoare_tva, v_valoare_totala, cif, adresa, nrcrt, observatii};
		this.anulat = anulat;
		this.id = id;
		// The id is passed to setExtraSortAsc as well.
		setExtraSortAsc(id);
	}

}
