/*
 * Inserts app_stocks rows 1001 to 1003: two known tokens and one unknown. It runs Threads over
 * that id range and expects an RSI for each known token and 0 for the unknown one.
 */
package algo.angel.concurrency;

import algo.angel.brokerconnection;
import algo.angel.database.Dbconnection;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.Statement;

import static algo.angel.LauncherTest.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ThreadsTest {

    @Test
    void storesTheRsiOfKnownTokensAndZeroForAnUnknownOne() throws Exception {
        Connection connection = new Dbconnection().getConnection("localhost:5432");
        Statement statement = connection.createStatement();
        // The ids are fixed, so rows left by an earlier run are removed first to keep the INSERT
        // from clashing.
        statement.execute("DELETE FROM app_stocks WHERE id >= 1001");
        statement.execute("INSERT INTO app_stocks (id, name, exchange_token) VALUES (1001, 'RELIANCE', '2885'), (1002, 'TCS', '11536'), (1003, 'UNKNOWN', '424242')");
        new Threads(1001, 1003, connection, new brokerconnection()).run();
        // Any value strictly between 0 and 100 becomes the text RSI, and any other value is shown
        // as its number. A stored 0 prints as "0".
        String stored = value(connection, "SELECT string_agg(CASE WHEN rsi > 0 AND rsi < 100 THEN 'RSI' ELSE rsi::text END, ',' ORDER BY id) FROM app_stocks WHERE id >= 1001");
        // The rows are deleted before assertEquals, so a failing assertion still leaves the table
        // clean.
        statement.execute("DELETE FROM app_stocks WHERE id >= 1001");
        assertEquals("RSI,RSI,0", stored);
    }
}
