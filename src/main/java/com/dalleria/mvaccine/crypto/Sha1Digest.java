/*
 * Computes a SHA-1 hash incrementally: update calls gather bytes into 4-byte words, processWord
 * stores each big-endian word in the schedule, and every sixteenth word triggers processBlock,
 * which compresses the block into the five registers. digest(byte[], int) pads the message with
 * finishPadding, writes the 20-byte result and then resets, so one instance can hash several
 * messages in turn. digest(byte[]) and updateAndDigest feed a whole array before finishing.
 */
package com.dalleria.mvaccine.crypto;

/**
 * SHA-1 hash implementation
 */
public final class Sha1Digest {
    /**
     * Counts every byte fed in. finishPadding turns this count into the bit length appended to the
     * message.
     */
    private long byteCount;
    private int bufferOffset;

    /**
     * Running hash state. Each processBlock adds its result into these, and digest writes them out
     * in order A to E.
     */
    private int regA, regB, regC, regD, regE;
    /**
     * Slots 0 to 15 hold the current block's words. Slots 16 to 79 are filled by the expansion in
     * processBlock.
     */
    private int[] schedule = new int[80];
    private int wordIndex;
    /**
     * Holds a partial word, and bufferOffset says how many of its 4 bytes are filled.
     */
    private byte[] block = new byte[4];

    public Sha1Digest() {
        bufferOffset = 0;
        reset();
    }

    public void reset() {
        byteCount = 0L;
        bufferOffset = 0;
        for (int i = 0; i < block.length; i++) {
            block[i] = 0;
        }
        // These are the standard SHA-1 initial values.
        regA = 0x67452301;
        regB = 0xefcdab89;
        regC = 0x98badcfe;
        regD = 0x10325476;
        regE = 0xc3d2e1f0;
        wordIndex = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }

    protected void writeLength(long bitLength) {
        // Slots 14 and 15 are already taken if more than 14 words are present, so the block is
        // compressed first and the length goes into a fresh, zeroed schedule.
        if (wordIndex > 14) {
            processBlock();
        }
        schedule[14] = (int) (bitLength >>> 32);
        schedule[15] = (int) (bitLength & 4294967295L);
    }

    protected void processWord(byte[] input, int offset) {
        schedule[wordIndex++] = (input[offset] & 0xff) << 24
                | (input[offset + 1] & 0xff) << 16
                | (input[offset + 2] & 0xff) << 8
                | input[offset + 3] & 0xff;
        if (wordIndex == 16) {
            processBlock();
        }
    }

    protected void processBlock() {
        int t1, t2, t3, t4;
        // Each expanded word is the XOR of four earlier words, rotated left by one bit.
        for (t1 = 16; t1 <= 79; t1++) {
            t2 = schedule[t1 - 3] ^ schedule[t1 - 8] ^ schedule[t1 - 14] ^ schedule[t1 - 16];
            schedule[t1] = rotateLeft(t2, 1);
        }
        t1 = regA;
        t2 = regB;
        t3 = regC;
        t4 = regD;
        int t5 = regE;
        
        for (int i = 0; i <= 19; i++) {
            int t6 = rotateLeft(t1, 5) + choose(t2, t3, t4) + t5 + schedule[i] + ROUND1_CONSTANT;
            t5 = t4;
            t4 = t3;
            t2 = rotateLeft(t2, 30);
            t3 = t2;
            t2 = t1;
            t1 = t6;
        }
        for (int i = 20; i <= 39; i++) {
            int t6 = rotateLeft(t1, 5) + parity(t2, t3, t4) + t5 + schedule[i] + ROUND2_CONSTANT;
            t5 = t4;
            t4 = t3;
            t2 = rotateLeft(t2, 30);
            t3 = t2;
            t2 = t1;
            t1 = t6;
        }
        for (int i = 40; i <= 59; i++) {
            int t6 = rotateLeft(t1, 5) + majority(t2, t3, t4) + t5 + schedule[i] + ROUND3_CONSTANT;
            t5 = t4;
            t4 = t3;
            t2 = rotateLeft(t2, 30);
            t3 = t2;
            t2 = t1;
            t1 = t6;
        }
        for (int i = 60; i <= 79; i++) {
            int t6 = rotateLeft(t1, 5) + parity(t2, t3, t4) + t5 + schedule[i] + ROUND4_CONSTANT;
            t5 = t4;
            t4 = t3;
            t2 = rotateLeft(t2, 30);
            t3 = t2;
            t2 = t1;
            t1 = t6;
        }
        regA += t1;
        regB += t2;
        regC += t3;
        regD += t4;
        regE += t5;
        // Clearing the schedule lets the next block start at word 0 and leaves zeros in any
        // padding words that are never written.
        wordIndex = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }

