/*
 * Runs one request from a calling app through a series of server-assigned jobs and reports the
 * outcome back to that app. start reads the launching Intent, checks permissions and resets
 * per-request state. It then either posts a service request (type 6), whose answer
 * handleJobResponse chains into the job-list request, or posts the job-list request directly. HTTP
 * answers arrive on serviceHandler, and sub-handlers report on jobHandler and clientHandler. These
 * lead back into handleResult, which pulls the next job from the package-visible jobSession and
 * either dispatches it or finishes with completeJob. Responses go out through
 * OnePassManager.ResponseToApp under the responseKey taken from the Intent, after pinging the
 * optional responseHandler.
 */
package com.dalleria.wellavik.onepass.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.core.app.ActivityCompat;

import com.priretec.fido.uaf.util.Base64URLHelper;
import com.dalleria.wellavik.onepass.biocertmanager.OPBioCertManager;
import com.dalleria.wellavik.onepass.sdk.common.RaonResultCode;
import com.dalleria.wellavik.onepass.sdk.common.ConfigHelper;
import com.dalleria.wellavik.onepass.sdk.common.DebugLog;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalSPassResponseContext;
import com.dalleria.wellavik.onepass.sdk.context.FailAuthContext;
import com.dalleria.wellavik.onepass.sdk.context.JobListContext;
import com.dalleria.wellavik.onepass.sdk.context.RequestAuthContext;
import com.dalleria.wellavik.onepass.sdk.context.RequestDregContext;
import com.dalleria.wellavik.onepass.sdk.context.RequestRegContext;
import com.dalleria.wellavik.onepass.sdk.context.RequestTokenDeleteContext;
import com.dalleria.wellavik.onepass.sdk.context.RequestTokenSaveContext;
import com.dalleria.wellavik.onepass.sdk.context.RequestTokenSelectContext;
import com.dalleria.wellavik.onepass.sdk.context.RequestTokenStatusContext;
import com.dalleria.wellavik.onepass.sdk.context.SimpleAuthContext;
import com.dalleria.wellavik.onepass.sdk.exception.SdkException;
import com.dalleria.wellavik.onepass.sdk.generator.IOnePassKeyPairGenerator;
import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;
import com.dalleria.wellavik.onepass.sdk.session.JobSession;
import com.dalleria.wellavik.onepass.sdk.raonhttps.HttpRequester;
import com.dalleria.wellavik.onepass.sdk.structs.AppendJob;
import com.dalleria.wellavik.onepass.sdk.structs.InfoJob;
import com.dalleria.wellavik.onepass.sdk.structs.TextResolver;
import com.dalleria.wellavik.onepass.sdk.z.SecureChannel;
import com.dalleria.wellavik.onepass.sdk.z.z.BioRecordManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can serve several requests in a row, because start clears the job session and the
 * sub-handlers before reading the new Intent.
 */
public class OnePassRequestHandler2 {

    public static final int REQUEST_CODE = 10001;

    /**
     * Static, so every instance shares it. handleResult sets it to true when it runs, and
     * resetState and the unknown-job branch of dispatchJob set it back to false.
     */
    public static boolean inProgress = false;
    /**
     * Used as the routing key in every OnePassManager.ResponseToApp call. resetState does not
     * clear it, and readIntentExtras only replaces it when the extra is present, so a later Intent
     * without "response_key" keeps the previous key.
     */
    private String responseKey = null;
    /**
     * Read from "plaindatavisible" (default false). It decides whether showPlainDataIfNeeded
     * launches the plain view, and it is copied into the auth handler.
     */
    private boolean plainDataVisible = false;
    /**
     * readIntentExtras overwrites this on every start with getStringExtra, which yields null when
     * "plaindatacharset" is absent, so the UTF-8 initial value only lasts until the first start.
     */
    private String plainDataCharset = "UTF-8";

    Context context = null;
    private Intent intent = null;

    /**
     * Taken from "type_loading", defaulting to -1. Value 6 sends a service request, 8 sends
     * nothing at start, 7 picks the plain variant of the biz check, and every other value runs the
     * normal biz check.
     */
    private int loadingType;

    /**
     * Not assigned anywhere in this file except where it is cleared. It is package-visible, so it
     * must be filled before handleResult, sendPlainData, reportAuthFailure or
     * showPlainDataIfNeeded read it.
     */
    JobSession jobSession = null;
    /**
     * The four job handlers below are created lazily by dispatchJob and dropped by resetState, so
     * each request starts with fresh ones.
     */
    RegHandler regHandler = null;
    OnePassRequestHandler authHandler = null;
    DeregHandler deregHandler = null;
    private P7SignHandler p7SignHandler = null;
    /**
     * Replaced by a new context on every reportAuthFailure call.
     */
    FailAuthContext failAuthContext = null;

    /**
     * Optional. notifyResponseHandler sends it an empty message just before each response goes to
     * the app.
     */
    private Handler responseHandler = null;
    /**
     * Handed to the registration, auth and deregistration handlers. In this file it is only ever
     * reset to null.
     */
    String serverUrl = null;
    private IOnePassKeyPairGenerator keyPairGenerator = null;

