/*
 * Read-only detail record that links a user id to the bound mobile number.
 */
package com.iflytek.pam.domain;

/**
 * 用户详细信息
 */
public class UserDetail {
	private String userId;
	/** 绑定的手机号 */
	private String mobilePhone;

	public String getUserId() {
		return userId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
}
