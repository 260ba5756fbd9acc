package org.alvivik.mobile.authenticator;

import app.auth.DeviceHashHelper;

public final class AuthenticatorDefaults {

    public static final boolean ENABLED = false;

    public static final String STRING_1 = DeviceHashHelper.decode("");
    public static final String STRING_2 = AuthenticatorBuilder.decode("");
}
