package kr.or.alvivik.api.bankpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import kr.or.alvivik.api.bankpay.net.data.Request;
import kr.or.alvivik.api.bankpay.net.data.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

@RunWith(RobolectricTestRunner.class)
public class BankPayTest {
    private byte[] certificate;

    @Before
    public void makeCertificate() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("C=KR,O=BankPay Test,CN=bankpay.local");
        Date now = new Date();
        certificate = new JcaX509v3CertificateBuilder(name, BigInteger.TEN, now, new Date(now.getTime() + 86400000L), name,
                keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
    }

    static Response await(AtomicReference<Response> ref) throws InterruptedException {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    @Test
    public void initAnswersTheListenerWhenThePostCannotBeMade() throws Exception {
        AtomicReference<Response> got = new AtomicReference<>();
        BankPay.getInstance().init(RuntimeEnvironment.getApplication(), "", got::set);
        Response r = await(got);
        assertNotNull(r);
        // the hidden user-agent property name stops the POST before it leaves the device
        assertTrue(r.getDetailMessage().contains("IllegalArgumentException"));
    }

    @Test
    public void theServerCertificateOpensNoSessionWithoutTheNativeEngine() throws Exception {
        AtomicReference<Response> got = new AtomicReference<>();
        BankPay pay = BankPay.getInstance();
        pay.init(RuntimeEnvironment.getApplication(), "", got::set);
        await(got);
        got.set(null);
        Bundle answer = new Bundle();
        answer.putString("", Base64.encodeToString(certificate, 0));
        // the native library name is hidden: the engine cannot load, and its UnsatisfiedLinkError passes the task's
        // catch (Exception): the task fails and the listener is never answered
        AtomicReference<Throwable> escaped = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> escaped.set(e));
        try {
            BankPay.handleNetResponse(pay, answer);
            for (int i = 0; i < 400 && escaped.get() == null; i++) {
                Thread.sleep(25);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(escaped.get().getCause() instanceof UnsatisfiedLinkError);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got.get());
    }

    @Test(expected = BankPayException.class)
    public void sendRefusesWithoutASession() throws Exception {
        BankPay.getInstance().send(new Request(RuntimeEnvironment.getApplication(), "").put("cmd", "1"), r -> { });
    }

    @Test(expected = BankPayException.class)
    public void envStringNeedsASession() throws Exception {
        BankPay.getInstance().getEnvString(new HashMap<String, Object>());
    }
}
