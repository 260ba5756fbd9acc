// Stand-in for the Daum/Kakao local search API: a small HTTP server on 127.0.0.1 (free port) that answers every GET with the body it was given and keeps the requests it saw.
package net.daum.local;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalSearchServer {
    private final ServerSocket socket;
    private final Thread thread;
    private volatile String body = "";
    /** request lines ("GET /path HTTP/1.1") and headers of each request */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalSearchServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::serve, "local-search-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** "http://127.0.0.1:port/" */
    public String address() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void answerWith(String body) {
        this.body = body;
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder req = new StringBuilder();
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    req.append(line).append('\n');
                }
                requests.add(req.toString());
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + b.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(b);
                out.flush();
            } catch (IOException e) {
                // closed, or a client went away
            }
        }
    }
}
