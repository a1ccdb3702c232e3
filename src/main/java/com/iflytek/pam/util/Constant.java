package com.iflytek.pam.util;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {
	/** 拍照图片的存放目录 */
	public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/DCIM/Camera/";
}
