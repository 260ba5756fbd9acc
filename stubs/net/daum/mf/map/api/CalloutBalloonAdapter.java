// Stand-in for the Daum map renderer (net.daum.mf.map.api): supplies a marker's balloon view.
package net.daum.mf.map.api;

import android.view.View;

public interface CalloutBalloonAdapter {
    View getCalloutBalloon(MapPOIItem poiItem);

    View getPressedCalloutBalloon(MapPOIItem poiItem);
}
