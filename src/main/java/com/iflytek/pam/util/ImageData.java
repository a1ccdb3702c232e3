/*
 * Mutable holder that pairs one SoapResult with the ImageView, TextView and arbitrary object it is
 * meant for; it exposes setters only.
 */
package com.iflytek.pam.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * VolleyImageUtil 的结果：接口结果连同要填充的控件和对象
 */
public class ImageData {
	private ImageView mIv;
	private TextView mTv;
	private Object mObj;
	private SoapResult result;

	public void setmIv(ImageView mIv) {
		this.mIv = mIv;
	}

	public void setmTv(TextView mTv) {
		this.mTv = mTv;
	}

	public void setmObj(Object mObj) {
		this.mObj = mObj;
	}

	public void setResult(SoapResult result) {
		this.result = result;
	}
}
