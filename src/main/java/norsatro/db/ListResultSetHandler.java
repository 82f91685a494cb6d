package norsatro.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Result handler that builds an ArrayList with one element per row, made by handleRow.
 */
public abstract class ListResultSetHandler implements ResultSetHandler {

	public abstract Object handleRow(ResultSet rs) throws SQLException;

	@Override
	public Object handle(ResultSet rs) throws SQLException{
		ArrayList<Object> list = new ArrayList<Object>();
		while (rs.next()) {
			list.add(handleRow(rs));
		}
		return list;
	}
}
