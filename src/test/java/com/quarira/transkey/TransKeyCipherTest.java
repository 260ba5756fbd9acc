package com.quarira.transkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarira.transkey.sha.HmacSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransKeyCipherTest {

    // one block per key, as TransKeyCtrl builds them: keypad type + 1, key index + 1
    private static String typed(TransKeyCipher cipher, int type, String text) {
        StringBuilder sb = new StringBuilder();
        int[] table = TransKeyActivity.keyTable(type);
        for (char c : text.toCharArray()) {
            int index = 0;
            while (TransKeyCipher.DEC_WORD(table[index]) != c) {
                index++;
            }
            byte[] block = new byte[16];
            block[0] = (byte) (type + 1);
            block[1] = (byte) (index + 1);
            sb.append(TransKeyCipher.asHexString(cipher.encryptData(block, 16)));
        }
        String data = sb.toString();
        return TransKeyCipher.asHexString(HmacSelector.hmac(data.toLowerCase(), cipher.getSecureKey(), 16)) + data;
    }

    @Test
    public void typedKeysDecryptWithTheSecureKeyAndTamperingIsRefused() {
        TransKeyCipher keypad = new TransKeyCipher("");
        keypad.generateSecureKey();
        String encResult = typed(keypad, 5, "pw7q");

        TransKeyCipher reader = new TransKeyCipher("");
        reader.setSecureKey(keypad.getSecureKey());
        byte[] plain = new byte[4];
        assertTrue(reader.getDecryptCipherDataEx(encResult, plain));
        assertArrayEquals("pw7q".getBytes(), plain);

        String tampered = encResult.substring(0, encResult.length() - 1)
                + (encResult.endsWith("0") ? "1" : "0");
        assertFalse(reader.getDecryptCipherDataEx(tampered, new byte[4]));
    }
}
