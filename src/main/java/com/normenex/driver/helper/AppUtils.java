/*
 * Static helpers for the request, formatting and tracking code. toQueryParam builds the
 * "&name=value" pieces that HttpRequest joins into a query. executeRequest makes the blocking HTTP
 * call and returns the whole response body as one string. formatNumber renders numbers with the
 * separators from AppSettings. The remaining helpers convert dp to pixels, read the battery
 * percentage and show a short toast.
 */
package com.normenex.driver.helper;

import android.content.Context;
import android.os.BatteryManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.normenex.driver.model.AppSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class AppUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * URL-encodes the value as UTF-8 and sends null as an empty value. If encoding throws, the
     * value is also left empty. For example, toQueryParam("id", 5) gives "&id=5".
     */
    public static String toQueryParam(String name, Object value) {
        String v = "";

        try {
            v = URLEncoder.encode(value == null ? "" : String.valueOf(value), "utf8");
        } catch (Exception ignored) {
        }
        return "&" + name + "=" + v;
    }

    /**
     * Blocks the calling thread, so it must run off the main thread. An HTTP error status or a
     * timeout surfaces as an IOException, mostly from getInputStream.
     */
    public static String executeRequest(boolean post, String url, String query) throws IOException {
        String result = "";
        String fullUrl = url;
        // GET puts the query in the URL, while POST sends the same string as the request body.
        if (!post) {
            fullUrl += "?" + query;
        }
        // The query carries the auth token, so only the base URL is logged
        Log.i("ACS.Http", "url: " + url + ", byPost: " + post);
        URL url2execute = new URL(fullUrl);
        HttpURLConnection connection = (HttpURLConnection) url2execute.openConnection();
        // Both timeouts are 300000 ms, which is five minutes.
        connection.setReadTimeout(300000);
        connection.setConnectTimeout(300000);
        connection.setDoInput(true);
        connection.setDoOutput(post);
        if (post) {
            connection.setRequestMethod("POST");
            OutputStream outputStream = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(outputStream);
            writer.write(query);
            writer.close();
        }

        InputStream resultIn = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(resultIn));
        String line;
        // Lines are joined without separators, so line breaks in the response body are dropped.
        while ((line = reader.readLine()) != null) {
            result = result.concat(line);
        }
        reader.close();
        return result;
    }

    /**
     * Formats with US symbols first, then swaps in the configured ones. With decimalsVisible 2,
     * thousands "." and decimals ",", 1234.5f becomes "1,234.50", splits into "1,234" and "50",
     * and returns "1.234,50". With decimalsVisible 0 there is no dot, so no decimal part is
     * appended.
     */
    public static String formatNumber(AppSettings appSettings, float number) {
        String numberFormat = "%,." + appSettings.decimalsVisible + "f";
        String valueNumber = String.format(Locale.US, numberFormat, number);
        String[] bits = valueNumber.split("\\.");
        valueNumber = bits[0];
        valueNumber = valueNumber.replaceAll(",", appSettings.thousandsSeparator);
        if (bits.length >= 2) {
            valueNumber += appSettings.decimalsSeparator + bits[1];
        }
        return valueNumber;
    }

    /**
     * The cast truncates toward zero, so 8 dp at density 2.0 gives 16 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the remaining charge as a percentage from the system BatteryManager. It is
     * package-private and used by the tracking upload.
     */
    static int getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

}
