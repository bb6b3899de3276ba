/*
 * Resolves a resource name to its id through Resources.getIdentifier in the app's own package,
 * which gives 0 when no resource matches.
 */
package com.quarivik.util;

import android.content.Context;

public class FileUtil {
	// 按类型和名称取应用资源的id
	public static int getResIdFromFileName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
