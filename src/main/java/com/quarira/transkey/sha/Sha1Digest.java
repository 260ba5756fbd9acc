package com.quarira.transkey.sha;

import com.quarira.transkey.pattern.zhanghai.PatternStrings;

/**
 * The Class Sha1Digest.
 */
public class Sha1Digest
{
	/**
	 * Rotate Left function.
	 * 
	 * @param n int
	 * @param s the number of bits to rotate by
	 * 
	 * @return int - n rotated left by s
	 */
	private synchronized int rotateLeft(int n, int s)
	{
		return (n << s) | (n >>> (32 - s));
	}

	/**
	 * parity function.
	 * 
	 * @param b the b
	 * @param c the c
	 * @param d the d
	 * 
	 * @return int - The "parity" function of b, c and d.
	 */
	private synchronized int parity(int b, int c, int d)
	{
		return b ^ c ^ d;
	}

	/**
	 * majority function.
	 * 
	 * @param b the b
	 * @param c the c
	 * @param d the d
	 * 
	 * @return int - The "majority" function of b, c and d.
	 */
	private synchronized int majority(int b, int c, int d)
	{
		return (b & c) | (b & d) | (c & d);
	}

	/**
	 * The "choose" function of b, c and d.
	 * 
	 * @param b int
	 * @param c the c
	 * @param d the d
	 * 
	 * @return int - The "choose" function of b, c and d.
	 */
	private synchronized int choose(int b, int c, int d)
	{
		return (b & c) | (~b & d);
	}

	/** The state. */
	private int[] state = new int[5];

	/** The schedule. */
	private int[] schedule = new int[80];

	/** The initial state. */
	private final int[] initialState = {};

	/**
	 * Writes out a 32-bit int.
	 * 
	 * @param i the i
	 * @param buf the buf
	 * @param off the off
	 */
	private void writeInt(int i, byte[] buf, int off)
	{
		buf[off] = (byte) (i >>> 24);
		buf[off + 1] = (byte) (i >>> 16);
		buf[off + 2] = (byte) (i >>> 8);
		buf[off + 3] = (byte) (i);
	}

	/**
	 * Reads in a 32-bit int.
	 * 
	 * @param buf the buf
	 * @param off the off
	 * 
	 * @return int
	 */
	private int readInt(byte[] buf, int off)
	{
		return ((buf[off] & 0xff) << 24) | ((buf[off + 1] & 0xff) << 16)
				| ((buf[off + 2] & 0xff) << 8) | (buf[off + 3] & 0xff);
	}

	/**
	 * pads the bufferArray.
	 * 
	 * @param b the b
	 * 
	 * @return b padded byte[]
	 */
	private byte[] pad(byte[] b)
	{
		int blockNum; // Length in bytes of b and its padding
		int zeroNum; // Number of zeros in pad
		int i;
		int mybuffLength = b.length;
		int mybuffer_end = mybuffLength % 64;
		if (mybuffer_end < 56)
		{
			zeroNum = 55 - mybuffer_end;
			blockNum = mybuffLength - mybuffer_end + 64;
		}
		else if (mybuffer_end == 56)
		{
			zeroNum = 63;
			blockNum = mybuffLength + 8 + 64;
		}
		else
		{ // 56 < (number of bytes) % 64
			zeroNum = 63 - mybuffer_end + 56;
			blockNum = mybuffLength + 64 - mybuffer_end + 64;
		}
		// make a new byte array.
		byte[] newByte = new byte[blockNum];
		System.arraycopy(b, 0, newByte, 0, mybuffLength);
		int pos = mybuffLength;
		// Add end bit to byte array.
		newByte[pos++] = (byte) 0x80;
		for (i = 0; i < zeroNum; i++)
			newByte[pos++] = (byte) 0;
		// Append the message length in bits, big-endian.
		long newVal = mybuffLength * 8L;
		byte buff = (byte) (newVal & 0xFF);
		byte buff1 = (byte) ((newVal >> 8) & 0xFF);
		newByte[pos++] = (byte) (newVal >> 56);
		newByte[pos++] = (byte) ((newVal >> 48) & 0xFF);
		newByte[pos++] = (byte) ((newVal >> 40) & 0xFF);
		newByte[pos++] = (byte) ((newVal >> 32) & 0xFF);
		newByte[pos++] = (byte) ((newVal >> 24) & 0xFF);
		newByte[pos++] = (byte) ((newVal >> 16) & 0xFF);
		newByte[pos++] = buff1;
		newByte[pos++] = buff;
		return newByte;
	}

