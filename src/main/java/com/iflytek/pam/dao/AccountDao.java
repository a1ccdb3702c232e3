package com.iflytek.pam.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.pam.application.PAMApplication;

/**
 * 账户数据，存在应用的数据库中
 */
public class AccountDao {
	private DbHelper helper;

	public AccountDao(Context context) {
		helper = ((PAMApplication) context.getApplicationContext()).db;
	}
}
