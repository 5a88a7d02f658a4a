/*
 * Checks SPFrsi.setDATA against hand-built candle responses. The cases are a mixed series with a
 * known RSI, strictly rising closes, a series one close too short, and a null response.
 */
package algo.angel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SPFrsiTest {

    private static JSONObject response(double... closes) {
        JSONArray data = new JSONArray();
        for (double close : closes) {
            // Each candle is [timestamp, open, high, low, close, volume]. Only the fifth element,
            // the close, differs between candles.
            data.put(new JSONArray().put("2026-01-05T00:00:00+05:30").put(1).put(2).put(3).put(close).put(1000));
        }
        return new JSONObject().put("status", true).put("data", data);
    }

    @Test
    void rsiOfCandleResponses() {
        // Seven rises of 25%, six falls of 20%, and one unchanged close: 100 - 100 / (1 + 175 / 120).
        assertEquals(3500.0 / 59, SPFrsi.setDATA(response(100, 125, 100, 125, 100, 125, 100, 125, 100, 125, 100, 125, 100, 125, 125)), 1e-9);
        // 15 closes give 14 changes, all gains, so there are no losses and the RSI is 100.
        assertEquals(100.0, SPFrsi.setDATA(response(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15)));
        // 14 closes give only 13 changes, which yields 0.0, the same as a missing response.
        assertEquals(0.0, SPFrsi.setDATA(response(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)));
        assertEquals(0.0, SPFrsi.setDATA(null));
    }
}
