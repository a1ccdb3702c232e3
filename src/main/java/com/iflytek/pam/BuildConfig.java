package com.iflytek.pam;

/**
 * 自动生成文件，请勿修改
 */
public final class BuildConfig {
	/**
	 * 判断是否为debug版本
	 */
	public static final boolean DEBUG = Boolean.parseBoolean("true");

	/**
	 * 构建类型（debug？release？）
	 */
	public static final String BUILD_TYPE = "debug";

	/**
	 * 构建类型下子flavor值
	 */
	public static final String FLAVOR = "";

	/**
	 * 数据库版本
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * FLOWERAREA_ID
	 */
	public static final String AreaId = " ";

	/**
	 * 路由地址
	 */
	public static final String ROUTE_URL = "http://203.0.113.10:8808/mserver";

	/**
	 * ROUTE_ENC VALUE
	 */
	public static final boolean ROUTE_ENC = true;

	/**
	 * 异常捕获开关
	 */
	public static final boolean ERROR_OPEN = false;

	/**
	 * 流控异常日志开关
	 */
	public static final boolean FLOWERCONTROLLER_ERROR = true;

	/**
	 * 删除的时候用的版本号
	 */
	public static final int HTML_VERSION_DEL = 21;

	/**
	 * 配置的时候用的四位版本号
	 */
	public static final String HTML_VERSION = "1021";

	/**
	 * 日志开关
	 */
	public static final boolean CROSS_LOG = true;

	/**
	 * 错误日志开关
	 */
	public static final boolean ERROR_LOG = false;

	/**
	 * 根文件夹名称
	 */
	public static final String ROOT_FILE = "iFlytek_PAM";

	/**
	 * 版本code
	 */
	public static final int VERSION_CODE = 1021;

	/**
	 * 版本name
	 */
	public static final String VERSION_NAME = "0.1.0.1021";

	/**
	 * 开发模式
	 */
	public static final int DEV_MODE = 1;

	/**
	 * 包名
	 */
	public static final String APPLICATION_ID = "com.iflytek.pam";
}
