/*
 * Opens a PostgreSQL connection to the "algo" database on the given host, using fixed credentials.
 */
package algo.angel.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Dbconnection {

    public Connection databaselink;

    public Connection getConnection(String dburl) throws ClassNotFoundException, SQLException {

        String databasename = "algo";
        String databaseusername = "postgres";
        String databasepassword = "YOUR_DB_PASSWORD";
        String url="jdbc:postgresql://"+dburl+"/"+databasename;
        Class.forName("org.postgresql.Driver");
        // Each call opens a new connection; the field keeps only the most recent one.
        databaselink = DriverManager.getConnection(url,databaseusername,databasepassword);
        return databaselink;

    }
}
