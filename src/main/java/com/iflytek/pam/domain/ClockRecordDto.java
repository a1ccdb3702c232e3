/*
 * Write-only request bean for one clock-in: callers set the user id, coordinates and address
 * through setters, and nothing in the class reads them back.
 */
package com.iflytek.pam.domain;

/**
 * 打卡记录（打卡接口的 clockRecordDto）
 */
public class ClockRecordDto {
	/** 用户id */
	private String userId;
	/** 经度 */
	private String longitude;
	/** 纬度 */
	private String dimension;
	/** 打卡地址 */
	private String clockAddress;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Despite the name, this field holds the latitude, as its field comment says.
	 */
	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public void setClockAddress(String clockAddress) {
		this.clockAddress = clockAddress;
	}
}
