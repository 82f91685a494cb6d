/*
 * Parses schema.sql into statements and uses them to create or upgrade company SQLite databases.
 * createDatabase runs every statement on a new file in one transaction. upgrade runs only what is
 * missing: a CREATE TABLE with its INSERT rows for each absent table, and an ALTER TABLE ADD
 * COLUMN for each absent column. It then runs every CREATE INDEX and finally adds a versiune row
 * when the last one differs from VERSIUNE. apply runs upgrade on the top-level database and on
 * each company folder's database, reporting a failure per file and going on.
 */
package norsatro;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Schema of the company databases, kept in schema.sql on the classpath. createDatabase makes a new
 * database from it; apply brings the existing ones up to it (missing tables with their rows,
 * missing columns) and is safe to run at every start.
 */
public class Updates {

    private static final String SCHEMA = "/norsatro/schema.sql";
    /** Must match the versiune row of schema.sql; BackupThread compares the part after the first dot with Common.versionMinor. */
    static final String VERSIUNE = "3.1.0";

    /**
     * The patterns are anchored at the start; statements() trims each statement, so leading blank
     * lines or dropped comments do not hide the keyword.
     */
    private static final Pattern CREATE_TABLE = Pattern.compile("^CREATE TABLE (\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern INSERT_INTO = Pattern.compile("^INSERT INTO (\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CREATE_INDEX = Pattern.compile("^CREATE (UNIQUE )?INDEX", Pattern.CASE_INSENSITIVE);

    /** Upgrades ./dbfile/facturi.db and every ./firme/<firma>/dbfile/facturi.db. */
    public static void apply() {
        apply(new File("."));
    }

    static void apply(File baseDir) {
        List<File> dbs = new ArrayList<File>();
        dbs.add(new File(baseDir, "dbfile/facturi.db"));
        // listFiles gives null when there is no firme folder; then only the top-level database is
        // upgraded.
        File[] firme = new File(baseDir, "firme").listFiles();
        if (firme != null) {
            for (File firma : firme) {
                dbs.add(new File(firma, "dbfile/facturi.db"));
            }
        }
        for (File db : dbs) {
            // Paths without a database file are skipped, so apply never creates a database.
            if (!db.isFile()) {
                continue;
            }
            try {
                upgrade(db);
            } catch (Exception ex) {
                System.err.println("Actualizarea bazei de date " + db.getPath() + " a esuat");
                ex.printStackTrace();
            }
        }
    }

    public static boolean tableExists(String table, DatabaseMetaData dbmd) throws SQLException {
        ResultSet rs = dbmd.getTables(null, null, table, null);
        try {
            while (rs.next()) {
                // getTables takes a name pattern in which an underscore is a wildcard, so the
                // exact case-insensitive comparison confirms the table really exists.
                if (table.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
                    return true;
                }
            }
            return false;
        } finally {
            rs.close();
        }
    }

    /** Creates the parent folder and a new database with the schema and the rows of schema.sql. */
    public static void createDatabase(File dbFile) throws Exception {
        // An existing file is refused, so createDatabase never overwrites a company's data.
        if (dbFile.exists()) {
            throw new IOException("Baza de date exista deja: " + dbFile.getPath());
        }
        File dir = dbFile.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Nu s-a putut crea directorul " + dir.getPath());
        }
        List<String> statements = statements();
        Connection c = open(dbFile);
        try {
            c.setAutoCommit(false);
            Statement st = c.createStatement();
            for (String q : statements) {
                st.execute(q);
            }
            st.close();
            c.commit();
            c.close();
        } catch (Exception ex) {
            c.close();
            // The partial file is deleted so that a retry passes the exists check.
            dbFile.delete();
            throw ex;
        }
    }

    static void upgrade(File dbFile) throws Exception {
        List<String> statements = statements();
        Connection c = open(dbFile);
        try {
            c.setAutoCommit(false);
            DatabaseMetaData dbmd = c.getMetaData();
            Statement st = c.createStatement();
            for (String q : statements) {
                // Only CREATE TABLE statements drive this loop; INSERT and index statements are
                // handled below.
                String table = match(CREATE_TABLE, q);
                if (table == null) {
                    continue;
                }
                if (!tableExists(table, dbmd)) {
                    st.execute(q);
                    // A new table gets only the INSERT rows aimed at it. Existing tables never get
                    // the schema rows again, so repeated runs do not duplicate them.
                    for (String ins : statements) {
                        if (table.equalsIgnoreCase(match(INSERT_INTO, ins))) {
                            st.execute(ins);
                        }
                    }
                    continue;
                }
                // Existing column names are lowercased to match columnName.
                Set<String> existing = columns(st, table);
                for (String def : columnDefs(q)) {
                    if (!existing.contains(columnName(def))) {
                        // The definition is used as written in the schema, e.g. "email TEXT
                        // DEFAULT ''" becomes ALTER TABLE t ADD COLUMN email TEXT DEFAULT ''.
                        st.execute("ALTER TABLE " + table + " ADD COLUMN " + def);
                    }
                }
            }
            // Indexes run after all tables and columns exist, so an index on a newly added column
            // finds it.
            for (String q : statements) {
                if (CREATE_INDEX.matcher(q).find()) {
                    try {
                        st.execute(q);
                    } catch (SQLException ex) {
                        // an old database with duplicate values keeps working without the index
                        ex.printStackTrace();
                    }
                }
            }
            String last = null;
            ResultSet rs = st.executeQuery("SELECT versiune FROM versiune ORDER BY rowid DESC LIMIT 1");
            if (rs.next()) {
                last = rs.getString(1);
            }
            rs.close();
            st.close();
            // A row is added only when the latest one differs, so a run at the same version adds
            // nothing. For example, last "3.0.2" inserts ("3.1.0", the current year as text).
            if (!VERSIUNE.equals(last)) {
                PreparedStatement ps = c.prepareStatement("INSERT INTO versiune (versiune, an) VALUES (?, ?)");
                ps.setString(1, VERSIUNE);
                ps.setString(2, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                ps.executeUpdate();
                ps.close();
            }
            c.commit();
        } catch (Exception ex) {
            // The rollback undoes new tables, columns and the version row together, leaving the
            // file as it was before the upgrade.
            c.rollback();
            throw ex;
        } finally {
            c.close();
        }
    }

    private static Connection open(File dbFile) throws Exception {
        // Loads the SQLite JDBC driver class so that DriverManager can serve jdbc:sqlite URLs.
        Class.forName("org.sqlite.JDBC");
        return DriverManager.getConnection("jdbc:sqlite:" + dbFile.getPath());
    }

    private static String match(Pattern p, String q) {
        Matcher m = p.matcher(q);
        return m.find() ? m.group(1) : null;
    }

    private static Set<String> columns(Statement st, String table) throws SQLException {
        Set<String> names = new HashSet<String>();
        ResultSet rs = st.executeQuery("PRAGMA table_info(" + table + ")");
        while (rs.next()) {
            names.add(rs.getString("name").toLowerCase(Locale.ROOT));
        }
        rs.close();
        return names;
    }

    /** The column definitions of a CREATE TABLE statement, split on the commas outside brackets and quotes. */
    static List<String> columnDefs(String createTable) {
        // The body runs from the first '(' to the last ')'. For example, "(id INTEGER, nume TEXT
        // DEFAULT 'a,b', suma NUMERIC(10,2))" yields three definitions, because the quoted comma
        // and the bracketed comma are not split points.
        String body = createTable.substring(createTable.indexOf('(') + 1, createTable.lastIndexOf(')'));
        List<String> defs = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < body.length(); i++) {
            char ch = body.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && ch == '(') {
                depth++;
            } else if (!quoted && ch == ')') {
                depth--;
            } else if (!quoted && depth == 0 && ch == ',') {
                defs.add(body.substring(start, i).trim());
                start = i + 1;
            }
        }
        defs.add(body.substring(start).trim());
        return defs;
    }

