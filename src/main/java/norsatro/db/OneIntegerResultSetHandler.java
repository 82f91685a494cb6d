package norsatro.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Result handler for ResultSet with single integer result
 * 
 */
public class OneIntegerResultSetHandler implements ResultSetHandler {

	@Override
	public Object handle(ResultSet rs) throws SQLException{
		
			// First column of the first row; callers unbox at once, so no row (or NULL) gives 0.
			if (rs.next())
				return rs.getInt(1);
            return 0;
			
		
	}
}
