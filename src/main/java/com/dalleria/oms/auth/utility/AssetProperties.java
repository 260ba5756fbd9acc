/*
 * Loads a properties file from the app's bundled assets into a Properties object kept by the
 * instance, logging I/O failures instead of throwing them.
 */
package com.dalleria.oms.auth.utility;

import android.content.Context;

import logging.SecureLogger;

import com.dalleria.oms.auth.utility.crypto.CipherInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetProperties {
    private Context context;
    /**
     * The instance is shared by every loadProperties call, so loading a second file merges its
     * keys into those already held, and later files overwrite duplicate keys.
     */
    private Properties properties;

    public AssetProperties(Context context) {
        this.context = context;
        properties = new Properties();
    }

    /**
     * Returns the same Properties object each time, never null: if the asset cannot be opened or
     * parsed, the error is logged and the entries loaded so far (possibly none) come back.
     */
    public Properties loadProperties(String fileName) {
        try {
            InputStream inputStream = this.context.getAssets().open(fileName);
            properties.load(inputStream);
        }
        catch (IOException e) {
            SecureLogger.error(CipherInfo.decode(""), e.toString());
        }

        return properties;
    }
}