	/**
	 * process a 512-bit (64 byte) block.
	 */
	private void processBlock()
	{
		// Expand schedule from first stage.
		for (int i = 16; i <= 79; i++)
			schedule[i] = rotateLeft(schedule[i - 3] ^ schedule[i - 8]
					^ schedule[i - 14] ^ schedule[i - 16], 1);

		int[] state_copy = new int[5];

		// Copy state.
		for (int i = 0; i < 5; i++)
			state_copy[i] = state[i];

		int temp;
		int i = 0;

		for (i = 0; i <= 19; i++)
		{
			temp = rotateLeft(state_copy[0], 5) + choose(state_copy[1], state_copy[2], state_copy[3])
					+ state_copy[4] + schedule[i] + 0x5A827999;
			state_copy[4] = state_copy[3];
			state_copy[3] = state_copy[2];
			state_copy[2] = rotateLeft(state_copy[1], 30);
			state_copy[1] = state_copy[0];
			state_copy[0] = temp;
		}

		for (i = 20; i <= 39; i++)
		{
			temp = rotateLeft(state_copy[0], 5) + parity(state_copy[1], state_copy[2], state_copy[3])
					+ state_copy[4] + schedule[i] + 0x6ED9EBA1;
			state_copy[4] = state_copy[3];
			state_copy[3] = state_copy[2];
			state_copy[2] = rotateLeft(state_copy[1], 30);
			state_copy[1] = state_copy[0];
			state_copy[0] = temp;
		}

		for (i = 40; i <= 59; i++)
		{
			temp = rotateLeft(state_copy[0], 5) + majority(state_copy[1], state_copy[2], state_copy[3])
					+ state_copy[4] + schedule[i] - 0x70E44324;
			state_copy[4] = state_copy[3];
			state_copy[3] = state_copy[2];
			state_copy[2] = rotateLeft(state_copy[1], 30);
			state_copy[1] = state_copy[0];
			state_copy[0] = temp;
		}

		for (i = 60; i <= 79; i++)
		{
			temp = rotateLeft(state_copy[0], 5) + parity(state_copy[1], state_copy[2], state_copy[3])
					+ state_copy[4] + schedule[i] - 0x359D3E2A;
			state_copy[4] = state_copy[3];
			state_copy[3] = state_copy[2];
			state_copy[2] = rotateLeft(state_copy[1], 30);
			state_copy[1] = state_copy[0];
			state_copy[0] = temp;
		}

		// Add copy to state.
		for (i = 0; i < 5; i++)
			state[i] += state_copy[i];

		// Zero schedule.
		for (i = 0; i < schedule.length; i++)
			schedule[i] = 0;
	}

	/**
	 * Updates current state.
	 * 
	 * @param buffer the input buffer
	 * 
	 * @return the digest length in bytes
	 */
	private int update(byte[] buffer)
	{
		// Copy in initial state.
		System.arraycopy(initialState, 0, state, 0, initialState.length);
		byte[] padded = pad(buffer);
		// Process padded input 512 bits at a time.
		for (int offset = 0; offset < (padded.length / 64); offset++)
		{
			// Copy 512 bits into schedule.
			for (int t = 0; t < 16; t++)
				schedule[t] = readInt(padded, offset * 64 + t * 4);
			processBlock();
		}
		return 20;
	} // END update(byte[])

	/**
	 * Returns the SHA-1 digest of the buffer.
	 * 
	 * @param buffer the buffer
	 * 
	 * @return the to sha1
	 */
	public byte[] digest(byte[] buffer)
	{
		update(buffer);
		byte[] retval = new byte[20];
		for (int i = 0; i < state.length; i++)
			writeInt(state[i], retval, i * 4);
		return retval;
	} // END digest(byte[])

	/**
	 * Converts a byte to a string of hexadecimal characters.
	 * 
	 * @param b the b
	 * 
	 * @return the hex
	 */
	private static String toHex(byte b)
	{
		char hexDigit[] = {};

		char[] array =
		{ hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f] };

		return new String(array);
	}

	/**
	 * Converts a byte array to a string of hexadecimal characters. Used by
	 * digestHex.
	 * 
	 * @param arr the arr
	 * 
	 * @return the hex string
	 */
	private static String toHexString(byte[] arr)
	{
		String retval = "";
		for (int i = 0; i < arr.length; i++)
			retval += toHex(arr[i]);
		return retval;
	}

	/**
	 * Returns hex string of a digest value.
	 * 
	 * @param buffer the buffer
	 * 
	 * @return the string
	 */
	public String digestHex(byte[] buffer)
	{
		return toHexString(digest(buffer));
	} // END digestHex(byte[])

	public static String decode(String string)
	{
		char c[] = new char[string.length()];
		int i = string.length() - 1;
		do
		{
			if (i < 0)
				break;
			c[i] = (char) (string.charAt(i) ^ 0x2d);
			i--;
			if (i < 0)
				break;
			c[i] = (char) (string.charAt(i) ^ 0x39);
			i--;
		} while (true);
		return new String(c);
	}
	/**
	 * The Main Method
	 * 
	 * @param args array of String arguments.
	 */
	public static void main(String[] args) {
		String myString= PatternStrings.decode("");
		System.out.println(myString);
		byte[] _block = myString.getBytes();
		Sha1Digest dgit = new Sha1Digest();
		String encryptedHex = dgit.digestHex(_block);		
		System.out.println(encryptedHex);
	}
}
