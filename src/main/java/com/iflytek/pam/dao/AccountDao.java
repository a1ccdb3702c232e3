/*
 * Constructing it takes a Context and does nothing else.
 */
package com.iflytek.pam.dao;

import android.content.Context;

/**
 * 账户数据，存在应用的数据库中
 */
public class AccountDao {

	public AccountDao(Context context) {
	}
}
