// Stand-in for the Daum map renderer (net.daum.mf.map.api): builds camera moves.
package net.daum.mf.map.api;

public class CameraUpdateFactory {
    public static CameraUpdate newMapPointBounds(MapPointBounds bounds) {
        return new CameraUpdate(bounds.getCenter());
    }
}
