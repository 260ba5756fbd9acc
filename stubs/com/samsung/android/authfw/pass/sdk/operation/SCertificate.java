// Stand-in for the Samsung Pass SDK (a device sign-in service): a certificate the service holds.
package com.samsung.android.authfw.pass.sdk.operation;

import java.security.cert.X509Certificate;

public class SCertificate {
    private final String authenticatorType;
    private final X509Certificate certificate;

    public SCertificate(String authenticatorType, X509Certificate certificate) {
        this.authenticatorType = authenticatorType;
        this.certificate = certificate;
    }

    public String getAuthenticatorType() {
        return authenticatorType;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
