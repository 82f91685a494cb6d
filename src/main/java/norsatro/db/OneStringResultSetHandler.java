package norsatro.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Result handler for ResultSet with single string result
 * 
 */
public class OneStringResultSetHandler implements ResultSetHandler {

	@Override
	public Object handle(ResultSet rs) throws SQLException{
		
			// getObject may return a non-String value; no row gives "".
			if (rs.next())
				return rs.getObject(1);
            return "";
			
		
	}
}
