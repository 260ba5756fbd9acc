package zenvetia.core.javax.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

public class MessageDigest {
    private final MessageDigestSpi spi;
    private final String algorithm;

    protected MessageDigest(MessageDigestSpi spi, String algorithm) {
        this.spi = spi;
        this.algorithm = algorithm;
    }

    public static MessageDigest getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        Provider p = Providers.require(provider);
        String name = p.getProperty("MessageDigest." + algorithm);
        if (name == null && p.getProperty("Alg.Alias.MessageDigest." + algorithm) != null) {
            name = p.getProperty("MessageDigest." + p.getProperty("Alg.Alias.MessageDigest." + algorithm));
        }
        if (name == null) {
            throw new NoSuchAlgorithmException(algorithm + " not available from " + provider);
        }
        try {
            return new MessageDigest((MessageDigestSpi) Class.forName(name).getDeclaredConstructor().newInstance(), algorithm);
        } catch (ReflectiveOperationException e) {
            throw new NoSuchAlgorithmException(algorithm + ": " + e);
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void update(byte[] in) {
        spi.engineUpdateRange(in, 0, in.length);
    }

    public byte[] digest() {
        return spi.engineDigest();
    }

    public byte[] digest(byte[] in) {
        update(in);
        return digest();
    }

    public void reset() {
        spi.engineReset();
    }
}
