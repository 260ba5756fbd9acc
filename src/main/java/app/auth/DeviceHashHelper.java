package app.auth;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.alvivik.mobile.CommonPreferences;
import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.HexDumper;
import org.alvivik.mobile.cryptoutil.util.CryptoUtil;
import org.alvivik.mobile.exception.UnprocessableEnvironmentException;
import org.alvivik.mobile.util.StringUtil;

public class DeviceHashHelper {
    public static byte[] hashChunks(byte[][] chunks) throws UnprocessableEnvironmentException {
        int length = 0;
        for (byte[] b : chunks) {
            length += b.length;
        }
        byte[] temp = new byte[length];
        int pos = 0;
        for (byte[] b2 : chunks) {
            System.arraycopy(b2, 0, temp, pos, b2.length);
            pos += b2.length;
        }
        try {
            byte[] firstHash = CryptoUtil.sha256(temp);
            byte[] secondHash = CryptoUtil.sha256(firstHash);
            String hexess = StringUtil.byteArrayToHexString(secondHash);
            String plain = hexess.replaceAll(AuthenticatorBuilder.decode(""), "");
            return (new StringBuilder().insert(0, plain.substring(0, 3)).append(plain.substring(plain.length() - 3)).toString()).getBytes(CommonPreferences.getEncoding());
        } catch (UnsupportedEncodingException e) {
            CommonRepository.getLogUtil().error(AuthError.decode(""), e);
            throw new UnprocessableEnvironmentException(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(CommonPreferences.getEncoding()).append(AuthError.decode("")).append(e.getMessage()).toString());
        }
    }

    public static byte[] deriveKey(byte[][] chunks) throws UnprocessableEnvironmentException {
        int length = 0;
        for (byte[] b : chunks) {
            length += b.length;
        }
        byte[] temp = new byte[length];
        int pos = 0;
        for (byte[] b2 : chunks) {
            System.arraycopy(b2, 0, temp, pos, b2.length);
            pos += b2.length;
        }
        try {
            byte[] firstHash = CryptoUtil.sha256(temp);
            byte[] secondHash = CryptoUtil.sha256(firstHash);
            String shaStr = StringUtil.byteArrayToHexString(secondHash);
            String deviceKey = new StringBuilder().insert(0, shaStr.substring(0, 16)).append(shaStr.substring(shaStr.length() - 16)).toString();
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthError.decode("")).append(deviceKey).append(AuthenticatorBuilder.decode("")).toString());
            return deviceKey.getBytes(CommonPreferences.getEncoding());
        } catch (UnsupportedEncodingException e) {
            CommonRepository.getLogUtil().error(AuthError.decode(""), e);
            throw new UnprocessableEnvironmentException(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(CommonPreferences.getEncoding()).append(AuthError.decode("")).append(e.getMessage()).toString());
        }
    }

    public static byte[] deriveDeviceKey(Context context, String kSks, byte[] firstDeviceHash) throws UnprocessableEnvironmentException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), AuthError.decode(""));
        try {
            byte[] hash = CryptoUtil.sha256(androidId.getBytes(CommonPreferences.getEncoding()));
            String hashHexStr = StringUtil.byteArrayToHexString(hash);
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(androidId).append(AuthError.decode("")).append(hashHexStr).append(AuthenticatorBuilder.decode("")).append(String.valueOf(hash.length)).append(AuthError.decode("")).toString());
            byte[] suKey = new byte[8];
            Arrays.fill(suKey, (byte) 0);
            for (int i = 0; i < 8; i++) {
                suKey[i] = hash[(i * 4) + Integer.parseInt(new StringBuilder().append("").append(kSks.charAt(i)).toString())];
            }
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(StringUtil.byteArrayToHexString(suKey)).append(AuthError.decode("")).toString());
            byte[] buffer = new byte[firstDeviceHash.length + 8];
            System.arraycopy(firstDeviceHash, 0, buffer, 0, firstDeviceHash.length);
            System.arraycopy(suKey, 0, buffer, firstDeviceHash.length, 8);
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(StringUtil.byteArrayToHexString(buffer)).append(AuthError.decode("")).toString());
            byte[] firstHash = CryptoUtil.sha256(buffer);
            byte[] encryptionKey = CryptoUtil.sha256(firstHash);
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(StringUtil.byteArrayToHexString(encryptionKey)).append(AuthError.decode("")).toString());
            return encryptionKey;
        } catch (UnsupportedEncodingException e) {
            CommonRepository.getLogUtil().error(AuthenticatorBuilder.decode(""), e);
            throw new UnprocessableEnvironmentException(new StringBuilder().insert(0, AuthError.decode("")).append(CommonPreferences.getEncoding()).append(AuthenticatorBuilder.decode("")).append(e.getMessage()).toString());
        }
    }

    // Decodes a string obfuscated with two alternating XOR keys, working from the end.
    public static String decode(String enc) {
        char[] out = new char[enc.length()];
        int i = enc.length() - 1;
        while (i >= 0) {
            int pos = i;
            char encChar = enc.charAt(pos);
            int i2 = pos - 1;
            out[pos] = (char) (encChar ^ 'm');
            if (i2 < 0) {
                break;
            }
            int i3 = i2 - 1;
            out[i2] = (char) (enc.charAt(i2) ^ 12);
            i = i3;
        }
        return new String(out);
    }
}
