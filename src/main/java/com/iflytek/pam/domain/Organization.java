/*
 * Read-only organization bean that exposes its id, name and code through getters only.
 */
package com.iflytek.pam.domain;

/**
 * 用户所属机构（id 为 12 位行政区划编码）
 */
public class Organization {
	private String id;
	private String name;
	private String code;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
