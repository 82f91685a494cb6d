/*
 * Checks how Updates builds and repairs company databases in SQLite under a temp folder laid out
 * as firme/<name>/dbfile/facturi.db. createDatabase must make the full schema with its seed rows.
 * apply must bring back dropped tables and columns without losing data or repeating its version
 * row. A sync trigger of the form Tabele.createTriggers uses must log inserts in tabele.
 */
package norsatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdatesTest {

    @TempDir
    File dir;

    private Connection open(File db) throws SQLException {
        // Each call opens its own connection; the tests close it with try-with-resources.
        return DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
    }

    private String one(Statement st, String q) throws SQLException {
        ResultSet rs = st.executeQuery(q);
        // The first column of the first row, or null when the query returns none.
        String v = rs.next() ? rs.getString(1) : null;
        rs.close();
        return v;
    }

    private File newCompany(String name) throws Exception {
        // This is the layout apply(dir) scans, so companies made here are found by it later.
        File db = new File(dir, "firme/" + name + "/dbfile/facturi.db");
        Updates.createDatabase(db);
        return db;
    }

    @Test
    void createsSchemaAndSeedRows() throws Exception {
        File db = newCompany("Test SRL");
        assertTrue(db.isFile());
        // A second createDatabase on an existing file must throw rather than reuse the file.
        assertThrows(Exception.class, () -> Updates.createDatabase(db));
        try (Connection c = open(db); Statement st = c.createStatement()) {
            // At least 70 user tables, leaving out SQLite's internal sqlite_ ones.
            assertTrue(Integer.parseInt(one(st, "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'")) >= 70);
            for (String t : new String[] {"facturi", "facturi_articole", "incasari", "tabele", "tabele_ids", "date_sbc", "tranzactii_detalii"}) {
                assertTrue(Updates.tableExists(t, c.getMetaData()), t);
            }
            // A new database has no triggers; sync triggers are added separately, as in the last
            // test.
            assertEquals("0", one(st, "SELECT count(*) FROM sqlite_master WHERE type = 'trigger'"));
            assertEquals("y", one(st, "SELECT folosit FROM monede WHERE simbol = 'RON'"));
            assertEquals("RO", one(st, "SELECT cod_limba FROM limbi"));
            assertEquals("y", one(st, "SELECT admin FROM users WHERE username = 'admin' AND deleted != 'y'"));
            assertEquals("Numerar", one(st, "SELECT nume FROM tipuri_plati_incasari WHERE tip_plata_incasare_id = 1"));
            assertEquals("1", one(st, "SELECT count(*) FROM registre_casa WHERE is_default = 1"));
            assertEquals("Sold initial", one(st, "SELECT nume_operatiune FROM operatiuni_casa"));
            assertEquals("10", one(st, "SELECT count(*) FROM info_decl394"));
            assertEquals("1", one(st, "SELECT count(*) FROM cote_tva WHERE implicit = 'y' AND deleted != 'y'"));
            assertEquals("Taxare inversa", one(st, "SELECT denumire FROM cote_tva WHERE tva_id = 5"));
            assertEquals("y", one(st, "SELECT f_un_user_no_login FROM flags ORDER BY flag_id DESC LIMIT 1"));
            assertTrue(Integer.parseInt(one(st, "SELECT count(*) FROM traduceri WHERE cod_limba = 'RO' AND text_romana = 'Cota TVA'")) == 1);
            assertEquals(Updates.VERSIUNE, one(st, "SELECT versiune FROM versiune ORDER BY rowid DESC LIMIT 1"));
            st.executeUpdate("INSERT INTO clienti (denumire, cif) VALUES ('Client', 'RO1')");
            // The insert does not give deleted, so the column default n fills it.
            assertEquals("n", one(st, "SELECT deleted FROM clienti"));
        }
    }

    @Test
    void applyRestoresDroppedTableAndColumnAndIsIdempotent() throws Exception {
        File db = newCompany("Veche SRL");
        try (Connection c = open(db); Statement st = c.createStatement()) {
            st.execute("DROP TABLE info_decl394");
            st.execute("ALTER TABLE date_sbc DROP COLUMN sync_c");
            st.execute("INSERT INTO clienti (denumire) VALUES ('Pastrat')");
        }
        // Running apply twice shows it is idempotent. The dropped table comes back with its 10
        // seed rows, sync_c returns with default 0, the kept client survives, and versiune still
        // holds one row.
        Updates.apply(dir);
        Updates.apply(dir);
        try (Connection c = open(db); Statement st = c.createStatement()) {
            assertEquals("10", one(st, "SELECT count(*) FROM info_decl394"));
            assertEquals("0", one(st, "SELECT dflt_value FROM pragma_table_info('date_sbc') WHERE name = 'sync_c'"));
            assertEquals("Pastrat", one(st, "SELECT denumire FROM clienti"));
            assertEquals("1", one(st, "SELECT count(*) FROM versiune"));
        }
    }

    @Test
    void cloudTriggerRecordsInsertInTabele() throws Exception {
        File db = newCompany("Cloud SRL");
        try (Connection c = open(db); Statement st = c.createStatement()) {
            // the insert trigger as Tabele.createTriggers builds it
            st.execute("CREATE TRIGGER IF NOT EXISTS clienti_i AFTER INSERT ON clienti FOR EACH ROW "
                    + " WHEN( SELECT enable_trigger FROM tabele_enable_triggers LIMIT 1 ) BEGIN "
                    + " INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) "
                    + " VALUES ('i', 'clienti', new.rowid, -1, 0, -1); END; ");
            // The WHEN clause reads tabele_enable_triggers, and a subquery with no row counts as
            // false in SQLite. A logged insert therefore shows that a new database seeds that
            // table with a true value.
            st.executeUpdate("INSERT INTO clienti (denumire) VALUES ('Nou')");
            String id = one(st, "SELECT client_id FROM clienti");
            ResultSet rs = st.executeQuery("SELECT operatie, tabela, tabela_id, tabela_id_confirmat, conflict, data, log FROM tabele");
            assertTrue(rs.next());
            assertEquals("i", rs.getString(1));
            assertEquals("clienti", rs.getString(2));
            assertEquals(id, rs.getString(3));
            assertEquals(-1, rs.getInt(4));
            assertEquals(0, rs.getInt(5));
            // The trigger does not set data or log, so they come from the column defaults: a
            // timestamp of the shown form and an empty string.
            assertTrue(rs.getString(6).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertEquals("", rs.getString(7));
            rs.close();
        }
    }
}
