/*
 * Database entity mapped to the PAA_USERINFODTO table, holding one user's data as string columns
 * (login name, last-use time, user and detail payloads, organization) that are read and written
 * through plain getters and setters.
 */
package com.iflytek.pam.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 用户信息实体
 * 
 */
@Entity(table = "PAA_USERINFODTO")
public class UserInfoDto {

	/**
	 * 最后使用时间
	 */
	@Column
	private String lastUseTime;

	/**
	 * 登录名
	 */
	@Column
	private String loginName;

	/**
	 * 用户信息
	 */
	@Column
	private String user;

	/**
	 * 用户详细信息
	 */
	@Column
	private String userDetail;


	/**
	 * 用户详细信息映射
	 */
	@Column
	private String userDetailMap;

	/**
	 * Starts as an empty string rather than null, so a new instance reads back "" here until
	 * setOrganization is called, while the other columns start null.
	 */
	@Column
    private String organization = "";

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLastUseTime() {
		return lastUseTime;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getUser() {
		return user;
	}

	public String getUserDetail() {
		return userDetail;
	}

	public String getUserDetailMap() {
		return userDetailMap;
	}

	public void setLastUseTime(String lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setUserDetail(String userDetail) {
		this.userDetail = userDetail;
	}

	public void setUserDetailMap(String userDetailMap) {
		this.userDetailMap = userDetailMap;
	}

}
