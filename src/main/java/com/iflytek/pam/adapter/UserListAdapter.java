/*
 * Supplies remembered login user names to a dropdown, filters them case-insensitively by prefix,
 * and stores them as JSON under "loginuser" in the activity's private preferences. userInfos is
 * the list currently shown, while mOriginalValues is an unfiltered copy made the first time the
 * list is filtered or saved. Filter runs performFiltering on a worker thread and publishResults on
 * the UI thread, and publishResults replaces userInfos. saveLoginUsers(AutoUserName) adds a new
 * name to the unfiltered copy and rewrites the whole stored list.
 */
package com.iflytek.pam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.pam.R;
import com.iflytek.pam.domain.AutoUserName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：用户适配器
 */
public class UserListAdapter extends BaseAdapter implements Filterable {
	static final String TAG = "UserListAdapter";
	Activity context;
	LayoutInflater inflater;
	List<AutoUserName> userInfos;
	MyFilter myFilter = new MyFilter();
	/**
	 * Guards the creation and copying of mOriginalValues during filtering.
	 */
	private final Object mLock = new Object();
	/**
	 * Stays null until the first filter run or the first single-user save.
	 */
	private List<AutoUserName> mOriginalValues;

	public UserListAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		userInfos = getLoginUsers();
	}

	public UserListAdapter(Activity context, List<AutoUserName> userInfos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.userInfos = userInfos;
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tvUser;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The item layout's root view is itself the TextView, so it is cast directly.
			convertView = inflater.inflate(R.layout.adapter_user_item, null);
			viewHolder.tvUser = (TextView) convertView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvUser.setText(userInfos.get(position).getUserName());
		return convertView;
	}

	/** 获取过滤对象 */
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	class MyFilter extends Filter {
		/** 执行过滤 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The copy is taken once, so later filtering still starts from the full list after
			// publishResults has narrowed userInfos.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					if (userInfos != null) {
						mOriginalValues = new ArrayList<AutoUserName>(userInfos);
					} else {
						mOriginalValues = new ArrayList<AutoUserName>();
					}
				}
			}

			// An empty prefix returns a fresh copy of the full list, so clearing the text shows
			// every name again.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<AutoUserName> list = new ArrayList<AutoUserName>(
							mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Both sides are lower-cased, so the prefix "Zh" matches "zhang".
				String prefixString = String.valueOf(prefix).toLowerCase();

				List<AutoUserName> newValues = new ArrayList<AutoUserName>();
				for (Iterator<AutoUserName> iter = mOriginalValues.iterator(); iter
						.hasNext();) {
					AutoUserName userInfo = iter.next();
					if (userInfo.getUserName().toLowerCase()
							.startsWith(prefixString)) {

						newValues.add(userInfo);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		/** 刷新结果 */
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			userInfos = (List<AutoUserName>) results.values;
			// With zero matches the adapter is invalidated rather than just refreshed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	public List<AutoUserName> getLoginUsers() {
		// Activity.getPreferences uses a preference file private to this activity, so another
		// activity does not see these names.
		SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
		String users = preferences.getString("loginuser", null);
		List<AutoUserName> userInfos = null;

		try {
			Gson gs = new Gson();
			Type t = new TypeToken<ArrayList<AutoUserName>>() {
			}.getType();
			// A missing key gives a null string, for which Gson returns null, handled below;
			// malformed JSON throws and gives an empty list.
			userInfos = gs.fromJson(users, t);
		} catch (Exception e) {
			e.printStackTrace();
			userInfos = new ArrayList<AutoUserName>();
		}
		return userInfos == null ? new ArrayList<AutoUserName>() : userInfos;
	}

	public void saveLoginUsers(List<AutoUserName> userInfos) {
		Gson gs = new Gson();
		String strPersonal = gs.toJson(userInfos);
		SharedPreferences sharedPreferences = context
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("loginuser", strPersonal);
		// commit writes the preference synchronously before returning.
		editor.commit();
	}

	/**
	 *@Description 保存用户名，保存时判断是否重复
	 *@param user
	 */
	public void saveLoginUsers(AutoUserName user) {
		// If no filtering has happened yet, the stored names are loaded so that the duplicate
		// check covers them.
		if (mOriginalValues == null) {
			mOriginalValues = getLoginUsers();
		}
		boolean isexist = false;
		// Duplicates are found by exact, case-sensitive name; a duplicate returns without writing,
		// and entries with null names never match.
		for (AutoUserName temp : mOriginalValues) {
			if (temp.getUserName() != null
					&& temp.getUserName().equals(user.getUserName())) {
				return;
			}
		}
		if (!isexist) {
			// The name goes into the unfiltered copy, not userInfos, so the list shown changes
			// only on the next filter run.
			mOriginalValues.add(user);
		}
		// The whole list is serialized again and replaces the stored value.
		saveLoginUsers(mOriginalValues);
	}
}
