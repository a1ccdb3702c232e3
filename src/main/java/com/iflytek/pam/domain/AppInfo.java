/*
 * Carries the pieces of one route target: the app, service and type to open, the page name and its
 * "k=v&k2=v2" parameter string, and how to launch it. CIPRoutePlugin passes a fresh, empty
 * instance into RootManager.routeUrl along with the url it pulls from the page request. A non-null
 * requestCode selects a launch that returns a result, and intnetParams holds the extra Intent
 * entries. callbackMethod and intnetParams expose getters only.
 */
package com.iflytek.pam.domain;

import java.util.Map;

/**
 * 路由地址解析出的应用/服务信息，如 "xxxxxLocalService@app@Base@page=a.html"
 */
public class AppInfo {
	private String app;
	private String service;
	private String type;
	/** 服务名（页面跳转的目标） */
	private String url;
	/** 参数串 "k=v&k2=v2" */
	private String params;
	/** 要打开的页面地址 */
	private String pageName;
	/** 非空时以 startActivityForResult 打开 */
	private Integer requestCode;
	/** 页面回调函数名 */
	private String callbackMethod;
	/** 额外放进 Intent 的参数 */
	private Map<String, String> intnetParams;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public Integer getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(Integer requestCode) {
		this.requestCode = requestCode;
	}

	public String getCallbackMethod() {
		return callbackMethod;
	}

	public Map<String, String> getIntnetParams() {
		return intnetParams;
	}
}
