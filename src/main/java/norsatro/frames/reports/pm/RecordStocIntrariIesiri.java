/*
 * Builds a per-product stock summary row of eleven columns with id 0.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

public class RecordStocIntrariIesiri extends Record {
	
	public RecordStocIntrariIesiri(String produs, BigDecimal stocInitial, BigDecimal intrari, BigDecimal iesiri, BigDecimal stocFinal, BigDecimal stocInitialV, BigDecimal intrariV, BigDecimal iesiriV, BigDecimal profitIesiriV, BigDecimal stocFinalV, int nrcrt) {
		// Quantities come first and values after them, following parameter order, with nrcrt last.
		values = new Object[]{produs, stocInitial, intrari, iesiri, stocFinal, stocInitialV, intrariV, iesiriV, profitIesiriV, stocFinalV, nrcrt};
		this.id = 0;
	}
}
