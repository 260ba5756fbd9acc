/*
 * Unsigned multi-word arithmetic on int arrays whose index 0 holds the least significant 32-bit
 * word. It builds from two word primitives up to array addition, subtraction, comparison,
 * schoolbook and Karatsuba multiplication and squaring, long division, and the Montgomery
 * reduction, multiplication and squaring used for modular exponentiation. Results often travel
 * through instance state rather than return values: addWords sets sum and carry, multiplyWithCarry
 * sets productLow and productHigh, addArrays fills tempBuffer, subtractArrays fills resultBuffer,
 * divide fills remainderBuffer and the Karatsuba routines fill workBuffer. Callers therefore copy
 * out what they need before the next call overwrites it. computeInverse is the setup step for the
 * Montgomery code: it returns the negated word inverse that the Montgomery routines take as
 * inverse, and it leaves R^2 mod the modulus in remainderBuffer, which modPowWindowed reads right
 * after calling it.
 */
package com.dalleria.mvaccine.crypto;

/**
 * Multi-precision arithmetic on little-endian arrays of 32-bit words,
 * including Montgomery modular exponentiation.
 */
public final class BigIntModMath {
    /**
     * Bounds operand size: the Karatsuba routines size their half-length scratch arrays as
     * MAX_WORDS / 2 + 1 = 33 words.
     */
    public static final int MAX_WORDS = 65;
    /**
     * Word size of resultBuffer and tempBuffer, so a sum or difference can span at most 65 words;
     * the double-length buffers get 2 * 65 + 1 = 131 words.
     */
    public static final int BUFFER_SIZE = 65;

    /**
     * Output of subtractArrays; callers copy from it right after each call.
     */
    int[] resultBuffer;
    int[] tempBuffer;
    /**
     * Shared double-length area: the Karatsuba routines assemble products here, and computeInverse
     * overwrites it with the quotient of its division.
     */
    int[] workBuffer;
    /**
     * Output of divide, the remainder in mLen words; after computeInverse it holds R^2 mod the
     * modulus.
     */
    int[] remainderBuffer;

    static final int ALL_ONES = -1;
    static final int LOW16_MASK = 65535;
    static final int WORD_BITS = 32;
    static final int BIT_LIMIT = 64;
    static final int SIGN_BIT = -2147483648;

    /**
     * Outputs of the word primitives; each call overwrites them, so callers read them into locals
     * before calling another primitive.
     */
    int productHigh;
    int productLow;
    int carry;
    int sumLow;
    int sum;

    {
        resultBuffer = new int[BUFFER_SIZE];
        tempBuffer = new int[BUFFER_SIZE];
        workBuffer = new int[BUFFER_SIZE * 2 + 1];
        remainderBuffer = new int[BUFFER_SIZE + 1];
    }

    // Adds two words; the low word goes to sum, the carry bit to carry.
    public void addWords(int a, int b) {
        // Adding in long arithmetic on the unsigned values and truncating gives the sum modulo
        // 2^32.
        int s = (int) ((a & 0xffffffffL) + (b & 0xffffffffL));
        sumLow = s;
        // The carry out of bit 31 arises when both top bits are set, or when exactly one is set
        // and the result's top bit is clear; 0xFFFFFFFF + 1 gives s = 0 and carry = 1.
        carry = ((a & b) | ((a ^ b) & ~s)) >>> (WORD_BITS - 1);
        sum = s;
    }

    // Computes a * b + c; the low word goes to productLow, the high word to productHigh.
    public void multiplyWithCarry(int a, int b, int c) {
        // Splitting into 16-bit halves keeps every partial product within 32 bits read as
        // unsigned; mid1 and mid2 may look negative as ints, so they are only taken apart with
        // masks and >>>.
        int aH = a >>> WORD_BITS / 2;
        int aL = a & LOW16_MASK;
        int bH = b >>> WORD_BITS / 2;
        int bL = b & LOW16_MASK;

        int low = (int) ((aL * bL & 0xffffffffL) + (c & LOW16_MASK));
        int mid1 = bL * aH;
        int mid2 = aL * bH;
        // mid gathers everything landing on bits 16 to 47: the carry out of low, the low halves of
        // both cross products and the high half of c, each below 2^16.
        int mid = (low >>> WORD_BITS / 2) + (mid1 & LOW16_MASK) + (mid2 & LOW16_MASK) + (c >>> WORD_BITS / 2);
        productLow = (mid << (WORD_BITS / 2)) ^ (LOW16_MASK & low);
        // The true high word never exceeds 2^32 - 2, since (2^32 - 1)^2 + (2^32 - 1) is below
        // 2^64, so truncating to int is exact.
        productHigh = (int) ((aH * bH & 0xffffffffL) + (mid >>> (WORD_BITS / 2)) + (mid1 >>> (WORD_BITS / 2))
                + (mid2 >>> (WORD_BITS / 2)));
    }

