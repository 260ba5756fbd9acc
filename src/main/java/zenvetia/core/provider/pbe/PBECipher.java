/*
 * Wraps an inner Cipher with password-based key setup. engineInitWithSpec derives key bytes from a
 * PBE key and a PBEParameterSpec through PbeKeyDeriver, builds a SEED, DES or DESede key spec from
 * them, turns it into a secret key with a SecretKeyFactory and initialises the inner cipher with
 * that key. From then on, update, doFinal, IV, block-size and output-size calls go straight to the
 * inner cipher. The three protected fields must be set before init, since engineInitWithSpec reads
 * all three, and the other two init methods always throw.
 */
package zenvetia.core.provider.pbe;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import zenvetia.core.crypto.pkcs.PbeKeyDeriver;
import zenvetia.core.javax.crypto.BadPaddingException;
import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.CipherSpi;
import zenvetia.core.javax.crypto.IllegalBlockSizeException;
import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.javax.crypto.NoSuchPaddingException;
import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactory;
import zenvetia.core.javax.crypto.ShortBufferException;
import zenvetia.core.javax.crypto.spec.DESKeySpec;
import zenvetia.core.javax.crypto.spec.DESedeKeySpec;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;
import zenvetia.core.javax.crypto.spec.SEEDKeySpec;

public abstract class PBECipher extends CipherSpi {
	/**
	 * Inner cipher that does the real work; every data and query call goes to it.
	 */
	protected Cipher cipher = null;
	/**
	 * Digest handed to PbeKeyDeriver to derive the key bytes.
	 */
	protected MessageDigest messageDigest = null;
	/**
	 * Chooses both the key-spec type and the SecretKeyFactory algorithm; only SEED, DES and DESede
	 * have a key-spec branch.
	 */
	protected String algorithm = null;

	@Override
	protected final byte[] engineGetFinalOutput() {
		return null;
	}

	@Override
	protected final byte[] engineGetPendingOutput() {
		return null;
	}

	@Override
	protected AlgorithmParameters engineGetParameters() {
		return null;
	}

	@Override
	protected void engineInitWithParams(int arg0, Key arg1, AlgorithmParameters arg2, SecureRandom arg3) 
		throws InvalidAlgorithmParameterException, InvalidKeyException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	protected void engineInitWithRandom(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		// Rejected because key derivation needs a salt and an iteration count, which only the
		// spec-based init receives.
		throw new InvalidKeyException("PBECipher needs PBE parameters");
	}


	@Override
	protected void engineInitWithSpec(int opmode, Key key, AlgorithmParameterSpec parameters, SecureRandom arg3)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
		// Both checks run before derivation, so a wrong key or spec type fails without using the
		// digest.
		if (!key.getAlgorithm().equals("PBE"))
			throw new InvalidKeyException("Be not PBE key.");
		if (!(parameters instanceof PBEParameterSpec))
			throw new InvalidAlgorithmParameterException("Be not PBE Parameter Spec.");
		PbeKeyDeriver pkd = new PbeKeyDeriver(this.messageDigest);
		byte[] keyData = pkd.deriveKey(key, parameters);
		Object keySpec = null;
		if (algorithm.equals("SEED"))
			keySpec = new SEEDKeySpec(keyData);
		else if (algorithm.equals("DES"))
			keySpec = new DESKeySpec(keyData);
		else if (algorithm.equals("DESede"))
			keySpec = new DESedeKeySpec(keyData);
		SecretKey secretKey = null;
		try {
			SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm, "ZenveTia_advance");
			secretKey = skf.generateSecret((KeySpec)keySpec);
		}
		catch(Exception ex) {
			// A failure in the factory lookup or in key generation is rethrown as
			// InvalidKeyException with the cause attached.
			throw new InvalidKeyException("Cannot generate " + algorithm + " key: " + ex.getMessage(), ex);
		}
		// opmode passes through unchanged, so the caller's mode decides whether the inner cipher
		// encrypts or decrypts.
		cipher.init(opmode, secretKey);		
	}

	/**
	 * Mode and padding requests are accepted and leave the inner cipher unchanged.
	 */
	@Override
	protected void engineSetMode(String arg0) throws NoSuchAlgorithmException {
		
	}

	@Override
	protected void engineSetPadding(String arg0) throws NoSuchPaddingException {

	}

	@Override
	protected byte[] engineUpdate(byte[] buffer, int offset, int length) {
		// The inner cipher's output for this chunk is returned as it is.
		return cipher.update(buffer, offset, length);
	}

	@Override
	protected int engineUpdateInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
		return cipher.update(input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
		byte[] ret = cipher.doFinal(input, inputOffset, inputLen);
		return ret;
	}

	@Override
	protected int engineDoFinalInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) 
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	protected byte[] engineGetIV() {
		return cipher.getIV();
	}

	@Override
	protected int engineGetBlockSize() {
		return cipher.getBlockSize();
	}

	@Override
	protected int getOutputSize(int inputLen) {
		return cipher.getOutputSize(inputLen);
	}


}
