/*
 * One household or village picked for a supervision check. It is read-only except for distance,
 * which the caller computes from its own position and sets before sorting. compareTo orders by
 * distance alone, so Collections.sort puts the nearest first. Two results at the same distance
 * compare as 0 even when their ids differ, so this ordering is not consistent with equals.
 */
package com.iflytek.pam.domain;

/**
 * 督查随机抽取结果：贫困户（type "1"）或贫困村（type "2"），按与当前位置的距离排序
 */
public class SupervisionRandomResultDto implements Comparable<SupervisionRandomResultDto> {
	private String id;
	/** 类型："1" 贫困户，"2" 贫困村 */
	private String type;
	/** 户主姓名/村名 */
	private String name;
	private String latitude;
	private String longitude;
	/** 地址 */
	private String location;
	private String village;
	private String tel;
	/** 致贫原因 */
	private String poorReason;
	/** 家庭人口数 */
	private String rs;
	/** 贫困户数 */
	private String households;
	/** 贫困人口 */
	private String population;
	/** 脱贫年份 */
	private String povertyYear;
	/** 与当前位置的距离，米 */
	private double distance;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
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

	public String getTel() {
		return tel;
	}

	public String getPoorReason() {
		return poorReason;
	}

	public String getRs() {
		return rs;
	}

	public String getHouseholds() {
		return households;
	}

	public String getPopulation() {
		return population;
	}

	public String getPovertyYear() {
		return povertyYear;
	}

	/**
	 * Until it is set, distance stays 0.0, so an entry that was never set sorts ahead of every
	 * entry with a positive distance.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/** 近的在前 */
	@Override
	public int compareTo(SupervisionRandomResultDto another) {
		// Double.compare keeps the sign correct for tiny gaps and places NaN after every number.
		// For example, 120.5 against 80.0 gives a positive result, so the 80 m entry comes first.
		return Double.compare(distance, another.distance);
	}
}
