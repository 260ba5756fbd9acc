// Stand-in for the Google Maps add-on (not served): a plain view group that keeps centre, zoom and pinned views; draws no map.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
	GeoPoint center;
	int zoom;
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight());
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = 51;
		public final GeoPoint point;
		public final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
