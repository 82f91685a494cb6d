/*
 * Builds a transfer-slip row of eight display columns, with the id fixed at 0.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

public class RecordBonTransfer extends Record {

	public RecordBonTransfer(String dataDoc, String serie, String nrDoc, String predator, String primitor, BigDecimal cantitate, BigDecimal valoare, int nrcrt) {
		// Columns follow parameter order, and nrcrt is the last one.
		values = new Object[]{dataDoc, serie, nrDoc, predator, primitor, cantitate, valoare, nrcrt};
		this.id = 0;
	}

}
