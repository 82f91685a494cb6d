/*
 * Drives payment and cash-book jobs through the real main window on one shared company, then reads
 * the database back to check the result. The class-level setup builds the company, the invoice and
 * receipt series and a folder-based cash register, and opens the main window once for all tests.
 * Each test therefore sees documents and cash operations left by the others, so it reads starting
 * values such as the balance before acting. Helpers save invoices and receipts directly through
 * the saving code. Other helpers click through the payments list, the receipt preview and the
 * document list, all on the event thread. After each test, every window except the main one is
 * disposed.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.dialog;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.one;
import static norsatro.frames.SwingTestSupport.rows;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.sql;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Operatiune;

/** Payment and cash jobs run from the main window on a company with issued invoices; the tables are read back. */
class IncasariTest {

    /**
     * These are the positions of the row buttons inside the editor of the last column of the
     * document list, and apasa passes one to getComponent.
     */
    static final int EDITEAZA = 0, STERGE = 1, ANULEAZA = 2;
    /**
     * JUnit creates one temporary folder for the whole class; it is set as the cash register
     * folder, so fiscal receipt files are written there.
     */
    @TempDir
    static Path casaDeMarcat;
    static MainJFrame main;
    static int config, serieCh;
    /**
     * The edition read at setup is kept so close() can put it back for other test classes.
     */
    static String versiune;

