/*
 * Wraps the BankPay SDK singleton so the native bridge can start it, send commands and requests,
 * and close it. Each public sending method first stores the caller's ResultListener in the shared
 * resultListener field of the single instance, so a later call replaces the listener set by an
 * earlier one. It then builds a Request from a Context, a service URL and key/value pairs, and
 * passes it to BankPay.getInstance().send. A callback whose response code is "0000" is flattened
 * by responseToJson and handed to sendJsonResult or sendResult. Any other code, a JSONException or
 * a BankPayException is reported through notifyFailure with -1. initBankPay chains an
 * initialisation call and a first request, while closeBankPay shuts the SDK down.
 */
package com.welsarex.psf.sdsi.nativeex.bankpay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kr.or.alvivik.api.bankpay.BankPay;
import kr.or.alvivik.api.bankpay.BankPayException;
import kr.or.alvivik.api.bankpay.net.data.Request;
import kr.or.alvivik.api.bankpay.net.data.Response;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 금결원 BankPaySDK 처리 클래스
 */
public class BankPayManager extends NativeBase {
    /**
     * Tag passed to Log and PLog calls and returned by getLogTag. The anonymous callbacks reach it
     * through getLogTag, and the outer methods read it directly.
     */
    private static String logTag = "";

    private final String emptyText = "";
    /**
     * Read only by the constructor. Because it is a constant false, the SDK flag block there
     * always runs.
     */
    private final boolean enabled = false;
    /**
     * With true here, the constructor sets BankPay.REAL to true and BankPay.DEBUG to false.
     */
    private final boolean useRealServer = true;


    /**
     * Private, so only the holder class below creates the instance, and the BankPay static flags
     * are set once at that moment. Because enabled is false the condition holds, and REAL =
     * useRealServer (true) and DEBUG = !useRealServer (false).
     */
    private BankPayManager() {
        if(!enabled){
            BankPay.REAL = useRealServer;
            BankPay.DEBUG = !useRealServer;
        }
    }

    /**
     * UI 에서 Loading 이미지 출력시 사용
     */
    public void sendWithProgress(final Context context, final String command, final String code, final String registerAuthCode, ResultListener resultListener) {
        // Stored before anything can fail, so the failure paths in the catch below report to this
        // listener.
        this.resultListener = resultListener;

        // Request carrying the bank code from the SDK, an empty value, the command, the code and
        // registerAuthCode under fixed keys.
        final Request request = new Request(context, ViewToBitmap.decode(""))
                .put(ErrorResultParse.decode(""), BankPay.getInstance().getBankCode())
                .put(ViewToBitmap.decode(""), "")
                .put(ErrorResultParse.decode(""), command)
                .put(ViewToBitmap.decode(""), code)
                .put(ErrorResultParse.decode(""), registerAuthCode);

        try {
            // The dialog is shown before send and released either in the response callback or in
            // the catch. Either way it is dismissed whether the SDK answers or throws.
            ProgressDialogManager.getInstance().show(context);

            BankPay.getInstance().send(request, new BankPay.OnResponseListner() {
                @Override
                public void OnResponseListner(Response response) {
                    ProgressDialogManager.getInstance().release();

                    // "0000" is the success code for every BankPay response in this class. Putting
                    // the literal first means a null code is treated as a failure instead of
                    // throwing.
                    if("0000".equals(response.getCode())){
                        try {
                            sendJsonResult(responseToJson(response));
                        } catch (final JSONException e) {
                            Log.e(getLogTag(), HttpConnections.decode((Object) ""));
                            // Failure text is the response code, a separator and the SDK message.
                            // The same pattern is used by every callback in this class.
                            notifyFailure(-1L, response.getCode()+PinPatternManagerNative.decodeString("")+response.getMessage());
                        }
                    } else {
                        notifyFailure(-1L, response.getCode()+HttpConnections.decode((Object) "")+response.getMessage());
                    }

                }
            });
        } catch (BankPayException e) {
            // send threw after the dialog was shown, so it must be released here because no
            // callback will arrive.
            ProgressDialogManager.getInstance().release();
            Log.e(logTag, ViewToBitmap.decode(""));
            notifyFailure(-1L, ErrorResultParse.decode(""));
            return;
        }

    }

