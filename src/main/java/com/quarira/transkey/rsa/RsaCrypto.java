/*
 * Builds encrypted text envelopes with public keys given as Base64 X.509 text, using the default
 * provider lookup. encryptPayload encrypts sKey, pads the key text with random filler to 256
 * characters and frames it and the payload with four-character lengths. encryptHybrid builds that
 * envelope with tmpSkey, then appends sKey encrypted under the same key and formatted from Base64.
 * Every failure returns the exception's message instead of throwing.
 */
package com.quarira.transkey.rsa;

import android.util.Base64;

import com.quarira.transkey.ScreenInfo;
import com.quarira.transkey.pbkdf.PBKDF;
import com.quarira.transkey.util.SecureRandomSource;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaCrypto {

    private static String logTag = "TransKeyRSA";

    public static String encryptHybrid(String keyText, String payload, byte[] tmpSkey,
                                       byte[] sKey) {
        try {
            // encryptPayload catches its own exceptions, so if it fails its message string still
            // gets the second encrypted key appended.
            String encryptedPayload = encryptPayload(keyText, payload, tmpSkey);
            // The final replace runs over the whole result, including the envelope already cleaned
            // inside encryptPayload.
            return appendBase64(encryptedPayload, rsaEncrypt(keyText, sKey)).replace(PBKDF.decode(""), "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public static String encryptPayload(String keyText, String payload, byte[] sKey) {
        try {
            byte[] rsaEncData = rsaEncrypt(keyText, sKey); // RSA-encrypt the key
            // Base64.DEFAULT output includes line breaks, and the text is then formatted and
            // cleaned before its length is measured.
            String encAseKey = String.format(ScreenInfo.decode(""), Base64.encodeToString(rsaEncData, Base64.DEFAULT))
                   .replace(PBKDF.decode(""), ""); // encrypted key as text
            // The filler tops the key text up to 256 characters, for example 84 characters when
            // the key text is 172. An over-long key text gets no filler.
            String randomText = randomAlphanumeric(256 - encAseKey.length()); // GEN RANDOM TEXT
            String rsaLengthText = String.valueOf(encAseKey.length());
            String cmdLengthText = String.valueOf(payload.length());
            int rsaLengthDigits = rsaLengthText.length();
            int cmdLengthDigits = cmdLengthText.length();

            // Prefixes the length up to four characters, so 172 gets one prefix. Longer numbers
            // stay as they are.
            for (int i = 0; i < 4 - rsaLengthDigits; i++) {
                rsaLengthText = ScreenInfo.decode("") + rsaLengthText;
            }

            for (int i = 0; i < 4 - cmdLengthDigits; i++) {
                cmdLengthText = PBKDF.decode("") + cmdLengthText;
            }

            // This replace covers the whole envelope, including the filler and the payload, not
            // just the key text.
            return ((rsaLengthText) // padded length of the encrypted key text
                    + encAseKey // encrypted key text
                    + randomText // random filler
                    + cmdLengthText // padded length of the payload
                    + payload) // payload
                    .replace(ScreenInfo.decode(""), "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Each character is a coin flip between a lowercase letter and a digit, drawn from the shared
     * SecureRandomSource.
     */
    private static String randomAlphanumeric(int count) {
        SecureRandomSource secureRandom = SecureRandomSource.getInstance();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (secureRandom.nextBoolean()) {
                int choice = secureRandom.nextInt(26) + 'a';
                b.append((char) choice);
            } else {
                int digit = secureRandom.nextInt(10);
                b.append(digit);
            }
        }
        return b.toString();
    }

    /**
     * Each call builds a fresh KeyFactory and Cipher, so no state is shared between calls. A
     * single doFinal call means data must fit in one cipher operation for the key's size.
     */
    private static byte[] rsaEncrypt(String key, byte[] data) throws Exception {

        KeyFactory keyFactory = KeyFactory.getInstance(ScreenInfo.decode(""));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance(PBKDF.decode(""));
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Formats the Base64 of data with a template and appends the result to prefix.
     */
    private static String appendBase64(String prefix, byte[] data) {
        return prefix + String.format(PBKDF.decode(""), Base64.encodeToString(data, Base64.DEFAULT));
    }
}
