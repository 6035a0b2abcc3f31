package me.torrenor.mobilecg.events;

/**
 * The unsent message is to be shown again.
 */
public class ShowUnsentMsgEvent {
}
