/*
 * Logs in to the broker REST API once, in the constructor, and reuses the returned JWT for candle
 * requests. Every request goes through post. It adds the JSON and identification headers and
 * attaches a bearer token only when one is passed. It turns a non-200 status, a network error, an
 * interrupt or an unparsable body into null. All state is held in final fields set during
 * construction.
 */
package algo.angel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Broker session: the constructor logs in and keeps the token. One instance is shared by all threads.
 */
public class brokerconnection {

    /**
     * BROKER_URL replaces the base address. Each path is appended by plain concatenation, so the
     * value should have no trailing slash.
     */
    private final String brokerurl = System.getenv().getOrDefault("BROKER_URL", "https://apiconnect.angelbroking.com");
    private final String apikey = "YOUR_API_KEY";
    private final HttpClient client = HttpClient.newHttpClient();
    private final String jwtToken;

    public brokerconnection() throws IOException {
        JSONObject login = new JSONObject().put("clientcode", "YOUR_CLIENT_CODE").put("password", "YOUR_PIN").put("totp", "YOUR_TOTP");
        JSONObject response = post("/rest/auth/angelbroking/user/v1/loginByPassword", login, null);
        // optBoolean gives false when "status" is missing. A failed request shows as "null" in the
        // message.
        if (response == null || !response.optBoolean("status")) {
            throw new IOException("Broker login failed: " + response);
        }
        // Even when status is true, a missing data object or jwtToken throws an unchecked
        // JSONException.
        jwtToken = response.getJSONObject("data").getString("jwtToken");
    }

    /**
     * Daily candles of an NSE token from 60 days back to now; null when the request fails.
     */
    public JSONObject getCandleData(String symboltoken) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        LocalDateTime now = LocalDateTime.now();
        JSONObject request = new JSONObject().put("exchange", "NSE").put("symboltoken", symboltoken).put("interval", "ONE_DAY")
                .put("fromdate", now.minusDays(60).format(format)).put("todate", now.format(format));
        return post("/rest/secure/angelbroking/historical/v1/getCandleData", request, jwtToken);
    }

    private JSONObject post(String path, JSONObject body, String token) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(brokerurl + path))
                .header("Content-Type", "application/json").header("Accept", "application/json")
                .header("X-UserType", "USER").header("X-SourceID", "WEB").header("X-PrivateKey", apikey)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        // The login passes null, so it is sent without an Authorization header.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try {
            HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
            // Only status 200 counts. A 200 body whose own status is false is still returned as
            // parsed.
            return response.statusCode() == 200 ? new JSONObject(response.body()) : null;
        } catch (IOException | InterruptedException | JSONException e) {
            return null;
        }
    }
}
