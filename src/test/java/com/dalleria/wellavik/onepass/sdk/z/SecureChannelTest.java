package com.dalleria.wellavik.onepass.sdk.z;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.priretec.fido.uaf.util.Base64URLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The secure token from the server, opened with the key stored for the session. */
@RunWith(RobolectricTestRunner.class)
public class SecureChannelTest {
    @Test
    public void tokenLongerThanOneBlockIsDecryptedWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] aesKey = "0123456789abcdef".getBytes();
        byte[] sealed = new BlockCipher().encrypt("a secure token of 26 bytes".getBytes(), aesKey);
        // payload: first half of the AES key, then the ciphertext but its last block;
        // stored key: second half of the AES key, then that last block
        byte[] payload = new byte[8 + sealed.length - 16];
        System.arraycopy(aesKey, 0, payload, 0, 8);
        System.arraycopy(sealed, 0, payload, 8, sealed.length - 16);
        byte[] stored = new byte[8 + 16];
        System.arraycopy(aesKey, 8, stored, 0, 8);
        System.arraycopy(sealed, sealed.length - 16, stored, 8, 16);
        SecureChannel.setSession("session-1", 0);
        new PreferenceStore(context).putStoredKey("session-1", Base64URLHelper.encodeToString(new KeyManager(context).encrypt(stored)));

        byte[] token = new SecureChannel(context).decryptPayloadBytes(Base64URLHelper.encodeToString(payload));

        assertEquals("a secure token of 26 bytes", new String(token));
    }
}
