package com.iflytek.pam.domain;

/**
 * 选择器（日期/数据）的结果回调
 */
public abstract class PickerTimeAbs {
	/** 取消选择 */
	public abstract void cancleClick();

	/** 确定选择，vue 为选中的值 */
	public abstract void sureClick(String vue);
}
