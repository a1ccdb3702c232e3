/*
 * Lazily creates one shared BasicBus; the method is synchronized so two concurrent first calls
 * cannot create two buses.
 */
package com.iflytek.pam.util;

import com.squareup.otto.BasicBus;

/**
 * 应用内的消息总线（单例）
 */
public class MessageBus {
	private static BasicBus bus;

	public static synchronized BasicBus getBusInstance() {
		if (bus == null) {
			bus = new BasicBus();
		}
		return bus;
	}
}
