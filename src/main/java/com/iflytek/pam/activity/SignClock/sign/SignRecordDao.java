/*
 * Keeps SignRecordInfo rows in the local iflyApp.db database, version 1, through DbHelper. The
 * constructor opens the database and makes sure the table exists, and each method hands its
 * arguments straight to the helper.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;

import java.util.List;

public class SignRecordDao {
	private DbHelper helper;

	public SignRecordDao(Context context) {
		helper = new DbHelper(context);
		helper.init("iflyApp.db", 1);
		helper.checkOrCreateTable(SignRecordInfo.class);
	}

	/**
	 * 添加考勤记录
	 */
	public void add(SignRecordInfo signRecordInfo) {
		helper.save(signRecordInfo);
	}

	/**
	 * 删除记录
	 */
	public void delete(String table, String whereClause, String[] whereargs) {
		// Goes to the underlying database directly, so the caller supplies the table name and the
		// where clause.
		helper.getDb().delete(table, whereClause, whereargs);
	}

	/**
	 * 修改考勤记录
	 */
	public void update(SignRecordInfo signRecordInfo) {
		helper.update(signRecordInfo);
	}
	
	/**
	 * Returns the first row matching the where clause and its arguments.
	 */
	public SignRecordInfo search(String where, Object... whereargs) {
		return helper.queryFrist(SignRecordInfo.class,
				where, whereargs);
	}

	/**
	 * 查询列表数据
	 */

	public List<SignRecordInfo> searchList(String where, String whereargs) {
		return helper.queryList(SignRecordInfo.class,
				where, whereargs);
	}
	
	public long searchCount(String where, String whereargs) {
		return helper.queryCount(SignRecordInfo.class, where, whereargs);
	}	
}
