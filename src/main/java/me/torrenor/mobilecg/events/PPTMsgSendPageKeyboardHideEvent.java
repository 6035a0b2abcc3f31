package me.torrenor.mobilecg.events;

/**
 * The keyboard of the slide message page was hidden.
 */
public class PPTMsgSendPageKeyboardHideEvent {
}
