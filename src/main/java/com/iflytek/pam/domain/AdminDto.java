/*
 * Plain bean that holds one administrative-division code and its display name, read and written
 * only through its getters and setters.
 */
package com.iflytek.pam.domain;

/**
 * 行政区划（附近贫困户的区域选择列表项）
 */
public class AdminDto {
	/** 行政区划编码 */
	private String xzqhCode;
	/** 行政区划名称 */
	private String xzqhName;

	public String getXzqhCode() {
		return xzqhCode;
	}

	public void setXzqhCode(String xzqhCode) {
		this.xzqhCode = xzqhCode;
	}

	public String getXzqhName() {
		return xzqhName;
	}

	public void setXzqhName(String xzqhName) {
		this.xzqhName = xzqhName;
	}
}
