/*
 * Computes a 32-byte SHA-256 digest in Java. Input bytes collect in a 64-byte buffer, and each
 * full buffer goes to processBlock, which expands it into a 64-word message schedule and runs 64
 * rounds into the eight-word state. finish adds the padding and the bit length, processes the last
 * one or two blocks, writes the state big-endian through writeState and resets. All update and
 * finish calls share byteCount, buffer, bufferOffset and state, so an instance hashes one message
 * at a time, and clone makes a copy that carries on from the same point.
 */
package zenvetia.core.provider.md;

import zenvetia.core.javax.crypto.MessageDigestSpi;

public class SHA256 extends MessageDigestSpi implements Cloneable
{
  /**
   * Count of compression rounds; the update methods also compare bufferOffset against it as the
   * block length in bytes.
   */
  private static final int ROUNDS = 64;
  private static final int DIGEST_LENGTH = 32;
  /**
   * One constant per round: processBlock adds k[t] into t1 in round t, so the table must hold
   * exactly ROUNDS entries.
   */
  private static final int[] k = {
    1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993,
    -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987,
    1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522,
    264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986,
    -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585,
    113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291,
    1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885,
    -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344,
    430227734, 506948616, 659060556, 883997877, 958139571, 1322822218,
    1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872,
    -1866530822, -1538233109, -1090935817, -965641998
  };
  
  /** Total number of bytes that have been passed to the underlying digest functions. */
  private long byteCount;
  
  /** The current hash, represented as 32 bit integers. */
  private final int[] state = new int[8];
  
  /** The message schedule. */
  private final int[] messageSchedule = new int[64];
  
  /** A buffer of partial blocks. */
  private final byte[] buffer = new byte[64];
  
  /** How many bytes are in buffer. */
  private int bufferOffset;
  
  /**
   * Constructs a pure Java implementation of SHA-256.
   */
  public SHA256()
  {
    engineReset();
  }

  /**
   * Returns an independent copy of this digest, with its own state and buffer.
   */
  @Override
  public Object clone()
  {
    // The constructor's reset is overwritten field by field below; messageSchedule needs no copy
    // because processBlock rewrites all 64 entries before it reads any.
    SHA256 copy = new SHA256();
    copy.byteCount = byteCount;
    copy.bufferOffset = bufferOffset;
    System.arraycopy(state, 0, copy.state, 0, state.length);
    System.arraycopy(buffer, 0, copy.buffer, 0, buffer.length);
    return copy;
  }


  private final int shiftRight(int n, int x)
  {
    return x >>> n;
  }
  
  private final int rotateRight(int n, int x)
  {
    // Java masks shift counts to five bits, so n from 1 to 31 gives a true rotation;
    // rotateRight(8, 0x12345678) yields 0x78123456.
    return (x << (32 - n)) | (x >>> n);
  }
  
  private final int choose(int x, int y, int z)
  {
    // Takes each bit from y where x is 1 and from z where x is 0: x=1100, y=1010, z=0110 gives
    // 1000 ^ 0010 = 1010.
    return ((~x) & z) ^ (y & x);
  }
  
  private final int majority(int x, int y, int z)
  {
    // Each result bit is the value held by at least two of x, y and z.
    return (x & y) ^ (x & z) ^ (y & z);
  }

  private final int bigSigma0(int x)
  {
    return rotateRight(2, x) ^ rotateRight(13, x) ^ rotateRight(22, x);
  }
  
  private final int bigSigma1(int x)
  {
    return rotateRight(6, x) ^ rotateRight(11, x) ^ rotateRight(25, x);
  }
  
  private final int smallSigma0(int x)
  {
    return rotateRight(7, x) ^ rotateRight(18, x) ^ shiftRight(3, x);
  }
  
  private final int smallSigma1(int x)
  {
    return rotateRight(17, x) ^ rotateRight(19, x) ^ shiftRight(10, x);
  }
    
  /**
   * Resets this digest.
   */
  @Override
  protected void engineReset()
  {
    // Clearing bufferOffset and byteCount drops any partial block and restarts the length that
    // finish encodes; the state then gets its fixed starting words.
    bufferOffset = 0;
    byteCount = 0;
    state[0] = 0x6a09e667;
    state[1] = 0xbb67ae85;
    state[2] = 0x3c6ef372;
    state[3] = 0xa54ff53a;
    state[4] = 0x510e527f;
    state[5] = 0x9b05688c;
    state[6] = 0x1f83d9ab;
    state[7] = 0x5be0cd19;
  }
  
  @Override
  protected void engineUpdate(byte b)
  {
    byteCount++;
    buffer[bufferOffset++] = b;
    // A full buffer is compressed at once, so bufferOffset stays between 0 and 63 between calls.
    if (bufferOffset == ROUNDS)
    {
      processBlock(buffer, 0);
      bufferOffset = 0;
    }
  }
  @Override
  protected void engineUpdateRange(byte[] in, int offset, int length) {
    byteCount += length;
    int n;
    // Each pass tops the buffer up to 64 bytes and compresses it; with 10 bytes buffered and 150
    // supplied, passes take 54 and then 64 bytes, and the last 32 are copied after the loop,
    // leaving bufferOffset at 32.
    while (length >= (n = ROUNDS - bufferOffset)) {
      System.arraycopy(in, offset, buffer, bufferOffset, n);
      processBlock(buffer, 0);
      length -= n;
      offset += n;
      bufferOffset = 0;
    }
    System.arraycopy(in, offset, buffer, bufferOffset, length);
    bufferOffset += length;
  }

