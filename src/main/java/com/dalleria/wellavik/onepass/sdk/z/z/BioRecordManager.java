/*
 * Manages a stored record that splits caller-supplied bytes into two secret halves and can later
 * rejoin them. initRecord encrypts the bytes under a random 16-byte seed with the block cipher. It
 * keeps the front halves of seed and ciphertext in memory as mixedKey and wraps the back halves
 * with KeyManager for storage. signPayload seals mixedKey behind a digest and a length byte, and
 * unlockKey later rebuilds the seed and ciphertext from such a sealed blob plus the stored wrapped
 * half. In-memory fields carry state between calls, so initRecord must come before updateRecord or
 * signPayload, and setSealedBlob and setAlias before unlockKey.
 */
package com.dalleria.wellavik.onepass.sdk.z.z;

import android.content.Context;
import android.util.Base64;

import com.priretec.fido.uaf.auth.crypto.SECP256R1;
import com.priretec.fido.uaf.metadata.MetadataTOCPayload;
import com.priretec.fido.uaf.util.Base64URLHelper;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.wellavik.onepass.biocertmanager.OPBioSQLiteOpenHandler;
import com.dalleria.wellavik.onepass.sdk.common.ConfigHelper;
import com.dalleria.wellavik.onepass.sdk.common.SecureIdGenerator;
import com.dalleria.wellavik.onepass.sdk.common.DebugLog;
import com.dalleria.oms.asm.context.AdditionalCertInfoContext;
import com.dalleria.wellavik.onepass.sdk.exception.SdkException;
import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;
import com.dalleria.wellavik.onepass.sdk.z.BlockCipher;
import com.dalleria.wellavik.onepass.sdk.z.KeyManager;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

// 생체 인증서 record 관리 class
public class BioRecordManager {

    public static final String EMPTY_STRING = "";
    public static final String EMPTY_TAG = "";
    public static final byte[] EMPTY_BYTES = new byte[] {};
    public static final int STATUS_OK = 1;

    private static final String EMPTY_DEFAULT = "";

    /**
     * Length of the seed taken from the generated token; unlockKey rebuilds a key of this size,
     * and verifyHashedPayload doubles it to 32 to reach the length byte that follows the digest.
     */
    public static final int KEY_LENGTH = 16;
    public static final int HASH_LENGTH = 32;

    /**
     * Row key for every database call; getRecordId only logs when it is unset and still returns
     * it.
     */
    private String recordId = null;
    private String userId;
    private Context appContext;

    /**
     * Sixteen bytes built by initRecord: the first 8 seed bytes followed by the first 8 ciphertext
     * bytes; signPayload places it after the digest it seals.
     */
    private byte[] mixedKey = null;
    /**
     * KeyManager-encrypted remainder (last 8 seed bytes plus ciphertext from offset 8);
     * updateRecord stores it Base64URL-encoded and then clears it.
     */
    private byte[] wrappedKey = null;

    public static final int BASE64_FLAG = 2;

    /**
     * Holds the fields encrypted by KeyManager between loadPayload and consumePayload.
     */
    private byte[] pendingPayload = null;
    /**
     * Plain payload that verifyHashedPayload hashes together with recordId.
     */
    private String alias;

    /**
     * Encrypted blob whose decrypted form begins with the digest checked by verifyHashedPayload.
     */
    private byte[] sealedBlob;
    private AdditionalCertInfoContext certInfo;

    public String getRecordId() {
        if (recordId == null || recordId.isEmpty()) {
            DebugLog.log(MetadataTOCPayload.decodeString(""));
        }
        return recordId;
    }

    public void setRecordId(String recordId) {
        DebugLog.log(MetadataTOCPayload.decodeString("") + recordId);
        this.recordId = recordId;
    }

    private void touch() {
        // intentionally no-op
    }

