package com.welsarex.psf.sdsi.nativeex.intro;

import android.app.Activity;
import android.os.Bundle;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * Intro screen: starts the hybrid runtime, which opens the main web screen.
 * Holds the run settings that the native layer reads; the server addresses are
 * settings (system properties, or set on the fields).
 */
public class IntroViewController extends Activity {

    /** "DEV" skips the app-integrity check; a release run never sets it. */
    public static String runMode = "REAL";
    public static String loginMode = "REAL";
    public static String launchInfo = "";
    public static String introFlags = "";
    /** Empty: the default server. */
    public static String serverEnv = System.getProperty("sdsi.serverEnv", "");

    public static String defaultServerUrl = System.getProperty("sdsi.server.url", "");
    public static String altServerUrl = System.getProperty("sdsi.server.altUrl", "");
    public static String subServerUrl = System.getProperty("sdsi.server.subUrl", "");
    public static String devServerUrl = System.getProperty("sdsi.server.devUrl", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonLibHandler.getInstance().processAppInit(this);
    }
}
