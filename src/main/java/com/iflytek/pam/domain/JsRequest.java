/*
 * Gson target for the JSON a page sends to a plugin. CIPRoutePlugin reads only params and takes
 * its url entry. Any field whose key is missing from the JSON stays null.
 */
package com.iflytek.pam.domain;

import java.util.Map;

/**
 * 页面调用插件时传来的参数
 */
public class JsRequest {
	/** 请求参数 */
	private Map<String, String> params;
	/** 等待框标志："0" 等待框，其它为提示 */
	private String waitFlag;
	/** 显示标志："0" 关闭，其它为显示 */
	private String showFlag;
	/** 提示内容 */
	private String content;

	public Map<String, String> getParams() {
		return params;
	}

	public String getWaitFlag() {
		return waitFlag;
	}

	public String getShowFlag() {
		return showFlag;
	}

	public String getContent() {
		return content;
	}
}