    /**
     * BankPaySDK 초기화 후 요청 전송
     * UI 에서 Loading 이미지 출력시 사용
     */
    public void initBankPay(final Context context, final String param, ResultListener resultListener) {
        // Replaces the shared listener, which both the init result and the chained request report
        // to.
        this.resultListener = resultListener;

        try {
            ProgressDialogManager.getInstance().show(context);

            // The second request is built and sent only inside the init callback, so it never
            // reaches the SDK unless init returned "0000". One progress dialog spans both steps.
            // It is released in the inner callback, in the inner catch, or in the init-failure
            // branch.
            BankPay.getInstance().init(context, "", new BankPay.OnResponseListner() {
                @Override
                public void OnResponseListner(Response response) {
                    if ("0000".equals(response.getCode())) {

                        // First request after init. It reports the bank code, an empty value, the
                        // Android release, the package name, the app version name (which may be
                        // null), the caller's param and the wallet version.
                        final Request request = new Request(context, XCSExportCertificate.iIIiIIIIii(""))
                                .put(ResponseData.decodeString(""), BankPay.getInstance().getBankCode())
                                .put(XCSExportCertificate.iIIiIIIIii(""), "")
                                .put(ResponseData.decodeString(""), Build.VERSION.RELEASE)
                                .put(XCSExportCertificate.iIIiIIIIii(""), context.getPackageName())
                                .put(ResponseData.decodeString(""), getAppVersionName(context))
                                .put(XCSExportCertificate.iIIiIIIIii(""), param)
                                .put(ResponseData.decodeString(""), BankPay.getInstance().getWalletVersion());

                        try {
                            BankPay.getInstance().send(request, new BankPay.OnResponseListner() {
                                @Override
                                public void OnResponseListner(Response response) {
                                    ProgressDialogManager.getInstance().release();

                                    if ("0000".equals(response.getCode())) {
                                        try {
                                            // Unlike the other success paths, this one delivers
                                            // the JSON as a string through sendResult together
                                            // with a fixed key, not through sendJsonResult.
                                            sendResult(DOtpAuthNum.decode((Object) ""), responseToJson(response).toString());
                                        } catch (final JSONException e) {
                                            notifyFailure(-1L, response.getCode()+DOtpAuthNum.decode((Object) "")+response.getMessage());
                                        }
                                    } else {
                                        notifyFailure(-1L, response.getCode()+DOtpAuthNum.decode((Object) "")+response.getMessage());
                                    }
                                }
                            });
                        } catch (BankPayException e1) {
                            ProgressDialogManager.getInstance().release();
                            notifyFailure(-1L, XCSExportCertificate.iIIiIIIIii(""));
                        }

                    } else {
                        // Init answered with a non-success code, so the chained request is skipped
                        // and the dialog is closed here.
                        ProgressDialogManager.getInstance().release();
                        notifyFailure(-1L, response.getCode()+ResponseData.decodeString("")+response.getMessage());
                    }
                }

            });
        } catch (BankPayException e) {
            notifyFailure(-1L, ErrorResultParse.decode(""));
            return;
        }

    }

