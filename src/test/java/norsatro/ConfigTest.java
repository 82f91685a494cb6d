/*
 * Checks how Config writes flags: saveFlags into a company named explicitly, and updateFlag when
 * the database refuses the write.
 */
package norsatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import norsatro.db.DBAccess;
import norsatro.frames.JDialogError;
import norsatro.frames.SwingTestSupport;

class ConfigTest {

    @Test
    void saveFlagsWritesToTheNamedFirm() throws Exception {
        String alta = SwingTestSupport.firmaNoua("test_config_alta_");
        SwingTestSupport.firmaNoua("test_config_curenta_");
        Config config = new Config();
        config.trySetFlag("curs_azi", "false");
        // The value is read back from alta's config table, while the plain query of
        // SwingTestSupport.one finds no such row.
        config.saveFlags(DBAccess.SERVER_USER, alta);
        assertEquals("false", DBAccess.queryWithHandlerFor("SELECT value FROM config WHERE key = 'curs_azi'", null,
                rs -> rs.next() ? rs.getString(1) : null, DBAccess.SERVER_USER, alta));
        assertNull(SwingTestSupport.one("SELECT value FROM config WHERE key = 'curs_azi'"));
    }

    @Test
    void updateFlagKeepsAValueItCouldNotWriteOutOfTheCache() throws Exception {
        SwingTestSupport.firmaNoua("test_config_nescris_");
        // This trigger aborts every insert into config, so updateFlag fails. The error dialog is
        // closed, and the flag still reads its earlier value, true.
        SwingTestSupport.sql("CREATE TRIGGER config_ro BEFORE INSERT ON config BEGIN SELECT RAISE(ABORT, 'read-only'); END");
        Config config = new Config();
        SwingTestSupport.later(() -> config.updateFlag("curs_azi", "false"));
        JDialogError eroare = SwingTestSupport.shown(JDialogError.class);
        SwingTestSupport.onEdt(() -> { eroare.dispose(); return null; });
        assertEquals("true", SwingTestSupport.onEdt(() -> config.getFlagValue("curs_azi")));
    }
}
