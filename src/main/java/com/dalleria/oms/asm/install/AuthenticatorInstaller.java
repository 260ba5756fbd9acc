package com.dalleria.oms.asm.install;

import android.content.Context;

import com.dalleria.oms.auth.registration.RegistrationHelper;

/** Installs the built-in authenticator (its registry, attestation certificate and keys from the assets) into the authenticator store. */
public class AuthenticatorInstaller {
    public static boolean install(Context context) {
        return RegistrationHelper.validateKeyStore(context);
    }
}
