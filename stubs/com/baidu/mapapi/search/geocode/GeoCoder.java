// Stand-in for the map SDK's geocoder. reverseGeoCode describes the given point and hands the result
// to the listener on the main looper: within 100 m of the device (system property pam.location) the
// device's address (pam.location.address without a leading "中国"); elsewhere in China
// "北纬31.8200,东经117.2200附近"; outside China not found.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = describe(option.location);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult describe(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (point == null || point.latitude < 3.8 || point.latitude > 53.6
                || point.longitude < 73.5 || point.longitude > 135.1) {
            return result;
        }
        result.error = SearchResult.ERRORNO.NO_ERROR;
        String device = System.getProperty("pam.location", "").trim();
        String address = System.getProperty("pam.location.address", "");
        if (!device.isEmpty() && !address.isEmpty()) {
            String[] latLng = device.split(",");
            LatLng here = new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
            if (DistanceUtil.getDistance(point, here) <= 100) {
                result.address = address.startsWith("中国") ? address.substring(2) : address;
                return result;
            }
        }
        result.address = String.format(Locale.US, "北纬%.4f,东经%.4f附近", point.latitude, point.longitude);
        return result;
    }
}
