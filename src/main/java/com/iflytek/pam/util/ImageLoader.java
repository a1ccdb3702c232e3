/*
 * Thin singleton over the universal-image-loader instance that keeps no state of its own.
 */
package com.iflytek.pam.util;

import android.widget.ImageView;

/**
 * 图片加载：本地路径或网址，交给 universal-image-loader 显示
 */
public class ImageLoader {
	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 把 path（本地文件路径或 http/file/content 地址）的图片显示到 imageView
	 */
	public void loadImage(String path, ImageView imageView) {
		String uri = path != null && path.startsWith("/") ? "file://" + path : path;
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
