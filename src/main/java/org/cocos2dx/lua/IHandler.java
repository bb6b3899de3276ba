package org.cocos2dx.lua;

// Lua 通过 AppInterface 调用的处理器
interface IHandler {
	String handle(AppInterface app, String fun, String arg, String key) throws Exception;

	void onResume();
}
