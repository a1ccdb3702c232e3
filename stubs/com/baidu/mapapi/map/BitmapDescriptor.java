// Stand-in for the map SDK's marker image: the drawable resource a marker is drawn with.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
