// Stand-in for the map SDK's route line: the points a route goes through in order.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    private final List<LatLng> points;

    protected RouteLine(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
