package com.dalleria.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/** 서버와의 TCP 연결. */
public final class KSNet {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    public KSNet(String host, int port) throws KSNetException {
        try {
            socket = new Socket(host, port);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        } catch (IOException | IllegalArgumentException e) {
            throw new KSNetException(e.getMessage());
        }
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    public int read(byte[] buf) throws IOException {
        return in.read(buf);
    }

    public void readFully(byte[] buf) throws IOException {
        in.readFully(buf);
    }

    public void close() throws KSNetException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new KSNetException(e.getMessage());
        }
    }
}
