/*
 * Serializable record of one downloaded file, with public fields and a fixed serialVersionUID, so
 * it can be stored through DataCacheUtils.
 */
package com.iflytek.pam.domain;

import java.io.Serializable;

/**
 * 已下载文件的记录（缓存在 DataCacheUtils 中）
 */
public class DownloadUrl implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 页面中文件的id */
	public String urlId;
	/** 文件名 */
	public String fileName;
	/** 下载地址 */
	public String downloadUrl;
}
