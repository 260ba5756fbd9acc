// Stand-in for the Daum map renderer (net.daum.mf.map.api): a geographic point.
package net.daum.mf.map.api;

public class MapPoint {
    public static class GeoCoordinate {
        public double latitude;
        public double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final GeoCoordinate geo;

    private MapPoint(double latitude, double longitude) {
        geo = new GeoCoordinate(latitude, longitude);
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return new GeoCoordinate(geo.latitude, geo.longitude);
    }
}
