// Stand-in for the Google Maps add-on (not served): moves its map view's centre and zoom.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		return zoomLevel;
	}
}
