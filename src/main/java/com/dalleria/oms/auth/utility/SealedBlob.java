/*
 * Holds four byte arrays (header, body, checksum, tag) and packs them into one length-prefixed
 * buffer that is AES-encrypted with a key supplied by the caller. decrypt reverses this by
 * decrypting the buffer and then walking it with a running offset to rebuild the fields in the
 * same order. Encryption and decryption errors are logged and rethrown as ProtocolException2.
 * toString prints each field with Arrays.toString, with decoded strings around them.
 */
package com.dalleria.oms.auth.utility;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.crypto.CryptoUtils;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.auth.message.VersionInfo;

import java.util.Arrays;

public class SealedBlob {

    private static final String LOG_TAG = "";

    /**
     * The setters store the caller's arrays directly, and encrypt needs all four fields to be
     * non-null.
     */
    byte[] header;
    byte[] body;
    byte[] checksum;
    byte[] tag;

    public byte[] getTag() {
        return tag;
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    /**
     * The length prefixes are narrowing casts. To round-trip through decrypt, header, checksum and
     * tag must each be at most 127 bytes and body at most 32767; a 200-byte header, for instance,
     * is written as (byte)200 = -56.
     */
    public byte[] encrypt(byte[] encryptionKey) throws ProtocolException2 {

        byte h_len = (byte) this.header.length;
        short b_len = (short) this.body.length;
        byte s_len = (byte) this.checksum.length;
        byte t_len = (byte) this.tag.length;

        // Layout: 1-byte header length, header, 2-byte body length, body,
        // 1-byte checksum length, checksum, 1-byte tag length, tag
        byte[] encTarget = ByteArrayUtils.concat(
                new byte[] { h_len },
                this.header,
                ByteUtil.shortToBytes(b_len),
                this.body,
                new byte[] { s_len },
                this.checksum,
                new byte[] { t_len },
                this.tag
                );

        byte[] data = null;
        try {
            data = CryptoUtils.encryptAes(encryptionKey, encTarget);
        }
        catch (ProtocolException2 e1) {
            // The failure is logged and rethrown unchanged, so it reaches the caller as an
            // exception.
            e1.printStackTrace();
            SecureLogger.error(LOG_TAG, AdditionalInfoContext.decode(""));
            throw e1;
        }

        return data;
    }

    /**
     * Expects the decrypted bytes to follow the layout encrypt writes, and cnt tracks the read
     * offset. For example, header length 3 and body length 10 put the body prefix at 4, the body
     * at 6 and the checksum length at 16.
     */
    public static SealedBlob decrypt(byte[] encryptionKey, byte[] data) throws ProtocolException2  {
        byte[] dec = null;
        try {
            dec = CryptoUtils.decryptAes(encryptionKey, data);
        }
        catch (ProtocolException2 e) {
            e.printStackTrace();

            SecureLogger.error(LOG_TAG, AdditionalInfoContext.decode(""));

            throw e;
        }

        int cnt = 0;
        // Length bytes are read as signed values, matching the narrowing casts in encrypt.
        byte h_len = dec[cnt];
        cnt += 1;

        byte[] h_val = ByteArrayUtils.subArray(dec, cnt, h_len);
        cnt += h_len;

        short b_len = 0;
        try {
            // This two-byte read is the only one with its own handler, which logs a separate
            // message before rethrowing.
            b_len = ByteUtil.bytesToShort(dec, cnt);
        }
        catch (ProtocolException2 e) {
            e.printStackTrace();

            SecureLogger.error(LOG_TAG, VersionInfo.unmask(""));

            throw e;
        }
        cnt += 2;

        byte[] b_val = ByteArrayUtils.subArray(dec, cnt, b_len);
        cnt += b_len;

        byte s_len = dec[cnt];
        cnt += 1;

        byte[] s_val = ByteArrayUtils.subArray(dec, cnt, s_len);
        cnt += s_len;

        byte t_len = dec[cnt];
        cnt += 1;

        // The tag is the last field read, and any bytes after it are ignored.
        byte[] t_val = ByteArrayUtils.subArray(dec, cnt, t_len);

        SealedBlob msg = new SealedBlob();
        msg.setHeader(h_val);
        msg.setBody(b_val);
        msg.setChecksum(s_val);
        msg.setTag(t_val);

        return msg;
    }

    @Override
    public String toString() {
        return (
                new StringBuilder()
                .append(VersionInfo.unmask(""))
                .append(Arrays.toString(this.header))
                .append(AdditionalInfoContext.decode(""))
                .append(Arrays.toString(this.body))
                .append(VersionInfo.unmask(""))
                .append(Arrays.toString(this.checksum))
                .append(AdditionalInfoContext.decode(""))
                .append(Arrays.toString(this.tag))
                .append(VersionInfo.unmask(""))
        ).toString();
    }
}
