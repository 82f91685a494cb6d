/*
 * Drives JDialogConfigurare and its helper dialogs from the main window's menus, and checks what
 * each save writes to the company database or to Common.properties. One company and one main frame
 * serve the whole class, and each test reselects that company first, because the wizard and cloud
 * tests switch to others. Table edits and row actions that may open a message box go through act,
 * which queues them on the event thread and waits. answered then closes the next box, checks its
 * text and waits again. rows and value read back the database. Tests that start local services,
 * change properties or start the server undo this in finally.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closeNext;
import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.freePort;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.later;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.rows;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;
import norsatro.db.RESTfulConnection;
import norsatro.swingutils.SBJTable;
import norsatro.xmlrpc.Server;

/** The settings window (JDialogConfigurare) and its helper dialogs, each opened from the main window's menus. */
class ConfigurareTest {

    /**
     * Shared by all tests. The cloud test opens a second main frame and then sets Common.mainFrame
     * back to this one.
     */
    static MainJFrame main;
    /**
     * The class company's key, reselected before each test.
     */
    static String firma;

    @BeforeAll
    static void firma() throws Exception {
        firma = firmaNoua("test_configurare_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, reg_com, adresa, oras, judet, capital_social, logo, background, stamp, "
                + "platitor_tva, tva_la_incasare) VALUES ('Firma Config SRL', 'RO18547290', 'J40/1/2000', 'Str. 1', 'Bucuresti', 'Bucuresti', '200', '', '', '', 'y', 'n')", null);
        Common.loadPlatitorTva();
        main = openMain();
    }

    @BeforeEach
    void firmaDeschisa() {
        // Without this, a test that left another company selected would make the next test save
        // into that company.
        Common.selectFirma(firma);
    }

    @AfterAll
    static void close() throws Exception {
        closeMain(main);
    }

    /**
     * Finds the panel by field name, then the button with that text inside it.
     */
    static void clickIn(Object o, String panel, String button) throws Exception {
        click((Container) get(o, panel), button);
    }

    /**
     * Works like Runnable but may throw, so steps can call helpers that declare Exception.
     */
    interface Step {
        void run() throws Exception;
    }

    static void edt(Step s) throws Exception {
        // onEdt waits for the step to finish on the event thread, so the next line sees its
        // effect.
        onEdt(() -> {
            s.run();
            return null;
        });
    }

