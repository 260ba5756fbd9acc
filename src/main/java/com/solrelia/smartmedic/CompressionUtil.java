package com.solrelia.smartmedic;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Unpacks the engine's zip archives and closes streams quietly
public final class CompressionUtil {
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                VLog.log(null, e.toString());
            }
        }
    }

    public static void closeQuietly(Closeable stream) {
        closeStream(stream);
    }

    public static boolean decompress(String archivePath, String targetDir) {
        try {
            extract(archivePath, targetDir);
            return true;
        } catch (IOException e) {
            VLog.log(null, e.toString());
            return false;
        }
    }

    // Each entry of the zip goes under targetDir; entries that would leave it are skipped
    public static void extract(String archivePath, String targetDir) throws IOException {
        File root = new File(targetDir).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archivePath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(root.toPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
