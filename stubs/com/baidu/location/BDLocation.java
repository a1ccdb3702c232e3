// Stand-in for the map SDK's location result: one fix (or no fix) made by LocationClient.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    /** 定位服务端错误: no fix. */
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    Address address;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** null unless the option asked for the address. */
    public Address getAddress() {
        return address;
    }
}
