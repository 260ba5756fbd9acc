/*
 * Handles registration requests for an authenticator. It parses a TLV request, looks up the
 * authenticator record and its configuration, checks extension tokens and the requested mode,
 * creates a key, builds a signed TLV message carrying the new public key, and returns a serialized
 * response. processRequest generates a software key pair and seals its encoded private key into an
 * encrypted blob. processTeeRequest instead creates the key in a TEE under a random 32-byte handle
 * and seals a one-byte zero body. Both paths run the same checks in the same order, and only after
 * the response serializes do they advance the registration counter and insert a key record through
 * AuthenticatorStore.
 */
package com.dalleria.oms.auth.operation;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.message.TlvTags;
import com.priretec.fido.codec.TlvMessage;
import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.util.Base64Encoder;
import com.priretec.fido.support.debug.DumpFile;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.TEE;
import com.dalleria.oms.asm.command.Transaction;
import com.dalleria.oms.asm.StringDecoderA;
import com.dalleria.oms.auth.storage.AuthRecord;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.dalleria.oms.auth.storage.CertRecord;
import com.dalleria.oms.auth.storage.AuthRecord2;
import com.dalleria.oms.auth.message.AuthenticateRequest;
import com.dalleria.oms.auth.message.TlvPacket;
import com.dalleria.oms.auth.utility.crypto.CryptoException2;
import com.dalleria.oms.auth.utility.crypto.AesCipher;
import com.dalleria.oms.auth.utility.SealedBlob;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * Holds no per-instance state; the only mutable field is the static debugDump flag, so instances
 * are interchangeable.
 */
public class RegistrationProcessor {
    private static final String logTag = "";
    private static final String emptyString = "";

