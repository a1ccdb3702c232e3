/*
 * Immutable wrapper around one remembered user name, set once in the constructor.
 */
package com.iflytek.pam.domain;

/**
 * 登录过的用户名（登录框的历史下拉项）
 */
public class AutoUserName {
	private String userName;

	public AutoUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
