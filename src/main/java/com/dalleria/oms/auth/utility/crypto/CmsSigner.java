/*
 * Produces signed or enveloped output through CmsEnvelopeCodec. The certificate and key bytes come
 * in directly, from given file paths, or from signCert.der and signPri.key inside a directory.
 * Each byte-returning method has wrappers that return the result as Base64 text or as lowercase
 * hex. Key loading in the constructors is guarded by the static INIT_OK flag, which all instances
 * share.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.codec.SecureMessage;
import com.dalleria.oms.asm.util.RegistrationHelper;
import com.dalleria.mvaccine.crypto.CertEncoder;

import java.io.IOException;

public class CmsSigner extends CmsEnvelopeCodec {
    static final String CERT_FILE = "signCert.der";
    static boolean INIT_OK = false;
    static final String PRIVATE_KEY_FILE = "signPri.key";
    /**
     * Read once when the class loads, from a system property. It joins the directory and the key
     * file name in the two-argument constructor.
     */
    static final String SEPARATOR = System.getProperty(RegistrationHelper.xorDecode(""));

    public CmsSigner() {
    }

    /**
     * Once any constructor has loaded a key, INIT_OK stays true, and later constructors return at
     * once without reading a file or calling setPrivateKey. The file at str2 is transformed with
     * str3. A null result raises CryptoException2 and leaves INIT_OK false, so a later constructor
     * will try again.
     */
    public CmsSigner(String str, String str2, String str3) throws IOException, CryptoException2 {
        if (INIT_OK) {
            return;
        }
        byte[] readFile = FileUtil.readFile(str2);
        byte[] decryptUserInfoFile = new PasswordPolicy().encryptPassword(readFile, str3);
        if (decryptUserInfoFile == null) {
            throw new CryptoException2(RegistrationHelper.xorDecode(""));
        }
        setPrivateKey(decryptUserInfoFile);
        INIT_OK = true;
    }

    /**
     * Works like the three-argument form, but the key file is signPri.key inside directory str,
     * joined with SEPARATOR.
     */
    public CmsSigner(String str, String str2) throws IOException, CryptoException2 {
        if (INIT_OK) {
            return;
        }
        byte[] decryptUserInfoFile = new PasswordPolicy().encryptPassword(FileUtil.readFile(new StringBuilder().insert(0, str).append(SEPARATOR).append(PRIVATE_KEY_FILE).toString()), str2);
        if (decryptUserInfoFile == null) {
            throw new CryptoException2(SecureMessage.decode(""));
        }
        setPrivateKey(decryptUserInfoFile);
        INIT_OK = true;
    }

    public byte[] signData(byte[] bArr, byte[] bArr2, byte[] bArr3, String str) throws CryptoException2 {
        return encrypt(bArr, bArr2, bArr3, str);
    }

    public byte[] signWithFiles(byte[] bArr, String str, String str2, String str3) throws IOException, CryptoException2 {
        return encrypt(bArr, FileUtil.readFile(str), FileUtil.readFile(str2), str3);
    }

    /**
     * The certificate and key are read from the fixed file names under directory str before
     * encrypt is called.
     */
    public byte[] signInDir(byte[] bArr, String str, String str2) throws IOException, CryptoException2 {
        return encrypt(bArr, FileUtil.readFile(new StringBuilder().insert(0, str).append(RegistrationHelper.xorDecode("")).append(CERT_FILE).toString()), FileUtil.readFile(new StringBuilder().insert(0, str).append(SecureMessage.decode("")).append(PRIVATE_KEY_FILE).toString()), str2);
    }

    public String signToString(byte[] bArr, byte[] bArr2, byte[] bArr3, String str) throws CryptoException2 {
        return new String(Base64Codec.encode(signData(bArr, bArr2, bArr3, str)));
    }

    public String signFilesToString(byte[] bArr, String str, String str2, String str3) throws IOException, CryptoException2 {
        return new String(Base64Codec.encode(signWithFiles(bArr, str, str2, str3)));
    }

    public String signInDirToString(byte[] bArr, String str, String str2) throws IOException, CryptoException2 {
        return new String(Base64Codec.encode(signInDir(bArr, str, str2)));
    }

    public String signToEncodedString(byte[] bArr, byte[] bArr2, byte[] bArr3, String str) throws CryptoException2 {
        return HexCodec.toHexLower(signData(bArr, bArr2, bArr3, str));
    }

    public String signFilesToEncodedString(byte[] bArr, String str, String str2, String str3) throws IOException, CryptoException2 {
        return HexCodec.toHexLower(signWithFiles(bArr, str, str2, str3));
    }

    public String signInDirToEncodedString(byte[] bArr, String str, String str2) throws IOException, CryptoException2 {
        return HexCodec.toHexLower(signInDir(bArr, str, str2));
    }

    public byte[] signBytes(byte[] bArr, byte[] bArr2) throws CryptoException2 {
        return makeDigitalEnvelope2(bArr, bArr2);
    }

    public String signBytesToString(byte[] bArr, byte[] bArr2) throws CryptoException2 {
        return new String(Base64Codec.encode(makeDigitalEnvelope2(bArr, bArr2)));
    }

    public String signBytesToEncodedString(byte[] bArr, byte[] bArr2) throws CryptoException2 {
        return HexCodec.toHexLower(makeDigitalEnvelope2(bArr, bArr2));
    }

    /**
     * A null input is rejected with CryptoException2 before unSeal is reached.
     */
    public byte[] signChecked(byte[] bArr) throws CryptoException2 {
        if (bArr != null) {
            return unSeal(bArr);
        }
        throw new CryptoException2(SecureMessage.decode(""));
    }

    public byte[] signEncoded(byte[] bArr) throws CryptoException2 {
        return signChecked(HexCodec.decodeHex(bArr));
    }

    /**
     * The text is read as hex into bytes, which then go through signChecked.
     */
    public byte[] signBase64(String str) throws CryptoException2 {
        return signChecked(HexCodec.fromHexString(str));
    }

    public byte[] signInDirDefault(byte[] bArr, String str, String str2) throws IOException, CryptoException2 {
        return signInDirWithOptions(bArr, str, str2, null);
    }

    /**
     * str3 reaches CertEncoder together with the certificate bytes; signInDirDefault passes null
     * for it.
     */
    public byte[] signInDirWithOptions(byte[] bArr, String str, String str2, String str3) throws IOException, CryptoException2 {
        return buildSignedMessage(bArr, FileUtil.readFile(new StringBuilder().insert(0, str).append(RegistrationHelper.xorDecode("")).append(CERT_FILE).toString()), FileUtil.readFile(new StringBuilder().insert(0, str).append(SecureMessage.decode("")).append(PRIVATE_KEY_FILE).toString()), str2, str3);
    }

    public byte[] buildSignedMessage(byte[] bArr, byte[] bArr2, byte[] bArr3, String str, String str2) throws IOException, CryptoException2 {
        // The counter comes from cipherInfo when that is set; otherwise null is passed to the
        // encoder.
        byte[] wrap = new CertEncoder().encode(bArr2, this.cipherInfo == null ? null : this.cipherInfo.getCounter(), str2);
        // Layout: one tag byte of 1, a 2-byte big-endian length and the data, then a 2-byte length
        // and the encoded certificate, so the total is the data plus the certificate plus 5 bytes.
        // For 300 data bytes the length bytes are 0x01 and 0x2C. Each length field holds 16 bits.
        byte[] bArr4 = new byte[(bArr.length + 5 + wrap.length)];
        bArr4[0] = 1;
        bArr4[1] = (byte) ((bArr.length >>> 8) & 255);
        bArr4[2] = (byte) (bArr.length & 255);
        System.arraycopy(bArr, 0, bArr4, 3, bArr.length);
        int length = 3 + bArr.length;
        int length2 = length + 1;
        bArr4[length] = (byte) ((wrap.length >>> 8) & 255);
        int i = length2 + 1;
        bArr4[length2] = (byte) (wrap.length & 255);
        System.arraycopy(wrap, 0, bArr4, i, wrap.length);
        int length3 = wrap.length;
        return bArr4;
    }
}
