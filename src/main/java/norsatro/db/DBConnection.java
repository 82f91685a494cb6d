/*
 * Keeps one SQLite JDBC connection per firm key and a per-key ownership lock, so that only one
 * user at a time works on a given connection. openConnection hands back the cached connection when
 * it is free or already held by the same user. It opens a new connection when none exists or the
 * cached one is closed. Otherwise it polls until the holder lets go, and after the timeout it
 * force-closes the connection and reopens it. Callers free the connection with releaseLock:
 * DBAccess calls it after auto-commit statements and when a transaction ends, so an open
 * transaction keeps the lock. Both maps are guarded by the DBConnection class monitor.
 */
package norsatro.db;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

import norsatro.Common;

/**
 * This class opens/closes/cleans up connections to database
 */
public class DBConnection {

    /**
     * Holds at most one connection per firm key. An entry may have been closed; it is then
     * replaced on the next openConnection.
     */
    private static HashMap<String, Connection> connections = new HashMap<String, Connection>();
    /**
     * Maps a firm key to the user who owns that key's connection; a missing entry means the
     * connection is free.
     */
    private static HashMap<String, String> locks = new HashMap<String, String>();
    /**
     * How long a waiting caller polls, in 300 ms steps, before taking the connection by force:
     * 12000 / 300 gives about 40 polls.
     */
    private static long lockTimeoutMillis = 12000;
    public static final String DEFAULT_FIRMA = "__default__";

    public static Connection openConnection(String user, String firma) throws SQLException {
        try {
            Connection connection = null;
            String lock = null;
            // A null firm falls back to the "firma" property, then to DEFAULT_FIRMA; both maps are
            // keyed by this resolved key.
            String dbkey = firma == null ? Common.properties.getProperty("firma", DBConnection.DEFAULT_FIRMA) : firma;
            synchronized (DBConnection.class) {
                connection = connections.get(dbkey);
                lock = locks.get(dbkey);
                // When the connection is missing or closed, a fresh one is opened and its lock
                // goes straight to the caller.
                if (connection == null || connection.isClosed()) {
                    lock = user;
                    connection = openFirmaConnection(dbkey);

                    if (connections.get(dbkey) != null && !connections.get(dbkey).isClosed()) {
                        return getConnection();
                    }

                    connections.put(dbkey, connection);

                    // This check runs only when the JVM has assertions enabled.
                    assert "native".equals(connection.getMetaData().getDriverVersion()) : "Native driver not loaded!";

                    locks.put(dbkey, user);
                    return connection;
                } else {/* connection is open: if lock is null, return current connection */

                    // When the connection is open but nobody holds it, the caller claims it and
                    // returns without waiting.
                    if (lock == null) {
                        lock = user;
                        locks.put(dbkey, lock);
                        return connection;
                    }
                }
            }

            // The same user gets the connection again at once. There is no hold count, so a single
            // releaseLock frees it for every nested use.
            if (lock != null) {
                if (lock.equals(user)) {
                    return connection;
                } else {//connection is busy
                    long t = System.currentTimeMillis();
                    // The lock is re-read under the monitor on each pass. The loop also ends early
                    // if the connection is closed meanwhile.
                    while (lock != null && !connection.isClosed() && System.currentTimeMillis() - t < lockTimeoutMillis) {
                        synchronized (DBConnection.class) {
                            lock = locks.get(dbkey);
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        System.out.println("waiting for not-busy connection..." + user);
                        System.out.println("lock..." + lock);
                    }

                    // If the lock is still held after the timeout, the connection is closed and
                    // its lock dropped, so the recursive call finds it closed and opens a new one.
                    // Either way the call starts over, so the lock is always taken inside the
                    // synchronized block.
                    if (!connection.isClosed() && lock != null) {//timeout
                        System.err.println("Connection still busy!");
                        try {
                            if (!connection.isClosed()) {
                                connection.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        releaseLock(firma);

                        return openConnection(user, firma);
                    } else {
                        return openConnection(user, firma);
                    }
                }
            }
        } catch (SQLException sx) {
            System.out.println("Couldn't get connection!");
            sx.printStackTrace();
            throw sx;
        } catch (ClassNotFoundException cx) {
            System.out.println("Couldn't load driver!");
            cx.printStackTrace();
            System.exit(1);
        } catch (UnsupportedEncodingException uncex) {
            System.out.println("Couldn't load driver!");
            uncex.printStackTrace();
            System.exit(1);
        }
        return null;
    }

    /**
     * Gets a database connection from the connection pool.
     * 
     * @return an open connection to database
     */
    public static Connection getConnection() throws SQLException {
        return openConnection(DBAccess.SERVER_USER, DBAccess.getFirmakey());
    }

    public static Connection openFirmaConnection(String firma) throws ClassNotFoundException, UnsupportedEncodingException, SQLException {

        String url = "";
        // Loads the SQLite driver class so that DriverManager can find it.
        Class.forName("org.sqlite.JDBC");

        // Two reserved keys map to the test and temp database files and DEFAULT_FIRMA maps to
        // Common.dbFilePath; any other key is resolved through Common.getDbPath.
        if ("_FIRMATEST_".equals(firma)) {//test firma
            url = "jdbc:sqlite:" + Common.testDbPath;
        } else if ("_FIRMATEMP_".equals(firma)) {//temp firma
            url = "jdbc:sqlite:" + Common.tempPath;
        } else if (!DEFAULT_FIRMA.equals(firma)) {

            url = "jdbc:sqlite:" + Common.getDbPath(firma);

        } else {//default firma

            url = "jdbc:sqlite:" + Common.dbFilePath;
        }

        // The file is checked first because the SQLite driver would create an empty database for a
        // missing file. DBAccess matches this exact message to tell the user that the firm no
        // longer exists.
        if (!(new File(url.substring("jdbc:sqlite:".length())).exists())) {
            throw new SQLException("db file not found");
        }
        return DriverManager.getConnection(url);
    }

    // eliberaza lockul ocupat de conexiunea curenta
    public static synchronized void releaseLock(String firma) {
        String user = locks.get(firma);
        // Removes the entry whoever holds it, keyed by the firm string exactly as passed.
        locks.remove(firma);
    }

    public static synchronized String getLockHolder(String firma) {
        // Returns the user holding the firm's connection, or null when it is free.
        return locks.get(firma);
    }
}
