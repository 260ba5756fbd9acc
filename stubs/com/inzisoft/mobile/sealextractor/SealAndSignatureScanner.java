// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): seal and signature extraction: cuts the given area out of the picture taken.
package com.inzisoft.mobile.sealextractor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.inzisoft.mobile.data.RecognizeResult;

public class SealAndSignatureScanner {
    private final Context context;

    public SealAndSignatureScanner(Context context) {
        this.context = context;
    }

    /** The area of the original picture, scaled; null without a picture or with an area under minSize. */
    public Bitmap scanSealAndSigNature(Rect roi, boolean transparent, int minSize, float scaleX, float scaleY) {
        Bitmap origin = RecognizeResult.getInstance().getOriginImage();
        if (origin == null) return null;
        Rect r = new Rect(roi);
        if (!r.intersect(0, 0, origin.getWidth(), origin.getHeight()) || r.width() < minSize || r.height() < minSize) return null;
        Bitmap cut = Bitmap.createBitmap(origin, r.left, r.top, r.width(), r.height());
        return Bitmap.createScaledBitmap(cut, Math.max(1, (int) (r.width() * scaleX)), Math.max(1, (int) (r.height() * scaleY)), true);
    }
}
