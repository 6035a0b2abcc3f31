package me.torrenor.mobilecg.events;

/**
 * The page sending messages over the slides closed.
 */
public class PPTDanmakuMsgSendPageCloseEvent {
}
