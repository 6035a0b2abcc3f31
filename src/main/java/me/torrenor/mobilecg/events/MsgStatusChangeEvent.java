package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * The status of a message changed; oldId is its id before the change.
 */
public class MsgStatusChangeEvent {
    private String oldId;
    private long msgId;
    private DuduMessage msg;

    public MsgStatusChangeEvent(String oldId, long msgId, DuduMessage msg) {
        this.oldId = oldId;
        this.msgId = msgId;
        this.msg = msg;
    }

    public String getOldId() {
        return oldId;
    }

    public long getMsgId() {
        return msgId;
    }

    public DuduMessage getMsg() {
        return msg;
    }
}
