package norsatro.db;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.client.util.ClientFactory;

import norsatro.Common;
import norsatro.Messages;
import norsatro.frames.JDialogClientConfig;
import norsatro.frames.JDialogError;
import norsatro.xmlrpc.Client;
import norsatro.xmlrpc.Handlers;

/**
 * Functions for generic DB access
 */
public class DBAccess {

    public static final String SERVER_USER = "server";
    public static String defaultFirma = null;
    private static String currentFirmakey = DBConnection.DEFAULT_FIRMA;

    /**
     * Execute generic sql query. This should be used by All select queries.
     *
     * @param query query string
     * @param user the name of user executing the method
     * @param firma firm identifier
     * @return CachedRowSetImpl of queried objects or throws SQLException if
     * error
     */
    public static CachedRowSetImpl executeQuery(String query, String user, String firma) throws SQLException {
        // Statement and result set are closed in the finally block; the connection is not, because
        // it is shared per firm and stays open.
        Statement s = null;
        ResultSet rs = null;
        Connection con = null;
        try {

            // Blocks until no other user holds this firm's lock, then records user as the holder.
            con = DBConnection.openConnection(user, firma);

            // Every connection is shared per firm, so statement use is serialized on the class
            // monitor across all firms.
            synchronized (DBAccess.class) {
                s = con.createStatement();

                rs = s.executeQuery(query);

                // Rows are copied into the cached row set so the result stays usable after rs and
                // s are closed below.
                CachedRowSetImpl crs = new CachedRowSetImpl();
                crs.populate(rs);
                return crs;
            }
        } catch (SQLException e) {
            e.printStackTrace();

            // The finally block closes s again; closing an already closed Statement has no effect
            // under JDBC.
            if (s != null) {
                s.close();
            }
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (s != null) {
                s.close();
            }
            //release connection for other usage
            if (con != null && con.getAutoCommit()) {
                DBConnection.releaseLock(firma);
            }
        }
    }

