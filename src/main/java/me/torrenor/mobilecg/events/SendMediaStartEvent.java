package me.torrenor.mobilecg.events;

/**
 * 开始发送媒体数据事件
 */
public class SendMediaStartEvent {
}
