/*
 * Static entry points that pass an authenticator registration or removal to the AuthenticatorStore
 * instance for the given context and return that store's boolean result unchanged.
 */
package com.dalleria.oms.auth.utility;

import android.content.Context;

import com.priretec.fido.model.AuthPayload;
import com.dalleria.oms.auth.storage.AuthenticatorStore;

public class AuthBridge {

    /**
     * Passes every argument, in the same order, to saveAuthenticator and returns true only when
     * the store reports success.
     */
    public static boolean forwardRegistration(Context context, AuthPayload message, byte[] endpointUUID, byte[][] keyIDs, byte[] text, short stateUUID, byte authPositionX, short authPositionY) {

        if (!AuthenticatorStore.getInstance(context).saveAuthenticator(message, endpointUUID, keyIDs, text, stateUUID, authPositionX, authPositionY)) {
            return false;
        }

        return true;
    }

    /**
     * Removes the stored authenticator identified by keyID and returns whether the store reported
     * success.
     */
    public static boolean forwardMessage(Context context, byte[] keyID) {
        if (!AuthenticatorStore.getInstance(context).removeAuthenticator(keyID)) {
            return false;
        }

        return true;
    }
}
