/*
 * Mutable record of registration data: counters and sizes as shorts, flags and version as bytes,
 * nonce, public key, attestation and key handle as byte arrays, plus verified and enabled flags.
 * Setters store the array references they receive without copying, and getters return those same
 * references. A change a caller makes to such an array therefore shows up in the record. toString
 * renders all fields on one line, each preceded by a label from VersionInfo.unmask.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.auth.message.VersionInfo;

import java.util.Arrays;

/**
 * No constructor is declared, so a new instance starts with numbers at zero, both flags false and
 * all arrays null.
 */
public class AuthRecord2 {

    private int sequence;
    public int getSequence(){
        return sequence;
    }
    public void setSequence(int sequence){
        this.sequence = sequence;
    }

    /**
     * count and the other short fields hold -32768 to 32767, and the setters store any value
     * without checking it.
     */
    private short count;
    public short getCount(){
        return count;
    }
    public void setCount(short count)
    {
        this.count = count;
    }

    private short status;
    public short getStatus(){
        return status;
    }
    public void setStatus(short status)
    {
        this.status = status;
    }

    private byte flags;
    public byte getFlags(){
        return flags;
    }
    public void setFlags(byte flags)
    {
        this.flags = flags;
    }

    private int timeout;
    public int getTimeout(){
        return timeout;
    }
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    private short width;
    public short getWidth(){
        return width;
    }
    public void setWidth(short width)
    {
        this.width = width;
    }

    private short offset;
    public short getOffset(){
        return offset;
    }
    public void setOffset(short offset)
    {
        this.offset = offset;
    }

    private short code;
    public short getCode(){
        return code;
    }
    public void setCode(short code)
    {
        this.code = code;
    }

    private short length;
    public short getLength()
    {
        return length;
    }
    public void setLength(short length){
        this.length = length;
    }

    private short maxLength;
    public short getMaxLength()
    {
        return maxLength;
    }
    public void setMaxLength(short maxLength){
        this.maxLength = maxLength;
    }

    /**
     * Held by reference like the other arrays. When unset, Arrays.toString prints it as null in
     * toString.
     */
    private byte[] nonce;
    public byte[] getNonce()
    {
        return nonce;
    }
    public void setNonce(byte[] nonce){
        this.nonce = nonce;
    }

    private byte version;
    public byte getVersion()
    {
        return version;
    }
    public void setVersion(byte version){
        this.version = version;
    }

    private byte[] publicKey;
    public byte[] getPublicKey()
    {
        return publicKey;
    }
    public void setPublicKey(byte[] publicKey){
        this.publicKey = publicKey;
    }

    private byte[] attestation;
    public byte[] getAttestation()
    {
        return attestation;
    }
    public void setAttestation(byte[] attestation){
        this.attestation = attestation;
    }

    private byte[] keyHandle;
    public byte[] getKeyHandle()
    {
        return keyHandle;
    }
    public void setKeyHandle(byte[] keyHandle){
        this.keyHandle = keyHandle;
    }

    private boolean verified;
    public boolean isVerified()
    {
        return verified;
    }
    public void setVerified(boolean verified){
        this.verified = verified;
    }

    private boolean enabled;
    public boolean isEnabled()
    {
        return enabled;
    }
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * Builds the text in a fixed order: keyHandle and version, then the public key and
     * attestation, then the numeric fields in declaration order from sequence to maxLength, then
     * the nonce and both flags, ending with a trailing piece from VersionInfo.unmask. Calling
     * insert(0, ...) on the empty builder has the same effect as append. Arrays.toString gives
     * "null" for any unset array.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.insert(0, VersionInfo.unmask(""));
        sb.append(Arrays.toString(keyHandle));
        sb.append(VersionInfo.unmask("")).append(version);
        sb.append(VersionInfo.unmask("")).append(Arrays.toString(publicKey));
        sb.append(VersionInfo.unmask("")).append(Arrays.toString(attestation));
        sb.append(VersionInfo.unmask("")).append(sequence);
        sb.append(VersionInfo.unmask("")).append(count);
        sb.append(VersionInfo.unmask("")).append(status);
        sb.append(VersionInfo.unmask("")).append(flags);
        sb.append(VersionInfo.unmask("")).append(timeout);
        sb.append(VersionInfo.unmask("")).append(width);
        sb.append(VersionInfo.unmask("")).append(offset);
        sb.append(VersionInfo.unmask("")).append(code);
        sb.append(VersionInfo.unmask("")).append(length);
        sb.append(VersionInfo.unmask("")).append(maxLength);
        sb.append(VersionInfo.unmask("")).append(Arrays.toString(nonce));
        sb.append(VersionInfo.unmask("")).append(verified);
        sb.append(VersionInfo.unmask("")).append(enabled);
        sb.append(VersionInfo.unmask(""));
        return sb.toString();
    }
}
