// Stand-in for the consultation chat server: a local IRC-style line server on 127.0.0.1 that welcomes a client, records the lines it gets and sends the lines the agent side gives it.
package localserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ChatServer implements AutoCloseable {
    private final ServerSocket server;
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private final List<PrintWriter> clients = new ArrayList<PrintWriter>();
    private final List<Socket> sockets = new ArrayList<Socket>();

    public ChatServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "chat-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Sends one line, as the server or an agent, to every client. */
    public void send(String line) {
        synchronized (clients) {
            for (PrintWriter out : clients) {
                out.print(line + "\r\n");
                out.flush();
            }
        }
    }

    /** The next line a client sent that starts with the prefix, null after the timeout. */
    public String awaitLine(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        String line;
        while ((line = received.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (line.startsWith(prefix)) return line;
        }
        return null;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                synchronized (sockets) {
                    sockets.add(socket);
                }
                Thread reader = new Thread(() -> serve(socket), "chat-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
            String nick = "guest";
            String line;
            while ((line = in.readLine()) != null) {
                received.add(line);
                if (line.startsWith("NICK ")) {
                    nick = line.substring(5).trim();
                } else if (line.startsWith("USER ")) {
                    for (String code : new String[]{"001", "002", "003", "004"}) {
                        out.print(":chat.local " + code + " " + nick + " :Welcome\r\n");
                    }
                    out.flush();
                    synchronized (clients) {
                        clients.add(out);
                    }
                } else if (line.startsWith("PING ")) {
                    out.print("PONG " + line.substring(5) + "\r\n");
                    out.flush();
                } else if (line.startsWith("QUIT")) {
                    break;
                }
            }
            synchronized (clients) {
                clients.remove(out);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (sockets) {
            for (Socket socket : sockets) {
                socket.close();
            }
        }
    }
}
