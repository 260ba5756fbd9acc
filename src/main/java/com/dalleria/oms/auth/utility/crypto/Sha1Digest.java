/*
 * Computes SHA-1 digests incrementally. Bytes collect four at a time into big-endian words, and
 * every sixteen words form a block that processBlock mixes into h0 to h4. padAndProcess appends
 * the end marker and the bit length before the last block. finishInto writes the 20-byte result
 * and calls reset, so one instance can hash one message after another; digest and hashInto run
 * update and finishInto in a single call.
 */
package com.dalleria.oms.auth.utility.crypto;

public class Sha1Digest {
    private static final int ROUND1_K = 1518500249;
    private static final int ROUND2_K = 1859775393;
    private static final int ROUND3_K = -1894007588;
    private static final int ROUND4_K = -899497514;
    private static final int DIGEST_LENGTH = 20;
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    /**
     * Holds 80 words: appendWord fills 0 to 15, and processBlock expands the rest from them.
     */
    private int[] words;
    private byte[] buffer;
    private int bufferOffset;
    /**
     * Counts message bytes so that padAndProcess can append the length in bits.
     */
    private long byteCount;
    private int wordIndex;

    public Sha1Digest() {
        this.words = new int[80];
        this.buffer = new byte[4];
        this.bufferOffset = 0;
        reset();
    }

    protected void appendWord(byte[] bytes, int offset) {
        int[] wordArray = this.words;
        int index = this.wordIndex;
        this.wordIndex = index + 1;
        wordArray[index] = ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
        // The sixteenth word completes a 64-byte block, which is processed at once.
        if (this.wordIndex == 16) {
            processBlock();
        }
    }

    private void writeInt(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    protected void appendLength(long length) {
        // The 64-bit length needs words 14 and 15. If padding has already filled word 14, the
        // block is processed first and the length goes into a fresh, zeroed block.
        if (this.wordIndex > 14) {
            processBlock();
        }
        this.words[14] = (int) (length >>> 32);
        this.words[15] = (int) (length & -1);
    }

    public int finishInto(byte[] out, int outOff) {
        padAndProcess();
        writeInt(this.h0, out, outOff);
        writeInt(this.h1, out, outOff + 4);
        writeInt(this.h2, out, outOff + 8);
        writeInt(this.h3, out, outOff + 12);
        writeInt(this.h4, out, outOff + 16);
        reset();
        return 20;
    }

    public void reset() {
        this.byteCount = 0;
        this.bufferOffset = 0;
        int i = 0;
        while (i < this.buffer.length) {
            this.buffer[i] = 0;
            i++;
        }
        this.h0 = 1732584193;
        this.h1 = -271733879;
        this.h2 = -1732584194;
        this.h3 = 271733878;
        this.h4 = -1009589776;
        this.wordIndex = 0;
        int i2 = 0;
        while (i2 != this.words.length) {
            this.words[i2] = 0;
            i2++;
        }
    }

    protected void processBlock() {
        // Each extra word is the XOR of words i-3, i-8, i-14 and i-16, rotated left by one.
        for (int i = 16; i <= 79; i++) {
            this.words[i] = rotateLeft((this.words[i - 3] ^ this.words[i - 8]) ^ (this.words[i - 14] ^ this.words[i - 16]), 1);
        }
        int a = this.h0;
        int b = this.h1;
        int c = this.h2;
        int d = this.h3;
        int e = this.h4;
        int idx = 0;
        int i = 0;
        // Four rounds of 20 steps each use choose, parity, majority and parity, each with its own
        // constant.
        while (i <= 19) {
            int tmp = rotateLeft(a, 5) + choose(b, c, d) + e + this.words[idx] + ROUND1_K;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = tmp;
            i++;
            idx++;
        }
        int idx2 = 20;
        while (idx2 <= 39) {
            int tmp2 = rotateLeft(a, 5) + parity(b, c, d) + e + this.words[idx2] + ROUND2_K;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = tmp2;
            idx2++;
        }
        int idx3 = 40;
        while (idx3 <= 59) {
            int tmp3 = rotateLeft(a, 5) + majority(b, c, d) + e + this.words[idx3] + ROUND3_K;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = tmp3;
            idx3++;
        }
        int idx4 = 60;
        while (idx4 <= 79) {
            int tmp4 = rotateLeft(a, 5) + parity(b, c, d) + e + this.words[idx4] + ROUND4_K;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = tmp4;
            idx4++;
        }
        this.h0 += a;
        this.h1 += b;
        this.h2 += c;
        this.h3 += d;
        this.h4 += e;
        this.wordIndex = 0;
        // Clearing every word matters, because padding only fills up to a word boundary and relies
        // on the later words of the final block being zero.
        int j = 0;
        while (j != this.words.length) {
            this.words[j] = 0;
            j++;
        }
    }

    public void update(byte input) {
        byte[] buf = this.buffer;
        int index = this.bufferOffset;
        this.bufferOffset = index + 1;
        buf[index] = input;
        if (this.bufferOffset == this.buffer.length) {
            appendWord(this.buffer, 0);
            this.bufferOffset = 0;
        }
        this.byteCount++;
    }

    /**
     * Finishes any partial word byte by byte, then takes whole words straight from the input, then
     * buffers whatever remains; byteCount is kept in step on each path.
     */
    public void update(byte[] inBytes, int offset, int len) {
        while (this.bufferOffset != 0 && len > 0) {
            update(inBytes[offset]);
            offset++;
            len--;
        }
        while (len > this.buffer.length) {
            appendWord(inBytes, offset);
            offset += this.buffer.length;
            len -= this.buffer.length;
            this.byteCount += (long) this.buffer.length;
        }
        while (len > 0) {
            update(inBytes[offset]);
            offset++;
            len--;
        }
    }

    public void padAndProcess() {
        // The length is captured before padding, because the padding bytes themselves go through
        // update and raise byteCount.
        long bitLength = this.byteCount << 3;
        // Byte.MIN_VALUE is 0x80, the single set bit that marks the end of the message, and zeros
        // then fill out the current word. Example: a 3-byte message plus 0x80 fills word 0, and
        // the length 24 goes into words 14 and 15 of the same block.
        update(Byte.MIN_VALUE);
        while (this.bufferOffset != 0) {
            update((byte) 0);
        }
        appendLength(bitLength);
        processBlock();
    }

    public byte[] digest(byte[] data) {
        byte[] tempOutput = new byte[20];
        update(data, 0, data.length);
        finishInto(tempOutput, 0);
        return tempOutput;
    }

    public void hashInto(byte[] output, byte[] data) {
        update(data, 0, data.length);
        finishInto(output, 0);
    }

    private int majority(int x, int y, int z) {
        return (x & z) | (x & y) | (y & z);
    }

    private int rotateLeft(int x, int bitsToRotate) {
        return (x << bitsToRotate) | (x >>> (32 - bitsToRotate));
    }

    private int parity(int x, int y, int z) {
        return (x ^ y) ^ z;
    }

    private int choose(int x, int y, int z) {
        return (y & x) | ((~x) & z);
    }
}
