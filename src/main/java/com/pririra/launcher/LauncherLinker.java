package com.pririra.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.pririra.core.InfoField;
import app.pririra.core.LaunchDispatcher;
import app.pririra.core.RegistrationManager;

/**
 * The app's entry to the Pririra SDK: keeps the user's service agreement and the server the SDK
 * registers with, and reports to the app's listener.
 */
public class LauncherLinker {
    /** The user has not agreed to the service. */
    public static final int RESULT_NOT_AGREED = -200;
    /** No server address is set. */
    public static final int RESULT_NO_SERVER = -201;
    /** The SDK's run stopped with an error. */
    public static final int RESULT_SDK_ERROR = -202;

    static final String PREFS = "pririra_launcher";
    static final String KEY_AGREED = "agreed";
    static final String KEY_TERMS_ID = "terms_id";
    static final String KEY_TERMS_VERSION = "terms_version";
    static final String KEY_APP_NAME = "app_name";
    static final String KEY_SERVER_URL = "server_url";

    private final Context context;

    public LauncherLinker(Context context) {
        this(context, null);
    }

    public LauncherLinker(Context context, LauncherListener listener) {
        this.context = context;
        if (listener != null) {
            LauncherPririRa.getInstance().setLauncherListener(listener);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setServiceAgreement(String termsId, String termsVersion, boolean agreed) {
        prefs().edit()
                .putString(KEY_TERMS_ID, termsId)
                .putString(KEY_TERMS_VERSION, termsVersion)
                .putBoolean(KEY_AGREED, agreed)
                .apply();
    }

    /** The server the SDK was last started with. */
    public static String getServerUrl(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER_URL, null);
    }

    public boolean isServiceAgreed() {
        return prefs().getBoolean(KEY_AGREED, false);
    }

    /**
     * Keeps the app name and server, then starts the SDK's init run: only with the user's agreement
     * and a server to register with; otherwise, or when the run stops, the listener hears why.
     */
    public void initPririraSDK(String appName, String serverUrl) {
        prefs().edit().putString(KEY_APP_NAME, appName).putString(KEY_SERVER_URL, serverUrl).apply();
        if (!isServiceAgreed()) {
            LauncherPririRa.getInstance().sendResult(RESULT_NOT_AGREED, "");
            return;
        }
        if (serverUrl == null || serverUrl.length() == 0) {
            LauncherPririRa.getInstance().sendResult(RESULT_NO_SERVER, "");
            return;
        }
        try {
            RegistrationManager manager = RegistrationManager.getInstance();
            manager.initialize(context, InfoField.INIT);
            manager.runRegistration();
        } catch (RuntimeException e) {
            Log.e("LauncherLinker", "Pririra SDK run stopped", e);
            LauncherPririRa.getInstance().sendResult(RESULT_SDK_ERROR, String.valueOf(e.getMessage()));
        }
    }

    /** A push message is the SDK's when it is agreed to and the message carries data. */
    public boolean isCloudMessageForFCC(Intent intent) {
        return isServiceAgreed() && intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty();
    }

    /** Hands a push of the SDK to its dispatcher; true when a service was started for it. */
    public boolean runPririraService(Intent intent) {
        LaunchDispatcher dispatcher = LaunchDispatcher.getInstance();
        dispatcher.setLaunchInfo(intent, context);
        return dispatcher.tryHandle();
    }

    public static String decode(String s) {
        return s;
    }
}
