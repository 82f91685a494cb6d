/*
 * Builds a stock-ledger row of seven columns.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

public class RecordRaportGestiune extends Record {
	
	public RecordRaportGestiune(String date, String document, String explicatii, BigDecimal intrari, BigDecimal iesiri, BigDecimal sold, String nrcrt, int id) {
		// nrcrt, given as text, moves to the first column.
		values = new Object[]{nrcrt, date, document, explicatii, intrari, iesiri, sold};
		this.id = id;
	}
}
