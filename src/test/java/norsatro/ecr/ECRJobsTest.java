/*
 * Drives the cash-register jobs through the real Swing windows. Before any window opens, a bash
 * script is started that takes files from the device folder and writes them to printed.log. Config
 * flags point the program's cash register at that folder and at the file bon.inp. Each test works
 * through menus, dialogs and message boxes, then checks database rows and the tail of the log.
 * @AfterEach disposes every window except the main one. The timeout test kills the script and
 * restarts it in finally.
 */
package norsatro.ecr;

import static norsatro.frames.SwingTestSupport.button;
import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.dialog;
import static norsatro.frames.SwingTestSupport.find;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.one;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.shownWindows;
import static norsatro.frames.SwingTestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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
import norsatro.frames.JDialogConfigurare;
import norsatro.frames.JDialogFacturaNormala;
import norsatro.frames.JDialogIncasariPaginare;
import norsatro.frames.MainJFrame;
import norsatro.frames.SwingTestSupport;

/**
 * The cash-register jobs from the main window, with the device stand-in (stubs/ecr-device) taking the receipts from
 * its folder: a test receipt for each model, an invoice with a fiscal receipt, a payment with a fiscal receipt, and
 * the refusal when the device takes nothing within AbstractECR.waitTimeoutMs.
 */
class ECRJobsTest {

    @TempDir
    static Path tmp;
    static Path device, log;
    static Process standIn;
    static MainJFrame main;
    static String versiune;

    @BeforeAll
    static void firma() throws Exception {
        device = tmp.resolve("casa");
        log = tmp.resolve("printed.log");
        firmaNoua("test_ecr_");
        versiune = Common.getVersiune();
        // The previous versiune is kept so close() can restore it, because Common.properties is
        // static.
        Common.properties.setProperty("versiune", "3");
        sql("INSERT INTO date_firma (denumire, cif, reg_com, adresa, oras, judet, platitor_tva) VALUES ('Firma SRL', 'RO123', 'J1/1/2000', 'Str. 2', 'Cluj', 'CJ', 'y')");
        Common.loadPlatitorTva();
        sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('FT', 'Facturi', 'f', 1, 1, 'y')");
        sql("INSERT INTO clienti (denumire, cif, adresa, localitate, judet, tara) VALUES ('Client Alfa SRL', 'RO14399840', 'Str. Alfa 2', 'Cluj', 'Cluj', 'Romania')");
        sql("INSERT INTO articole (denumire, um, pret, tva_id) VALUES ('Surub', 'buc', 20, 1), ('Piulita', 'buc', 5, 1)");
        // Every VAT rate is given the same register group, which appears as a fixed field in the
        // printed sale lines.
        sql("UPDATE cote_tva SET grupa_tva_casa = 1");
        Config c = new Config();
        c.updateFlag("ecr", "1");
        c.updateFlag("ecr_path", device.toString());
        c.updateFlag("ecr_file", "bon.inp");
        c.updateFlag("ecr_logical_number", "1");
        c.updateFlag("hide_popup_initial_Reg_casa", "true");
        startDevice();
        main = openMain();
    }

    @AfterAll
    static void close() throws Exception {
        // The script is stopped before the main window closes.
        standIn.destroy();
        closeMain(main);
        Common.properties.setProperty("versiune", versiune);
    }

    @AfterEach
    void inchide() throws Exception {
        // Runs on the event thread. Dialogs and message boxes left open by one test are disposed
        // so later lookups of shown windows cannot find them.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != main) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    static void startDevice() throws Exception {
        // basedir defaults to "../.." relative to the working directory.
        File script = new File(System.getProperty("basedir", "../.."), "stubs/ecr-device/ecr-device.sh");
        // inheritIO sends the script's output to the test output; its arguments are the device
        // folder and the log path.
        standIn = new ProcessBuilder("bash", script.getPath(), device.toString(), log.toString()).inheritIO().start();
        // Waits up to 50 × 100 ms for the folder to appear, then continues even if it has not.
        for (int i = 0; i < 50 && !Files.isDirectory(device); i++) {
            Thread.sleep(100);
        }
    }

    static String printed() throws Exception {
        // Returns an empty string until the script has written anything.
        return Files.exists(log) ? new String(Files.readAllBytes(log), "US-ASCII") : "";
    }

    /** Waits (20 s at most) for a message box holding the text, answers it with the value and returns its message. */
    static String answer(String text, Object value) throws Exception {
        // A null result means no matching box appeared within 20000 ms; the error then lists the
        // shown windows and the log for diagnosis.
        String m = SwingTestSupport.answer(text, value, 20000);
        if (m == null) {
            throw new AssertionError("no message: " + text + "; shown: " + shownWindows() + "; printed: " + printed());
        }
        return m;
    }


