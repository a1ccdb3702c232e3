/*
 * Aggregate of what is known about the logged-in user: login name, base User, UserDetail,
 * Organization, role list and an untyped detail map. lastUseTime is kept in milliseconds, so
 * subtracting it from System.currentTimeMillis gives the idle time directly. roleList and
 * userDetailMap have no setters, so nothing in this class replaces them once the object exists.
 */
package com.iflytek.pam.domain;

import java.util.List;
import java.util.Map;

/**
 * 当前登录用户的信息（登录接口返回的 userInfo）
 */
public class UserInfo {
	private String loginName;
	/** 最后使用时间（毫秒） */
	private long lastUseTime;
	private User user;
	private UserDetail userDetail;
	private Organization organization;
	private List<Role> roleList;
	private Map<String, Object> userDetailMap;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public List<Role> getRoleList() {
		return roleList;
	}

	public Map<String, Object> getUserDetailMap() {
		return userDetailMap;
	}
}
