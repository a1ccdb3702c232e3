// Stand-in for the map SDK's marker options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * The icon is ignored here, while in the SDK it sets the image the marker is drawn with.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** Where the icon sits on its point; the stand-in map draws nothing, so it has no effect. */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    @Override
    Marker create() {
        return new Marker(position);
    }
}
