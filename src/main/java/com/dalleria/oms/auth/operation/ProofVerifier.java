/*
 * Re-seals stored key blobs under a new key. For the authenticator chosen by index, each of its
 * Base64 key ids is tried against the input as a decryption key. Every blob that opens is copied,
 * encrypted with the output value, and written back as a Base64 key handle under its Base64 tag.
 * The method returns 0 when every write-back succeeds and -1 on the first one that fails.
 */
package com.dalleria.oms.auth.operation;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.util.Base64Encoder;
import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.dalleria.oms.asm.session.AuthenticatorInfoReader;
import com.dalleria.oms.auth.utility.SealedBlob;

import java.util.ArrayList;
import java.util.List;

public class ProofVerifier {
    private static final String TAG = "";

    /**
     * Reassigned on every verify call from the context passed in.
     */
    AuthDatabase store;

    public int verify(Context context, byte[] input, byte[] output, byte type) {
        store = AuthDatabase.getInstance(context);

        AuthenticatorInfoRecord info = store.getAuthenticatorByIndex(type);

        String[] kids = store.getKeyIds(info.getTitle());

        // A null or empty id list becomes an empty array, so both loops are skipped and verify
        // returns 0.
        byte[][] keyIdArray = toByteArrays(kids);

        List<SealedBlob> lst = new ArrayList<SealedBlob>();
        for (int i = 0; i < keyIdArray.length; i++) {
            try {
                SealedBlob blob = SealedBlob.decrypt(input, keyIdArray[i]);

                lst.add(blob);
            } catch (ProtocolException2 e) {
                // Ignore it.
            }
        }

        // Only the blobs that could be decrypted are re-sealed.
        for (int i = 0; i < lst.size(); i++) {
            SealedBlob entry = new SealedBlob();

            entry.setHeader(lst.get(i).getHeader());
            entry.setBody(lst.get(i).getBody());
            entry.setChecksum(lst.get(i).getChecksum());
            entry.setTag(lst.get(i).getTag());

            try {
                byte[] key = entry.encrypt(output);
                String b64Key = Base64Encoder.encodeToString(key);

                String b64KeyId = Base64Encoder.encodeToString(entry.getTag());

                // A failed update stops the loop with -1. Entries already written earlier in the
                // loop stay updated.
                if(true != store.updateKeyHandle(b64KeyId, b64Key)) {
                    SecureLogger.error(TAG, SPassError.decodeString("") + i + AuthenticatorInfoReader.unscramble(""));
                    return -1;
                }
            } catch (ProtocolException2 e) {
                // Ignore it.
            }
        }

        return 0;
    }

    private byte[][] toByteArrays(String[] kids) {
        if (kids == null || kids.length == 0) {
            return new byte[0][];
        }

        byte[][] result = new byte[kids.length][];

        for (int i = 0; i < kids.length; i++) {
            result[i] = Base64Encoder.decode(kids[i]);
        }

        return result;
    }
}
