/*
 * Base class for picture pages, providing a shared frame: a title bar with left, centre and right
 * slots that subclasses fill, plus a content area. initActionBar must run first to inflate the
 * frame and look up the slots. setAbContentView and the add methods use those fields afterwards,
 * so calling them earlier fails. mBasicBus is the bus that subclasses register with for events.
 */
package com.iflytek.pam.base;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.pam.R;
import com.iflytek.pam.props.SystemBarTintManager;
import com.iflytek.pam.util.MessageBus;
import com.squareup.otto.BasicBus;

/**
 * 图片类页面的基类：统一的标题栏（左、中、右三块由子类放入控件）加内容区，状态栏着色。
 * 子类在 setContentView 里先 initActionBar()，再 setAbContentView(布局) 放入内容。
 */
public class CircleBaseActivity extends RootActivity {

	protected LayoutInflater mInflater;
	/** 标题栏中间 */
	protected LinearLayout titleTextLayout;
	private View mTitleLayout;
	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;
	private FrameLayout mContentLayout;

	/**
	 * Taken from MessageBus when the activity is created; subclasses register and unregister on
	 * it.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();

	/**
	 * 装入标题栏和内容区的框架布局，并给状态栏着色
	 */
	protected void initActionBar() {
		// Calls super directly, so a subclass's setContentView override, which calls this method,
		// does not recurse.
		super.setContentView(R.layout.activity_circle_base);
		mInflater = LayoutInflater.from(this);
		mTitleLayout = findViewById(R.id.circle_title_layout);
		mLeftLayout = (LinearLayout) findViewById(R.id.circle_title_left);
		titleTextLayout = (LinearLayout) findViewById(R.id.circle_title_center);
		mRightLayout = (LinearLayout) findViewById(R.id.circle_title_right);
		mContentLayout = (FrameLayout) findViewById(R.id.circle_content);
		// Translucent status bars need KITKAT or later, so older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// getStatuBgColor returns a resource id, which is resolved here; subclasses override
			// it to change the colour.
			tintManager.setStatusBarTintColor(getResources().getColor(getStatuBgColor()));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	/**
	 * 把页面布局放进内容区
	 */
	protected void setAbContentView(int layoutResID) {
		// Removes any earlier content first, so calling this twice replaces the content rather
		// than stacking it.
		mContentLayout.removeAllViews();
		mInflater.inflate(layoutResID, mContentLayout, true);
	}

	/**
	 * 状态栏颜色（颜色资源 id）
	 */
	public int getStatuBgColor() {
		return R.color.sys_color;
	}

	/**
	 * 标题栏背景（颜色资源 id）
	 */
	protected void setTitleLayoutBackground(int colorResId) {
		mTitleLayout.setBackgroundResource(colorResId);
	}

	protected void addLeftView(View view) {
		mLeftLayout.addView(view);
	}

	protected void addRightView3(View view) {
		mRightLayout.addView(view);
	}
}
