package me.torrenor.mobilecg.events;

/**
 * The slide message page is to be closed.
 */
public class FinishPPtSendMsgPageEvent {
}
