/*
 * Builds a stock-by-price row of five columns, with id fixed at 0.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

public class RecordStocPret extends Record {

	public RecordStocPret(String produs, BigDecimal cantitate, BigDecimal pret, String dataIntrarii, int nrcrt) {
		values = new Object[]{produs, cantitate, pret, dataIntrarii, nrcrt};
		this.id = 0;
	}
}
