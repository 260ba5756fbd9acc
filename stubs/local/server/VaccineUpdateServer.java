// Stand-in for the vaccine engine's update server: answers its info address with version/revision/file lines and serves the named zip.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VaccineUpdateServer {
    private final String version;
    private final String revision;
    private final String fileName;
    private final byte[] file;
    private HttpServer server;

    public VaccineUpdateServer(String version, String revision, String fileName, byte[] file) {
        this.version = version;
        this.revision = revision;
        this.fileName = fileName;
        this.file = file;
    }

    /** Starts on 127.0.0.1 at a free port; returns the info address the updater is set to. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update/info", exchange -> answer(exchange,
                ("version=" + version + "\nrevision=" + revision + "\nfile=" + fileName + "\n").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/update/" + fileName, exchange -> answer(exchange, file));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update/info";
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
