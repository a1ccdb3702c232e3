package com.iflytek.pam.customview.floatWindow;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 悬浮窗的内容：一个关闭图标，触摸处理由使用方设置。
 */
public class DesktopLayout extends LinearLayout {

	public DesktopLayout(Context context) {
		super(context);
		ImageView icon = new ImageView(context);
		icon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		addView(icon);
	}
}
