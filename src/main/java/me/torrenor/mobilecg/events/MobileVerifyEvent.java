package me.torrenor.mobilecg.events;

/**
 *  手机验证成功事件
 */
public class MobileVerifyEvent {
}
