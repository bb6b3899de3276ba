/*
 * A subclass with no members of its own, so all its behaviour comes from BaseWXEntryActivity.
 */
package com.tencent.tmgp.xmfs.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
	// 这里无需做任何事，微信回调由父类BaseWXEntryActivity处理
}
