/*
 * Integer ids for payment platforms; an interface like this carries only constants, which are
 * implicitly static and final.
 */
package me.torrenor.mobilecg.constant;

/**
 * 支付平台类型
 */
public interface PayPlatformType {

    public static final int WECHAT_PAY = 0;
    public static final int GOOGLE_PAY = 1;
    public static final int APPLE_PAY = 2;
}
