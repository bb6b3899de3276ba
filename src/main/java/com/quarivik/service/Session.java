/*
 * Keeps one process-wide key-value map behind a single instance created when the class loads, and
 * put and get go straight to that HashMap.
 */
package com.quarivik.service;

import java.util.HashMap;

/**
 * 进程内唯一的会话存储，LwService 写入，QuariVikActivity 读取
 */
public class Session {
	private static Session session = new Session();
	private HashMap<String, Object> map = new HashMap<String, Object>();

	public static Session getSession() {
		return session;
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public Object get(String key) {
		// Gives null for a key that was never put.
		return map.get(key);
	}
}
