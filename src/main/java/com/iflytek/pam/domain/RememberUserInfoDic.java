/*
 * Database entity for the RPWD_USER_INFO table, holding a remember-password flag and a ciphertext
 * string for each login name. loginName is the primary key, so one row is kept per login name.
 */
package com.iflytek.pam.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 记住密码实体
 * 
 */
@Entity(table = "RPWD_USER_INFO")
public class RememberUserInfoDic {
	/**
	 * 是否记住密码
	 */
	@Column
	private String isRememberPwd;

	/**
	 * 密文
	 */
	@Column
	private String cryptogram;

	/**
	 * 登陆名
	 */
	@Column(pk = true)
	private String loginName;

	public String getIsRememberPwd() {
		return isRememberPwd;
	}

	public void setIsRememberPwd(String isRememberPwd) {
		this.isRememberPwd = isRememberPwd;
	}

	public String getCryptogram() {
		return cryptogram;
	}

	public void setCryptogram(String cryptogram) {
		this.cryptogram = cryptogram;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

}
