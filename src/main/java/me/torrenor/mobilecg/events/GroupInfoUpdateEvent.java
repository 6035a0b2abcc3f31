package me.torrenor.mobilecg.events;

/**
 * The information of a group changed; the data is its id.
 */
public class GroupInfoUpdateEvent extends BaseEvent<String> {

    public GroupInfoUpdateEvent(String groupId) {
        setData(groupId);
    }
}
