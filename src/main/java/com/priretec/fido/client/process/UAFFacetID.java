package com.priretec.fido.client.process;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The app's UAF facet ID: "android:apk-key-hash:" and the base64 SHA-1 of its signing certificate. */
public final class UAFFacetID {
    private UAFFacetID() {
    }

    @SuppressWarnings("deprecation")
    public static String sl(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (info.signatures == null || info.signatures.length == 0) {
            throw new PackageManager.NameNotFoundException(context.getPackageName());
        }
        Signature signature = info.signatures[0];
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
            return "android:apk-key-hash:" + Base64.encodeToString(hash, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
