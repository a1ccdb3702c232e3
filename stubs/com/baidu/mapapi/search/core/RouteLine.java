// Stand-in for the map SDK's route line: the points a route goes through in order and its length in
// metres (the sum of the great-circle distances between them).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class RouteLine {
    private final List<LatLng> points;
    private final int distance;

    protected RouteLine(List<LatLng> points) {
        this.points = points;
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
        }
        distance = (int) Math.round(metres);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getDistance() {
        return distance;
    }
}
