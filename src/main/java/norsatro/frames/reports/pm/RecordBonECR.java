/*
 * Turns one BonECR receipt into a report row. It keeps the bean, the linked invoice id and a
 * cancelled flag taken from the bean.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;

import norsatro.db.beans.BonECR;
import norsatro.swingutils.SBDateTime;

public class RecordBonECR extends Record {
	
	BonECR bon; 
	Object doc;
	int facturaId;
	
	public RecordBonECR(int nrCrt, String snFact, int facturaId, BigDecimal val, BonECR bon) {
		// bon is dereferenced here, so a null bon throws before any field is set; the number gets
		// two leading spaces, and the last column is left empty.
		values = new Object[]{nrCrt, "  " + bon.getNumar(), snFact, bon.getTipPlata(), val, new SBDateTime(bon.getDataEmitere()), ""};
		this.bon = bon;
		// Only the character 'y' counts as cancelled.
		anulat = bon.getAnulata()=='y';
		doc = bon;
		this.facturaId = facturaId;
	}

	public BonECR getBon() {
		return bon;
	}

	/**
	 * Replaces only bon; values, anulat and doc keep what the constructor derived.
	 */
	public void setBon(BonECR bon) {
		this.bon = bon;
	}
	
	public int getFacturaID() {
		return facturaId;
	}
	
}
