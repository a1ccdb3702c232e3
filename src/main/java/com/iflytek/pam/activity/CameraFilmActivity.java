/*
 * Lets the user pick images from the whole external storage tree, shown newest first in a grid, up
 * to a count limit and an optional byte limit per file. onCreate reads the limits, seeds the
 * shared PhotoUtil selection from the intent, scans storage into mImages, and then draws the grid
 * and the count badge. Every later change to the selection goes through toggle or the bus event
 * and ends in refresh. PhotoUtil is the only store of the selection and BrowseActivity shares it,
 * so it is cleared on entry and read again on each redraw. Finishing copies the selection into the
 * result intent.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.pam.R;
import com.iflytek.pam.base.CircleBaseActivity;
import com.iflytek.pam.customview.IndiTextView;
import com.iflytek.pam.util.ImageLoader;
import com.iflytek.pam.util.PhotoUtil;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.ViewHoldUtil;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册：外部存储上的图片（FilterPictrue 认可的），新的在前，以网格显示。
 * extras：addimagelist（ArrayList&lt;String&gt;，已选的路径，进入时即勾选）、size（int，最多可选张数，
 * 默认 5）、fileSize（long，单张图片的字节数上限，不传则不限）。已选的路径放在 PhotoUtil 里。
 * 点图片进 PreviewActivity 大图浏览，“预览”进 BrowseActivity 看已选的图片；
 * 完成时 RESULT_OK，extra selectedImage（ArrayList&lt;String&gt;）为已选路径。
 */
public class CameraFilmActivity extends CircleBaseActivity implements View.OnClickListener {

	/**
	 * Request code for BrowseActivity; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_BROWSE = 1;
	/** BrowseActivity 点“完成”时的结果码 */
	private static final int RESULT_BROWSE_COMPLETE = 3;

	private GridView mGridView;
	private IndiTextView mIndiTv;
	/** 相册中全部图片的路径 */
	private List<String> mImages = new ArrayList<String>();
	/**
	 * Upper bound on the number of selected images, checked only when adding.
	 */
	private int mMaxSize;
	/**
	 * Byte limit per file; the default 0 turns the size check in toggle off.
	 */
	private long mFileSize;