    // Adds two word arrays into tempBuffer and returns the length of the sum.
    public int addArrays(int[] a, int n, int[] b, int m) {
        reset();
        // afterwards a/m is the shorter operand and b/n the longer one
        if (n >= m) {
            int[] tmp = b;
            b = a;
            a = tmp;
        } else {
            int tmp = m;
            m = n;
            n = tmp;
        }
        // i starts one past the longer length to leave room for a final carry word, so tempBuffer
        // needs n + 1 words.
        int i = n + 1;
        int idx1 = 0;
        int o = 0;
        // Adding the incoming carry to a[idx1] and then b[idx1] can carry at most once in total,
        // because a first carry leaves sum1 = 0.
        for (; idx1 < m; idx1++) {
            addWords(a[idx1], o);
            int sum1 = sum;
            int c1 = carry;
            addWords(b[idx1], sum1);
            tempBuffer[idx1] = sum;
            o = c1 + carry;
        }
        for (; idx1 < i - 1; idx1++) {
            addWords(b[idx1], o);
            tempBuffer[idx1] = sum;
            o = carry;
        }
        // Writing 0 explicitly matters because tempBuffer is reused, and a stale word from an
        // earlier call would be counted by the trim below.
        if (o != 0) {
            tempBuffer[idx1] = o;
        } else {
            tempBuffer[idx1] = 0;
        }
        // Trims leading zero words but keeps one, so [0xFFFFFFFF] + [1] gives [0, 1] with length
        // 2.
        for (; tempBuffer[i - 1] == 0 && i > 1; i--) {}
        return i;
    }

    // Subtracts b from a into resultBuffer; returns the length, or -1 if a < b.
    public int subtractArrays(int[] a, int aLen, int[] b, int bLen) {
        reset();
        // compareMagnitude ranks by length first, so a result of 1 also guarantees aLen >= bLen,
        // which the loops rely on; operands must have no leading zero words.
        int cmp = compareMagnitude(a, aLen, b, bLen);
        if (cmp == 1) {
            int i = 0;
            // Computes a + ~b + 1; borrow starts at 1 for the +1, and from then on 1 means no
            // borrow is pending.
            int borrow = 1;
            for (; i < bLen; i++) {
                addWords(~b[i], borrow);
                int l = sum;
                int c1 = carry;
                addWords(a[i], l);
                resultBuffer[i] = sum;
                borrow = c1 + carry;
            }
            // Past the end of b the pending borrow moves up: a word is copied if none is pending,
            // else decremented. Example: [0, 1] - [1] gives [0xFFFFFFFF, 0], trimmed to one word.
            for (; i < aLen; i++) {
                resultBuffer[i] = (borrow != 0) ? a[i] : (a[i] - 1);
                borrow = (borrow != 0 || a[i] != 0) ? 1 : 0;
            }
            for (; resultBuffer[aLen - 1] == 0 && aLen > 1; aLen--) {}
            return aLen;
        } else if (cmp == 0) {
            resultBuffer[0] = 0;
            return 1;
        }
        return -1;
    }

    public int[] multiplyArrays(int[] a, int aLen, int[] b, int bLen) {
        int[] res = new int[aLen + bLen];
        reset();
        for(int i = 0; i < aLen; i++) {
            int c1 = 0;
            for (int j = 0; j < bLen; j++) {
                // Each step adds a[i] * b[j], the word already in res and the row carry; the total
                // is at most 2^64 - 1, so carry + h fits one word.
                multiplyWithCarry(a[i], b[j], res[i + j]);
                int r = productLow;
                int h = productHigh;
                addWords(r, c1);
                res[i + j] = sum;
                c1 = carry + h;
            }
            res[i + bLen] = c1;
        }
        return res;
    }

    public int[] modPow(int[] base, int[] exponent, int[] modulus) {
        return modPowCore(base, base.length, exponent, exponent.length, modulus, modulus.length);
    }

    public int[] remainder(int[] a, int aLen, int[] b, int mLen) {
        // A dividend below the divisor is its own remainder and comes back as a copy.
        if (compareMagnitude(a, aLen, b, mLen) < 0) {
            int[] tmp = new int[aLen];
            System.arraycopy(a, 0, tmp, 0, aLen);
            return tmp;
        }
        // divide shifts its dividend in place and writes a[aLen], so a copy one word longer is
        // passed and the caller's array is untouched.
        int[] dividend = new int[aLen + 1];
        System.arraycopy(a, 0, dividend, 0, aLen);
        divide(dividend, aLen, b, mLen);
        int[] rem = new int[mLen];
        System.arraycopy(remainderBuffer, 0, rem, 0, mLen);
        return rem;
    }

    public int[] remainder(int[] a, int[] b) {
        return remainder(a, a.length, b, b.length);
    }

    public int[] quotient(int[] a, int[] b) {
        return divide(a, a.length, b, b.length);
    }

    public int[] square(int[] a) {
        return square(a, a.length);
    }

