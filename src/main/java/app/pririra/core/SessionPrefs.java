package app.pririra.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The registered user's data: the managed number, the client id, the keys the server handed out,
 * the phone and the device.
 */
public class SessionPrefs extends PrefsBacked {
    private static final SessionPrefs instance = new SessionPrefs();
    private Context context;

    private SessionPrefs() {
        super("pririra_session");
    }

    public static SessionPrefs getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        bind(context);
    }

    public String getUserName() { return get("userName"); }
    public void setUserName(String v) { put("userName", v); }
    public String getSessionHint() { return get("clientId"); }
    public void setSessionHint(String v) { put("clientId", v); }
    public String getRegion() { return get("region"); }
    public void setRegion(String v) { put("region", v); }
    public void setAuthKey(String v) { put("authKey", v); }
    public String getPassword() { return get("password"); }
    public void setPassword(String v) { put("password", v); }
    public String getPrimaryId() { return get("primaryId"); }
    public void setPrimaryId(String v) { put("primaryId", v); }
    public void setSecondaryId(String v) { put("secondaryId", v); }
    public String getRefreshToken() { return get("refreshToken"); }
    public void setRefreshToken(String v) { put("refreshToken", v); }
    public String getSessionToken() { return get("sessionToken"); }
    public void setSessionToken(String v) { put("sessionToken", v); }
    public String getStoredToken() { return getSessionToken(); }
    public String getStoredEmail() { return get("email"); }
    public String getCpCode() { return get("cpCode"); }
    public String getDeviceName() { return get("deviceName"); }

    /** The phone number as stored (encrypted). */
    public String readEncodedValue() { return get("phone"); }
    public String getPhone() { return readEncodedValue(); }
    public String getPhoneNumber() { return readEncodedValue(); }
    public void setPhone(String v) { put("phone", v); }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** A user is registered once the server gave the managed number. */
    public boolean hasStoredSession() {
        return !StringUtils.isEmpty(getUserName());
    }

    /** The device id is the one the server knows this client by. */
    public boolean isKnownDevice(String deviceId) {
        return deviceId != null && deviceId.equals(getSessionHint());
    }

    public void refreshDeviceState() {
        put("deviceName", Build.MODEL);
    }

    /** "1" when the app may draw over other apps, else "0". */
    public String checkOverlayPermission() {
        return context != null && Settings.canDrawOverlays(context) ? "1" : "0";
    }

    public void persistCredentials() {
        commit();
    }
}
