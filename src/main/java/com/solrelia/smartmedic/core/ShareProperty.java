/*
 * Keeps string key-value pairs in a java.util.Properties table. The table is loaded from a file in
 * the constructor and the whole file is rewritten on every setProperty. The file, stream and table
 * fields are static, so building a new instance reloads the table that every existing instance
 * reads. A static ReentrantLock serializes the constructor's load with each write; getProperty
 * reads the table without taking it.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public final class ShareProperty {
    public static ShareProperty instance;
    Context context;
    String filePath;
    private final static String fileName = "property";
    private static File file;
    private static FileInputStream inputStream;
    private static FileOutputStream outputStream;
    private static Properties properties;
    private static ReentrantLock lock = new ReentrantLock();

    public ShareProperty(Context context) {

        lock.lock();

        this.context = context;
        // The name is appended with no separator, so a files path such as .../files becomes
        // .../filesproperty, a file beside that directory.
        filePath = context.getFilesDir().getAbsolutePath() + fileName;
        file = new File(filePath);


        properties = new Properties();

        // A missing file is created empty, so the load below reads zero entries.
        if (!file.exists()) {

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            try {
                inputStream = new FileInputStream(file);
                properties.load(inputStream);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        lock.unlock();
    }

    /**
     * Each call stores the whole table, replacing the file's previous contents; store writes a
     * comment line and a timestamp line before the entries.
     */
    public void setProperty(String key, String value) {
        lock.lock();
        properties.setProperty(key, value);

        try {
            try {
                outputStream = new FileOutputStream(file);
                properties.store(outputStream, "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        lock.unlock();
    }

    public String getProperty(String key) {
        // Returns null for a key that was never set or loaded.
        return properties.getProperty(key);
    }

    public static ShareProperty getInstance(Context context) {
        // The first call's context fixes the file location; later calls return the same instance
        // and ignore their argument.
        if (instance == null)
            instance = new ShareProperty(context);

        return instance;
    }
}
