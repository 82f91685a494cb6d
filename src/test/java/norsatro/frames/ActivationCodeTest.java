package norsatro.frames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import norsatro.Common;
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
}
