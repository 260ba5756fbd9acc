package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The vaccine codec's integers, header text, day counts and certificate dates. */
public class VaccineCodecTest {
    @Test
    public void multiByteIntegerKeepsItsLowerBytesUnsigned() throws Exception {
        assertEquals(0x0180, new Asn1Codec().readInteger(new byte[]{2, 2, 1, (byte) 0x80}, 0).flags);
        assertEquals(-1, new Asn1Codec().readInteger(new byte[]{2, 2, (byte) 0xFF, (byte) 0xFF}, 0).flags);
    }

    @Test
    public void headerTextHoldsTheValuesRead() throws Exception {
        // SEQUENCE { SET { SEQUENCE { PrintableString "abc" } } }
        byte[] der = {0x30, 9, 0x31, 7, 0x30, 5, 0x13, 3, 'a', 'b', 'c'};
        assertTrue(new String(new LengthHeader(der, 0).getEncoded()).contains("abc"));
    }

    @Test
    public void daysAreCountedAcrossMonthsAndYears() {
        assertEquals(60, FileBytes.compareDays("240101".getBytes(), "240301".getBytes()));
        assertEquals(1, FileBytes.compareDays("221231".getBytes(), "230101".getBytes()));
    }

    @Test
    public void certificateDateMovedNineHoursPastTheYearEndStartsTheNextYear() {
        // the separators are hidden strings, empty in this build
        assertEquals("202411", new LicenseInfo().formatDate("231231201010Z", "."));
    }
}
