package me.torrenor.mobilecg.events;

/**
 * The user left a group; the data is its id.
 */
public class ExitOneGroupEvent extends BaseEvent<String> {

    public ExitOneGroupEvent(String groupId) {
        setData(groupId);
    }
}
