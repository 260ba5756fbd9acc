/*
 * Holds an AES key and IV given as text, and encrypts a string into cipherText or decrypts
 * cipherText back into a string, keeping both byte forms in fields.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.auth.storage.ImageHeaderTable;

import java.io.UnsupportedEncodingException;

public class TextCipher {
    String keyText;
    String ivText;
    byte[] plainText;
    byte[] cipherText;

    public TextCipher() {
        this.keyText = "";
        this.ivText = "";
    }

    /**
     * Decrypts using the key and IV as default-charset bytes. On a CryptoException2 only the stack
     * trace is printed, and plainText keeps its earlier value before it is turned into a String.
     */
    public String decryptToString() {
        AesCipher dCC = new AesCipher();
        try {
            this.plainText = dCC.decrypt(this.cipherText, this.keyText.getBytes(), this.ivText.getBytes());
        } catch (CryptoException2 e) {
            e.printStackTrace();
        }
        try {
            return new String(this.plainText, ImageHeaderTable.xorDecode(""));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the ciphertext and then decrypts it back into plainText, so after a successful call
     * both fields hold the same text.
     */
    public void encryptString(String text) {
        byte[] textBytes = text.getBytes();
        AesCipher eCC = new AesCipher();
        try {
            this.cipherText = eCC.encrypt(textBytes, this.keyText.getBytes(), this.ivText.getBytes());
            eCC.encrypt(textBytes, this.keyText.getBytes(), this.ivText.getBytes());
            byte[] encrypted = this.cipherText;
            this.plainText = eCC.decrypt(encrypted, this.keyText.getBytes(), this.ivText.getBytes());
        } catch (CryptoException2 e) {
            e.printStackTrace();
        }
    }
}
