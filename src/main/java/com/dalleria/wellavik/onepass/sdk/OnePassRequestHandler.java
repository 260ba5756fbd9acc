/*
 * Runs one authentication round for an app. It builds a UAF "Auth" request and sends it to the
 * auth server. onActivityResult receives the outcome of the external operation, may issue or
 * update a bio certificate first, then signs and sends the UAF response. The outcome is reported
 * as a Bundle through mStatusHandler. The job type and issue type, read from the InfoJob's append
 * job list, steer each branch. State is carried between these steps in instance fields and in the
 * static AuthSessionStore. initialize or the four-argument constructor must supply the context and
 * status handler before requestAuthentication, and the setters for hashes and plain view only
 * matter when called before it.
 */
package com.dalleria.wellavik.onepass.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Base64;

import com.priretec.fido.client.process.UAFFacetID;
import com.priretec.fido.uaf.application.GetUAFRequest;
import com.priretec.fido.uaf.application.SendUAFResponse;
import com.priretec.fido.uaf.application.UAFContext;
import com.priretec.fido.uaf.application.UAFMessage;
import com.priretec.fido.uaf.metadata.rgbPalletteEntry;
import com.priretec.fido.uaf.protocol.AuthenticationRequest;
import com.priretec.fido.uaf.protocol.AuthenticationResponse;
import com.priretec.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.dalleria.wellavik.onepass.biocertmanager.OPBioCertManager;
import com.dalleria.wellavik.onepass.sdk.common.CommandBuilder;
import com.dalleria.wellavik.onepass.sdk.common.ConfigHelper;
import com.dalleria.wellavik.onepass.sdk.common.SecureIdGenerator;
import com.dalleria.wellavik.onepass.sdk.common.DebugLog;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalBioCertResponseContext;
import com.dalleria.oms.asm.context.AdditionalCertInfoContext;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalIssueInfoContext;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalSPassResponseContext;
import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.dalleria.wellavik.onepass.sdk.context.CustomDataResContext;
import com.dalleria.wellavik.onepass.sdk.context.Strings;
import com.dalleria.wellavik.onepass.sdk.exception.SdkException;
import com.dalleria.wellavik.onepass.sdk.exception.UafException;
import com.dalleria.wellavik.onepass.sdk.generator.IOnePassKeyPairGenerator;
import com.dalleria.wellavik.onepass.sdk.z.PreferenceStore;
import com.dalleria.wellavik.onepass.sdk.crypto.CryptoUtil;
import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;
import com.dalleria.wellavik.onepass.sdk.raonhttps.HttpRequester;
import com.dalleria.wellavik.onepass.sdk.raonhttps.RequestCallback;
import com.dalleria.wellavik.onepass.sdk.structs.AppendJob;
import com.dalleria.wellavik.onepass.sdk.structs.InfoJob;
import com.dalleria.wellavik.onepass.sdk.z.SecureChannel;
import com.dalleria.wellavik.onepass.sdk.z.z.BioRecordManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.Arrays;

import org.spongycastle.jce.provider.BouncyCastleProvider;

@SuppressWarnings("all")
public class OnePassRequestHandler {
    /**
     * Request code that onActivityResult matches for the plain-view confirmation result; the two
     * codes below go to OPBioCertManager with the issue and update calls.
     */
    public static final int RESULT_REQUEST_CODE = 10002;
    public static final int ISSUE_CERT_REQUEST_CODE = 1000;
    public static final int UPDATE_CERT_REQUEST_CODE = 1001;

    Handler mCallbackHandler;
    /**
     * UAF message taken from the operation result in onActivityResult; sendUafResponse reads its
     * assertion fields to find the stored key, so it must be set before that call.
     */
    String mResponseMessage;
    /**
     * Attached to the outgoing UAF response and copied as the custom challenge in
     * prepareAdditionalInfo; readSpassResponse can replace it with custom data from the session
     * bundle for certificate jobs.
     */
    CustomChallengeContext mChallengeContext;
    String alias;
    /**
     * Generated anew by each createChallengeContext call, then used by sendResultMessage as the
     * alias of the bio record and as the argument to verifySignature.
     */
    private String mSessionId;
    private final String asealed = "";
    /**
     * Both set by parseJobType; an empty mIssueType together with issueCert, updateCert or
     * revokeCert selects the bio-certificate branches across the class.
     */
    String mJobType = "";
    String mIssueType = "";
    /**
     * Attached to at most one response: sendUafResponse sets it back to null after using it.
     */
    AdditionalBioCertResponseContext mBioCertResponseContext = null;
    private boolean mShowPlainView = false;
    private String mPlainDataCharset = "UTF-8";
    /**
     * Holds the JSON auth request while the plain-view screen is showing; onActivityResult either
     * sends or drops it, then nulls it.
     */
    String mPendingRequest = "";
    /**
     * Must be non-null for sendUafResponse to sign, otherwise that method reports 6093; its bytes
     * go into CryptoUtil.hmacSha with the stored key.
     */
    String encryptionKey = null;

    /**
     * Only the first element is compared, against the decoded p7Sign transaction in verifyHashes.
     */
    private byte[][] mExpectedHashes = null;

