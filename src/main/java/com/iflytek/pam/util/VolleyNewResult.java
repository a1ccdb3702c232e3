/*
 * Gson fills these fields from the route result JSON, and VolleyUtil reads flag to choose between
 * data and the error code and message.
 */
package com.iflytek.pam.util;

/**
 * 路由服务返回的结果（ResponseData.result 中的 JSON）
 */
public class VolleyNewResult {
	private boolean flag;
	private Object data;
	private String errCode;
	private String errMsg;

	public boolean isFlag() {
		return flag;
	}

	public Object getData() {
		return data;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
