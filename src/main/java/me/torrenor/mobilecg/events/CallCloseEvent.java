package me.torrenor.mobilecg.events;

/**
 * A one-to-one or group call closed; roomId is the peer or the group video room.
 */
public class CallCloseEvent {
    private boolean groupChat;
    private String roomId;

    public CallCloseEvent(boolean groupChat, String roomId) {
        this.groupChat = groupChat;
        this.roomId = roomId;
    }

    public boolean isGroupChat() {
        return groupChat;
    }

    public String getRoomId() {
        return roomId;
    }
}
