package com.quarivik.activity;

import java.util.TreeMap;

public abstract class IQuariVikCallBack {
	/**
	 * 支付失败之后的回调
	 * @param map
	 */
	public abstract void onPayFail(TreeMap<String, String> map);

	/**
	 * 支付成功之后的回调
	 * @param map支付完成之后的返回数据
	 */
	public abstract void onPaySuccess(TreeMap<String, String> map);
	
	/**
	 * 订单提交成功之后的回调
	 * @param map
	 */
	public abstract void onSubmint(TreeMap<String, String> map);

}
