package com.dalleria.wellavik.onepass.sdk.context;

import com.priretec.fido.uaf.util.Base64URLHelper;

/** 보안 채널 정보: 서버 nonce 와 서버 공개키 (base64url). */
public class InfoSecureChannelContext {
    private String nonce;
    private String serverPuk;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setServerPuk(String serverPuk) {
        this.serverPuk = serverPuk;
    }

    public byte[] getServerPukToByte() {
        return serverPuk == null ? null : Base64URLHelper.fc(serverPuk);
    }
}
