// Stand-in for the map SDK's location options: what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean isNeedAddress;

    /** Names the app to the location service; the stand-in has none to tell. */
    public void setProdName(String prodName) {
    }

    /** Only "bd09ll" is served: the device setting is in BD-09 coordinates. */
    public void setCoorType(String coorType) {
    }

    /** Each start()/requestLocation() gives one fix; no periodic fixes. */
    public void setScanSpan(int scanSpan) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
