/*
 * Holds one session shared by every instance, since all session state is static. importSessionKey
 * runs a server blob through BlockCipher with a 16-byte key taken from SecureIdGenerator, records
 * the session ID, and splits the result into a KeyManager-protected stored key and a 16-byte
 * session key. saveStoredKey writes the stored key per user through PreferenceStore. The decrypt
 * methods later reload that key by the current session ID and rebuild a BlockCipher IV and
 * ciphertext from the payload and the key. buildSignedRequest seals data with the session key, and
 * verifySignature checks a digest over the session ID, so both need importSessionKey (or
 * setSession plus combineSessionKey) to run first.
 */
package com.dalleria.wellavik.onepass.sdk.z;

import android.content.Context;

import com.priretec.fido.uaf.auth.crypto.CryptoConst;
import com.priretec.fido.uaf.protocol.AAIDList;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.dalleria.wellavik.onepass.sdk.common.ConfigHelper;
import com.dalleria.wellavik.onepass.sdk.common.SecureIdGenerator;
import com.dalleria.wellavik.onepass.sdk.common.DebugLog;
import com.dalleria.wellavik.onepass.sdk.exception.SdkException;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

public class SecureChannel {
    public static final byte[] EMPTY_BYTES = new byte[]{};
    public static final int STATE_FAILED = 2;
    public static final int STATE_READY = 1;
    public static final int KEY_LENGTH = 16;
    /**
     * Count of leading bytes of the decrypted blob that verifySignature compares with the digest;
     * the byte after them is the extension length.
     */
    public static final int HASH_LENGTH = 32;

    private static final String EMPTY_STRING = "";

    /**
     * Set by decryptStoredKey; saveStoredKey writes it out and clears it, and resetAccount clears
     * it too.
     */
    private static byte[] storedKey = null;
    /**
     * Set by deriveSessionKey or combineSessionKey and read by buildSignedRequest, which returns
     * null if it is still null.
     */
    private static byte[] sessionKey = null;
    /**
     * Used by both decrypt methods as the PreferenceStore username for the stored key, and hashed
     * by verifySignature.
     */
    private static String sessionId = null;
    /**
     * importSessionKey sets this to 0 through setSession before its key steps, so it stays 0 even
     * if those steps fail.
     */
    private static int sessionType = STATE_READY;

    /**
     * Public and mutable charset name that importSessionKey uses to turn the generator's name into
     * key bytes.
     */
    public static String charsetName = EMPTY_STRING;

    private Context context;