    String serverNonce = null;

    /**
     * When true, sendUafResponse sends on the calling path; when false, it hands the request to
     * UafSendTask on a new thread, and waitUntilReady polls this flag.
     */
    boolean ready = true;
    /**
     * Passed to the request through bC just before a direct send, and also copied into every
     * result bundle.
     */
    String mPrivKey = null;
    String mDerPrivKey = null;

    RequestCallback mCallback;
    Handler messageHandler;
    RequestCallback uafCallback;
    Handler bioCertHandler;
    public Handler resultHandler;
    private ResultReceiver resultReceiver;

    Context mContext;
    private String mAppId;
    private String mAppKey;
    private Handler mStatusHandler;
    InfoJob mInfoJob;

    /**
     * Wires the callback objects, each holding this instance. Context, app id, key and status
     * handler stay null until initialize, and any result report before then fails on the null
     * status handler.
     */
    OnePassRequestHandler() {
        mCallback = new ResponseCallback(this);
        messageHandler = new MessageCallback(this);
        uafCallback = new ResultCallback(this);
        bioCertHandler = new BioCertCallback(this);
        resultHandler = new ResultHandler(this);
        resultReceiver = new ResultListener(this, null);
    }

    /**
     * Same callback wiring as the no-argument constructor, plus the values initialize would set.
     */
    OnePassRequestHandler(Context context, String appId, String AppKey, Handler statusHandler) {
        mCallback = new ResponseCallback(this);
        messageHandler = new MessageCallback(this);
        uafCallback = new ResultCallback(this);
        bioCertHandler = new BioCertCallback(this);
        resultHandler = new ResultHandler(this);
        resultReceiver = new ResultListener(this, null);
        mContext = context;
        mAppId = appId;
        mAppKey = AppKey;
        mStatusHandler = statusHandler;

        // No job yet; requestAuthentication stores one, and parseJobType and sendResultMessage
        // read it without a null check.
        mInfoJob = null;
    }

    /**
     * Rebinds the context, credentials and status handler and drops any earlier job. Parsed job
     * types and other per-run fields keep their values until the next requestAuthentication.
     */
    public void initialize(Context mContext, String appId, String appKey, Handler mStatusHandler) {
        this.mContext = mContext;
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mStatusHandler = mStatusHandler;

        mInfoJob = null;
    }

