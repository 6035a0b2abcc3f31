package me.torrenor.mobilecg.events;

/**
 * 更换手机事件
 */
public class MobileChangeEvent {
}
