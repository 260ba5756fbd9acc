package com.dalleria.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSLicenseCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noLicenceShipped_refuses() {
        RSLicenseChecker lc = RSLicenseChecker.getInstance(context);

        assertEquals(RSLicenseChecker.ERR_NOT_FOUND, lc.checkLicenseFile("raon_ksw.lic"));
        assertFalse(lc.doubleCheckLicense());
        assertNull(lc.getSchema_Options());
    }

    @Test
    public void selfSignedLicence_refused() throws Exception {
        String body = "package=" + context.getPackageName() + "\nexpire=29991231\noptions=CERT|ICRP\n";
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair kp = g.generateKeyPair();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(body.getBytes(StandardCharsets.UTF_8));
        String lic = body + "signature=" + Base64.encodeToString(s.sign(), Base64.NO_WRAP) + "\n";
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "forged.lic"))) {
            out.write(lic.getBytes(StandardCharsets.UTF_8));
        }

        RSLicenseChecker lc = RSLicenseChecker.getInstance(context);
        assertEquals(RSLicenseChecker.ERR_SIGNATURE, lc.checkLicenseFile("forged.lic"));
        assertNull(lc.getSchema_Options());
    }
}
