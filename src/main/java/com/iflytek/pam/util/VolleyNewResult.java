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

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
