package com.pririra.launcher;

import com.pririra.util.PririraDebugListener;

import app.pririra.core.ServiceListener;

/**
 * The SDK's one launcher state: the app's result listener, the debug listener and whether the
 * launcher registration has run.
 */
public class LauncherPririRa {
    private static final LauncherPririRa instance = new LauncherPririRa();

    private LauncherListener launcherListener;
    private PririraDebugListener debugListener;
    private boolean launcherRegistration;
    private ServiceListener serviceListener;

    public static LauncherPririRa getInstance() {
        return instance;
    }

    public void setLauncherListener(LauncherListener listener) {
        this.launcherListener = listener;
    }

    public void setServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    public ServiceListener getServiceListener() {
        return serviceListener;
    }

    public void setDebugListener(PririraDebugListener debugListener) {
        this.debugListener = debugListener;
    }

    public PririraDebugListener getDebugListener() {
        return debugListener;
    }

    public void setLauncherRegistration(boolean launcherRegistration) {
        this.launcherRegistration = launcherRegistration;
    }

    public boolean isLauncherRegistration() {
        return launcherRegistration;
    }

    /** Hands a result of the SDK to the app's listener, if it gave one. */
    public void sendResult(int code, String message) {
        LauncherListener listener = launcherListener;
        if (listener != null) {
            listener.recvLauncherResult(code, message);
        }
    }
}
