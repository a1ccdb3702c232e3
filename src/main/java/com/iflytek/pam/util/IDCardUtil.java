/*
 * Validates an 18-character ID number in stages and returns the first error message found. It
 * returns an empty string when the length, digits, birth date and check character all pass.
 */
package com.iflytek.pam.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验（GB 11643，18位）
 */
public class IDCardUtil {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号
	 *
	 * @return 有效时为""，否则为错误信息
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		if (idCard == null || idCard.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		String body = idCard.substring(0, 17);
		if (!body.matches("\\d{17}")) {
			return "身份证号码除最后一位外，都应为数字。";
		}
		// Characters 7 to 14 hold the birth date as yyyyMMdd; strict parsing rejects impossible
		// dates such as 19990230.
		String birthday = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (date.after(new Date()) || date.before(format.parse("19000101"))) {
			return "身份证生日不在有效范围。";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum modulo 11 indexes into CHECK_CODES; a remainder of 2, for example,
		// selects 'X'.
		char check = CHECK_CODES.charAt(sum % 11);
		// toUpperCase lets a lowercase x pass as X.
		if (Character.toUpperCase(idCard.charAt(17)) != check) {
			return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}
}
