/*
 * Wraps one Baidu LocationClient that is configured at construction for GPS, bd09ll coordinates
 * and address lookup. start and stop only drive that client, and results arrive on the listener
 * registered in the constructor.
 */
package com.iflytek.pam.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度定位：start() 开始定位，结果交给构造时的监听，调用方收到后 stop()
 */
public class BDLocationUtil {
	private LocationClient mLocClient;

	public BDLocationUtil(BDLocationListener listener, Context context) {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	public void start() {
		mLocClient.start();
	}

	public void stop() {
		mLocClient.stop();
	}

	/**
	 * 坐标是否有效：经度 x、纬度 y 在范围内且不为0（定位失败时的坐标为0或极小值）
	 */
	public static boolean isLegalCoordinate(double x, double y) {
		// Longitude x is bounded by 180 and latitude y by 90, and any value within 1e-6 of zero is
		// rejected. For example, (117.2, 31.8) passes, but (0, 31.8) and (190, 31.8) fail.
		return Math.abs(x) > 1e-6 && Math.abs(y) > 1e-6 && Math.abs(x) <= 180 && Math.abs(y) <= 90;
	}

	/**
	 * 百度坐标（BD-09）转火星坐标（GCJ-02）
	 */
	public static LatLng bd09_To_Gcj02(LatLng bd) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = bd.longitude - 0.0065;
		double y = bd.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		// LatLng takes the latitude first, so z·sinθ is the latitude and z·cosθ the longitude.
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}
}
