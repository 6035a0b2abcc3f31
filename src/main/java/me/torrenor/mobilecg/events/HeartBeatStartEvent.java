package me.torrenor.mobilecg.events;

/**
 * The call heart beat started.
 */
public class HeartBeatStartEvent {
}
