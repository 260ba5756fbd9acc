// Stand-in for the Daum map renderer (net.daum.mf.map.api): a camera move.
package net.daum.mf.map.api;

public class CameraUpdate {
    final MapPoint center;

    CameraUpdate(MapPoint center) {
        this.center = center;
    }
}
