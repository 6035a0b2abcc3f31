package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import me.torrenor.mobilecg.model.FeedbackData;

/**
 * A feedback (bug report or suggestion) as the server lists it.
 */
public class FeedbackResult implements Serializable {
    private static final long serialVersionUID = 4417021846326301172L;

    @JSONField(name = "id")
    private long id;
    @JSONField(name = "user_id")
    private String userId;
    @JSONField(name = "avatar_url")
    private String avatarUrl;
    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "mobile")
    private String mobile;
    @JSONField(name = "is_top")
    private boolean top;
    @JSONField(name = "is_public")
    private boolean publicFeedback;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "pic_url")
    private String picUrl;
    @JSONField(name = "system_time")
    private String systemTime;
    @JSONField(name = "comment_num")
    private int commentNum;
    @JSONField(name = "status")
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isPublicFeedback() {
        return publicFeedback;
    }

    public void setPublicFeedback(boolean publicFeedback) {
        this.publicFeedback = publicFeedback;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The list item model of this feedback, collapsed.
     */
    public FeedbackData toFeedbackData() {
        return new FeedbackData(id, userId, avatarUrl, nickname, mobile, top, publicFeedback, content, picUrl,
                systemTime, commentNum, status, false);
    }

    @Override
    public String toString() {
        return "FeedbackResult [" + "id=" + id + ", " + "userId=" + userId + ", " + "avatarUrl=" + avatarUrl + ", " + "nickname=" + nickname + ", " + "mobile=" + mobile + ", " + "top=" + top + ", " + "publicFeedback=" + publicFeedback + ", " + "content=" + content + ", " + "picUrl=" + picUrl + ", " + "systemTime=" + systemTime + ", " + "commentNum=" + commentNum + ", " + "status=" + status + "]";
    }
}
