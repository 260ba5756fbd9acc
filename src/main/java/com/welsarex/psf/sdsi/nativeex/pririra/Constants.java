/*
 * Shared constants: the production server address used to initialise the SDK, a placeholder string
 * and an app name.
 */
package com.welsarex.psf.sdsi.nativeex.pririra;

import com.pririra.launcher.PririraConstants;

public final class Constants {
    public static final String serverUrl = PririraConstants.PRIRIRA_PRODUCTION_SERVER;
    public static final String blank = "";
    public static final String appName = "epostsmartsave";
}