    /**
     * Returns 1200 on success; 6051 to 6054 mark the failing step, an SdkException keeps its own
     * code, and any other exception gives 6050.
     */
    public int initRecord(String registerId, byte[] fields) {
        DebugLog.log(MetadataTOCPayload.decodeString(""));

        try {
            SecureIdGenerator idGen = new SecureIdGenerator();
            String temp = idGen.getToken();
            // The first KEY_LENGTH token characters become the seed that keys the block cipher and
            // is later split into halves.
            byte[] saltForBIO = temp.substring(0, BioRecordManager.KEY_LENGTH).getBytes("");

            byte[] baseSeed = saltForBIO; 
            if (baseSeed == null) {
                DebugLog.log(SECP256R1.decodeString(""));
                return 6052;
            }

            BlockCipher cipher = new BlockCipher();
            byte[] encSignField = cipher.encrypt(fields, baseSeed);
            if (encSignField == null) {
                DebugLog.log(MetadataTOCPayload.decodeString(""));
                return 6051;
            }

            setRecordId(registerId);
            // The raw fields are also held, KeyManager-encrypted, in pendingPayload until
            // consumePayload.
            loadPayload(fields);

            // Both helpers receive the ciphertext and then the seed; this one keeps the back
            // halves and deriveMixedKey the front halves, so together they hold every byte needed
            // to decrypt again. The seed must be at least 16 bytes, since seed offsets 8 to 15 are
            // read.
            if (!unwrapPayload(null, encSignField, baseSeed)) {
                DebugLog.log(SECP256R1.decodeString(""));
                return 6053;
            }

            if (!deriveMixedKey(null, encSignField, baseSeed)) {
                DebugLog.log(MetadataTOCPayload.decodeString(""));
                return 6054;
            }

            return 1200;
        } catch (SdkException e) {
            DebugLog.log(SECP256R1.decodeString("") + e.getMessage());
            return e.getErrorCode();
        } catch (Exception e) {
            DebugLog.log(MetadataTOCPayload.decodeString("") + e.getMessage());
            return 6050;
        }
    }

    /**
     * Output is tail followed by head, the reverse of the parameter order; for example head {1,2}
     * and tail {3} give {3,1,2}. The key argument is not read.
     */
    public byte[] concatBytes(RSAPublicKey ignored, byte[] head, byte[] tail) {
        int totalLen = head.length + tail.length;
        byte[] out = new byte[totalLen];
        Arrays.fill(out, (byte) 0);
        System.arraycopy(tail, 0, out, 0, tail.length);
        System.arraycopy(head, 0, out, tail.length, head.length);
        return out;
    }

    /**
     * With seed S and ciphertext C, mixedKey becomes S[0..8) followed by C[0..8), 16 bytes. Each
     * input needs at least 8 bytes or arraycopy throws.
     */
    private boolean deriveMixedKey(RSAPublicKey ignored, byte[] first, byte[] second) {
        if (first == null || first.length <= 0) {
            DebugLog.log(MetadataTOCPayload.decodeString(""));
            return false;
        }

        if (second == null || second.length <= 0) {
            DebugLog.log(SECP256R1.decodeString(""));
            return false;
        }

        byte[] fieldA = new byte[8];
        System.arraycopy(second, 0, fieldA, 0, fieldA.length);

        byte[] fieldB = new byte[8];
        System.arraycopy(first, 0, fieldB, 0, fieldB.length);

        mixedKey = null;

        mixedKey = concatBytes(null, fieldB, fieldA);

        if (mixedKey == null) {
            DebugLog.log(MetadataTOCPayload.decodeString(""));
            return false;
        }

        return true;
    }

