package app.auth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import javax.crypto.SecretKey;

import org.alvivik.mobile.CommonPreferences;
import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.HexDumper;
import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.authenticator.data.source.AndroidKeyStoreDAO;
import org.alvivik.mobile.cryptoutil.util.CryptoUtil;
import org.alvivik.mobile.data.source.SharedPreferenceDAO;
import org.alvivik.mobile.exception.UnprocessableEnvironmentException;
import org.alvivik.mobile.util.StringUtil;

public class DeviceKeyHolder {
    private String deviceIdentifier;
    private String secondaryIdentifier;

    public String getSecondaryIdentifier() {
        return this.secondaryIdentifier;
    }

    public String getDeviceIdentifier() {
        return this.deviceIdentifier;
    }

    public DeviceKeyHolder(Context context) throws UnprocessableEnvironmentException {
        initialize(context);
    }

    // Decodes a string obfuscated with two alternating XOR keys, working from the end.
    public static String decode(String enc) {
        char[] out = new char[enc.length()];
        int i = enc.length() - 1;
        while (i >= 0) {
            int pos = i;
            char encChar = enc.charAt(pos);
            int i2 = pos - 1;
            out[pos] = (char) (encChar ^ '&');
            if (i2 < 0) {
                break;
            }
            int i3 = i2 - 1;
            out[i2] = (char) (enc.charAt(i2) ^ 14);
            i = i3;
        }
        return new String(out);
    }

    private void initialize(Context context) throws UnprocessableEnvironmentException {
        try {
            if (ContextCompat.checkSelfPermission(context, AuthError.decode("")) != 0 && ContextCompat.checkSelfPermission(context, AuthenticatorBuilder.decode("")) != 0) {
                CommonRepository.getLogUtil().error(AuthError.decode(""), null);
                throw new UnprocessableEnvironmentException(AuthenticatorBuilder.decode(""));
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(AuthError.decode(""));
            SharedPreferenceDAO preferenceDAO = new SharedPreferenceDAO(context);
            AndroidKeyStoreDAO keyStoreDAO = new AndroidKeyStoreDAO();
            KeyStoreService keyStoreService = new KeyStoreService(keyStoreDAO, preferenceDAO);
            String encDeviceId = keyStoreService.getPreference(AuthenticatorBuilder.decode(""));
            String encSecondaryId = keyStoreService.getPreference(AuthError.decode(""));
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(encDeviceId).append(AuthError.decode("")).append(encSecondaryId).append(AuthenticatorBuilder.decode("")).toString());
            if (!"".equals(StringUtil.getValidString(encDeviceId))) {
                SecretKey key = keyStoreService.getSymmetricKey(AuthError.decode(""), AuthenticatorBuilder.decode(""));
                this.deviceIdentifier = new String(CryptoUtil.symmetricDecrypt(key, StringUtil.hexStringToByteArray(encDeviceId)), CommonPreferences.getEncoding());
                this.secondaryIdentifier = new String(CryptoUtil.symmetricDecrypt(key, StringUtil.hexStringToByteArray(encSecondaryId)), CommonPreferences.getEncoding());
                HexDumper.dumpLabel(new StringBuilder().insert(0, AuthError.decode("")).append(this.deviceIdentifier).append(AuthenticatorBuilder.decode("")).append(this.secondaryIdentifier).append(AuthError.decode("")).toString());
                return;
            }
            String identifier = null;
            if (Build.VERSION.SDK_INT < 29) {
                HexDumper.dumpLabel(AuthenticatorBuilder.decode(""));
                identifier = telephonyManager.getDeviceId();
                if (!"".equals(StringUtil.getValidString(identifier))) {
                    this.secondaryIdentifier = AuthError.decode("");
                    this.deviceIdentifier = identifier;
                } else {
                    identifier = Settings.Secure.getString(context.getContentResolver(), AuthenticatorBuilder.decode(""));
                    if (!"".equals(StringUtil.getValidString(identifier))) {
                        this.secondaryIdentifier = AuthError.decode("");
                        this.deviceIdentifier = identifier;
                    } else {
                        CommonRepository.getLogUtil().error(AuthenticatorBuilder.decode(""), null);
                        throw new UnprocessableEnvironmentException(AuthError.decode(""));
                    }
                }
            } else {
                HexDumper.dumpLabel(AuthenticatorBuilder.decode(""));
                identifier = Settings.Secure.getString(context.getContentResolver(), AuthError.decode(""));
                if (!"".equals(StringUtil.getValidString(identifier))) {
                    this.secondaryIdentifier = AuthenticatorBuilder.decode("");
                    this.deviceIdentifier = identifier;
                } else {
                    CommonRepository.getLogUtil().error(AuthError.decode(""), null);
                    throw new UnprocessableEnvironmentException(AuthenticatorBuilder.decode(""));
                }
            }
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthError.decode("")).append(this.deviceIdentifier).append(AuthenticatorBuilder.decode("")).append(this.secondaryIdentifier).append(AuthError.decode("")).toString());
            SecretKey secretKey = keyStoreService.setSymmetricKey(context, AuthenticatorBuilder.decode(""), AuthError.decode(""));
            byte[] deviceIdEnc = CryptoUtil.symmetricEncrypt(secretKey, this.deviceIdentifier.getBytes(CommonPreferences.getEncoding()));
            String hexDeviceId = StringUtil.byteArrayToHexString(deviceIdEnc);
            keyStoreService.setPreference(AuthenticatorBuilder.decode(""), hexDeviceId);
            byte[] secondaryIdEnc = CryptoUtil.symmetricEncrypt(secretKey, this.secondaryIdentifier.getBytes(CommonPreferences.getEncoding()));
            String hexSecondaryId = StringUtil.byteArrayToHexString(secondaryIdEnc);
            keyStoreService.setPreference(AuthError.decode(""), hexSecondaryId);
            HexDumper.dumpLabel(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(hexDeviceId).append(AuthError.decode("")).append(hexSecondaryId).append(AuthenticatorBuilder.decode("")).toString());
        } catch (UnprocessableEnvironmentException unprocessableEnvironmentException) {
            throw unprocessableEnvironmentException;
        } catch (Exception e) {
            CommonRepository.getLogUtil().error(AuthError.decode(""), e);
            throw new UnprocessableEnvironmentException(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(e.getMessage()).toString());
        }
    }
}
