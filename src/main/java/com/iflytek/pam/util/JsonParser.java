/*
 * Pulls plain text out of two JSON result shapes and swallows parse errors instead of throwing.
 */
package com.iflytek.pam.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写/翻译结果的解析
 */
public class JsonParser {

	/**
	 * 听写结果 {sn, ls, ws:[{cw:[{w}]}]}：取每个词的第一个候选拼成文字
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each word is used. A malformed entry stops the loop,
				// and the words collected so far are returned.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * 翻译结果 {trans_result:{src, dst}}：取 key（"src" 原文，"dst" 译文），没有时为null
	 */
	public static String parseTransResult(String json, String key) {
		try {
			JSONObject trans = new JSONObject(json).optJSONObject("trans_result");
			// optString with a null fallback returns null for a missing key instead of an empty
			// string.
			return trans == null ? null : trans.optString(key, null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