    @Test
    void testReceiptOfEachModelIsTakenByTheDevice() throws Exception {
        String eltrade = "P;test bon\r\nP;Magazin Centru\r\nT;0\r\n";
        // Expected log tails for models 1 to 5, each a file name, a newline and the content. Index
        // m - 1 is compared with the end of the log, so each model's receipt must be the newest
        // entry.
        String[] primit = {"bon.inp\nP,1,______,_,__;test bon;\r\nP,1,______,_,__;Magazin Centru;\r\nT,1,______,_,__;", "test.txt\n" + eltrade,
            "bon.txt\n" + eltrade, "bon.txt\nKARAT\r\nPtest bon\r\nPMagazin Centru\r\nT0000010000 TOTAL\r\nEND KARAT\r\n", "bon.inp\n" + eltrade};
        menu(main, "Configurare", "Configurari program");
        JDialogConfigurare d = shown(JDialogConfigurare.class);
        // Combo indexes 1 to 5 are used; index 0 is never selected.
        for (int model = 1; model <= 5; model++) {
            int m = model;
            onEdt(() -> {
                ((JComboBox<?>) get(d, "ecrModelCombo")).setSelectedIndex(m);
                ((JTextField) get(d, "ecrPathField")).setText(device.toString());
                ((JTextComponent) get(d, "ecrCommentsArea")).setText("Magazin Centru");
                return null;
            });
            click(get(d, "cashRegisterPanel"), "Bon de test");
            answer("Bonul a fost tiparit cu succes!", JOptionPane.OK_OPTION);
            // The expected tail is preceded by a space and followed by a newline, so it must be a
            // whole log entry and not the end of a longer one.
            assertTrue(printed().endsWith(" " + primit[m - 1] + "\n"), "model " + m + ": " + printed());
        }
    }

    @Test
    void invoiceWithAFiscalReceiptOfTwoLines() throws Exception {
        menu(main, "Documente", "Emitere factura");
        JDialogFacturaNormala d = shown(JDialogFacturaNormala.class);
        // The client id is read from the table so the suggester can select the client by id, not
        // by typed text alone.
        int client = Integer.parseInt(one("SELECT client_id FROM clienti WHERE denumire = 'Client Alfa SRL'"));
        onEdt(() -> {
            norsatro.swingutils.autosuggesters.SBACPanel c = get(d, "clientNameSuggester");
            c.setText("Client Alfa SRL");
            c.getSbTextField().selectItem(String.valueOf(client), "Client Alfa SRL", false);
            return null;
        });
        // Two lines are added: 4 Surub and 10 Piulita. Each is selected by its id, given a
        // quantity, and added with the add button.
        for (String[] l : new String[][]{{"Surub", "4"}, {"Piulita", "10"}}) {
            String art = one("SELECT articol_id FROM articole WHERE denumire = ?", l[0]);
            onEdt(() -> {
                norsatro.swingutils.autosuggesters.SBACPanel a = get(d, "articleSuggester");
                a.setText(l[0]);
                a.getSbTextField().selectItem(art, l[0], false);
                ((JTextField) get(d, "cantitateField")).setText(l[1]);
                ((AbstractButton) get(d, "addButton")).doClick();
                return null;
            });
        }
        onEdt(() -> {
            ((JCheckBox) get(d, "collectCheckBox")).doClick();
            ((JComboBox<?>) get(d, "paymentTypeCombo")).setSelectedItem("Bon");
            return null;
        });
        // The button is fetched on the event thread but clicked later with invokeLater. The
        // preview dialog it opens would otherwise block this thread before
        // dialog("Previzualizare") could find it.
        SwingUtilities.invokeLater(((AbstractButton) onEdt(() -> get(d, "emitereButton")))::doClick);
        click(dialog("Previzualizare"), "Finalizare");
        answer("Bonul a fost tiparit cu succes!", JOptionPane.OK_OPTION);
        String f = one("SELECT max(factura_id) FROM facturi");
        // The receipt is reached through the payment that links it to the invoice; it must hold
        // one row for each invoice line.
        String bon = one("SELECT b.bon_id FROM bonuri b JOIN incasari_facturi i ON i.incasare_id = b.incasare_id WHERE i.factura_id = ?", f);
        assertEquals("2", one("SELECT count(*) FROM bonuri_articole WHERE bon_id = ?", bon));
        String p = printed();
        // Each sale line shows a unit amount with two decimals and the quantity with three
        // decimals, for both products.
        assertTrue(p.contains("S,1,______,_,__;Surub;24.80;4.000;1;1;1;0;0;") && p.contains("S,1,______,_,__;Piulita;6.20;10.000;1;1;1;0;0;"), p);
    }

