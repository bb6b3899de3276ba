// 替身（stand-in）：cocos2d-x 的 Lua-Java 桥；这里没有 Lua，只打印调用并记下，供运行读取。
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Only prints and records and returns 0; cocos2d-x's native method calls the Lua global.
	 */
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		System.out.println("Lua " + luaFunctionName + "(" + value + ")");
		calls.add(luaFunctionName + " " + value);
		return 0;
	}
}
