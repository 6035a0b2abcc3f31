package me.torrenor.mobilecg.events;

/**
 * 性别修改事件
 */
public class SexUpdateEvent {
}
