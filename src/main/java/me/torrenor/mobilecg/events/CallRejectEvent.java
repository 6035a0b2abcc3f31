package me.torrenor.mobilecg.events;

/**
 * The peer rejected the call.
 */
public class CallRejectEvent {
}
