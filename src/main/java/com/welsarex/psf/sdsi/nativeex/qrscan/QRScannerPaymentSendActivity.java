package com.welsarex.psf.sdsi.nativeex.qrscan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QRCode 스캔 화면: zxing's capture screen, which hands the code back as SCAN_RESULT.
 */
public class QRScannerPaymentSendActivity extends CaptureActivity {
}
