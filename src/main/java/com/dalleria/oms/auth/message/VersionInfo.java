/*
 * Holds a three-part version as short major, minor and build values, set through the constructor
 * or setters, and provides a static helper that XORs each character of a string with one of two
 * fixed keys.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.oms.auth.storage.CertRecord;
import com.dalleria.oms.auth.utility.crypto.SecureChannel;

public class VersionInfo {
    private short major;
    private short minor;
    private short build;

    public VersionInfo() {
    }

    
    public VersionInfo(short major, short minor, short build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    
    public short getBuild() {
        return build;
    }

    
    public short getMinor() {
        return minor;
    }

    
    public short getMajor() {
        return major;
    }

    
    public void setBuild(short build) {
        this.build = build;
    }

    
    public void setMinor(short minor) {
        this.minor = minor;
    }

    
    public void setMajor(short major) {
        this.major = major;
    }

    @Override
    public String toString() {
        
        // Joins the three values with strings returned by two decode helpers.
        return CertRecord.xorDecode("") + major
                + SecureChannel.decodeString("") + minor
                + CertRecord.xorDecode("") + build
                + SecureChannel.decodeString("");
        
    }

    // XOR-decodes a string, alternating two keys starting from the last character
    public static String unmask(String s) {
        // Because the loop steps down by two from the last index, the last character always takes
        // 0x4a and the one before it 0x5e; in a 3-character string, indexes 2 and 0 use 0x4a and
        // index 1 uses 0x5e.
        int len = s.length();
        char[] buf = new char[len];
        for (int i = len - 1; i >= 0; i -= 2) {
            buf[i] = (char)(s.charAt(i) ^ 0x4a);
            // Needed for odd lengths, where i reaches 0 and has no earlier partner.
            if ((i - 1) >= 0) {
                buf[i - 1] = (char)(s.charAt(i - 1) ^ 0x5e);
            }
        }
        return new String(buf);
    }
}