    public int[] square(int[] a, int len) {
        // Example: a = [2, 3] gives cross product 6 at res[1], doubled to 12, plus squares 4 and 9
        // at res[0] and res[2], so res = [4, 12, 9, 0], that is (2 + 3B)^2.
        int size = len * 2;
        int[] res = new int[size];
        reset();
        for (int i = 0; i < size; i++)
            res[i] = 0;
        // cross products a[i] * a[j] with j < i
        for (int i = 1; i < len; i++) {
            int c = 0;
            for (int j = 0; j < i; j++) {
                multiplyWithCarry(a[j], a[i], res[i + j]);
                int lo = productLow;
                int hi = productHigh;
                addWords(lo, c);
                res[i + j] = sum;
                c = carry + hi;
            }
            res[i << 1] = c;
        }
        // double the cross products
        for (int i = (len << 1) - 2; i > 0; i--) {
            // Going downward, res[i + 1] is already shifted, so its bit 0 is free for res[i]'s top
            // bit; res[0] never receives a cross product.
            if ((res[i] & SIGN_BIT) != 0)
                res[i + 1] ^= 1;
            res[i] <<= 1;
        }
        // add the squares a[i] * a[i]
        int c = 0;
        for (int i = 0; i < len; i++) {
            int idx = i << 1;
            // Each square goes in at word 2i; its high word plus the low add's carry goes to word
            // 2i + 1, and the carry from there passes to the next square.
            multiplyWithCarry(a[i], a[i], res[idx]);
            int lo = productLow;
            int hi = productHigh;
            addWords(lo, c);
            res[idx] = sum;
            addWords(res[idx + 1], carry + hi);
            res[idx + 1] = sum;
            c = carry;
        }
        return res;
    }

    public int sumLength(int[] a, int[] b) {
        return addArrays(a, a.length, b, b.length);
    }

    public int[] productLength(int[] a, int[] b) {
        return multiplyArrays(a, a.length, b, b.length);
    }

    public int bitLength(int[] a) {
        return computeInverse(a, a.length);
    }

    public static int bitLengthWords(int[] words, int count) {
        // Trims zero words, keeping one, then counts significant bytes: four per word less one per
        // zero top byte of the highest word. Example: [0x1234] gives 2 and [0] gives 1.
        for (; count > 1 && words[count - 1] == 0; count--) {}
        if ((words[count - 1] & ~0xFFFFFF) != 0)
            return count << 2;
        if ((words[count - 1] & 0xFF0000) != 0)
            return (count << 2) - 1;
        if ((words[count - 1] & 0xFF00) != 0)
            return (count << 2) - 2;
        return (count << 2) - 3;
    }

    public int compare(int[] a, int[] b) {
        return compareMagnitude(a, a.length, b, b.length);
    }

    public int squareAll(int[] a) {
        return squareHalves(a, a.length);
    }

    // Karatsuba squaring of a into workBuffer; returns the length of the result.
    public int squareHalves(int[] a, int aLen) {
        // With low = a[0..half) and high = a[half..aLen), aLen even, the square is low^2 + 2 * low
        // * high * B^half + high^2 * B^aLen, and the middle term is found as low^2 + high^2 - (low
        // - high)^2.
        int[] tmp = new int[MAX_WORDS / 2 + 1];
        int[] sq = new int[BUFFER_SIZE * 2 + 1];
        int half = aLen >>> 1;
        for (int i = 0; i < sq.length; i++)
            sq[i] = 0;
        for (int i = 0; i < aLen * 2; i++)
            workBuffer[i] = 0;

        int[] t1 = square(a, half);
        System.arraycopy(t1, 0, workBuffer, 0, 2 * half);
        int[] high = new int[half];
        System.arraycopy(a, half, high, 0, half);
        System.arraycopy(square(high, half), 0, workBuffer, aLen, 2 * half);

        // tmp receives |low - high|; the sign is irrelevant because only its square is used.
        if (compareMagnitude(a, half, high, half) >= 0) {
            int l = subtractArrays(a, half, high, half);
            System.arraycopy(resultBuffer, 0, tmp, 0, l);
        } else {
            int l = subtractArrays(high, half, a, half);
            System.arraycopy(resultBuffer, 0, tmp, 0, l);
        }

        int[] tt = new int[aLen + half];
        System.arraycopy(workBuffer, aLen, tt, 0, aLen);
        int l = addArrays(workBuffer, aLen, tt, aLen);
        System.arraycopy(tempBuffer, 0, sq, 0, l);
        // The part of workBuffer from word half gains low^2 + high^2, held in sq.
        System.arraycopy(workBuffer, half, tt, 0, aLen + half);
        l = addArrays(tt, aLen + half, sq, l);
        System.arraycopy(tempBuffer, 0, workBuffer, half, l);
        // Subtracting (low - high)^2 leaves exactly 2 * low * high added from word half.
        System.arraycopy(square(tmp, half), 0, sq, 0, 2 * half);
        System.arraycopy(workBuffer, half, tt, 0, aLen + half);
        l = subtractArrays(tt, aLen + half, sq, 2 * half);
        System.arraycopy(resultBuffer, 0, workBuffer, half, l);
        return aLen * 2;
    }

