/*
 * Builds a general invoice-list row of eighteen columns, keeping the cancelled flag and the id
 * outside them.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.util.Date;

import norsatro.swingutils.SBDate;

public class RecordGeneral extends Record {
	public RecordGeneral(String client, String aviz, Date dataEmiterii, SBDate dataScadentei, String tipFactura, String moneda, BigDecimal valoare, 
				BigDecimal valoare_tva, BigDecimal valoare_totala, BigDecimal v_valoare, BigDecimal v_valoare_tva, BigDecimal v_valoare_totala, 
				boolean anulat, int id, String cif, String adresa, int nrcrt, String observatii, String serie, SBDate dataScadenteiDB) {
		
		// tipFactura sits between the due date and moneda; serie and dataScadenteiDB are appended
		// after observatii, so two due-date values are carried.
		values = new Object[]{client, aviz, dataEmiterii, dataScadentei, tipFactura, moneda, valoare, valoare_tva, valoare_totala, 
				v_valoare, v_valoare_tva, v_valoare_totala, cif, adresa, nrcrt, observatii, serie, dataScadenteiDB};
		this.anulat = anulat;
		this.id = id;
		// The id is passed to setExtraSortAsc as well.
		setExtraSortAsc(id);
	}
}
