// Stand-in for the hybrid runtime QR plugin scanner (m.client.library.plugin.qr.view.zxing): told of each code decoded.
package m.client.library.plugin.qr.view.zxing;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
