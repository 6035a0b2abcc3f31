package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.protocol.GroupVideoResult;

/**
 * The result of joining a group video.
 */
public class GroupVideoJoinEvent {
    private int sendPingTimeout;
    private GroupVideoResult groupVideoResult;
    private int role;

    public GroupVideoJoinEvent(int sendPingTimeout, GroupVideoResult groupVideoResult, int role) {
        this.sendPingTimeout = sendPingTimeout;
        this.groupVideoResult = groupVideoResult;
        this.role = role;
    }

    public int getSendPingTimeout() {
        return sendPingTimeout;
    }

    public GroupVideoResult getGroupVideoResult() {
        return groupVideoResult;
    }

    public int getRole() {
        return role;
    }
}
