// Stand-in for the Daum map renderer (net.daum.mf.map.api): a marker.
package net.daum.mf.map.api;

public class MapPOIItem {
    public enum MarkerType { BluePin, RedPin, YellowPin, CustomImage }

    public enum CalloutBalloonButtonType { MainButton, LeftSideButton, RightSideButton }

    private String itemName;
    private int tag;
    private MapPoint mapPoint;
    private MarkerType markerType, selectedMarkerType;
    private int customImageResourceId, customSelectedImageResourceId;
    private boolean customImageAutoscale = true;
    private float anchorX, anchorY;

    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getItemName() { return itemName; }
    public void setTag(int tag) { this.tag = tag; }
    public int getTag() { return tag; }
    public void setMapPoint(MapPoint mapPoint) { this.mapPoint = mapPoint; }
    public MapPoint getMapPoint() { return mapPoint; }
    public void setMarkerType(MarkerType markerType) { this.markerType = markerType; }
    public void setSelectedMarkerType(MarkerType markerType) { this.selectedMarkerType = markerType; }
    public void setCustomImageResourceId(int id) { this.customImageResourceId = id; }
    public void setCustomSelectedImageResourceId(int id) { this.customSelectedImageResourceId = id; }
    public void setCustomImageAutoscale(boolean autoscale) { this.customImageAutoscale = autoscale; }
    public void setCustomImageAnchor(float x, float y) { this.anchorX = x; this.anchorY = y; }
}
