package com.dalleria.ksw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dalleria.license.RSLicenseChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No licence ships: the KSW library refuses, and every KSW job stops behind it. */
@RunWith(RobolectricTestRunner.class)
public class RSKSWLicenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void library_refusesWithoutLicence_andManagersStayClosed() {
        assertNull(RSKSWLibrary.getInstance(context));
        assertEquals(RSLicenseChecker.ERR_NOT_FOUND, RSKSWLibrary.getLibraryState(RSKSWLibrary.FLAG_CERT));

        assertNull(RSKSWCertManager.getInstance(context));
        assertNull(RSKSWFileManager.getInstance(context));
        assertEquals(RSLicenseChecker.ERR_NOT_FOUND, new RSKSWCmp(context, "", 0, 0).testPinbio("1234"));
    }

    @Test
    public void certificateRelays_refuseWithoutLicence() {
        try {
            new RSKSWICRProtocol(context, "127.0.0.1", 1);
            fail("ICRP opened without a licence");
        } catch (RSKSWException e) {
            assertEquals(RSLicenseChecker.ERR_NOT_FOUND, e.errorCode);
        }
        try {
            new RSKSWQRRelay("AAAA", null, context);
            fail("QR relay opened without a licence");
        } catch (RSKSWException e) {
            assertEquals(RSLicenseChecker.ERR_NOT_FOUND, e.errorCode);
        }
    }
}
