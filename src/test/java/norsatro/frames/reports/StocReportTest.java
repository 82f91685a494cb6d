/*
 * Integration tests that set up a new firm, save stock documents through their own save methods
 * inside a database transaction, and then check what the stock report queries, paging models,
 * reloaded documents and Swing dialogs show. The documents are NIR receipts, consumption and
 * transfer notes, and an invoice. Every test sets the "versiune" property to "4" and puts the
 * previous value back in its finally block. The helpers build lines (linie), save a document
 * (emite), feed one day's report query into a model (load), and drive the dialogs (retur, cauta).
 */
package norsatro.frames.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonConsum;
import norsatro.db.beans.BonTransfer;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.DocumentStoc;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Furnizor;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Tranzactie;
import norsatro.frames.JDialogCreareBazaNir;
import norsatro.frames.JDialogDocumentStoc;
import norsatro.frames.SwingTestSupport;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelEvolutieStoc;
import norsatro.frames.reports.pm.PagingModelNIR;
import norsatro.frames.reports.pm.PagingModelRaportGestiune;
import norsatro.frames.reports.pm.PagingModelStocIntrariIesiri;
import norsatro.frames.reports.pm.PagingModelStocPret;
import norsatro.frames.reports.pm.RecordNIR;

/** A NIR saved as the viewer's "Finalizare" does, then seen through each stock report's query and model. */
class StocReportTest {

    /**
     * Passes azi as both the start and the end date, so the query covers only the current day. The
     * ResultSet is handed to the model before loadData. It is closed once loadData returns, and
     * the assertions that follow read the model, not the result set.
     */
    private static <T extends PagingModel> T load(T pm, int tip, String azi, int gestiune) throws Exception {
        ResultSet rs = JDialogRaportStoc.interogare(tip, azi, azi, gestiune);
        pm.resultSet = rs;
        pm.loadData();
        rs.close();
        return pm;
    }

