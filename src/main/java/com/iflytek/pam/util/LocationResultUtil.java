/*
 * Mutable location bean that is Serializable with a fixed serialVersionUID, so it can travel as an
 * Intent extra. The coordinates are doubles that stay 0.0 until set, and
 * BDLocationUtil.isLegalCoordinate treats that value as invalid.
 */
package com.iflytek.pam.util;

import java.io.Serializable;

/**
 * 定位结果：经纬度（BD-09）和地址，可放进Intent传递
 */
public class LocationResultUtil implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 纬度 */
	private double latitude;
	/** 经度 */
	private double longitude;
	/** 地址 */
	private String address;
	/** 定位对象的类型："0" 贫困户，"1" 贫困村 */
	private String type;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
