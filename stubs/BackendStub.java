// A stand-in for the app's backend (http://backend.example/services/iptv/...), which can't be had here.
// It answers the app's requests from the data in stubs/backend.properties and serves the files beside it.
// Start it alone with `java stubs/BackendStub.java <port>` and point the app's HTTP proxy at that port.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class BackendStub {

    static final Path DIR = Paths.get("stubs");

    public static final Properties data = new Properties();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        data.clear();
        try (Reader reader = Files.newBufferedReader(DIR.resolve("backend.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.endsWith("/check_update.php")) {
            int latest = Integer.parseInt(data.getProperty("version." + query.get("app"), "0"));
            answer.put("update", Integer.parseInt(query.get("version")) >= latest ? 0 : 1);
        } else if (path.endsWith("/config.php")) {
            for (String key : data.stringPropertyNames()) {
                if (key.startsWith("config.")) {
                    answer.put(key.substring("config.".length()), data.getProperty(key));
                }
            }
            String[] account = account(query);
            if (account != null) {
                answer.put("created_at", account[1]);
                answer.put("exp_date", account[2]);
            }
        } else if (path.endsWith("/auth.php")) {
            boolean empty = query.getOrDefault("username", "").isEmpty() || query.getOrDefault("password", "").isEmpty();
            answer.put("auth", empty ? null : account(query) == null ? 0 : 1);
        } else {
            Path file = DIR.resolve(path.substring(path.lastIndexOf('/') + 1));
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
            return;
        }
        send(exchange, 200, json(answer).getBytes(StandardCharsets.UTF_8));
    }

    // an account line reads "account.<user>=<password>|<created_at>|<exp_date>"
    static String[] account(Map<String, String> query) {
        String line = data.getProperty("account." + query.get("username"));
        String[] account = line == null ? null : line.split("\\|");
        return account != null && account[0].equals(query.get("password")) ? account : null;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"),
                    parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    static String json(Map<String, Object> answer) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : answer.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':');
            out.append(entry.getValue() instanceof String ? quote((String) entry.getValue()) : String.valueOf(entry.getValue()));
        }
        return out.append('}').toString();
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
