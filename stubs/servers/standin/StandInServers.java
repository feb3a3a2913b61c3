/*
 * Stand-ins for the servers the app reaches, which can't be had here: its remote settings (served
 * as an http proxy on 127.0.0.1:8089, so the settings address is never named), the SoundCloud API
 * (/search, /tracks/{id}/stream) and the Jamendo API (/v3.0/tracks/), both over HTTPS on
 * 127.0.0.1:443. They answer from catalogue.json by the query and client id they are given; the
 * JVM settings in the pom route the API hosts here and trust the build's certificate.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start reads catalogue.json and settings.json from this class's resources and refills the shared
 * client-id sets on every call, but binds the ports only on the first call. Later calls therefore
 * reset the state that the handlers read without restarting anything. The TLS context is built
 * with Conscrypt from the key store target/standin.p12. The three API handlers check client_id
 * against those sets, then return the catalogue tracks whose name contains every word of the
 * query, up to the limit. The settings handler reads the volatile field once for each request, so
 * a change shows on the next request.
 */
public final class StandInServers {
    /** What the settings server serves; null makes it drop the connection. */
    public static volatile JsonObject settings;
    public static final Set<String> soundCloudIds = new HashSet<>();
    public static final Set<String> jamendoIds = new HashSet<>();

    private static JsonObject catalogue;
    private static boolean started;

    private StandInServers() {
    }

    /** Starts the servers once, and puts the settings and accepted client ids back to their defaults. */
    public static synchronized void start() throws Exception {
        catalogue = read("catalogue.json");
        settings = read("settings.json");
        soundCloudIds.clear();
        jamendoIds.clear();
        for (JsonElement id : catalogue.getAsJsonObject("soundcloud").getAsJsonArray("clients")) {
            soundCloudIds.add(id.getAsString());
        }
        for (JsonElement id : catalogue.getAsJsonObject("jamendo").getAsJsonArray("clients")) {
            jamendoIds.add(id.getAsString());
        }
        if (started) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/standin.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer apis = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        apis.setHttpsConfigurator(new HttpsConfigurator(ssl));
        apis.createContext("/search", StandInServers::soundCloudSearch);
        apis.createContext("/tracks/", StandInServers::soundCloudStream);
        apis.createContext("/v3.0/tracks/", StandInServers::jamendoTracks);
        apis.setExecutor(Executors.newCachedThreadPool());
        apis.start();

        HttpServer settingsProxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        settingsProxy.createContext("/", exchange -> {
            JsonObject current = settings;
            if (current == null) {
                exchange.close();
            } else {
                send(exchange, 200, current.toString());
            }
        });
        settingsProxy.setExecutor(Executors.newCachedThreadPool());
        settingsProxy.start();
        started = true;
    }

    private static void soundCloudSearch(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        if (!soundCloudIds.contains(params.get("client_id"))) {
            send(exchange, 401, "{\"error\":\"invalid client_id\"}");
            return;
        }
        int limit = Integer.parseInt(params.getOrDefault("limit", "50"));
        JsonArray collection = new JsonArray();
        for (JsonElement track : catalogue.getAsJsonObject("soundcloud").getAsJsonArray("tracks")) {
            JsonObject t = track.getAsJsonObject();
            String name = (t.has("title") ? t.get("title") : t.get("username")).getAsString();
            if (collection.size() < limit && matches(name, params.get("q"))) {
                collection.add(t);
            }
        }
        JsonObject body = new JsonObject();
        body.add("collection", collection);
        body.addProperty("total_results", collection.size());
        send(exchange, 200, body.toString());
    }

    private static void soundCloudStream(HttpExchange exchange) throws IOException {
        if (!soundCloudIds.contains(params(exchange).get("client_id"))) {
            send(exchange, 401, "{\"error\":\"invalid client_id\"}");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().split("/");
        for (JsonElement track : catalogue.getAsJsonObject("soundcloud").getAsJsonArray("tracks")) {
            if (path.length == 4 && "stream".equals(path[3])
                    && track.getAsJsonObject().get("id").getAsString().equals(path[2])) {
                // A known track gets only audio/mpeg headers and a length of -1, which the
                // HttpServer API treats as no body, so no audio bytes are sent, unlike a real
                // stream.
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
        }
        send(exchange, 404, "{\"error\":\"not found\"}");
    }

    private static void jamendoTracks(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String clientId = params.get("client_id");
        JsonObject headers = new JsonObject();
        JsonArray results = new JsonArray();
        if (jamendoIds.contains(clientId)) {
            int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
            for (JsonElement track : catalogue.getAsJsonObject("jamendo").getAsJsonArray("tracks")) {
                JsonObject t = track.getAsJsonObject().deepCopy();
                if (results.size() < limit && matches(t.get("name").getAsString(), params.get("namesearch"))) {
                    String file = "https://api.jamendo.com/v3.0/tracks/file/?client_id=" + clientId
                            + "&id=" + t.get("id").getAsString();
                    t.addProperty("audio", file);
                    t.addProperty("audiodownload", file + "&action=download");
                    results.add(t);
                }
            }
            headers.addProperty("status", "success");
        } else {
            headers.addProperty("status", "failed");
            headers.addProperty("error_message", "Your credential is not authorized.");
        }
        headers.addProperty("results_count", results.size());
        JsonObject body = new JsonObject();
        body.add("headers", headers);
        body.add("results", results);
        send(exchange, 200, body.toString());
    }

    /** Every word of the query is in the name, ignoring case. */
    private static boolean matches(String name, String query) {
        if (query == null || query.trim().isEmpty()) {
            return false;
        }
        for (String word : query.toLowerCase().trim().split("\\s+")) {
            if (!name.toLowerCase().contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject read(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                StandInServers.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
