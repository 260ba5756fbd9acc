// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): image conversion. There is no TIFF writer: images stay as given and pages are joined one after the other.
package com.inzisoft.mobile.data;

import android.content.Context;

public class ImageConverter {
    private final Context context;

    public ImageConverter(Context context) {
        this.context = context;
    }

    public boolean initImageIOAdapter() {
        return context != null;
    }

    public byte[] saveImageMem(byte[] image, int compressType, int imageType, double quality) {
        return image == null ? null : image.clone();
    }

    public byte[] mergeTiffMem(byte[] first, byte[] second) {
        if (first == null) return second;
        if (second == null) return first;
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
