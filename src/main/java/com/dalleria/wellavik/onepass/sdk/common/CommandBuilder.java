/*
 * Turns a job description into one encoded command bundle. buildCommands walks the job's
 * append-job list and passes each entry to buildCommand. It collects each result in a
 * CustomCmdsContext and serializes that container with toJSONB64. buildCommand switches on the job
 * name and fills one context object. The values come from AuthSessionStore, the static
 * SecureChannel session id, a KeyManager public key, the singleton BioRecordManager and the
 * singleton OPBioCertManager. The issue and update cases also create a new key pair and
 * re-initialise the bio record as a side effect of building their payload.
 */
package com.dalleria.wellavik.onepass.sdk.common;

import android.content.Context;

import com.priretec.fido.uaf.auth.crypto.SECP256R1;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.dalleria.crypto.KSRand;
import com.dalleria.wellavik.onepass.biocertmanager.OPBioCertManager;
import com.dalleria.oms.asm.context.AdditionalCertInfoContext;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalIssueInfoContext;
import com.dalleria.wellavik.onepass.sdk.context.BioTokenSaveContext;
import com.dalleria.wellavik.onepass.sdk.context.BioTokenSelectContext;
import com.dalleria.oms.asm.context.CustomCmdsContext;
import com.dalleria.wellavik.onepass.sdk.context.DeviceInfoUpdateContext;
import com.dalleria.wellavik.onepass.sdk.context.InfoSecureChannelContext;
import com.dalleria.wellavik.onepass.sdk.context.IssueCertContext;
import com.dalleria.wellavik.onepass.sdk.context.IssueInfoContext;
import com.dalleria.wellavik.onepass.sdk.context.RevokeCertContext;
import com.dalleria.wellavik.onepass.sdk.context.SimpleAuthContext;
import com.dalleria.wellavik.onepass.sdk.context.TokenSaveContext;
import com.dalleria.wellavik.onepass.sdk.context.TokenSelectContext;
import com.dalleria.wellavik.onepass.sdk.context.UpdateCertContext;
import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;
import com.dalleria.wellavik.onepass.sdk.structs.AppendJob;
import com.dalleria.wellavik.onepass.sdk.structs.InfoJob;
import com.dalleria.wellavik.onepass.sdk.structs.TextResolver;
import com.dalleria.wellavik.onepass.sdk.z.KeyManager;
import com.dalleria.wellavik.onepass.sdk.z.SecureChannel;
import com.dalleria.wellavik.onepass.sdk.z.z.BioRecordManager;

public class CommandBuilder {

    /**
     * Results are added in list order, and a null result from buildCommand is passed to addCommand
     * unchanged.
     */
    public static String buildCommands(InfoJob infoJob, Context context, Object obj) {
        AppendJob[] appendJobList = infoJob.getAppendJobList();
        CustomCmdsContext commands = new CustomCmdsContext();

        // With no append-job list the loop is skipped, so an empty container is still serialized
        // and returned after the log call.
        if (appendJobList != null) {
            for (AppendJob appendJob : appendJobList) {
                commands.addCommand(buildCommand(appendJob, context, obj));
            }
        } else {
            DebugLog.log(SECP256R1.decode(""));
        }
        return commands.toJSONB64();
    }

