/*
 * Builds a journal row of eight columns that keeps the OperatiuneJurnal and the document it refers
 * to.
 */
package norsatro.frames.reports.pm;

import norsatro.db.beans.OperatiuneJurnal;
import norsatro.swingutils.SBDateTime;

public class RecordJurnal extends Record {
	
	OperatiuneJurnal operatiuneJurnal;
	Object doc;
	
	public RecordJurnal(String nrcrt, String operatiune, String document, String tipDocument, SBDateTime dataOper, String utilizator, String adresa, 
			int id, OperatiuneJurnal oper, Object doc) {
		// nrcrt arrives as text, and the eighth column is an empty string.
		values = new Object[]{nrcrt, operatiune, document, tipDocument, dataOper, utilizator, adresa, ""};
		this.id = id;
		this.operatiuneJurnal = oper;
		// The document is typed Object, so callers must cast it themselves.
		this.doc = doc;
	}

	public OperatiuneJurnal getOperatiune() {
		return operatiuneJurnal;
	}

	public Object getDocument() {
		return doc;
	}

}
