/*
 * Collection of static helpers: input checks for phone numbers and passwords, repeated MD5
 * hashing, building javascript: URLs for a WebView, a check for an installed package, and two
 * dialogs. The dialogs report the user's choice through a PickerTimeAbs callback. They need a live
 * Activity on the UI thread and return before the user answers.
 */
package com.iflytek.pam.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.DatePicker;

import com.iflytek.pam.BuildConfig;
import com.iflytek.pam.domain.PickerTimeAbs;
import com.iflytek.pam.domain.PickerTypeDto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 公共工具
 */
public class CommUtil {
	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：6-20位数字、字母、符号 */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

	/**
	 * 应用在SD卡上的根目录
	 */
	public static String getRootFilePath() {
		// Built from the external storage root and BuildConfig.ROOT_FILE with a trailing slash, so
		// callers can append file names directly; the directory is not created here.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BuildConfig.ROOT_FILE + "/";
	}

	public static boolean isMobilePhone(String phone) {
		// The regex needs a 1, then a digit from 3 to 9, then nine more digits; a null phone
		// returns false instead of throwing.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static boolean isMatcherPassword(String password) {
		// Accepts only printable ASCII from ! to ~, so spaces and non-ASCII characters fail. For
		// example, "abc123" passes and "abc12" is too short.
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 对 str 做 times 次MD5，结果为32位小写十六进制
	 */
	public static String getMD5Result(String str, int times) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			String result = str;
			// With times 0, str comes back unchanged. Each round hashes the hex text of the
			// previous round, so times 2 gives md5 of the hex of md5(str).
			for (int i = 0; i < times; i++) {
				StringBuilder hex = new StringBuilder();
				for (byte b : md5.digest(result.getBytes(StandardCharsets.UTF_8))) {
					// Masking with 0xff and using %02x keeps leading zeros, so every round yields
					// exactly 32 characters.
					hex.append(String.format("%02x", b & 0xff));
				}
				result = hex.toString();
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required algorithm on Java platforms, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 调用页面JS函数的地址：javascript:method(data)
	 */
	public static String formatJsMethod(String method, String data) {
		// data is inserted as-is as the argument list, so it must already be valid JavaScript. For
		// example, ("cb", "{\"a\":1}") gives javascript:cb({"a":1}), and null data gives
		// javascript:cb().
		return "javascript:" + method + "(" + (data == null ? "" : data) + ")";
	}

	/**
	 * 是否安装了包名为 packageName 的应用
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// Flags 0 is enough to test whether the package is present; NameNotFoundException is
			// the only signal that it is absent.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 日期选择：start、end 为可选范围，timetype 为日期格式（空时为 yyyy-MM-dd），选中的日期按该格式交给 sureClick
	 */
	public static void timePick(String start, String end, String timetype, Activity activity,
			final PickerTimeAbs pickerTimeAbs) {
		final SimpleDateFormat format = new SimpleDateFormat(
				timetype == null || timetype.trim().isEmpty() ? "yyyy-MM-dd" : timetype);
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.clear();
				// clear() zeroes the time fields first, so a pattern that includes hours prints
				// 00:00. The month is 0-based in both DatePicker and Calendar, so it passes
				// through unchanged.
				picked.set(year, month, dayOfMonth);
				pickerTimeAbs.sureClick(format.format(picked.getTime()));
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// start and end share one try block, so if start fails to parse, the end limit is skipped
		// too and the dialog opens with no limits.
		try {
			if (start != null && !start.isEmpty()) {
				dialog.getDatePicker().setMinDate(format.parse(start).getTime());
			}
			if (end != null && !end.isEmpty()) {
				dialog.getDatePicker().setMaxDate(format.parse(end).getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only a cancel, such as the back key, reaches cancleClick; a confirmed date goes to
		// sureClick from onDateSet.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				pickerTimeAbs.cancleClick();
			}
		});
		dialog.show();
	}

	/**
	 * 数据选择：列出各项的 text，defultSelect 为默认选中项的 value，选中项的 value 交给 sureClick
	 */
	public static void dataPick(String defultSelect, final List<PickerTypeDto> list, Activity activity,
			final PickerTimeAbs pickerTimeAbs) {
		// A null list is treated as empty, which gives a dialog with no items.
		int size = list == null ? 0 : list.size();
		String[] texts = new String[size];
		// A value of -1 leaves no item checked; if several values match the default, the last
		// match wins.
		int checked = -1;
		for (int i = 0; i < size; i++) {
			texts[i] = list.get(i).getText();
			if (defultSelect != null && defultSelect.equals(list.get(i).getValue())) {
				checked = i;
			}
		}
		new AlertDialog.Builder(activity)
				.setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing first means one tap both closes the list and reports the
						// choice; which indexes the list in the same order as texts.
						dialog.dismiss();
						pickerTimeAbs.sureClick(list.get(which).getValue());
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Choosing an item does not call this, because dismiss is not a cancel.
						pickerTimeAbs.cancleClick();
					}
				})
				.show();
	}
}
