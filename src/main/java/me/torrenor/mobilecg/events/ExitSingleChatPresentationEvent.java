package me.torrenor.mobilecg.events;

/**
 * The one-to-one call left the presentation (slides) mode.
 */
public class ExitSingleChatPresentationEvent {
}
