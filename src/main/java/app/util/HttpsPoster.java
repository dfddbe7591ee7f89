/*
 * Sends a JSON body by POST over HttpURLConnection and returns the reply text, read through
 * HttpClient.readResponse. Any failure ends as "", so callers cannot tell a refused request from
 * an empty reply.
 */
package app.util;

import android.util.Log;

import net.jalvovia.client.HttpClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpsPoster {

    /**
     * POSTs the JSON body and returns the response body, or "" when the request fails.
     */
    public String postJson(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The stream is closed before getResponseCode, which sends the body and waits for the
            // reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any code but 200 counts as failure, including other 2xx codes such as 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            return HttpClient.readResponse(connection.getInputStream(), false);
        } catch (Exception e) {
            Log.i("info", "postJson " + url + " failed: " + e.getMessage());
            return "";
        } finally {
            // The finally block runs on every path, including the early returns, so each
            // connection is released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
