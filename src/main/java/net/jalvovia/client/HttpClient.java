/*
 * Performs blocking HTTP calls on a shared thread pool, with retries, and holds the pieces for
 * building multipart POST and PUT bodies. get builds the full URL and registers a Request in
 * locks. It submits the Request to executor and waits on the Request's monitor until run notifies
 * it or readTimeout passes. It then reads the body from responses and clears all three maps. A
 * second get for the same URL while the first is running blocks in waitForResponse instead of
 * starting another request.
 */
package net.jalvovia.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    /**
     * Static, so every HttpClient shares these ten threads. At most ten requests run at once, and
     * further ones queue. The pool is used only through plain execute, with no scheduling.
     */
    public static Executor executor = Executors.newScheduledThreadPool(10);

    /**
     * Both timeouts are in milliseconds. readTimeout also limits how long get and waitForResponse
     * block waiting for a result.
     */
    public int connectTimeout = 30 * 1000;
    public int readTimeout = 30 * 1000;

    /**
     * All three maps are keyed by the full URL, query string included. Request.execute stores its
     * body under its own url, which equals the key built in get.
     */
    public Map<String, Request> requests = new ConcurrentHashMap<String, Request>();
    public Map<String, String> responses = new ConcurrentHashMap<String, String>();
    public Map<String, Object> locks = new ConcurrentHashMap<String, Object>();

    public HttpClient(Context context) {
    }

    public static HttpClient create() {
        return new HttpClient(null);
    }

    /**
     * Disconnects a running request and marks it cancelled, so run stops retrying. It then clears
     * the key from all three maps, even when no request is registered.
     */
    public void cancel(String key) {
        Request request = requests.get(key);
        if (request != null) {
            request.cancel();
        }

        removeAll(key);
    }

    public final Request newRequest(String url) {
        return new Request(url);
    }

    public String get(String key, final Object... params) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        if (params != null && params.length > 0) {
            // params are name/value pairs
            for (int i = 0; i < params.length; i += 2) {
                // A pair is dropped when either its name or its value is null, and the rest are
                // still sent. If every pair is dropped, the URL still gets a bare "?" or "&".
                if (params[i] == null || params[i + 1] == null)
                    continue;
                // Names must be Strings. Values can be any type and are turned into text with
                // String.valueOf.
                String k = (String) params[i];
                String v = String.valueOf(params[i + 1]);
                sb.append(Uri.encode(k)).append("=").append(Uri.encode(v)).append("&");
            }

            // Removes the trailing "&" left by the last appended pair, if any pair was appended.
            sb.setLength(Math.max(sb.length() - 1, 0));
            // If the URL already has a query string, the new pairs are joined to it with "&".
            if (key.contains("?")) {
                key = key + "&" + sb.toString();

            } else {
                key = key + "?" + sb.toString();
            }
        }

        // a request for the same url is already running: wait for its result
        if (locks.containsKey(key)) {
            return waitForResponse(key);
        }

        // The lock is registered and held before the request is submitted, so the notify at the
        // end of run cannot come before the wait below; waiting releases the lock. The request is
        // its own lock, so callers waiting for it read its response after the maps are cleared.
        final Request request = newRequest(key);
        locks.put(key, request);

        try {
            synchronized (request) {
                // Headers and the method are set on the worker thread, right before run, so they
                // apply to this request only.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        request.setMethod("GET");
                        request.addHeader("Connection", "Keep-Alive");
                        request.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; " +
                                "Android 4.4.4; zh-cn; HTC_D820u Build/KTU84P) " +
                                "AppleWebKit/534.30 (KHTML, like Gecko) " +
                                "Version/4.0 Mobile Safari/534.30");
                        request.addHeader("Charsert", "UTF-8");
                        request.run();
                    }
                });

                requests.put(key, request);
                // Holding the request's monitor here means the worker's notify cannot happen until
                // this thread is waiting.
                waitFor(request);
            }
            // The value is read before the finally block clears responses, so the cleanup does not
            // affect what is returned.
            return responses.get(key);
        } finally {

            // On a timeout, succeeded is still false, so cancel disconnects the worker's
            // connection and clears the maps.
            if (request.succeeded) {
                removeAll(key);
            } else {
                cancel(key);
            }

        }
    }

    /**
     * Waits at most readTimeout. An interrupt is printed and the method then goes on.
     */
    public final void waitFor(Object object) {

        synchronized (object) {

            try {

                object.wait(readTimeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Wakes any waitForResponse callers blocked on the same request once this caller stops
        // waiting.
        synchronized (object) {
            object.notifyAll();

        }
    }

    /**
     * Removing the lock makes later get calls for this URL start a fresh request instead of
     * waiting.
     */
    public final void removeAll(String key) {
        requests.remove(key);
        responses.remove(key);
        locks.remove(key);
    }

    /**
     * Blocks for at most readTimeout. A null result means the shared request produced no response
     * in that time. When the first caller has already finished, this call makes its own request.
     */
    public String waitForResponse(String key) {
        // The lock value is the Request itself, so the cast holds for entries that get put there.
        Request request = (Request) locks.get(key);
        if (request == null) {
            return get(key);
        }
        synchronized (request) {
            try {
                // If the response is already set, the method returns at once without waiting.
                // There is a single wait and no loop, so a notify that comes after a failure
                // returns null.
                if (request.response == null) {
                    request.wait(readTimeout);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return request.response;
        }
    }

    /**
     * Inner class, so it reads the outer timeouts and writes its body into the outer responses
     * map. Each attempt in run replaces connection with a new one.
     */
    public class Request {

        public String url;
        public Map<String, String> headers = new HashMap<String, String>();
        public Map<String, Object> params = new HashMap<String, Object>();
        public String method = "GET";
        public boolean cancelled = false;
        public boolean succeeded = false;
        /**
         * Set by execute before the same body is put into responses. waitForResponse reads this
         * field.
         */
        public String response;

        public HttpURLConnection connection;

        public Request(String url) {
            this.url = url;
        }

        public Request addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * The connection only gets settings here; the network call happens later, in execute.
         */
        public final HttpURLConnection openConnection() throws IOException {
            HttpURLConnection connection = null;
            // The check is on the text prefix only. An https URL gets the default host name
            // verifier and SSL socket factory set explicitly.
            if (url.startsWith("https")) {
                HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                conn.setHostnameVerifier(HttpsURLConnection
                        .getDefaultHostnameVerifier());
                conn.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
                conn.setRequestMethod(method);
                connection = conn;
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                connection = conn;
            }

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            connection.setDoInput(true);
            // The method is compared ignoring case, so "post" and "PUT" also enable the request
            // body and turn off caching.
            if (method.equalsIgnoreCase("POST") ||
                    method.equalsIgnoreCase("put")) {
                connection.setDoOutput(true);
                connection.setUseCaches(false);
            }
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            return connection;
        }

        /**
         * Can be called from another thread. Disconnecting makes a blocking read in execute throw,
         * and run then returns because cancelled is true.
         */
        public void cancel() {
            log("cancel request:" + url);
            cancelled = true;
            if (connection != null) {
                connection.disconnect();
            }
        }

        public final void execute() throws IOException {
            InputStream in = null;
            OutputStream postOutput = null;
            try {
                connection = openConnection();

                if (method.equalsIgnoreCase("post") || method.equalsIgnoreCase("put")) {
                    // Chunked mode streams the body in 10240-byte chunks, so the total length does
                    // not have to be known in advance.
                    connection.setChunkedStreamingMode(10 * 1024);
                    connection.connect();
                    postOutput = connection.getOutputStream();

                    // With no params the body is left empty and no closing boundary is written.
                    if (params.size() > 0) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            if (entry.getValue() instanceof File) {
                                writeFilePart(entry.getKey(), (File) entry.getValue(), postOutput);

                            } else {
                                writeTextPart(entry.getKey(), String.valueOf(entry.getValue()), postOutput);
                            }
                        }

                        postOutput.write(boundaryEnd().getBytes());
                    }
                }

                int responseCode = connection.getResponseCode();

                // Any code above 200 counts as a failure, including 201 and 204, and causes a
                // retry in run.
                if (responseCode > HttpURLConnection.HTTP_OK) {
                    throw new IOException("code error:" + responseCode);
                }

                in = connection.getInputStream();
                // The body is decoded without gunzip, because readResponse is called with false.
                response = readResponse(in, false);
                responses.put(url, response);
                in.close();

                if (postOutput != null) {
                    postOutput.close();
                }

            } catch (Exception e) {
                throw e;
            }
        }

        public void run() {
            try {
                // Example: three failures in a row log "retry:2", "retry:1" and "retry:0", then
                // "retry error url:".
                int attemptsLeft = 3;
                while (attemptsLeft > 0 && !cancelled) {
                    try {
                        execute();
                        succeeded = true;
                        break;
                    } catch (Exception e) {
                        // A cancel during an attempt ends the method at once. The outer finally
                        // still runs and notifies waiters.
                        if (cancelled) {
                            return;
                        }
                        attemptsLeft--;
                        e.printStackTrace();
                        log("retry:" + attemptsLeft + " url:" + url);

                    } finally {
                        // Runs after every attempt, whether it succeeded or failed, so each retry
                        // opens a new connection.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }

                if (!succeeded && !cancelled) {
                    log("retry error url:" + url);
                }
            } finally {
                // Waiters are notified even after failure or cancel, so get returns early instead
                // of waiting out the whole readTimeout.
                Object object = locks.get(url);
                // the waiting caller may already have given up and removed the lock
                if (object != null) {
                    synchronized (object) {
                        object.notifyAll();
                    }
                }
            }
        }

        /**
         * Logs under the tag "Request". Only msg is written.
         */
        public final void log(String msg, Object... args) {
            Log.i(Request.class.getSimpleName(), msg);
        }

        /**
         * Uses the same boundary text as the part headers, followed by two dashes, which ends the
         * multipart body.
         */
        public final String boundaryEnd() {

            return "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--\r\n\r\n";
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }

    /**
     * The file name is URL-encoded as UTF-8, so "a b.png" becomes "a+b.png" in the header.
     */
    public final String buildFilePartHeader(String name, File file) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n").append("------WebKitFormBoundary7MA4YWxkTrZu0gW").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"");
        sb.append(name);
        sb.append("\";");
        sb.append("filename=\"").append(URLEncoder.encode(file.getName(), "UTF-8"));
        sb.append("\"\r\n");
        sb.append("Content-Type: application/octet-stream");
        sb.append("\r\n\r\n");
        return sb.toString();
    }

    /**
     * Reads 256 bytes at a time until end of stream. It returns null if the input is not valid
     * gzip data.
     */
    public static byte[] gunzip(final byte[] compressed) {
        try {
            final GZIPInputStream is = new GZIPInputStream(new ByteArrayInputStream(compressed));
            int bytesRead;
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            final byte[] buffer = new byte[256];
            while (true) {
                bytesRead = is.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                baos.write(buffer, 0, bytesRead);
            }
            return baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole stream into memory in 1024-byte steps. The text is decoded with the platform
     * default charset in both branches.
     */
    public static String readBody(InputStream stream, boolean isZip) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        BufferedInputStream bis = new BufferedInputStream(stream);
        byte[] data = new byte[1024];
        int count;
        while ((count = bis.read(data)) != -1) {
            baos.write(data, 0, count);
        }

        if (isZip) {
            return new String(gunzip(baos.toByteArray()));
        }

        String body = baos.toString();
        return body;
    }

    public static String readResponse(InputStream is, boolean zip) throws
            IOException {
        return readBody(is, zip);
    }

    /**
     * The file is opened before the try block, so a missing file throws before any header bytes
     * are written. Once opened, the file stream is always closed.
     */
    public final void writeFilePart(String key, File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            String header = buildFilePartHeader(key, file);
            out.write(header.getBytes("UTF-8"));
            out.flush();
            int recentBytesRead = -1;
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks and flushes after each one, so the data goes out to the
            // chunked stream as it is read.
            while ((recentBytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, recentBytesRead);
                out.flush();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            in.close();
        }
    }

    /**
     * The value is written as it is, with no escaping. The header and the value are encoded
     * together as UTF-8 in one write.
     */
    public final void writeTextPart(String key, String value, OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n").append("------WebKitFormBoundary7MA4YWxkTrZu0gW").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"");
        sb.append(key);
        sb.append("\"");
        sb.append("\r\n").append("Content-Type: text/plain; charset=UTF-8");
        sb.append("\r\n\r\n");
        sb.append(value);
        out.write(sb.toString().getBytes("UTF-8"));
    }
}
