package org.alvivik.mobile.authenticator;

import app.auth.DeviceHashHelper;

public class HexDumper {

    private static final int    MAX_DUMP_BYTES = 4000;

    private static final String DUMP_LABEL
        = DeviceHashHelper.decode("");

    // Builds hex dump lines of 16 bytes each; the lines are not output.
    public static void hexDump(byte[] data) {
        if (data == null) return;
        int nb = data.length;
        int cnt;
        StringBuffer s1;
        int cidx = nb/16;
        for (int lidx = 0; lidx <= cidx; lidx++) {
            s1 = new StringBuffer(83);
            int off = lidx*16;
            cnt = Math.min(16, nb-off);

            int ib = 0;
            while (ib < cnt) {
                int o = (off+ib);
                s1.append(Character.toUpperCase(Character.forDigit((data[o] >> 4) & 0x0F, 16)));
                s1.append(Character.toUpperCase(Character.forDigit(data[o] & 0x0F, 16)));
                s1.append(':');
                ib++;
            }

            int np = 16;
            while (np >= cnt) {
                np--;
                s1.append(PatternManager.decode(""));
            }

            int chno = 0;
            while (chno < cnt) {
                int o = (off+chno);
                if (Character.isISOControl((char)data[o]))
                    s1.append('.');
                else
                    s1.append((char)data[o]);
                chno++;
            }
        }
    }

    public static void dumpLabel(String label) { }

    public static void hexDumpRange(byte[] data, int offset, int length) {
        byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        hexDump(chunk);
    }

    public static void hexDumpLabeled(String label, byte[] data) {
        hexDump(data);
    }
}
