package zenvetia.core.javax.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import zenvetia.core.javax.crypto.spec.DESKeySpec;
import zenvetia.core.javax.crypto.spec.DESedeKeySpec;
import zenvetia.core.javax.crypto.spec.SEEDKeySpec;

public class SecretKeyFactory {
    private final String algorithm;

    private SecretKeyFactory(String algorithm) {
        this.algorithm = algorithm;
    }

    public static SecretKeyFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        Providers.require(provider);
        if (!algorithm.equals("DES") && !algorithm.equals("DESede") && !algorithm.equals("SEED")) {
            throw new NoSuchAlgorithmException(algorithm);
        }
        return new SecretKeyFactory(algorithm);
    }

    public SecretKey generateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        byte[] key;
        if (algorithm.equals("DES") && keySpec instanceof DESKeySpec) {
            key = ((DESKeySpec) keySpec).getKey();
        } else if (algorithm.equals("DESede") && keySpec instanceof DESedeKeySpec) {
            key = ((DESedeKeySpec) keySpec).getKey();
        } else if (algorithm.equals("SEED") && keySpec instanceof SEEDKeySpec) {
            key = ((SEEDKeySpec) keySpec).getKey();
        } else {
            throw new InvalidKeySpecException("Not a " + algorithm + " key spec");
        }
        return new RawKey(algorithm, key);
    }

    private static final class RawKey implements SecretKey {
        private final String algorithm;
        private final byte[] key;

        RawKey(String algorithm, byte[] key) {
            this.algorithm = algorithm;
            this.key = key;
        }

        @Override
        public String getAlgorithm() {
            return algorithm;
        }

        @Override
        public String getFormat() {
            return "RAW";
        }

        @Override
        public byte[] getEncoded() {
            return key.clone();
        }
    }
}
