package com.iflytek.pam.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***
 * ViewHolder工具
 */
public class ViewHoldUtil {
	private SparseArray<View> mViews;
	private View mConvertView;

	/***
	 * 获取convertView
	 * 
	 * @return mConvertView 转化后的View
	 */
	public View getConvertView() {
		return mConvertView;
	}

	private ViewHoldUtil(Context context, int layoutId, ViewGroup parent) {
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// Tagging the view with its holder lets getInstance reuse it when the view is recycled.
		// Other code must not replace this tag.
		mConvertView.setTag(this);
	}

	/***
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 * @param convertView
	 *            转化后的视图
	 * @param parent
	 *            父容器
	 * @param layoutId
	 *            布局Id
	 * @return
	 */
	public static ViewHoldUtil getInstance(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		// 判断是否为空
		if (convertView == null) {
			return new ViewHoldUtil(context, layoutId, parent);
		} else {
			// A non-null convertView must have been inflated by this class, or the cast fails.
			return (ViewHoldUtil) convertView.getTag();
		}
	}

	/**
	 * 获取view
	 * 
	 * @param <T>
	 * @param viewId
	 * @return T
	 */
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// Each lookup is cached by id. A missing id caches null and is searched again on the
			// next call.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

}
