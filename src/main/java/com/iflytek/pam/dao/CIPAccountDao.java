/*
 * Reads local accounts from the application's shared DbHelper, looking them up by userId.
 */
package com.iflytek.pam.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.CIPAccount;

/**
 * 本地账户，存在应用的数据库中
 */
public class CIPAccountDao {
	private DbHelper helper;

	public CIPAccountDao(Context context) {
		// Every DAO takes the same DbHelper from the application object, so the Context must
		// belong to a PAMApplication.
		helper = ((PAMApplication) context.getApplicationContext()).db;
	}

	/**
	 * 按用户id查账户，没有时为null
	 */
	public CIPAccount getAccountByUserId(String userId) {
		return helper.queryFrist(CIPAccount.class, "userId = ?", userId);
	}
}
