package app.auth;

import org.alvivik.mobile.authenticator.AuthenticatorBuilder;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(new StringBuilder().insert(0, AuthenticatorBuilder.decode("")).append(message).append(AuthenticatorBuilder.decode("")).toString());
    }

    // Decodes a string obfuscated with two alternating XOR keys, working from the end.
    public static String decode(String enc) {
        char[] out = new char[enc.length()];
        int i = enc.length() - 1;
        while (i >= 0) {
            int pos = i;
            char encChar = enc.charAt(pos);
            int i2 = pos - 1;
            out[pos] = (char) (encChar ^ 'N');
            if (i2 < 0) {
                break;
            }
            int i3 = i2 - 1;
            out[i2] = (char) (enc.charAt(i2) ^ 'q');
            i = i3;
        }
        return new String(out);
    }
}
