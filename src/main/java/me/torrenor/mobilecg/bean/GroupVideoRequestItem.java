package me.torrenor.mobilecg.bean;

/**
 * A member's request to speak (join as actor) in a group video room, queued until answered.
 * Two requests are equal when user and room are.
 */
public class GroupVideoRequestItem {
    private String requestUserId;
    private String roomId;

    public String getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(String requestUserId) {
        this.requestUserId = requestUserId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupVideoRequestItem that = (GroupVideoRequestItem) o;
        return (requestUserId != null ? requestUserId.equals(that.requestUserId) : that.requestUserId == null)
                && (roomId != null ? roomId.equals(that.roomId) : that.roomId == null);
    }

    @Override
    public int hashCode() {
        int result = requestUserId != null ? requestUserId.hashCode() : 0;
        result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GroupVideoRequestItem [" + "requestUserId=" + requestUserId + ", " + "roomId=" + roomId + "]";
    }
}
