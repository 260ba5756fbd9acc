package zenvetia.core.provider.pbe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;
import zenvetia.core.provider.ZenveTia;

public class PBECipherTest {
    private static final Key PASSWORD = new SecretKeySpec("secret-pass".getBytes(), "PBE");

    @BeforeClass
    public static void install() {
        if (Security.getProvider(ZenveTia.NAME) == null) {
            Security.addProvider(new ZenveTia());
        }
    }

    private static PBECipher cipher(final String algorithm) throws Exception {
        PBECipher c = new PBECipher() {
        };
        c.algorithm = algorithm;
        c.cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding", ZenveTia.NAME);
        c.messageDigest = MessageDigest.getInstance("SHA256", ZenveTia.NAME);
        return c;
    }

    @Test
    public void encryptsAndDecryptsWithEachKeySpec() throws Exception {
        byte[] plain = "transfer 10000 KRW to account 1234".getBytes();
        PBEParameterSpec params = new PBEParameterSpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 1000);
        for (String alg : new String[] {"SEED", "DES", "DESede"}) {
            PBECipher enc = cipher(alg);
            enc.engineInitWithSpec(Cipher.ENCRYPT_MODE, PASSWORD, params, null);
            byte[] secret = enc.engineDoFinal(plain, 0, plain.length);
            assertFalse(alg, Arrays.equals(plain, Arrays.copyOf(secret, plain.length)));

            PBECipher dec = cipher(alg);
            dec.engineInitWithSpec(Cipher.DECRYPT_MODE, PASSWORD, params, null);
            assertArrayEquals(alg, plain, dec.engineDoFinal(secret, 0, secret.length));
        }
    }

    @Test(expected = InvalidKeyException.class)
    public void refusesAKeyThatIsNotPbe() throws Exception {
        cipher("DES").engineInitWithSpec(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[8], "DES"),
                new PBEParameterSpec(new byte[8], 1), null);
    }

    @Test
    public void parametersEncodeAndDecode() throws Exception {
        PBEParameters out = new PBEParameters();
        out.engineInit(new PBEParameterSpec(new byte[] {9, 8, 7}, 2048));
        PBEParameters in = new PBEParameters();
        in.engineInit(out.engineGetEncoded());
        PBEParameterSpec spec = (PBEParameterSpec) in.engineGetParameterSpec(PBEParameterSpec.class);
        assertArrayEquals(new byte[] {9, 8, 7}, spec.getSalt());
        assertEquals(2048, spec.getIterationCount());
    }
}
