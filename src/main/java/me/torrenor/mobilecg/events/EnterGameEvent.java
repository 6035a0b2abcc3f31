package me.torrenor.mobilecg.events;

/**
 * 即将进入游戏Event
 */
public class EnterGameEvent {
}
