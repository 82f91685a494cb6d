/*
 * Checks that Tip.getTip returns the same tip again when only one tip of its kind is left.
 */
package norsatro.db.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.db.DBAccess;
import norsatro.frames.SwingTestSupport;

class TipTest {

    @BeforeAll
    static void firma() throws Exception {
        SwingTestSupport.firmaNoua("test_tips_");
    }

    @Test
    void theOnlyTipOfItsTypeIsShownAgain() throws Exception {
        // of the seeded non-cloud tips only id 3 stays
        DBAccess.selectUidWithParams("DELETE FROM tips WHERE tip_id = 4", null);
        // Two calls in a row must return the same text, since no other tip remains to rotate to.
        String tip = Tip.getTip();
        assertEquals(tip, Tip.getTip());
    }
}
