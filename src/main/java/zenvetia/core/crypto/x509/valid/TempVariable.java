package zenvetia.core.crypto.x509.valid;

import java.security.PublicKey;

/** State carried along a certificate path: the key and signature algorithm that verify the next certificate. */
public class TempVariable {
    private PublicKey workingPublicKey;
    private String workingPublicKeyAlgorithm;

    public TempVariable(PublicKey workingPublicKey, String workingPublicKeyAlgorithm) {
        this.workingPublicKey = workingPublicKey;
        this.workingPublicKeyAlgorithm = workingPublicKeyAlgorithm;
    }

    public PublicKey getWorkingPublicKey() {
        return workingPublicKey;
    }

    public String getWorkingPublicKeyAlgorithm() {
        return workingPublicKeyAlgorithm;
    }
}
