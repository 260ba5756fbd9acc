package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.fail;

import org.junit.Test;

// The licence parser refuses data that is no DER certificate
public class LicenseInfoTest {
    @Test
    public void nonCertificateIsRefused() {
        try {
            new LicenseInfo(new byte[]{1, 2, 3});
            fail();
        } catch (CipherException expected) {
        }
    }
}
