// Stand-in for the Pririra server: a local HTTP server on 127.0.0.1 (free port) that hands out tap-pay public keys and keeps what it was sent.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A POST to /key/{path} answers the key issued for that path with result code "0000", or "9001"
 * (no key) when none was issued; every request body is kept. While it runs its address is the
 * setting {@code pririra.server.url}.
 */
public class PririraServer {
    public static final String OK = "0000";
    public static final String NO_KEY = "9001";

    private final HttpServer server;
    private final Map<String, String> keys = Collections.synchronizedMap(new HashMap<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private String previousUrl;

    public PririraServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public PririraServer start() {
        server.start();
        previousUrl = System.getProperty("pririra.server.url");
        System.setProperty("pririra.server.url", getUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
        if (previousUrl == null) {
            System.clearProperty("pririra.server.url");
        } else {
            System.setProperty("pririra.server.url", previousUrl);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void issueKey(String path, String key) {
        keys.put(path, key);
    }

    public List<String> getReceived() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        received.add(body);
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            if (path.startsWith("/key/")) {
                String key = keys.get(path.substring("/key/".length()));
                answer.put("resultCode", key != null ? OK : NO_KEY);
                answer.put("resultDesc", key != null ? "issued" : "no key");
                if (key != null) {
                    answer.put("key", key);
                }
            } else {
                answer.put("resultCode", OK);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8.name());
    }
}
