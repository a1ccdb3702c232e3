/*
 * Colors the area behind a translucent status bar. At construction it adds one hidden view to the
 * window's decor view, and the two setters then toggle and color that same view.
 */
package com.iflytek.pam.props;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色：在窗口的 DecorView 顶部加一块与状态栏等高的色块。
 * 须在窗口设为透明状态栏（FLAG_TRANSLUCENT_STATUS）时使用。
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		// The params are FrameLayout ones, so Gravity.TOP pins the strip to the top edge.
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// The view starts hidden, so building the manager changes nothing on screen until
		// setStatusBarTintEnabled(true) is called.
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	private static int getStatusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 是否显示状态栏色块
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 状态栏色块的颜色（颜色值，不是资源 id）
	 */
	public void setStatusBarTintColor(int color) {
		// Expects an ARGB color int such as Color.RED, not a resource id.
		mStatusBarTintView.setBackgroundColor(color);
	}
}