    /**
     * Returns the payload object for one append job, or null when the job name matches no case or
     * a cert case's type check fails. obj is only read by the two select cases, which cast it to
     * String, so there it must be a String.
     */
    public static Object buildCommand(AppendJob appendJob, Context context, Object obj) {
        DebugLog.log(SECP256R1.decode(""));
        Object obj2 = null;
        String job = appendJob.getJob();
        DebugLog.log(new StringBuilder().insert(0, TextResolver.decode("")).append(job).toString());
        // These locals are declared once because all cases share the switch's scope, and several
        // cases reuse the same names.
        SimpleAuthContext authContext;
        SecureChannel secureChannel;
        InfoSecureChannelContext informaionSecureChannel;
        String devicePuk1;
        DeviceInfoUpdateContext infoUpdateContext;
        TokenSaveContext tokenSaveContext;
        KeyManager keyManager;
        String devicePuk;
        BioRecordManager recordManager;
        BioTokenSaveContext bioTokenSaveContext;
        int rand;
        IssueCertContext icc;
        OPBioCertManager certManager;
        BioTokenSelectContext bioTokenSelectContext;


        // Switching on a String throws NullPointerException if getJob returned null.
        switch (job) {
            case ProtocolConstants.simpleCertJob:
                authContext = new SimpleAuthContext(context);
                // The transaction id comes from the shared session store, so it must be set there
                // before this job is built.
                authContext.setTrId(AuthSessionStore.getTrId());
                obj2 = authContext.getObject();
                break;
            case ProtocolConstants.deviceInfoRegJob:
                infoUpdateContext = new DeviceInfoUpdateContext();
                infoUpdateContext.init(context);
                // The push id is read from the session store at build time, not taken from the
                // append job.
                infoUpdateContext.setPushId(AuthSessionStore.getPushId());
                obj2 = infoUpdateContext.getObject();
                break;
            case ProtocolConstants.tokenSaveJob:
                DebugLog.log(SECP256R1.decode(""));
                tokenSaveContext = new TokenSaveContext();
                secureChannel = new SecureChannel(context);
                informaionSecureChannel = appendJob.getSecureChannel();

                if (informaionSecureChannel == null) {
                    DebugLog.log(TextResolver.decode(""));
                }

                keyManager = new KeyManager(context);
                tokenSaveContext.setSecureChannelVersion("");

                // The token serial number is the static SecureChannel session id. The same id is
                // signed at the buildSignedRequest call below, so both fields name the same
                // session.
                tokenSaveContext.setTokenSN(SecureChannel.getSessionId());
                // If reading or encoding the public key throws, the error is only logged and
                // devicePuk is left unset. Building still continues to the signed token and
                // returns the payload.
                try {
                    devicePuk = Base64URLHelper.encodeToString(keyManager.getPublicKey().getEncoded());
                    tokenSaveContext.setDevicePuk(devicePuk);
                } catch (Exception e) {
                    DebugLog.log(new StringBuilder().insert(0, SECP256R1.decode("")).append(e.getMessage()).toString());
                }

                // devicePuk1 is reused to hold the signed request built from the server public key
                // bytes, the session id and the nonce carried in the append job's channel info.
                devicePuk1 = secureChannel.buildSignedRequest(informaionSecureChannel.getServerPukToByte(), SecureChannel.getSessionId(), informaionSecureChannel.getNonce());
                tokenSaveContext.setSecureToken(devicePuk1);
                tokenSaveContext.setPackageNm(AuthSessionStore.getPackageNm());
                obj2 = tokenSaveContext.getObject();
                break;
            case ProtocolConstants.tokenSelectJob:
                TokenSelectContext tokenSelectContext = new TokenSelectContext();
                tokenSelectContext.setSecureChannelVersion("");
                tokenSelectContext.setTokenSN(SecureChannel.getSessionId());
                tokenSelectContext.setPackageNm(AuthSessionStore.getPackageNm());
                // The nonce is the caller's string, turned into bytes with the platform default
                // charset and then base64url-encoded. For example, "abc" gives the bytes 61 62 63,
                // which encode to "YWJj".
                tokenSelectContext.setNonce(Base64URLHelper.encodeToString(((String) obj).getBytes()));
                obj2 = tokenSelectContext.getObject();
                break;
            case ProtocolConstants.bioTokenSaveJob:
                DebugLog.log(TextResolver.decode(""));
                bioTokenSaveContext = new BioTokenSaveContext();
                // The bio variant uses the shared BioRecordManager instead of SecureChannel. Its
                // record id serves as the token serial number and is the value signed by
                // signPayload.
                recordManager = BioRecordManager.getInstance(context);
                informaionSecureChannel = appendJob.getSecureChannel();

                if (informaionSecureChannel == null) {
                    DebugLog.log(SECP256R1.decode(""));
                }

                // The second constructor argument selects a different KeyManager setup than the
                // plain token save case, which uses the one-argument form.
                keyManager = new KeyManager(context, true);
                bioTokenSaveContext.setSecureChannelVersion("");

                bioTokenSaveContext.setTokenSN(recordManager.getRecordId());
                try {
                    devicePuk = Base64URLHelper.encodeToString(keyManager.getPublicKey().getEncoded());
                    bioTokenSaveContext.setDevicePuk(devicePuk);
                } catch (Exception e) {
                    DebugLog.log(new StringBuilder().insert(0, TextResolver.decode("")).append(e.getMessage()).toString());
                }

                devicePuk1 = recordManager.signPayload(informaionSecureChannel.getServerPukToByte(), recordManager.getRecordId(), informaionSecureChannel.getNonce());
                bioTokenSaveContext.setSecureToken(devicePuk1);
                bioTokenSaveContext.setPackageNm(AuthSessionStore.getPackageNm());
                obj2 = bioTokenSaveContext.getObject();
                break;
            case ProtocolConstants.bioTokenSelectJob:
                DebugLog.log(SECP256R1.decode(""));
                bioTokenSelectContext = new BioTokenSelectContext();

                bioTokenSelectContext.setSecureChannelVersion("");

                // Unlike bio token save, which uses the record id, bio token select uses the
                // SecureChannel session id as its serial number.
                bioTokenSelectContext.setTokenSN(SecureChannel.getSessionId());
                bioTokenSelectContext.setPackageNm(AuthSessionStore.getPackageNm());
                bioTokenSelectContext.setNonce(Base64URLHelper.encodeToString(((String) obj).getBytes()));
                obj2 = bioTokenSelectContext.getObject();
                break;
            case ProtocolConstants.issueCertJob:
                DebugLog.log(TextResolver.decode(""));
                AdditionalIssueInfoContext issueInfo = appendJob.getIssueInfo();

                // Only a non-null issue type equal to the literal compared here builds a payload.
                // Any other type skips the block, so obj2 stays null.
                if (issueInfo.getIssueType() != null && issueInfo.getIssueType().equals("")) {
                    certManager = OPBioCertManager.getInstance(context);
                    certManager.setCaCode(issueInfo.getCaCode());
                    certManager.setCaAddress(issueInfo.getCaAddress());

                    // Values the job supplies win, and the session store is the fallback. Only the
                    // cert manager gets these fallbacks, while the issue info context below copies
                    // the job's own values.
                    if (issueInfo.getRefNumber() == null) {
                        certManager.setRefNum(AuthSessionStore.getRefNum());
                    } else {
                        certManager.setRefNum(issueInfo.getRefNumber());
                    }

                    if (issueInfo.getAuthCode() == null) {
                        certManager.setAuthCode(AuthSessionStore.getAuthCode());
                    } else {
                        certManager.setAuthCode(issueInfo.getAuthCode());
                    }
                    // The key pair must be generated before getPubkeyInfoB64 is called, because
                    // both the payload hash and the record init read the new key.
                    ConfigHelper.begin(SECP256R1.decode(""));
                    certManager.generateKeyPair();
                    ConfigHelper.end(TextResolver.decode(""));
                    icc = new IssueCertContext();
                    IssueInfoContext iic = new IssueInfoContext();
                    iic.setIssueType(issueInfo.getIssueType());
                    iic.setRefNumber(issueInfo.getRefNumber());
                    iic.setAuthCode(issueInfo.getAuthCode());
                    iic.setCaCode(issueInfo.getCaCode());
                    iic.setPukHash(certManager.getPubkeyInfoB64());
                    iic.setEvid(null);
                    icc.setIssueInfoContext(iic);
                    // The payload is fixed before the record is touched, so the returned object
                    // does not depend on the record initialisation result.
                    obj2 = icc.getObject();
                    rand = 0;
                    recordManager = BioRecordManager.getInstance(context);
                    devicePuk1 = certManager.getPubkeyInfoB64();

                    try {
                        // The record is initialised with the new public key info and 32 random
                        // bytes. If initRecord throws, rand stays 0.
                        rand = recordManager.initRecord(devicePuk1, new KSRand().getRand(32));
                    } catch (Exception e) {
                        DebugLog.log(new StringBuilder().insert(0, SECP256R1.decode("")).append(e.getMessage()).toString());
                    }
                    // Only a return value of 1200 triggers the reset and the public key
                    // registration. Any other value, including 0 after an exception, is only
                    // logged.
                    if (rand == 1200) {
                        recordManager.resetRecord(devicePuk1);
                        recordManager.registerPubkeyInfo(devicePuk1);
                    } else {
                        DebugLog.log(new StringBuilder().insert(0, TextResolver.decode("")).append(rand).toString());
                    }
                }
                DebugLog.log(SECP256R1.decode(""));
                break;
            case ProtocolConstants.updateCertJob:
                DebugLog.log(SECP256R1.decode(""));
                AdditionalIssueInfoContext iinfo2 = appendJob.getIssueInfo();
                // Same type gate as issuing. Unlike issuing, no ref number or auth code is set on
                // the cert manager or the info context.
                if (iinfo2.getIssueType() != null && iinfo2.getIssueType().equals("")) {
                    certManager = OPBioCertManager.getInstance(context);
                    certManager.setCaAddress(iinfo2.getCaAddress());
                    certManager.setCaCode(iinfo2.getCaCode());
                    ConfigHelper.begin(ProtocolConstants.emptyAlt);
                    certManager.generateKeyPair();
                    ConfigHelper.end(ProtocolConstants.empty);
                    UpdateCertContext ucc = new UpdateCertContext();
                    IssueInfoContext iic2 = new IssueInfoContext();
                    iic2.setIssueType(iinfo2.getIssueType());

                    iic2.setCaCode(iinfo2.getCaCode());
                    iic2.setPukHash(certManager.getPubkeyInfoB64());
                    ucc.setIssueInfoContext(iic2);
                    obj2 = ucc.getObject();
                    rand = 0;
                    recordManager = BioRecordManager.getInstance(context);
                    devicePuk1 = certManager.getPubkeyInfoB64();
                    try {
                        // The old token data, certificate, encrypted key and record id are read
                        // before initRecord runs. If any of these calls throws, the remaining
                        // steps and initRecord are skipped and rand stays 0.
                        certManager.setOldTokenData(recordManager.unlockKey());
                        certManager.setOldCertificate(recordManager.getCertificate());
                        certManager.setOldEncPricateKey(recordManager.getEncryptedPrivateKey());
                        certManager.setOldTokenKey(recordManager.getRecordId());
                        rand = recordManager.initRecord(devicePuk1, new KSRand().getRand(32));
                    } catch (Exception e) {
                        DebugLog.log(new StringBuilder().insert(0, TextResolver.decode("")).append(e.getMessage()).toString());
                    }
                    if (rand == 1200) {
                        recordManager.resetRecord(devicePuk1);
                        recordManager.registerPubkeyInfo(devicePuk1);
                    } else {
                        DebugLog.log(new StringBuilder().insert(0, SECP256R1.decode("")).append(rand).toString());
                    }
                }
                DebugLog.log(TextResolver.decode(""));
                break;
            case ProtocolConstants.revokeCertJob:
                DebugLog.log(TextResolver.decode(""));
                AdditionalCertInfoContext[] certInfo = appendJob.getCertInfo();
                boolean flag = false;
                // The scan stops at the first cert entry whose issue type equals the compared
                // literal. If no entry matches, obj2 stays null.
                for (AdditionalCertInfoContext item : certInfo) {
                    if (item.getIssueType().equals("")) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    // The revoke payload carries no fields from the job, because nothing is set on
                    // the context before getObject.
                    RevokeCertContext rcc = new RevokeCertContext();
                    obj2 = rcc.getObject();
                }
        }
        return obj2;
    }
}
