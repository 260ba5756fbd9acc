package kr.or.alvivik.api.bankpay.net.data;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import bankpay.Constants3;

/**
 * BankPay 서버 요청: 서버 주소에 대한 경로와 요청 항목들.
 */
public class Request {
    private final Context context;
    private final String url;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public Request(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Request put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Map<String, Object> getAll() {
        return values;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    /** A request that carries the session field is sealed in the session's envelope. */
    public boolean isSessionRequest() {
        return values.containsKey(Constants3.sessionKey);
    }

    @Override
    public String toString() {
        return url + " " + values;
    }
}
