/*
 * Builds a goods-receipt (NIR) row of eleven columns, with id fixed at 0.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

public class RecordNIR extends Record {
	
	public RecordNIR(String furnizor, String factura, String nir, String dataDoc, String primitor, BigDecimal val, BigDecimal valTva, BigDecimal valTot, int nrcrt, String serie, String numar) {
		// serie and numar come after nrcrt, in addition to the combined nir column.
		values = 
				new Object[]{furnizor, factura, nir, dataDoc, primitor, val, valTva, valTot, nrcrt, serie, numar};
		this.id = 0;
	}
}
