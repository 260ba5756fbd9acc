/*
 * Opens ZXing scan screens and turns their results into listener notifications. Each start method
 * stores the listener and then launches the chosen capture activity through IntentIntegrator with
 * the beep off and the orientation locked. handleJsonRequest first copies three JSON values into
 * CommonLibUtil variables before starting a payment scan. The host activity must forward its
 * onActivityResult here, because that is where the scan outcome is mapped to notifyResult codes.
 */
package com.welsarex.psf.sdsi.nativeex.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QRCode 관련 처리 Manager
 */
public class QRScanManager extends NativeBase {
    /* Logging TAG */
    private static final String logTag = "";

    /**
     * IntentIntegrator.initiateScan starts its capture activity with this request code, so results
     * carrying any other code are ignored.
     */
    public static final int REQUEST_CODE_SCAN = 0xc0de; // = 49374(Decimal)

    private static QRScanManager _qrScanManagerInstance;

    /**
     * Creates the instance on first call and reuses it afterwards.
     */
    public static QRScanManager getInstance() {
        PLog.i(logTag, ResponseData.decryptString(""));

        if ( _qrScanManagerInstance == null ) {
            _qrScanManagerInstance = new QRScanManager();
        }
        return _qrScanManagerInstance;
    }

    /**
     * 기본 QRCode 스캔창 Open
     */
    public void startDefaultScan(Activity activity, ResultListener resultListener) {
        PLog.i(logTag, DOtpAuthNum.decodeString(""));
        // Only one listener is kept, so starting a second scan before the first returns redirects
        // its result to the newer listener.
        this.resultListener = resultListener;
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setBeepEnabled(false);
        // The default scan uses the payment-send capture screen, not the plain ZXing one.
        integrator.setCaptureActivity(QRScannerPaymentSendActivity.class);    // 페이송금 방식의 커스텀 QRScan 화면
        integrator.setOrientationLocked(true); // 화면 방향 고정
        integrator.initiateScan();
    }

    /**
     * 페이 QRCode 스캔창 Open
     */
    public void startPaymentScan(Activity activity, ResultListener resultListener) {
        PLog.i(logTag, ResponseData.decryptString(""));
        this.resultListener = resultListener;
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setBeepEnabled(false);
        integrator.setCaptureActivity(QRScanPaymentActivity.class);
        integrator.setOrientationLocked(true); // 화면 방향 고정
        integrator.initiateScan();
    }

    /**
     * Launches QRScanLoginActivity, whose close button and permission dialog set the cancel and
     * denied result codes handled in onActivityResult.
     */
    public void startLoginScan(Activity activity, ResultListener resultListener) {
        PLog.i(logTag, DOtpAuthNum.decodeString(""));
        this.resultListener = resultListener;
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setBeepEnabled(false); // 바코드 측정 완료 후 "띠비" 소리 여부
        integrator.setCaptureActivity(QRScanLoginActivity.class);
        integrator.setOrientationLocked(true); // 화면 방향 고정
        integrator.initiateScan();
    }

    /**
     * 핸드폰 QRCode 스캔창 여는 json parameter 처리 전처리
     */
    public void handleJsonRequest(Activity parentActivity, String paramJson, ResultListener resultListener) {
        PLog.i(logTag, DOtpAuthNum.decodeString(""));

        try {
            JSONObject rootJsonObj = new JSONObject(paramJson);
            // optString yields an empty string for a missing key, so absent fields are stored as
            // empty values and do not abort the scan.
            CommonLibUtil.setVariable(ResponseData.decryptString(""), rootJsonObj.optString(DOtpAuthNum.decodeString("")));
            CommonLibUtil.setVariable(ResponseData.decryptString(""), rootJsonObj.optString(DOtpAuthNum.decodeString("")));

            CommonLibUtil.setVariable(ResponseData.decryptString(""), rootJsonObj.optString(DOtpAuthNum.decodeString("")));

            // Reached only when the JSON parsed. On a JSONException nothing is stored, no scan
            // starts and the listener is not recorded.
            startPaymentScan(parentActivity, resultListener);
        }catch (JSONException e){
            Log.e(logTag, ResponseData.decryptString(""));
        }

    }

    /**
     * QRCode Scan Result 처리
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PLog.i(logTag, ResponseData.decryptString(""));
        PLog.d(logTag, DOtpAuthNum.decodeString("") + requestCode);
        PLog.d(logTag, ResponseData.decryptString("") + resultCode);
        PLog.d(logTag, DOtpAuthNum.decodeString("") + intent);

        // 1. 네이티브에서 QRScan 처리하는 경우
        if (requestCode == REQUEST_CODE_SCAN) {
            // A cancel with extras reports code 2 with the msg extra. A cancel with no intent or
            // no extras, such as the login close button, reports code 1.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (intent != null && intent.getExtras().size() > 0) {
                    String msgStr = intent.getExtras().getString("msg");
                    notifyResult(2L, msgStr);
                }
                else {
                    notifyResult(1L, ResponseData.decryptString(""));
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // parseActivityResult reads the scanned text from the intent, and getContents
                // passes it on to the listener.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                notifyResult(DOtpAuthNum.decodeString(""), result.getContents());
            }
            else {
                // Any other result code, such as QRScanLoginActivity.RESULT_DENIED (2), reports -1
                // with no text.
                notifyResult(-1L);
            }
        }
    }
}
