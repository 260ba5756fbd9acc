package zenvetia.core.javax.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/** Block ciphers of the provider: the JDK's engines, or spongycastle's where the JDK has none (SEED). */
public class Cipher {
    public static final int ENCRYPT_MODE = javax.crypto.Cipher.ENCRYPT_MODE;
    public static final int DECRYPT_MODE = javax.crypto.Cipher.DECRYPT_MODE;

    private final javax.crypto.Cipher engine;

    private Cipher(javax.crypto.Cipher engine) {
        this.engine = engine;
    }

    public static Cipher getInstance(String transformation, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        Providers.require(provider);
        try {
            try {
                return new Cipher(javax.crypto.Cipher.getInstance(transformation));
            } catch (NoSuchAlgorithmException e) {
                return new Cipher(javax.crypto.Cipher.getInstance(transformation, new BouncyCastleProvider()));
            }
        } catch (javax.crypto.NoSuchPaddingException e) {
            throw new NoSuchPaddingException(e.getMessage());
        }
    }

    public void init(int opmode, SecretKey key) throws InvalidKeyException {
        engine.init(opmode, key);
    }

    public byte[] update(byte[] input, int inputOffset, int inputLen) {
        return engine.update(input, inputOffset, inputLen);
    }

    public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException {
        try {
            return engine.update(input, inputOffset, inputLen, output, outputOffset);
        } catch (javax.crypto.ShortBufferException e) {
            throw new ShortBufferException(e.getMessage());
        }
    }

    public byte[] doFinal(byte[] input, int inputOffset, int inputLen)
            throws IllegalBlockSizeException, BadPaddingException {
        try {
            return engine.doFinal(input, inputOffset, inputLen);
        } catch (javax.crypto.IllegalBlockSizeException e) {
            throw new IllegalBlockSizeException(e.getMessage());
        } catch (javax.crypto.BadPaddingException e) {
            throw new BadPaddingException(e.getMessage());
        }
    }

    public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        try {
            return engine.doFinal(input, inputOffset, inputLen, output, outputOffset);
        } catch (javax.crypto.ShortBufferException e) {
            throw new ShortBufferException(e.getMessage());
        } catch (javax.crypto.IllegalBlockSizeException e) {
            throw new IllegalBlockSizeException(e.getMessage());
        } catch (javax.crypto.BadPaddingException e) {
            throw new BadPaddingException(e.getMessage());
        }
    }

    public byte[] getIV() {
        return engine.getIV();
    }

    public int getBlockSize() {
        return engine.getBlockSize();
    }

    public int getOutputSize(int inputLen) {
        return engine.getOutputSize(inputLen);
    }
}
