/*
 * Holds one feedback entry for display: who posted it, its text and picture, whether it is pinned
 * or public, its comment count and status. It has only the full constructor, so every field is
 * given at creation. Equality compares a chosen set of fields, and hashCode uses a subset of those
 * fields so that equal entries hash alike.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

public class FeedbackData implements Serializable {

    private static final long serialVersionUID = 5005867120048174637L;
    
    private long id;
    private String userId;
    private String avatarUrl;
    private String nickname;
    private String mobile;
    private boolean isTop;
    private boolean isPublic;
    private String content;
    private String picUrl;
    private String systemTime;
    private int commentNum;
    private int status;
    private boolean needExpand;

    /**
     * Takes all thirteen fields in declaration order. No check is made, so null strings are stored
     * as given.
     */
    public FeedbackData(long id,
            String userId,
            String avatarUrl,
            String nickname,
            String mobile,
            boolean isTop,
            boolean isPublic,
            String content,
            String picUrl,
            String systemTime,
            int commentNum,
            int status,
            boolean needExpand) {
        this.id = id;
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.mobile = mobile;
        this.isTop = isTop;
        this.isPublic = isPublic;
        this.content = content;
        this.picUrl = picUrl;
        this.systemTime = systemTime;
        this.commentNum = commentNum;
        this.status = status;
        this.needExpand = needExpand;
    }

    @Override
    public String toString() {
        // Includes every field, mobile and content among them.
        return "FeedbackData [id=" + id + ", userId=" + userId + ", avatarUrl=" + avatarUrl + ", nickname=" + nickname
                + ", mobile=" + mobile + ", isTop=" + isTop + ", isPublic=" + isPublic + ", content=" + content
                + ", picUrl=" + picUrl + ", systemTime=" + systemTime + ", commentNum=" + commentNum + ", status="
                + status + ", needExpand=" + needExpand + "]";
    }

    @Override
    public boolean equals(Object object) {
        // Two entries are equal when id, comment count, status, the public and pinned flags,
        // avatar URL and nickname all match. Content, picture, time, user id, mobile and
        // needExpand are ignored. The other object's avatarUrl and nickname must be non-null, or
        // equals throws NullPointerException.
        if (object != null && object instanceof FeedbackData) {
            FeedbackData fd = (FeedbackData)object;
            if (fd.getId() == this.getId() &&
                    fd.getCommentNum() == this.getCommentNum() &&
                    fd.getStatus() == this.getStatus() &&
                    fd.isPublic() == this.isPublic() &&
                    fd.isTop() == this.isTop &&
                    fd.getAvatarUrl().equals(this.getAvatarUrl()) &&
                    fd.getNickname().equals(this.getNickname())){
                return true;
            }
            return false;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, e.g. id 12, commentNum 3, nickname "a" hashes the
        // string "123a". Changing id, comment count or nickname while the entry sits in a
        // hash-based collection makes it hard to find again.
        return (id + "" + commentNum + nickname).hashCode();
    }

    public long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNeedExpand() {
        return needExpand;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNeedExpand(boolean needExpand) {
        this.needExpand = needExpand;
    }

}
