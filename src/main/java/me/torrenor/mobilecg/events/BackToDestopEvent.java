package me.torrenor.mobilecg.events;

/**
 * The user left the call screen for the home screen.
 */
public class BackToDestopEvent {
}
