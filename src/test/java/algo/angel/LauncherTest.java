/*
 * End-to-end check. It empties both stock tables, runs Launcher.main, waits for every app_stocks
 * row to get an RSI, and then requires six rows, all strictly between 0 and 100.
 */
package algo.angel;

import algo.angel.database.Dbconnection;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class LauncherTest {

    /**
     * Returns the first column of the first row. A query with no rows makes getString throw
     * SQLException, because next() was false.
     */
    public static String value(Connection connection, String query) throws SQLException {
        ResultSet resultSet = connection.createStatement().executeQuery(query);
        resultSet.next();
        return resultSet.getString(1);
    }

    @Test
    void startLoadsAnEmptyDatabaseAndStoresEveryRsi() throws Exception {
        Connection connection = new Dbconnection().getConnection("localhost:5432");
        // RESTART IDENTITY resets the id sequences, so new rows are numbered from 1 again.
        connection.createStatement().execute("TRUNCATE app_all_stocks, app_stocks RESTART IDENTITY");
        Launcher.main(new String[0]);
        assertEquals("localhost:5432", Launcher.url);
        // Checks that a host:port argument becomes a PostgreSQL JDBC URL for the algo database.
        assertEquals("jdbc:postgresql://127.0.0.1:5432/algo", new Dbconnection().getConnection("127.0.0.1:5432").getMetaData().getURL());
        // Checks once a second, for at most about 60 seconds, until no row has a null rsi. The
        // assertion below runs whether or not that happened.
        for (int i = 0; i < 60 && !value(connection, "SELECT count(*) FROM app_stocks WHERE rsi IS NULL").equals("0"); i++) {
            Thread.sleep(1000);
        }
        // NaN sorts above 100 in PostgreSQL, so it fails here too.
        assertEquals("6 0", value(connection, "SELECT count(*) || ' ' || count(*) FILTER (WHERE rsi IS NULL OR rsi <= 0 OR rsi >= 100) FROM app_stocks"));
    }
}