    /**
     * Handles two results. Code 3502 is the UAF operation: a non-OK result reports 6000, and a
     * non-zero errorCode is forwarded as the result code. Otherwise the message is stored, and
     * either a bio certificate is issued or updated first, or the response is sent at once.
     * RESULT_REQUEST_CODE is the plain-view confirmation. A missing intent type or message, or any
     * exception, ends the call with no result reported.
     */
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        if (requestCode == 3502) {
            if (resultCode != Activity.RESULT_OK) {
                // data can be null on a non-OK result; only the log line depends on it, and
                // notifyError still runs.
                if (data != null) {
                    logError("Error", UafException.describe(data.getShort("errorCode")));
                }

                notifyError(6000, null);
                return;
            }

            try {
                // A missing UAFIntentType makes getString return null, so the call throws and the
                // catch below swallows it.
                if (data.getString("UAFIntentType").equalsIgnoreCase("UAF_OPERATION_RESULT")) {
                    short errorCode = data.getShort("errorCode");
                    if (errorCode != 0) {
                        logError(Strings.decode(""), rgbPalletteEntry.Ha("") + errorCode);
                        notifyError(errorCode, Strings.decode(""));
                        return;
                    }

                    String message = data.getString("message");

                    if (message != null) {
                        mResponseMessage = message;
                        // For issue and update with an empty issue type, the response is not sent
                        // here; the bio-certificate call runs first with bioCertHandler as its
                        // callback.
                        if (mJobType.equals("issueCert") && mIssueType.equals("")) {
                            issueBioCert();
                            return;
                        }
                        if (mJobType.equals("updateCert") && mIssueType.equals("")) {
                            updateBioCert();
                            return;
                        }
                        sendUafResponse(message);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (requestCode == RESULT_REQUEST_CODE) {
            // RESULT defaults to 3 when absent. 1200 is the code this class treats as success:
            // with 1200, the pending JSON goes to the auth URL in mode 1 with mCallback. Any other
            // code, for example the default 3, becomes notifyError(3, resultMsg).
            int result = data.getInt("RESULT", 3);
            String message = data.getString("resultMsg");

            if (result == 1200) {
                HttpRequester.send(mContext, ServerInfo.getAuthUrl(), 1, mPendingRequest, mCallback);
            } else {
                notifyError(result, message);
            }

            // Cleared in both branches, so a repeated result cannot resend the same request.
            mPendingRequest = null;
        }
    }

    /**
     * Turns the UAF message passed in into a signed response. It attaches the session auth token,
     * the bio-certificate response, and the challenge context. It then looks up a stored key
     * through the assertion in mResponseMessage and HMACs it with encryptionKey. The result is
     * sent to the sign URL in mode 2 with uafCallback. Failures report 6020 for a parse error,
     * 6093 without encryptionKey, 6092 without a stored key, and 6094 when the HMAC fails.
     */
    public void sendUafResponse(String uafRequest) {
        DebugLog.log(rgbPalletteEntry.Ha(""));

        UAFMessage uafMessage;
        try {
            // A message that cannot be parsed stops here with 6020, before any session state is
            // read.
            uafMessage = UAFMessage.M(uafRequest);
        } catch (Exception e) {
            notifyError(6020, e.getMessage());
            return;
        }

        SendUAFResponse request = new SendUAFResponse();
        request.GK(uafMessage.VL());

        AdditionalSPassResponseContext spassResponse = readSpassResponse();
        // The token is attached only when the array has at least one entry; a null or empty array
        // leaves the request without it.
        if (spassResponse != null) {
            if (spassResponse.getAuthToken() != null && spassResponse.getAuthToken().length > 0) {
                request.DJ(spassResponse);
            }
        }

        // The certificate response is attached only for the two cases in which onActivityResult
        // went through issueBioCert or updateBioCert.
        if (mJobType.equals("issueCert") && mIssueType.equals("") && mBioCertResponseContext != null) {
            DebugLog.log(Strings.decode(""));
            request.Fl(mBioCertResponseContext);

        } else if (mJobType.equals("updateCert") && mIssueType.equals("") && mBioCertResponseContext != null) {
            DebugLog.log(rgbPalletteEntry.Ha(""));
            request.Fl(mBioCertResponseContext);

        } else {
            DebugLog.log(Strings.decode(""));
        }

        // Cleared whichever branch ran, so a later response cannot carry an old certificate
        // result.
        mBioCertResponseContext = null;

        // CustomData
        if (mChallengeContext != null) {
            request.fK(mChallengeContext);

        } else {
        	DebugLog.log(rgbPalletteEntry.Ha(""));
        }

        if (encryptionKey != null) {
        	// The second assertion field (xH) is the lookup key for the value kept in
        	// PreferenceStore.
        	String[] signs = extractAssertionFields(mResponseMessage);
            String sign = new PreferenceStore(mContext).getStoredKey(signs[1]);
            DebugLog.log(Strings.decode("") + sign);
            if (sign != null) {
                String encrypted;
                try {
                    // Throws only into the catch below, which reports 6094 and stops without
                    // sending.
                    encrypted = CryptoUtil.hmacSha(sign.getBytes(), encryptionKey.getBytes(), 32);
                	DebugLog.log(rgbPalletteEntry.Ha("") + encrypted);
                } catch (Exception e) {
                	DebugLog.log(Strings.decode(""));
                    e.printStackTrace();
                    notifyError(6094, e.getMessage());
                    return;
                }

                // The HMAC text is taken as bytes in the platform default charset, then
                // Base64URL-encoded and handed to Hk.
                byte bytes[] = encrypted.getBytes();
                request.Hk( Base64URLHelper.bB(bytes) );

                String message;
                // When not ready, the task receives the request as built so far; the bC step and
                // serialization happen only on the direct path here.
                if (ready) {
                    request.bC(mPrivKey);
                    message = request.i();

                    HttpRequester.send(mContext, ServerInfo.getSignUrl(), 2, message, uafCallback);
                } else {
                    UafSendTask t = new UafSendTask(this);
                    t.response = request;
                    new Thread(t).start();
                }

                DebugLog.log(rgbPalletteEntry.Ha(""));
                return;
            } else {
            	DebugLog.log(rgbPalletteEntry.Ha(""));
            	notifyError(6092, Strings.decode(""));
            	return;
            }
        } else {
            DebugLog.log(rgbPalletteEntry.Ha(""));
            notifyError(6093, Strings.decode(""));
            return;
        }
    }

    /**
     * Only writes two log lines; the body throws nothing despite the declared UafException.
     */
    public void onFailure(short arg0, String arg1) throws UafException {
        DebugLog.log(rgbPalletteEntry.Ha(""));
        DebugLog.log(Strings.decode(""));
    }

    /**
     * Builds a GetUAFRequest of type "Auth" from the app id, the app key and the facet ID of
     * mContext. It then stores the job, parses its types, and checks the p7Sign hash. Next, it
     * either defers to the plain-view screen or posts the request to the auth URL in mode 1 with
     * mCallback. A missing package for the facet ID reports 6024.
     */
    public void requestAuthentication(InfoJob infoJob) {
        DebugLog.log(Strings.decode(""));
        rgbPalletteEntry.Ha("");

        GetUAFRequest request;

        String jsonMessage;
        try {
            request = new GetUAFRequest();
            request.bf("Auth");

            UAFContext uafContext = new UAFContext();
            uafContext.DK().ok(mAppId);
            uafContext.DK().bJ(mAppKey);
            uafContext.DK().xL(UAFFacetID.sl(mContext));
            request.Pl(uafContext.i());

            jsonMessage = request.i();
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log(Strings.decode("") + e.getMessage());
            notifyError(6024, e.getMessage());
            return;
        }

        // Stored only after the request is built, so a facet failure returns before the job or
        // types change.
        mInfoJob = infoJob;

        parseJobType();
        DebugLog.log(rgbPalletteEntry.Ha("") + mJobType);
        DebugLog.log(Strings.decode("") + mIssueType);

        // The hash check runs before the plain view, so a transaction that does not match is never
        // shown; a mismatch reports 6057.
        if (!verifyHashes()) {
        	notifyError(6057, rgbPalletteEntry.Ha(""));
        	return;
        }

        // Checking and showing plain view
        if (launchPlainView()) {
            mPendingRequest = jsonMessage;
            return;
        }

        DebugLog.log(Strings.decode("") + mInfoJob.getJob());
        DebugLog.log(rgbPalletteEntry.Ha("") + ServerInfo.getAuthUrl() + Strings.decode(""));
        
        HttpRequester.send(mContext, ServerInfo.getAuthUrl(), 1, jsonMessage, mCallback);
    }

    /**
     * Publishes the context for the ASM through AuthSessionStore. It picks the first append job
     * that is p7Sign, or a certificate job with an empty issue type, and copies its transaction
     * and the custom challenge. When a service app id is set, it then adds the service, channel
     * and certificate fields. For example, with issueCert of issue type "X" followed by p7Sign,
     * the first entry is skipped and p7Sign is used.
     */
    final void prepareAdditionalInfo() {
        AdditionalInfoContext context = null;
        AdditionalCertInfoContext[] certInfo = null;
        AdditionalIssueInfoContext issueInfo = null;
        String jobType = null;

        // Reset first, so a context from a previous run does not survive when no job matches.
        AuthSessionStore.setContext(null);

        AppendJob[] jobList = mInfoJob.getAppendJobList();

        if (jobList != null) {
            for (AppendJob appendJob : jobList) {
                String job = appendJob.getJob();
                // Stays empty when issue info or certificate info is absent, so such a job counts
                // as a bio-certificate job and is taken.
                String issueType = "";

                /* only signing and certificate jobs without an issue type are taken */
                if (!job.equals("p7Sign")) {
                    if (job.equals("issueCert")) {
                        if (appendJob.getIssueInfo() != null) {
                            issueType = appendJob.getIssueInfo().getIssueType();
                        }
                    } else if (job.equals("revokeCert")) {
                        if (appendJob.getCertInfo() != null) {
                            AdditionalCertInfoContext[] jobCertInfo = appendJob.getCertInfo();
                            if (jobCertInfo.length > 0) {
                                issueType = jobCertInfo[0].getIssueType();
                            }
                        }
                    } else if (job.equals("updateCert")) {
                        if (appendJob.getIssueInfo() != null) {
                            issueType = appendJob.getIssueInfo().getIssueType();
                        }
                    } else {
                        // Jobs of any other type, such as bioTokenSelect, are skipped entirely.
                        continue;
                    }

                    if (!issueType.equals("")) {
                        continue;
                    }
                }

                context = new AdditionalInfoContext();
                if (mChallengeContext != null) {
                    context.setCustomChallenge(mChallengeContext.toJSON());
                }

                certInfo = appendJob.getCertInfo();
                issueInfo = appendJob.getIssueInfo();
                context.setTransaction(appendJob.getTransaction());
                jobType = appendJob.getJob();
                break;
            }
        }

        // The certificate info, issue info and job type reach the context only in this branch;
        // without a service app id, the context carries just the challenge and transaction.
        if (AdditionalSPassResponseContext.getAppId() != null && !AdditionalSPassResponseContext.getAppId().isEmpty()) {
            if (context == null) {
                context = new AdditionalInfoContext();
            }
            
            context.setServiceAppId(AdditionalSPassResponseContext.getAppId());
            context.setChannelId(AdditionalSPassResponseContext.getChannelId());
            context.setChannelSecret(AdditionalSPassResponseContext.getChannelSecret());
            context.setServiceUserId(AuthSessionStore.getServiceUserId());
            context.setServiceEventId(AuthSessionStore.getServiceEventId());
            context.setCertInfoContext(certInfo);
            context.setIssueInfoContext(issueInfo);
            context.setJobType(jobType);
        } else {
        	DebugLog.log(rgbPalletteEntry.Ha(""));
        }

        if (context != null) {
            AuthSessionStore.setContext(context);
            return;
        }

        DebugLog.log(Strings.decode(""));
    }

    /**
     * Applies the same selection as prepareAdditionalInfo, but to the parsed mJobType and
     * mIssueType; readSpassResponse uses it to decide whether to take custom data.
     */
    private boolean isCertJob() {
    	DebugLog.log(rgbPalletteEntry.Ha(""));

        if (mJobType.equals("p7Sign")
                || (mJobType.equals("issueCert") && mIssueType.equals(""))
                || (mJobType.equals("revokeCert") && mIssueType.equals(""))
                || (mJobType.equals("updateCert") && mIssueType.equals(""))) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when the session holds no bundle. Otherwise it wraps the bundle's token array,
     * which may be null. For certificate jobs with custom data, it also replaces mChallengeContext
     * as a side effect, and sendUafResponse relies on that because it reads the field afterwards.
     */
    private AdditionalSPassResponseContext readSpassResponse() {
        Bundle bundle = AuthSessionStore.getBundle();

        if (bundle == null) {
            return null;
        }
        
        AdditionalSPassResponseContext spassResponse = new AdditionalSPassResponseContext();
        spassResponse.setAuthToken(bundle.getStringArray("authToken"));
        
        if (isCertJob()) {
        	String customData = bundle.getString(rgbPalletteEntry.Ha(""));

            if (customData != null && !customData.isEmpty()) {
            	DebugLog.log(Strings.decode(""));
                mChallengeContext = CustomChallengeContext.fromJSON(customData);
            }
        }
        
        return spassResponse;
    }

    /**
     * Must be set before requestAuthentication, which checks it; only index 0 is used.
     */
    public void setExpectedHashes(byte[][] hashes) {
        mExpectedHashes = hashes;
    }

    /**
     * Passes at once for any job other than p7Sign, or when no hashes are set. Otherwise it
     * Base64URL-decodes the transaction of the first p7Sign append job and compares it byte for
     * byte with hashes[0]. With no p7Sign append job, hash stays null and matches only a null
     * hashes[0].
     */
    private boolean verifyHashes() {
        DebugLog.log(Strings.decode(""));

        byte[][] hashes = mExpectedHashes;

        if (!"p7Sign".equals(mJobType)) {
            return true;
        }

        if (hashes == null) {
        	DebugLog.log(rgbPalletteEntry.Ha(""));
            return true;
        }

        byte[] hash = null;

        AppendJob[] jobList = mInfoJob.getAppendJobList();
        if (jobList != null) {
            for (AppendJob appendJob : jobList) {
                if (!"p7Sign".equals(appendJob.getJob()))
                    continue;

                String transaction = appendJob.getTransaction();
                hash = Base64URLHelper.fc(transaction);
                break;
            }
        }

        if (!Arrays.equals(hash, hashes[0])) {
        	DebugLog.log(Strings.decode(""));

        	DebugLog.log(rgbPalletteEntry.Ha(""));
            DebugLog.logBytes(hashes[0]);

            DebugLog.log(Strings.decode(""));
            DebugLog.logBytes(hash);

            return false;
        }

        DebugLog.log(rgbPalletteEntry.Ha(""));

        return true;
    }


    /**
     * The first append job with a recognized type decides both fields, and unrecognized types are
     * passed over. For example, [other, revokeCert whose first certificate has issue type ""]
     * gives revokeCert and "". A null or empty list leaves both fields empty, so no special branch
     * applies.
     */
    private void parseJobType() {
        mJobType = "";
        mIssueType = "";

        AppendJob[] jobList = mInfoJob.getAppendJobList();

        if (jobList != null) {
            for (AppendJob appendJob : jobList) {
            	DebugLog.log(rgbPalletteEntry.Ha("") + appendJob.getJob());

                String jobType = appendJob.getJob();
                switch (jobType) {
                case "issueCert":
                    mJobType = "issueCert";
                    if (appendJob.getIssueInfo() != null) {
                        mIssueType = appendJob.getIssueInfo().getIssueType();
                    }
                    return;

                case "revokeCert": {
                    mJobType = "revokeCert";
                    AdditionalCertInfoContext[] certInfo = appendJob.getCertInfo();
                    // Only the first certificate's issue type is taken; an empty array leaves
                    // mIssueType as "".
                    if (certInfo.length > 0) {
                        mIssueType = certInfo[0].getIssueType();
                    }
                }
                    return;

                case "p7Sign":
                    mJobType = "p7Sign";
                    return;

                case "updateCert":
                    mJobType = "updateCert";
                    if (appendJob.getIssueInfo() != null) {
                        mIssueType = appendJob.getIssueInfo().getIssueType();
                    }
                    return;

                case "bioTokenSelect": {
                    mJobType = "bioTokenSelect";
                }
                    return;
                }
            }
        }
    }

    /**
     * Asks OPBioCertManager to issue a certificate for the current record id; the outcome arrives
     * on bioCertHandler. An SdkException is only logged, so no result is reported from this path.
     */
    private void issueBioCert() {
    	DebugLog.log(Strings.decode(""));

        try {
            BioRecordManager recordManager = BioRecordManager.getInstance(mContext);
            OPBioCertManager.getInstance(mContext).issue(recordManager.getRecordId(), bioCertHandler, ISSUE_CERT_REQUEST_CODE);

        } catch (SdkException e) {
        	DebugLog.log(rgbPalletteEntry.Ha("") + e.getMessage());
        }

        DebugLog.log(Strings.decode(""));
    }

    /**
     * Mirrors issueBioCert using update and UPDATE_CERT_REQUEST_CODE; an SdkException is likewise
     * only logged.
     */
    private void updateBioCert() {
    	DebugLog.log(rgbPalletteEntry.Ha(""));

        try {
            BioRecordManager recordManager = BioRecordManager.getInstance(mContext);
            OPBioCertManager.getInstance(mContext).update(recordManager.getRecordId(), bioCertHandler, UPDATE_CERT_REQUEST_CODE);
        } catch (SdkException e) {
        	DebugLog.log(Strings.decode("") + e.getMessage());
        }

        DebugLog.log(rgbPalletteEntry.Ha(""));
    }

    /**
     * Takes the certificate list of the first revokeCert append job and removes the bio record for
     * each entry whose issue type is empty, keyed by its AAID. Without such a job, nothing is
     * removed.
     */
    private void revokeCerts() {
    	DebugLog.log(Strings.decode(""));

        AdditionalCertInfoContext[] certInfo = null;

        // Remove Biocert Record
        AppendJob[] jobList = mInfoJob.getAppendJobList();
        if (jobList != null) {
            for (AppendJob appendJob : jobList) {
                if (appendJob.getJob().equals("revokeCert")) {
                    certInfo = appendJob.getCertInfo();
                    break;
                }
            }
        }

        if (certInfo != null) {
            BioRecordManager recordManager = BioRecordManager.getInstance(mContext);

            for (AdditionalCertInfoContext certInfoElement : certInfo) {
                if (certInfoElement.getIssueType().equals("")) {
                    recordManager.removeRecordWithTag(certInfoElement.getAaid(), "");
                }
            }

        } else {
        	DebugLog.log(rgbPalletteEntry.Ha(""));
        	return;
        }

        DebugLog.log(Strings.decode(""));
    }
 
    /**
     * Reports with no challenge context, so only the common fields and any signed data are filled
     * in.
     */
    final void notifyError(int errorCode, String errorMessage) {
    	DebugLog.log(Strings.decode(""));
        sendResultMessage(errorCode, errorMessage, null);
    }

    /**
     * Builds the result Bundle and posts it to mStatusHandler. On 1200 with a context, it verifies
     * a secure token when the main job is empty, or records a bio token for bioTokenSelect; a
     * missing value turns the code into 6035. On other codes, append result fields from the
     * context override the code and message. Any exception inside becomes 6020 with its message.
     * Afterwards, the session bundle and some fields are cleared.
     */
    final void sendResultMessage(int errorCode, String errorMessage, Object challengeContext) {
    	DebugLog.log(Strings.decode(""));

        Message msg = mStatusHandler.obtainMessage();
        Bundle bundle = new Bundle();

        CustomChallengeContext context = null;

        if (challengeContext instanceof CustomChallengeContext) {
            context = (CustomChallengeContext)challengeContext;
        }

        try {
            if (errorCode == 1200) {
                if (context != null) {
                    if (mInfoJob.getMainJob().equals("")) {
                        DebugLog.log(rgbPalletteEntry.Ha(""));
                        String customData = context.getCustomData();

                        // Custom data is Base64URL-encoded JSON; the named result is decoded again
                        // and checked with mSessionId from this run's createChallengeContext.
                        CustomDataResContext customDataContext = CustomDataResContext.fromJSON(new String(Base64URLHelper.fc(customData)));
                        String jwt = customDataContext.getResultDataByName(Strings.decode(""));

                        if (jwt != null) {
                            jwt = new SecureChannel(mContext).verifySignature(Base64URLHelper.fc(jwt), mSessionId);
                            bundle.putString("securetoken", jwt);
                        } else {
                            errorCode = 6035;
                            errorMessage = rgbPalletteEntry.Ha("");
                        }

                    } else if (mJobType.equals("bioTokenSelect")) {
                        String customData = context.getCustomData();

                        CustomDataResContext customDataContext = CustomDataResContext.fromJSON(new String(Base64URLHelper.fc(customData)));
                        String etoken = customDataContext.getResultDataByName(Strings.decode(""));

                        AdditionalCertInfoContext certInfo = AdditionalCertInfoContext.fromJSON(customDataContext.getResultDataByName(rgbPalletteEntry.Ha("")));

                        // Make Biocert Record
                        if (etoken != null) {
                            // The record gets this run's session id as alias, the decoded token as
                            // sealed blob, and the certificate's token serial number as record id.
                            BioRecordManager recordManager = BioRecordManager.getInstance(mContext);
                            recordManager.setAlias(mSessionId);
                            recordManager.setSealedBlob(Base64URLHelper.fc(etoken));
                            recordManager.setCertInfo(certInfo);
                            recordManager.setRecordId(certInfo.getTokenSN());

                        } else {
                            errorCode = 6035;
                            errorMessage = Strings.decode("");
                        }
                    }
                }

            } else {
                if (context != null) {
                    String customData = context.getCustomData();

                    CustomDataResContext customResult = CustomDataResContext.fromJSON(new String(Base64URLHelper.fc(customData)));

                    String appendResultCode = customResult.getResultCode();
                    String appendResultMsg = customResult.getResultMsg();

                    DebugLog.log(rgbPalletteEntry.Ha("") + appendResultCode);
                    DebugLog.log(Strings.decode("") + appendResultMsg);

                    // Both values must be present. For example, code "7001" with a message
                    // replaces RESULT with 7001. A non-numeric code makes Integer.valueOf throw,
                    // which ends in 6020.
                    if (appendResultCode != null && !appendResultCode.isEmpty() && appendResultMsg != null && !appendResultMsg.isEmpty()) {
                        bundle.putInt("APPENDRESULT", Integer.valueOf(appendResultCode));
                        bundle.putString("APPENDMESSAGE", appendResultMsg);
                        errorCode = Integer.valueOf(appendResultCode);
                        errorMessage = appendResultMsg;
                    }
                }
            }
        } catch (Exception e) {
        	DebugLog.log(rgbPalletteEntry.Ha("") + e.getMessage());
            errorMessage = e.getMessage();
            errorCode = 6020;
        }

        bundle.putString("JOBTYPE", mInfoJob.getMainJob());
        bundle.putInt("RESULT", errorCode);
        bundle.putString("MESSAGE", errorMessage);
        bundle.putString("publickey", mPrivKey);
        bundle.putString("privatekey", mDerPrivKey);

        Bundle sealedBundle = AuthSessionStore.getBundle();
        if (sealedBundle != null) {
            String p7SignedData = sealedBundle.getString("p7SignedData");

            if (p7SignedData != null && !p7SignedData.isEmpty()) {
                // The signed data is stored as standard Base64 without line wrapping and is
                // delivered decoded, as bytes.
                bundle.putByteArray("p7SignedData", Base64.decode(p7SignedData, Base64.NO_WRAP));
            }
        }

        // Cleared so a later run cannot pick up this run's token, custom data or signed data.
        AuthSessionStore.setBundle(null);

        msg.setData(bundle);

        // The Bundle already holds copies of the values it needs, so the fields can be cleared
        // before the message is posted.
        clearState();

        mStatusHandler.sendMessage(msg);
    }

    @SuppressWarnings("unused")
    final void logError(String error, String description) {
    }

    /**
     * Reads the server challenge from the UAF request; a parse failure gives an empty challenge
     * rather than an error. Each call creates a new session id and builds the command list from
     * mInfoJob with it, so mInfoJob must already be set.
     */
    final CustomChallengeContext createChallengeContext(final String request) {
    	DebugLog.log(Strings.decode(""));

        String serverChallenge;

        try {
            String message = UAFMessage.M(request).VL();
            AuthenticationRequest authRequest = new AuthenticationRequest();
            authRequest.M(message);
            serverChallenge = authRequest.Bf();
        } catch (Exception e) {
            DebugLog.log(rgbPalletteEntry.Ha("") + e.getMessage());
            serverChallenge = "";
        }

        CustomChallengeContext context = new CustomChallengeContext();
        context.setServerChallenge(serverChallenge);

        SecureIdGenerator idGenerator = new SecureIdGenerator();
        mSessionId = idGenerator.getName();

        String commands = CommandBuilder.buildCommands(mInfoJob, mContext, mSessionId);

        context.setCustomData(commands);

        return context;
    }

    /**
     * Attaches signedData through vd and wraps the serialized request in a new UAFMessage. Any
     * failure returns "", so callers must treat an empty result as failure.
     */
    final String buildAuthResponse(final String request, final byte[] signedData) {
        try {
            String message = UAFMessage.M(request).VL();
            AuthenticationRequest authRequest = new AuthenticationRequest();
            authRequest.M(message);
            authRequest.vd(signedData);
            UAFMessage response = new UAFMessage();
            response.wK(authRequest.i());
            return response.i();
        } catch (Exception e) {
        	DebugLog.log(rgbPalletteEntry.Ha("") + e.getMessage());
        	return "";
        }
    }

    /**
     * Reads the first sign assertion of the response and returns its aG and xH values as a
     * two-element array. The array is created only after parsing succeeds, so any failure,
     * including an empty assertion list, returns null.
     */
    final String[] extractAssertionFields(final String request) {
        String[] fields = null;
        try {
            String message = UAFMessage.M(request).VL();
            AuthenticationResponse authResponse = new AuthenticationResponse();
            authResponse.M(message);

            AuthenticatorSignAssertion assertion = (AuthenticatorSignAssertion)
            authResponse.uE().get(0);
            assertion.SH();

            fields = new String[2];
            fields[0] = assertion.aG();
            fields[1] = assertion.xH();
            return fields;
        } catch (Exception e) {
        	DebugLog.log(Strings.decode("") + e.getMessage());
            return fields;
        }
    }

    /**
     * Walks from the last character to the first, XOR-ing alternately with 0x5d and 0x74. For
     * length 3, index 2 uses 0x5d, index 1 uses 0x74 and index 0 uses 0x5d, so each position's key
     * depends on its distance from the end. Applying it twice returns the input, and "" gives "".
     */
    public static String decodeString(String s) {
        int len = s.length();
        char[] c = new char[len];
        int ptr = len - 1;

        while (ptr >= 0) {
            char ch = s.charAt(ptr);
            c[ptr--] = (char) (ch ^ 0x5d);

            if (ptr < 0) {
                break;
            }

            ch = s.charAt(ptr);
            c[ptr--] = (char) (ch ^ 0x74);
        }

        return new String(c);
    }

    public void setShowPlainView(boolean showPlainView) {
        mShowPlainView = showPlainView;
    }

    /**
     * Passed unchanged to the plain-view activity as the charset of the shown data.
     */
    public void setPlainDataCharset(String plainDataCharset) {
        mPlainDataCharset = plainDataCharset;
    }

    /**
     * Shows the first p7Sign transaction in OPPlainViewActivity. This happens only for p7Sign
     * jobs, with mShowPlainView set and a non-empty transaction. The intent carries the data, the
     * charset and the wrapped resultReceiver. A true result tells requestAuthentication to hold
     * the request instead of sending it.
     */
    private boolean launchPlainView() {
        if (!mJobType.equals("p7Sign")) {
            return false;
        }

        String plainData = "";

        AppendJob[] jobList = mInfoJob.getAppendJobList();
        if (jobList != null) {
            for (AppendJob appendJob : jobList) {
                if (appendJob.getJob().equals("p7Sign")) {
                    plainData = appendJob.getTransaction();
                    break;
                }
            }
        }

        if (plainData != null && !plainData.isEmpty() && mShowPlainView) {
            Intent intent = new Intent(mContext, OPPlainViewActivity.class);

            intent.putExtra("plainData", plainData);
            intent.putExtra("plaindatacharset", mPlainDataCharset);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(rgbPalletteEntry.Ha(""), ConfigHelper.wrapReceiver(resultReceiver));

            mContext.startActivity(intent);

            return true;
        }

        return false;
    }

    /**
     * Drops the stored response message and DER key after a report; other fields keep their
     * values.
     */
    private void clearState() {
        mResponseMessage = null;
        mDerPrivKey = null;
        mDerPrivKey = null;
    }

    /**
     * Parses the UAF request and stores the value reached through EF and He in AuthSessionStore.
     * On any failure the stored value is set to null, so an earlier request's value does not
     * remain.
     */
    void storeAuthRequest(String request) {
    	DebugLog.log(Strings.decode(""));

        String message;

        try {
            message = UAFMessage.M(request).VL();
            AuthenticationRequest authRequest = new AuthenticationRequest();
            authRequest.M(message);
            AuthSessionStore.setAuthRequest(authRequest.EF().He());
        } catch (Exception e) {
        	DebugLog.log(rgbPalletteEntry.Ha("") + e.getMessage());
            AuthSessionStore.setAuthRequest(null);
        }
    }

    public void setCallbackHandler(Handler handler) {
        mCallbackHandler = handler;
    }

    /**
     * A null URL is ignored; the base URL is static in ServerInfo, so it applies beyond this
     * instance.
     */
    public void setServerUrl(String url) {
        if (url != null)
            ServerInfo.setBaseUrl(url);
    }

    public void setServerNonce(String nonce) {
        serverNonce = nonce;
    }

    /**
     * Blocks the calling thread, polling every 100 ms until ready is true. An interruption is only
     * logged and the loop goes on.
     */
    public void waitUntilReady() {
    	DebugLog.log(Strings.decode(""));

        while (!ready) {
        	DebugLog.log(rgbPalletteEntry.Ha(""));

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            	DebugLog.log(Strings.decode("") + e.getMessage());
            }
        }

        DebugLog.log(rgbPalletteEntry.Ha(""));
    }

    /**
     * The lock covers only creating and starting the task; the key generation itself runs inside
     * KeyGenerationTask.
     */
    public synchronized void startKeyGeneration(IOnePassKeyPairGenerator generator) {
        DebugLog.log(Strings.decode(""));

        KeyGenerationTask task = new KeyGenerationTask(this, generator);
        task.start();

        DebugLog.log(rgbPalletteEntry.Ha(""));
    }

    /**
     * Checks that an RSA key pair can be made. On API 23 and later it installs the Spongy Castle
     * provider first. It then generates a pair from the first named provider found, or the default
     * provider. The pair is encoded and discarded, and any exception is only logged.
     */
    private void checkKeyPairSupport() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // insertProviderAt does not add a provider that is already installed, so repeated
                // calls do not stack copies.
                Security.insertProviderAt(new BouncyCastleProvider(), 1);
            }

            DebugLog.log(Strings.decode(""));

            KeyPair pair;

            if (Security.getProvider(rgbPalletteEntry.Ha("")) != null) {
                pair = KeyPairGenerator.getInstance("RSA", Strings.decode("")).generateKeyPair();
                DebugLog.log(rgbPalletteEntry.Ha(""));

            } else if (Security.getProvider("") != null) {
                pair = KeyPairGenerator.getInstance("RSA", "").generateKeyPair();
                DebugLog.log(Strings.decode(""));

            } else {
                pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
                DebugLog.log(rgbPalletteEntry.Ha(""));
            }

            // Lists every installed provider with its position, only in debug mode.
            if (ServerInfo.isDebug()) {
                for (int i = 0; i < Security.getProviders().length; i++) {
                    DebugLog.log(Strings.decode("") + i + rgbPalletteEntry.Ha("") + Security.getProviders()[i].toString());
                }
            }

            PublicKey pubKey = pair.getPublic();
            PrivateKey prvKey = pair.getPrivate();
            // The encoded forms are computed and thrown away; only a failure to encode, logged by
            // the catches below, has any effect.
            pubKey.getEncoded();
            prvKey.getEncoded();

        } catch (NoSuchAlgorithmException e) {
        	DebugLog.log(e.getMessage());
            e.printStackTrace();

        } catch (Exception e) {
        	DebugLog.log(e.getMessage());
            e.printStackTrace();
        }
    }
}
