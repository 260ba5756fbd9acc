package com.dalleria.oms.asm.api.dialog.ui.mfinger.tee;

/** The fingerprint-bound keys of the device key store. */
public class FingerKeyChain {
    public boolean removeKey(byte[] keyHandle) {
        return new TEE().removeKey(keyHandle);
    }
}
