// Stand-in for the app's own server that the version check asks (NetworkManager): answers each POST with the app version it was given.
package local.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VersionServer {

	private final String appVersion;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;

	public VersionServer(String appVersion) {
		this.appVersion = appVersion;
	}

	/** Starts on 127.0.0.1 at a free port; returns the base URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			int status;
			try (InputStream in = exchange.getRequestBody()) {
				String request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				requests.add(exchange.getRequestURI().getPath() + " " + request);
				if ("POST".equals(exchange.getRequestMethod())) {
					JSONObject answer = new JSONObject();
					answer.put("path", exchange.getRequestURI().getPath());
					answer.put("version", appVersion);
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
					status = 200;
				} else {
					body = new byte[0];
					status = 405;
				}
			} catch (JSONException e) {
				body = new byte[0];
				status = 500;
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public List<String> getRequests() {
		return requests;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}
}
