/*
 * Stores the logged-in user's details in the application's shared DbHelper and reads back the last
 * row of an unconditional query.
 */
package com.iflytek.pam.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.UserInfoDto;

import java.util.List;

/**
 * 登录用户信息，存在应用的数据库中
 */
public class UserInfoDao {
	private DbHelper helper;

	public UserInfoDao(Context context) {
		helper = ((PAMApplication) context.getApplicationContext()).db;
	}

	/**
	 * 保存登录用户信息，同一登录名只留最新的一条
	 */
	public void saveOrUpdateAppInfoList(UserInfoDto dto) {
		// Delete then save keeps one row per login name; doing it the other way round would delete
		// the row just saved.
		helper.delete(UserInfoDto.class, "loginName = ?", dto.getLoginName());
		helper.save(dto);
	}

	/**
	 * 最近保存的用户信息，没有时为null
	 */
	public UserInfoDto getUserInfoDto() {
		List<UserInfoDto> list = helper.queryList(UserInfoDto.class, null);
		// With an empty table, null is returned instead of indexing -1.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
