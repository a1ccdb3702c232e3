package com.iflytek.mobilex.utils;

/** 
 * 自动生成文件，请勿修改
 */
public final class R {
	public static final class string {
		public static final int app_name = 2131230835;
	}
}
