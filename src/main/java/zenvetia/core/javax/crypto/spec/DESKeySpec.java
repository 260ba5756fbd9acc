package zenvetia.core.javax.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/** A DES key: the first 8 bytes of the given material. */
public class DESKeySpec implements KeySpec {
    public static final int KEY_LEN = 8;
    private final byte[] key = new byte[KEY_LEN];

    public DESKeySpec(byte[] key) throws InvalidKeyException {
        if (key == null || key.length < KEY_LEN) {
            throw new InvalidKeyException("DES key needs " + KEY_LEN + " bytes");
        }
        System.arraycopy(key, 0, this.key, 0, KEY_LEN);
    }

    public byte[] getKey() {
        return key.clone();
    }
}
