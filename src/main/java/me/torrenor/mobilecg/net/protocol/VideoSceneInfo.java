package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A scene (such as a slide show) started in a call: its room, group, id and who started it.
 */
public class VideoSceneInfo {
    @JSONField(name = "room_id")
    private String roomId;
    @JSONField(name = "group_id")
    private String groupId;
    @JSONField(name = "scene_id")
    private String sceneId;
    @JSONField(name = "scene")
    private int scene;
    @JSONField(name = "sponsor_id")
    private String sponsorId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    @Override
    public String toString() {
        return "VideoSceneInfo [" + "roomId=" + roomId + ", " + "groupId=" + groupId + ", " + "sceneId=" + sceneId + ", " + "scene=" + scene + ", " + "sponsorId=" + sponsorId + "]";
    }
}
