package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.protocol.GroupVideoResult;

/**
 * A group video command from the server: 0 a group video was created, 4 it closed.
 */
public class GroupCallCommand {
    private int commandType;
    private String groupId;
    private GroupVideoResult result;

    public GroupCallCommand(int commandType, String groupId, GroupVideoResult result) {
        this.commandType = commandType;
        this.groupId = groupId;
        this.result = result;
    }

    public int getCommandType() {
        return commandType;
    }

    public String getGroupId() {
        return groupId;
    }

    public GroupVideoResult getResult() {
        return result;
    }
}
