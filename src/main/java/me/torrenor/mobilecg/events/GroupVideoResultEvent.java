package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.protocol.GroupVideoResult;

/**
 * The result of a group video request.
 */
public class GroupVideoResultEvent extends BaseEvent<GroupVideoResult> {

    public GroupVideoResultEvent(GroupVideoResult groupVideoResult) {
        setData(groupVideoResult);
    }
}
