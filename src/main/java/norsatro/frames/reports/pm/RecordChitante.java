/*
 * Builds a receipt (chitanta) row whose cancelled state is read from the Incasare bean, not stored
 * as a flag.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.util.Date;

import norsatro.db.beans.Incasare;

public class RecordChitante extends Record {
	
	Incasare chitanta;
	
	public RecordChitante(String client, String chitanta, String factura, Date incasare, String moneda, BigDecimal valoare, BigDecimal valoareRon, 
			int id, Incasare chit, String cif, String adresa, int nrcrt, String observatii) {
		// There are twelve columns; an empty string sits between adresa and nrcrt.
		values = new Object[]{client, chitanta, factura, incasare, moneda, valoare, valoareRon, cif, adresa, "", nrcrt, observatii};
		this.id = id;
		this.chitanta = chit;
		setExtraSortAsc(id);
	}

	public Incasare getChitanta() {
		return chitanta;
	}

	/**
	 * Reads the bean on every call, so it reflects later changes to it; a null chit makes this
	 * throw.
	 */
	@Override
	public boolean isAnulat() {
		return chitanta.getAnulata()=='y';
	}

}
