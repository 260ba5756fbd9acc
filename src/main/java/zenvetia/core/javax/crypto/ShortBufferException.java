package zenvetia.core.javax.crypto;

import java.security.GeneralSecurityException;

public class ShortBufferException extends GeneralSecurityException {
    public ShortBufferException() {
        super();
    }

    public ShortBufferException(String message) {
        super(message);
    }
}
