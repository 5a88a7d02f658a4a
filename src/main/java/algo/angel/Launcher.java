/*
 * Reads a database host from a Firebase Realtime Database node, opens one PostgreSQL connection to
 * that host and makes sure the stocks table has rows. It then splits the ids from 0 up to the
 * highest id into blocks and starts one Threads worker per block. Every worker shares the same
 * connection and broker object. The Firebase read runs asynchronously, so the url it fills in is
 * read only after a fixed wait.
 */
package algo.angel;

import algo.angel.add_stocks_to_db.stocks;
import algo.angel.concurrency.Threads;
import algo.angel.database.Dbconnection;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class Launcher {

	/**
	 * Written from the Firebase callback thread and read by main after the wait, then passed to
	 * Dbconnection as the host part of the JDBC URL.
	 */
	public static String url="";
	public static void main(String[] args) throws SQLException, ClassNotFoundException, IOException {

		String firebaseCredentials = "{\n" +
				"  \"type\": \"service_account\",\n" +
				"  \"project_id\": \"YOUR_PROJECT_ID\",\n" +
				"  \"private_key_id\": \"YOUR_PRIVATE_KEY_ID\",\n" +
				"  \"private_key\": \"YOUR_PRIVATE_KEY\",\n" +
				"  \"client_email\": \"YOUR_CLIENT_EMAIL\",\n" +
				"  \"client_id\": \"YOUR_CLIENT_ID\",\n" +
				"  \"auth_uri\": \"https://accounts.google.com/o/oauth2/auth\",\n" +
				"  \"token_uri\": \"https://oauth2.googleapis.com/token\",\n" +
				"  \"auth_provider_x509_cert_url\": \"https://www.googleapis.com/oauth2/v1/certs\",\n" +
				"  \"client_x509_cert_url\": \"YOUR_CLIENT_X509_CERT_URL\",\n" +
				"  \"universe_domain\": \"googleapis.com\"\n" +
				"}";
		// When the FIREBASE_CREDENTIALS environment variable is set, its JSON replaces the
		// embedded service-account text.
		if (System.getenv("FIREBASE_CREDENTIALS") != null) firebaseCredentials = System.getenv("FIREBASE_CREDENTIALS");


		InputStream credentialsStream = new ByteArrayInputStream(firebaseCredentials.getBytes(StandardCharsets.UTF_8));
		FirebaseOptions options = FirebaseOptions.builder()
				.setCredentials(GoogleCredentials.fromStream(credentialsStream))
				.setDatabaseUrl("https://app-database.example")
				.build();

		FirebaseApp.initializeApp(options);

		// The "server" node is read once; its children are expected to be string values, one of
		// them keyed "url".
		DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("server");

		databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// The node's value is cast to a string map, and its "url" entry becomes the
				// database host.
				Map<String, String> data = (Map<String, String>) dataSnapshot.getValue();
				url = data.get("url");
				System.out.println("URL value: " + url);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				System.out.println("Error reading data: " + databaseError.getMessage());
			}
		});
		// Give the asynchronous read time to fill in the url
		try {
			Thread.sleep(60000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}


		brokerconnection broker = new brokerconnection();
		Dbconnection db = new Dbconnection();
				// This single connection is reused for the id lookup, the stock loading and by
				// every worker thread started below.
				Connection connection = db.getConnection(url);

		String lastKey = null;
		String selectQuery = "SELECT id FROM app_all_stocks ORDER BY id DESC LIMIT 1";

			// The loop keeps querying until the table has a highest id. When the table is empty,
			// the stocks are loaded and the query runs again.
			do {
				try (PreparedStatement preparedStatement = connection.prepareStatement(selectQuery)) {
					ResultSet resultSet = preparedStatement.executeQuery();

					while (resultSet.next()) {
						// Retrieve the last primary key value as a String for concatenation
						lastKey = String.valueOf(resultSet.getInt("id"));
					}
					if (lastKey == null) {

						// table is empty: load the stocks once

						stocks st = new stocks();
						st.extodb(connection);

						st.currentstocks(connection);

					}
				}
			}while(lastKey==null);


				System.out.println(lastKey);
				// The last digit of the highest id sets the size of the final block. For example,
				// lastKey "137" gives remaining '7'.
				char remaining = lastKey.charAt(lastKey.length()-1);

				// Replacing the last digit with 0 rounds down to a multiple of ten: "137" becomes
				// "130". A one-digit id such as "7" gives "0", so the loop below starts no
				// threads.
				String threadvalue = lastKey.substring(0,lastKey.length() - 1)+"0";



		// Each worker gets five ids, i to i+4 inclusive. With threadvalue 130 these are 0-4, 5-9,
		// up to 125-129, so every id below threadvalue is covered exactly once.
		for(int i = 0;i < Integer.parseInt(threadvalue);i+=5){
			Threads myRunnable = new Threads(i, i+4,connection,broker);
			// Create a new thread with the runnable
			Thread thread = new Thread(myRunnable);
			// Start the thread
			thread.start();
		}
		// Subtracting '0' turns the digit character into its value, so this worker takes
		// threadvalue through threadvalue+digit inclusive. For example, 130 to 137.
		Threads myThreads = new Threads(Integer.parseInt(threadvalue), Integer.parseInt(threadvalue)+remaining-'0',connection,broker);
		// Create a new thread with the runnable
		Thread thread = new Thread(myThreads);
		// Start the thread
		thread.start();



	}
}
