package norsatro.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns a query result into one value; used with DBAccess.queryWithHandler.
 */
public interface ResultSetHandler {

	Object handle(ResultSet rs) throws SQLException;
}
