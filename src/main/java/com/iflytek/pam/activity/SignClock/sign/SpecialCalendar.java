/*
 * Plain Gregorian calendar arithmetic used to lay out a month grid: leap years, month lengths, and
 * the weekday of the first day, numbered with Sunday as 0.
 */
package com.iflytek.pam.activity.SignClock.sign;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几
 */
public class SpecialCalendar {

	/**
	 * 是否为闰年
	 */
	public boolean isLeapYear(int year) {
		// A century year is a leap year only if divisible by 400, so 1900 is not and 2000 is.
		if (year % 100 == 0) {
			return year % 400 == 0;
		}
		return year % 4 == 0;
	}

	/**
	 * 某月的天数，month 为 1-12；0 视为上一年的 12 月（求一月的“上个月”时会传入 0）
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * 某月第一天是星期几：0 为星期日，6 为星期六
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() keeps the current time of day and other fields from carrying over into the
		// computed date.
		cal.clear();
		// Calendar months start at 0, so month 1 becomes 0.
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
