/*
 * Completion label that shows "完成" followed by a count in brackets when there is one, or "完成"
 * alone.
 */
package com.iflytek.pam.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 选图页标题栏右边的“完成”，带已选张数，如 “完成(3)”；一张未选时只显示“完成”。
 */
public class IndiTextView extends TextView {

	public IndiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示已选张数
	 */
	public void setTitle(int count) {
		setText("完成(" + count + ")");
	}

	/**
	 * 不带张数
	 */
	public void setComplete() {
		setText("完成");
	}
}
