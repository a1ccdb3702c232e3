/*
 * Write-only search filter. With type "0" the radius, latitude and longitude fields drive the
 * search, and with type "1" orgCode and poorName do. Every value, the radius included, is a String
 * set through its setter, and nothing here checks that the fields match the chosen type.
 */
package com.iflytek.pam.domain;

/**
 * 附近贫困对象查询条件：type "0" 按半径（公里）查周边，"1" 按行政区划和名称查
 */
public class PovertyTargetQuery {
	private String type;
	/** 半径，公里 */
	private String radius;
	private String latitude;
	private String longitude;
	/** 行政区划编码 */
	private String orgCode;
	/** 户主姓名/村名 */
	private String poorName;

	public void setType(String type) {
		this.type = type;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setPoorName(String poorName) {
		this.poorName = poorName;
	}
}