    /**
     * Uses compareTo rather than equals so that scale is ignored: "4.5" matches 4.50 and "45"
     * matches 45.00. The column is found by its header text, and that text doubles as the failure
     * message.
     */
    private static void assertSuma(String expected, PagingModel pm, int row, String col) {
        assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) pm.getValueAt(row, pm.getColumnIndex(col))), col);
    }

    /**
     * Saves one NIR of 10 kg at 4.50 into Depozit and checks the same line through five reports:
     * stock by price, inputs/outputs, stock evolution, warehouse report and the NIR list.
     */
    @Test
    void receivedQuantityAndPriceShowInTheStockReports() throws Exception {
        SwingTestSupport.firmaNoua("test_stoc_");
        // Keeps the current version so the finally block can restore it even when an assertion
        // fails.
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        try {
            // The NIR series starts at 7 with step 7, and the NIR below is saved with number "7".
            // The reports later show that number as "7" and "NR7".
            DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 7, 7, 'y')", null);
            // Looks up the series id by its type 'n' and name; the Tranzactie needs it.
            int serieId = Common.getSerieId('n', "NR");
            DBAccess.selectUidWithParams("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2)", null);
            // Reads the warehouse back by name to get the id the database gave it.
            Gestiune depozit = Gestiune.findByDenumire("Depozit");

            // The value is the quantity times the price: 10 × 4.50 = 45.00. The later assertions
            // expect exactly these three numbers.
            BigDecimal q = new BigDecimal("10"), p = new BigDecimal("4.50"), val = new BigDecimal("45.00");
            Articol a = new Articol("Faina", "kg", "Faina", "kg", "RO", "RON", 'n', 1, -1, p, BigDecimal.ZERO, q, val, new BigDecimal("10.80"),
                    'y', "articol", -1);
            a.setCod("");
            a.setPretReferintaFaraTva(p);
            a.setCantitateConfDoc(q);
            a.setGestiunePrimitoare("Depozit");
            // The same list is passed twice to the NIR constructor, as the line list and as the
            // second list argument.
            ArrayList<Articol> linii = new ArrayList<Articol>(Arrays.asList(a));
            Tranzactie t = new Tranzactie(-1, serieId, "7", "NIR", "I", new java.sql.Date(new Date().getTime()), 0, 0, 0, depozit.getId(),
                    "FF", "12", 2, 0, -1, "", "", "", "", "");
            NIR nir = new NIR(t, linii, linii, "NR", "7", new Gestiune(0, "", "y", 0), depozit, new Angajat(0, "", "", ""),
                    new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n"), 3, val, 2);
            // The save runs between beginTransaction and commitTransaction, the same pattern that
            // emite wraps further down.
            DBAccess.beginTransaction();
            nir.save(nir.getTranzactie());
            DBAccess.commitTransaction();

            // This ISO date string is the day the load helper passes to every report query.
            String azi = Common.isoDateFormat.format(new Date());
            int g = depozit.getId();
            // One stock row is expected. Column 1 holds the product name, and the quantity and
            // purchase price match what the NIR received.
            PagingModelStocPret stoc = load(new PagingModelStocPret(), JDialogRaportStoc.STOC_PRET, azi, g);
            assertEquals(1, stoc.getRealRowCount());
            assertEquals("Faina", stoc.getValueAt(0, 1));
            assertSuma("10", stoc, 0, "Cantitate");
            assertSuma("4.5", stoc, 0, "Pret achizitie");

            PagingModel ii = load(new PagingModelStocIntrariIesiri(), JDialogRaportStoc.STOC_INTRARI_IESIRI, azi, g);
            // Intrari shows the received 10, and the closing value is 10 × 4.50 = 45.
            assertSuma("10", ii, 0, "Intrari");
            assertSuma("45", ii, 0, "Stoc final valoric");

            PagingModel ev = load(new PagingModelEvolutieStoc(), JDialogRaportStoc.EVOLUTIE_STOC, azi, g);
            // Only the NIR's own movement is counted as a row, and its document number is "7".
            assertEquals(1, ev.getRealRowCount(), "the opening row is not listed");
            assertEquals("7", ev.getValueAt(0, ev.getColumnIndex("Nr. Doc")));
            assertSuma("10", ev, 0, "Stoc final");

            PagingModel rg = load(new PagingModelRaportGestiune(), JDialogRaportStoc.RAPORT_GESTIUNE, azi, g);
            // The document shows in row 1, not row 0, with series and number joined as "NR7". Its
            // balance is 45.
            assertEquals("NR7", rg.getValueAt(1, rg.getColumnIndex("Document")));
            assertSuma("45", rg, 1, "Sold");

            // The NIR report is loaded with warehouse 0. Field 0 of the first record is the
            // supplier name and field 5 is the NIR value, 45.
            RecordNIR r = load(new PagingModelNIR(), JDialogRaportStoc.NIR, azi, 0).getRecord(0);
            assertEquals("Moara SRL", r.getValueAt(0));
            assertEquals(0, new BigDecimal("45").compareTo((BigDecimal) r.getValueAt(5)));
        } finally {
            Common.properties.setProperty("versiune", versiune);
        }
    }

    /** A stock line as JDialogDocumentStoc adds it; a new product (id 0) is made by the NIR's save. */
    private static Articol linie(String den, int id, String cant, String pret, String predator, String primitor) {
        BigDecimal q = new BigDecimal(cant), p = new BigDecimal(pret);
        // The value is q × p. For example, "10" × "4.50" gives 45.00, since multiply adds the
        // scales 0 and 2. The flag before "articol" is 'y' when id is 0 and 'n' for an existing
        // product.
        Articol a = new Articol(den, "buc", den, "buc", "RO", "RON", 'n', 1, -1, p, BigDecimal.ZERO, q, q.multiply(p), BigDecimal.ZERO,
                id > 0 ? 'n' : 'y', "articol", -1);
        // With id 0, the tests read the product id back from this same Articol after the NIR is
        // saved.
        a.setArticol_id(id);
        a.setCod("");
        a.setPretReferintaFaraTva(p);
        a.setCantitateConfDoc(q);
        // Callers pass null for the side that does not apply: a NIR line has no giving warehouse
        // and a consumption line has no receiving one.
        a.setGestiunePredatoare(predator);
        a.setGestiunePrimitoare(primitor);
        return a;
    }

    /**
     * Saves one document inside its own transaction. If save throws, commitTransaction is skipped
     * and the exception reaches the test; nothing here rolls back.
     */
    private static void emite(DocumentStoc d) throws Exception {
        DBAccess.beginTransaction();
        d.save(d.getTranzactie());
        DBAccess.commitTransaction();
    }

    @Test
    void consumptionAndTransferNotesReopenWithQuantityPriceAndValue() throws Exception {
        SwingTestSupport.firmaNoua("test_bonuri_");
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        try {
            SwingTestSupport.sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 1, 1, 'y'), "
                    + "('BC', 'Consum', 'b', 1, 1, 'y'), ('BT', 'Transfer', 't', 1, 1, 'y')");
            SwingTestSupport.sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2), ('Magazin', 1)");
            Gestiune depozit = Gestiune.findByDenumire("Depozit"), magazin = Gestiune.findByDenumire("Magazin");
            java.sql.Date azi = new java.sql.Date(new Date().getTime());
            Angajat ang = new Angajat(0, "", "", "");
            Furnizor fara = new Furnizor(-1, "", "", "", "", "", "", "", "", "", "", "", "y");
            // Both lines are new products received into Depozit: 10 × 4.50 = 45 and 10 × 12.00 =
            // 120. Their sum, 165.00, is the total given to the NIR.
            ArrayList<Articol> nir = new ArrayList<Articol>(Arrays.asList(linie("Ceai", 0, "10", "4.50", null, "Depozit"),
                    linie("Cafea", 0, "10", "12.00", null, "Depozit")));
            emite(new NIR(new Tranzactie(-1, Common.getSerieId('n', "NR"), "1", "NIR", "I", azi, 0, 0, 0, depozit.getId(), "", "", 2, 0, -1, "",
                    "", "", "", ""), nir, nir, "NR", "1", new Gestiune(0, "", "y", 0), depozit, ang,
                    new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n"), 3, new BigDecimal("165.00"), 2));
            // The ids are only set once the NIR save has created the two products.
            int ceai = nir.get(0).getArticol_id(), cafea = nir.get(1).getArticol_id();

            int bc = Common.getSerieId('b', "BC"), bt = Common.getSerieId('t', "BT");
            // Consumes 2 Ceai and 3 Cafea out of Depozit, using the ids the NIR created.
            ArrayList<Articol> consum = new ArrayList<Articol>(Arrays.asList(linie("Ceai", ceai, "2", "4.50", "Depozit", null),
                    linie("Cafea", cafea, "3", "12.00", "Depozit", null)));
            // The consumption note's transaction is of type "O". It carries Depozit as its source
            // and 0 where a destination id would go.
            emite(new BonConsum(new Tranzactie(-1, bc, "1", "BC", "O", azi, 0, -1, depozit.getId(), 0, "", "", 2, 0, -1, "", "", "", "", ""),
                    consum, consum, "BC", "1", depozit, new Gestiune(0, "", "y", 0), ang, fara, 4));
            // Moves 4 Ceai and 1 Cafea from Depozit to Magazin.
            ArrayList<Articol> transfer = new ArrayList<Articol>(Arrays.asList(linie("Ceai", ceai, "4", "4.50", "Depozit", "Magazin"),
                    linie("Cafea", cafea, "1", "12.00", "Depozit", "Magazin")));
            emite(new BonTransfer(new Tranzactie(-1, bt, "1", "BT", "O", azi, 0, -1, depozit.getId(), magazin.getId(), "", "", 2, 0, -1, "", "",
                    "", "", ""), transfer, transfer, "BT", "1", depozit, magazin, ang, fara, 4));

            // reopened as the document button of Evolutie stoc and Raport de gestiune opens them
            assertEquals("[[1, Ceai, buc, 2.00, 4.50, 9.00, , 2.0], [2, Cafea, buc, 3.00, 12.00, 36.00, , 3.0]]",
                    Arrays.deepToString(BonConsum.getBonConsum(bc, "1", "BC").getDataForPrint()));
            // Each printed row holds the line number, name, unit, quantity, price and value, for
            // example 4.00 × 4.50 = 18.00. The consumption rows checked just above end with one
            // more field, the quantity (2.0, 3.0), which the transfer rows lack.
            assertEquals("[[1, Ceai, buc, 4.00, 4.50, 18.00, ], [2, Cafea, buc, 1.00, 12.00, 12.00, ]]",
                    Arrays.deepToString(BonTransfer.loadBonTransfer(bt, "1", "BT").getDataForPrint()));
        } finally {
            Common.properties.setProperty("versiune", versiune);
        }
    }

    /** A transfer's lot is sold from the receiving warehouse: one lot left there, the rest in the depot. */
    @Test
    void theTransferredLotIsSoldFromTheShop() throws Exception {
        // Receives 5 Ceai at 5.00 into Depozit, moves 2 to Magazin and invoices 1 from Magazin. It
        // then expects a single stock row in each warehouse.
        SwingTestSupport.firmaNoua("test_transfer_");
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        try {
            SwingTestSupport.sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 1, 1, 'y'), "
                    + "('BT', 'Transfer', 't', 1, 1, 'y'), ('FT', 'Facturi', 'f', 1, 1, 'y')");
            SwingTestSupport.sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2), ('Magazin', 1)");
            Gestiune depozit = Gestiune.findByDenumire("Depozit"), magazin = Gestiune.findByDenumire("Magazin");
            java.sql.Date azi = new java.sql.Date(new Date().getTime());
            Angajat ang = new Angajat(0, "", "", "");
            Furnizor fara = new Furnizor(-1, "", "", "", "", "", "", "", "", "", "", "", "y");
            ArrayList<Articol> nir = new ArrayList<Articol>(Arrays.asList(linie("Ceai", 0, "5", "5.00", null, "Depozit")));
            emite(new NIR(new Tranzactie(-1, Common.getSerieId('n', "NR"), "1", "NIR", "I", azi, 0, 0, 0, depozit.getId(), "", "", 2, 0, -1, "",
                    "", "", "", ""), nir, nir, "NR", "1", new Gestiune(0, "", "y", 0), depozit, ang,
                    new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n"), 3, new BigDecimal("25.00"), 2));
            // Read after the NIR save, which creates the product.
            int ceai = nir.get(0).getArticol_id();
            // the shop's lot is stamped a second later than the depot's, as when a user types the transfer
            Thread.sleep(1100);
            // Moves 2 of the 5 units to Magazin.
            ArrayList<Articol> transfer = new ArrayList<Articol>(Arrays.asList(linie("Ceai", ceai, "2", "5.00", "Depozit", "Magazin")));
            emite(new BonTransfer(new Tranzactie(-1, Common.getSerieId('t', "BT"), "1", "BT", "O", azi, 0, -1, depozit.getId(), magazin.getId(),
                    "", "", 2, 0, -1, "", "", "", "", ""), transfer, transfer, "BT", "1", depozit, magazin, ang, fara, 4));

            Client cl = new Client("Client SRL", "RO14399840", "", "", "Str. 1", "Cluj", "CJ", "Romania", "", "", "RO", "RON", -1, 'i', 'n', 2, "", "",
                    "");
            String data = Common.isoDateFormat.format(azi);
            // The configuration id is the highest one in date_firma. The invoice uses the FT
            // series and a single line that sells 1 Ceai from Magazin.
            Factura f = new Factura(DBAccess.selectInt("SELECT MAX(configuratie_id) FROM date_firma", null), Common.getSerieId('f', "FT"), 1, 1, 3,
                    1, 0, 0, 0, 0, "", "FT", "RON", "RO", "", "", 5, 0, 5, 5, 0, 5, 1, 0, 'n', 'n', 'n', 'n', 'i', 'n', data, data, cl,
                    new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                    new ArrayList<Articol>(Arrays.asList(linie("Ceai", ceai, "1", "5.00", "Magazin", null))), new ArrayList<Incasare>(), data, "", "",
                    null, null, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
            // Set to -1, the same marker the new transactions in this file use as their id.
            f.setFactura_id(-1);
            DBAccess.beginTransaction();
            Common.saveFactura(f);
            DBAccess.commitTransaction();

            // Magazin holds 2 transferred − 1 sold = 1, as a single row.
            PagingModelStocPret s = load(new PagingModelStocPret(), JDialogRaportStoc.STOC_PRET, data, magazin.getId());
            assertEquals(1, s.getRealRowCount());
            assertSuma("1", s, 0, "Cantitate");
            // Depozit holds 5 received − 2 transferred = 3, also a single row, so the sale did not
            // touch the depot's lot.
            s = load(new PagingModelStocPret(), JDialogRaportStoc.STOC_PRET, data, depozit.getId());
            assertEquals(1, s.getRealRowCount());
            assertSuma("3", s, 0, "Cantitate");
        } finally {
            Common.properties.setProperty("versiune", versiune);
        }
    }

    /** The NIR window after "Retur pe baza de NIR" on the first NIR listed; its line table. */
    private static JTable retur(JDialogDocumentStoc[] d) throws Exception {
        // The dialog is built on the event thread. It is stored in d[0] so the caller gets the
        // window back along with the returned table.
        d[0] = SwingTestSupport.onEdt(() -> new JDialogDocumentStoc(null, false, "NIR"));
        SwingTestSupport.click(d[0], "Retur pe baza de NIR");
        // Waits for the NIR-choosing dialog that the button opens.
        JDialogCreareBazaNir b = SwingTestSupport.shown(JDialogCreareBazaNir.class);
        SwingTestSupport.onEdt(() -> {
            ((JTable) SwingTestSupport.get(b, "resultsTable")).setValueAt(true, 0, 5);
            return null;
        });
        SwingTestSupport.click(b, "Creeaza");
        // Returns only after the chooser has closed, so the document window's table already holds
        // the offered lines.
        SwingTestSupport.closed(b);
        return SwingTestSupport.get(d[0], "table");
    }

    /** A NIR returned in parts: a line's quantity lowered, the rest offered again, a typed line taken out and not received. */
    @Test
    void aNirIsReturnedInPartsFromItsWindow() throws Exception {
        SwingTestSupport.firmaNoua("test_retur_");
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        try {
            SwingTestSupport.sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 1, 1, 'y')");
            SwingTestSupport.sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Magazin', 1)");
            Gestiune magazin = Gestiune.findByDenumire("Magazin");
            // The receipt is 6 Surub at 10.00 = 60 and 4 Piulita at 2.00 = 8. Their sum, 68.00, is
            // the NIR total.
            ArrayList<Articol> nir = new ArrayList<Articol>(Arrays.asList(linie("Surub", 0, "6", "10.00", null, "Magazin"),
                    linie("Piulita", 0, "4", "2.00", null, "Magazin")));
            emite(new NIR(new Tranzactie(-1, Common.getSerieId('n', "NR"), "1", "NIR", "I", new java.sql.Date(new Date().getTime()), 0, 0, 0,
                    magazin.getId(), "", "", 2, 0, -1, "", "", "", "", ""), nir, nir, "NR", "1", new Gestiune(0, "", "y", 0), magazin,
                    new Angajat(0, "", "", ""), new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n"), 3,
                    new BigDecimal("68.00"), 2));
            // buildDocument is private, so it is reached by reflection. The test saves whatever it
            // returns, just as emite saves any other document.
            Method emiteButton = JDialogDocumentStoc.class.getDeclaredMethod("buildDocument"); // what Emite shows, Finalizare saves
            emiteButton.setAccessible(true);
            // Lists the stock quantities in product-id order, joined by spaces, for example "4.0
            // 4.0" for Surub then Piulita.
            String stoc = "SELECT group_concat(cantitate, ' ') FROM (SELECT cantitate FROM stoc_articole ORDER BY articol_id)";

            JDialogDocumentStoc[] d = new JDialogDocumentStoc[1];
            JTable t = retur(d);
            SwingTestSupport.onEdt(() -> {
                // The quantity column (3) of the offered lines has to be editable for a partial
                // return.
                assertEquals(true, t.isCellEditable(0, 3));
                // Returns 2 of the 6 Surub and deletes the Piulita line, so only Surub is
                // returned.
                t.setValueAt("2", 0, 3);
                t.setRowSelectionInterval(1, 1);
                SwingTestSupport.button(d[0], "Sterge").doClick();
                return null;
            });
            emite((DocumentStoc) SwingTestSupport.onEdt(() -> emiteButton.invoke(d[0])));
            // Surub drops to 6 − 2 = 4. Piulita keeps its 4, since its line was removed.
            assertEquals("4.0 4.0", SwingTestSupport.one(stoc));

            JTable t2 = retur(d);
            SwingTestSupport.type(d[0], "produsField", "Surub");
            SwingTestSupport.type(d[0], "cantitateField", "1");
            SwingTestSupport.type(d[0], "pretField", "10");
            SwingTestSupport.onEdt(() -> {
                // The second return offers only what is left, 4 Surub and 4 Piulita.
                assertEquals("4.00 4.00", t2.getValueAt(0, 3) + " " + t2.getValueAt(1, 3));
                // Each deletion shifts the next line to row 0, so two deletions at row 0 clear
                // both offered lines. Adauga then adds the line typed in the fields: 1 Surub at
                // 10.
                t2.setRowSelectionInterval(0, 0);
                SwingTestSupport.button(d[0], "Sterge").doClick();
                t2.setRowSelectionInterval(0, 0);
                SwingTestSupport.button(d[0], "Sterge").doClick();
                SwingTestSupport.button(d[0], "Adauga").doClick();
                return null;
            });
            emite((DocumentStoc) SwingTestSupport.onEdt(() -> emiteButton.invoke(d[0])));
            // Only the typed line is returned: Surub 4 − 1 = 3, and Piulita stays at 4.
            assertEquals("3.0 4.0", SwingTestSupport.one(stoc));
        } finally {
            Common.properties.setProperty("versiune", versiune);
        }
    }

    /** Waits until the report's search has finished; pas starts it. */
    private static void cauta(JDialogRaport r, Runnable pas) throws Exception {
        SwingTestSupport.onEdt(() -> {
            // Clearing the result set lets the wait loop tell when the new search has replaced it.
            r.pagingModel.resultSet = null; // set again by the search
            pas.run();
            return null;
        });
        // The wait is capped at 30 seconds. When time runs out, the loop simply stops, and the
        // caller's assertions then see whatever the model holds.
        long end = System.currentTimeMillis() + 30000;
        // Done only when a result set has been set and the search button is enabled again. The
        // button check runs on the event thread and the loop polls every 50 ms.
        while (System.currentTimeMillis() < end && (r.pagingModel.resultSet == null || !SwingTestSupport.onEdt(() -> r.searchButton.isEnabled()))) {
            Thread.sleep(50);
        }
        // An empty task on the event thread lets events already queued by the search run before
        // the caller reads the model.
        SwingTestSupport.onEdt(() -> null);
    }

    /** "Bonuri transfer" lists a consumption note when it opens, and again when the advanced search asks for its product and series. */
    @Test
    void theConsumptionNoteReportListsTheNote() throws Exception {
        SwingTestSupport.firmaNoua("test_raport_bc_");
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        JDialogRaportBonuriConsum[] r = new JDialogRaportBonuriConsum[1];
        try {
            SwingTestSupport.sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 1, 1, 'y'), "
                    + "('BC', 'Consum', 'b', 1, 1, 'y')");
            SwingTestSupport.sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2)");
            Gestiune depozit = Gestiune.findByDenumire("Depozit");
            java.sql.Date azi = new java.sql.Date(new Date().getTime());
            Angajat ang = new Angajat(0, "", "", "");
            ArrayList<Articol> nir = new ArrayList<Articol>(Arrays.asList(linie("Ceai", 0, "10", "4.50", null, "Depozit")));
            emite(new NIR(new Tranzactie(-1, Common.getSerieId('n', "NR"), "1", "NIR", "I", azi, 0, 0, 0, depozit.getId(), "", "", 2, 0, -1, "",
                    "", "", "", ""), nir, nir, "NR", "1", new Gestiune(0, "", "y", 0), depozit, ang,
                    new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n"), 3, new BigDecimal("45.00"), 2));
            // Consumes 2 of the 10 Ceai, so there is exactly one consumption note to find.
            ArrayList<Articol> consum = new ArrayList<Articol>(Arrays.asList(linie("Ceai", nir.get(0).getArticol_id(), "2", "4.50", "Depozit", null)));
            emite(new BonConsum(new Tranzactie(-1, Common.getSerieId('b', "BC"), "1", "BC", "O", azi, 0, -1, depozit.getId(), 0, "", "", 2, 0, -1, "",
                    "", "", "", ""), consum, consum, "BC", "1", depozit, new Gestiune(0, "", "y", 0), ang,
                    new Furnizor(-1, "", "", "", "", "", "", "", "", "", "", "", "y"), 4));

            // Opening the window starts a search on its own.
            SwingTestSupport.onEdt(() -> {
                r[0] = new JDialogRaportBonuriConsum(null, false); // as the main window's "Bonuri transfer"
                r[0].setVisible(true);
                return null;
            });
            long end = System.currentTimeMillis() + 30000;
            // Waits until the table shows the paging model and the search button is enabled again,
            // within the same 30-second cap that cauta uses.
            while (System.currentTimeMillis() < end && !SwingTestSupport.onEdt(() -> r[0].table.getModel() == r[0].pagingModel && r[0].searchButton.isEnabled())) {
                Thread.sleep(50); // the search the window starts
            }
            assertEquals(1, r[0].pagingModel.getRealRowCount(), "the note of this month");
            cauta(r[0], () -> {
                try {
                    // A date range in 2020 comes before the note's date, so the list should come
                    // back empty.
                    r[0].simpleStartPicker.setDate(Common.isoDateFormat.parse("2020-01-01")); // the simple search's period, before the note
                    r[0].simpleEndPicker.setDate(Common.isoDateFormat.parse("2020-12-31"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                r[0].searchButton.doClick();
            });
            assertEquals(0, r[0].pagingModel.getRealRowCount(), "2020 has no note");
            // The tab pane, product field and series combo are read by field name through the
            // support helper.
            javax.swing.JTabbedPane taburi = SwingTestSupport.get(r[0], "searchTabs");
            javax.swing.JTextField produs = SwingTestSupport.get(r[0], "productField");
            javax.swing.JComboBox<?> serie = SwingTestSupport.get(r[0], "serieCombo");
            cauta(r[0], () -> {
                // Tab 1 is the advanced search. Series index 1 is the choice the assertion message
                // calls BC.
                taburi.setSelectedIndex(1);
                produs.setText("Ceai");
                serie.setSelectedIndex(1);
                r[0].searchButton.doClick();
            });
            assertEquals(1, r[0].pagingModel.getRealRowCount(), "product Ceai, series BC");
        } finally {
            Common.properties.setProperty("versiune", versiune);
            // The window is only disposed if it was created, and disposal runs on the event
            // thread.
            if (r[0] != null) {
                SwingTestSupport.onEdt(() -> {
                    r[0].dispose();
                    return null;
                });
            }
        }
    }
}
