package zenvetia.core.javax.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/** A DESede key: the first 24 bytes of the given material. */
public class DESedeKeySpec implements KeySpec {
    public static final int KEY_LEN = 24;
    private final byte[] key = new byte[KEY_LEN];

    public DESedeKeySpec(byte[] key) throws InvalidKeyException {
        if (key == null || key.length < KEY_LEN) {
            throw new InvalidKeyException("DESede key needs " + KEY_LEN + " bytes");
        }
        System.arraycopy(key, 0, this.key, 0, KEY_LEN);
    }

    public byte[] getKey() {
        return key.clone();
    }
}
