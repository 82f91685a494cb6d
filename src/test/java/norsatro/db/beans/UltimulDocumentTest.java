/*
 * Tests which document counts as the last of its series, using numeric comparison and separate
 * series. It also tests that deleting an AvizFacturat link removes the link row and clears the
 * aviz text on the invoice. Rows are inserted directly with SQL and ids are taken with MAX.
 */
package norsatro.db.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.OneStringResultSetHandler;
import norsatro.frames.SwingTestSupport;

/** Only the highest number of a series can be deleted; an invoiced aviz stays linked until unlinked. */
class UltimulDocumentTest {

    @BeforeAll
    static void firma() throws Exception {
        SwingTestSupport.firmaNoua("test_stergere_");
    }

    /**
     * Only series, number, date and total are filled in; that is enough for the last-number
     * checks.
     */
    private static int factura(String serie, String numar, double total) throws Exception {
        DBAccess.selectUidWithParams("INSERT INTO facturi (serie, numar, data_emiterii, valoare_totala) VALUES (?, ?, date('now'), ?)",
                new Object[]{serie, numar, total});
        return DBAccess.selectInt("SELECT MAX(factura_id) FROM facturi", null);
    }

    @Test
    void onlyTheHighestNumberOfASeriesIsLast() throws Exception {
        int f9 = factura("DEL", "9", 10);
        int f10 = factura("DEL", "10", 10);
        int alta = factura("ALT", "1", 10);
        // As text "9" sorts after "10", so f9 would wrongly count as last if numbers were compared
        // as strings.
        assertFalse(Common.isLastDocumentNumber("factura", "DEL", f9), "numbers compare as numbers, not text");
        assertTrue(Common.isLastDocumentNumber("factura", "DEL", f10));
        // A series is judged on its own, so the only invoice of ALT is its last.
        assertTrue(Common.isLastDocumentNumber("factura", "ALT", alta));

        DBAccess.selectUidWithParams("delete from facturi where factura_id=?", new Object[]{f10});
        // Once number 10 is gone, 9 becomes the highest number of DEL.
        assertTrue(Common.isLastDocumentNumber("factura", "DEL", f9));
    }

    @Test
    void invoicedAvizIsUnlinkedFromItsInvoice() throws Exception {
        DBAccess.selectUidWithParams("INSERT INTO avize (serie, numar) VALUES ('AV', '3')", null);
        int aviz = DBAccess.selectInt("SELECT MAX(aviz_id) FROM avize", null);
        int f = factura("AVF", "1", 10);
        AvizFacturat.save(new AvizFacturat(0, aviz, f));
        // Sets the invoice's aviz text as linking would, so the delete below has something to
        // clear.
        DBAccess.selectUidWithParams("update facturi set aviz='AV3' where factura_id=?", new Object[]{f});
        AvizFacturat af = AvizFacturat.getByAviz(aviz);
        assertNotNull(af);

        AvizFacturat.delete(af.getId(), af.getFacturaId());
        assertNull(AvizFacturat.getByAviz(aviz));
        // IFNULL turns NULL into '', so the check passes whether the column was cleared to NULL or
        // to an empty string.
        Object text = DBAccess.queryWithHandler("SELECT IFNULL(aviz, '') FROM facturi WHERE factura_id=?", new Object[]{f}, new OneStringResultSetHandler());
        assertEquals("", text);
    }
}
