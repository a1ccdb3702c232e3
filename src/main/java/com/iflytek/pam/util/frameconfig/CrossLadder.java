/*
 * Decides whether the bundled pages must be unpacked again. When checkHTML() passes and the stored
 * htmlVer equals BuildConfig.HTML_VERSION_DEL, the handler hears false. Otherwise initHTML runs,
 * the version is saved, and the handler hears true.
 */
package com.iflytek.pam.util.frameconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.pam.BuildConfig;
import com.iflytek.pam.application.PAMApplication;

/**
 * 页面资源升级：本地页面缺失或版本与应用带的不同时，从安装包重新解压页面
 */
public class CrossLadder {

	/**
	 * 检查并升级页面，结束时告诉 handler 页面是否已更新
	 */
	public void upgrade(Context context, IVersionHandler handler) {
		PAMApplication application = (PAMApplication) context.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
		if (application.checkHTML() && sp.getInt("htmlVer", 0) == BuildConfig.HTML_VERSION_DEL) {
			handler.onFinish(false);
			return;
		}
		application.initHTML(new Handler(Looper.getMainLooper()));
		// commit() writes synchronously, so the version is stored before onFinish reports the
		// update.
		sp.edit().putInt("htmlVer", BuildConfig.HTML_VERSION_DEL).commit();
		handler.onFinish(true);
	}
}
