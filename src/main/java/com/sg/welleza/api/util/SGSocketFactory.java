package com.sg.welleza.api.util;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens the TCP connections of the CMP client.
 */
public class SGSocketFactory {

	private static final SGSocketFactory instance = new SGSocketFactory();
	private int timeoutMillis = 30000;

	public static SGSocketFactory getInstance() {
		return instance;
	}

	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = new Socket(host, port);
		socket.setSoTimeout(timeoutMillis);
		return socket;
	}

	public void setTimeout(int millis) {
		this.timeoutMillis = millis;
	}
}
