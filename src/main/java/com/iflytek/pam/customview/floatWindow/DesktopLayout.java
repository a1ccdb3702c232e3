/*
 * LinearLayout subclass that adds nothing beyond a code-only constructor.
 */
package com.iflytek.pam.customview.floatWindow;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 悬浮窗的内容布局，触摸处理由使用方设置。
 */
public class DesktopLayout extends LinearLayout {

	public DesktopLayout(Context context) {
		super(context);
	}
}
