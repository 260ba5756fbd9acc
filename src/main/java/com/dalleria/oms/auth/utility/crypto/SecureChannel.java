/*
 * Builds and parses the client side of a layered message exchange. Every outgoing frame starts
 * with a 21-byte header (an operator code plus a 20-byte user id field) and passes through this
 * instance's SecureChannel4 codec, and some bodies are also AES-encrypted with keys derived here.
 * A server response decoded by parseResponse or parseSessionHeader leaves the server key in a
 * field. buildPrimaryMessage or buildSecondaryMessage then draws a 48-byte premaster, derives the
 * AES key, IV and MAC key from it, and sends the premaster encrypted to that server key. Those
 * derived keys must exist before verifyMac, parseKeyResponse, loadSessionKeys, buildKeyMessage and
 * buildUserMessage can work, and the key type stored by the key responses decides how
 * buildKeyMessage builds its block.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;

import com.priretec.fido.util.FidoStrings;

import java.io.IOException;
import java.security.MessageDigest;

public class SecureChannel {
    private static final String EMPTY = "";
    private static final int DIGEST_LENGTH = 20;
    private static final int KEY_LENGTH = 32;

    /**
     * Filled by verifyMac with the session id bytes read behind their 2-byte length prefix in the
     * AES-decrypted reply.
     */
    byte[] sessionId;
    /**
     * Also filled by verifyMac; these bytes are covered by the MAC check but are not otherwise
     * examined in this class.
     */
    byte[] signature;
    /**
     * Length-prefixed trailing data that parseKeyBlock reads for key types 3, 4, 19 and 20; other
     * types leave the earlier value in place.
     */
    protected byte[] auxData;
    /**
     * Key count read from byte 2 of the key block for types 17 to 20; buildKeyMessage loops this
     * many times and writes the count back as a single byte.
     */
    protected int entryCount;
    /**
     * Length-prefixed keys that parseKeyBlock reads for types -1, 1, 2, 3, 17, 18 and 19; index 0
     * feeds the single-key cases of buildKeyMessage.
     */
    protected byte[][] publicKeys;
    /**
     * Fixed 32-byte keys parsed for types 4 and 20; buildKeyMessage passes these on when the
     * certificate block length is 256.
     */
    protected byte[][] peerPublicKeys;
    /**
     * Fixed 20-byte values parsed next to peerPublicKeys; buildKeyMessage passes these instead
     * when the block length is 128.
     */
    protected byte[][] peerKeyIds;
    /**
     * First byte of the outer decrypted key response; parseKeyBlock and buildKeyMessage both
     * switch on it, so it must be set before either of them runs.
     */
    protected byte messageType;
    /**
     * First byte of a decoded server response; in buildKeyMessage a value of 1 selects
     * SessionCrypto.encryptAlt instead of SessionCrypto.encrypt.
     */
    protected byte mode;
    /**
     * Pieces of the server table, split where two ';' bytes have been seen; replaced only when a
     * response carries a non-zero table length.
     */
    protected byte[][] segments;
    /**
     * Filled by readNonce from a 2-byte length prefix.
     */
    protected byte[] nonce;
    protected int segmentCount;
    /**
     * Set to -102 by buildKeyMessage when building the key block or loading the key container
     * throws; nothing in this class sets it back to 0.
     */
    protected int errorCode = 0;
    /**
     * Taken from the last byte of a decrypted response in parseResponse.
     */
    private byte responseType;
    private String userId;
    /**
     * Big-endian length read from bytes 1 and 2 of a decoded response; it sizes serverKey.
     */
    private int payloadLength;
    /**
     * Server key bytes from the response; buildPrimaryMessage and buildSecondaryMessage need it to
     * encrypt the premaster.
     */
    private byte[] serverKey;
    private byte[] tableData;
    /**
     * AES key, IV and MAC key stay all zero until deriveKeys overwrites them from a premaster;
     * encryptAes, decryptAes and verifyMac read them.
     */
    private byte[] cipherKey = new byte[16];
    private byte[] cipherIv = new byte[16];
    private byte[] macKey = new byte[20];
    /**
     * Outer layer applied to every frame sent or received; each instance creates its own codec.
     */
    private SecureChannel4 codec = new SecureChannel4();

    public SecureChannel() {
    }

    /**
     * Calls OperatorInfo.refresh with the context. buildHeader later reads the operator code and
     * line number through OperatorInfo, so this call shapes every header built afterwards.
     */
    public SecureChannel(Context ctx) {
        OperatorInfo.refresh(ctx);
    }

    /**
     * Stores the given number through OperatorInfo so that later headers carry it in their user id
     * field.
     */
    public SecureChannel(String number, Context ctx) {
        OperatorInfo.storeLine1Number(number, ctx);
    }

    protected byte[] encodeMessage(byte[] plain) throws IOException, CryptoException2 {
        return codec.encryptMessage(plain);
    }

    protected byte[] decodeMessage(byte[] encrypted) throws IOException, CryptoException2 {
        return codec.decryptMessage(encrypted);
    }

    /**
     * Building and reading the handshake are left entirely to the codec; neither method touches a
     * field of this class.
     */
    protected byte[] createRequest() throws IOException, CryptoException2 {
        return codec.buildHandshake();
    }

    protected int checkResponse(byte[] response) throws IOException, CryptoException2 {
        return codec.processHandshake(response);
    }

    /**
     * Returns the 21-byte header followed by five zero bytes, 26 bytes in all. Unlike the other
     * builders, it does not pass the result through the codec.
     */
    protected byte[] buildPaddedHeader() throws IOException, CryptoException2 {
        byte[] header = buildHeader();
        byte[] extended = new byte[(header).length + 5];
        System.arraycopy(header, 0, extended, 0, (header).length);
        return extended;
    }

    /**
     * Sends only the header through the codec; buildKeepAlive and buildCloseMessage produce the
     * same bytes.
     */
    protected byte[] buildHeaderMessage() throws IOException, CryptoException2 {
        byte[] header = buildHeader();
        return codec.encryptMessage(header);
    }

    /**
     * Frames an application id as the header, a 2-byte big-endian length and the id bytes. The
     * buffer is sized as id length plus 23 because the header is 21 bytes. Example: a 3-byte id
     * gives 21 + 2 + 3 = 26 bytes before the codec. A null id still gives 23 bytes, with a zero
     * length field.
     */
    protected byte[] buildIdMessage(String id) throws IOException, CryptoException2 {
        byte[] header = buildHeader();
        byte[] applicationId = null;
        if (id != null) {
            applicationId = id.getBytes();
            DebugLog.logDebug(CryptoStrings.decode("")+id);
            DebugLog.logDebug(FidoStrings.decode("") +(header).length);

            byte[] out = new byte[(applicationId).length + 23];
            // 1. header 정보를 넣는다.
            System.arraycopy(header, 0, out, 0, (header).length);
            // 2. header 바로 뒤부터 길이 정보를 넣는다.
            int startLengthBitIndex = (header).length;
            // 2byte 길이 정보부터, Applicaion ID를 넣는다. 그에 따라 2byte만큼 범위가 늘수있으니 주의해서 계산한다.
            out[startLengthBitIndex++] = (byte) ((applicationId).length >> 8 & 0xFF);
            out[startLengthBitIndex++] = (byte) ((applicationId).length & 0xFF);
            // 3. 길이 정보 뒤에 applicationId를 넣는다.
            System.arraycopy(applicationId, 0, out, startLengthBitIndex, (applicationId).length);

            DebugLog.logDebug(CryptoStrings.decode("") + (applicationId).length);
            DebugLog.logDebug(FidoStrings.decode("") + out.length);
            return codec.encryptMessage(out);
        }
        DebugLog.logDebug(CryptoStrings.decode("") +id);
        DebugLog.logDebug(FidoStrings.decode("") +(header).length);

        byte[] out = new byte[23];
        System.arraycopy(header, 0, out, 0, (header).length);
        int i = (header).length;
        out[i++] = 0;
        out[i++] = 0;
        return codec.encryptMessage(out);
    }

    /**
     * Decrypts with the codec and returns 0 when the type byte is not one of the listed failure
     * codes. On success it fills mode, payloadLength, serverKey, tableData, segmentCount and
     * segments for the later message builders.
     */
    protected int parseResponse(byte[] encrypted) throws IOException, CryptoException2, Exception {
        byte[] decrypted = codec.decryptMessage(encrypted);

        DebugLog.logBytes(CryptoStrings.decode(""), decrypted);
        DebugLog.logDebug(FidoStrings.decode("") +(decrypted.length - 1));
        DebugLog.logDebug(CryptoStrings.decode("")+decrypted.length);

        // The status sits in the last byte, so it is checked before any other field. Types 2 to 7
        // map to fixed negative results, and type 4 maps to -504, so -503 is never returned.
        this.responseType = decrypted[decrypted.length - 1];
        DebugLog.logDebug(FidoStrings.decode("")+this.responseType);

        switch (this.responseType) {
            case (byte)2:
                DebugLog.logDebug(CryptoStrings.decode(""));
                return -501;
            case (byte)3:
                DebugLog.logDebug(FidoStrings.decode(""));
                return -502;
            case (byte)4:
                DebugLog.logDebug(CryptoStrings.decode(""));
                return -504;
            case (byte)5:
                DebugLog.logDebug(FidoStrings.decode(""));
                return -505;
            case (byte)6:
                DebugLog.logDebug(CryptoStrings.decode(""));
                return -506;
            case (byte)7:
                DebugLog.logDebug(FidoStrings.decode(""));
                return -507;
            default:
                // Success layout: byte 0 is the mode, bytes 1 and 2 are the big-endian server key
                // length, the key follows from offset 3, and then comes a 2-byte table length and
                // the table.
                this.mode = decrypted[0];
                DebugLog.logDebug(CryptoStrings.decode("")+this.mode);
                // Example: bytes 0x01 0x02 give 256 + 2 = 258 key bytes, copied from offset 3.
                this.payloadLength = (decrypted[1] & 0xFF) << 8;
                this.payloadLength += (decrypted[2] & 0xFF);
                DebugLog.logDebug(FidoStrings.decode("")+this.payloadLength);

                this.serverKey = new byte[this.payloadLength];
                System.arraycopy(decrypted, 3, this.serverKey, 0, this.payloadLength);
                int offset = 3 + this.payloadLength;
                int tableLength = (decrypted[offset++] & 0xFF) << 8;
                tableLength += (decrypted[offset++] & 0xFF);

                DebugLog.logDebug(CryptoStrings.decode("") +tableLength);

                if (tableLength != 0) {
                    this.tableData = new byte[tableLength];
                    System.arraycopy(decrypted, offset, this.tableData, 0, tableLength);
                } else {
                    DebugLog.logDebug(FidoStrings.decode(""));
                }
                // Table layout: a 2-byte segment count, one byte that is skipped, then the segment
                // data from offset 3.
                if (tableLength != 0) {
                    this.segmentCount = (this.tableData[0] & 0xFF) << 8;
                    this.segmentCount += (this.tableData[1] & 0xFF);
                    this.segments = new byte[this.segmentCount][];
                    byte[] tmp = new byte[tableLength - 3];
                    System.arraycopy(this.tableData, 3, tmp, 0, tmp.length);

                    // 각 세그먼트는 ';' 두 개로 끝난다.
                    int from = 0;
                    int to = 0;
                    // Each pass scans from the end of the previous segment until two ';' (59)
                    // bytes have been seen, and they need not be adjacent. The copy stops one byte
                    // short, so the second ';' is dropped and the first is kept. Example: data
                    // "ab;;cd;;" yields "ab;" and then "cd;".
                    for (int i = 0; i < this.segmentCount; i++) {
                        int delimiter = 0;
                        int j = to;
                        while (delimiter < 2) {
                            if (tmp[j++] == 59) {
                                delimiter++;
                            }
                        }
                        to = j;
                        this.segments[i] = new byte[to - from - 1];
                        System.arraycopy(tmp, from, this.segments[i], 0, this.segments[i].length);
                        from = to;
                    }
                } else {
                    // With an empty table only the count is zeroed; segments and tableData keep
                    // the values from any earlier call.
                    this.segmentCount = 0;
                }
                return 0;
        }
    }

    /**
     * Uses the same layout as the success branch of parseResponse, but it does not check a
     * trailing type byte and returns no status.
     */
    protected void parseSessionHeader(byte[] encrypted) throws IOException, CryptoException2, Exception {
        byte[] decrypted = codec.decryptMessage(encrypted);

        DebugLog.logBytes(CryptoStrings.decode(""), decrypted);
        this.mode = decrypted[0];
        DebugLog.logDebug(FidoStrings.decode("") +decrypted);

        DebugLog.logDebug(CryptoStrings.decode("") +this.mode);

        this.payloadLength = (decrypted[1] & 0xFF) << 8;
        this.payloadLength += (decrypted[2] & 0xFF);

        DebugLog.logDebug(FidoStrings.decode("") +this.payloadLength);

        this.serverKey = new byte[this.payloadLength];
        System.arraycopy(decrypted, 3, this.serverKey, 0, this.payloadLength);
        int offset = 3 + this.payloadLength;
        int tableLength = (decrypted[offset++] & 0xFF) << 8;
        tableLength += (decrypted[offset++] & 0xFF);

        DebugLog.logDebug(CryptoStrings.decode("") +tableLength);

        if (tableLength != 0) {
            this.tableData = new byte[tableLength];
            System.arraycopy(decrypted, offset, this.tableData, 0, tableLength);
        } else {
            DebugLog.logDebug(FidoStrings.decode(""));
        }
        if (tableLength != 0) {
            this.segmentCount = (this.tableData[0] & 0xFF) << 8;
            this.segmentCount += (this.tableData[1] & 0xFF);
            this.segments = new byte[this.segmentCount][];
            byte[] tmp = new byte[tableLength - 3];
            System.arraycopy(this.tableData, 3, tmp, 0, tmp.length);

            int from = 0;
            int to = 0;
            for (int i = 0; i < this.segmentCount; i++) {
                int delimiter = 0;
                int j = to;
                while (delimiter < 2) {
                    if (tmp[j++] == 59) {
                        delimiter++;
                    }
                }
                to = j;
                this.segments[i] = new byte[to - from - 1];
                System.arraycopy(tmp, from, this.segments[i], 0, this.segments[i].length);
                from = to;
            }
        } else {
            this.segmentCount = 0;
        }
    }

    /**
     * Sends the premaster to the server. The result is the header, the flag byte 89, a 2-byte
     * length, the encrypted premaster, a 1-byte length and the AES-encrypted user id field, all
     * passed through the codec.
     */
    protected byte[] buildPrimaryMessage() throws IOException, CryptoException2 {
        byte[] header = buildHeader();
        SecureRandomSource rand = new SecureRandomSource();
        // The 48 random bytes seed deriveKeys, so every later AES and MAC operation depends on
        // this call.
        byte[] premaster = rand.nextBytes(48);

        deriveKeys(premaster);

        BigNumberCodec bigInt = new BigNumberCodec(this.serverKey);

        // The buffer size follows the server key's modulus length from BigNumberCodec: 33 or less
        // gives 128 bytes, and anything larger gives 256.
        byte[] encryptedPremaster = new byte[(bigInt.modulusLen <= 33) ? 128 : 256];

        // A non-zero native result is logged, and building continues.
        if (KSNative.nativeEmeEncrypt(encryptedPremaster, this.serverKey, this.serverKey.length, premaster, premaster.length) != 0) {
            DebugLog.logInfo(FidoStrings.decode(""));
        }

        // The 20-byte user id field grows to 32 bytes under encryptAes, since 16 - 20 % 16 = 12
        // pad bytes.
        byte[] user = encryptAes(buildUserIdField());

        // The char literals add 1 + 2 = 3 bytes, for the flag and the length field. Example: a
        // 21-byte header, a 128-byte premaster block and a 32-byte user block give 21 + 3 + 128 +
        // 1 + 32 = 185 bytes.
        byte[] out = new byte[(header).length + '\001' + '\002' + encryptedPremaster.length + 1 + (user).length];
        System.arraycopy(header, 0, out, 0, (header).length);
        int i = (header).length;

        out[i++] = 89;  // 고정 값 'Y' = 0x59 -> 10진수로는 89

        out[i++] = (byte) (encryptedPremaster.length >> 8 & 0xFF);
        out[i++] = (byte) (encryptedPremaster.length & 0xFF);
        System.arraycopy(encryptedPremaster, 0, out, i, encryptedPremaster.length);
        i += encryptedPremaster.length;
        // The user ciphertext length is stored in one byte.
        out[i] = (byte) user.length;
        System.arraycopy(user, 0, out, i + 1, user.length);

        return codec.encryptMessage(out);
    }

    /**
     * Tests only the length: it returns 0 for an empty reply and -1 otherwise, and the bytes are
     * never decrypted.
     */
    public int checkEmpty(byte[] encrypted)throws IOException, CryptoException2 {
        if(encrypted.length==0){
            return 0;
        }else
            return -1;
    }

    /**
     * Matches buildPrimaryMessage except that the flag byte after the header is 78 instead of 89.
     * A fresh premaster again replaces the derived keys.
     */
    protected byte[] buildSecondaryMessage() throws IOException, CryptoException2 {
        byte[] header = buildHeader();
        SecureRandomSource rand = new SecureRandomSource();
        byte[] premaster = rand.nextBytes(48);

        deriveKeys(premaster);

        BigNumberCodec bigInt = new BigNumberCodec(this.serverKey);

        byte[] encryptedPremaster = new byte[(bigInt.modulusLen <= 33) ? 128 : 256];

        if (KSNative.nativeEmeEncrypt(encryptedPremaster, this.serverKey, this.serverKey.length, premaster, premaster.length) != 0) {
            DebugLog.logInfo(CryptoStrings.decode(""));
        }
        byte[] user = encryptAes(buildUserIdField());
        byte[] out = new byte[(header).length + '\001' + '\002' + encryptedPremaster.length + 1 + (user).length];
        System.arraycopy(header, 0, out, 0, (header).length);
        int i = (header).length;

        out[i++] = 78;
        out[i++] = (byte) (encryptedPremaster.length >> 8 & 0xFF);
        out[i++] = (byte) (encryptedPremaster.length & 0xFF);
        System.arraycopy(encryptedPremaster, 0, out, i, encryptedPremaster.length);
        i += encryptedPremaster.length;
        out[i] = (byte) user.length;
        System.arraycopy(user, 0, out, i + 1, user.length);

        return codec.encryptMessage(out);
    }

    /**
     * Needs the keys from deriveKeys. It drops two leading bytes of the codec output, AES-decrypts
     * the rest, stores the session id and the signature, and checks the trailing MAC. It returns 0
     * on a match and -105 otherwise.
     */
    protected int verifyMac(byte[] encrypted) throws IOException, CryptoException2, Exception {
        byte[] decrypted = codec.decryptMessage(encrypted);
        byte[] tmp = new byte[decrypted.length - 2];
        System.arraycopy(decrypted, 2, tmp, 0, decrypted.length - 2);
        byte[] aesDecrypted = decryptAes(tmp);

        int infoLength = (aesDecrypted[0] & 0xFF) << 8;
        infoLength += (aesDecrypted[1] & 0xFF);
        this.sessionId = new byte[infoLength];
        System.arraycopy(aesDecrypted, 2, this.sessionId, 0, infoLength);
        int offset = 2 + infoLength;
        int signatureLength = (aesDecrypted[offset++] & 0xFF) << 8;
        signatureLength += (aesDecrypted[offset++] & 0xFF);
        this.signature = new byte[signatureLength];
        System.arraycopy(aesDecrypted, offset, this.signature, 0, signatureLength);
        offset += signatureLength;
        // The MAC length is a single unsigned byte, so the MAC can be at most 255 bytes.
        int mac_Length = aesDecrypted[offset++] & 0xFF;
        byte[] macValue = new byte[mac_Length];
        System.arraycopy(aesDecrypted, offset, macValue, 0, macValue.length);
        // The MAC covers both length prefixes and their data, which is every byte before the MAC
        // length byte. Example: a 16-byte session id and a 64-byte signature give 2 + 16 + 2 + 64
        // = 84 bytes.
        int macDataLength = 2 + infoLength + 2 + signatureLength;
        byte[] macData = new byte[macDataLength];
        System.arraycopy(aesDecrypted, 0, macData, 0, macData.length);
        byte[] computedMaC = codec.hmacSha1(this.macKey, macData);
        // MessageDigest.isEqual compares the full arrays, and arrayEquals treats a null on either
        // side as a mismatch.
        if (!arrayEquals(macValue, computedMaC)) {
            return -105;
        }
        return 0;
    }

    protected byte[] buildKeepAlive() throws IOException, CryptoException2 {
        byte[] header = buildHeader();
        return codec.encryptMessage(header);
    }

    /**
     * Outer layout: byte 0 is the key type, bytes 1 and 2 are skipped, and the rest is
     * AES-encrypted with the derived keys.
     */
    protected void parseKeyResponse(byte[] encrypted) throws IOException, CryptoException2 {
        byte[] decrypted = codec.decryptMessage(encrypted);
        byte[] tmp = new byte[decrypted.length - 3];
        DebugLog.logInfoWithTag("", FidoStrings.decode("") + decrypted);
        System.arraycopy(decrypted, 3, tmp, 0, decrypted.length - 3);
        byte[] aesDecrypted = decryptAes(tmp);

        // messageType must be set before parseKeyBlock runs, because that method switches on it.
        this.messageType = (byte) (decrypted[0]&0xFF);
        DebugLog.logInfoWithTag("", CryptoStrings.decode("") + this.messageType);

        parseKeyBlock(aesDecrypted);

        DebugLog.logInfoWithTag("", FidoStrings.decode("") + aesDecrypted);
    }

    /**
     * Reads a key file and a certificate file under the given path. It then builds a key block
     * shaped by messageType and mode, unlocks the key container with the secret, and sends the
     * AES-encrypted body behind the header. It returns null on failure, with errorCode set to -102
     * when a step throws.
     */
    protected byte[] buildKeyMessage(String path, byte[] secret) throws IOException, CryptoException2, Exception {
        byte[] header = buildHeader();
        byte[] keyData = FileUtil.readFile(path + FidoStrings.decode(""));
        DebugLog.logDebug(CryptoStrings.decode(""));
        byte[] certData = FileUtil.readFile(path + FidoStrings.decode(""));
        int blockLength;
        // A certificate public key with a modulus length of 33 or less gives 128-byte blocks;
        // anything larger gives 256.
        if (new CertificateInfo(certData).getPublicKey().modulusLen <= 33) {
            blockLength = 128;
        } else {
            blockLength = 256;
        }
        byte[] keyBlock;
        try {
            DebugLog.logInfoWithTag(CryptoStrings.decode(""), FidoStrings.decode("") + this.messageType);
            DebugLog.logInfoWithTag(CryptoStrings.decode(""), FidoStrings.decode("") + this.mode);
            // 메시지 타입에 따라 키 블록을 만든다.
            switch (this.messageType) {
                // Type -1 sends the raw key file contents as the key block.
                case (byte)-1:
                    keyBlock = new byte[keyData.length];
                    System.arraycopy(keyData, 0, keyBlock, 0, keyData.length);
                    break;
                case (byte)1:
                case (byte)2:
                case (byte)3:
                    // Mode 1 picks encryptAlt, and every other mode picks encrypt. The last
                    // argument is false for the publicKeys cases and true for the peer cases.
                    if (this.mode == 1) {
                        keyBlock = SessionCrypto.encryptAlt(this.publicKeys[0], path, secret, blockLength, false);
                    } else {
                        keyBlock = SessionCrypto.encrypt(this.publicKeys[0], path, secret, blockLength, false);
                    }
                    break;
                case (byte)4:
                    if (this.mode == 1) {
                        // A block length of 128 sends the 20-byte value, and 256 sends the 32-byte
                        // peer key.
                        keyBlock = SessionCrypto.encryptAlt(blockLength == 128 ? this.peerKeyIds[0] : this.peerPublicKeys[0], path, secret, blockLength, true);
                    } else {
                        keyBlock = SessionCrypto.encrypt(blockLength == 128 ? this.peerKeyIds[0] : this.peerPublicKeys[0], path, secret, blockLength, true);
                    }
                    break;
                case (byte)17:
                case (byte)18:
                case (byte)19: {
                    // Encrypts one block per stored key and adds 2 bytes per block to the running
                    // total for its length prefix.
                    byte[][] blocks = new byte[this.entryCount][];
                    int total = 0;
                    for (int i = 0; i < this.entryCount; i++) {
                        if (this.mode == 1) {
                            blocks[i] = SessionCrypto.encryptAlt(this.publicKeys[i], path, secret, blockLength, false);
                        } else {
                            blocks[i] = SessionCrypto.encrypt(this.publicKeys[i], path, secret, blockLength, false);
                        }
                        total += blocks[i].length + 2;
                    }
                    // 개수 1byte, 이후 블록마다 2byte 길이 정보와 블록
                    keyBlock = new byte[total + 1];
                    // The count is written as one byte, and each block length as two big-endian
                    // bytes. Example: two 128-byte blocks give 1 + 2 × (2 + 128) = 261 bytes.
                    keyBlock[0] = (byte) this.entryCount;
                    int pos = 1;
                    for (int i = 0; i < this.entryCount; i++) {
                        keyBlock[pos++] = (byte) (blocks[i].length >>> 8 & 0xFF);
                        keyBlock[pos++] = (byte) (blocks[i].length & 0xFF);
                        System.arraycopy(blocks[i], 0, keyBlock, pos, blocks[i].length);
                        pos += blocks[i].length;
                    }
                    break;
                }
                case (byte)20: {
                    byte[][] blocks = new byte[this.entryCount][];
                    int total = 0;
                    for (int i = 0; i < this.entryCount; i++) {
                        if (this.mode == 1) {
                            blocks[i] = SessionCrypto.encryptAlt(blockLength == 128 ? this.peerKeyIds[i] : this.peerPublicKeys[i], path, secret, blockLength, true);
                        } else {
                            blocks[i] = SessionCrypto.encrypt(blockLength == 128 ? this.peerKeyIds[i] : this.peerPublicKeys[i], path, secret, blockLength, true);
                        }
                        total += blocks[i].length + 2;
                    }
                    keyBlock = new byte[total + 1];
                    keyBlock[0] = (byte) this.entryCount;
                    int pos = 1;
                    for (int i = 0; i < this.entryCount; i++) {
                        keyBlock[pos++] = (byte) (blocks[i].length >>> 8 & 0xFF);
                        keyBlock[pos++] = (byte) (blocks[i].length & 0xFF);
                        System.arraycopy(blocks[i], 0, keyBlock, pos, blocks[i].length);
                        pos += blocks[i].length;
                    }
                    break;
                }
                default:
                    keyBlock = null;
                    break;
            }
        } catch (Exception e) {
            DebugLog.logInfoWithTag(CryptoStrings.decode(""), FidoStrings.decode(""));
            this.errorCode = -102;
            return null;
        }
        // After a successful load, the caller's secret array is overwritten with zeros, so the
        // caller cannot reuse it.
        KeyContainer keyContainer = new KeyContainer();
        try {
            keyContainer.load(keyData, secret);
            // 사용한 비밀 값은 지운다.
            if (secret != null && secret.length > 0) {
                for (int i = 0; i < secret.length; i++) {
                    secret[i] = 0;
                }
            }
        } catch (Exception e) {
            DebugLog.logInfoWithTag(CryptoStrings.decode(""), FidoStrings.decode(""));
            this.errorCode = -102;
            return null;
        }
        byte[] keyBytes = keyContainer.key.toBytes();
        // A key type outside the switch leaves keyBlock null. This returns null without setting
        // errorCode, after the secret has already been cleared.
        if (keyBlock == null) {
            return null;
        }
        // Body layout: a 2-byte key block length and the block, a 2-byte certificate length and
        // the certificate, then a 1-byte key length and the container key bytes.
        byte[] body = new byte[keyBlock.length + 2 + 2 + certData.length + 1 + keyBytes.length];
        body[0] = (byte) (keyBlock.length >>> 8 & 0xFF);
        body[1] = (byte) (keyBlock.length & 0xFF);
        System.arraycopy(keyBlock, 0, body, 2, keyBlock.length);
        int i = 2 + keyBlock.length;
        body[i++] = (byte) (certData.length >>> 8 & 0xFF);
        body[i++] = (byte) (certData.length & 0xFF);
        System.arraycopy(certData, 0, body, i, certData.length);
        i += certData.length;
        body[i] = (byte) (keyBytes.length & 0xFF);
        System.arraycopy(keyBytes, 0, body, i + 1, keyBytes.length);
        byte[] encryptedBody = encryptAes(body);

        // The extra 23 bytes cover the 21-byte header and the 2-byte length of the encrypted body.
        byte[] out = new byte[encryptedBody.length + 23];
        System.arraycopy(header, 0, out, 0, (header).length);
        int offset = (header).length;
        out[offset++] = (byte) (encryptedBody.length >>> 8 & 0xFF);
        out[offset++] = (byte) (encryptedBody.length & 0xFF);
        System.arraycopy(encryptedBody, 0, out, offset, encryptedBody.length);
        return codec.encryptMessage(out);
    }

    /**
     * Status is the first decrypted byte: 1 gives -101, and any other value gives 0.
     */
    protected int checkStatus(byte[] encrypted) throws IOException, CryptoException2 {
        byte[] decrypted = codec.decryptMessage(encrypted);
        if (((byte)decrypted[0]) == (byte)1) {
            return -101;
        }
        return 0;
    }

    protected byte[] buildCloseMessage() throws IOException, CryptoException2, Exception {
        byte[] header = buildHeader();
        return codec.encryptMessage(header);
    }

    /**
     * Layout: a 2-byte big-endian length followed by the nonce bytes; it always returns 0.
     */
    protected int readNonce(byte[] encrypted) throws IOException, CryptoException2, Exception {
        byte[] decrypted = codec.decryptMessage(encrypted);
        int nonceLength = (decrypted[0] & 0xFF) << 8;
        nonceLength += (decrypted[1] & 0xFF);

        this.nonce = new byte[nonceLength];
        System.arraycopy(decrypted, 2, this.nonce, 0, nonceLength);
        return 0;
    }

    /**
     * Reads the file named by the number plus a suffix and AES-encrypts it with the derived keys,
     * so deriveKeys must already have run. The frame is the header, a 2-byte length and the
     * ciphertext.
     */
    protected byte[] buildUserMessage(String number) throws IOException, CryptoException2 {
        byte[] header = buildHeader();
        byte[] key = encryptAes(FileUtil.readFile(number + CryptoStrings.decode("")));

        byte[] out = new byte[(header).length + (key).length + 2];
        System.arraycopy(header, 0, out, 0, (header).length);

        int i = (header).length;
        out[i++] = (byte) ((key).length >> 8 & 0xFF);
        out[i++] = (byte) ((key).length & 0xFF);

        System.arraycopy(key, 0, out, i, (key).length);

        return codec.encryptMessage(out);
    }

    /**
     * Parses the same layout as parseKeyResponse and stores the same fields; only the logging
     * differs.
     */
    protected void loadSessionKeys(byte[] encrypted) throws IOException, CryptoException2 {
        byte[] decrypted = codec.decryptMessage(encrypted);
        byte[] tmp = new byte[decrypted.length - 3];
        System.arraycopy(decrypted, 3, tmp, 0, decrypted.length - 3);
        byte[] aesDecrypted = decryptAes(tmp);

        this.messageType = (byte) (decrypted[0]&0xFF);

        parseKeyBlock(aesDecrypted);

        DebugLog.logInfoWithTag("", FidoStrings.decode("")+aesDecrypted);
    }

    /**
     * Chains three Sha1Digest outputs, each taken over the one before, into 60 bytes. Bytes 0-15
     * become the AES key, bytes 16-31 the IV and bytes 32-51 the MAC key, and the last 8 bytes are
     * not copied. The return value is always 1.
     */
    private int deriveKeys(byte[] premaster) {
        Sha1Digest sha1 = new Sha1Digest();
        byte[] hash1=sha1.digest(premaster);
        byte[] hash2 = sha1.digest(hash1);
        byte[] hash3 = sha1.digest(hash2);
        byte[] hash_key = new byte[60];

        System.arraycopy(hash1, 0, hash_key, 0, 20);
        System.arraycopy(hash2, 0, hash_key, 20, 20);
        System.arraycopy(hash3, 0, hash_key, 40, 20);

        System.arraycopy(hash_key, 0, this.cipherKey, 0, 16);
        System.arraycopy(hash_key, 16, this.cipherIv, 0, 16);
        System.arraycopy(hash_key, 32, this.macKey, 0, 20);
        return 1;
    }

    /**
     * The header is one operator code byte followed by the 20-byte user id field, so it is always
     * 21 bytes. Several builders rely on 23 = 21 + 2 around this.
     */
    private byte[] buildHeader() {
        byte[] userIdField = buildUserIdField();
        byte[] out = new byte[userIdField.length + 1];
        out[0] = OperatorInfo.getOperatorCode();
        System.arraycopy(userIdField, 0, out, 1, userIdField.length);
        return out;
    }

    /**
     * Starts with 20 spaces (32) and copies the line number in only when it is 10, 11 or 12 bytes
     * long; any other length leaves the field all spaces. Example: an 11-byte number fills bytes
     * 0-10 and leaves 9 trailing spaces. The number is also kept in userId.
     */
    private byte[] buildUserIdField() {
        this.userId = OperatorInfo.getLine1Number();
        byte[] userIdBytes = this.userId.getBytes();
        byte[] out = new byte[20];
        for (int i = 19; i >= 0; i--) {
            out[i] = 32;
        }
        if (userIdBytes.length == 10) {
            System.arraycopy(userIdBytes, 0, out, 0, 10);
        } else if (userIdBytes.length == 11) {
            System.arraycopy(userIdBytes, 0, out, 0, 11);
        } else if (userIdBytes.length == 12) {
            System.arraycopy(userIdBytes, 0, out, 0, 12);
        }
        return out;
    }

    protected int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Pads with 1 to 16 bytes, each equal to the pad count, so input that is already aligned gains
     * a full 16-byte block. Example: 32 bytes gives left = 16 and a 48-byte input. It returns null
     * if the cipher throws.
     */
    private byte[] encryptAes(byte[] data) {
        int left = 16 - data.length % 16;
        byte[] in = new byte[data.length + left];
        System.arraycopy(data, 0, in, 0, data.length);
        for (int i = 0; i < left; i++) {
            in[data.length + i] = (byte) left;
        }
        try {
            return new AesCipher().encrypt(in, this.cipherIv, this.cipherKey);
        } catch (Exception e) {
            e.toString();
            return null;
        }
    }

    /**
     * Padding bytes are not stripped. Callers read through explicit length fields, so any trailing
     * pad is ignored. A last byte above 16 is only logged.
     */
    private byte[] decryptAes(byte[] data) {
        byte[] result = null;
        try {
            result = new AesCipher().decrypt(data, this.cipherIv, this.cipherKey);
            if (result == null) {
                return null;
            }
        } catch (Exception e) {
            e.toString();
        }
        if (result[result.length - 1] > 16) {
            DebugLog.logDebug(CryptoStrings.decode(""));
        }
        return result;
    }

    /**
     * Fills publicKeys, peerKeyIds, peerPublicKeys, entryCount and auxData according to
     * messageType. A type not listed here changes no field.
     */
    private void parseKeyBlock(byte[] data) {
        DebugLog.logInfoWithTag("", CryptoStrings.decode("")+data);
        switch (this.messageType) {
            // Types -1, 1 and 2 hold a single 2-byte length and its key, starting at offset 0.
            case (byte)-1:
                this.publicKeys = new byte[1][];
                int index = 0;
                int keyLength = (data[index++] & 0xFF) << 8;
                keyLength += (data[index++] & 0xFF);
                this.publicKeys[0] = new byte[keyLength];
                System.arraycopy(data, index, this.publicKeys[0], 0, keyLength);
                DebugLog.logInfoWithTag("", FidoStrings.decode("")+this.publicKeys);
                break;
            case (byte)1:
            case (byte)2:
                int idx = 0;
                this.publicKeys = new byte[1][];
                keyLength = (data[idx++] & 0xFF) << 8;
                keyLength += (data[idx++] & 0xFF);
                this.publicKeys[0] = new byte[keyLength];
                System.arraycopy(data, idx, this.publicKeys[0], 0, keyLength);
                DebugLog.logInfoWithTag("", FidoStrings.decode("")+this.publicKeys);
                break;
            // Types 17 and 18 skip bytes 0-1, read the count at byte 2, then read length-prefixed
            // keys from offset 3.
            case (byte)17:
            case (byte)18:
                this.entryCount = data[2] & 0xFF;
                this.publicKeys = new byte[this.entryCount][];
                index = 3;
                for (int i = 0; i < this.entryCount; i++) {
                    int len = (data[index++] & 0xFF) << 8;
                    len += (data[index++] & 0xFF);
                    this.publicKeys[i] = new byte[len];
                    System.arraycopy(data, index, this.publicKeys[i], 0, len);
                    index += len;
                }
                DebugLog.logInfoWithTag("", FidoStrings.decode("")+this.publicKeys);
                break;
            // Type 19 follows the layout of 17 and 18, then reads a 2-byte length and the aux data
            // after the last key.
            case (byte)19:
                this.entryCount = data[2] & 0xFF;
                this.publicKeys = new byte[this.entryCount][];
                index = 3;
                for (int i = 0; i < this.entryCount; i++) {
                    int len = (data[index++] & 0xFF) << 8;
                    len += (data[index++] & 0xFF);
                    this.publicKeys[i] = new byte[len];
                    System.arraycopy(data, index, this.publicKeys[i], 0, len);
                    index += len;
                }
                DebugLog.logInfoWithTag("", CryptoStrings.decode("")+this.publicKeys);
                int auxLength = (data[index++] & 0xFF) << 8;
                auxLength += (data[index++] & 0xFF);
                this.auxData = new byte[auxLength];
                System.arraycopy(data, index, this.auxData, 0, auxLength);
                DebugLog.logInfoWithTag("", FidoStrings.decode("")+this.auxData);
                break;
            // Type 3 holds one length-prefixed key followed directly by length-prefixed aux data.
            case (byte)3:
                int keyIndex = 0;
                this.publicKeys = new byte[1][];
                keyLength = (data[keyIndex++] & 0xFF) << 8;
                keyLength += (data[keyIndex++] & 0xFF);
                this.publicKeys[0] = new byte[keyLength];
                System.arraycopy(data, keyIndex, this.publicKeys[0], 0, keyLength);
                keyIndex += keyLength;
                DebugLog.logInfoWithTag("", CryptoStrings.decode("")+this.publicKeys);
                auxLength = (data[keyIndex++] & 0xFF) << 8;
                auxLength += (data[keyIndex++] & 0xFF);
                this.auxData = new byte[auxLength];
                System.arraycopy(data, keyIndex, this.auxData, 0, auxLength);
                DebugLog.logInfoWithTag("", FidoStrings.decode("")+this.auxData);
                break;
            // Type 4 uses fixed offsets: a 20-byte value at 2, a 32-byte key at 22, and the aux
            // length at 54 = 22 + 32.
            case (byte)4:
                this.peerKeyIds = new byte[1][];
                this.peerPublicKeys = new byte[1][];
                this.peerKeyIds[0] = new byte[20];
                this.peerPublicKeys[0] = new byte[32];
                System.arraycopy(data, 2, this.peerKeyIds[0], 0, 20);
                System.arraycopy(data, 22, this.peerPublicKeys[0], 0, 32);
                DebugLog.logInfoWithTag("", CryptoStrings.decode("")+this.peerKeyIds);
                DebugLog.logInfoWithTag("", FidoStrings.decode("")+this.peerPublicKeys);
                int byteIndex = 54;
                auxLength = (data[byteIndex++] & 0xFF) << 8;
                auxLength += (data[byteIndex++] & 0xFF);
                this.auxData = new byte[auxLength];
                System.arraycopy(data, byteIndex, this.auxData, 0, auxLength);
                DebugLog.logInfoWithTag("", CryptoStrings.decode("")+this.auxData);
                break;
            // Type 20 reads the count at byte 2. Each entry is 2 skipped bytes, a 20-byte value
            // and a 32-byte key, 54 bytes in all. With 2 entries, the aux length sits at 3 + 108 =
            // 111.
            case (byte)20:
                int byteIndex2 = 2;
                this.entryCount = data[byteIndex2++] & 0xFF;
                this.peerKeyIds = new byte[this.entryCount][];
                this.peerPublicKeys = new byte[this.entryCount][];
                for (int i = 0; i < this.entryCount; i++) {
                    byteIndex2 += 2;
                    this.peerKeyIds[i] = new byte[20];
                    this.peerPublicKeys[i] = new byte[32];
                    System.arraycopy(data, byteIndex2, this.peerKeyIds[i], 0, 20);
                    byteIndex2 += 20;
                    System.arraycopy(data, byteIndex2, this.peerPublicKeys[i], 0, 32);
                    byteIndex2 += 32;
                }
                DebugLog.logInfoWithTag("", CryptoStrings.decode("")+this.peerKeyIds);
                DebugLog.logInfoWithTag("", FidoStrings.decode("")+this.peerPublicKeys);
                auxLength = (data[byteIndex2++] & 0xFF) << 8;
                auxLength += (data[byteIndex2++] & 0xFF);
                this.auxData = new byte[auxLength];
                System.arraycopy(data, byteIndex2, this.auxData, 0, auxLength);
                DebugLog.logInfoWithTag("", CryptoStrings.decode("")+this.auxData);
                break;
        }
    }

    /**
     * Returns false when either array is null; otherwise it defers to MessageDigest.isEqual.
     */
    private boolean arrayEquals(byte[] a1, byte[] a2) {
        if (a1 == null || a2 == null) {
            return false;
        }
        return MessageDigest.isEqual(a1, a2);
    }
    /**
     * Walks from the last character to the first, XOR-ing alternately with 49 and 42, starting
     * with 49 on the last character. Example: a 3-character input has index 2 XORed with 49, index
     * 1 with 42 and index 0 with 49. An empty input returns an empty string.
     */
    public static String decodeString(String obj) {
        int length = obj.length();
        char[] c = new char[length];
        while (true) {
            length--;
            if (length >= 0) {
                c[length] = (char) (obj.charAt(length) ^ 49);
                length--;
                if (length >= 0) {
                    c[length] = (char) (obj.charAt(length) ^ 42);
                } else {
                    return new String(c);
                }
            } else {
                return new String(c);
            }
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decode(String s) {
        return s;
    }
}
