/*
 * Static Android helpers for several jobs: logging intents, URIs, bundles and cursors; turning
 * content and document URIs into file paths through content-resolver queries; copying, saving and
 * deleting files; breadth-first folder searches; clearing cache and cookies; choosing the server
 * mode; and checking passwords. getFilePath, getDataPath, getContentPath and isCopyableUri all end
 * in queryColumn, which reads one column from the first row of a query. The only shared state is
 * the static json object: parseJson fills it and getJsonString reads it, so parseJson must succeed
 * before getJsonString is used. getServerMode decides what getIntroMessage, isDefaultMode and
 * setSessionCookie return or use.
 */
package com.welsarex.psf.sdsi.nativeex.util;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.kica.android.util.CommonUtil;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/*
    native 확장 util
 */
public class Utils {
    /**
     * Tag for every log call in the class; logIntent, logUri and logCursor fall back to it when
     * the caller passes an empty tag.
     */
    private static final String logTag = "";
    /**
     * Set only by parseJson and read by getJsonString; it stays null until a parse succeeds, and
     * getJsonString then throws NullPointerException.
     */
    public static JSONObject json;

    /**
     * Reads each pair of characters as one base-16 byte, so "ff10" gives {-1, 16}. Null or empty
     * input returns null. An odd final character is dropped because the size is length / 2, so
     * "0a1" gives {10}. A pair that is not valid hex throws NumberFormatException.
     */
    public static byte[] parseHexBytes(String hexStr) {
        if (hexStr == null || hexStr.length() == 0) {
            return null;
        }

        int byteDataSize = hexStr.length() / 2;
        byte[] bytes = new byte[byteDataSize];
        for(int i = 0; i < byteDataSize; ++i) {
            int strIdx = i * 2;
            bytes[i] = (byte)Integer.parseInt(hexStr.substring(strIdx, strIdx + 2), 16);
        }
        return bytes;
    }

    /**
     * Builds each byte as high digit times 16 plus low digit, so "7f" gives (7 << 4) + 15 = 127.
     * There is no null check. An odd length makes charAt(i + 1) throw
     * StringIndexOutOfBoundsException on the last pair.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] bytes = new byte[len / 2];
        for(int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte)((Character.digit(hex.charAt(i), 16) << 4)+ Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * Logs the intent with the class tag; see logIntent.
     */
    public static void logIntentDefault(Intent i) {
        logIntent(logTag, i);
    }

    /**
     * Logs the intent, then passes its data URI to logUri and its extras to logBundle. A null
     * intent logs a warning and stops before either call.
     */
    public static void logIntent(String tag, Intent i) {
        if(TextUtils.isEmpty(tag)) tag = logTag;
        Log.i(tag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(i).toString());
        if(i == null) {
            Log.w(tag,  ErrorResultParse.decode(""));
            return;
        }
        Uri uri = i.getData();
        logUri(tag, uri);
        logBundle(tag, i.getExtras());
    }

    public static void logUriDefault(Uri u) {
        logUri(logTag, u);
    }

    /**
     * Logs the URI under the given tag, or under the class tag if the given one is empty. A null
     * URI logs a warning and returns.
     */
    public static void logUri(String tag, Uri u) {
        if(TextUtils.isEmpty(tag)) tag = logTag;
        Log.i(tag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(u).toString());
        if(u == null) {
            Log.w(tag,  ErrorResultParse.decode(""));
            return;
        }

        Set<String> a = u.getQueryParameterNames();
        for(String p : a) {
        }
    }

    /**
     * Copies each query parameter of the URI into target as a string entry. getQueryParameterNames
     * returns each name once and getQueryParameter returns the first value, so for "?a=1&a=2" only
     * "1" is stored. A failed put is logged and the loop moves on to the next name. target must
     * not be null.
     */
    public static void putQueryParameters(JSONObject target, Uri u) {
        String tag = logTag;
        Log.i(tag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(u).toString());
        if(u == null) {
            Log.w(tag,  ErrorResultParse.decode(""));
            return;
        }

        for(String p : u.getQueryParameterNames()) {
            String v = u.getQueryParameter(p);
            try {
                target.put(p, v);
            } catch (JSONException e) {
                Log.e(logTag, ErrorResultParse.decode(""));
            }
        }
    }

