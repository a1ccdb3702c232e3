/*
 * Holds one shared instance, created when the class loads and returned by getInstance.
 */
package com.iflytek.pam.activity.SignClock.business;

/**
 * 考勤业务设置，整个进程共用一份。
 */
public class IflySetting {

	private static final IflySetting sInstance = new IflySetting();

	private IflySetting() {
	}

	public static IflySetting getInstance() {
		return sInstance;
	}
}
