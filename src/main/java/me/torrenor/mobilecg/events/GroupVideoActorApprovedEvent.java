package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.protocol.GroupVideoResult;

/**
 * The request to join a group video as an actor was approved.
 */
public class GroupVideoActorApprovedEvent extends BaseEvent<GroupVideoResult> {

    public GroupVideoActorApprovedEvent(GroupVideoResult groupVideoResult) {
        setData(groupVideoResult);
    }
}
