/*
 * Shows images full-screen in a swipeable pager, with a counter in the title bar, and can save the
 * current remote image to external storage. The intent's action picks the source: a
 * comma-separated list of image URLs, or the picture files in the folder of one local image.
 * onCreate must build the title counter views and find the pager before initData, which fills
 * mImgs, sets the count and selects the starting page. The adapter builds one PhotoView per page
 * on demand. The download button loads the current URL and hands the bitmap to LoadImage, which
 * writes it to a file.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.iflytek.pam.R;
import com.iflytek.pam.base.CircleBaseActivity;
import com.iflytek.pam.base.SmartXYProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PreviewActivity extends CircleBaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "PreviewActivity";
	private PhotoView imagePreView;
	private File parentFile;
	private List<String> mImgs;
	/**
	 * Holds a 1-based page number: the intent's 0-based "position" plus one in remote mode, or the
	 * int extra as given in local mode; setCurrentItem subtracts one again.
	 */
	private int mImgposition;
	private TextView mTvPosition;
	private TextView mTvCount;
	private ViewPager mImageViewPager;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY)
	.displayer(new FadeInBitmapDisplayer(500))
	.build();
	private BitmapUtils bitmapUtils;
	/**
	 * True means mImgs holds remote URLs; false means it holds bare file names inside parentFile.
	 */
	private boolean isImageDetail;
	private ImageView mImageViewLoad;
	private String imageUrl;
	private SmartXYProgressDialog smartXYProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		smartXYProgressDialog = new SmartXYProgressDialog(this,"正在下载图片");
		smartXYProgressDialog.setCancelable();
		// The title counter views must exist before initData writes mTvCount and mTvPosition.
		initInFlate();
		initView();

		initData();
		
	}
	private void initView() {
		mImageViewPager = (ViewPager) findViewById(R.id.vp_imageView);
		mImageViewLoad = (ImageView) findViewById(R.id.preview_load_iv);
		mImageViewLoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				smartXYProgressDialog.show();
				// The pager's current index picks the matching URL in mImgs, so both stay in the
				// same order.
				final int currentItem = mImageViewPager.getCurrentItem();
				if (isImageDetail) {
					final String imgUrl = mImgs.get(currentItem);
					mImageLoader.loadImage(imgUrl, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							smartXYProgressDialog.dismiss();
							Toast.makeText(PreviewActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The bitmap is saved before the progress dialog closes, so the dialog
							// stays up during the file write.
							LoadImage(loadedImage,imgUrl);
							smartXYProgressDialog.dismiss();
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}
			}
		});
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Routes the layout into the base activity's content area under its action bar, not the
		// whole window.
		initActionBar();
		setAbContentView(layoutResID);
	}

	@Override
	public int getStatuBgColor() {
		return R.color.black;
	}

	private void initData() {
		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		if ("ImageDetailActivity".equals(intent.getAction())) {
			isImageDetail = true;
			String url = intent.getStringExtra("url");
			// The position arrives as a string extra and is 0-based; for example "2" gives
			// mImgposition 3, which selects page index 2 and shows "3".
			int position = Integer.valueOf(intent.getStringExtra("position"));
			// A value such as "a.jpg,b.jpg" becomes two entries; Arrays.asList returns a
			// fixed-size list.
			mImgs = Arrays.asList(url.split(","));
			mImgposition = position+1;
		}else if ("TopicDetailActivity".equals(intent.getAction())) {
			isImageDetail = true;
			String url = intent.getStringExtra("url");
			int position = Integer.valueOf(intent.getStringExtra("position"));
			mImgs = Arrays.asList(url.split(","));
			mImgposition = position+1;
		} else {
			mImgposition = intent.getIntExtra("position", 0);
			imageUrl = intent.getStringExtra("imageurl");
			parentFile = new File(imageUrl).getParentFile();
			// Lists the picture file names in the folder, then reverses that order; the position
			// extra indexes into the reversed list.
			mImgs = Arrays.asList(parentFile.list(new CameraFilmActivity.FilterPictrue()));
			Collections.reverse(mImgs);
		}
		mTvCount.setText(mImgs.size()+"");
		// The adapter is set only after mImgs is filled, because getCount reads its size.
		mImageViewPager.setAdapter(pagerAdapter);
		mImageViewPager.addOnPageChangeListener(this);
		mImageViewPager.setCurrentItem(mImgposition-1);
		mTvPosition.setText(mImgposition+"");
	}
	private void initInFlate() {
		View centerRoot = mInflater.inflate(R.layout.choice_img_count, null);
		mTvCount = (TextView) centerRoot.findViewById(R.id.tv_count);
		mTvPosition = (TextView) centerRoot.findViewById(R.id.tv_position);
		titleTextLayout.addView(centerRoot);
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the title counter 1-based while the pager index is 0-based.
		mTvPosition.setText((position+1)+"");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	/**
	 * Each page's key object is its own PhotoView, so isViewFromObject compares identity and
	 * destroyItem removes that same view.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mImgs==null?0:mImgs.size(); 
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(PreviewActivity.this);
			photoView.enable();
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (isImageDetail) {
				// Remote mode reveals the download control; local pages leave it as the layout
				// sets it.
				findViewById(R.id.preview_rl).setVisibility(View.VISIBLE);
				bitmapUtils.display(photoView, mImgs.get(position));
				Log.i("test","+++++++++++++"+ mImgs.get(position));
			}else{
				// Rebuilds the full path from the folder and the stored file name, because mImgs
				// holds names only.
				String path =parentFile.getAbsolutePath() + "/" + mImgs.get(position);
				com.iflytek.pam.util.ImageLoader.getInstance().loadImage(path, photoView);
			}
			container.addView(photoView);
			return photoView;
		}

	};

	
	/**
	 * Writes the bitmap into a fixed download folder on external storage, named after the URL's
	 * last path segment. For example, ".../a/pic.png" gives fileName "pic.png" and suffix "png",
	 * so PNG is used; a suffix starting with "j", such as "jpg", gives JPEG. Quality is 100 in
	 * both cases, and the toast naming the target appears before the write is tried.
	 */
	private void LoadImage(Bitmap bmp,String imgUrl) {
		File file = new File(Environment.getExternalStorageDirectory(), "iFlytek_PAM/download/images");
		if (!file.exists()) {
			file.mkdirs();

		}
		String suffix = imgUrl.substring(imgUrl.lastIndexOf(".")+1);
		String fileName = imgUrl.substring(imgUrl.lastIndexOf("/")+1);
		Toast.makeText(PreviewActivity.this, "保存至"+"iFlytek_PAM/download/images/"+fileName,
				Toast.LENGTH_SHORT).show();
		
		String path = file.getPath();
		File loadedFile = new File(path+File.separator+fileName);
		FileOutputStream out = null;
		try {
			loadedFile.createNewFile();
			out = new FileOutputStream(loadedFile);
			if(suffix.startsWith("j")){
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else{
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(PreviewActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repaints the title bar black on every resume to match getStatuBgColor.
		setTitleLayoutBackground(R.color.black);
	}
}
