package algo.angel.concurrency;

import algo.angel.brokerconnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Processes ids parameter1 to parameter2, both inclusive.
 */
public class Threads implements Runnable {
    private int parameter1;
    private int parameter2;
    private Connection connection;
    private brokerconnection  broker;

    public Threads(int parameter1, int parameter2, Connection connection, brokerconnection broker) {
        this.parameter1 = parameter1;
        this.parameter2 = parameter2;
        this.connection = connection;
        this.broker = broker;
    }

    @Override
    public void run() {
        try {
            for (int primaryKeyValue = parameter1; primaryKeyValue <= parameter2; primaryKeyValue++) {
                // Ids with no row return an empty result and are skipped.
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
                        resultSet.getInt("id");
                        String name = resultSet.getString("name");
                        String symbol = resultSet.getString("exchange_token");

                        // Runs once per found row, using the connection and broker shared with
                        // every other thread.
                        function.createStock(name, symbol, broker, connection);

                    }
                }
            }

        } catch (SQLException e) {
            // A SQL error ends this thread's remaining ids; other threads keep running.
            throw new RuntimeException(e);
        }

    }
}
