// Stand-in for the map SDK's map view: a plain FrameLayout holding a blank map surface, a logo and
// zoom controls (children 0..2, in that order), and the info window's view while one is shown.
// Touches on it go to the map's OnMapTouchListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context));
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        ZoomControls zoom = new ZoomControls(context);
        zoom.setOnZoomInClickListener(v -> zoomBy(1));
        zoom.setOnZoomOutClickListener(v -> zoomBy(-1));
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    private void zoomBy(int levels) {
        MapStatus status = new MapStatus.Builder().zoom(map.getMapStatus().zoom + levels).build();
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
