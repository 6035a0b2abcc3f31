package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A comment on a feedback. page and floor are set by the client: the page the comment was
 * loaded with and its 1-based position in the thread.
 */
public class FeedbackComment implements Serializable {
    private static final long serialVersionUID = -2340871249123554211L;

    @JSONField(name = "id")
    private long id;
    @JSONField(name = "feedback_id")
    private long feedbackId;
    @JSONField(name = "user_id")
    private String userId;
    @JSONField(name = "avatar_url")
    private String avatarUrl;
    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "system_time")
    private String systemTime;
    private int page;
    private int floor;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(long feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    @Override
    public String toString() {
        return "FeedbackComment [" + "id=" + id + ", " + "feedbackId=" + feedbackId + ", " + "userId=" + userId + ", " + "avatarUrl=" + avatarUrl + ", " + "nickname=" + nickname + ", " + "content=" + content + ", " + "systemTime=" + systemTime + ", " + "page=" + page + ", " + "floor=" + floor + "]";
    }
}
