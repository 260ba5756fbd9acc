package com.nortevia.xecure.core;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * The certificate store of the Xecure core. A certificate lives in a folder
 * &lt;root&gt;/&lt;org&gt;/USER/&lt;subject DN&gt;/ with signCert.der, signPri.key and, when issued, kmCert.der, kmPri.key;
 * the root is the app's files (location 1401) or the external storage (101).
 */
public class CoreWrapper {

	public static final String SIGN_CERT = "signCert.der";
	public static final String SIGN_KEY = "signPri.key";
	public static final String KM_CERT = "kmCert.der";
	public static final String KM_KEY = "kmPri.key";
	public static final String USER_DIR = "USER";
	private static final int MAX_DEPTH = 5;

	private static String sConfigPath;
	private static String sDataPath;

	/**
	 * Records where the core keeps its configuration and data.
	 * @return 0, or -1 when a path is missing
	 */
	public static int load(String configPath, String dataPath) {
		if (configPath == null || dataPath == null) {
			return -1;
		}
		sConfigPath = configPath;
		sDataPath = dataPath;
		return 0;
	}

	public static byte[] getExportRawSignCert(int mediaID, String subjectDN) {
		return readEntry(mediaID, subjectDN, SIGN_CERT);
	}

	public static byte[] getExportRawSignKey(int mediaID, String subjectDN) {
		return readEntry(mediaID, subjectDN, SIGN_KEY);
	}

	public static byte[] getExportRawKmCert(int mediaID, String subjectDN) {
		return readEntry(mediaID, subjectDN, KM_CERT);
	}

	public static byte[] getExportRawKmKey(int mediaID, String subjectDN) {
		return readEntry(mediaID, subjectDN, KM_KEY);
	}

	/**
	 * @return the folders holding a signing certificate in a location
	 */
	public static List<File> listCertificateDirs(int mediaID) {
		List<File> found = new ArrayList<>();
		collect(XUtil.getStoreDir(mediaID), 0, found);
		return found;
	}

	/**
	 * @return the folder of the certificate with the subject DN, or null
	 */
	public static File findCertificateDir(int mediaID, String subjectDN) {
		if (subjectDN == null) {
			return null;
		}
		for (File dir : listCertificateDirs(mediaID)) {
			X509Certificate cert = CertMgr.toCertificate(readFile(new File(dir, SIGN_CERT)));
			if (cert != null && sameDN(cert.getSubjectX500Principal().getName(), subjectDN)) {
				return dir;
			}
		}
		return null;
	}

	/**
	 * Writes a certificate and its protected key (and the key-management pair when given) into a location.
	 * @return the certificate's folder
	 */
	public static File saveCertificate(int mediaID, byte[] signCert, byte[] signKey, byte[] kmCert, byte[] kmKey) throws IOException {
		X509Certificate cert = CertMgr.toCertificate(signCert);
		if (cert == null || signKey == null) {
			throw new IOException("invalid certificate");
		}
		String subjectDN = cert.getSubjectX500Principal().getName();
		File dir = new File(new File(new File(XUtil.getStoreDir(mediaID), getOrgName(cert)), USER_DIR), subjectDN);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		write(new File(dir, SIGN_CERT), signCert);
		write(new File(dir, SIGN_KEY), signKey);
		if (kmCert != null && kmKey != null) {
			write(new File(dir, KM_CERT), kmCert);
			write(new File(dir, KM_KEY), kmKey);
		}
		return dir;
	}

	/**
	 * @return whether two DNs name the same entity, ignoring case and spaces around separators
	 */
	public static boolean sameDN(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		try {
			return new X500Principal(a).getName(X500Principal.CANONICAL).equals(new X500Principal(b).getName(X500Principal.CANONICAL));
		} catch (IllegalArgumentException e) {
			return a.trim().equalsIgnoreCase(b.trim());
		}
	}

	public static String getConfigPath() {
		return sConfigPath;
	}

	public static String getDataPath() {
		return sDataPath;
	}

	private static String getOrgName(X509Certificate cert) {
		for (String rdn : cert.getIssuerX500Principal().getName().split(",")) {
			if (rdn.startsWith("O=")) {
				return rdn.substring(2);
			}
		}
		return "etc";
	}

	private static byte[] readEntry(int mediaID, String subjectDN, String name) {
		File dir = findCertificateDir(mediaID, subjectDN);
		return dir == null ? null : readFile(new File(dir, name));
	}

	static byte[] readFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	private static void write(File file, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	private static void collect(File dir, int depth, List<File> found) {
		File[] children = dir.listFiles();
		if (children == null || depth > MAX_DEPTH) {
			return;
		}
		if (new File(dir, SIGN_CERT).isFile()) {
			found.add(dir);
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, depth + 1, found);
			}
		}
	}
}
