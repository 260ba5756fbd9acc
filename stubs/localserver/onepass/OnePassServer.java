// Stand-in for the OnePass FIDO server: a local HTTP server on 127.0.0.1 (free port) that answers the request handler's biz check by transaction id.
package localserver.onepass;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transactions are opened with {@link #openTransaction}; the request handler's biz check (JSON with
 * "command" bizReqCheck or bizReqCheckGetPlain, "trId", "deviceMac", "packageNm", ...) for an open
 * trId answers the transaction's result and closes it, an unknown or closed trId answers 11001
 * (NO_EVENT_ID), a request without a trId or with another command answers 11002.
 */
public class OnePassServer {
    public static final int NO_EVENT_ID = 11001;
    public static final int INVALID_REQUEST = 11002;

    private final HttpServer server;
    private final Map<String, JSONObject> transactions = new HashMap<String, JSONObject>();
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());

    public OnePassServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to give the app (ServerInfo / onepass.server.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void openTransaction(String trId, int resultCode, String resultMsg, Map<String, String> extra) {
        JSONObject o = new JSONObject();
        try {
            o.put("resultCode", resultCode);
            o.put("resultMsg", resultMsg);
            if (extra != null)
                for (Map.Entry<String, String> e : extra.entrySet())
                    o.put(e.getKey(), e.getValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        transactions.put(trId, o);
    }

    public List<JSONObject> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject req = new JSONObject(read(ex.getRequestBody()));
            requests.add(req);
            String trId = req.optString("trId", "");
            if (!"POST".equals(ex.getRequestMethod()) || trId.isEmpty() || !req.optString("command").startsWith("bizReqCheck")) {
                answer.put("resultCode", INVALID_REQUEST);
                answer.put("resultMsg", "invalid request");
            } else {
                JSONObject result;
                synchronized (this) {
                    result = transactions.remove(trId);
                }
                if (result == null) {
                    answer.put("resultCode", NO_EVENT_ID);
                    answer.put("resultMsg", "no event id " + trId);
                } else {
                    answer = result;
                    answer.put("trId", trId);
                    answer.put("command", req.optString("command"));
                }
            }
        } catch (JSONException e) {
            try {
                answer.put("resultCode", INVALID_REQUEST);
                answer.put("resultMsg", e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0)
            buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
