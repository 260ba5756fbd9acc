/*
 * Static helpers that remove a certificate directory and pass key-pair or certificate bytes to
 * PasswordPolicy for storage.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.asm.session.AuthenticatorInfoReader;

import java.io.File;
import java.io.IOException;

public class CertFileUtil {

    /**
     * Deletes only the directory's direct entries, then the directory itself. It stops and returns
     * -300 at the first entry that will not delete, returns -301 if the directory stays, and
     * returns 0 on success.
     */
    public static int deleteDirRecursive(String str) {
        File file = new File(str);
        for (String str3 : file.list()) {
            String sb = new StringBuilder().insert(0, str).append(SPassError.decode("")).append(str3).toString();
            if (!new File(sb).delete()) {
                return -300;
            }
        }
        if (!file.delete()) {
            return -301;
        }
        return 0;
    }

    /**
     * The two logBytes calls do nothing because DebugLog's bodies are empty. The result is
     * whatever changePassword returns.
     */
    public static int saveKeyPair(String str, byte[] bArr, byte[] bArr2) throws CryptoException2, IOException {
        PasswordPolicy passwordPolicy = new PasswordPolicy();
        DebugLog.logBytes(AuthenticatorInfoReader.unscramble(""), bArr);
        DebugLog.logBytes(SPassError.decode(""), bArr2);
        return passwordPolicy.changePassword(str, bArr, bArr2);
    }

    public static int saveCert(String str, byte[] bArr) throws CryptoException2, IOException {
        return new PasswordPolicy().validateText(str, bArr);
    }
}
