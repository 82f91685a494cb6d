/*
 * Runs both result-set handlers against an in-memory SQLite table: OneIntegerResultSetHandler
 * reads one integer from a query, and ListResultSetHandler gathers one value per row from an
 * overridden handleRow.
 */
package norsatro.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ResultSetHandlersTest {

    @Test
    void handlereleCitescRezultatul() throws Exception {
        // The in-memory database exists only while this connection is open, so the table vanishes
        // when the try block closes it.
        try (Connection con = DriverManager.getConnection("jdbc:sqlite::memory:"); Statement s = con.createStatement()) {
            s.executeUpdate("CREATE TABLE serii (serie_id INTEGER PRIMARY KEY, serie TEXT, numar INTEGER)");
            s.executeUpdate("INSERT INTO serii (serie, numar) VALUES ('SB', 7), ('AV', 3)");

            assertEquals(7, new OneIntegerResultSetHandler().handle(s.executeQuery("SELECT max(numar) FROM serii")));
            // Callers unbox at once: no row and NULL both give 0.
            assertEquals(0, new OneIntegerResultSetHandler().handle(s.executeQuery("SELECT numar FROM serii WHERE serie='X'")));
            // Unlike the query above, max over no rows returns one row holding NULL.
            assertEquals(0, new OneIntegerResultSetHandler().handle(s.executeQuery("SELECT max(numar) FROM serii WHERE serie='X'")));

            Object list = new ListResultSetHandler() {
                @Override
                public Object handleRow(ResultSet rs) throws SQLException {
                    return rs.getString("serie") + rs.getInt("numar");
                }
            }.handle(s.executeQuery("SELECT * FROM serii ORDER BY serie"));
            // ORDER BY serie fixes the list order, putting AV3 before SB7.
            assertEquals(Arrays.asList("AV3", "SB7"), list);
        }
    }
}
