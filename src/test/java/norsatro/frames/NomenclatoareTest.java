/*
 * Drives the lists under the "Nomenclatoare" menu: clients, products and services, employees. A
 * new company is created and the main window opened once for the class, so all tests share that
 * database and window, and rows one test adds stay for the others. Each test adds, edits, deletes
 * and filters through the dialogs, then checks both what the list shows and the table rows.
 * Helpers add a client or an article through its add dialog and start a row's edit or delete
 * action. One test points the CIF lookup at a local process on a free port; another switches to a
 * fresh company and back.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.listed;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.rows;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.CotaTva;

/** The lists opened from the main window's menus: clients, products and services, employees. */
class NomenclatoareTest {

    static MainJFrame main;

    @BeforeAll
    static void firma() throws Exception {
        firmaNoua("test_nomenclatoare_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, logo, platitor_tva) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"Firma Test SRL", "RO18547290", "Str. Lunga 1", "", "y"});
        // Loaded after the company row is written, so the lists and dialogs start from this
        // company's VAT-payer flag.
        Common.loadPlatitorTva();
        main = openMain();
    }

    @AfterAll
    static void close() throws Exception {
        closeMain(main);
    }

    /** Selects the row showing text in the first column and starts its edit (or delete) action. */
    static void rowAction(JDialogNomenclator d, String text, boolean edit) throws Exception {
        // The position in listed is used as the table row index, so the two must be in the same
        // order.
        int r = listed(d).indexOf(text);
        assertTrue(r >= 0, text + " not listed");
        SwingTestSupport.onEdt(() -> {
            d.table.setRowSelectionInterval(r, r);
            return null;
        });
        // invokeLater because the action opens a modal dialog that would block an onEdt call;
        // callers wait for it with shown().
        SwingUtilities.invokeLater(edit ? d.table::editSelectedRow : d.table::deleteSelectedRow);
    }

    static void addClient(JDialogNomenclatorClienti n, String name, String cif, String locality, String county) throws Exception {
        press(n, "addClientButton");
        JDialogAddEditDeleteClient a = shown(JDialogAddEditDeleteClient.class);
        type(a, "nameArea", name);
        type(a, "cifField", cif);
        type(a, "localityField", locality);
        // The county is typed into countyPanel by name, like the plain fields.
        type(a, "countyPanel", county);
        press(a, "okButton");
        closed(a);
    }

    @Test
    void clientsAddedEditedDeletedAndSearched() throws Exception {
        menu(main, "Nomenclatoare", "Clienti");
        JDialogNomenclatorClienti n = shown(JDialogNomenclatorClienti.class);
        addClient(n, "Alfa Client SRL", "RO18547290", "Bucuresti", "Bucuresti");
        addClient(n, "Beta Client SRL", "27019320", "Cluj-Napoca", "Cluj");
        // Newest first. Only the first two are compared, because clients from other tests of this
        // class can also be listed.
        assertEquals(List.of("Beta Client SRL", "Alfa Client SRL"), listed(n).subList(0, 2));

        rowAction(n, "Beta Client SRL", true);
        JDialogAddEditDeleteClient e = shown(JDialogAddEditDeleteClient.class);
        type(e, "localityField", "Turda");
        press(e, "okButton");
        closed(e);
        rowAction(n, "Alfa Client SRL", false);
        JDialogAddEditDeleteClient d = shown(JDialogAddEditDeleteClient.class);
        press(d, "okButton");
        closed(d);
        // Deleting marks the row with deleted = 'y' and keeps it; the edit changed only Beta's
        // locality.
        assertEquals(List.of("Alfa Client SRL|RO18547290|Bucuresti|y", "Beta Client SRL|27019320|Turda|n"),
                rows("SELECT denumire, cif, localitate, deleted FROM clienti WHERE denumire LIKE '% Client SRL' ORDER BY client_id"));
        assertTrue(listed(n).contains("Beta Client SRL") && !listed(n).contains("Alfa Client SRL"));

        addClient(n, "Gama Client SRL", "RO14399840", "Iasi", "Iasi");
        // Filters on part of the CIF: only Beta's 27019320 contains "2701", and the deleted Alfa
        // is no longer listed.
        type(n, "cifField", "2701");
        press(n, "filterButton");
        assertEquals(List.of("Beta Client SRL"), listed(n));
        press(n, "exitButton");
        closed(n);
    }

    static void addArticol(JDialogNomenclatorProduse n, String name, String price, boolean cuTva) throws Exception {
        press(n, "addButton");
        JDialogAddEditDeleteProdus a = shown(JDialogAddEditDeleteProdus.class);
        type(a, "nameTextArea", name);
        type(a, "priceField", price);
        type(a, "umField", "buc");
        // The rate with tva_id 8 is chosen by scanning the combo's CotaTva items, so the choice
        // does not depend on their order.
        javax.swing.JComboBox<?> cote = get(a, "vatRateCombo");
        SwingTestSupport.onEdt(() -> {
            for (int i = 0; i < cote.getItemCount(); i++) {
                if (((CotaTva) cote.getItemAt(i)).getTvaId() == 8) {
                    cote.setSelectedIndex(i);
                }
            }
            ((AbstractButton) get(a, cuTva ? "vatYesButton" : "vatNoButton")).setSelected(true);
            return null;
        });
        press(a, "okButton");
        closed(a);
    }

    @Test
    void productsAndServiceAddedEditedDeletedAndVatRateChanged() throws Exception {
        menu(main, "Nomenclatoare", "Servicii");
        JDialogNomenclatorProduse s = shown(JDialogNomenclatorProduse.class);
        addArticol(s, "Serviciu Trei", "119", true);
        // The services list shows only services; the products added later do not appear in it.
        assertEquals(List.of("Serviciu Trei"), listed(s));
        press(s, "exitButton");
        closed(s);

        menu(main, "Nomenclatoare", "Produse");
        JDialogNomenclatorProduse n = shown(JDialogNomenclatorProduse.class);
        addArticol(n, "Produs Unu", "100", true);
        addArticol(n, "Produs Doi", "50", false);
        // Newest first, as in the client list.
        assertEquals(List.of("Produs Doi", "Produs Unu"), listed(n));
        rowAction(n, "Produs Doi", true);
        JDialogAddEditDeleteProdus e = shown(JDialogAddEditDeleteProdus.class);
        type(e, "priceField", "55");
        press(e, "okButton");
        closed(e);
        rowAction(n, "Produs Unu", false);
        JDialogAddEditDeleteProdus d = shown(JDialogAddEditDeleteProdus.class);
        press(d, "okButton");
        closed(d);
        assertEquals(List.of("Produs Doi"), listed(n));

        // 19% -> 20%, prices that hold VAT recomputed
        press(n, "tvaRateButton");
        JDialogSchimbaCotaTVA c = shown(JDialogSchimbaCotaTVA.class);
        SwingTestSupport.onEdt(() -> {
            ((javax.swing.JComboBox<?>) get(c, "fromCombo")).setSelectedIndex(7);
            ((javax.swing.JComboBox<?>) get(c, "toCombo")).setSelectedIndex(6);
            ((AbstractButton) get(c, "changePricesCheckBox")).doClick();
            return null;
        });
        // Two message boxes follow: the rate chosen, then the number of articles changed.
        click(SwingTestSupport.button(c, "Schimba cota"));
        assertTrue(SwingTestSupport.closeNext().contains("cota TVA 19"));
        assertTrue(SwingTestSupport.closeNext().contains("schimbata pentru 2 produse"));
        closed(c);
        // Both articles still listed move from tva_id 8 to 7, which is why the count is 2; the
        // deleted Produs Unu keeps 8. Only a price that holds VAT is recomputed: 119 at 19% is 100
        // net, so 120 at 20%; Produs Doi's 55 without VAT stays.
        assertEquals(List.of("Serviciu Trei|120.0|y|7|1|n", "Produs Unu|100.0|y|8|0|y", "Produs Doi|55.0|n|7|0|n"),
                rows("SELECT denumire, pret, cu_tva, tva_id, is_serviciu, deleted FROM articole ORDER BY articol_id"));
        press(n, "exitButton");
        closed(n);
    }

    @Test
    void employeeAddedEditedDeleted() throws Exception {
        menu(main, "Nomenclatoare", "Delegati / angajati");
        JDialogNomenclatorAngajati n = shown(JDialogNomenclatorAngajati.class);
        for (String nume : new String[]{"Ion Popescu", "Maria Ionescu"}) {
            type(n, "nameField", nume);
            type(n, "functionField", "Delegat");
            // The code is "A" plus the name's length: "Ion Popescu" gives A11, "Maria Ionescu"
            // A13. It is stored in the cnp column.
            type(n, "codeField", "A" + nume.length());
            // The add button reads the fields typed into the list dialog itself; no separate add
            // dialog opens.
            press(n, "addButton");
        }
        assertEquals(List.of("Maria Ionescu", "Ion Popescu"), listed(n));
        rowAction(n, "Ion Popescu", true);
        JDialogEditDeleteAngajat e = shown(JDialogEditDeleteAngajat.class);
        type(e, "functionField", "Sofer");
        click(SwingTestSupport.button(e, "Schimba date"));
        closed(e);
        rowAction(n, "Maria Ionescu", false);
        JDialogEditDeleteAngajat d = shown(JDialogEditDeleteAngajat.class);
        click(SwingTestSupport.button(d, "Sterge angajat"));
        closed(d);
        assertEquals(List.of("Ion Popescu"), listed(n));
        assertEquals(List.of("Ion Popescu|Sofer|A11|n", "Maria Ionescu|Delegat|A13|y"),
                rows("SELECT nume, functie, cnp, deleted FROM angajati ORDER BY angajat_id"));
        press(n, "exitButton");
        closed(n);
    }

    @Test
    void clientAddedByCifLookup() throws Exception {
        int port = SwingTestSupport.freePort();
        // A local process started from the script answers lookups on the chosen port.
        Process stub = SwingTestSupport.standIn("stubs/cif-service/cif_service.py", port);
        // Kept so the finally block can restore it, or remove it if it was not set.
        String url = Common.properties.getProperty("cif_service_url");
        try {
            Common.properties.setProperty("cif_service_url", "http://127.0.0.1:" + port + "/datefirma");
            menu(main, "Nomenclatoare", "Clienti");
            JDialogNomenclatorClienti n = shown(JDialogNomenclatorClienti.class);
            press(n, "addClientButton");
            JDialogAddEditDeleteClient a = shown(JDialogAddEditDeleteClient.class);
            // A CIF typed without the "RO" prefix.
            type(a, "cifField", "12345674");
            javax.swing.JTextField cif = get(a, "cifField");
            // Fires the field's action as Enter would; invokeLater because the lookup shows a
            // message box that would block the EDT call.
            SwingUtilities.invokeLater(cif::postActionEvent);
            // a VAT payer typed without RO: the offer to correct the CIF is accepted
            assertTrue(SwingTestSupport.closeNext().contains("ALFA DISTRIBUTIE SRL figureaza ca platitor de TVA"));
            assertEquals("RO12345674", SwingTestSupport.onEdt(cif::getText));
            press(a, "okButton");
            closed(a);
            // Every stored field comes from the lookup answer; only the CIF was typed.
            assertEquals(List.of("ALFA DISTRIBUTIE SRL|RO12345674|J40/1234/2005|Str. Exemplu nr. 10|Bucuresti|Bucuresti|0210000001|Romania"),
                    rows("SELECT denumire, cif, reg_com, adresa, localitate, judet, telefon, tara FROM clienti WHERE cif = 'RO12345674'"));
            assertTrue(listed(n).contains("ALFA DISTRIBUTIE SRL"));
            press(n, "exitButton");
            closed(n);
        } finally {
            stub.destroy();
            // Waits for the process to end so its port is free before the next test.
            stub.waitFor();
            if (url == null) {
                Common.properties.remove("cif_service_url");
            } else {
                Common.properties.setProperty("cif_service_url", url);
            }
        }
    }

    /** A price typed with more than four decimals is stored rounded to four. */
    @Test
    void productPriceStoredRoundedToFourDecimals() throws Exception {
        // The current company is kept so the finally block returns the shared window and the other
        // tests to it.
        String firma = DBAccess.getFirmakey();
        // A fresh company has an empty articole table, so the unfiltered query below returns only
        // this article.
        SwingTestSupport.firmaNoua("test_pret_");
        try {
            DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, logo, platitor_tva) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{"Firma Pret SRL", "RO18547290", "Str. Lunga 1", "", "y"});
            menu(main, "Nomenclatoare", "Produse");
            JDialogNomenclatorProduse n = shown(JDialogNomenclatorProduse.class);
            // 10.123456 keeps four decimals as 1234, and the fifth digit 5 rounds it up to
            // 10.1235.
            addArticol(n, "Produs Zecimale", "10.123456", false);
            assertEquals(List.of("Produs Zecimale|10.1235"), rows("SELECT denumire, pret FROM articole"));
            press(n, "exitButton");
            closed(n);
        } finally {
            Common.selectFirma(firma);
        }
    }
}
