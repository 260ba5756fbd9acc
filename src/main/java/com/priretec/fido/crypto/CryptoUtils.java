/*
 * Provides static crypto operations for the protocol layer: AES encryption and decryption with a
 * derived IV, digests, HMAC, random bytes, certificate parsing and PEM output. It also generates,
 * decodes, encodes, signs and verifies keys, dispatching on a short algorithm id. Ids 1–2, 3–4 and
 * 5–6 share RsaKeyHelper, EdKeyHelper and EcKeyHelper; within a pair only the signature form
 * differs, routed through AlgorithmDispatcher. Caught library exceptions are mostly logged through
 * SecureLogger and rethrown as ProtocolException2. hashHex wraps them in RuntimeException, and
 * close failures in toPem are only logged.
 */
package com.priretec.fido.crypto;

import android.util.Base64;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.util.Base64Encoder;
import com.dalleria.oms.asm.command.AuthenticateIn;
import com.dalleria.oms.asm.command.Transaction;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openssl.jcajce.JcaPEMWriter;

public class CryptoUtils {
    private static final String EMPTY = "";

    static {
        // Runs once at class load, so the provider is registered before any method here asks for a
        // Cipher, Mac, digest or certificate factory; addProvider leaves an already installed
        // provider of the same name in place.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Runs before the try block, so a null keyData throws NullPointerException and an empty one
     * makes SecretKeySpec throw IllegalArgumentException, both unwrapped; key lengths AES rejects
     * fail later in init and are wrapped.
     */
    public static byte[] decryptAes(byte[] keyData, byte[] payload) throws ProtocolException2 {
        SecretKeySpec keySpec = new SecretKeySpec(keyData, 0, keyData.length, "AES");
        // encryptAes derives the IV in the same way, which is what lets this method decrypt its
        // output without an IV travelling with the ciphertext.
        byte[] iv = deriveIv();
        IvParameterSpec params = new IvParameterSpec(iv);
        try {
            Cipher cipher = Cipher.getInstance(AuthenticateIn.decodeString(""));
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec, params);
            return cipher.doFinal(payload);
        } catch (Exception e) {
            SecureLogger.error("", Transaction.decodeXor("") + e.getMessage());
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }
    }

