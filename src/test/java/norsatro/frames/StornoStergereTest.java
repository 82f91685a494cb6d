package norsatro.frames;

import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.one;
import static norsatro.frames.SwingTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A storno invoice deleted from Documente > Anulare / editare / stergere documente, in the company of DocumenteTest. */
class StornoStergereTest {

    @BeforeAll
    static void firma() throws Exception {
        DocumenteTest.firma();
        new DocumenteTest().stoc();
    }

    @AfterAll
    static void close() throws Exception {
        DocumenteTest.close();
    }

    /** Issues the first storno of the invoice, in the mode answered, deletes it and returns what the invoice is left marked. */
    static String stornoSters(int factura, String mod) throws Exception {
        DocumenteTest.emiteSiFinalizeaza(DocumenteTest.storno(mod));
        assertEquals("y", one("SELECT stornata FROM facturi WHERE factura_id = ?", factura));
        String numar = one("SELECT numar FROM facturi WHERE tip_factura = 's'");
        menu(DocumenteTest.main, "Documente", "Anulare / editare / stergere documente");
        JDialogAnulareEditareStergere d = shown(JDialogAnulareEditareStergere.class);
        assertTrue(IncasariTest.apasa(d, "factura", "FT", numar, IncasariTest.STERGE));
        assertEquals("Sunteti sigur ca doriti stergerea acestui document?", SwingTestSupport.closeNext());
        assertEquals("Stergerea a fost efectuata cu succes!", SwingTestSupport.closeNext());
        SwingTestSupport.onEdt(() -> {
            d.dispose();
            return null;
        });
        return one("SELECT stornata FROM facturi WHERE factura_id = ?", factura);
    }

    @Test
    void deletedStornoLeavesTheInvoiceNotReversedAndItCanBeReversedAgain() throws Exception {
        int factura = DocumenteTest.factura();
        assertEquals("n", stornoSters(factura, "Pe pozitii"));
        assertEquals("n", stornoSters(factura, "Valoric"));
    }
}
