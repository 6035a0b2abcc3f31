package me.torrenor.mobilecg.events;

/**
 * The presentation view is to be hidden.
 */
public class HidePresentationViewEvent {
}
