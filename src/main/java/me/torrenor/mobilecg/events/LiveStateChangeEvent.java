package me.torrenor.mobilecg.events;

/**
 * The state of the live call changed.
 */
public class LiveStateChangeEvent {
}
