/*
 * Holds the payment server URLs, each read once from a system property of the same key, with a
 * built-in default.
 */
package com.quarivik.common;

public interface Constant {

    //服务器地址
    String LEWAN_PAY=System.getProperty("lewan.pay", "http://203.0.113.10:8092");

   //新 sdk 支付方式配置地址
    String SDK_PAY_MODE=System.getProperty("sdk.pay.mode", "http://admin.paysdk.example/mobile/ChannelPayFlag/getPayFlag.html");
}
