package com.welsarex.psf.sdsi.nativeex;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the native managers: holds the caller's result listener and builds the
 * result object {"code", "msg", "data"} handed back to it.
 */
public class NativeBase {

    public interface ResultListener {
        void onResult(JSONObject result);
    }

    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";

    protected ResultListener resultListener;

    /* ---------- result object ---------- */

    protected static JSONObject buildResult(Object code, String msg, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_CODE, code);
            result.put(KEY_MSG, msg == null ? "" : msg);
            if (data != null) {
                result.put(KEY_DATA, data);
            }
        } catch (JSONException e) {
            // keys are never null
        }
        return result;
    }

    protected static void putResultCode(JSONObject result, long code) {
        try {
            result.put(KEY_CODE, code);
        } catch (JSONException e) {
            // keys are never null
        }
    }

    protected static void setResultCode(JSONObject result, long code) {
        putResultCode(result, code);
    }

    protected static void putResultMessage(JSONObject result, String msg) {
        try {
            result.put(KEY_MSG, msg);
        } catch (JSONException e) {
            // keys are never null
        }
    }

    protected static void putResultData(JSONObject result, Object data) {
        try {
            result.put(KEY_DATA, data);
        } catch (JSONException e) {
            // keys are never null
        }
    }

    protected static void deliver(ResultListener listener, JSONObject result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    protected void deliver(JSONObject result) {
        deliver(resultListener, result);
    }

    private static JSONObject keyValue(String key, Object value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key == null ? "" : key, value);
        } catch (JSONException e) {
            // key is never null
        }
        return data;
    }

    /* ---------- success ---------- */

    protected void sendResult() {
        deliver(buildResult(0L, "", null));
    }

    protected void sendResult(String value) {
        deliver(buildResult(0L, "", value));
    }

    protected void sendResult(String key, String value) {
        deliver(buildResult(0L, "", keyValue(key, value)));
    }

    /** Hands over a result object that the caller built whole. */
    protected void sendResult(JSONObject result) {
        deliver(result);
    }

    protected void sendJsonResult(JSONObject data) {
        deliver(buildResult(0L, "", data));
    }

    protected void sendJsonResult(String json) {
        try {
            deliver(buildResult(0L, "", new JSONTokener(json).nextValue()));
        } catch (JSONException e) {
            sendError(-1L, e.getMessage());
        }
    }

    protected void sendEmptyResult() {
        deliver(buildResult(0L, "", new JSONObject()));
    }

    protected void sendSuccess() {
        sendResult();
    }

    protected void sendSuccessResult() {
        sendResult();
    }

    protected void sendSuccessResult(JSONObject data, ResultListener listener) {
        deliver(listener, buildResult(0L, "", data));
    }

    protected void notifySuccess() {
        sendResult();
    }

    protected void notifySuccess(ResultListener listener) {
        deliver(listener, buildResult(0L, "", null));
    }

    protected void notifyResult(String key, String value) {
        sendResult(key, value);
    }

    protected void onSuccess() {
        sendResult();
    }

    protected void onSuccessWithData(String key, String value) {
        sendResult(key, value);
    }

    /* ---------- codes and errors ---------- */

    protected void sendResultCode(long code) {
        deliver(buildResult(code, "", null));
    }

    protected void notifyResult(long code) {
        sendResultCode(code);
    }

    protected void notifyResult(long code, String msg) {
        sendError(code, msg);
    }

    protected void sendError(long code) {
        sendResultCode(code);
    }

    protected void sendError(long code, String msg) {
        deliver(buildResult(code, msg, null));
    }

    protected void sendError(String code, String msg) {
        deliver(buildResult(code, msg, null));
    }

    protected void sendFailResult(long code, String msg) {
        sendError(code, msg);
    }

    protected void sendErrorResult(long code, String msg, ResultListener listener) {
        deliver(listener, buildResult(code, msg, null));
    }

    protected void notifyError(long code) {
        sendError(code);
    }

    protected void notifyFailure(long code, String msg) {
        sendError(code, msg);
    }

    protected void onFailure(long code) {
        sendError(code);
    }

    protected void onFailure(long code, String msg) {
        sendError(code, msg);
    }

    protected void onError(long code, String msg) {
        sendError(code, msg);
    }

    protected void reportError(long code, String msg) {
        sendError(code, msg);
    }

    protected void reportError(long code, String msg, ResultListener listener) {
        deliver(listener, buildResult(code, msg, null));
    }

    /* ---------- arguments ---------- */

    /** Reads the named keys out of a JSON text; keys it lacks stay absent. */
    protected static JSONObject parseJson(String json, String[] keys) throws JSONException {
        JSONObject source = new JSONObject(json);
        if (keys == null) {
            return source;
        }
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            if (key != null && source.has(key)) {
                picked.put(key, source.get(key));
            }
        }
        return picked;
    }

    protected static JSONObject parseJsonObject(String json, String[] keys) throws JSONException {
        return parseJson(json, keys);
    }

    protected static JSONObject parseJsonResponse(String json, String[] keys) throws JSONException {
        return parseJson(json, keys);
    }

    protected static JSONObject parseParams(String json, String[] keys) throws JSONException {
        return parseJson(json, keys);
    }

    protected static JSONObject readJsonObject(String json, String[] keys) throws JSONException {
        return parseJson(json, keys);
    }
}
