package me.torrenor.mobilecg.events;

/**
 * The one-to-one call entered the presentation (slides) mode.
 */
public class EnterSingleChatPresentationEvent {
}
