/*
 * Issues invoices, proformas, delivery notes, storno invoices and stock documents through the real
 * Swing dialogs, then checks the rows they leave in the database and the stock left in the shop.
 * Setup runs once: a company, seven document series, one client, two warehouses and two products
 * are inserted before the main window opens, and every test shares that window. Before each test,
 * stray windows are closed and only the shop's stock is reset. Documents from earlier tests
 * therefore stay in their tables, so tests read the newest id or compare counts taken before and
 * after. UI work goes through onEdt or later, and the query helpers return a row as its columns
 * joined by "|".
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.dialog;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.later;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.one;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.rows;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.sql;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;

/** The document jobs run from the main window's menu, in stock mode: the dialog, the preview, its Finalizare, the rows saved. */
class DocumenteTest {

    /**
     * Opened once in firma and kept for all tests; stoc leaves it open when it disposes the other
     * windows.
     */
    static MainJFrame main;
    /**
     * Property values found before the run, put back by close.
     */
    static String versiune, instalare;

    /**
     * Runs once before any test; the fixture's prices and quantities are chosen so the expected
     * totals in the tests can be worked out by hand.
     */
    @BeforeAll
    static void firma() throws Exception {
        firmaNoua("test_documente_");
        // Saved so close can restore it; "4" is the edition the tests issue in, while
        // blankInvoiceFormIsShownButNotSavedInAnUnlicensedCopy drops to "3" for a while.
        versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        // a copy installed today, still in its trial
        instalare = Common.properties.getProperty("int");
        Common.properties.setProperty("int", String.valueOf(System.currentTimeMillis()));
        // platitor_tva is 'y' here, and loadPlatitorTva is called only after this row exists;
        // every expected total below includes a VAT amount.
        sql("INSERT INTO date_firma (denumire, cif, reg_com, adresa, oras, judet, platitor_tva, tva_la_incasare) "
                + "VALUES ('Firma Test SRL', 'RO18547290', 'J12/1/2000', 'Str. Lunga 1', 'Cluj', 'Cluj', 'y', 'n')");
        sql("UPDATE date_firma SET logo = ''");
        Common.loadPlatitorTva();
        // One default series per document kind, named the same as its serie, starting at 1 and
        // stepping by 1. The letter is the kind Common.getSerieId looks up, e.g. 'f' with "FT" for
        // invoices, 'p' with "PF" for proformas and 'n' with "NR" for NIRs. Because numbering
        // starts at 1, the first NIR gets number 1 and the series then offers 2.
        for (String[] s : new String[][]{{"FT", "f"}, {"CH", "c"}, {"PF", "p"}, {"AV", "a"}, {"NR", "n"}, {"BC", "b"}, {"BT", "t"}}) {
            sql("INSERT INTO serii (denumire, serie, sablon, nr_initial, increment, tip_serie, layout_id, implicit, color) "
                    + "VALUES (?, ?, 'n', 1, 1, ?, 1, 'y', '36A7EB')", s[0], s[0], s[1]);
        }
        // The only client; deschide finds its rowid by name.
        sql("INSERT INTO clienti (denumire, cif, reg_com, adresa, localitate, judet, tara) "
                + "VALUES ('Client Alfa SRL', 'RO14399840', 'J40/2/2001', 'Str. Alfa 2', 'Bucuresti', 'Bucuresti', 'Romania')");
        // the shop is warehouse 2 and the depot 3: 1 is the built-in "Obiecte inventar"
        sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Magazin', 1), ('Depozit', 2)");
        // The stock rows use articol_id 1 and 2 for these two, in insert order. Prices are 20 and
        // 5 with tva_id 1, and the expected sums work out at 24%: 3 screws give 60 net and 14.4
        // VAT.
        sql("INSERT INTO articole (denumire, um, pret, tva_id) VALUES ('Surub', 'buc', 20, 1), ('Piulita', 'buc', 5, 1)");
        main = SwingTestSupport.openMain();
    }

    /**
     * Runs after all tests: closes the main window and puts back both properties.
     */
    @AfterAll
    static void close() throws Exception {
        SwingTestSupport.closeMain(main);
        Common.properties.setProperty("versiune", versiune);
        // If no "int" value existed before, the test's timestamp stays in the properties.
        if (instalare != null) {
            Common.properties.setProperty("int", instalare);
        }
    }

