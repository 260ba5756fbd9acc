// Local stand-in for the KFTC mobile OTP (SSC) server: JSON over HTTP on 127.0.0.1, started by tests.
package kftc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds issued cards (app code → PIN, fail count), pending transactions and one registration code;
 * answers connect, appStatus, pinReg (records the PIN on the request's card, making the card if new),
 * regCodeConfirm, pinConfirm, tranInfo and tranAuthNum.
 * Wrong PINs / registration codes count up to {@link #MAX_FAIL}.
 */
public class SSCServer {

    public static final int MAX_FAIL = 5;

    private static class Card {
        String pin;
        int failCount;
    }

    private final HttpServer server;
    private final Map<String, Card> cards = new HashMap<>();
    private final Map<String, String[]> transactions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String regCode;
    private int regFailCount;
    private String lastPinToken;

    public SSCServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the client (BaseMessageController.serverUrl). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ssc";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addCard(String appCode, String pin) {
        Card card = new Card();
        card.pin = pin;
        cards.put(appCode, card);
    }

    public synchronized void addTransaction(String tranSeed, String tranCode, String tranCont) {
        transactions.put(tranSeed, new String[] {tranCode, tranCont});
    }

    public synchronized void setRegCode(String regCode) {
        this.regCode = regCode;
        this.regFailCount = 0;
    }

    /** The PIN token issued by the last pinReg. */
    public synchronized String lastPinToken() {
        return lastPinToken;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject resp;
        try {
            resp = answer(new JSONObject(read(exchange.getRequestBody())));
        } catch (Exception e) {
            resp = result(9000, "bad request: " + e.getMessage());
        }
        byte[] body = resp.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(JSONObject req) throws Exception {
        String api = req.optString("apiName");
        switch (api) {
            case "connect": {
                byte[] nonce = new byte[16];
                random.nextBytes(nonce);
                return result(0, "OK").put("nonceS", Base64.getEncoder().encodeToString(nonce)).put("sessionTime", 300);
            }
            case "appStatus": {
                Card card = cards.get(appCode(req));
                if (card == null) {
                    return result(1001, "unregistered card");
                }
                boolean locked = card.failCount >= MAX_FAIL;
                boolean issued = card.pin != null;
                return result(0, "OK").put("userStatus", locked ? "9" : "1").put("userStatusStr", locked ? "locked" : "normal")
                        .put("appStatus", issued ? "1" : "0").put("appStatusStr", issued ? "issued" : "no PIN");
            }
            case "pinReg": {
                String appCode = appCode(req);
                if (appCode == null) {
                    return result(1001, "unregistered card");
                }
                // the app hands its PIN to requestPinReg as the first argument, which the request carries as "phone"
                Card card = cards.computeIfAbsent(appCode, k -> new Card());
                card.pin = req.optString("phone", null);
                card.failCount = 0;
                lastPinToken = token(appCode, card.pin);
                return result(0, "OK").put("pinToken", lastPinToken);
            }
            case "regCodeConfirm": {
                if (regCode != null && regCode.equals(req.optString("regCode"))) {
                    regFailCount = 0;
                    return result(0, "OK");
                }
                regFailCount++;
                return result(2226, "registration code mismatch").put("failCount", regFailCount).put("restCount", Math.max(0, MAX_FAIL - regFailCount));
            }
            case "pinConfirm": {
                Card card = cards.get(appCode(req));
                if (card == null) {
                    return result(1001, "unregistered card");
                }
                if (card.failCount < MAX_FAIL && req.optString("pin").equals(card.pin)) {
                    card.failCount = 0;
                    return result(0, "OK").put("pinToken", token(appCode(req), card.pin));
                }
                card.failCount = Math.min(MAX_FAIL, card.failCount + 1);
                return result(card.failCount >= MAX_FAIL ? 2169 : 2168, "PIN mismatch")
                        .put("failCount", card.failCount).put("restCount", MAX_FAIL - card.failCount);
            }
            case "tranInfo": {
                String[] tran = transactions.get(req.optString("tranSeed"));
                if (tran == null) {
                    return result(3001, "no transaction");
                }
                return result(0, "OK").put("tranCode", tran[0]).put("tranCont", tran[1]).put("tranTime", now());
            }
            case "tranAuthNum": {
                String[] tran = transactions.get(req.optString("tranSeed"));
                if (tran == null) {
                    return result(3001, "no transaction");
                }
                return result(0, "OK").put("tranCode", tran[0]).put("tranAuthNum", String.format("%06d", random.nextInt(1000000)))
                        .put("authTime", now()).put("validTime", 180);
            }
            default:
                return result(9001, "unknown api " + api);
        }
    }

    private static String appCode(JSONObject req) {
        String b64 = req.optString("appCode", null);
        return b64 == null ? null : new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    private static String token(String a, String b) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(String.valueOf(a).getBytes(StandardCharsets.UTF_8));
        md.update(String.valueOf(b).getBytes(StandardCharsets.UTF_8));
        md.update(Long.toString(System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(md.digest());
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
    }

    private static JSONObject result(int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code).put("resultMessage", message);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