    /** An unpaid invoice of one line, saved as the viewer's Finalizare does; returns its number. */
    static String factura(String pret) throws Exception {
        // VAT is 0.19 of the price, so "100" gives VAT 19 and a total of 119. That is the amount
        // the payment test expects.
        BigDecimal p = new BigDecimal(pret), tva = p.multiply(new BigDecimal("0.19"));
        Articol a = new Articol("Consultanta", "buc", "Consultanta", "buc", "RO", "RON", 'n', 8, -1, p, p.add(tva), BigDecimal.ONE, p, tva,
                'y', "articol", -1);
        a.setPretReferintaFaraTva(p);
        a.setPretReferintaCuTva(a.getPretCuTva());
        Client cl = new Client("Client Alfa SRL", "RO14399840", "", "", "Str. Alfa 2", "Cluj", "Cluj", "Romania", "", "", "RO", "RON",
                -1, 'i', 'n', 2, "", "", "");
        String azi = Common.isoDateFormat.format(new Date());
        // Uses the latest configuration and the FT series created in setup; the number comes from
        // the series during the save.
        Factura f = new Factura(Common.getLastConfiguratieId(), Common.getSerieId('f', "FT"), 1, 1, 3, 1, 0, 0, 0, 0, "", "FT", "RON", "RO",
                "", "", p.doubleValue(), tva.doubleValue(), p.add(tva).doubleValue(), p.doubleValue(), tva.doubleValue(), p.add(tva).doubleValue(),
                1, 15, 'n', 'n', 'n', 'n', 'i', 'n', azi, azi, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                new ArrayList<Articol>(Arrays.asList(a)), new ArrayList<Incasare>(), azi, "", "", null, null, false,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        f.setFactura_id(-1);
        DBAccess.beginTransaction();
        Common.saveFactura(f);
        DBAccess.commitTransaction();
        return f.getNumar();
    }

    /** "Incasare cu bon fiscal": ticks the invoice, pays it whole in cash and presses the button. */
    static void incaseazaCuBon(String numar) throws Exception {
        menu(main, "Documente", "Incasare cu bon fiscal");
        JDialogIncasariPaginare d = shown(JDialogIncasariPaginare.class);
        // Waits up to 5 s for the payments table to load rows from the database.
        for (int i = 0; i < 50 && onEdt(() -> find(d, JTable.class).getRowCount()) == 0; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            JTable t = find(d, JTable.class);
            int r = 0;
            // Walks down the rows until column 1 shows the series and number together, such as
            // "FT" + numar.
            while (!("FT" + numar).equals(t.getValueAt(r, 1))) {
                r++;
            }
            t.setRowSelectionInterval(r, r);
            // Column 6 is edited to tick the invoice. Column 8's editor holds the button that sets
            // the payment method.
            t.editCellAt(r, 6);
            find((Container) t.getEditorComponent(), JCheckBox.class).doClick();
            t.editCellAt(r, 8);
            button((Container) t.getEditorComponent(), "Numerar").doClick();
            return null;
        });
        click(d, "Incaseaza cu bon");
    }

    @Test
    void paymentWithAFiscalReceipt() throws Exception {
        String nr = factura("100");
        incaseazaCuBon(nr);
        answer("Bonul a fost tiparit cu succes!", JOptionPane.OK_OPTION);
        // The success message is followed by a yes/no confirmation; answering yes keeps the
        // payment.
        answer("A fost bonul tiparit cu succes?", JOptionPane.YES_OPTION);
        String f = one("SELECT factura_id FROM facturi WHERE numar = ?", nr);
        // The collected flag is polled for up to 5 s before the payment row is read.
        for (int i = 0; i < 50 && !"y".equals(one("SELECT incasata FROM facturi WHERE factura_id = ?", f)); i++) {
            Thread.sleep(100);
        }
        String inc = one("SELECT incasare_id FROM incasari_facturi WHERE factura_id = ?", f);
        // Confirms the invoice of 100 was paid in full, 100 + 19 = 119, with payment type Bon.
        assertEquals("Bon|119.0", one("SELECT tip_incasare || '|' || valoare FROM incasari WHERE incasare_id = ?", inc));
        assertTrue(printed().contains("S,1,______,_,__;Consultanta;119.00;1.000;1;1;1;0;0;"), printed());
    }

    @Test
    void receiptNotTakenWithinTheWaitIsRefusedAndThePaymentUndone() throws Exception {
        String nr = factura("50");
        // waitFor makes sure the script has stopped, so nothing will take the receipt file from
        // the folder.
        standIn.destroy();
        standIn.waitFor();
        try {
            incaseazaCuBon(nr);
            long t = System.currentTimeMillis();
            answer("Bonul nu a fost tiparit!", JOptionPane.OK_OPTION);
            // Timing starts after the dialog steps, so at least AbstractECR.waitTimeoutMs minus
            // one second must pass before the refusal message appears.
            assertTrue(System.currentTimeMillis() - t >= AbstractECR.waitTimeoutMs - 1000);
            assertTrue(Files.exists(device.resolve("bon.inp")), "left in the device folder");
            // Answering no must remove the unprinted file, undo the payment link and leave the
            // invoice uncollected ('n').
            answer("A fost bonul tiparit cu succes?", JOptionPane.NO_OPTION);
            for (int i = 0; i < 50 && Files.exists(device.resolve("bon.inp")); i++) {
                Thread.sleep(100);
            }
            assertFalse(Files.exists(device.resolve("bon.inp")), "the unprinted receipt is taken back");
            String f = one("SELECT factura_id FROM facturi WHERE numar = ?", nr);
            assertEquals("0", one("SELECT count(*) FROM incasari_facturi WHERE factura_id = ?", f));
            assertEquals("n", one("SELECT incasata FROM facturi WHERE factura_id = ?", f));
        } finally {
            // The script is restarted in finally, so later tests have a device even if an
            // assertion above fails.
            startDevice();
        }
    }
}
