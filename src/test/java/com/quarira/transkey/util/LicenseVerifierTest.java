package com.quarira.transkey.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseVerifierTest {

    @Test
    public void emptyMarkersExemptNothingAndAMissingLicenceIsRefused() {
        LicenseVerifier verifier = new LicenseVerifier(RuntimeEnvironment.getApplication(), "transkey");
        assertFalse(verifier.isExemptEnvironment());
        assertTrue(verifier.getStatus() < 0);
    }
}
