package zenvetia.core.crypto.pkcs;

import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;

/** PKCS#5 PBKDF1: T1 = H(password || salt), Ti = H(Ti-1), as many rounds as the iteration count. */
public class PbeKeyDeriver {
    private final MessageDigest messageDigest;

    public PbeKeyDeriver(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }

    public byte[] deriveKey(Key key, AlgorithmParameterSpec parameters) throws InvalidAlgorithmParameterException {
        if (!(parameters instanceof PBEParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Be not PBE Parameter Spec.");
        }
        PBEParameterSpec spec = (PBEParameterSpec) parameters;
        messageDigest.reset();
        messageDigest.update(key.getEncoded());
        messageDigest.update(spec.getSalt());
        byte[] t = messageDigest.digest();
        for (int i = 1; i < spec.getIterationCount(); i++) {
            t = messageDigest.digest(t);
        }
        return t;
    }
}
