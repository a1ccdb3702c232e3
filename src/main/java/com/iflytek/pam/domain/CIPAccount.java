/*
 * Database entity for the CIP_ACCOUNT table, keyed by the userId primary-key column, holding an
 * access token and a show flag stored as a string.
 */
package com.iflytek.pam.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 本地账户（按用户id保存访问令牌）
 */
@Entity(table = "CIP_ACCOUNT")
public class CIPAccount {
	/** 用户id */
	@Column(pk = true)
	private String userId;

	/** 用户访问令牌 */
	@Column
	private String token;

	/** 是否显示，"true"/"false" */
	@Column
	private String isShow;

	public String getToken() {
		return token;
	}

	public String getIsShow() {
		return isShow;
	}
}