    /**
     * Fills the message header from the authenticator record and request, sets the key handle
     * payload, encodes the pair's public key as the tail, then signs the serialized header. When
     * the request flags equal 15879, the signer is a private key decoded from the record's
     * decrypted key bytes and the stored certificates are attached as extensions. Otherwise the
     * new pair signs its own message and no extensions are set. Every ProtocolException2 is logged
     * and replaced by a fresh one.
     */
    private static TlvMessage buildSignedMessage(TlvPacket request, AuthRecord2 auth, KeyPair pair, byte[][] tokens, byte[] keyHandle) throws ProtocolException2 {
        TlvMessage packet = new TlvMessage();
        packet.setHeader(auth.getKeyHandle());
        packet.setVersion((short) 1);
        packet.setFlag(TlvTags.defaultMode);
        packet.setOption(auth.getMaxLength());
        packet.setType(auth.getLength());
        packet.setCertificate(request.getPublicKey());

        // processRequest passes its transHandle argument through here, so a null handle from that
        // caller produces a fresh random 32-byte handle.
        if (keyHandle == null) {
            keyHandle = new byte[32];
            try {
                CryptoUtils.fillRandom(keyHandle);
            } catch (ProtocolException2 e) {
                SecureLogger.error(logTag, StringDecoderA.decode(""));
                throw new ProtocolException2(Transaction.decodeXor(""));
            }
        }
        // The payload handle is reused later: processRequest copies hdr.getPayload() into the
        // sealed blob's tag and into the stored record's body, so all three carry the same bytes.
        packet.setPayload(keyHandle);

        StringDecoderA.printHex(StringDecoderA.decode(""), keyHandle);

        // The message carries the record's current sequence, and storeAuthRecord then writes
        // sequence + 1. A record at 4 sends 4 here and is stored as 5, so the next registration
        // sends 5.
        packet.setTimestamp(auth.getSequence());
        packet.setSequence(0);

        byte[] encoded = null;
        try {
            // The same two record values set as option and type above are passed as the encoding
            // parameters for the public key.
            encoded = CryptoUtils.encodePublicKey(pair.getPublic(), auth.getMaxLength(), auth.getLength());
        } catch (ProtocolException2 e) {
            SecureLogger.error(logTag, Transaction.decodeXor(""));
            throw new ProtocolException2(StringDecoderA.decode(""));
        }
        packet.setTail(encoded);

        try {
            // The signed bytes are serialized here, before setExtended, setData and setExtensions
            // run, so those later calls do not feed into the signature input.
            byte[] body = packet.serializeHeader();
            short type = auth.getLength();
            short mode = request.getFlags();

            // isStatusAllowed has already checked the flags, so this branch runs for 15879 and the
            // else branch only for 15880.
            if (mode == 15879) {
                packet.setExtended(true);

                // The record's getPublicKey bytes go through decryptEmbedded and are then decoded
                // as a private key of the record's type. The same type value selects the signing
                // algorithm.
                byte[] signature = CryptoUtils.signData(CryptoUtils.decodePrivateKey(decryptEmbedded(auth.getPublicKey()), type), body, type);

                SecureLogger.debug("", Transaction.decodeXor(""));
                // dumpHex writes nothing unless debugDump is set.
                dumpHex(signature);

                packet.setData(signature);
                packet.setExtensions(tokens);
            } else {
                packet.setExtended(false);
                byte[] signature = CryptoUtils.signData(pair.getPrivate(), body, type);
                packet.setData(signature);
            }
            return packet;
        } catch (ProtocolException2 e) {
            SecureLogger.error(logTag, StringDecoderA.decode(""));
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    /**
     * Builds the same header fields as buildSignedMessage, but the key handle must come from the
     * caller and the public key is read from the certificate of the TEE entry stored under that
     * handle. Only the 15879 mode is accepted. Any other flag value throws inside the try, and
     * that exception is caught and rethrown as a new ProtocolException2, so this path only yields
     * extended messages. The signature comes from the decrypted record key, not from the TEE key.
     */
    private static TlvMessage buildTeeMessage(TlvPacket request, AuthRecord2 auth, byte[][] tokens, TEE tee, byte[] keyHandle) throws ProtocolException2 {
        TlvMessage packet = new TlvMessage();
        packet.setHeader(auth.getKeyHandle());
        packet.setVersion((short) 1);
        packet.setFlag(TlvTags.defaultMode);
        packet.setOption(auth.getMaxLength());
        packet.setType(auth.getLength());
        packet.setCertificate(request.getPublicKey());
        packet.setPayload(keyHandle);
        packet.setTimestamp(auth.getSequence());
        packet.setSequence(0);

        // Only the certificate's public key is read from the entry; its private key is not touched
        // here.
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) tee.getKey(keyHandle);
        Certificate cert = entry.getCertificate();
        PublicKey teeKey = cert.getPublicKey();

        byte[] encoded = null;
        try {
            encoded = CryptoUtils.encodePublicKey(teeKey, auth.getMaxLength(), auth.getLength());
        } catch (ProtocolException2 e) {
            SecureLogger.error(logTag, StringDecoderA.decode(""));
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
        packet.setTail(encoded);

        try {
            byte[] body = packet.serializeHeader();
            short type = auth.getLength();
            short mode = request.getFlags();

            // The default branch rejects every flag value except 15879, including 15880, which
            // isStatusAllowed would have passed.
            switch (mode) {
                case 15879:
                    packet.setExtended(true);

                    byte[] signature = CryptoUtils.signData(CryptoUtils.decodePrivateKey(decryptEmbedded(auth.getPublicKey()), type), body, type);

                    packet.setData(signature);
                    packet.setExtensions(tokens);
                    break;
                default:
                    throw new ProtocolException2(StringDecoderA.decode(""));
            }

        } catch (ProtocolException2 e) {
            SecureLogger.error(logTag, Transaction.decodeXor(""));
            throw new ProtocolException2(StringDecoderA.decode(""));
        }
        return packet;
    }

    private static void logMessage(TlvMessage packet, String path) {
        byte[] serialized = null;
        try {
            serialized = packet.toBytes();
        } catch (ProtocolException2 e) {
            e.printStackTrace();
            return;
        }

        DumpFile.write(serialized, path + StringDecoderA.decode(""));
        DumpFile.write(Base64Encoder.encode(serialized), path + Transaction.decodeXor(""), StringDecoderA.decode(""));
    }

    /**
     * Serializes a response whose only field set is the status. It returns null if serialization
     * fails, so the request methods can hand back null. Callers use 1 for most failures, 2 for a
     * failed token check and 7 for a disallowed mode.
     */
    private static byte[] createErrorResponse(short status) {
        byte[] blob = null;
        AuthenticateRequest response = new AuthenticateRequest();
        response.setStatus(status);

        try {
            blob = response.serialize();
        } catch (ProtocolException2 e) {
            return null;
        }
        return blob;
    }

    /**
     * Maps the request flags to a permission on the record: 15879 needs isVerified, 15880 needs
     * isEnabled, and any other value is refused.
     */
    private static boolean isStatusAllowed(short status, AuthRecord2 auth) {
        if (status == 15879) {
            return auth.isVerified();
        } else if (status == 15880) {
            return auth.isEnabled();
        }
        return false;
    }

    /**
     * Advances the record's registration counter first and inserts the key record only if that
     * succeeds; each step returning false makes the whole call return false.
     */
    private static boolean storeAuthRecord(AuthenticatorStore store, AuthRecord2 auth, byte[] keyRec, byte[] secret) {
        if (!store.updateRegCounter(auth.getKeyHandle(), auth.getSequence() + 1)) {
            SecureLogger.error(logTag, (StringDecoderA.decode("") + auth.getSequence()));
            return false;
        }

        // The stored record links the authenticator handle (header) to the request signature bytes
        // (footer) and the generated key handle (body), with version 0.
        CertRecord record = new CertRecord();
        record.setHeader(auth.getKeyHandle());
        record.setFooter(keyRec);
        record.setBody(secret);
        record.setVersion(0);

        if (!store.insertKey(record)) {
            SecureLogger.error(logTag, (Transaction.decodeXor("") + record.toString()));
            return false;
        }
        return true;
    }

    /**
     * Runs parse, authenticator lookup, config lookup, token check, mode check, key generation,
     * message building, blob sealing, serialization and storage in that order. Each
     * ProtocolException2 or failed check returns an error response instead of throwing. The
     * attestation argument, when non-null, replaces the record's own value as the blob's
     * encryption input. transHandle, when non-null, becomes the key handle.
     */
    public byte[] processRequest(Context context, byte[] rawRequest, byte[] attestation, byte[] transHandle) {
        SecureLogger.debug(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(rawRequest));

        byte[] result = null;

        TlvPacket request = null;
        try {
            request = TlvPacket.parse(rawRequest);
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        AuthenticateRequest response = new AuthenticateRequest();
        AuthenticatorStore store = AuthenticatorStore.getInstance(context);

        // The authenticator is selected by the request's protocol version field.
        AuthRecord2 auth = store.getAuthenticator(request.getProtocolVersion());
        if (auth == null) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, (Transaction.decodeXor("") + request.getSignature()) + StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        // The configuration is keyed by the authenticator's handle, not by anything in the
        // request.
        AuthRecord config = store.getConfig(auth.getKeyHandle());
        if (config == null) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, (Transaction.decodeXor("") + ByteArrayUtils.toHex(result)));
            return result;
        }

        // Extension tokens are checked against the configuration before any key material is
        // created, so a rejected request leaves nothing to clean up.
        if (!TokenManager.isValid(config, request.getExtensions())) {
            result = RegistrationProcessor.createErrorResponse((short) 2);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        if (!RegistrationProcessor.isStatusAllowed(request.getFlags(), auth)) {
            result = RegistrationProcessor.createErrorResponse((short) 7);
            SecureLogger.error(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(result));
            return result;
        }

        KeyPair pair = null;
        try {
            // The pair's algorithm comes from the same record value later passed as the signing
            // type, so key and signature algorithm agree.
            pair = CryptoUtils.generateKeyPair(auth.getLength());
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        // These certificates are attached to the message only in the 15879 mode.
        byte[][] tokens = store.getCerts(auth.getKeyHandle());

        TlvMessage hdr = null;
        try {
            hdr = RegistrationProcessor.buildSignedMessage(request, auth, pair, tokens, transHandle);
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(result));
            return result;
        }

        // The blob binds the new private key to the request's signature and key-handle fields and
        // to the message's key handle payload.
        SealedBlob blob = new SealedBlob();
        blob.setHeader(request.getSignature());
        blob.setBody(pair.getPrivate().getEncoded());
        blob.setChecksum(request.getKeyHandle());
        blob.setTag(hdr.getPayload());

        byte[] encrypted = null;

        // A null attestation argument falls back to the record's attestation value.
        try {
            if (attestation != null)
                encrypted = blob.encrypt(attestation);
            else
                encrypted = blob.encrypt(auth.getAttestation());
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        // The response carries the signed message and the encrypted blob under status 0.
        response.setStatus((short) 0);
        response.setKeyHandle(hdr);
        response.setExtraData(encrypted);
        try {
            result = response.serialize();
            // Storage runs only after serialization succeeds. If storage fails, the serialized
            // success bytes are discarded and status 1 is returned.
            if (!RegistrationProcessor.storeAuthRecord(store, auth, request.getSignature(), hdr.getPayload())) {
                result = RegistrationProcessor.createErrorResponse((short) 1);
                SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
                return result;
            }
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(result));
            return result;
        }

        SecureLogger.debug(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(result));
        return result;
    }

    /**
     * Runs the same checks as processRequest, then creates a key in the TEE under a random handle
     * and builds the message with buildTeeMessage. Unlike processRequest, a failed TEE key
     * creation throws a ProtocolException2 with code -244 instead of returning an error response.
     * There is no attestation override; the blob is always encrypted with the record's value.
     */
    public byte[] processTeeRequest(Context context, byte[] rawRequest, TEE tee) throws ProtocolException2 {
        SecureLogger.debug(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(rawRequest));

        byte[] result = null;
        TlvPacket request = null;

        try {
            request = TlvPacket.parse(rawRequest);
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        AuthenticateRequest response = new AuthenticateRequest();
        AuthenticatorStore store = AuthenticatorStore.getInstance(context);

        AuthRecord2 auth = store.getAuthenticator(request.getProtocolVersion());
        if (auth == null) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, (Transaction.decodeXor("") + request.getSignature()) + StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        AuthRecord config = store.getConfig(auth.getKeyHandle());
        if (config == null) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, (Transaction.decodeXor("") + ByteArrayUtils.toHex(result)));
            return result;
        }

        if (!TokenManager.isValid(config, request.getExtensions())) {
            result = RegistrationProcessor.createErrorResponse((short) 2);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        if (!RegistrationProcessor.isStatusAllowed(request.getFlags(), auth)) {
            result = RegistrationProcessor.createErrorResponse((short) 7);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        // These 32 random bytes name the TEE key in createKey, readyToSign and getKey, and become
        // the message payload.
        byte[] keyHandle = new byte[32];

        try {
            CryptoUtils.fillRandom(keyHandle);
        } catch (ProtocolException2 e1) {
            SecureLogger.error(logTag, Transaction.decodeXor(""));
        }

        if (tee.createKey(keyHandle) == false) {
            SecureLogger.error(logTag, StringDecoderA.decode(""));
            ProtocolException2 e = new ProtocolException2(Transaction.decodeXor(""));
            e.setCode(-244);
            throw e;
        }

        // The key is created and readied here, before buildTeeMessage reads its entry back by the
        // same handle.
        tee.readyToSign(keyHandle);

        byte[][] tokens = store.getCerts(auth.getKeyHandle());

        TlvMessage hdr = null;
        try {
            hdr = RegistrationProcessor.buildTeeMessage(request, auth, tokens, tee, keyHandle);
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
            return result;
        }

        SealedBlob blob = new SealedBlob();

        byte[] encrypted = null;
        // The blob body is a single zero byte rather than private key material.
        byte[] key = new byte[1];

        blob.setHeader(request.getSignature());
        blob.setBody(key);
        blob.setChecksum(request.getKeyHandle());
        blob.setTag(hdr.getPayload());

        try {
            encrypted = blob.encrypt(auth.getAttestation());
        } catch (ProtocolException2 e) {
            // on failure the response is sent without the sealed blob
        }

        response.setStatus((short) 0);
        response.setKeyHandle(hdr);
        response.setExtraData(encrypted);

        try {
            result = response.serialize();
            // As in processRequest, the counter and key record are written only after the response
            // serializes.
            if (!RegistrationProcessor.storeAuthRecord(store, auth, request.getSignature(), hdr.getPayload())) {
                result = RegistrationProcessor.createErrorResponse((short) 1);
                SecureLogger.error(logTag, StringDecoderA.decode("") + ByteArrayUtils.toHex(result));
                return result;
            }
        } catch (ProtocolException2 e) {
            result = RegistrationProcessor.createErrorResponse((short) 1);
            SecureLogger.error(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(result));
            return result;
        }

        SecureLogger.debug(logTag, Transaction.decodeXor("") + ByteArrayUtils.toHex(result));
        return result;
    }


    /**
     * Public and mutable; it gates dumpHex output only and starts enabled.
     */
    public static boolean debugDump = true;

    // Decrypts with the key held in the hex table and strips trailing padding bytes when present
    public static byte[] decryptEmbedded(byte[] encrypted) {
        // Twenty decoded strings form a hex table; an empty or null entry makes the method return
        // null before any decryption.
        String mk[] = new String[20];
        mk[0] = StringDecoderA.decode("");
        mk[1] = Transaction.decodeXor("");
        mk[2] = StringDecoderA.decode("");
        mk[3] = Transaction.decodeXor("");
        mk[4] = StringDecoderA.decode("");
        mk[5] = Transaction.decodeXor("");
        mk[6] = StringDecoderA.decode("");
        mk[7] = Transaction.decodeXor("");
        mk[8] = StringDecoderA.decode("");
        mk[9] = Transaction.decodeXor("");
        mk[10] = StringDecoderA.decode("");
        mk[11] = Transaction.decodeXor("");
        mk[12] = StringDecoderA.decode("");
        mk[13] = Transaction.decodeXor("");
        mk[14] = StringDecoderA.decode("");
        mk[15] = Transaction.decodeXor("");
        mk[16] = StringDecoderA.decode("");
        mk[17] = Transaction.decodeXor("");
        mk[18] = StringDecoderA.decode("");
        mk[19] = Transaction.decodeXor("");

        // The 32-byte rows allocated here are replaced below by arrays sized to each entry's own
        // length.
        byte[][] buffer = new byte[20][32];

        for (int i = 0; i < 20; i++) {
            if (mk[i] == null || mk[i].length() == 0)
                return null;

            // Each pair of hex digits becomes one byte, so a 64-character entry gives 32 bytes; an
            // odd trailing character is ignored.
            int len = mk[i].length() / 2;
            byte[] b = new byte[len];
            for (int k = 0; k < len; k++) {
                b[k] = (byte) Integer.parseInt(mk[i].substring(k * 2, k * 2 + 2), 16);
            }
            buffer[i] = b;
        }

        AesCipher aes = new AesCipher();
        // Only entry 17 of the table is used, as the AES key.
        byte[] aesKey = buffer[17];
        // The IV is fixed at sixteen zero bytes, so the same input decrypts identically on every
        // call.
        byte[] aesIv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        try {
            byte[] decrypted = aes.decrypt(encrypted, aesIv, aesKey);

            // The last byte is read as a signed pad length, so values 0x80 and above become
            // negative and count as no padding.
            int padDataLen = decrypted[decrypted.length - 1];

            boolean padding = true;

            if (padDataLen <= 0)
                padding = false;
            else {
                // Padding counts only if each of the last padDataLen bytes equals padDataLen. For
                // a 32-byte result ending 04 04 04 04, all four match.
                for (int i = decrypted.length - 1; i > decrypted.length - 1 - padDataLen; i--) {
                    if (decrypted[i] != padDataLen) {
                        padding = false;
                        break;
                    }
                }
            }

            byte[] data = null;

            // Continuing that example, 28 bytes are returned. If any pad byte mismatches, the full
            // decrypted array is copied unchanged.
            if (padding) {
                data = new byte[decrypted.length - padDataLen];
                System.arraycopy(decrypted, 0, data, 0, decrypted.length - padDataLen);
            } else {
                data = new byte[decrypted.length];
                System.arraycopy(decrypted, 0, data, 0, decrypted.length);
            }

            return data;
        } catch (CryptoException2 e) {
            SecureLogger.debug(StringDecoderA.decode(""), Transaction.decodeXor(""));
            return null;
        }
    }

    // Logs the bytes as hex followed by their printable characters, 16 per line
    private static void dumpHex(byte[] bytes) {
        // The loop runs len/16 + 1 times, so a 32-byte input prints lines for offsets 0 and 16 and
        // then a third line with nBytes 0 and no data bytes.
        if (debugDump) {
            int bytes_len = bytes.length;

            SecureLogger.verbose("", Transaction.decodeXor(""));
            SecureLogger.verbose("", StringDecoderA.decode(""));

            for (int i = 0; i <= bytes_len / 16; i++) {

                StringBuffer txtBuf = new StringBuffer(83);
                StringBuffer hexBuf = new StringBuffer(83);

                int offset = i * 16;
                int nBytes = Math.min(16, bytes_len - offset);

                int b;
                for (int p = 0; p < nBytes; ++p) {
                    b = (p + offset);
                    // Splits each byte into high and low nibbles, upper-cases the digits and
                    // follows each pair with a colon.
                    char ch = toDigitChar(bytes[b] >> 4 & 15, 16);
                    char cl = toDigitChar(bytes[b] & 15, 16);
                    hexBuf.append(Character.toUpperCase(ch));
                    hexBuf.append(Character.toUpperCase(cl));
                    hexBuf.append(':');
                }

                // This fill loop appends 17 - nBytes strings, from 16 down to nBytes inclusive; a
                // 10-byte last line gets 7.
                for (b = 16; b >= nBytes; --b) {
                    hexBuf.append(Transaction.decodeXor(""));
                }

                for (b = 0; b < nBytes; ++b) {
                    // Casting the byte to char sign-extends, so bytes 0x80 to 0xFF become chars
                    // from 0xFF80 up. Those fall outside both ranges isUnprintable tests and are
                    // appended as they are.
                    if (isUnprintable((char) bytes[b + offset])) {
                        txtBuf.append('.');
                    } else {
                        txtBuf.append((char) bytes[b + offset]);
                    }
                }

                SecureLogger.verbose("", StringDecoderA.decode("") + hexBuf + txtBuf);
            }
        }
    }

    /**
     * Returns the char 0 for an out-of-range digit or radix. Otherwise digits below 10 map from
     * '0' (48), and higher ones from 'a' (87 is 'a' minus 10), so 11 gives 'b'.
     */
    private static char toDigitChar(int digit, int radix) {
        if (digit >= radix || digit < 0 || radix < 2 || radix > 36) {
            return 0;
        }

        return (char) (digit < 10 ? digit + 48 : digit + 87);
    }

    /**
     * Treats the C0 controls 0 to 31 and the range 127 to 159, DEL plus the C1 controls, as
     * unprintable.
     */
    private static boolean isUnprintable(char c) {
        return c <= 31 || c >= 127 && c <= 159;
    }
}
