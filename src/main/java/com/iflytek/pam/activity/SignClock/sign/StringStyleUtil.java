/*
 * Holds text-styling helpers that wrap a string in spans without changing its characters.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * 文字样式工具
 */
public class StringStyleUtil {

	/** 密码数字的颜色 */
	private static final int PWD_COLOR = Color.parseColor("#1E7FD8");

	private StringStyleUtil() {
	}

	/**
	 * 声纹密码提示：数字串原样返回，加粗、放大并着色，便于用户照读
	 */
	public static CharSequence getStyledPwdHint(String pwd) {
		// Spans cover the whole string; an empty string gives zero-length spans and no visible
		// effect.
		SpannableString styled = new SpannableString(pwd);
		int end = pwd.length();
		styled.setSpan(new ForegroundColorSpan(PWD_COLOR), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styled.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Draws the text at 1.2 times the surrounding size.
		styled.setSpan(new RelativeSizeSpan(1.2f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styled;
	}
}
