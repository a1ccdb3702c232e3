/*
 * User identity with an id and a login name, plus a password field that holds a hash and is the
 * only value that can be set.
 */
package com.iflytek.pam.domain;

/**
 * 用户
 */
public class User {
	private String id;
	private String loginName;
	/** 登录时输入的密码的MD5值，本地确认密码用 */
	private String password;

	public String getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