    /**
     * Pepare an sql query. This should be used be All select queries.
     * !WARNING! One cannot user ' in params.
     *
     * @param query query string
     * @param params query parameters
     * @param user the name of user executing the method
     * @param firma firm identifier
     * @return CachedRowSetImpl of queried objects or throws SQLException if
     * error
     */
    public static CachedRowSetImpl executePreparedQuery(String query, Object[] params, String user, String firma) throws SQLException {
        // In client mode the query goes over XML-RPC. "db file not found" ends the program, any
        // other SQLException returns null, and any other exception falls through to the local
        // query.
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();

                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);
                    return hs.getRows(query, params, firma, user);
                } catch (SQLException ex) {
                    //exit if selected firm not found
                    if (Common.isClient() && "db file not found".equals(ex.getMessage())) {
                        Messages.showWarning(null, "Firma selectata nu mai exista. Reporniti programul si alegeti o noua firma.", "Atentie");
                        System.exit(0);
                    }
                    return null;
                } catch (Exception ex) {
                    //fall back to the local query below
                }
            }
        }

        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection con = null;
        try {

            con = DBConnection.openConnection(user, firma);

            synchronized (DBAccess.class) {
                ps = con.prepareStatement(query);

                // Parameters bind in order to placeholders 1..n, so params must match the question
                // marks.
                bindParams(ps, params);

                rs = ps.executeQuery();
                CachedRowSetImpl crs = new CachedRowSetImpl();

                crs.populate(rs);
                return crs;
            }
        } finally {
            // Close failures are only printed, so they never replace the query result or its
            // exception.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                //release connection for other usage
                if (con != null && con.getAutoCommit()) {
                    DBConnection.releaseLock(firma);
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Execute generic sql query. This should be used by All update queries.
     *
     * @param query query string
     * @param user the name of user executing the method
     * @param firma firm identifier
     * @return number of affected rows or throws SQLException if error
     */
    public static int executeUpdate(String query, String user, String firma) throws SQLException {
        Statement stmt = null;
        Connection con = null;
        try {
            con = DBConnection.openConnection(user, firma);

            synchronized (DBAccess.class) {
                stmt = con.createStatement();
                int result = stmt.executeUpdate(query);
                // The query is logged only after it succeeds.
                Common.logQuery(query);
                return result;
            }

        } catch (SQLException e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                //release connection for other usage
                if (con != null && con.getAutoCommit()) {
                    DBConnection.releaseLock(firma);
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }
    }

    /**
     * Execute an prepared sql query. This should be used by All update queries.
     *
     * @param query query string
     * @param params the parameters of sql query
     * @param user the name of user executing the method
     * @param firma firm identifier
     * @return number of affected rows or throws SQLException if error
     */
    public static int executePreparedUpdate(String query, Object[] params, String user, String firma) throws SQLException {
        PreparedStatement ps = null;
        Connection con = null;
        try {
            con = DBConnection.openConnection(user, firma);
            synchronized (DBAccess.class) {
                ps = con.prepareStatement(query);

                // A quote in the query only prints a warning; the statement still runs.
                if (query.indexOf("'") >= 0) {
                    System.out.println("WARNING ' FOUND IN QUERY!");
                }

                String pString = bindParams(ps, params);

                int result = ps.executeUpdate();
                // The log adds bound values, e.g. params {5, null} gives "... params: 5 (null)".
                Common.logQuery(query + " params:" + pString);
                
                return result;
            }

        } catch (SQLException e) {
            // The error dialog is shown and the exception is still rethrown to the caller.
            new JDialogError(null, e).setVisible(true);
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                //release connection for other usage
                if (con != null && con.getAutoCommit()) {
                    DBConnection.releaseLock(firma);
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }
    }

    /**
     * Opening takes the firm lock, and turning auto-commit off keeps it held, because the query
     * methods release it only in auto-commit mode. Errors go to a dialog and are not thrown.
     */
    public static void beginTransactionFor(String user, String firma) {
        try {
            Connection con = DBConnection.openConnection(user, firma);
            con.setAutoCommit(false);
        } catch (Exception e) {
            new JDialogError(null, e).setVisible(true);
            e.printStackTrace();
        }
    }

    public static void commitTransactionFor(String user, String firma) {
        try {
            Connection con = DBConnection.openConnection(user, firma);
            // With auto-commit already on there is nothing to commit, so only a message is
            // printed.
            if (!con.getAutoCommit()) {
                DBConnection.openConnection(user, firma).commit();
            } else {
                System.err.println("Already in auto-commit");
            }
        } catch (Exception e) {
            new JDialogError(null, e).setVisible(true);
            e.printStackTrace();
        } finally {
            // Runs even when the commit failed: auto-commit is restored and the lock released
            // either way.
            try {
                Connection con = DBConnection.openConnection(user, firma);
                con.setAutoCommit(true);
                DBConnection.releaseLock(firma);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void rollbackTransactionFor(String user, String firma) {
        try {
            Connection con = DBConnection.openConnection(user, firma);
            // Auto-commit is restored and the lock released even if rollback throws.
            try {
                con.rollback();
            } finally {
                try {
                    con.setAutoCommit(true);
                } finally {
                    DBConnection.releaseLock(firma);
                }
            }
        } catch (Exception e) {
            new JDialogError(null, e).setVisible(true);
            e.printStackTrace();
        }
    }

    /**
     * Makes the query using dbconfig and connection and returns result in a
     * CachedRowSetImpl
     *
     * @param query query string
     * @return CachedRowSetImpl of queried objects or throws SQLException if
     * error
     */
    public static CachedRowSetImpl selectRows(String query) throws SQLException {
        // With no logged user the remote call gets an empty user name.
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();

                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);
                    return hs.getRows(query, getFirmakey(), Common.getLoggedUser() != null ? Common.getLoggedUser().getUserName() : "");
                } catch (SQLException ex) {
                    //exit if selected firm not found
                    if (Common.isClient() && "db file not found".equals(ex.getMessage())) {
                        Messages.showWarning(null, "Firma selectata nu mai exista. Reporniti programul si alegeti o noua firma.", "Atentie");
                        System.exit(0);
                    }
                    return null;
                } catch (Exception ex) {
                    JDialogError dlg = new JDialogError(null, ex);
                    // The dialog is shown only when the cause is not an XmlRpcException; the trace
                    // is printed either way.
                    if (!(ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException)) {
                        dlg.setVisible(true);
                    }
                    ex.printStackTrace();

                    return null;
                }
            }
        }

        // The local path runs as SERVER_USER on the current firm key.
        return executeQuery(query, SERVER_USER, currentFirmakey);
    }

    /**
     *
     * @param query query string
     * @param params query parameters, must have exact length of question marks
     * in the query string.
     * @return CachedRowSetImpl of queried objects or null if error
     */
    public static CachedRowSetImpl selectRowsWithParams(String query, Object[] params) {
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {

                    ClientFactory factory = Client.getFactory();
                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);
                    return hs.getRows(query, params, getFirmakey(), Common.getLoggedUser() != null ? Common.getLoggedUser().getUserName() : "");
                } catch (SQLException ex) {
                    //exit if selected firm not found
                    if (Common.isClient() && "db file not found".equals(ex.getMessage())) {
                        Messages.showWarning(null, "Firma selectata nu mai exista. Reporniti programul si alegeti o noua firma.", "Atentie");
                        System.exit(0);
                    }
                    return null;
                } catch (Exception ex) {
                    //if xml rpc thrown exception show dlgClientConfig
                    if (ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException) {
                        new JDialogClientConfig(null).setVisible(true);
                    }
                    ex.printStackTrace();
                    return null;
                }
            }
        }
        try {
            return executePreparedQuery(query, params, SERVER_USER, currentFirmakey);
        } catch (SQLException ex) {
            Logger.getLogger(DBAccess.class.getName()).log(Level.SEVERE, null, ex);
            // Local failures are wrapped unchecked, so callers never see a checked SQLException
            // from here.
            throw new RuntimeException(ex);
        }
    }

    /**
     *
     * @param query query string
     * @param params query parameters, must have exact length of question marks
     * in the query string.
     * @param rh result set handler
     * @return the value built by the handler or null if error
     */
    public static Object queryWithHandler(String query, Object[] params, ResultSetHandler rh) {
        try {
            // selectRowsWithParams can return null, and the handler then receives null.
            return rh.handle(selectRowsWithParams(query, params));
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Object queryWithHandlerFor(String query, Object[] params, ResultSetHandler rh, String user, String firma) {
        try {
            return rh.handle(DBAccess.executePreparedQuery(query, params, user, firma));
        } catch (SQLException ex) {
            ex.printStackTrace();
            new JDialogError(null, ex).setVisible(true);
            return null;
        }
    }

    /**
     *
     * @param query query string
     * @param params query parameters
     * @return the first value in first column returned by the query
     */
    public static int selectInt(String query, Object[] params) {
        // Unboxing throws NullPointerException when queryWithHandler returns null after an error.
        return (Integer) queryWithHandler(query, params, new OneIntegerResultSetHandler());
    }

    /**
     *
     * @param query query string
     * @param params query parameters
     * @return the first value in first column returned by the query
     */
    public static int selectIntFor(String query, Object[] params, String user, String firma) {
        return (Integer) queryWithHandlerFor(query, params, new OneIntegerResultSetHandler(), user, firma);
    }

    /**
     * function to execute an update operation on db
     *
     * @param query query string, it should be an insert update or delete
     * @return number of affected rows or throws SQLException if error
     */
    public static int selectUid(String query) throws SQLException {
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();
                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);

                    return Integer.valueOf(hs.uidRow(query, getFirmakey()));

                } catch (Exception ex) {
                    //if xml rpc thrown exception show dlgClientConfig
                    if (ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException) {
                        new JDialogClientConfig(null).setVisible(true);
                    }

                    ex.printStackTrace();
                    // Any client failure is reported to the caller as an SQLException.
                    throw ex instanceof SQLException ? (SQLException) ex : new SQLException(ex);
                }
            }
        }

        return executeUpdate(query, SERVER_USER, currentFirmakey);
    }

    /**
     * function to execute an update operation on db
     *
     * @param query query string, it should be an insert update or delete
     * @param params query parameters, must have exact length of question marks
     * in the query string.
     * @return number of affected rows or throws SQLException if error
     */
    public static int selectUidWithParams(String query, Object[] params) throws SQLException {
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();
                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);

                    return Integer.valueOf(hs.uidRow(query, params, getFirmakey()));

                } catch (Exception ex) {
                    //if xml rpc thrown exception show dlgClientConfig
                    if (ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException) {
                        new JDialogClientConfig(null).setVisible(true);
                    }
                    ex.printStackTrace();
                    throw ex instanceof SQLException ? (SQLException) ex : new SQLException(ex);
                }
            }
        }

        return executePreparedUpdate(query, params, SERVER_USER, currentFirmakey);
    }

    public static void beginTransaction() {
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();

                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);
                    // Failures are reported and swallowed; the caller is not told the transaction
                    // did not start.
                    hs.beginTransaction(getFirmakey());
                    return;
                } catch (Exception ex) {
                    //if xml rpc thrown exception show dlgClientConfig
                    if (ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException) {
                        new JDialogClientConfig(null).setVisible(true);
                    }
                    ex.printStackTrace();
                    return;
                }
            }
        }

        beginTransactionFor(SERVER_USER, currentFirmakey);
    }

    public static void commitTransaction() {
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();
                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);

                    hs.commitTr(getFirmakey());
                    return;
                } catch (Exception ex) {
                    //if xml rpc thrown exception show dlgClientConfig
                    if (ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException) {
                        new JDialogClientConfig(null).setVisible(true);
                    }
                    ex.printStackTrace();
                    return;
                }
            }
        }

        commitTransactionFor(SERVER_USER, currentFirmakey);
    }

    public static void rollbackTransaction() {
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();
                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);
                    hs.rollbackTr(getFirmakey());
                    return;
                } catch (Exception ex) {
                    //if xml rpc thrown exception show dlgClientConfig
                    if (ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException) {
                        new JDialogClientConfig(null).setVisible(true);
                    }
                    ex.printStackTrace();
                    return;
                }
            }
        }

        rollbackTransactionFor(SERVER_USER, currentFirmakey);
    }

    /**
     * Returns the bound values as text for the query log; null params bind nothing and give "".
     */
    protected static String bindParams(PreparedStatement stmt, Object[] params) throws SQLException {
        String r = "";
        if (params == null) {
            return "";
        }
        for (int i = 0; i < params.length; i++) {
            // Only a quote after the first character prints the warning; binding continues either
            // way.
            if (params[i] instanceof String && ((String) params[i]).indexOf("'") > 0) {
                System.err.println("' in params!!!");
            }
            if (params[i] != null) {
                stmt.setObject(i + 1, params[i]);
                r += " " + params[i];
            } else {
                // Null is always bound with type VARCHAR, whatever the column type.
                stmt.setNull(i + 1, java.sql.Types.VARCHAR);
                r += " (null)";
            }
        }
        return r;
    }

    public static String getFirmakey() {
        return currentFirmakey;
    }

    public static void setFirmakey(String firmakey) {
        currentFirmakey = firmakey;
    }

    /**
     * Returns the user holding the firm's lock, or null when none holds it or the remote call
     * fails.
     */
    public static String getCurrentLock(String fkey) {
        if (Common.isClient()) {
            synchronized (DBAccess.class) {
                try {
                    ClientFactory factory = Client.getFactory();

                    Handlers hs = (Handlers) factory.newInstance(Handlers.class);
                    return hs.getCurrentLock(fkey);
                } catch (Exception ex) {
                    //if xml rpc thrown exception show dlgClientConfig
                    if (ex.getCause() instanceof org.apache.xmlrpc.XmlRpcException) {
                        new JDialogClientConfig(null).setVisible(true);
                    }
                    ex.printStackTrace();
                    return null;
                }
            }
        }

        return DBConnection.getLockHolder(fkey);
    }

    /**
     * @param user the name of user executing the method
     * @param firma firm identifier
     * @return last inserted id on the specific connection opened on specific db
     */
    public static int lastInsertId(String user, String firma) {
        ResultSet rs = null;
        // SQLite keeps last_insert_rowid per connection, so this must run on the same firm
        // connection as the insert (a network client's: on the server), before another insert on it.
        String query = "SELECT last_insert_rowid() AS last_insert_id";

        try {
            rs = executePreparedQuery(query, null, user, firma);
            if (rs == null) {
                return 0;
            }

            // Only the first row is read; no row or an error gives 0.
            while (rs.next()) {
                return rs.getInt("last_insert_id");
            }

            rs.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isAutoCommit(String user, String firma) throws SQLException {
        Connection con = null;
        try {
            con = DBConnection.openConnection(user, firma);
            return con.getAutoCommit();
        } finally {
            // The lock is released only in auto-commit mode, so an open transaction keeps it.
            if (con != null && con.getAutoCommit()) {
                DBConnection.releaseLock(firma);
            }
        }
    }

}
