// Stand-in for the Samsung Pass SDK (a device sign-in service): a certificate operation failed.
package com.samsung.android.authfw.pass.sdk;

public class PassCertificateException extends Exception {
    public PassCertificateException(String message) {
        super(message);
    }
}
