package norsatro.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Result handler for ResultSet with single boolean result
 */
public class OneBooleanResultSetHandler implements ResultSetHandler {

	@Override
	public Object handle(ResultSet rs) throws SQLException{
		
			// Reads only the first column of the first row; no row gives null.
			if (rs.next())
                return rs.getBoolean(1);
            return null;
			
		
	}
}
