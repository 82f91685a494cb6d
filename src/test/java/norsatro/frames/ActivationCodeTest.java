/*
 * Checks that wrong activation codes are refused without changing the company's stored licence
 * property, both by calling JDialogTrial.checkActivationCode directly and through the Despre
 * program and JDialogActiveaza windows of a running main frame. It also checks that the trial
 * window's order button hands the site URL to the system's page opener. The window tests go
 * through SwingTestSupport helpers that find components by field name and close message boxes, so
 * the order of press, shown and closeNext calls follows the order in which the dialogs open. The
 * last test is skipped wherever java.awt.Desktop can browse by itself.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.SBConstants;
import norsatro.Updates;
import norsatro.db.DBAccess;

class ActivationCodeTest {

    @Test
    void wrongActivationCodeIsRefusedAndNothingIsStored() {
        // The stored value is read before the checks and compared after them, so any write made
        // while checking a code shows up as a difference.
        String firma = DBAccess.getFirmakey();
        String stored = Common.properties.getProperty("licenta." + firma);
        Calendar far = Calendar.getInstance();
        // A far-off expiry date keeps the date from being the reason a code fails. The empty
        // string is checked as well as the two malformed codes.
        far.set(9999, Calendar.DECEMBER, 31);
        // the check JDialogActiveaza and JDialogTrial run: no expiry, up to 10 network clients, then 99
        for (String code : new String[] {"0123456789ABCDEF0123", "FFFFFFFFFFFFFFFFFFFF", ""}) {
            assertFalse(JDialogTrial.checkActivationCode(code, far.getTime(), 0, 10), code);
        }
        assertEquals(stored, Common.properties.getProperty("licenta." + firma));
        // The refused codes must also leave checkLicenseStatus returning something other than -1
        // for this company.
        assertNotEquals(-1, Common.checkLicenseStatus(firma, Common.getCif()));
    }

    /**
     * A company whose stored code is not its own (Despre program offers JDialogActiveaza): a wrong
     * phone code and a wrong online key are refused there, and nothing is stored.
     */
    @Test
    void activationWindowRefusesAWrongCode() throws Exception {
        // nanoTime makes the company key unique on each run, so createDatabase starts from a new
        // file.
        String firma = "test_activare_" + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        // The pipe-separated licence entry is built from the current version and year and stored
        // before selectFirma, so the selected company sees it.
        Common.properties.setProperty("licenta." + firma, "0123456789ABCDEF0123|" + Common.getVersiune() + "|" + Common.getAn() + "|-|9999-12-31|0|0|10");
        Common.selectFirma(firma);
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Activare SRL', 'RO18547290', 'y')", null);
        String stored = Common.properties.getProperty("licenta." + firma);
        MainJFrame main = openMain();
        try {
            menu(main, "Ajutor", "Despre program");
            JDialogDespreProgram despre = shown(JDialogDespreProgram.class);
            JTextField cod = get(despre, "activationCodeField");
            // onEdt runs the key dispatch on the event thread and waits for it, so the button is
            // enabled before it is pressed.
            SwingTestSupport.onEdt(() -> {
                for (char c : "COD".toCharArray()) { // typing enables Activeaza
                    cod.dispatchEvent(new KeyEvent(cod, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                }
                return null;
            });
            press(despre, "activateButton");
            JDialogActiveaza a = shown(JDialogActiveaza.class);
            type(a, "phoneCodeField", "FFFFFFFFFFFFFFFFFFFF");
            press(a, "activateButton");
            // closeNext returns the text of the next message box and closes it. The phone code's
            // refusal has to be closed before the online attempt can run.
            String m = SwingTestSupport.closeNext();
            assertTrue(m.startsWith("Codul de activare introdus nu este corect"), m);
            type(a, "onlineCodeField", "abcd-efgh-ijkl");
            press(a, "onlineActivateButton");
            m = SwingTestSupport.closeNext();
            assertTrue(m.startsWith("Activarea online nu a reusit"), m);
            // After both refusals the licence property is unchanged and getCurrentConfig still
            // differs from -1.
            assertEquals(stored, Common.properties.getProperty("licenta." + firma));
            assertNotEquals(-1, Common.getCurrentConfig());
            // The dialog is closed with its later button. closeMain in finally closes the main
            // frame even when an assertion fails.
            press(a, "laterButton");
            closed(a);
        } finally {
            closeMain(main);
        }
    }

    /**
     * "Comanda cod" of the trial window opens the order page; where java.awt.Desktop cannot browse (as under Xvfb)
     * through xdg-open, here a stand-in on the tests' PATH (pom.xml) that writes down the page.
     */
    @Test
    void orderCodeOpensThePage() throws Exception {
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        File xdgOpen = new File("../test-bin/xdg-open"), opened = new File("xdg-open.log");
        xdgOpen.getParentFile().mkdirs();
        // The script writes its first argument, the page it was asked to open, to xdg-open.log in
        // the working directory. The log is deleted first so that a file left by an earlier run
        // cannot pass the test.
        Files.writeString(xdgOpen.toPath(), "#!/bin/sh\necho \"$1\" > xdg-open.log\n");
        xdgOpen.setExecutable(true);
        opened.delete();
        // The dialog is created modal, so setVisible would block. It is queued with invokeLater
        // and then found with shown.
        SwingUtilities.invokeLater(() -> new JDialogTrial(null, true, 5, 0).setVisible(true));
        JDialogTrial trial = shown(JDialogTrial.class);
        SwingTestSupport.click(trial, "Comanda cod");
        // The script runs in a separate process, so the loop polls up to 100 times at 100 ms,
        // about ten seconds, until the log has content.
        for (int i = 0; i < 100 && opened.length() == 0; i++) {
            Thread.sleep(100);
        }
        SwingTestSupport.onEdt(() -> {
            trial.dispose();
            return null;
        });
        assertTrue(opened.exists(), "no page opened");
        // trim drops the newline that echo appends.
        assertEquals(SBConstants.siteUrl, Files.readString(opened.toPath()).trim());
    }
}