    // Karatsuba multiplication of a and b into workBuffer; returns the length of the result.
    public int multiplyHalves(int[] a, int[] b, int n) {
        int[] tA = new int[MAX_WORDS / 2 + 1];
        int[] tB = new int[MAX_WORDS / 2 + 1];
        int[] tC = new int[2 * BUFFER_SIZE + 1];
        // With a = aL + aH * B^h and b = bL + bH * B^h, n even, the middle term aL * bH + aH * bL
        // equals aL * bL + aH * bH - (aL - aH) * (bL - bH), so three half-size products suffice.
        int h = n >>> 1;

        for (int i = 0; i < workBuffer.length; i++)
            workBuffer[i] = 0;
        System.arraycopy(a, h, tA, 0, h);
        System.arraycopy(b, h, tB, 0, h);

        int[] t3 = multiplyArrays(tA, h, tB, h);
        System.arraycopy(t3, 0, workBuffer, n, h * 2);
        t3 = multiplyArrays(a, h, b, h);
        System.arraycopy(t3, 0, workBuffer, 0, 2 * h);

        // tA and tB become |aL - aH| and |bL - bH|; signExcess toggles per negated difference,
        // ending at 1 exactly when their product is negative.
        int lenA = 0, lenB = 0, signExcess = 0;
        if (compareMagnitude(a, h, tA, h) >= 0) {
            lenA = subtractArrays(a, h, tA, h);
            System.arraycopy(resultBuffer, 0, tA, 0, lenA);
            signExcess = 0;
        } else {
            lenA = subtractArrays(tA, h, a, h);
            System.arraycopy(resultBuffer, 0, tA, 0, lenA);
            signExcess = 1;
        }

        if (compareMagnitude(b, h, tB, h) >= 0) {
            lenB = subtractArrays(b, h, tB, h);
            System.arraycopy(resultBuffer, 0, tB, 0, lenB);
        } else {
            lenB = subtractArrays(tB, h, b, h);
            System.arraycopy(resultBuffer, 0, tB, 0, lenB);
            signExcess ^= 1;
        }

        int[] mA = new int[n];
        int[] mB = new int[2 * n];
        System.arraycopy(workBuffer, 0, mB, 0, n);
        System.arraycopy(workBuffer, n, mA, 0, n);
        // tC gets aL * bL + aH * bH, which is added into workBuffer from word h.
        int sumLen = addArrays(mA, n, mB, n);
        System.arraycopy(tempBuffer, 0, tC, 0, sumLen);

        System.arraycopy(workBuffer, h, mB, 0, n + h);
        int midLen = addArrays(mB, n + h, tC, sumLen);
        System.arraycopy(tempBuffer, 0, workBuffer, h, midLen);

        t3 = multiplyArrays(tA, lenA, tB, lenB);
        System.arraycopy(workBuffer, h, mB, 0, n + h);

        // A negative difference product makes the middle term the sum plus its magnitude, so it is
        // added; otherwise subtracted.
        if (signExcess != 0) {
            int len = addArrays(mB, n + h, t3, lenA + lenB);
            System.arraycopy(tempBuffer, 0, workBuffer, h, len);
        } else {
            int len = subtractArrays(mB, n + h, t3, lenA + lenB);
            System.arraycopy(resultBuffer, 0, workBuffer, h, len);
        }

        return 2 * n;
    }

    public int subtractLength(int[] a, int[] b) {
        return subtractArrays(a,a.length, b, b.length);
    }

    public int compareMagnitude(int[] a, int aLen, int[] b, int bLen) {
        // Lengths decide first, so [1, 0] ranks above [5] even though its value is smaller; words
        // are then compared as unsigned from the top.
        if (aLen > bLen)
            return 1;
        else if (aLen < bLen)
            return -1;
        for (int i = aLen - 1; i >= 0; i--) {
            if ((a[i] & 0xffffffffL) > (b[i] & 0xffffffffL))
                return 1;
            if ((a[i] & 0xffffffffL) < (b[i] & 0xffffffffL))
                return -1;
        }
        return 0;
    }

    void reset() {
        sum = carry = sumLow = productLow = productHigh = 0;
    }

