/*
 * Adapter that shows one area name per row. It keeps the caller's list reference rather than a
 * copy, so the caller replaces the adapter when the list changes.
 */
package com.iflytek.pam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.pam.R;
import com.iflytek.pam.domain.AdminDto;
import com.iflytek.pam.util.ViewHoldUtil;

import java.util.List;

/**
 * 行政区域列表，每行显示区域名称
 */
public class ListItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<AdminDto> data;

	public ListItemAdapter(Context context, List<AdminDto> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this call and getView assume a non-null list.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The helper reuses convertView when it is given, so the name is set again on every bind.
		ViewHoldUtil holder = ViewHoldUtil.getInstance(mContext, convertView, parent,
				R.layout.item_admin_list);
		TextView name = holder.getView(R.id.tv_admin_name);
		name.setText(data.get(position).getXzqhName());
		return holder.getConvertView();
	}
}
