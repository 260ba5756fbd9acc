// Stand-in for the hybrid runtime QR plugin scanner (m.client.library.plugin.qr.view.zxing): switches the scanner's torch on each tap.
package m.client.library.plugin.qr.view.zxing;

import android.view.View;

public class FlashOnOffClickListener implements View.OnClickListener {
    private final CodeScanner scanner;

    public FlashOnOffClickListener(CodeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onClick(View v) {
        if (scanner != null) scanner.setFlashEnabled(!scanner.isFlashEnabled());
    }
}