    // Long division of a by b; returns the quotient and leaves the remainder in remainderBuffer.
    public int[] divide(int[] a, int aLen, int[] b, int mLen) {
        // m4 is a working copy so normalizing leaves b unchanged; dst's unused high words stay
        // zero.
        int[] m4 = new int[BUFFER_SIZE + 1];
        int[] n4 = new int[BUFFER_SIZE * 2 + 1];
        int[] dst = new int[aLen << 2];
        int[] addTemp = new int[3];
        reset();
        System.arraycopy(b, 0, m4, 0, mLen);

        // Drops leading zero divisor words; b must be nonzero for this loop to stop.
        while (m4[mLen - 1] == 0)
            mLen--;
        // normalize the divisor so that its top bit is set
        int r = 0;
        // Shifting until bit 31 of the top divisor word is set keeps the quotient digit estimates
        // close; r counts the shifts, at most 31.
        while ((m4[mLen - 1] & SIGN_BIT) == 0) {
            for (int i = mLen - 1; i >= 0; i--) {
                if ((m4[i] & SIGN_BIT) != 0) {
                    m4[i + 1] ^= 1;
                }
                m4[i] <<= 1;
            }
            r++;
        }

        // The dividend gets the same shift so the quotient is unchanged; this writes a[aLen], so a
        // needs a spare word.
        if (r > 0) {
            a[aLen] = 0;
            for (int i = aLen - 1; i >= 0; i--) {
                a[i + 1] ^= (a[i] >>> (WORD_BITS - r));
                a[i] <<= r;
            }
            aLen++;
        }

        while (a[aLen - 1] == 0)
            --aLen;
        if (aLen >= mLen) {
            for (int i = 0; i < mLen; i++) {
                n4[i + aLen - mLen] = m4[i];
            }
        }

        // Each dividend word i, from the top down, yields quotient digit i - mLen; the loop reads
        // m4[mLen - 2] and a[i - 2], so the divisor must span at least two words.
        int[] rightSide = new int[3];
        for (int i = aLen - 1; i >= mLen; i--) {
            // Equal top words would give a two-word quotient, so the estimate is capped at
            // 0xFFFFFFFF.
            if (a[i] == m4[mLen - 1]) {
                dst[i - mLen] = -1;
            } else {
                dst[i - mLen] = divideBits(dst[i - mLen], a[i], a[i - 1], m4[mLen - 1]);
            }

            int dstIdx = i - mLen;
            // addTemp is the estimate times the divisor's top two words, checked against the
            // dividend's top three words a[i-2..i].
            multiplyWithCarry(dst[dstIdx], m4[mLen - 2], 0);

            addTemp[0] = productLow;
            int temp = productHigh;
            multiplyWithCarry(dst[dstIdx], m4[mLen - 1], temp);

            addTemp[1] = productLow;
            addTemp[2] = productHigh;

            System.arraycopy(a, i - 2, rightSide, 0, 3);

            // correct the estimated quotient digit
            while (compareMagnitude(addTemp, 3, rightSide, 3) > 0) {
                dst[dstIdx]--;
                multiplyWithCarry(dst[dstIdx], m4[mLen - 2], 0);
                addTemp[0] = productLow;
                temp = productHigh;
                multiplyWithCarry(dst[dstIdx], m4[mLen - 1], temp);
                addTemp[1] = productLow;
                addTemp[2] = productHigh;
            }
            // n4[dstIdx..i] receives estimate times divisor; each step adds into the high word the
            // previous step stored, so the carry chain runs through n4.
            n4[dstIdx] = 0;

            for (int k = 0; k < mLen; k++) {
                int j = k + i - mLen;
                multiplyWithCarry(dst[dstIdx], m4[k], n4[j]);
                n4[j] = productLow;
                n4[j + 1] = productHigh;
            }

            // Subtracts as a + ~n4 + 1 over words 0 to i; ending with borrow 0 means the result
            // went below zero.
            int borrow = 1;
            for (int k = 0; k <= i; k++) {
                addWords(~n4[k], borrow);
                temp = sum;
                int c1 = carry;
                addWords(a[k], temp);
                a[k] = sum;
                borrow = c1 + carry;
            }

            // the digit was one too large: add the divisor back
            if (borrow == 0) {
                for (int k = 0; k < mLen; k++) {
                    int j = k + i - mLen;
                    n4[j] = m4[k];
                }
                for (int k = 0; k <= i; k++) {
                    addWords(n4[k], borrow);
                    temp = sum;
                    int c1 = carry;
                    addWords(a[k], temp);
                    a[k] = sum;
                    borrow = c1 + carry;
                }
                dst[dstIdx]--;
            }
        }

        // The remainder is the low mLen words of the dividend, shifted right by r to undo
        // normalization, each word taking the low bits of the word above.
        System.arraycopy(a, 0, remainderBuffer, 0, mLen);
        if (r != 0) {
            remainderBuffer[0] >>>= r;
            for (int i = 1; i < mLen; i++) {
                remainderBuffer[i - 1] ^= (remainderBuffer[i] << (WORD_BITS - r));
                remainderBuffer[i] >>>= r;
            }
        }

        return dst;
    }

