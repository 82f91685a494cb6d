/*
 * Tests that saving an invoice applies numbering from the series, VAT totals, stock movement,
 * stornos, discount links and the issuing user. The linie and factura helpers build invoices in
 * memory, finalizeaza stores them the way the viewer does, and dbl reads the stored values back.
 * The @BeforeAll setup creates one company with one series and a stocked product in two dated
 * lots. All tests share that database, its series counter and its lot quantities, so tests read
 * the current counter and quantities before they assert instead of assuming the starting values.
 */
package norsatro.db.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.frames.SwingTestSupport;

/** Saving an invoice as the viewer's "Finalizare" does: Common.saveFactura inside a transaction. */
class FacturaSaveTest {

    /**
     * Ids created once in setup and read by every linie and factura call; versiune holds the
     * property value that versiune() puts back.
     */
    static int config, serieId, articolId;
    static String versiune;

    @BeforeAll
    static void firma() throws Exception {
        SwingTestSupport.firmaNoua("test_facturare_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma SRL', 'RO123', 'y')", null);
        // MAX picks the row just inserted into the fresh database; the id becomes the first
        // argument of every Factura built here.
        config = DBAccess.selectInt("SELECT MAX(configuratie_id) FROM date_firma", null);
        // The tests never rely on the starting number 41; they ask Common.getNrFactura for the
        // next number and compare against that.
        DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('FT', 'Facturi', 'f', 41, 41, 'y')", null);
        serieId = Common.getSerieId('f', "FT");
        // stock mode: a shop with two lots of the same product, the older one cheaper
        versiune = Common.getVersiune();
        // Common.properties is static and outlives this class, which is why the previous value was
        // read just above and is restored in @AfterAll.
        Common.properties.setProperty("versiune", "4");
        DBAccess.selectUidWithParams("INSERT INTO gestiuni (denumire, tip) VALUES ('Magazin', 1)", null);
        int gestiune = DBAccess.selectInt("SELECT MAX(gestiune_id) FROM gestiuni", null);
        DBAccess.selectUidWithParams("INSERT INTO articole (denumire, um, pret, tva_id) VALUES ('Surub', 'buc', 20, 8)", null);
        articolId = DBAccess.selectInt("SELECT MAX(articol_id) FROM articole", null);
        // Two lots of the same product: 3 units at cost 10 dated January and 5 units at cost 12
        // dated February. The stock test relies on the earlier date being consumed first. The four
        // placeholders are bound in order, two for each row.
        DBAccess.selectUidWithParams("INSERT INTO stoc_articole (gestiune_id, articol_id, data_intrarii, cantitate, pret, pret_cu_adaos) VALUES "
                + "(?, ?, '2020-01-01 10:00:00', 3, 10, 0), (?, ?, '2020-02-01 10:00:00', 5, 12, 0)",
                new Object[]{gestiune, articolId, gestiune, articolId});
    }

    @AfterAll
    static void versiune() {
        Common.properties.setProperty("versiune", versiune);
    }

    /**
     * Builds one line with value = quantity × price and VAT = value × percent / 100. For example
     * "2", "100", "19" gives value 200, VAT 38 and a price with VAT of 100 + 38/2 = 119. The flag
     * passed after the VAT arguments depends on whether an existing product id is given.
     */
    private static Articol linie(String den, int artId, String cant, String pret, int tvaId, String procent) {
        // divide without a scale throws ArithmeticException unless VAT / quantity is exact, so a
        // zero quantity, or one that gives a repeating quotient, cannot be used here.
        BigDecimal q = new BigDecimal(cant), p = new BigDecimal(pret), val = q.multiply(p), tva = val.multiply(new BigDecimal(procent)).movePointLeft(2);
        Articol a = new Articol(den, "buc", den, "buc", "RO", "RON", 'n', tvaId, -1, p, p.add(tva.divide(q)), q, val, tva,
                artId > 0 ? 'n' : 'y', "articol", -1);
        a.setArticol_id(artId);
        a.setPretReferintaFaraTva(p);
        a.setPretReferintaCuTva(a.getPretCuTva());
        // Only lines for the stocked product get the Magazin management, so only those lines move
        // stock when saved.
        if (artId == articolId) {
            a.setGestiunePredatoare("Magazin");
        }
        return a;
    }

