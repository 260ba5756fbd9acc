/*
 * Checked exception for pattern errors, plus a static helper that rebuilds a string character by
 * character using two alternating XOR masks.
 */
package app.auth;

import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.PatternManager;

public class PatternException extends Exception
{
    public PatternException(String msg)
    {
        // The caller's message is placed between two fixed strings produced by other classes.
        super(PatternManager.c("") + msg + AuthenticatorBuilder.decode(""));
    }

    /**
     * Decodes an obfuscated string, walking from the end and XOR-ing
     * characters alternately with 0x1a and 0x2c.
     */
    public static String decode(String s)
    {
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char ch = s.charAt(i);
            int previous = i - 1;
            // The last character always takes 0x1a; for a length of 3, indices 2, 1 and 0 are
            // XOR-ed with 0x1a, 0x2c and 0x1a.
            chars[i] = (char) (ch ^ 0x1a);
            if (previous < 0) {
                break;
            }
            i = previous - 1;
            chars[previous] = (char) (s.charAt(previous) ^ 0x2c);
        }
        return new String(chars);
    }
}
