/*
 * Copies the rows of an old backup database into the active company's database. migrate attaches
 * the backup as schema vechi and lists its tables. For each current table also present there,
 * apart from the KEEP list, it deletes the current rows and inserts the old ones over the shared
 * column names. Table and column names are compared in lower case, and a SQL failure rolls back
 * every table's change before the exception propagates.
 */
package norsatro;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import norsatro.db.DBAccess;
import norsatro.db.DBConnection;

/**
 * Moves the data of a 2007 version backup (.bak, the SQLite database of that version) into the
 * current company database: every table the backup has replaces the rows of the same table here,
 * column by column where the names match. Columns the old version lacked take their defaults.
 */
public class Update07To08 {

    /** Kept as they are: the cloud bookkeeping and the schema version of this database. */
    private static final List<String> KEEP = Arrays.asList("tabele", "tabele_ids", "tabele_entities",
            "tabele_enable_triggers", "date_sbc", "versiune");

    public static void migrate(File file) throws Exception {
        // Uses the database of the firm key DBAccess currently holds, so the target company must
        // be selected before calling this.
        Connection c = DBConnection.openFirmaConnection(DBAccess.getFirmakey());
        try {
            PreparedStatement attach = c.prepareStatement("ATTACH DATABASE ? AS vechi");
            attach.setString(1, file.getAbsolutePath());
            attach.execute();
            attach.close();
            Statement st = c.createStatement();
            // Names are lowercased so the check against the current tables ignores case
            // differences between versions.
            Set<String> oldTables = new LinkedHashSet<String>();
            ResultSet rs = st.executeQuery("SELECT lower(name) FROM vechi.sqlite_master WHERE type = 'table'");
            while (rs.next()) {
                oldTables.add(rs.getString(1));
            }
            rs.close();
            // All tables are replaced in one transaction, so a failure in any table leaves the
            // current database as it was.
            c.setAutoCommit(false);
            try {
                for (String table : tables(st)) {
                    if (KEEP.contains(table) || !oldTables.contains(table)) {
                        continue;
                    }
                    List<String> cols = columns(st, "main", table);
                    // The intersection keeps main's column order, e.g. main [id], [nume], [email]
                    // and old [id], [nume] give the list "[id], [nume]", and email takes its
                    // default.
                    cols.retainAll(columns(st, "vechi", table));
                    // With no common column the table is skipped and its current rows stay
                    // untouched.
                    if (cols.isEmpty()) {
                        continue;
                    }
                    String list = String.join(", ", cols);
                    // Deleting first makes the old rows replace the current ones instead of adding
                    // to them.
                    st.executeUpdate("DELETE FROM main." + table);
                    st.executeUpdate("INSERT INTO main." + table + " (" + list + ") SELECT " + list + " FROM vechi." + table);
                }
                c.commit();
            } catch (SQLException ex) {
                c.rollback();
                throw ex;
            } finally {
                // Autocommit is restored on success and failure alike, before the DETACH.
                c.setAutoCommit(true);
            }
            st.execute("DETACH DATABASE vechi");
            st.close();
        } finally {
            c.close();
        }
    }

    private static List<String> tables(Statement st) throws SQLException {
        List<String> names = new ArrayList<String>();
        ResultSet rs = st.executeQuery("SELECT lower(name) FROM main.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'");
        while (rs.next()) {
            names.add(rs.getString(1));
        }
        rs.close();
        return names;
    }

    private static List<String> columns(Statement st, String schema, String table) throws SQLException {
        List<String> names = new ArrayList<String>();
        ResultSet rs = st.executeQuery("PRAGMA " + schema + ".table_info(" + table + ")");
        while (rs.next()) {
            // Brackets quote each name so columns named like SQL keywords still work; lowercasing
            // lets retainAll match names across both schemas.
            names.add("[" + rs.getString("name").toLowerCase() + "]");
        }
        rs.close();
        return names;
    }
}
