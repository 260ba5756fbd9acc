/*
 * Passes native calls through to the card manager. Each public operation builds a new
 * SSCCardManager from the given Context, runs one card action, and reports the outcome through
 * InterfaceManager.loadViewBitmapUrl under the caller's callbackId. The third argument of that
 * report is "success" on success and empty on failure, and the fourth carries the result or the
 * exception message. Only requestDeviceToken finishes later, on a listener; the others report
 * before they return. The single instance comes from getInstance, and each successful construction
 * replaces the shared cardManager field.
 */
package com.welsarex.psf.sdsi.nativeex.dotp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.callback.OnCompleteListener;
import kr.or.alvivik.ssc.manager.SSCCardManager;
import kr.or.alvivik.ssc.manager.SSCKftcServerManager;

import m.client.android.library.core.utils.PLog;

public class DOTP extends NativeBase {

    private static final String TAG = "DOTP";

    public SSCKftcServerManager serverManager;
    /**
     * Reassigned by every operation before use, so it holds the manager from the most recent
     * successful construction. It stays null until one succeeds.
     */
    public SSCCardManager cardManager;
    /**
     * Private, so the only instance is the one created by the holder class.
     */
    private DOTP() {
    }

    private static final String apiKeyName = "apiKey";
    private static final String corpCodeName = "corpCode";
    private static final String noListMessage = "조회된 목록이 없습니다.";
    private static final String noCardListMessage = "조회된 카드 목록이 없습니다.";
    private static final String successValue = "success";
    private static final String keyNames[] = {corpCodeName, apiKeyName};


    /**
     * Returns the same object on every call; the holder class creates it the first time it is
     * used.
     */
    public static DOTP getInstance() {
        PLog.i(TAG, FidoConstant.decodeString((Object) ""));
        return InnerInstanceClazz.getInstance();
    }

    public void requestDeviceToken(final String callbackId, Context context) {
        PLog.i(TAG, XCSImportCertificate.iIIiIIIIii(""));
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(TAG, FidoConstant.decodeString((Object) ""));
            // If the manager cannot be built, the failure is reported to the callback and no card
            // action runs.
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
            return;
        }

        // The token arrives on this listener, so the report is sent from the callback, possibly
        // after requestDeviceToken has returned.
        cardManager.getDeviceToken(new OnCompleteListener<String>() {
            @Override
            public void onComplete(String response, Exception error) {
                if (error != null) {
                    PLog.d(getTag(), FidoConstant.decodeString((Object) "") + error);
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", error.getMessage());
                } else if (TextUtils.isEmpty(response)) {
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", response);
                } else {
                    PLog.d(getTag(), DynamicResource.decodeString(""));
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", successValue, response);
                }
            }
        });
    }

    public void getPhoneNum(String callbackId, Context context) {
        PLog.i(TAG, FidoConstant.decodeString((Object) ""));
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(TAG, XCSImportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
            return;
        }

        try {
            // A synchronous call. The number is sent as the payload with status "success", and any
            // SSCException goes to the catch below.
            String result = cardManager.getPhoneNum();
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", successValue, result);
        } catch (SSCException e) {
            Log.e(TAG, XCSImportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage().toString());
        }
    }

    public void getSerialNo(String callbackId, Context context) {
        PLog.i(TAG, XCSImportCertificate.iIIiIIIIii(""));
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(TAG, FidoConstant.decodeString((Object) ""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
            return;
        }

        try {
            // Works the same way as getPhoneNum, with the serial number as the payload.
            String result = cardManager.getSerialNo();
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", successValue, result);
        } catch (SSCException e) {
            Log.e(TAG, FidoConstant.decodeString((Object) ""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage().toString());
        }
    }

    public void deleteCard(String callbackId, Context context) {
        PLog.i(TAG, FidoConstant.decodeString((Object) ""));
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(TAG, XCSImportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
            return;
        }

        try {
            cardManager.deleteCard();

            // There is no payload on success, so only the status tells the caller that the
            // deletion went through.
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", successValue, "");
        } catch (SSCException e) {
            Log.e(TAG, XCSImportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage().toString());
        }
    }

    public void processCardToken(String callbackId, Context context, String cardToken) {
        PLog.i(TAG, XCSImportCertificate.iIIiIIIIii(""));
        PLog.d(TAG, String.valueOf(FidoConstant.decodeString((Object) "")));
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(TAG, XCSImportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
            return;
        }

        try {
            // The token is passed through unchanged, and success is reported with an empty
            // payload.
            cardManager.processCardToken(cardToken);

            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", successValue, "");
        } catch (SSCException e) {
            Log.e(TAG, XCSImportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage().toString());
        }
    }

    /**
     * Gives the anonymous listener in requestDeviceToken the class log tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * The JVM initialises this nested class, and so creates the instance, only once, on the first
     * call to getInstance.
     */
    private static class InnerInstanceClazz {
        private static final DOTP instance = new DOTP();

        public static DOTP getInstance() {
            return instance;
        }
    }

}