    public void update(byte input) {
        block[bufferOffset++] = input;
        if (bufferOffset == block.length) {
            processWord(block, 0);
            bufferOffset = 0;
        }
        byteCount++;
    }

    public void update(byte[] input, int inOff, int length) {
        // This loop first finishes any pending partial word. The next loop takes whole words
        // straight from the input, and the last buffers the remaining bytes. Because the middle
        // test is strictly greater, an exact final 4 bytes go through the byte loop.
        while (bufferOffset != 0 && length > 0) {
            update(input[inOff]);
            inOff++;
            length--;
        }
        while (length > block.length) {
            processWord(input, inOff);
            inOff += block.length;
            length -= block.length;
            byteCount += block.length;
        }
        while (length > 0) {
            update(input[inOff]);
            inOff++;
            length--;
        }
    }

    public void finishPadding() {
        // The length is captured before the padding bytes are counted. For example, 3 input bytes
        // give 24 bits. The 0x80 byte then completes the word, so no zero bytes follow, and
        // writeLength puts 0 and 24 in words 14 and 15.
        long totalBits = byteCount << 3;
        update((byte) 128);
        while (bufferOffset != 0) {
            update((byte) 0);
        }
        writeLength(totalBits);
        processBlock();
    }

    /**
     * output must have 20 bytes free from outOff. The return value is always 20.
     */
    public int digest(byte[] output, int outOff) {
        finishPadding();
        writeInt(regA, output, outOff);
        writeInt(regB, output, outOff + 4);
        writeInt(regC, output, outOff + 8);
        writeInt(regD, output, outOff + 12);
        writeInt(regE, output, outOff + 16);
        reset();
        return DIGEST_LENGTH;
    }

    private static final int DIGEST_LENGTH = 20;
    private static final int ROUND1_CONSTANT = 1518500249;
    private static final int ROUND2_CONSTANT = 1859775393;
    private static final int ROUND3_CONSTANT = -1894007588;
    private static final int ROUND4_CONSTANT = -899497514;

    private int rotateLeft(int value, int amount) {
        // amount must be 1 to 31, and callers here pass 1, 5 and 30.
        return (value << amount) | (value >>> (32 - amount));
    }

    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int majority(int x, int y, int z) {
        return x & y | x & z | y & z;
    }

    private int choose(int x, int y, int z) {
        return x & y | ~x & z;
    }

    private void writeInt(int value, byte[] output, int offset) {
        output[offset] = (byte) (value >>> 24);
        output[offset + 1] = (byte) (value >>> 16);
        output[offset + 2] = (byte) (value >>> 8);
        output[offset + 3] = (byte) value;
    }

    public byte[] digest(byte[] input) {
        byte[] output = new byte[DIGEST_LENGTH];
        update(input, 0, input.length);
        digest(output, 0);
        return output;
    }

    public void updateAndDigest(byte[] output, byte[] input) {
        // Any bytes already passed to update are hashed ahead of input.
        update(input, 0, input.length);
        digest(output, 0);
    }
}
