/*
 * Shows a swipeable, zoomable gallery of the image paths passed in the "addimagelist" extra,
 * opening on the 1-based page given by "currentpage". Each page is a PhotoView filled by Universal
 * Image Loader from the same list that the delete icon shrinks in place, so the adapter, the
 * counters and the result all read one list. Pressing the hardware back key returns the remaining
 * paths as "selectedImage" with RESULT_OK, while the on-screen back button just finishes. A
 * non-empty "title" extra turns the screen into a read-only viewer by hiding ll_title and the
 * delete icon and showing the title text.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.base.RootActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

public class BigImageActivity extends RootActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	private TextView mTextViewCount;

	private TextView mTextViewPosition;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shared by the adapter, the delete handler and the back-key result; it is changed in place,
	 * so getCount reflects each removal.
	 */
	private ArrayList<String> mSelectedImageList;

	private DisplayImageOptions mOption;

	private PAMApplication application;

	/**
	 * 1-based, as the position label shows it; the pager index is one less.
	 */
	private int currentpage;

	// 标题
	private TextView titleTv;

	private AutoLinearLayout titleLl;

	private ImageView imageViewDelete;

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimage);
		application = (PAMApplication) getApplicationContext();
		if (application != null) {
			application.addActivity(this);
		}
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for
		// full-screen images; the default drawable covers loading, empty URIs and failures.
		mOption = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image) // 设置图片在加载时显示的图片
				.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片。
				.cacheInMemory(true).cacheOnDisc(true) // 缓存到内存和磁盘
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		// Must run before any displayImage call; a loader already initialised is kept as it is.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		initView();

	}

	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.vp_big_image);

		titleTv = (TextView) findViewById(R.id.tv_title);

		titleLl = (AutoLinearLayout) findViewById(R.id.ll_title);

		mTextViewPosition = (TextView) findViewById(R.id.tv_position);

		mTextViewCount = (TextView) findViewById(R.id.tv_count);

		ImageButton imageViewBack = (ImageButton) findViewById(R.id.iv_back);

		imageViewDelete = (ImageView) findViewById(R.id.iv_delete_image);

		// Without this extra no adapter is attached, and the count and position labels keep their
		// layout text.
		mSelectedImageList = getIntent().getStringArrayListExtra("addimagelist");

		currentpage = getIntent().getIntExtra("currentpage", 0);

		title = getIntent().getStringExtra("title");
		if (!StringUtils.isEmpty(title)) {
			titleLl.setVisibility(View.GONE);

			imageViewDelete.setVisibility(View.GONE);

			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(title);
		}
		if (mSelectedImageList != null) {
			mTextViewCount.setText(mSelectedImageList.size() + "");

			mViewPager.setAdapter(pagerAdapter);
			mViewPager.addOnPageChangeListener(this);

			mTextViewPosition.setText(currentpage + "");

			// For example, currentpage 3 selects pager index 2 while the label shows "3".
			mViewPager.setCurrentItem(currentpage - 1);

		}

		imageViewDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = mViewPager.getCurrentItem();
				mSelectedImageList.remove(position);
				// Setting the adapter again rebuilds every page, because the default
				// getItemPosition keeps stale pages when only notifyDataSetChanged is called.
				mViewPager.setAdapter(pagerAdapter);
				// Removing the last image returns the now empty list as the result straight away.
				if (mSelectedImageList.size() == 0) {
					Intent intentCircle = new Intent();
					intentCircle.putStringArrayListExtra("selectedImage", mSelectedImageList);
					setResult(RESULT_OK, intentCircle);
					finish();
				}
				mViewPager.setCurrentItem(position);

				// ViewPager clamps setCurrentItem to the last index. With 5 images, deleting index
				// 4 leaves 4, the pager moves to index 3, and position equals the size, so the
				// label shows "4" instead of "5".
				if (position == mSelectedImageList.size()) {
					mTextViewPosition.setText("" + position);
				} else {
					mTextViewPosition.setText("" + (position + 1));
				}

				mTextViewCount.setText(mSelectedImageList.size() + "");
			}
		});
		imageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Converts the 0-based page index to the 1-based label.
		mTextViewPosition.setText((position + 1) + "");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mSelectedImageList.size();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The returned view is also the page key, which is why isViewFromObject compares by
			// identity and destroyItem removes that object.
			PhotoView photoView = new PhotoView(BigImageActivity.this);
			photoView.enable();
			String path = mSelectedImageList.get(position);
			// 本地图片需要加上file协议前缀
			if (!path.contains("http")) {
				path = "file:///" + path;
			}

			imageLoader.displayImage(path, photoView, mOption);

			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(photoView);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before finish so the caller receives the list after deletions.
			Intent intentCircle = new Intent();
			intentCircle.putStringArrayListExtra("selectedImage", mSelectedImageList);
			setResult(RESULT_OK, intentCircle);
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (application != null) {
			// Pairs with addActivity in onCreate, so the application's activity list drops this
			// screen.
			application.deleteActivity(this);
		}
	}

}
