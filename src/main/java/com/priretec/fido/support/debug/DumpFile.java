package com.priretec.fido.support.debug;

import java.io.FileOutputStream;
import java.io.IOException;

/** Debug dumps of protocol messages to files. */
public final class DumpFile {
    private DumpFile() {
    }

    public static void write(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void write(String text, String path, String charsetName) {
        try {
            write(text.getBytes(charsetName), path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