    public static byte[] encryptAes(byte[] keyData, byte[] payload) throws ProtocolException2 {
        SecretKeySpec secretKey = new SecretKeySpec(keyData, 0, keyData.length, "AES");
        byte[] iv = deriveIv();
        IvParameterSpec params = new IvParameterSpec(iv);
        try {
            Cipher cipher = Cipher.getInstance(Transaction.decodeXor(""));
            // 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKey, params);
            return cipher.doFinal(payload);
        } catch (Exception e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    /**
     * Digests aad, cipherText and serviceId joined in that order by ByteArrayUtils.concat; anyone
     * checking the result must join the same three arrays in the same order.
     */
    public static byte[] hashConcat(byte[] aad, byte[] cipherText, byte[] serviceId, byte[] challenge) throws ProtocolException2 {
        byte[] extraData = aad;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] concatenated = ByteArrayUtils.concat(new byte[][]{extraData, cipherText, serviceId});
            messageDigest.update(concatenated);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    // The IV is a fixed decoded value XOR-ed with a hex digest.
    private static byte[] deriveIv() {
        String digestHex = hashHex("");
        byte[] decoded = Base64.decode(AuthenticateIn.decodeString("").getBytes(), 0);
        // xorBytes takes its length from the decoded string, so the IV is as long as that string's
        // default-charset bytes; Cipher.init fails if the mode needs another IV length.
        return xorBytes(new String(decoded), digestHex);
    }

    /**
     * Both strings go through the default charset, and key bytes repeat cyclically: with a
     * 32-character keyHex, result byte 32 uses key byte 0 (32 % 32). An empty keyHex makes i % 0
     * throw ArithmeticException unless values is empty too.
     */
    private static byte[] xorBytes(String values, String keyHex) {
        byte[] result = values.getBytes();
        byte[] key = keyHex.getBytes();
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (result[i] ^ key[i % key.length]);
        }
        return result;
    }

    private static String hashHex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance(AuthenticateIn.decodeString("")).digest(value.getBytes());
            // Signum 1 reads the digest as unsigned, but toString(16) drops leading zero digits: a
            // digest starting 0x0f 0xa0 prints as "fa0…" instead of "0fa0…", which the loop below
            // pads back to at least 32 characters.
            String hashStr = new BigInteger(1, digest).toString(16);
            while (hashStr.length() < 32) {
                hashStr = Transaction.decodeXor("") + hashStr;
            }
            return hashStr;
        } catch (NoSuchAlgorithmException e) {
            // deriveIv runs before the try blocks of encryptAes and decryptAes, so this unchecked
            // exception reaches their callers instead of becoming ProtocolException2.
            throw new RuntimeException(e);
        }
    }

    /**
     * The id only picks the helper, so ids 1 and 2 (and likewise 3–4, 5–6) yield keys made the
     * same way; an unknown id throws ProtocolException2 without logging.
     */
    public static KeyPair generateKeyPair(short algId) throws ProtocolException2 {
        switch (algId) {
            case 1:
            case 2:
                return RsaKeyHelper.generateKeyPair();
            case 3:
            case 4:
                return EdKeyHelper.generateKeyPair();
            case 5:
            case 6:
                return EcKeyHelper.generateKeyPair();
            default:
                throw new ProtocolException2();
        }
    }

    /**
     * Fills the caller's array in place, using a new generator on each call; a zero-length array
     * is left as it is.
     */
    public static void fillRandom(byte[] target) throws ProtocolException2 {
        try {
            SecureRandom random = SecureRandom.getInstance("");
            random.nextBytes(target);
        } catch (NoSuchAlgorithmException e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    public static byte[] generateRandomBytes() throws ProtocolException2 {
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("");
            // 32 random bytes, the same output as fillRandom on a new byte[32].
            byte[] buffer = new byte[32];
            secureRandom.nextBytes(buffer);
            return buffer;
        } catch (NoSuchAlgorithmException e) {
            SecureLogger.error("", Transaction.decodeXor("") + e.getMessage());
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }
    }

    public static byte[] generateAesKey() throws ProtocolException2 {
        byte[] buffer = new byte[32];
        fillRandom(buffer);
        // 32 bytes make a 256-bit AES key; SecretKeySpec.getEncoded returns those same key bytes,
        // which callers pass to encryptAes and decryptAes as keyData.
        return new SecretKeySpec(buffer, "AES").getEncoded();
    }

    /**
     * Uses the same id pairs as generateKeyPair, so a key from generateKeyPair(5) must be decoded
     * with id 5 or 6.
     */
    public static PrivateKey decodePrivateKey(byte[] input, short algId) throws ProtocolException2 {
        switch (algId) {
            case 1:
            case 2:
                return RsaKeyHelper.decodePrivateKey(input);
            case 3:
            case 4:
                return EdKeyHelper.decodePrivateKey(input);
            case 5:
            case 6:
                return EcKeyHelper.decodePrivateKey(input);
            default:
                throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    /**
     * keyKind 256/257 applies to the RSA and EC helpers, 258/259 to the Ed helper; the second kind
     * returns getEncoded() as is, the first passes it through convertEncoding. A kind from the
     * other set, such as 256 with id 3, throws.
     */
    public static byte[] encodePublicKey(PublicKey publicKey, short keyKind, short algId) throws ProtocolException2 {
        switch (algId) {
            case 1:
            case 2:
                if (keyKind == 256) {
                    return RsaKeyHelper.convertEncoding(publicKey.getEncoded());
                }
                if (keyKind == 257) {
                    return publicKey.getEncoded();
                }
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            case 3:
            case 4:
                if (keyKind == 258) {
                    return EdKeyHelper.convertEncoding(publicKey.getEncoded());
                }
                if (keyKind == 259) {
                    return publicKey.getEncoded();
                }
                throw new ProtocolException2(Transaction.decodeXor(""));
            case 5:
            case 6:
                if (keyKind == 256) {
                    return EcKeyHelper.convertEncoding(publicKey.getEncoded());
                }
                if (keyKind == 257) {
                    return publicKey.getEncoded();
                }
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            default:
                throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    /**
     * Decodes input given as 256/258 directly and runs 257/259 input through the helper's
     * convertEncoding first; as in encodePublicKey, a kind outside the id's pair throws.
     */
    public static PublicKey decodePublicKey(byte[] input, short keyKind, short algId) throws ProtocolException2 {
        switch (algId) {
            case 1:
            case 2:
                if (keyKind == 256) {
                    return RsaKeyHelper.decodePublicKey(input);
                }
                if (keyKind == 257) {
                    return RsaKeyHelper.decodePublicKey(RsaKeyHelper.convertEncoding(input));
                }
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            case 3:
            case 4:
                if (keyKind == 258) {
                    return EdKeyHelper.decodePublicKey(input);
                }
                if (keyKind == 259) {
                    return EdKeyHelper.decodePublicKey(EdKeyHelper.convertEncoding(input));
                }
                throw new ProtocolException2(Transaction.decodeXor(""));
            case 5:
            case 6:
                if (keyKind == 256) {
                    return EcKeyHelper.decodePublicKey(input);
                }
                if (keyKind == 257) {
                    return EcKeyHelper.decodePublicKey(EcKeyHelper.convertEncoding(input));
                }
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            default:
                throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    public static X509Certificate parseCertificate(byte[] derBytes) throws ProtocolException2 {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("");
            // A CertificateException from the factory lookup or from malformed bytes is logged and
            // rethrown as ProtocolException2.
            return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(derBytes));
        } catch (CertificateException e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    /**
     * Returns the StringWriter text only after close, because JcaPEMWriter is a buffered writer
     * and closing flushes the pending PEM text into it.
     */
    public static String toPem(PublicKey publicKey) throws ProtocolException2 {
        StringWriter stringWriter = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);

        // On failure the writer is closed before the error is passed on.
        try {
            try {
                pemWriter.writeObject(publicKey);
            } catch (IOException e) {
                SecureLogger.error("", Transaction.decodeXor("") + e.getMessage());
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }
        } catch (Throwable t) {
            try {
                pemWriter.close();
            } catch (IOException e) {
                SecureLogger.error("", Transaction.decodeXor("") + e.getMessage());
            }
            throw t;
        }
        try {
            pemWriter.close();
        } catch (IOException e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
        }

        return stringWriter.toString();
    }

    /**
     * Same steps as the PublicKey overload, applied to a certificate.
     */
    public static String toPem(X509Certificate certificate) throws ProtocolException2 {
        StringWriter stringWriter = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);

        // On failure the writer is closed before the error is passed on.
        try {
            try {
                pemWriter.writeObject(certificate);
            } catch (IOException e) {
                SecureLogger.error("", Transaction.decodeXor("") + e.getMessage());
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }
        } catch (Throwable t) {
            try {
                pemWriter.close();
            } catch (IOException e) {
                SecureLogger.error("", Transaction.decodeXor("") + e.getMessage());
            }
            throw t;
        }
        try {
            pemWriter.close();
        } catch (IOException e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
        }

        return stringWriter.toString();
    }

    /**
     * A new MessageDigest on each call, so calls share no digest state.
     */
    public static byte[] hash(byte[] data) throws ProtocolException2 {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    public static String hmacBase64(String data, String key) throws ProtocolException2 {
        try {
            // The key bytes use the charset named by Transaction.decodeXor, while data at the
            // doFinal call uses the platform default charset; an unsupported charset or invalid
            // key is logged and becomes ProtocolException2.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(Transaction.decodeXor("")), "");
            Mac mac = Mac.getInstance("");
            mac.init(secretKeySpec);
            return Base64Encoder.encode(mac.doFinal(data.getBytes()));
        } catch (Exception e) {
            SecureLogger.error("", AuthenticateIn.decodeString("") + e.getMessage());
            throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }

    /**
     * Ids 1, 4 and 5 return signatures converted by toRawSignature, while ids 2, 3 and 6 return
     * the helper's sign output unchanged; e.g. id 4 goes through signGroupOneEncoded, and
     * verifySignature with id 4 reverses it in verifyGroupOne.
     */
    public static byte[] signData(PrivateKey privateKey, byte[] data, short algId) throws ProtocolException2 {
        switch (algId) {
            case 1:
                return AlgorithmDispatcher.signGroupSixEncoded(data, privateKey);
            case 2:
                return AlgorithmDispatcher.signGroupFive(data, privateKey);
            case 3:
                return AlgorithmDispatcher.signGroupTwo(data, privateKey);
            case 4:
                return AlgorithmDispatcher.signGroupOneEncoded(data, privateKey);
            case 5:
                return AlgorithmDispatcher.signGroupFourEncoded(data, privateKey);
            case 6:
                return AlgorithmDispatcher.signGroupThree(data, privateKey);
            default:
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }
    }

    /**
     * Expects the signature in the form signData returns for the same id; the result comes
     * straight from the helper's verify, and an unknown id throws.
     */
    public static boolean verifySignature(byte[] data, byte[] signature, PublicKey publicKey, short algId) throws ProtocolException2 {
        switch (algId) {
            case 1:
                return AlgorithmDispatcher.verifyGroupSix(data, signature, publicKey);
            case 2:
                return AlgorithmDispatcher.verifyGroupFive(data, signature, publicKey);
            case 3:
                return AlgorithmDispatcher.verifyGroupTwo(data, signature, publicKey);
            case 4:
                return AlgorithmDispatcher.verifyGroupOne(data, signature, publicKey);
            case 5:
                return AlgorithmDispatcher.verifyGroupFour(data, signature, publicKey);
            case 6:
                return AlgorithmDispatcher.verifyGroupThree(data, signature, publicKey);
            default:
                throw new ProtocolException2(Transaction.decodeXor(""));
        }
    }
}
