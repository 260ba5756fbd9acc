package com.dalleria.mvaccine.crypto;

import java.io.File;

// A certificate stored on the device: its folder, certificate and key files
public final class CertEntry {
    public final File directory;
    public final byte[] certBytes;

    public CertEntry(File directory, byte[] certBytes) {
        this.directory = directory;
        this.certBytes = certBytes;
    }

    // Valid while its certificate parses and has not expired
    public boolean isValid() {
        try {
            return new LicenseInfo(certBytes).checkValidity() == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
