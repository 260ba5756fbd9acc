/*
 * Launches an external companion app from JSON parameters and passes its result back. launchApp
 * parses the parameters and resolves a target package from the app code and mode. It then starts
 * either that app through an intent URI or, when the package has no launch intent, a store page
 * for it. Failures reach the stored result listener as error codes, and handleResultUri later
 * sends the returned code value to the same listener. There is one shared instance, so the
 * listener from the latest launchApp call is the one that gets the result.
 */
package com.welsarex.psf.sdsi.nativeex.pass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Pass extends NativeBase{
    private static final String TAG = "Pass";

    /**
     * Holder class: its static field is created on the first getInstance call, and class
     * initialisation runs once, so only one Pass exists.
     */
    private static class InnerInstanceClazz{
        private static final Pass instance = new Pass();

        public static Pass getInstance(){
            return instance;
        }
    }

    public static Pass getInstance() {
        PLog.i(TAG, PinPatternManagerNative.decryptString(""));
        return InnerInstanceClazz.getInstance();
    }

    private Pass() {
    }
    
    private static final String codeKey = "code";
    private static final String prodMode = "PROD";
    private static final String modeKey = "mode";
    private static final String testMode = "TEST";
    private static final String devMode = "DEV";
    private static final String appPackage = "com.welsarex.pass";

    private static final String packageNameKey = "packageName";

	private static final String callbackSchemeKey = "callbackScheme";

	private static final String[] emptyArgs = new String[]{"", "", "", "", ""};

    /**
     * 전달받은 설정값으로 앱을 실행한다. 앱이 설치되어 있지 않으면 스토어 URI로 이동한다.
     * @param activity 호출한 Activity
     * @param paramJsonString 모드(mode)를 포함한 JSON형태의 문자열
     * @param listener 결과를 전달받을 리스너
     */
    public void launchApp(Activity activity, String paramJsonString, NativeBase.ResultListener listener){
        PLog.i(TAG, GroupId.decodeString(""));
        // Stored before any other work, so both the errors below and the later handleResultUri
        // result go to this listener.
        this.resultListener = listener;

        try {
            // Parse failures throw JSONException, reported as -101; keys missing from params read
            // through optString give empty strings rather than null.
            JSONObject params = parseParams(paramJsonString, emptyArgs);
            String appCode = params.optString("");
            String mode = params.optString(modeKey);

            String packageName = getPackageName(appCode, mode);
            String intentUriString = buildIntentUriString(activity, params);
            String playStoreUriString = buildPlayStoreUriString(appCode, mode);

            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launchable activity; in that case the store URI is opened instead of the app's
            // intent URI.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName) == null ?
                    new Intent(PinPatternManagerNative.decryptString(""), Uri.parse(playStoreUriString)) :
                    new Intent(GroupId.decodeString(""), Uri.parse(intentUriString));
            try {
                activity.startActivity(intent);
            }catch (ActivityNotFoundException e){
                Log.e(TAG, PinPatternManagerNative.decryptString(""));
                sendError(-1L);
            }
        }catch (JSONException e){
            Log.e(TAG, GroupId.decodeString(""));
            sendError(-101L);
        }
    }

    /**
     * Concatenates separators with, in order, the code, scheme and package values from params, the
     * callbackScheme and packageName key names, the appPackage constant and this app's own package
     * name.
     */
    private static String buildIntentQuery(Context context, JSONObject params){
        String code 		= params.optString("");
        String scheme 		= params.optString("");
        String packageName 	= params.optString("");

        StringBuilder intentUriBuilder = new StringBuilder();

        intentUriBuilder.append(GroupId.decodeString(""));
        intentUriBuilder.append(code).append(PinPatternManagerNative.decryptString("")).append("");
        intentUriBuilder.append(GroupId.decodeString("")).append(scheme).append(PinPatternManagerNative.decryptString("")).append("");
        intentUriBuilder.append(GroupId.decodeString("")).append(packageName).append(PinPatternManagerNative.decryptString("")).append(callbackSchemeKey);
        intentUriBuilder.append(GroupId.decodeString("")).append(appPackage).append(PinPatternManagerNative.decryptString("")).append(packageNameKey);
        intentUriBuilder.append(GroupId.decodeString("")).append(context.getPackageName());

        return intentUriBuilder.toString();
    }

    /**
     * The store URI is a fixed prefix followed by the same package name that getPackageName picks
     * for launching.
     */
    private static String buildPlayStoreUriString(String appCode, String mode){
        StringBuilder sb = new StringBuilder();
        sb.append(PinPatternManagerNative.decryptString(""));
        sb.append(getPackageName(appCode, mode));
        return sb.toString();
    }

    /**
     * Picks the package by app code, compared ignoring case; for any other code the mode decides,
     * where PROD in any letter case gets one package and every other mode, including TEST, DEV or
     * empty, gets the other.
     */
    private static String getPackageName(String appCode, String mode){
        if(appCode.equalsIgnoreCase("")){
            return GroupId.decodeString("");
        }else if(appCode.equalsIgnoreCase("")){
            return PinPatternManagerNative.decryptString("");
        }else{
            if(mode.equalsIgnoreCase("PROD")){
                return GroupId.decodeString("");
            }else{
                return PinPatternManagerNative.decryptString("");
            }
        }
    }

    /**
     * The URI prefix is chosen by app code with a three-way split like getPackageName's, then the
     * query from buildIntentQuery is appended.
     */
    private static String buildIntentUriString(Context context, JSONObject params){
        StringBuilder sb = new StringBuilder();

        String appCode = params.optString("");

        if (appCode.equalsIgnoreCase("")) {
            sb.append(PinPatternManagerNative.decryptString(""));
        } else if(appCode.equalsIgnoreCase("")){
            sb.append(GroupId.decodeString(""));
        }else{
            sb.append(PinPatternManagerNative.decryptString(""));
        }

        sb.append(buildIntentQuery(context, params));

        return sb.toString();
    }

    public void handleResultUri(Uri cResultUri) {
        // 결과 URI에서 code 값을 꺼내 전달한다.
        String authToken = cResultUri.getQueryParameter(codeKey);

        // getQueryParameter returns null when the code parameter is absent, and that null is
        // passed on to sendResult unchanged.
        sendResult(codeKey, authToken);
    }
}
