package me.torrenor.mobilecg.events;

/**
 * All contacts are to be reloaded.
 */
public class ContactRefreshAllEvent {
}
