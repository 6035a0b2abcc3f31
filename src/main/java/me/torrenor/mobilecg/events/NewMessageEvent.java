package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * New messages arrived.
 */
public class NewMessageEvent {
    private DuduMessage[] newMsgs;
    private boolean needPlusOne;

    public NewMessageEvent(DuduMessage[] newMsgs, boolean needPlusOne) {
        this.newMsgs = newMsgs;
        this.needPlusOne = needPlusOne;
    }

    public DuduMessage[] getNewMsgs() {
        return newMsgs;
    }

    public boolean isNeedPlusOne() {
        return needPlusOne;
    }
}
