package com.dalleria.mvaccine.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Byte, character and file helpers.
 */
public final class FileBytes {

	public static int toDayCount(byte[] d) {
		int y = (d[0] - 48) * 10 + (d[1] - 48);
		int m = (d[2] - 48) * 10 + (d[3] - 48);
		int i = (d[4] - 48) * 10 + (d[5] - 48);
		int s = 0;
		int[] monthOffsets = new int[] {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
		s = y * 365 + monthOffsets[m - 1] + i;
		int tmp = y / 4;
		if (m > 2 || y % 4 != 0) {
			tmp++;
		}
		s += tmp;
		return s;
	}

	/**
	 * returns an empty byte array; the given size is ignored.
	 * 
	 * @param size size of a byte array.
	 * @return a byte array.
	 */
	public static byte[] emptyBytes(final int size) {
		return new byte[] {};
	}

	/**
	 * compares two byte values day by day.
	 * 
	 * @param value1 byte value of the first day
	 * @param value2 byte value of the second day
	 * @return result Positive: value1 is a early day. / Zero: value1 and
	 *         value2 are same day. / Negative: value2 is a early day.
	 */

	public static int compareDays(final byte[] value1, final byte[] value2) {
		int result = toDayCount(value2) - toDayCount(value1);
		return result;
	}

	public static boolean contentEquals(final byte[] value1,
			final byte[] value2) {
		if (value1.length != value2.length)
			return false;
		for (int i = 0; i < value1.length; i++)
			if (value1[i] != value2[i])
				return false;
		return true;
	}

	/**
	 * Encode the byte array that includes the modified utf-8 characters to a
	 * string.
	 * Returns a character array that is encoded the byte array that includes
	 * the modified utf-8 characters.
	 * 
	 * @param buf
	 *            the byte array includes the modified utf-8 characters.
	 * @param utflen
	 *            the number of bytes of the contains the modified utf-8
	 *            characters in the <b>buf</b>.
	 * @return a character array contains a java type string.
	 * 
	 */
	public static char[] decodeModifiedUtf8(byte[] buf, int utflen) {
		char arr[] = new char[utflen * 2 + 2];
		int count = 0, arr_count = 0;
		int c, char2, char3;

		while (count < utflen) {
			c = buf[count] & 0xff;

			if ((c & 0x80) != 0) {
				if ((buf[count] & 0xe0) == 0xc0) {
					c = (char) (buf[count] & 0x1F);
					c = (char) (c << 6);
					count++;
					c += (buf[count] & 0x3F);
					arr[arr_count++] = (char) c;
				} else if ((buf[count] & 0xf0) == 0xe0) {
					c = (char) (buf[count] & 0xF);
					c = (char) (c << 12);

					count++;
					char2 = (char) (buf[count] & 0x3F);
					char2 = (char) (char2 << 6);
					c += char2;

					count++;
					char3 = (char) (buf[count] & 0x3F);
					c += char3;
					arr[arr_count++] = (char) c;

				} else {
					arr[arr_count++] = '?';
				}

			} else {
				arr[arr_count++] = (char) c;
			}

			count++;
		}
		arr[arr_count++] = '\0';
		arr[arr_count] = '\0';
		char[] tmp_ = new char[arr_count];
		System.arraycopy(arr, 0, tmp_, 0, arr_count);
		return tmp_;
	}

	/**
	 * Returns the character hex code equivalent to <b>val</b> according to the
	 * <b>radix</b>
	 * 
	 * @param val
	 *            a hex value to translate.
	 * @param radix
	 *            expected base.
	 * @return the character hex code equivalent to the <b>val</b> character.
	 */
	public static char digitToChar(int val, int radix) {
		if (val >= radix || val < 0 || radix < Character.MIN_RADIX
				|| radix > Character.MAX_RADIX)
			return '\00';
		return (char) (val < 10 ? '0' + val : 'a' + val - 10);
	}

	/**
	 * returns true is <b>c</b> is a control character otherwise false.
	 * 
	 * @param c
	 *            a character to inspect.
	 * @returns true is <b>c</b> is a control character otherwise false.
	 */
	public static boolean isControlChar(char c) {
		return c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
	}
	
	/**
	 * close a file constrained by a file output stream.
	 * 
	 * @param fileOutputStream a file output stream that controls a file. 
	 */
	public static void closeQuietly(FileOutputStream fileOutputStream) {
		try{
			if(fileOutputStream != null) {
				fileOutputStream.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * write byte value to a file constrained by a file output stream.
	 * 
	 * @param filePath a path of the file.
	 * @param content the byte value.
	 */
	public static void appendToFile(String filePath, byte[] content) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath, true);
			fileOutputStream.write(content);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}finally{
			closeQuietly(fileOutputStream);
		}
	}

	/**
	 * write byte value to a file constrained by a file output stream.
	 * 
	 * @param filePath a path of the file.
	 * @param content the byte value.
	 * @param offset The offset of the given byte array to begin writing data.
	 * @param length The length of the data to write.
	 */
	public static void appendToFile(String filePath, byte[] content, int offset, int length) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath, true);
			fileOutputStream.write(content, offset, length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}finally{
			closeQuietly(fileOutputStream);
		}
	}
	
	/**
	 * read byte value from a file constrained by a file input stream.
	 * 
	 * @param filePath a path of the file.
	 */
	public static byte[] readFile(String filePath) {
		FileInputStream fS = null;
		byte[] contents = new byte[(int) new File(filePath).length()];
		try {
			fS = new FileInputStream(filePath);
			fS.read(contents);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}finally{
			closeQuietly(fS);
		}
		return contents;
	}

	/**
	 * write byte value on a file constrained by a file output stream.
	 * 
	 * @param filePath a path of the file.
	 * @param buffer the byte value.
	 * @param append whether the current byte value appends on the file or not.
	 */
	public static void writeFile(String filePath, byte[] buffer, boolean append) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath, append);
			fileOutputStream.write(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally{
			closeQuietly(fileOutputStream);
		}
	}

	/**
	 * close a file constrained by a file input stream.
	 * 
	 * @param fileInputStream a file input stream that controls a file. 
	 */
	public static void closeQuietly(FileInputStream fileInputStream) {
		try{
			if(fileInputStream != null) {
				fileInputStream.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	// Big-endian bytes of an int
	public static byte[] toBytes(int value) {
		return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
	}

	// Index of needle in haystack, -1 when absent
	public static int indexOfBytes(byte[] haystack, byte[] needle) {
		outer:
		for (int i = 0; i + needle.length <= haystack.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (haystack[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
