package zenvetia.core.javax.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/** A SEED key: the first 16 bytes of the given material. */
public class SEEDKeySpec implements KeySpec {
    public static final int KEY_LEN = 16;
    private final byte[] key = new byte[KEY_LEN];

    public SEEDKeySpec(byte[] key) throws InvalidKeyException {
        if (key == null || key.length < KEY_LEN) {
            throw new InvalidKeyException("SEED key needs " + KEY_LEN + " bytes");
        }
        System.arraycopy(key, 0, this.key, 0, KEY_LEN);
    }

    public byte[] getKey() {
        return key.clone();
    }
}
