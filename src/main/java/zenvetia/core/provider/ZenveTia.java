package zenvetia.core.provider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * The provider "ZenveTia_advance". Its own engines (MessageDigest) are listed by class name; key
 * factories hand the arithmetic on to the first other installed provider that has the algorithm.
 */
public final class ZenveTia extends Provider {
    public static final String NAME = "ZenveTia_advance";
    private static String status = "";

    public ZenveTia() {
        super(NAME, "1.0", "ZenveTia provider");
        put("MessageDigest.SHA256", "zenvetia.core.provider.md.SHA256");
        put("Alg.Alias.MessageDigest.SHA-256", "SHA256");
        for (String alg : new String[] {"RSA", "EC", "DSA"}) {
            putService(new Service(this, "KeyFactory", alg, DelegatingKeyFactory.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) throws NoSuchAlgorithmException {
                    return new DelegatingKeyFactory(getAlgorithm());
                }
            });
        }
    }

    public static void setStatus(String code) {
        status = code;
    }

    public static final class DelegatingKeyFactory extends KeyFactorySpi {
        private final KeyFactory target;

        DelegatingKeyFactory(String algorithm) throws NoSuchAlgorithmException {
            for (Provider p : Security.getProviders()) {
                if (!NAME.equals(p.getName()) && p.getService("KeyFactory", algorithm) != null) {
                    target = KeyFactory.getInstance(algorithm, p);
                    return;
                }
            }
            throw new NoSuchAlgorithmException(algorithm);
        }

        @Override
        protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
            return target.generatePublic(keySpec);
        }

        @Override
        protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            return target.generatePrivate(keySpec);
        }

        @Override
        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
            return target.getKeySpec(key, keySpec);
        }

        @Override
        protected Key engineTranslateKey(Key key) throws InvalidKeyException {
            return target.translateKey(key);
        }
    }
}
