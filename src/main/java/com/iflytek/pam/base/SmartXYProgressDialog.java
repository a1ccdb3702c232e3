/*
 * Blocking progress dialog with a single message that back or outside taps cannot close until
 * setCancelable() is called.
 */
package com.iflytek.pam.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.pam.R;

/**
 * 进度框：转圈加提示文字，默认不可取消，setCancelable() 后可按返回键或点外部关闭。
 */
public class SmartXYProgressDialog extends Dialog {

	public SmartXYProgressDialog(Context context, String content) {
		super(context, R.style.dialogStyle);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.tv_loading_content)).setText(content);
		setCancelable(false);
	}

	/**
	 * Allows both back and an outside tap to close it.
	 */
	public void setCancelable() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
