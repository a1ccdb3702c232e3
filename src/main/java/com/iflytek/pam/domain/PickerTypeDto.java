/*
 * Read-only picker item; CommUtil.dataPick shows its text and passes back its value.
 */
package com.iflytek.pam.domain;

/**
 * 数据选择器的一项：显示 text，选中后回传 value
 */
public class PickerTypeDto {
	private String text;
	private String value;

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
}
