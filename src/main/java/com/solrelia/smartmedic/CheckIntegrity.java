/*
 * Checks that files in the app's private files directory match detached signatures. Each static
 * verify entry point builds index-aligned lists of content paths and signature paths. It first
 * requires one file's full hash to equal an expected hex value, then hashes every content file
 * with computeFileHash and checks each hex digest against its signature file through verifyFile.
 * verifyFile tries an RSA signature held in the second half of a 512-byte signature. If that block
 * is absent or the check fails, it checks the first half against key parameters read from a
 * license file. The fields paths, signaturePaths and digests share one index, and computeDigests
 * must run before digests is read.
 */
package com.solrelia.smartmedic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalleria.mvaccine.crypto.CipherException;
import com.dalleria.mvaccine.crypto.HexUtil;
import com.dalleria.mvaccine.crypto.LicenseInfo;
import com.dalleria.mvaccine.crypto.OaepCodec;
import com.dalleria.mvaccine.crypto.TlvBuilder;
import com.dalleria.mvaccine.crypto.ErrorMessages;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public final class CheckIntegrity {
    /**
     * Hex digests written by computeDigests, one per entry of paths at the same index; null until
     * computeDigests runs.
     */
    String[] digests;
    /**
     * Content files to hash; entry i pairs with signaturePaths[i].
     */
    String[] paths;
    /**
     * Signature files matched to paths by index; the one-argument constructor leaves this null.
     */
    String[] signaturePaths;

    /**
     * Sets only the content paths; every verify entry point uses the two-argument constructor
     * instead.
     */
    public CheckIntegrity(String[] paths) {
        this.paths = paths;
    }

    /**
     * Replaces digests with a fresh array sized to paths, so a path added by addPath after this
     * call gets no digest. Each entry is the hex string from computeFileHash, or an empty string
     * when that file cannot be hashed. Always returns true; failures show up only as empty
     * entries.
     */
    boolean computeDigests() {
        this.digests = new String[this.paths.length];
        for (int i = 0; i < this.paths.length; i++) {
            this.digests[i] = new String(computeFileHash(this.paths[i]));
        }
        return true;
    }

    // Checks the RSA signature first and falls back to the license file check when it fails.
    int verifyFile(String digest, byte[] signature, Context context) {
        // Appending an empty string leaves the absolute files directory unchanged; the license
        // path below is that directory concatenated directly with a looked-up suffix.
        String filesDir = new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append("").toString();
        String licensePath = new StringBuilder().insert(0, filesDir).append(TlvBuilder.lookup("")).toString();
        // 0 means verified, and callers treat any other value as failure. It becomes -1 when the
        // RSA step is skipped or fails, and the license step may then overwrite it.
        int result = 0;
        byte[] licenseSignature = new byte[256];
        byte[] rsaSignature = new byte[256];
        // The first 256 bytes are always the license-check signature; an input shorter than 256
        // bytes makes arraycopy throw here before any check.
        System.arraycopy(signature, 0, licenseSignature, 0, 256);
        // Only a 512-byte input carries a second 256-byte block for the RSA check; for a 256-byte
        // input rsaSignature is never used.
        if (signature.length == 512) {
            System.arraycopy(signature, 256, rsaSignature, 0, 256);
        }
        try {
            // RSA verification needs both the second block and API level 24 or higher; otherwise
            // result is set to -1 so the license path runs.
            if (signature.length == 512 && Build.VERSION.SDK_INT >= 24) {
                // Modulus and exponent are parsed as base-16 strings; the key algorithm and
                // signature algorithm names also come from lookups.
                BigInteger modulus = new BigInteger(ErrorMessages.lookup(""), 16);
                BigInteger exponent = new BigInteger(TlvBuilder.lookup(""), 16);
                RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
                RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance(ErrorMessages.lookup(""))
                        .generatePublic(spec);
                Signature instance = Signature.getInstance(TlvBuilder.lookup(""));
                instance.initVerify(key);
                // The signed message is the bytes of the hex digest string in the platform default
                // charset, not the raw hash bytes.
                instance.update(digest.getBytes());
                if (!instance.verify(rsaSignature)) {
                    result = -1;
                }
            } else {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        // Falls back to the license file whenever the RSA step did not succeed, so for a 256-byte
        // signature this is the only check.
        if (result != 0) {
            File file = new File(licensePath);
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            // The buffer is sized from the file length cast to int and filled by readFully.
            byte[] licenseBytes = new byte[(int) file.length()];
            try {
                dataInputStream.readFully(licenseBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LicenseInfo licenseInfo;
            try {
                // If the license bytes cannot be parsed, the method returns result, which is -1 on
                // this path.
                licenseInfo = new LicenseInfo(licenseBytes);
            } catch (CipherException e) {
                e.printStackTrace();
                return result;
            }
            try {
                // The OaepCodec return value becomes the result, so 0 from it means the first
                // 256-byte block matched the digest under the license key parameters. If it
                // throws, result stays -1.
                result = new OaepCodec().verify(licenseInfo.getKeyParams(), digest.getBytes(), licenseSignature);
            } catch (CipherException e) {
                e.printStackTrace();
            }
        }
        new HexUtil();
        return result;
    }

    // Files above 120 KB are hashed from three 40 KB blocks: the start, one near the middle and the end.
    String computeFileHash(String path) {
        new HexUtil();
        // Returns an empty string when the file is missing, cannot be opened, a read fails or the
        // digest algorithm is unknown; computeDigests stores that empty string as the digest.
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileInputStream = null;
            }
            if (fileInputStream == null) {
                return "";
            }
            // 40960 bytes is the 40 KB block size; the 122880 limit below is three such blocks.
            byte[] buffer = new byte[40960];
            try {
                MessageDigest instance = MessageDigest.getInstance(TlvBuilder.lookup(""));
                // Example: a 100000-byte file is at most 122880 bytes, so it is read whole in
                // chunks of up to 40960 bytes, typically 40960, 40960 and 18080, and each chunk is
                // fed to the digest.
                if (file.length() <= 122880) {
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        instance.update(buffer, 0, read);
                    }
                } else {
                    // Each block loop feeds the digest only when the running total reaches exactly
                    // 40960 bytes and then stops, so a block contributes only when it is read in
                    // full.
                    int headLength = 40960;
                    int headTotal = 0;
                    while (true) {
                        int read = fileInputStream.read(buffer, 0, headLength);
                        if (read == -1) {
                            break;
                        }
                        headTotal += read;
                        if (headTotal == 40960) {
                            instance.update(buffer, 0, read);
                        }
                        if (headTotal == 40960) {
                            break;
                        }
                        headLength = -headTotal;
                    }
                    // The skip is relative to the position after the head block. Example: for a
                    // 300000-byte file middleSkip is 150000 - 20480 = 129520, so if skip moves the
                    // full amount the middle block starts at byte 40960 + 129520 = 170480.
                    int middleSkip = (int) file.length() / 2 - 20480;
                    fileInputStream.skip(middleSkip);
                    int middleLength = 40960;
                    int middleTotal = 0;
                    while (true) {
                        int read = fileInputStream.read(buffer, 0, middleLength);
                        if (read == -1) {
                            break;
                        }
                        middleTotal += read;
                        if (middleTotal == 40960) {
                            instance.update(buffer, 0, read);
                        }
                        if (middleTotal == 40960) {
                            break;
                        }
                        middleLength = -middleTotal;
                    }
                    // The tail skip length is the file length minus the end offset of the middle
                    // block, minus a further 81920, which is two block lengths.
                    fileInputStream.skip((int) (file.length() - (middleSkip + 40960) - 81920));
                    int tailLength = 40960;
                    int tailTotal = 0;
                    while (true) {
                        int read = fileInputStream.read(buffer, 0, tailLength);
                        if (read == -1) {
                            break;
                        }
                        tailTotal += read;
                        if (tailTotal == 40960) {
                            instance.update(buffer, 0, read);
                        }
                        if (tailTotal == 40960) {
                            break;
                        }
                        tailLength = -tailTotal;
                    }
                }
                // For files over 122880 bytes the digest depends only on the sampled blocks that
                // were fed in.
                return HexUtil.toHex(instance.digest());
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            } finally {
                // The stream is closed on every way out of the try, including the early returns in
                // the catch blocks.
                Util.closeQuietly(fileInputStream);
            }
        }
        return "";
    }

    /**
     * Hashes the whole file in one update, unlike computeFileHash, which samples large files; the
     * algorithm name comes from ErrorMessages.lookup. Returns the hex string, or an empty string
     * when the file is missing or unreadable or the algorithm is unknown. verify compares this
     * result against an expected value, ignoring case.
     */
    String computeDigest(String path) {
        byte[] content = readFileBytes(path);
        if (content == null) {
            return "";
        }
        byte[] hash;
        try {
            MessageDigest instance = MessageDigest.getInstance(ErrorMessages.lookup(""));
            instance.update(content);
            hash = instance.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            hash = null;
        }
        if (hash == null) {
            return "";
        }
        return HexUtil.toHex(hash);
    }

    /**
     * Returns null only when the file does not exist or cannot be opened. Otherwise it returns an
     * array sized from file.length() cast to int and filled by a single read call. On an
     * IOException the same array is returned rather than null.
     */
    byte[] readFileBytes(String path) {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileInputStream = null;
            }
            if (fileInputStream == null) {
                return null;
            }
            int length = (int) file.length();
            byte[] content = new byte[length];
            try {
                fileInputStream.read(content, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
                return content;
            } finally {
                CompressionUtil.closeQuietly(fileInputStream);
            }
            return content;
        }
        return null;
    }

    /**
     * Pairs each content path with the signature path at the same index; verify indexes
     * signaturePaths with the digest index, so both arrays must have equal length.
     */
    public CheckIntegrity(String[] paths, String[] signaturePaths) {
        this.paths = paths;
        this.signaturePaths = signaturePaths;
    }

    /**
     * Grows signaturePaths by one, copying the existing entries and appending path at the end.
     * verify calls it right after addPath, so both arrays keep the same index pairing.
     */
    private void addSignaturePath(String path) {
        String[] newPaths = new String[this.signaturePaths.length + 1];
        for (int i = 0; i < this.signaturePaths.length; i++) {
            newPaths[i] = this.signaturePaths[i];
        }
        newPaths[this.signaturePaths.length] = path;
        this.signaturePaths = newPaths;
    }

    /**
     * Same copy-and-append growth as addSignaturePath, applied to the content paths.
     */
    private void addPath(String path) {
        String[] newPaths = new String[this.paths.length + 1];
        for (int i = 0; i < this.paths.length; i++) {
            newPaths[i] = this.paths[i];
        }
        newPaths[this.paths.length] = path;
        this.paths = newPaths;
    }

    /**
     * Replaces any existing file: the file is deleted, recreated and written with the string's
     * bytes in the platform default charset. Returns false if creating, opening or writing fails.
     * Once the stream is open, it is closed in every case.
     */
    static boolean writeFile(String path, String content) {
        File file = new File(path);
        file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            fileOutputStream.write(content.getBytes());
            fileOutputStream.flush();
        } catch (IOException e) {
            return false;
        } finally {
            Util.closeQuietly(fileOutputStream);
        }
        return true;
    }

    /**
     * Verifies the standard file set for the given variant. The variant string is spliced into one
     * content path and, in single-signature mode, into one signature path as well. The
     * dualSignature flag picks both the file sets and the expected signature format.
     */
    static boolean verify(Context context, String variant, boolean dualSignature) {
        String filesDir = new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append("").toString();
        // abiSuffix appears only in a dual-mode signature path; it is empty unless Build.CPU_ABI
        // contains the looked-up token.
        String abiSuffix = Build.CPU_ABI.contains(ErrorMessages.lookup(""))
                ? TlvBuilder.lookup("") : "";
        // Each paths array is aligned with its signature array: entry i of one names the file
        // whose digest is signed by entry i of the other.
        String[] dualPaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString(),
                new StringBuilder().insert(0, filesDir).append(TlvBuilder.lookup("")).append(variant)
                .append(ErrorMessages.lookup("")).toString()};
        String[] dualSignaturePaths = {new StringBuilder().insert(0, filesDir)
                .append(TlvBuilder.lookup("")).toString(),
                new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup("")).append(abiSuffix)
                .append(TlvBuilder.lookup("")).toString()};
        String[] singlePaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup("")).toString(),
                new StringBuilder().insert(0, filesDir).append(TlvBuilder.lookup("")).append(variant)
                .append(ErrorMessages.lookup("")).toString()};
        String[] singleSignaturePaths = {new StringBuilder().insert(0, filesDir).append(TlvBuilder.lookup(""))
                .toString(),
                new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup("")).append(variant)
                .append(TlvBuilder.lookup("")).toString()};
        // Optional pairs are appended only when the content file exists and is non-empty, so an
        // absent optional file does not make verification fail.
        String[] optionalPaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()};
        String[] optionalSignaturePaths = {new StringBuilder().insert(0, filesDir)
                .append(TlvBuilder.lookup("")).toString()};
        String[] singleOptionalPaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()};
        String[] singleOptionalSignaturePaths = {new StringBuilder().insert(0, filesDir).append(TlvBuilder.lookup(""))
                .toString()};
        CheckIntegrity checkIntegrity;
        // In single mode the optional arrays are swapped for their single-mode counterparts before
        // the optional loop runs.
        if (dualSignature) {
            checkIntegrity = new CheckIntegrity(dualPaths, dualSignaturePaths);
        } else {
            checkIntegrity = new CheckIntegrity(singlePaths, singleSignaturePaths);
            optionalPaths = singleOptionalPaths;
            optionalSignaturePaths = singleOptionalSignaturePaths;
        }
        for (int i = 0; i < optionalPaths.length; i++) {
            File file = new File(optionalPaths[i]);
            if (file.exists() && file.length() > 0L) {
                checkIntegrity.addPath(optionalPaths[i]);
                checkIntegrity.addSignaturePath(optionalSignaturePaths[i]);
            }
        }
        // Gate check: the whole-file hash of one file under filesDir must equal a looked-up
        // expected hex value, ignoring case. Otherwise verification stops with false before any
        // signature is read.
        if (!checkIntegrity.computeDigest(new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()).equalsIgnoreCase(TlvBuilder.lookup(""))) {
            // Debug logging runs only when Constants.debug is set and does not change the result.
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, ErrorMessages.lookup(""))
                        .append(checkIntegrity.computeDigest(new StringBuilder().insert(0, filesDir)
                        .append(TlvBuilder.lookup("")).toString())).toString());
            }
            return false;
        }
        if (Constants.debug) {
            Log.d("", ErrorMessages.lookup(""));
        }
        // Digests must exist before the loop reads digests[i]; at this point digests.length equals
        // paths.length, including any appended optional files.
        checkIntegrity.computeDigests();
        if (Constants.debug) {
            Log.d("", TlvBuilder.lookup(""));
        }
        for (int i = 0; i < checkIntegrity.digests.length; i++) {
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, ErrorMessages.lookup(""))
                        .append(checkIntegrity.signaturePaths[i]).toString());
            }
            // A signature file that is missing or cannot be opened yields null and fails
            // verification.
            byte[] readFileBytes = checkIntegrity.readFileBytes(checkIntegrity.signaturePaths[i]);
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, TlvBuilder.lookup("")).append(readFileBytes).toString());
            }
            if (readFileBytes == null) {
                return false;
            }
            // Signature files are compared by raw size: dual mode needs exactly 1024 bytes, single
            // mode exactly 512.
            if (dualSignature && readFileBytes.length != 1024) {
                return false;
            }
            if (!dualSignature && readFileBytes.length != 512) {
                return false;
            }
            // The folded array must be half the raw length, 512 or 256 bytes, and a null result
            // fails. Example: a 1024-byte dual file must fold to 512 bytes, which verifyFile
            // splits into a 256-byte license block and a 256-byte RSA block.
            byte[] decoded = HexUtil.fold(readFileBytes);
            if (decoded == null) {
                return false;
            }
            if (dualSignature && decoded.length != 512) {
                return false;
            }
            if (!dualSignature && decoded.length != 256) {
                return false;
            }
            // fold runs again to produce the array passed in. Single mode passes 256 bytes, so
            // verifyFile goes straight to the license check, while dual mode tries RSA first. A
            // nonzero result on the first bad file fails the whole verification.
            if (checkIntegrity.verifyFile(checkIntegrity.digests[i], HexUtil.fold(readFileBytes),
                    context) != 0) {
                if (Constants.debug) {
                    Log.d("",
                            new StringBuilder().insert(0, ErrorMessages.lookup(""))
                            .append(readFileBytes).toString());
                    Log.d("",
                            new StringBuilder().insert(0, TlvBuilder.lookup(""))
                            .append(i).append(ErrorMessages.lookup(""))
                            .append(checkIntegrity.digests[i]).toString());
                }
                return false;
            }
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, TlvBuilder.lookup("")).append(readFileBytes)
                        .toString());
                Log.d("",
                        new StringBuilder()
                        .insert(0, ErrorMessages.lookup("")).append(i)
                        .append(TlvBuilder.lookup("")).append(checkIntegrity.digests[i]).toString());
            }
        }
        // Reached only when every paired file passed both the length checks and verifyFile.
        return true;
    }

    /**
     * Follows the same flow as the variant overload. Here each mode starts from one required
     * content file and one signature file, and at most one optional pair is added.
     */
    public static boolean verify(Context context, boolean dualSignature) {
        String filesDir = new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append("").toString();
        if (Build.CPU_ABI.contains(ErrorMessages.lookup(""))) {
            TlvBuilder.lookup("");
        }
        String[] dualPaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()};
        String[] dualSignaturePaths = {new StringBuilder().insert(0, filesDir)
                .append(TlvBuilder.lookup("")).toString()};
        String[] singlePaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup("")).toString()};
        String[] singleSignaturePaths = {new StringBuilder().insert(0, filesDir).append(TlvBuilder.lookup(""))
                .toString()};
        String[] optionalPaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()};
        String[] optionalSignaturePaths = {new StringBuilder().insert(0, filesDir)
                .append(TlvBuilder.lookup("")).toString()};
        String[] singleOptionalPaths = {new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()};
        String[] singleOptionalSignaturePaths = {new StringBuilder().insert(0, filesDir).append(TlvBuilder.lookup(""))
                .toString()};
        CheckIntegrity checkIntegrity;
        if (dualSignature) {
            checkIntegrity = new CheckIntegrity(dualPaths, dualSignaturePaths);
        } else {
            checkIntegrity = new CheckIntegrity(singlePaths, singleSignaturePaths);
            optionalPaths = singleOptionalPaths;
            optionalSignaturePaths = singleOptionalSignaturePaths;
        }
        for (int i = 0; i < optionalPaths.length; i++) {
            File file = new File(optionalPaths[i]);
            if (file.exists() && file.length() > 0L) {
                checkIntegrity.addPath(optionalPaths[i]);
                checkIntegrity.addSignaturePath(optionalSignaturePaths[i]);
            }
        }
        // As in the other overload, a mismatch of the gate hash returns false before any per-file
        // digest is computed.
        if (!checkIntegrity.computeDigest(new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()).equalsIgnoreCase(TlvBuilder.lookup(""))) {
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, ErrorMessages.lookup(""))
                        .append(checkIntegrity.computeDigest(new StringBuilder().insert(0, filesDir)
                        .append(TlvBuilder.lookup("")).toString())).toString());
            }
            return false;
        }
        if (Constants.debug) {
            Log.d("", ErrorMessages.lookup(""));
        }
        checkIntegrity.computeDigests();
        if (Constants.debug) {
            Log.d("", TlvBuilder.lookup(""));
        }
        // Per-file checks are the same as in the other overloads: raw length 1024 or 512, folded
        // length 512 or 256, then verifyFile must return 0.
        for (int i = 0; i < checkIntegrity.digests.length; i++) {
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, ErrorMessages.lookup(""))
                        .append(checkIntegrity.signaturePaths[i]).toString());
            }
            byte[] readFileBytes = checkIntegrity.readFileBytes(checkIntegrity.signaturePaths[i]);
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, TlvBuilder.lookup("")).append(readFileBytes).toString());
            }
            if (readFileBytes == null) {
                return false;
            }
            if (dualSignature && readFileBytes.length != 1024) {
                return false;
            }
            if (!dualSignature && readFileBytes.length != 512) {
                return false;
            }
            byte[] decoded = HexUtil.fold(readFileBytes);
            if (decoded == null) {
                return false;
            }
            if (dualSignature && decoded.length != 512) {
                return false;
            }
            if (!dualSignature && decoded.length != 256) {
                return false;
            }
            if (checkIntegrity.verifyFile(checkIntegrity.digests[i], HexUtil.fold(readFileBytes),
                    context) != 0) {
                if (Constants.debug) {
                    Log.d("",
                            new StringBuilder().insert(0, ErrorMessages.lookup(""))
                            .append(readFileBytes).toString());
                    Log.d("",
                            new StringBuilder().insert(0, TlvBuilder.lookup(""))
                            .append(i).append(ErrorMessages.lookup(""))
                            .append(checkIntegrity.digests[i]).toString());
                }
                return false;
            }
            if (Constants.debug) {
                Log.d("",
                        new StringBuilder().insert(0, TlvBuilder.lookup("")).append(readFileBytes)
                        .toString());
                Log.d("",
                        new StringBuilder()
                        .insert(0, ErrorMessages.lookup("")).append(i)
                        .append(TlvBuilder.lookup("")).append(checkIntegrity.digests[i]).toString());
            }
        }
        return true;
    }

    /**
     * Checks one caller-supplied content file against one signature file, with no optional files;
     * the same gate hash under filesDir must match first. Unlike the other overloads, progress is
     * logged through VLog without a Constants.debug guard.
     */
    public static boolean verify(Context context, String path, String signaturePath, boolean dualSignature) {
        String filesDir = new StringBuilder().insert(0, context.getFilesDir().getAbsolutePath()).append("").toString();
        // paths and signaturePaths each hold a single entry, so the loop below runs once unless a
        // check returns early.
        CheckIntegrity checkIntegrity = new CheckIntegrity(new String[]{path}, new String[]{signaturePath});
        if (!checkIntegrity.computeDigest(new StringBuilder().insert(0, filesDir).append(ErrorMessages.lookup(""))
                .toString()).equalsIgnoreCase(TlvBuilder.lookup(""))) {
            VLog.log("",
                    new StringBuilder().insert(0, ErrorMessages.lookup(""))
                    .append(checkIntegrity.computeDigest(new StringBuilder().insert(0, filesDir)
                    .append(TlvBuilder.lookup("")).toString())).toString());
            return false;
        }
        VLog.log("", ErrorMessages.lookup(""));
        checkIntegrity.computeDigests();
        VLog.log("", TlvBuilder.lookup(""));
        int i = 0;
        while (i < checkIntegrity.digests.length) {
            VLog.log("",
                    new StringBuilder().insert(0, ErrorMessages.lookup(""))
                    .append(checkIntegrity.signaturePaths[i]).toString());
            byte[] readFileBytes = checkIntegrity.readFileBytes(checkIntegrity.signaturePaths[i]);
            VLog.log("",
                    new StringBuilder().insert(0, TlvBuilder.lookup("")).append(readFileBytes).toString());
            if (readFileBytes == null) {
                return false;
            }
            // The size rules match the other overloads: 1024 raw bytes folding to 512 in dual
            // mode, 512 folding to 256 otherwise.
            if (dualSignature && readFileBytes.length != 1024) {
                return false;
            }
            if (!dualSignature && readFileBytes.length != 512) {
                return false;
            }
            byte[] decoded = HexUtil.fold(readFileBytes);
            if (decoded == null) {
                return false;
            }
            if (dualSignature && decoded.length != 512) {
                return false;
            }
            if (!dualSignature && decoded.length != 256) {
                return false;
            }
            // A nonzero verifyFile result logs the failing index and digest, then returns false.
            if (checkIntegrity.verifyFile(checkIntegrity.digests[i], HexUtil.fold(readFileBytes),
                    context) != 0) {
                VLog.log("",
                        new StringBuilder().insert(0, ErrorMessages.lookup(""))
                        .append(readFileBytes).toString());
                VLog.log("",
                        new StringBuilder().insert(0, TlvBuilder.lookup("")).append(i)
                        .append(ErrorMessages.lookup("")).append(checkIntegrity.digests[i]).toString());
                return false;
            }
            VLog.log("",
                    new StringBuilder().insert(0, TlvBuilder.lookup("")).append(readFileBytes)
                    .toString());
            StringBuilder insert = new StringBuilder()
                    .insert(0, ErrorMessages.lookup("")).append(i)
                    .append(TlvBuilder.lookup(""));
            // The digest is read before i is incremented, so the final log line names the file
            // just checked.
            String digest = checkIntegrity.digests[i];
            i++;
            VLog.log("", insert.append(digest).toString());
        }
        return true;
    }
}
