package com.quarira.transkey.pbkdf;

import static org.junit.Assert.assertEquals;

import com.quarira.transkey.Utils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PBKDFTest {

    // RFC 6070 vectors for PBKDF2-HMAC-SHA1
    @Test
    public void derivesTheRfc6070Keys() {
        byte[] password = "password".getBytes(StandardCharsets.US_ASCII);
        byte[] salt = "salt".getBytes(StandardCharsets.US_ASCII);
        assertEquals("0c60c80f961f0e71f3a9b524af6012062fe037a6",
                Utils.byteArrayToHex(PBKDF.pbkdf2("HmacSHA1", password, salt, 1, 20)));
        assertEquals("4b007901b765489abead49d926f721d065a429c1",
                Utils.byteArrayToHex(PBKDF.pbkdf2("HmacSHA1", password, salt, 4096, 20)));
    }

    // A key longer than one HMAC block takes its second block from counter 2
    @Test
    public void derivesKeysLongerThanOneBlock() {
        byte[] password = "passwordPASSWORDpassword".getBytes(StandardCharsets.US_ASCII);
        byte[] salt = "saltSALTsaltSALTsaltSALTsaltSALTsalt".getBytes(StandardCharsets.US_ASCII);
        assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
                Utils.byteArrayToHex(PBKDF.pbkdf2("HmacSHA1", password, salt, 4096, 25)));
    }
}
