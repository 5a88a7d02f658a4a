/*
 * Loads the broker's instrument list into app_all_stocks, then copies its NSE equity rows into
 * app_stocks. extodb must run before currentstocks, because currentstocks reads only what extodb
 * inserted. Both methods use the caller's connection and close only their own statements.
 */
package algo.angel.add_stocks_to_db;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class stocks {

    /**
     * Downloads the broker's instrument list into app_all_stocks; a failed download throws.
     */
    public void extodb(Connection connection) throws IOException, SQLException {
        // When the SCRIP_MASTER_URL environment variable is set, it replaces the built-in download
        // address.
        String scripmaster = System.getenv().getOrDefault("SCRIP_MASTER_URL", "https://margincalculator.angelbroking.com/OpenAPI_File/files/OpenAPIScripMaster.json");
        JSONArray instruments;
        // The whole array is parsed in memory and the stream is closed before any SQL runs, so a
        // download or parse error leaves both tables untouched.
        try (InputStream inputStream = new URL(scripmaster).openStream()) {
            instruments = new JSONArray(new JSONTokener(inputStream));
        }
        String insert = "INSERT INTO app_all_stocks (token, symbol, name, exch_seg) VALUES (?, ?, ?, ?)";
        try (PreparedStatement preparedStatement = connection.prepareStatement(insert)) {
            for (int i = 0; i < instruments.length(); i++) {
                JSONObject instrument = instruments.getJSONObject(i);
                // getString throws JSONException when a key is absent. That exception ends the
                // loop before executeBatch, so none of the queued rows are sent.
                preparedStatement.setString(1, instrument.getString("token"));
                preparedStatement.setString(2, instrument.getString("symbol"));
                preparedStatement.setString(3, instrument.getString("name"));
                preparedStatement.setString(4, instrument.getString("exch_seg"));
                preparedStatement.addBatch();
            }
            // Every instrument goes in one batch sent here. An empty array sends an empty batch.
            preparedStatement.executeBatch();
        }
    }

    /**
     * Fills app_stocks with the NSE equities of app_all_stocks, in id order.
     */
    public void currentstocks(Connection connection) throws SQLException {
        // LIKE '%-EQ' keeps symbols ending in -EQ. ORDER BY id inserts them in download order.
        // Existing app_stocks rows are kept, so a second call adds the equities again.
        String insert = "INSERT INTO app_stocks (name, exchange_token) SELECT name, token FROM app_all_stocks WHERE exch_seg = ? AND symbol LIKE ? ORDER BY id";
        try (PreparedStatement preparedStatement = connection.prepareStatement(insert)) {
            preparedStatement.setString(1, "NSE");
            preparedStatement.setString(2, "%-EQ");
            preparedStatement.executeUpdate();
        }
    }
}