    /**
     * Builds S[8..16) followed by C[8..) and wraps it with KeyManager into wrappedKey; for a
     * 32-byte ciphertext that is 8 + 24 = 32 bytes before wrapping.
     */
    private boolean unwrapPayload(RSAPublicKey ignored, byte[] second, byte[] first) throws SdkException {
        if (second == null || second.length <= 0) {
            DebugLog.log(SECP256R1.decodeString(""));
            return false;
        }

        if (first == null || first.length <= 0) {
            DebugLog.log(MetadataTOCPayload.decodeString(""));
            return false;
        }

        byte[] fieldA = new byte[8];
        System.arraycopy(first, 8, fieldA, 0, fieldA.length);

        byte[] fieldB = new byte[second.length - 8];
        System.arraycopy(second, 8, fieldB, 0, fieldB.length);

        byte[] AESkey = concatBytes(null, fieldB, fieldA);
        KeyManager wrapper = new KeyManager(appContext, true);
        wrappedKey = null;
        wrappedKey = wrapper.encrypt(AESkey);

        if (wrappedKey == null) {
            DebugLog.log(SECP256R1.decodeString(""));
            return false;
        }

        return true;
    }

    /**
     * Returns the Base64URL form of KeyManager.seal over the buffer digest, length byte, mixedKey,
     * or null when there is no public key or any step throws; mixedKey must already be set by
     * initRecord.
     */
    public String signPayload(byte[] tbsDecoded, String origPay, String authType) {
        DebugLog.log(SECP256R1.decodeString(""));

        KeyManager km;

        byte[] index;
        byte[] hash;
        byte[] ALG;
        byte[] signature;

        try {
            km = new KeyManager(appContext, true);
            PublicKey rsapublick = km.getPublicKey();
            if (rsapublick == null) {
                DebugLog.log(MetadataTOCPayload.decodeString(""));
                return null;
            }

            // The digest input is the Base64URL public key, then the payload bytes, then the
            // decoded authType, back to back with no separators.
            byte[] n = Base64URLHelper.encode(rsapublick.getEncoded());
            byte[] s = origPay.getBytes("");
            byte[] g = Base64URLHelper.decode(authType);

            DebugLog.logBytes(SECP256R1.decodeString(""), rsapublick.getEncoded());
            DebugLog.logBytes(MetadataTOCPayload.decodeString(""), s);
            DebugLog.logBytes(SECP256R1.decodeString(""), g);

            byte[] mergedRDD = new byte[n.length + s.length + g.length];
            System.arraycopy(n, 0, mergedRDD, 0, n.length);

            int offset = 0;
            offset += n.length;
            System.arraycopy(s, 0, mergedRDD, offset, s.length);

            offset += s.length;
            System.arraycopy(g, 0, mergedRDD, offset, g.length);

            DebugLog.logBytes(MetadataTOCPayload.decodeString(""), mergedRDD);

            index = ConfigHelper.hash(mergedRDD);

            // With a 32-byte digest and a 16-byte mixedKey this is 49 bytes: digest at 0..31, the
            // value 16 at 32 and mixedKey at 33..48, the layout verifyHashedPayload reads.
            hash = new byte[1 + mixedKey.length + index.length];
            int index3 = 0;
            System.arraycopy(index, 0, hash, index3, index.length);

            index3 += index.length;
            // One signed byte holds the key length; 16 fits, but lengths over 127 would read back
            // as negative in verifyHashedPayload.
            ALG = new byte[] { (byte) mixedKey.length };

            System.arraycopy(ALG, 0, hash, index3, ALG.length);

            index3 += ALG.length;

            System.arraycopy(mixedKey, 0, hash, index3, mixedKey.length);

            signature = KeyManager.seal(tbsDecoded, hash);
        } catch (Exception e) {
            DebugLog.log(MetadataTOCPayload.decodeString("") + e.getMessage());
            return null;
        }

        DebugLog.log(SECP256R1.decodeString(""));
        return Base64URLHelper.encodeToString(signature);
    }

    /**
     * Replaces any row for recordId with a fresh one whose eight data columns are empty and whose
     * last four carry device model, OS version, app version and device id.
     */
    public void resetRecord(String recordId) {
        DebugLog.log(MetadataTOCPayload.decodeString(""));
        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);

