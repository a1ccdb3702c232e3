/*
 * Makes a one-shot location request through the map SDK and hands the result to a subclass. The
 * constructor builds the listener and starts the request. The first fix stops updates, turns the
 * fix into latitude, longitude and a trimmed address in a LocationResultUtil, and calls
 * onResultListener or onErrorListener.
 */
package com.iflytek.pam.util;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.iflytek.android.framework.util.StringUtils;

/**
 * 获取当前位置经纬度，地址
 * 
 */
public abstract class LocationOnlyUtil {
	/**
	 * A single instance is reused and filled in place for every result passed to onResultListener.
	 */
	private LocationResultUtil locationResultUtil;
	/** 百度地图工具 */
	private BDLocationUtil bdLocationUtil;
	private BDLocation location;
	/** 上下文 */
	private Context myContext;

	/**
	 * Starting inside the constructor means callbacks can arrive as soon as construction finishes.
	 */
	public LocationOnlyUtil(Context context) {
		myContext = context;
		locationResultUtil = new LocationResultUtil();

		// 百度地图
		initBDLocation();
		bdLocationUtil.start();
	}

	/**
	 * 百度地图
	 */
	private void initBDLocation() {
		bdLocationUtil = new BDLocationUtil(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				location = bdLocation;
				// Stops updates on the first fix, so each instance reports once per start.
				bdLocationUtil.stop();

				// A null location, an error type or coordinates rejected by isLegalCoordinate
				// reach onErrorListener; every fix triggers one of the two callbacks.
				if (location == null
						|| location.getLocType() == BDLocation.TypeServerError
						|| location.getLocType() == BDLocation.TypeNetWorkException
						|| location.getLocType() == BDLocation.TypeCriteriaException) {
					onErrorListener();
				} else {
					Address address = location.getAddress();
					String addressvalue = "";
					if (address != null) {
						addressvalue = address.address;
					}
					String addressMessage = "";
					// Strips a leading 中国 only when the address is longer than two characters; a
					// blank address becomes empty.
					if (StringUtils.isBlank(addressvalue)) {
						addressMessage = "";
					} else if (addressvalue.length() > 2) {
						String prefix = addressvalue.substring(0, 2);
						if ("中国".equals(prefix)) {
							addressMessage = addressvalue.substring(2);
						} else {
							addressMessage = addressvalue;
						}
					} else {
						addressMessage = addressvalue;
					}

					// 纬度latitude
					// 经度longitude

					double locy = location.getLatitude();
					double locx = location.getLongitude();
					// isLegalCoordinate takes longitude first, then latitude, matching locx and
					// locy here.
					if (bdLocationUtil.isLegalCoordinate(locx, locy)) {
						locationResultUtil.setLatitude(locy);
						locationResultUtil.setLongitude(locx);
						locationResultUtil.setAddress(addressMessage);
						onResultListener(locationResultUtil);
					} else {
						onErrorListener();
					}
				}

			}
		}, myContext);
	}

	public abstract void onResultListener(LocationResultUtil locationResult);

	public abstract void onErrorListener();
}
