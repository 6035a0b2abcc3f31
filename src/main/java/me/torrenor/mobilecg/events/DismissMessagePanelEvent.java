package me.torrenor.mobilecg.events;

/**
 * The message panel is to be closed.
 */
public class DismissMessagePanelEvent {
}
