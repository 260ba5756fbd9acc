/*
 * Static crypto helpers: AES-CBC with PKCS5 padding, RSA with OAEP padding, SHA-1 and SHA-256
 * digests, and RSA key-pair generation whose encoded keys are persisted as files through
 * KFTCBioDBManager. RSA keys flow from genRsaKeyPair as the X.509 public and PKCS#8 private
 * encodings into those files, come back through the key getters, and are the formats rsaEncrypt
 * and rsaDecrypt parse. The Context-taking AES overloads derive a 16-byte key from the hex device
 * ID and share one IV stored as hex under IvValue in the FidoLightPreference preferences, so data
 * encrypted by one overload is decrypted by the other. Failures inside the cipher and digest
 * helpers are rethrown as KFTCBioException with a short message and without the original cause.
 */
package kr.or.alvivik.fido.api;

import android.content.Context;
import android.os.Build;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Crypto Class for providing Crypto API like AES, RSA............
 *
 */
public class KFTCBioCrypto {

    /**
     * constructor
     */
    public KFTCBioCrypto() {

    }

    /** 
     * AES CBC Symmetric Key Encryption
     * @param sessionKey AES session key
     * @param iv AES iv
     * @param input plain text
     * @return AES cipher text
     * @throws KFTCBioException
     */
    public static byte[] aesEncrypt(byte[] sessionKey, byte[] iv, byte[] input) throws KFTCBioException {
        // Key length selects the AES variant (16, 24 or 32 bytes); any other key length, or an IV
        // that is not 16 bytes, fails in init and is reported as AES Encryption Fail.
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(sessionKey, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/Pkcs5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            // PKCS5 padding always adds 1 to 16 bytes, so output is the input length rounded up to
            // the next multiple of 16: 20 bytes become 32, and exactly 16 bytes also become 32.
            byte[] enc = cipher.doFinal(input);
            return enc;
        } catch (IllegalBlockSizeException e) {
            throw new KFTCBioException("AES Encryption Fail");
        } catch (Exception e) {
            throw new KFTCBioException("AES Encryption Fail");
        }
    }

