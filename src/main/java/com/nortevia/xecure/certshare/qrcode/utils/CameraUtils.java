package com.nortevia.xecure.certshare.qrcode.utils;

import android.graphics.Point;
import android.graphics.Rect;

public class CameraUtils {

	/**
	 * @return a rectangle of the given size centred in the preview, or null when it does not fit
	 */
	public static Rect getFramingRect(Rect previewRect, Point size) {
		if (previewRect == null || size == null || size.x > previewRect.width() || size.y > previewRect.height()) {
			return null;
		}
		int left = previewRect.left + (previewRect.width() - size.x) / 2;
		int top = previewRect.top + (previewRect.height() - size.y) / 2;
		return new Rect(left, top, left + size.x, top + size.y);
	}
}
