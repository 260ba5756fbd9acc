/*
 * Converts an authenticate message between a byte array and an object holding a status, a parsed
 * key-handle entry, optional extra data and the raw key-handle bytes. parse walks the bytes as
 * nested tag-length-value entries: an outer entry with tag 13826 wraps a two-byte status entry
 * (10248), then, only when status is 0, a key-handle entry (10255) and an optional extra-data
 * entry (10241). serialize goes the other way: computeLength calls validate and sizes the buffer,
 * then the same entries are written in the same order. Any malformed or inconsistent layout ends
 * in ProtocolException2.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.codec.TlvMessage;
import com.priretec.fido.codec.TlvParser;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.util.ValueComparator;
import com.dalleria.oms.asm.command.AuthenticateIn;

import java.util.Arrays;

public class AuthenticateRequest {
	private static final String TAG = "";
	
    /**
     * Boxed so that null means unset, which validate rejects; a non-zero value means the message
     * carries no key handle or extra data.
     */
    private Short status;
    /**
     * Parsed form of the key-handle entry; computeLength and serialize work from this, not from
     * rawData.
     */
    private TlvMessage keyHandle;
    private byte[] extraData;
    /**
     * Unparsed value bytes of the key-handle entry, filled by parse; neither serialize nor
     * contentEquals reads it.
     */
    private byte[] rawData;

    /**
     * Reads each tag and length as a two-byte field, as every pos += 2 shows, and checks each tag
     * against its expected value before using the contents. A non-zero status returns early with
     * only status set.
     */
    public static AuthenticateRequest parse(byte[] data) throws ProtocolException2 {
        final AuthenticateRequest authenticateRequest;

        try {
            authenticateRequest = new AuthenticateRequest();

            if(data == null) {
                SecureLogger.error(TAG, VersionInfo.unmask(""));
                throw new ProtocolException2();
            }
            
            int pos = 0;
            int tag = ByteUtil.readTag(data, pos);
            if(tag != 13826) {
                SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                throw new ProtocolException2(VersionInfo.unmask(""));
            }
            pos += 2;
            
            int length = ByteUtil.readShort(data, pos);
            pos += 2;

            // The outer length counts everything after the four-byte outer header, so a 46-byte
            // array must declare 42; any trailing or missing bytes are rejected here.
            if((length + 4) != data.length) {
                SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                throw new ProtocolException2(VersionInfo.unmask(""));
            }

            tag = ByteUtil.readTag(data, pos);
            if(tag != 10248) {
                SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                throw new ProtocolException2(VersionInfo.unmask(""));
            }
            pos += 2;

            length = ByteUtil.readShort(data, pos);
            // The status value must be exactly two bytes.
            if(length != 2) {
                SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                throw new ProtocolException2(VersionInfo.unmask(""));
            }
            pos += 2;

            short status = ByteUtil.readStatus(data, pos);
            authenticateRequest.setStatus(status);
            pos += length;

            if(status != 0){
                return authenticateRequest;
            }

            tag = ByteUtil.readTag(data, pos);
            if(tag != 10255) {
                SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                throw new ProtocolException2(VersionInfo.unmask(""));
            }
            pos += 2;

            length = ByteUtil.readShort(data, pos);
            pos += 2;

            // The key-handle value is kept twice: parsed by TlvParser into keyHandle, and as raw
            // bytes in rawData.
            byte[] keyHandle = ByteArrayUtils.subArray(data, pos, length);
            final TlvParser keyMessageParser = new TlvParser();

            authenticateRequest.setKeyHandle(keyMessageParser.parse(keyHandle));
            authenticateRequest.setRawData(keyHandle);

            pos += keyHandle.length;

            // Any bytes left after the key handle must form one extra-data entry; no other entry
            // type is accepted here.
            if(pos < data.length) {
                // optional extra data entry
                tag = ByteUtil.readTag(data, pos);

                if(tag != 10241) {
                    SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                    throw new ProtocolException2(VersionInfo.unmask(""));
                }
                pos += 2;

                length = ByteUtil.readShort(data, pos);
                pos += 2;

                authenticateRequest.setExtraData(ByteUtil.readBytes(data, pos, length));
                pos += length;
            }

            // Catches an extra-data length that stops short of the end, e.g. a declared length of
            // 4 with 8 value bytes left.
            if(pos != data.length) {
                SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                throw new ProtocolException2(VersionInfo.unmask(""));
            }
            
        } catch (IndexOutOfBoundsException e) {
            // Reading past the end of a truncated array surfaces as an index error, which is
            // reported as ProtocolException2 like any other layout fault.
            SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
            throw new ProtocolException2(VersionInfo.unmask(""));
        }

        return authenticateRequest;
    }

    /**
     * Total size for serialize. Example with status 0, a key handle whose getLength() is 20 and 8
     * bytes of extra data: 10 + (4 + 20) + (4 + 8) = 46.
     */
    private short computeLength() throws ProtocolException2 {
        short length;

        try {
            // validate runs first, so status is non-null before it is unboxed below and keyHandle
            // is present whenever status is 0.
            validate();
        } catch (ProtocolException2 e) {
            throw e;
        }
        
        length = (short) (4 + 6); // outer header (4) + status entry (6)

        if(status != 0) {
            return length;
        }

        length += (short) (4 + keyHandle.getLength());
        if(extraData != null) {
            length += (short) (4 + extraData.length);
        }

        return length;
    }

    /**
     * Requires status to be set, and requires a key handle only when status is 0; it either
     * returns true or throws, never false.
     */
    boolean validate() throws ProtocolException2 {

        if(status == null) {
            SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
            throw new ProtocolException2(VersionInfo.unmask(""));
        }

        if(status != 0) {
            return true;
        }

        if(keyHandle == null) {
            SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
            throw new ProtocolException2(VersionInfo.unmask(""));
        }
        
        return true;
    }

    public byte[] serialize() throws ProtocolException2 {
        try {
            final short messageLength = computeLength();
            final byte[] buffer = new byte[messageLength];
            int pos = 0;

            ByteUtil.writeTag((short) 13826, buffer, pos);
            pos += 2;
            // The outer length excludes its own four-byte header, so a 46-byte buffer gets 42,
            // matching what parse checks.
            ByteUtil.writeLength((short) (messageLength - 4), buffer, pos);
            pos += 2;

            ByteUtil.writeTag((short) 10248, buffer, pos);
            pos += 2;
            ByteUtil.writeLength((short) 2, buffer, pos);
            pos += 2;

            ByteUtil.writeShort(status, buffer, pos);
            pos += 2;
            
            if(status != 0){
                return buffer;
            }
            
            // Serializes from the parsed keyHandle; rawData plays no part in the output.
            final byte[] KeyUnionMessage = keyHandle.toBytes();
            ByteUtil.writeTag((short) 10255, buffer, pos);
            pos += 2;
            ByteUtil.writeLength((short) KeyUnionMessage.length, buffer, pos);
            pos += 2;
            ByteUtil.writeBytes(KeyUnionMessage, buffer, pos);
            pos += KeyUnionMessage.length;
            
            if(extraData != null) {
                ByteUtil.writeTag((short) 10241, buffer, pos);
                pos += 2;
                ByteUtil.writeLength((short) extraData.length, buffer, pos);
                pos += 2;
                ByteUtil.writeBytes(extraData, buffer, pos);
                pos += extraData.length;
            }
            
            // The written bytes must fill the buffer exactly, which holds only when toBytes()
            // yields keyHandle.getLength() bytes.
            if(pos != messageLength) {
                SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
                throw new ProtocolException2(VersionInfo.unmask(""));
            }

            return buffer;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, AuthenticateIn.decodeString(""));
            throw new ProtocolException2(VersionInfo.unmask(""));
        }
    }

    /**
     * Compares status, key handle (via matches) and extra data; rawData is left out, so a parsed
     * request and a hand-built one with equal fields compare equal.
     */
    public boolean contentEquals(AuthenticateRequest arg) {
        if(arg == null) {
            return false;
        }

        if(!ValueComparator.areEqual(status, arg.getStatus())) {
            return false;
        }

        if(keyHandle == null) {
            if(arg.getKeyHandle() != null) {
                return false;
            }
        } else if(!keyHandle.matches(arg.getKeyHandle())) {
            return false;
        }
        
        if(!ValueComparator.areEqual(extraData, arg.getExtraData())) {
            return false;
        }

        return true;
    }
    
    public byte[] getExtraData() {
        return extraData;
    }

    public TlvMessage getKeyHandle() {
        return keyHandle;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public Short getStatus() {
        return status;
    }
    
    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public void setKeyHandle(TlvMessage keyHandle) {
        this.keyHandle = keyHandle;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    /**
     * Lists status, key handle, extra data and raw data; Arrays.toString prints a null array as
     * null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(AuthenticateIn.decodeString(""));
        sb.append(status).append(VersionInfo.unmask(""));
        sb.append(keyHandle).append(AuthenticateIn.decodeString(""));
        sb.append(Arrays.toString(extraData) + VersionInfo.unmask("") + Arrays.toString(rawData)).append(AuthenticateIn.decodeString(""));
        
        return sb.toString();
    }
}
