/*
 * One search-history entry holding the condition text; it has a setter but no getter.
 */
package com.iflytek.pam.domain;

/**
 * 搜索历史的一条记录
 */
public class SearchServiceHistoryBean {
	/** 搜索条件 */
	private String condition;

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
