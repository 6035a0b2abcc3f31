package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.galvanix.proxy.JsonProxy;

/**
 * The "info" of a group_comment system message: who liked or disliked whose video in which
 * group.
 */
public class PraiseVideoMessageInfo {
    @JSONField(name = "target_user_id")
    private String targetId;
    @JSONField(name = "praiser_user_id")
    private String praiserId;
    @JSONField(name = "group_id")
    private String groupId;
    @JSONField(name = "action")
    private int action;
    @JSONField(name = "type")
    private int type;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getPraiserId() {
        return praiserId;
    }

    public void setPraiserId(String praiserId) {
        this.praiserId = praiserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PraiseVideoMessageInfo(String targetId, String praiserId, String groupId, int action, int type) {
        this.targetId = targetId;
        this.praiserId = praiserId;
        this.groupId = groupId;
        this.action = action;
        this.type = type;
    }

    public String toJsonString() {
        return JsonProxy.toJson(this);
    }

    @Override
    public String toString() {
        return "PraiseVideoMessageInfo [" + "targetId=" + targetId + ", " + "praiserId=" + praiserId + ", " + "groupId=" + groupId + ", " + "action=" + action + ", " + "type=" + type + "]";
    }
}
