package kr.or.alvivik.fido.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The KFTC bio SDK layer under FingerManager/PinPatternManager: saving registration info,
 * the NIDCT OTP, and the request checks.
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
