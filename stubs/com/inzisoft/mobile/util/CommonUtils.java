// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): image and geometry helpers.
package com.inzisoft.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;

import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap resizeBitmapImage(Bitmap source, int maxResolution) {
        int w = source.getWidth(), h = source.getHeight();
        float rate = (float) maxResolution / Math.max(w, h);
        if (rate >= 1f) return source;
        return Bitmap.createScaledBitmap(source, Math.max(1, (int) (w * rate)), Math.max(1, (int) (h * rate)), true);
    }

    public static void log(String tag, String msg) {
        if (MIDReaderProfile.getInstance().DEBUGABLE) Log.d(tag, msg);
    }

    public static boolean write(File file, byte[] data) {
        if (data == null) return false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isDigit(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        return true;
    }

    public static float convertPixelsToDp(float px, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());
    }

    /** Scales a rectangle from one canvas size to another. */
    public static Rect convertDisplayROIToPreviewROI(Point displaySize, Point previewSize, Rect roi) {
        float sx = (float) previewSize.x / displaySize.x, sy = (float) previewSize.y / displaySize.y;
        return new Rect((int) (roi.left * sx), (int) (roi.top * sy), (int) (roi.right * sx), (int) (roi.bottom * sy));
    }

    /** Scales a rectangle on the overlay to the picture (the preview covers the overlay). */
    public static Rect convertDisplayROIToPictureROI(Point overlaySize, Point cameraSize, Point pictureSize, Rect roi) {
        return convertDisplayROIToPreviewROI(overlaySize, pictureSize, roi);
    }

    public static void saveOriginImageForDebug(Context context, String label) {
        save(context, label + "_origin.jpg", RecognizeResult.getInstance().getOriginImage());
    }

    public static void saveCropIdImageForDebug(Context context, String label) {
        save(context, label + "_crop.jpg", RecognizeResult.getInstance().getRecogResultImage(false));
    }

    private static void save(Context context, String name, Bitmap bitmap) {
        if (bitmap != null) write(new File(context.getFilesDir(), name), bitmapToByteArray(bitmap));
    }
}
