// Stand-in for the certificate share server (xCertShare): hands out codes and keeps one upload a code, in memory.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareServer {

	private static final String CODE_CHARS = "0123456789";
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, Boolean> codes = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	/** Starts on 127.0.0.1 at a free port; returns the base URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/xCertShare";
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String code = query != null && query.startsWith("code=") ? query.substring(5) : null;
		if (path.endsWith("/code") && "POST".equals(ex.getRequestMethod())) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 12; i++) {
				sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
			}
			codes.put(sb.toString(), Boolean.TRUE);
			reply(ex, 200, ("{\"code\":\"" + sb + "\"}").getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/upload") && code != null && codes.containsKey(code)) {
			uploads.put(code, ex.getRequestBody().readAllBytes());
			reply(ex, 200, "{\"result\":0}".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/download") && code != null && uploads.containsKey(code)) {
			reply(ex, 200, uploads.remove(code));
		} else {
			reply(ex, 404, new byte[0]);
		}
	}

	/** Lets a test act as the other device: stores sealed data under a code handed out before. */
	public boolean put(String code, byte[] sealed) {
		if (!codes.containsKey(code)) {
			return false;
		}
		uploads.put(code, sealed);
		return true;
	}

	/** Lets a test act as the other device: takes what was uploaded under a code. */
	public byte[] take(String code) {
		return uploads.remove(code);
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