        handler.delete(recordId);
        handler.insert(recordId, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING,
                EMPTY_STRING, EMPTY_STRING, AuthSessionStore.getDeviceModel(), AuthSessionStore.getOsVersion(), AuthSessionStore.getAppVersion(), AuthSessionStore.getDeviceId(appContext));

        DebugLog.log(SECP256R1.decodeString(""));
    }

    /**
     * Writes the wrapped key from initRecord and the given values into the row for the current
     * recordId, then drops the in-memory copy, so each initRecord result is stored once.
     */
    public void updateRecord(String accessToken, String recordName, String record, String cert) {
        DebugLog.log(SECP256R1.decodeString(""));

        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);
        handler.update(recordId, Base64URLHelper.encodeToString(wrappedKey), accessToken, recordName, record, cert);
        wrappedKey = null;

        touch();

        DebugLog.log(MetadataTOCPayload.decodeString(""));
    }

    /** 새 공개키를 이름으로 한 기록에 감싼 키를 남긴다. */
    public void registerPubkeyInfo(String recordId) {
        // Only the wrapped key carries data here; the four other columns are written as empty
        // strings.
        setRecordId(recordId);
        updateRecord(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
    }

    /**
     * A null or empty uid does nothing; otherwise rows matching both uid and tag are deleted.
     */
    public void removeRecordWithTag(String uid, String tag) {
        DebugLog.log(MetadataTOCPayload.decodeString(""));

        if (uid == null || uid.isEmpty()) {
            return;
        }
        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);
        if (uid.equals(BioRecordManager.EMPTY_TAG)) {
            handler.deleteAll();
        } else {
            handler.delete(uid, tag);
        }
        touch();

        DebugLog.log(SECP256R1.decodeString(""));
    }

    /**
     * Deletes only when all four values are non-empty, matching rows on every one of them.
     */
    public void removeRecordByFields(String uid, String tag, String risktag, String cert) {
        DebugLog.log(MetadataTOCPayload.decodeString(""));

        if (uid == null || uid.isEmpty() || tag == null || tag.isEmpty() ||
                risktag == null || risktag.isEmpty() || cert == null || cert.isEmpty()) {
            return;
        }
        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);
        if (uid.equals(BioRecordManager.EMPTY_TAG)) {
            handler.deleteAll();
        } else {
            handler.delete(uid, tag, risktag, cert);
        }
        touch();

        DebugLog.log(SECP256R1.decodeString(""));
    }

    /**
     * Deletes the rows for uid; a null or empty uid returns without touching the database.
     */
    public void removeRecord(String uid) {
        DebugLog.log(SECP256R1.decodeString(""));

        if (uid == null || uid.isEmpty()) {
            return;
        }
        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);
        if (uid.equals(BioRecordManager.EMPTY_TAG)) {
            handler.deleteAll();
        } else {
            handler.delete(uid);
        }
        touch();

        DebugLog.log(MetadataTOCPayload.decodeString(""));
    }

    /**
     * Expects the decrypted blob to be a digest, one length byte, then that many payload bytes;
     * returns the payload Base64URL-encoded after checking that the first 32 bytes equal the hash
     * of recordId joined to the plain payload string.
     */
    private String verifyHashedPayload(byte[] encrypted, String clientPlainPayload) throws SdkException {
        DebugLog.log(SECP256R1.decodeString(""));

        String plainPayload;

        int SHADATA = 32;
        byte[] SHADATA_ByteAry = new byte[SHADATA];

        try {
            KeyManager km = new KeyManager(appContext, true);
            byte[] Decrypt_AESData = km.decrypt(encrypted);
            byte[] BIO_SHA256data = ConfigHelper
                    .hash((getRecordId() + clientPlainPayload).getBytes(""));
            // Only the first 32 bytes are compared, so the hash must be 32 bytes long for the
            // check to pass.
            System.arraycopy(Decrypt_AESData, 0, SHADATA_ByteAry, 0, SHADATA);
            DebugLog.logBytes(MetadataTOCPayload.decodeString(""), BIO_SHA256data);
            DebugLog.logBytes(SECP256R1.decodeString(""), SHADATA_ByteAry);
            // A mismatch throws 6040; failures that reach the catch below surface as 6039 with the
            // original message.
            if (!Arrays.equals(SHADATA_ByteAry, BIO_SHA256data)) {
                DebugLog.log(MetadataTOCPayload.decodeString(""));
                throw new SdkException(SECP256R1.decodeString(""), 6040);
            }

            // the byte after the hash holds the length of the payload that follows it
            byte[] decryptMixedInfo = new byte[Decrypt_AESData[KEY_LENGTH * 2]];
            // For example, a length byte of 16 at offset 32 copies bytes 33..48; a shorter blob
            // makes arraycopy throw and ends in 6039.
            System.arraycopy(Decrypt_AESData, (SHADATA + 1), decryptMixedInfo, 0, decryptMixedInfo.length);

            DebugLog.log(MetadataTOCPayload.decodeString("") + decryptMixedInfo.length);

            plainPayload = Base64URLHelper.encodeToString(decryptMixedInfo);

            DebugLog.log(SECP256R1.decodeString(""));
        } catch (Exception e) {
            DebugLog.log(MetadataTOCPayload.decodeString("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6039);
        }

        DebugLog.log(SECP256R1.decodeString(""));

        return plainPayload;
    }

    /**
     * Reverses initRecord: the unwrapped stored half B = S[8..16) + C[8..) and the verified half F
     * = S[0..8) + C[0..8) are recombined into seed S and ciphertext C, and the decrypted result is
     * returned. Every failure, including an empty stored value (6072), is rethrown as 6044.
     */
    public byte[] unlockKey() throws SdkException {
        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);
        String encMixedInfo = handler.select(getRecordId());

        try {
            String pennylane = null;
            pennylane = verifyHashedPayload(sealedBlob, alias);

            KeyManager km = new KeyManager(appContext, true);
            byte[] BIO_AESDATA = null;

            byte[] Decrypt_FSKDATA = null;
            if (encMixedInfo.isEmpty()) {
                throw new SdkException(MetadataTOCPayload.decodeString(""), 6072);
            } else {
                BIO_AESDATA = km.decrypt(Base64URLHelper.decode(encMixedInfo));
            }

            Decrypt_FSKDATA = Base64URLHelper.decode(pennylane);

            // combined = F[0..8) + B[0..8) rebuilds the 16-byte seed; right = F[8..16) + B[8..)
            // rebuilds the full ciphertext, whose length is B + F - 16, for example 32 + 16 - 16 =
            // 32.
            byte[] combined = new byte[KEY_LENGTH];
            byte[] right = new byte[BIO_AESDATA.length + Decrypt_FSKDATA.length - KEY_LENGTH];

            System.arraycopy(Decrypt_FSKDATA, 0, combined, 0, 8);
            System.arraycopy(BIO_AESDATA, 0, combined, 8, 8);

            System.arraycopy(Decrypt_FSKDATA, 8, right, 0, 8);
            System.arraycopy(BIO_AESDATA, 8, right, 8, BIO_AESDATA.length - 8);

            BlockCipher cipher = new BlockCipher();
            byte[] IV_SK_PK = cipher.decrypt(right, combined);

            return IV_SK_PK;
        } catch (Exception e) {
            DebugLog.log(SECP256R1.decodeString("") + e.getMessage());
            throw new SdkException(e.getMessage(), 6044);
        }
    }

    public void setSealedBlob(byte[] rawCT) {
        this.sealedBlob = rawCT;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCertInfo(AdditionalCertInfoContext certInfo) {
        this.certInfo = certInfo;
    }

    /**
     * Returns the stored certificate decoded from Base64URL, or null when reading or decoding
     * fails. With logging enabled it also parses certInfo and the stored certificate to log their
     * fields; a failure there is logged but still returns the decoded bytes.
     */
    public byte[] getCertificate() {
        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);

        byte[] decoded_cert = null;

        try {
            touch();

            decoded_cert = Base64URLHelper.decode(handler.getCertficate(recordId));

            if (DebugLog.isEnabled()) {
                DebugLog.log(SECP256R1.decodeString(""));

                byte[] dbg_sealedBlob;
                RSKSWCertificate cert;
                // Flag 2 is Android's Base64.NO_WRAP; certInfo must be set through setCertInfo, or
                // this throws into the catch below.
                dbg_sealedBlob = Base64.decode(certInfo.getCertificate(), 2);
                cert = new RSKSWCertificate(dbg_sealedBlob, null);
                DebugLog.log(MetadataTOCPayload.decodeString("") + cert.getSubjectDn() + SECP256R1.decodeString("") + cert.getPolicy() + MetadataTOCPayload.decodeString("") + cert.getIssuerOrg() + SECP256R1.decodeString("") + cert.getNotAfterDate() + MetadataTOCPayload.decodeString("") + cert.getSerialNumber());

                DebugLog.log(SECP256R1.decodeString(""));

                cert = new RSKSWCertificate(decoded_cert, null);
                DebugLog.log(MetadataTOCPayload.decodeString("") + cert.getSubjectDn() + SECP256R1.decodeString("") + cert.getPolicy() + MetadataTOCPayload.decodeString("") + cert.getIssuerOrg() + SECP256R1.decodeString("") + cert.getNotAfterDate() + MetadataTOCPayload.decodeString("") + cert.getSerialNumber());
            }
        } catch (Exception e) {
            DebugLog.log(SECP256R1.decodeString("") + e.getMessage());
        }

        return decoded_cert;
    }

    /**
     * Returns null rather than throwing when the stored value cannot be read or decoded.
     */
    public byte[] getEncryptedPrivateKey() {
        OPBioSQLiteOpenHandler handler = new OPBioSQLiteOpenHandler(appContext);

        byte[] decoded_skey = null;
        try {
            decoded_skey = Base64URLHelper.decode(handler.getEncPrivaekey(recordId));
        } catch (Exception e) {
            DebugLog.log(SECP256R1.decodeString("") + e.getMessage());
            return null;
        }

        return decoded_skey;
    }

    /**
     * A null argument clears any pending value instead of encrypting.
     */
    public void loadPayload(byte[] rawFsk) throws SdkException {
        if (rawFsk == null) {
            pendingPayload = null;
            return;
        }
        pendingPayload = new KeyManager(appContext, true).encrypt(rawFsk);
    }

    /**
     * Single use: the stored value is cleared after decryption, so a second call passes null to
     * decrypt.
     */
    public byte[] consumePayload() throws SdkException {
        byte[] out = new KeyManager(appContext, true).decrypt(pendingPayload);
        pendingPayload = null;
        return out;
    }

    /**
     * Clears the record id, pending payload, user id and the shared instance; mixedKey,
     * wrappedKey, sealedBlob, alias and certInfo keep their values.
     */
    public void reset() {
        this.recordId = null;
        this.pendingPayload = null;
        instance = null;
        this.userId = null;
    }

    /**
     * reset already clears the static field; the next getInstance then builds a new object.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }


    private static BioRecordManager instance;

    public BioRecordManager(Context ctx) {
        this.appContext = ctx;
    }

    /**
     * Lazily creates the shared object; the context is only used on the first call, and later
     * calls return the existing instance unchanged.
     */
    public static BioRecordManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new BioRecordManager(ctx);
        }
        return instance;
    }
}
