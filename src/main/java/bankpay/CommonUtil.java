/*
 * Static helpers shared by the networking and crypto classes. They cover hex encoding and decoding
 * of byte arrays, and Gson conversion between JSON text and maps, with nested values built by
 * ObjectDeserializer. They also capture a stack trace as a string for exception details, and apply
 * a per-character XOR transform whose results HttpPostTask uses as header names and charset
 * arguments.
 */
package bankpay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * 공통으로 사용하는 유틸성 메소드를 담아두는 클래스
 *
 */
public class CommonUtil {

    /**
     * Convert bytes to hex string
     * @param src
     * @param keyLen bytes length; zero or less, or more than the source length, means source's whole length
     * @return
     */
    public static String toHexString(byte[] src, int keyLen) {
        // Example: with a 3-byte array, a keyLen of 10 or 0 both become 3, giving 6 hex
        // characters.
        if (keyLen <= 0 || keyLen > src.length) keyLen = src.length;
        char[] buf = new char[keyLen * 2];
        byte[] nibbles = new byte[2];
        for (int i = 0, p = 0; i < keyLen; i++) {
            // The byte is split into its high and low nibbles, and the high one is written first.
            // Masking with 0xf0 before shifting avoids sign extension: for byte -1 (0xff), (0xff &
            // 0xf0) >> 4 is 15, not -1.
            nibbles[1] = (byte)(src[i] & 0x0f);
            nibbles[0] = (byte)((src[i] & 0xf0) >> 4);
            for (int j = 0; j < 2; j++) {
                // 0x30 is '0', so values 0..9 become '0'..'9'. 0x57 + 10 is 0x61 ('a'), so 10..15
                // become lowercase 'a'..'f'. Example: byte 0xAB gives "ab".
                if (nibbles[j] < 10) {
                    buf[p] = (char)(nibbles[j] + 0x30);
                } else {
                    buf[p] = (char)(nibbles[j] + 0x57);
                }
                p++;
            }
        }
        return String.valueOf(buf);
    }

    /**
     * src byte Array 를 헥사값으로 파싱한다
     */
    public static void parseHex(byte[] src, int srcOffet, int size, byte[] dest, int destOffset) {
        String value;

        // Null arrays or negative offsets or size return without writing anything.
        if (src == null || srcOffet < 0 || size < 0 || dest == null || destOffset < 0) return;

        // Each output byte uses two source characters, and an odd trailing character is dropped:
        // size 5 gives 2 bytes.
        int count = size / 2;
        for (int i = 0; i < count; i++) {
            value = new String(src, i * 2, 2);
            try {
                // parseInt("ff", 16) is 255, which casts to byte -1. A pair that isn't valid hex
                // is only logged, and its dest byte keeps its previous value (zero in a fresh
                // array).
                dest[destOffset + i] = (byte)Integer.parseInt(value, 16);
            } catch (NumberFormatException e) {
                Logger2.logDebug(e.getMessage());
            }
        }
    }

    public static byte[] hexToBytes(String hexStr) {
        byte[] retByte = null;

        if (hexStr == null) return retByte;

        int strLen = hexStr.length();
        // The output holds half the string length, rounded down: "abc" gives 1 byte.
        retByte = new byte[strLen / 2];

        parseHex(hexStr.getBytes(), 0, hexStr.getBytes().length, retByte, 0);
        return retByte;
    }

    public static Map<String, Object> fromJsonToMap(String jsonString) throws JsonSyntaxException, ClassCastException {
        Map<String, Object> param;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // With this adapter registered for Object, nested numbers come back as Integer, Long or
        // Double, and nested objects as HashMap.
        gsonBuilder.registerTypeAdapter(Object.class, new ObjectDeserializer());
        Gson gson = gsonBuilder.create();
        // The raw cast throws ClassCastException when the top-level JSON is an array or a non-null
        // primitive.
        param = (Map) gson.fromJson(jsonString, Object.class);
        return param;
    }


    public static String toHexString(byte[] src) {
        return toHexString(src, src.length);
    }

    /**
     * Convert map to JSON encoded string
     * @param map The target to convert
     * @return The converted JSON encoded string
     */
    public static String toJson(Map<String, Object> map) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Object.class, new ObjectDeserializer());
        Gson gson = gsonBuilder.create();
        return gson.toJson(map);
    }

    /**
     * stacktrace to string
     * @param e
     * @return
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full trace, including causes, is printed into the StringWriter. The result serves as
        // the detail text of BankPayException.
        e.printStackTrace(pw);
        return sw.toString();
    }

    public static void copyBytes(byte[] target, int destOffet, byte[] source, int srcOffet, int size) {
        // The argument order differs from System.arraycopy: target and its offset come first.
        // Out-of-range offsets or size throw IndexOutOfBoundsException.
        System.arraycopy(source, srcOffet, target, destOffet, size);
    }

    public static boolean isExpectedValue(String value) {
        if (value == null || (!Utils2.decodeString("").equals(value))) {
            return false;
        } else return true;
    }

    /**
     * 뒤에서부터 문자마다 0x14, 0x21 을 번갈아 XOR 한다
     */
    public static String reverseXor(String str) {
        // The loop walks backward and steps two characters per pass, XORing with 0x14 and then
        // 0x21. The last character therefore always gets 0x14: for "abc", c^0x14, b^0x21, a^0x14.
        // The break stops an odd-length string from reading index -1. Applying the method twice
        // restores the input.
        char[] chars = new char[str.length()];
        for (int i=str.length()-1; i>=0; i--) {
            chars[i] = (char)((int)str.charAt(i) ^ 0x14);
            if (--i < 0) break;
            chars[i] = (char)((int)str.charAt(i) ^ 0x21);
        }
        return new String(chars);
    }
}
