package kr.or.alvivik.fido.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import localserver.onepass.OnePassServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The KFTC bio SDK layer under FingerManager/PinPatternManager: saving registration info,
 * the NIDCT OTP, the PIN/pattern jobs through KFTCBioComFido2 and OnePass, and the request checks.
 */
@RunWith(RobolectricTestRunner.class)
public class KFTCBioFidoManagerTest {

    private static final String NIDCN = "00998001001010123ABCD";
    private static final String AAID = "1234#5678";

    private Context context;
    private String code;
    private Bundle result;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private final OnCompleteListener listener = (resultCode, resultData) -> {
        code = resultCode;
        result = resultData;
    };

    @Test
    public void savedRegistrationInfoGivesTheNidcnAndItsOtp() throws Exception {
        KFTCBioMain.genRsaKeyPair(context);
        byte[] enc = KFTCBioCrypto.rsaEncrypt(KFTCBioMain.getRsaPublicKey(context), (NIDCN + "|" + AAID).getBytes());
        Bundle request = new Bundle();
        request.putString("DATA_KEY_ENC_NIDCN", KFTCBioUtil.hexEncode(enc));

        new KFTCBioFidoManager(context).reqSaveRegInfo(request, listener);

        assertEquals("0000", code);
        assertEquals("Success", result.getString("DATA_KEY_SAVE_NIDCN_RESULT"));
        assertEquals("0099800100101|" + AAID, KFTCBioMain.getNidcn(context, "00998", "001", "001"));

        KFTCBioMain.setSiteId("00998");
        KFTCBioMain.setServiceId("001");
        KFTCBioMain.setAaid(AAID);
        KFTCBioMain.setOtpChallenge("challenge");
        assertEquals(KFTCBioOTPManager.generateOTP(KFTCBioUtil.hexDecode("0123ABCD"), "challenge".getBytes()), KFTCBioMain.genOTP(context));
    }

    /** Starts the PIN (116) or pattern (121) registration against the local OnePass server and waits for its answer. */
    private OnePassServer registerWithOnePass(String authTechCode) throws Exception {
        OnePassServer server = new OnePassServer();
        String url = KFTCBioComFido2.onePassServerUrl;
        KFTCBioComFido2.onePassServerUrl = server.url();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            server.openTransaction("TR-" + authTechCode, 1200, "OK", null);
            Bundle request = new Bundle();
            request.putString("DATA_KEY_AUTH_TECH_CODE", authTechCode);
            request.putString("DATA_KEY_TRID", "TR-" + authTechCode);

            new KFTCBioFidoManager(context).reqBioReg(request, listener);
            Robolectric.buildActivity(KFTCBioComFido2.class, shadowOf(app).getNextStartedActivity()).create();
            for (int i = 0; i < 500 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return server;
        } finally {
            KFTCBioComFido2.onePassServerUrl = url;
            server.stop();
        }
    }

    /** The PIN job's biz check reaches the OnePass server through the request handler; the job list's JSON keys are hidden. */
    @Test
    public void pinRegistrationReachesOnePassAndStopsAtTheHiddenJobListKeys() throws Exception {
        OnePassServer server = registerWithOnePass("116");

        JSONObject sent = server.requests().get(0);
        assertEquals("bizReqCheck", sent.getString("command"));
        assertEquals("TR-116", sent.getString("trId"));
        assertEquals("-2000", code);
    }

    /** The pattern job stops at the pattern preferences' hidden colour before OnePass is asked. */
    @Test
    public void patternRegistrationStopsAtTheHiddenPatternColour() throws Exception {
        OnePassServer server = registerWithOnePass("121");

        assertEquals("-2999", code);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void fingerprintRegistrationNeedsAValidTlsCertificate() {
        Bundle request = new Bundle();
        request.putString("DATA_KEY_AUTH_TECH_CODE", "100");
        request.putString("DATA_KEY_FIDO", "[{}]");
        request.putString("DATA_KEY_TLS_CERT", "");

        new KFTCBioFidoManager(context).reqBioReg(request, listener);

        assertEquals("-1108", code);
    }

    @Test
    public void unknownAuthTechnologyIsRefused() {
        Bundle request = new Bundle();
        request.putString("DATA_KEY_AUTH_TECH_CODE", "999");

        new KFTCBioFidoManager(context).reqBioReg(request, listener);

        assertEquals("-1113", code);
    }
}
