/*
 * Read-only description of one poverty target near the user. A single shape serves both household
 * and village records, and poorType tells them apart. Every field is a String, coordinates and
 * counts included, so latitude and longitude must be parsed before any distance or map use. Only
 * getters are exposed.
 */
package com.iflytek.pam.domain;

/**
 * 附近的贫困对象：贫困户（poorType "0"）或贫困村（poorType "1"）
 */
public class PovertyTarget {
	/** 对象id */
	private String poorId;
	/** 类型："0" 贫困户，"1" 贫困村 */
	private String poorType;
	/** 户主姓名/村名 */
	private String poorName;
	/** 纬度（BD-09） */
	private String latitude;
	/** 经度（BD-09） */
	private String longitude;
	/** 地址 */
	private String location;
	/** 所在村 */
	private String village;
	/** 联系电话 */
	private String phone;
	/** 致贫原因 */
	private String reason;
	/** 人口/贫困人口 */
	private String population;
	/** 脱贫年份 */
	private String povertyYear;
	/** 帮扶单位 */
	private String unitName;
	/** 贫困户数 */
	private String households;

	public String getPoorId() {
		return poorId;
	}

	/**
	 * Compare this as a string: "0" means household and "1" means village, and any other value
	 * matches neither.
	 */
	public String getPoorType() {
		return poorType;
	}

	public String getPoorName() {
		return poorName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLocation() {
		return location;
	}

	public String getVillage() {
		return village;
	}

	public String getPhone() {
		return phone;
	}

	public String getReason() {
		return reason;
	}

	public String getPopulation() {
		return population;
	}

	public String getPovertyYear() {
		return povertyYear;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getHouseholds() {
		return households;
	}
}
