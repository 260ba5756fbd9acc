// Stand-in for the Daum map renderer (net.daum.mf.map.api): the bounds that hold a set of points.
package net.daum.mf.map.api;

public class MapPointBounds {
    double minLat = Double.NaN, maxLat, minLon, maxLon;

    public void add(MapPoint point) {
        MapPoint.GeoCoordinate g = point.getMapPointGeoCoord();
        if (Double.isNaN(minLat)) {
            minLat = maxLat = g.latitude;
            minLon = maxLon = g.longitude;
            return;
        }
        minLat = Math.min(minLat, g.latitude);
        maxLat = Math.max(maxLat, g.latitude);
        minLon = Math.min(minLon, g.longitude);
        maxLon = Math.max(maxLon, g.longitude);
    }

    public MapPoint getCenter() {
        return Double.isNaN(minLat) ? null : MapPoint.mapPointWithGeoCoord((minLat + maxLat) / 2, (minLon + maxLon) / 2);
    }
}
