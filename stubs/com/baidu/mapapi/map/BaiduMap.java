// Stand-in for the map SDK's map controller: keeps the map's markers, status, info window and
// listeners; nothing is rendered. What a user does on the map is played by a test or run through
// performMapLongClick / performMarkerClick; getMarkers lists what is on the map.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final List<Marker> markers = new ArrayList<>();
    private final MapView view;
    private MapStatus status = new MapStatus(null, 12);
    private InfoWindow infoWindow;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.create();
        marker.map = this;
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        for (Marker marker : getMarkers()) {
            marker.remove();
        }
        hideInfoWindow();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * The listener is dropped, so map taps never reach it; the library calls it on each tap.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Dropped as well; the library passes touches on the map to it.
     */
    public void setOnMapTouchListener(OnMapTouchListener listener) {
    }

    /**
     * Dropped too: setMapStatus reports no status change here, unlike the library's map.
     */
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    }

    /** A long press on the map. */
    public void performMapLongClick(LatLng point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        }
    }

    /** A tap on a marker that is on this map; returns what the listener returns. */
    public boolean performMarkerClick(Marker marker) {
        return markers.contains(marker) && markerClickListener != null
                && markerClickListener.onMarkerClick(marker);
    }
}
