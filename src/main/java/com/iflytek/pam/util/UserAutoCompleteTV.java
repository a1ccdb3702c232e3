/*
 * AutoCompleteTextView subclass that is created from XML through its two-argument constructor.
 */
package com.iflytek.pam.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 用户名输入框：输入时下拉匹配登录过的用户名
 */
public class UserAutoCompleteTV extends AutoCompleteTextView {

	public UserAutoCompleteTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 输入第一个字起就匹配历史用户名
	 */
	public void matchFromFirstChar() {
		// A threshold of 1 shows suggestions after a single typed character.
		setThreshold(1);
	}
}
