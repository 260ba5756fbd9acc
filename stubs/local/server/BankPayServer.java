// Stand-in for the BankPay (KFTC) server: hands out its certificate and refuses sealed requests it cannot open.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BankPayServer {

	private final byte[] certificate;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;

	/** certificate: the DER of the server certificate that a request without form data is answered with. */
	public BankPayServer(byte[] certificate) {
		this.certificate = certificate;
	}

	/** Starts on 127.0.0.1 at a free port; returns the base URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/bankpay";
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** The form bodies received so far, one entry a request. */
	public List<String> getRequests() {
		return requests;
	}

	private void handle(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(form);
		if (!"POST".equals(ex.getRequestMethod())) {
			reply(ex, 405, new byte[0]);
		} else if (form.isEmpty()) {
			reply(ex, 200, Base64.getEncoder().encode(certificate));
		} else {
			// sealed with the session of the native crypto engine, which this stand-in does not hold
			reply(ex, 501, new byte[0]);
		}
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
