package com.welsarex.psf.sdsi.implementation;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.welsarex.psf.sdsi.MainActivity_sample;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.bankpay.BankPayManager;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.EpostFinderManager;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dialog.DialogManager;
import com.welsarex.psf.sdsi.nativeex.dotp.DOTP;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpAuth;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpRegistOffline;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManager;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.manager.KICACertManager;
import com.welsarex.psf.sdsi.nativeex.network.NetworkManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.nativeex.webview.WebViewManager;

import java.io.File;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendWNInterface extends InterfaceJavascript {
    private static final String logTag = ExtendWNInterface.class.getSimpleName();

    public void exWNDOtpAuth_Auth(String authData, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        DOtpAuth.getInstance().requestAuth(authData, callbackFunction, callerObject.getApplicationContext());
    }

    /**
     * 컨텐츠를 보여줄 때 사용하는 프로그래스바
     *
     * @return int 프로그래스바 처리 결과
     */
    public int exWNProgressBarInit() {
        ProgressDialogManager progressManager;
        progressManager = ProgressDialogManager.getInstance();
        PLog.i(logTag, DynamicResource.decodeString(""));
        int result = progressManager.ensureShown(callerObject);
        return result;
    }

    /**
     * 컨텐츠를 보여줄 때 사용하는 프로그래스바
     *
     * @return int 프로그래스바 처리 결과
     */
    public int exWNProgressBarShow() {
        ProgressDialogManager progressManager;
        progressManager = ProgressDialogManager.getInstance();
        PLog.i(logTag, Searcher.decodeString(""));

        int result = progressManager.show(callerObject);
        return result;
    }

    /**
     * 앱 버전정보
     */
    public String exWNVersionString() {
        String appVersion = Device.getInstance().getAppVersionName(callerObject);
        return appVersion;
    }

    public void exWNMyDataWebView(String url, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        WebViewManager.getInstance().openWebView(callerObject, url, result -> {
            PLog.i(logTag, DynamicResource.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNMyDataWebViewClose(String callbackFunction) {
        PLog.i(logTag, DynamicResource.decodeString(""));
        WebViewManager.getInstance().closeWebView(result -> {
            PLog.i(logTag, Searcher.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNgetHashAppUniq(String value) {
        String tag = logTag;
        PLog.i(tag, Searcher.decodeString(""));
        PLog.d(tag, DynamicResource.decodeString("") + value);
        DOtpRegistOffline.getInstance().getHashAppUniq(value, callerObject.getApplicationContext());
    }

    public void exWNRegistOfflineConnect(String value) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + value);
        DOtpRegistOffline.getInstance().connect(value, callerObject.getApplicationContext());
    }

    public void exWNRequestTranAuthNum(String value, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        DOtpRegistOffline.getInstance().requestTranAuthNum(value, callbackFunction, callerObject.getApplicationContext());
    }

    public void exWNRegistOfflinerequestRegPin(String value, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        DOtpRegistOffline.getInstance().requestRegPin(value, callbackFunction, callerObject.getApplicationContext());
    }

    /**
     * 앱을 종료하고 프로세스를 끝낸다
     */
    public void exWNAppExit() {
        MainActivity_sample.prepareExit(callerObject);
        callerObject.moveTaskToBack(true);
        callerObject.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void exWNBpayRequestPay(String payData, String callbackFunction) {
        PLog.e(logTag, Searcher.decodeString("") + callbackFunction);
        BankPayManager.getInstance().requestPay(callerObject, payData, result -> {
            PLog.i(logTag, DynamicResource.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNprocessCardToken(String value, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, Searcher.decodeString(""));
        PLog.d(tag, DynamicResource.decodeString("") + callbackFunction);
        PLog.d(tag, Searcher.decodeString("") + value);
        DOTP.getInstance().processCardToken(callbackFunction, callerObject.getApplicationContext(), value);
    }

    public void exWNgetSerialNo(String value) {
        String tag = logTag;
        PLog.i(tag, Searcher.decodeString(""));
        PLog.d(tag, DynamicResource.decodeString("") + value);
        DOTP.getInstance().getSerialNo(value, callerObject.getApplicationContext());
    }

    /**
     * 현재 단말에 notification이 사용가능한지 확인
     *
     * @return String Notification 기능 사용 여부
     */
    public String exWNAreNotificationsEnabled() {
        PLog.i(logTag, DynamicResource.decodeString(""));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(callerObject);
        if (notificationManager.areNotificationsEnabled()) {
            return Searcher.decodeString("");
        }
        return DynamicResource.decodeString("");
    }

    public void exWNSetNotificationsEnabled(final String callback) {
        PLog.i(logTag, Searcher.decodeString(""));
        Device.getInstance().getAndroidId(callerObject, result -> {
            PLog.i(logTag, DynamicResource.decodeString("") + result);
            invokeCallback(callback, result);
        });
    }

    public String exWNGetDeviceInfo() {
        PLog.i(logTag, DynamicResource.decodeString(""));
        String deviceInfo = Device.getInstance().getDeviceInfoJson(callerObject);
        return deviceInfo;
    }

    public void wnCBSecurityKeyboard(Intent intent) {
    }

    public String exWNGetRandomId() {
        String result = Utils.generateRandomString();
        return result;
    }

    /**
     * 해당 스킴값을 입력받아 처리하고 결과를 콜백으로 전달
     *
     * @param schemeValue 스킴값
     */
    public void exWNNaraSarang(final String schemeValue, final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString("") + callbackFunction);

        Device.getInstance().openUri(callerObject, schemeValue, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.getEmptyValue(), InterfaceManager.decodeString("") + jsonResult);
                com.welsarex.psf.sdsi.implementation.ExtendWNInterface.invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, callbackFunction, jsonResult);
            }
        });
    }

    /**
     * 흔들림 이벤트 입력 수신에 대한 설정을 하는 함수설정
     *
     * @param shakeSetting      흔들림 이벤트 설정값
     * @param callbackFunction callback동작 함수명
     */
    public void exWNSetShakeDetectorMethod(String shakeSetting, final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString("") + shakeSetting);
        try {
            JSONObject shakeObj = new JSONObject(shakeSetting);
            String shakeVal = shakeObj.getString(DynamicResource.decodeString(""));

            shakeObj.remove(Searcher.decodeString(""));
            CommonLibUtil.setVariableToStorage(DynamicResource.decodeString(""), shakeVal, callerObject);
            shakeObj.put("", 0);
            shakeObj.put("msg", "");

            invokeCallback(callbackFunction, shakeObj);
        } catch (JSONException e) {
            Log.e(logTag, Searcher.decodeString(""));
        }
    }

    public void exWNRemoveShakeDetectorMethod(final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString(""));
        try {
            JSONObject shakeObj = new JSONObject();

            CommonLibUtil.removeVariableToStorage(DynamicResource.decodeString(""), callerObject);
            shakeObj.put("", 0);
            shakeObj.put("msg", "");

            invokeCallback(callbackFunction, shakeObj);
        } catch (JSONException e) {
            Log.e(logTag, Searcher.decodeString(""));
        }
    }

    /**
     * 해당 스킴값을 입력받아 처리하고 결과를 콜백으로 전달
     *
     * @param schemeValue 스킴값
     */
    public void exWNEpostData(String schemeValue, final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString("") + callbackFunction);
        Device.getInstance().searchNearbyItems(callerObject, schemeValue, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.getEmptyValue(), FidoConstant.decodeString((Object) "") + jsonResult);
                com.welsarex.psf.sdsi.implementation.ExtendWNInterface.invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, callbackFunction, jsonResult);
            }
        });
    }

    public void exWNFindEpost(String callbackFunction) {
        PLog.i(logTag, DynamicResource.decodeString(""));
        EpostFinderManager.getInstance().findEpost(callerObject, result -> {
            PLog.i(logTag, Searcher.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNGetFilePath(String value, String callbackFunction) {
        Log.i(logTag, Searcher.decodeString(""));
        KICACertManager.getInstance(callerObject).getFilePath(callerObject, value, callbackFunction);
    }

    /**
     * @param appOs
     * @param callback callback동작 함수명
     */
    public void exWNVersionCheck(final String appOs, final String callback) {
        PLog.i(logTag, DynamicResource.decodeString("") + appOs);
        final String distinguishCode = "";
        final String tmsUrl = "";

        NetworkManager.getInstance().sendRequest(callerObject, distinguishCode, tmsUrl, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                invokeCallback(callback, jsonResult);
            }
        });
    }

    /**
     * @param saltKey 입력값
     */
    public void exWNDataInit(String saltKey) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + saltKey);
        DOtpRegistOffline.getInstance().deleteCard(saltKey, callerObject.getApplicationContext());
    }

    /**
     * 년-월 피커 다이얼로그를 출력하고 선택된 년 - 월을 반환
     *
     * @param placeholder
     * @param selectListener callback동작 함수명
     */
    public void exWNYearMonthPickerDialog(final String placeholder, final String selectListener) {
        PLog.i(logTag, Searcher.decodeString("") + selectListener);
        DialogManager.getInstance().showPickerWithJson(callerObject, placeholder, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(logTag, DynamicResource.decodeString("") + jsonResult);
                invokeCallback(selectListener, jsonResult);
            }
        });
    }

    /**
     * 년-월 피커 다이얼로그를 출력하고 선택된 년 - 월을 반환
     *
     * @param callbackFunction callback동작 함수명
     */
    public void exWNYearMonthPickerDialog(final String callbackFunction) {
        PLog.i(logTag, DynamicResource.decodeString("") + callbackFunction);
        DialogManager.getInstance().showYearMonthPicker(callerObject, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(logTag, Searcher.decodeString("") + jsonResult);
                invokeCallback(callbackFunction, jsonResult);
            }
        });
    }

    public boolean exWNIsFingerPrintAuth() {
        return FidoManager.getInstance(callerObject).isFingerprintAvailable((Context) callerObject);
    }

    public void exWNClearApplicationCache() {
        Utils.clearCache((Context) callerObject, (File) null);
    }

    public int extendShouldOverrideUrlLoading(WebView view, String url) {return -1;}
    public boolean extendShouldOverrideKeyEvent(WebView view, KeyEvent event) { return false; }
}