    /**
     * APP Version Check
     */
    private String getAppVersionName(final Context context) {
        // Stays null when the package lookup throws NameNotFoundException. That null is then
        // passed on as a request value by initBankPay.
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, ViewToBitmap.decode(""));
        }

        // Returns the versionName from PackageInfo, or null after a logged lookup failure.
        return version;
    }

    /**
     * JSON 파라미터로 요청을 구성하여 전송
     */
    public void requestPay(Context context, final String param, ResultListener resultListener){
        // The listener is set before parsing, so a malformed param is reported to this caller
        // through notifyFailure.
        this.resultListener = resultListener;

        Request request;
        try {
            // A param that is not a JSON object throws JSONException, which the catch below
            // reports as a failure without sending.
            JSONObject json = new JSONObject(param);
            // optString returns an empty string for a missing key. substring(0, 1) then throws
            // StringIndexOutOfBoundsException, which this catch does not handle, so the field must
            // be present and non-empty.
            String firstNumber = json.optString(ErrorResultParse.decode("")).substring(0, 1);

            // serviceUrl is assigned on every branch of the chain below, so the Request always
            // receives a URL.
            String serviceUrl;
            if(firstNumber.contains("")){
                serviceUrl = ViewToBitmap.decode("");
            }else if(firstNumber.contains("")){
                serviceUrl = ErrorResultParse.decode("");
            }else{
                serviceUrl = ViewToBitmap.decode("");
            }

            // Environment map: seven values copied from the param JSON, followed by the bank code,
            // the wallet version and three fixed values. optString yields "" for absent keys, so
            // none of the seven copied entries is null.
            Map<String, Object> map = new HashMap<>();
            map.put(ErrorResultParse.decode(""), json.optString(ViewToBitmap.decode("")));
            map.put(ErrorResultParse.decode(""), json.optString(ViewToBitmap.decode("")));
            map.put(ErrorResultParse.decode(""), json.optString(ViewToBitmap.decode("")));
            map.put(ErrorResultParse.decode(""), json.optString(ViewToBitmap.decode("")));
            map.put(ErrorResultParse.decode(""), json.optString(ViewToBitmap.decode("")));
            map.put(ErrorResultParse.decode(""), json.optString(ViewToBitmap.decode("")));
            map.put(ErrorResultParse.decode(""), json.optString(ViewToBitmap.decode("")));
            map.put(ErrorResultParse.decode(""), BankPay.getInstance().getBankCode());
            map.put(ViewToBitmap.decode(""), BankPay.getInstance().getWalletVersion());
            map.put(ErrorResultParse.decode(""), ViewToBitmap.decode(""));
            map.put(ErrorResultParse.decode(""), ViewToBitmap.decode(""));
            map.put(ErrorResultParse.decode(""), ViewToBitmap.decode(""));

            // Request with the bank code, four entries copied from the param JSON or fixed, and
            // the wallet version, all sent to the chosen serviceUrl.
            Request baseRequest = new Request(context, serviceUrl)
                    .put(ErrorResultParse.decode(""), BankPay.getInstance().getBankCode())
                    .put(ViewToBitmap.decode(""), json.optString(ErrorResultParse.decode("")))
                    .put(ViewToBitmap.decode(""), json.optString(ErrorResultParse.decode("")))
                    .put(ViewToBitmap.decode(""), ErrorResultParse.decode(""))
                    .put(ViewToBitmap.decode(""), json.optString(ErrorResultParse.decode("")))
                    .put(ViewToBitmap.decode(""), ErrorResultParse.decode(""))
                    .put(ViewToBitmap.decode(""), BankPay.getInstance().getWalletVersion());
            String envKey = ErrorResultParse.decode("");
            // getEnvString turns the map into one string stored under envKey. Any BankPayException
            // raised while building the request is handled by the same catch as a JSON error.
            request = baseRequest.put(envKey, BankPay.getInstance().getEnvString(map));
        } catch (JSONException | BankPayException e) {
            Log.e(logTag, ViewToBitmap.decode(""));
            notifyFailure(-1L, ErrorResultParse.decode(""));
            return;
        }

        // Logged after the request is fully built and before the dialog appears, so the logged
        // request is exactly what send receives.
        PLog.e(logTag, ViewToBitmap.decode("")+request.toString());

        try {
            // Same show-then-release pattern as sendWithProgress: the callback or the catch always
            // closes the dialog.
            ProgressDialogManager.getInstance().show(context);

            BankPay.getInstance().send(request, new BankPay.OnResponseListner() {
                @Override
                public void OnResponseListner(Response response) {
                    ProgressDialogManager.getInstance().release();

                    if("0000".equals(response.getCode())){
                        try {
                            sendJsonResult(responseToJson(response));
                        } catch (final JSONException e) {
                            Log.e(getLogTag(), XCSExportCertificate.iIIiIIIIii(""));
                            notifyFailure(-1L, response.getCode()+FidoManagerNative.decodeString((Object) "")+response.getMessage());
                        }
                    } else {
                        notifyFailure(-1L, response.getCode()+XCSExportCertificate.iIIiIIIIii("")+response.getMessage());
                    }
                }
            });
        } catch (BankPayException e) {
            ProgressDialogManager.getInstance().release();
            Log.e(logTag, ErrorResultParse.decode(""));
            notifyFailure(-1L, ViewToBitmap.decode(""));
            return;
        }
    }

    /**
     *     인터페이스 응답처리 메소드
     */
    public void sendRequest(Context context, final String command, ResultListener resultListener){
        // Lightest request form, with only the bank code and the command.
        this.resultListener = resultListener;

        String serviceUrl;
        // command must be non-null and at least one character long. A null value throws
        // NullPointerException and an empty one throws StringIndexOutOfBoundsException, neither of
        // which is caught here.
        String firstNumber = command.substring(0, 1);

        if(firstNumber.contains("")){
            serviceUrl = ViewToBitmap.decode("");
        }else if(firstNumber.contains("")){
            serviceUrl = ErrorResultParse.decode("");
        }else{
            serviceUrl = ViewToBitmap.decode("");
        }

        // Only two entries: the SDK's bank code and the raw command.
        final Request request = new Request(context, serviceUrl)
                .put(ErrorResultParse.decode(""), BankPay.getInstance().getBankCode())
                .put(ViewToBitmap.decode(""), command);

        try {
            ProgressDialogManager.getInstance().show(context);

            // Success and failure handling match requestPay: "0000" goes to sendJsonResult,
            // anything else goes to notifyFailure with the code and message.
            BankPay.getInstance().send(request, new BankPay.OnResponseListner() {
                        @Override
                        public void OnResponseListner(Response response) {
                            ProgressDialogManager.getInstance().release();

                            if("0000".equals(response.getCode())){
                                try {
                                    sendJsonResult(responseToJson(response));
                                } catch (final JSONException e) {
                                    Log.e(getLogTag(), ErrorResultParse.decode(""));
                                    notifyFailure(-1L, response.getCode()+InterfaceManager.decode("")+response.getMessage());
                                }
                            } else {
                                notifyFailure(-1L, response.getCode()+ErrorResultParse.decode("")+response.getMessage());
                            }
                        }
                    });
        } catch (BankPayException e) {
            ProgressDialogManager.getInstance().release();
            Log.e(logTag, ErrorResultParse.decode(""));
            notifyFailure(-1L, ViewToBitmap.decode(""));
            return;
        }
    }

    /**
    Delayed 사용
    */
    public void sendDelayedBank(final Context context, final String command, final String param, final String delayTime, ResultListener resultListener) {
        // The delayed variants show no progress dialog, so callers get no visual feedback while
        // the delay and the request are pending.
        this.resultListener = resultListener;

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread. delayTime is parsed as milliseconds with
        // Long.parseLong before posting, so a non-numeric value throws NumberFormatException to
        // the caller and nothing is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built inside run(), so the bank code is read when the delay expires, not when
                // the method is called.
                final Request request = new Request(context, MapApiConst.decode(""))
                        .put(InterfaceManager.decode(""), BankPay.getInstance().getBankCode())
                        .put(MapApiConst.decode(""), "")
                        .put(InterfaceManager.decode(""), command)
                        .put(MapApiConst.decode(""), param);
                // Exceptions from send are caught inside the Runnable. They are reported through
                // notifyFailure on the Handler's thread rather than thrown to the original caller.
                try {
                    BankPay.getInstance().send(request, new BankPay.OnResponseListner() {
                        @Override
                        public void OnResponseListner(Response response) {
                            if("0000".equals(response.getCode())){
                                try {
                                    sendJsonResult(responseToJson(response));
                                } catch (final JSONException e) {
                                    Log.e(getLogTag(), FingerManagerNative.decodeString((Object) ""));
                                    notifyFailure(-1L, response.getCode()+PreviewLayoutInfo.iIIiIIIIii("")+response.getMessage());
                                }
                            } else {
                                notifyFailure(-1L, response.getCode()+FingerManagerNative.decodeString((Object) "")+response.getMessage());
                            }

                        }
                    });
                } catch (BankPayException e) {
                    Log.e(getLogTag(), InterfaceManager.decode(""));
                    notifyFailure(-1L, MapApiConst.decode(""));
                }
                }
        }, Long.parseLong(delayTime));
    }

    /**
     * Delayed 사용
     */
    public void sendDelayedRequest(final Context context, final String command, final String param, final String delayTime, ResultListener resultListener) {
        // Same scheduling as sendDelayedBank. The stored listener can be replaced by another call
        // before the delay expires.
        this.resultListener = resultListener;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike sendDelayedBank, this request has no bank code entry, only an empty
                // value, the command and the param.
                final Request request = new Request(context, ContactId.decode(""))
                        .put(Const.decode(""), "")
                        .put(ContactId.decode(""), command)
                        .put(Const.decode(""), param);
                try {
                    BankPay.getInstance().send(request, new BankPay.OnResponseListner() {
                                @Override
                                public void OnResponseListner(Response response) {
                                    if("0000".equals(response.getCode())){
                                        try {
                                            sendJsonResult(responseToJson(response));
                                        } catch (final JSONException e) {
                                            Log.e(getLogTag(), Searcher.decode(""));
                                            notifyFailure(-1L, response.getCode()+FingerManagerNative.decodeString((Object) "")+response.getMessage());
                                        }
                                    } else {
                                        notifyFailure(-1L, response.getCode()+Searcher.decode("")+response.getMessage());
                                    }

                                }
                            });
                } catch (BankPayException e) {
                    // Logs through getLogTag and then reports a fixed failure message. There is no
                    // response code to include here because send itself threw.
                    Log.e(getLogTag(), ContactId.decode(""));
                    notifyFailure(-1L, Const.decode(""));
                }

            }
        }, Long.parseLong(delayTime));

    }

    /**
     * bankPaySDK 닫기
     */
    public void closeBankPay(){
        // Failure to close is only logged. No listener is notified, because this method takes
        // none.
        try {
            BankPay.getInstance().close();
        } catch (BankPayException e) {
            Log.e(logTag, ErrorResultParse.decode(""));
        }
    }

    /**
     * BankPaySDK 응답 값을 JSONObject로 변환
     */
    private JSONObject responseToJson(final Response response) throws JSONException {
        // Copies every key/value pair from response.getAll() into a new JSONObject. Each value is
        // stored as obj.toString(), so an Integer 5 becomes the string "5". A null value would
        // throw NullPointerException at toString.
        final JSONObject json = new JSONObject();
        Map map = response.getAll();

        // The raw Map from the SDK is cast unchecked. Keys are assumed to be strings, and a
        // non-string key would throw ClassCastException in the loop.
        Set<String> set = (Set<String>) map.keySet();

        for (String key : set) {
            Object obj = map.get(key);
            json.put(key, obj.toString());
        }

        return json;
    }
    
    /**
     * Delegates to the holder class, which is initialised on the first call, so the constructor
     * and its BankPay flag setup run then.
     */
    public static BankPayManager getInstance(){
        return InnerInstanceClazz.getInstance();
    }

    /**
     * The JVM runs class initialisation only once, so concurrent first calls to getInstance all
     * receive the same instance.
     */
    private static class InnerInstanceClazz {
        private static final BankPayManager instance = new BankPayManager();

        public static BankPayManager getInstance() {
            return instance;
        }

    }

    /**
     * Static accessor used from the anonymous BankPay callbacks. It returns the same value as the
     * logTag field.
     */
    public static String getLogTag(){
        return logTag;
    }

}
