/*
 * Fills a list of ChooseVo options, showing each option's text and showing the check image only on
 * the row whose value matches the selected string. Rows are reused through a ViewHolder kept in
 * the view tag.
 */
package com.iflytek.pam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.pam.R;
import com.iflytek.pam.domain.ChooseVo;

import java.util.ArrayList;

public class ChooseAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ChooseVo> data;
	private String selected;

	public ChooseAdapter(Context mContext, ArrayList<ChooseVo> data,
			String selected) {
		this.mContext = mContext;
		this.data = data;
		// A null selection becomes an empty string so that getView can always call equals on
		// selected.
		if (selected == null) {
			this.selected = "";
		} else {
			this.selected = selected + "";
		}
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, because the options carry no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only new rows are inflated and looked up; reused rows get their ViewHolder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_title,
					parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_select_title);
			mViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_select_title);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置默认值
		mViewHolder.imageView.setSelected(false);
		ChooseVo info = data.get(position);
		mViewHolder.title.setText(info.getText());
		// Values are compared as strings, so a value of 3 matches the selected "3", and a null
		// value becomes "null".
		if (selected.equals(info.getValue() + "")) {
			mViewHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.imageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView title;
		private ImageView imageView;
	}
}