    public int[] modPowCore(int[] base, int bLen, int[] exp, int eLen, int[] mod, int mLen) {
        // computeInverse also replaces workBuffer and remainderBuffer, and the reduceWords calls
        // below read workBuffer.
        int[] tr = new int[MAX_WORDS + 1];
        int inv = computeInverse(mod, mLen);

        System.arraycopy(reduceWords(workBuffer, mod, inv, mLen), 0, tr, 0, mLen);
        for (; exp[eLen - 1] == 0; eLen--) {}

        int ei;
        // 1L << ei is a long mask, so bit 31 is tested without sign trouble.
        for (ei = 31; (exp[eLen - 1] & 1L << ei) == 0; ei--) {}
        for (int i = eLen - 1; i >= 0; i--) {
            for (ei--; ei >= 0; ei--) {
                tr = reduceWords(workBuffer, mod, inv, mLen);
                if ((exp[i] & 1L << ei) != 0)
                    tr = reduceWords(workBuffer, mod, inv, mLen);
            }
            ei = 32;
        }
        // workBuffer is cleared and given tr alone, so the last reduceWords multiplies tr by R^-1.
        for(int i = 0; i < workBuffer.length; i++)
            workBuffer[i] = 0;
        System.arraycopy(tr, 0, workBuffer, 0, mLen);
        tr = reduceWords(workBuffer, mod, inv, mLen);
        return tr;
    }

    // Sliding-window Montgomery exponentiation.
    public int[] modPowWindowed(int[] base, int bLen, int[] exp, int eLen, int[] mod, int mLen) {
        // tableSizes[windowSize - 2] is the odd-power count: 8 for window 4 (powers 1 to 15), 16
        // for window 5 (1 to 31).
        int[] tableSizes = {2, 4, 8, 16, 32, 64};
        int[][] pw = new int[1 << 6][];

        int setBits = 0;
        // bits[k] is bit k of the exponent, least significant first.
        byte[] bits = new byte[eLen * 32];
        for (int i = eLen - 1; i >= 0; i--) {
            for (int j = 31; j >= 0; j--) {
                if ((exp[i] & (1 << j)) != 0) {
                    setBits++;
                    bits[i * 32 + j] = 1;
                }
            }
        }
        int top;
        for (top = exp.length * 32 - 1; bits[top] == 0 && top > 0; top--) {
        }

        int windowSize = setBits > 100 ? 5 : 4;
        int inverse = computeInverse(mod, mLen);

        // remainderBuffer now holds R^2 mod mod
        int len = remainderBuffer.length;
        while (remainderBuffer[len - 1] == 0 && len > 1)
            len--;
        // n2 is R^2 mod the modulus trimmed; a Montgomery multiply by it turns v into v * R.
        int[] n2 = new int[len];
        System.arraycopy(remainderBuffer, 0, n2, 0, len);

        // reduceWords on a larger base adds a factor R^-1, so two multiplies by R^2 reach base *
        // R; a smaller base needs one.
        if (compare(base, mod) > 0) {
            pw[0] = montgomeryMultiply(
                    montgomeryMultiply(reduceWords(base, mod, inverse, mLen), n2, mod, inverse, mLen), n2, mod,
                    inverse, mLen);
        } else {
            pw[0] = montgomeryMultiply(base, n2, mod, inverse, mLen);
        }
        // baseSquared (base^2 * R) steps between odd powers; x starts as R mod the modulus, the
        // Montgomery form of 1.
        int[] baseSquared = montgomerySquare(pw[0], mod, inverse, mLen);
        int[] x = reduceWords(remainderBuffer, mod, inverse, mLen);

        // odd powers of the base
        for (int i = 1; i < tableSizes[windowSize - 2]; i++)
            pw[i] = montgomeryMultiply(pw[i - 1], baseSquared, mod, inverse, mLen);
        // At a set bit up to windowSize bits form b, trailing zeros are dropped so b is odd, x is
        // squared k times and multiplied by pw[b >>> 1] = base^b. Example, window 4 and bits
        // 1,0,1,0: b = 101 = 5, k = 3, using pw[2].
        for (int i = top; i >= 0; ) {
            if (bits[i] == 0) {
                i--;
                x = montgomerySquare(x, mod, inverse, mLen);
            } else {
                int k = 1;
                byte b = 1;
                for (; k < windowSize && i - k >= 0; k++)
                    b = (byte) ((byte) (b << 1) ^ bits[i - k]);
                for (; (b & 1) == 0; b >>>= 1, k--) {}
                for (int l = 0; l < k; l++)
                    x = montgomerySquare(x, mod, inverse, mLen);
                x = montgomeryMultiply(x, pw[b >>> 1], mod, inverse, mLen);
                i -= k;
            }
        }

        // A last reduction multiplies by R^-1, taking x out of Montgomery form.
        return reduceWords(x, mod, inverse, mLen);
    }

