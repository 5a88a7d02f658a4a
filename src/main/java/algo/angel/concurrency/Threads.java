/*
 * Worker that walks an inclusive range of app_stocks ids, one query per id. Each matching row's
 * name and exchange_token are handed to function.createStock along with the shared broker and
 * connection.
 */
package algo.angel.concurrency;

import algo.angel.brokerconnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Processes ids firstId to lastId, both inclusive.
 */
public class Threads implements Runnable {
    private int firstId;
    private int lastId;
    /**
     * The connection and broker are shared with every other worker that Launcher starts.
     */
    private Connection connection;
    private brokerconnection  broker;

    public Threads(int firstId, int lastId, Connection connection, brokerconnection broker) {
        this.firstId = firstId;
        this.lastId = lastId;
        this.connection = connection;
        this.broker = broker;
    }

    @Override
    public void run() {
        try {
            // Ids with no matching row yield an empty result and are skipped without error.
            for (int primaryKeyValue = firstId; primaryKeyValue <= lastId; primaryKeyValue++) {
                String pk = "SELECT * FROM app_stocks WHERE id = ?";
                // Prepare the statement
                try (PreparedStatement preparedStatement = connection.prepareStatement(pk)) {
                    // Set the value of the placeholder
                    preparedStatement.setInt(1, primaryKeyValue);
                    // Execute the query
                    ResultSet resultSet = preparedStatement.executeQuery();

                    // Iterate through the result set
                    while (resultSet.next()) {
                        // Retrieve column values
                        String name = resultSet.getString("name");
                        String symbol = resultSet.getString("exchange_token");

                        // Called once per row found, with the row's name and exchange_token plus
                        // the shared broker and connection.
                        function.createStock(name, symbol, broker, connection);

                    }
                }
            }

        } catch (SQLException e) {
            // Any SQL error ends this worker's whole range; ids after the failing one are not
            // processed.
            throw new RuntimeException(e);
        }

    }
}
