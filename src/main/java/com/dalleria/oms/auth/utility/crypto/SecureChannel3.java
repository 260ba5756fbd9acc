/*
 * Writes and reads an ASN.1-style encrypted record through BerCodec and CipherSession. sealRecord
 * emits a sequence holding a header and an octet string of encrypted data; the header is an
 * algorithm OID plus a fresh 8-byte salt and an iteration count. openRecord walks the same layout,
 * with parseCipherSpec and its helpers storing salt, iterations, mode, keyMode, IV and tag length
 * in the instance fields. decryptRecord reads those fields, so parsing must come first, and an
 * instance keeps the values of the last record parsed.
 */
package com.dalleria.oms.auth.utility.crypto;

public class SecureChannel3 {
    public BerCodec codec = new BerCodec();
    public int mode = 15;
    public byte[] salt;
    public int iterations = 1024;
    public byte[] ivBytes;
    public int keyMode;
    public int tagLength;

    public byte[] sealRecord(byte[] keyBytes, byte[] message, byte[] counter) throws CryptoException2 {
        // buildHeader must run before encryptBlock because it creates the salt that encryptBlock
        // uses. Swapping them would encrypt under a salt other than the one written in the header.
        byte[] header = this.buildHeader();
        byte[] encoded = new CipherInfo().encode(keyBytes, counter);
        byte[] body = this.encryptBlock(encoded, message);
        byte[] joined = new byte[header.length + body.length];
        System.arraycopy(header, 0, joined, 0, header.length);
        System.arraycopy(body, 0, joined, header.length, body.length);
        return this.codec.encodeSequence(joined);
    }

    public CipherInfo openRecord(byte[] file, byte[] message) throws CryptoException2 {
        // A decoded sequence's type is the byte step past its header, so tch points at the first
        // element inside the outer sequence. Adding the spec length then moves it to the encrypted
        // octet string.
        int tch = this.codec.decodeSequence(file, 0).type;
        tch += this.parseCipherSpec(file, tch);
        byte[] rl = this.decryptRecord(file, tch, message);
        // A null decryption result is logged and passed on as null, which the PasswordPolicy
        // callers turn into -102 or a null return.
        if (rl == null) {
            DebugLog.logInfoWithTag(FileUtil.decodeText(""), CipherInfo.decodeText(""));
            return null;
        }
        return new CipherInfo(rl);
    }

    public byte[] buildHeader() throws CryptoException2 {
        byte[] op_mac = OidConstants.oidConstant35;
        byte[] kdfParams = this.buildKeyBlock();
        byte[] tmp = new byte[op_mac.length + kdfParams.length];
        System.arraycopy(op_mac, 0, tmp, 0, op_mac.length);
        System.arraycopy(kdfParams, 0, tmp, op_mac.length, kdfParams.length);
        return this.codec.encodeSequence(tmp);
    }

    public byte[] buildKeyBlock() throws CryptoException2 {
        // Each call stores a new random 8-byte salt, replacing any salt read from a parsed record.
        this.salt = new SecureRandomSource().nextBytes(8);
        byte[] saltAsn1 = this.codec.encodeOctetString(this.salt);
        byte[] freqAsn1 = this.codec.encodeInteger(this.iterations);
        byte[] tmp = new byte[saltAsn1.length + freqAsn1.length];
        System.arraycopy(saltAsn1, 0, tmp, 0, saltAsn1.length);
        System.arraycopy(freqAsn1, 0, tmp, saltAsn1.length, freqAsn1.length);
        return this.codec.encodeSequence(tmp);
    }

    public int parseCipherSpec(byte[] file, int offset) throws CryptoException2 {
        // Returns the bytes consumed from offset. With a 2-byte sequence header, an 11-byte OID
        // element and a 14-byte key field, pos reaches offset + 13 and the result is 13 + 14 = 27.
        int pos = offset + this.codec.decodeSequence(file, offset).type;
        int sectionLength = 0;
        CryptoState oidState = this.codec.decodeOid(file, pos);
        byte[] oidAsn1 = oidState.data;
        pos += oidState.type;
        // Each OID is compared with a constant from the constant's third byte on. Mode 13 leads to
        // the IV section, modes 4 and 15 to a salt and iteration field, and any other OID throws.
        int cmp = this.codec.compareRange(oidAsn1, 0, OidConstants.oidConstant37, 2, oidAsn1.length);
        if (cmp == 0) {
            this.mode = 13;
            sectionLength = this.parseIvSection(file, pos);
        } else {
            cmp = this.codec.compareRange(oidAsn1, 0, OidConstants.oidConstant34, 2, oidAsn1.length);
            if (cmp == 0) {
                this.mode = 4;
                sectionLength = this.parseKeyField(file, pos);
            } else {
                cmp = this.codec.compareRange(oidAsn1, 0, OidConstants.oidConstant35, 2, oidAsn1.length);
                if (cmp == 0) {
                    this.mode = 15;
                    sectionLength = this.parseKeyField(file, pos);
                } else {
                    throw new CryptoException2(FileUtil.decodeText(""));
                }
            }
        }
        return pos + sectionLength - offset;
    }

