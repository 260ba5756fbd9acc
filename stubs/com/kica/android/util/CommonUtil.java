// Stand-in for KICA's CommonUtil: certificate folder names, password rule check, folder copy and delete.
package com.kica.android.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CommonUtil {

	public static final int PW_OK = 0;
	public static final int PW_EMPTY = 1;
	public static final int PW_MISMATCH = 2;
	public static final int PW_TOO_SHORT = 3;
	public static final int PW_NO_LETTER = 4;
	public static final int PW_NO_DIGIT = 5;
	public static final int PW_NO_SPECIAL = 6;
	public static final int PW_REPEATED = 7;

	/** @return the value of the last "o=" of a DN (the CA's folder), or "" */
	public static String getOrgName(String dn) {
		String org = "";
		if (dn == null) {
			return org;
		}
		for (String rdn : dn.split(",")) {
			String r = rdn.trim();
			if (r.regionMatches(true, 0, "o=", 0, 2)) {
				org = r.substring(2);
			}
		}
		return org;
	}

	/**
	 * Certificate password rules: at least 10 characters with a letter, a digit and a special character,
	 * no character three times in a row, and the confirmation equal.
	 */
	public static int checkPasswd(String password, String confirm) {
		if (password == null || password.length() == 0) {
			return PW_EMPTY;
		}
		if (!password.equals(confirm)) {
			return PW_MISMATCH;
		}
		if (password.length() < 10) {
			return PW_TOO_SHORT;
		}
		boolean letter = false, digit = false, special = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (Character.isLetter(c)) {
				letter = true;
			} else if (Character.isDigit(c)) {
				digit = true;
			} else {
				special = true;
			}
			if (i >= 2 && c == password.charAt(i - 1) && c == password.charAt(i - 2)) {
				return PW_REPEATED;
			}
		}
		if (!letter) {
			return PW_NO_LETTER;
		}
		if (!digit) {
			return PW_NO_DIGIT;
		}
		if (!special) {
			return PW_NO_SPECIAL;
		}
		return PW_OK;
	}

	/** Deletes a file or a folder with all it holds. */
	public static boolean deleteFolder(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		return file.delete();
	}

	/** Copies a file or a folder with all it holds. */
	public static void filesCopy(String from, String to) throws IOException {
		File src = new File(from);
		File dst = new File(to);
		if (src.isDirectory()) {
			dst.mkdirs();
			String[] names = src.list();
			if (names != null) {
				for (String name : names) {
					filesCopy(new File(src, name).getPath(), new File(dst, name).getPath());
				}
			}
		} else if (src.isFile()) {
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
