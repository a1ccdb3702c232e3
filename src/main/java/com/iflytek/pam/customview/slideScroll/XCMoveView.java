/*
 * ImageView subclass that adds nothing beyond the constructor used when inflating from XML.
 */
package com.iflytek.pam.customview.slideScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * CrossActivity 中的图标视图。
 */
public class XCMoveView extends ImageView {

	public XCMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
