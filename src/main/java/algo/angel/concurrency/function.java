/*
 * Fetches a stock's daily candles through the shared broker session and turns them into an RSI
 * with SPFrsi.setDATA. It writes that RSI to the app_stocks row whose exchange_token equals
 * symbol, then prints it.
 */
package algo.angel.concurrency;

import algo.angel.SPFrsi;
import algo.angel.brokerconnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class function {

    /**
     * Stores the RSI of the stock's daily candles on its app_stocks row; a failed fetch stores 0.0.
     */
    public static void createStock(String name, String symbol, brokerconnection broker, Connection connection) throws SQLException {
        double rsi = SPFrsi.setDATA(broker.getCandleData(symbol));
        // If no row has this exchange_token, the update changes nothing and raises no error.
        try (PreparedStatement preparedStatement = connection.prepareStatement("UPDATE app_stocks SET rsi = ? WHERE exchange_token = ?")) {
            preparedStatement.setDouble(1, rsi);
            preparedStatement.setString(2, symbol);
            preparedStatement.executeUpdate();
        }
        System.out.println(name + " RSI: " + rsi);
    }
}