    public int parseKeyField(byte[] file, int offset) throws CryptoException2 {
        int pos = offset + this.codec.decodeSequence(file, offset).type;
        CryptoState state = this.codec.decodeOctetString(file, pos);
        this.salt = state.data;
        pos += state.type;
        state = this.codec.decodeInteger(file, pos);
        // The count comes from the decoded integer's keySize field and replaces the default of
        // 1024.
        this.iterations = state.keySize;
        return pos + state.type - offset;
    }

    public int parseIvSection(byte[] file, int offset) throws CryptoException2 {
        int pos = offset + this.codec.decodeSequence(file, offset).type;
        // The section holds two parts read in this order: the MAC part, then the part carrying
        // keyMode and the IV.
        int end = pos + this.parseMacSection(file, pos);
        end += this.parseVersionSection(file, end);
        return end - offset;
    }

    public int parseMacSection(byte[] file, int offset) throws CryptoException2 {
        int pos = offset + this.codec.decodeSequence(file, offset).type;
        CryptoState oidState = this.codec.decodeOid(file, pos);
        byte[] oidAsn1 = oidState.data;
        pos += oidState.type;
        int cmp = this.codec.compareRange(oidAsn1, 0, OidConstants.oidConstant36, 2, oidAsn1.length);
        // Only one OID is accepted here; tagLength is then fixed at 12, and the nested salt and
        // iteration field overwrites salt and iterations.
        if (cmp != 0) throw new CryptoException2(FileUtil.decodeText(""));
        this.tagLength = 12;
        pos += this.parseKeyField(file, pos);
        return pos - offset;
    }

    public int parseVersionSection(byte[] file, int offset) throws CryptoException2 {
        int tml = offset + this.codec.decodeSequence(file, offset).type;
        CryptoState oidState = this.codec.decodeOid(file, tml);
        byte[] oidAsn1 = oidState.data;
        tml += oidState.type;
        int ch_0 = this.codec.compareRange(oidAsn1, 0, OidConstants.oidConstant34, 2, oidAsn1.length);
        if (ch_0 == 0) {
            this.keyMode = 4;
        } else {
            ch_0 = this.codec.compareRange(oidAsn1, 0, OidConstants.oidConstant35, 2, oidAsn1.length);
            if (ch_0 == 0) {
                this.keyMode = 15;
            } else {
                throw new CryptoException2(CipherInfo.decodeText(""));
            }
        }
        CryptoState ivState = this.codec.decodeOctetString(file, tml);
        this.ivBytes = ivState.data;
        tml += ivState.type;
        return tml - offset;
    }

    public byte[] encryptBlock(byte[] message, byte[] counter) throws CryptoException2 {
        byte[] encrypted = new CipherSession().encryptWithCount(message, counter, this.salt, this.iterations);
        return this.codec.encodeOctetString(encrypted);
    }

    public byte[] decryptRecord(byte[] file, int offset, byte[] password) throws CryptoException2 {
        CryptoState state = this.codec.decodeOctetString(file, offset);
        byte[] encrypted = state.data;
        offset = state.type;
        // Modes 4 and 15 decrypt with salt and iterations alone. Mode 13 also needs the IV and
        // keyMode stored by parseIvSection, and any other mode throws.
        if (this.mode == 4 || this.mode == 15) {
            DebugLog.logInfoWithTag(CipherInfo.decodeText(""), FileUtil.decodeText(""));
            CipherSession session = new CipherSession();
            session.setMode(this.mode);
            return session.decryptPadded(encrypted, password, this.salt, this.iterations);
        }
        if (this.mode == 13) {
            DebugLog.logInfoWithTag(CipherInfo.decodeText(""), FileUtil.decodeText(""));
            CipherSession session = new CipherSession(this.ivBytes);
            session.setMode(this.keyMode);
            return session.decrypt(encrypted, password, this.salt, this.iterations);
        }
        throw new CryptoException2(CipherInfo.decodeText(""));
    }

    public void setMode(int m) {
        this.mode = m;
    }

    public int getMode() {
        return this.mode;
    }

    // Undoes the string obfuscation: characters are XORed with 0x6a and 0x1d in turn, from the end.
    public static String decodeString(String enc) {
        // Characters are filled from the last one backwards, so the length's parity sets the key
        // for index 0. For a length-3 string, indices 2 and 0 use 106 and index 1 uses 29.
        int i = enc.length();
        char[] dec = new char[i];
        while (--i >= 0) {
            dec[i] = (char)(enc.charAt(i) ^ 106);
            if (--i < 0) {
                break;
            }
            dec[i] = (char)(enc.charAt(i) ^ 29);
        }
        return new String(dec);
    }

    public static String decode(String s) {
        return s;
    }
}
