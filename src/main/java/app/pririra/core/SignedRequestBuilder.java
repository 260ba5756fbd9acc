package app.pririra.core;

import android.content.Context;

/**
 * The requests of the binary session: built as the text session's, with the session id as token,
 * the device id as nonce and the second device id as sign key.
 */
public class SignedRequestBuilder extends ServiceRequestBuilder {
    private final String clientId;

    public SignedRequestBuilder(Context context, SessionPrefs prefs, String token, String clientId) {
        super(context, prefs, token);
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setSessionId(String sessionId) {
        setToken(sessionId);
    }

    public void setSecondaryId(String id) {
        setNonce(id);
    }

    public void setExtraId(String id) {
        setSignKey(id);
    }

    public String signRequest(RequestType type, boolean needToken, String resultCode) {
        return encodeRequest(type, needToken, resultCode);
    }
}
