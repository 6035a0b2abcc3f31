package me.torrenor.mobilecg.events;

/**
 * The popup menu of the live chat is to be shown.
 */
public class LiveChatPopupMenuEvent {
}
