package com.dalleria.wellavik.onepass.sdk.raonhttps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnePass 서버와의 HTTP 통신. 요청은 JSON 본문의 POST, 답도 JSON 이다.
 * 주소는 ServerInfo (설정 onepass.server.url) 에서 온다.
 */
public final class HttpRequester {
    public static final int NETWORK_ERROR = 6004;
    public static final String KEY_METHOD = "method";

    private HttpRequester() {
    }

    /**
     * json 에 "command" = method 를 넣어 보낸다. 답은 handler 에 what = 1, obj = 응답 본문,
     * data 의 method 로 오고, 실패하면 what = 0, arg1 = 오류 코드, obj = 메시지로 온다.
     */
    public static void request(Context context, final String url, final String method, final String json, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString(KEY_METHOD, method);
                msg.setData(data);
                try {
                    JSONObject body = new JSONObject(json);
                    body.put("command", method);
                    msg.obj = post(url, body.toString());
                    msg.what = 1;
                } catch (IOException | JSONException e) {
                    msg.what = 0;
                    msg.arg1 = NETWORK_ERROR;
                    msg.obj = e.getMessage();
                }
                handler.sendMessage(msg);
            }
        }, "OnePassHttp").start();
    }

    /** message 를 그대로 보내고 callback 에 type 과 함께 답한다. */
    public static void send(Context context, final String url, final int type, final String message, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = post(url, message);
                } catch (IOException e) {
                    callback.onError(type, NETWORK_ERROR, e.getMessage());
                    return;
                }
                callback.onResponse(type, response);
            }
        }, "OnePassHttp").start();
    }

    static String post(String url, String body) throws IOException {
        if (url == null)
            throw new IOException("no server address");
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + con.getResponseCode());
            InputStream in = con.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0)
                buf.write(b, 0, n);
            in.close();
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            con.disconnect();
        }
    }
}
