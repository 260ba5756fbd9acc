package com.nortevia.xecure.certshare.qrcode.view;

import android.graphics.Rect;

/**
 * The camera preview area and the framing rectangle inside it, in screen coordinates;
 * also holds the hidden-string accessors that other classes call.
 */
public class PreviewLayoutInfo {

	private final Rect mPreviewRect;
	private final Rect mFramingRect;

	public PreviewLayoutInfo(Rect previewRect, Rect framingRect) {
		mPreviewRect = previewRect;
		mFramingRect = framingRect;
	}

	public Rect getPreviewRectInScreen() {
		return mPreviewRect;
	}

	public Rect getFramingRectInScreen() {
		return mFramingRect;
	}

	public static String iIIiIIIIii(String s) {
		return s;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}
}
