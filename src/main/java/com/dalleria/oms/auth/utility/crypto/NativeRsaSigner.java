/*
 * Produces PKCS#1 signatures through native KSNative calls, using a key supplied as hex. Each
 * signing method appends a decoded suffix to the hex and converts it to bytes. It then passes
 * those bytes with expectedOutput through SecureChannel3.openRecord and hands the resulting bytes
 * to the native function that useHash selects. signToString Base64-encodes the output of sign.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.StringDecoderA;
import com.dalleria.oms.auth.storage.ImageHeaderTable;

public class NativeRsaSigner {
  public static byte[] sign(byte[] inputData, String keyHex, byte[] expectedOutput, int length, boolean useHash) throws Exception {

    byte[] xorKey = HexCodec.fromHexString(keyHex + ImageHeaderTable.xorDecode(""));
    SecureChannel3 secureChannel = new SecureChannel3();
    byte[] keyFingerprint = secureChannel.openRecord(xorKey, expectedOutput).toBytes();
    // Native code writes into this fixed 512-byte buffer and the requested length is copied out
    // afterwards, so a length above 512 makes System.arraycopy throw.
    byte[] resultBuffer = new byte[512];

    int result;
    if(useHash) {
      result = KSNative.nativePkcs1SignWithHash(resultBuffer, inputData, inputData.length, keyFingerprint, keyFingerprint.length, length);
    } else {
      result = KSNative.nativePkcs1Sign(resultBuffer, inputData, inputData.length, keyFingerprint, keyFingerprint.length, length);
    }

    // A negative return is treated as failure, and its value is appended to the exception message.
    if(result < 0) {
      throw new Exception(StringDecoderA.decode("") + result);
    }

    DebugLog.logDebug(ImageHeaderTable.xorDecode(""));
    byte[] outputBuffer = new byte[length];
    System.arraycopy(resultBuffer, 0, outputBuffer, 0, length);
    return outputBuffer;
  }

  /**
   * Same flow as sign, but with the SignOther native entry points and without the debug log line.
   */
  public static byte[] signOther(byte[] inputData, String keyHex, byte[] expectedOutput, int modulusLength, boolean useHash) throws Exception {
    byte[] keyBytes = HexCodec.fromHexString(keyHex + StringDecoderA.decode(""));
    SecureChannel3 secureChannel = new SecureChannel3();
    byte[] encryptionKey = secureChannel.openRecord(keyBytes, expectedOutput).toBytes();
    byte[] resultBuffer = new byte[512];

    int result;
    if(useHash) {
      result = KSNative.nativePkcs1SignOtherWithHash(resultBuffer, inputData, inputData.length, encryptionKey, encryptionKey.length, modulusLength);
    } else {
      result = KSNative.nativePkcs1SignOther(resultBuffer, inputData, inputData.length, encryptionKey, encryptionKey.length, modulusLength);
    }

    if(result < 0) {
      throw new Exception(ImageHeaderTable.xorDecode("") + result);
    }

    byte[] outputBuffer = new byte[modulusLength];
    System.arraycopy(resultBuffer, 0, outputBuffer, 0, modulusLength);
    return outputBuffer;
  }

  public static String signToString(byte[] inputData, String keyHex, byte[] expectedOutput, int modulusLength, boolean useHash) throws Exception {
    byte[] result = sign(inputData, keyHex, expectedOutput, modulusLength, useHash);
    byte[] encoded = Base64Codec.encode(result);
    return new String(encoded);
  }
}
