package com.welsarex.psf.sdsi.implementation;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.appiron.AppIronAuth;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.ContactsManager;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.manager.KICACertManager;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.pass.Pass;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import java.util.ArrayList;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 확장 웹뷰 인터페이스 처리 
 */
public class ExtendWNInterface extends InterfaceJavascript {
    private static final String TAG = ExtendWNInterface.class.getSimpleName();

    /**
     * 인증서 내보내기
     */
    public void exWNExportCertificate(String __pszServer, String __pszRegWebPageURL, String __pszLoginWebPageURL) {
        XCSExportCertificate _certShare = XCSExportCertificate.getInstance();
        _certShare.exportCertificate(callerObject, __pszServer, __pszRegWebPageURL, __pszLoginWebPageURL);
    }

    /**
     * 권한 보유 유무 확인
     * 
     * @param reqPerm JSON 배열 문자열 또는 단일 권한 문자열
     */
    public String exWNHasPermissionYN(String reqPerm) {
        boolean hasPermission = false;
        PLog.i(TAG, DynamicResource.decodeString("") + reqPerm);

        try {
            JSONArray permissions = new JSONArray(reqPerm);
            String[] permissionArray = new String[permissions.length()];
            for (int i = 0; i < permissions.length(); i++) {
                permissionArray[i] = permissions.optString(i);
            }

            // 배열일때
            hasPermission = PermissionManager.getInstance().hasAllPermissions(callerObject, permissionArray);
        } catch (JSONException e) {
            PLog.e(TAG, Searcher.parseResponse(""));
            //  String 일때
            hasPermission = PermissionManager.getInstance().hasPermission(callerObject, reqPerm);
        }

        String result = "";
        if (hasPermission) {
            result = DynamicResource.decodeString("");
        } else {
            result = Searcher.parseResponse("");
        }
        return result;
    }

    /**
     * 권한 동의 요청 창 띄움
     * @param _szArgs
     * @param _callbackScript
     */
    public void exWNRequestPermissions(String _szArgs, final String _callbackScript) {
        PLog.i(TAG, DynamicResource.decodeString(""));
        PLog.d(TAG, Searcher.parseResponse("") + _szArgs);
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        // 콜백에서 사용할 함수명
        final String _methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        PermissionManager.getInstance().requestPermissionsJson(callerObject, _szArgs,  new NativeBase.ResultListener(){
            @Override
            public void onResult(JSONObject _retObj){
                PLog.i(TAG, InterfaceManager.decodeString("") + _retObj);

                // 결과에 호출한 함수명 추가
                putValue(_retObj, _methodName);
                // argument로 전달된 callback called
                evaluateScript(_callbackScript, _retObj);
            }
        });


    }

    /**
     * 주소록 찾기
     * @param _callbackScript
     */
    public void exWNGetContacts(String _strReqNum, final String _callbackScript) {
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        ContactsManager.getInstance().searchContacts(callerObject, _strReqNum,  new NativeBase.ResultListener(){
            @Override
            public void onResult(JSONObject _retObj){
                PLog.i(TAG, DOtpAuthNum.decodeText((Object) "") + _retObj);
                // argument로 전달된 callback called
                evaluateScript(_callbackScript, _retObj);
            }
        });
    }