    /**
     * Each of these handlers holds a reference to this instance. serviceHandler receives the HTTP
     * replies, jobHandler and clientHandler are passed to the job handlers, and resultReceiver is
     * wrapped and passed to the plain-view activity.
     */
    private Handler serviceHandler = new ServiceHandler(this);
    private Handler jobHandler = new JobHandler(this);
    Handler clientHandler = new ClientHandler(this);
    private ResultReceiver resultReceiver = new PlainViewResultReceiver(this, null);

    /**
     * The sequence is: permission check, store context and Intent, reset, read extras, optional
     * key generation, then one network request chosen by loadingType. The result arrives later on
     * serviceHandler, not as a return value.
     */
    public void start(Intent intent, Context context) {

        DebugLog.log(TextResolver.decodeString(""));

        DebugLog.log(OnePassRequestHandler.decodeString(""));
        DebugLog.log(TextResolver.decodeString(""));

        DebugLog.log(OnePassRequestHandler.decodeString(""));

        DebugLog.log(TextResolver.decodeString(""));

        // Runs before context is stored, so a denied permission answers with code 6023 and leaves
        // earlier state untouched.
        boolean bPermission = checkPermissions(context, new String[]{
                OnePassRequestHandler.decodeString("")
        });

        if (!bPermission) {
            String er = TextResolver.decodeString("");
            sendErrorResponse(6023, er);
            return;
        }

        this.context = context;
        this.intent = intent;
        // Must come before generateKeyPairIfRequested. Otherwise the auth handler created there
        // for key generation would be discarded in the same call.
        resetState(null);

        readIntentExtras(intent);
        generateKeyPairIfRequested(intent);

        // 6: service request, 8: no job list request
        if (loadingType == 6) {
            startServiceRequest(intent);
        } else if (loadingType != 8) {
            // This covers type 7 and the default of -1 as well as any other value except 6 and 8.
            requestBizCheck();
        }

        String bs = OnePassRequestHandler.decodeString("");
        DebugLog.log(bs + AuthSessionStore.getTrId());

    }


    /**
     * Returns true without checking when ServerInfo disables the check, or when the OS is below
     * API 23, since runtime permissions only exist from API 23 on. Otherwise it returns false if
     * any listed permission is not granted and logs the denied ones.
     */
    private boolean checkPermissions(Context context, String[] permissions) {

        boolean bPermission = true;
        String denyPermissions = null;

        if (ServerInfo.isPermissionCheckEnabled() == false) {
            return bPermission;
        }

        if (Build.VERSION.SDK_INT >= 23) {

            List<String> deniedPermissionList = new ArrayList<String>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }


            if (deniedPermissionList.size() > 0) {
                for (String permission : deniedPermissionList) {
                    denyPermissions += permission;
                    denyPermissions += TextResolver.decodeString("");
                }

                DebugLog.log(OnePassRequestHandler.decodeString(""));
                DebugLog.log(TextResolver.decodeString("") + denyPermissions);

                bPermission = false;
            }
        }

