/*
 * Finds user certificates under /sdcard/NPKI on external storage. Both public loaders check the
 * storage state, create the expected folder tree, then walk the USER subfolder of each top-level
 * folder through loadCertsFromDir. loadCertsForHsm then keeps only the certificates whose key file
 * matches an entry of a KSHsmNet, and re-reads each kept certificate from its own path.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.os.Environment;

import com.dalleria.oms.asm.command.RegisterOut;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class NpkiCertLoader implements CertStoreConstants {

    public static Vector<ValidityCertificate> loadAllCerts() throws CryptoException2 {
        // Any storage state other than the expected one stops the load with CryptoException2
        // before any folder is touched.
        if (!Environment.getExternalStorageState().equals(SecureChannel4.xorDecode(""))) {
            throw new CryptoException2(RegisterOut.decode(""));
        }
        ensureNpkiDirs();
        Vector<ValidityCertificate> vector = new Vector();
        Vector<ValidityCertificate> vector2 = new Vector<>();
        File dir = new File("/sdcard/NPKI");
        String[] list = dir.list();
        // Each top-level entry name is placed between fixed path parts and a USER suffix. All
        // certificates found are appended in listing order.
        for (int i = 0; i < list.length; i++) {
            Vector<ValidityCertificate> loadCertsFromDir = loadCertsFromDir(new StringBuilder().insert(0, SecureChannel4.xorDecode("")).append(list[i]).append(RegisterOut.decode("")).append("USER").toString());
            for (int i2 = 0; i2 < loadCertsFromDir.size(); i2++) {
                vector2.addElement(loadCertsFromDir.elementAt(i2));
            }
        }
        return vector2;
    }

    public static Vector<ValidityCertificate> loadCertsForHsm(KSHsmNet kSHsmNet) throws CryptoException2 {
        if (!Environment.getExternalStorageState().equals(SecureChannel4.xorDecode(""))) {
            throw new CryptoException2(RegisterOut.decode(""));
        }
        ensureNpkiDirs();
        Vector<ValidityCertificate> vector = new Vector();
        Vector<ValidityCertificate> vector2 = new Vector<>();
        Vector<ValidityCertificate> vector3 = new Vector<>();
        File dir = new File("/sdcard/NPKI");
        String[] list = dir.list();
        for (int i = 0; i < list.length; i++) {
            Vector<ValidityCertificate> loadCertsFromDir = loadCertsFromDir(new StringBuilder().insert(0, SecureChannel4.xorDecode("")).append(list[i]).append(RegisterOut.decode("")).append("USER").toString());
            for (int i2 = 0; i2 < loadCertsFromDir.size(); i2++) {
                vector2.addElement(loadCertsFromDir.elementAt(i2));
            }
        }
        // The string from getSubject is used as a path prefix: one file there is read for the
        // match test and another for the certificate itself. Any failure for one certificate is
        // printed and that certificate is skipped, so the rest still load.
        for (int i3 = 0; i3 < vector2.size(); i3++) {
            String subject = ((ValidityCertificate) vector2.elementAt(i3)).getSubject();
            byte[] bArr = null;
            try {
                bArr = FileUtil.readFile(new StringBuilder().insert(0, subject).append(SecureChannel4.xorDecode("")).toString());
                if (matchesHsm(bArr, kSHsmNet)) {
                    vector3.addElement(new ValidityCertificate(FileUtil.readFile(new StringBuilder().insert(0, subject).append(RegisterOut.decode("")).toString()), subject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vector3;
    }

    /**
     * A KSHsmNet with a count of zero matches every certificate. Otherwise the certificate's name
     * (decryptTrimmed plus a fixed suffix) and the first INTEGER inside its subject key must both
     * equal the name part and key part of one block.
     */
    private static boolean matchesHsm(byte[] bArr, KSHsmNet kSHsmNet) throws CryptoException2, UnsupportedEncodingException {
        int count = kSHsmNet.getCount();
        DebugLog.logDebug(new StringBuilder().insert(0, SecureChannel4.xorDecode("")).append(count).toString());
        if (count == 0) {
            return true;
        }
        CertificateInfo certificateInfo = new CertificateInfo(bArr);
        byte[] subjectKey = certificateInfo.getSubjectKeyBytes();
        // The header length from decodeSequence is the offset of that first INTEGER.
        byte[] modulus = certificateInfo.reader.decodeInteger(subjectKey, certificateInfo.reader.decodeSequence(subjectKey, 0).type).data;
        String name = new StringBuilder().insert(0, certificateInfo.decryptTrimmed()).append(RegisterOut.decode("")).toString();
        byte[][] dataBlocks = kSHsmNet.getDataBlocks();
        for (int i = 0; i < count; i++) {
            // split the block at ';' into a name part and a key part
            int i2 = 0;
            // Scans to the first ';' (byte 59). A block "ab;XYZ" gives the name "ab" and the key
            // "XYZ"; the ';' itself is dropped.
            while (i2 < dataBlocks[i].length && dataBlocks[i][i2] != 59) {
                i2++;
            }
            byte[] bArr2 = new byte[i2];
            byte[] bArr3 = new byte[(dataBlocks[i].length - i2) - 1];
            System.arraycopy(dataBlocks[i], 0, bArr2, 0, i2);
            System.arraycopy(dataBlocks[i], i2 + 1, bArr3, 0, (dataBlocks[i].length - i2) - 1);
            if (new String(bArr2).compareTo(name) == 0 && FileUtil.bytesEqual(bArr3, modulus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing folder gives an empty vector. For each entry, a file at the entry path plus a
     * fixed suffix is read; an entry that fails is printed and skipped.
     */
    public static Vector<ValidityCertificate> loadCertsFromDir(String str) {
        File file = new File(str);
        Vector<ValidityCertificate> vector = new Vector<>();
        if (file.exists()) {
            String[] list = file.list();
            for (String str3 : list) {
                String sb = new StringBuilder().insert(0, str).append(SecureChannel4.xorDecode("")).append(str3).toString();
                try {
                    vector.addElement(new ValidityCertificate(FileUtil.readFile(new StringBuilder().insert(0, sb).append(RegisterOut.decode("")).toString()), sb));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            return vector;
        }
        return vector;
    }

    /**
     * mkdir creates one level only, so each authority folder is made before its USER child.
     * Folders that already exist are left as they are.
     */
    public static void ensureNpkiDirs() {
        File file = new File("/sdcard/NPKI");
        if (!file.exists()) {
            file.mkdir();
        }
        File file2 = new File("/sdcard/NPKI/KISA");
        if (!file2.exists()) {
            file2.mkdir();
        }
        File file3 = new File("/sdcard/NPKI/zenbevex");
        if (!file3.exists()) {
            file3.mkdir();
        }
        File file4 = new File("/sdcard/NPKI/zenbevex/USER");
        if (!file4.exists()) {
            file4.mkdir();
        }
        File file5 = new File("/sdcard/NPKI/SignKorea");
        if (!file5.exists()) {
            file5.mkdir();
        }
        File file6 = new File("/sdcard/NPKI/SignKorea/USER");
        if (!file6.exists()) {
            file6.mkdir();
        }
        File file7 = new File("/sdcard/NPKI/KICA");
        if (!file7.exists()) {
            file7.mkdir();
        }
        File file8 = new File("/sdcard/NPKI/KICA/USER");
        if (!file8.exists()) {
            file8.mkdir();
        }
        File file9 = new File("/sdcard/NPKI/CrossCert");
        if (!file9.exists()) {
            file9.mkdir();
        }
        File file10 = new File("/sdcard/NPKI/CrossCert/USER");
        if (!file10.exists()) {
            file10.mkdir();
        }
        File file11 = new File("/sdcard/NPKI/TradeSign");
        if (!file11.exists()) {
            file11.mkdir();
        }
        File file12 = new File("/sdcard/NPKI/TradeSign/USER");
        if (!file12.exists()) {
            file12.mkdir();
        }
        File file13 = new File("");
        if (!file13.exists()) {
            file13.mkdir();
        }
        File file14 = new File("/sdcard/NPKI/NCASign/USER");
        if (file14.exists()) {
            return;
        }
        file14.mkdir();
    }
}