  /**
   * Pads the message, processes the remaining blocks, writes the hash to
   * <code>dgst</code> at <code>o</code> and resets the instance if asked to.
   */
  private int finish(byte[] dgst, int o, int length, boolean reset)
  {
    int i;
    // The marker byte always fits, because bufferOffset is at most 63 on entry.
    buffer[bufferOffset++] = (byte) 0x80;
    
    // The length needs bytes 56 to 63, so past 56 the block is zero-filled, compressed and a
    // second block follows; with 60 bytes buffered the marker brings the offset to 61 and two
    // blocks are processed, while exactly 56 still fits in one.
    if (bufferOffset > 56)
    {
      while (bufferOffset < 64)
        buffer[bufferOffset++] = 0;
      processBlock(buffer, 0);
      bufferOffset = 0;
    }
    while (bufferOffset < 56)
      buffer[bufferOffset++] = 0;
    // Shifting by 3 turns bytes into bits, and the loop writes the most significant byte first: 3
    // bytes give 24 bits, stored as seven zero bytes and then 0x18.
    long count = (byteCount << 3);
    for (i = 56; i >= 0; i -= 8)
      buffer[bufferOffset++] = (byte) (count >>> i);
    processBlock(buffer, 0);
    
    // The state is written out before the reset, which overwrites it.
    writeState(dgst,o);
    if (reset)
      engineReset();
    return DIGEST_LENGTH;
  }

  /**
   * Finishes the computation and reset the instance for another computation.
   * 
   */
  public void digest(boolean mode,byte[] dgst,int o)
  {
    // Writes 32 bytes starting at o, so dgst needs at least o + 32 bytes.
    finish(dgst, o, dgst.length, true);
  }
  public byte[] digest()
  {
    byte[] dgst=new byte[DIGEST_LENGTH];
    finish(dgst, 0, DIGEST_LENGTH, true);
    return dgst;
  }
  public final int digestSize()
  {
    // Size in bits, 32 * 8 = 256, while engineDigest returns 32 bytes.
    return DIGEST_LENGTH*8;
  }
    
  /**
   * Copies the eight raw state words to to[o..o+7] without padding, so after partial input it
   * reflects only the blocks already compressed.
   */
  public void extract(int[] to,int o){
    for(int i=0;i<state.length;i++)
      to[i+o]=state[i];
  }

  @Override
  protected byte[] engineDigest()
  {
    return digest();
  }

  protected void processBlock(byte[] in, int inOffset)
  {
    int t;
    
    for (t = 0; t < 16; t++)
    {
      // Big-endian word assembly; the top byte needs no mask because shifting it left by 24 pushes
      // its sign-extended bits out of the int.
      messageSchedule[t] =
        (in[inOffset++] << 24) |
        ((in[inOffset++] & 0xff) << 16) |
        ((in[inOffset++] & 0xff) << 8) |
        (in[inOffset++] & 0xff);
    }
    
    // Each new word is built from four earlier ones, so entries must be filled in increasing order
    // of t.
    for (t = 16; t < ROUNDS; t++)
      messageSchedule[t] = smallSigma1(messageSchedule[t - 2]) +
        messageSchedule[t - 7] + smallSigma0(messageSchedule[t - 15]) +
        messageSchedule[t - 16];
    
    // The rounds work on copies so that state keeps the previous chaining value for the additions
    // at the end.
    int a = state[0];
    int b = state[1];
    int c = state[2];
    int d = state[3];
    int e = state[4];
    int f = state[5];
    int g = state[6];
    int h = state[7];

    for (t = 0; t < ROUNDS; t++)
    {
      int t1 = h + bigSigma1(e) + choose(e, f, g) + k[t] +
        messageSchedule[t];
      int t2 = bigSigma0(a) + majority(a, b, c);
      
      // Shifting from h down to a lets each variable take its neighbour's old value before that
      // neighbour changes.
      h = g;
      g = f;
      f = e;
      e = d + t1;
      d = c;
      c = b;
      b = a;
      a = t1 + t2;
    }
    
    // The additions wrap modulo 2^32 through int overflow and chain this block to all earlier
    // ones.
    state[0] += a;
    state[1] += b;
    state[2] += c;
    state[3] += d;
    state[4] += e;
    state[5] += f;
    state[6] += g;
    state[7] += h;
  }

  protected void writeState(byte[] out, int offset)
  {
    // s = 0 picks the lowest byte and stores it at t*4+3, so state[0] = 0x01020304 is written as
    // 01 02 03 04 from offset.
    for (int t = 0; t < state.length; t++)
      for (int s = 0; s < 4; s++)
        out[(t * 4) + (3 - s)+offset] = (byte) (state[t] >>> (s * 8));
  }
}
