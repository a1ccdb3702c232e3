/*
 * Write-only registration bean: the caller fills in the identity number, paired village, name,
 * phone, password and SMS code through setters. The class offers no getters, so nothing here reads
 * the values back or checks them; validation such as IDCardUtil or CommUtil.isMobilePhone has to
 * happen before the setters are called.
 */
package com.iflytek.pam.domain;

/**
 * 帮扶责任人注册信息（注册接口的 registerDto）
 */
public class DutyPersonDto {
	/** 身份证号 */
	private String personId;
	/** 结对村 */
	private String village;
	/** 姓名 */
	private String name;
	/** 手机号 */
	private String phone;
	/** 密码 */
	private String password;
	/** 短信验证码 */
	private String veriCode;

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVeriCode(String veriCode) {
		this.veriCode = veriCode;
	}
}
