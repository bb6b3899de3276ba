package com.quarivik.common;

public interface Constant {

    //服务器地址
    String LEWAN_PAY="http://203.0.113.10:8092";

   //新 sdk 支付方式配置地址
    String SDK_PAY_MODE="http://admin.paysdk.example/mobile/ChannelPayFlag/getPayFlag.html";
}