    /**
     * Reads every column of every row from the cursor's current position onward, so afterwards the
     * cursor sits past the last row and the caller must move it back before reading again. The
     * cursor is not closed here. A missing column name raises IllegalArgumentException, which is
     * logged; other exceptions are logged separately.
     */
    public static void logCursor(String tag, Cursor cursor) {
        if(TextUtils.isEmpty(tag)) tag = logTag;
        Log.i(tag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(cursor).toString());
        if(cursor == null) {
            Log.w(tag,  ErrorResultParse.decode(""));
            return ;
        }
        try {
            while(cursor.moveToNext()) {
                String[] columns = cursor.getColumnNames();
                for(String column : columns) {
                    cursor.getString(cursor.getColumnIndexOrThrow(column));
                }
            }


        } catch(IllegalArgumentException ex) {
            Log.e(logTag, ErrorResultParse.decode("")) ;
        } catch(Exception ex) {
            Log.e(logTag, QRResult.iIIiIIIIii("")) ;
        }
    }

    /**
     * Walks the bundle's keys and recurses into nested bundles, so the whole tree is visited.
     * Unlike the other log helpers, an empty tag is not replaced with the class tag.
     */
    public static void logBundle(String tag, Bundle b) {
        if(b == null) {
            Log.w(tag,  QRResult.iIIiIIIIii(""));
            return;
        }

        Set<String> a = b.keySet();
        for(String key : a) {
            Object obj = b.get(key);
            if(obj instanceof String[]) {
                String[] values = (String[]) obj;
                for(String item : values) {
                }
            }
            else if(obj instanceof Bundle) {
                logBundle(tag, b.getBundle(key));
            }
        }
    }

