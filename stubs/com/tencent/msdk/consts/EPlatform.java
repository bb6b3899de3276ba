// 替身（stand-in）：腾讯 MSDK 的登录平台。
package com.tencent.msdk.consts;

import com.tencent.msdk.WeGame;

public enum EPlatform {
	WeChat(WeGame.WXPLATID), QQ(WeGame.QQPLATID);

	public final int val;

	EPlatform(int val) {
		this.val = val;
	}

	public static EPlatform getEnum(int val) {
		for (EPlatform p : values()) {
			if (p.val == val) {
				return p;
			}
		}
		return null;
	}
}
