/*
 * Builds a collections row linking an invoice to its receipts. It keeps the Incasare list for
 * later lookup.
 */
package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import norsatro.db.beans.Incasare;
import norsatro.swingutils.SBDate;

public class RecordIncasari extends Record{
	
	ArrayList<Incasare> chitante;
	
	public RecordIncasari(String client, String factura, String chitanta, Date dataEmiterii, String dataIncasarii, String moneda, 
			BigDecimal valoareFactura, BigDecimal valoareIncasata, BigDecimal valoareDeIncasat,
			BigDecimal v_valoareFactura, BigDecimal v_valoareIncasata, BigDecimal v_valoareDeIncasat, int id, String cif, String adresa, boolean neincasata, ArrayList<Incasare> chitanteList, int nrcrt, SBDate dataScadentei) {
		// There are sixteen columns; dataScadentei is appended last, after nrcrt.
		values = new Object[]{client, factura, chitanta, dataEmiterii, dataIncasarii, moneda, valoareFactura, valoareIncasata, valoareDeIncasat, 
				v_valoareFactura, v_valoareIncasata, v_valoareDeIncasat, cif, adresa, nrcrt, dataScadentei};
		// The inherited anulat flag here carries neincasata, so for this row it marks an invoice
		// that has not been collected rather than a cancelled one.
		this.anulat = neincasata;
		this.id = id;
		// The reference is stored as passed and returned as is by getChitante.
		chitante = chitanteList;
	}

	public ArrayList<Incasare> getChitante() {
		return chitante;
	}
	
}
