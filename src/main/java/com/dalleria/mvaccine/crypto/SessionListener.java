package com.dalleria.mvaccine.crypto;

// A session opened on a licence's payload
public final class SessionListener {
    private final byte[] payload;

    public SessionListener(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
