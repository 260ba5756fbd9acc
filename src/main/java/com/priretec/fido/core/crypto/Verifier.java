package com.priretec.fido.core.crypto;

import com.priretec.fido.core.error.FidoProtocolException;

public interface Verifier {
    boolean verify(String[] keys, byte[][] values) throws FidoProtocolException;
}
