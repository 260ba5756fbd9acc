/*
 * Loads the integers of a DER-encoded key sequence into int-word arrays along with their word
 * counts. load checks that the sequence spans the whole input, steps over its first integer, then
 * calls readWords eight times. readWords leaves the word count and encoded length in shared
 * fields. load reads those right after each call to fill the matching length field and advance its
 * position.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.util.Base64Helper;

public class RsaKeyParams {
  public static final int MAX_WORDS = 64;
  /**
   * Default buffers only; load replaces each one with the array returned by readWords.
   */
  public int[] modulus = new int[65];
  public int[] primeP = new int[33];
  public int[] primeQ = new int[65];
  public int[] exponentP = new int[33];
  public int[] exponentQ = new int[33];
  public int[] coefficient = new int[33];
  public int[] publicExponent = new int[33];
  public int[] privateExponent = new int[33];
  public int modulusLength;
  public int primePLength;
  public int primeQLength;
  public int exponentPLength;
  public int exponentQLength;
  public int coefficientLength;
  public int publicExponentLength;
  public int privateExponentLength;
  /**
   * Outputs of the latest readWords call, valid only until the next call.
   */
  int wordCount;
  int headerLength;

  public RsaKeyParams() {
  }

  public RsaKeyParams(byte[] rsaKeyBytes) throws CryptoException2 {
    load(rsaKeyBytes);
  }

  public void load(byte[] rsaKeyBytes) throws CryptoException2 {
    BerCodec reader = new BerCodec();
    if (rsaKeyBytes == null) {
      throw new CryptoException2(Base64Helper.xorDecode(""));
    }

    CryptoState result = reader.decodeSequence(rsaKeyBytes, 0);
    int offset = result.type;
    int end = result.version + offset;
    // Trailing bytes after the sequence, or a declared length past the input, are rejected; e.g. a
    // 4-byte header with 600 content bytes requires exactly 604 input bytes.
    if (end != rsaKeyBytes.length) {
      throw new CryptoException2(CertificateParser.xorDecode(""));
    } else {
      // The first integer is decoded only for its length and then skipped; the eight integers that
      // follow fill the fields in the order written.
      result = reader.decodeInteger(rsaKeyBytes, offset);
      int position = offset + result.type;
      modulus = readWords(rsaKeyBytes, position);
      modulusLength = wordCount;
      position += headerLength;
      primeP = readWords(rsaKeyBytes, position);
      primePLength = wordCount;
      position += headerLength;
      primeQ = readWords(rsaKeyBytes, position);
      primeQLength = wordCount;
      position += headerLength;
      exponentP = readWords(rsaKeyBytes, position);
      exponentPLength = wordCount;
      position += headerLength;
      exponentQ = readWords(rsaKeyBytes, position);
      exponentQLength = wordCount;
      position += headerLength;
      coefficient = readWords(rsaKeyBytes, position);
      coefficientLength = wordCount;
      position += headerLength;
      publicExponent = readWords(rsaKeyBytes, position);
      publicExponentLength = wordCount;
      position += headerLength;
      privateExponent = readWords(rsaKeyBytes, position);
      privateExponentLength = wordCount;
    }
  }

  public int[] readWords(byte[] bytes, int offset) throws CryptoException2 {
    BerCodec decoder = new BerCodec();
    CryptoState result = decoder.decodeInteger(bytes, offset);

    int leadingZeros = 0;

    // Leading zero bytes, such as the sign byte of a positive DER integer, are not counted toward
    // the words.
    while(result.data[leadingZeros] == 0) {
      ++leadingZeros;
    }

    int end = offset + result.type;
    // Rounds the significant byte count up to whole 4-byte words; e.g. 129 bytes with one leading
    // zero gives (128 + 3) / 4 = 32, and 257 bytes give 64, the largest count accepted, equal to
    // MAX_WORDS.
    wordCount = (result.version - leadingZeros + 3) / 4;
    if (wordCount > 64) {
      throw new CryptoException2(Base64Helper.xorDecode("") + wordCount);
    } else {
      headerLength = end - offset;
      return RsaPkcs1Codec.bytesToIntsOffset(result.data, leadingZeros);
    }
  }
}
