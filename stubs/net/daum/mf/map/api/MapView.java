// Stand-in for the Daum map renderer (net.daum.mf.map.api): keeps centre, zoom and markers; draws no tiles.
package net.daum.mf.map.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);
        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapCenterPoint);
        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);
        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);
        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);
        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);
        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    public interface POIItemEventListener {
        void onPOIItemSelected(MapView mapView, MapPOIItem mapPOIItem);
        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem);
        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType buttonType);
        void onDraggablePOIItemMoved(MapView mapView, MapPOIItem mapPOIItem, MapPoint mapPoint);
    }

    private final List<MapPOIItem> items = new ArrayList<>();
    private MapPoint center = MapPoint.mapPointWithGeoCoord(0, 0);
    private int zoomLevel;
    private MapViewEventListener mapViewEventListener;
    private POIItemEventListener poiItemEventListener;
    private CalloutBalloonAdapter calloutBalloonAdapter;
    private MapPOIItem selected;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDaumMapApiKey(String apiKey) {
    }

    public void setHDMapTileEnabled(boolean enabled) {
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        this.mapViewEventListener = listener;
    }

    public void setPOIItemEventListener(POIItemEventListener listener) {
        this.poiItemEventListener = listener;
    }

    public void setCalloutBalloonAdapter(CalloutBalloonAdapter adapter) {
        this.calloutBalloonAdapter = adapter;
    }

    public void zoomIn(boolean animated) {
        setZoomLevel(zoomLevel - 1, animated);
    }

    public void zoomOut(boolean animated) {
        setZoomLevel(zoomLevel + 1, animated);
    }

    public void setZoomLevel(int zoomLevel, boolean animated) {
        this.zoomLevel = zoomLevel;
        if (mapViewEventListener != null) mapViewEventListener.onMapViewZoomLevelChanged(this, zoomLevel);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setMapCenterPointAndZoomLevel(MapPoint point, int zoomLevel, boolean animated) {
        this.center = point;
        setZoomLevel(zoomLevel, animated);
    }

    public MapPoint getMapCenterPoint() {
        return center;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.center != null) center = update.center;
    }

    public void addPOIItem(MapPOIItem item) {
        items.add(item);
    }

    public void removeAllPOIItems() {
        items.clear();
        selected = null;
    }

    public MapPOIItem[] getPOIItems() {
        return items.toArray(new MapPOIItem[0]);
    }

    public void selectPOIItem(MapPOIItem item, boolean animated) {
        selected = item;
        if (calloutBalloonAdapter != null) calloutBalloonAdapter.getCalloutBalloon(item);
        if (poiItemEventListener != null) poiItemEventListener.onPOIItemSelected(this, item);
    }

    public void deselectPOIItem(MapPOIItem item) {
        if (selected == item) selected = null;
    }
}
