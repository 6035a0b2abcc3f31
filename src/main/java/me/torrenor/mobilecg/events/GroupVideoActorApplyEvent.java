package me.torrenor.mobilecg.events;

/**
 * A group member asked to join the group video as an actor.
 */
public class GroupVideoActorApplyEvent {
    private String groupId;
    private String roomId;
    private String userId;
    private int role;
    private long applyTime;

    public String getGroupId() {
        return groupId;
    }

    public GroupVideoActorApplyEvent setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    public GroupVideoActorApplyEvent setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public GroupVideoActorApplyEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getRole() {
        return role;
    }

    public GroupVideoActorApplyEvent setRole(int role) {
        this.role = role;
        return this;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public GroupVideoActorApplyEvent setApplyTime(long applyTime) {
        this.applyTime = applyTime;
        return this;
    }
}
