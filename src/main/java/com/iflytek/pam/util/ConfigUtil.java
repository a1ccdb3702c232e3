package com.iflytek.pam.util;

import com.iflytek.pam.BuildConfig;

/**
 * 服务器配置
 */
public class ConfigUtil {
	/** 路由服务地址：系统属性 pam.route.url，未设置时为 BuildConfig.ROUTE_URL */
	public static String PORTAL_IP = System.getProperty("pam.route.url", BuildConfig.ROUTE_URL);
}
