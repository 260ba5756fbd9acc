package zenvetia.core.javax.crypto;

import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

final class Providers {
    private Providers() {
    }

    /** The installed provider of that name; the engines of this package answer only for an installed one. */
    static Provider require(String provider) throws NoSuchProviderException {
        Provider p = provider == null ? null : Security.getProvider(provider);
        if (p == null) {
            throw new NoSuchProviderException("Provider not installed: " + provider);
        }
        return p;
    }
}
