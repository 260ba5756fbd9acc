/*
 * Derives keys with PBKDF2, either from the device identity or from a fixed name, and uses them
 * for AES encryption of byte values and for encrypting or decrypting whole files in place. The
 * device id is looked up once and cached in a static field shared by both device-key methods. The
 * file methods read a five-byte marker to decide whether any work is needed, then rewrite the file
 * while holding one static lock. Small helpers invert bytes and XOR doubles through their IEEE 754
 * bytes.
 */
package com.dalleria.oms.auth.utility;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.crypto.CryptoUtils;
import com.dalleria.oms.asm.util.RegistrationHelper;
import com.dalleria.oms.auth.utility.crypto.CipherSession;
import com.dalleria.oms.auth.utility.crypto.CipherSuite;
import com.dalleria.oms.auth.utility.crypto.CryptoException2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceCrypto {

    /**
     * Filled on first use and then reused; a fallback id stored here by getDeviceKeyOrFallback is
     * also what getDeviceKey later uses.
     */
    static String deviceId = null;

    /**
     * Produces a decoded prefix, then data, then the digits 1572389. The output depends only on
     * the input, which keeps every derived key stable across calls.
     */
    public static String withSalt(String data) {
        StringBuilder builder = new StringBuilder();

        builder.append(CipherSuite.decode(""));
        builder.append(data);
        builder.append(1572389);

        return builder.toString();
    }

    /**
     * The PBKDF2 password is the device id bytes followed by one salted decoded string, the salt
     * is another salted string, and the numeric arguments are 1 and 32. A CryptoException2 leaves
     * the result null.
     */
    static byte[] getDeviceKey(Context context) {

        byte[] key = null;
        final CipherSession cipherSession = new CipherSession();

        try {

            // No fallback is applied here, so a null device id makes deviceId.getBytes() throw a
            // NullPointerException, which escapes because only CryptoException2 is caught.
            if(deviceId == null)
                deviceId = TelephonyManager.class.cast(
                        context.getSystemService(
                                RegistrationHelper.xorDecode("")
                        )
                ).getDeviceId();

            byte[] P = deviceId.getBytes();
            byte[] I = withSalt(CipherSuite.decode("")).getBytes();
            byte[] S = withSalt(RegistrationHelper.xorDecode("")).getBytes();

            byte[] PI = new byte[P.length + I.length];

            System.arraycopy(P, 0, PI, 0, P.length);
            System.arraycopy(I, 0, PI, P.length, I.length);

            key = cipherSession.pbkdf2(PI, S, 1, 32);
        }
        catch (CryptoException2 e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Builds a UUID whose high 64 bits are the sign-extended String hash of the Android ID and
     * whose low 64 bits are the hash of the Wi-Fi MAC address; "" + androidID turns a null ID into
     * "null" rather than throwing.
     */
    private static String buildFallbackId(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(CipherSuite.decode(""));
        String macAddress = "";

        macAddress = manager.getConnectionInfo().getMacAddress();

        String androidID = Settings.Secure.getString(
                context.getContentResolver(),
                RegistrationHelper.xorDecode("")
        );

        UUID uuid = new UUID(("" + androidID).hashCode(), macAddress.hashCode());

        return uuid.toString();
    }

    /**
     * Same derivation as getDeviceKey, but it tries the telephony id, then the fallback id, then
     * an empty string, so deviceId is never null by the time its bytes are taken.
     */
    static byte[] getDeviceKeyOrFallback(Context context) {

        byte[] key = null;
        final CipherSession cipherSession = new CipherSession();

        try {
            if(deviceId == null)
                deviceId = TelephonyManager.class.cast(
                        context.getSystemService(RegistrationHelper.xorDecode( "" ))
                ).getDeviceId();

            if(deviceId == null)
                deviceId = buildFallbackId(context);

            if(deviceId == null)
                deviceId = "";

            byte[] device_info = deviceId.getBytes();
            byte[] salt = withSalt(CipherSuite.decode("")).getBytes();
            byte[] key_name = withSalt(RegistrationHelper.xorDecode("")).getBytes();

            byte[] appendBytes = new byte[device_info.length + salt.length];

            System.arraycopy(device_info, 0, appendBytes, 0, device_info.length);
            System.arraycopy(salt, 0, appendBytes, device_info.length, salt.length);

            key = cipherSession.pbkdf2(appendBytes, key_name, 1, 32);
        }
        catch (CryptoException2 e) {
            e.printStackTrace();
        }
        return key;

    }

    /**
     * Derives the key from keyName instead of the device, with pbkdf2 numeric arguments 32 and 32,
     * so a given name yields the same key on every call.
     */
    static byte[] deriveFileKey(String keyName) {

        byte[] key = null;
        final CipherSession cipherSession = new CipherSession();

        try {
            byte[] T = withSalt(CipherSuite.decode("")).getBytes();
            byte[] I = withSalt(RegistrationHelper.xorDecode("")).getBytes();

            // Precondition: keyName must encode to one byte per char in the default charset,
            // because both the buffer size and the copy length use keyName.length() rather than
            // the encoded byte count.
            byte[] TI = new byte[keyName.length() + T.length];

            System.arraycopy(keyName.getBytes(), 0, TI, 0, keyName.length());
            System.arraycopy(T, 0, TI, keyName.length(), T.length);

            key = cipherSession.pbkdf2(TI, I, 32, 32);
        }
        catch (CryptoException2 e) {
            e.printStackTrace();
        }
        return key;
    }

    public static byte[] encryptWithDeviceKey(byte[] value, Context ctx) {
        byte[] encDeviceKey = getDeviceKey(ctx);
        byte[] encValue = null;
        try {
            encValue = CryptoUtils.encryptAes(encDeviceKey, value);
        }
        catch (ProtocolException2 e) {
            return null;
        }
        return encValue;
    }

    /**
     * Re-derives the key the same way encryptWithDeviceKey does, so decryption needs the same
     * cached device id; an AES failure returns null.
     */
    public static byte[] decryptWithDeviceKey(byte[] value, Context ctx) {
        byte[] deDeviceKey = getDeviceKey(ctx);
        byte[] deValue = null;
        try {
            deValue = CryptoUtils.decryptAes(deDeviceKey, value);
        }
        catch (ProtocolException2 e) {
            return null;
        }
        return deValue;
    }

    /**
     * Flips every bit in place; after the byte cast only the low eight bits of 0xFFFFFFFF matter,
     * so 0x0F becomes 0xF0. It always returns true, and applying it twice restores the input.
     */
    public static boolean invertBytes( byte[] bytes )
    {

        for ( int i = 0; i < bytes.length; i++ )
        {
            bytes[i] = (byte) (bytes[i] ^ 0xFFFFFFFF);
        }

        return true;
    }

    /**
     * Holds FILE_LOCK across the whole read, modify and write, so rewrites from this method and
     * cryptFile never interleave. A file that does not exist is left alone.
     */
    static void cryptFileWithDevice(String filename, boolean encrypt, Context ctx) {

        File file = new File(filename);

        byte[] derivedKey = getDeviceKeyOrFallback(ctx);
        byte[] SALT = {};

        FILE_LOCK.lock();

        if(file.exists()) {
            try {
                RandomAccessFile raf = new RandomAccessFile(file, CipherSuite.decode(""));
                int len = (int) raf.length();
                byte[] src = new byte[len];

                // The first 5 bytes are compared against the marker to tell whether the file is already encrypted
                byte[] encMark = new byte[5];
                raf.read(encMark);

                // Encrypting a file that already has the marker, or decrypting one that lacks it,
                // only closes the file and leaves it unchanged.
                boolean isEnc = Arrays.equals(SALT, encMark);

                if (encrypt) {
                    if(!isEnc) {
                        // Rewinds past the five marker bytes just read, so the whole file from
                        // offset 0 is encrypted.
                        raf.seek(0);
                        raf.read(src);

                        byte[] enc = new byte[0];
                        try {
                            enc = CryptoUtils.encryptAes(derivedKey, src);
                        } catch (ProtocolException2 e) {
                            e.printStackTrace();
                        }

                        raf.seek(0);

                        // Truncating first stops stale trailing bytes surviving when the new
                        // content is shorter. The marker goes in front of the ciphertext so a
                        // later call sees the file as encrypted.
                        raf.setLength(0);
                        raf.write(SALT);
                        raf.write(enc);

                        String tmp = new String(enc, 0, enc.length);
                    }

                    raf.close();
                }
                else {
                    if(isEnc) {
                        // The marker read already moved the file pointer to offset 5, so the
                        // remaining len - 5 bytes are exactly the ciphertext.
                        byte[] encText = new byte[len - 5];
                        raf.read(encText);

                        byte[] dec = CryptoUtils.decryptAes(derivedKey, encText);
                        raf.seek(0);

                        raf.setLength(0);
                        raf.write(dec);

                        String tmp = new String(dec, 0, dec.length);
                    }

                    raf.close();
                }

            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (ProtocolException2 e) {
                e.printStackTrace();
            }
        }

        FILE_LOCK.unlock();
    }

    /**
     * Shared by both file methods. As a ReentrantLock it lets a thread that already holds it lock
     * it again.
     */
    private static final ReentrantLock FILE_LOCK = new ReentrantLock();

    /**
     * Uses the same marker protocol as cryptFileWithDevice, but its key comes from deriveFileKey
     * and a decoded name, so it does not depend on the device. An encryption failure here jumps to
     * the catch before the file is truncated.
     */
    public static void cryptFile(String filename, boolean encrypt) {

        File file = new File(filename);

        byte[] derivedKey = deriveFileKey(CipherSuite.decode(""));
        byte[] SALT = {};

        FILE_LOCK.lock();

        if(file.exists()) {
            try {
                RandomAccessFile raf = new RandomAccessFile(file, RegistrationHelper.xorDecode(""));
                int len = (int) raf.length();
                byte[] src = new byte[len];

                byte[] encMark = new byte[5];
                raf.read(encMark);

                boolean isEnc = Arrays.equals(SALT, encMark);

                if (encrypt) {
                    if(!isEnc) {
                        raf.seek(0);
                        raf.read(src);
                        byte[] enc = CryptoUtils.encryptAes(derivedKey, src);
                        raf.seek(0);

                        raf.setLength(0);
                        raf.write(SALT);
                        raf.write(enc);

                        String tmp = new String(enc, 0, enc.length);
                    }

                    raf.close();
                }
                else {
                    if(isEnc) {
                        byte[] encText = new byte[len - 5];
                        raf.read(encText);

                        byte[] dec = CryptoUtils.decryptAes(derivedKey, encText);

                        raf.seek(0);

                        raf.setLength(0);
                        raf.write(dec);

                        String tmp = new String(dec, 0, dec.length);
                    }

                    raf.close();
                }

            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (ProtocolException2 e) {
                e.printStackTrace();
            }
        }

        FILE_LOCK.unlock();
    }

    /**
     * XORs the two values' 8-byte IEEE 754 representations bit by bit and reads the result back as
     * a double; for example, xorDoubles(x, x) gives all-zero bits, which is 0.0.
     */
    public static double xorDoubles(double n1, double n2) {
        byte[] second = doubleToBytes(n2);
        byte[] first = doubleToBytes(n1);

        for(int i = 0; i < first.length; i++) {
            second[i] = (byte)(first[i] ^ second[i]);
        }
        return bytesToDouble(second);
    }

    /**
     * ByteBuffer is big-endian by default, so the sign bit lands in bytes[0].
     */
    public static byte[] doubleToBytes(double value) {
        byte[] bytes = new byte[8];
        ByteBuffer.wrap(bytes).putDouble(value);
        return bytes;
    }

    public static double bytesToDouble(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getDouble();
    }

    public static byte[] placeholderZ(byte[] i) {return null;}
    public static byte[] placeholderN(byte[] i) {return null;}
    public static byte[] placeholderM(byte[] i) {return null;}
    public static byte[] placeholderD(byte[] i) {return null;}
    public static byte[] placeholderI(byte[] i) {return null;}

    public static void main(String[] args) throws Exception {
    }
}
