package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.engines.SEEDEngine;
import org.spongycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

/** The password-based key file cipher: SEED-CBC under a key and IV derived from the password, and PBKDF2 with HMAC-SHA1. */
public class PbkdfCipherTest {
    private static final byte[] SALT = "12345678".getBytes();

    @Test
    public void modeFifteenKeyIsTheHeadOfTheDerivedKeyAndTheIvTheHashOfItsTail() throws Exception {
        byte[] plain = "0\u0082private key".getBytes("ISO-8859-1");
        PbkdfCipher cipher = new PbkdfCipher();
        cipher.setMode(PbkdfCipher.TYPE_FIFTEEN);
        byte[] encrypted = cipher.encryptData(plain, "password1!".getBytes(), SALT.clone(), 1024);

        PKCS5S1ParametersGenerator pbkdf1 = new PKCS5S1ParametersGenerator(new SHA1Digest());
        pbkdf1.init("password1!".getBytes(), SALT, 1024);
        byte[] derived = ((KeyParameter) pbkdf1.generateDerivedParameters(160)).getKey();
        byte[] iv = new Sha1Digest().digest(Arrays.copyOfRange(derived, 16, 20));
        PaddedBufferedBlockCipher seed = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
        seed.init(false, new ParametersWithIV(new KeyParameter(derived, 0, 16), iv, 0, 16));
        byte[] out = new byte[seed.getOutputSize(encrypted.length)];
        int length = seed.processBytes(encrypted, 0, encrypted.length, out, 0);
        length += seed.doFinal(out, length);

        assertArrayEquals(plain, Arrays.copyOf(out, length));
    }

    @Test
    public void pbkdf2HashesAPasswordLongerThanAnHmacBlock() throws Exception {
        char[] password = new char[70];
        Arrays.fill(password, 'p');
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password, SALT, 8, 256)).getEncoded();

        assertArrayEquals(expected, new PbkdfCipher().pbkdf2(new String(password).getBytes(), SALT, 8, 32));
    }
}
