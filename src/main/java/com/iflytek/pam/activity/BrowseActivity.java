/*
 * Previews the images currently held in PhotoUtil's shared selection and lets the user toggle each
 * one out of or back into it. The pager reads a copy taken at open time, and deselected page
 * indices are kept in mList, so the check icon can be restored when a page comes back into view.
 * Each toggle updates PhotoUtil, the remaining-count indicator, and posts "del_pic_success" on
 * mBasicBus. The title bar's centre, left and right views are inflated in initInFlate, which must
 * run before initData writes to them; the complete view closes the screen with result code 3.
 */
package com.iflytek.pam.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.base.CircleBaseActivity;
import com.iflytek.pam.customview.IndiTextView;
import com.iflytek.pam.util.ImageLoader;
import com.iflytek.pam.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseActivity extends CircleBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final String TAG = "BrowseActivity";

	private ViewPager mImageViewPager;

	/**
	 * Never shrinks on deselect, so pager indices and the indices stored in mList stay valid while
	 * the screen is open.
	 */
	private ArrayList<String> mSelctedImageList = new ArrayList<>();

	// 显示第几张图(从1开始)
	private TextView mTvPosition;

	private ImageView mIvBack;

	private TextView mTvCount;

	private ImageView mImgChoice;

	private PAMApplication application;

	/**
	 * True while the current page is deselected; decides whether the next tap on the check icon
	 * removes or restores the image.
	 */
	private boolean isChoiced = false;

	private IndiTextView mIndiTv;

	/**
	 * Number of images still selected, shown by mIndiTv; starts at the list size.
	 */
	private int choiceCount;

	private boolean isCancle = false;

	/**
	 * Kept equal to mList.size() by the toggle handler.
	 */
	private int count;
	private int mCurrentPosition;
	/**
	 * 0-based page indices the user has deselected.
	 */
	private List<Integer> mList = new ArrayList<>();
	private int mCurrentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);

		application = (PAMApplication) getApplicationContext();
		if (application != null) {
			application.addActivity(this);
		}

		initView();

		initData();

	}

	@Override
	public int getStatuBgColor() {
		return R.color.black;
	}

	private void initData() {
		choiceCount = mSelctedImageList.size();
		mTvCount.setText("" + mSelctedImageList.size());
		// Depends on initInFlate having set mIndiTv and mTvCount, which is why initView runs
		// first.
		mIndiTv.setTitle(choiceCount);
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		mImageViewPager = (ViewPager) findViewById(R.id.vp_imageView);

		mImgChoice = (ImageView) findViewById(R.id.iv_choice_artwork);

		// Snapshot of the shared selection; later add and remove calls on PhotoUtil do not change
		// this list.
		mSelctedImageList.addAll(PhotoUtil.getsInstance().getDatas());

		mImageViewPager.setAdapter(pagerAdapter);

		initInFlate();

		mImageViewPager.addOnPageChangeListener(this);
		mImgChoice.setOnClickListener(this);

		mIndiTv.setOnClickListener(this);

	}

	/**
	 * 设置布局样式
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The action bar must be set up before the layout is placed under it with
		// setAbContentView.
		initActionBar();
		setAbContentView(layoutResID);
	}

	/**
	 * 设置actionBar背景
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setTitleLayoutBackground(R.color.black);

	}

	/**
	 * 初始化布局器
	 */
	private void initInFlate() {
		// 中间
		View centerRoot = mInflater.inflate(R.layout.choice_img_count, null);
		mTvCount = (TextView) centerRoot.findViewById(R.id.tv_count);
		mTvPosition = (TextView) centerRoot.findViewById(R.id.tv_position);
		titleTextLayout.addView(centerRoot);
		// 左边
		View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
		leftView.setOnClickListener(this);
		addLeftView(leftView);
		// 右边
		View rightView = mInflater.inflate(R.layout.choice_img_complete, null);
		mIndiTv = (IndiTextView) rightView
				.findViewById(R.id.tv_image_choice_count_another);
		rightView.setOnClickListener(this);
		// The whole right view gets the click listener, while the tv_image_choice_count_another
		// case in onClick matches mIndiTv's id.
		addRightView3(rightView);

	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mSelctedImageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			PhotoView photoView = new PhotoView(BrowseActivity.this);
			photoView.enable();
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			String path = mSelctedImageList.get(position);

			// Loads through the app's own ImageLoader, not Universal Image Loader.
			ImageLoader.getInstance().loadImage(path, photoView);

			container.addView(photoView);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	};

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * 每当切换到每一张图片的操作
	 */
	@Override
	public void onPageSelected(int position) {
		mTvPosition.setText((position + 1) + "");

		mCurrentPosition = position;

		Log.d(TAG, "mCurrentPosition:" + mCurrentPosition);

		// 根据当前页是否已被取消选择，还原mImgChoice的状态
		for (int j = 0; j < count; j++) {
			Log.d(TAG, "mList:" + mList.get(j));
			// The test does not depend on j, so the icon is reset only while count is above zero;
			// with nothing deselected it keeps its last state.
			if (mList.contains(mCurrentPosition)) {
				isCancle = true;
				mImgChoice.setImageResource(R.drawable.circle_choose);
			} else {
				isCancle = false;
				mImgChoice.setImageResource(R.drawable.icon_checked);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 预览界面的返回按钮
		case R.id.back_btn:
			finish();
			break;

		case R.id.iv_choice_artwork:
			mCurrentItem = mImageViewPager.getCurrentItem();

			// Example with 3 images: deselecting index 1 makes choiceCount 2, count 1 and mList
			// [1], and removes that path from PhotoUtil; a second tap on the same page reverses
			// every step.
			if (!isCancle) {

				isCancle = true;
				mImgChoice.setImageResource(R.drawable.circle_choose);

				choiceCount--;
				mIndiTv.setTitle(choiceCount);
				count++;
				mList.add(mCurrentItem);

				PhotoUtil.getsInstance().remove(
						mSelctedImageList.get(mCurrentItem));
			} else {
				isCancle = false;
				mImgChoice.setImageResource(R.drawable.icon_checked);

				choiceCount++;
				mIndiTv.setTitle(choiceCount);
				count--;
				// The Integer cast removes the stored value; an int argument would remove by list
				// index instead.
				mList.remove((Integer) mCurrentItem);

				PhotoUtil.getsInstance().add(
						mSelctedImageList.get(mCurrentItem));
			}

			mBasicBus.post("del_pic_success");

			if (count == mSelctedImageList.size()) {
				mIndiTv.setClickable(false);
			}
			mIndiTv.setClickable(true);

			// Every image is now deselected, so the indicator is switched to its complete state.
			if (count == mSelctedImageList.size()) {
				mIndiTv.setComplete();
			}
			break;
		case R.id.tv_image_choice_count_another:
			pagerAdapter.notifyDataSetChanged();
			// Result code 3 tells the caller that the preview was confirmed; PhotoUtil already
			// holds the edited selection.
			setResult(3);
			finish();
			break;

		}

	}

	@Override
	protected void onDestroy() {
		// Deregisters before super.onDestroy, pairing with addActivity in onCreate.
		if (application != null) {
			application.deleteActivity(this);
		}
		super.onDestroy();

	}
}