        return bPermission;
    }



    /**
     * Builds the job-list request from the current transaction id, device id, a flag from the
     * app-id and ConfigHelper checks, OS kind "1", a fixed SDK version and the package name. It
     * posts this to the biz URL. It always returns 0, and the job list arrives asynchronously on
     * serviceHandler.
     */
    private int requestBizCheck() {

        DebugLog.log(TextResolver.decodeString(""));

        JobListContext jobListContext = new JobListContext();
        jobListContext.setTrId(AuthSessionStore.getTrId());
        jobListContext.setDeviceMac(AuthSessionStore.getDeviceId(context));

        // The default flag value is replaced only when an app id exists, ConfigHelper reports
        // support, and the app is registered. Each other path keeps the default.
        String isSpass = OnePassRequestHandler.decodeString("");

        if (AdditionalSPassResponseContext.getAppId() == null) {
            DebugLog.log(TextResolver.decodeString(""));
        } else {
            if (ConfigHelper.isSpassSupported()) {
                if (ConfigHelper.isSpassRegistered(context)) {
                    isSpass = TextResolver.decodeString("");
                }
            } else {
                DebugLog.log(OnePassRequestHandler.decodeString(""));
            }
        }

        jobListContext.setIsSpass(isSpass);
        jobListContext.setOsKind("1");


        jobListContext.setSdkVersion("1.0.18.4");

        jobListContext.setPackageNm(this.context.getPackageName());

        String json = jobListContext.toJSON();


        // Only the method name differs: type 7 asks for "bizReqCheckGetPlain" and every other
        // caller asks for "bizReqCheck", both sent to the same biz URL.
        if (loadingType == 7) {
            HttpRequester.request(this.context, ServerInfo.getBizUrl(), "bizReqCheckGetPlain", json, serviceHandler);
        } else {
            HttpRequester.request(this.context, ServerInfo.getBizUrl(), "bizReqCheck", json, serviceHandler);
        }
        DebugLog.log(OnePassRequestHandler.decodeString(""));

        return 0;
    }


    /**
     * Called once per step with the previous step's result code, 1200 meaning success. Any other
     * code ends the request with 6017 and returns -1. A missing or empty session ends it with 6018
     * and returns -2. Otherwise it advances to the next job. For jobs [Auth, complete], the first
     * call dispatches Auth and a later call with 1200 reaches "complete" and sends the final
     * response.
     */
    final int handleResult(int resultCode, Bundle extra) {

        setRunning(true);

        if (resultCode != 1200) {

            DebugLog.log(TextResolver.decodeString(""));

            // Clearing before dropping the reference discards the remaining jobs, so nothing from
            // this session can be dispatched after the failure.
            this.jobSession.clear();
            this.jobSession = null;
            DebugLog.log(OnePassRequestHandler.decodeString(""));

            String errStr = TextResolver.decodeString("");
            int resId;
            // The error text is looked up by resource name in the app's resources at run time, and
            // getString turns the resulting id into the message.
            resId = ConfigHelper.getResourceId(errStr, OnePassRequestHandler.decodeString(""), this.context);

            sendErrorResponse(6017, this.context.getString(resId));
            return -1;
        }

        if (this.jobSession == null || this.jobSession.getJobCount() <= 0) {

            DebugLog.log(TextResolver.decodeString(""));

            String errStr = OnePassRequestHandler.decodeString("");
            int resId = ConfigHelper.getResourceId(errStr, TextResolver.decodeString(""), this.context);

            sendErrorResponse(6018, this.context.getString(resId));
            return -2;
        }

        String bs = OnePassRequestHandler.decodeString("");
        DebugLog.log(bs + this.jobSession.getJobCount());

        bs = TextResolver.decodeString("");
        DebugLog.log(bs + this.jobSession.getJobIndex());

        InfoJob curJob = this.jobSession.nextJob();

        // A null job or an empty job name falls through and returns 0 without sending any
        // response.
        if (curJob != null && !curJob.getJob().isEmpty()) {
            if (curJob.getJob().equals("complete")) {
                if (this.jobSession.getCode().equals("1") ||
                        this.jobSession.getCode().equals("6")) {
                    getEmptyString(true);
                }
                // The "complete" marker carries no work. It forwards the session's biz request
                // type and code, plus the bundle from the last step, to completeJob.
                this.completeJob(this.jobSession.getBizReqType(this.context), this.jobSession.getCode(), extra);
            } else {
                dispatchJob(curJob);
            }
        }

        DebugLog.log(OnePassRequestHandler.decodeString(""));
        return 0;
    }


    /**
     * Routes one job to the handler for its name. Every handler reports back through jobHandler,
     * and all except the p7 signer and the SimpleCert path also get clientHandler.
     */
    private void dispatchJob(InfoJob job) {

        String bs = OnePassRequestHandler.decodeString("");
        DebugLog.log(bs + job.getJob());

        // Jobs with a null or empty name are only logged, and no response is sent.
        if (job == null || (job.getJob() == null || job.getJob().isEmpty())) {
            DebugLog.log(TextResolver.decodeString(""));
            return;
        }

        switch (job.getJob()) {
            case "Reg": {

                bs = OnePassRequestHandler.decodeString("");
                DebugLog.log(bs + AuthSessionStore.getTrId());

                // An existing registration handler is reused, but clientHandler and serverUrl are
                // reapplied each time so they match the current request.
                if (this.regHandler == null)
                    this.regHandler = new RegHandler(context, AuthSessionStore.getTrId(),
                            AuthSessionStore.getDeviceId(context), this.jobHandler);
                this.regHandler.setClientHandler(this.clientHandler);
                this.regHandler.setServerUrl(this.serverUrl);
                this.regHandler.startRegistration(job);

                break;
            }

            case "UsimReg":
            case "UsimAuth": {
                break;
            }

            // These three job types share one auth handler. initialize is called again for every
            // such job, and the plain-view settings are reapplied, so values from an earlier job
            // do not carry over.
            case "Auth":
            case "tokenSave":
            case "tokenSelect": {

                if (this.authHandler == null) {
                    this.authHandler = new OnePassRequestHandler();
                }

                this.authHandler.initialize(context, AuthSessionStore.getTrId(),
                        AuthSessionStore.getDeviceId(context), this.jobHandler);
                this.authHandler.setCallbackHandler(this.clientHandler);
                this.authHandler.setPlainDataCharset(plainDataCharset);
                this.authHandler.setShowPlainView(plainDataVisible);

                // Reads the Intent stored by start. An array of expected hashes supplied by the
                // caller is passed on for comparison with the data to be signed.
                if (intent.hasExtra("comparePlainData")) {
                    byte[][] btyeArr = (byte[][]) intent.getSerializableExtra("comparePlainData");
                    this.authHandler.setExpectedHashes(btyeArr);
                }

                this.authHandler.setServerUrl(this.serverUrl);
                this.authHandler.requestAuthentication(job);

                break;
            }

            case "Dereg": {

                if (this.deregHandler == null) {
                    this.deregHandler = new DeregHandler(context, AuthSessionStore.getTrId(),
                            AuthSessionStore.getDeviceId(context), this.jobHandler);
                }

                this.deregHandler.setClientHandler(this.clientHandler);
                this.deregHandler.setServerUrl(this.serverUrl);
                this.deregHandler.startDeregistration(job);

                break;
            }
            case "p7Sign": {

                // The signer receives only context and jobHandler, and no server URL or
                // clientHandler.
                if (this.p7SignHandler == null) {
                    this.p7SignHandler = new P7SignHandler(context, this.jobHandler);
                }

                this.p7SignHandler.startSigning(job);
                break;
            }

            // This job is not handed to a sub-handler. It posts a simpleAuth request whose reply
            // comes back on serviceHandler.
            case "SimpleCert": {
                this.requestSimpleAuth();
                break;
            }

            // An unrecognised job name clears the running flag and answers 6045, which ends the
            // request.
            default: {
                bs = TextResolver.decodeString("");
                DebugLog.log(bs + job.getJob());
                setRunning(false);
                sendErrorResponse(6045, OnePassRequestHandler.decodeString(""));

            }
        }
    }


    /**
     * Drops the session, the sub-handlers and the server URL and clears the running flag. It
     * leaves responseKey, the plain-view settings, failAuthContext and keyPairGenerator as they
     * are.
     */
    private void resetState(Intent intent) {
        this.jobSession = null;
        this.regHandler = null;
        this.authHandler = null;
        this.deregHandler = null;
        this.p7SignHandler = null;
        this.serverUrl = null;
        setRunning(false);
    }


    /**
     * Frees the two biometric singletons. Nothing in this class calls it, so the owner must call
     * it when it is done.
     */
    public void release() {

        OPBioCertManager.Release();
        BioRecordManager.releaseInstance();

    }

    /**
     * Assembles the final success bundle. It copies through only the result keys that are present,
     * then applies the session-code-specific step: code 9 decrypts the secure token and code 8
     * saves the stored key. Failures in that step change only the result code and message, and a
     * response is sent in every case.
     */
    private void completeJob(String type, String code, Bundle bundle) {

        DebugLog.log(TextResolver.decodeString(""));

        Bundle bd = new Bundle();
        bd.putString("bizReqType", type);
        bd.putString("bizReqType_code", code);

        String msg = OnePassRequestHandler.decodeString("");
        int returnCode = 1200;

        // Only these six keys are forwarded. Any other key in the incoming bundle is dropped.
        if (bundle != null) {
            if (bundle.getByteArray("p7SignedData") != null) {
                bd.putByteArray("p7SignedData", bundle.getByteArray("p7SignedData"));
            }
            if (bundle.getSerializable("p7SignedDataList") != null) {
                bd.putSerializable("p7SignedDataList", bundle.getSerializable("p7SignedDataList"));
            }
            if (bundle.getByteArray("RValue") != null) {
                bd.putByteArray("RValue", bundle.getByteArray("RValue"));
            }
            if (bundle.getByteArray("certificate") != null) {
                bd.putByteArray("certificate", bundle.getByteArray("certificate"));
            }
            if (bundle.getString("publickey") != null) {
                bd.putString("publickey", bundle.getString("publickey"));
            }
            if (bundle.getString("privatekey") != null) {
                bd.putString("privatekey", bundle.getString("privatekey"));
            }
        }


        try {

            // Requires jobSession to be non-null. handleResult only reaches this method after
            // checking that.
            if (jobSession.getCode().equals("9")) {

                // With code 9 and no bundle, the decrypt step is skipped and the response still
                // reports 1200.
                if (bundle != null) {

                    SecureChannel mSecureChannel = new SecureChannel(this.context);

                    String encSecureToken = bundle.getString("securetoken");

                    // A missing or empty token changes the result to 6035, but the partly filled
                    // bundle is still sent.
                    if (encSecureToken == null || encSecureToken.isEmpty()) {
                        DebugLog.log(TextResolver.decodeString(""));

                        returnCode = 6035;
                        msg = OnePassRequestHandler.decodeString("");
                    } else {
                        // For session type 2 the caller receives raw bytes. Otherwise the bytes
                        // are turned into a String using the platform default charset.
                        if (mSecureChannel.getSessionType() == 2) {
                            bd.putByteArray("securetoken", mSecureChannel.decryptPayloadBytes(encSecureToken));
                        } else {
                            bd.putString("securetoken", new String(mSecureChannel.decryptPayloadBytes(encSecureToken)));
                        }
                    }
                }

            } else if (jobSession.getCode().equals("8")) {

                SecureChannel mSecureChannel = new SecureChannel(this.context);

                // Stores the key under the current SecureChannel session id.
                mSecureChannel.saveStoredKey(SecureChannel.getSessionId());

            }

        } catch (SdkException se) {
            // An SdkException keeps its own code and message. Any other exception becomes 6039
            // carrying the exception text.
            returnCode = se.getErrorCode();
            msg = se.getMessage();
        } catch (Exception e) {
            DebugLog.log(TextResolver.decodeString("") + e.getMessage());
            returnCode = 6039;
            msg = e.getMessage();
        }

        DebugLog.log(OnePassRequestHandler.decodeString("") + returnCode);
        DebugLog.log(TextResolver.decodeString("") + msg);

        sendResponse(returnCode, msg, bd);
    }


    private void failWithMessage(String messageId, int errorCode, String msg) {
        String bs = OnePassRequestHandler.decodeString("");
        DebugLog.log(bs + msg);
        sendErrorResponse(errorCode, msg);
    }


    /**
     * Maps the internal code through the result-code table. A null or empty message is replaced by
     * the table's text for that code. The response handler is notified before the app gets the
     * error. The running flag is not changed here.
     */
    final void sendErrorResponse(int errorCode, String errorMsg) {

        DebugLog.log(TextResolver.decodeString(""));

        int returnCode = RaonResultCode.getTypedCode(errorCode);

        String msg = errorMsg;
        if (msg == null || msg.isEmpty()) {
            msg = RaonResultCode.getErrorMessage(errorCode, context);
        }

        String fs = OnePassRequestHandler.decodeString("");
        DebugLog.log(fs + returnCode + TextResolver.decodeString("") + errorCode + OnePassRequestHandler.decodeString(""));
        DebugLog.log(TextResolver.decodeString("") + msg);

        notifyResponseHandler();

        OnePassManager.ResponseToApp(this.responseKey, returnCode, msg);

    }


    /**
     * The bundle must not be null. The mapped code and the message are written under "resultCode"
     * and "resultMsg", overwriting any values already there.
     */
    final void sendResponse(int resultCode, String msg, Bundle bundle) {

        DebugLog.log(OnePassRequestHandler.decodeString(""));

        int returnCode = RaonResultCode.getTypedCode(resultCode);

        String errorMsg = TextResolver.decodeString("") + returnCode + OnePassRequestHandler.decodeString("") + resultCode + TextResolver.decodeString("");
        DebugLog.log(errorMsg);

        bundle.putInt("resultCode", returnCode);
        bundle.putString("resultMsg", msg);

        notifyResponseHandler();

        OnePassManager.ResponseToApp(this.responseKey, bundle, false);

    }

    private void setRunning(boolean isRunning) {
        inProgress = isRunning;
    }

    /**
     * Builds a request holding only the transaction id and posts it to the service URL rather than
     * the biz URL.
     */
    private void requestSimpleAuth() {

        DebugLog.log(OnePassRequestHandler.decodeString(""));
        SimpleAuthContext simpleAuthContext = new SimpleAuthContext(this.context);
        simpleAuthContext.setTrId(AuthSessionStore.getTrId());

        String json = simpleAuthContext.toJSON();
        HttpRequester.request(this.context, ServerInfo.getServiceUrl(), "simpleAuth", json, this.serviceHandler);

        DebugLog.log(TextResolver.decodeString(""));
    }


    /**
     * type_loading defaults to -1 and plaindatavisible to false when the extras are absent.
     * responseKey is only replaced when the extra exists.
     */
    private void readIntentExtras(Intent intent) {


        if(intent != null && intent.hasExtra("response_key")) {
            this.responseKey = intent.getStringExtra("response_key");
        }

        // Unlike the response_key read above, this line and the reads after it have no null check,
        // so they need a non-null Intent.
        this.loadingType = intent.getIntExtra("type_loading", -1);
        plainDataVisible = intent.getBooleanExtra("plaindatavisible", false);
        plainDataCharset = intent.getStringExtra("plaindatacharset");

        DebugLog.log(OnePassRequestHandler.decodeString("") + responseKey);
        DebugLog.log(TextResolver.decodeString("") + loadingType);
    }


    /**
     * Builds a service or token request selected by a code extra. Codes 1 to 3 go to the service
     * URL, and codes 8 to 11 go to the token URL. Codes 4, 5, 6 and any unknown code build no
     * JSON, so the method returns without a request or a response. For example, code "9" with a
     * topsUrl set posts "requestTokenSelect" to the token URL.
     */
    private void startServiceRequest(Intent intent) {

        String regNo = "";
        if (intent.hasExtra("")) {
            regNo = intent.getStringExtra("");
        }

        String TopsUrl = null;
        // The topsUrl extra is stored globally in ServerInfo before any URL is read, so the
        // getters called below see the new value.
        if (intent.hasExtra("topsUrl")) {
            TopsUrl = intent.getStringExtra("topsUrl");
            ServerInfo.setTopsUrl(TopsUrl);
        }

        // Only a default. Every case that builds JSON replaces it with the service or token URL.
        String bizUrl = ServerInfo.getBizUrl();
        String method = null;
        String json = null;

        DebugLog.log(OnePassRequestHandler.decodeString("") + responseKey);

        switch (regNo) {

            case "1": {
                DebugLog.log(TextResolver.decodeString(""));

                RequestRegContext requestRegContext = new RequestRegContext();
                requestRegContext.setSvcTrId(intent.getStringExtra(""));
                requestRegContext.setSiteId(intent.getStringExtra("siteId"));
                requestRegContext.setSvcId(intent.getStringExtra(""));
                requestRegContext.setLoginId(intent.getStringExtra("loginId"));
                requestRegContext.setTranData(intent.getStringExtra("tranData"));
                requestRegContext.setVerifyType(intent.getStringExtra("verifytype"));
                requestRegContext.setKftcVerifyType(OnePassRequestHandler.decodeString(""));
                // The identify type is fixed at "01" in both the registration and auth cases.
                requestRegContext.setKftcIdentifyType("01");
                requestRegContext.setAppId(OnePassManager.GetAppID(this.context));
                requestRegContext.setDeviceId(OnePassManager.GetDeviceID(this.context));

                json = requestRegContext.toJSON();
                bizUrl = ServerInfo.getServiceUrl();
                method = "requestServiceRegist";

                break;
            }

            case "2": {

                DebugLog.log(TextResolver.decodeString(""));

                RequestDregContext requestDregContext = new RequestDregContext();
                requestDregContext.setSvcTrId(intent.getStringExtra(""));
                requestDregContext.setSiteId(intent.getStringExtra("siteId"));
                requestDregContext.setSvcId(intent.getStringExtra(""));
                requestDregContext.setLoginId(intent.getStringExtra("loginId"));
                requestDregContext.setTranData(intent.getStringExtra("tranData"));
                requestDregContext.setVerifyType(intent.getStringExtra("verifytype"));
                requestDregContext.setAppId(OnePassManager.GetAppID(this.context));
                requestDregContext.setDeviceId(OnePassManager.GetDeviceID(this.context));

                json = requestDregContext.toJSON();
                bizUrl = ServerInfo.getServiceUrl();
                method = "requestServiceRelease";

                break;
            }

            case "3": {
                DebugLog.log(OnePassRequestHandler.decodeString(""));

                RequestAuthContext requestAuthContext = new RequestAuthContext();
                requestAuthContext.setSvcTrId(intent.getStringExtra(""));
                requestAuthContext.setSiteId(intent.getStringExtra("siteId"));
                requestAuthContext.setSvcId(intent.getStringExtra(""));
                requestAuthContext.setLoginId(intent.getStringExtra("loginId"));
                requestAuthContext.setTranData(intent.getStringExtra("tranData"));
                requestAuthContext.setVerifyType(intent.getStringExtra("verifytype"));
                requestAuthContext.setAppId(OnePassManager.GetAppID(this.context));
                requestAuthContext.setDeviceId(OnePassManager.GetDeviceID(this.context));
                requestAuthContext.setKftcVerifyType(TextResolver.decodeString(""));
                requestAuthContext.setKftcIdentifyType("01");

                json = requestAuthContext.toJSON();
                bizUrl = ServerInfo.getServiceUrl();
                method = "requestServiceAuth";

                break;
            }

            case "4": {
                DebugLog.log(OnePassRequestHandler.decodeString(""));


                break;
            }

            case "5": {
                DebugLog.log(TextResolver.decodeString(""));

                break;
            }

            case "6": {
                DebugLog.log(OnePassRequestHandler.decodeString(""));


                break;
            }

            case "8": {
                DebugLog.log(TextResolver.decodeString(""));

                RequestTokenSaveContext tokenSaveContext = new RequestTokenSaveContext();
                tokenSaveContext.setSvcTrId(intent.getStringExtra(""));
                tokenSaveContext.setSiteId(intent.getStringExtra("siteId"));
                tokenSaveContext.setSvcId(intent.getStringExtra(""));
                tokenSaveContext.setLoginId(intent.getStringExtra("loginId"));
                tokenSaveContext.setVerifyType(intent.getStringExtra("verifytype"));
                tokenSaveContext.setDeviceMac(AuthSessionStore.getDeviceId(this.context));
                tokenSaveContext.setPackageNms(AuthSessionStore.getPackageNm());

                json = tokenSaveContext.toJSON();
                bizUrl = ServerInfo.getTokenUrl();
                method = "requestTokenUpdate";

                break;
            }

            case "9": {
                DebugLog.log(OnePassRequestHandler.decodeString(""));

                RequestTokenSelectContext tokenSelectContext = new RequestTokenSelectContext();
                tokenSelectContext.setSvcTrId(intent.getStringExtra(""));
                tokenSelectContext.setSiteId(intent.getStringExtra("siteId"));
                tokenSelectContext.setSvcId(intent.getStringExtra(""));
                tokenSelectContext.setLoginId(intent.getStringExtra("loginId"));
                tokenSelectContext.setVerifyType(intent.getStringExtra("verifytype"));
                tokenSelectContext.setDeviceMac(AuthSessionStore.getDeviceId(this.context));
                tokenSelectContext.setPackageNms(AuthSessionStore.getPackageNm());

                json = tokenSelectContext.toJSON();
                bizUrl = ServerInfo.getTokenUrl();
                method = "requestTokenSelect";

                break;
            }

            case "10": {
                DebugLog.log(TextResolver.decodeString(""));
                RequestTokenStatusContext tokenStatusContext = new RequestTokenStatusContext();

                tokenStatusContext.setSiteId(intent.getStringExtra("siteId"));
                tokenStatusContext.setSvcId(intent.getStringExtra(""));
                tokenStatusContext.setLoginId(intent.getStringExtra("loginId"));
                tokenStatusContext.setDeviceId(AuthSessionStore.getDeviceId(this.context));
                // The token serial in a status check is the current SecureChannel session id
                // rather than a value from the Intent.
                tokenStatusContext.setTokenSN(SecureChannel.getSessionId());

                json = tokenStatusContext.toJSON();
                bizUrl = ServerInfo.getTokenUrl();
                method = "checkTokenStatus";

                break;
            }

            case "11": {
                DebugLog.log(OnePassRequestHandler.decodeString(""));

                RequestTokenDeleteContext tokenDeleteContext = new RequestTokenDeleteContext();

                // Read through getExtras, so the Intent must carry an extras bundle when code "11"
                // is requested.
                String delToken = intent.getExtras().getString("deletetoken");

                tokenDeleteContext.setSiteId(intent.getStringExtra("siteId"));
                tokenDeleteContext.setSvcId(intent.getStringExtra(""));
                tokenDeleteContext.setLoginId(intent.getStringExtra("loginId"));
                tokenDeleteContext.setVerifyType(intent.getStringExtra("verifytype"));
                tokenDeleteContext.setDeviceMac(AuthSessionStore.getDeviceId(this.context));
                tokenDeleteContext.setTokenSN(delToken);

                tokenDeleteContext.setPackageNm(AuthSessionStore.getPackageNm());

                json = tokenDeleteContext.toJSON();
                bizUrl = ServerInfo.getTokenUrl();
                method = "deleteTokens";

                break;
            }

            default: {
                break;
            }
        }

        // Nothing is sent and no response reaches the app, so the caller gets no answer for these
        // codes.
        if (json == null || json.isEmpty()) {
            DebugLog.log(TextResolver.decodeString(""));
            return;
        }

        // Even though the request goes to bizUrl, a missing or empty topsUrl extra stops here
        // without sending anything.
        if (TopsUrl == null || TopsUrl.isEmpty()) {
            DebugLog.log(OnePassRequestHandler.decodeString(""));
            return;
        }

        DebugLog.log(TextResolver.decodeString("") + TopsUrl);
        HttpRequester.request(this.context, bizUrl, method, json, this.serviceHandler);

    }

    /**
     * Handles the reply to a service request. A "resultCode" of "000" means success. Any other
     * code is parsed as an integer and forwarded as an error. On success the new transaction id is
     * stored and the flow continues with the job-list request. A malformed reply answers 6020.
     */
    final void handleJobResponse(String strResponse) {

        DebugLog.log(OnePassRequestHandler.decodeString(""));
        DebugLog.log(TextResolver.decodeString("") + strResponse);

        try {
            JSONObject resp = new JSONObject(strResponse);

            String resCode = resp.getString("resultCode");
            String resMsg = resp.getString("resultMsg");

            if (!resCode.equals("000")) {
                // The server's code string becomes the internal code. For example "401" is passed
                // as 401 and then mapped by sendErrorResponse.
                sendErrorResponse(Integer.valueOf(resCode), resMsg);
                return;
            }

            JSONObject resultData = resp.getJSONObject("resultData");
            String trId = resultData.getString("");

            AuthSessionStore.setTrId(trId);

            // Runs after setTrId, so the job-list request carries the transaction id the service
            // just issued.
            requestBizCheck();

        } catch (JSONException e) {
            String fs = OnePassRequestHandler.decodeString("");
            DebugLog.log(fs + e.getMessage());
            sendErrorResponse(6020, e.getMessage());
        }
    }

    /**
     * Collects the data to be signed and returns it to the app without signing it. A single
     * transaction can come from a top-level p7Sign job or from a p7Sign append job under an Auth
     * job. A transaction list can come only from a top-level p7Sign job. When several jobs match,
     * the last one wins.
     */
    final void sendPlainData() {

        DebugLog.log(OnePassRequestHandler.decodeString(""));

        String p7Tr = null;
        String[] p7TrList = null;

        InfoJob[] curJobs = this.jobSession.getJobs();

        for (InfoJob job : curJobs) {
            if (job.getJob().equals("p7Sign")) {
                p7Tr = job.getTransaction();
                p7TrList = job.getTransactionList();

            } else if (job.getJob().equals("Auth")) {
                for (AppendJob appendJob : job.getAppendJobList()) {
                    if (appendJob.getJob().equals("p7Sign")) {
                        p7Tr = appendJob.getTransaction();
                    }
                }
            }
        }

        Bundle bundle = new Bundle();
        String trId = AuthSessionStore.getTrId();
        bundle.putString("", trId);

        int resultCode = 1200;
        String qs = OnePassRequestHandler.decodeString("");

        // Code 6079 is returned only when neither source was found. An empty single transaction
        // with no list still returns 1200, just without plain data.
        if ((p7Tr == null) && (p7TrList == null)) {
            resultCode = 6079;
            qs = TextResolver.decodeString("");
        } else {
            if (p7Tr != null && !p7Tr.isEmpty()) {
                // Transactions are Base64URL text, and the app receives the decoded bytes.
                bundle.putByteArray("plainData", Base64URLHelper.decode(p7Tr));
            }

            if (p7TrList != null) {
                int nLen = p7TrList.length;

                // Each list entry is decoded separately, so n transactions give n byte arrays,
                // sent as one serializable two-dimensional array.
                byte[][] plainDataList = new byte[nLen][];

                for (int i = 0; i < nLen; i++) {
                    plainDataList[i] = Base64URLHelper.decode(p7TrList[i]);
                }

                bundle.putSerializable("plainDataList", plainDataList);
            }
        }

        sendResponse(resultCode, qs, bundle);
    }

    /**
     * Tells the biz server that local authentication failed for the current job, using the given
     * code and authenticator id. The message is the standard text for that code. The server's
     * reply comes back on serviceHandler. jobSession and its current job must be set.
     */
    final void reportAuthFailure(int errorCode, String aaid) {

        DebugLog.log(TextResolver.decodeString(""));
        DebugLog.log(OnePassRequestHandler.decodeString("") + aaid);

        failAuthContext = new FailAuthContext();
        failAuthContext.setTrId(AuthSessionStore.getTrId());
        failAuthContext.setJob(this.jobSession.getCurrentJob().getJob());
        failAuthContext.setDeviceMac(AuthSessionStore.getDeviceId(this.context));
        failAuthContext.setPackageNm(AuthSessionStore.getPackageNm());
        failAuthContext.setAaid(aaid);
        failAuthContext.setResultCode(errorCode);
        String errMsg = RaonResultCode.getErrorMessage(errorCode, this.context);
        failAuthContext.setResultMsg(errMsg);

        String json = failAuthContext.toJSON();
        HttpRequester.request(this.context, ServerInfo.getBizUrl(), "reportLocalAuthFail", json, this.serviceHandler);

        DebugLog.log(TextResolver.decodeString(""));
    }


    /**
     * Returns true only when it has launched the plain-view activity, so the caller should wait
     * for resultReceiver. It returns false when there is no top-level p7Sign job or when plain
     * view is turned off.
     */
    final boolean showPlainDataIfNeeded() {

        boolean hasP7Data = false;

        InfoJob[] curJobs = this.jobSession.getJobs();
        InfoJob jobData = null;

        // When several p7Sign jobs exist, the last one is shown.
        for (InfoJob job : curJobs) {
            if (job.getJob().equals("p7Sign")) {
                hasP7Data = true;
                jobData = job;
            }
        }

        if (!hasP7Data || null == jobData) {
            DebugLog.log(TextResolver.decodeString(""));
            return false;
        }

        if (plainDataVisible == true) {
            Intent mIntent = new Intent(context, OPPlainViewActivity.class);
            // Unlike sendPlainData, the activity receives the Base64URL strings undecoded,
            // together with the charset it should use to render them.
            mIntent.putExtra("plainData", jobData.getTransaction());
            mIntent.putExtra("plainDataList", jobData.getTransactionList());
            mIntent.putExtra("plaindatacharset", this.plainDataCharset);
            // These flags bring an existing plain-view activity to the front instead of stacking a
            // second copy.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.putExtra(OnePassRequestHandler.decodeString(""), ConfigHelper.wrapReceiver(this.resultReceiver));
            context.startActivity(mIntent);
            return true;
        }

        return false;

    }

    public void setResponseHandler(Handler handler) {
        this.responseHandler = handler;
    }


    /**
     * Does nothing unless the Intent sets "generateSimpleSignKeyPair" to true and a generator was
     * supplied earlier through setKeyPairGenerator. When both hold, it creates the auth handler if
     * needed, without calling initialize, and starts key generation with that generator.
     */
    private void generateKeyPairIfRequested(Intent intent) {
        DebugLog.log(TextResolver.decodeString(""));

        boolean generateSimpleSignKeyPair = false;

        if (intent.hasExtra("generateSimpleSignKeyPair")) {
            generateSimpleSignKeyPair = intent.getBooleanExtra("generateSimpleSignKeyPair", false);
        }
        DebugLog.log(OnePassRequestHandler.decodeString("") + generateSimpleSignKeyPair);

        if (!generateSimpleSignKeyPair || keyPairGenerator == null) {
            DebugLog.log(TextResolver.decodeString(""));
            return;
        }

        if (this.authHandler == null) {
            this.authHandler = new OnePassRequestHandler();
        }

        this.authHandler.startKeyGeneration(keyPairGenerator);
        DebugLog.log(OnePassRequestHandler.decodeString(""));
    }

    /**
     * Must be called before start, because start decides on key generation right after reading the
     * Intent.
     */
    public void setKeyPairGenerator(IOnePassKeyPairGenerator keyPairGenerator) {
        this.keyPairGenerator = keyPairGenerator;
    }


    private String getEmptyString(boolean b) {
        if (b == true) {
            return new StringBuilder()
                    .append("")
                    .toString();
        }
        return new StringBuilder()
                .append("")
                .toString();
    }


    /**
     * Sends message code 0 with no payload. Without a registered handler this does nothing, and
     * the response is still delivered to the app.
     */
    private void notifyResponseHandler() {

        if (null == this.responseHandler) {
            return;
        }

        this.responseHandler.sendEmptyMessage(0);
    }


}
