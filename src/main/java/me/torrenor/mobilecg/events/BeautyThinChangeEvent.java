package me.torrenor.mobilecg.events;

/**
 * 美肤或瘦脸开关变化事件
 */
public class BeautyThinChangeEvent extends BaseEvent<Integer> {

}
