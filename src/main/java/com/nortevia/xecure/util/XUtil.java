package com.nortevia.xecure.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Helpers of the Xecure core: its configuration under the app's files and the certificate store folders.
 */
public class XUtil {

	private static final String CONFIG_DIR = "xecure";
	private static final String CONFIG_FILE = "xecure.conf";
	private static final String KEY_VERSION = "version";
	private static final String KEY_DEBUG = "debug";
	private static final String STORE_DIR = "NPKI";

	private static Context sContext;

	/**
	 * @return true when the core configuration is missing or was written by another app version
	 */
	public static boolean checkResourcesUpdate(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Properties conf = readConfig(context);
		if (conf == null) {
			return true;
		}
		return !String.valueOf(getVersionCode(context)).equals(conf.getProperty(KEY_VERSION));
	}

	/**
	 * Writes the core configuration for the installed app version and creates the certificate store.
	 * @param debug whether the core logs its work
	 */
	public static boolean initializeXecureCoreConfig(Context context, boolean debug) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File dir = new File(context.getFilesDir(), CONFIG_DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		Properties conf = new Properties();
		conf.setProperty(KEY_VERSION, String.valueOf(getVersionCode(context)));
		conf.setProperty(KEY_DEBUG, String.valueOf(debug));
		try (FileOutputStream out = new FileOutputStream(new File(dir, CONFIG_FILE))) {
			conf.store(out, null);
		} catch (IOException e) {
			return false;
		}
		File store = getStoreDir(XecureSmartCertMgr.mCERT_LOCATION_APPDATA);
		return store.isDirectory() || store.mkdirs();
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Root folder of the certificate store of a location: app data (1401) or the external storage (101).
	 */
	public static File getStoreDir(int mediaID) {
		File root;
		if (mediaID == XecureSmartCertMgr.mCERT_LOCATION_APPDATA) {
			root = sContext.getFilesDir();
		} else {
			root = Environment.getExternalStorageDirectory();
		}
		return new File(root, STORE_DIR);
	}

	/**
	 * @return the value of the CN of an RDN string such as "cn=Hong,ou=x,o=y", or the whole string without one
	 */
	public static String getCNFromRDN(String rdn) {
		if (rdn == null) {
			return null;
		}
		for (String part : rdn.split(",")) {
			String p = part.trim();
			if (p.regionMatches(true, 0, "cn=", 0, 3)) {
				return p.substring(3);
			}
		}
		return rdn;
	}

	private static Properties readConfig(Context context) {
		File file = new File(new File(context.getFilesDir(), CONFIG_DIR), CONFIG_FILE);
		if (!file.isFile()) {
			return null;
		}
		Properties conf = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			conf.load(in);
		} catch (IOException e) {
			return null;
		}
		return conf;
	}

	private static long getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.getLongVersionCode();
		} catch (Exception e) {
			return 0;
		}
	}
}