    /** Each job starts with no window open and a full shop: 100 screws and 100 nuts, in two lots each. */
    @BeforeEach
    void stoc() throws Exception {
        // Every window but the main one is disposed first, so a dialog left open by a failed test
        // is not what the next test's shown call finds.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != main) {
                    w.dispose();
                }
            }
            return null;
        });
        // Only stock is reset. The lot dates make the January lot of each product the older one,
        // and that lot empties first: selling 3 screws takes both pieces of the 2-piece lot and 1
        // from the 98-piece lot, leaving lots of 0 and 97.
        sql("DELETE FROM stoc_articole");
        sql("INSERT INTO stoc_articole (gestiune_id, articol_id, data_intrarii, cantitate, pret, pret_cu_adaos) VALUES "
                + "(2, 1, '2020-01-01 10:00:00', 2, 10, 0), (2, 1, '2020-02-01 10:00:00', 98, 12, 0), "
                + "(2, 2, '2020-01-01 10:00:00', 50, 2, 0), (2, 2, '2020-02-01 10:00:00', 50, 3, 0)");
    }

    static int id(String table, String name) throws Exception {
        // Returns the SQLite rowid of the row with that denumire; one gives it back as text, hence
        // the parse.
        return Integer.parseInt(one("SELECT rowid FROM " + table + " WHERE denumire = ?", name));
    }

    /** Opens an issue dialog from Documente, on the shop, with the client picked from the list. */
    static JDialogFacturaNormala deschide(String item, boolean cuClient) throws Exception {
        menu(main, "Documente", item);
        JDialogFacturaNormala d = shown(JDialogFacturaNormala.class);
        // Both the client and the shop are chosen by name; the shop is gestiune 2, the warehouse
        // stoc reads.
        int client = id("clienti", "Client Alfa SRL");
        gestiune(d.gestiuneCombo, "Magazin");
        onEdt(() -> {
            if (cuClient) {
                d.clientNameSuggester.setText("Client Alfa SRL");
                // The client is set by selecting the suggester item with its id, not only by
                // typing the name. With cuClient false the field stays empty, and issuing is then
                // refused.
                d.clientNameSuggester.getSbTextField().selectItem(String.valueOf(client), "Client Alfa SRL", false);
            }
            return null;
        });
        return d;
    }

    /** Picks a product from the list, types the quantity and presses Adauga. */
    static void linie(JDialogFacturaNormala d, String produs, String cantitate) throws Exception {
        int art = id("articole", produs);
        onEdt(() -> {
            // The product is picked the same way as the client, its rowid going with its name to
            // selectItem; then the quantity is typed and Adauga adds the line.
            d.articleSuggester.setText(produs);
            d.articleSuggester.getSbTextField().selectItem(String.valueOf(art), produs, false);
            d.cantitateField.setText(cantitate);
            d.addButton.doClick();
            return null;
        });
    }

    /** The modal preview opened by a dialog's issue button. */
    static Dialog previzualizare() throws Exception {
        return dialog("Previzualizare");
    }

    /** Presses the issue button, then Finalizare in the preview; closes the preview once saved. */
    /** The first line's quantity changed through Modifica. */
    static void cantitate(JDialogFacturaNormala d, String cantitate) throws Exception {
        onEdt(() -> {
            // Row 0 must be selected before Modifica so the edit dialog opens on the first line;
            // the new quantity is typed there and saved with modificaButton.
            d.linesTable.setRowSelectionInterval(0, 0);
            return null;
        });
        later(d.editButton::doClick);
        JDialogEditareArticol e = shown(JDialogEditareArticol.class);
        type(e, "cantitateField", cantitate);
        press(e, "modificaButton");
        closed(e);
    }

    static void emiteSiFinalizeaza(JDialogFacturaNormala d) throws Exception {
        // The issue button is pressed through later; finalizeaza then waits for the preview it
        // opens.
        later(d.emitereButton::doClick);
        finalizeaza(d);
    }

    /**
     * Waits for the preview, presses its Finalizare, then polls the title every 100 ms, up to 200
     * times or about 20 s, until it reads "Finalizare". That is the title the preview takes once
     * the document counts as saved, and a title that never changes fails the assert with "saved".
     * The preview is then disposed, and the issuing window must close.
     */
    static void finalizeaza(Window d) throws Exception {
        Dialog v = previzualizare();
        later(SwingTestSupport.button(v, "Finalizare")::doClick);
        for (int i = 0; i < 200 && !"Finalizare".equals(onEdt(v::getTitle)); i++) {
            Thread.sleep(100);
        }
        assertEquals("Finalizare", onEdt(v::getTitle), "saved");
        onEdt(() -> {
            v.dispose();
            return null;
        });
        closed(d);
    }

    static double stoc(String produs) throws Exception {
        // total() gives 0.0 when no row matches, so a product with no stock in the shop parses as
        // 0 instead of failing on NULL. Only gestiune 2 counts; the depot is read separately.
        return Double.parseDouble(one("SELECT total(cantitate) FROM stoc_articole WHERE gestiune_id = 2 AND articol_id = ?", id("articole", produs)));
    }

    /** Chooses an entry of the "Creeaza pe baza de..." menu; for a basis, ticks its first row and presses Creeaza. */
    static void baza(JDialogFacturaNormala d, String entry) throws Exception {
        JMenuItem mi = onEdt(() -> {
            // The item is found by its exact text among the context menu's direct components, then
            // clicked through later; callers then look for the basis dialog or question it brings
            // up.
            for (java.awt.Component c : d.contextMenu.getComponents()) {
                if (c instanceof JMenuItem && entry.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
            return null;
        });
        later(mi::doClick);
    }

    static void bifeaza(JDialogCreareBaza b) throws Exception {
        onEdt(() -> {
            // Sets every Boolean column of row 0 of the basis dialog's table to true, so whatever
            // check columns the dialog has, they all pick its first row before Creeaza is pressed.
            javax.swing.table.TableModel m = b.resultsTable.getModel();
            for (int c = 0; c < m.getColumnCount(); c++) {
                if (m.getValueAt(0, c) instanceof Boolean) {
                    m.setValueAt(Boolean.TRUE, 0, c);
                }
            }
            return null;
        });
        later(b.createButton::doClick);
    }

    /** Answers the next option box (Messages.showOptions) with one of its options. */
    static void raspunde(String optiune) throws Exception {
        // A null from answer means no option box turned up to be answered, and the test fails with
        // "no question".
        if (SwingTestSupport.answer(null, optiune, 20000) == null) {
            throw new AssertionError("no question");
        }
    }

    /** Waits for the document's row in a report's results and opens that row's menu. */
    static void meniuRand(Object raport, int id) throws Exception {
        // The report's table and paging model are read by field name.
        norsatro.swingutils.SBJTable tabel = get(raport, "table");
        int rand = -1;
        // Polls every 100 ms, up to 300 times or about 30 s, until the table shows the paging
        // model and one of its rows, within both its row count and real row count, carries the
        // document's id.
        for (int i = 0; i < 300 && rand < 0; i++) {
            Thread.sleep(100);
            rand = onEdt(() -> {
                norsatro.frames.reports.pm.PagingModel pm = get(raport, "pagingModel");
                for (int r = 0; tabel.getModel() == pm && r < Math.min(pm.getRowCount(), pm.getRealRowCount()); r++) {
                    if (pm.getId(r) == id) {
                        return r;
                    }
                }
                return -1;
            });
        }
        // Copied to an effectively final local so the lambda can use it.
        int r = rand;
        onEdt(() -> {
            tabel.fireButtonAction(1, r, 0, 0);
            return null;
        });
    }

    /** Issues an invoice of 4 screws and 10 nuts; returns its id. */
    static int factura() throws Exception {
        // 4 screws at 20 and 10 nuts at 5 make 80 + 50 = 130 net, 31.2 VAT and 161.2 in all, the
        // figures the storno tests reverse.
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        linie(d, "Surub", "4");
        linie(d, "Piulita", "10");
        emiteSiFinalizeaza(d);
        // The newest invoice id is the one just issued, as ids only grow.
        return Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
    }

    /** Storno of the last invoice from "Storno factura": the first time the mode is asked. */
    static JDialogFacturaNormala storno(String mod) throws Exception {
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        // mod answers the mode question; callers pass null when a storno invoice already exists
        // and no question is expected.
        baza(d, "Storno factura");
        if (mod != null) {
            raspunde(mod);
        }
        JDialogAdaugaStornare s = shown(JDialogAdaugaStornare.class);
        onEdt(() -> {
            // Column 7 holds the storno cell of the first row, the invoice to reverse; it is
            // ticked on the model value directly before confirmStorno.
            JDialogAdaugaStornare.StorneazaCellValue v = (JDialogAdaugaStornare.StorneazaCellValue) s.resultsModel.getValueAt(0, 7);
            v.setChecked(true);
            return null;
        });
        later(() -> s.confirmStorno());
        closed(s);
        return d;
    }

    @Test
    void invoiceOfTwoProductsTakesTheSeriesNumberAndMovesTheStock() throws Exception {
        // The FT series' next number is read before issuing; the saved invoice must carry it, and
        // the series must then offer the one after.
        String nr = Common.getNrFactura(Common.getSerieId('f', "FT"));
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        linie(d, "Surub", "3");
        linie(d, "Piulita", "10");
        emiteSiFinalizeaza(d);
        String f = one("SELECT factura_id, numar, tip_factura, client_denumire, valoare, valoare_tva, valoare_totala FROM facturi ORDER BY factura_id DESC");
        String id = f.split("\\|")[0];
        // 3 screws at 20 and 10 nuts at 5: 60 + 50 = 110 net, 14.4 + 12 = 26.4 VAT, 136.4 total,
        // with 'n' as the type of this ordinary invoice.
        assertEquals(id + "|" + nr + "|n|Client Alfa SRL|110.0|26.4|136.4", f);
        assertEquals(String.valueOf(Integer.parseInt(nr) + 1), Common.getNrFactura(Common.getSerieId('f', "FT")));
        assertEquals(List.of("Surub|3.0|60.0|14.4", "Piulita|10.0|50.0|12.0"),
                rows("SELECT denumire, cantitate, valoare, tva FROM facturi_articole WHERE factura_id = ? ORDER BY fa_id", id));
        // 100 - 3 = 97 screws and 100 - 10 = 90 nuts left in the shop.
        assertEquals(97, stoc("Surub"), 0.001);
        assertEquals(90, stoc("Piulita"), 0.001);
        // A min of 0 and a max of 97 show the 2-piece January lot was used up before the February
        // lot gave its 1.
        assertEquals("0.0|97.0", one("SELECT min(cantitate), max(cantitate) FROM stoc_articole WHERE gestiune_id = 2 AND articol_id = 1"),
                "the older lot goes first");
    }

    @Test
    void invoiceWithoutClientIsRefusedAndNothingIsSaved() throws Exception {
        // The count is taken first because invoices from other tests stay in the table.
        String n = one("SELECT count(*) FROM facturi");
        JDialogFacturaNormala d = deschide("Emitere factura", false);
        linie(d, "Surub", "1");
        linie(d, "Piulita", "1");
        later(d.emitereButton::doClick);
        // closeNext returns the text of the message box it closes; the refusal must leave the
        // dialog open and the invoice count unchanged.
        assertEquals("Introduceti numele clientului!", SwingTestSupport.closeNext());
        assertTrue(onEdt(d::isShowing), "the dialog stays open for the fix");
        assertEquals(n, one("SELECT count(*) FROM facturi"));
    }

    @Test
    void proformaOfTwoProductsMovesNoStock() throws Exception {
        // The same number check as for invoices, on the PF series.
        String nr = Common.getNrFactura(Common.getSerieId('p', "PF"));
        JDialogFacturaNormala d = deschide("Emitere proforma", true);
        linie(d, "Surub", "2");
        linie(d, "Piulita", "4");
        emiteSiFinalizeaza(d);
        String p = one("SELECT proforma_id, serie, numar, valoare, valoare_tva, valoare_totala FROM proforme ORDER BY proforma_id DESC");
        String id = p.split("\\|")[0];
        // 2 × 20 + 4 × 5 = 60 net, 14.4 VAT, 74.4 total.
        assertEquals(id + "|PF|" + nr + "|60.0|14.4|74.4", p);
        assertEquals(String.valueOf(Integer.parseInt(nr) + 1), Common.getNrFactura(Common.getSerieId('p', "PF")));
        assertEquals(List.of("Surub|2.0", "Piulita|4.0"), rows("SELECT denumire, cantitate FROM proforme_articole WHERE proforma_id = ? ORDER BY pa_id", id));
        // A proforma leaves the screws at 100.
        assertEquals(100, stoc("Surub"), 0.001);
    }

    @Test
    void deliveryNoteOfTwoProductsMovesTheStock() throws Exception {
        JDialogFacturaNormala d = deschide("Emitere aviz", true);
        // Pressed before any line is added, which must be refused with the message box checked
        // next.
        later(d.emitereButton::doClick);
        assertEquals("Adaugati cel putin un produs sau serviciu!", SwingTestSupport.closeNext());
        linie(d, "Surub", "5");
        linie(d, "Piulita", "6");
        emiteSiFinalizeaza(d);
        String a = one("SELECT aviz_id, serie, valoare_totala FROM avize ORDER BY aviz_id DESC");
        String id = a.split("\\|")[0];
        // 5 × 20 + 6 × 5 = 130 net, and with 24% VAT 161.2.
        assertEquals(id + "|AV|161.2", a);
        assertEquals(List.of("Surub|5.0", "Piulita|6.0"), rows("SELECT denumire, cantitate FROM avize_articole WHERE aviz_id = ? ORDER BY aa_id", id));
        assertEquals(95, stoc("Surub"), 0.001);
        assertEquals(94, stoc("Piulita"), 0.001);
    }

    @Test
    void advanceInvoiceIsMarkedAndMovesNoStock() throws Exception {
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        onEdt(() -> {
            // The advance box is ticked before any line is added.
            d.avansCheck.doClick();
            return null;
        });
        linie(d, "Surub", "1");
        linie(d, "Piulita", "2");
        emiteSiFinalizeaza(d);
        // Type 'a', 1 × 20 + 2 × 5 = 30 net and 7.2 VAT, and the screws stay at 100.
        assertEquals("a|30.0|7.2", one("SELECT tip_factura, valoare, valoare_tva FROM facturi ORDER BY factura_id DESC"));
        assertEquals(100, stoc("Surub"), 0.001);
    }

    @Test
    void invoiceFromADeliveryNoteTakesItsLinesAndMovesNoMoreStock() throws Exception {
        JDialogFacturaNormala a = deschide("Emitere aviz", true);
        linie(a, "Surub", "5");
        linie(a, "Piulita", "5");
        emiteSiFinalizeaza(a);
        // The delivery note's id, used to check the link the invoice makes to it.
        int aviz = Integer.parseInt(one("SELECT max(aviz_id) FROM avize"));
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        baza(d, "Avize");
        bifeaza(shown(JDialogCreareBazaAvize.class));
        // Polls d.articole every 100 ms, up to 50 times or about 5 s, until the note's two lines
        // are in the invoice.
        for (int i = 0; i < 50 && onEdt(d.articole::size) < 2; i++) {
            Thread.sleep(100);
        }
        emiteSiFinalizeaza(d);
        int f = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        assertEquals(List.of("Surub|5.0", "Piulita|5.0"), rows("SELECT denumire, cantitate FROM facturi_articole WHERE factura_id = ? ORDER BY fa_id", f));
        // 5 × 20 + 5 × 5 = 125 net, 155 with VAT.
        assertEquals("155.0", one("SELECT valoare_totala FROM facturi WHERE factura_id = ?", f));
        // Exactly one avize_facturate row links the note to the invoice.
        assertEquals("1", one("SELECT count(*) FROM avize_facturate WHERE aviz_id = ? AND factura_id = ?", aviz, f));
        assertEquals(95, stoc("Surub"), 0.001, "the delivery note moved the goods once");
    }

    @Test
    void invoiceFromAProforma() throws Exception {
        JDialogFacturaNormala p = deschide("Emitere proforma", true);
        linie(p, "Surub", "2");
        linie(p, "Piulita", "2");
        emiteSiFinalizeaza(p);
        JDialogFacturaNormala d = deschide("Emitere factura", false);
        baza(d, "Proforme");
        // Choosing the Proforme basis with no client is refused first.
        assertEquals("Alegeti intai clientul!", SwingTestSupport.closeNext());
        onEdt(() -> {
            // This time the client is filled from the Client bean instead of through the
            // suggester.
            d.fillClientFields(norsatro.db.beans.Client.findById(String.valueOf(id("clienti", "Client Alfa SRL"))));
            return null;
        });
        baza(d, "Proforme");
        bifeaza(shown(JDialogCreareBazaProforme.class));
        for (int i = 0; i < 50 && onEdt(d.articole::size) < 2; i++) {
            Thread.sleep(100);
        }
        emiteSiFinalizeaza(d);
        int f = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        assertEquals(List.of("Surub|2.0", "Piulita|2.0"), rows("SELECT denumire, cantitate FROM facturi_articole WHERE factura_id = ? ORDER BY fa_id", f));
        // 2 × 20 + 2 × 5 = 50 net, 12 VAT; the proforma moved nothing, so only the invoice takes
        // the 2 screws.
        assertEquals("50.0|12.0", one("SELECT valoare, valoare_tva FROM facturi WHERE factura_id = ?", f));
        assertEquals(98, stoc("Surub"), 0.001);
    }

    @Test
    void proformaInvoicedFromTheProformaReportIsCollectedByTheInvoice() throws Exception {
        JDialogFacturaNormala p = deschide("Emitere proforma", true);
        linie(p, "Surub", "1");
        linie(p, "Piulita", "3");
        emiteSiFinalizeaza(p);
        int proforma = Integer.parseInt(one("SELECT max(proforma_id) FROM proforme"));
        menu(main, "Rapoarte", "Proforme");
        Window t = shown(norsatro.frames.reports.JDialogRaportTabs.class);
        // The Proforme report inside the tabs dialog, read by field name.
        Object raport = get(t, "proformaReport");
        meniuRand(raport, proforma);
        // invoiceMenuItem in the row's menu opens an invoice dialog for the proforma, which is
        // issued as it comes.
        later(((JMenuItem) get(raport, "invoiceMenuItem"))::doClick);
        emiteSiFinalizeaza(shown(JDialogFacturaNormala.class));
        onEdt(() -> {
            t.dispose();
            return null;
        });
        int f = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        // The proforma must be recorded as collected by that invoice, with type F, today's date in
        // Common.isoDateFormat, and its 1 × 20 + 3 × 5 = 35 net and 8.4 VAT.
        assertEquals(List.of(proforma + "|F|" + Common.isoDateFormat.format(new java.util.Date()) + "|35.0|8.4"),
                rows("SELECT proforma_id, tip_doc, data_incasarii, valoare_fara_tva, valoare_tva FROM incasari_proforme WHERE factura_id = ?", f));
        sql("UPDATE proforme SET anulata = 'y'"); // no basis left for the invoice made from a proforma
    }

    @Test
    void invoiceFromAReceiptLinksTheReceipt() throws Exception {
        // A receipt of 50 in series CH, number 7, inserted directly instead of issued.
        sql("INSERT INTO incasari (serie, numar, serie_id, data_incasare, chitanta, tip_incasare, valoare, v_valoare_incasata, denumire_client, "
                + "cif_client, reg_com_client, adresa_client, localitate_client, judet_client, text, text_tr) VALUES ('CH', '7', ?, date('now'), 'y', "
                + "'Chitanta', 50, 50, 'Client Alfa SRL', 'RO14399840', '', '', '', '', 'Avans', '')",
                Common.getSerieId('c', "CH"));
        int chitanta = Integer.parseInt(one("SELECT max(incasare_id) FROM incasari"));
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        linie(d, "Surub", "1");
        linie(d, "Piulita", "2");
        baza(d, "Chitante");
        bifeaza(shown(JDialogCreareBazaChitante.class));
        // Taking the receipt as basis shows a message that mentions Mentiuni, which closeNext
        // closes.
        assertTrue(SwingTestSupport.closeNext().contains("Mentiuni"));
        emiteSiFinalizeaza(d);
        int f = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        assertTrue(one("SELECT mentiuni FROM facturi WHERE factura_id = ?", f).contains("chitanta seria CH nr. 7"));
        // The link holds 37.2, the invoice's 30 + 7.2 total, not the receipt's 50, and the invoice
        // is marked as collected.
        assertEquals("37.2", one("SELECT val_factura FROM incasari_facturi WHERE incasare_id = ? AND factura_id = ?", chitanta, f));
        assertEquals("y", one("SELECT incasata FROM facturi WHERE factura_id = ?", f));
    }

    @Test
    void invoiceFromAFiscalReceiptLinksItsPayment() throws Exception {
        // A fiscal receipt payment of 40 with empty series and number, plus a bonuri row numbered
        // 12 that points at it.
        sql("INSERT INTO incasari (serie, numar, data_incasare, chitanta, tip_incasare, valoare, v_valoare_incasata, denumire_client, cif_client, "
                + "reg_com_client, adresa_client, localitate_client, judet_client) "
                + "VALUES ('', '', date('now'), 'n', 'Bon', 40, 40, 'Client Alfa SRL', 'RO14399840', '', '', '', '')");
        int incasare = Integer.parseInt(one("SELECT max(incasare_id) FROM incasari"));
        sql("INSERT INTO bonuri (numar, incasare_id, config_id, data_emitere) VALUES (12, ?, 1, date('now'))", incasare);
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        linie(d, "Surub", "1");
        linie(d, "Piulita", "1");
        baza(d, "Bonuri fiscale");
        bifeaza(shown(JDialogCreareBazaBonFiscal.class));
        // The message after picking the receipt contains the 40 paid.
        assertTrue(SwingTestSupport.closeNext().contains("40"));
        emiteSiFinalizeaza(d);
        int f = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        assertTrue(one("SELECT mentiuni FROM facturi WHERE factura_id = ?", f).contains("Bon fiscal nr. 12"));
        assertEquals("1", one("SELECT count(*) FROM incasari_facturi WHERE incasare_id = ? AND factura_id = ?", incasare, f));
    }

    @Test
    void stornoByPositionsGivesBackPartOfTheGoodsAndNoMoreThanWasSold() throws Exception {
        int vanzare = factura();
        // tip_stornare is set in the configuration; the mode question is only answered when no
        // storno invoice exists yet.
        new norsatro.Config().updateFlag("tip_stornare", "pozitii");
        JDialogFacturaNormala d = storno(rows("SELECT count(*) FROM facturi WHERE tip_factura = 's'").get(0).equals("0") ? "Pe pozitii" : null);
        onEdt(() -> {
            // Row 1 is the nuts line, deleted so only screws are reversed; cantitate then sets the
            // screws to -3.
            d.linesTable.setRowSelectionInterval(1, 1);
            d.deleteButton.doClick();
            return null;
        });
        cantitate(d, "-3");
        emiteSiFinalizeaza(d);
        int s = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        // -3 × 20 = -60 net and -14.4 VAT, type 's', and the line points back at the sale.
        assertEquals("s|-60.0|-14.4", one("SELECT tip_factura, valoare, valoare_tva FROM facturi WHERE factura_id = ?", s));
        assertEquals("-3.0|" + vanzare, one("SELECT cantitate, storno_pt_factura_id FROM facturi_articole WHERE factura_id = ?", s));
        // 100 - 4 + 3 = 99.
        assertEquals(99, stoc("Surub"), 0.001, "3 of the 4 screws are back");

        // A second storno of the same invoice may only offer what is left: 4 - 3 = 1 screw and all
        // 10 nuts, as negative quantities.
        JDialogFacturaNormala iar = storno(null);
        assertEquals(List.of("-1.00", "-10.00"), onEdt(() -> {
            List<String> q = new java.util.ArrayList<>();
            for (norsatro.db.beans.Articol a : iar.articole) {
                // setScale(2) brings each quantity to two decimals so they compare as -1.00 and
                // -10.00.
                q.add(a.getCantitate().setScale(2).toPlainString());
            }
            return q;
        }), "only what is left can be stornoed");
    }

    @Test
    void wholeStornoByValueReversesTheInvoice() throws Exception {
        int vanzare = factura();
        new norsatro.Config().updateFlag("tip_stornare", "valoric");
        // With "valoric" the storno is one line naming the original invoice.
        JDialogFacturaNormala d = storno(rows("SELECT count(*) FROM facturi WHERE tip_factura = 's'").get(0).equals("0") ? "Valoric" : null);
        emiteSiFinalizeaza(d);
        int s = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        // The whole 130 net, 31.2 VAT and 161.2 total come back negative.
        assertEquals("s|-130.0|-31.2|-161.2", one("SELECT tip_factura, valoare, valoare_tva, valoare_totala FROM facturi WHERE factura_id = ?", s));
        assertTrue(one("SELECT denumire FROM facturi_articole WHERE factura_id = ?", s)
                .startsWith("Storno factura seria FT nr " + one("SELECT numar FROM facturi WHERE factura_id = ?", vanzare)));
        assertEquals("y", one("SELECT stornata FROM facturi WHERE factura_id = ?", vanzare));
    }

    @Test
    void stornoFromTheInvoiceReportReversesTheWholeInvoiceByPositions() throws Exception {
        int vanzare = factura();
        new norsatro.Config().updateFlag("tip_stornare", "pozitii");
        // Decides whether the mode question will come; here, cancelled storno invoices are left
        // out of the count.
        boolean prima = rows("SELECT count(*) FROM facturi WHERE tip_factura = 's' AND anulata != 'y'").get(0).equals("0");
        menu(main, "Rapoarte", "Facturi");
        Window t = shown(norsatro.frames.reports.JDialogRaportTabs.class);
        Object raport = get(t, "generalReport");
        meniuRand(raport, vanzare);
        // stornoMenuItem in the invoice row's menu opens the storno dialog, where storneazaButton
        // is pressed without ticking any cell.
        later(((JMenuItem) get(raport, "stornoMenuItem"))::doClick);
        if (prima) {
            raspunde("Pe pozitii");
        }
        press(shown(JDialogAdaugaStornare.class), "storneazaButton");
        emiteSiFinalizeaza(shown(JDialogFacturaNormala.class));
        onEdt(() -> {
            t.dispose();
            return null;
        });
        int s = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        // A whole reversal: -130 net and -31.2 VAT.
        assertEquals("s|-130.0|-31.2", one("SELECT tip_factura, valoare, valoare_tva FROM facturi WHERE factura_id = ?", s));
        assertEquals("y", one("SELECT stornata FROM facturi WHERE factura_id = ?", vanzare));
    }

    @Test
    void discountOnAllProductsLowersTheTotals() throws Exception {
        JDialogFacturaNormala d = deschide("Emitere factura", true);
        // Pressed with no lines first, which must be refused.
        later(d.discountButton::doClick);
        assertEquals("Adaugati intai produsele pe care se aplica discountul!", SwingTestSupport.closeNext());
        linie(d, "Surub", "5");
        linie(d, "Piulita", "4");
        later(d.discountButton::doClick);
        JDialogAplicaDiscount a = shown(JDialogAplicaDiscount.class);
        // 10% on all lines.
        type(a, "percentField", "10");
        press(a, "applyButton");
        closed(a);
        emiteSiFinalizeaza(d);
        int f = Integer.parseInt(one("SELECT max(factura_id) FROM facturi"));
        // 5 × 20 + 4 × 5 = 120 net, less 10% is 108, VAT 25.92, total 133.92, and the invoice is
        // flagged with discount 'y'.
        assertEquals("108.0|25.92|133.92|y", one("SELECT valoare, valoare_tva, valoare_totala, discount FROM facturi WHERE factura_id = ?", f));
        // Three rows for two products, so the discount adds one row of its own.
        assertEquals("3", one("SELECT count(*) FROM facturi_articole WHERE factura_id = ?", f));
        assertEquals("2", one("SELECT count(*) FROM discount_articole"));
    }

    @Test
    void proformaAndDeliveryNoteWithDiscountAreReadBackAsDiscounted() throws Exception {
        // The same steps for a proforma and for a delivery note, each with 5 screws at 10% off.
        for (String doc : new String[]{"Emitere proforma", "Emitere aviz"}) {
            JDialogFacturaNormala d = deschide(doc, true);
            linie(d, "Surub", "5");
            later(d.discountButton::doClick);
            JDialogAplicaDiscount a = shown(JDialogAplicaDiscount.class);
            type(a, "percentField", "10");
            press(a, "applyButton");
            closed(a);
            emiteSiFinalizeaza(d);
        }
        // Each bean is loaded from its newest row and must read back 'y'.
        assertEquals('y', norsatro.db.beans.Proforma.loadByQuery("SELECT * FROM proforme ORDER BY proforma_id DESC", null).getDiscount());
        assertEquals('y', norsatro.db.beans.Aviz.load("SELECT * FROM avize ORDER BY aviz_id DESC", null).getDiscount());
        sql("UPDATE proforme SET anulata = 'y'"); // no basis left for the invoice made from a proforma
    }

    @Test
    void editedInvoiceKeepsItsNumberAndTakesTheNewLine() throws Exception {
        int f = factura();
        String numar = one("SELECT numar FROM facturi WHERE factura_id = ?", f);
        menu(main, "Documente", "Anulare / editare / stergere documente");
        JDialogAnulareEditareStergere l = shown(JDialogAnulareEditareStergere.class);
        // The document list is polled every 100 ms, up to 100 times, until it has rows.
        for (int i = 0; i < 100 && onEdt(() -> l.documentTable.getRowCount()) == 0; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            for (int r = 0; r < l.documentTable.getRowCount(); r++) {
                // Ids of different document types can repeat across their tables, so a row must
                // match both the invoice id and the type "factura"; each view row goes through
                // tablePanel.getRealRow before the model is read.
                if (l.tableModel.getId(l.tablePanel.getRealRow(r)) == f && "factura".equalsIgnoreCase(l.tableModel.getTipDocument(l.tablePanel.getRealRow(r)))) {
                    l.documentTable.setRowSelectionInterval(r, r);
                }
            }
            return null;
        });
        // editSelectedRow opens the edit dialog for the selected document.
        later(l.documentTable::editSelectedRow);
        JDialogEditareFactura e = shown(JDialogEditareFactura.class);
        // The shop is chosen again, so the added screw leaves gestiune 2.
        gestiune(e.gestiuneCombo, "Magazin");
        linie(e, "Surub", "1");
        later(e.emitereButton::doClick);
        finalizeaza(e);
        // The number is kept; 130 + 20 = 150 net, 36 VAT.
        assertEquals(numar + "|150.0|36.0", one("SELECT numar, valoare, valoare_tva FROM facturi WHERE factura_id = ?", f));
        assertEquals("3", one("SELECT count(*) FROM facturi_articole WHERE factura_id = ?", f));
        assertEquals(95, stoc("Surub"), 0.001, "the added screw leaves the shop too");
        assertEquals(90, stoc("Piulita"), 0.001);
    }

    @Test
    void editedProformaAndDeliveryNoteOpenWithTheirLinesAndTakeTheNewQuantity() throws Exception {
        // Each entry gives the menu item, the type letter the editor takes, the table, and the id
        // column of its "_articole" table.
        for (String[] doc : new String[][]{{"Emitere proforma", "p", "proforme", "proforma_id"}, {"Emitere aviz", "z", "avize", "aviz_id"}}) {
            JDialogFacturaNormala d = deschide(doc[0], true);
            linie(d, "Surub", "2");
            linie(d, "Piulita", "4");
            emiteSiFinalizeaza(d);
            // The newest row's rowid and number.
            String[] p = one("SELECT rowid, numar FROM " + doc[2] + " ORDER BY rowid DESC").split("\\|");
            // The edit dialog is built directly for that document instead of being reached through
            // the document list.
            later(() -> new JDialogEditareFactura(main, true, doc[1].charAt(0), Integer.parseInt(p[0]), false).setVisible(true));
            JDialogEditareFactura e = shown(JDialogEditareFactura.class);
            // The editor must show the number, both lines and the 40 + 20 net plus 14.4 VAT =
            // 74.40 total.
            assertEquals(p[1] + "|2|Total: 74.40 RON", onEdt(() -> e.invoiceNumberField.getText() + "|" + e.articole.size() + "|" + e.totalLabel.getText()));
            cantitate(e, "3");
            later(e.emitereButton::doClick);
            finalizeaza(e);
            // 3 × 20 + 4 × 5 = 80 net, 19.2 VAT, number unchanged.
            assertEquals(p[1] + "|80.0|19.2", one("SELECT numar, valoare, valoare_tva FROM " + doc[2] + " WHERE rowid = ?", p[0]));
            assertEquals(List.of("Surub|3.0", "Piulita|4.0"),
                    rows("SELECT denumire, cantitate FROM " + doc[2] + "_articole WHERE " + doc[3] + " = ? ORDER BY rowid", p[0]));
        }
        // This test's proformas are cancelled too, as at the end of the other proforma tests.
        sql("UPDATE proforme SET anulata = 'y'");
    }

    @Test
    void blankInvoiceFormIsShownButNotSavedInAnUnlicensedCopy() throws Exception {
        String n = one("SELECT count(*) FROM facturi");
        // Edition 3 is the one with blank forms; refreshButtons rebuilds the main window's bars
        // for it, and the finally block puts "4" back even when the test fails.
        Common.properties.setProperty("versiune", "3");
        try {
            onEdt(() -> {
                main.getBarManager().refreshButtons();
                return null;
            });
            blankInvoice();
        } finally {
            Common.properties.setProperty("versiune", "4");
            onEdt(() -> {
                main.getBarManager().refreshButtons();
                return null;
            });
        }
        // No invoice row was added.
        assertEquals(n, one("SELECT count(*) FROM facturi"));
    }

    /** In the edition that has blank forms (3): an invoice form, which the viewer will not save. */
    static void blankInvoice() throws Exception {
        // Goes through the blank-form chooser and the "Spre tiparire" print type to a preview
        // already titled Finalizare; exporting it as PDF brings a message containing "in alb".
        menu(main, "Documente", "Emitere documente in alb");
        JDialogEmitereInAlb a = shown(JDialogEmitereInAlb.class);
        press(a, "chooseButton");
        JDialogTipPrintare t = shown(JDialogTipPrintare.class);
        later(SwingTestSupport.button(t, "Spre tiparire")::doClick);
        Dialog v = dialog("Finalizare"); // the preview once the document counts as saved
        later(SwingTestSupport.button(v, "Exporta ca PDF")::doClick);
        assertTrue(SwingTestSupport.closeNext().contains("in alb"));
    }

    /** Opens a stock document from Documente and adds a product line. */
    static JDialogDocumentStoc documentStoc(String item) throws Exception {
        menu(main, "Documente", item);
        return shown(JDialogDocumentStoc.class);
    }

    static void linieStoc(JDialogDocumentStoc d, String produs, String cantitate, String pret) throws Exception {
        // Picks the product like linie does, but on a stock document; a null pret leaves the price
        // field as the dialog set it.
        int art = id("articole", produs);
        onEdt(() -> {
            d.produsField.setText(produs);
            d.produsField.getSbTextField().selectItem(String.valueOf(art), produs, false);
            d.cantitateField.setText(cantitate);
            if (pret != null) {
                d.pretField.setText(pret);
            }
            SwingTestSupport.button(d, "Adauga").doClick();
            return null;
        });
    }

    static void gestiune(javax.swing.JComboBox<norsatro.db.beans.Gestiune> c, String denumire) throws Exception {
        // Selects by denumire; with no match the selection stays as it was.
        onEdt(() -> {
            for (int i = 0; i < c.getItemCount(); i++) {
                if (c.getItemAt(i).getDenumire().equals(denumire)) {
                    c.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    static void emiteStoc(JDialogDocumentStoc d) throws Exception {
        // Emite is followed by the same preview and Finalizare steps as the issue documents.
        later(SwingTestSupport.button(d, "Emite")::doClick);
        finalizeaza(d);
    }

    @Test
    void nirReceivesTwoProductsIntoTheShop() throws Exception {
        JDialogDocumentStoc d = documentStoc("Emitere NIR");
        // The shop is the receiving warehouse; prices are 11 and 1.5.
        gestiune(d.primitorCombo, "Magazin");
        linieStoc(d, "Surub", "10", "11");
        linieStoc(d, "Piulita", "20", "1.5");
        // Emite without a supplier must be refused.
        later(SwingTestSupport.button(d, "Emite")::doClick);
        assertEquals("Introduceti furnizorul!", SwingTestSupport.closeNext());
        onEdt(() -> {
            d.furnizorField.setText("Furnizor Beta SRL");
            d.furnizorCifField.setText("RO18547290");
            return null;
        });
        emiteStoc(d);
        // The newest transaction is this NIR, operation I, number 1, the NR series' first number.
        assertEquals("NIR|I|1", one("SELECT tip_doc, tip_operatie, nr_doc FROM tranzactii ORDER BY tranzactie_id DESC"));
        // 100 + 10 screws and 100 + 20 nuts.
        assertEquals(110, stoc("Surub"), 0.001);
        assertEquals(120, stoc("Piulita"), 0.001);
        assertEquals("2", Common.getNrFactura(Common.getSerieId('n', "NR")));
    }

    @Test
    void consumptionNoteTakesTwoProductsOutAndRefusesMoreThanInStock() throws Exception {
        JDialogDocumentStoc d = documentStoc("Emitere bon de consum");
        // The shop is the giving warehouse.
        gestiune(d.predatorCombo, "Magazin");
        linieStoc(d, "Surub", "3", null);
        linieStoc(d, "Piulita", "4", null);
        emiteStoc(d);
        assertEquals(97, stoc("Surub"), 0.001);
        assertEquals(96, stoc("Piulita"), 0.001);

        // A second note asks for 500 screws with 97 left. The refusal comes only after Finalizare
        // in the preview, and neither line changes stock, not even the nuts, although 1 would fit.
        JDialogDocumentStoc prea = documentStoc("Emitere bon de consum");
        gestiune(prea.predatorCombo, "Magazin");
        linieStoc(prea, "Surub", "500", null);
        linieStoc(prea, "Piulita", "1", null);
        later(SwingTestSupport.button(prea, "Emite")::doClick);
        Dialog v = previzualizare();
        later(SwingTestSupport.button(v, "Finalizare")::doClick);
        assertTrue(SwingTestSupport.closeNext().contains("nu este suficienta"));
        assertEquals(97, stoc("Surub"), 0.001);
        assertEquals(96, stoc("Piulita"), 0.001);
    }

    @Test
    void transferNoteMovesTwoProductsToTheDepot() throws Exception {
        JDialogDocumentStoc d = documentStoc("Emitere bon de transfer");
        gestiune(d.predatorCombo, "Magazin");
        // Giver and receiver are both the shop at first, to get the refusal.
        gestiune(d.primitorCombo, "Magazin");
        linieStoc(d, "Surub", "5", null);
        linieStoc(d, "Piulita", "7", null);
        later(SwingTestSupport.button(d, "Emite")::doClick);
        assertEquals("Gestiunea care preda trebuie sa fie alta decat cea care primeste!", SwingTestSupport.closeNext());
        gestiune(d.primitorCombo, "Depozit");
        emiteStoc(d);
        assertEquals(95, stoc("Surub"), 0.001);
        // Per-product totals in the depot, gestiune 3, hold only this test's 5 and 7, since stock
        // is reset before each test.
        assertEquals("5.0|7.0", one("SELECT total(CASE articol_id WHEN 1 THEN cantitate END), total(CASE articol_id WHEN 2 THEN cantitate END) "
                + "FROM stoc_articole WHERE gestiune_id = 3"));
    }

    /** Ticks the invoice in the storno dialog through its cell and types the amount to storno. */
    static void suma(JDialogAdaugaStornare s, int factura, String suma) throws Exception {
        javax.swing.JTable t = get(s, "resultsTable");
        onEdt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                // Column 10 holds the invoice id; factura is boxed to Integer, so equals matches
                // only an Integer cell value.
                if (t.getModel().getValueAt(r, 10).equals(factura)) {
                    t.changeSelection(r, 7, false, false);
                    t.editCellAt(r, 7);
                }
            }
            // Editing column 7 of the matching row puts its editor in place. Its checkbox is
            // clicked only when unticked, since a click would untick it, and the amount is typed
            // into its text field.
            java.awt.Container c = (java.awt.Container) t.getEditorComponent();
            javax.swing.JCheckBox b = SwingTestSupport.find(c, javax.swing.JCheckBox.class);
            if (!b.isSelected()) {
                b.doClick();
            }
            SwingTestSupport.find(c, javax.swing.JTextField.class).setText(suma);
            return null;
        });
    }

    @Test
    void stornoByValueOfAPartlyStornoedInvoiceTakesNoMoreThanIsLeft() throws Exception {
        int vanzare = factura();
        new norsatro.Config().updateFlag("tip_stornare", "valoric");
        // Two rounds on the same sale: 100, then 50, which exceeds the 130 - 100 = 30 left and is
        // refused, after which 30 is typed and confirmed.
        for (String s : new String[]{"100", "50"}) {
            JDialogFacturaNormala d = deschide("Emitere factura", true);
            baza(d, "Storno factura");
            if (rows("SELECT count(*) FROM facturi WHERE tip_factura = 's'").get(0).equals("0")) {
                raspunde("Valoric");
            }
            JDialogAdaugaStornare st = shown(JDialogAdaugaStornare.class);
            suma(st, vanzare, s);
            later(() -> st.confirmStorno());
            if (s.equals("50")) {
                assertEquals("Valoarea introdusa depaseste valoarea\n maxima ce poate fi stornata !", SwingTestSupport.closeNext(),
                        "30 of the 130 is left");
                suma(st, vanzare, "30");
                later(() -> st.confirmStorno());
            }
            closed(st);
            emiteSiFinalizeaza(d);
        }
        // stornari links both storno invoices to the sale with -100 and -30; with all 130
        // reversed, the sale is marked stornata.
        assertEquals(List.of("-100.0", "-30.0"), rows("SELECT f.valoare FROM stornari s JOIN facturi f ON f.factura_id = s.factura_storno_id "
                + "WHERE s.factura_id = ? ORDER BY s.storno_id", vanzare));
        assertEquals("y", one("SELECT stornata FROM facturi WHERE factura_id = ?", vanzare));
    }

    @Test
    void aProductRetypedAfterAPickIsTheOneTakenOut() throws Exception {
        JDialogDocumentStoc d = documentStoc("Emitere bon de consum");
        gestiune(d.predatorCombo, "Magazin");
        sql("UPDATE articole SET cod = '' WHERE denumire = 'Piulita'"); // as the program saves a product with no code
        int surub = id("articole", "Surub");
        // Surub is picked from the list, then the text is overwritten with Piulita before Adauga;
        // the stock must show the 4 pieces came out of Piulita and none out of Surub.
        onEdt(() -> {
            d.produsField.setText("Surub");
            d.produsField.getSbTextField().selectItem(String.valueOf(surub), "Surub", false);
            d.produsField.setText("Piulita");
            d.cantitateField.setText("4");
            SwingTestSupport.button(d, "Adauga").doClick();
            return null;
        });
        emiteStoc(d);
        assertEquals(100, stoc("Surub"), 0.001);
        assertEquals(96, stoc("Piulita"), 0.001);
    }
}
