package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The content of a like/dislike notice on a group video (message type "group_video_praise"):
 * the text shown, whose video it is, the action (1 like, 2 dislike), the type and the push text.
 */
public class PraiseVideoExtra {
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "target")
    private String target;
    @JSONField(name = "action")
    private int action;
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "push")
    private String push;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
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

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    @Override
    public String toString() {
        return "PraiseVideoExtra [" + "content=" + content + ", " + "target=" + target + ", " + "action=" + action + ", " + "type=" + type + ", " + "push=" + push + "]";
    }
}
