/*
 * Runs extodb and currentstocks on a truncated database. It checks that app_all_stocks holds
 * exactly the instruments of stubs/instruments.json, in order, and that app_stocks receives the
 * expected NSE equity tokens in id order.
 */
package algo.angel.add_stocks_to_db;

import algo.angel.database.Dbconnection;
import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import static algo.angel.LauncherTest.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class stocksTest {

    @Test
    void loadsEveryInstrumentAndTheNseEquities() throws Exception {
        Connection connection = new Dbconnection().getConnection("localhost:5432");
        connection.createStatement().execute("TRUNCATE app_all_stocks, app_stocks RESTART IDENTITY");
        stocks st = new stocks();
        st.extodb(connection);
        st.currentstocks(connection);
        // json_agg with ORDER BY id rebuilds the stored rows as one JSON array in insertion order,
        // using the same keys as the stub.
        String all = value(connection, "SELECT json_agg(json_build_object('token', token, 'symbol', symbol, 'name', name, 'exch_seg', exch_seg) ORDER BY id) FROM app_all_stocks");
        // The relative path resolves against the working directory, so the test must run from the
        // project root.
        assertTrue(new JSONArray(Files.readString(Path.of("stubs/instruments.json"))).similar(new JSONArray(all)));
        assertEquals("2885,11536,1333,1594,4963,3045", value(connection, "SELECT string_agg(exchange_token, ',' ORDER BY id) FROM app_stocks"));
    }
}
