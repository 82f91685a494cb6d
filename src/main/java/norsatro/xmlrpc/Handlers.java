package norsatro.xmlrpc;

import java.io.IOException;
import java.sql.SQLException;

import com.sun.rowset.CachedRowSetImpl;

/**
 * The calls a network client makes on the server, through a proxy from Client.getFactory(). The
 * server runs them on its own databases (Server.HandlersImpl).
 */
public interface Handlers {

    CachedRowSetImpl getRows(String query, String firma, String user) throws SQLException;

    CachedRowSetImpl getRows(String query, Object[] params, String firma, String user) throws SQLException;

    /** Rows changed by an insert, update or delete. */
    int uidRow(String query, String firma) throws SQLException;

    int uidRow(String query, Object[] params, String firma) throws SQLException;

    void beginTransaction(String firma);

    void commitTr(String firma);

    void rollbackTr(String firma);

    /** The user holding the company's connection, or null. */
    String getCurrentLock(String firma);

    /** The names of the server's companies. */
    Object[] getFirme();

    /** [0] is the server's full version. */
    Object[] getServerVersion();

    /** Content of a file under the server's program folder (logos, stamps...), or null. */
    byte[] getFile(String path) throws IOException;
}
