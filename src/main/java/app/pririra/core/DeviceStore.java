package app.pririra.core;

import android.content.Context;

/**
 * The device's tokens: the device token of the registered user, the account token of a pending
 * registration and the session value of an account change.
 */
public class DeviceStore extends PrefsBacked {
    private static final DeviceStore instance = new DeviceStore();

    private DeviceStore() {
        super("pririra_device");
    }

    public static DeviceStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        bind(context);
    }

    public String getDeviceToken() { return get("deviceToken"); }
    public void setDeviceToken(String v) { put("deviceToken", v); }
    public String getAccountToken() { return get("accountToken"); }
    public void setAccountToken(String v) { put("accountToken", v); }
    public String getSessionValue() { return get("sessionValue"); }
    public void setSessionValue(String v) { put("sessionValue", v); }
}
