package com.dalleria.oms.auth.utility.crypto;

import java.math.BigInteger;

/**
 * Big-number arithmetic on little-endian int words (word 0 holds the lowest 32 bits), as the RSA
 * code calls it. Results of combineWords/multiplyWords are left in resultWords/tempWords.
 */
public class ModularArithmetic {
    public int[] resultWords = new int[0];
    public int[] tempWords = new int[0];

    /** Count of significant bytes in the first {@code count} words. */
    public static int wordLength(int[] words, int count) {
        return (toBig(words, count).bitLength() + 7) / 8;
    }

    /** base^exp mod mod. */
    public int[] modPow(int[] base, int bLen, int[] exp, int eLen, int[] mod, int mLen) {
        return toWords(toBig(base, bLen).modPow(toBig(exp, eLen), toBig(mod, mLen)));
    }

    public int[] modPowPlain(int[] base, int[] exp, int[] mod) {
        return modPow(base, base.length, exp, exp.length, mod, mod.length);
    }

    /** a mod m. */
    public int[] reduceWords(int[] a, int aLen, int[] m, int mLen) {
        return toWords(toBig(a, aLen).mod(toBig(m, mLen)));
    }

    /** a + b into resultWords; returns its word count. */
    public int combineWords(int[] a, int aLen, int[] b, int bLen) {
        resultWords = toWords(toBig(a, aLen).add(toBig(b, bLen)));
        return resultWords.length;
    }

    /** a - b into tempWords; returns its word count. */
    public int multiplyWords(int[] a, int aLen, int[] b, int bLen) {
        tempWords = toWords(toBig(a, aLen).subtract(toBig(b, bLen)));
        return tempWords.length;
    }

    public int compareWords(int[] a, int aLen, int[] b, int bLen) {
        return toBig(a, aLen).compareTo(toBig(b, bLen));
    }

    /** a * b. */
    public int[] modPowWords(int[] a, int aLen, int[] b, int bLen) {
        return toWords(toBig(a, aLen).multiply(toBig(b, bLen)));
    }

    static BigInteger toBig(int[] words, int count) {
        BigInteger value = BigInteger.ZERO;
        for (int i = Math.min(count, words.length) - 1; i >= 0; i--) {
            value = value.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xFFFFFFFFL));
        }
        return value;
    }

    static int[] toWords(BigInteger value) {
        int count = Math.max(1, (value.bitLength() + 31) / 32);
        int[] words = new int[count];
        for (int i = 0; i < count; i++) {
            words[i] = value.shiftRight(32 * i).intValue();
        }
        return words;
    }
}
