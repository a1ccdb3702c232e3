// Stand-in for the map SDK's overlay helper: puts a group of overlays on a BaiduMap, takes them off,
// fits the map to them, and claims taps on its own markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected BaiduMap mBaiduMap;
    private final List<Marker> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        removeFromMap();
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(mBaiduMap.addOverlay(options));
        }
    }

    public final void removeFromMap() {
        for (Marker marker : overlays) {
            marker.remove();
        }
        overlays.clear();
    }

    /** Centres the map on the overlays and zooms so that they fit a screen about 1000 px wide. */
    public void zoomToSpan() {
        if (overlays.isEmpty()) {
            return;
        }
        double south = 90, north = -90, west = 180, east = -180;
        for (Marker marker : overlays) {
            LatLng p = marker.getPosition();
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        double span = DistanceUtil.getDistance(new LatLng(south, west), new LatLng(north, east));
        // At zoom z the whole equator is 256 * 2^z px wide.
        float zoom = span < 1 ? 19 : (float) Math.floor(Math.log(40075016.0 * 1000 / 256 / span) / Math.log(2));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng((south + north) / 2, (west + east) / 2)).zoom(zoom).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
