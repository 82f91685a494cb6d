/*
 * Reads the first column of the first row as text and parses it with Common.isoDateFormat into a
 * Date. It returns null when there is no row, the value is SQL NULL, or the text does not parse.
 */
package norsatro.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;

import norsatro.Common;

/**
 * Result handler for ResultSet with single date result
 * 
 */
public class OneDateResultSetHandler implements ResultSetHandler {

	@Override
	public Object handle(ResultSet rs) throws SQLException{
		
			if (rs.next())
				try {
					String value = rs.getString(1);
					if (value == null)
						return null;
					return Common.isoDateFormat.parse(value);
				} catch (ParseException ex) {
					ex.printStackTrace();
					return null;
				}
            return null;
			
		
	}
}