    public SecureChannel(Context context) {
        this.context = context;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public static void setSession(String id, int type) {
        DebugLog.log(CryptoConst.Ha("") + id);
        DebugLog.log(AAIDList.Ha("") + type);
        sessionId = id;
        sessionType = type;
    }

    /**
     * Returns 1200 on success; 6052, 6051, 6053 or 6054 for the failed step; an SdkException's own
     * code; or 6050 for any other exception, such as an array error when the cipher output is
     * shorter than 8 bytes.
     */
    public int importSessionKey(String identifier, byte[] data) {
        DebugLog.log(AAIDList.Ha(""));

        int rc = 6050;
        try {
            SecureIdGenerator secureUuidGenerator = new SecureIdGenerator();
            // A generator name shorter than KEY_LENGTH characters throws here and ends as 6050.
            byte[] key = secureUuidGenerator.getName().substring(0, KEY_LENGTH).getBytes(charsetName);
            if (key == null) {
                rc = 6052;
                DebugLog.log(CryptoConst.Ha(""));
                return rc;
            }

            BlockCipher blockCipher = new BlockCipher();
            byte[] decrypted = blockCipher.encrypt(data, key);
            if (decrypted == null) {
                rc = 6051;
                DebugLog.log(AAIDList.Ha(""));
                return rc;
            }

            setSession(identifier, 0);
            // Needs key to be at least 16 bytes long, because bytes 8 to 15 of it are used.
            if (decryptStoredKey(null, decrypted, key) == false) {
                rc = 6053;
                DebugLog.log(CryptoConst.Ha(""));
                return rc;
            }
            // With a 16-byte key, the session key is key[0..8) followed by decrypted[0..8).
            if (deriveSessionKey(null, decrypted, key) == false) {
                rc = 6054;
                DebugLog.log(AAIDList.Ha(""));
                return rc;
            }

            rc = 1200;
        } catch (SdkException e) {
            DebugLog.log(CryptoConst.Ha("") + e.getMessage());
            rc = e.getErrorCode();
        } catch (Exception e) {
            DebugLog.log(AAIDList.Ha("") + e.getMessage());
            rc = 6050;
        }
        return rc;
    }

    /**
     * Places data2 before data1 and does not read the first argument; for example, data1 {1,2} and
     * data2 {3} give {3,1,2}.
     */
    public byte[] concat(RSAPublicKey privateKey, byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        Arrays.fill(data3, (byte) 0x00);

        System.arraycopy(data2, 0, data3, 0, data2.length);
        System.arraycopy(data1, 0, data3, data2.length, data1.length);
        return data3;
    }

    /**
     * Because concat puts its last argument first, the result is the first 8 bytes of data2
     * followed by the first 8 of data1; an array shorter than 8 throws.
     */
    private boolean deriveSessionKey(RSAPublicKey privateKey, byte[] data1, byte[] data2) throws SdkException {
        if (data1 == null || data1.length <= 0) {
            DebugLog.log(CryptoConst.Ha(""));
            return false;
        }

        if (data2 == null || data2.length <= 0) {
            DebugLog.log(AAIDList.Ha(""));
            return false;
        }

        byte[] r = new byte[8];
        System.arraycopy(data2, 0, r, 0, 8);

        byte[] p = new byte[8];
        System.arraycopy(data1, 0, p, 0, 8);

        sessionKey = null;
        if ((sessionKey = concat(null, p, r)) == null) {
            DebugLog.log(CryptoConst.Ha(""));
            return false;
        }
        return true;
    }

    /**
     * Joins bytes 8 to 15 of data2 with all of data1 after its first 8, data2's part first, and
     * keeps KeyManager's encryption of that. For example, a 40-byte data1 gives a 40-byte input.
     */
    private boolean decryptStoredKey(RSAPublicKey privateKey, byte[] data1, byte[] data2) throws SdkException {
        if (data1 == null || data1.length <= 0) {
            DebugLog.log(AAIDList.Ha(""));
            return false;
        }

        if (data2 == null || data2.length <= 0) {
            DebugLog.log(CryptoConst.Ha(""));
            return false;
        }

        byte[] random = new byte[8];
        System.arraycopy(data2, 8, random, 0, 8);

        byte[] encryptedKey = new byte[data1.length - 8];
        System.arraycopy(data1, 8, encryptedKey, 0, data1.length - 8);

        byte[] concat = concat(null, encryptedKey, random);

        KeyManager keyManager = new KeyManager(context);
        storedKey = null;
        if ((storedKey = keyManager.encrypt(concat)) == null) {
            DebugLog.log(AAIDList.Ha(""));
            return false;
        }
        return true;
    }

    /**
     * Returns null if there is no public key or if any step throws, for example when sessionKey,
     * nonce or signature is null.
     */
    public String buildSignedRequest(byte[] plain, String nonce, String signature) {
        DebugLog.log(AAIDList.Ha(""));
        byte[] sealed;
        try {
            KeyManager keyManager = new KeyManager(context);
            PublicKey key = keyManager.getPublicKey();
            if (key == null) {
                DebugLog.log(CryptoConst.Ha(""));
                return null;
            }

            byte[] pub = Base64URLHelper.vb(key.getEncoded());
            byte[] noc = nonce.getBytes(EMPTY_STRING);
            byte[] sgn = Base64URLHelper.fc(signature);
            DebugLog.logBytes(AAIDList.Ha(""), key.getEncoded());
            DebugLog.logBytes(CryptoConst.Ha(""), noc);
            DebugLog.logBytes(AAIDList.Ha(""), sgn);

            byte[] data = new byte[pub.length + noc.length + sgn.length];
            System.arraycopy(pub, 0, data, 0, pub.length);
            System.arraycopy(noc, 0, data, pub.length, noc.length);
            System.arraycopy(sgn, 0, data, pub.length + noc.length, sgn.length);
            DebugLog.logBytes(CryptoConst.Ha(""), data);

            // digest, followed by a length byte and the session key
            byte[] digest = ConfigHelper.hash(data);
            // With a 32-byte digest and a 16-byte session key, this block is 49 bytes and the
            // length byte holds 16.
            data = new byte[digest.length + 1 + sessionKey.length];
            System.arraycopy(digest, 0, data, 0, digest.length);
            // The cast keeps only the low 8 bits, so a session key longer than 127 bytes would
            // show as a negative length.
            data[digest.length] = (byte) sessionKey.length;
            System.arraycopy(sessionKey, 0, data, digest.length + 1, sessionKey.length);
            sealed = KeyManager.seal(plain, data);
            DebugLog.logBytes(AAIDList.Ha(""), data);
        } catch (Exception e) {
            DebugLog.log(CryptoConst.Ha("") + e.getMessage());
            return null;
        }
        DebugLog.log(AAIDList.Ha(""));
        return Base64URLHelper.bB(sealed);
    }

    /**
     * Removes any saved entry first, so a call replaces the account rather than adding a second
     * one.
     */
    public void storeAccount(String username, String deviceId, String displayName, String extensions, String authType) {
        DebugLog.log(AAIDList.Ha(""));

        PreferenceStore preferences = new PreferenceStore(context);
        preferences.removeAccount(username);
        preferences.saveAccount(username, EMPTY_STRING, deviceId, displayName, extensions, authType);

        DebugLog.log(CryptoConst.Ha(""));
    }

    /**
     * Must follow a successful importSessionKey, which fills storedKey; clearing it afterwards
     * means each import's key is written only once.
     */
    public void saveStoredKey(String username) {
        DebugLog.log(AAIDList.Ha(""));

        new PreferenceStore(context).putStoredKey(username, Base64URLHelper.bB(storedKey));
        storedKey = null;

        DebugLog.log(CryptoConst.Ha(""));
    }

    public void resetAccount(String username) {
        DebugLog.log(AAIDList.Ha(""));

        PreferenceStore preferences = new PreferenceStore(context);
        // A username equal to EMPTY_STRING clears every account, and a null username throws.
        if (username.equals(EMPTY_STRING)) {
            preferences.removeAll();
        } else {
            preferences.removeAccount(username);
        }
        storedKey = null;

        DebugLog.log(CryptoConst.Ha(""));
    }

    /**
     * Checks the first HASH_LENGTH bytes of the KeyManager-decrypted blob against the hash of the
     * session ID followed by authenticator, then returns the extension bytes, encoded, in place of
     * authenticator.
     */
    public String verifySignature(byte[] encrypted, String authenticator) throws SdkException {
        DebugLog.log(CryptoConst.Ha(""));
        try {
            KeyManager keyManager = new KeyManager(context);
            byte[] signature = keyManager.decrypt(encrypted);

            StringBuilder sb = new StringBuilder();
            // With no session ID set, StringBuilder.insert adds the text "null", so the hash
            // covers that text.
            sb.insert(0, getSessionId());
            sb.append(authenticator);
            byte[] digest = ConfigHelper.hash(sb.toString().getBytes(EMPTY_STRING));

            byte[] source = new byte[HASH_LENGTH];
            System.arraycopy(signature, 0, source, 0, HASH_LENGTH);
            DebugLog.logBytes(AAIDList.Ha(""), digest);
            DebugLog.logBytes(CryptoConst.Ha(""), source);
            if (Arrays.equals(source, digest) == false) {
                DebugLog.log(AAIDList.Ha(""));
                // This is thrown inside the try, so the catch below rethrows it with code 6039.
                throw new SdkException(CryptoConst.Ha(""), 6040);
            }

            // the byte after the hash holds the length of the extension data that follows
            int len = signature[HASH_LENGTH];
            // For example, a 49-byte blob whose byte 32 is 16 yields bytes 33 to 48; a negative or
            // oversized length throws and ends as 6039.
            byte[] extension = new byte[len];
            System.arraycopy(signature, HASH_LENGTH + 1, extension, 0, len);

            authenticator = Base64URLHelper.bB(extension);
            DebugLog.log(AAIDList.Ha("") + len);
            DebugLog.log(CryptoConst.Ha("") + authenticator);
        } catch (Exception e) {
            DebugLog.log(AAIDList.Ha("") + e.getMessage());

            throw new SdkException(e.getMessage(), 6039);
        }
        DebugLog.log(CryptoConst.Ha(""));
        return authenticator;
    }

    /**
     * Any failure, including in KeyManager or BlockCipher, becomes an SdkException coded 6044;
     * payload and key each need at least 8 bytes.
     */
    public byte[] decryptPayloadBytes(String payload) throws SdkException {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String seedKey = preferenceStore.getStoredKey(getSessionId());

        try {
            KeyManager keyManager = new KeyManager(context);
            byte[] key = keyManager.decrypt(Base64URLHelper.fc(seedKey));
            byte[] data = Base64URLHelper.fc(payload);
            int ivLen = 16;
            byte[] iv = new byte[ivLen];
            // The ciphertext length is the total minus the two 8-byte IV halves. For example, 40
            // data bytes and 24 key bytes give a 16-byte IV and a 48-byte ciphertext.
            byte[] encrypted = new byte[key.length + data.length - ivLen];

            // IV from the leading 8 bytes of the payload and of the key, the rest is ciphertext
            System.arraycopy(data, 0, iv, 0, 8);
            System.arraycopy(key, 0, iv, 8, 8);
            System.arraycopy(data, 8, encrypted, 0, data.length - 8);
            System.arraycopy(key, 8, encrypted, data.length - 8, key.length - 8);

            BlockCipher blockCipher = new BlockCipher();
            byte[] decrypted = blockCipher.decrypt(encrypted, iv);

            return decrypted;
        } catch (Exception e) {
            DebugLog.log(CryptoConst.Ha("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6044);
        }
    }

    /**
     * Mirrors decryptPayloadBytes but takes the IV halves from the ends of payload and key, and
     * returns the plaintext as a String in the platform default charset.
     */
    public String decryptPayload(String payload) throws SdkException {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String seedKey = preferenceStore.getStoredKey(getSessionId());

        try {
            KeyManager keyManager = new KeyManager(context);
            byte[] key = keyManager.decrypt(Base64URLHelper.fc(seedKey));
            byte[] data = Base64URLHelper.fc(payload);

            int keyLen = KEY_LENGTH;
            int headerLen = 8;
            byte[] iv = new byte[keyLen];
            // For example, 40 data bytes and 24 key bytes give an IV of data[32..40) then
            // key[16..24), and a ciphertext of data[0..32) then key[0..16).
            byte[] encrypted = new byte[key.length + data.length - keyLen];

            // IV from the trailing 8 bytes of the payload and of the key, the rest is ciphertext
            System.arraycopy(data, data.length - headerLen, iv, 0, headerLen);
            System.arraycopy(key, key.length - headerLen, iv, headerLen, headerLen);

            System.arraycopy(data, 0, encrypted, 0, data.length - headerLen);
            System.arraycopy(key, 0, encrypted, data.length - headerLen, key.length - headerLen);

            BlockCipher blockCipher = new BlockCipher();
            byte[] decrypted = blockCipher.decrypt(encrypted, iv);

            return new String(decrypted);
        } catch (Exception e) {
            DebugLog.log(AAIDList.Ha("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6044);
        }
    }

    /**
     * Does not read the first argument; a null array or any exception returns false and leaves the
     * earlier sessionKey untouched.
     */
    public boolean combineSessionKey(RSAPublicKey privateKey, byte[] data1, byte[] data2) {
        try {
            byte[] data3 = new byte[data1.length + data2.length];
            Arrays.fill(data3, (byte) 0x00);

            // Half the length rounded down, minus one when the length is odd: 16 gives 8, and 5
            // gives 1.
            int len1 = data1.length / 2;
            if (data1.length % 2 != 0) {
                len1--;
            }
            System.arraycopy(data1, 0, data3, 0, data1.length - len1);

            int len2 = data2.length / 2;
            if (data2.length % 2 != 0) {
                len2--;
            }
            // This copy starts at len1, so it overwrites everything the first copy wrote past
            // len1.
            System.arraycopy(data2, 0, data3, len1, data2.length - len2);

            // The result is data1[0..len1) followed by data2[0..len2); for example, two 16-byte
            // arrays give 8 bytes from each.
            sessionKey = new byte[len1 + len2];
            System.arraycopy(data3, 0, sessionKey, 0, sessionKey.length);
            KeyManager keyManager = new KeyManager(context);
            return true;
        } catch (Exception e) {
            DebugLog.log(CryptoConst.Ha("") + e.getMessage());
            return false;
        }
    }
}