    // Montgomery squaring of a modulo mod.
    public int[] montgomerySquare(int[] a, int[] mod, int inverse, int modLen) {
        // res first holds the full square, built as in square but with long accumulators of
        // unsigned values, hence the >>> shifts.
        int[] res = new int[2 * a.length + 1];
        long carry = 0;
        for (int i = 1; i < a.length; i++) {
            for (int j = 0; j < i; j++) {
                carry += (a[i] & 0xffffffffL) * (a[j] & 0xffffffffL) + (res[i + j] & 0xffffffffL);
                res[i + j] = (int)(carry & 0xffffffffL);
                carry >>>= WORD_BITS;
            }
            res[i << 1] = (int)(carry & 0xffffffffL);
            carry = 0;
        }
        for (int i = (a.length - 1) << 1; i > 0; i--) {
            if ((res[i] & SIGN_BIT) != 0)
                res[i + 1] ^= 1;
            res[i] <<= 1;
        }
        for (int i = 0; i < a.length; i++) {
            carry += (a[i] & 0xffffffffL) * (a[i] & 0xffffffffL) + (res[i << 1] & 0xffffffffL);
            res[i << 1] = (int)(carry & 0xffffffffL);
            carry >>>= WORD_BITS;
            carry += (res[(i << 1) + 1] & 0xffffffffL);
            res[(i << 1) + 1] = (int)(carry & 0xffffffffL);
            carry >>>= WORD_BITS;
        }
        // Each round picks m so res[0] + m * mod[0] is 0 mod 2^32, as inverse is -mod[0]^-1;
        // adding m * mod and moving words down divides by 2^32 exactly, and modLen rounds divide
        // by R.
        for (int i = 0; i < modLen; i++) {
            long m = (res[0] & 0xffffffffL) * (inverse & 0xffffffffL) & 0xffffffffL;
            int j = 1;
            carry = ((res[0] & 0xffffffffL) + (mod[0] & 0xffffffffL) * m) >>> WORD_BITS;
            for (; j < modLen; j++) {
                carry += (res[j] & 0xffffffffL) + (mod[j] & 0xffffffffL) * m;
                res[j - 1] = (int)(carry & 0xffffffffL);
                carry >>>= WORD_BITS;
            }
            for (; j <= ((a.length << 1) - i); j++) {
                carry += (res[j] & 0xffffffffL);
                res[j - 1] = (int)(carry & 0xffffffffL);
                carry >>>= WORD_BITS;
            }
            res[j - 1] = (int)(carry & 0xffffffffL);
        }
        int resLen = modLen + 1;
        for (; res[resLen - 1] == 0 && resLen > 1; resLen--){}
        // One conditional subtraction brings a value in [mod, 2 * mod) below the modulus.
        if (compareMagnitude(res, resLen, mod, modLen) >= 0) {
            resLen = subtractArrays(res, resLen, mod, modLen);
            int[] tmp = resultBuffer;
            res = new int[resLen];
            System.arraycopy(tmp, 0, res, 0, resLen);
        } else {
            int[] tmp = res;
            res = new int[resLen];
            System.arraycopy(tmp, 0, res, 0, resLen);
        }
        return res;
    }

    // Montgomery multiplication of a and b modulo mod.
    public int[] montgomeryMultiply(int[] a, int[] b, int[] mod, int inverse, int mLen) {
        // t accumulates a * b * R^-1: each round adds a[i] * b and q * mod, with q zeroing the low
        // word, then shifts t down one word.
        int resLen = mLen + 1;
        int[] t = new int[resLen];
        int i = 0;
        for (; i < a.length; i++) {
            long p = (a[i] & 0xffffffffL) * (b[0] & 0xffffffffL) + (t[0] & 0xffffffffL);
            long q = inverse * p & 0xffffffffL;
            long c = (((mod[0] & 0xffffffffL) * q + (p & 0xffffffffL)) >>> WORD_BITS) + (p >>> WORD_BITS);
            int j = 1;
            for (; j < b.length; j++) {
                long p2 = (a[i] & 0xffffffffL) * (b[j] & 0xffffffffL) + (t[j] & 0xffffffffL);
                long s = c + ((mod[j] & 0xffffffffL) * q + (p2 & 0xffffffffL));
                t[j - 1] = (int) (s & 0xffffffffL);
                c = (s >>> WORD_BITS) + (p2 >>> WORD_BITS);
            }
            // Once b runs out only q * mod is added, so b must be no longer than mLen.
            for (; j < mLen; j++) {
                long s = c + (q * (mod[j] & 0xffffffffL) + (t[j] & 0xffffffffL));
                t[j - 1] = (int) (s & 0xffffffffL);
                c = s >>> WORD_BITS;
            }
            long last = c + (t[j] & 0xffffffffL);
            t[j - 1] = (int) (last & 0xffffffffL);
            t[j] = (int) (last >>> WORD_BITS & 0xffffffffL);
        }
        // With fewer than mLen words in a, the remaining rounds only reduce, so mLen divisions by
        // 2^32 still happen.
        for (; i < mLen; i++) {
            long q = (t[0] & 0xffffffffL) * (inverse & 0xffffffffL) & 0xffffffffL;
            long c = ((mod[0] & 0xffffffffL) * q + (t[0] & 0xffffffffL)) >>> WORD_BITS;
            int j = 1;
            for (; j < mLen; j++) {
                long s = c + ((mod[j] & 0xffffffffL) * q + (t[j] & 0xffffffffL));
                t[j - 1] = (int) s;
                c = s >>> WORD_BITS;
            }
            long last = c + (t[j] & 0xffffffffL);
            t[j - 1] = (int) last;
            t[j] = (int) (last >>> WORD_BITS);
        }
        for (; t[resLen - 1] == 0 && resLen > 1; resLen--) {}
        if (compareMagnitude(t, resLen, mod, mLen) >= 0) {
            int len = subtractArrays(t, resLen, mod, mLen);
            int[] res = new int[len];
            System.arraycopy(resultBuffer, 0, res, 0, len);
            return res;
        }
        int[] res = new int[resLen];
        System.arraycopy(t, 0, res, 0, resLen);
        return res;
    }

