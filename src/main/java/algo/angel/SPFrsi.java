/*
 * Computes a 14-period relative strength index from candle data in a JSON response. It parses the
 * close prices as text and then smooths the percentage gains and losses between consecutive
 * closes.
 */
package algo.angel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SPFrsi {


    /**
     * Returns 0.0 when the response is null or when any step throws, including too few closes for
     * the period.
     */
    public static double setDATA(JSONObject response) {

        try{
        if(response == null)return 0.0;

            // The "data" value is handled as text: quotes are removed, then the outer brackets are
            // trimmed and the text is split into one piece per inner array.
            String dataStringapi = response.get("data").toString().replaceAll("\"","");

            // Extract the nested array content
            String dataString = dataStringapi.substring(dataStringapi.indexOf("[[") + 1, dataStringapi.lastIndexOf("]]")) + "]";

            // Split the nested arrays
            String[] dataItems = dataString.split("\\],");

            List<Double> closes = new ArrayList<>();

            // The fifth field (index 4) of each candle is taken as its close, in the order the
            // candles appear.
            for (String dataItem : dataItems) {
                // Remove brackets and spaces
                String[] values = dataItem.replaceAll("\\[|\\]|\\s", "").split(",");

                // Extract and parse the 5th value (Close)
                closes.add(Double.parseDouble(values[4]));
            }
            int period = 14;
        return calculateRSI(closes, period);



        }catch(Exception exception){
            return 0.0;
        }
    }
    /**
     * Changes are percentages of the previous close, not absolute prices. At least period+1 closes
     * are needed; otherwise get throws an index error.
     */
    public static double calculateRSI(List<Double> closes, int period) {
        // size is the last index, so the smoothing loop reads closes up to and including the final
        // one.
        int size = closes.size()-1;
        double gain = 0.0;
        double loss = 0.0;

        // Calculate initial gain and loss (SMA)
        for (int i = 0; i < period; i++) {
            if (closes.get(i+1) > closes.get(i)) {
                gain += (closes.get(i+1) - closes.get(i)) / closes.get(i) * 100;
            } else {
                loss += (closes.get(i) - closes.get(i+1)) / closes.get(i) * 100;
            }
        }
        // Averages the first period changes. For example, average gain 2 and average loss 1 give
        // RS 2 and RSI 100-100/3 ≈ 66.67. A zero loss makes RSI 100.
        gain /= period;
        loss /= period;

        // Calculate initial RSI
        double rsi = 100.0 - (100.0 / (1.0 + (gain / loss)));

        // Smooth RSI for subsequent values
        for (int i = period; i < size; i++) {
            // Each later change is blended in with weight 1/period. With gain 2 and a 1.4% rise:
            // (2·13+1.4)/14 ≈ 1.957. The other side only decays by 13/14.
            if (closes.get(i+1) > closes.get(i)) {
                gain = (gain * (period - 1) + (closes.get(i+1) - closes.get(i)) / closes.get(i) * 100) / period;
                loss = (loss * (period - 1)) / period;
            } else {
                loss = (loss * (period - 1) + (closes.get(i) - closes.get(i+1)) / closes.get(i) * 100) / period;
                gain = (gain * (period - 1)) / period;
            }
            rsi = 100.0 - (100.0 / (1.0 + (gain / loss)));
        }

        return rsi;
    }


}
