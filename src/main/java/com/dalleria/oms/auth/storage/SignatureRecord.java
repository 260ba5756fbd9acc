/*
 * Holds signature metadata: a key handle byte array, a 16-bit algorithm, kind and version, and an
 * int size, each set and read through plain accessors without checks.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.auth.message.VersionInfo;
import com.dalleria.oms.auth.utility.crypto.CipherSuite;

import java.util.Arrays;

public class SignatureRecord {

    private byte[] keyHandle;
    private short algorithm;
    private int size;
    private short kind;
    private short version;

    public byte[] getKeyHandle() {
        return keyHandle;
    }

    public short getAlgorithm() {
        return algorithm;
    }

    public short getKind() {
        return kind;
    }

    public short getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up through
     * getKeyHandle.
     */
    public void setKeyHandle(byte[] h) {
        keyHandle = h;
    }

    public void setAlgorithm(short a) {
        algorithm = a;
    }

    public void setKind(short k) {
        kind = k;
    }

    public void setVersion(short v) {
        version = v;
    }

    public void setSize(int s) {
        size = s;
    }

    /**
     * Prints keyHandle, size, version, kind, then algorithm, with helper strings between them;
     * shorts print as signed decimals, so a stored 0xFFFF shows as -1.
     */
    @Override
    public String toString() {
        return CipherSuite.xorDecode("")
                + Arrays.toString(keyHandle)
                + VersionInfo.unmask("")
                + size
                + CipherSuite.xorDecode("")
                + version
                + VersionInfo.unmask("")
                + kind
                + CipherSuite.xorDecode("")
                + algorithm
                + VersionInfo.unmask("");
    }
}
