package com.sg.welleza.api.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Reads certificate and key files.
 */
public class SGFile {

	public static byte[] readBytes(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Reads a file through a reusable buffer, growing nothing: fails when the file is larger than the buffer.
	 */
	public static byte[] readBytes(String path, ByteBuffer buffer) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		if (file.length() > buffer.capacity()) {
			throw new IOException("file larger than buffer: " + path);
		}
		buffer.clear();
		try (FileInputStream in = new FileInputStream(file)) {
			int n;
			while ((n = in.read(buffer.array(), buffer.position(), buffer.remaining())) > 0) {
				buffer.position(buffer.position() + n);
			}
		}
		byte[] out = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, out, 0, out.length);
		return out;
	}
}
