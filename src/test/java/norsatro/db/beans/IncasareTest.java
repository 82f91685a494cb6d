/*
 * Tests how payments mark an invoice as collected and how receipts are numbered. Invoices are
 * inserted directly with SQL. plateste saves an Incasare, links it in incasari_facturi, then
 * recomputes the invoice's collected status. getFacturaIncasata should move from 'n' to 'p' to
 * 'y', and drop back when a payment is cancelled. Other checks cover the receipt series counter
 * and a payment-document row that cannot be read.
 */
package norsatro.db.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.SQLException;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.frames.SwingTestSupport;

/** Payments on invoices: the collected status of an invoice and the numbering of receipts. */
class IncasareTest {

    @BeforeAll
    static void firma() throws Exception {
        SwingTestSupport.firmaNoua("test_incasari_");
    }

    /**
     * Both total columns get the same value. The id is taken with MAX right after the insert.
     */
    private static int factura(String serie, String numar, double total) throws SQLException {
        DBAccess.selectUidWithParams("INSERT INTO facturi (serie, numar, data_emiterii, valoare_totala, v_valoare_totala) VALUES (?, ?, date('now'), ?, ?)",
                new Object[]{serie, numar, total, total});
        return DBAccess.selectInt("SELECT MAX(factura_id) FROM facturi", null);
    }

    /**
     * chitanta 'y' chooses the "Chitanta" type name and anything else chooses "Ordin plata"; the
     * value is passed for both amount arguments.
     */
    private static Incasare incasare(int serieId, String serie, char chitanta, double valoare) {
        return new Incasare(serieId, Common.isoDateFormat.format(new Date()), serie, "", "RON", "RO", chitanta, 'n', valoare, valoare, 1,
                0, 0, 0, new Client("Client SRL", "Str. 1", "Cluj", "CJ", "RO18547290", 2, "J12/1/2000"), "", "", 1,
                chitanta == 'y' ? "Chitanta" : "Ordin plata", "", "", "");
    }

    /** A payment saved and linked to the invoice as JDialogIncasariPaginare.saveIncasare does. */
    private static Incasare plateste(int facturaId, double valoare) throws SQLException {
        // Series id 0, an empty series and 'n' make this a payment that draws no receipt number.
        Incasare inc = incasare(0, "", 'n', valoare);
        inc.save();
        DBAccess.selectUidWithParams("insert into incasari_facturi (incasare_id, factura_id, val_factura) values (?, ?, ?)",
                new Object[]{inc.getIncasare_id(), facturaId, valoare});
        // Must run after the link row exists, because the recomputation can only count payments
        // already linked to the invoice.
        Common.updateIncasataFromIncasare(inc.getIncasare_id());
        return inc;
    }

    @Test
    void invoiceIsPartlyThenFullyCollected() throws SQLException {
        int f = factura("INC", "1", 100);
        assertEquals('n', Common.getFacturaIncasata(f));
        // 40 of 100 leaves the invoice partly collected ('p'); the next 60 makes it 'y'.
        plateste(f, 40);
        assertEquals('p', Common.getFacturaIncasata(f));
        Incasare rest = plateste(f, 60);
        assertEquals('y', Common.getFacturaIncasata(f));

        // The payment is cancelled with plain SQL, so updateFacturaIncasata has to be called by
        // hand to recompute.
        DBAccess.selectUidWithParams("update incasari set anulata='y' where incasare_id=?", new Object[]{rest.getIncasare_id()});
        Common.updateFacturaIncasata(f);
        assertEquals('p', Common.getFacturaIncasata(f), "a cancelled payment no longer counts");
    }

    @Test
    void receiptTakesTheSeriesCounterAndRaisesIt() throws SQLException {
        DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('CH', 'Chitante', 'c', 7, 7, 'y')", null);
        int serieId = Common.getSerieId('c', "CH");

        Incasare ch = incasare(serieId, "CH", 'y', 25);
        ch.save();
        // The first save takes the series' starting number 7 and raises the counter to 8.
        assertEquals("7", ch.getNumar());
        assertEquals("8", Common.getNrFactura(serieId));

        ch.setValoare(30);
        // A second save of the same receipt is an edit and must not draw another number.
        ch.save();
        assertEquals("8", Common.getNrFactura(serieId), "editing a receipt keeps the counter");
        assertEquals(30.0, Incasare.get(ch.getIncasare_id()).getValoare(), 0.001);
    }

    @Test
    void paymentDocumentWhoseRowCannotBeReadIsNotReturned() throws SQLException {
        // The value is stored as the text '12,50' with a decimal comma; getDocument must then
        // return null instead of a partly filled object.
        DBAccess.selectUidWithParams("INSERT INTO documente_plati (serie_numar, data, valoare) VALUES ('DP 1', date('now'), '12,50')", null);
        int id = DBAccess.selectInt("SELECT MAX(documente_plati_id) FROM documente_plati", null);
        assertNull(DocumentPlati.getDocument(id), "not a half-read document");
    }
}
