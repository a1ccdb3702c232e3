/*
 * Static helpers for the server's "yyyy-MM-dd HH:mm:ss" strings and for month arithmetic, built on
 * Calendar. Each call creates its own SimpleDateFormat instead of sharing one.
 */
package com.iflytek.pam.activity.SignClock.sign;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 考勤日期工具
 */
public class DateUtil {

	/** 服务器时间格式 */
	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二",
			"星期三", "星期四", "星期五", "星期六" };

	private DateUtil() {
	}

	/**
	 * 两个日期相差的月数（不计日，不分先后），同一个月为 0
	 */
	public static int getMonths(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Calendar months start at 0, but only their difference is used. Year 1 month 10 to year 2
		// month 1 gives 12 + 1 - 10 = 3.
		int months = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
				+ c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		return Math.abs(months);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 取出时分 "HH:mm"；格式不对时原样返回
	 */
	public static String getServerTime(String date) {
		try {
			// parse reads from the start and ignores trailing text; a string that does not match
			// the pattern throws ParseException.
			Date d = new SimpleDateFormat(SERVER_FORMAT).parse(date);
			return new SimpleDateFormat("HH:mm").format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 对应的星期，如 "星期一"；格式不对时返回空串
	 */
	public static String getWeekFarmat(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(SERVER_FORMAT).parse(date));
			// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes WEEK_DAYS from 星期日.
			return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}
}