	/**
	 * 图片文件过滤：jpg、jpeg、png、gif、bmp、webp（不分大小写）
	 */
	public static class FilterPictrue implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			// Lower-casing lets "A.JPG" match ".jpg"; dir is ignored, so only the file name
			// decides.
			String name = filename.toLowerCase();
			return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_film);
		Intent intent = getIntent();
		mMaxSize = intent.getIntExtra("size", SysCode.MAX_PICTURE);
		mFileSize = intent.getLongExtra("fileSize", 0);
		// The singleton outlives this activity, so a selection left from an earlier visit would
		// otherwise carry over.
		PhotoUtil.getsInstance().clearDatas();
		ArrayList<String> added = intent.getStringArrayListExtra("addimagelist");
		if (added != null) {
			PhotoUtil.getsInstance().addList(added);
		}
		// initView must run before refresh, because refresh uses mIndiTv and the adapter bound to
		// the grid; loadImages fills mImages before the first redraw.
		initView();
		loadImages();
		refresh();
		// Lets onPictureChanged receive BrowseActivity's changes; onDestroy undoes this.
		mBasicBus.register(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Puts the layout into the base class's content area under the shared title bar instead of
		// replacing the whole window.
		initActionBar();
		setAbContentView(layoutResID);
	}

	private void initView() {
		View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
		leftView.setOnClickListener(this);
		addLeftView(leftView);
		TextView title = new TextView(this);
		title.setText("相册");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		titleTextLayout.addView(title);
		View rightView = mInflater.inflate(R.layout.choice_img_complete, null);
		// The counter and its parent are both click targets, and both reach the default branch of
		// onClick, which completes.
		mIndiTv = (IndiTextView) rightView.findViewById(R.id.tv_image_choice_count_another);
		rightView.setOnClickListener(this);
		mIndiTv.setOnClickListener(this);
		addRightView3(rightView);

		findViewById(R.id.tv_film_preview).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gv_camera_film);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mImages directly, in the same order the adapter shows.
				openPreview(mImages.get(position));
			}
		});
	}

	/**
	 * 找出外部存储上的全部图片，按修改时间新的在前
	 */
	private void loadImages() {
		// With storage unmounted, mImages stays empty and the grid shows nothing.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			BaseToast.showToastNotRepeat(this, "sd卡不可用", SysCode.TOAST_TIME);
			return;
		}
		final List<File> files = new ArrayList<File>();
		findImages(Environment.getExternalStorageDirectory(), new FilterPictrue(), files);
		// Newest first: files modified at 200 and at 100 end up in the order 200, 100.
		// Long.compare avoids the overflow that subtracting could cause.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File file : files) {
			mImages.add(file.getAbsolutePath());
		}
	}

	/** 隐藏目录（以 . 开头）不找 */
	private static void findImages(File dir, FilterPictrue filter, List<File> out) {
		// Depth-first walk; listFiles returns null for a folder it cannot read, which is treated
		// as empty.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Skips both hidden folders and hidden files.
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				findImages(file, filter, out);
			} else if (filter.accept(dir, file.getName())) {
				out.add(file);
			}
		}
	}

	/**
	 * 大图浏览所在目录的图片，PreviewActivity 按同样的顺序（目录列表倒序）翻页，position 从 1 开始
	 */
	private void openPreview(String path) {
		File file = new File(path);
		// The page number is counted among the image files in the same folder, not in mImages.
		// Listing [a, b, c] is reversed to [c, b, a], so clicking b sends position 2.
		List<String> names = Arrays.asList(file.getParentFile().list(new FilterPictrue()));
		Collections.reverse(names);
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("imageurl", path);
		// indexOf returns -1 for a name that is not found, which gives 0 here.
		intent.putExtra("position", names.indexOf(file.getName()) + 1);
		startActivity(intent);
	}

	/**
	 * 勾选或取消一张图片：超过可选张数或文件过大时不选并提示
	 */
	private void toggle(String path) {
		PhotoUtil photoUtil = PhotoUtil.getsInstance();
		// Removing a selection is always allowed; the limits apply only to adding.
		if (photoUtil.getDatas().contains(path)) {
			photoUtil.remove(path);
		} else if (photoUtil.getDatas().size() >= mMaxSize) {
			BaseToast.showToastNotRepeat(this, "最多只能选择" + mMaxSize + "张图片", SysCode.TOAST_TIME);
		} else if (mFileSize > 0 && new File(path).length() > mFileSize) {
			BaseToast.showToastNotRepeat(this, "图片不能超过" + Formatter.formatFileSize(this, mFileSize), SysCode.TOAST_TIME);
		} else {
			photoUtil.add(path);
		}
		// Runs on every branch, including a refusal, so the grid and badge always match PhotoUtil.
		refresh();
	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
		int count = PhotoUtil.getsInstance().getDatas().size();
		if (count > 0) {
			mIndiTv.setTitle(count);
		} else {
			mIndiTv.setComplete();
		}
	}

	private void complete() {
		Intent intent = new Intent();
		// The selection is copied, so later changes to PhotoUtil do not alter the list that is
		// returned.
		intent.putStringArrayListExtra("selectedImage", new ArrayList<String>(PhotoUtil.getsInstance().getDatas()));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_film_preview:
			if (PhotoUtil.getsInstance().getDatas().isEmpty()) {
				BaseToast.showToastNotRepeat(this, "请先选择图片", SysCode.TOAST_TIME);
			} else {
				startActivityForResult(new Intent(this, BrowseActivity.class), REQUEST_BROWSE);
			}
			break;
		// Any other view that uses this listener ends up here.
		default:
			// 标题栏右边的“完成”
			complete();
			break;
		}
	}

	/**
	 * BrowseActivity 里每次勾选或取消后发出，重新按 PhotoUtil 显示
	 */
	@Subscribe
	public void onPictureChanged(String code) {
		// Other codes on the shared bus are ignored.
		if ("del_pic_success".equals(code)) {
			refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as a plain back from BrowseActivity, keep this page open;
		// changes made there already reached PhotoUtil.
		if (requestCode == REQUEST_BROWSE && resultCode == RESULT_BROWSE_COMPLETE) {
			complete();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super stops bus events from reaching an activity that is being
		// destroyed.
		mBasicBus.unregister(this);
		super.onDestroy();
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The helper reuses convertView when it is given, so each field set below has to be
			// set on every bind.
			ViewHoldUtil holder = ViewHoldUtil.getInstance(CameraFilmActivity.this, convertView, parent,
					R.layout.item_camera_film);
			final String path = mImages.get(position);
			ImageView image = holder.getView(R.id.iv_film_image);
			ImageLoader.getInstance().loadImage(path, image);
			ImageView check = holder.getView(R.id.iv_film_check);
			// The check state is read again from PhotoUtil on each bind, so it follows toggles
			// after notifyDataSetChanged.
			check.setImageResource(PhotoUtil.getsInstance().getDatas().contains(path)
					? R.drawable.icon_checked : R.drawable.circle_choose);
			// The listener is replaced on each bind because a recycled row may now show a
			// different path.
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(path);
				}
			});
			return holder.getConvertView();
		}
	};
}