    /**
     * Turns a URI into a path in one of three ways. On KitKat and later, document URIs are split
     * by authority into external-storage, downloads and media cases. A URI whose scheme matches a
     * QRResult.iIIiIIIIii value has its data column queried directly. A URI whose scheme matches
     * an ErrorResultParse.decode value returns its own path. Anything else returns null.
     */
    public static String getFilePath(Context context, Uri uri) {
        PLog.i(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(uri).toString());

        if(uri == null) {
            return null;
        }

        boolean bKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if(bKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // A document ID is split into a type and a remainder. The code reads docIdArr[1], so
            // an ID without the separator throws ArrayIndexOutOfBoundsException.
            if(isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] docIdArr = docId.split(QRResult.iIIiIIIIii(""));
                String type = docIdArr[0];
                PLog.e(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(docId).toString());
                PLog.e(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(type).toString());
                PLog.e(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(docIdArr[1]).toString());

                // A type that matches this value resolves under the primary external storage
                // directory. Any other type is built as prefix + type + separator + remainder.
                if(QRResult.iIIiIIIIii("").equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + ErrorResultParse.decode("") + docIdArr[1];
                }
                else {
                    return new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(type).append(ErrorResultParse.decode("")).append(docIdArr[1]).toString();
                }
            }
            else if(isDownloadsDocument(uri)) {
                return getDocumentPath(context, uri);
            }
            else if(isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] docIdArr = docId.split(QRResult.iIIiIIIIii(""));
                String type = docIdArr[0];

                // If the type matches none of the three media kinds, contentUri stays null and
                // queryColumn returns null. The query then selects the row whose ID is the
                // remainder of the document ID.
                Uri contentUri = null;
                if(ErrorResultParse.decode("").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if(QRResult.iIIiIIIIii("").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if(ErrorResultParse.decode("").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = QRResult.iIIiIIIIii("");
                String[] selectionArgs = new String[]{docIdArr[1]};
                return getDataColumnDebug(context, contentUri, ErrorResultParse.decode(""), selectionArgs);
            }
        }
        else if(QRResult.iIIiIIIIii("").equalsIgnoreCase(uri.getScheme())) {
            return getDataColumnDebug(context, uri, null, null);
        }
        else if(ErrorResultParse.decode("").equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * True when the URI authority equals the external-storage value; a null URI is false. The next
     * two checks work the same way against their own authority values.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        if(uri == null) return false;
        return ErrorResultParse.decode("").equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        if(uri == null) return false;
        return QRResult.iIIiIIIIii("").equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        if(uri == null) return false;
        return ErrorResultParse.decode("").equals(uri.getAuthority());
    }

    /**
     * True only for a URI that has the copyable scheme, is not one of the three document
     * authorities, and has no value in the data column, which means no direct path exists and the
     * content has to be copied. The column is queried once for the log line and again for the
     * result. The log line runs before the null check, which is fine because queryColumn returns
     * null for a null URI.
     */
    public static boolean isCopyableUri(Context context, Uri uri) {
        PLog.e(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(getDataColumnDebug(context, uri, null, null)).toString());
        if(uri == null) {
            return false;
        }

        boolean rt = (isCopyableScheme(uri) && !isExternalStorageDocument(uri) && !isDownloadsDocument(uri) && !isMediaDocument(uri)) && getDataColumnDebug(context, uri, null, null) == null;
        PLog.e(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(rt).toString());
        return rt;
    }

    private static boolean isCopyableScheme(Uri uri) {
        if(uri == null) return false;
        return QRResult.iIIiIIIIii("").equalsIgnoreCase(uri.getScheme());
    }

    /**
     * This and the next two helpers all delegate to queryColumn with a column name from
     * ErrorResultParse.decode. They differ only in how much they log first.
     */
    private static String getDataColumnDebug(Context context, Uri uri, String selection, String[] selectionArgs) {
        PLog.i(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(uri).toString());
        PLog.d(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(selection).toString());
        PLog.d(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(selectionArgs).toString());
        return queryColumn(context, uri, ErrorResultParse.decode(""), selection, selectionArgs);
    }

    private static String getDataColumnLogged(Context context, Uri uri, String selection, String[] selectionArgs) {
        PLog.i(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(uri).toString());
        return queryColumn(context, uri, ErrorResultParse.decode(""), selection, selectionArgs);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        PLog.i(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(uri).toString());
        return queryColumn(context, uri, ErrorResultParse.decode(""), selection, selectionArgs);
    }

    /**
     * Public entry that returns the data column of the URI's first row, or null.
     */
    public static String getDataPath(Context context, Uri uri) {
        PLog.i(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(uri).toString());
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Same as getDataPath but goes through getDataColumnLogged.
     */
    public static String getContentPath(Context context, Uri uri) {
        PLog.i(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(uri).toString());
        return getDataColumnLogged(context, uri, null, null);
    }

    /**
     * Tries the provider's column first and prefixes any non-empty result with the public
     * Downloads directory. Otherwise it falls back to the document ID.
     */
    private static String getDocumentPath(Context context, Uri uri) {
        PLog.i(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(uri).toString());
        String path = getDataColumnLogged(context, uri, null, null);

        if(!TextUtils.isEmpty(path)) {
            return Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator + path;
        }

        // If the Downloads Contract was unable to determine the path, then attempt to extract
        // the file ID and compose a declared raw file path
        final String id = DocumentsContract.getDocumentId(uri);

        // An ID that starts with this prefix has the first match of a regular expression removed
        // and is returned as a path. replaceFirst reads its first argument as a regex.
        if(id.startsWith(ErrorResultParse.decode(""))) {
            return id.replaceFirst(QRResult.iIIiIIIIii(""), "");
        }

        // Build and query the Downloads URI
        Uri downloadUri = ContentUris.withAppendedId(
                Uri.parse(ErrorResultParse.decode("")), Long.valueOf(id));
        // Any other ID must be a number, because Long.valueOf throws NumberFormatException
        // otherwise. It is appended to a base URI and that row is queried.
        return getDataColumnDebug(context, downloadUri, null, null);
    }

    /**
     * Collects storage directory candidates from the output of an external command. The listing
     * step logs every entry of a fixed directory first, and listFiles must return an array for
     * that loop to run.
     */
    private static HashSet<String> listStorageDirectories() {
        File sdCardFiles = new File(ErrorResultParse.decode(""));
        File[] a = sdCardFiles.listFiles();
        for(File f : a) {
            PLog.e(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(f.getName()).toString());
            PLog.e(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(f.getAbsolutePath()).toString());
        }

        HashSet<String> rv = new HashSet<>();

        String sReg = QRResult.iIIiIIIIii("");
        String sMoutItem = "";

        try {
            // redirectErrorStream merges stderr into the stream read below. waitFor blocks until
            // the command exits.
            Process process = new ProcessBuilder().command(ErrorResultParse.decode("")).redirectErrorStream(true).start();
            process.waitFor();

            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            while(is.read(buffer) != -1) {
                sMoutItem = new StringBuilder().insert(0, sMoutItem).append(new String(buffer)).toString();
            }
            is.close();
        } catch (IOException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
        } catch (InterruptedException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
        }


        // The output is split into lines. Lines containing an excluded word are skipped, and a
        // line is kept only if it matches sReg. It is then split into fields, and fields that
        // start with the prefix and do not contain the second excluded word are added. The HashSet
        // drops duplicates.
        String[] s = sMoutItem.split(ErrorResultParse.decode(""));
        for(String item : s) {
            if(!item.toLowerCase(Locale.US).contains(QRResult.iIIiIIIIii(""))) {
                if(item.matches(sReg)) {
                    String[] temp = item.split(ErrorResultParse.decode(""));
                    for(String _s : temp) {
                        if(_s.startsWith(QRResult.iIIiIIIIii(""))) {
                            if(!_s.toLowerCase(Locale.US).contains(ErrorResultParse.decode(""))) {
                                rv.add(_s);
                            }
                        }
                    }
                }
            }
        }

        return rv;
    }

    /**
     * Queries every column, takes the name found in the first row, and copies the URI's content
     * into a cache file with that name; it returns the copy's path. An empty or null cursor
     * returns null. The finally block closes the cursor even when the return happens inside the
     * try.
     */
    private static String queryFirstDataPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if(cursor != null) try {
            if(cursor.moveToFirst()) {
                try {
                    return copyToCache(context, uri, cursor.getString(cursor.getColumnIndex(ErrorResultParse.decode(""))));
                } catch(CursorIndexOutOfBoundsException ex) {
                    Log.e(logTag, QRResult.iIIiIIIIii(""));
                }
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Returns the chosen column from the first row, or null when the URI is null, the query
     * returns null, there are no rows, or the column is missing; a missing column is logged. The
     * projection holds only sColumn. The cursor is closed in finally on every path.
     */
    private static String queryColumn(Context context, Uri uri, String sColumn, String selection, String[] selectionArgs) {
        if(uri == null) {
            return null;
        }

        String[] projection = {sColumn};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if(cursor != null) try {
            if(cursor.moveToFirst()) {
                try {
                    return cursor.getString(cursor.getColumnIndexOrThrow(sColumn));
                } catch(IllegalArgumentException ex) {
                    Log.e(logTag, QRResult.iIIiIIIIii(""));
                }
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Sets the enabled state depth-first on the view and every descendant, so a whole form can be
     * switched with one call.
     */
    public static void setEnabledRecursive(View v, boolean b) {
        v.setEnabled(b);
        if(v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for(int i=0, size=vg.getChildCount(); i < size; i++) {
                setEnabledRecursive(vg.getChildAt(i), b);
            }
        }
    }

    /**
     * True when the authority equals either of two values; a null URI is false.
     */
    private static boolean isKnownProviderUri(Uri u) {
        if(u == null) return false;
        return QRResult.iIIiIIIIii("").equals(u.getAuthority()) || ErrorResultParse.decode("").equals(u.getAuthority());
    }

    /**
     * Overwrites the file (append is false) in the directory from getDocumentsDir and returns its
     * absolute path. Any IOException returns null. If the directory could not be created, that
     * failure was only logged, so the FileWriter constructor throws and the result is null.
     */
    public static String saveText(Context context, String text, String storageDir, String fileName, boolean bInternal) {
        try {
            File storageDirFile = getDocumentsDir(context, storageDir, bInternal);
            File fl = new File(storageDirFile, fileName);
            FileWriter fw = new FileWriter(fl, false);
            fw.write(text);
            fw.close();

            return fl.getAbsolutePath();
        } catch (IOException e) {
            Log.e(logTag, ErrorResultParse.decode(""));
            return null;
        }
    }

    /**
     * bInternal chooses app-private storage; otherwise the public Documents directory is used. A
     * failed mkdirs is only logged and the File is still returned, so callers find out when they
     * write.
     */
    private static File getDocumentsDir(Context context, String sStorageDir, boolean bInternal) {
        File dir;

        if(bInternal) {
            dir = new File(context.getFilesDir(), sStorageDir);
        }
        else {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), sStorageDir);
        }

        if(!dir.exists()) {
            if(dir.mkdirs() == false) {
                Log.e(logTag, ErrorResultParse.decode(""));
            }
        }
        return dir;
    }

    /**
     * Same flow as saveText, but the target directory is in Pictures and the bitmap is written as
     * a JPEG.
     */
    public static String saveBitmap(Context context, Bitmap bm, String storageDir, String fileName, boolean bInternal) {
        try {
            File storageDirFile = getStorageDir(context, storageDir, bInternal);

            File fl = new File(storageDirFile, fileName);
            compressBitmapToFile(bm, fl);
            return fl.getAbsolutePath();
        } catch(IOException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
            return null;
        }
    }

    /**
     * Same logic as getDocumentsDir, but the external base is the public Pictures directory.
     */
    private static File getStorageDir(Context context, String sStorageDir, boolean bInternal) {
        File dir;

        if(bInternal) {
            dir = new File(context.getFilesDir(), sStorageDir);
        }
        else {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), sStorageDir);
        }

        if(!dir.exists()) {
            if(dir.mkdirs() == false) {
                Log.e(logTag, QRResult.iIIiIIIIii(""));
            }
        }
        return dir;
    }

    /**
     * Draws the bitmap onto a white ARGB_8888 canvas of the same size before encoding. JPEG has no
     * alpha, so transparent pixels come out white instead of black. Quality 100 is the highest
     * JPEG setting.
     */
    private static void compressBitmapToFile(Bitmap bm, File fl) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bm, 0, 0, null);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fl);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
        } finally {
            try {
                assert fos != null;
                fos.close();
            } catch (IOException e) {
                Log.e(logTag, ErrorResultParse.decode(""));
            }
        }
    }

