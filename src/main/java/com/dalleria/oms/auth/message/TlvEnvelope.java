/*
 * Reads and writes a byte envelope built from nested tag-length fields: an outer tag whose
 * two-byte length covers the rest of the array, a two-byte flags field, and, only when flags is
 * zero, a one-byte version field followed by zero or more AuthMessage2 frames. parse checks each
 * tag and length in order and fills a new instance through its setters. encode runs validate
 * through encodedLength, sizes a single array from that total and writes the same layout back. Any
 * layout mismatch, and any IndexOutOfBoundsException from a short or truncated array, ends in
 * ProtocolException2 after a log call.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.codec.TlvParser2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.auth.utility.crypto.SecureChannel4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvEnvelope {

    private static final String TAG = "";

    /**
     * Value read from offset 8; a nonzero value means the envelope ends after the header, so
     * version and entries are neither read nor written.
     */
    private Short          flags;
    private Byte           version;
    /**
     * Frames in wire order; stays null when the envelope has no frame section, which encodedLength
     * and encode treat as zero frames.
     */
    private AuthMessage2[] entries;

    public TlvEnvelope() {
    }


    /**
     * Walks the array at fixed offsets: outer tag at 0, its length at 2, a tag at 4 whose length
     * at 6 must be 2, then flags at 8. For a 15-byte array with flags zero, the length field must
     * read 11, the version tag sits at 10, its length at 12 and the version byte at 14. Index 15
     * then equals the length, so parsing stops with no entries.
     */
    public static TlvEnvelope parse(byte[] apdu) throws ProtocolException2 {
        try {
            TlvEnvelope tlv = new TlvEnvelope();

            if (apdu == null) {
                SecureLogger.error(TAG, TlvParser2.decode(""));
                throw new ProtocolException2();
            }
            if (ByteUtil.readShort(apdu, 0) != 13825) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }
            // The outer length counts everything after its own 4-byte tag and length, so an array
            // of n bytes must carry n - 4 here; extra or missing bytes fail this check.
            if (((ByteUtil.readUnsignedShort(apdu, 2) + 4) != apdu.length)) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }
            if (ByteUtil.readShort(apdu, 4) != 10248) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }
            // Only a 2-byte flags value is accepted, which the fixed offset arithmetic below
            // relies on.
            short ttl = ByteUtil.readUnsignedShort(apdu, 6);
            if (ttl != 2) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }
            short flags2 = ByteUtil.readStatus(apdu, 8);
            tlv.setFlags(flags2);

            // A nonzero flags value ends the envelope right after the header, returning an
            // instance with no version and no entries.
            if (flags2 != 0) {
                return tlv;
            }

            // Here 2 + 4 + 4 = 10, the first offset after the flags value.
            int tagBodyIndex = ttl + 4 + 4;
            if (ByteUtil.readShort(apdu, tagBodyIndex) != 10254) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }

            tagBodyIndex = tagBodyIndex + 2;
            if (ByteUtil.readShort(apdu, tagBodyIndex) != 1) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }
            tagBodyIndex = tagBodyIndex + 2;
            tlv.setVersion(apdu[tagBodyIndex]);

            tagBodyIndex = tagBodyIndex + 1;
            // An envelope may end right after the version byte, leaving entries null.
            if (tagBodyIndex == apdu.length) {
                return tlv;
            }

            if (ByteUtil.readShort(apdu, tagBodyIndex) != 14353) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }

            List<AuthMessage2> frames = new ArrayList<AuthMessage2>();
            // Each frame spans its own 4-byte tag and length plus the length read at offset 2, so
            // a frame whose length field reads 20 takes 24 bytes. That slice goes to
            // AuthMessage2.parse, and the loop continues while bytes remain and the next tag
            // matches.
            do {
                int frameTtl = ByteUtil.readShort(apdu, tagBodyIndex + 2);
                frameTtl = frameTtl + 2 + 2;

                frames.add(AuthMessage2.parse(ByteArrayUtils.slice(apdu, tagBodyIndex, frameTtl)));

                tagBodyIndex = tagBodyIndex + frameTtl;

            } while (tagBodyIndex != apdu.length && ByteUtil.readShort(apdu, tagBodyIndex) == 14353);
            tlv.setEntries(frames.toArray(new AuthMessage2[0]));

            // Leftover bytes that do not start with the frame tag end the loop early and are
            // rejected here rather than ignored.
            if (tagBodyIndex != apdu.length) {
                SecureLogger.error(TAG, SecureChannel4.decode(""));
                
                throw new ProtocolException2(TlvParser2.decode(""));
                
            }

            return tlv;
            
        } catch (IndexOutOfBoundsException e) {
            
            // Arrays too short for the fixed offsets make the reads above step past the end; that
            // is reported the same way as a wrong tag.
            SecureLogger.error(TAG, SecureChannel4.decode(""));
            throw new ProtocolException2(TlvParser2.decode(""));
            
        }
    }


    /**
     * Mirrors encode: 4 bytes for the outer header and 6 for the flags field. When flags is zero
     * it adds 5 for the version field plus each entry's getLength(), so a flags-zero envelope with
     * no entries totals 15. validate runs first, so a missing flags value or a wrong version fails
     * before any sizing.
     */
    private short encodedLength() throws ProtocolException2 {
        try {
            validate();
        } catch (ProtocolException2 e) {
            throw e;
        }
        short length = 0;
        length = (short) (length + 4); 
        length = (short) (length + (1
                + 1
                + 4));
        if (flags.shortValue() != (short) 0) {
            return length;
        } else {
            length = (short) (length + 1 
                    + 4); 
        }
        if (entries == null) {
            return length;
        }
        for (int i = 0; i < entries.length; ++i) {
            length = (short) (length + entries[i].getLength());
        }
        return length;
    }


    /**
     * Requires flags. When flags is nonzero nothing else is checked; otherwise version must equal
     * 1 and each entry must be non-null and pass its own validate. An entry failure is rethrown
     * with that entry's index in front of the message, and a null entry stops the loop and fails
     * below with its index.
     */
    boolean validate() throws ProtocolException2 {
        if (flags == null) {
            SecureLogger.error(TAG, TlvParser2.decode(""));
            
            throw new ProtocolException2(SecureChannel4.decode(""));
            
        }

        if (flags.shortValue() != 0) {
            return true;
        }

        if (this.version.byteValue() != 1) {
            SecureLogger.error(TAG, TlvParser2.decode(""));
            
            throw new ProtocolException2(SecureChannel4.decode(""));
            
        }

        if (entries != null) {
            int i = 0;
            while (i < entries.length) {
                if (entries[i] == null) {
                    break;
                }
                try {
                    entries[i].validate();
                    i++;

                } catch (ProtocolException2 e) {
                    SecureLogger.error(TAG, i + TlvParser2.decode(""));
                    throw new ProtocolException2(i
                            + SecureChannel4.decode("")
                            + e.getMessage());
                }
            }

            // every entry was present and valid
            if (i >= entries.length) {
                return true;
            }

            // Reached only when the loop broke on a null entry at index i.
            SecureLogger.error(TAG, i + TlvParser2.decode(""));
            throw new ProtocolException2(i
                    + SecureChannel4.decode("")); 

        }

        return true;
    }

    
    /**
     * Writes the same fields that parse reads, at the same offsets, into an array of exactly
     * encodedLength() bytes; the outer length written is that total minus 4, for example 11 for 15
     * bytes.
     */
    public byte[] encode() throws ProtocolException2 {

        try {

            short ttl = encodedLength();

            byte[] result = new byte[ttl];

            int tagBodyIndex = 0;
            ByteUtil.writeTag((short) 13825, result, tagBodyIndex);
            tagBodyIndex = tagBodyIndex + 2;

            ByteUtil.writeShort((short) (ttl - 4), result, tagBodyIndex);
            tagBodyIndex = tagBodyIndex + 2;

            ByteUtil.writeTag((short) 10248, result, tagBodyIndex);
            tagBodyIndex = tagBodyIndex + 2;

            ByteUtil.writeShort((short) 2, result, tagBodyIndex);
            tagBodyIndex = tagBodyIndex + 2;

            ByteUtil.writeFlags(flags, result, tagBodyIndex);
            tagBodyIndex = tagBodyIndex + 2;

            // Matches parse: a nonzero flags value produces only the 10-byte header.
            if (flags != (short) 0) {
                return result;
            }

            ByteUtil.writeTag((short) 10254, result, tagBodyIndex);
            tagBodyIndex = tagBodyIndex + 2;

            ByteUtil.writeShort((short) 1, result, tagBodyIndex);
            tagBodyIndex = tagBodyIndex + 2;

            result[tagBodyIndex] = this.version;
            tagBodyIndex = tagBodyIndex + 1;

            // With no entries the array is already full after the version byte, so entries is
            // never touched and may be null.
            if (tagBodyIndex == ttl) {
                return result;
            }

            for (int i = 0; i < entries.length; ++i) {
                byte[] entryByteArray = entries[i].toBytes();
                ByteUtil.writeBytes(entryByteArray, result, tagBodyIndex);
                tagBodyIndex = tagBodyIndex + entryByteArray.length;
            }

            // Rejects the case where the entries' toBytes() output adds up to fewer bytes than
            // their getLength() values counted.
            if (tagBodyIndex != ttl) {
                SecureLogger.error(TAG, TlvParser2.decode(""));
                throw new ProtocolException2(SecureChannel4.decode(""));
            }

            return result;
            
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, TlvParser2.decode(""));
            throw new ProtocolException2(SecureChannel4.decode(""));
        }
    }

    public Byte getVersion() {
        return version;
    }

    public AuthMessage2[] getEntries() {
        return entries;
    }

    public Short getFlags() {
        return flags;
    }

    public void setVersion(Byte version) {
        this.version = version;
    }

    public void setEntries(AuthMessage2[] entries) {
        this.entries = entries;
    }

    public void setFlags(Short flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        
        return TlvParser2.decode("") + flags
                + SecureChannel4.decode("") + version
                + TlvParser2.decode("") + Arrays.toString(entries)
                + SecureChannel4.decode("");
        
    }
}
