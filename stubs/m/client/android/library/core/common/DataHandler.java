// Stand-in for the hybrid runtime's packet buffer (outside code): a growable byte buffer with a read position.
package m.client.android.library.core.common;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DataHandler {
	private byte[] data;
	private int length;
	private int position;
	private String encoding = "UTF-8";

	public DataHandler(int size, String encoding) {
		this.data = new byte[Math.max(size, 16)];
		if (encoding != null) {
			this.encoding = encoding;
		}
	}

	public DataHandler(byte[] bytes) {
		this.data = bytes.clone();
		this.length = bytes.length;
	}

	private void ensure(int more) {
		if (length + more > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, length + more));
		}
	}

	public void putByte(byte b) {
		ensure(1);
		data[length++] = b;
	}

	public void putInt(int v) {
		putBytes(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v });
	}

	/** Puts the string in a field of len bytes, padded with spaces or cut. */
	public void putString(String s, int len) {
		byte[] field = new byte[len];
		Arrays.fill(field, (byte) ' ');
		try {
			byte[] b = s == null ? new byte[0] : s.getBytes(encoding);
			System.arraycopy(b, 0, field, 0, Math.min(b.length, len));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		putBytes(field);
	}

	public void putBytes(byte[] b) {
		ensure(b.length);
		System.arraycopy(b, 0, data, length, b.length);
		length += b.length;
	}

	public byte getByte() {
		return data[position++];
	}

	public int getInt() {
		byte[] b = getBytes(4);
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public byte[] getBytes(int len) {
		byte[] b = Arrays.copyOfRange(data, position, position + len);
		position += len;
		return b;
	}

	public byte[] getSubBytes(int from, int len) {
		return Arrays.copyOfRange(data, from, from + len);
	}

	public byte[] array() {
		return Arrays.copyOf(data, length);
	}

	public int length() {
		return length;
	}

	public int getPosition() {
		return position;
	}

	public void rewind() {
		position = 0;
	}

	public void skip(int n) {
		position += n;
	}

	public String getAllString() {
		try {
			return new String(data, 0, length, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return getAllString();
	}
}
