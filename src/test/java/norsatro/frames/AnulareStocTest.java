/*
 * Saves stock documents directly through the NIR and BonConsum beans, then deletes or undoes them
 * through the application's windows. The tests check the stock total in the Depozit warehouse, how
 * series numbers are handed out, and the tables that link documents together. salveaza is shared
 * by both tests and by callers in the same package. It builds one line of Faina at 4.50, saves it
 * inside a transaction and returns the number the series gave it. Each test sets the versiune
 * property to 4 and restores the old value in finally, and the aviz test does the same for "int".
 */
package norsatro.frames;

import static norsatro.frames.IncasariTest.STERGE;
import static norsatro.frames.IncasariTest.apasa;
import static norsatro.frames.SwingTestSupport.one;
import static norsatro.frames.SwingTestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonConsum;
import norsatro.db.beans.DocumentStoc;
import norsatro.db.beans.Furnizor;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Tranzactie;

/** The last stock document (NIR, bon consum) deleted from Documente > Anulare / editare / stergere documente. */
class AnulareStocTest {

    /** A note of one line of Faina at 4.50, saved as the viewer's Finalizare saves it; returns its number. */
    static String salveaza(String tip, String serie, String cantitate) throws Exception {
        // The Depozit warehouse must already exist, because each test inserts it before calling
        // this method.
        Gestiune depozit = Gestiune.findByDenumire("Depozit");
        // The line value is quantity times 4.50, so a quantity of 10 gives 45.00.
        BigDecimal q = new BigDecimal(cantitate), p = new BigDecimal("4.50"), val = q.multiply(p);
        Articol a = new Articol("Faina", "kg", "Faina", "kg", "RO", "RON", 'n', 1, -1, p, BigDecimal.ZERO, q, val, BigDecimal.ZERO,
                "NIR".equals(tip) ? 'y' : 'n', "articol", -1);
        a.setCod("");
        a.setPretReferintaFaraTva(p);
        a.setCantitateConfDoc(q);
        // A NIR uses series type 'n' and direction "I" with the warehouse in the second
        // warehouse-id position. A bon consum uses type 'b' and "O" with the warehouse in the
        // first position.
        Tranzactie t = new Tranzactie(-1, Common.getSerieId("NIR".equals(tip) ? 'n' : 'b', serie), "", tip, "NIR".equals(tip) ? "I" : "O",
                new java.sql.Date(new Date().getTime()), 0, 0, "NIR".equals(tip) ? 0 : depozit.getId(), "NIR".equals(tip) ? depozit.getId() : 0,
                "", "", 2, 0, -1, "", "", "", "", "");
        ArrayList<Articol> linii = new ArrayList<Articol>(Arrays.asList(a));
        DocumentStoc d;
        if ("NIR".equals(tip)) {
            a.setGestiunePrimitoare("Depozit");
            d = new NIR(t, linii, linii, serie, "", new Gestiune(0, "", "y", 0), depozit, new Angajat(0, "", "", ""),
                    new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n"), 3, val, 2);
        } else {
            // A bon consum takes the existing article's id, looked up by name, so a NIR of Faina
            // must have been saved earlier.
            a.setArticol_id(Integer.parseInt(one("SELECT articol_id FROM articole WHERE denumire = 'Faina'")));
            a.setGestiunePredatoare("Depozit");
            d = new BonConsum(t, linii, linii, serie, "", depozit, new Gestiune(0, "", "y", 0), new Angajat(0, "", "", ""),
                    new Furnizor(-1, "", "", "", "", "", "", "", "", "", "", "", "y"), 4);
        }
        // save runs between begin and commit, and the document number is read back from t once
        // save has filled it.
        DBAccess.beginTransaction();
        d.save(t);
        DBAccess.commitTransaction();
        return t.getNrDoc();
    }

    @Test
    void onlyTheLastStockDocumentIsDeletedAndItsNumberGivenAgain() throws Exception {
        SwingTestSupport.firmaNoua("test_anulare_stoc_");
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        MainJFrame main = SwingTestSupport.openMain();
        try {
            sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 1, 1, 'y'), ('BC', 'Bon consum', 'b', 1, 1, 'y')");
            sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2)");
            String stoc = "SELECT total(s.cantitate) FROM stoc_articole s JOIN gestiuni g ON g.gestiune_id = s.gestiune_id WHERE g.denumire = 'Depozit'";
            // Saves NIRs of 10 and 5, giving 15. SQLite's total() returns a real, so the text read
            // back is "15.0".
            String primul = salveaza("NIR", "NR", "10"), ultimul = salveaza("NIR", "NR", "5");
            assertEquals("15.0", one(stoc));
            SwingTestSupport.menu(main, "Documente", "Anulare / editare / stergere documente");
            JDialogAnulareEditareStergere d = SwingTestSupport.shown(JDialogAnulareEditareStergere.class);
            // Only the last NIR of the series may be deleted: the earlier one is refused and the
            // later one accepted.
            assertFalse(apasa(d, "NIR", "NR", primul, STERGE));
            assertTrue(apasa(d, "NIR", "NR", ultimul, STERGE));
            // The delete shows a confirmation and then a success box, and the two are closed in
            // that order.
            assertEquals("Sunteti sigur ca doriti stergerea acestui document?", SwingTestSupport.closeNext());
            assertEquals("Stergerea a fost efectuata cu succes!", SwingTestSupport.closeNext());
            // 15 minus the deleted 5 leaves 10.
            assertEquals("10.0", one(stoc));
            // The series' next number equals the deleted one, so the number is handed out again.
            assertEquals(ultimul, Common.getNrFactura(Common.getSerieId('n', "NR")), "the number is given again");

            // The bon consum takes 3 out, so 10 - 3 = 7.
            String bon = salveaza("BC", "BC", "3");
            assertEquals("7.0", one(stoc));
            assertTrue(apasa(d, "bon consum", "BC", bon, STERGE));
            assertEquals("Sunteti sigur ca doriti stergerea acestui document?", SwingTestSupport.closeNext());
            assertEquals("Stergerea a fost efectuata cu succes!", SwingTestSupport.closeNext());
            // Deleting the bon puts the 3 back, giving 10, and also removes its transaction row.
            assertEquals("10.0", one(stoc));
            assertEquals(bon, Common.getNrFactura(Common.getSerieId('b', "BC")));
            assertEquals("0", one("SELECT count(*) FROM tranzactii WHERE tip_doc = 'BC'"));
            SwingTestSupport.onEdt(() -> {
                d.dispose();
                return null;
            });
        } finally {
            SwingTestSupport.closeMain(main);
            Common.properties.setProperty("versiune", versiune);
        }
    }

    @Test
    void anAvizFromANirReturnMovesNoStockAgainAndHidesTheReturn() throws Exception {
        SwingTestSupport.firmaNoua("test_aviz_retur_");
        // "int" may be absent, so it is restored in finally only when it had a value.
        String versiune = Common.getVersiune(), instalare = Common.properties.getProperty("int");
        Common.properties.setProperty("versiune", "4");
        Common.properties.setProperty("int", String.valueOf(System.currentTimeMillis()));
        MainJFrame main = SwingTestSupport.openMain();
        try {
            sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 1, 1, 'y'), ('AV', 'Aviz', 'a', 1, 1, 'y')");
            sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2)");
            String stoc = "SELECT total(s.cantitate) FROM stoc_articole s JOIN gestiuni g ON g.gestiune_id = s.gestiune_id WHERE g.denumire = 'Depozit'";
            // Two NIRs of 6 and 4 put 10 into the warehouse.
            salveaza("NIR", "NR", "6");
            salveaza("NIR", "NR", "4");
            SwingTestSupport.menu(main, "Documente", "Emitere NIR");
            JDialogDocumentStoc retur = SwingTestSupport.shown(JDialogDocumentStoc.class);
            // later queues the click, since the base-NIR dialog it opens is modal and would block
            // the test thread.
            SwingTestSupport.later(SwingTestSupport.button(retur, "Retur pe baza de NIR")::doClick);
            DocumenteTest.bifeaza(SwingTestSupport.shown(JDialogCreareBazaNir.class));
            DocumenteTest.emiteStoc(retur);
            // 10 - 6 = 4, so the return was made on the first NIR.
            assertEquals("4.0", one(stoc), "the return of the first NIR took its 6 out");

            SwingTestSupport.menu(main, "Documente", "Emitere aviz");
            JDialogFacturaNormala aviz = SwingTestSupport.shown(JDialogFacturaNormala.class);
            SwingTestSupport.onEdt(() -> {
                aviz.clientNameSuggester.setText("Client Alfa SRL");
                return null;
            });
            DocumenteTest.baza(aviz, "NIR");
            DocumenteTest.bifeaza(SwingTestSupport.shown(JDialogCreareBazaNir.class));
            // The lines copied from the base NIR reach the aviz after the dialog closes, so the
            // loop waits up to 50 times 100 ms for at least one line.
            for (int i = 0; i < 50 && SwingTestSupport.onEdt(aviz.articole::size) < 1; i++) {
                Thread.sleep(100);
            }
            DocumenteTest.emiteSiFinalizeaza(aviz);
            assertEquals("4.0", one(stoc), "the aviz moved no stock a second time");
            // The single row in avize_nir must point to the newest aviz, and its transaction's
            // tip_operatie must be 'Z'.
            assertEquals(one("SELECT max(aviz_id) FROM avize") + "|Z", one("SELECT n.aviz_id, t.tip_operatie FROM avize_nir n JOIN tranzactii t ON t.tranzactie_id = n.tranzactie_id"));
            // A new base-NIR dialog finds nothing to offer and shows the no-match message instead
            // of the returned NIR.
            SwingTestSupport.later(() -> new JDialogCreareBazaNir(null, false));
            assertEquals("Nu exista niciun NIR care sa corespunda criteriilor de cautare!", SwingTestSupport.closeNext(), "the return is no longer offered");
        } finally {
            SwingTestSupport.closeMain(main);
            Common.properties.setProperty("versiune", versiune);
            if (instalare != null) {
                Common.properties.setProperty("int", instalare);
            }
        }
    }
}
