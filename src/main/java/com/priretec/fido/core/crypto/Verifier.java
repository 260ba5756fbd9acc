/*
 * Contract for a check over string keys and byte-array values.
 */
package com.priretec.fido.core.crypto;

import com.priretec.fido.core.message.ProtocolException2;

public interface Verifier {
    boolean verify(String[] keys, byte[][] values) throws ProtocolException2;
}
