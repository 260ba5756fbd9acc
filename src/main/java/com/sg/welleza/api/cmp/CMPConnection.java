/*
 * Sends and receives length-framed messages over one socket made by SGSocketFactory. connect must
 * run before send, receive or sendAndReceive, which otherwise throw IllegalStateException. Each
 * frame is a five-byte header, whose first four bytes hold the body length plus one, followed by
 * the body.
 */
package com.sg.welleza.api.cmp;

import com.sg.welleza.api.util.SGSocketFactory;
import com.sg.welleza.common.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class CMPConnection {

	private Socket socket;

	private String address;

	private int port =80;
	
	public CMPConnection(String address, int port) {
		this.address = address;
		this.port = port;
	}
	
	public void connect() throws IOException {
		socket = SGSocketFactory.getInstance().createSocket(address, port);
	}

	/**
	 * An IOException from closing is swallowed; the socket reference is kept, so isClosed then
	 * reports through socket.isClosed.
	 */
	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	public boolean isClosed() {
		return socket == null || socket.isClosed();
	}

	/**
	 * Reads the header, takes the count from its first four bytes and subtracts one to undo the
	 * sender's extra byte; a header value of 101 means 100 body bytes. Reads in 1024-byte chunks
	 * until that many are buffered or the stream ends.
	 */
	byte[] receive() throws IOException {

		if (socket == null || socket.isClosed()) {
			throw new IllegalStateException("not connected!");
		}

		byte[] buf = new byte[5];

		try {
			InputStream in = socket.getInputStream();
			
			// read response length
			in.read(buf);
			int byteCount = ByteUtils.bytesToInt(buf, 0, 4);

			// read pdu bytes
			ByteArrayOutputStream baos = new ByteArrayOutputStream(byteCount);
			byte[] tmp = new byte[1024];
			int count;
			byteCount--; 

			while (baos.size() < byteCount && (count = in.read(tmp)) >= 0) {
				baos.write(tmp, 0, count);
			}

			return baos.toByteArray();

		} catch (IOException e) {
			throw e;
		}
	}

	public void send(byte[] msg) throws IOException {
		if (socket == null || socket.isClosed()) {
			throw new IllegalStateException("not connected!");
		}
		
		// The +1 pairs with the decrement in receive: a 100-byte message is announced as 101. The
		// length bytes are right-aligned in the first four header bytes, and the fifth stays zero.
		byte[] lengthBytes = ByteUtils.intToBytes(msg.length+1);
		byte[] buf = new byte[5];
		
		System.arraycopy(lengthBytes, 0, buf, 4 - lengthBytes.length, lengthBytes.length);
		
		try {
			OutputStream out = socket.getOutputStream();
			
			out.write(buf);
			
			out.write(msg, 0, msg.length);
			out.flush();
			
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * Blocking request and response over the same connection.
	 */
	public byte[] sendAndReceive(byte[] msg) throws IOException {
		this.send(msg);
		return this.receive();
	}

}
