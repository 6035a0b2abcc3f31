package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * A message to show over the slides, set through setData.
 */
public class PPTDanmakuMsgEvent extends BaseEvent<DuduMessage> {
}
