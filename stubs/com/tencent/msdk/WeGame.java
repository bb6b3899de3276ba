// 替身（stand-in）：腾讯 MSDK 的平台编号。
package com.tencent.msdk;

public class WeGame {
	public static final int WXPLATID = 1;
	public static final int QQPLATID = 2;
	public static final int QQHALL = 3;
}