    /**
     * The order matters. The edition is set before the company row, and loadPlatitorTva runs after
     * that row exists. The series are inserted before their ids are looked up. All flags are
     * written before the main window is opened.
     */
    @BeforeAll
    static void firma() throws Exception {
        firmaNoua("test_incasari_ui_");
        versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "3"); // the edition with the cash book and the cash register
        sql("INSERT INTO date_firma (denumire, cif, reg_com, adresa, oras, judet, platitor_tva) VALUES ('Firma SRL', 'RO123', 'J1/1/2000', 'Str. 2', 'Cluj', 'CJ', 'y')");
        Common.loadPlatitorTva();
        config = Common.getLastConfiguratieId();
        // Two default series each start at 1 with step 1: FT for invoices ('f') and CH for
        // receipts ('c').
        sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('FT', 'Facturi', 'f', 1, 1, 'y'), ('CH', 'Chitante', 'c', 1, 1, 'y')");
        serieCh = Common.getSerieId('c', "CH");
        Config c = new Config();
        c.updateFlag("ecr", "2"); // an Eltrade cash register that takes its receipts from a folder
        c.updateFlag("ecr_path", casaDeMarcat.toString());
        c.updateFlag("ecr_logical_number", "1");
        c.updateFlag("hide_popup_initial_Reg_casa", "true");
        main = SwingTestSupport.openMain();
    }

    @AfterAll
    static void close() throws Exception {
        SwingTestSupport.closeMain(main);
        // The edition is restored only after the main window is closed.
        Common.properties.setProperty("versiune", versiune);
    }

    @AfterEach
    void inchide() throws Exception {
        // The windows are walked from last to first and each showing one except main is disposed,
        // so a dialog left by a failed test cannot be found by the next test's lookups.
        SwingTestSupport.onEdt(() -> {
            Window[] w = Window.getWindows();
            for (int i = w.length - 1; i >= 0; i--) {
                if (w[i] != main && w[i].isShowing()) {
                    w[i].dispose();
                }
            }
            return null;
        });
    }

    static String numar(int facturaId) throws Exception {
        return one("SELECT numar FROM facturi WHERE factura_id = ?", facturaId);
    }

    /** An invoice issued as the viewer's Finalizare saves it: one line at the price (plus 19% VAT); returns its id. */
    static int factura(double pret, int articolId, String cantitate) throws Exception {
        // For pret 100 and cantitate "1", val is 100, tva 19 and the total 119, which is the
        // figure the tests type and assert. For 20 × "4", val is 80 and tva 15.2.
        BigDecimal q = new BigDecimal(cantitate), p = BigDecimal.valueOf(pret), val = p.multiply(q), tva = val.multiply(new BigDecimal("0.19"));
        // A positive articolId gives a stock line "Surub" taken from the "Magazin" store.
        // Otherwise the line is "Consultanta" with no store and 'y' in place of 'n'.
        String den = articolId > 0 ? "Surub" : "Consultanta", azi = Common.isoDateFormat.format(new Date());
        Articol a = new Articol(den, "buc", den, "buc", "RO", "RON", 'n', 8, -1, p, p.multiply(new BigDecimal("1.19")), q, val, tva,
                articolId > 0 ? 'n' : 'y', "articol", -1);
        a.setArticol_id(articolId);
        a.setPretReferintaFaraTva(p);
        a.setPretReferintaCuTva(a.getPretCuTva());
        a.setGestiunePredatoare(articolId > 0 ? "Magazin" : null);
        Client cl = new Client("Client SRL", "RO18547290", "J12/1/2000", "", "Str. 1", "Cluj", "CJ", "Romania", "", "", "RO", "RON",
                -1, 'i', 'n', 2, "", "", "");
        Factura f = new Factura(config, Common.getSerieId('f', "FT"), 1, 1, 3, 1, 0, 0, 0, 0, "", "FT", "RON", "RO", "", "",
                val.doubleValue(), tva.doubleValue(), val.add(tva).doubleValue(), val.doubleValue(), tva.doubleValue(), val.add(tva).doubleValue(),
                1, 15, 'n', 'n', 'n', 'n', 'i', 'n', azi, azi, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                new ArrayList<Articol>(Arrays.asList(a)), new ArrayList<Incasare>(), azi, "", "", null, null, false,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        // The id is set to -1 before saving, and the id returned is the one saveFactura leaves in
        // the bean.
        f.setFactura_id(-1);
        DBAccess.beginTransaction();
        Common.saveFactura(f);
        DBAccess.commitTransaction();
        return f.getFactura_id();
    }

    /** A receipt of the whole invoice, saved as the receipt viewer's Finalizare does; returns its id. */
    static int chitanta(int facturaId) throws Exception {
        // The invoice is reloaded to take its issue date, number and saved total for the receipt.
        Factura f = Factura.getFactura(facturaId);
        Incasare ch = new Incasare(serieCh, f.getData_emiterii(), "CH", "", "RON", "RO", 'y', 'n', f.getValoare_totala(), f.getValoare_totala(), 1,
                config, Common.getLastFlagId(), 0, new Client("Client SRL", "Str. 1", "Cluj", "CJ", "RO18547290", 2, "J12/1/2000"),
                "contravaloarea facturii", "", "FT " + f.getNumar(), 1, "Chitanta", "", "", "");
        // The whole invoice total is linked to this one invoice, so the invoice should end fully
        // collected.
        ch.setIncFact(new ArrayList<>(Arrays.asList(new JDialogIncasariPaginare.IncasarePerFactura(facturaId, f.getValoare_totala()))));
        DBAccess.beginTransaction();
        JDialogIncasariPaginare.saveIncasare(ch, true);
        DBAccess.commitTransaction();
        return ch.getIncasare_id();
    }

    /** Ticks an invoice in the payments list, types the amount and, with the fiscal receipt, picks the payment type. */
    static void bifeaza(JDialogIncasariPaginare d, int facturaId, String valoare, String plata) throws Exception {
        // Rows are matched on column 1, which holds series and number joined without a space, e.g.
        // "FT7". The invoice must be listed, because the loop has no bound.
        String fact = "FT" + numar(facturaId);
        SwingTestSupport.onEdt(() -> {
            JTable t = SwingTestSupport.find(d, JTable.class);
            int r = 0;
            while (!fact.equals(t.getValueAt(r, 1))) {
                r++;
            }
            t.setRowSelectionInterval(r, r);
            // Column 6 edits through a panel holding a tick box and an amount field. The box is
            // ticked before the amount is typed.
            t.editCellAt(r, 6);
            SwingTestSupport.find((Container) t.getEditorComponent(), JCheckBox.class).doClick();
            SwingTestSupport.find((Container) t.getEditorComponent(), JTextField.class).setText(valoare);
            if (plata != null) {
                // Column 8's editor holds only radio buttons, and the one whose text equals plata,
                // e.g. "Card", is clicked.
                t.editCellAt(r, 8);
                for (java.awt.Component k : ((Container) t.getEditorComponent()).getComponents()) {
                    if (plata.equals(((JRadioButton) k).getText())) {
                        ((JRadioButton) k).doClick();
                    }
                }
            }
            return null;
        });
    }

    /** Finalizare in the receipt preview; closes the preview once the receipt is saved. */
    static void finalizeaza() throws Exception {
        JDialog v = (JDialog) dialog("Previzualizare");
        click(SwingTestSupport.button(v, "Finalizare"));
        // The test polls up to 200 times at 100 ms, about 20 s, until the Finalizare button is
        // gone, which is taken as the sign that the save is done.
        for (int i = 0; i < 200 && SwingTestSupport.onEdt(() -> SwingTestSupport.button(v, "Finalizare")) != null; i++) {
            Thread.sleep(100);
        }
        SwingTestSupport.onEdt(() -> {
            v.dispose();
            return null;
        });
    }

    /** The document list filtered on a series and number, then one of the row buttons of that document; false when disabled. */
    static boolean apasa(JDialogAnulareEditareStergere d, String tip, String serie, String nr, int buton) throws Exception {
        // The series and number are typed before search(), so the list holds only matching
        // documents.
        type(d, "serieField", serie);
        type(d, "numarField", nr);
        JButton b = SwingTestSupport.onEdt(() -> {
            d.search();
            int r = 0;
            // The row must have the document type ("factura" or "chitanta") in column 1 and the
            // number in column 4.
            while (!tip.equals(d.tableModel.getRow(r)[1]) || !nr.equals(d.tableModel.getRow(r)[4])) {
                r++;
            }
            d.documentTable.setRowSelectionInterval(r, r);
            // Editing the last cell makes that row's button panel the table editor, from which the
            // button at index buton is taken.
            d.documentTable.editCellAt(r, d.documentTable.getColumnCount() - 1);
            return (JButton) ((Container) d.documentTable.getEditorComponent()).getComponent(buton);
        });
        // A disabled button is not clicked, and false is returned so a test can assert the action
        // is refused.
        if (b.isEnabled()) {
            click(b);
        }
        return b.isEnabled();
    }

    static JDialogOperatiuniCasa operatiuniCasa() throws Exception {
        menu(main, "Rapoarte", "Registru de casa");
        // The cash operations window is reached only through the cash book report's "Operatiuni
        // casa" button.
        click(SwingTestSupport.button(shown(norsatro.frames.reports.JDialogRaportOperatiuni.class), "Operatiuni casa"));
        return shown(JDialogOperatiuniCasa.class);
    }

    /**
     * The type, name, document number and amount are set on the event thread. Add is then clicked,
     * and the text of the resulting message is returned.
     */
    static String adauga(JDialogOperatiuniCasa oc, String tip, String nume, String nr, String suma) throws Exception {
        SwingTestSupport.onEdt(() -> {
            ((JComboBox<?>) get(oc, "tipCombo")).setSelectedItem(tip);
            ((JComboBox<?>) get(oc, "numeCombo")).setSelectedItem(nume);
            ((JTextField) get(oc, "nrDocField")).setText(nr);
            ((JTextField) get(oc, "sumaField")).setText(suma);
            return null;
        });
        click(get(oc, "addButton"));
        return SwingTestSupport.closeNext();
    }

    static BigDecimal sold() throws Exception {
        // The scale is set to 2 because BigDecimal.equals compares scale. Adding 300 keeps scale
        // 2, so assertEquals on the sums holds.
        return Operatiune.getSoldLaData(new Date(), "RON").setScale(2);
    }

    @Test
    void receiptForAnInvoiceCollectsItAndEntersTheCashBook() throws Exception {
        int f = factura(100, 0, "1");
        // The next receipt number is read before issuing; after the receipt the series must have
        // moved on by exactly one.
        String nr = Common.getNrFactura(serieCh);
        menu(main, "Documente", "Chitanta pentru facturi emise");
        JDialogIncasariPaginare d = shown(JDialogIncasariPaginare.class);
        bifeaza(d, f, "119", null);
        click(SwingTestSupport.button(d, "Incaseaza"));
        finalizeaza();
        // The receipt is found through its link row for 119, which is 100 plus 19% VAT.
        String inc = one("SELECT incasare_id FROM incasari_facturi WHERE factura_id = ? AND val_factura = 119", f);
        assertEquals("CH|" + nr + "|y|119.0", one("SELECT serie, numar, chitanta, valoare FROM incasari WHERE incasare_id = ?", inc));
        assertEquals("y", one("SELECT incasata FROM facturi WHERE factura_id = ?", f));
        assertEquals("Chitanta|incasare|CH" + nr + "|119.0", one("SELECT nume_operatiune, tip_operatiune, numar_document, valoare FROM operatiuni_casa WHERE fk_id = ?", inc));
        assertEquals("Emitere chitanta |CH" + nr, one("SELECT descriere, document FROM jurnal ORDER BY operatiune_jurnal_id DESC"));
        assertEquals(Integer.parseInt(nr) + 1, Integer.parseInt(Common.getNrFactura(serieCh)));
    }

    @Test
    void twoInvoicesCollectedOnOneReceipt() throws Exception {
        // The invoice for 200 totals 238 and is paid 100, so it ends 'p'. The one for 300 totals
        // 357 and is paid in full, so it ends 'y'. The one receipt is 457.
        int partial = factura(200, 0, "1"), intreg = factura(300, 0, "1");
        menu(main, "Documente", "Chitanta pentru facturi emise");
        JDialogIncasariPaginare d = shown(JDialogIncasariPaginare.class);
        bifeaza(d, intreg, "357", null);
        bifeaza(d, partial, "100", null);
        click(SwingTestSupport.button(d, "Incaseaza"));
        // Ticking two invoices of the same client brings up a message about issuing a single
        // receipt before the preview.
        assertTrue(SwingTestSupport.closeNext().contains("o singura chitanta"));
        finalizeaza();
        String inc = one("SELECT incasare_id FROM incasari_facturi WHERE factura_id = ?", intreg);
        assertEquals(Arrays.asList(intreg + "|357.0", partial + "|100.0"),
                rows("SELECT factura_id, val_factura FROM incasari_facturi WHERE incasare_id = ? ORDER BY incasari_facturi_id", inc));
        assertEquals("457.0|y", one("SELECT valoare, chitanta FROM incasari WHERE incasare_id = ?", inc));
        assertEquals("p|y", one("SELECT group_concat(incasata, '|') FROM (SELECT incasata FROM facturi WHERE factura_id IN (?, ?) ORDER BY factura_id)", partial, intreg));
        assertEquals("457.0", one("SELECT valoare FROM operatiuni_casa WHERE fk_id = ?", inc));
    }

    @Test
    void invoiceCollectedByCardPrintsAFiscalReceiptAndLeavesTheCashBook() throws Exception {
        int f = factura(100, 0, "1");
        // The cash-book row count is taken first, because a card payment must not add a cash
        // operation.
        int operatiuni = Integer.parseInt(one("SELECT count(*) FROM operatiuni_casa"));
        menu(main, "Documente", "Incasare cu bon fiscal");
        JDialogIncasariPaginare d = shown(JDialogIncasariPaginare.class);
        bifeaza(d, f, "119", "Card");
        click(SwingTestSupport.button(d, "Incaseaza cu bon"));
        assertEquals("A fost bonul tiparit cu succes?", SwingTestSupport.closeNext());
        // The test waits up to 100 × 100 ms, about 10 s, for the invoice to be marked collected
        // after the printing question is answered.
        for (int i = 0; i < 100 && !"y".equals(one("SELECT incasata FROM facturi WHERE factura_id = ?", f)); i++) {
            Thread.sleep(100);
        }
        String inc = one("SELECT incasare_id FROM incasari_facturi WHERE factura_id = ?", f);
        assertEquals("Bon|119.0", one("SELECT tip_incasare, valoare FROM incasari WHERE incasare_id = ?", inc));
        assertEquals("Card", one("SELECT t.nume FROM bonuri b JOIN tipuri_plati_incasari t ON t.tip_plata_incasare_id = b.tip_plata_incasare_id WHERE b.incasare_id = ?", inc));
        assertEquals(operatiuni, Integer.parseInt(one("SELECT count(*) FROM operatiuni_casa")), "card money does not enter the cash box");
        // The cash register file is named after the invoice, "FT " plus its number plus ".txt",
        // inside the temporary folder.
        java.util.List<String> bon = Files.readAllLines(casaDeMarcat.resolve("FT " + numar(f) + ".txt"));
        assertEquals("T;1", bon.get(bon.size() - 1), "paid by card on the receipt");
    }

    @Test
    void cashInAndCashOutMoveTheBalance() throws Exception {
        // The balance is read first, because the other tests of this class also move the shared
        // cash book.
        BigDecimal inainte = sold();
        JDialogOperatiuniCasa oc = operatiuniCasa();
        assertEquals("Operatiunea a fost adaugata cu succes!", adauga(oc, "incasare", "Dispozitie de incasare", "DI1", "500"));
        assertEquals("Operatiunea a fost adaugata cu succes!", adauga(oc, "plata", "Dispozitie de plata", "DP1", "200"));
        // 500 in and 200 out leave the balance 300 higher.
        assertEquals(inainte.add(new BigDecimal("300")), sold());
        String eticheta = SwingTestSupport.onEdt(() -> ((JLabel) get(oc, "soldLabel")).getText());
        // The regex removes everything up to ": " and the " RON" suffix to leave the number.
        // compareTo is used so a label shown with a different scale still matches.
        assertEquals(0, sold().compareTo(new BigDecimal(eticheta.replaceAll(".*: | RON", ""))), eticheta);
        assertEquals(Arrays.asList("incasare|Dispozitie de incasare|500.0", "plata|Dispozitie de plata|200.0"),
                rows("SELECT tip_operatiune, nume_operatiune, valoare FROM operatiuni_casa WHERE numar_document IN ('DI1', 'DP1') ORDER BY operatiune_id"));

        SwingTestSupport.onEdt(() -> {
            JTable t = get(oc, "table");
            for (int r = 0; r < t.getRowCount(); r++) {
                // The cash-out is selected by its document number "DP1" in column 3.
                if ("DP1".equals(t.getValueAt(r, 3))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            return null;
        });
        click(get(oc, "deleteButton"));
        // Delete opens an edit/delete dialog whose action button asks for confirmation; closeNext
        // answers that question and then the success message.
        click(get(shown(JDialogEditDeleteOperatiune.class), "actionButton"));
        assertEquals("Sunteti sigur ca doriti sa stergeti operatiunea?", SwingTestSupport.closeNext());
        assertEquals("Operatiunea a fost stearsa cu succes!", SwingTestSupport.closeNext());
        assertEquals(inainte.add(new BigDecimal("500")), sold(), "the deleted cash-out is back in the box");
    }

    @Test
    void cashOutAboveTheBalanceIsRefused() throws Exception {
        BigDecimal inainte = sold();
        JDialogOperatiuniCasa oc = operatiuniCasa();
        // The amount is one more than the current balance, e.g. 1200.00 gives 1201.00. The refusal
        // message must mention a negative cash balance, and nothing is saved.
        assertTrue(adauga(oc, "plata", "Dispozitie de plata", "DP9", inainte.add(BigDecimal.ONE).toPlainString()).contains("soldul pe Registrul de casa va fi negativ"));
        assertEquals(inainte, sold());
        assertEquals("0", one("SELECT count(*) FROM operatiuni_casa WHERE numar_document = 'DP9'"));
    }

    @Test
    void cancelledInvoiceLosesItsPaymentAndIsRestored() throws Exception {
        int f = factura(100, 0, "1");
        chitanta(f);
        menu(main, "Documente", "Anulare / editare / stergere documente");
        JDialogAnulareEditareStergere d = shown(JDialogAnulareEditareStergere.class);
        // The invoice already has a receipt from chitanta(), so cancelling also warns that
        // payments exist.
        assertTrue(apasa(d, "factura", "FT", numar(f), ANULEAZA));
        assertEquals("Sunteti sigur ca doriti anularea acestui document?", SwingTestSupport.closeNext());
        assertTrue(SwingTestSupport.closeNext().startsWith("Atentie! Exista incasari"));
        assertEquals("Anularea a fost efectuata cu succes!", SwingTestSupport.closeNext());
        // After cancelling, the invoice is marked cancelled and not collected, and its receipt
        // links are gone.
        assertEquals("y|n|0", one("SELECT anulata, incasata, (SELECT count(*) FROM incasari_facturi WHERE factura_id = ?) FROM facturi WHERE factura_id = ?", f, f));
        // The same row button now restores the cancelled invoice.
        assertTrue(apasa(d, "factura", "FT", numar(f), ANULEAZA));
        assertEquals("Sunteti sigur ca doriti restaurarea acestui document?", SwingTestSupport.closeNext());
        assertEquals("Restaurarea a fost efectuata cu succes!", SwingTestSupport.closeNext());
        assertEquals("n", one("SELECT anulata FROM facturi WHERE factura_id = ?", f));
        // The journal's two newest entries are the restore and then the cancel, newest first.
        assertEquals(Arrays.asList("Restaurare factura |FT" + numar(f), "Anulare factura |FT" + numar(f)),
                rows("SELECT descriere, document FROM jurnal ORDER BY operatiune_jurnal_id DESC LIMIT 2"));
    }

    @Test
    void onlyTheLastInvoiceOfASeriesIsDeleted() throws Exception {
        int penultima = factura(100, 0, "1"), ultima = factura(100, 0, "1");
        String nr = numar(ultima);
        menu(main, "Documente", "Anulare / editare / stergere documente");
        JDialogAnulareEditareStergere d = shown(JDialogAnulareEditareStergere.class);
        // The earlier invoice's delete button must be disabled, since only the last number of a
        // series can be deleted.
        assertFalse(apasa(d, "factura", "FT", numar(penultima), STERGE));
        assertTrue(apasa(d, "factura", "FT", nr, STERGE));
        assertEquals("Sunteti sigur ca doriti stergerea acestui document?", SwingTestSupport.closeNext());
        assertEquals("Stergerea a fost efectuata cu succes!", SwingTestSupport.closeNext());
        assertEquals("0", one("SELECT count(*) FROM facturi WHERE factura_id = ?", ultima));
        // After the last invoice is deleted, the series offers its number again.
        assertEquals(nr, Common.getNrFactura(Common.getSerieId('f', "FT")), "the number is given again");
        assertEquals("Stergere factura |FT" + nr, one("SELECT descriere, document FROM jurnal ORDER BY operatiune_jurnal_id DESC"));
    }

    @Test
    void editedReceiptPaysLessAndTheInvoiceIsPartlyCollected() throws Exception {
        int f = factura(100, 0, "1");
        int inc = chitanta(f);
        menu(main, "Documente", "Anulare / editare / stergere documente");
        JDialogAnulareEditareStergere d = shown(JDialogAnulareEditareStergere.class);
        assertTrue(apasa(d, "chitanta", "CH", Incasare.get(inc).getNumar(), EDITEAZA));
        JDialogChitanta c = shown(JDialogChitanta.class);
        // The receipt value is lowered from 119 to 100, so the invoice is left only partly
        // collected.
        type(c, "valoareField", "100");
        click(get(c, "nextButton"));
        JDialog tipPrintare = (JDialog) dialog("Tipul printarii");
        // The print-type dialog is accepted through its default button.
        click(SwingTestSupport.onEdt(() -> tipPrintare.getRootPane().getDefaultButton()));
        assertTrue(SwingTestSupport.closeNext().startsWith("Schimband valoarea chitantei"));
        finalizeaza();
        assertEquals("100.0|100.0|p|100.0", one("SELECT i.valoare, inf.val_factura, f.incasata, o.valoare FROM incasari i "
                + "JOIN incasari_facturi inf ON inf.incasare_id = i.incasare_id JOIN facturi f ON f.factura_id = inf.factura_id "
                + "JOIN operatiuni_casa o ON o.fk_id = i.incasare_id WHERE i.incasare_id = ?", inc));
        assertEquals("Editare chitanta |CH" + Incasare.get(inc).getNumar(), one("SELECT descriere, document FROM jurnal ORDER BY operatiune_jurnal_id DESC"));
    }

    @Test
    void deletedInvoiceGivesItsGoodsBackToStock() throws Exception {
        // Stock is handled only in edition 4, so the edition is raised for this test. The finally
        // block sets it back and refreshes the main window's buttons on the event thread.
        Common.properties.setProperty("versiune", "4");
        try {
            sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Magazin', 1)");
            sql("INSERT INTO articole (denumire, um, pret, tva_id) VALUES ('Surub', 'buc', 20, 8)");
            String art = one("SELECT max(articol_id) FROM articole");
            // One stock entry of 10 pieces is put in the "Magazin" store. The store id comes from
            // the insert's select on gestiuni.
            sql("INSERT INTO stoc_articole (gestiune_id, articol_id, data_intrarii, cantitate, pret, pret_cu_adaos) "
                    + "SELECT gestiune_id, ?, '2020-01-01 10:00:00', 10, 12, 0 FROM gestiuni WHERE denumire = 'Magazin'", art);
            String stoc = "SELECT total(s.cantitate) FROM stoc_articole s JOIN gestiuni g ON g.gestiune_id = s.gestiune_id WHERE g.denumire = 'Magazin' AND s.articol_id = ?";
            int f = factura(20, Integer.parseInt(art), "4");
            // Invoicing 4 of the 10 leaves 6, and deleting the invoice must bring it back to 10
            // with no invoice transaction left.
            assertEquals("6.0", one(stoc, art));
            menu(main, "Documente", "Anulare / editare / stergere documente");
            JDialogAnulareEditareStergere d = shown(JDialogAnulareEditareStergere.class);
            assertTrue(apasa(d, "factura", "FT", numar(f), STERGE));
            assertEquals("Sunteti sigur ca doriti stergerea acestui document?", SwingTestSupport.closeNext());
            assertEquals("Stergerea a fost efectuata cu succes!", SwingTestSupport.closeNext());
            assertEquals("10.0", one(stoc, art));
            assertEquals("0", one("SELECT count(*) FROM tranzactii WHERE tip_doc = 'FCT'"));
        } finally {
            Common.properties.setProperty("versiune", "3");
            SwingTestSupport.onEdt(() -> {
                main.getBarManager().refreshButtons();
                return null;
            });
        }
    }

    @Test
    void twoClientsEachCollectedOnOneReceiptKeepTheirInvoices() throws Exception {
        int a1 = factura(100, 0, "1"), a2 = factura(200, 0, "1"), b1 = factura(300, 0, "1"), b2 = factura(400, 0, "1");
        // Moving two invoices to another client name and CIF makes the dialog issue one receipt
        // per client. That is why there are two messages and two previews.
        sql("UPDATE facturi SET client_denumire = 'Beta SRL', client_cif = 'RO14399840' WHERE factura_id IN (?, ?)", b1, b2);
        menu(main, "Documente", "Chitanta pentru facturi emise");
        JDialogIncasariPaginare d = shown(JDialogIncasariPaginare.class);
        bifeaza(d, a1, "119", null);
        bifeaza(d, a2, "238", null);
        bifeaza(d, b1, "357", null);
        bifeaza(d, b2, "476", null);
        click(SwingTestSupport.button(d, "Incaseaza"));
        assertTrue(SwingTestSupport.closeNext().contains("o singura chitanta"));
        assertTrue(SwingTestSupport.closeNext().contains("o singura chitanta"));
        finalizeaza();
        finalizeaza();
        for (int[] f : new int[][]{{a1, a2}, {b1, b2}}) {
            String inc = one("SELECT incasare_id FROM incasari_facturi WHERE factura_id = ?", f[0]);
            assertEquals(inc, one("SELECT incasare_id FROM incasari_facturi WHERE factura_id = ?", f[1]), "one receipt for both invoices of a client");
        }
        // the trial counts issued documents: the other tests of this class issue a few each
        sql("DELETE FROM facturi WHERE factura_id IN (?, ?, ?, ?)", a1, a2, b1, b2);
    }
}
