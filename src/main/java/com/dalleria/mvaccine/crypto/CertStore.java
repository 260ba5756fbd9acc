package com.dalleria.mvaccine.crypto;

import java.io.File;
import java.util.Vector;

// The certificates kept under the HSM client's folder, listed once and kept until refreshed
public final class CertStore {
    private static Vector<CertEntry> cache;

    private CertStore() {
    }

    public static synchronized Vector<CertEntry> listEntries(HsmProtocol owner) {
        if (cache == null) {
            cache = new Vector<>();
            if (owner.basePath != null) {
                collect(new File(owner.basePath), cache);
            }
        }
        return cache;
    }

    public static synchronized void refresh() {
        cache = null;
    }

    private static void collect(File file, Vector<CertEntry> out) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(new CertEntry(child.getParentFile(), FileBytes.readFile(child.getAbsolutePath())));
            }
        }
    }
}
