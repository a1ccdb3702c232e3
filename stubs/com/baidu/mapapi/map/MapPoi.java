// Stand-in for the map SDK's point of interest, handed to OnMapClickListener.onMapPoiClick. The
// stand-in map has no base map, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
