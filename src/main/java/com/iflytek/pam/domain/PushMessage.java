/*
 * Read-only push payload. Only when isAction equals "1" does the actionParam map describe where a
 * tap on the notification leads. Its values are Objects, so callers must cast each entry.
 */
package com.iflytek.pam.domain;

import java.util.Map;

/**
 * 推送消息
 */
public class PushMessage {
	private String title;
	private String content;
	/** 业务类型 */
	private String businessType;
	/** "1" 表示点击通知后跳转 */
	private String isAction;
	/** 跳转参数：goPath（类名@...）、type、url 等 */
	private Map<String, Object> actionParam;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getIsAction() {
		return isAction;
	}

	public Map<String, Object> getActionParam() {
		return actionParam;
	}
}
