/*
 * Static cipher helpers that share two mutable strings: encryptKey holds a Base64 form of the key
 * text, and ivDefaultKey holds the IV text. Algorithm, transformation and charset names all come
 * from decoding helpers. setKey replaces both strings, and encryptBase64 and decryptBase64 decode
 * encryptKey on every call, so they use whatever the last setKey installed. The methods that take
 * their key as an argument still read the shared ivDefaultKey. Because this state is static and
 * written without locking, a setKey called between an encryption and its decryption changes the
 * result.
 */
package com.welsarex.psf.sdsi.nativeex.webview;

import android.util.Base64;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    /**
     * Decoded once, when the class loads, from a helper-decoded Base64 string; setKey replaces it
     * later.
     */
    public static String encryptKey = new String(Base64.decode(FingerManagerNative.decodeText((Object) "").getBytes(), Base64.NO_WRAP));
    /**
     * The bytes of this string, from getBytes, are the IV for every method here.
     */
    public static String ivDefaultKey = "0000000000000000";
    /**
     * volatile, together with the double-checked lock in getInstance, ensures that only one
     * instance is created and published.
     */
    private static volatile AES256Cipher instance = null;
    public static byte[] zeroBlock = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private AES256Cipher(){}
    public static AES256Cipher getInstance() {
        if (instance == null) {
            synchronized (AES256Cipher.class) {
                if (instance == null) {
                    instance = new AES256Cipher();
                }
            }
        }
        return instance;
    }
    public void setKey(String encryptKey) {
        // substring throws StringIndexOutOfBoundsException for keys shorter than 16 characters,
        // and it runs first, so a short key leaves both fields unchanged. For a 32-character key,
        // the first 16 characters become the IV and all 32 become the key.
        ivDefaultKey = encryptKey.substring(0, 16);
        // Stored in Base64 because encryptBase64 and decryptBase64 decode it back before building
        // the key.
        com.welsarex.psf.sdsi.nativeex.webview.AES256Cipher.encryptKey = new String(Base64.encode(encryptKey.getBytes(), Base64.NO_WRAP));
    }
    /**
     * rawBytes is the key and textBytes the plaintext. Flag 0 is Base64.DEFAULT, which adds line
     * breaks to the output, unlike the NO_WRAP methods.
     */
    public static String encryptBytes(byte[] rawBytes, byte[] textBytes) throws Exception {
        Key keySpec = new SecretKeySpec(rawBytes, FingerManagerNative.decodeText((Object) ""));
        Cipher cipher = Cipher.getInstance(ContactId.decodeString(""));
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivDefaultKey.getBytes()));
        byte[] encrypted = cipher.doFinal(textBytes);
        return Base64.encodeToString(encrypted, 0);
    }
    /**
     * The decrypted bytes become a String using the platform default charset.
     */
    public static String decryptBytes(byte[] rawBytes, byte[] encryptedTextBytes) throws Exception {
        Key keySpec = new SecretKeySpec(rawBytes, FingerManagerNative.decodeText((Object) ""));
        Cipher cipher = Cipher.getInstance(ContactId.decodeString(""));
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivDefaultKey.getBytes()));
        byte[] inBytes = cipher.doFinal(encryptedTextBytes);
        return new String(inBytes);
    }
    public static String encryptBase64(String plainText) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The key bytes come from decoding encryptKey and then re-encoding the text in the
        // helper-decoded charset.
        byte[] keyData = new String(Base64.decode(encryptKey, Base64.NO_WRAP)).getBytes(FingerManagerNative.decodeText((Object) ""));
        SecretKey secureKey = new SecretKeySpec(keyData, ContactId.decodeString(""));
        Cipher cipher = Cipher.getInstance(FingerManagerNative.decodeText((Object) ""));
        cipher.init(Cipher.ENCRYPT_MODE, secureKey,new IvParameterSpec(ivDefaultKey.getBytes()));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(ContactId.decodeString("")));
        String encryptedText = new String(Base64.encode(encrypted, Base64.NO_WRAP));
        return encryptedText;
    }
    public static String decryptBase64(String encryptTextBase64) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] keyData = new String(Base64.decode(encryptKey, Base64.NO_WRAP)).getBytes();
        SecretKey secureKey = new SecretKeySpec(keyData, FingerManagerNative.decodeText((Object) ""));
        Cipher cipher = Cipher.getInstance(ContactId.decodeString(""));
        cipher.init(Cipher.DECRYPT_MODE, secureKey,new IvParameterSpec(ivDefaultKey.getBytes(FingerManagerNative.decodeText((Object) ""))));

        // The input must be Base64 text; NO_WRAP is given for decoding.
        byte[] decodedBytes = Base64.decode(encryptTextBase64.getBytes(), Base64.NO_WRAP);
        byte[] decrypted = cipher.doFinal(decodedBytes);
        String decryptedText = new String(decrypted, ContactId.decodeString(""));
        return decryptedText;
    }
    public static String encryptWithKey(String strToEncrypt, String keyString) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] text = strToEncrypt.getBytes(FingerManagerNative.decodeText((Object) ""));
        IvParameterSpec ivSpec = new IvParameterSpec(ivDefaultKey.getBytes(ContactId.decodeString("")));
        ivDefaultKey.getBytes(FingerManagerNative.decodeText((Object) ""));
        ivDefaultKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(keyString.getBytes(ContactId.decodeString("")), FingerManagerNative.decodeText((Object) ""));
        Cipher cipher = Cipher.getInstance(ContactId.decodeString(""));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        byte[] encrytedText = cipher.doFinal(text);
        String encryptExceptLineBreak = Base64.encodeToString(encrytedText, Base64.NO_WRAP);
        return encryptExceptLineBreak;
    }
    public static String decryptWithKey(String encryptedText, String keyString) throws Exception {
        return decryptBytes((encryptedText.getBytes()), Base64.decode(keyString, Base64.DEFAULT));
    }
    public static String encryptWithKeyBase64(String strToEncrypt, String keyString) throws Exception {
        return encryptBytes((strToEncrypt.getBytes()), keyString.getBytes());
    }
}
