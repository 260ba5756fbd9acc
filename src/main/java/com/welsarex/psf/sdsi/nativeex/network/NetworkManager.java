/*
 * Posts a request to a path under a common base URL and turns the reply into listener callbacks on
 * the main thread. sendRequest builds a main-looper Handler, then hands the full URL and body to
 * HttpConnections with message code 0 for success and 1 for error. A non-empty reply is parsed as
 * a JSON object and passed to sendSuccessResult. An error message, an empty body or a parse
 * failure goes to sendErrorResult with code -1. The single instance is held in a lazily
 * initialised nested holder class.
 */
package com.welsarex.psf.sdsi.nativeex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager extends NativeBase {

    private static String LOG_TAG = "";

    private static final int DEFAULT_ONE_FLAG = 1;
    private static final int DEFAULT_ZERO_FLAG = 0;

    private Context context = null;

    public static NetworkManager getInstance() {
        PLog.i(LOG_TAG, PinPatternManagerNative.decryptString(""));
        // The holder class is initialised on first use, and class initialisation runs once even
        // when several threads call this at the same time.
        return InnerInstanceClazz.getInstance();
    }

    public void sendRequest(final Context context, final String urlPath, final String requestBody, final ResultListener listener) {
        PLog.d(LOG_TAG, SmartAuthLogin.decodeString(""));
        PLog.d(LOG_TAG, PinPatternManagerNative.decryptString(""));
        PLog.d(LOG_TAG, SmartAuthLogin.decodeString(""));

        // The field is overwritten on every call, so it holds the context of the most recent
        // request.
        this.context = context;

        // Binding the Handler to the main looper makes handleMessage, and so the listener
        // callbacks, run on the main thread even though the request runs on a worker thread.
        Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    // These codes match the successWhat and errorWhat arguments passed below, so
                    // changing one side without the other swaps success and error.
                    if (msg.what == DEFAULT_ONE_FLAG) {
                        sendErrorResult(-1L, msg.obj.toString(), listener);
                    } else if (msg.what == DEFAULT_ZERO_FLAG) {
                        String value = msg.obj.toString();
                        // An empty 200 body is treated as an error. Text that is not a JSON object
                        // throws JSONException and is also reported as an error.
                        if (value.length() > 0) {
                            JSONObject json = new JSONObject(msg.obj.toString());

                            sendSuccessResult(json, listener);

                        } else {
                            sendErrorResult(-1L, MapApiConst.decodeString(""), listener);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, HttpGetStringThread.decrypt(""));
                    sendErrorResult(-1L, MapApiConst.decodeString(""), listener);
                } catch (Exception e) {
                    Log.e(LOG_TAG, HttpGetStringThread.decrypt(""));
                    sendErrorResult(-1L, MapApiConst.decodeString(""), listener);
                }
            }
        };

        HttpConnections httpConnections = new HttpConnections();
        // The full URL is the prefix from Utils.getIntroMessage() followed by urlPath, so urlPath
        // is expected to begin with a slash like the Const paths.
        httpConnections.performRequestAsync(Utils.getIntroMessage() + urlPath, requestBody, handler, DEFAULT_ZERO_FLAG, DEFAULT_ONE_FLAG);
    }

    private static class InnerInstanceClazz {
        private static final NetworkManager INSTANCE = new NetworkManager();

        public static NetworkManager getInstance() {
            return INSTANCE;
        }
    }
}
