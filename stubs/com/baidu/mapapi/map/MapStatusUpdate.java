// Stand-in for the map SDK's map status change: the new centre and/or zoom.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        float zoom = change.zoom > 0 ? Math.max(3, Math.min(21, change.zoom)) : current.zoom;
        return new MapStatus(change.target != null ? change.target : current.target, zoom);
    }
}
