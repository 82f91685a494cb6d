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

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Calendar;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.Updates;
import norsatro.db.DBAccess;

class ActivationCodeTest {

    @Test
    void wrongActivationCodeIsRefusedAndNothingIsStored() {
        String firma = DBAccess.getFirmakey();
        String stored = Common.properties.getProperty("licenta." + firma);
        Calendar far = Calendar.getInstance();
        far.set(9999, Calendar.DECEMBER, 31);
        // the check JDialogActiveaza and JDialogTrial run: no expiry, up to 10 network clients, then 99
        for (String code : new String[] {"0123456789ABCDEF0123", "FFFFFFFFFFFFFFFFFFFF", ""}) {
            assertFalse(JDialogTrial.checkActivationCode(code, far.getTime(), 0, 10), code);
        }
        assertEquals(stored, Common.properties.getProperty("licenta." + firma));
        assertNotEquals(-1, Common.checkLicenseStatus(firma, Common.getCif()));
    }

    /**
     * A company whose stored code is not its own (Despre program offers JDialogActiveaza): a wrong
     * phone code and a wrong online key are refused there, and nothing is stored.
     */
    @Test
    void activationWindowRefusesAWrongCode() throws Exception {
        String firma = "test_activare_" + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        Common.properties.setProperty("licenta." + firma, "0123456789ABCDEF0123|" + Common.getVersiune() + "|" + Common.getAn() + "|-|9999-12-31|0|0|10");
        Common.selectFirma(firma);
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Activare SRL', 'RO18547290', 'y')", null);
        String stored = Common.properties.getProperty("licenta." + firma);
        MainJFrame main = openMain();
        try {
            menu(main, "Ajutor", "Despre program");
            JDialogDespreProgram despre = shown(JDialogDespreProgram.class);
            JTextField cod = get(despre, "activationCodeField");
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
            String m = SwingTestSupport.closeNext();
            assertTrue(m.startsWith("Codul de activare introdus nu este corect"), m);
            type(a, "onlineCodeField", "abcd-efgh-ijkl");
            press(a, "onlineActivateButton");
            m = SwingTestSupport.closeNext();
            assertTrue(m.startsWith("Activarea online nu a reusit"), m);
            assertEquals(stored, Common.properties.getProperty("licenta." + firma));
            assertNotEquals(-1, Common.getCurrentConfig());
            press(a, "laterButton");
            closed(a);
        } finally {
            closeMain(main);
        }
    }
}
