/*
 * Builds a client account-sheet row; amounts arrive as preformatted strings, except the running
 * balance, which stays BigDecimal.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.util.Date;

public class RecordFisaContabilaClient extends Record {

	public RecordFisaContabilaClient(int docId, String tipDoc, String nrSerieDoc, Date dataEmiterii, String dataScadenta, String valoareFacturata, 
			String valoareIncasata, BigDecimal soldCurent, String moneda) {
		values = new Object[]{tipDoc, nrSerieDoc, dataEmiterii, dataScadenta, valoareFacturata, valoareIncasata, soldCurent, moneda};
		// The document id is kept in id only and is not shown as a column.
		this.id = docId;
	}

}
