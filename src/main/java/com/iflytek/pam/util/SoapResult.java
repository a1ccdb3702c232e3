/*
 * Mutable result of one service call, passed to the caller in a Handler message. When flag is
 * true, data holds the JSON payload; otherwise errorCode and errorName describe the failure.
 * jsMethod carries the name of the page callback that should receive the result.
 */
package com.iflytek.pam.util;

/**
 * 接口调用结果，通过Handler的msg.obj交给调用方
 */
public class SoapResult {
	/** 是否成功 */
	private boolean flag;
	/** 成功时的数据（JSON串） */
	private String data;
	/** 错误码 */
	private String errorCode;
	/** 错误信息 */
	private String errorName;
	/** 页面回调函数名 */
	private String jsMethod;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String errorName) {
		this.errorName = errorName;
	}

	public String getJsMethod() {
		return jsMethod;
	}

	public void setJsMethod(String jsMethod) {
		this.jsMethod = jsMethod;
	}
}
