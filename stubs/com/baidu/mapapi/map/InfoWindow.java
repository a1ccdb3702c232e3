// Stand-in for the map SDK's info window: a view shown over the map at a point
// (BaiduMap.showInfoWindow adds it to the MapView).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;

    /**
     * position and yOffset are ignored here; the SDK uses them to place the window over the map.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }
}
