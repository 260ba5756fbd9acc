package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard;

import android.content.Context;

import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.creditcard.CreditCardTypeOverlayView;

/**
 * 신분증 촬영 가이드 Overlay: the card-shaped guide of CreditCardTypeOverlayView.
 */
public class IDCardTypeOverlayView extends CreditCardTypeOverlayView {

    public IDCardTypeOverlayView(Context context, boolean autoCaptureEnabled) {
        super(context, autoCaptureEnabled);
    }

    public IDCardTypeOverlayView(Context context, boolean autoCaptureEnabled, boolean guideEnabled) {
        super(context, autoCaptureEnabled, guideEnabled);
    }
}
