package com.iflytek.pam.customview.slideScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 可用手指拖动的图标，拖动范围限制在父布局内。
 */
public class XCMoveView extends ImageView {

	private float mLastX;
	private float mLastY;

	public XCMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			View parent = (View) getParent();
			float x = getTranslationX() + event.getRawX() - mLastX;
			float y = getTranslationY() + event.getRawY() - mLastY;
			// 整个图标须留在父布局内
			x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
			y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
			setTranslationX(x);
			setTranslationY(y);
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		default:
			break;
		}
		return true;
	}
}
