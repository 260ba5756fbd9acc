// Stand-in for the Samsung Pass SDK (a device sign-in service): Samsung Pass is not available, every call answers so.
package com.samsung.android.authfw.pass.sdk;

import android.content.Context;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.LicenseErrorCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class PassService {
    private static final String NOT_AVAILABLE = "Samsung Pass is not available on this device";

    private PassService() {
    }

    public static PassService getInstance(Context context) {
        return new PassService();
    }

    public static void updateSamsungPass(Context context) {
    }

    public void initialize() throws PassUnsupportedException {
        throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED, NOT_AVAILABLE);
    }

    public int getState() {
        return PassStatus.NOT_AVAILABLE;
    }

    public int getVersion() {
        return 0;
    }

    public boolean hasPassLicense() {
        return false;
    }

    public void activateLicense(ActivateLicenseListener listener) {
        listener.onFinished(LicenseErrorCode.NOT_AVAILABLE);
    }

    public void confirmSamsungAccount(SAConfirmListener listener) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE, null);
    }

    public boolean isSupportedAuthenticator(String authenticator) {
        return false;
    }

    public boolean isEnabledAuthenticator(String authenticator) {
        return false;
    }

    public void registerAuthenticator(String authenticator) {
    }

    public void prepareForBind(String channelId, String channelSecret, AuthenticateArgs args, PrepareForBindListener listener) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE);
    }

    public void bind(String channelId, String channelSecret, BindListener listener, byte[] wrappedData) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE, null);
    }

    public void prepareForAuthenticate(String channelId, String channelSecret, AuthenticateArgs args, PrepareForAuthenticateListener listener) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE);
    }

    public void authenticate(String channelId, String channelSecret, String message, AuthenticateListener listener, byte[] wrappedData) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE, null);
    }

    public void prepareForUnbind(String channelId, String channelSecret, AuthenticateArgs args, PrepareForUnbindListener listener) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE);
    }

    public void unbind(String channelId, String channelSecret, UnbindListener listener, byte[] wrappedData) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE, null);
    }

    public void issueCertificate(CmpIssueCertListener listener, String authenticator, String refNumber, String authCode, int caCode, String caAddress, byte[] magicCode) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE, null);
    }

    public void updateCertificate(CmpUpdateCertListener listener, String authenticator, X509Certificate certificate, String caAddress, byte[] magicCode) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE, null);
    }

    public void revokeCertificate(CmpRevokeCertListener listener, X509Certificate certificate, int reason, String caAddress, byte[] magicCode) {
        listener.onFinished(ErrorCode.NOT_AVAILABLE, null);
    }

    public byte[] p7Sign(byte[] data, X509Certificate certificate) throws PassCertificateException {
        throw new PassCertificateException(NOT_AVAILABLE);
    }

    public List<SCertificate> getCertificate(String authenticator) {
        return new ArrayList<SCertificate>();
    }

    public boolean deleteCertificate(X509Certificate certificate, byte[] magicCode) {
        return false;
    }

    public boolean deleteCertificate(X509Certificate certificate) {
        return false;
    }
}