        /**
         * Broadcasts an intent whose action comes from ErrorResultParse.decode and whose data is
         * the file URI.
         */
        private static void notifyMediaScan(Context context, File fl) {
        Intent mediaScan = new Intent(ErrorResultParse.decode(""));
        mediaScan.setData(Uri.fromFile(fl));
        context.sendBroadcast(mediaScan);
    }

    /**
     * Streams the URI's content into a file in the cache directory and returns its path, or null
     * after a logged failure. Both streams are closed in finally whatever the outcome. A file with
     * the same name is overwritten.
     */
    private static String copyToCache(Context context, Uri u, String outputFileName) {
        File fCheck = new File(context.getCacheDir(), outputFileName);

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getContentResolver().openInputStream(u);
            fos = new FileOutputStream(fCheck);

            final int maxBufferSize = 1024 * 1024;
            // Sizes the buffer from available(), capped at 1 MiB. For example, 300000 gives a
            // 300000-byte buffer and 5000000 gives 1048576.
            int bufferSize = Math.min(is.available(), maxBufferSize);
            if (bufferSize <= 0) {
                // 크기 0 버퍼로는 read()가 -1을 반환하지 않으므로 최대 크기 사용
                bufferSize = maxBufferSize;
            }
            byte[] buf = new byte[bufferSize];
            int len;
            while((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            PLog.e(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(fCheck.length()).toString());
            PLog.e(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(fCheck.getPath()).toString());

            return fCheck.getPath();
        } catch (FileNotFoundException ex) {
            Log.e(logTag, ErrorResultParse.decode(""));
        } catch (IOException ex) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
        } finally {
            if(is != null) try {
                is.close();
            } catch (IOException e) {
                Log.e(logTag, ErrorResultParse.decode(""));
            }

            if(fos != null) try {
                fos.close();
            } catch (IOException e) {
                Log.e(logTag, QRResult.iIIiIIIIii(""));
            }
        }

        return null;
    }

