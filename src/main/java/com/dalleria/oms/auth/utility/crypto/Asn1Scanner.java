/*
 * Walks a DER-encoded structure with BerCodec and keeps the last values it decoded along the way.
 * The constructor starts at offset 0 with skipSequence, which calls skipElement for each contained
 * element. skipElement reads a leading value with decodeOid into modulusBytes and, if content
 * remains, walks a nested sequence whose entries go to skipField. skipField reads another
 * decodeOid value into exponentBytes, then an IA5String or sequence through readTagged. Every
 * method returns the bytes it consumed from its offset, and callers add that to their position.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.session.AuthenticatorInfoReader;
import com.dalleria.oms.logging.StringDecoderC;

public class Asn1Scanner {
  /**
   * These three arrays are replaced on every matching read, so after the constructor they hold the
   * contents from the last element scanned, or stay null if none was read.
   */
  byte[] modulusBytes = null;
  byte[] exponentBytes = null;
  byte[] stringBytes = null;
  int totalLength;
  public BerCodec reader = new BerCodec();

  public Asn1Scanner(byte[] derData) throws CryptoException2 {
    totalLength = skipSequence(derData, 0);
  }

  public int skipSequence(byte[] derData, int offset) throws CryptoException2 {
    CryptoState result = reader.decodeSequence(derData, offset);

    // result.version is the content length and result.type the header length, so the sequence ends
    // at offset + type + version; e.g. a 2-byte header with 10 content bytes loops until 12 bytes
    // are consumed.
    int length = result.version;
    int position = result.type + offset;
    int consumed;

    // Step over the contained elements until the sequence content is used up
    do {
      position += skipElement(derData, position);
      // A negative position means the summed lengths dropped below zero, so scanning stops with an
      // exception instead of reading at that index.
      if(position < 0) {
        throw new CryptoException2(StringDecoderC.decode(""));
      }
      consumed = position - offset;
    } while(consumed < result.type + length);

    return consumed;
  }

  public int skipElement(byte[] derData, int offset) throws CryptoException2 {
    CryptoState result = reader.decodeSequence(derData, offset);

    int length = result.version;
    int position = result.type + offset;
    int afterModulus = position + readModulus(derData, position);
    int consumed = afterModulus - offset;

    // If the first value already fills the element, there is no nested sequence to walk.
    if(consumed >= result.type + length) {
      return consumed;
    } else {
      CryptoState inner = reader.decodeSequence(derData, afterModulus);
      int innerPosition = afterModulus + inner.type;
      int innerConsumed;

      do {
        innerPosition += skipField(derData, innerPosition);
        if(innerPosition < 0) {
          throw new CryptoException2(AuthenticatorInfoReader.unscramble(""));
        }
        innerConsumed = innerPosition - offset;
      } while(innerConsumed < inner.type + length);

      return innerConsumed;
    }
  }

  public int readModulus(byte[] derData, int offset) throws CryptoException2 {
    CryptoState result = reader.decodeOid(derData, offset);
    modulusBytes = new byte[result.version];
    System.arraycopy(result.data, 0, modulusBytes, 0, result.version);
    return result.type;
  }

  public int skipField(byte[] derData, int offset) throws CryptoException2 {
    CryptoState result = reader.decodeSequence(derData, offset);
    int position = result.type + offset;
    int afterExponent = position + readExponent(derData, position);
    // The consumed count spans this entry's header, the decodeOid value and the tagged value after
    // it.
    return afterExponent + readTagged(derData, afterExponent) - offset;
  }

  public int readExponent(byte[] derData, int offset) throws CryptoException2 {
    CryptoState result = reader.decodeOid(derData, offset);
    exponentBytes = new byte[result.version];
    System.arraycopy(result.data, 0, exponentBytes, 0, result.version);
    return result.type;
  }

  public int readTagged(byte[] derData, int offset) throws CryptoException2 {
    int tag = reader.toUnsigned(derData[offset]);
    int end;

    // 22 is an IA5String, 48 a SEQUENCE
    if(tag == 22) {
      CryptoState stringResult = reader.decodeIa5String(derData, offset);
      stringBytes = new byte[stringResult.version];
      System.arraycopy(stringResult.data, 0, stringBytes, 0, stringResult.version);
      end = stringResult.type + offset;
    } else {
      // Any tag other than 22 or 48 ends the scan with an exception.
      if(tag != 48) {
        throw new CryptoException2(StringDecoderC.decode(""));
      }

      // A nested sequence is stepped over whole; its end is the content start plus the content
      // length, and nothing inside it is read.
      CryptoState sequenceResult = reader.decodeSequence(derData, offset);
      int contentStart = sequenceResult.type + offset;
      end = sequenceResult.version + contentStart;
    }

    return end - offset;
  }
}
