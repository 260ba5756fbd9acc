package kr.or.alvivik.api.bankpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import kr.or.alvivik.api.bankpay.net.data.Response;
import local.server.BankPayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

@RunWith(RobolectricTestRunner.class)
public class BankPayTest {
    private BankPayServer server;

    @Before
    public void startServer() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("C=KR,O=BankPay Test,CN=bankpay.local");
        Date now = new Date();
        byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.TEN, now, new Date(now.getTime() + 86400000L), name,
                keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
        server = new BankPayServer(cert);
        BankPay.serverUrl = server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Response await(AtomicReference<Response> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    @Test
    public void initFetchesTheServerCertificate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AtomicReference<Response> got = new AtomicReference<>();
        BankPay.getInstance().init(ctx, "", got::set);
        Response r = await(got);
        assertNotNull(r);
        assertEquals(1, server.getRequests().size());
        System.out.println("CODE=[" + r.getCode() + "] MSG=[" + r.getMessage() + "] DETAIL=" + r.getDetailMessage());
    }
}
