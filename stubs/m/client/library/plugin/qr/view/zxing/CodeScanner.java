// Stand-in for the hybrid runtime QR plugin scanner (m.client.library.plugin.qr.view.zxing): opens no camera; decodes the frames handed to it with zxing core and tells the callback.
package m.client.library.plugin.qr.view.zxing;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CodeScanner {
    private final Context context;
    private final CodeScannerView view;
    private List<BarcodeFormat> formats = new ArrayList<>();
    private DecodeCallback decodeCallback;
    private boolean previewActive, flashEnabled;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        this.view = view;
    }

    public void setFormats(List<BarcodeFormat> formats) { this.formats = new ArrayList<>(formats); }
    public void setDecodeCallback(DecodeCallback callback) { this.decodeCallback = callback; }
    public void startPreview() { previewActive = true; }
    public void releaseResources() { previewActive = false; flashEnabled = false; }
    public boolean isPreviewActive() { return previewActive; }
    public void setFlashEnabled(boolean enabled) { flashEnabled = enabled; }
    public boolean isFlashEnabled() { return flashEnabled; }

    /** Decodes one camera frame while the preview runs; true when a code was found. */
    public boolean decodeFrame(Bitmap frame) {
        if (!previewActive || frame == null) return false;
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!formats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            if (decodeCallback != null) decodeCallback.onDecoded(result);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }
}
