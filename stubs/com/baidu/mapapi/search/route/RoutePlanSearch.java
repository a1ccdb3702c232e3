// Stand-in for the map SDK's route planner. drivingSearch plans one line from the start through the
// pass-by points, in the order given, to the end. The result goes to the listener on the main
// looper; without a start or an end, not found.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * The line only joins the given points in order and is built locally with no road geometry,
     * while the SDK's planner asks its service for a road route.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (option.from != null && option.to != null) {
            List<LatLng> points = new ArrayList<>();
            points.add(option.from.getLocation());
            if (option.passBy != null) {
                for (PlanNode node : option.passBy) {
                    points.add(node.getLocation());
                }
            }
            points.add(option.to.getLocation());
            result.routeLines.add(new DrivingRouteLine(points));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
