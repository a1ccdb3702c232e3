/*
 * Status placeholder built from an inflated layout of one image and two text lines, centred
 * vertically. Callers fill each part through the setters after inflation.
 */
package com.iflytek.pam.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.pam.R;

/**
 * 数据状态页（无网络、无数据等）：一张图加两行文字，盖在网页区域的位置上。
 */
public class CustomDataStatusView extends LinearLayout {

	private ImageView mImageView;
	private TextView mTextView;
	private TextView mTextViewTwo;

	public CustomDataStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Attaching to this as root puts the children inside this LinearLayout, so the orientation
		// and gravity set above apply to them.
		LayoutInflater.from(context).inflate(R.layout.view_custom_data_status, this, true);
		mImageView = (ImageView) findViewById(R.id.iv_data_status);
		mTextView = (TextView) findViewById(R.id.tv_data_status);
		mTextViewTwo = (TextView) findViewById(R.id.tv_data_status_two);
	}

	public void setImageViewResource(int resId) {
		mImageView.setImageResource(resId);
	}

	public void setTextViewText(String text) {
		mTextView.setText(text);
	}

	public void setTextViewTextTwo(String text) {
		mTextViewTwo.setText(text);
	}
}
