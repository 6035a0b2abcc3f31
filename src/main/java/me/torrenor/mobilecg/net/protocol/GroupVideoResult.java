package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A group video call: its room, the member who started it, the members in it, and the
 * media server and stream id (ssrc) to join it with.
 */
public class GroupVideoResult {
    @JSONField(name = "group_id")
    private String groupId;
    @JSONField(name = "room_id")
    private String roomId;
    @JSONField(name = "from")
    private String fromUserId;
    @JSONField(name = "participant")
    private String[] participant;
    @JSONField(name = "ssrc")
    private int ssrc;
    @JSONField(name = "udp_server")
    private String udpServer;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String[] getParticipant() {
        return participant;
    }

    public void setParticipant(String[] participant) {
        this.participant = participant;
    }

    public int getSsrc() {
        return ssrc;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public String getUdpServer() {
        return udpServer;
    }

    public void setUdpServer(String udpServer) {
        this.udpServer = udpServer;
    }

    @Override
    public String toString() {
        return "GroupVideoResult [" + "groupId=" + groupId + ", " + "roomId=" + roomId + ", " + "fromUserId=" + fromUserId + ", " + "participant=" + java.util.Arrays.toString(participant) + ", " + "ssrc=" + ssrc + ", " + "udpServer=" + udpServer + "]";
    }
}
