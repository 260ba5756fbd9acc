// Stand-in for the string-protection runtime's decoder: a hidden-string holder that returns its argument unchanged.
package com.text.codec.runtime;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