    /** 
     * AES CBC Symmetric Key Decryption
     * @param sessionKey AES session key
     * @param iv AES iv
     * @param input cipher text
     * @return AES plain text
     * @throws KFTCBioException
     */
    public static byte[] aesDecrypt(byte[] sessionKey, byte[] iv, byte[] input) throws KFTCBioException {
        try 
        {
            KFTCBioDebug.printHex("iv", iv);
            KFTCBioDebug.printHex("enc", input);

            // Key and IV must be the ones used by aesEncrypt; a wrong key usually shows up as a
            // padding failure in doFinal rather than in init.
            SecretKeySpec skeySpec = new SecretKeySpec(sessionKey, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/Pkcs5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

            // Ciphertext length must be a multiple of 16 or doFinal throws
            // IllegalBlockSizeException; padding is stripped, so 32 ciphertext bytes give between
            // 16 and 31 plaintext bytes.
            byte[] dec = cipher.doFinal(input);
            return dec;
        } catch (IllegalBlockSizeException e) {
            throw new KFTCBioException("AES Decryption Fail");
        } catch (Exception e) {
            throw new KFTCBioException("AES Decryption Fail");
        }
    }

    /** 
     * Generate RSA Key Pair - ASN.1 encoding public/private key pair  
     * @throws KFTCBioException
     */
    public static void genRsaKeyPair(Context context) throws KFTCBioException {
        try {
        	// From API 23 on, the bundled Spongy Castle provider is put at top priority before any
        	// lookup; insertProviderAt does nothing and returns -1 when a provider with that name
        	// is already installed, so repeat calls do not stack copies.
        	if ( Build.VERSION.SDK_INT >= 23 ) {
            	
                Security.insertProviderAt(new BouncyCastleProvider(), 1);
            }


            byte[] publicKey;
            byte[] privateKey;

            KFTCBioDebug.print("[Java Security] RSA Key Generate Start");

            // Providers are tried in the order SC, BC, then the platform default; the three
            // branches do the same work and differ only in the provider asked for. No key size is
            // set, so the chosen provider's default applies.
            if (Security.getProvider("SC") != null) {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", "SC");
                KeyPair keypair = keyGen.generateKeyPair();

                PublicKey pub = keypair.getPublic();
                PrivateKey priv = keypair.getPrivate();

                publicKey = pub.getEncoded();
                privateKey = priv.getEncoded();

                KFTCBioDebug.print("[Java Security] Use SC Provider");
            } else if (Security.getProvider("BC") != null) {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", "BC");
                KeyPair keypair = keyGen.generateKeyPair();

                PublicKey pub = keypair.getPublic();
                PrivateKey priv = keypair.getPrivate();

                publicKey = pub.getEncoded();
                privateKey = priv.getEncoded();

                KFTCBioDebug.print("[Java Security] Use BC Provider");
            } else {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
                KeyPair keypair = keyGen.generateKeyPair();

                PublicKey pub = keypair.getPublic();
                PrivateKey priv = keypair.getPrivate();

                publicKey = pub.getEncoded();
                privateKey = priv.getEncoded();

                KFTCBioDebug.print("[Java Security] Use Default Provider");
            }

            KFTCBioDebug.print("[Java Security] Start RSA key DB Write");
            // The public key is written before the private key, and setRsaResult is reached only
            // when generation and both file writes succeed.
            KFTCBioDBManager.writeRsaKeyPair(context, publicKey, privateKey);
            KFTCBioDebug.print("[Java Security] Finish RSA key DB Write");

            KFTCBioDebug.print("[Java Security] RSA Key Generate Finish");

            KFTCBioComFido.setRsaResult("OK");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new KFTCBioException("RSA Generate KeyPair Fail because of NoSuchAlgorithm");
        } catch (Exception e) {
            throw new KFTCBioException("RSA Generate KeyPair Fail");
        }
    }


    /**
     * RSA Public Key Encryption (OAEPPadding)
     * @param rsaPublicKey ASN.1 encoding public key
     * @param input plain text
     * @return RSA cipher text
     * @throws KFTCBioException
     */
    public static byte[] rsaEncrypt(byte[] rsaPublicKey, byte[] input) throws KFTCBioException {
        try {
            // The key bytes must be an X.509 SubjectPublicKeyInfo encoding such as getRsaPublicKey
            // returns; malformed bytes fail in generatePublic.
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(rsaPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

            Cipher cipher = Cipher.getInstance("RSA/None/OAEPPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // OAEP caps the plaintext well below the modulus size and adds randomness, so
            // encrypting the same input twice gives different output; input that is too long makes
            // doFinal fail.
            byte[] enc = cipher.doFinal(input);

            return enc;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new KFTCBioException("RSA Encryption Fail");
        } catch (Exception e) {
            throw new KFTCBioException("RSA Encryption Fail");
        }
    }


    /**
     * RSA Private Key Decryption (OAEPPadding)
     * @param rsaPrivateKey ASN.1 encoding private key
     * @param input cipher text
     * @return RSA plain text
     * @throws KFTCBioException
     */
    public static byte[] rsaDecrypt(byte[] rsaPrivateKey, byte[] input) throws KFTCBioException {
        try {
            KFTCBioDebug.printHex("rsaDecrypt encMsg", input);
            // Expects the PKCS#8 bytes that getRsaPrivateKey returns; the ciphertext must come
            // from the matching public key with the same OAEP settings or doFinal fails.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(rsaPrivateKey);
            KeyFactory keyFactory = null;

            keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

            Cipher cipher = Cipher.getInstance("RSA/None/OAEPpadding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            byte[] dec = cipher.doFinal(input);
            return dec;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new KFTCBioException("RSA Decryption Fail");
        } catch (Exception e) {
            throw new KFTCBioException("RSA Decryption Fail");
        }
    }


    /**
     * RSA Public Key DB getter
     * @param context Context
     * @return RSA ASN.1 encoding public key
     * @throws KFTCBioException
     */
    public static byte[] getRsaPublicKey(Context context) throws KFTCBioException {
        // Reads the file written by genRsaKeyPair; before any generation, or after delRsaKey, this
        // throws because the file is absent.
        return KFTCBioDBManager.readRsaPublicKey(context);
    }


    /**
     * RSA Private Key DB getter
     * @param context Context
     * @return RSA ASN.1 encoding private key
     * @throws KFTCBioException
     */
    public static byte[] getRsaPrivateKey(Context context) throws KFTCBioException {
        return KFTCBioDBManager.readRsaPrivateKey(context);
    }


    /**
     * delete RSA key - public Key & private Key
     * @param context Context
     */
    public static void delRsaKey(Context context) {
        // Missing key files are skipped without error, so this may be called when no key pair
        // exists.
        KFTCBioDBManager.delRsaKey(context);
    }


    public static byte[] sha1(byte[] input) throws KFTCBioException {
        if (input == null) {
            throw new KFTCBioException("Input is null");
        }

        try {
            // SHA is the standard JCA alias for SHA-1, so the digest is always 20 bytes.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(input);
            byte[] shaDigest = md.digest();

            return shaDigest;
        } catch (NoSuchAlgorithmException e) {
            throw new KFTCBioException("SHA-1 Fail : No such Algorithm");
        }
    }


    public static byte[] sha1(String input) throws KFTCBioException {
        // String.getBytes uses the platform default charset; a null String throws
        // NullPointerException here before the byte-array null check is reached.
        return sha1(input.getBytes());
    }


    public static byte[] sha256(String input) throws KFTCBioException {
        // Same charset and null behavior as the String sha1 overload; the result is a 32-byte
        // digest.
        return sha256(input.getBytes());
    }


    public static byte[] sha256(byte[] input) throws KFTCBioException {
        if (input == null) {
            throw new KFTCBioException("Input is null");
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(input);
            byte[] shaDigest = md.digest();

            return shaDigest;
        } catch (NoSuchAlgorithmException e) {
            throw new KFTCBioException("SHA-256 Fail : No such Algorithm");
        }
    }

    /**
     * Key bytes are a truncated SHA-1 of input, so the length is min(keyLen, 20): keyLen 16 gives
     * the first 16 digest bytes, keyLen 32 still gives only 20, and a negative keyLen throws
     * NegativeArraySizeException.
     */
    public static byte[] makeSymKey(byte[] input, int keyLen) throws KFTCBioException {
        byte[] ret;
        byte[] infoHuck = sha1(input);

        if (keyLen < infoHuck.length)
            ret = new byte[keyLen];
        else
            ret = new byte[infoHuck.length];

        System.arraycopy(infoHuck, 0, ret, 0, ret.length);

        return ret;
    }

    public static byte[] aesEncrypt(Context context, byte[] input) throws KFTCBioException {
        // The decoded device ID must hold at least 16 bytes; only its first 16 bytes become the
        // AES-128 key.
        byte[] unique_id = KFTCBioUtil.hexDecode(KFTCBioDeviceInfo.getDeviceUniqueID(context));
        if (unique_id == null) {
            throw new KFTCBioException("Get Unique Device ID Fail");
        }
        byte[] key = new byte[16];
        System.arraycopy(unique_id, 0, key, 0, key.length);

        KFTCBioSharedPrefManager pm = new KFTCBioSharedPrefManager(context, "FidoLightPreference");
        String ivValue = pm.readString("IvValue");
        // The first call on a device creates and persists a random 16-byte IV; later calls reuse
        // that stored value, as does aesDecrypt(Context, byte[]).
        if (ivValue == null) {
            byte[] newIv = new byte[16];
            new java.security.SecureRandom().nextBytes(newIv);
            ivValue = KFTCBioUtil.hexEncode(newIv);
            pm.writeString("IvValue", ivValue);
        }

        byte[] iv = null;
        iv = KFTCBioUtil.hexDecode(ivValue);

        return aesEncrypt(key, iv, input);
    }


    public static byte[] aesDecrypt(Context context, byte[] input) throws KFTCBioException {
        byte[] unique_id = KFTCBioUtil.hexDecode(KFTCBioDeviceInfo.getDeviceUniqueID(context));
        if (unique_id == null) {
            throw new KFTCBioException("Get Unique Device ID Fail");
        }
        // Key derivation must match aesEncrypt(Context, byte[]) exactly, otherwise the padding
        // check during decryption fails.
        byte[] key = new byte[16];
        System.arraycopy(unique_id, 0, key, 0, key.length);

        KFTCBioSharedPrefManager pm = new KFTCBioSharedPrefManager(context, "FidoLightPreference");
        // falls back to a zero IV when the stored IV cannot be read
        byte[] iv = new byte[16];
        try {
            iv = KFTCBioUtil.hexDecode(pm.readString("IvValue").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aesDecrypt(key, iv, input);
    }
}
