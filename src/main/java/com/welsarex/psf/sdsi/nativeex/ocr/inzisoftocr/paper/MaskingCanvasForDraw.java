package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.paper;

import android.content.Context;
import android.util.AttributeSet;

import com.inzisoft.mobile.view.MaskingCanvasView;

/**
 * 문서 결과 화면의 마스킹 캔버스
 */
public class MaskingCanvasForDraw extends MaskingCanvasView {

    public MaskingCanvasForDraw(Context context) {
        super(context);
    }

    public MaskingCanvasForDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
