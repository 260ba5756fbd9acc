/*
 * Reads and writes one tag-length frame that holds a one-byte type, an optional extra field, a
 * required body and a required trailer, in that fixed order after an outer tag whose length covers
 * the rest of the array. parse checks each tag, reads each value by its two-byte length and
 * requires the trailer to end exactly at the end of the array. encode validates, sizes one array
 * through encodedLength and writes the same layout. Layout mismatches and out-of-bounds reads both
 * end in ProtocolException2.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.asm.util.RegistrationHelper;
import com.dalleria.oms.auth.storage.ImageHeaderTable;

import java.util.Arrays;

// TLV 

public class TlvFrame {

    private static final String TAG = "";

    private byte[]  body;
    /**
     * Optional: parse sets it only when the tag after the type is 10244, and encode writes it only
     * when it is non-null.
     */
    private byte[]  extra;
    private byte[]  trailer;
    private Byte    type;

    
    public TlvFrame() {
    }

    
    /**
     * Offsets are outer tag 0, outer length 2, type tag 4, type length 6 (must be 1) and type byte
     * 8, so the next tag starts at 9.
     */
    public static TlvFrame parse(byte[] input) throws ProtocolException2 {

        TlvFrame frame = new TlvFrame();

        try {

            if (input == null) {
                SecureLogger.error(TAG, ImageHeaderTable.decode(""));
                throw new ProtocolException2();

            }
            if (ByteUtil.readShort(input, 0) != 13316) {
                SecureLogger.error(TAG, RegistrationHelper.decode(""));
                
                throw new ProtocolException2(ImageHeaderTable.decode(""));
                
            }
            if (((ByteUtil.readUnsignedShort(input, 2) + 4) != input.length)) {
                SecureLogger.error(TAG, RegistrationHelper.decode(""));
                
                throw new ProtocolException2(ImageHeaderTable.decode(""));
                
            }
            if (ByteUtil.readShort(input, 4) != 10253) {
                SecureLogger.error(TAG, RegistrationHelper.decode(""));
                
                throw new ProtocolException2(ImageHeaderTable.decode(""));
                
            }
            short typeLength = ByteUtil.readShort(input, 6);
            if (typeLength != 1) {
                SecureLogger.error(TAG, RegistrationHelper.decode(""));
                
                throw new ProtocolException2(ImageHeaderTable.decode(""));
                
            }

            frame.setType(input[8]);

            int pos = 4 + typeLength + 4;
            short tag = ByteUtil.readShort(input, pos);

            // Only the optional extra field's tag is probed. When it is present, pos moves past
            // its 4-byte header and value, and the next tag is read from there.
            if (tag == 10244) {
                short extraLength = ByteUtil.readShort(input, pos + 2);
                frame.setExtra(ByteUtil.readBytes(input, pos + 4, extraLength));
                pos = pos + 4 + extraLength;
                tag = ByteUtil.readShort(input, pos);
            }

            if (tag != 11785) {
                SecureLogger.error(TAG, RegistrationHelper.decode(""));
                
                throw new ProtocolException2(ImageHeaderTable.decode(""));
                
            }
            short bodyLength = ByteUtil.readShort(input, pos + 2);

            frame.setBody(ByteUtil.readBytes(input, pos + 4, bodyLength));
            pos = pos + 4 + bodyLength;

            // The trailer tag is required; a mismatch throws a ProtocolException2 built without a
            // message.
            if (ByteUtil.readShort(input, pos) != 10245) {
                throw new ProtocolException2();
            }
            short trailerLength = ByteUtil.readShort(input, pos + 2);
            frame.setTrailer(ByteUtil.readBytes(input, pos + 4, trailerLength));
            // The trailer must be the last field: when the trailer tag sits at 20 and its length
            // reads 2, the array must be exactly 26 bytes long.
            if ((pos + 4 + trailerLength) != input.length) {
                SecureLogger.error(TAG, RegistrationHelper.decode(""));
                
                throw new ProtocolException2(ImageHeaderTable.decode(""));
                
            }

        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, RegistrationHelper.decode(""));
            throw new ProtocolException2(ImageHeaderTable.decode(""));
        }

        return frame;
    }

    
    /**
     * Adds 4 for the outer tag and length, 5 for the type field, and 4 plus the value length for
     * extra (only if present), body and trailer. With no extra, a 3-byte body and a 2-byte trailer
     * this gives 4 + 5 + 7 + 6 = 22.
     */
    short encodedLength() throws ProtocolException2 {
        try {
            validate();
        } catch (ProtocolException2 e) {
            throw e;
        }
        short length = 0;
        length += ((short) 4); 
        length += 1 
                + 4; 
        length += (extra == null) ? 0 : extra.length + 4;
        length += body.length + 4;
        length += trailer.length + 4;
        return length;
    }

    
    /**
     * type, body and trailer must be set before encodedLength or encode runs; extra may stay null.
     */
    boolean validate() throws ProtocolException2 {
        if (type == null) {
            SecureLogger.error(TAG, RegistrationHelper.decode(""));
            
            throw new ProtocolException2(ImageHeaderTable.decode(""));
        }
        if (body == null) {
            SecureLogger.error(TAG, RegistrationHelper.decode(""));
            
            throw new ProtocolException2(ImageHeaderTable.decode(""));
        }
        if (trailer == null) {
            SecureLogger.error(TAG, RegistrationHelper.decode(""));
            
            throw new ProtocolException2(ImageHeaderTable.decode(""));
        }
        return true;
    }

    
    /**
     * The outer length written is the total minus its own 4 bytes, 18 in the 22-byte example. The
     * final position check confirms the fields filled exactly the bytes that encodedLength
     * counted.
     */
    public byte[] encode() throws ProtocolException2 {

        try {

            short totalLength = encodedLength();
            byte[] out = new byte[totalLength];

            int pos = 0;
            ByteUtil.writeTag((short) 13316, out, pos);

            ByteUtil.writeShort((short) (totalLength - 4), out, pos + 2);
            ByteUtil.writeTag((short) 10253, out, pos + 4);
            ByteUtil.writeShort((short) 1, out, pos + 6);
            pos = pos + 8;
            // pos is 8 here, so the type byte lands at offset 8, where parse reads it.
            out[pos++] = type;
            if (extra != null) {
                ByteUtil.writeTag((short) 10244, out, pos);
                ByteUtil.writeShort((short) extra.length, out, pos + 2);
                ByteUtil.writeBytes(extra, out, pos + 4);
                pos = pos + 4 + extra.length;
            }
            ByteUtil.writeTag((short) 11785, out, pos);
            ByteUtil.writeShort((short) body.length, out, pos + 2);
            ByteUtil.writeBytes(body, out, pos + 4);
            pos = pos + 4 + body.length;
            ByteUtil.writeTag((short) 10245, out, pos);
            ByteUtil.writeShort((short) trailer.length, out, pos + 2);
            ByteUtil.writeBytes(trailer, out, pos + 4);
            pos = pos + 4 + trailer.length;
            if (pos != totalLength) {
                SecureLogger.error(TAG, ImageHeaderTable.decode(""));
                throw new ProtocolException2(RegistrationHelper.decode(""));
            }
            return out;

        } catch (IndexOutOfBoundsException e) {
            
            SecureLogger.error(TAG, ImageHeaderTable.decode(""));
            throw new ProtocolException2(RegistrationHelper.decode(""));
            
        }
    }

    public byte[] getExtra() {
        return extra;
    }

    public Byte getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getTrailer() {
        return trailer;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setTrailer(byte[] trailer) {
        this.trailer = trailer;
    }

    @Override
    public String toString() {
        
        return RegistrationHelper.decode("") + type + ImageHeaderTable.decode("")
                + Arrays.toString(extra) + RegistrationHelper.decode("")
                + Arrays.toString(body) + ImageHeaderTable.decode("")
                + Arrays.toString(trailer) + RegistrationHelper.decode("");
        
    }

}
