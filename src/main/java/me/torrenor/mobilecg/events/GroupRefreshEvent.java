package me.torrenor.mobilecg.events;

/**
 * A group is to be reloaded; the data is its id.
 */
public class GroupRefreshEvent extends BaseEvent<String> {

    public GroupRefreshEvent(String groupId) {
        setData(groupId);
    }
}
