/*
 * Entity that the framework's annotations map to table SIGN_RECORD_INFO. clockDate is the primary
 * key, so there is at most one row per date. It has no setters; its values are read only through
 * the getters.
 */
package com.iflytek.pam.activity.SignClock.sign;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 一天的考勤记录，服务器返回 {clockDate, clockInTime, clockOutTime}，如 {"20170305", "0830", "1730"}
 */
@Entity(table = "SIGN_RECORD_INFO")
public class SignRecordInfo {

	/** 打卡日期 yyyyMMdd，一天一条 */
	@Column(pk = true)
	private String clockDate;

	/** 上班打卡时间 HHmm */
	@Column
	private String clockInTime;

	/** 下班打卡时间 HHmm */
	@Column
	private String clockOutTime;

	public String getClockDate() {
		return clockDate;
	}

	public String getClockInTime() {
		return clockInTime;
	}

	public String getClockOutTime() {
		return clockOutTime;
	}
}
