package com.welsarex.psf.sdsi.nativeex.dotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicReference;

import kftc.server.SSCServer;
import kr.or.alvivik.ssc.SSCDebug;
import kr.or.alvivik.ssc.SSCErrorMessages;
import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.communicate.BaseMessageController;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Mobile OTP jobs through the managers the bridge calls (DOTP, DOtpRegistOffline, DOtpAuth,
 * DOtpConnectionDelegateNative), against the local SSC server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DOtpJobsTest {

    private static final String CARD = "{\"appCode\":\"APP-0001\",\"serialNo\":\"SN-0001\"}";

    private SSCServer server;
    private MainActivity activity;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new SSCServer();
        BaseMessageController.serverUrl = server.url();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityHistoryManager.getInstance().onActivityCreated(activity, null);
        context = activity.getApplicationContext();
    }

    @After
    public void tearDown() {
        ActivityHistoryManager.getInstance().onActivityDestroyed(activity);
        server.stop();
        SSCDebug.enabled = false;
    }

    /** What the page was called back with for this callback id. */
    private String awaitPage(String callbackId) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(activity.getWebView()).getLastLoadedUrl();
            if (url != null && url.startsWith(callbackId)) {
                return url.replace("\\/", "/");
            }
            Thread.sleep(10);
        }
        fail("no answer for " + callbackId);
        return null;
    }

    @Test
    public void issuedCardAnswersItsSerialNo() throws Exception {
        DOTP.getInstance().processCardToken("cbCard", context, CARD);
        assertTrue(awaitPage("cbCard").contains("success"));

        DOTP.getInstance().getSerialNo("cbSerial", context);
        assertTrue(awaitPage("cbSerial").contains("SN-0001"));
    }

    @Test
    public void malformedCardTokenIsRefused() throws Exception {
        DOTP.getInstance().processCardToken("cbBad", context, "not a card");
        String page = awaitPage("cbBad");
        assertTrue(page.contains(SSCErrorMessages.getErrorMessage(4302)));
        assertFalse(page.contains("success"));
    }

    @Test
    public void deletedCardHasNoSerialNo() throws Exception {
        DOTP.getInstance().processCardToken("cbCard", context, CARD);
        awaitPage("cbCard");
        DOTP.getInstance().deleteCard("cbDelete", context);
        assertTrue(awaitPage("cbDelete").contains("success"));

        DOTP.getInstance().getSerialNo("cbSerial", context);
        assertTrue(awaitPage("cbSerial").contains(SSCErrorMessages.getErrorMessage(4301)));
    }

    @Test
    public void phoneNumberNeedsThePhonePermission() throws Exception {
        DOTP.getInstance().getPhoneNum("cbPhone", context);
        assertTrue(awaitPage("cbPhone").contains(SSCErrorMessages.getErrorMessage(4501)));

        shadowOf((Application) context).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        DOTP.getInstance().getPhoneNum("cbPhone2", context);
        assertTrue(awaitPage("cbPhone2").contains("01012345678"));
    }

    @Test
    public void deviceTokenIsAnsweredAndStaysTheSame() throws Exception {
        DOTP.getInstance().requestDeviceToken("cbToken", context);
        String first = awaitPage("cbToken");
        assertTrue(first.contains("success"));
        DOTP.getInstance().requestDeviceToken("cbToken2", context);
        assertEquals(first.substring("cbToken".length()), awaitPage("cbToken2").substring("cbToken2".length()));
    }

    @Test
    public void cardStatusOfAnIssuedCardComesFromTheServer() throws Exception {
        server.addCard("APP-0001", "123456");
        DOTP.getInstance().processCardToken("cbCard", context, CARD);
        awaitPage("cbCard");
        DOtpRegistOffline.getInstance().startOfflineConnect("cbConnect", context);
        awaitPage("cbConnect");

        DOtpRegistOffline.getInstance().requestCardStatus("cbStatus", context);
        assertTrue(awaitPage("cbStatus").contains("normal"));
    }

    @Test
    public void offlineConnectOpensASessionAndGivesTheHashedAppId() throws Exception {
        DOtpRegistOffline.getInstance().startOfflineConnect("cbConnect", context);
        awaitPage("cbConnect");
        assertNotNull(DOtpConnectionDelegate.serverSession);
        assertEquals(16, DOtpConnectionDelegate.getKeypadCipherKey().length);

        DOtpRegistOffline.getInstance().fetchHashAppUniq("cbHash", context);
        String hash = DOtpConnectionDelegate.serverManager.getHashAppUniq();
        assertEquals(44, hash.length());
        assertTrue(awaitPage("cbHash").contains(hash));
    }

    @Test
    public void offlineRegPinGivesThePinTokenOfTheServer() throws Exception {
        DOTP.getInstance().processCardToken("cbCard", context, CARD);
        awaitPage("cbCard");
        DOtpRegistOffline.getInstance().startOfflineConnect("cbConnect", context);
        awaitPage("cbConnect");

        DOtpRegistOffline.getInstance().requestPinRegistration("{\"\":\"123456\"}", "cbRegPin", context);
        assertTrue(awaitPage("cbRegPin").contains(server.lastPinToken()));
    }

    @Test
    public void offlineRegCodeConfirmAnswersThePageOnSuccessAndOnAMismatch() throws Exception {
        DOtpRegistOffline.getInstance().startOfflineConnect("cbConnect", context);
        awaitPage("cbConnect");

        server.setRegCode("");
        DOtpRegistOffline.getInstance().confirmRegCode("cbRegCode", context);
        assertFalse(awaitPage("cbRegCode").contains("mismatch"));
        server.setRegCode("OTHER");
        DOtpRegistOffline.getInstance().confirmRegCode("cbRegCodeAgain", context);
        assertTrue(awaitPage("cbRegCodeAgain").contains("registration code mismatch"));
    }

    @Test
    public void offlineConnectReportsAnUnreachableServer() throws Exception {
        server.stop();
        DOtpRegistOffline.getInstance().startOfflineConnect("cbConnect", context);
        assertTrue(awaitPage("cbConnect").contains(SSCErrorMessages.getErrorMessage(4103)));
    }

    @Test
    public void authReadyGivesTheHashedAppIdOfAnIssuedCard() throws Exception {
        server.addCard("APP-0001", "123456");
        DOTP.getInstance().processCardToken("cbCard", context, CARD);
        awaitPage("cbCard");

        DOtpAuth.getInstance().prepareAuth("cbReady", context);
        String page = awaitPage("cbReady");
        assertTrue(page.contains(DOtpConnectionDelegate.serverManager.getHashAppUniq()));
    }

    @Test
    public void authReadyWithoutACardReportsIt() throws Exception {
        DOtpAuth.getInstance().prepareAuth("cbReady", context);
        assertTrue(awaitPage("cbReady").contains(SSCErrorMessages.getErrorMessage(4301)));
    }

    @Test
    public void wrongPinsAreCountedAndLockTheCard() throws Exception {
        SSCDebug.enabled = true;
        server.addCard("APP-0001", "123456");
        DOTP.getInstance().processCardToken("cbCard", context, CARD);
        awaitPage("cbCard");
        AtomicReference<Object> info = new AtomicReference<>();
        DOtpConnectionDelegateNative.prepareAuth(context, (result, error, message) -> info.set(error == null ? result : error));
        awaitValue(info);
        assertTrue(info.get() instanceof JSONObject);
        String deviceToken = DOtpConnectionDelegateNative.getDeviceToken();
        assertFalse(deviceToken.isEmpty());

        for (int i = 1; i <= SSCServer.MAX_FAIL; i++) {
            AtomicReference<Object> answer = new AtomicReference<>();
            DOtpConnectionDelegateNative.requestPinConfirm("000000", (result, error, message) -> answer.set(error));
            SSCException wrong = (SSCException) awaitValue(answer);
            if (i < SSCServer.MAX_FAIL) {
                assertEquals(2168, wrong.getCode());
                assertEquals(i, wrong.getFailCount());
            } else {
                assertEquals(2169, wrong.getCode());
            }
        }

        AtomicReference<Object> answer = new AtomicReference<>();
        DOtpConnectionDelegateNative.requestPinConfirm("123456", (result, error, message) -> answer.set(error));
        assertEquals(2169, ((SSCException) awaitValue(answer)).getCode());
        DOtpRegistOffline.getInstance().startOfflineConnect("cbConnect", context);
        awaitPage("cbConnect");
        DOtpAuth.getInstance().requestPinConfirm("{\"\":\"123456\"}", "cbPin", context);
        // neither the device token that prepare-auth hands on with the PIN value, nor the PINs and the requests
        // that hold them reach the system log, also with the SDK's debug log on
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(deviceToken) || item.msg.contains("000000") || item.msg.contains("123456"));
        }
    }

    @Test
    public void tranAuthNumStopsAtTheHiddenResponseKeys() throws Exception {
        server.addCard("APP-0001", "123456");
        server.addTransaction("SEED-1", "01", "transfer");
        DOTP.getInstance().processCardToken("cbCard", context, CARD);
        awaitPage("cbCard");
        AtomicReference<Object> info = new AtomicReference<>();
        DOtpConnectionDelegateNative.prepareAuth(context, (result, error, message) -> info.set(error == null ? result : error));
        awaitValue(info);

        AtomicReference<Object> tran = new AtomicReference<>();
        DOtpConnectionDelegateNative.requestTranInfo("SEED-1", null, (result, error, message) -> tran.set(error == null ? result : error));
        assertEquals("transfer", ((kr.or.alvivik.ssc.vo.SSCTranInfo) awaitValue(tran)).getTranCont());

        AtomicReference<Object> authNum = new AtomicReference<>();
        DOtpConnectionDelegateNative.requestTranAuth("SEED-1", null, (result, error, message) -> authNum.set(error == null ? result : error));
        assertEquals(4101, ((SSCException) awaitValue(authNum)).getCode());
    }

    private Object awaitValue(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(ref.get());
        return ref.get();
    }
}
