/*
 * Checks deleting a storno invoice and issuing a storno from the invoice report, using the company
 * and stock that DocumenteTest sets up. stornoSters issues a storno and checks that the original
 * invoice is marked reversed. It then deletes the storno through the cancel/edit/delete dialog,
 * answers its two message boxes, and returns the flag the invoice is left with. The report test
 * adds a second series whose number equals the sale's number, so the storno dialog must pick the
 * invoice by id, not by number.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.later;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.one;
import static norsatro.frames.SwingTestSupport.rows;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A storno invoice deleted from Documente > Anulare / editare / stergere documente, in the company of DocumenteTest. */
class StornoStergereTest {

    @BeforeAll
    static void firma() throws Exception {
        // Runs once for the class, so both tests share one company and its stock.
        DocumenteTest.firma();
        new DocumenteTest().stoc();
    }

    @AfterAll
    static void close() throws Exception {
        DocumenteTest.close();
    }

    /** Issues the first storno of the invoice, in the mode answered, deletes it and returns what the invoice is left marked. */
    static String stornoSters(int factura, String mod) throws Exception {
        // The storno must set stornata to 'y' on the original invoice before its deletion is
        // tested.
        DocumenteTest.emiteSiFinalizeaza(DocumenteTest.storno(mod));
        assertEquals("y", one("SELECT stornata FROM facturi WHERE factura_id = ?", factura));
        // Takes the first row of type 's', which is the storno just issued when it is the only
        // one.
        String numar = one("SELECT numar FROM facturi WHERE tip_factura = 's'");
        menu(DocumenteTest.main, "Documente", "Anulare / editare / stergere documente");
        JDialogAnulareEditareStergere d = shown(JDialogAnulareEditareStergere.class);
        // The FT row with that number must be found and its delete button pressed; apasa returns
        // true only then.
        assertTrue(IncasariTest.apasa(d, "factura", "FT", numar, IncasariTest.STERGE));
        // The confirmation comes first and the success message second; closeNext closes them in
        // that order.
        assertEquals("Sunteti sigur ca doriti stergerea acestui document?", SwingTestSupport.closeNext());
        assertEquals("Stergerea a fost efectuata cu succes!", SwingTestSupport.closeNext());
        // Disposed on the event thread so that a later shown call doesn't find this dialog still
        // open.
        SwingTestSupport.onEdt(() -> {
            d.dispose();
            return null;
        });
        return one("SELECT stornata FROM facturi WHERE factura_id = ?", factura);
    }

    @Test
    void deletedStornoLeavesTheInvoiceNotReversedAndItCanBeReversedAgain() throws Exception {
        int factura = DocumenteTest.factura();
        // After each deletion the flag returns to 'n', which is what allows the second storno, in
        // "Valoric" mode, on the same invoice.
        assertEquals("n", stornoSters(factura, "Pe pozitii"));
        assertEquals("n", stornoSters(factura, "Valoric"));
    }

    @Test
    void stornoFromTheReportSelectsTheSeriesAndTicksThatInvoiceNotANewerOneOfTheSameNumber() throws Exception {
        int vanzare = DocumenteTest.factura();
        String numar = one("SELECT numar FROM facturi WHERE factura_id = ?", vanzare);
        // The initial number and increment both equal the sale's number, so the next FX invoice
        // gets that same number in a different series.
        sql("INSERT INTO serii (denumire, serie, sablon, nr_initial, increment, tip_serie, layout_id, implicit, color) "
                + "VALUES ('FX', 'FX', 'n', ?, ?, 'f', 1, 'n', '36A7EB')", numar, numar);
        JDialogFacturaNormala d = DocumenteTest.deschide("Emitere factura", true);
        onEdt(() -> {
            // The last item in the combo is taken to be the new FX series; the assertion on serie
            // and numar confirms it.
            d.serieCombo.setSelectedIndex(d.serieCombo.getItemCount() - 1);
            return null;
        });
        DocumenteTest.linie(d, "Surub", "1");
        DocumenteTest.emiteSiFinalizeaza(d);
        assertEquals("FX|" + numar, one("SELECT serie, numar FROM facturi ORDER BY factura_id DESC"));
        // prima is true when no storno that isn't cancelled exists yet; only then does the report
        // ask for the mode, which is answered below.
        boolean prima = rows("SELECT count(*) FROM facturi WHERE tip_factura = 's' AND anulata != 'y'").get(0).equals("0");
        menu(DocumenteTest.main, "Rapoarte", "Facturi");
        Window t = shown(norsatro.frames.reports.JDialogRaportTabs.class);
        Object raport = get(t, "generalReport");
        DocumenteTest.meniuRand(raport, vanzare);
        // later is used because the menu item opens modal windows, and a direct doClick would
        // block the test thread.
        later(((JMenuItem) get(raport, "stornoMenuItem"))::doClick);
        if (prima) {
            DocumenteTest.raspunde("Pe pozitii");
        }
        JDialogAdaugaStornare s = shown(JDialogAdaugaStornare.class);
        String bifate = onEdt(() -> {
            List<Object> ids = new ArrayList<>();
            // Collects column 10 of each editable row; exactly the sale's id is expected.
            for (int r = 0; r < s.resultsModel.getRowCount(); r++) {
                if (s.resultsModel.isRowEditable(r)) {
                    ids.add(s.resultsModel.getValueAt(r, 10));
                }
            }
            String serie = String.valueOf(((JComboBox<?>) get(s, "serieCombo")).getSelectedItem());
            s.dispose();
            t.dispose();
            return serie + " " + ids;
        });
        // The FT series must be selected and only the sale ticked, not the FX invoice with the
        // same number.
        assertEquals("FT (FT) [" + vanzare + "]", bifate);
    }
}
