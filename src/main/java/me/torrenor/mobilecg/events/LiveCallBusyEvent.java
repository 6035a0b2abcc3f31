package me.torrenor.mobilecg.events;

/**
 * The called peer is busy.
 */
public class LiveCallBusyEvent {
}