    /**
     * 바이트 배열을 16진수 문자열로 변환
     *
     * @param bytes 바이트 배열
     * @return 16진수 문자열, 비어 있으면 null
     */
    public static String bytesToHex(byte[] bytes) {
        if(bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(bytes.length * 2);
        String tempStr;

        for(int i = 0; i < bytes.length; ++i) {
            // Masking with 0xff turns the signed byte into 0 to 255. Adding a leading "0" and
            // keeping the last two characters pads the value: byte 5 becomes "05", and byte -1
            // becomes 255, then "0ff", then "ff".
            tempStr = "0" + Integer.toHexString((int) bytes[i] & 0xff);
            sb.append(tempStr.substring(tempStr.length() - 2));
            PLog.e(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(tempStr).toString());
        }
        return sb.toString();
    }

    /**
     * Builds a 16-character string, each character picked uniformly by SecureRandom from the
     * alphabet returned by QRResult.iIIiIIIIii.
     */
    public static String generateRandomString() {
        String chars = QRResult.iIIiIIIIii("");
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer(16);
        for(int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Returns "" for a missing key instead of throwing. Requires an earlier successful parseJson.
     */
    public static String getJsonString(String key) {
        return json.optString(key, "");
    }

    /**
     * Maps the mode from getServerMode to one of four URL fields on IntroViewController.
     * getServerMode returns only 1 to 4, so the empty default is not reached through it.
     */
    public static String getIntroMessage() {
        switch (getServerMode()) {
            case 1:
                return IntroViewController.defaultServerUrl;
            case 2:
                return IntroViewController.altServerUrl;
            case 3:
                return IntroViewController.subServerUrl;
            case 4:
                return IntroViewController.devServerUrl;
            default:
                return "";
        }
    }

    /**
     * Returns mode 1 straight away when IntroViewController.serverEnv is empty. Otherwise it reads
     * a library variable and maps it to 2, 3 or 4, with 1 for anything unmatched.
     */
    public static int getServerMode() {
        if (IntroViewController.serverEnv.equals("")) {
            return 1;
        }

        String sPKIEnv = CommonLibUtil.getVariable(QRResult.iIIiIIIIii(""));
        int hashCode = sPKIEnv.hashCode();
        // Each branch checks the hash first and then equals, in the style of a string switch;
        // 67573 is the hash of "DEV".
        if(hashCode == 866619139 && sPKIEnv.equals(ErrorResultParse.decode(""))) {
            return 2;
        }
        else if(hashCode == 2571410 && sPKIEnv.equals("")) {
            return 3;
        }
        else if(hashCode == 67573 && sPKIEnv.equals("DEV")) {
            return 4;
        }

        return 1;
    }

    /**
     * Removes every character matching a regex and parses the rest as an int. It throws
     * NumberFormatException if nothing is left or the digits exceed the int range.
     */
    public static int parseDigits(String sVersionFormat) {
        String sOnlyNumber = sVersionFormat.replaceAll(ErrorResultParse.decode(""), "");
        return Integer.parseInt(sOnlyNumber);
    }

    /**
     * Breadth-first walk below startDirectory; the start directory itself is never checked. A
     * matching folder is counted but not entered, so a/x/x counts 1. Any exception, including a
     * listFiles call that returns null, is rethrown as a new Exception without its cause.
     */
    public static int countDirectoriesNamed(String startDirectory, String targetFolderName)
            throws Exception {
        try {
            int count = 0;
            File startFile = new File(startDirectory);
            Queue<File> queue = new LinkedList<>();
            queue.addAll(Arrays.asList(startFile.listFiles())); // Add the files to the queue
            // and perform BFS

            while (!queue.isEmpty()) {
                File curFile = queue.remove();
                if (curFile.isDirectory() && curFile.getName().equals(targetFolderName)) {
                    count += 1;
                } else {
                    if (curFile.isDirectory()) {
                        queue.addAll(Arrays.asList(curFile.listFiles()));
                    }
                }
            }
            return count;
        } catch (Exception e) {
            throw new Exception(ErrorResultParse.decode(""));
        }
    }

    /**
     * Same breadth-first walk, but returns the parent path of the first match. Shallower matches
     * are found first. Returns "" when nothing matches, and rethrows failures as a new Exception.
     */
    public static String findParentDir(String startDirectory, String targetFolderName)
            throws Exception {
        try {
            File startFile = new File(startDirectory);
            Queue<File> queue = new LinkedList<>();
            queue.addAll(Arrays.asList(startFile.listFiles())); // Add the files to the queue
            // and perform BFS
            while (!queue.isEmpty()) {
                File curFile = queue.remove();
                if (curFile.isDirectory()
                        && curFile.getName()
                        .equals(targetFolderName)) // If the current file
                // is
                // the folder that
                // we're looking for
                {
                    return curFile.getParent(); // Return the parent directory
                } else {
                    if (curFile.isDirectory()) {
                        queue.addAll(Arrays.asList(curFile.listFiles()));
                    }
                }
            }
            return ""; // If the folder is not found
        } catch (Exception e) {
            throw new Exception(QRResult.iIIiIIIIii(""));
        }
    }

    /**
     * Above API 29 the search starts in app-private files; otherwise it starts at the path from
     * XecureSmart.getInstance().GetExternalPath(). The walk and results are the same as
     * findParentDir.
     */
    public static String findDirectoryInStorage(Context context, String targetFolderName)
            throws Exception {
        try {
            String startDirectory;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                startDirectory = context.getFilesDir().getAbsolutePath();
            } else {
                startDirectory = XecureSmart.getInstance().GetExternalPath();
            }

            File startFile = new File(startDirectory);
            Queue<File> queue = new LinkedList<>();
            queue.addAll(Arrays.asList(startFile.listFiles()));
            while (!queue.isEmpty()) {
                File curFile = queue.remove();
                if (curFile.isDirectory() && curFile.getName().equals(targetFolderName)) {
                    return curFile.getParent(); // Return the parent directory
                } else {
                    if (curFile.isDirectory()) {
                        queue.addAll(Arrays.asList(curFile.listFiles()));
                    }
                }
            }
            return ""; // If the folder is not found
        } catch (Exception e) {
            throw new Exception(QRResult.iIIiIIIIii(""));
        }
    }


    /**
     * Returns false exactly when CommonUtil.deleteFolder reports failure on the cache directory.
     */
    public static boolean clearCache(Context context) {
        if (!CommonUtil.deleteFolder(context.getCacheDir())) {
            return false;
        }
        return true;
    }

    /**
     * From API 22 it uses removeAllCookies with no callback and then flush, which writes the
     * cookie store to storage. Older versions wrap the removals in CookieSyncManager start, stop
     * and sync. It always returns true.
     */
    public static boolean clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= 22) {
            PLog.d(logTag, new StringBuilder().insert(0, ErrorResultParse.decode("")).append(String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1)).toString());
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            PLog.d(logTag, new StringBuilder().insert(0, QRResult.iIIiIIIIii("")).append(String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1)).toString());

            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        PLog.d(logTag, ErrorResultParse.decode(""));

