// 替身（stand-in）：腾讯 MSDK 的登录结果。
package com.tencent.msdk.api;

public class LoginRet {
	public int flag;
	public String desc;
	public int platform;
	public String open_id;
	public String pf;
	public String pf_key;
}
