/*
 * Logs heap figures at debug level, with tags and labels built by two xor helpers, and carries its
 * own xor helper.
 */
package com.dalleria.oms.asm.util;

import android.os.Debug;

import logging.SecureLogger;

import com.priretec.fido.codec.TlvParser2;
import com.dalleria.oms.auth.storage.CertRecord;

public class MemoryLogger
{
    public static void logMemoryUsage(String memoryType)
    {
        // Both figures are in KiB: the VM heap limit and the native heap currently allocated.
        // Dividing by a float gives float precision; 536870912 bytes, for example, becomes
        // 524288.0.
        double maxMemory = Runtime.getRuntime().maxMemory() / 1024.0f;
        double allocatedMemory = Debug.getNativeHeapAllocatedSize() / 1024.0f;

        SecureLogger.debug(TlvParser2.decode(""),
                          new StringBuilder().insert(0, memoryType)
                          .append(CertRecord.xorDecode("")).append(maxMemory).append(
                                  TlvParser2.decode("")).toString());

        SecureLogger.debug(CertRecord.xorDecode(""),
                          new StringBuilder().insert(0, memoryType)
                          .append(TlvParser2.decode(""))
                          .append(allocatedMemory).append(CertRecord.xorDecode("")).toString());
    }

    // XOR with two alternating keys, starting from the last character
    public static String xorDecode(String val)
    {
        int length = val.length();
        char[] arr = new char[length];
        int i = length - 1;
        while (i >= 0)
        {
            // Keys pair from the end: the last character takes 0x68, the one before it 0x7c,
            // alternating toward index 0.
            arr[i] = (char) (val.charAt(i) ^ 0x68);
            int next = i - 1;
            if (next < 0)
            {
                break;
            }
            arr[next] = (char) (val.charAt(next) ^ 0x7c);
            i = next - 1;
        }
        return new String(arr);
    }
}
