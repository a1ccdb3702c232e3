/*
 * Read-only holder of one role code string, exposed through a getter.
 */
package com.iflytek.pam.domain;

/**
 * 用户角色
 */
public class Role {
	/** 角色编码，如 sadmin、jzfp_bfzrr */
	private String code;

	public String getCode() {
		return code;
	}
}
