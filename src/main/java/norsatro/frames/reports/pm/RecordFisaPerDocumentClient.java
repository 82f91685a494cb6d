/*
 * Builds one row of a per-document client sheet, pairing a document with one of its payments.
 * Besides the eleven display columns, it keeps ids, a group and row index, cancellation flags for
 * both sides, and one-letter codes worked out from the type texts.
 */
package norsatro.frames.reports.pm;

/**
 * tipDoc: 'a' pentru aviz, 'f' pentru factura, 'p' pentru proforma
 *
 */
public class RecordFisaPerDocumentClient extends Record {
	/**
	 * Id of the payment shown in this row, kept apart from id, which holds the document id.
	 */
	private int idIncasare;
	/**
	 * 'y' when the payment type text contains "Chitanta", otherwise 'n'.
	 */
	private char tipIncasareChitanta;
	private char tipDoc; 
	/**
	 * Character flag that is set at construction and can be changed later through
	 * setIsSoldFinalPerDoc.
	 */
	private char soldFinalPerDoc;
	private int idGroup;
	private int row;
	private boolean documentAnulat;
	private boolean incasareAnulata;
	private boolean chitPtMaiMulteFacturi;
	
	public RecordFisaPerDocumentClient(int idDoc, String dataEmiteriiDoc, String tipDoc, String nrDoc, String sumaDoc, String docAsociate, boolean documentAnulat, 
			int idIncasare, String dataEmiteriiIncasare, String tipIncasare, String nrIncasare, String sumaIncasare, boolean incasareAnulata,
			String soldDoc, String moneda, String documenteAsociate, char isSoldFinalPerDoc, int idGroup, int row, boolean chitPtMaiMulteFacturi) {
		values = new Object[]{dataEmiteriiDoc, tipDoc, nrDoc, sumaDoc, dataEmiteriiIncasare, tipIncasare, nrIncasare, sumaIncasare, soldDoc, moneda, documenteAsociate};
		this.id = idDoc;
		// documentAnulat is stored twice, in the inherited anulat and in its own field.
		this.anulat = documentAnulat;
		this.idIncasare = idIncasare;
		// A null tipIncasare is allowed and gives 'n'.
		tipIncasareChitanta = tipIncasare!=null && tipIncasare.contains("Chitanta")? 'y' : 'n'; 
		// Unlike tipIncasare, a null tipDoc throws here; "Aviz" is tested first, and any text
		// matching neither word, such as "Factura", gives 'f'.
		this.tipDoc = tipDoc.contains("Aviz")? 'a' : (tipDoc.contains("Proforma")? 'p' : 'f');
		soldFinalPerDoc = isSoldFinalPerDoc;
		this.idGroup = idGroup;
		this.row = row;
		this.documentAnulat = documentAnulat;
		this.incasareAnulata = incasareAnulata;
		this.chitPtMaiMulteFacturi = chitPtMaiMulteFacturi;
	}

	public int getIdIncasare() {
		return idIncasare;
	}

	public char getChitantaFlag() {
		return tipIncasareChitanta;
	}

	public char getTipDoc() {
		return tipDoc;
	}
	
	public char getSoldFinalPerDoc() {
		return soldFinalPerDoc;
	}
	
	public void setIsSoldFinalPerDoc(char sold) {
		this.soldFinalPerDoc = sold;
	}
	
	public int getIdGroup() {
		return idGroup;
	}
	 
	public int getRow() {
		return row;
	}
	
	public boolean isDocumentAnulat() {
		return documentAnulat;
	}
	
	public boolean isIncasareAnulata() {
		return incasareAnulata;
	}
	
	public boolean isChitPtMaiMulteFacturi() {
		return chitPtMaiMulteFacturi;
	}
}
