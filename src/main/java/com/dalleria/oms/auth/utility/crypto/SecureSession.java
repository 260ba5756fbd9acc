/*
 * Client side of a record-based secure channel. It loads a certificate file and a
 * password-protected private key once into static fields. It answers the peer's hello either by
 * sending that certificate or by deriving session keys and a finished MAC, then wraps and unwraps
 * application data in MAC-protected AES records. A constructor must run initialize first,
 * processHandshake must then handle the peer's hello, and only after buildRequest has set the
 * nonce and keys can encrypt and decrypt work. Every record built here starts with a 5-byte
 * header: type, 2, 0, big-endian body length.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.auth.storage.CertRecord;

import java.io.IOException;

public class SecureSession {
   static final String EMPTY_G = "";
   static final String EMPTY_X = "";
   /**
    * Looked up once when the class loads; the basePath constructor appends it to basePath.
    */
   static final String systemProperty = System.getProperty(CertRecord.xorDecode(""));
   /**
    * initialized, seedKey, macKey and sessionCipher are static, so the first successful initialize
    * fixes the certificate and private key for every SecureSession in the process.
    */
   public static boolean initialized = false;
   /**
    * Static as well, so a change through setRandomLength reaches all instances.
    */
   public static int randomLength = 20;
   private static byte[] seedKey = null;
   private static byte[] macKey = null;
   private static RsaKeyParams sessionCipher = null;
   /**
    * Per-session handshake state: sessionId and header come from the peer's hello, while nonce is
    * generated in buildRequest and must be echoed in every incoming record.
    */
   byte[] sessionId;
   byte[] nonce;
   byte[] header;
   byte[] recvKey = null;
   byte[] sendKey = null;
   /**
    * These six slots are slices of the key block built in buildRequest; encrypt uses the server
    * slots and decrypt the client slots.
    */
   byte[] clientKey = null;
   byte[] serverKey = null;
   byte[] clientIv = null;
   byte[] serverIv = null;
   byte[] clientMacKey = null;
   byte[] serverMacKey = null;
   /**
    * recvCounter is the highest counter decrypt has accepted and sendCounter the last one encrypt
    * sent; buildRequest resets both to 0.
    */
   int recvCounter = 0;
   int sendCounter = 0;
   public BerCodec macComparator = new BerCodec();

   public SecureSession(String basePath, String password) throws IOException, CryptoException2 {
      String certPath = basePath + systemProperty + "";
      String keyPath = basePath + systemProperty + "";
      this.initialize(certPath, keyPath, password);
   }

   public SecureSession(String certPath, String keyPath, String password) throws IOException, CryptoException2 {
      this.initialize(certPath, keyPath, password);
   }

   // Key material is loaded once and shared by all sessions.
   public void initialize(String certPath, String keyPath, String password) throws IOException, CryptoException2 {
      // Because the flag is static, later calls return at once whatever paths or password they
      // pass.
      if (!initialized) {
         seedKey = FileUtil.readFile(certPath);
         byte[] keyData = FileUtil.readFile(keyPath);
         PasswordPolicy policy = new PasswordPolicy();
         byte[] privateKey = policy.encryptPassword(keyData, password);
         // A null result from PasswordPolicy ends initialization with an exception and leaves
         // initialized false, so a later call retries.
         if (privateKey == null) {
            throw new CryptoException2(SecureChannel.decodeString(""));
         } else {
            this.setCipherData(privateKey);
            // macKey is the 20-byte SHA-1 of the certificate file; parseServerHello compares it
            // with the hash the peer sends to choose between sending the certificate and reading a
            // session key.
            macKey = this.digest(seedKey);
            initialized = true;
         }
      }
   }

   public void setCipherData(byte[] keyData) throws CryptoException2 {
      sessionCipher = new RsaKeyParams(keyData);
   }

   /**
    * Parses the stored certificate for its public key, stores 48 fresh random bytes as recvKey and
    * returns them encrypted with RsaPkcs1Codec.encryptPublic.
    */
   public byte[] deriveSessionKey() throws CryptoException2 {
      CertificateInfo certificate = new CertificateInfo(seedKey);
      BigNumberCodec publicKey = certificate.getPublicKey();
      RsaPkcs1Codec codec = new RsaPkcs1Codec();

      this.recvKey = new SecureRandomSource().nextBytes(48);

      return codec.encryptPublic(publicKey, this.recvKey);
   }

   /**
    * SHA-1 of the whole array into a 20-byte result; data must not be null.
    */
   public byte[] digest(byte[] data) {
      Sha1Digest sha1 = new Sha1Digest();
      byte[] result = new byte[20];
      sha1.update(data, 0, data.length);
      sha1.finishInto(result, 0);
      return result;
   }

   /**
    * Callers copy 20 bytes from each result, as both expandKey and buildRequest do.
    */
   public byte[] hmac(byte[] key, byte[] data) {
      HmacSha1 mac = new HmacSha1(key);
      mac.update(data);
      return mac.doFinal();
   }

   // Expands the key into at least `length` bytes, rounded up to whole 20-byte HMAC blocks.
   public byte[] expandKey(int length, byte[] key, byte[] seed) {
      // chain starts as HMAC(key, seed); each round outputs HMAC(key, chain followed by seed) and
      // then advances chain to HMAC(key, chain).
      byte[] chain = this.hmac(key, seed);
      // Example: length 104 leaves 104 % 20 = 4, so padding is 16, total 120 and six blocks run;
      // length 40 gives padding 20, reset to 0, so exactly two blocks run.
      int padding = 20 - length % 20;
      if (padding == 20) {
         padding = 0;
      }

      int total = length + padding;
      byte[] output = new byte[total];
      // Reused every round: the first 20 bytes hold the current chain value and the rest hold the
      // seed.
      byte[] block = new byte[20 + seed.length];
      int offset = 0;

      while(true) {
         System.arraycopy(chain, 0, block, 0, 20);
         System.arraycopy(seed, 0, block, 20, seed.length);
         byte[] blockMac = this.hmac(key, block);
         System.arraycopy(blockMac, 0, output, offset, 20);
         offset += 20;
         // The first block is written before this test, so length must be positive.
         if (total <= offset) {
            return output;
         }

         chain = this.hmac(key, chain);
      }
   }

   public byte[] processHandshake(byte[] message) throws IOException, CryptoException2 {
      // parseServerHello returns only -100 or 1, or throws; -100 is answered with this side's
      // certificate, 1 with the key-exchange request built from the same message.
      int result = this.parseServerHello(message);
      return result == -100 ? this.buildHelloMessage() : this.buildRequest(message);
   }

   public String decryptToString(String encoded) throws IOException, CryptoException2 {
      // Base64 wrapper around processHandshake: the peer's hello arrives encoded and the reply
      // goes back encoded.
      byte[] message = Base64Codec.decode(encoded);
      byte[] response = this.processHandshake(message);
      return new String(Base64Codec.encode(response));
   }

   // Returns -100 when the peer's certificate hash does not match ours, 1 when the session key was read.
   public int parseServerHello(byte[] message) throws IOException, CryptoException2 {
      if (message == null) {
         throw new CryptoException2(CertRecord.xorDecode(""));
      } else if (message.length < 8) {
         throw new CryptoException2(CertRecord.xorDecode(""));
      } else if (message[0] != 1) {
         throw new CryptoException2(SecureChannel.decodeString("") + message[0]);
      } else if (message[1] != 2) {
         throw new CryptoException2(CertRecord.xorDecode("") + message[1]);
      } else {
         // << binds tighter than &, so this reads (message[3] << 8) & 0xFF00 | message[4] & 0xFF
         // as an unsigned big-endian value; bytes 0x01 0x2C give 300.
         int bodyLength = 65280 & message[3] << 8 | 255 & message[4];
         if (bodyLength <= 0 || bodyLength > 1024) {
            throw new CryptoException2(SecureChannel.decodeString("") + bodyLength);
         } else if (message[5] != 2) {
            throw new CryptoException2(CertRecord.xorDecode("") + message[5]);
         } else {
            // Read unsigned, so bytes 0x80 to 0xFF become 128 to 255 and fail the 32 limit instead
            // of turning negative.
            int idLength = message[7] & 255;
            this.sessionId = new byte[idLength];
            if (idLength > 32) {
               throw new CryptoException2(SecureChannel.decodeString("") + idLength);
            } else if (message.length < 8 + idLength + 4) {
               throw new CryptoException2(SecureChannel.decodeString("") + idLength);
            } else {
               System.arraycopy(message, 8, this.sessionId, 0, idLength);
               int countOffset = 8 + idLength;
               int count = message[countOffset] & 255;
               int offset = countOffset + 1;
               // Exactly one entry is accepted, and it must start with the bytes 1, 33, 0, which
               // are kept in header for buildRequest to echo.
               if (count != 1) {
                  throw new CryptoException2(CertRecord.xorDecode("") + count);
               } else if (message[offset] == 1 && message[offset + 1] == 33 && message[offset + 2] == 0) {
                  this.header = new byte[3];
                  this.header[0] = message[offset];
                  offset = offset + 1;
                  this.header[1] = message[offset];
                  offset = offset + 1;
                  this.header[2] = message[offset];
                  offset = offset + 1;
                  // Another 21 bytes are needed: the 20-byte certificate hash and the key length
                  // byte.
                  if (message.length < offset + 21) {
                     throw new CryptoException2(SecureChannel.decodeString(""));
                  } else if (this.macComparator.compareRange(macKey, 0, message, offset, 20) != 0) {
                     return -100;
                  } else {
                     offset = offset + 20;
                     // The encrypted key length is one unsigned byte, so at most 255; the key is
                     // decrypted with the private key from initialize and becomes recvKey, the
                     // secret every session key in buildRequest derives from.
                     int keyLength = message[offset++] & 255;
                     if (offset + keyLength > message.length) {
                        throw new CryptoException2(CertRecord.xorDecode("") + keyLength);
                     }
                     byte[] encryptedKey = new byte[keyLength];
                     System.arraycopy(message, offset, encryptedKey, 0, keyLength);
                     RsaPkcs1Codec codec = new RsaPkcs1Codec();
                     this.recvKey = codec.decryptPrivate(sessionCipher, encryptedKey);
                     return 1;
                  }
               } else {
                  throw new CryptoException2(SecureChannel.decodeString(""));
               }
            }
         }
      }
   }

   public byte[] buildRequest(byte[] serverHello) throws IOException, CryptoException2 {
      // Body layout: 2, 0, id length, id, nonce length, nonce, three header bytes, 20 client
      // random bytes, then a 20-byte finished MAC; a 32-byte id and randomLength 20 use
      // 3+32+1+20+3+20+20 = 99 bytes, and randomLength must keep the total within 200.
      byte[] body = new byte[200];
      body[0] = 2;
      body[1] = 0;
      body[2] = (byte)this.sessionId.length;
      System.arraycopy(this.sessionId, 0, body, 3, this.sessionId.length);
      int offset = 3 + this.sessionId.length;
      SecureRandomSource random = new SecureRandomSource();
      this.nonce = random.nextBytes(randomLength);
      body[offset] = (byte)randomLength;
      offset = offset + 1;
      System.arraycopy(this.nonce, 0, body, offset, randomLength);
      offset = offset + randomLength;
      System.arraycopy(this.header, 0, body, offset, 3);
      offset = offset + 3;
      byte[] clientRandom = random.nextBytes(20);
      System.arraycopy(clientRandom, 0, body, offset, 20);
      offset = offset + 20;
      // keySeed is id length, id, nonce length, nonce and client random; it is both the HMAC input
      // for masterKey and the seed for expandKey.
      byte[] keySeed = new byte[1 + this.sessionId.length + 1 + this.nonce.length + 20];
      keySeed[0] = (byte)this.sessionId.length;
      System.arraycopy(this.sessionId, 0, keySeed, 1, this.sessionId.length);
      int seedOffset = 1 + this.sessionId.length;
      keySeed[seedOffset] = (byte)this.nonce.length;
      System.arraycopy(this.nonce, 0, keySeed, seedOffset + 1, this.nonce.length);
      System.arraycopy(clientRandom, 0, keySeed, seedOffset + 1 + this.nonce.length, 20);
      byte[] masterKey = this.hmac(this.recvKey, keySeed);
      // The six slices below need 104 bytes; expandKey rounds this up to 120 and only the first
      // 104 are sliced.
      byte[] keyBlock = this.expandKey(104, masterKey, keySeed);
      this.clientKey = new byte[20];
      this.serverKey = new byte[20];
      this.clientIv = new byte[16];
      this.serverIv = new byte[16];
      this.clientMacKey = new byte[16];
      this.serverMacKey = new byte[16];
      // Offsets: clientKey 0-19, serverKey 20-39, clientIv 40-55, serverIv 56-71, clientMacKey
      // 72-87, serverMacKey 88-103.
      System.arraycopy(keyBlock, 0, this.clientKey, 0, 20);
      System.arraycopy(keyBlock, 20, this.serverKey, 0, 20);
      System.arraycopy(keyBlock, 40, this.clientIv, 0, 16);
      System.arraycopy(keyBlock, 56, this.serverIv, 0, 16);
      System.arraycopy(keyBlock, 72, this.clientMacKey, 0, 16);
      System.arraycopy(keyBlock, 88, this.serverMacKey, 0, 16);
      // New keys start fresh counters: the first record encrypt sends carries 1, and decrypt
      // accepts any first counter above 0.
      this.recvCounter = 0;
      this.sendCounter = 0;
      // MAC over the server hello body followed by this request's body
      byte[] transcript = new byte[serverHello.length - 5 + offset];
      // Skips the peer's 5-byte record header, then appends the body up to the client random; the
      // SHA-1 of this transcript is HMAC'd with serverKey and becomes the last 20 body bytes.
      System.arraycopy(serverHello, 5, transcript, 0, serverHello.length - 5);
      System.arraycopy(body, 0, transcript, serverHello.length - 5, offset);
      byte[] transcriptHash = this.digest(transcript);
      byte[] finishedMac = this.hmac(this.serverKey, transcriptHash);
      System.arraycopy(finishedMac, 0, body, offset, 20);
      offset += 20;
      // Record header: type 2, then 2, 0, then the body length big-endian.
      byte[] record = new byte[offset + 5];
      record[0] = 2;
      record[1] = 2;
      record[2] = 0;
      record[3] = (byte)(offset >> 8 & 255);
      record[4] = (byte)(offset & 255);
      System.arraycopy(body, 0, record, 5, offset);
      return record;
   }

   private byte[] buildHelloMessage() {
      // Layout: header 10, 2, 0, body length; then id length, id, a byte 1, a 2-byte certificate
      // length and the certificate bytes. A 16-byte id and a 1000-byte certificate give
      // 6+16+1+2+1000 = 1025 bytes and body length 1020.
      int length = 6 + this.sessionId.length + 1 + 2 + seedKey.length;
      byte[] record = new byte[length];
      record[5] = (byte)this.sessionId.length;
      System.arraycopy(this.sessionId, 0, record, 5 + 1, this.sessionId.length);
      int offset = 5 + 1 + this.sessionId.length;
      int next = offset + 1;
      // offset and next leapfrog here; the net effect is the marker byte, the length's high byte,
      // its low byte, then the certificate.
      record[offset] = 1;
      int lengthHigh = seedKey.length;
      offset = next + 1;
      record[next] = (byte)(lengthHigh >> 8 & 255);
      int lengthLow = seedKey.length;
      next = offset + 1;
      record[offset] = (byte)(lengthLow & 255);
      System.arraycopy(seedKey, 0, record, next, seedKey.length);
      offset = next + seedKey.length;
      record[0] = 10;
      record[1] = 2;
      record[2] = 0;
      int bodyLength = offset - 5;
      record[3] = (byte)(bodyLength >>> 8 & 255);
      record[4] = (byte)(bodyLength & 255);
      return record;
   }

   // Plaintext layout: 4-byte counter, 2-byte length, data, padding bytes holding the padding length.
   public byte[] encrypt(byte[] data) throws IOException, CryptoException2 {
      // Needs a finished buildRequest for nonce and keys; data must hold 1 to 32767 bytes.
      if (data != null && data.length != 0) {
         if (data.length >= 32768) {
            throw new CryptoException2(CertRecord.xorDecode(""));
         } else {
            int contentLength = data.length + 2 + 4;
            // padding is 1 to 16 and rounds the plaintext to a multiple of 16: 10 data bytes give
            // 16 content bytes and a full 16-byte pad (32 in all), while 5 data bytes give 11 and
            // a pad of 5 (16 in all).
            int padding = 16 - contentLength % 16;
            byte[] plain = new byte[4 + 2 + data.length + padding];
            // Incremented before use, so decrypt on the other side always sees a counter above the
            // last one it accepted.
            ++this.sendCounter;
            plain[0] = (byte)(this.sendCounter >> 24 & 255);
            plain[1] = (byte)(this.sendCounter >> 16 & 255);
            plain[2] = (byte)(this.sendCounter >> 8 & 255);
            plain[3] = (byte)(this.sendCounter & 255);
            plain[4] = (byte)(data.length >> 8 & 255);
            plain[5] = (byte)(data.length & 255);
            System.arraycopy(data, 0, plain, 6, data.length);

            for(int i = 0; i < padding; ++i) {
               int index = data.length + 6 + i;
               plain[index] = (byte)padding;
            }

            AesCipher cipher = new AesCipher();
            // Encrypted with serverMacKey as AES key and serverIv; decrypt uses the client slots,
            // so each direction has its own keys.
            byte[] cipherText = cipher.encrypt(plain, this.serverMacKey, this.serverIv);
            int recordLength = 5 + 1 + this.nonce.length + 2 + cipherText.length + 20;
            byte[] record = new byte[recordLength];
            record[5] = (byte)this.nonce.length;
            System.arraycopy(this.nonce, 0, record, 5 + 1, this.nonce.length);
            int offset = 5 + 1 + this.nonce.length;
            int cipherLength = cipherText.length;
            record[offset++] = (byte)(cipherLength >> 8 & 255);
            cipherLength = cipherText.length;
            record[offset++] = (byte)(cipherLength & 255);
            System.arraycopy(cipherText, 0, record, offset, cipherText.length);
            offset += cipherText.length;
            // The MAC covers everything after the header up to the MAC itself, 1 + nonce + 2 +
            // ciphertext bytes, keyed with serverKey.
            byte[] macInput = new byte[3 + this.nonce.length + cipherText.length];
            System.arraycopy(record, 5, macInput, 0, macInput.length);
            byte[] mac = this.hmac(this.serverKey, macInput);
            System.arraycopy(mac, 0, record, offset, 20);
            offset += 20;
            // The header is written last because the body length is known only once the MAC is
            // appended.
            record[0] = 3;
            record[1] = 2;
            record[2] = 0;
            int bodyLength = offset - 5;
            record[3] = (byte)(bodyLength >> 8 & 255);
            record[4] = (byte)(bodyLength & 255);
            return record;
         }
      } else {
         throw new CryptoException2(SecureChannel.decodeString(""));
      }
   }

   public String encryptToString(byte[] data) throws IOException, CryptoException2 {
      byte[] record = this.encrypt(data);
      return new String(Base64Codec.encode(record));
   }

   public byte[] decrypt(byte[] message) throws IOException, CryptoException2 {
      // Checks the header, nonce echo and MAC before decrypting, and changes recvCounter only
      // after every check passes.
      if (message != null && message.length != 0) {
         if (message.length < 6) {
            throw new CryptoException2(CertRecord.xorDecode(""));
         } else if (message[0] != 3) {
            throw new CryptoException2(CertRecord.xorDecode(""));
         } else if (message[1] != 2) {
            throw new CryptoException2(SecureChannel.decodeString(""));
         } else {
            int bodyLength = 65280 & message[3] << 8 | 255 & message[4];
            // The declared body length must match the array exactly, so extra or missing bytes are
            // rejected.
            if (bodyLength + 5 != message.length) {
               throw new CryptoException2(CertRecord.xorDecode(""));
            } else {
               byte nonceLength = message[5];
               if (this.nonce.length != nonceLength) {
                  throw new CryptoException2(SecureChannel.decodeString(""));
               } else if (bodyLength < 1 + nonceLength + 2 + 20) {
                  throw new CryptoException2(CertRecord.xorDecode(""));
               } else {
                  for(int i = 0; i < nonceLength; ++i) {
                     if (message[6 + i] != this.nonce[i]) {
                        throw new CryptoException2(CertRecord.xorDecode(""));
                     }
                  }

                  int offset = nonceLength + 6;
                  // The MAC is the last 20 bytes and is recomputed with clientKey over the body
                  // before it.
                  int macOffset = bodyLength - 20;
                  byte[] macInput = new byte[macOffset];
                  System.arraycopy(message, 5, macInput, 0, macOffset);
                  byte[] expectedMac = this.hmac(this.clientKey, macInput);

                  // Differences are OR-ed over all 20 bytes instead of returning at the first
                  // mismatch, so the loop does the same work whatever the input.
                  int diff = 0;

                  for(int i = 0; i < 20; ++i) {
                     diff |= expectedMac[i] ^ message[macOffset + 5 + i];
                  }

                  if (diff != 0) {
                     throw new CryptoException2(SecureChannel.decodeString(""));
                  }

                  int cipherLength = (message[offset] & 255) << 8 | 255 & message[offset + 1];
                  // The ciphertext must end at or before the MAC, which starts at macOffset + 5 in
                  // the message.
                  if (offset + 2 + cipherLength > macOffset + 5) {
                     throw new CryptoException2(CertRecord.xorDecode(""));
                  }

                  byte[] cipherText = new byte[cipherLength];
                  System.arraycopy(message, offset + 2, cipherText, 0, cipherLength);
                  AesCipher cipher = new AesCipher();
                  byte[] plain = cipher.decrypt(cipherText, this.clientMacKey, this.clientIv);
                  int last = plain.length - 1;
                  // The last plaintext byte is the padding length the peer wrote; values above 16
                  // are rejected.
                  if (plain.length < 6) {
                     throw new CryptoException2(CertRecord.xorDecode(""));
                  } else if (plain[last] > 16) {
                     throw new CryptoException2(CertRecord.xorDecode("") + plain[last]);
                  } else {
                     int counter = 0;

                     // Big-endian 4-byte counter from the start of the plaintext.
                     for(int i = 0; i < 4; ++i) {
                        counter = counter << 8 | 255 & plain[i];
                     }

                     // Reject replayed or out-of-order records
                     if (counter <= this.recvCounter) {
                        throw new CryptoException2(SecureChannel.decodeString(""));
                     } else {
                        // Gaps in the counter are allowed; only a value not above recvCounter
                        // fails. The 2-byte length must fit after the 6-byte prefix, and the
                        // padding after the data is dropped.
                        int dataLength = 65280 & plain[4] << 8 | 255 & plain[5];
                        if (dataLength > plain.length - 6) {
                           throw new CryptoException2(CertRecord.xorDecode(""));
                        }

                        this.recvCounter = counter;
                        byte[] data = new byte[dataLength];
                        System.arraycopy(plain, 6, data, 0, dataLength);
                        return data;
                     }
                  }
               }
            }
         }
      } else {
         throw new CryptoException2(SecureChannel.decodeString(""));
      }
   }

   /**
    * Base64-decodes the text and hands the record to decrypt.
    */
   public byte[] decryptString(String encoded) throws IOException, CryptoException2 {
      byte[] message = Base64Codec.decode(encoded);
      return this.decrypt(message);
   }

   /**
    * Writes the static field, so every session's next buildRequest uses the new nonce length.
    */
   public void setRandomLength(int length) {
      randomLength = length;
   }

   public int getRandomLength() {
      return randomLength;
   }
}
