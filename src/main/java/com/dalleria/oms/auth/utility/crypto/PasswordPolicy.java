/*
 * Checks and re-encrypts password-protected records with openRecord and sealRecord from
 * SecureChannel3. The validate methods open a record with the given bytes and return -102 when
 * opening fails. changePassword first runs the new password through a fixed chain of byte rules,
 * then reads the record file, opens it with the old password and writes it back resealed.
 * encryptWithKey keeps its last successful result for getLastResult.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.common.util.StringCodec;

import java.io.IOException;

public class PasswordPolicy
extends SecureChannel3 {
    CipherInfo recordInfo;
    static final String DEFAULT_LABEL = "";
    static final String DEFAULT_TAG = "";
    /**
     * Only encryptWithKey sets this, after a successful open; validatePassword and changePassword
     * leave it unchanged.
     */
    CipherInfo lastResult = null;
    static final String PROPERTY_VALUE = System.getProperty(StringCodec.decode(""));

    public int validatePassword(byte[] codedPass, String hexPass) throws CryptoException2 {
        // hexPass becomes bytes in the platform default charset, so the same text can give other
        // key bytes under another default.
        CipherInfo rli = this.openRecord(codedPass, hexPass.getBytes());
        if (rli == null) {
            return -102;
        }
        return 0;
    }

    public int validateText(String plainPass, byte[] hexPass) throws CryptoException2, IOException {
        // The record is read from the file named by plainPass plus a fixed suffix, and hexPass is
        // used as the key bytes unchanged.
        CipherInfo rli = this.openRecord(FileUtil.readFile(plainPass + ProtocolException2.xorText("")), hexPass);
        if (rli == null) {
            return -102;
        }
        return 0;
    }

    private byte[] buildPasswordBlock(byte[] message, byte[] keyBytes, byte[] iv) throws CryptoException2, IOException {
        CipherInfo info = this.openRecord(message, keyBytes);
        if (info == null) {
            return null;
        }
        // The opened content's key bytes and counter are resealed. iv, the new password bytes from
        // changePassword, becomes sealRecord's second argument and so the input to encryptBlock.
        return this.sealRecord(info.getKeyBytes(), iv, info.getCounter());
    }

    public int changePassword(String plainPass, byte[] hexPass, byte[] codedPass) throws CryptoException2, IOException {
        // Policy runs on the new password first, so a rejected password returns -401 to -405
        // without reading or touching the file.
        int rv = this.checkPolicy(codedPass, codedPass.length);
        if (rv < 0) {
            return rv;
        }
        String fileName = plainPass + StringCodec.decode("");
        byte[] file = FileUtil.readFile(fileName);
        DebugLog.logBytes(ProtocolException2.xorText(""), file);
        byte[] block = this.buildPasswordBlock(file, hexPass, codedPass);
        // A block is non-null only when hexPass opened the existing record, and only then is the
        // same file name overwritten.
        if (block != null) {
            DebugLog.logDebug(StringCodec.decode("") + fileName + ProtocolException2.xorText(""));
            FileUtil.writeBytes(fileName, block, false);
            return 0;
        }
        DebugLog.logDebug(StringCodec.decode(""));
        return -102;
    }

    public byte[] encryptPassword(byte[] messageBytes, String key) throws CryptoException2 {
        return this.encryptWithKey(messageBytes, key.getBytes());
    }

    public byte[] encryptWithKey(byte[] message, byte[] keyBytes) throws CryptoException2 {
        CipherInfo rli = this.openRecord(message, keyBytes);
        if (rli == null) {
            return null;
        }
        this.lastResult = rli;
        return rli.getKeyBytes();
    }

    public CipherInfo getLastResult() throws CryptoException2 {
        if (this.lastResult == null) {
            throw new CryptoException2(ProtocolException2.xorText(""));
        }
        return this.lastResult;
    }

    // Returns a negative code for the first rule the password breaks, 1 when it passes all of them.
    private int checkPolicy(byte[] pwdBytes, int len) {
        // The rules run in a fixed order and only the first failure is reported. For example,
        // "aaaa" gives -401 even though it also has no digit.
        int rv = this.isAllSameByte(pwdBytes, len);
        if (rv < 0) {
            return -401;
        }
        rv = this.checkSequences(pwdBytes, len);
        if (rv < 0) {
            return -402;
        }
        rv = this.checkEvenPairs(pwdBytes, len);
        if (rv < 0) {
            return -403;
        }
        rv = this.checkCharClasses(pwdBytes, len);
        if (rv < 0) {
            return -404;
        }
        rv = this.checkRepeatedDigits(pwdBytes, len);
        if (rv < 0) {
            return -405;
        }
        return 1;
    }

    private int isAllSameByte(byte[] pwdBytes, int len) {
        // An empty password counts as all one byte and gets -401, as does any single-byte
        // password, since the loop never finds a difference.
        if (len == 0) {
            return -1;
        }
        byte first = pwdBytes[0];
        int index = 1;
        while (index < len) {
            if (pwdBytes[index] != first) {
                return 1;
            }
            ++index;
        }
        return -1;
    }

    // -1 when every byte is one above the previous one, with '9' followed by '0' also counting.
    private int isAscending(byte[] pwdBytes, int len) {
        // With fewer than two bytes the loop ends at once and returns -1. For "7890" each step
        // passes, including '9' to '0', so it also returns -1.
        int index = 1;
        do {
            if (index >= len) {
                return -1;
            }
            if (pwdBytes[index] == 48 && pwdBytes[index - 1] == 57 || pwdBytes[index] == pwdBytes[index - 1] + 1) {
                ++index;
                continue;
            }
            break;
        } while (true);
        return 1;
    }

    // -1 when every byte is one below the previous one, with '0' followed by '9' also counting.
    private int isDescending(byte[] pwdBytes, int len) {
        int index = 1;
        do {
            if (index >= len) {
                return -1;
            }
            if (pwdBytes[index] == 57 && pwdBytes[index - 1] == 48 || pwdBytes[index] == pwdBytes[index - 1] - 1) {
                ++index;
                continue;
            }
            break;
        } while (true);
        return 1;
    }

    private int checkSequences(byte[] pwdBytes, int len) {
        // Either direction rejects the password, so both "1234" and "4321" give -402.
        if (this.isAscending(pwdBytes, len) < 0) {
            return -1;
        }
        if (this.isDescending(pwdBytes, len) < 0) {
            return -1;
        }
        return 1;
    }

    // -1 when an even-length password consists only of doubled bytes such as "aabbcc".
    private int checkEvenPairs(byte[] pwdBytes, int len) {
        // Odd lengths pass at once, which also keeps index + 1 inside the array in the loop below;
        // "aabbcd" passes at its third pair.
        if (len % 2 != 0) {
            return 1;
        }
        int index = 0;
        do {
            if (index >= len) {
                return -1;
            }
            if (pwdBytes[index] != pwdBytes[index + 1]) {
                return 1;
            }
            index += 2;
        } while (true);
    }

    private int countDigits(byte[] pwdBytes, int len) {
        int count = 0;
        int index = 0;
        while (index < len) {
            // Only ASCII '0' to '9' count here, and the letter counters count only ASCII 'A' to
            // 'Z' and 'a' to 'z', so other bytes join no class.
            if (pwdBytes[index] >= 48 && pwdBytes[index] <= 57) {
                ++count;
            }
            ++index;
        }
        return count;
    }

    private int countUpperLetters(byte[] pwdBytes, int len) {
        int count = 0;
        int index = 0;
        while (index < len) {
            if (pwdBytes[index] >= 65 && pwdBytes[index] <= 90) {
                ++count;
            }
            ++index;
        }
        return count;
    }

    private int countLowerLetters(byte[] pwdBytes, int len) {
        int count = 0;
        int index = 0;
        while (index < len) {
            if (pwdBytes[index] >= 97 && pwdBytes[index] <= 122) {
                ++count;
            }
            ++index;
        }
        return count;
    }

    private int checkCharClasses(byte[] pwdBytes, int len) {
        int digits = this.countDigits(pwdBytes, len);
        int upper = this.countUpperLetters(pwdBytes, len);
        int lower = this.countLowerLetters(pwdBytes, len);
        // Both failures become -404 in checkPolicy. At least one digit and one ASCII letter of
        // either case are needed, so "abc123" passes and "!!!123" does not.
        if (digits == 0) {
            return -1;
        }
        if (upper == 0 && lower == 0) {
            return -2;
        }
        return 1;
    }

    private int checkAllClasses(byte[] pwdBytes, int len) {
        // Returns -1 when any byte is outside ASCII digits and letters, since the three counts
        // then sum to less than len.
        if (this.countDigits(pwdBytes, len) + this.countUpperLetters(pwdBytes, len) + this.countLowerLetters(pwdBytes, len) != len) {
            return -1;
        }
        return 1;
    }

    // -1 when more than two neighbouring digit pairs are equal.
    private int checkRepeatedDigits(byte[] pwdBytes, int len) {
        DebugLog.logDebug(StringCodec.decode("") + pwdBytes.length + ProtocolException2.xorText("") + len + StringCodec.decode(""));
        // Overlapping pairs count separately: "1111" has three equal neighbouring digit pairs and
        // is rejected, while "1122" has two and passes.
        int repeats = 0;
        int index = 0;
        while (index < len - 1) {
            if (pwdBytes[index] >= 48 && pwdBytes[index] <= 57 && pwdBytes[index + 1] >= 48 && pwdBytes[index + 1] <= 57 && pwdBytes[index] == pwdBytes[index + 1]) {
                ++repeats;
            }
            ++index;
        }
        if (repeats > 2) {
            return -1;
        }
        return 1;
    }
}
