package app.util;

import net.jalvovia.client.HttpClient;

public class HttpsGetter {

    /**
     * GETs the url and returns the response body, or "" when the request fails.
     */
    public String fetchUrl(String url) {
        String body = HttpClient.create().get(url);
        return body == null ? "" : body;
    }
}
