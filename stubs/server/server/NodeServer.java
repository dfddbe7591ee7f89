// Replacement for the VPN provider's server, used by the tests and the start command; not part
// of the app. It serves login, IP position, the node list and node reports on 127.0.0.1, working
// from the nodes in nodes.json and what it is sent, with all state in memory. The config it
// announces is served over https, with the key and certificate in server.p12 beside this file.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NodeServer {
    /** Relative to the project root, which is the working directory of Maven's test runs. */
    public static final Path DATA_FILE = Paths.get("stubs/server/server/nodes.json");
    /** The https key and certificate for 127.0.0.1; the test run trusts it (surefire's argLine). */
    static final Path KEY_FILE = Paths.get("stubs/server/server/server.p12");
    static final char[] KEY_PASSWORD = "nodeserver".toCharArray();

    static final int ACTION_LOGIN = 20000;
    static final int ACTION_IP_POSITION = 40000;

    static class Data {
        String configVersion;
        int trialDays;
        List<String> config;
        List<Geo> geo;
        List<Node> nodes;
    }

    static class Geo {
        String prefix;
        String country;
        String city;
        String subdivision;
    }

    static class Node {
        long id;
        String country;
        String region;
        String alias;
        String ip;
        int port;
        int type;
        int useage;
        int latency;
        int status;
        boolean check;
    }

    static class Country {
        String country;
        String region;
        int type;
        int useage;
        int latency;
        boolean check;
        List<Node> child = new ArrayList<>();
    }

    static class User {
        long id;
        String token;
        String expireAt;
    }

    static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Path dataFile;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private Data data;
    private final Map<Long, Node> nodes = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private long nextUserId = 10001;

    public NodeServer() {
        this(DATA_FILE);
    }

    public NodeServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public synchronized void start(int port) throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "node-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(executor);
        https.createContext("/config", this::handle);
        https.start();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(KEY_FILE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now: once Robolectric has put Conscrypt first among the
            // security providers, they fail to initialize.
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public synchronized int getPort() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Where the config is downloaded from. */
    public synchronized String configUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/config";
    }

    private void load() throws IOException {
        Data loaded = gson.fromJson(Files.readString(dataFile), Data.class);
        nodes.clear();
        for (Node node : loaded.nodes) {
            if (!node.ip.startsWith("127.")) {
                throw new IOException("node " + node.id + " is not on a loopback address: " + node.ip);
            }
            nodes.put(node.id, node);
        }
        users.clear();
        data = loaded;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/") && method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", action(body, callerAddress(ex)));
            } else if (path.equals("/config") && method.equals("GET")) {
                send(ex, 200, "text/plain", config());
            } else if (path.equals("/node/list") && method.equals("GET")) {
                send(ex, 200, "application/json", nodeList());
            } else if (path.equals("/node/report") && method.equals("GET")) {
                send(ex, 200, "application/json", report(query(ex)));
            } else {
                throw new HttpError(404, "no such endpoint: " + method + " " + path);
            }
        } catch (HttpError e) {
            send(ex, e.code, "text/plain", e.getMessage());
        } catch (RuntimeException e) {
            // malformed JSON and fields of the wrong kind
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private String action(String body, String caller) throws HttpError {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonElement actionId = request.get("actionId");
        if (actionId == null) {
            throw new HttpError(400, "no actionId");
        }
        JsonObject requestData = request.has("data") && request.get("data").isJsonObject()
                ? request.getAsJsonObject("data") : new JsonObject();
        Map<String, Object> answer;
        switch (actionId.getAsInt()) {
            case ACTION_LOGIN:
                answer = login(requestData, caller);
                break;
            case ACTION_IP_POSITION:
                answer = ipPosition(caller);
                break;
            default:
                throw new HttpError(400, "unknown actionId " + actionId);
        }
        // The answer's data is a string that holds JSON.
        Map<String, String> response = new HashMap<>();
        response.put("data", gson.toJson(answer));
        return gson.toJson(response);
    }

    private synchronized Map<String, Object> login(JsonObject requestData, String caller) throws HttpError {
        JsonElement deviceId = requestData.get("deviceId");
        if (deviceId == null || deviceId.isJsonNull() || deviceId.getAsString().isEmpty()) {
            throw new HttpError(400, "no deviceId");
        }
        User user = users.get(deviceId.getAsString());
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.token = UUID.randomUUID().toString().replace("-", "");
            user.expireAt = LocalDate.now().plusDays(data.trialDays).toString();
            users.put(deviceId.getAsString(), user);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", user.id);
        answer.put("token", user.token);
        answer.put("country", geo(caller).country);
        answer.put("version", data.configVersion);
        answer.put("downloadUrl", configUrl());
        answer.put("expireAt", user.expireAt);
        return answer;
    }

    private synchronized Map<String, Object> ipPosition(String caller) {
        Geo geo = geo(caller);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ip", caller);
        answer.put("country", geo.country);
        answer.put("city", geo.city);
        answer.put("subdivision", geo.subdivision);
        answer.put("version", data.configVersion);
        answer.put("downloadUrl", configUrl());
        return answer;
    }

    /** The entry with the longest matching address prefix; empty fields when none matches. */
    private Geo geo(String address) {
        Geo found = null;
        for (Geo geo : data.geo) {
            if (address.startsWith(geo.prefix) && (found == null || geo.prefix.length() > found.prefix.length())) {
                found = geo;
            }
        }
        if (found == null) {
            found = new Geo();
            found.country = "";
            found.city = "";
            found.subdivision = "";
        }
        return found;
    }

    private synchronized String config() {
        return String.join("\n", data.config) + "\n";
    }

    /** Nodes grouped by country and type, in file order, each country summed up from its nodes. */
    private synchronized String nodeList() {
        Map<String, Country> countries = new LinkedHashMap<>();
        for (Node node : nodes.values()) {
            Country country = countries.get(node.country + "/" + node.type);
            if (country == null) {
                country = new Country();
                country.country = node.country;
                country.region = node.region;
                country.type = node.type;
                countries.put(node.country + "/" + node.type, country);
            }
            country.child.add(node);
        }
        for (Country country : countries.values()) {
            int usage = 0;
            int latency = -1;
            for (Node node : country.child) {
                usage += node.useage;
                if (node.latency >= 0 && (latency < 0 || node.latency < latency)) {
                    latency = node.latency;
                }
            }
            country.useage = Math.round((float) usage / country.child.size());
            country.latency = latency;
        }
        return gson.toJson(countries.values());
    }

    private synchronized String report(Map<String, String> query) throws HttpError {
        int kind = intParam(query, "kind");
        long nodeId = intParam(query, "nodeId");
        int value = intParam(query, "value");
        Node node = nodes.get(nodeId);
        if (node == null) {
            throw new HttpError(404, "unknown node " + nodeId);
        }
        if (kind == 1) {
            // a measured connect latency in ms; -1 means it could not be measured
            if (value >= 0) {
                node.latency = value;
            }
        } else if (kind != 2 || (value != 1 && value != -1)) {
            // kind 2 is a connection opened (1) or closed (-1)
            throw new HttpError(400, "bad report kind=" + kind + " value=" + value);
        }
        return "{\"ok\":true}";
    }

    private static int intParam(Map<String, String> query, String name) throws HttpError {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad or missing " + name);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String callerAddress(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
