/*
 * Forwards a true upgrade result to the callback as message WHAT_REFRESH, and a false result sends
 * nothing.
 */
package com.iflytek.pam.util.frameconfig;

import android.content.Context;
import android.os.Handler;

import com.iflytek.croods.cross.update.IVersionHandler;

/**
 * 页面升级结果：页面有更新时给 callback 发 111（页面重新加载）
 */
public class CrossVersionHandler implements IVersionHandler {
	public static final int WHAT_REFRESH = 111;
	private Handler handler;

	public CrossVersionHandler(Context context, Handler.Callback callback) {
		// Bound to the main looper, so the callback runs there whichever thread calls onFinish.
		handler = new Handler(context.getMainLooper(), callback);
	}

	@Override
	public void onFinish(boolean updated) {
		if (updated) {
			handler.sendEmptyMessage(WHAT_REFRESH);
		}
	}
}
