/*
 * Read-only list item with text, value and type; it is Serializable with a fixed version id so the
 * whole item can be handed back.
 */
package com.iflytek.pam.domain;

import java.io.Serializable;

/**
 * 选择列表项：页面传来的 titleList 中的一项，选中后整项回传
 */
public class ChooseVo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 显示文字 */
	private String text;
	/** 值 */
	private String value;
	/** 类型 */
	private String type;

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
