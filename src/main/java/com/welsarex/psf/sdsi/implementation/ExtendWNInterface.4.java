package com.welsarex.psf.sdsi.implementation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;
import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.KICACertManager;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.ocr.OCR;
import com.welsarex.psf.sdsi.nativeex.uctogether.UCTogether;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.XCSImportCertificate;
import java.util.Arrays;
import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.PLog;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendWNInterface extends InterfaceJavascript {

    private static final String logTag;

    /**
     * 전자서명 생성한다.
     */
    public void exWNCertificateSignDataAuth(String signAuthOption, String strInputData) {
        final String logTag_MERGED = logTag;

        PLog.i(logTag_MERGED, DynamicResource.decode(""));
        PLog.d(logTag_MERGED, Searcher.decode("") + signAuthOption);
        PLog.d(logTag_MERGED, DynamicResource.decode("") + strInputData);

        JSONObject options = null;

        try {
            options = new JSONObject(signAuthOption);

            options.put(Searcher.decode(""), "");
            options.put(DynamicResource.decode(""), "");
            options.put("", "");
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));

        } catch (JSONException e) {
            Log.e(logTag, Searcher.decode(""));
        }

        final RaonKeypad instance = RaonKeypad.getInstance();

        final String finalSignAuthOption = options.toString();


        instance.showKeypad(this.callerObject, finalSignAuthOption, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject message) {

                JSONObject jsonObject;

                PLog.i(getTag(), FidoManagerNative.decode((Object) "") + message);
                try {

                    int ret = message.getInt("");

                    // 인증성공한 경우 : 전자서명생성
                    if (ret == 0) {

                        jsonObject = new JSONObject(signAuthOption);

                        String certificateId = message.getString("");
                        int keyType = jsonObject.optInt(XCSImportCertificate.iIIiIIIIii(""));
                        String pin = jsonObject.optString("");
                        String hmacId = jsonObject.optString("");
                        String databaseId = jsonObject.optString(FidoManagerNative.decode((Object) ""));

                        XecureSmart.getInstance().certificateSignDataCMS_(strInputData, keyType, hmacId, certificateId, pin, databaseId);

                    }
                } catch (JSONException e) {
                    Log.e(getTag(), XCSImportCertificate.iIIiIIIIii(""));
                } catch (Exception e) {
                    Log.e(getTag(), FidoManagerNative.decode((Object) ""));
                }

            }
        });
    }

    /**
     * 오버레이 권한을 요청한다.
     */
    public void exWNRequestOverlayPermission(String fn) {
        PLog.i(logTag, Searcher.decode(""));
        PLog.d(logTag, DynamicResource.decode("") + fn);
        final String fnStr = fn;
        final ExtendWNInterface that = this;
        PermissionManager.getInstance().requestOverlayPermission(this.callerObject, message -> {
            PLog.i(logTag, DynamicResource.decode("") + message);
            that.handleOverlayResult(fnStr, message);
        });
    }

    /**
     * 오버레이 권한 여부 조회 한다.
     */
    public boolean exWNCheckOverlayPermission() {
        PLog.i(logTag, DynamicResource.decode(""));
        return PermissionManager.getInstance().checkOverlayPermission(this.callerObject);
    }

    /**
     * 신용 카드 OCR를 진행한다.
     */
    public void exWNCreditCardOCR(String fn) {
        PLog.i(logTag, Searcher.decode("") + fn);
        final String fnStr = fn;
        final ExtendWNInterface that = this;
        OCR.getInstance().startCreditCardOcr(this.callerObject, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                PLog.i(getTag(), HttpConnections.decode((Object) "") + jsonObject);
                invokeWithStringKey(that, fnStr, jsonObject);
            }
        });
    }

    /**
     * 인증서 암호 검증
     */
    public void exWNCheckPassword(String jsonStr, String fn) {
        String certPath = "";
        String userHash = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            certPath = jsonObject.optString("");
            userHash = jsonObject.optString("");
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decode(""));
        }
        KICACertManager.getInstance(this.callerObject).checkPassword(fn, certPath, userHash);
    }

    /**
     * 인증서를 가져온다.
     */
    public void exWNImportCertificate(String fn) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("", Searcher.decode(""));

        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decode(""));
        }
        exWNImportCertificate(fn, jsonObject.toString());
    }

    /**
     * CMS 전자서명 생성한다.
     */
    public void exWNCertificateSignDataCMS(String signAuthOption, String strInputData) {
        JSONObject options = null;

        try {
            options = new JSONObject(signAuthOption);
            String certificateId = options.optString("");
            int keyType = options.optInt(Searcher.decode(""));
            String pin = options.optString("");
            String dn = options.optString("");
            String databaseId = options.optString(DynamicResource.decode(""));
            XecureSmart.getInstance().certificateSignDataCMS(strInputData, keyType, pin, certificateId, dn, databaseId);
        } catch (JSONException e) {
            Log.e(logTag, Searcher.decode(""));
        }
    }

    /**
     * CMS 전자서명 추가 생성한다.
     */
    public void exWNCertificateSignDataCMSAddOption(String signAuthOption, String strInputData) {

        PLog.i(logTag, DynamicResource.decode(""));

        XecureSmart ws = XecureSmart.getInstance();

        ws.certificateSignDataCMS(strInputData, signAuthOption);
    }

    /**
     * 인증서를 발급한다.
     */
    public void exWNIssue(String admsaInput, String fn) {
        String ID = "";
        String PWD = "";
        String PAYINFO = "";
        String OPTION = "";

        try {
            JSONObject jsonObject = new JSONObject(admsaInput);
            ID = jsonObject.optString(Searcher.decode(""));
            PWD = jsonObject.optString("");
            PAYINFO = jsonObject.optString(DynamicResource.decode(""));
            OPTION = jsonObject.optString(Searcher.decode(""));
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decode(""));
        }
        KICACertManager.getInstance(this.callerObject).issue(fn, ID, PWD, PAYINFO, OPTION);
    }

    /**
     * 인증서 내보내기 시 인증 번호 얻음.
     */
    public void exWNGetCertificateNumberForExport(final String certInfoResultCallbackFunction) {
        XCSExportCertificate.getInstance().startGetAuthenticationCode(this.callerObject, certInfoResultCallbackFunction);
    }

    /**
     * 용지 OCR를 진행한다.
     */
    public void exWNPaperOCR(String fn) {
        PLog.i(logTag, DynamicResource.decode("") + fn);
        final String fnStr = fn;
        final ExtendWNInterface that = this;
        OCR.getInstance().startPaperOcr(this.callerObject, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                PLog.i(getTag(), ContactId.decode("") + jsonObject);
                invokeWithStringKey(that, fnStr, jsonObject);
            }
        });
    }

    public void exWNExportClearCertificateThread() {
        XCSExportCertificate.getInstance().clearCertificateThread();
    }

    /**
     * UCTogether에 대한 세팅을 수행한다.(권한요청, 화면이동)
     */
    public void exWNUCTogetherSetting(String email, String phoneNumber) {

        final String uctogetherEmail = email;
        final String uctogetherPhoneNumber = phoneNumber;

        final String logTag_MERGED = logTag;

        PLog.i(logTag_MERGED, Searcher.decode(""));
        PLog.d(logTag_MERGED, DynamicResource.decode("") + uctogetherPhoneNumber);
        PLog.d(logTag_MERGED, Searcher.decode("") + uctogetherEmail);

        String permissions[]
                = new String[]{DynamicResource.decode(""), Searcher.decode("")};

        PermissionManager.getInstance().requestPermissions(this.callerObject, Arrays.toString(permissions), new NativeBase.ResultListener() {
                    @Override
                    public void onResult(JSONObject message) {
                        try {
                            int grantResult = message.getInt("");

                            switch (grantResult) {
                                case 0:
                                    Intent intent = new Intent(getCallerActivity14(ExtendWNInterface.this), UCTogether.class);

                                    intent.putExtra(FingerManager.decode((Object) ""), uctogetherPhoneNumber);
                                    intent.putExtra(MapApiConst.decode(""), uctogetherEmail);

                                    getCallerActivity3(ExtendWNInterface.this).startActivity(intent);
                                    break;
                                case -1:
                                    Toast.makeText(getCallerActivity11(ExtendWNInterface.this), getCallerActivity18(ExtendWNInterface.this).getString(R.string.permisstion_dialog_mic_camera), Toast.LENGTH_LONG).show();
                                    break;
                                case 1000:
                                    // 앱 설정 화면으로 이동하는 안내 대화창
                                    new AlertDialog.Builder(getCallerActivity8(ExtendWNInterface.this), android.R.style.Theme_DeviceDefault_Light_Dialog)
                                            .setTitle(getCallerActivity15(ExtendWNInterface.this).getString(R.string.permisstion_dialog_title))
                                            .setMessage(getCallerActivity12(ExtendWNInterface.this).getString(R.string.permisstion_dialog_mic_camera))
                                            .setCancelable(false)
                                            .setPositiveButton(FingerManager.decode((Object) ""), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {

                                                    getCallerActivity16(ExtendWNInterface.this).startActivity(new Intent(FidoConstant.decode((Object) ""))
                                                            .setData(Uri.parse(XCSExportCertificate.iIIiIIIIii("") + getCallerActivity4(ExtendWNInterface.this).getPackageName())));
                                                }
                                            })
                                            .show();
                                    break;
                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            Log.e(getTag(), MapApiConst.decode(""));
                        }
                    }
                }

        );
    }


    public int exWNVerifyPassword(int keyType, String signature, String kmsInfo){
        Utils.parseJson(kmsInfo);
        String hostname = Utils.getJsonString("");
        String truth = Utils.getJsonString("");
        byte signatureBin[] = Utils.parseHexBytes(truth);

        XecureSmart exws = XecureSmart.getInstance();

        return exws.verifyPassword(signature, signatureBin, hostname);
    }

    private String getStringFromTable(final int idx1, final int idx2) {
        String[] strList = {};
        switch(idx1) {
            case 0: strList = new String[] {
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode("")};
                break;
            case 5: strList = new String[] {
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode("")};
                break;
            default: break;
        }
        try {
            return strList[idx2];
        } catch (ArrayIndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * 블록 복호화
     */
    public String exWNBlockDec(String encrypted, String key) {
        XecureSmart exws = XecureSmart.getInstance();
        String decrypted = exws.BlockDec(encrypted, key);
        return decrypted;
    }

}
