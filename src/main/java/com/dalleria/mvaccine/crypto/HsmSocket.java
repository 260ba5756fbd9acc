package com.dalleria.mvaccine.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

// The TCP connection to the HSM relay: whole frames out, exact byte counts in
public final class HsmSocket {
    private final Socket socket;
    private final DataInputStream input;
    private final OutputStream output;

    public HsmSocket(String host, int port) throws IOException {
        socket = new Socket(host, port);
        socket.setSoTimeout(300000);
        input = new DataInputStream(socket.getInputStream());
        output = socket.getOutputStream();
    }

    public void write(byte[] data) throws IOException {
        output.write(data);
        output.flush();
    }

    public void read(byte[] buffer) throws IOException {
        input.readFully(buffer);
    }

    public void close() throws IOException {
        socket.close();
    }
}
