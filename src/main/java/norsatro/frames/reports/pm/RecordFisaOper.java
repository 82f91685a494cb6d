/*
 * Builds an operation-sheet row of six columns, keeping id and anulat outside values.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

public class RecordFisaOper extends Record {

	public RecordFisaOper(String dataEmiterii, String tipDocument, String numar, BigDecimal valoare_totala, int id, boolean anulat, String client, String moneda){
		values = new Object[]{dataEmiterii, tipDocument, numar, valoare_totala, client, moneda};
		this.anulat = anulat;
		this.id = id;
	}
}
