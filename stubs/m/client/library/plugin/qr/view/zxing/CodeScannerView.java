// Stand-in for the hybrid runtime QR plugin scanner (m.client.library.plugin.qr.view.zxing): the scanner's view with its frame settings.
package m.client.library.plugin.qr.view.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    private float frameAspectRatioWidth = 1f, frameAspectRatioHeight = 1f;
    private boolean frameGuideLine = true;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameAspectRatioWidth(float ratio) { frameAspectRatioWidth = ratio; }
    public void setFrameAspectRatioHeight(float ratio) { frameAspectRatioHeight = ratio; }
    public void setFrameGuideLine(boolean show) { frameGuideLine = show; invalidate(); }
    public float getFrameAspectRatioWidth() { return frameAspectRatioWidth; }
    public float getFrameAspectRatioHeight() { return frameAspectRatioHeight; }
    public boolean isFrameGuideLine() { return frameGuideLine; }
}
