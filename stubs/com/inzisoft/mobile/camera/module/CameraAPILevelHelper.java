// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): which camera API level the device offers.
package com.inzisoft.mobile.camera.module;

import android.os.Build;

public class CameraAPILevelHelper {
    public static boolean isSupportAPI28() {
        return Build.VERSION.SDK_INT >= 28;
    }
}