    /** The invoice as JDialogFacturaNormala.buildFactura hands it to the viewer. */
    private static Factura factura(char tip, String numarTastat, Articol... linii) {
        // The header totals are the sums of the line values and line VAT; each total is passed to
        // the constructor twice.
        BigDecimal val = BigDecimal.ZERO, tva = BigDecimal.ZERO;
        for (Articol a : linii) {
            val = val.add(a.getValoare());
            tva = tva.add(a.getValoareTva());
        }
        Client cl = new Client("Client SRL", "RO18547290", "J12/1/2000", "", "Str. 1", "Cluj", "CJ", "Romania", "", "", "RO", "RON",
                -1, 'i', 'n', 2, "", "", "");
        String azi = Common.isoDateFormat.format(new Date());
        Factura f = new Factura(config, serieId, 1, 1, 3, 1, 0, 0, 0, 0, numarTastat, "FT", "RON", "RO", "", "", val.doubleValue(),
                tva.doubleValue(), val.add(tva).doubleValue(), val.doubleValue(), tva.doubleValue(), val.add(tva).doubleValue(), 1, 15,
                tip, 'n', 'n', 'n', 'i', 'n', azi, azi, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                new ArrayList<Articol>(Arrays.asList(linii)), new ArrayList<Incasare>(), azi, "", "", null, null, false,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        // After finalizeaza, tests read the id assigned by the save from this same object.
        f.setFactura_id(-1);
        return f;
    }

    /** Finalizare: one transaction, rolled back on a refusal. */
    private static void finalizeaza(Factura f) throws Exception {
        // Saving and committing share one transaction. On any exception it is rolled back and
        // rethrown, so assertThrows sees the refusal and no partial rows, used number or stock
        // change remain.
        DBAccess.beginTransaction();
        try {
            Common.saveFactura(f);
            DBAccess.commitTransaction();
        } catch (Exception e) {
            DBAccess.rollbackTransaction();
            throw e;
        }
    }

    private static double dbl(String sql) {
        // A query that returns no row gives 0.0. SQLite's total() also returns 0.0 rather than
        // NULL over no rows.
        return ((Number) DBAccess.queryWithHandler(sql, null, rs -> rs.next() ? rs.getDouble(1) : 0.0)).doubleValue();
    }

    @Test
    void numberIsTakenFromTheSeriesWhichAdvances() throws Exception {
        // The next series number is read before saving, because the typed "999" must be ignored.
        String urmator = Common.getNrFactura(serieId);
        Factura f = factura('n', "999", linie("Consultanta", 0, "1", "100", 8, "19"));
        finalizeaza(f);
        assertEquals(urmator, f.getNumar(), "the typed number is replaced by the series counter");
        assertEquals(String.valueOf(Integer.parseInt(urmator) + 1), Common.getNrFactura(serieId));
        // g is typed with the number f already took; it still receives the counter's next value,
        // so a typed duplicate is not reused.
        Factura g = factura('n', urmator, linie("Consultanta", 0, "1", "100", 8, "19"));
        finalizeaza(g);
        assertEquals(String.valueOf(Integer.parseInt(urmator) + 1), g.getNumar());
    }

    @Test
    void vatOfTwoLinesAddsUpAndMixedRatesLeaveNoSingleRate() throws Exception {
        // Traced through linie: 2 × 100 = 200 with VAT 38, and 1 × 50 = 50 with VAT 4.5. That
        // gives VAT 42.5 and a total of 250 + 42.5 = 292.5, as asserted below.
        Factura f = factura('n', "", linie("Montaj", 0, "2", "100", 8, "19"), linie("Carte", 0, "1", "50", 2, "9"));
        finalizeaza(f);
        int id = f.getFactura_id();
        assertEquals(42.5, dbl("SELECT valoare_TVA FROM facturi WHERE factura_id = " + id), 0.001);
        assertEquals(42.5, dbl("SELECT total(tva) FROM facturi_articole WHERE factura_id = " + id), 0.001);
        assertEquals(292.5, dbl("SELECT valoare_totala FROM facturi WHERE factura_id = " + id), 0.001);
        // The two lines carry different VAT ids (8 and 2), so the header stores -1 rather than a
        // single rate.
        assertEquals(-1, dbl("SELECT cota_TVA FROM facturi WHERE factura_id = " + id), 0.001);
        assertEquals(2, dbl("SELECT count(*) FROM facturi_articole fa JOIN articole a ON a.articol_id = fa.articol_id "
                + "WHERE fa.factura_id = " + id), 0.001, "products typed on the invoice reach the product list");

        Factura o = factura('n', "", linie("Montaj", 0, "1", "100", 8, "19"), linie("Montaj 2", 0, "1", "10", 8, "19"));
        finalizeaza(o);
        // Both lines here use VAT id 8, so the header keeps that id.
        assertEquals(8, dbl("SELECT cota_TVA FROM facturi WHERE factura_id = " + o.getFactura_id()), 0.001, "one rate: its id");
    }

    @Test
    void stockLeavesOldestLotFirstAndAShortfallIsRefused() throws Exception {
        // Current lot quantities are read rather than 3 and 5, because other tests in this class
        // may already have moved stock.
        double lot1 = dbl("SELECT cantitate FROM stoc_articole WHERE gestiune_id > 0 AND data_intrarii = '2020-01-01 10:00:00'");
        double lot2 = dbl("SELECT cantitate FROM stoc_articole WHERE gestiune_id > 0 AND data_intrarii = '2020-02-01 10:00:00'");
        String nr = Common.getNrFactura(serieId);
        // One unit more than both lots hold together, so the save must be refused.
        Factura prea = factura('n', "", linie("Surub", articolId, String.valueOf(lot1 + lot2 + 1), "20", 8, "19"));
        assertTrue(assertThrows(StocException.class, () -> finalizeaza(prea)).getMessage().contains("nu este suficienta"));
        // The rollback in finalizeaza also undoes the series counter advance.
        assertEquals(nr, Common.getNrFactura(serieId), "a refused invoice keeps no number");
        assertEquals(lot1, dbl("SELECT cantitate FROM stoc_articole WHERE gestiune_id > 0 AND data_intrarii = '2020-01-01 10:00:00'"), 0.001);

        // lot1 + 1 empties the older lot and takes one unit from the newer one.
        Factura f = factura('n', "", linie("Surub", articolId, String.valueOf(lot1 + 1), "20", 8, "19"));
        finalizeaza(f);
        assertEquals(0, dbl("SELECT cantitate FROM stoc_articole WHERE gestiune_id > 0 AND data_intrarii = '2020-01-01 10:00:00'"), 0.001);
        assertEquals(lot2 - 1, dbl("SELECT cantitate FROM stoc_articole WHERE gestiune_id > 0 AND data_intrarii = '2020-02-01 10:00:00'"), 0.001);
        // With the starting lot1 of 3, the cost is 3 × 10 + 1 × 12 = 42. Real cost rows are
        // reached from the line's fa_id through tranzactii_detalii.
        assertEquals(lot1 * 10 + 12, dbl("SELECT total(tdr.cantitate * tdr.pret_intrare) FROM tranzactii_detalii_reale tdr "
                + "JOIN tranzactii_detalii td ON td.tranzactie_detaliu_id = tdr.tranzactie_detaliu_id "
                + "WHERE td.fa_id = " + f.getLista_articole().get(0).getFaId()), 0.001, "cost: the old lot at 10, then one at 12");
    }

    @Test
    void stornoCannotGiveBackMoreThanWasSold() throws Exception {
        // Lot 2 is set to 10 so a sale of 4 succeeds, whatever earlier tests consumed.
        DBAccess.selectUidWithParams("UPDATE stoc_articole SET cantitate = 10 WHERE gestiune_id > 0 AND data_intrarii = '2020-02-01 10:00:00'", null);
        Factura vanzare = factura('n', "", linie("Surub", articolId, "4", "20", 8, "19"));
        finalizeaza(vanzare);
        // Stock total after the sale; the stornos below are measured against it.
        double ramas = dbl("SELECT total(cantitate) FROM stoc_articole WHERE gestiune_id > 0");

        finalizeaza(storno(vanzare, "3"));
        assertEquals(ramas + 3, dbl("SELECT total(cantitate) FROM stoc_articole WHERE gestiune_id > 0"), 0.001, "the stornoed goods are back");

        // Three of the four sold units were already stornoed, so asking for 2 more must fail, and
        // the stock total must stay as it was.
        StocException e = assertThrows(StocException.class, () -> finalizeaza(storno(vanzare, "2")), "only 1 of the 4 sold is left to storno");
        assertTrue(e.getMessage().startsWith("Stocul nu poate fi incarcat"), e.getMessage());
        assertEquals(ramas + 3, dbl("SELECT total(cantitate) FROM stoc_articole WHERE gestiune_id > 0"), 0.001);
    }

    /** A storno by positions, built as JDialogAdaugaStornare builds its lines. */
    private static Factura storno(Factura original, String cantitate) {
        // Reads the first saved line of the original back from facturi_articole, so the storno
        // line carries the saved row's data. The quantity is negated: "3" becomes -3, and with
        // price 20 the value is -60 and the VAT -11.40.
        Articol a = Articol.queryArticole("select * from facturi_articole where factura_id=?", new Object[]{original.getFactura_id()}).get(0);
        BigDecimal q = new BigDecimal(cantitate).negate();
        a.setCantitate(q);
        a.setValoare(a.getPretFaraTva().multiply(q));
        a.setValoareTva(a.getValoare().multiply(new BigDecimal("0.19")));
        a.setTip_pozitie("storno_articol");
        a.setStorno_pt_factura_id(original.getFactura_id());
        // The line is detached from the original invoice and tied to it only through
        // storno_pt_factura_id; factura('s', ...) marks the new invoice as a storno.
        a.setFactura_id(0);
        a.setCod_limba("RO");
        a.setGestiunePredatoare("Magazin");
        return factura('s', "", a);
    }

    @Test
    void theIssuingUserIsStored() throws Exception {
        Factura f = factura('n', "", linie("Consultanta", 0, "1", "100", 8, "19"));
        finalizeaza(f);
        // The stored user_id is expected to be 1 for invoices saved in this test setup.
        assertEquals(1, dbl("SELECT user_id FROM facturi WHERE factura_id = " + f.getFactura_id()), 0.001);
    }

    @Test
    void stornoDiscountIsLinkedOnceToEachLine() throws Exception {
        // One kept line (+1) and one stornoed line (-1), each followed by its own discount line of
        // -10 that points only at it.
        Articol pastrat = linie("Montaj", 0, "1", "100", 8, "19"), stornat = linie("Montaj 2", 0, "-1", "100", 8, "19");
        Articol d1 = linie("Discount", 0, "1", "-10", 8, "19"), d2 = linie("Discount 2", 0, "1", "-10", 8, "19");
        d1.setDiscount(true);
        d1.setArticoleDiscount(new ArrayList<Articol>(Arrays.asList(pastrat)));
        d2.setDiscount(true);
        d2.setArticoleDiscount(new ArrayList<Articol>(Arrays.asList(stornat)));
        finalizeaza(factura('s', "", pastrat, d1, stornat, d2));
        // The fa_id values are set on the same objects during the save, so each discount can be
        // checked against exactly one linked line.
        assertEquals(1, dbl("SELECT count(*) FROM discount_articole WHERE tip_doc = 's' AND xa_id_discount = " + d1.getFaId()
                + " AND pt_xa_id = " + pastrat.getFaId()), 0.001);
        assertEquals(1, dbl("SELECT count(*) FROM discount_articole WHERE tip_doc = 's' AND xa_id_discount = " + d2.getFaId()
                + " AND pt_xa_id = " + stornat.getFaId()), 0.001);
    }

    @Test
    void aPreparerWhoseNameIsPartOfAnotherKeepsTheOtherRow() throws Exception {
        // Saving a preparer whose name is contained in an existing one must add a row, not change
        // or delete the first.
        new Intocmitor("Ion Pop", "").save();
        new Intocmitor("Pop", "").save();
        assertEquals(1, dbl("SELECT count(*) FROM intocmitori WHERE nume = 'Ion Pop' AND deleted = 'n'"), 0.001);
        assertEquals(1, dbl("SELECT count(*) FROM intocmitori WHERE nume = 'Pop' AND deleted = 'n'"), 0.001);
    }
}
