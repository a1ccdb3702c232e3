/*
 * Spinner dialog with a message line that is hidden when empty. Outside taps never close it; the
 * three-argument form also blocks the back key.
 */
package com.iflytek.pam.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.pam.R;

/**
 * 加载等待框：转圈加一行提示文字。
 * 网络请求用的（两个参数）可按返回键取消；页面等待框（带 actFlag）只由页面关闭。
 */
public class LoadingDialog extends Dialog {

	private TextView mContentTv;

	public LoadingDialog(Context context, String content) {
		super(context, R.style.dialogStyle);
		setContentView(R.layout.dialog_loading);
		mContentTv = (TextView) findViewById(R.id.tv_loading_content);
		setCanceledOnTouchOutside(false);
		setText(content);
	}

	/**
	 * 页面（插件）控制的等待框，不能由用户取消
	 */
	public LoadingDialog(Context context, String content, String actFlag) {
		this(context, content);
		// The two-argument constructor already blocks outside taps; this adds blocking the back
		// key.
		setCancelable(false);
	}

	/**
	 * 设置提示文字，空文字时不显示文字行
	 */
	public LoadingDialog setText(String content) {
		mContentTv.setText(content);
		// Both null and "" hide the line, so the spinner is shown alone.
		mContentTv.setVisibility(content == null || content.length() == 0 ? TextView.GONE : TextView.VISIBLE);
		return this;
	}

	public boolean isShow() {
		return isShowing();
	}
}
