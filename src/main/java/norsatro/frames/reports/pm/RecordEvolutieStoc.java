/*
 * Builds a stock-movement row with quantities and values for the opening stock, entries, exits,
 * exit profit and closing stock, with id fixed at 0.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

public class RecordEvolutieStoc extends Record {

	public RecordEvolutieStoc(String produs, String dataDoc, String serie, String nrDoc, String tipDoc, 
			BigDecimal stocInitial, BigDecimal intrari, BigDecimal iesiri, BigDecimal stocFinal, 
			BigDecimal stocInitialV, BigDecimal intrariV, BigDecimal iesiriV, BigDecimal profitIesiriV, BigDecimal stocFinalV, int nrcrt, String felDoc, String serieNumar, String um, 
			BigDecimal pret, String codProdus) {
		// tipDoc is moved from its parameter slot to right after nrcrt, at position fourteen of
		// twenty columns.
		values = 
				new Object[]{produs, dataDoc, serie, nrDoc, stocInitial, intrari, iesiri, stocFinal, stocInitialV, intrariV, iesiriV, profitIesiriV, stocFinalV, nrcrt, tipDoc, felDoc, serieNumar, um, pret, codProdus};
		this.id = 0;
	}

}
