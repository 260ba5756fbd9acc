package app.pririra.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.pririra.launcher.LauncherLinker;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The tap-pay screens' server address, order parsing and the opening of payment data signed with
 * the server's key.
 */
public class UrlStrings {
    /** A debuggable app runs against the test configuration. */
    public static boolean isTestMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The Pririra server the SDK was started with. */
    public static String getEndpointUrl(Context context) {
        return LauncherLinker.getServerUrl(context);
    }

    public static String getServerAddress(Context context) {
        return getEndpointUrl(context);
    }

    /** The order JSON; null when there is none or it is not JSON. */
    public static PayConfig parseConfig(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new PayConfig(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** A stand-alone order JSON; null when there is none or it is not JSON. */
    public static PayRequestData parseRequestData(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new PayRequestData(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** The server's public key, Base64 X.509. */
    public static PublicKey deriveKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] der = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static PublicKey parseKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return deriveKey(key);
    }

    /** Opens data the server signed with its private key. */
    public static String decryptData(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    public static String decrypt(byte[] data, PublicKey key) throws Exception {
        return decryptData(data, key);
    }
}
