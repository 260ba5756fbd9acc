/*
 * Fixes the flag sets passed to Base64Codec: decode and encodeString pass 8, the CRLF bit, while
 * encode and encodeToString pass 11, the CRLF, NO_WRAP and WRAP bits together.
 */
package com.dalleria.oms.asm.util;

public class Base64Helper
{
    public static byte[] decode(byte[] bytes)
    {
        byte[] decoded = Base64Codec.decode(bytes, 8);
        return decoded;
    }

    public static byte[] decode(String val)
    {
        return decode(val.getBytes());
    }

    public static byte[] encodeString(String val)
    {
        byte[] encoded = Base64Codec.encodeString(val, 8);
        return encoded;
    }

    public static byte[] encode(byte[] bytes)
    {
        byte[] encoded = Base64Codec.encode(bytes, 11);
        return encoded;
    }

    public static String encodeToString(byte[] bytes)
    {
        String encoded = Base64Codec.encodeToString(bytes, 11);
        return encoded;
    }

    // XOR with two alternating keys, starting from the last character
    public static String xorDecode(String val)
    {
        int length = val.length();
        char[] arr = new char[length];
        // Keys pair from the end, so index length-1 always takes 0x7b. For a 2-character string
        // index 0 takes 0x52, but for a 1-character string it takes 0x7b. Applying the method
        // twice restores the input.
        int i = length - 1;
        while (i >= 0)
        {
            arr[i] = (char) (val.charAt(i) ^ 0x7b);
            int next = i - 1;
            if (next < 0)
            {
                break;
            }
            arr[next] = (char) (val.charAt(next) ^ 0x52);
            i = next - 1;
        }
        return new String(arr);
    }

}
