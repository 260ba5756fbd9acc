// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): recognition of the stored picture. It has no text reader: it crops the picture to the given area (or the user's corners) and reports success when there is a picture, 19 when there is none.
package com.inzisoft.mobile.recogdemolib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.view.CardPointView;

public class RecognizeInterface {

    public interface RecognizeFinishListener {
        void onFinish(int result);
    }

    private final Activity activity;
    private final Rect pictureRoi;
    private final int recogType;
    private final RecognizeFinishListener listener;
    private CardPointView cardPointView;

    public RecognizeInterface(Activity activity, Rect pictureRoi, int recogType, RecognizeFinishListener listener) {
        this.activity = activity;
        this.pictureRoi = pictureRoi;
        this.recogType = recogType;
        this.listener = listener;
    }

    public void initLayout(CardPointView cardPointView) {
        this.cardPointView = cardPointView;
        cardPointView.setImageBitmap(RecognizeResult.getInstance().getOriginImage());
    }

    public void startRecognizeAutoCrop() {
        recognize(pictureRoi);
    }

    public void startRecognizeAutoCrop(boolean manual, Rect screenRoi, Rect guideRoi) {
        recognize(pictureRoi);
    }

    /** Crops to the bounding box of the corners the user placed. */
    public void startRecognizeViaManuallyCrop() {
        Point[] p = cardPointView == null ? null : cardPointView.getPoints();
        if (p == null || p.length == 0) {
            recognize(null);
            return;
        }
        Rect r = new Rect(p[0].x, p[0].y, p[0].x, p[0].y);
        for (Point q : p) r.union(q.x, q.y);
        recognize(r);
    }

    public void enableCropUI(boolean enable) {
        if (cardPointView != null) cardPointView.setCropEnabled(enable);
    }

    public void onDestroy() {
        cardPointView = null;
    }

    private void recognize(Rect roi) {
        RecognizeResult result = RecognizeResult.getInstance();
        Bitmap origin = result.getOriginImage();
        if (origin == null) {
            result.setResult(recogType, RecognizeResult.ERR_NO_IMAGE, null, new Point[0]);
            listener.onFinish(RecognizeResult.ERR_NO_IMAGE);
            return;
        }
        Rect r = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        if (roi != null && roi.left >= 0 && !roi.isEmpty() && !r.intersect(roi)) {
            r.set(0, 0, origin.getWidth(), origin.getHeight());
        }
        Bitmap cropped = Bitmap.createBitmap(origin, r.left, r.top, r.width(), r.height());
        Point[] corners = {new Point(r.left, r.top), new Point(r.right, r.top), new Point(r.right, r.bottom), new Point(r.left, r.bottom)};
        result.setResult(recogType, RecognizeResult.SUCCESS, cropped, corners);
        listener.onFinish(RecognizeResult.SUCCESS);
    }
}