    // Montgomery reduction of value modulo mod.
    public int[] reduceWords(int[] value, int[] mod, int inverse, int mLen) {
        // Input beyond 2 * mLen words is cut off; the extra word takes the final carry.
        int[] x = new int[2 * mLen + 1];
        reset();
        System.arraycopy(value, 0, x, 0, value.length < 2 * mLen ? value.length : 2 * mLen);
        int c = 0;
        // Round i adds q * mod at word i with q = x[i] * inverse, zeroing x[i]; the carry loop
        // moves any overflow upward until it stops.
        for (int i = 0; i < mLen; i++) {
            int q = x[i] * inverse & ALL_ONES;
            int j = 0;
            for (; j < mLen; j++) {
                multiplyWithCarry(mod[j], q, x[i + j]);
                int lo = productLow;
                int hi = productHigh;
                addWords(lo, c);
                x[i + j] = sum;
                c = carry + hi;
            }
            for (; c != 0; c = carry) {
                addWords(x[i + j], c);
                x[i + j] = sum;
                j++;
            }
        }

        int[] y = new int[mLen + 1];
        // After mLen rounds the low words are zero, so value * R^-1 is the upper part, moved down
        // to index 0.
        System.arraycopy(x, mLen, y, 0, mLen + 1);
        System.arraycopy(y, 0, x, 0, mLen + 1);
        // One in-place subtraction x + ~mod + 1 applies when the low mLen words are not below the
        // modulus.
        if (compareMagnitude(x, mLen, mod, mLen) >= 0) {
            int borrow = 1;
            for (int v = 0; v < mLen; v++) {
                addWords(~mod[v], borrow);
                int u = sum;
                int c1 = carry;
                addWords(x[v], u);
                x[v] = sum;
                borrow = c1 + carry;
            }
        }

        int[] result = new int[mLen];
        System.arraycopy(x, 0, result, 0, mLen);
        return result;
    }

    // Returns -words[0]^-1 mod 2^32 and leaves R^2 mod words in remainderBuffer.
    public int computeInverse(int[] words, int maxLen) {
        // tr holds R^2 with R = 2^(32 * maxLen): a 1 at word 2 * maxLen above zeros.
        int[] tr = new int[BUFFER_SIZE * 2 + 1];
        // Builds the inverse of words[0] mod 2^32 bit by bit, so words[0] must be odd: when the
        // product is 1 modulo 2^(bits-1) but not 2^bits, adding bitValue fixes that bit. Example,
        // words[0] = 3: bits 2 sees 3, so inverse becomes 3.
        int bits = 2;
        int bitValue = 2;
        int inverse = 1;
        int result = 0;

        while (bits <= 32) {
            if (((words[0] * inverse) & 0xffffffffL & (-1 >>> (32 - bits))) >= (bitValue & 0xffffffffL))
                inverse += bitValue;
            result = inverse;
            bitValue <<= 1;
            bits++;
        }

        for(int i = 0; i < maxLen * 2; i++)
            tr[i] = 0;
        int top = maxLen << 1;
        tr[top] = 1;
        // Dividing R^2 by the modulus leaves R^2 mod the modulus in remainderBuffer.
        int[] tmp = divide(tr, top + 1, words, maxLen);
        System.arraycopy(tmp, 0, workBuffer, 0, workBuffer.length);

        // ~result + 1 is -result, the negated inverse the Montgomery routines use to pick q.
        return ~result + 1;
    }

    // Divides the double word (high, low) by divisor, shifting the quotient bits into quotient.
    public int divideBits(int quotient, int high, int low, int divisor) {
        // Restoring division of high:low by divisor, one bit per step; overflow marks a bit pushed
        // out of high, so the remainder exceeds divisor. The incoming quotient is shifted out
        // entirely. Needs high below divisor and divisor's bit 31 set, as divide ensures.
        int overflow = high & SIGN_BIT;
        for (int i = 1; i <= WORD_BITS; i++) {
            high = (high << 1) ^ ((low >>> (WORD_BITS - i)) & 1);
            quotient <<= 1;

            if (overflow != 0) {
                quotient ^= 1;
                high -= divisor;
                overflow = 0;
            }

            // A remainder with bit 31 set is reduced now if it reaches divisor, else flagged so
            // the next step subtracts. Example: high = 1, low = 0, divisor = 0x80000000 gives 2.
            if ((high & SIGN_BIT) != 0) {
                if ((high & 0xffffffffL) >= (divisor & 0xffffffffL)) {
                    quotient ^= 1;
                    high -= divisor;
                } else {
                    overflow = 1;
                }
            }
        }
        return quotient;
    }
}
