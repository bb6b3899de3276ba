// 替身（stand-in）：腾讯 MSDK 的通知接口，只有登录通知。
package com.tencent.msdk.api;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);
}
