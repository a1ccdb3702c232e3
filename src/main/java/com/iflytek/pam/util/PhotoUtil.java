/*
 * Keeps one process-wide list of photo path strings behind a lazily created singleton, and builds
 * a file Uri for a new camera image. Callers get the shared instance from getsInstance, then add,
 * insert, remove or clear paths. getDatas returns the list object itself, so every holder sees the
 * same changes.
 */
package com.iflytek.pam.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 照片信息
 */
public class PhotoUtil {
	// 照片路径
	private ArrayList<String> mPhotoPaths = new ArrayList<String>();
	private static PhotoUtil sInstance;

	private PhotoUtil() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static PhotoUtil getsInstance() {
		if (sInstance == null) {
			sInstance = new PhotoUtil();
		}
		return sInstance;
	}

	/**
	 * 初始化集合
	 */
	public void clearDatas() {
		mPhotoPaths.clear();
	}
	 
	/**
	 * 删除路径
	 * @param path 照片路径
	 */
	public void remove(String path) {
		mPhotoPaths.remove(path);
	}
	
	/**
	 * 删除路径
	 * @param index 索引
	 */
	public void remove(int index) {
		mPhotoPaths.remove(index);
	}

	/**
	 * 添加路径
	 * @param path 照片路径
	 */
	public void add(String path) {
		mPhotoPaths.add(path);
	}

	/**
	 * 添加路径
	 * @param index 位置
	 * @param path 照片路径
	 */
	public void add(int index,String path) {
		mPhotoPaths.add(index, path);
	}
	
	/**
	 * 添加集合
	 * @param paths 照片路径集合
	 */
	public void addList(ArrayList<String> paths) {
		mPhotoPaths.addAll(paths);
	}

	/**
	 * 获得path集合
	 * @return photopathLis
	 */
	public ArrayList<String> getDatas() {
		return mPhotoPaths;
	}

	/**
	 * 获取的照片Uri
	 * @param context 上下文
	 * @return uri
	 */
	public static Uri getPhotoUri(Context context) {
		Uri uri = null;
		// Without mounted external storage a toast is shown and null is returned, so callers must
		// handle a null Uri.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "sd卡不可用", Toast.LENGTH_LONG).show();
			return uri;
		}
		/**
		 * 以当前时间命名，存放在Constant.CAMERA_PATH目录下
		 */
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		File dir = new File(Constant.CAMERA_PATH);
		if (!dir.exists()) {
			// mkdir creates only the last directory level; the image file itself is not created
			// here, only its Uri.
			dir.mkdir();
		}
		// The name is IMG_ plus a timestamp to the second plus .jpg, so two calls within the same
		// second yield the same file.
		File outputImage = new File(Constant.CAMERA_PATH, "IMG_" + str + ".jpg");
		uri = Uri.fromFile(outputImage);
		return uri;
	}
}