    /**
     * 앱 위변조 검사 (DEV 모드에서는 AppIron 검사 없이 바로 결과를 반환)
     * @param _callbackScript
     */
    public void exWNAppFakeCheck(String _callbackScript) {
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);
        if ("DEV".equals(IntroViewController.runMode)) {
            JSONObject objResult = new JSONObject();
            try {
                objResult.put("", 0);
                objResult.put("msg", "");

                evaluateScript(_callbackScript, objResult);
                PLog.i(TAG, Searcher.parseResponse("") + objResult);
            } catch (JSONException e) {
                Log.e(DynamicResource.decodeString(""), Searcher.parseResponse(""));
            }
        } else {
            AppIronAuth.getInstance().authenticate(callerObject, new NativeBase.ResultListener() {
                @Override
                public void onResult(JSONObject retObj) {
                    PLog.i(TAG, FingerManagerNative.decodeText((Object) "") + retObj);
                    // argument로 전달된 callback called
                    evaluateScript(_callbackScript, retObj);
                }
            });
        }
    }

    /**
     * AppIron 인증
     *
     * @param _paramData
     * @param _callbackScript - native 결과 처리할 callback
     */
    public void exWNAppIronAuth(String _paramData, String _callbackScript) {
        PLog.i(TAG, DynamicResource.decodeString(""));
        PLog.d(TAG, Searcher.parseResponse("") + _paramData);
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        final String callbackScript = _callbackScript;
        AppIronAuth.getInstance().startAuthFromJson(callerObject, _paramData, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject objResult) {
                PLog.i(TAG, HttpGetStringThread.decrypt("") + objResult);
                evaluateScript(callbackScript, objResult);
            }
        });
    }

    /**
     * AppIron 인증 결과 데이터를 다시 가져오기
     */
    public String exWNGetAppIronResultData() {
        PLog.i(TAG, DynamicResource.decodeString(""));
        return AppIronAuth.getInstance().getResultJson();
    }

    public void exWNGoAppSettings() {
        Intent intent = new Intent(DynamicResource.decodeString(""));
        intent.setData(Uri.parse(Searcher.parseResponse("") + callerObject.getPackageName()));
        callerObject.startActivity(intent);
    }

    public void exWNCustomKeypad(String szCallbackKey, final String _callbackScript) {
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("")+szCallbackKey);
        PLog.d(TAG, Searcher.parseResponse("")+_callbackScript);

        RaonKeypad kk = RaonKeypad.getInstance();
        kk.startHalfKeypad(callerObject, szCallbackKey, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject objResult) {
                PLog.i(TAG, GroupId.decodeString("") + objResult);
                // argument로 전달된 callback called
                evaluateScript(_callbackScript, objResult);

            }
        });
    }



    // pass앱을 띄우기
    public void exWNPassAppAuth(String _jsonParams, String _callbackScript){
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        final String callbackScript = _callbackScript;
        Pass.getInstance().launchApp(callerObject, _jsonParams, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject objResult) {
                PLog.i(TAG, ContactData.decodeString("") + objResult);
                evaluateScript(callbackScript, objResult);

            }
        });
    }

    // certTree 호출
    public String exWNGetCertTree(int xpos, int ypos) {
        ArrayList<JSONObject> certList = new ArrayList<>();
        XecureSmart xecureCert = XecureSmart.getInstance();
        if (Build.VERSION.SDK_INT > 29) {
            String xecureCertList = xecureCert.getCertTree(1401, xpos, ypos, 0, "", null);
            appendCertificateObjects(certList, xecureCertList, 1401, xpos);
        } else {
            String xecureCertList = xecureCert.getCertTree(101, xpos, ypos, 0, "", null);
            appendCertificateObjects(certList, xecureCertList, 101, xpos);
        }
        return new JSONArray(certList).toString();
    }

    // certTree 호출 - searchText 사용 가능
    public String exWNGetCertTree(int xpos, int ypos, String searchText) {
        ArrayList<JSONObject> certList = new ArrayList<>();
        XecureSmart xecureCert = XecureSmart.getInstance();

        if (Build.VERSION.SDK_INT > 29) {
            String xecureCertList = xecureCert.getCertTree(1401, xpos, ypos, 0, "", searchText);
            appendCertificateObjects(certList, xecureCertList, 1401, xpos);
        } else {
            String xecureCertList = xecureCert.getCertTree(101, xpos, ypos, 0, "", searchText);
            appendCertificateObjects(certList, xecureCertList, 101, xpos);
        }

        return new JSONArray(certList).toString();
    }

    public String exWNGetCertTree_Search(int xpos, int ypos, boolean searchName) {
        ArrayList<JSONObject> certList = new ArrayList<>();
        XecureSmart xecureCert = XecureSmart.getInstance();
        String  searchText = buildText(searchName);

        if (Build.VERSION.SDK_INT > 29) {
            String xecureCertList = xecureCert.getCertTree(1401, xpos, ypos, 0, searchText, null);
            appendCertificateObjects(certList, xecureCertList, 1401, xpos);
        } else {
            String xecureCertList = xecureCert.getCertTree(101, xpos, ypos, 0, searchText, null);
            appendCertificateObjects(certList, xecureCertList, 101, xpos);
        }

        JSONArray jsonCertList = toJsonArray(certList);
        return jsonCertList.toString();
    }


    public void exWNRevocation(String _jsonParams, String _callbackScript) {
        String dn = "";
        String privateKey  = "";
        int category = 2;

        try {
            JSONObject jsonObj = new JSONObject(_jsonParams);
            dn = jsonObj.optString("");
            privateKey = jsonObj.optString("");
            category = jsonObj.optInt(DynamicResource.decodeString(""));
        }
        catch (JSONException e){
            Log.e(TAG, Searcher.parseResponse(""));
        }

        KICACertManager.getInstance(callerObject).revokeCertificate(_callbackScript, dn, privateKey, category);
    }
    
    /**
     * FIDO 생체인증 등록 요청
     * @param _jsonParam
     * @param _callbackId
     */
    public void exWNFidoReqBioReg(String _jsonParam, String _callbackId, String _callbackScript){
        FidoManager.getInstance(callerObject).cancelAuthentication(_jsonParam,_callbackId,_callbackScript);

    }

    //FIDO 생체인증 요청
    public void exWNFidoReqBioAuth(String _jsonParam, String _callbackId, String _callbackScript){
        FidoManager.getInstance(callerObject).prepareAuthentication(_jsonParam, _callbackId, _callbackScript);

    }

    //FIDO 생체인증 정보 삭제
    public void exWNFidoReqBioDeReg(String _jsonParam, String _callbackId, String _callbackScript){
        FidoManager.getInstance(callerObject).stopAuthentication(_jsonParam, _callbackId, _callbackScript);
    }

    //FIDO 폰정보접근 요청 API
    public void exWNFidoGetPhoneInfo(String _callbackScript){
        FidoManager.getInstance(callerObject).fetchPhoneInfoForCallback(_callbackScript);
    }

    //FIDO 생체인증 등록 정보 저장 요청 API
    public void exWNFidoReqSaveRegInfo(String _jsonParam, String _callbackScript){
        FidoManager.getInstance(callerObject).beginFingerprintAuth(_jsonParam, _callbackScript);
    }


    private JSONArray toJsonArray(ArrayList<JSONObject> xecureCertList) {
        JSONArray jsonCertList = new JSONArray();

        for (int i=0; i< xecureCertList.size(); i++){
            JSONObject obj = xecureCertList.get(i);

            // 해당 키 값이 비어 있지 않은 항목만 추가한다.
            String value = obj.optString(Searcher.parseResponse(""), "");

            if (!value.equals("")){
                jsonCertList.put(obj);
            }
        }
        return jsonCertList;
    }

    private void evaluateScript(final String script, final JSONObject result) {
        PLog.i(TAG, DynamicResource.decodeString("") + script);
        PLog.d(TAG, Searcher.parseResponse("") + result);
        
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String temp = Const.decryptString("")
                        + script
                        + ContactData.decodeString("")
                        + result
                        + Const.decryptString("");

                // KitKat 이상은 evaluateJavascript 사용
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MainActivity delegator = ((MainActivity) callerObject);
                    delegator.getWebView().evaluateJavascript(temp, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            PLog.i(TAG, XCSExportCertificate.iIIiIIIIii("") + s);
                        }
                    });
                }
                else {
                    MainActivity delegator = ((MainActivity) callerObject);
                    delegator.getWebView().loadUrl(temp);
                }
            }
        });
    }

    private void putValue(JSONObject object, String value) {
        try {
            object.put("", value);
        } catch (JSONException e) {
            Log.e(TAG, Searcher.parseResponse(""));
        }
    }
}
