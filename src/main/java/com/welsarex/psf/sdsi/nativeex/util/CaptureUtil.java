package com.welsarex.psf.sdsi.nativeex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures the web view into an image file and shares an image link with its text.
 */
public class CaptureUtil {

    public interface CaptureListener {
        void onCaptured(JSONObject responseJson);
    }

    private static class InnerInstanceClazz {
        private static final CaptureUtil INSTANCE = new CaptureUtil();
    }

    public static CaptureUtil getInstance() {
        return InnerInstanceClazz.INSTANCE;
    }

    /** Draws the web view into a bitmap, saves it in the app's files and answers the file's path. */
    public void captureWebView(Activity activity, WebView webView, CaptureListener listener) {
        JSONObject result = new JSONObject();
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(webView.getWidth(), 1), Math.max(webView.getHeight(), 1), Bitmap.Config.ARGB_8888);
            webView.draw(new Canvas(bitmap));
            String path = Utils.saveBitmap(activity, bitmap, "capture", "capture_" + System.currentTimeMillis() + ".jpg", true);
            result.put("result", path != null);
            result.put("path", path == null ? "" : path);
        } catch (JSONException ignored) {
        }
        listener.onCaptured(result);
    }

    /** Opens the share chooser with the text, the image link and the title. */
    public void shareImageText(Context context, String imageUrl, String content, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content + "\n" + imageUrl);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