    private static String columnName(String def) {
        // Takes the first word, without brackets and in lower case, e.g. "[Nr] INTEGER" gives
        // "nr".
        return def.split("\\s+")[0].replace("[", "").replace("]", "").toLowerCase(Locale.ROOT);
    }

    /** The statements of schema.sql, split on the semicolons outside quotes, without the -- comments. */
    static List<String> statements() throws IOException {
        InputStream in = Updates.class.getResourceAsStream(SCHEMA);
        if (in == null) {
            throw new IOException(SCHEMA + " lipseste");
        }
        String sql;
        try {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            // A -- outside quotes drops the rest of its line, but a newline is kept so the words
            // on either side stay separated.
            if (!quoted && sql.startsWith("--", i)) {
                int eol = sql.indexOf('\n', i);
                i = eol < 0 ? sql.length() : eol;
                cur.append('\n');
                continue;
            }
            // A doubled quote '' toggles twice, so an escaped quote leaves the quoted state
            // unchanged.
            if (ch == '\'') {
                quoted = !quoted;
            }
            // A semicolon outside quotes ends a statement; blank statements, such as those between
            // two semicolons, are dropped.
            if (!quoted && ch == ';') {
                if (cur.toString().trim().length() > 0) {
                    out.add(cur.toString().trim());
                }
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        // A final statement without a trailing semicolon is still kept.
        if (cur.toString().trim().length() > 0) {
            out.add(cur.toString().trim());
        }
        return out;
    }
}
