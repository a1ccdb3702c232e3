/*
 * Wraps the application's shared DbHelper to read, replace and clear saved login records.
 */
package com.iflytek.pam.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.RememberUserInfoDic;

import java.util.List;

/**
 * 记住密码，存在应用的数据库中
 */
public class RememberUserInfoDao {
	private DbHelper helper;

	public RememberUserInfoDao(Context context) {
		helper = ((PAMApplication) context.getApplicationContext()).db;
	}

	/**
	 * 最后保存的记录，没有时为null
	 */
	public RememberUserInfoDic getRememberUserInfoDic() {
		// The query has no condition and so covers all rows; the last element of the list is
		// returned. An empty list yields null.
		List<RememberUserInfoDic> list = helper.queryList(RememberUserInfoDic.class, null);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/**
	 * 删除全部记录
	 */
	public void deleteRememberUserInfoDic() {
		// A null condition deletes every row, not only the current user's.
		helper.delete(RememberUserInfoDic.class, null);
	}

	/**
	 * 按登录名保存或更新
	 */
	public void saveOrUpdateAppInfoList(RememberUserInfoDic dic) {
		// saveOrUpdate decides between insert and update from the entity's key.
		helper.saveOrUpdate(dic);
	}
}
