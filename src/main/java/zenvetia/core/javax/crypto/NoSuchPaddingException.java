package zenvetia.core.javax.crypto;

import java.security.GeneralSecurityException;

public class NoSuchPaddingException extends GeneralSecurityException {
    public NoSuchPaddingException() {
        super();
    }

    public NoSuchPaddingException(String message) {
        super(message);
    }
}
