package me.torrenor.mobilecg.events;

/**
 * A group was dismissed; the data is its id.
 */
public class GroupDismissEvent extends BaseEvent<String> {

    public GroupDismissEvent(String groupId) {
        setData(groupId);
    }
}
