/*
 * Formats bytes as hex text and parses hex text back to bytes. The four toHex variants delegate to
 * makeString with case and separator flags, and fromHexString delegates to decodeHex.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.util.MemoryLogger;

public class HexCodec {
	public static String makeString(byte[] pData, int upperYn, int hexaModeYn) {
		StringBuffer dstString = null;
		StringBuffer tmpString = null;
		int i, j;
		// Bytes are handled in 16-byte rows, but the rows are appended with nothing between them,
		// so the grouping doesn't show in the output.
		int lastLine = pData.length / 16;
		int lastOffset = 0;
		dstString = new StringBuffer(256);

		for (j = 0; j <= lastLine; j++) {
			tmpString = new StringBuffer(83);

			lastOffset = j * 16;

			// When the length is a multiple of 16 (or 0), the final pass has lineOffset 0 and adds
			// nothing; an empty array yields an empty string.
			int lineOffset = Math.min(16, pData.length - lastOffset);

			for (i = 0; i < lineOffset; i++) {
				char hi = FileUtil.toDigitChar((pData[(lastOffset + i)] >> 4) & 0xF, 16);

				char lo = FileUtil.toDigitChar(pData[(lastOffset + i)] & 0xF, 16);

				// Any upperYn other than 0 selects upper case.
				if (upperYn == 0) {
					tmpString.append(Character.toLowerCase(hi));
					tmpString.append(Character.toLowerCase(lo));
				} else {
					tmpString.append(Character.toUpperCase(hi));
					tmpString.append(Character.toUpperCase(lo));
				}

				// separator between bytes, except after the very last one
				if ((hexaModeYn == 1) && ((j != lastLine) || (i != lineOffset - 1))) {
					tmpString.append(MemoryLogger.xorDecode(""));
				}
			}

			dstString.append(tmpString.toString());
		}

		return dstString.toString();
	}

	public static String toHexUpper(byte[] pData) {
		return makeString(pData, 1, 0);
	}

	public static String toHexLower(byte[] pData) {
		return makeString(pData, 0, 0);
	}

	public static String toHexUpperSpaced(byte[] pData) {
		return makeString(pData, 1, 1);
	}

	public static String toHexLowerSpaced(byte[] pData) {
		return makeString(pData, 0, 1);
	}

	/**
	 * Returns null for an odd number of characters.
	 */
	public static byte[] decodeHex(byte[] pData) {
		if (pData.length % 2 == 1) {
			return null;
		}
		byte[] dstData = new byte[pData.length / 2];
		int offset = 0;
		int i = 0;
		for (i = 0; i < pData.length;) {
			// Each pair decodes high nibble first: 'a'–'f' count from 97, 'A'–'F' from 65, and
			// digits from 48. For example, "7F" gives (7 << 4) + 15 = 127, and "ff" gives 255,
			// stored as byte -1.
			offset = pData[i] >= 97 ? pData[i] - 97 + 10
					: pData[i] < 65 ? pData[i] - 48 : pData[i] - 65 + 10;

			offset = (offset << 4)+((pData[i + 1] >= 97) ? 
                    pData[(i + 1)] - 97 + 10 : 
                  (pData[(i + 1)] >= 65) ? 
                    pData[(i + 1)] - 65 + 10 : pData[(i + 1)] - 48);
			

			dstData[(i / 2)] = ((byte) offset);

			i += 2;
		}
		return dstData;
	}

	public static byte[] fromHexString(String str) {
		// getBytes() uses the platform default charset.
		return decodeHex(str.getBytes());
	}
}
