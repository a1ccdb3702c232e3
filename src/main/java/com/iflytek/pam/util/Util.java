/*
 * Builds a download file's absolute path inside the BuildConfig.ROOT_FILE folder on external
 * storage, and creates that folder first when it is missing.
 */
package com.iflytek.pam.util;

import android.os.Environment;

import com.iflytek.pam.BuildConfig;

import java.io.File;

/**
 * 文件工具
 */
public class Util {

	/**
	 * 下载文件在SD卡上的保存路径（SD卡/iFlytek_PAM/文件名），目录不存在时创建
	 */
	public static String downloadSDCardDir(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), BuildConfig.ROOT_FILE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator + fileName;
	}
}