    /** A table edit, which may answer with a message box: queued, then waited for while any box it opens stays up. */
    static void act(Step s) throws Exception {
        // invokeLater instead of onEdt, because a modal box opened by the step would block a
        // direct call. A checked exception is wrapped so it can escape the Runnable.
        SwingUtilities.invokeLater(() -> {
            try {
                s.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        onEdt(() -> null);
    }

    /** The message box shown holds text; it is closed and the event thread has done what followed it. */
    static void answered(String text) throws Exception {
        // Fails with the box's actual text when the expected fragment is missing.
        String m = closeNext();
        assertTrue(m.contains(text), m);
        onEdt(() -> null);
    }

    static String value(String key) throws Exception {
        // rows gives a List, so a single stored value reads as "[x]" and a missing key as "[]".
        return rows("SELECT value FROM config WHERE key = ?", key).toString();
    }

    @Test
    void wizardCreatesACompanyFromItsCifAndOpensIt() throws Exception {
        int port = freePort();
        // The CIF lookup is answered by a script on a free local port, and the old service URL is
        // kept so that finally can restore it.
        Process stub = SwingTestSupport.standIn("stubs/cif-service/cif_service.py", port);
        String url = Common.properties.getProperty("cif_service_url");
        // The last five digits of nanoTime keep the company name unique across runs.
        String denumire = "ALFA DISTRIBUTIE " + System.nanoTime() % 100000 + " SRL";
        try {
            Common.properties.setProperty("cif_service_url", "http://127.0.0.1:" + port + "/datefirma");
            menu(main, "Firma", "Adauga firma noua...");
            JDialogConfigurare w = shown(JDialogConfigurare.class);
            type(w, "cifField", "12345674");
            JTextField cif = get(w, "cifField");
            // Posting the field's action event starts the lookup. It is queued because the lookup
            // answers with a message box.
            SwingUtilities.invokeLater(cif::postActionEvent);
            answered("figureaza ca platitor de TVA");
            // The trade register number comes from the service's answer, not from typing.
            assertEquals("J40/1234/2005", onEdt(((JTextField) get(w, "regComField"))::getText));
            type(w, "companyNameField", denumire);
            edt(() -> ((AbstractButton) get(w, "cashVatNo")).setSelected(true));
            type(w, "capitalField", "200 RON");
            // Next is only checked here, after the required fields are filled.
            assertTrue(onEdt(((AbstractButton) get(w, "companyNextButton"))::isEnabled));
            press(w, "companyNextButton");
            // series step: an invoice series in model 2
            type(w, "seriesNameField", "TST");
            type(w, "firstNumberField", "0001");
            press(w, "addSeriesButton");
            JDialogAlegereFormat f = shown(JDialogAlegereFormat.class);
            JLabel model2 = get(f, "format2Label");
            // A single click on the second format's label chooses model 2 before confirming.
            edt(() -> model2.dispatchEvent(new MouseEvent(model2, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
            press(f, "confirmButton");
            answered("Seria a fost adaugata");
            clickIn(w, "seriesTab", "Finalizare configurare");
            answered("Felicitari");
            closed(w);
            // the opened company's licence notice, when it has one
            for (int i = 0; i < 30; i++) {
                JDialogTrial t = onEdt(() -> {
                    for (Window k : Window.getWindows()) {
                        if (k instanceof JDialogTrial && k.isShowing()) {
                            return (JDialogTrial) k;
                        }
                    }
                    return null;
                });
                if (t != null) {
                    SwingUtilities.invokeLater(SwingTestSupport.button(t, "Continuare")::doClick);
                    closed(t);
                    break;
                }
                Thread.sleep(100);
            }

            // The wizard opened the new company, so the current company key is now its name.
            assertEquals(denumire, DBAccess.getFirmakey());
            assertEquals(List.of(denumire + "|RO12345674|J40/1234/2005|Str. Exemplu nr. 10|Bucuresti|0210000001|200 RON|y|n"),
                    rows("SELECT denumire, cif, reg_com, adresa, oras, telefon, capital_social, platitor_tva, tva_la_incasare FROM date_firma"));
            // The series keeps layout 2 from the chosen model, with the default template flags
            // "nnnn".
            assertEquals(List.of("TST|f|1|y|2|nnnn"), rows("SELECT serie, tip_serie, nr_initial, implicit, layout_id, sablon FROM serii"));
            // Only the newest flags row is read, so older rows do not affect the check.
            assertEquals(List.of("y|y"), rows("SELECT f_telefon, f_capital_social FROM flags ORDER BY flag_id DESC LIMIT 1"));
        } finally {
            stub.destroy();
            stub.waitFor();
            // Restores the earlier URL, or removes the property if there was none, so later tests
            // do not call the stopped service.
            if (url == null) {
                Common.properties.remove("cif_service_url");
            } else {
                Common.properties.setProperty("cif_service_url", url);
            }
        }
    }

    /** The wizard's company save builds the new company's currency boxes once, and those are the ones its save reads. */
    @Test
    void wizardKeepsOneSetOfCurrencyBoxes() throws Exception {
        menu(main, "Firma", "Adauga firma noua...");
        JDialogConfigurare w = shown(JDialogConfigurare.class);
        type(w, "companyNameField", "BETA MONEDE " + System.nanoTime() % 100000 + " SRL");
        type(w, "cifField", "12345674");
        type(w, "regComField", "J12/1/2020");
        type(w, "addressArea", "Str. Unirii 1");
        type(w, "cityField", "Cluj");
        type(w, "countyField", "Cluj");
        type(w, "capitalField", "200");
        press(w, "nonTvaPayerRadio");
        press(w, "companyNextButton");
        // Pressing Next moves the wizard to tab 1, where the currency boxes are.
        assertEquals(1, onEdt(((JTabbedPane) get(w, "tabbedPane"))::getSelectedIndex));
        // the last box the currency panel shows, Australian dollar, ticked and saved into the new company
        Container monede = get(w, "currencyPanel");
        // The panel's last row is taken, and its last component is the box to tick.
        Container ultimul = (Container) onEdt(() -> monede.getComponent(monede.getComponentCount() - 1));
        click((AbstractButton) ultimul.getComponent(ultimul.getComponentCount() - 1));
        // saveCurrencies returns true when the save succeeded. It is called on the event thread,
        // as the dialog expects.
        assertTrue(onEdt(w::saveCurrencies));
        assertEquals(List.of("AUD|y"), rows("SELECT simbol, folosit FROM monede WHERE simbol = 'AUD'"));
        // and one set is shown: a row for each two boxes
        assertEquals((SwingTestSupport.<List<JCheckBox>>get(w, "checkBoxes").size() + 1) / 2, onEdt(monede::getComponentCount));
        press(w, "exitButton");
        closed(w);
    }

    @Test
    void companyDataBankAccountAndWarehouseSaved() throws Exception {
        menu(main, "Configurare", "Date firma");
        JDialogConfigurare d = shown(JDialogConfigurare.class);
        type(d, "phoneField", "0219999999");
        clickIn(d, "companyDataTab", "Salveaza");
        answered("Datele au fost salvate");
        // The newest configuration row is checked, so the saved phone sits beside the existing
        // company name.
        assertEquals(List.of("0219999999|Firma Config SRL"), rows("SELECT telefon, denumire FROM date_firma ORDER BY configuratie_id DESC LIMIT 1"));

        type(d, "ibanField", "RO49AAAA1B31007593840000");
        type(d, "bankNameField", "Banca Test");
        type(d, "swiftField", "AAAARO22");
        press(d, "addAccountButton");
        answered("Contul a fost adaugat");
        SBJTable conturi = get(d, "accountsTable");
        // Unticking column 4 marks the account as unused in ibans, without deleting it.
        act(() -> conturi.setValueAt(Boolean.FALSE, 0, 4));
        assertEquals(List.of("RO49AAAA1B31007593840000|Banca Test|AAAARO22|RON|n|n"), rows("SELECT iban, banca, swift, moneda, folosit, deleted FROM ibans"));
        type(d, "ibanField", "RO09BCYP0000001234567890");
        type(d, "bankNameField", "Banca Doi");
        press(d, "addAccountButton");
        answered("Contul a fost adaugat");
        // each account deleted with its row's "sterge" button, as a click opens the cell's editor
        for (int i = 0; i < 2; i++) {
            // Row 0 is used on both passes. Both accounts end up deleted, so the first delete
            // leaves the second account at row 0.
            AbstractButton sterge = onEdt(() -> {
                conturi.setRowSelectionInterval(0, 0);
                conturi.editCellAt(0, conturi.getColumnCount() - 1);
                return SwingTestSupport.button((Container) conturi.getEditorComponent(), "sterge");
            });
            click(sterge);
            answered("stergeti contul bancar");
        }
        assertEquals(List.of("y", "y"), rows("SELECT deleted FROM ibans"));

        type(d, "gestiuneNameField", "Depozit Central");
        // Index 3 of the type combo is stored as tip 2, as the assertion below reads it.
        edt(() -> ((JComboBox<?>) get(d, "gestiuneTypeCombo")).setSelectedIndex(3));
        clickIn(d, "gestiuniTab", "Adauga");
        answered("Gestiunea a fost adaugata");
        // The built-in "Obiecte inventar" warehouse is already there, ahead of the new one.
        assertEquals(List.of("Obiecte inventar|2|n", "Depozit Central|2|n"), rows("SELECT denumire, tip, deleted FROM gestiuni ORDER BY gestiune_id"));
        SBJTable gestiuni = get(d, "gestiuneTable");
        edt(() -> gestiuni.setRowSelectionInterval(1, 1));
        // Row 1, the new warehouse, is deleted through act without any box to answer.
        act(gestiuni::onRowAction);
        edt(() -> gestiuni.setRowSelectionInterval(0, 0));
        // Row 0 is the built-in warehouse. Its refusal box is closed by answered, so this action
        // is queued rather than awaited.
        SwingUtilities.invokeLater(gestiuni::onRowAction);
        answered("Nu puteti sterge gestiunea 'Obiecte inventar'");
        assertEquals(List.of("n", "y"), rows("SELECT deleted FROM gestiuni ORDER BY gestiune_id"), "the user's first warehouse is deleted, the built-in one kept");
        press(d, "exitButton");
        closed(d);
    }

    @Test
    void seriesVatRateAndLanguageAdded() throws Exception {
        menu(main, "Configurare", "Emitere documente");
        JDialogConfigurare d = shown(JDialogConfigurare.class);
        // Index 2 of the document combo gives series type 'p'.
        edt(() -> ((JComboBox<?>) get(d, "comboTipDocument")).setSelectedIndex(2));
        type(d, "seriesNameField", "PRF");
        type(d, "firstNumberField", "0001");
        press(d, "addSeriesButton");
        JDialogAlegereFormat f = shown(JDialogAlegereFormat.class);
        // Confirming without picking a format keeps layout 1.
        press(f, "confirmButton");
        answered("Seria a fost adaugata");
        assertEquals(List.of("PRF|p|1|y|1"), rows("SELECT serie, tip_serie, nr_initial, implicit, layout_id FROM serii"));

        type(d, "vatNameField", "Speciala");
        type(d, "vatPercentField", "7");
        clickIn(d, "vatTab", "Adauga");
        answered("Cota TVA a fost adaugata");
        JTable cote = get(d, "vatTable");
        // Finds the new rate's row by the name in column 1. It returns -1 when the name is
        // missing, which makes the edit below fail.
        int r = onEdt(() -> {
            for (int i = 0; i < cote.getRowCount(); i++) {
                if ("Speciala".equals(cote.getValueAt(i, 1))) {
                    return i;
                }
            }
            return -1;
        });
        // Ticking column 3 makes the rate the default. The query then finds exactly one default
        // row, so the previous default was cleared.
        act(() -> cote.setValueAt(Boolean.TRUE, r, 3));
        assertEquals(List.of("Speciala|7"), rows("SELECT denumire, procent FROM cote_tva WHERE implicit = 'y' AND deleted = 'n'"));

        type(d, "languageCodeField", "it");
        type(d, "languageNameField", "Italiana");
        clickIn(d, "languageTab", "Adauga");
        answered("Limba a fost adaugata");
        // The new language gets a copy of every Romanian text row, in the same order.
        assertEquals(rows("SELECT text_romana FROM traduceri WHERE cod_limba = 'RO' ORDER BY id"),
                rows("SELECT text_romana FROM traduceri WHERE cod_limba = 'IT' ORDER BY id"));
        SBJTable limbi = get(d, "languagesTable");
        edt(() -> limbi.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeLater(limbi::onRowAction);
        JDialogTraduceri t = shown(JDialogTraduceri.class);
        // The first row of the translations panel holds the text field whose value is replaced.
        Container prima = (Container) ((Container) get(t, "translationsPanel")).getComponent(0);
        edt(() -> SwingTestSupport.find(prima, JTextField.class).setText("Fattura"));
        press(t, "saveButton");
        answered("au fost salvate");
        assertEquals(List.of("Factura|Fattura"), rows("SELECT text_romana, text_tradus FROM traduceri WHERE cod_limba = 'IT' AND text_tradus = 'Fattura'"));
        press(t, "exitButton");
        press(d, "exitButton");
        closed(d);
    }

    /** In online mode a new series or a currency change the cloud refuses (an account it does not know) is not reported as saved. */
    @Test
    void seriesRefusedByTheCloudIsNotAdded() throws Exception {
        firmaNoua("test_serii_cloud_");
        SwingTestSupport.sql("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Cloud SRL', 'RO18547290', 'y')");
        // The credentials are encrypted with the program's encrypter, and the account is marked
        // activated and synced so the program works online.
        SwingTestSupport.sql("INSERT INTO date_sbc (u, p, activated, done_first_sync) VALUES (?, ?, 1, 1)",
                Common.createDesEncrypter().encrypt("ana@test.ro"), Common.createDesEncrypter().encrypt("p1"));
        new Config().setFlagForServer(Config.cloudRegisteredKey, "true");
        // Every currency id is marked as confirmed, so the currency change is sent to the cloud as
        // an update.
        SwingTestSupport.sql("INSERT INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) SELECT 'monede', id, id FROM monede");
        int port = freePort();
        Process stub = SwingTestSupport.standIn("stubs/cloud-server/cloud_server.py", port, Files.createTempDirectory("cloud").toString());
        Common.properties.setProperty("cloud_url", "http://127.0.0.1:" + port + "/service/api/");
        // The static resource is cleared by reflection so that the next cloud connection is built
        // from the new cloud_url, which the main frame opened below uses.
        Field resource = RESTfulConnection.class.getDeclaredField("resource");
        resource.setAccessible(true);
        resource.set(null, null);
        MainJFrame m = openMain(); // a main window whose cloud connection is the stand-in
        try {
            menu(m, "Configurare", "Emitere documente");
            JDialogConfigurare d = shown(JDialogConfigurare.class);
            type(d, "seriesNameField", "CLD");
            type(d, "firstNumberField", "0001");
            press(d, "addSeriesButton");
            press(shown(JDialogAlegereFormat.class), "confirmButton");
            // The service does not know the account and refuses. After the failure, no success box
            // appears within 1000 ms.
            answered("Autentificare esuata");
            assertNull(SwingTestSupport.closeMessage(1000));
            // The name stays in the field, which shows that the series was not added.
            assertEquals("CLD", onEdt(((JTextField) get(d, "seriesNameField"))::getText));
            // nor are the currencies, when the cloud refuses their change
            click(SwingTestSupport.<List<JCheckBox>>get(d, "checkBoxes").get(0));
            later(d::saveCurrencies);
            answered("Autentificare esuata");
            assertNull(SwingTestSupport.closeMessage(1000));
            press(d, "exitButton");
            closed(d);
        } finally {
            // activated is reset before closing, and the class frame is restored as
            // Common.mainFrame. The resource is cleared again so later tests do not reuse the
            // connection to the stopped service.
            SwingTestSupport.sql("UPDATE date_sbc SET activated = 0");
            closeMain(m);
            Common.mainFrame = main;
            resource.set(null, null);
            Common.properties.remove("cloud_url");
            stub.destroy();
            stub.waitFor();
        }
    }

    @Test
    void programSettingsSaved() throws Exception {
        // A copy of all properties is taken. finally clears the properties and puts the copy back,
        // so keys added by the test disappear too, then saves the file to match.
        Properties inainte = (Properties) Common.properties.clone();
        try {
            menu(main, "Configurare", "Configurari program");
            JDialogConfigurare d = shown(JDialogConfigurare.class);
            // The general settings go to the config table, read back through value.
            type(d, "generalResultsPerPageField", "25");
            press(d, "generalTips");
            clickIn(d, "generalConfigPanel", "Salveaza si inchide");
            answered("Configurarile generale au fost salvate");
            closed(d);
            assertEquals("[25]", value("rez_pagina"));
            assertEquals("[false]", value("tips"));

            int port = freePort();
            menu(main, "Configurare", "Configurari program");
            JDialogConfigurare p = shown(JDialogConfigurare.class);
            assertEquals("25", onEdt(((JTextField) get(p, "generalResultsPerPageField"))::getText));
            // A free port lets the server start without clashing with another process.
            type(p, "serverPortField", String.valueOf(port));
            edt(() -> ((AbstractButton) get(p, "acceptIpCheckBox")).setSelected(true));
            type(p, "acceptIpField", "127.0.0.*");
            clickIn(p, "networkPanel", "Salveaza");
            answered("Datele de server au fost salvate");
            assertEquals(port + "|true|127.0.0.*", Common.properties.getProperty("port") + "|" + Common.properties.getProperty("paranoid")
                    + "|" + Common.properties.getProperty("accept_ip"));
            // Saving the network settings starts the XML-RPC server, which finally stops.
            assertTrue(Server.isRunning());

            type(p, "smtpHostField", "127.0.0.1");
            type(p, "smtpPortField", "2525");
            type(p, "smtpUserField", "ion@firma.example");
            type(p, "smtpPasswordField", "secret-123");
            clickIn(p, "emailConfigPanel", "Salveaza");
            answered("serverului smtp a fost salvata");
            assertEquals("[127.0.0.1]", value("smtp_host"));
            // The password is not stored as typed, yet the reopened dialog shows it as typed
            // again, as checked at the end.
            assertNotEquals("[secret-123]", value("smtp_pass"));

            // The model at index 2 is saved as ecr 2.
            edt(() -> ((JComboBox<?>) get(p, "ecrModelCombo")).setSelectedIndex(2));
            type(p, "ecrPathField", "ecr");
            clickIn(p, "cashRegisterPanel", "Salveaza");
            answered("casa de marcat au fost salvate");
            // a VAT payer is offered the cash-register ids of its VAT rates
            answered("ID-urilor Cotelor TVA");
            // The VAT-id window is a second JDialogConfigurare, found as the showing one that is
            // not p.
            JDialogConfigurare ids = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialogConfigurare && w != p && w.isShowing()) {
                        return (JDialogConfigurare) w;
                    }
                }
                return null;
            });
            JTable cote = get(ids, "vatTable");
            // Column 4 edits with a spinner. act is used because committing the edit may open a
            // box.
            act(() -> cote.editCellAt(0, 4));
            act(() -> ((JSpinner) cote.getEditorComponent()).setValue("1"));
            // getId maps table row 0 to its tva_id, which the query needs.
            int tvaId = ((JDialogConfigurare.TVATableModel) cote.getModel()).getId(0);
            assertEquals(List.of("1"), rows("SELECT grupa_tva_casa FROM cote_tva WHERE tva_id = ?", tvaId));
            assertEquals("[2]", value("ecr"));
            press(ids, "exitButton");
            closed(ids);
            press(p, "exitButton");
            closed(p);

            // read back: the password shown again is the one typed
            menu(main, "Configurare", "Configurari program");
            JDialogConfigurare r = shown(JDialogConfigurare.class);
            assertEquals("secret-123", onEdt(() -> new String(((JPasswordField) get(r, "smtpPasswordField")).getPassword())));
            press(r, "exitButton");
            closed(r);
        } finally {
            Server.stop();
            Common.properties.clear();
            Common.properties.putAll(inainte);
            Common.saveProperties();
        }
    }

    @Test
    void mailTemplateAndSideBarSaved() throws Exception {
        menu(main, "Configurare", "Configurari avansate e-mail");
        JDialogConfigurariAvansateMail m = shown(JDialogConfigurariAvansateMail.class);
        type(m, "subjectField", "Documentul #tip document#");
        type(m, "messageArea", "Stimate client, atasat gasiti documentul.");
        press(m, "saveButton");
        answered("salvate");
        assertEquals("[Documentul #tip document#]", value("subiect"));
        assertEquals("[Stimate client, atasat gasiti documentul.]", value("mesaj"));
        press(m, "exitButton");
        closed(m);

        menu(main, "Configurare", "Panou lateral INFO");
        JDialogConfigurareINFO i = shown(JDialogConfigurareINFO.class);
        // The current state is read first so the check holds whichever way the box starts, since
        // the press toggles it.
        boolean azi = onEdt(((AbstractButton) get(i, "dueTodayCheckBox"))::isSelected);
        press(i, "dueTodayCheckBox");
        press(i, "saveButton");
        answered("Salvarile au fost efectuate");
        assertEquals("[" + !azi + "]", value("sidebar_show_facturi_scadente_azi"));
        press(i, "exitButton");
        closed(i);
    }
}
