package me.torrenor.mobilecg.events;

/**
 * The members of a group changed; the data is its id.
 */
public class UpdateGroupMemberEvent extends BaseEvent<String> {

    public UpdateGroupMemberEvent(String groupId) {
        setData(groupId);
    }
}
