package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.util.Date;

import norsatro.db.beans.Operatiune;

/**
 * One row of the cash book. Balance, blank and summary rows have no nrCrt; only document rows and
 * the receipts summary carry an Operatiune. Index 14 holds the section marker, 16 the buttons.
 */
public class RecordOperatiuni extends Record {
	private Operatiune operatiune;

	public RecordOperatiuni(String nrCrt, String tipOperatiune, String nrDocument, String angajat, String moneda,
				BigDecimal incasari, BigDecimal plati, BigDecimal incasariRon, BigDecimal platiRon, BigDecimal soldMoneda,
				BigDecimal sold, int id, Operatiune o, Date data, String nrActCasa, String descriere, String rowMarker, String nrAnexa) {
		values = new Object[]{nrCrt, tipOperatiune, nrDocument, angajat, moneda, incasari, plati, incasariRon, platiRon,
				soldMoneda, sold, data, nrActCasa, descriere, rowMarker, nrAnexa, null};
		this.id = id;
		this.operatiune = o;
		setExtraSortAsc(id);
	}

	public Operatiune getOperatiune() {
		return operatiune;
	}
}
