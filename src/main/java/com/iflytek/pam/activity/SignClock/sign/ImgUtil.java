/*
 * Frees a bitmap's pixel memory once; the guard makes repeat calls harmless.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImgUtil {

	private ImgUtil() {
	}

	/**
	 * 回收图片，null 或已回收的图片不处理
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
