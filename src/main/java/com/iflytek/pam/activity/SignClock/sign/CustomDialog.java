/*
 * Builds a two-button dialog from a layout the caller supplies, binding title, content and both
 * buttons by fixed ids in the constructor. Both buttons start out cancelling the dialog; callers
 * fetch them with getLeftBtn or getRightBtn to attach their own listeners, set the text with
 * setTitleAndContent, and can hide the left one with setSingleBtn.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.pam.R;

/**
 * 标题、内容加左右两个按钮的对话框。布局由调用方传入，须含 dialog_title、dialog_content、
 * dialog_left_btn、dialog_right_btn；两个按钮默认关闭对话框，调用方可换成自己的监听。
 */
public class CustomDialog extends Dialog {

	private TextView mTitleTv;
	private TextView mContentTv;
	private Button mLeftBtn;
	private Button mRightBtn;

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		// Must come before the findViewById calls, which search this content.
		setContentView(layout);
		mTitleTv = (TextView) findViewById(R.id.dialog_title);
		mContentTv = (TextView) findViewById(R.id.dialog_content);
		mLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
		mRightBtn = (Button) findViewById(R.id.dialog_right_btn);
		// Uses cancel rather than dismiss, so any cancel listener the caller sets also fires.
		View.OnClickListener cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		};
		mLeftBtn.setOnClickListener(cancel);
		mRightBtn.setOnClickListener(cancel);
	}

	/**
	 * 只留右边一个按钮
	 */
	public void setSingleBtn() {
		mLeftBtn.setVisibility(View.GONE);
	}

	public Button getLeftBtn() {
		return mLeftBtn;
	}

	public Button getRightBtn() {
		return mRightBtn;
	}

	public void setTitleAndContent(String title, String content) {
		mTitleTv.setText(title);
		mContentTv.setText(content);
	}
}