        return true;
    }

    /**
     * On malformed input the exception is logged and json keeps its previous value, which is null
     * if no parse has succeeded.
     */
    public static void parseJson(String jsonRawString) {
        try {
            json = new JSONObject(jsonRawString);
        } catch (JSONException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
        }
    }

    public static String getEmptyValue(){
        return "";
    }

    /**
     * Sets a cookie, built from a format string and result, on the URL from getIntroMessage. It
     * then removes session cookies and flushes the store in the completion callback. It always
     * returns true.
     */
    public static boolean setSessionCookie(Context context, String result){
        CookieManager manager = CookieManager.getInstance();
        manager.setCookie(Utils.getIntroMessage(), String.format(ErrorResultParse.decode(""), result));
        manager.removeSessionCookies(result1 -> manager.flush());
        return true;
    }

    /**
     * The positive button's listener is empty; the dialog dismisses itself when the button is
     * tapped.
     */
    public static void showAlert(Context context, String errMsg) {
        new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog)
                .setMessage(errMsg)
                .setPositiveButton(ErrorResultParse.decode(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .show();
    }

    /**
     * A null argument means the cache directory. Only files are deleted. Subdirectories are
     * recursed into but left in place, empty. A null listFiles result raises NullPointerException,
     * which is caught and logged.
     */
    public static void deleteRecursively(Context context, File fileOrDirectory) {
        if (fileOrDirectory == null) {
            fileOrDirectory = context.getCacheDir();
        }

        if (fileOrDirectory == null) {
            return;
        }

        try {
            File fList[] = fileOrDirectory.listFiles();

            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    deleteRecursively(context, fList[i]);
                } else {
                    fList[i].delete();
                }
            }
        } catch (NullPointerException ignored) {
            Log.e(logTag, ErrorResultParse.decode(""));
        } catch(Exception ex) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
        }
    }

    /**
     * True when getServerMode returns 1.
     */
    public static boolean isDefaultMode() {
        return getServerMode()==1;
    }

    /**
     * True if any three neighbouring characters rise by one code unit each, as in "abc", "123" or
     * "xabc". Falling runs such as "cba" do not count. Null, empty or strings shorter than 3
     * return false.
     */
    public static boolean hasSequentialChars(String password) {
        if (TextUtils.isEmpty(password)) {
            // 비밀번호 비었음
            return false;
        }

        if (password.length() < 3) {
            return false;
        }

        for (int i = 1; i < password.length() - 1; i += 1) {
            char i1 = password.charAt(i - 1);
            char i2 = password.charAt(i);
            char i3 = password.charAt(i + 1);

            if ((i2 - i1) == 1 && (i3 - i2) == 1) {
                return true;
            }
        }

        return false;
    }

    public static String checkPasswordStrength(String password) {
        QRResult.iIIiIIIIii("");
        ErrorResultParse.decode("");
        QRResult.iIIiIIIIii("");

        // Returns the first failing rule's message and "" when every check passes. The rules run
        // in order: empty, length, three regex checks, then sequential characters.
        if (password == null || "".equals(password)) {
            return ErrorResultParse.decode("");
        }

        int passwdLen = password.length();

        // The allowed length is 10 to 50 inclusive. For example, a 9-character password gets a
        // message with 9 between the two text pieces.
        if (passwdLen > 50 || passwdLen < 10) {
            return QRResult.iIIiIIIIii("") + passwdLen + ErrorResultParse.decode("");
        }

        Pattern pattern;
        Matcher matcher;

        // A match of the first pattern rejects the password, the second pattern must match
        // somewhere, and a match of the third rejects it.
        pattern = Pattern.compile(QRResult.iIIiIIIIii(""));
        matcher = pattern.matcher(password);
        if (matcher.find()) {
            return ErrorResultParse.decode("");
        }

        pattern = Pattern.compile(QRResult.iIIiIIIIii(""));
        matcher = pattern.matcher(password);
        if (!matcher.find()) {
            return ErrorResultParse.decode("");
        }

        pattern = Pattern.compile(QRResult.iIIiIIIIii(""));
        matcher = pattern.matcher(password);
        if (matcher.find()) {
            return ErrorResultParse.decode("");
        }

        // 연속된 문자 체크
        if (hasSequentialChars(password)) {
            return QRResult.iIIiIIIIii("");
        }

        return "";
    }
}
