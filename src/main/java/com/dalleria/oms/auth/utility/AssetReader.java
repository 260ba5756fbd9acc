/*
 * Reads bundled asset files either as raw bytes or as text rebuilt line by line in a named
 * encoding. readAssetInto builds on the byte reader and stores the text as a payload label, while
 * parseAssetRegistry builds on the text reader and parses the text into an AuthPayload. Every
 * failure is logged or printed and reported as null or false rather than thrown, so callers must
 * check the result.
 */
package com.dalleria.oms.auth.utility;

import android.content.Context;
import android.content.res.AssetManager;

import logging.SecureLogger;

import com.priretec.fido.core.crypto.FidoStringDecoder;
import com.priretec.fido.model.AuthPayload;
import com.priretec.fido.util.TextCodec;
import com.dalleria.oms.common.OmsStringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    private static final String LOG_TAG = "";

    /**
     * Sizes the buffer from available() and issues a single read, so an asset that reports zero
     * available bytes returns null, just as a failed open does.
     */
    public static byte[] readAssetBytes(Context ctx, String filename) {
        byte[] inputBytes = null;
        InputStream is = null;
        try {
            is = ctx.getAssets().open(filename);

            int len = 0;

            if (is.available() > 0) {
                len = is.available();
                inputBytes = new byte[len];

                is.read(inputBytes, 0, len);
                is.close();
            }
        }
        catch (Exception e) {
            // Any exception, including a missing asset, is logged at verbose level and the method
            // falls through to return inputBytes, which is still null unless the failure came
            // after the buffer was allocated.
            SecureLogger.verbose(LOG_TAG, OmsStringDecoder.decode("") + e.getMessage());
        }
        return inputBytes;
    }

    /**
     * Each line from readLine loses its original terminator and gets a decoded separator appended,
     * including after the last line. Any exception returns null.
     */
    private static String readAssetText(Context ctx, String fileName, String encoding) {
        StringBuffer textBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            AssetManager aMnanger = ctx.getAssets();

            InputStream is = aMnanger.open(fileName);

            // The encoding is given as a charset name, so an unknown name throws here and yields
            // null like any other failure.
            InputStreamReader inputStreamReader = new InputStreamReader(is, encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";

            while ((line = bufferedReader.readLine()) != null) {
                textBuffer.append(line).append(FidoStringDecoder.decode(""));
            }
        }
        catch (Exception e) {
            SecureLogger.verbose(LOG_TAG, OmsStringDecoder.decode("") + e.getMessage());
            return null;
        }
        finally {
            // Closing the reader in finally releases the asset stream on both success and failure,
            // and a failing close is ignored.
            if (bufferedReader != null) {
                try { bufferedReader.close(); } catch (IOException dummy) {}
            }
        }
        return textBuffer.toString();
    }

    /**
     * dest must be non-null. It returns false when no bytes could be read; otherwise it stores a
     * decoded prefix followed by the asset text as dest's label, replacing any earlier label.
     */
    public static boolean readAssetInto(Context ctx, String filename, AuthPayload dest) {
        byte[] bytes = readAssetBytes(ctx, filename);
        if (bytes == null) {
            SecureLogger.debug(LOG_TAG, FidoStringDecoder.decode( "" ));
            return false;
        }

        String text = TextCodec.toText(bytes);
        String defaultResponse = OmsStringDecoder.decode( "" ) + text;

        dest.setLabel(defaultResponse);
        return true;
    }

    /**
     * Both an unreadable asset and a parse exception give null; the parse exception also has its
     * stack trace printed.
     */
    public static AuthPayload parseAssetRegistry(Context ctx, String filename) {
        String regTextApp = readAssetText(ctx, filename,  FidoStringDecoder.decode( "" ) );
        if (regTextApp == null) {
            SecureLogger.debug(LOG_TAG, OmsStringDecoder.decode( "" ));
            return null;
        }

        AuthPayload registry = null;
        try {
            registry = AuthPayload.parse(regTextApp);
        }
        catch (Exception e) {
            e.printStackTrace();
            registry = null;
        }

        return registry;
    }
}
