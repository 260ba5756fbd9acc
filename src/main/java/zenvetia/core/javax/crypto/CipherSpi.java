package zenvetia.core.javax.crypto;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public abstract class CipherSpi {
    protected abstract byte[] engineGetFinalOutput();

    protected abstract byte[] engineGetPendingOutput();

    protected abstract AlgorithmParameters engineGetParameters();

    protected abstract void engineInitWithParams(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException;

    protected abstract void engineInitWithRandom(int opmode, Key key, SecureRandom random) throws InvalidKeyException;

    protected abstract void engineInitWithSpec(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException;

    protected abstract void engineSetMode(String mode) throws NoSuchAlgorithmException;

    protected abstract void engineSetPadding(String padding) throws NoSuchPaddingException;

    protected abstract byte[] engineUpdate(byte[] input, int inputOffset, int inputLen);

    protected abstract int engineUpdateInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException;

    protected abstract byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
            throws IllegalBlockSizeException, BadPaddingException;

    protected abstract int engineDoFinalInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException;

    protected abstract byte[] engineGetIV();

    protected abstract int engineGetBlockSize();

    protected abstract int getOutputSize(int inputLen);
}
