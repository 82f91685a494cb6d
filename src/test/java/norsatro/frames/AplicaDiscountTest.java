/*
 * Builds invoice lines with linie, opens JDialogAplicaDiscount on them either to add a discount or
 * to edit an existing one, fills its fields and presses apply, then reads the discount line from
 * getDisc. platitor switches the company's VAT-payer flag and reloads it into Common. It must run
 * before linie, whose VAT value depends on that flag. The company is created once for the class,
 * and each test sets the flag it needs. onEdt(() -> null) after a press waits until the event
 * thread has handled everything the press queued.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closeNext;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.sql;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.beans.Articol;

/** The discount dialog of an invoice's lines: the discount line it makes, and the lines it marks as discounted. */
class AplicaDiscountTest {

    @BeforeAll
    static void firma() throws Exception {
        firmaNoua("test_discount_");
        sql("INSERT INTO date_firma (denumire, cif, platitor_tva, tva_la_incasare) VALUES ('Firma Test SRL', 'RO18547290', 'y', 'n')");
    }

    static void platitor(char p) throws Exception {
        // The flag is written to the database and then reloaded, because Common.getPlatitorTva
        // reads the loaded value.
        sql("UPDATE date_firma SET platitor_tva = ?", String.valueOf(p));
        Common.loadPlatitorTva();
    }

    /** An invoice line at 24% VAT (tva_id 1), its net price and quantity. */
    static Articol linie(String denumire, String pret, String cantitate) {
        // For example, 20 × 5 gives a value of 100 and VAT of 24, with a gross unit price of 20 ×
        // 1.24 = 24.80.
        BigDecimal p = new BigDecimal(pret), valoare = p.multiply(new BigDecimal(cantitate)), tva = valoare.multiply(new BigDecimal("0.24"));
        return new Articol(denumire, "buc", "", "", "RO", "RON", 'n', 1, -1, p, p.multiply(new BigDecimal("1.24")), new BigDecimal(cantitate),
                valoare, Common.getPlatitorTva() == 'y' ? tva : BigDecimal.ZERO, 'y', "articol", -1);
    }

    static JDialogAplicaDiscount dialog(ArrayList<Articol> articole) throws Exception {
        return onEdt(() -> new JDialogAplicaDiscount((Window) null, true, "RO", "RON", 2, -1, articole, 'f'));
    }

    @Test
    void percentOnAllProductsOfANonVatFirmGivesTheDiscountAsItsPrice() throws Exception {
        // 10% of 100 + 20 is 12. For a non-payer it appears as -12.00 in the net price, value and
        // gross price alike, because there is no VAT.
        platitor('n');
        JDialogAplicaDiscount a = dialog(new ArrayList<>(Arrays.asList(linie("Surub", "20", "5"), linie("Piulita", "5", "4"))));
        type(a, "percentField", "10");
        onEdt(() -> {
            ((AbstractButton) get(a, "applyButton")).doClick();
            return null;
        });
        Articol d = a.getDisc().get(0);
        assertEquals("-12.00|-12.00|-12.00", d.getPretFaraTva() + "|" + d.getValoare() + "|" + d.getPretCuTva());
    }

    @Test
    void allProductsWithAnEmptyFieldLeavesTheLinesUndiscounted() throws Exception {
        for (char p : new char[]{'y', 'n'}) {
            platitor(p);
            ArrayList<Articol> articole = new ArrayList<>(Arrays.asList(linie("Surub", "20", "5"), linie("Piulita", "5", "4")));
            JDialogAplicaDiscount a = dialog(articole);
            // With the percent field empty, apply shows the warning. For both flag values the
            // dialog stays unfinished and no line is marked as discounted.
            press(a, "applyButton");
            assertEquals("Trebuie sa introduceti valoarea procentului!", closeNext());
            onEdt(() -> null);
            assertFalse(a.isFinalized());
            for (Articol l : articole) {
                assertFalse(l.getHasDiscount(), p + " " + l.getDenumire());
            }
        }
    }

    @Test
    void percentOnALastProductWithNoGrossPriceGivesTheDiscountAGrossPrice() throws Exception {
        platitor('y');
        // 0.004 × 10000 gives a value of 40, VAT of 9.60, and a gross unit price of 0.00496.
        Articol l = linie("Surub", "0.004", "10000");
        l.setPrecizie(2); // a gross unit price of 0.00496 shows as 0.00
        JDialogAplicaDiscount a = dialog(new ArrayList<>(Arrays.asList(l)));
        press(a, "lastProductRadio");
        type(a, "percentField", "10");
        press(a, "applyButton");
        onEdt(() -> null);
        Articol d = a.getDisc().get(0);
        // 10% of 40 gives -4.00 net, -0.96 VAT and -4.96 gross, even though the line's gross unit
        // price rounds to zero.
        assertEquals("-4.00|-0.96|-4.96", d.getValoare() + "|" + d.getValoareTva() + "|" + d.getPretCuTva());
    }

    @Test
    void editingALastProductDiscountRecomputesItOnItsProduct() throws Exception {
        platitor('y');
        // 100 × 2 gives 200 net and 248 gross.
        ArrayList<Articol> articole = new ArrayList<>(Arrays.asList(linie("Piulita", "100", "2")));
        JDialogAplicaDiscount a = dialog(articole);
        press(a, "lastProductRadio");
        type(a, "percentField", "10");
        press(a, "applyButton");
        onEdt(() -> null);
        Articol d = a.getDisc().get(0);
        // The discount line is added to the list, so the editing dialog finds it among the
        // invoice's lines.
        articole.add(d);
        // This constructor takes the existing discount line and false, and opens the dialog to
        // edit it.
        JDialogAplicaDiscount e = onEdt(() -> new JDialogAplicaDiscount((Window) null, true, "RO", "RON", 2, d, articole, false));
        type(e, "percentField", "20");
        press(e, "applyButton");
        onEdt(() -> null);
        // 20% of the product's 248 gross is 49.60, recomputed from the product rather than from
        // the old discount.
        assertEquals("-49.60", e.getDisc().get(0).getPretCuTva() + "");
    }

    @Test
    void percentOnALargeLastProductSplitsTheVatToTheCent() throws Exception {
        platitor('y');
        Articol l = linie("Utilaj", "8064516.13", "1");
        // The gross price is set to exactly 10000000.00 instead of the product of net and 1.24, so
        // the VAT split depends on the gross figure.
        l.setPretCuTva(new BigDecimal("10000000.00"));
        JDialogAplicaDiscount a = dialog(new ArrayList<>(Arrays.asList(l)));
        press(a, "lastProductRadio");
        type(a, "percentField", "10");
        press(a, "applyButton");
        onEdt(() -> null);
        assertEquals("-193548.39", a.getDisc().get(0).getValoareTva() + ""); // 1000000.00 * 24 / 124
    }
}
