package zenvetia.core.javax.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

/** Signatures of the provider; the JDK's own signature engines do the arithmetic. */
public class Signature {
    private final java.security.Signature engine;

    private Signature(java.security.Signature engine) {
        this.engine = engine;
    }

    public static Signature getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        Providers.require(provider);
        return new Signature(java.security.Signature.getInstance(algorithm));
    }

    public void initSign(PrivateKey key) throws InvalidKeyException {
        engine.initSign(key);
    }

    public void initVerify(PublicKey key) throws InvalidKeyException {
        engine.initVerify(key);
    }

    public void update(byte[] data) throws SignatureException {
        engine.update(data);
    }

    public byte[] sign() throws SignatureException {
        return engine.sign();
    }

    public boolean verify(byte[] signature) throws SignatureException {
        return engine.verify(signature);
    }
}
